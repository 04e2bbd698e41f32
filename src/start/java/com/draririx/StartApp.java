/*
 * Drives the app end to end under Robolectric and prints each screen's text instead of asserting
 * on it. It installs Play services so the launcher registers, and waits for the serial AsyncTasks
 * before reading the launcher's preferences. It then builds MainActivity from the intent the Start
 * click recorded. The terms dialog is handled only if it is showing, so a run with the terms
 * already accepted goes straight to the alerts.
 */
package com.draririx;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.draririx.activity.LaunchActivity;
import com.draririx.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a phone would, under Robolectric, and prints what its screens show: the
 * launcher registers the device and downloads the feed, Start opens the main screen, the terms
 * are accepted and the alerts list is shown.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws InterruptedException {
        // This must come before setup, because without Play services the launcher shows a dialog
        // and stores no registration id, as LaunchActivityTest asserts.
        App.installPlayServices();
        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The registration and the download run one after the other.
        App.awaitTasks();
        TextView start = (TextView) launcher.findViewById(R.id.launch_button_start_id);
        System.out.println("[launcher] button: " + start.getText());
        System.out.println("[launcher] registration id: " + launcher.getSharedPreferences("LaunchActivity", 0).getString("registration_id", "(none)"));

        start.performClick();
        // Passing the recorded intent to the built activity gives MainActivity the same extras it
        // would get on a device.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        if (terms != null && terms.isShowing()) {
            System.out.println("[terms] " + text(terms.findViewById(R.id.terms_and_conditions_heading)));
            System.out.println("[terms] " + text(terms.findViewById(R.id.terms_and_conditions_text)));
            System.out.println("[terms] [ ] " + text(terms.findViewById(R.id.terms_and_conditions_accept_instructions)));
            terms.findViewById(R.id.terms_and_conditions_accept_instructions).performClick();
            App.idle();
            System.out.println("[terms] ticked; dialog showing: " + terms.isShowing());
        }

        for (String line : App.shown(main, R.id.alerts_list)) {
            System.out.println("[alerts] " + line);
        }
    }

    private static CharSequence text(View view) {
        return ((TextView) view).getText();
    }
}
