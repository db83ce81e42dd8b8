/*
 * Plays the game's short effects by number from a preloaded SoundPool and keeps at most one
 * looping MediaPlayer for the music, checking SettingsService on each call. The first getInstance
 * builds the pool and loads the five effects. cleanup() releases both and drops the instance, so
 * the next getInstance starts over with a new pool.
 */
package com.calvarex.memory.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;

import com.calvarex.membooster.R;

import java.util.HashMap;

/**
 * Short sound effects through SoundPool and the looping background music through MediaPlayer,
 * each played only while its setting is on.
 */
public class SoundManager {

	private static SoundManager instance;

	protected Context context;
	protected SettingsService settingsService;
	protected SoundPool soundPool;
	protected HashMap<Integer, Integer> indexToSound = new HashMap<Integer, Integer>();
	protected MediaPlayer bgPlayer;

	/**
	 * Created on the first call, and again after cleanup().
	 */
	public static SoundManager getInstance(Context c) {
		if(instance == null) {
			instance = new SoundManager(c.getApplicationContext());
		}
		return instance;
	}

	private SoundManager(Context c) {
		context = c;
		settingsService = SettingsService.getInstance(c);
		// Up to four effects can sound at once, on the music stream.
		soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		// 2 refused tap, 3 right tile, 4 failed level, 5 button click, 6 board ready
		indexToSound.put(2, soundPool.load(c, R.raw.button_error, 1));
		indexToSound.put(3, soundPool.load(c, R.raw.pop, 1));
		indexToSound.put(4, soundPool.load(c, R.raw.disluck, 1));
		indexToSound.put(5, soundPool.load(c, R.raw.button_click, 1));
		indexToSound.put(6, soundPool.load(c, R.raw.start_level, 1));
	}

	public void playSound(int index, int loop) {
		if(settingsService.isSoundOn()) {
			// Plays the effect at full left and right volume, priority 1 and normal rate; a loop
			// of 0 plays it once.
			soundPool.play(indexToSound.get(index), 1, 1, 1, loop, 1);
		}
	}

	/**
	 * Loops the picked music, or the bundled one, unless music is off or already playing. Where
	 * no player can be made the game goes on without music.
	 */
	public void playBgSound() {
		// A non-null bgPlayer stands for music already playing, so repeated calls never stack
		// players.
		if(!settingsService.isMusicOn() || bgPlayer != null) {
			return;
		}
		String musicUri = settingsService.getMusicUri();
		bgPlayer = musicUri != null ? MediaPlayer.create(context, Uri.parse(musicUri))
				: MediaPlayer.create(context, R.raw.bgsound);
		if(bgPlayer != null) {
			bgPlayer.setLooping(true);
			bgPlayer.start();
		}
	}

	public void stopBG() {
		if(bgPlayer != null) {
			bgPlayer.stop();
			bgPlayer.release();
			// Clearing the field lets a later playBgSound create a fresh player.
			bgPlayer = null;
		}
	}

	public void cleanup() {
		stopBG();
		soundPool.release();
		instance = null;
	}
}
