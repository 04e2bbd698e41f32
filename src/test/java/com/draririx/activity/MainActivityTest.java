/*
 * Tests the main screen against three acknowledged alerts stored before each test. Each test
 * builds MainActivity through open, which also drains the main looper, and most accept the terms
 * first so the terms dialog does not cover the screen. The tests cover the terms dialog, the
 * sticky-header alerts list filtered by enabled teams and by search text, and the settings
 * fragment's team toggles and notification options. Results are read from the TeamSettingFragment
 * and NotificationFragment preference files.
 */
package com.draririx.activity;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.draririx.App;
import com.draririx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void storeAlerts() {
        App.insert("richmond", "Captain ruled out late", "r1", "01", "2015-04-03T12:00:00.000+0000", true);
        App.insert("sydney", "Late change in the ruck", "s2", "02", "2015-04-10T12:00:00.000+0000", true);
        App.insert("gold_coast", "Match moved to Sunday", "g2", "02", "2015-04-11T12:00:00.000+0000", true);
    }

    private static MainActivity open() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        App.idle();
        return main;
    }

    private static void tap(MainActivity main, int id) {
        main.findViewById(id).performClick();
        App.idle();
    }

    private static View teamToggle(MainActivity main, String team) {
        ViewGroup rows = (ViewGroup) main.findViewById(R.id.team_settings_list);
        // This relies on the settings rows following TEAM_KEYS order with one row per key, so a
        // team's index in TEAM_KEYS is its row index.
        return rows.getChildAt(Arrays.asList(MainActivity.TEAM_KEYS).indexOf(team)).findViewById(R.id.setting_fragment_toggle);
    }

    @Test
    public void theTermsShowUntilTicked() {
        open();
        View accept = ShadowDialog.getLatestDialog().findViewById(R.id.terms_and_conditions_accept_instructions);
        accept.performClick();
        App.idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(App.prefs("TeamSettingFragment").getBoolean("termsAndConditions", false));
        // With the flag now stored, opening again shows no further dialog, so the count of shown
        // dialogs stays at one.
        open();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void cancellingTheTermsClosesTheMainScreen() {
        MainActivity main = open();
        // Cancelling the dialog instead of ticking it finishes the activity.
        ShadowDialog.getLatestDialog().cancel();
        App.idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void listsTheSelectedTeamsAlertsUnderYearAndRoundHeaders() {
        App.acceptTerms();
        App.setTeam("sydney", false);
        // Sydney is off, so only gold_coast and richmond show, round 02 first. Keys are shown
        // upper-case with the underscore as a space. The double space in a header is the year
        // followed by the stored round, which begins with a space.
        assertEquals(Arrays.asList("[2015  ROUND 02]", "GOLD COAST: Match moved to Sunday", "[2015  ROUND 01]", "RICHMOND: Captain ruled out late"),
                App.shown(open(), R.id.alerts_list));
    }

    @Test
    public void noticesWhenNoTeamIsSelected() {
        App.acceptTerms();
        for (String team : MainActivity.TEAM_KEYS) {
            App.setTeam(team, false);
        }
        MainActivity main = open();
        // With every team off, a toast says so and the list stays empty.
        assertEquals(main.getString(R.string.no_teams_selected), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), App.shown(main, R.id.alerts_list));
    }

    @Test
    public void searchFiltersByMessageWithinTheSelectedTeams() throws Exception {
        App.acceptTerms();
        App.setTeam("richmond", false);
        MainActivity main = open();
        ((EditText) main.findViewById(R.id.search)).setText(" late ");
        // The filtered list arrives through work posted from another thread, so it is polled until
        // it matches rather than read once.
        App.waitFor(() -> App.shown(main, R.id.alerts_list).equals(Arrays.asList("[2015  ROUND 02]", "SYDNEY: Late change in the ruck")));
    }

    @Test
    public void settingsShowNotificationsAndEveryTeamUntilBack() {
        App.acceptTerms();
        MainActivity main = open();
        tap(main, R.id.button_settings);
        assertNotNull(main.findViewById(R.id.notification_fragment_title));
        assertEquals(MainActivity.TEAM_KEYS.length, ((ViewGroup) main.findViewById(R.id.team_settings_list)).getChildCount());
        // Its view is rebuilt, as on a return from the back stack: the rows stay one per team.
        Fragment settings = main.getSupportFragmentManager().findFragmentById(R.id.framents_layout);
        main.getSupportFragmentManager().beginTransaction().detach(settings).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(settings).commitNow();
        assertEquals(MainActivity.TEAM_KEYS.length, ((ViewGroup) main.findViewById(R.id.team_settings_list)).getChildCount());
        tap(main, R.id.back);
        assertNull(main.findViewById(R.id.team_settings_list));
        assertNotNull(main.findViewById(R.id.alerts_list));

        tap(main, R.id.button_settings);
        // The hardware back press also leaves settings for the list, and it does not finish the
        // activity.
        main.onBackPressed();
        App.idle();
        assertNotNull(main.findViewById(R.id.alerts_list));
        assertFalse(main.isFinishing());
    }

    @Test
    public void aTeamToggleTurnsTheTeamOffAndOn() {
        App.acceptTerms();
        MainActivity main = open();
        for (boolean enabled : new boolean[]{false, true}) {
            tap(main, R.id.button_settings);
            // Each pass reopens settings; the first tap turns richmond off and the second turns it
            // on again.
            teamToggle(main, "richmond").performClick();
            assertEquals(enabled, teamToggle(main, "richmond").isSelected());
            // The default is the opposite of the expected value, so the assertion fails if the key
            // was never written.
            assertEquals(enabled, App.prefs("TeamSettingFragment").getBoolean("richmond", !enabled));
            tap(main, R.id.back);
            assertEquals(enabled, App.shown(main, R.id.alerts_list).contains("RICHMOND: Captain ruled out late"));
        }
    }

    @Test
    public void eachNotificationStyleStoresItsFlagsAndSelectsOnlyItself() {
        App.acceptTerms();
        MainActivity main = open();
        tap(main, R.id.button_settings);
        int[] options = {R.id.notification_fragment_preference_alert, R.id.notification_fragment_preference_banner, R.id.notification_fragment_preference_off};
        // banner, then off (which leaves the banner flag), then alert
        boolean[][] flags = {{true, false}, {true, true}, {false, false}};
        // After tap 2 (off), banner stays true and off becomes true; after tap 0 (alert), both
        // flags are false.
        int[] taps = {1, 2, 0};
        for (int i = 0; i < taps.length; i++) {
            tap(main, options[taps[i]]);
            assertEquals(flags[i][0], App.prefs("NotificationFragment").getBoolean("notification_banner", !flags[i][0]));
            assertEquals(flags[i][1], App.prefs("NotificationFragment").getBoolean("notification_off", !flags[i][1]));
            for (int option = 0; option < options.length; option++) {
                // Exactly one option is selected at a time: the one just tapped.
                assertEquals(option == taps[i], main.findViewById(options[option]).isSelected());
            }
        }
    }
}
