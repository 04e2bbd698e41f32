/*
 * Settings screen with one NotificationFragment and one TeamSettingFragment per key in
 * MainActivity.TEAM_KEYS, all held as child fragments, plus a back button. The children are
 * created together in one transaction and get this fragment's typeface. The back button returns to
 * the alerts view through the mainActivity field, set here in onCreateView.
 */
package com.draririx.ui;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.draririx.R;
import com.draririx.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public final class TeamsSettingsFragment extends Fragment {

    MainActivity mainActivity;
    /**
     * Collects the team fragments created here, in TEAM_KEYS order.
     */
    private List<TeamSettingFragment> teamFragments = new ArrayList<TeamSettingFragment>();
    private Button backButton;
    private Typeface typeface;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mainActivity = (MainActivity) getActivity();
        TeamSettingFragment teamFragment;

        View v = inflater.inflate(R.layout.all_teams_settings_fragment, container, false);

        // The child fragments are kept while only the view is rebuilt, or restored with the
        // state, so they are added once.
        if (getChildFragmentManager().findFragmentById(R.id.notificationFragment) == null) {
            // Create the notification fragment
            NotificationFragment notificationFragment = new NotificationFragment();
            notificationFragment.setTypeface(typeface);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            // The notification fragment and every team fragment go into one transaction. Team
            // fragments are added in TEAM_KEYS order, so they appear in that order inside
            // team_settings_list.
            transaction.replace(R.id.notificationFragment, notificationFragment);

            // Create the team fragments
            for (String team_key : MainActivity.TEAM_KEYS) {
                teamFragment = new TeamSettingFragment();
                teamFragment.setTeam(team_key, typeface);
                transaction.add(R.id.team_settings_list, teamFragment);
                teamFragments.add(teamFragment);
            }

            // commit only schedules the transaction; the children attach after onCreateView
            // returns.
            transaction.commit();
        }

        backButton = (Button) v.findViewById(R.id.back);
        backButton.setOnClickListener(new BackClickListener(this));

        return v;
    }

    /**
     * Needs to be called before onCreateView, since the typeface is handed to the children only
     * when they are created.
     */
    public final void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }


}
