/*
 * Tests the message box screen against three stored alerts, two unseen and one seen, with sydney
 * turned off before each test. It checks that only the unseen alerts of enabled teams are listed.
 * It also checks that Ok acknowledges them, clears notifications and finishes, and that a
 * broadcast with the closer action finishes the screen.
 */
package com.draririx.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.draririx.App;
import com.draririx.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxActivityTest {

    @Before
    public void storeAlerts() {
        App.insert("richmond", "Captain ruled out", "r1", "01", "2015-04-03T12:00:00.000+0000", false);
        App.insert("sydney", "Late change", "s1", "01", "2015-04-03T13:00:00.000+0000", false);
        App.insert("geelong", "Tickets on sale", "g1", "01", "2015-04-03T14:00:00.000+0000", true);
        App.setTeam("sydney", false);
    }

    @Test
    public void listsUnseenAlertsOfTheSelectedTeamsUntilOk() {
        NotificationManager notifications = (NotificationManager) App.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // A notification is posted first so that the clearing done by Ok shows up as a count of
        // zero.
        notifications.notify(1, new Notification());
        MessageBoxActivity box = Robolectric.buildActivity(MessageBoxActivity.class).setup().get();
        assertEquals(Arrays.asList("[2015  ROUND 01]", "RICHMOND: Captain ruled out"), App.shown(box, R.id.message_box_alerts_list));

        box.findViewById(R.id.Ok).performClick();
        // Ok acknowledges more than the listed alert. Sydney's, hidden because its team is off,
        // also stops being unseen, since unacknowledgedIds reads every team.
        assertEquals(Collections.emptyList(), App.unacknowledgedIds());
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(box.isFinishing());
    }

    @Test
    public void closesOnTheCloserBroadcast() {
        MessageBoxActivity box = Robolectric.buildActivity(MessageBoxActivity.class).setup().get();
        App.app().sendBroadcast(new Intent("activity_closer_action"));
        App.idle();
        assertTrue(box.isFinishing());
    }
}
