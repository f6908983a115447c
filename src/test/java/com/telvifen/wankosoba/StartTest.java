/*
 * Covers the launcher, the splash and the title screen. Before each test, stale() fills Setting's
 * arrays with true, zeroes the sound ids and sets the view mode and touch flags to game values, so
 * every check shows a screen overwriting them rather than inheriting them. Time moves only through
 * ShadowLooper.idleMainLooper and GlHost.frames, and GlHost.next gives the activity a screen has
 * started.
 */
package com.telvifen.wankosoba;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The launcher, the splash and the title screen, and what the title reads and answers. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void stale() {
		Arrays.fill(SoundManager.soundID, 0);
		Setting.viewMode = Setting.VIEW_MODE_GAME;
		Setting.CHAR_NUM = 1;
		Setting.flgTouchMove = false;
		for (boolean[] a : new boolean[][] { Setting.record, Setting.recordNew, Setting.item,
				Setting.itemNew, Setting.trick, Setting.itemEquip }) Arrays.fill(a, true);
	}

	@Test
	public void launcherShowsPj0ForThreeSecondsThenOpensTheSplash() {
		long created = SystemClock.uptimeMillis(); // setup() moves the clock on a little
		Activity start = Robolectric.buildActivity(com.midatec.start.class).setup().get();
		assertEquals(com.telvifen.wankosoba.pj.R.drawable.pj0, image(start));
		// Back pressed during the wait neither finishes the launcher nor shortens its 3 s.
		start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// Idles to 2999 ms after creation, one short of the hand-over.
		ShadowLooper.idleMainLooper(created + 2999 - SystemClock.uptimeMillis(), TimeUnit.MILLISECONDS);
		assertFalse(start.isFinishing());
		assertNull(shadowOf(start).peekNextStartedActivity());
		// One more millisecond: the splash starts and the launcher finishes, with no enter
		// animation.
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		assertEquals(SplashActivity.class.getName(),
				shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		assertTrue(start.isFinishing());
		assertEquals(0, shadowOf(start).getPendingTransitionEnterAnimationResourceId());

		// In landscape the launcher shows pj1; after recreate only the live instance starts the
		// splash, so one intent is queued, not two.
		RuntimeEnvironment.setQualifiers("+land");
		assertEquals(com.telvifen.wankosoba.pj.R.drawable.pj1,
				image(Robolectric.buildActivity(com.midatec.start.class).setup().recreate().get()));
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // turned at once: only the new one hands over
		assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	private static int image(Activity a) {
		// The activity's own layout is the last child of android.R.id.content, and its first child
		// carries the image as a background.
		ViewGroup content = a.findViewById(android.R.id.content);
		ViewGroup layout = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		return shadowOf(layout.getChildAt(0).getBackground()).getCreatedFromResId();
	}

	@Test
	public void splashLoadsEverySoundAndHandsOverToTheTitle() {
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		HashSet<Integer> ids = new HashSet<>();
		// Every slot is positive and distinct: HashSet.add returns false on a repeat.
		for (int id : SoundManager.soundID) assertTrue(id > 0 && ids.add(id));
		assertTrue(splash.isFinishing());
		assertTrue(GlHost.next(splash) instanceof TitleActivity);
	}

	@Test
	public void titleShowsTheTouchDogAsideAndItsButtonsOpenTheFourScreens() {
		TitleActivity title = Robolectric.buildActivity(TitleActivity.class).setup().get();
		// Twelve 33 ms frames let the model load before its parameters are read.
		GlHost.frames(title, 12, 33);
		LAppView view = GlHost.view(title);
		LAppModel dog = view.delegate.getModel(0);
		assertEquals(Setting.VIEW_MODE_TOP, Setting.viewMode);
		assertTrue(dog.isInitialized());
		// only the touch model has the lid, and only updateTouch sets it to 50
		assertEquals(50, dog.getLive2DModel().getParamFloat("PARAM_BOWL_LID"), 0);
		// Index 12 of the column-major matrix is the x translation: the dog sits at -0.2, to the
		// side.
		assertEquals(-0.2f, view.getViewMatrix().getArray()[12], 1e-6);

		int[] buttons = { R.id.touch_button, R.id.game_button, R.id.syogo_button, R.id.setting_button };
		Class<?>[] screens = { TouchActivity.class, GameActivity.class, SyogoActivity.class,
				SettingActivity.class };
		for (int i = 0; i < buttons.length; i++) {
			// Each button starts its screen; getNextStartedActivity consumes the intent, so each
			// check sees only its own.
			title.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(),
					shadowOf(title).getNextStartedActivity().getComponent().getClassName());
		}
		assertNull(GlHost.view(title));
	}

	/** The lists as GameActivity writes them ("1,0,1"), ITEM_USE as TouchActivity does ("1,0,"). */
	@Test
	public void titleLoadsTheSavedListsAndTheResetOnesIntoSetting() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// list(32, 0, 1, 3) writes 32 entries with ones at 0, 1 and 3; ITEM_USE gets a trailing
		// comma, as TouchActivity leaves it.
		sp.edit().putInt("SOBA_LEVEL", 150).putString("SYOGO_LIST", list(32, 0, 1, 3))
				.putString("SYOGO_NEW_LIST", list(32, 3)).putString("ITEM_NEW_LIST", list(16, 2))
				.putString("ITEM_USE", list(16, 1) + ",").commit();
		TitleActivity title = Robolectric.buildActivity(TitleActivity.class).setup().get();
		assertEquals("[true, true, false, true]", Arrays.toString(Arrays.copyOf(Setting.record, 4)));
		assertTrue(Setting.recordNew[3] && !Setting.recordNew[0]);
		assertTrue(Setting.item[2] && !Setting.item[3] && Setting.trick[1] && !Setting.trick[2]);
		assertTrue(Setting.itemNew[2] && !Setting.itemNew[1]);
		assertTrue(Setting.itemEquip[1] && !Setting.itemEquip[0] && TitleActivity.itemUseFlag[1] == 1);
		// Records 0 and 1 are owned and 2 is not, so lastRecordIndex is 1.
		assertEquals("init: 1 2 1", "init: " + Setting.lastRecordIndex + " " + Setting.lastItemIndex
				+ " " + Setting.lastTrickIndex);
		GlHost.frames(title, 2, 33);
		// The first two item parts follow itemEquip: item 0 off gives opacity 0 and item 1 on
		// gives 1.
		float[] parts = { 0, 0 };
		for (int i = 0; i < 2; i++) parts[i] = GlHost.view(title).delegate.getModel(0).getLive2DModel()
				.getPartsOpacity(Setting.ITEM_PARTS_ID_LIST[i]);
		assertEquals("[0.0, 1.0]", Arrays.toString(parts));

		// the settings screen's reset
		sp.edit().putInt("SOBA_LEVEL", 0).putString("SYOGO_LIST", "").putString("SYOGO_NEW_LIST", "")
				.putString("ITEM_NEW_LIST", "").putString("ITEM_USE", "").commit();
		Robolectric.buildActivity(TitleActivity.class).setup();
		for (boolean[] a : new boolean[][] { Setting.record, Setting.recordNew, Setting.item,
				Setting.itemNew, Setting.trick, Setting.itemEquip }) assertFalse(Arrays.toString(a).contains("true"));
		assertEquals(-1, Setting.lastRecordIndex);
	}

	/**
	 * Joins length zeros with ones at the given indices, stripping the brackets and spaces of
	 * Arrays.toString: list(4, 1) gives "[0, 1, 0, 0]", then "0,1,0,0".
	 */
	private static String list(int length, int... ones) {
		int[] a = new int[length];
		for (int i : ones) a[i] = 1;
		return Arrays.toString(a).replaceAll("[\\[\\] ]", "");
	}

	/** updateTouch in view mode 0: the bowl plays tap_bowl; elsewhere the first tap only arms "tap". */
	@Test
	public void titleTapsOnTheDogAnswerAsUpdateTouchSays() {
		// The title is reached through the splash, which loads the sounds.
		Activity title = GlHost.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		GlHost.frames(title, 12, 33);
		LAppView view = GlHost.view(title);
		LAppModel dog = view.delegate.getModel(0);
		tap(view, 0, 0.45f); // the head, a first tap: no motion
		// Eleven 33 ms frames are 363 ms, close to the 1/3 s at which tapMotionAtPeak looks.
		GlHost.frames(title, 11, 33);
		assertTrue(Setting.flgTouchMove);
		assertFalse(tapMotionAtPeak(dog));
		tap(view, 0, 0.45f); // the head again: one of the "tap" motions
		GlHost.frames(title, 11, 33);
		assertTrue(tapMotionAtPeak(dog));
		// About a second lets the tap motion end before the bowl tap.
		GlHost.frames(title, 30, 33);
		tap(view, 0, -0.58f); // the bowl: tap_bowl looks down to -25
		GlHost.frames(title, 14, 33);
		assertEquals(-25, dog.getLive2DModel().getParamFloat("PARAM_ANGLE_Y"), 1);
	}

	/** tap_00, 01 or 02 at 1/3 s: a nod, a head shake or a tilt; the idle motions stay within 10. */
	private static boolean tapMotionAtPeak(LAppModel dog) {
		jp.live2d.ALive2DModel m = dog.getLive2DModel();
		// Each angle must be within 3 of -15, -14 or 20, which no idle motion reaches.
		return Math.abs(m.getParamFloat("PARAM_ANGLE_Y") + 15) < 3
				|| Math.abs(m.getParamFloat("PARAM_ANGLE_X") + 14) < 3
				|| Math.abs(m.getParamFloat("PARAM_ANGLE_Z") - 20) < 3;
	}

	/** A tap at the dog's logical (x, y), through the view matrix and the device size GlHost uses. */
	private static void tap(LAppView view, float x, float y) {
		float[] d = GlHost.toDevice(view, x, y);
		// Events go through dispatchTouchEvent with down time 0, unlike GameTest's touch, which
		// calls onTouchEvent.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, d[0], d[1], 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, d[0], d[1], 0));
	}
}
