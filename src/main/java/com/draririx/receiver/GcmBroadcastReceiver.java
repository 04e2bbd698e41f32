/*
 * Passes every broadcast it receives to GcmIntentService without looking at its action or extras.
 */
package com.draririx.receiver;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.draririx.service.GcmIntentService;

/**
 * Hands each push message to GcmIntentService, keeping the device awake until the service
 * completes the intent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // setComponent changes and returns the received intent itself, so the service gets the
        // original action and push extras.
        startWakefulService(context, intent.setComponent(new ComponentName(context, GcmIntentService.class)));
    }
}
