/*
 * Cancel handler for the terms dialog: leaving without accepting closes the dialog and finishes
 * MainActivity.
 */
package com.draririx.activity;

import android.content.DialogInterface;

final class TermsCancelListener implements DialogInterface.OnCancelListener {

	private MainActivity mainActivity;
	
	TermsCancelListener(MainActivity mainActivity){
		this.mainActivity = mainActivity;
	}
	
	@Override
	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
    	mainActivity.finish();
	}

}
