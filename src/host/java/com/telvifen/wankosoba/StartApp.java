/*
 * Launches the launcher activity under Robolectric and follows every activity it starts until one
 * starts nothing. The first screen gets 3 s of looper time and each later screen 1 s. On the last
 * screen it draws Live2D frames and reads the model's head angles twice to show they move. It then
 * renders the window to target/screen.png and prints the visible texts.
 */
package com.telvifen.wankosoba;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * Starts the app as a phone would, with Robolectric as the host: the launcher, its 3 s, the
 * splash, the title screen with the dog loaded and moving; then saves the screen as a PNG and
 * prints the screen's name and the texts it shows. Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void run() throws Exception {
		Activity screen = Robolectric.buildActivity(com.midatec.start.class).setup().get();
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		// GlHost.next gives null once the current screen has started nothing, which ends the walk.
		for (Activity next; (next = GlHost.next(screen)) != null; ) {
			screen = next;
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		}
		String dog = "no Live2D view";
		if (GlHost.view(screen) != null) {
			// 30 frames 33 ms apart is about one second of animation before the head is read.
			GlHost.frames(screen, 30, 33);
			LAppModel model = GlHost.view(screen).delegate.getModel(0);
			// The first head reading is taken only for an initialized model, but after the next
			// frames a reading is appended for any model that exists.
			dog = model == null || !model.isInitialized() ? "not loaded" : "loaded, head " + head(model);
			GlHost.frames(screen, 30, 33);
			if (model != null) dog += " -> " + head(model);
		}
		View root = screen.getWindow().getDecorView();
		// Bitmap.createBitmap rejects a zero size, so a window that was never laid out still gives
		// a 1 by 1 image.
		Bitmap shot = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + screen.getClass().getSimpleName());
		System.out.println("dog: " + dog);
		System.out.println("texts: " + texts(root, new StringBuilder()));
		System.out.println("saved: target/screen.png");
	}

	private static String head(LAppModel model) {
		return "(" + model.getLive2DModel().getParamFloat("PARAM_ANGLE_X") + ", "
				+ model.getLive2DModel().getParamFloat("PARAM_ANGLE_Z") + ")";
	}

	/**
	 * Walks depth first in child order. Button extends TextView, so button labels are collected
	 * too, while hidden or empty texts are skipped.
	 */
	private static StringBuilder texts(View v, StringBuilder out) {
		if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
			out.append('[').append(((TextView) v).getText()).append("] ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
		return out;
	}
}
