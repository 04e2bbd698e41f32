/*
 * Click handler for one team's toggle. It reads whether the team is enabled, stores the opposite
 * under the team's name in TeamSettingFragment's preferences file, and sets the toggle view to
 * match.
 */
package com.draririx.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;

final class TeamToggleListener implements View.OnClickListener {

    private TeamSettingFragment fragment;
    private ImageView toggle;

    TeamToggleListener(TeamSettingFragment fragment, ImageView toggle) {
        this.fragment = fragment;
        this.toggle = toggle;
    }

    @Override
    public final void onClick(View v) {
        // invert the current team enabled toggle
        if (this.fragment.isTeamEnabled()) {
            SharedPreferences sharedPrefs = this.fragment.getActivity().getSharedPreferences(TeamSettingFragment.class.getSimpleName(), Context.MODE_PRIVATE);

            SharedPreferences.Editor e = sharedPrefs.edit();
            // Disabling writes false under the team key. The view is updated directly, so it does
            // not wait for onCreateView to read the preference again.
            e.putBoolean(this.fragment.teamName, false);
            e.commit();

            toggle.setSelected(false);
        } else {
            SharedPreferences sharedPrefs = this.fragment.getActivity().getSharedPreferences(TeamSettingFragment.class.getSimpleName(), Context.MODE_PRIVATE);

            SharedPreferences.Editor e = sharedPrefs.edit();
            // Enabling writes an explicit true, which matches the default isTeamEnabled uses when
            // no value is stored.
            e.putBoolean(this.fragment.teamName, true);
            e.commit();

            toggle.setSelected(true);
        }
    }

}
