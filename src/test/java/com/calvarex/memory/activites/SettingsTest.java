/*
 * Checks the settings screen against the saved preferences: defaults, toggles and face set
 * surviving a reopen, music stopping and starting with its toggle, and the music picker. Each
 * screen is reached from Main through Host, and the music state is read from the newest
 * MediaPlayer.
 */
package com.calvarex.memory.activites;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.calvarex.membooster.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Listed in the order of the expected boolean arrays: sound, music, vibration, shake.
	 */
	static final int[] TOGGLES = { R.id.togglePlaySound, R.id.toggleMusic, R.id.toggleVibration, R.id.toggleShake };

	@Before
	public void setUp() throws Exception {
		Host.reset();
	}

	static boolean[] shown(SettingsActivity settings) {
		boolean[] checked = new boolean[TOGGLES.length];
		for (int i = 0; i < TOGGLES.length; i++)
			checked[i] = ((ToggleButton) settings.findViewById(TOGGLES[i])).isChecked();
		return checked;
	}

	@Test
	public void changesAreSavedAndShownAgain() throws Exception {
		Main main = Host.launch();
		SettingsActivity settings = Host.tap(main, R.id.btnSettings);
		assertArrayEquals(new boolean[] { true, true, true, false }, shown(settings));
		assertEquals(0, ((Spinner) settings.findViewById(R.id.spinnerFaceType)).getSelectedItemPosition());

		for (int id : TOGGLES)
			settings.findViewById(id).performClick();
		// Turning music off ended the player that was playing.
		assertEquals(State.END, shadowOf(Host.music()).getState());
		((Spinner) settings.findViewById(R.id.spinnerFaceType)).setSelection(1);
		// Idling runs any work the selection posted before the screen is reopened.
		Host.idle(0);

		settings = Host.tap(main, R.id.btnSettings);
		// A second settings screen from the same Main shows every toggle flipped and face set 1.
		assertArrayEquals(new boolean[] { false, false, false, true }, shown(settings));
		assertEquals(1, ((Spinner) settings.findViewById(R.id.spinnerFaceType)).getSelectedItemPosition());
		// Turning music back on makes a new player, which is the one Host.music() now returns.
		settings.findViewById(R.id.toggleMusic).performClick();
		assertEquals(State.STARTED, shadowOf(Host.music()).getState());
	}

	@Test
	public void pickedMusicIsPlayedAndACancelResumesTheOld() throws Exception {
		SettingsActivity settings = Host.tap(Host.launch(), R.id.btnSettings);
		for (int resultCode : new int[] { Activity.RESULT_CANCELED, Activity.RESULT_OK }) {
			settings.findViewById(R.id.btnSelectMusic).performClick();
			// The music stops as soon as the picker is asked for, before any result arrives.
			assertEquals(State.END, shadowOf(Host.music()).getState());
			IntentForResult chooser = shadowOf(settings).getNextStartedActivityForResult();
			// The started intent is a chooser wrapping the audio pick intent, under request code
			// 100.
			assertEquals(100, chooser.requestCode);
			Intent pick = chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals("audio/*", pick.getType());

			Uri song = Uri.parse("content://media/external/audio/media/7");
			DataSource songSource = DataSource.toDataSource(Host.context(), song);
			// The content URI needs media info, or the shadow player cannot open it.
			ShadowMediaPlayer.addMediaInfo(songSource, new ShadowMediaPlayer.MediaInfo(1000, 0));
			shadowOf(settings).receiveResult(chooser.intent, resultCode, new Intent().setData(song));
			assertEquals(State.STARTED, shadowOf(Host.music()).getState());
			// A cancel restarts the previous track; only OK switches the player to the picked
			// song.
			assertEquals(resultCode == Activity.RESULT_OK, songSource.equals(shadowOf(Host.music()).getDataSource()));
		}
	}
}
