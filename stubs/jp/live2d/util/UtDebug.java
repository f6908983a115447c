// Stand-in for the Live2D core (outside code, no registry serves it): only what this project calls.
package jp.live2d.util;

import android.util.Log;

public class UtDebug {
	/** Logs the message; "{0}", "{1}"... are replaced by the arguments. */
	public static void error(String format, Object... args) {
		String msg = format;
		for (int i = 0; i < args.length; i++) {
			msg = msg.replace("{" + i + "}", String.valueOf(args[i]));
		}
		Log.e("live2d", msg);
	}
}
