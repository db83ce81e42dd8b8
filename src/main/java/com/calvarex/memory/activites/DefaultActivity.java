/*
 * Initializes the ad view once, the first time the window gains focus, with adInit guarding
 * against repeats.
 */
package com.calvarex.memory.activites;

import android.app.Activity;

import com.calvarex.memory.utils.Utils;

public class DefaultActivity extends Activity {

	private boolean adInit = false;

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus && !adInit) {
			Utils.initAdView(this);
			adInit = true;
		}
	}

}
