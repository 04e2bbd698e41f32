/*
 * Reads booleans from the preferences file named after TeamSettingFragment, which holds both the
 * per-team choices and the terms flag, and takes the calendar year of a date.
 */
package com.draririx.util;

import android.content.Context;

import com.draririx.ui.TeamSettingFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * Lookups of the stored team choices, the terms acceptance and an alert's year.
 */
public final class Utilities {

    /**
     * Whether the team is enabled; a team with no stored value counts as enabled, as in
     * TeamSettingFragment.isTeamEnabled.
     */
    public static boolean isTeamEnabled(Context context, String team) {
        return context.getSharedPreferences(TeamSettingFragment.class.getSimpleName(), Context.MODE_PRIVATE)
                .getBoolean(team, true);
    }

    /**
     * Whether the terms were accepted, as stored by TermsAcceptListener.
     */
    public static boolean isTermsAccepted(Context context) {
        return context.getSharedPreferences(TeamSettingFragment.class.getSimpleName(), Context.MODE_PRIVATE)
                .getBoolean("termsAndConditions", false);
    }

    /**
     * Calendar.getInstance uses the default time zone, so an instant close to a year boundary can
     * give different years on devices in different zones.
     */
    public static int getYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }
}
