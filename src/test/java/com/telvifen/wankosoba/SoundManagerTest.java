/*
 * Builds SplashActivity so that the sounds load, then reaches SoundManager's private static
 * soundPool by reflection to get its Robolectric shadow. It checks that every id in
 * SoundManager.sound plays, and so does the sound path of the tap_bowl motion in the touch model's
 * json. Nothing may play while nowSoundFlag is 0.
 */
package com.telvifen.wankosoba;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.SoundPool;
import java.lang.reflect.Field;
import jp.evvetix.utils.android.ModelSettingJson;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

/** The sound effects that the splash loads, played by id or by a motion's sound path. */
@RunWith(RobolectricTestRunner.class)
public class SoundManagerTest {
	@Test
	public void everyEffectLoadsAndPlaysByIdOrMotionPathOnlyWhileSoundIsOn() throws Exception {
		Setting.nowSoundFlag = 1;
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		Field f = SoundManager.class.getDeclaredField("soundPool");
		f.setAccessible(true);
		ShadowSoundPool pool = shadowOf((SoundPool) f.get(null));
		for (int id : SoundManager.sound) {
			SoundManager.play(id);
			assertTrue(pool.wasResourcePlayed(id));
			// Cleared after each id so that the next check sees only its own play.
			pool.clearPlayed();
		}
		String path = new ModelSettingJson(splash.getAssets().open("live2d/wanko/wanko_touch.json"))
				.getMotionSound("tap_bowl", 0);
		SoundManager.play(path);
		assertTrue(pool.wasResourcePlayed(R.raw.touch_bowl));
		SoundManager.play((String) null); // a motion without a sound

		Setting.nowSoundFlag = 0;
		pool.clearPlayed();
		SoundManager.play(R.raw.wan_01);
		SoundManager.play(path);
		// Put back before the assert, so a failure cannot leave the sound off for later tests.
		Setting.nowSoundFlag = 1;
		assertFalse(pool.wasResourcePlayed(R.raw.wan_01) || pool.wasResourcePlayed(R.raw.touch_bowl));
	}
}
