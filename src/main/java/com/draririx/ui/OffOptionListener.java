/*
 * Click handler for the "off" notification choice. It sets the off flag and has
 * NotificationFragment redraw its selection.
 */
package com.draririx.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

final class OffOptionListener implements View.OnClickListener {

    private NotificationFragment fragment;

    OffOptionListener(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        SharedPreferences notificationPreferences = this.fragment.getActivity().getSharedPreferences(NotificationFragment.class.getSimpleName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor e = notificationPreferences.edit();
        // Only the off flag changes, so the banner flag keeps its old value. refreshSelection
        // ignores it while off is true, and a later alert or banner click clears off again.
        e.putBoolean("notification_off", true);
        e.commit();
        this.fragment.refreshSelection();
    }

}
