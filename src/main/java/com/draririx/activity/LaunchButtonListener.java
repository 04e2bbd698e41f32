/*
 * Click handler for the launch screen's start button. It opens MainActivity and finishes the
 * launcher, so Back from MainActivity does not return to it.
 */
package com.draririx.activity;

import android.content.Intent;
import android.view.View;

final class LaunchButtonListener implements View.OnClickListener {

	private LaunchActivity launcher;
	
	LaunchButtonListener(LaunchActivity launcher){
		this.launcher = launcher;
	}
	
	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(launcher, MainActivity.class);
        launcher.startActivity(intent);
        // and the current launcher can be closed
        launcher.finish();
	}

}
