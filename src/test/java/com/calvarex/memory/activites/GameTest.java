/*
 * Drives the sequence game through Robolectric the way a player would: launcher, game list, a
 * chosen difficulty, START, the replay and taps on tiles. Every wait is main-looper time moved by
 * Host.idle, except in the shake test, which sleeps real time. Each test begins with Host.reset,
 * so no singleton carries over from another test.
 */
package com.calvarex.memory.activites;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.widget.Spinner;
import android.widget.TextView;

import com.calvarex.membooster.R;
import com.calvarex.memory.utils.SettingsService;
import com.calvarex.memory.utils.Utils;
import com.calvarex.tileview.Cell;
import com.calvarex.tileview.TileView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

	SettingsService settings;

	@Before
	public void setUp() throws Exception {
		Host.reset();
		settings = SettingsService.getInstance(Host.context());
	}

	static DefaultSequencerActivity newGame(int diff) throws Exception {
		// The spinner's position is set before the Sequencer tap builds its intent.
		GameList list = Host.tap(Host.launch(), R.id.btnNewGame);
		((Spinner) list.findViewById(R.id.gameLevel)).setSelection(diff);
		return Host.tap(list, R.id.btnSequencer);
	}

	static void press(DefaultSequencerActivity game, int button) {
		game.findViewById(button).performClick();
		// The 100 ms lets the work that the click posted run before the test looks.
		Host.idle(100);
	}

	/** START, then the whole replay: one tile a second. */
	static void start(DefaultSequencerActivity game) {
		press(game, R.id.btnReplayAnimation);
		// The wait is one second per tile plus one, e.g. 4000 ms for the three tiles of the first
		// level.
		Host.idle(1000L * (game.tileOrder.length + 1));
	}

	/** The board's cell with this row-major index, as TileView numbers them. */
	static Cell cell(DefaultSequencerActivity game, int index) {
		for (Cell[] row : game.board.getCells())
			for (Cell c : row)
				if (c.getValue() == index)
					return c;
		return null;
	}

	static void tap(DefaultSequencerActivity game, Cell c) {
		long t = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent, at the cell's x and y, with both down time and event time set
		// to now.
		game.board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, c.x, c.y, 0));
	}

	static String text(DefaultSequencerActivity game, int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView()).getText().toString();
	}

	@Test
	public void eachDifficultyGivesItsBoardOfTheChosenFaces() throws Exception {
		settings.saveFaceSet(2);
		for (int diff = 0; diff < 3; diff++) {
			TileView board = newGame(diff).findViewById(R.id.tileBoard);
			assertEquals(diff + 3, board.getRowsCount());
			assertEquals(diff + 3, board.getColumnsCount());
			// The shadow canvas records each bitmap drawn as a line of text, so the check is that
			// every cell's card drawable, c followed by its num, was drawn.
			Canvas canvas = new Canvas(Bitmap.createBitmap(board.getWidth(), board.getHeight(), Bitmap.Config.ARGB_8888));
			board.draw(canvas);
			Set<String> drawn = new HashSet<>(Arrays.asList(shadowOf(canvas).getDescription().split("\n")));
			for (Cell[] row : board.getCells())
				for (Cell c : row)
					assertTrue(drawn.contains("Bitmap for resource:com.calvarex.membooster:drawable/c" + c.num));
		}
	}

	@Test
	public void levelIsReplayedThenTappedBackInOrder() throws Exception {
		DefaultSequencerActivity game = newGame(0);
		Host.idle(2001);
		tap(game, cell(game, 0));
		assertEquals("Touch START to play", toast());

		press(game, R.id.btnReplayAnimation);
		Host.idle(1000);
		// One second after START the first tile of the order is animating, which shows as its
		// animationKey being equal to its num.
		Cell first = cell(game, game.tileOrder[0]);
		assertEquals(first.num, first.animationKey);
		assertFalse(game.findViewById(R.id.btnReplayAnimation).isEnabled());
		Host.idle(3000);
		assertEquals("Items left: 3", text(game, R.id.summary2));
		for (int i = 0; i < 3; i++)
			tap(game, cell(game, game.tileOrder[i]));
		assertEquals("Items left: 0", text(game, R.id.summary2));
		assertEquals("Level complete", toast());

		start(game);
		assertEquals("Level: 2", text(game, R.id.summary1));
		assertEquals("Items left: 4", text(game, R.id.summary2));
		// Adding 1 modulo 9 gives a tile other than the first of the order on the 3 by 3 board,
		// e.g. 8 gives 0.
		tap(game, cell(game, (game.tileOrder[0] + 1) % 9));
		assertEquals("Wrong!\nTry again!", toast());
		start(game);
		assertEquals("Tries: 2", text(game, R.id.summary3));
	}

	@Test
	public void tileIndexesAreRowMajorInReplayAndTaps() throws Exception {
		DefaultSequencerActivity game = newGame(1);
		press(game, R.id.btnReplayAnimation);
		// Set after START but before the first tile shows, so the replay uses this order; on the 4
		// by 4 board 9 / 4 = 2 and 9 % 4 = 1.
		game.tileOrder = new int[] { 9, 6 }; // row 2, column 1, then row 1, column 2
		Host.idle(1000);
		assertEquals(cell(game, 9).num, cell(game, 9).animationKey);
		assertNotEquals(cell(game, 6).num, cell(game, 6).animationKey);
		Host.idle(2000);
		tap(game, cell(game, 9));
		tap(game, cell(game, 6));
		assertEquals("Level complete", toast());
	}

	@Test
	public void level8OnSmallBoardIsGameOver() throws Exception {
		// Resume opens the game at saved level 7 on difficulty 0, and START there ends the game
		// with a dialog instead of a replay.
		settings.saveResumeLevel(7);
		settings.saveResumeDiff(0);
		DefaultSequencerActivity game = Host.tap(Host.launch(), R.id.btnResume);
		press(game, R.id.btnReplayAnimation);
		assertEquals("Game over", shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void pauseRefusesTapsUntilResume() throws Exception {
		DefaultSequencerActivity game = newGame(1);
		start(game);
		press(game, R.id.btnPause);
		assertEquals("RESUME", text(game, R.id.btnPause));
		// While paused, a tap on the right tile only raises the toast; after resume the same tap
		// counts, leaving two of the three items.
		tap(game, cell(game, game.tileOrder[0]));
		assertEquals("Game paused.", toast());
		press(game, R.id.btnPause);
		assertEquals("PAUSE", text(game, R.id.btnPause));
		tap(game, cell(game, game.tileOrder[0]));
		assertEquals("Items left: 2", text(game, R.id.summary2));
	}

	@Test
	public void shakeOverTheThresholdStartsTheLevel() throws Exception {
		settings.saveShakeOn(true);
		SensorManager sensors = (SensorManager) Host.context().getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		DefaultSequencerActivity game = newGame(0);
		// The game reads the wall clock: a jump of 10 over 301 ms is too weak, one of 20 starts.
		float[] sums = { 9.8f, 9.8f + 10, 9.8f + 10 + 20 };
		// The z values rise 9.8, 19.8, 39.8, so the jumps are 10 then 20, and only the third event
		// leaves three items to tap.
		for (float sum : sums) {
			Thread.sleep(301);
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
					.setSensor(accelerometer).setValues(new float[] { 0, 0, sum }).build());
			assertEquals(sum == sums[2], "Items left: 3".equals(text(game, R.id.summary2)));
		}
		// A shake while paused leaves the game paused.
		Host.idle(4000);
		// The three-tile replay is over within 4000 ms, so the Replay button is enabled again
		// before the pause.
		press(game, R.id.btnPause);
		Thread.sleep(301);
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(accelerometer).setValues(new float[] { 0, 0, sums[2] + 20 }).build());
		assertTrue(game.findViewById(R.id.btnReplayAnimation).isEnabled());
		assertEquals("RESUME", text(game, R.id.btnPause));
	}

	@Test
	public void resumeAndRecreateKeepLevelAndDifficulty() throws Exception {
		DefaultSequencerActivity game = newGame(1);
		start(game);
		for (int index : game.tileOrder)
			tap(game, cell(game, index));
		// After the first level on difficulty 1, the screen is rebuilt as on a configuration
		// change and given focus again.
		ActivityController<? extends Activity> screen = Host.controller(game).recreate().windowFocusChanged(true);
		game = (DefaultSequencerActivity) screen.get();
		start(game);
		assertEquals("Level: 2", text(game, R.id.summary1));
		assertEquals(4, game.board.getRowsCount());

		// The old screen is paused and stopped, and Resume from a new Main must still find level 2
		// on the 4 by 4 board.
		screen.pause().stop();
		game = Host.tap(Host.launch(), R.id.btnResume);
		start(game);
		assertEquals("Level: 2", text(game, R.id.summary1));
		assertEquals(4, game.board.getRowsCount());
	}

	@Test
	public void soundsAndVibrationFollowTheSettings() throws Exception {
		Vibrator vibrator = (Vibrator) Host.context().getSystemService(Context.VIBRATOR_SERVICE);
		for (boolean on : new boolean[] { true, false }) {
			// Each pass starts from a reset, so its settings reach a fresh SoundManager and
			// VibratorManager.
			Host.reset();
			settings = SettingsService.getInstance(Host.context());
			settings.saveSoundOn(on);
			settings.saveVibrationOn(on);
			DefaultSequencerActivity game = newGame(0);
			tap(game, cell(game, 0));
			start(game);
			tap(game, cell(game, game.tileOrder[0]));
			// Tapping the same tile twice makes the second tap wrong, since the order's values are
			// distinct.
			tap(game, cell(game, game.tileOrder[0]));
			for (int sound : new int[] { R.raw.start_level, R.raw.button_error, R.raw.button_click, R.raw.pop, R.raw.disluck })
				assertEquals(on, Host.soundPlayed(sound));
			assertEquals(on, shadowOf(vibrator).isVibrating());
		}
	}

	@Test
	public void randomValuesAreDistinctAndInRange() {
		// For every count from 1 to 9 out of 9, the values must be distinct and within 0 to 8, so
		// n = 9 gives a full permutation.
		for (int n = 1; n <= 9; n++) {
			Set<Integer> values = new HashSet<>();
			for (int v : Utils.generateNRandomValues(n, 9)) {
				assertTrue(v >= 0 && v < 9);
				values.add(v);
			}
			assertEquals(n, values.size());
		}
	}
}
