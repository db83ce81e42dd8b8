/*
 * Reads and writes each setting and the resume point under its own key in one private preferences
 * file named settings, through a single shared instance. A getter falls back to a default when its
 * key was never written: sound, music and vibration on, shake off, face set, level and difficulty
 * 0, and music URI null. Every save uses apply(), so the new value reads back at once while the
 * write to disk happens later.
 */
package com.calvarex.memory.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's settings and the saved game, kept in SharedPreferences.
 */
public class SettingsService {

	private static SettingsService instance;

	protected SharedPreferences prefs;

	/**
	 * Created on the first call, from the application context of the Context passed.
	 */
	public static SettingsService getInstance(Context c) {
		if(instance == null) {
			// Only the application context is kept, so the lasting instance holds no activity, and
			// the Context of later calls is ignored.
			instance = new SettingsService(c.getApplicationContext());
		}
		return instance;
	}

	private SettingsService(Context c) {
		prefs = c.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	public boolean isSoundOn() {
		return prefs.getBoolean("sound_on", true);
	}

	public void saveSoundOn(boolean on) {
		prefs.edit().putBoolean("sound_on", on).apply();
	}

	public boolean isMusicOn() {
		return prefs.getBoolean("music_on", true);
	}

	public void saveMusicOn(boolean on) {
		prefs.edit().putBoolean("music_on", on).apply();
	}

	public boolean isVibrationOn() {
		return prefs.getBoolean("vibration_on", true);
	}

	public void saveVibrationOn(boolean on) {
		prefs.edit().putBoolean("vibration_on", on).apply();
	}

	public boolean isShakeOn() {
		return prefs.getBoolean("shake_on", false);
	}

	public void saveShakeOn(boolean on) {
		prefs.edit().putBoolean("shake_on", on).apply();
	}

	// 0 = smiles, 1 = letters, 2 = cards, as Utils.getFaceResource reads it
	public int getFaceSet() {
		return prefs.getInt("face_set", 0);
	}

	public void saveFaceSet(int faceSet) {
		prefs.edit().putInt("face_set", faceSet).apply();
	}

	public int getResumeLevel() {
		return prefs.getInt("resume_level", 0);
	}

	public void saveResumeLevel(int level) {
		prefs.edit().putInt("resume_level", level).apply();
	}

	public int getResumeDiff() {
		return prefs.getInt("resume_diff", 0);
	}

	public void saveResumeDiff(int diff) {
		prefs.edit().putInt("resume_diff", diff).apply();
	}

	/**
	 * Null until a track is picked, which means the bundled music.
	 */
	public String getMusicUri() {
		return prefs.getString("music_uri", null);
	}

	public void saveMusicUri(String uri) {
		prefs.edit().putString("music_uri", uri).apply();
	}
}
