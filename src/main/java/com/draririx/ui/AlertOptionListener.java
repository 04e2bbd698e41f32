/*
 * Click handler for the "alert" notification choice. It clears both the banner and off flags in
 * NotificationFragment's preferences file, then asks that fragment to redraw which option is
 * selected.
 */
package com.draririx.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

final class AlertOptionListener implements View.OnClickListener {

    private NotificationFragment fragment;

    AlertOptionListener(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // store the notifications as alerts and switched on
        SharedPreferences notificationPreferences = this.fragment.getActivity().getSharedPreferences(NotificationFragment.class.getSimpleName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor e = notificationPreferences.edit();
        // With both flags false, refreshSelection selects only the alert option. commit writes the
        // flags before refreshSelection reads the same file.
        e.putBoolean("notification_banner", false);
        e.putBoolean("notification_off", false);
        e.commit();
        // refresh the options
        this.fragment.refreshSelection();
    }
}
