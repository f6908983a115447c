package jp.evvetix.live2d;

import jp.live2d.motion.AMotion;
import jp.live2d.motion.MotionQueueManager;

/**
 * A motion queue with priorities (0 = none). A motion is reserved at a priority, then started; a
 * lower or equal priority is refused while one is reserved or playing.
 */
public class L2DMotionManager extends MotionQueueManager {
	private int currentPriority = 0;
	private int reservePriority = 0;

	/** Frees the playing priority once the motions are over. */
	private void releaseIfFinished() {
		if (currentPriority != 0 && isFinished())
			currentPriority = 0;
	}

	public boolean reserveMotion(int priority) {
		releaseIfFinished();
		if (reservePriority >= priority || currentPriority >= priority)
			return false;
		reservePriority = priority;
		return true;
	}

	public void setReservePriority(int priority) {
		reservePriority = priority;
	}

	public int startMotionPrio(AMotion motion, int priority) {
		reservePriority = 0;
		currentPriority = priority;
		return startMotion(motion, false);
	}
}
