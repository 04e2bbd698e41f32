/*
 * Broadcast receiver that finishes the MessageBoxActivity it was built with whenever it receives
 * any intent it is registered for.
 */
package com.draririx.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class CloseReceiver extends BroadcastReceiver {
	private MessageBoxActivity activity;
	CloseReceiver(MessageBoxActivity activity){
		this.activity = activity;
	}
	
	@Override
    public final void onReceive(Context context, Intent intent) {
        activity.finish();
    }

}
