/*
 * Helpers the Robolectric tests share. They write the preference files the app reads, register a
 * Play services package, insert alerts into AlertDatabase, and turn cursors and sticky-header
 * lists into plain string lists. Background work is waited for in two ways: awaitTasks queues a
 * marker behind the serial AsyncTask executor, and waitFor polls a condition. Both also run the
 * main looper, where background results are posted.
 */
package com.draririx;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.draririx.database.AlertDatabase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** What the tests share: the device, the app's stored settings and what its screens show. */
public final class App {

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static SharedPreferences prefs(String name) {
        return app().getSharedPreferences(name, 0);
    }

    public static void acceptTerms() {
        // commit writes synchronously, so the flag is stored before the next step builds an
        // activity that reads it.
        prefs("TeamSettingFragment").edit().putBoolean("termsAndConditions", true).commit();
    }

    public static void setTeam(String team, boolean enabled) {
        prefs("TeamSettingFragment").edit().putBoolean(team, enabled).commit();
    }

    /** The device has Google Play services: the host installs their package. */
    public static void installPlayServices() {
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        playServices.applicationInfo = new ApplicationInfo();
        playServices.applicationInfo.packageName = playServices.packageName;
        shadowOf(app().getPackageManager()).installPackage(playServices);
    }

    /** Waits for the AsyncTasks started so far, which run one after another. */
    public static void awaitTasks() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in submission order, so this runnable runs only
        // after every task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        assertTrue(done.await(2, TimeUnit.MINUTES));
        // This runs the callbacks that finished tasks posted to the main looper, such as
        // onPostExecute.
        idle();
    }

    public static boolean logged(String tag, String start) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.startsWith(start));
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until work posted from another thread makes the condition hold. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 tries with a 10 ms sleep each, about five seconds, before the final
        // assertion fails.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    public static void insert(String team, String message, String id, String round, String date, boolean acknowledged) {
        AlertDatabase database = new AlertDatabase(app());
        // The round is stored with a leading space and the word ROUND, so round 07 becomes " ROUND
        // 07", the form pushed and downloaded alerts take. The expiry is fixed far in the future.
        database.insertAlert(date, team, message, id, " ROUND " + round, "2099-01-01T00:00:00.000+0000", acknowledged);
        database.close();
    }

    /** One column of every row, in the cursor's order. */
    public static List<String> column(Cursor cursor, int index) {
        List<String> values = new ArrayList<String>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(index));
        }
        // The cursor is closed here, so callers must pass a fresh cursor each time; that is why
        // the tests call findAll once per column.
        cursor.close();
        return values;
    }

    public static List<String> unacknowledgedIds() {
        // Column 4 holds the alert id, as the finder tests show.
        return column(new AlertDatabase(app()).findUnacknowledgedByTeams(com.draririx.activity.MainActivity.TEAM_KEYS), 4);
    }

    /** A shown alerts list: each new header as "[header]", each row as "TEAM: message". */
    public static List<String> shown(Activity activity, int listId) {
        StickyListHeadersListView list = (StickyListHeadersListView) activity.findViewById(listId);
        StickyListHeadersAdapter alerts = list.getAdapter();
        List<String> lines = new ArrayList<String>();
        for (int i = 0; i < alerts.getCount(); i++) {
            // A header line is added only when the header id differs from the previous row's, so
            // consecutive rows of one year and round share one header.
            if (i == 0 || alerts.getHeaderId(i) != alerts.getHeaderId(i - 1)) {
                lines.add("[" + text(alerts.getHeaderView(i, null, list)) + "]");
            }
            // Passing null as the recycled view makes the adapter build a fresh row for each
            // position.
            View row = alerts.getView(i, null, list);
            lines.add(text(row.findViewById(R.id.alert_item_team_name_id)) + ": " + text(row.findViewById(R.id.alert_item_alert_text_id)));
        }
        return lines;
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }
}
