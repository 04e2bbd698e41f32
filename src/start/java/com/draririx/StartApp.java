package com.draririx;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.draririx.activity.LaunchActivity;
import com.draririx.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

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
        // The device has Google Play services.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        playServices.applicationInfo = new ApplicationInfo();
        playServices.applicationInfo.packageName = playServices.packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(playServices);

        LaunchActivity launcher = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The registration and the download run one after the other on AsyncTask's serial executor.
        CountDownLatch tasksDone = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(tasksDone::countDown);
        tasksDone.await(5, TimeUnit.MINUTES);
        shadowOf(Looper.getMainLooper()).idle();
        TextView start = (TextView) launcher.findViewById(R.id.launch_button_start_id);
        System.out.println("[launcher] button: " + start.getText());
        System.out.println("[launcher] registration id: " + launcher.getSharedPreferences("LaunchActivity", 0).getString("registration_id", "(none)"));

        start.performClick();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();

        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        if (terms != null && terms.isShowing()) {
            System.out.println("[terms] " + text(terms.findViewById(R.id.terms_and_conditions_heading)));
            System.out.println("[terms] " + text(terms.findViewById(R.id.terms_and_conditions_text)));
            System.out.println("[terms] [ ] " + text(terms.findViewById(R.id.terms_and_conditions_accept_instructions)));
            terms.findViewById(R.id.terms_and_conditions_accept_instructions).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("[terms] ticked; dialog showing: " + terms.isShowing());
        }

        StickyListHeadersListView list = (StickyListHeadersListView) main.findViewById(R.id.alerts_list);
        StickyListHeadersAdapter alerts = list.getAdapter();
        System.out.println("[alerts] " + alerts.getCount() + " alerts");
        for (int i = 0; i < alerts.getCount(); i++) {
            if (i == 0 || alerts.getHeaderId(i) != alerts.getHeaderId(i - 1)) {
                System.out.println("[alerts] " + text(alerts.getHeaderView(i, null, list)));
            }
            View row = alerts.getView(i, null, list);
            System.out.println("[alerts]     " + text(row.findViewById(R.id.alert_item_team_name_id))
                    + ": " + text(row.findViewById(R.id.alert_item_alert_text_id)));
        }
    }

    private static CharSequence text(View view) {
        return ((TextView) view).getText();
    }
}
