/*
 * Stand-in for the ad SDK's banner view, with only what Utils calls. It is an empty View: it shows
 * no ad and opens no connection.
 */
package com.google.ads;

import android.app.Activity;
import android.view.View;

public class AdView extends View {

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	public void loadAd(AdRequest request) {
	}
}
