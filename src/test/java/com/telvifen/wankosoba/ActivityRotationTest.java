package com.telvifen.wankosoba;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Transformation;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;

/** ActivityRotation turns a view edgewise and back about the screen centre. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ActivityRotationTest.TurnCamera.class)
public class ActivityRotationTest {
	/** Robolectric's Camera does nothing: this one turns about the y axis, seen flat. */
	@Implements(Camera.class)
	public static class TurnCamera {
		static float turned;

		@Implementation
		protected void rotateY(float deg) {
			turned = deg;
		}

		@Implementation
		protected void getMatrix(Matrix m) {
			m.setScale((float) Math.cos(Math.toRadians(turned)), 1);
		}
	}

	@Test
	public void bothFormsTurnOutAndBackAboutTheScreenCentre() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View view = new View(activity);
		activity.setContentView(view);
		WindowManager wm = activity.getWindowManager();
		float cx = wm.getDefaultDisplay().getWidth() / 2;
		ActivityRotation rotation = new ActivityRotation();

		rotation.applyRotationL(view, true, wm);
		for (int i = 0; i < 80; i++) { // drawn to its end, the view keeps the turn
			ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
			view.invalidate();
		}
		assertTrue(view.getAnimation().hasEnded());
		check(view, cx, 0, -90, 900);
		rotation.applyRotationL(view, false, wm);
		check(view, cx, -90, 0, 1200);
		rotation.applyRotationR(view, true, wm);
		check(view, cx, 0, 90, 500);
		rotation.applyRotationR(view, false, wm);
		check(view, cx, 90, 0, 800);
	}

	/** The turn at 0 ms and at endMs; the left edge goes to the centre when edgewise. */
	private static void check(View view, float cx, float from, float to, long endMs) {
		Rotate3dAnimation turn = null;
		for (Animation a : ((AnimationSet) view.getAnimation()).getAnimations())
			if (a instanceof Rotate3dAnimation) turn = (Rotate3dAnimation) a;
		turn.initialize(view.getWidth(), view.getHeight(), view.getWidth(), view.getHeight());
		turn.setStartTime(0);
		float[] degrees = { from, to };
		long[] times = { 0, endMs };
		for (int i = 0; i < 2; i++) {
			Transformation t = new Transformation();
			turn.getTransformation(times[i], t);
			assertEquals(degrees[i], TurnCamera.turned, 0.01);
			float[] leftEdge = { 0, 100 };
			t.getMatrix().mapPoints(leftEdge);
			assertEquals(degrees[i] == 0 ? 0 : cx, leftEdge[0], 0.5);
		}
	}
}
