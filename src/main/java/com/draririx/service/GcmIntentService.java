/*
 * Handles one incoming push message per intent. It keeps only non-empty payloads whose message
 * type resolves to plain "gcm", and only after the terms are accepted. It turns each payload into
 * an Alert, maps its team name to a team key, and stores it in AlertDatabase when the payload has
 * no roundYear. Then, if that team is enabled, the alert is unexpired and notifications are on, it
 * posts a notification, vibrates and may wake the screen. Every path ends by completing the
 * wakeful intent.
 */
package com.draririx.service;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.draririx.activity.MainActivity;
import com.draririx.activity.MessageBoxActivity;
import com.draririx.adapter.AlertCursorAdapter;
import com.draririx.database.AlertDatabase;
import com.draririx.model.Alert;
import com.draririx.receiver.AflAlertsDeletedNotificationReceiver;
import com.draririx.receiver.GcmBroadcastReceiver;
import com.draririx.ui.NotificationFragment;
import com.draririx.util.Utilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;

public class GcmIntentService extends IntentService {
    /**
     * The Z pattern letter parses numeric offsets such as +0000 but not a bare Z. That is why a
     * trailing Z in the payload dates is rewritten before parsing.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
    private NotificationManager notificationManager;

    public GcmIntentService() {
        super("GcmIntentService");
        // Parsing uses the offset carried in each string, but every date this service formats for
        // the database comes out in Sydney time.
        this.dateFormat.setTimeZone(TimeZone.getTimeZone("Australia/Sydney"));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String messageType = null;
        Bundle extras = intent.getExtras();
        // Any other action leaves messageType null, which the filter below rejects.
        if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction())) {
            String type = intent.getStringExtra("message_type");
            // A missing message type means a regular GCM message
            if (type == null) {
                type = "gcm";
            }
            messageType = type;
        }
        // After the negations, this passes only when extras is non-empty and messageType equals
        // "gcm". The send_error and deleted_messages tests are then already covered.
        if (!(extras.isEmpty() || "send_error".equals(messageType) || "deleted_messages".equals(messageType) || !"gcm".equals(messageType))) {
            if (Utilities.isTermsAccepted(this)) {
                try {
                    // A string ending in ":00.000Z" becomes ":00.000+0000" before parsing. A
                    // ParseException on either date drops the whole message.
                    Alert alert = new Alert(extras.getString("_id"), extras.getString("roundYear"), this.dateFormat.parse(extras.getString("alertDate").replaceAll("Z$", "+0000")), extras.getString("team"), extras.getString("message"), this.dateFormat.parse(extras.getString("expires").replaceAll("Z$", "+0000")));
                    // A team name that is not in TEAM_NAMES gives -1, and the alert is then
                    // neither stored nor shown. A match replaces the name with the TEAM_KEYS entry
                    // at the same index.
                    int indexOfTeam = Arrays.asList(MainActivity.TEAM_NAMES).indexOf(extras.getString("team"));
                    if (indexOfTeam >= 0) {
                        alert.setTeam(MainActivity.TEAM_KEYS[indexOfTeam]);
                        // Only payloads without a roundYear are stored and notified. In those
                        // payloads the label is built from the round field.
                        if (alert.getRoundYear() == null) {
                            // Padding examples: round "5" gives "005".substring(1) = "05", so the
                            // label is " ROUND 05". Round "12" gives "0012".substring(2) = "12".
                            String round = extras.getString("round");
                            // Round number padded to two digits
                            alert.setRoundYear(" ROUND " + (("00" + round).substring(Math.min(round.length(), 2))));
                            AlertDatabase alertDatabase = null;
                            try {
                                alertDatabase = new AlertDatabase(this);
                                // The alert is inserted as unacknowledged (false) before any
                                // notification check, so expired or muted alerts are still
                                // recorded.
                                alertDatabase.insertAlert(this.dateFormat.format(alert.getAlertDate()), alert.getTeam(), alert.getMessage(), alert.get_id(), alert.getRoundYear(), this.dateFormat.format(alert.getExpires()), false);
                                // The preference key is the team key with spaces turned into
                                // underscores and lowercased, so "North Side" would become
                                // "north_side".
                                if (Utilities.isTeamEnabled(this, alert.getTeam().replace(' ', '_').toLowerCase(Locale.US)) && alert.getExpires().after(new Date())) {
                                    // Notification settings live in a preferences file named after
                                    // NotificationFragment's simple class name.
                                    SharedPreferences sharedPreferences = getSharedPreferences(NotificationFragment.class.getSimpleName(), Context.MODE_PRIVATE);
                                    if (!sharedPreferences.getBoolean("notification_off", false)) {
                                        this.notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                                        Intent messageBoxIntent = new Intent(this, MessageBoxActivity.class);
                                        messageBoxIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        PendingIntent messageBoxPendingIntent = PendingIntent.getActivity(this, 0, messageBoxIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                        Intent deleteIntent = new Intent(this, AflAlertsDeletedNotificationReceiver.class);
                                        NotificationCompat.Builder builder = new NotificationCompat.Builder(this).setSmallIcon(AlertCursorAdapter.getTeamFlag(alert.getTeam())).setContentTitle(alert.getTeam().toUpperCase()).setStyle(new NotificationCompat.BigTextStyle().bigText(alert.getMessage())).setContentText(alert.getMessage()).setDeleteIntent(PendingIntent.getBroadcast(this, 0, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT)).setAutoCancel(true);
                                        // Unless banner mode is on, a close broadcast goes out
                                        // first and the notification also gets a full-screen
                                        // intent that opens MessageBoxActivity.
                                        if (!sharedPreferences.getBoolean("notification_banner", false)) {
                                            sendBroadcast(new Intent("activity_closer_action"));
                                            builder.setFullScreenIntent(messageBoxPendingIntent, true);
                                        }
                                        builder.setContentIntent(messageBoxPendingIntent);
                                        // A fresh random id per alert keeps new notifications from
                                        // replacing earlier ones.
                                        int notificationId = new Random(System.currentTimeMillis()).nextInt();
                                        Notification notification = builder.build();
                                        this.notificationManager.notify(notificationId, notification);
                                        ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
                                        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                                        if (!powerManager.isScreenOn()) {
                                            // Both locks time out after 10000 ms, so nothing here
                                            // releases them explicitly. The full lock with
                                            // ACQUIRE_CAUSES_WAKEUP turns the screen on.
                                            powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "MyLock").acquire(10000);
                                            powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "MyCpuLock").acquire(10000);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                // If the AlertDatabase constructor threw, alertDatabase is still
                                // null here, and this inner catch absorbs the failed close.
                                try {
                                    alertDatabase.close();
                                } catch (Exception closeError) {
                                    closeError.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            Log.i("GcmIntentService", "Received: " + extras.toString());
        }
        // This line is reached whether the message was handled, filtered out or failed to parse.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
