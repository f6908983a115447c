// Stand-in for the Live2D core (outside code, no registry serves it): only what this project calls.
package jp.live2d.util;

import android.os.SystemClock;

public class UtSystem {
	public static long getUserTimeMSec() {
		return SystemClock.uptimeMillis();
	}
}
