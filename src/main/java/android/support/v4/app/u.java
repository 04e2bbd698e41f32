package android.support.v4.app;

import android.content.Context;

import com.draririx.ui.TeamSettingFragment;

import java.util.Calendar;
import java.util.Date;

/**
 * The app's own lookups of the stored team choices, the terms acceptance and an alert's year.
 */
public final class u {

    /**
     * Whether the team is enabled; a team with no stored value counts as enabled, as in
     * TeamSettingFragment.isTeamEnabled.
     */
    public static boolean a(Context context, String team) {
        return context.getSharedPreferences(TeamSettingFragment.class.getSimpleName(), Context.MODE_PRIVATE)
                .getBoolean(team, true);
    }

    /**
     * Whether the terms were accepted, as stored by TermsAcceptListener.
     */
    public static boolean a(Context context) {
        return context.getSharedPreferences(TeamSettingFragment.class.getSimpleName(), Context.MODE_PRIVATE)
                .getBoolean("termsAndConditions", false);
    }

    public static int a(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }
}
