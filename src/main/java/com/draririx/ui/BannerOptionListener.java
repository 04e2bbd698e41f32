/*
 * Click handler for the "banner" notification choice. It stores the banner flag as on and clears
 * the off flag, then has NotificationFragment redraw its selection.
 */
package com.draririx.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

final class BannerOptionListener implements View.OnClickListener {

    private NotificationFragment fragment;

    BannerOptionListener(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        SharedPreferences notificationPreferences = this.fragment.getActivity().getSharedPreferences(NotificationFragment.class.getSimpleName(), Context.MODE_PRIVATE);
        SharedPreferences.Editor e = notificationPreferences.edit();
        // Banner true and off false make refreshSelection select only the banner option.
        e.putBoolean("notification_banner", true);
        e.putBoolean("notification_off", false);
        e.commit();
        this.fragment.refreshSelection();
    }

}
