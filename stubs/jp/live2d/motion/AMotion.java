// Stand-in for the Live2D core (outside code, no registry serves it): only what this project calls.
package jp.live2d.motion;

import jp.live2d.ALive2DModel;

/** Something a MotionQueueManager plays: fade times, a length and how it sets the model. */
public abstract class AMotion {
	private int fadeIn;
	private int fadeOut;

	public void setFadeIn(int msec) {
		fadeIn = msec;
	}

	public void setFadeOut(int msec) {
		fadeOut = msec;
	}

	public int getFadeIn() {
		return fadeIn;
	}

	public int getFadeOut() {
		return fadeOut;
	}

	/** -1: no end. */
	public int getDurationMSec() {
		return -1;
	}

	/** Applies the motion at timeMSec (ms since it started) with the given weight (0..1). */
	public abstract void updateParamExe(ALive2DModel model, long timeMSec, float weight);
}
