package com.calvarex.memory.activites;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.widget.LinearLayout;

import com.calvarex.membooster.R;
import com.google.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer.State;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	@Before
	public void setUp() throws Exception {
		Host.reset();
	}

	@Test
	public void launcherOpensMainWithMusicAndAd() throws Exception {
		Main main = Host.launch();
		assertEquals(State.STARTED, shadowOf(Host.music()).getState());
		LinearLayout ad = main.findViewById(R.id.adLayout);
		assertTrue(ad.getChildAt(0) instanceof AdView);
	}
}
