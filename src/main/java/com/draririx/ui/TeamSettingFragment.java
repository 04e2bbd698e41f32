/*
 * Shows one team's flag, its name and an on/off toggle. The state is stored as a boolean keyed by
 * the team name in a preferences file named after this class. TeamsSettingsFragment sets the team
 * and typeface through setTeam before the view exists. The name is saved in the instance state so
 * a recreated fragment can still show it. TeamToggleListener uses isTeamEnabled and teamName to
 * flip the stored value.
 */
package com.draririx.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.draririx.R;
import com.draririx.adapter.AlertCursorAdapter;

public class TeamSettingFragment extends Fragment {

    String teamName;
    private Typeface typeface;

    /**
     * Defaults to true, so a team with nothing stored counts as enabled.
     */
    final boolean isTeamEnabled() {
        return getActivity()
                .getSharedPreferences(TeamSettingFragment.class.getSimpleName(), Context.MODE_PRIVATE)
                .getBoolean(teamName, true);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View settingFragment = inflater.inflate(R.layout.setting_fragment, container, false);

        // restore the variables, if necessary
        if (savedInstanceState != null) {
            // A recreated fragment loses what setTeam set, so the name is taken back from the
            // saved state. The typeface is not saved and stays null after recreation.
            String teamName = savedInstanceState.getString("saved_team_name");
            if (teamName != null) {
                this.teamName = teamName;
            }
        }

        int imageResource = AlertCursorAdapter.getTeamFlag(teamName);
        ImageView teamFlag = (ImageView) settingFragment.findViewById(R.id.setting_fragment_flag);
        teamFlag.setImageResource(imageResource);
        TextView teamNameText = (TextView) settingFragment.findViewById(R.id.text_team1);

        teamNameText.setTypeface(typeface);
        // Underscores in the key are shown as spaces, e.g. "A_B" is shown as "A B".
        teamNameText.setText(teamName.replace('_', ' '));

        ImageView teamToggle = (ImageView) settingFragment.findViewById(R.id.setting_fragment_toggle);
        // The toggle is selected only when the team is enabled; otherwise the new view keeps its
        // default unselected state.
        if (this.isTeamEnabled()) {
            teamToggle.setSelected(true);
        }

        teamToggle.setOnClickListener(new TeamToggleListener(this, teamToggle));

        return settingFragment;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putString("saved_team_name", teamName);
        super.onSaveInstanceState(outState);
    }

    public final void setTeam(String name, Typeface typeface) {
        this.teamName = name;
        this.typeface = typeface;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
    }
}
