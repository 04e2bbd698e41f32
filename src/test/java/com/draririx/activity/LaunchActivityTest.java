/*
 * Tests the launcher, which on setup registers for push messages and downloads the alerts feed as
 * serially run AsyncTasks. Every test builds it through launch, which waits for both tasks. The
 * tests check the registration id and app version stored in the LaunchActivity preferences, the
 * feed rows parsed into AlertDatabase, and the Start button's navigation. The default time zone is
 * reset after each test because one test changes it.
 */
package com.draririx.activity;

import android.content.SharedPreferences;

import com.draririx.App;
import com.draririx.R;
import com.draririx.database.AlertDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    private static LaunchActivity launch() throws InterruptedException {
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // Without this wait, assertions would read the preferences and database before
        // registration or the download had finished.
        App.awaitTasks();
        return launcher;
    }

    @After
    public void restoreTheTimeZone() {
        // Passing null makes TimeZone fall back to the system default zone the next time it is
        // used.
        TimeZone.setDefault(null);
    }

    @Test
    public void registersAgainAfterAnUpdateAndKeepsTheNewId() throws Exception {
        App.installPlayServices();
        // The stored appVersion 0 differs from the 1 expected afterwards, so the stored id counts
        // as out of date and a new one replaces it.
        App.prefs("LaunchActivity").edit().putString("registration_id", "old").putInt("appVersion", 0).commit();
        launch();
        SharedPreferences registration = App.prefs("LaunchActivity");
        assertNotEquals("old", registration.getString("registration_id", "old"));
        assertFalse(registration.getString("registration_id", "").isEmpty());
        assertEquals(1, registration.getInt("appVersion", 0));
        // The push server stand-in took the POST at the first attempt.
        assertTrue(App.logged("ServerUtilities", "registering device"));
        assertFalse(App.logged("ServerUtilities", "Failed"));
    }

    @Test
    public void keepsACurrentIdAndRegistersNothingWithoutPlayServices() throws Exception {
        // The first launch has no Play services, so a dialog shows and nothing is stored. The
        // second has Play services and an id with a matching version, so no registration is
        // logged.
        launch();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(App.prefs("LaunchActivity").contains("registration_id"));

        App.installPlayServices();
        App.prefs("LaunchActivity").edit().putString("registration_id", "current").putInt("appVersion", 1).commit();
        launch();
        assertEquals("current", App.prefs("LaunchActivity").getString("registration_id", ""));
        assertFalse(App.logged("ServerUtilities", "registering device"));
    }

    @Test
    public void downloadsTheFeedIntoTheDatabaseOnce() throws Exception {
        // The feed's dates are UTC; a device elsewhere stores the same instants in its own zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Australia/Sydney"));
        LaunchActivity launcher = launch();
        // A second fetch still leaves exactly the five rows asserted below, so downloading again
        // adds no duplicates.
        new FetchAlertsTask(launcher).execute(new AlertDatabase[]{new AlertDatabase(launcher)});
        App.awaitTasks();
        AlertDatabase database = new AlertDatabase(launcher);
        // Column 2 is the team key and column 5 the padded round; the first row's stored date
        // carries the Sydney offset rather than UTC.
        assertEquals(Arrays.asList("geelong", "gold_coast", "sydney", "richmond", "adelaide"), App.column(database.findAll(), 2));
        assertEquals(Arrays.asList(" ROUND 10", " ROUND 02", " ROUND 02", " ROUND 01", " ROUND 01"), App.column(database.findAll(), 5));
        assertEquals("2015-06-01T22:00:00.000+1000", App.column(database.findAll(), 1).get(0));
        // Downloaded alerts are stored as acknowledged, so none of them count as unseen.
        assertEquals(Collections.emptyList(), App.unacknowledgedIds());
    }

    @Test
    public void aLongRoundIsKeptWholeAndAMalformedFeedStoresNothing() throws Exception {
        LaunchActivity launcher = launch();
        String alert = "{\"data\":{\"seasons\":{\"2016\":{\"rounds\":{\"123\":[{\"_id\":\"ID\",\"team\":\"Richmond\",\"round\":\"123\","
                + "\"message\":\"ID\",\"alertDate\":\"2016-04-01T12:00:00.000Z\",\"expires\":\"2016-04-02T12:00:00.000Z\"}";
        // parseAlerts is private, so it is called by reflection with the feed as a stream and the
        // target database.
        Method parse = FetchAlertsTask.class.getDeclaredMethod("parseAlerts", java.io.InputStream.class, AlertDatabase.class);
        parse.setAccessible(true);
        AlertDatabase database = new AlertDatabase(launcher);
        // The first feed closes every bracket and has a three-digit round. The second breaks off
        // inside a second alert object, and the assertions show that even its complete first alert
        // is not stored.
        for (String feed : new String[]{alert.replace("ID", "long") + "]}}}}}", alert.replace("ID", "broken") + ",{\"_id\":"}) {
            parse.invoke(new FetchAlertsTask(launcher), new ByteArrayInputStream(feed.getBytes(StandardCharsets.UTF_8)), database);
        }
        assertEquals(Collections.singletonList(" ROUND 123"), App.column(database.findByMessage("long"), 5));
        assertEquals(Collections.emptyList(), App.column(database.findByMessage("broken"), 5));
    }

    @Test
    public void startOpensTheMainScreenAndClosesTheLauncher() throws Exception {
        LaunchActivity launcher = launch();
        launcher.findViewById(R.id.launch_button_start_id).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }
}
