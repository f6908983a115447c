// Stand-in for the Live2D core (outside code, no registry serves it): only what this project calls.
package jp.live2d.motion;

import java.util.ArrayList;

import jp.live2d.ALive2DModel;
import jp.live2d.util.UtSystem;

/**
 * A started motion takes over: the ones already playing end after their fade-out. An entry ends
 * once UtSystem.getUserTimeMSec() >= its end (start + the motion's length, or the end of that
 * fade-out); that is judged from the clock, whether updateParam runs or not.
 */
public class MotionQueueManager {
	private static int nextId = 0;

	private static class Entry {
		int id;
		AMotion motion;
		long start;
		long end;
	}

	private final ArrayList<Entry> entries = new ArrayList<Entry>();

	/** A new unique id (>= 0). autoDelete is not needed: ended entries are always dropped. */
	public int startMotion(AMotion motion, boolean autoDelete) {
		Entry e = new Entry();
		e.id = nextId++;
		e.motion = motion;
		e.start = UtSystem.getUserTimeMSec();
		for (Entry old : entries) {
			long fadeEnd = e.start + old.motion.getFadeOut();
			if (old.end < 0 || fadeEnd < old.end) {
				old.end = fadeEnd;
			}
		}
		int d = motion.getDurationMSec();
		e.end = d >= 0 ? e.start + d : -1;
		entries.add(e);
		return e.id;
	}

	private static boolean ended(Entry e, long now) {
		return e.end >= 0 && now >= e.end;
	}

	private void dropEnded(long now) {
		for (int i = entries.size() - 1; i >= 0; i--) {
			if (ended(entries.get(i), now)) {
				entries.remove(i);
			}
		}
	}

	public boolean isFinished() {
		dropEnded(UtSystem.getUserTimeMSec());
		return entries.isEmpty();
	}

	/** Unknown (or -1) id: true. */
	public boolean isFinished(int id) {
		dropEnded(UtSystem.getUserTimeMSec());
		for (Entry e : entries) {
			if (e.id == id) {
				return false;
			}
		}
		return true;
	}

	/** Fade weight at t ms of a motion; fades are kept no longer than the motion. */
	static float weight(AMotion m, long t) {
		int d = m.getDurationMSec();
		int fadeIn = d >= 0 ? Math.min(m.getFadeIn(), d) : m.getFadeIn();
		int fadeOut = d >= 0 ? Math.min(m.getFadeOut(), d) : 0;
		float w = 1;
		if (fadeIn > 0 && t < fadeIn) {
			w *= (float) t / fadeIn;
		}
		if (fadeOut > 0 && d - t < fadeOut) {
			w *= Math.max(0f, (float) (d - t) / fadeOut);
		}
		return w;
	}

	/** Applies each running entry with its fade weight; true when something was applied. */
	public boolean updateParam(ALive2DModel model) {
		long now = UtSystem.getUserTimeMSec();
		dropEnded(now);
		for (Entry e : new ArrayList<Entry>(entries)) {
			long t = now - e.start;
			e.motion.updateParamExe(model, t, weight(e.motion, t));
		}
		return !entries.isEmpty();
	}

	public void stopAllMotions() {
		entries.clear();
	}
}
