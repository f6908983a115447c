/*
 * Drives touch mode from the splash through the title's touch button, then sends taps, drags,
 * pinches and accelerometer readings to the LAppView and checks the dog's Live2D parameters. fresh
 * resets static Setting flags and registers a shadow accelerometer, so tilt can send readings to
 * whatever the activity registered. touch turns logical coordinates into device pixels through
 * GlHost.toDevice and stamps every event from one clock t. extreme samples the model once per
 * drawn frame, so a motion is seen even if it has ended before the check runs. Other tests cover
 * the strong-tilt lean, a trick earning a title and the present panel toggling item parts.
 */
package com.telvifen.wankosoba;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import jp.live2d.android.Live2DModelAndroid;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Touch mode: the dog's answers, the tricks and the present panel. */
@RunWith(RobolectricTestRunner.class)
public class TouchModeTest {
	private static final String[] HEAD = { "PARAM_ANGLE_X", "PARAM_ANGLE_Y", "PARAM_ANGLE_Z" };
	/**
	 * Shared by fresh, which registers it, and tilt, which sends its readings.
	 */
	private final Sensor accel = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private SharedPreferences sp;
	private Activity touch;
	private LAppView view;
	/**
	 * Event clock in ms, advanced only by touch; tilt stamps readings with it. It starts at 0 in
	 * each test, because JUnit makes a new instance per test.
	 */
	private long t;

	@Before
	public void fresh() {
		// Setting fields are static and outlive a test, so they are reset before each one.
		Setting.flgTouchMove = false;
		Setting.nowSoundFlag = 1;
		sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(SensorManager.class)).addSensor(accel);
	}

	/** From the splash (sounds loaded) through the title's touch button, the dog loaded. */
	private void open(int sobaLevel, String itemUse, String itemNew) {
		sp.edit().putInt("SOBA_LEVEL", sobaLevel).putString("ITEM_USE", itemUse)
				.putString("ITEM_NEW_LIST", itemNew).commit();
		Activity title = GlHost.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
		title.findViewById(R.id.touch_button).performClick();
		touch = GlHost.next(title);
		view = GlHost.view(touch);
		GlHost.frames(touch, 15, 33);
	}

	private Live2DModelAndroid dog() {
		return view.delegate.getModel(0).getLive2DModel();
	}

	/** Pointers given in logical coordinates, sent as device pixels ms after the last event. */
	private void touch(int action, long ms, float... xy) {
		// The delay is added before the event is built, so an event sent with 0 keeps the previous
		// event's time.
		t += ms;
		// xy holds one x,y pair per pointer; ids follow the pair order, so the first pair stays
		// pointer 0 throughout a pinch.
		int n = xy.length / 2;
		PointerProperties[] pp = new PointerProperties[n];
		PointerCoords[] pc = new PointerCoords[n];
		for (int i = 0; i < n; i++) {
			pp[i] = new PointerProperties();
			pp[i].id = i;
			pc[i] = new PointerCoords();
			float[] d = GlHost.toDevice(view, xy[2 * i], xy[2 * i + 1]);
			pc[i].x = d[0];
			pc[i].y = d[1];
		}
		// downTime is always 0 and only eventTime follows t; meta and button state are 0 and the x
		// and y precision are 1.
		view.dispatchTouchEvent(MotionEvent.obtain(0, t, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private void tap(float x, float y) {
		touch(ACTION_DOWN, 0, x, y);
		touch(ACTION_UP, 50, x, y);
	}

	/** An accelerometer reading in g. */
	private void tilt(float x, float y, float z) {
		float g = SensorManager.GRAVITY_EARTH;
		shadowOf(touch.getSystemService(SensorManager.class)).sendSensorEventToListeners(SensorEventBuilder
				.newBuilder().setSensor(accel).setValues(new float[] { x * g, y * g, z * g }).setTimestamp(t).build());
	}

	/** Draws n frames; per parameter, the value farthest from 0 that the dog showed. */
	private float[] extreme(int n, String... ids) {
		float[] e = new float[ids.length];
		for (int f = 0; f < n; f++) {
			GlHost.frames(touch, 1, 33);
			for (int i = 0; i < ids.length; i++) {
				float v = dog().getParamFloat(ids[i]);
				// The signed value is kept, so callers can check a direction, e.g. tap_bowl needs
				// BODY_Y below -3.
				if (Math.abs(v) > Math.abs(e[i])) e[i] = v;
			}
		}
		return e;
	}

	private static float most(float[] e) {
		float m = 0;
		// The largest magnitude over all parameters; 0 for an empty array.
		for (float v : e) m = Math.max(m, Math.abs(v));
		return m;
	}

	@Test
	public void theDogAnswersTapsDragsTiltShakePinchAndFlick() {
		open(0, "", "");
		// idle turns the head at most 10 degrees; tap, flick and shake motions go further. Each
		// check waits 70 frames: a priority-2 motion is refused until the queue (idle too) is done
		tap(0.6f, 0);
		assertTrue("the first tap off the bowl plays nothing", most(extreme(25, HEAD)) < 10.5f);
		tap(0, -0.58f);
		assertTrue("tap_bowl", extreme(70, "PARAM_BODY_Y")[0] < -3);
		tap(0.6f, 0);
		assertTrue("tap", most(extreme(70, HEAD)) > 12);
		touch(ACTION_DOWN, 0, 0, 0.45f);
		touch(ACTION_UP, 100, 0.4f, 0.45f);
		assertTrue("flick_head", most(extreme(70, HEAD)) > 20);

		// The baseline before the drag, so the check below measures only the drag's own turn.
		float angleY = dog().getParamFloat("PARAM_ANGLE_Y");
		touch(ACTION_DOWN, 0, 0, 0);
		touch(ACTION_MOVE, 100, 0.5f, 0.5f);
		// Held at (0.5, 0.5) after a drag from the centre, BODY_X settles at 1.5 and ANGLE_Y at 15
		// above its baseline.
		GlHost.frames(touch, 20, 33);
		assertEquals(1.5f, dog().getParamFloat("PARAM_BODY_X"), 0.01f);
		assertEquals(15f, dog().getParamFloat("PARAM_ANGLE_Y") - angleY, 0.01f);
		// Released a second after the move, at the same point.
		touch(ACTION_UP, 1000, 0.5f, 0.5f);
		GlHost.frames(touch, 20, 33);

		// 0.5 g on x with 1 g on z brings BODY_X to 15.
		tilt(0.5f, 0, 1);
		GlHost.frames(touch, 30, 33);
		assertEquals(15f, dog().getParamFloat("PARAM_BODY_X"), 0.1f);
		tilt(0, 0, 1);
		GlHost.frames(touch, 30, 33);
		// The reading goes from z = +1 to z = -1 in one step after 30 flat frames; that change is
		// what the shake check follows.
		tilt(0, 0, -1);
		float[] shake = extreme(70, "PARAM_ANGLE_X", "PARAM_BODY_X");
		assertTrue("shake", Math.abs(shake[0]) > 20 || Math.abs(shake[1]) > 5);

		// ACTION_POINTER_DOWN with index 1 in the pointer-index bits: a second finger goes down.
		int second = ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT;
		touch(ACTION_DOWN, 0, -0.1f, 0);
		touch(second, 10, -0.1f, 0, 0.1f, 0);
		// The spread grows from 0.2 to 1.2; the second pinch below shrinks it from 1.0 to 0.1.
		touch(ACTION_MOVE, 10, -0.6f, 0, 0.6f, 0);
		// ACTION_UP with one pointer ends the gesture; no ACTION_POINTER_UP is sent first.
		touch(ACTION_UP, 10, -0.6f, 0);
		assertTrue("pinch_in at the largest scale", extreme(70, "PARAM_BODY_Y")[0] > 5);
		touch(ACTION_DOWN, 0, -0.5f, 0);
		touch(second, 10, -0.5f, 0, 0.5f, 0);
		touch(ACTION_MOVE, 10, -0.05f, 0, 0.05f, 0);
		touch(ACTION_UP, 10, -0.05f, 0);
		assertTrue("pinch_out at the smallest scale", extreme(70, "PARAM_BODY_Y")[0] < -5);

		touch.findViewById(R.id.return_button).performClick();
		assertTrue(GlHost.next(touch) instanceof TitleActivity);
	}

	@Test
	public void aTiltPastPoint8gAlsoLeansHeadAndBody() {
		// At 0.7 g on x BODY_Y stays at 0; at 1 g both BODY_Y and ANGLE_Y reach 30.
		open(0, "", "");
		tilt(0.7f, 0.2f, 0);
		GlHost.frames(touch, 30, 33);
		assertEquals(0f, dog().getParamFloat("PARAM_BODY_Y"), 0.01f);
		tilt(1, 0.2f, 0);
		GlHost.frames(touch, 30, 33);
		assertEquals(30f, dog().getParamFloat("PARAM_BODY_Y"), 0.5f);
		assertEquals(30f, dog().getParamFloat("PARAM_ANGLE_Y"), 0.5f);
	}

	@Test
	public void aTrickWithExactlyItsItemsEarnsATitle() {
		// ITEM_USE has only index 6 set; the test expects trick 9 to earn title 9 with this item
		// set.
		open(1200, "0,0,0,0,0,0,1", "");
		View trick9 = touch.findViewById(R.id.trick_button9);
		assertEquals(View.INVISIBLE, touch.findViewById(R.id.trick_button10).getVisibility());
		assertEquals(View.VISIBLE, trick9.getVisibility());
		trick9.performClick();
		GlHost.frames(touch, 10, 33);
		assertEquals(View.VISIBLE, touch.findViewById(R.id.touch_effect).getVisibility());
		assertEquals(touch.getResources().getStringArray(R.array.RECORD_LIST)[9],
				((TextView) touch.findViewById(R.id.effect_syogo_text)).getText().toString());
		trick9.performClick(); // owned now: no title, and the effect runs on
		assertTrue("gei_08", extreme(20, "PARAM_BODY_Y")[0] > 5);
		GlHost.frames(touch, 30, 33);
		assertEquals(View.INVISIBLE, touch.findViewById(R.id.touch_effect).getVisibility());
		// Title 9 is stored both as earned and as new, so the titles list would mark it.
		assertEquals("1", sp.getString("SYOGO_LIST", "").split(",")[9]);
		assertEquals("1", sp.getString("SYOGO_NEW_LIST", "").split(",")[9]);
	}

	@Test
	public void earnedItemsToggleTheirPartAndLockedOnesShowBlack() {
		// ITEM_NEW_LIST marks only item 1; the checks treat row 1 as earned and row 2 as locked.
		open(100, "", "0,1");
		touch.findViewById(R.id.present_button).performClick();
		ViewGroup row = touch.findViewById(R.id.scroll_layout);
		View earned = row.getChildAt(1), locked = row.getChildAt(2);
		assertEquals("???", ((TextView) locked.findViewById(R.id.item_text)).getText().toString());
		assertEquals(View.INVISIBLE, locked.findViewById(R.id.dummy_button).getVisibility());
		assertEquals(R.drawable.item_hige_black,
				shadowOf(((ImageView) locked.findViewById(R.id.item_image_on)).getDrawable()).getCreatedFromResId());
		assertNotEquals("???", ((TextView) earned.findViewById(R.id.item_text)).getText().toString());

		earned.findViewById(R.id.dummy_button).performClick();
		assertEquals(1f, dog().getPartsOpacity("PARTS_01_ITEM_01"), 0);
		assertEquals(View.VISIBLE, earned.findViewById(R.id.item_using).getVisibility());
		// ITEM_USE is written as 16 entries, each followed by a comma; using item 1 also clears
		// its new mark.
		assertEquals("0,1," + "0,".repeat(14), sp.getString("ITEM_USE", ""));
		assertEquals("0,".repeat(16), sp.getString("ITEM_NEW_LIST", ""));
		earned.findViewById(R.id.dummy_button).performClick();
		assertEquals(0f, dog().getPartsOpacity("PARTS_01_ITEM_01"), 0);
		assertEquals("0,".repeat(16), sp.getString("ITEM_USE", ""));
	}
}
