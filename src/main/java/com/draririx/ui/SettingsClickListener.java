/*
 * Settings button handler on the alerts screen; it asks the fragment's MainActivity to show the
 * team settings view.
 */
package com.draririx.ui;

import android.view.View;

final class SettingsClickListener implements View.OnClickListener {

    private AlertsFragment fragment;

    SettingsClickListener(AlertsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // show settings fragment
        this.fragment.mainActivity.showTeamFragment();
    }

}
