/*
 * Registers the device for cloud messaging on a background thread for LaunchActivity, writing the
 * result into the launcher's shared fields. doInBackground obtains an id and reports it through
 * launcher.storeRegistration. It then saves the id with the current versionCode in the preferences
 * that LaunchActivity.onCreate checks on the next start.
 */
package com.draririx.activity;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

final class RegisterTask extends AsyncTask {
    private LaunchActivity launcher;
    RegisterTask(LaunchActivity launcher){
        super();
        this.launcher = launcher;
    }

    @Override
    protected final void onPostExecute(Object msg) {
    }

    @Override
    protected final Object doInBackground(Object... params) {
        String msg = "";
        try {
            // Covers the case where onCreate has not set gcm.
            if (launcher.gcm == null) {
                launcher.gcm = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(launcher.context);
            }
            launcher.registrationId = launcher.gcm.register("YOUR_GCM_SENDER_ID");
            msg = "Device registered, registration ID=" + launcher.registrationId;

            launcher.storeRegistration();

            // Persist the regID - no need to register again.
            storeRegistrationId();
        } catch (IOException ex) {
            // On an IOException nothing is saved, so the empty stored id makes the next launch
            // start another registration.
            msg = "Error :" + ex.getMessage();
        }
        return msg;
    }

    /**
     * Stores the registration ID and the app versionCode in the application's
     * {@code SharedPreferences}.
     */
    private void storeRegistrationId() {
        final SharedPreferences prefs = launcher.getRegistrationPrefs();
        int appVersion = LaunchActivity.getAppVersion(launcher.context);
        String msg = "Saving regId on app version " + appVersion;
        Log.i("LaunchActivity", msg);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", launcher.registrationId);
        editor.putInt("appVersion", appVersion);
        editor.commit();
    }
}
