/*
 * Tests push handling end to end. push builds a receive intent and broadcasts it so that
 * GcmBroadcastReceiver starts GcmIntentService. It then creates that service and calls
 * onHandleIntent directly, because Robolectric only records the start. The terms are accepted
 * before each test, since without them nothing is stored. Results are read from the database, the
 * shadow notification manager and the broadcasts sent.
 */
package com.draririx.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.draririx.App;
import com.draririx.database.AlertDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private static final String LATER = "2099-04-03T12:00:00.000Z";

    @Before
    public void acceptTerms() {
        App.acceptTerms();
    }

    /** A push message as the system delivers it: to the receiver, which hands it to the service. */
    private static void push(String id, String team, String round, String expires) {
        // The extras carry a full team name and an unpadded round. The service turns them into a
        // team key and a padded round, so "7" becomes " ROUND 07".
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("com.draririx")
                .putExtra("_id", id).putExtra("team", team).putExtra("round", round).putExtra("message", "Late change")
                .putExtra("alertDate", "2015-04-03T12:00:00.000Z").putExtra("expires", expires);
        App.app().sendBroadcast(message);
        App.idle();
        Intent started = shadowOf(App.app()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), started.getComponent().getClassName());
        // onHandleIntent runs on the test thread, so the work is done by the time push returns.
        Robolectric.buildService(GcmIntentService.class, started).create().get().onHandleIntent(started);
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) App.app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    private static boolean closerSent() {
        return shadowOf(App.app()).getBroadcastIntents().stream().anyMatch(intent -> "activity_closer_action".equals(intent.getAction()));
    }

    private static List<String> rounds() {
        return App.column(new AlertDatabase(App.app()).findAll(), 5);
    }

    @Test
    public void anAlertIsStoredUnseenAndNotifiedFullScreen() {
        push("a1", "Richmond", "7", LATER);
        assertEquals(Collections.singletonList("a1"), App.unacknowledgedIds());
        assertEquals(Collections.singletonList(" ROUND 07"), rounds());
        Notification notification = notifications().getAllNotifications().get(0);
        assertEquals("RICHMOND", notification.extras.getString(Notification.EXTRA_TITLE));
        assertNotNull(notification.fullScreenIntent);
        // A full-screen alert also broadcasts the closer action, which MessageBoxActivityTest
        // shows finishes an open message box.
        assertTrue(closerSent());
    }

    @Test
    public void aBannerIsNotFullScreenWhileOffOrExpiredOnlyStore() {
        App.prefs("NotificationFragment").edit().putBoolean("notification_banner", true).commit();
        push("b1", "Sydney Swans", "123", LATER);
        assertNull(notifications().getAllNotifications().get(0).fullScreenIntent);
        assertEquals(false, closerSent());

        push("e1", "Sydney Swans", "5", "2015-04-04T12:00:00.000Z");
        App.prefs("NotificationFragment").edit().putBoolean("notification_off", true).commit();
        push("o1", "Sydney Swans", "5", LATER);
        // The expired alert and the one pushed while off are stored but raise no notification, so
        // the banner's remains the only one. Its three-digit round is kept whole.
        assertEquals(1, notifications().size());
        assertEquals(Arrays.asList(" ROUND 123", " ROUND 05", " ROUND 05"), rounds());
    }

    @Test
    public void anUnknownTeamOrUnacceptedTermsStoreNothing() {
        push("u1", "Nowhere FC", "1", LATER);
        App.prefs("TeamSettingFragment").edit().putBoolean("termsAndConditions", false).commit();
        push("t1", "Richmond", "1", LATER);
        // An unknown team name stores nothing even with the terms accepted, and withdrawing the
        // terms stops a known team too.
        assertEquals(Collections.emptyList(), rounds());
        assertEquals(0, notifications().size());
    }

    @Test
    public void deletingTheNotificationAcknowledgesEveryAlert() throws Exception {
        push("d1", "Richmond", "7", LATER);
        push("d2", "Geelong Cats", "7", LATER);
        // Firing the first notification's delete intent acknowledges both alerts, not only its
        // own, and clears every notification.
        notifications().getAllNotifications().get(0).deleteIntent.send();
        App.idle();
        assertEquals(Collections.emptyList(), App.unacknowledgedIds());
        assertEquals(0, notifications().size());
    }
}
