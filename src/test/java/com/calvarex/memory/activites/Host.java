/*
 * Lets the tests drive the app as Android would. reset() clears the app's singletons and prepares
 * the music, while launch() and open() build screens through Robolectric and remember their
 * controllers. tap() follows a click to the screen it starts, and idle() moves the paused main
 * looper forward. music() and soundPlayed() read back, through Robolectric's shadows, what
 * SoundManager did.
 */
package com.calvarex.memory.activites;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.os.Looper;

import com.calvarex.membooster.R;
import com.calvarex.memory.utils.SettingsService;
import com.calvarex.memory.utils.SoundManager;
import com.calvarex.memory.utils.Utils;
import com.calvarex.memory.utils.VibratorManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * What the host does in the tests: starts the app from its launcher entry, opens the screens that
 * the app starts, gives them window focus and lets time pass.
 */
public class Host {

	/**
	 * Every MediaPlayer made since the last reset, in order of creation, added by the create
	 * listener.
	 */
	public static final List<MediaPlayer> players = new ArrayList<>();

	private static final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();

	/** A fresh app: no singletons or display metrics left from an earlier test, and the bundled music can be opened. */
	public static void reset() throws Exception {
		// Each class's private static field named instance is cleared by reflection, so renaming
		// that field makes this throw NoSuchFieldException.
		for (Class<?> c : new Class<?>[] { SettingsService.class, SoundManager.class, VibratorManager.class }) {
			Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
		Field metricInit = Utils.class.getDeclaredField("metricInit");
		metricInit.setAccessible(true);
		metricInit.set(null, false);
		players.clear();
		controllers.clear();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// Without media info for the bundled track's resource URI the shadow player cannot play
		// it; 1000 is its length in ms and 0 its preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
				+ context().getPackageName() + "/" + R.raw.bgsound), new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Opens what the manifest's MAIN/LAUNCHER entry names. */
	public static Main launch() throws Exception {
		Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
		return open(intent);
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T open(Intent intent) throws Exception {
		Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start and resume and makes the screen visible before focus is
		// given.
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup()
				.windowFocusChanged(true);
		controllers.put(controller.get(), controller);
		return (T) controller.get();
	}

	/** Taps a view of the screen and opens the screen that it starts 100 ms later. */
	public static <T extends Activity> T tap(Activity from, int id) throws Exception {
		from.findViewById(id).performClick();
		idle(100);
		// If the click started nothing, getNextStartedActivity gives null and open throws a
		// NullPointerException.
		return open(shadowOf(from).getNextStartedActivity());
	}

	/** What drives the lifecycle of a screen that open() made. */
	public static ActivityController<? extends Activity> controller(Activity activity) {
		return controllers.get(activity);
	}

	public static void idle(long ms) {
		// Posted tasks that fall due within ms run in order as the looper clock moves forward.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	public static MediaPlayer music() {
		// The newest player, or null when none was made.
		return players.isEmpty() ? null : players.get(players.size() - 1);
	}

	public static boolean soundPlayed(int rawId) throws Exception {
		Field f = SoundManager.class.getDeclaredField("soundPool");
		f.setAccessible(true);
		// If no SoundManager exists, this call builds one whose pool has played nothing, so the
		// result is false.
		return shadowOf((SoundPool) f.get(SoundManager.getInstance(context()))).wasResourcePlayed(rawId);
	}
}
