/*
 * Process-wide singleton that vibrates the device for a given number of milliseconds, but only
 * while the SettingsService vibration setting is on.
 */
package com.calvarex.memory.utils;

import android.content.Context;
import android.os.Vibrator;

public class VibratorManager {

	public static final long LONG = 300;
	public static final long SHORT = 150;
	
	protected Vibrator vibrator;
	private static VibratorManager instance;
	
	/**
	 * Created lazily from the first Context passed; later contexts are ignored.
	 */
	public static VibratorManager getInstance(Context c) {
		if(instance == null) {
			instance = new VibratorManager(c);
		}
		return instance;
	}
	
	protected SettingsService settingsService;
	private VibratorManager(Context c) {
		vibrator = (Vibrator)c.getSystemService(Context.VIBRATOR_SERVICE); 
		settingsService = SettingsService.getInstance(c);
	}
	
	public void vibrate(long duration) {
		// The setting is read on every call, so toggling it takes effect at once.
		if(settingsService.isVibrationOn()) {
			vibrator.vibrate(duration);
		}
	}
}
