/*
 * Drives ActivityRotation on a plain view that is set as an activity's content: once outward and
 * once back, for each of the left and right forms. After each call it samples the
 * Rotate3dAnimation that was attached. print reaches into the view's AnimationSet, initializes the
 * rotation and steps its clock, so the printed degrees show how the angle moves over time.
 */
package com.telvifen.wankosoba;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * ActivityRotation turns a view edgewise about the screen centre and back: this prints the turn
 * its Rotate3dAnimation applies at a few points of time, for the left and right forms. The turn is
 * printed in degrees: under Robolectric android.graphics.Camera does nothing, so the matrix stays
 * the identity.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityRotationExample {

	@Test
	public void run() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View view = new View(activity);
		activity.setContentView(view);
		ActivityRotation rotation = new ActivityRotation();

		rotation.applyRotationL(view, true, activity.getWindowManager());
		print("L out", view);
		rotation.applyRotationL(view, false, activity.getWindowManager());
		print("L back", view);
		rotation.applyRotationR(view, true, activity.getWindowManager());
		print("R out", view);
		rotation.applyRotationR(view, false, activity.getWindowManager());
		print("R back", view);
	}

	/** The turn of the view's rotation at 0, 300, 600, 900 and 1200 ms. */
	private static void print(String name, View view) {
		Rotate3dAnimation turn = null;
		// Assumes the view's animation is an AnimationSet; if it holds several Rotate3dAnimations,
		// the last one found is the one sampled.
		for (Animation a : ((AnimationSet) view.getAnimation()).getAnimations()) {
			if (a instanceof Rotate3dAnimation) turn = (Rotate3dAnimation) a;
		}
		// initialize is what creates the Camera that applyTransformation uses, so it must come
		// before getTransformation.
		turn.initialize(view.getWidth(), view.getHeight(), view.getWidth(), view.getHeight());
		// With a start time of 0, each ms value below is the time elapsed since the rotation
		// began.
		turn.setStartTime(0);
		StringBuilder line = new StringBuilder(name + ":");
		for (long ms = 0; ms <= 1200; ms += 300) {
			turn.getTransformation(ms, new Transformation());
			line.append(String.format("  %d ms %.1f deg", ms, turn.degrees));
		}
		System.out.println(line);
	}
}
