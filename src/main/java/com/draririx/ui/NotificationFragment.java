/*
 * Offers three exclusive notification choices, alert, banner and off, as selectable text views.
 * The choice is kept as two booleans in a preferences file named after this class. Each option's
 * click listener writes those flags and then calls refreshSelection, which works out which view is
 * selected. setTypeface has to be called before the view is created for the texts to use it.
 */
package com.draririx.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draririx.R;

public class NotificationFragment extends Fragment {

    private TextView alertOption, bannerOption, offOption;
    private Typeface typeface;

    /**
     * Needs onCreateView to have run, since it uses the three view fields, and needs an attached
     * activity for the preferences.
     */
    public final void refreshSelection() {
        // update the preferences
        SharedPreferences notificationPreferences = this.getActivity().getSharedPreferences(NotificationFragment.class.getSimpleName(), Context.MODE_PRIVATE);

        boolean switchedOnBanner = notificationPreferences.getBoolean("notification_banner", false);
        boolean switchedOff = notificationPreferences.getBoolean("notification_off", false);

        // Off wins over banner. Off true selects only "off", whatever banner holds. Off false with
        // banner true selects "banner". Both false, which is also the state when nothing is
        // stored, selects "alert".
        this.bannerOption.setSelected(!switchedOff && switchedOnBanner);
        this.alertOption.setSelected(!switchedOff && !switchedOnBanner);
        this.offOption.setSelected(switchedOff);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fragment = inflater.inflate(R.layout.notification_fragment, container, false);

        TextView titleText = (TextView) fragment.findViewById(R.id.notification_fragment_title);
        titleText.setTypeface(typeface);

        alertOption = (TextView) fragment.findViewById(R.id.notification_fragment_preference_alert);
        bannerOption = (TextView) fragment.findViewById(R.id.notification_fragment_preference_banner);
        offOption = (TextView) fragment.findViewById(R.id.notification_fragment_preference_off);

        alertOption.setTypeface(typeface);
        bannerOption.setTypeface(typeface);
        offOption.setTypeface(typeface);

        // add the onclick functions
        alertOption.setOnClickListener(new AlertOptionListener(this));
        bannerOption.setOnClickListener(new BannerOptionListener(this));
        offOption.setOnClickListener(new OffOptionListener(this));

        return fragment;
    }

    @Override
    public final void onResume() {
        // Reads the preferences on every resume, so the selection matches what is stored even
        // after the view is rebuilt.
        refreshSelection();
        super.onResume();
    }

    public final void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

}
