package jp.evvetix.live2d;

/**
 * Places a model's canvas (pixels, y down) in the view's logical space (y up). The scale is
 * uniform: setWidth or setHeight fixes it, the other setters move the canvas.
 */
public class L2DModelMatrix extends L2DMatrix44 {
	private float width;
	private float height;

	public L2DModelMatrix(float canvasWidth, float canvasHeight) {
		width = canvasWidth;
		height = canvasHeight;
		setScale(1);
	}

	private void setScale(float s) {
		tr[0] = s;
		tr[5] = -s;// canvas y grows downward
	}

	/** The canvas width becomes w in logical units. */
	public void setWidth(float w) {
		setScale(w / width);
	}

	/** The canvas height becomes h in logical units. */
	public void setHeight(float h) {
		setScale(h / height);
	}

	/** Left edge of the canvas at x. */
	public void setX(float x) {
		tr[12] = x;
	}

	/** Top edge of the canvas at y. */
	public void setY(float y) {
		tr[13] = y;
	}

	public void centerX(float x) {
		tr[12] = x - width * tr[0] / 2;
	}

	public void centerY(float y) {
		tr[13] = y - height * tr[5] / 2;
	}

	public void setCenterPosition(float x, float y) {
		centerX(x);
		centerY(y);
	}

	public void top(float y) {
		setY(y);
	}

	public void bottom(float y) {
		tr[13] = y - height * tr[5];
	}

	public void left(float x) {
		setX(x);
	}

	public void right(float x) {
		tr[12] = x - width * tr[0];
	}
}
