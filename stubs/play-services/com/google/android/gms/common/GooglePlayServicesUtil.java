/*
 * Only checks that the package is installed, so a disabled, invalid or outdated install still
 * gives 0, where the library reports those as errors.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for Google Play services' availability check, which is not to be had here: the
 * services count as available when their package is installed on the device.
 */
public final class GooglePlayServicesUtil {
    private static final int MISSING = 1;

    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return MISSING;
        }
    }

    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode == MISSING;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("Google Play services are missing.").create();
    }
}
