// Stand-in for the Live2D core (outside code, no registry serves it): only what this project calls.
package jp.live2d;

public class Live2D {
	public static final int L2D_NO_ERROR = 0;

	static int error = L2D_NO_ERROR;

	public static void init() {
		error = L2D_NO_ERROR;
	}

	/** Error of the last loadModel; L2D_NO_ERROR when it went fine. */
	public static int getError() {
		return error;
	}
}
