/*
 * Checks the main screen: music and the ad banner on launch, and each button opening its screen
 * after the 100 ms delay. It also checks the banner size chosen by width in dp, the exit dialog
 * and the help text.
 */
package com.calvarex.memory.activites;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvarex.membooster.R;
import com.calvarex.memory.utils.SoundManager;
import com.calvarex.memory.utils.Utils;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Before
	public void setUp() throws Exception {
		Host.reset();
	}

	@Test
	public void launcherOpensMainAndEachButtonItsScreen() throws Exception {
		Main main = Host.launch();
		assertEquals(State.STARTED, shadowOf(Host.music()).getState());
		assertTrue(((LinearLayout) main.findViewById(R.id.adLayout)).getChildAt(0) instanceof AdView);

		int[] buttons = { R.id.btnNewGame, R.id.btnResume, R.id.btnSettings, R.id.btnHelp };
		Class<?>[] screens = { GameList.class, DefaultSequencerActivity.class, SettingsActivity.class, HelpActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			main.findViewById(buttons[i]).performClick();
			// Nothing is started at the click itself; the start waits for the 100 ms post.
			assertNull(shadowOf(main).getNextStartedActivity());
			Host.idle(100);
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			// Only Resume's intent carries game_mode 1; the others have it as 0 or not at all.
			assertEquals(i == 1 ? 1 : 0, started.getIntExtra("game_mode", 0));
		}
	}

	@Test
	@Config(qualifiers = "w320dp-xxhdpi")
	public void adIsTheWidestBannerThatFitsTheScreenInDp() throws Exception {
		// At xxhdpi, 320 dp is 960 px, which would fit the 728-wide leaderboard if pixels were
		// compared; in dp only the 320-wide banner fits.
		assertSame(AdSize.BANNER, Utils.getPrefferedAdSize(Host.launch()));
	}

	@Test
	public void backAsksBeforeExitAndYesReleasesTheAudio() throws Exception {
		Main main = Host.launch();
		MediaPlayer music = Host.music();
		SoundManager sounds = SoundManager.getInstance(Host.context());

		main.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Exit game?", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// idle(0) runs what the dialog click posted without moving the clock.
		Host.idle(0);
		assertFalse(main.isFinishing());

		main.onBackPressed();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle(0);
		assertTrue(main.isFinishing());
		// Yes released the music player, which reaches END, and dropped the SoundManager, so
		// getInstance builds another.
		assertEquals(State.END, shadowOf(music).getState());
		assertNotSame(sounds, SoundManager.getInstance(Host.context()));
	}

	@Test
	public void helpShowsHowToPlay() throws Exception {
		HelpActivity help = Host.tap(Host.launch(), R.id.btnHelp);
		// The help text is the first child of the layout that holds adLayout.
		ViewGroup screen = (ViewGroup) help.findViewById(R.id.adLayout).getParent();
		assertEquals(help.getString(R.string.howto), ((TextView) screen.getChildAt(0)).getText().toString());
	}
}
