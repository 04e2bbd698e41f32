/*
 * registerDevice builds a JSON body from the push id, an enabled flag, the OS name and release,
 * and the app version code. It posts that body through postJson and retries on IOException, for at
 * most 100 attempts, with the growing back-off. postJson returns normally only on a 200 response
 * and signals any other outcome as an IOException, which drives the retry loop. The retries and
 * sleeps block the caller, so the method belongs on a background thread.
 */
package com.draririx.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers this device's push id with the push service over HTTPS.
 */
public final class ServerUtilities {
    /**
     * This shared Random is used only to jitter the first wait.
     */
    private static final Random random = new Random();

    public static void registerDevice(Context context, String regId) {
        Log.i("ServerUtilities", "registering device");
        String appVersion;
        try {
            appVersion = String.valueOf(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package lookup fails, the string "unknown" is sent as appVer.
            appVersion = "unknown";
        }
        // If a put throws, the partly filled object is still posted below.
        JSONObject json = new JSONObject();
        try {
            JSONObject notification = new JSONObject();
            notification.put("pushId", regId);
            notification.put("isPushEnabled", true);
            json.put("notification", notification);
            json.put("mobileOS", "Android");
            json.put("mobileOSVer", Build.VERSION.RELEASE);
            json.put("appVer", appVersion);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Random initial back-off, doubled after every failed attempt up to one minute
        long backoff = random.nextInt(1000) + 2000;
        // i counts attempts from 1, and the first successful post returns immediately.
        int i = 1;
        while (i <= 100) {
            try {
                postJson("https://push-service.example/devices", json);
                return;
            } catch (IOException e) {
                Log.e("ServerUtilities", "Failed to register on attempt " + i + ":" + e);
                // The 100th failure breaks out without sleeping. The method then returns with no
                // sign of failure to its caller.
                if (i != 100) {
                    try {
                        Thread.sleep(backoff);
                        i++;
                        // The wait starts between 2000 and 2999 ms and doubles each time, to at
                        // most 60000 ms. For example, 2500 gives waits of 2500, 5000 and 10000 ms.
                        backoff = Math.min(backoff * 2, 60000);
                    } catch (InterruptedException interrupted) {
                        // Restores the interrupt flag so code further up can see it, then gives up
                        // on registering.
                        Thread.currentThread().interrupt();
                        return;
                    }
                } else {
                    break;
                }
            }
        }
    }

    private static void postJson(String url, JSONObject json) throws IOException {
        HttpURLConnection httpURLConnection = null;
        try {
            httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
            httpURLConnection.setDoOutput(true);
            httpURLConnection.setRequestProperty("Content-Type", "application/json");
            httpURLConnection.setRequestProperty("Accept", "application/json");
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.connect();
            // The body is encoded as UTF-8 to match the JSON content type.
            byte[] bytes = json.toString().getBytes("UTF-8");
            OutputStream outputStream = httpURLConnection.getOutputStream();
            outputStream.write(bytes);
            outputStream.close();
            int responseCode = httpURLConnection.getResponseCode();
            // For error codes of 400 and above, getInputStream throws an IOException itself. The
            // status check below therefore catches the other non-200 codes, such as 201 or 204.
            InputStream inputStream = httpURLConnection.getInputStream();
            byte[] buffer = new byte[1024];
            // The response is read to the end and discarded; only the status code matters.
            while (true) {
                int read = inputStream.read(buffer);
                if (read < 0) {
                    break;
                }
            }
            if (responseCode != 200) {
                throw new IOException("Post failed with error code " + responseCode);
            }
        } finally {
            // The connection is disconnected whether the post succeeds or throws.
            if (httpURLConnection != null) {
                httpURLConnection.disconnect();
            }
        }
    }
}
