/*
 * Holds the common state of a Live2D app model: the core model and its matrix, motion and
 * expression queues, and optional pose and physics. It also keeps the fade opacity and the drag
 * and tilt inputs that setDrag and setAccel store for later frames.
 */
package jp.evvetix.live2d;

import java.util.HashMap;

import jp.live2d.android.Live2DModelAndroid;
import jp.live2d.motion.AMotion;
import jp.live2d.motion.MotionQueueManager;

/**
 * What an app model holds: the core model, its placement, motions, expressions and the inputs that
 * move it.
 */
public class L2DBaseModel {
	protected Live2DModelAndroid live2DModel = null;
	protected L2DModelMatrix modelMatrix = null;

	protected L2DMotionManager mainMotionManager = new L2DMotionManager();
	protected MotionQueueManager expressionManager = new MotionQueueManager();
	protected HashMap<String, AMotion> motions = new HashMap<String, AMotion>();
	protected HashMap<String, AMotion> expressions = new HashMap<String, AMotion>();

	protected L2DPose pose = null;
	protected L2DPhysics physics = null;

	/** Opacity, and its change per frame while fading. */
	protected float alpha = 1;
	protected float accAlpha = 0;

	/** Drag, -1 to 1 on each axis. */
	protected float dragX = 0;
	protected float dragY = 0;

	/** Tilt, in g. */
	protected float accelX = 0;
	protected float accelY = 0;

	protected boolean updating = false;
	/**
	 * Reported by isInitialized; StartApp reads model parameters only once this is true.
	 */
	protected boolean initialized = false;

	public Live2DModelAndroid getLive2DModel() {
		return live2DModel;
	}

	public boolean isInitialized() {
		return initialized;
	}

	public boolean isUpdating() {
		return updating;
	}

	/** z is not used by the models. */
	public void setAccel(float x, float y, float z) {
		accelX = x;
		accelY = y;
	}

	public void setDrag(float x, float y) {
		// Values are stored as given; keeping them within -1 to 1 is up to the caller.
		dragX = x;
		dragY = y;
	}
}
