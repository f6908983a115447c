/*
 * Plays the GL thread and the system's activity launching for code run under Robolectric. frames
 * gives a renderer one surface setup the first time that renderer is seen, then alternates
 * onDrawFrame with advancing the main looper's clock. toDevice maps a logical point back to device
 * pixels using the same fallback size that frames gave the surface. next builds the activity that
 * another activity started.
 */
package com.telvifen.wankosoba;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Proxy;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.opengles.GL10;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric, shared by the start and the tests: Robolectric never calls a
 * GLSurfaceView's renderer, so this plays the GL thread (a GL10 answering defaults, the clock
 * advanced between frames), and it opens the activity an activity has started, as the system would.
 */
public final class GlHost {
	/**
	 * A GL10 whose every call does nothing. Object methods answer by identity, and GL calls return
	 * false, 0, 0f or null according to their return type.
	 */
	public static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> {
				switch (method.getName()) {
				case "hashCode": return System.identityHashCode(proxy);
				case "equals": return proxy == args[0];
				case "toString": return "GL10 stand-in";
				}
				Class<?> t = method.getReturnType();
				if (t == boolean.class) return false;
				if (t == int.class) return 0;
				if (t == float.class) return 0f;
				return null;
			});

	/**
	 * Holds the renderers that have already had onSurfaceCreated; the weak keys let a discarded
	 * renderer drop out instead of being kept alive by this set.
	 */
	private static final Set<LAppRenderer> created = Collections.newSetFromMap(new WeakHashMap<>());

	private GlHost() {
	}

	/** The Live2D view in the activity's window, or null. */
	public static LAppView view(Activity activity) {
		return find(activity.getWindow().getDecorView());
	}

	private static LAppView find(View v) {
		if (v instanceof LAppView) return (LAppView) v;
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				LAppView found = find(((ViewGroup) v).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Draws frames of the activity's Live2D view, msEach apart, creating its surface first. */
	public static void frames(Activity activity, int count, long msEach) {
		LAppView view = view(activity);
		LAppRenderer renderer = view.renderer;
		// add returns false for a renderer that is already set up, so its surface is created and
		// sized only once.
		if (created.add(renderer)) {
			// A view still at width 0 has not been laid out; 20 ms of looper time lets the layout
			// pass run before its size is read.
			if (view.getWidth() == 0) ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);// its layout
			renderer.onSurfaceCreated(GL, null);
			renderer.onSurfaceChanged(GL, width(view), height(view));
		}
		for (int i = 0; i < count; i++) {
			renderer.onDrawFrame(GL);
			ShadowLooper.idleMainLooper(msEach, TimeUnit.MILLISECONDS);
		}
	}

	private static int width(LAppView view) {
		// 480 by 800 is the size used when layout has given none, both here and in toDevice, so
		// the surface size and the mapping agree.
		return view.getWidth() > 0 ? view.getWidth() : 480;
	}

	private static int height(LAppView view) {
		return view.getHeight() > 0 ? view.getHeight() : 800;
	}

	/** The device pixel (x, y) where the view, as its surface was set up, shows the logical point. */
	public static float[] toDevice(LAppView view, float x, float y) {
		float w = width(view), h = height(view);
		// Inverts the device-to-logical mapping: x spans -1..1 across the width, and y is scaled
		// by the same w/2 and points up. With w 480, h 800 and a view matrix that leaves points
		// unchanged, logical (1, 0.5) gives (480, 280).
		return new float[] { w / 2 * (1 + view.getViewMatrix().transformX(x)),
				h / 2 - w / 2 * view.getViewMatrix().transformY(y) };
	}

	/**
	 * Opens the activity that the given one started last, as the system would, or gives null. A run
	 * that opens the game pauses Robolectric's frames first (ShadowChoreographer.setPaused): each
	 * redraw would move the clock, and the game's 10 ms loop would never let the looper go idle.
	 */
	public static Activity next(Activity from) {
		// getNextStartedActivity takes the intent off Robolectric's queue, so each start is opened
		// only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) return null;
		try {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(cls, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
