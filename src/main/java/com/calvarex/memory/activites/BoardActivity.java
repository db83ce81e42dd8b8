/*
 * Base screen for a tile-memory game whose subclasses supply the board and level rules through
 * four abstract hooks. onCreate wires the buttons, the board touch listener and the accelerometer,
 * and picks difficulty and level from saved state, the launching intent or stored resume values.
 * The first window focus builds the board and tiles. After that, clicks, touches and shakes drive
 * gameState through the STATE_ constants. playLevelStart sets STATE_LEVEL_INIT and calls
 * startLevel, and postLevelStart moves the game to STATE_GAME_IN_PROGRESS. onLevelFail and
 * onLevelCompleted end a level.
 */
package com.calvarex.memory.activites;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calvarex.membooster.R;
import com.calvarex.memory.utils.SettingsService;
import com.calvarex.memory.utils.SoundManager;
import com.calvarex.memory.utils.Utils;
import com.calvarex.memory.utils.VibratorManager;
import com.calvarex.tileview.Cell;
import com.calvarex.tileview.TileView;

public abstract class BoardActivity extends DefaultActivity implements
		OnClickListener, OnTouchListener, SensorEventListener {

	/**
	 * Values held by gameState; input handling in onClick, onTouch and onSensorChanged branches on
	 * them.
	 */
	public static final int STATE_GAME_READY = 0;
	public static final int STATE_GAME_IN_PROGRESS = 1;
	public static final int STATE_LEVEL_FAILED = 2;
	public static final int STATE_LEVEL_DONE = 3;
	public static final int STATE_GAME_PAUSE = 4;
	public static final int STATE_LEVEL_INIT = 5;

	protected Button buttonStart;
	protected Button buttonPause;

	protected TextView summary1;
	protected TextView summary2;
	protected TextView summary3;

	protected int gameState;
	protected int currentLevel;
	protected int gameDiff;
	/**
	 * Number of starts of the current level; playLevelStart increments it and onLevelCompleted
	 * resets it to 0.
	 */
	protected int levelTries;

	protected TileView board;
	protected Animation anim = null;
	/**
	 * Runs the delayed click actions posted by onClick on the thread that created the activity.
	 */
	protected Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

	};

	protected boolean shakeOn;
	protected boolean isInitialized = false;
	/**
	 * Shake force, in the units computed in onSensorChanged, that a sample must exceed to count as
	 * a shake.
	 */
	private static float threshold = 500;
	/**
	 * Minimum spacing in ms between accelerometer samples that are compared.
	 */
	private static int interval = 300;
	/**
	 * Event time of the last "Touch START to play" hint, used to show that hint at most once per
	 * 2000 ms.
	 */
	protected long lastTouchEvent = 0;
	private long now = 0;
	private long timeDiff = 0;
	/**
	 * Zero means no accelerometer sample has been taken yet, so the first sample only seeds the
	 * last values.
	 */
	private long lastUpdate = 0;
	private long lastShake = 0;
	private float x = 0;
	private float y = 0;
	private float z = 0;
	private float lastX = 0;
	private float lastY = 0;
	private float lastZ = 0;
	private float force = 0;

	private SensorManager mSensorManager;
	private Sensor mAccelerometer;
	protected VibratorManager vibManager;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sequencer_activity);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		summary1 = (TextView) findViewById(R.id.summary1);
		summary2 = (TextView) findViewById(R.id.summary2);
		summary3 = (TextView) findViewById(R.id.summary3);

		// Reference to vibration manager
		vibManager = VibratorManager.getInstance(getApplicationContext());

		// Reference to main SensorManger
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mAccelerometer = mSensorManager
				.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

		// Reference to button animation effect
		anim = AnimationUtils.loadAnimation(this, R.anim.magnify);

		// Reference to board view
		board = (TileView) findViewById(R.id.tileBoard);
		// Start button
		buttonStart = (Button) findViewById(R.id.btnReplayAnimation);
		buttonStart.setOnClickListener(this);

		// Pause button
		buttonPause = (Button) findViewById(R.id.btnPause);
		buttonPause.setOnClickListener(this);
		buttonPause.setEnabled(false);

		board.setOnTouchListener(this);

		// Reference to settings (shake, sound, etc.)
		shakeOn = SettingsService.getInstance(getApplicationContext())
				.isShakeOn();

		if (savedInstanceState != null) {
			gameDiff = savedInstanceState.getInt("game_diff");
			currentLevel = savedInstanceState.getInt("current_level");
		} else {
			// A game_mode other than START resumes from the level and difficulty that onPause
			// stored.
			int gameMode = getIntent().getIntExtra("game_mode", Utils.MODE.START);

			// 0 - new game
			// 1 - resume saved game
			if (gameMode == Utils.MODE.START) {
				gameDiff = getIntent().getIntExtra("game_diff", 0);
				currentLevel = 0;
			} else {
				gameDiff = SettingsService.getInstance(getApplicationContext())
						.getResumeDiff();
				currentLevel = SettingsService.getInstance(
						getApplicationContext()).getResumeLevel();
			}
		}

		// Every creation, including recreation from saved state, begins in STATE_GAME_READY.
		gameState = STATE_GAME_READY;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys must match the ones read back in onCreate.
		outState.putInt("game_diff", gameDiff);
		outState.putInt("current_level", currentLevel);
	}

	@Override
	public void onClick(final View v) {
		v.startAnimation(anim);
		SoundManager.getInstance(getApplicationContext()).playSound(
				5, 0);
		// The action runs 100 ms after the click, once the magnify animation has been started on
		// the view.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (v.getId() == buttonStart.getId()) {
					if (gameState == STATE_GAME_PAUSE) {
						SoundManager.getInstance(getApplicationContext())
								.playSound(2, 0);
						Utils.showToast(BoardActivity.this, "Game paused", Toast.LENGTH_SHORT);
					} else if (buttonStart.isEnabled()) {
						playLevelStart();
					}
				} else if (v.getId() == buttonPause.getId()) {
					// Pause toggles only between in-progress and paused; in any other state the
					// click has no effect.
					if (gameState == STATE_GAME_IN_PROGRESS) {
						gameState = STATE_GAME_PAUSE;
						buttonPause.setText("RESUME");
					} else if (gameState == STATE_GAME_PAUSE) {
						buttonPause.setText("PAUSE");
						gameState = STATE_GAME_IN_PROGRESS;
					}
				}
			}
		}, 100);

	}

	private void playLevelStart() {
		gameState = STATE_LEVEL_INIT;
		Utils.closeToast();

		// The start button stays disabled until postLevelStart re-enables it.
		buttonStart.setEnabled(false);
		levelTries++;
		startLevel();
	}

	@Override
	public boolean onTouch(View v, MotionEvent e) {
		boolean handeled = false;
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			// Every ACTION_DOWN is consumed, whatever the state, so the rest of the gesture comes
			// to this listener.
			handeled = true;
			if (gameState == STATE_GAME_IN_PROGRESS) {
				Utils.closeToast();
				processClick(e);
			} else if (gameState == STATE_GAME_PAUSE) {
				SoundManager.getInstance(getApplicationContext()).playSound(
						2, 0);
				Utils.closeToast();
				Utils.showToast(this, "Game paused.", Toast.LENGTH_SHORT);
			} else if (gameState != STATE_LEVEL_INIT) {
				SoundManager.getInstance(getApplicationContext()).playSound(
						2, 0);

				// Throttles the hint: a touch 1500 ms after the last hint shows nothing, and one
				// 2500 ms after shows it again.
				if (e.getEventTime() - lastTouchEvent > 2000) {
					Utils.closeToast();
					Utils.showToast(this, "Touch START to play",
							Toast.LENGTH_SHORT);
					lastTouchEvent = e.getEventTime();
				}
			}
		}

		return handeled;
	}

	/**
	 * Called once on first focus; its first two entries are passed to board.buildView.
	 */
	protected abstract int[] initBoard();

	protected abstract void prepareLevel(Cell[][] cells, int w, int h);

	protected abstract void processClick(MotionEvent e);

	protected abstract void startLevel();

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// shakeOn is read only in onCreate, so this matches the registration in onResume.
		if (shakeOn) {
			mSensorManager.unregisterListener(this);
		}
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		// Stored so that a launch with a resume game_mode can continue from this level and
		// difficulty.
		SettingsService.getInstance(getApplicationContext()).saveResumeLevel(
				currentLevel);
		SettingsService.getInstance(getApplicationContext()).saveResumeDiff(
				gameDiff);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Runs only on the first gain of focus; later focus changes keep the built board.
		if (hasFocus && !isInitialized) {

			updateSummary("", "", "");

			int[] boardSize = initBoard();
			board.buildView(boardSize[0], boardSize[1]);
			loadTiles();
			isInitialized = true;
			board.invalidate();
			SoundManager.getInstance(getApplicationContext()).playSound(
					6, 0);

		}
	}

	/**
	 * Lets the subclass fill the cells, then gives every cell a bitmap face from the chosen face
	 * set and two animations.
	 */
	protected void loadTiles() {
		Cell[][] cells = board.getCells();
		int rows = board.getRowsCount();
		int cols = board.getColumnsCount();

		prepareLevel(board.getCells(), rows, cols);

		int faceSet = SettingsService.getInstance(getApplicationContext())
				.getFaceSet();

		for (int row = 0; row < rows; row++) {
			for (int col = 0; col < cols; col++) {

				Cell c = cells[row][col];
				c.setRenderType(Cell.RENDER_TYPE_BITMAP);

				Drawable dr = getResources().getDrawable(
						Utils.getFaceResource(faceSet, c.num));

				board.installTile(c.num, dr);
				board.installAnimation(c.num, dr, 500, c.l, c.t,
						TileView.ANIMATION_RESIZE, 0);
				// The rotate animation is keyed by (num + 1) * 100, so a cell with num 3 gets key
				// 400, while the resize animation and tile use num itself.
				board.installAnimation((c.num + 1) * 100, dr, 1000, c.l,
						c.t, TileView.ANIMATION_ROTATE, 1);
				c.animationKey = (c.num + 1) * 100;

				c.playAnimation = true;

			}
		}
	}

	protected void postLevelStart() {
		buttonStart.setEnabled(true);
		buttonPause.setEnabled(true);
		gameState = STATE_GAME_IN_PROGRESS;
	}

	protected void onLevelFail() {
		SoundManager.getInstance(getApplicationContext()).playSound(
				4, 0);
		Utils.showToast(this, "Wrong!\nTry again!", Toast.LENGTH_LONG);
		gameState = STATE_LEVEL_FAILED;
		buttonPause.setEnabled(false);
		vibManager.vibrate(VibratorManager.SHORT);
	}

	/**
	 * Advances currentLevel so the next start, and any stored resume value, uses the following
	 * level.
	 */
	protected void onLevelCompleted() {
		gameState = STATE_LEVEL_DONE;
		buttonPause.setEnabled(false);
		Utils.showToast(this, "Level complete", Toast.LENGTH_SHORT);
		currentLevel += 1;
		levelTries = 0;
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			// No shake restarts while a level is being set up or the game is paused; in every other
			// state a shake calls playLevelStart.
			if (gameState == STATE_LEVEL_INIT || gameState == STATE_GAME_PAUSE) {
				return;
			}
			now = System.currentTimeMillis();
			x = event.values[0];
			y = event.values[1];
			z = event.values[2];

			if (lastUpdate == 0) {
				lastUpdate = now;
				lastShake = now;
				lastX = x;
				lastY = y;
				lastZ = z;
			} else {
				timeDiff = now - lastUpdate;
				if (timeDiff > interval) {
					// Force is the change in the summed axes scaled by elapsed time. A change of
					// 25 over 400 ms gives 25 / 400 * 10000 = 625, above 500. A change of 20 gives
					// exactly 500, which does not count.
					force = Math.abs(x + y + z - lastX - lastY - lastZ)
							/ timeDiff * 10000;

					if (force > threshold) {
						// A shake starts a level only when at least interval ms have passed since
						// the previous over-threshold sample.
						if (now - lastShake >= interval) {
							playLevelStart();
						}
						lastShake = now;
					}
					lastX = x;
					lastY = y;
					lastZ = z;
					lastUpdate = now;
				}
			}

		}

	}

	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.fadein, R.anim.fadeout);
		if (shakeOn) {
			mSensorManager.registerListener(this, mAccelerometer,
					SensorManager.SENSOR_DELAY_UI);
		}
	}


	/**
	 * A null argument leaves that summary line unchanged, while an empty string clears it.
	 */
	protected void updateSummary(String s1, String s2, String s3) {
		if (s1 != null) {
			summary1.setText(s1);
		}
		if (s2 != null) {
			summary2.setText(s2);
		}
		if (s3 != null) {
			summary3.setText(s3);
		}
	}

}
