/*
 * Checks L2DMotionManager's reservation rule with a 1000 ms motion whose update does nothing: a
 * reservation at or below the held or running priority is refused, and a higher one is granted.
 * Moving the Robolectric main clock 999 ms keeps priority 3 busy; one more millisecond ends the
 * motion, and priority 1 is granted again.
 */
package jp.evvetix.live2d;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.TimeUnit;

import jp.live2d.ALive2DModel;
import jp.live2d.motion.AMotion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The priority rule every motion of the game goes through. */
@RunWith(RobolectricTestRunner.class)
public class L2DMotionManagerTest {
	@Test
	public void equalOrLowerPriorityRefusedUntilTheClockFinishesTheMotion() {
		AMotion second = new AMotion() {
			public int getDurationMSec() {
				return 1000;
			}

			public void updateParamExe(ALive2DModel model, long timeMSec, float weight) {
			}
		};
		L2DMotionManager mgr = new L2DMotionManager();
		assertTrue(mgr.reserveMotion(2));
		assertFalse(mgr.reserveMotion(2));
		assertFalse(mgr.reserveMotion(1));
		assertTrue(mgr.reserveMotion(3));

		mgr.startMotionPrio(second, 3);
		ShadowLooper.idleMainLooper(999, TimeUnit.MILLISECONDS);
		assertFalse(mgr.reserveMotion(3));
		assertFalse(mgr.reserveMotion(1));
		// over by the clock alone, with no updateParam call
		ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
		assertTrue(mgr.reserveMotion(1));
	}
}
