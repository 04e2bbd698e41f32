/*
 * Checkbox handler for the terms dialog. It records acceptance under the termsAndConditions key,
 * shows a fresh alert fragment and closes the dialog.
 */
package com.draririx.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.draririx.ui.TeamSettingFragment;

final class TermsAcceptListener implements CompoundButton.OnCheckedChangeListener {

	private MainActivity mainActivity;
	private AlertDialog dialog;
	
	TermsAcceptListener(MainActivity mainActivity, AlertDialog dialog){
		this.mainActivity = mainActivity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Store the confirmation
    	SharedPreferences prefs = mainActivity.getSharedPreferences(TeamSettingFragment.class.getSimpleName(), Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = prefs.edit();
    	// isChecked is not read, so any change of the box, in either direction, records
    	// acceptance.
    	editor.putBoolean("termsAndConditions", true);
    	editor.apply();
    	
    	mainActivity.showAlertFragment();
    	dialog.dismiss();
	}

}
