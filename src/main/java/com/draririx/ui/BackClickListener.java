/*
 * Back button handler on the team settings screen. It asks MainActivity to show the alerts view,
 * using the mainActivity field set in TeamsSettingsFragment.onCreateView.
 */
package com.draririx.ui;

import android.view.View;

final class BackClickListener implements View.OnClickListener {

    private TeamsSettingsFragment fragment;

    BackClickListener(TeamsSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // show alerts fragment
        this.fragment.mainActivity.showAlertFragment();
    }

}
