/*
 * Screen that lists the alerts not yet acknowledged for the user's selected teams, under sticky
 * headers. A CloseReceiver registered for the activity_closer_action broadcast lets other code
 * finish it. A DismissClickListener on the Ok button uses the package-visible database field.
 * onResume opens that database and builds the cursor adapter, and onDestroy unregisters the
 * receiver and closes the last database.
 */
package com.draririx.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.Button;

import com.draririx.R;
import com.draririx.adapter.AlertCursorAdapter;
import com.draririx.database.AlertDatabase;
import com.draririx.util.CrashReportHandler;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class MessageBoxActivity extends Activity {

    /**
     * Created with the activity so that the same instance is registered in onCreate and
     * unregistered in onDestroy, as unregisterReceiver requires.
     */
    private final BroadcastReceiver closeReceiver = new CloseReceiver(this);

    /**
     * Replaced on each onResume. DismissClickListener reads it when Ok is tapped.
     */
    AlertDatabase database;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();

        if (!(currentHandler instanceof CrashReportHandler)) {
            // ... if not - set custom handler
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler("/afl/"));
        }

        setContentView(R.layout.messagebox);

        registerReceiver(closeReceiver,new IntentFilter("activity_closer_action"));

        Button buttonDismiss = (Button) findViewById(R.id.Ok);
        buttonDismiss.setOnClickListener(new DismissClickListener(this));
    }

    @Override
    protected void onDestroy(){
        unregisterReceiver(closeReceiver);
        database.close();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // A new database and cursor on every resume, so alerts stored while paused show up. The
        // previous resume's database is closed first.
        if (database != null) {
            database.close();
        }
        database = new AlertDatabase(this);

        StickyListHeadersListView headerList = (StickyListHeadersListView) findViewById(R.id.message_box_alerts_list);
        Typeface afl = Typeface.createFromAsset(this.getAssets(), "bebasneue-webfont.ttf");

        try {
            headerList.setAdapter(new AlertCursorAdapter(this, database.findUnacknowledgedByTeams(MainActivity.getSelectedTeams(this))));
        } catch (SQLiteException sqle) {
            sqle.printStackTrace();
            // A failed query is tried once more on the same database. A second failure leaves the
            // list with its previous adapter, or with none on the first resume.
            try {
                headerList.setAdapter(new AlertCursorAdapter(this, database.findUnacknowledgedByTeams(MainActivity.getSelectedTeams(this))));
            } catch (SQLiteException sqle2) {
                sqle2.printStackTrace();
            }
        }
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }
}
