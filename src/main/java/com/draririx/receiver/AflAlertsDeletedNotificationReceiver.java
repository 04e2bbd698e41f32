/*
 * Runs as the delete intent that GcmIntentService attaches to each alert notification. It opens a
 * fresh AlertDatabase, calls acknowledgeAll, closes the database, then cancels every notification
 * this app has posted.
 */
package com.draririx.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.draririx.database.AlertDatabase;

public class AflAlertsDeletedNotificationReceiver extends BroadcastReceiver {
    private AlertDatabase database;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.database = new AlertDatabase(context);
        this.database.acknowledgeAll();
        this.database.close();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }
}
