package com.jalnotra.gesture;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;

import com.jalnotra.core.TouchSettings;
import com.jalnotra.core.ViewConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A touch is handled by the base view first, then the owner is told. */
@RunWith(RobolectricTestRunner.class)
public class GestureListenerViewTest {
	@Test
	public void baseViewHandlesATouchThenTheHostIsTold() {
		final List<String> seen = new ArrayList<>();
		GestureController.GestureHost host = new GestureController.GestureHost() {
			protected void viewTouched() {
				seen.add("told");
			}
		};
		GestureListenerView view = new GestureListenerView(host, RuntimeEnvironment.getApplication(), new ViewConfig(),
				(gesture, x, y) -> seen.add(gesture + "@" + x), new TouchSettings(8, 300), null);
		MotionEvent down = MotionEvent.obtain(1000, 1000, MotionEvent.ACTION_DOWN, 40, 60, 0);
		MotionEvent up = MotionEvent.obtain(1000, 1100, MotionEvent.ACTION_UP, 42, 61, 0);
		view.dispatchTouchEvent(down);
		view.dispatchTouchEvent(up);
		// DOWN = 0, TAP = 2
		assertEquals(Arrays.asList("0@40.0", "told", "2@42.0", "told"), seen);
	}
}
