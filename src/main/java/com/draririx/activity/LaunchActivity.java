/*
 * Launch screen that starts both background jobs and then hands off to MainActivity. onCreate
 * installs the crash handler and checks Play services. If no registration id is stored for the
 * current versionCode, it starts a RegisterTask, which fills registrationId and gcm. It then
 * always starts a FetchAlertsTask, which formats stored dates with dateFormat, and wires the start
 * button to LaunchButtonListener. Season and Response are the shapes Gson fills from the alert
 * feed.
 */
package com.draririx.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import com.draririx.R;
import com.draririx.database.AlertDatabase;
import com.draririx.model.Alert;
import com.draririx.util.CrashReportHandler;
import com.draririx.util.ServerUtilities;
import com.google.android.gms.common.GooglePlayServicesUtil;

import java.text.SimpleDateFormat;
import java.util.Map;

public class LaunchActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * FetchAlertsTask writes stored dates with this format, and AlertCursorAdapter parses them
     * with an identical pattern, so the two must change together.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");

    /**
     * Set here from preferences and overwritten by RegisterTask. Empty means there is no usable
     * registration.
     */
    String registrationId;
    com.google.android.gms.gcm.GoogleCloudMessaging gcm;
    Context context;


    /**
     * Gson fills rounds by field name: each key of a season's rounds object maps to an array of
     * alerts.
     */
    public static class Season {
        public Map<String, Alert[]> getRounds() {
            return rounds;
        }

        public void setRounds(Map<String, Alert[]> rounds) {
            this.rounds = rounds;
        }

        Map<String, Alert[]> rounds;
    }

    /**
     * Top level of the feed as Gson reads it. data is looked up at key seasons, then by season,
     * then by round, ending in alert arrays.
     */
    public static class Response {


        private int code;
        private Map<String, Map<String, Season>> data;

        public int getCode() {
            return code;
        }

        public Map<String, Map<String, Season>> getData() {
            return data;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setData(Map<String, Map<String, Season>> data) {
            this.data = data;
        }
    }

    /**
     * Reads versionCode from this app's own package. A not-found error is rethrown as a
     * RuntimeException.
     */
    static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Returns true only when the services are available. Otherwise it shows the library's recovery
     * dialog for recoverable codes, or finishes the activity on unsupported devices, and returns
     * false.
     */
    @SuppressWarnings("deprecation")
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        // 0 means the services are available
        if (resultCode != 0) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this, 9000).show();
            } else {
                Log.i("LaunchActivity", "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Preferences file named after this class. RegisterTask writes registration_id and appVersion
     * here, and onCreate reads them back.
     */
    final SharedPreferences getRegistrationPrefs() {
        String className = LaunchActivity.class.getSimpleName();
        return getSharedPreferences(className, Context.MODE_PRIVATE);
    }

    protected final void storeRegistration() {
        ServerUtilities.registerDevice(context, registrationId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().hide();
        setContentView(R.layout.launch_activity);

        Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();

        // Installed once per process: a later onCreate here or in MessageBoxActivity finds the
        // handler already set and leaves it alone.
        if (!(currentHandler instanceof CrashReportHandler)) {
            // ... if not - set custom handler
            Thread.setDefaultUncaughtExceptionHandler(new CrashReportHandler("/afl/"));
        }

        context = getApplicationContext();

        if (checkPlayServices()) {
            gcm = com.google.android.gms.gcm.GoogleCloudMessaging.getInstance(this);
            SharedPreferences registrationPrefs = getRegistrationPrefs();
            String registrationIdFound = registrationPrefs.getString("registration_id", "");

            if (registrationIdFound.isEmpty()) {
                Log.i("LaunchActivity", "Registration not found.");
                registrationIdFound = "";
            } else {
                // Check if app was updated; if so, it must clear registration ID
                // since the existing regID is not guaranteed to work with the new
                // app version.
                int registeredVersion = registrationPrefs.getInt("appVersion", Integer.MIN_VALUE);
                // A missing appVersion reads as Integer.MIN_VALUE, so an id saved without a
                // version fails the comparison against a real versionCode and is registered again.
                int currentVersion = getAppVersion(this);
                if (registeredVersion != currentVersion) {
                    Log.i("LaunchActivity", "App version changed.");
                    registrationIdFound = "";
                }
            }

            this.registrationId = registrationIdFound;

            if (registrationId.isEmpty()) {
                new RegisterTask(this).execute(null, null, null);
            }
        } else {
            Log.i("LaunchActivity", "No valid Google Play Services APK found.");
        }

        // Fetching runs whether or not Play services are available. FetchAlertsTask closes this
        // database when it finishes.
        AlertDatabase database = new AlertDatabase(this);
        new FetchAlertsTask(this).execute(new AlertDatabase[]{database});

        // Create a custom font
        Typeface afl = Typeface.createFromAsset(this.getAssets(), "bebasneue-webfont.ttf");

        // Link to UI
        Button buttonStart = (Button) this.findViewById(R.id.launch_button_start_id);
        buttonStart.setTypeface(afl);
        buttonStart.setOnClickListener(new LaunchButtonListener(this));
    }

    @Override
    protected void onResume() {
        // Checked again on every resume, so a device that lost the services sees the dialog again.
        checkPlayServices();
        super.onResume();
    }

}
