package com.draririx.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;

/**
 * Dismiss calls acknowledgeAll on the database, not a per-row update, then clears notifications
 * and closes the popup.
 */
final class DismissClickListener implements View.OnClickListener {
	private MessageBoxActivity activity;
	DismissClickListener(MessageBoxActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		// This means the user has seen all the pending notifications
        activity.database.acknowledgeAll();

        // Clear all shown notifications
        NotificationManager notificationService = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted.
        notificationService.cancelAll();
        activity.finish();
	}

}
