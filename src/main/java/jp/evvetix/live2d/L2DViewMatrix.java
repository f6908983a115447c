package jp.evvetix.live2d;

/**
 * The view's scale and scroll, in logical coordinates. The screen rect is what the device shows at
 * scale 1; the max screen rect is how far the content reaches, which the screen may not leave.
 */
public class L2DViewMatrix extends L2DMatrix44 {
	private float screenLeft, screenRight, screenBottom, screenTop;
	private float maxLeft, maxRight, maxBottom, maxTop;
	private float maxScale = 1, minScale = 1;

	public void setScreenRect(float left, float right, float bottom, float top) {
		screenLeft = left;
		screenRight = right;
		screenBottom = bottom;
		screenTop = top;
	}

	public void setMaxScreenRect(float left, float right, float bottom, float top) {
		maxLeft = left;
		maxRight = right;
		maxBottom = bottom;
		maxTop = top;
	}

	public void setMaxScale(float s) {
		maxScale = s;
	}

	public void setMinScale(float s) {
		minScale = s;
	}

	public boolean isMaxScale() {
		return getScaleX() >= maxScale;
	}

	public boolean isMinScale() {
		return getScaleX() <= minScale;
	}

	/** Scrolls by (dx, dy), less where the max screen rect would no longer cover the screen. */
	public void adjustTranslate(float dx, float dy) {
		if (tr[0] * maxLeft + tr[12] + dx > screenLeft)
			dx = screenLeft - tr[0] * maxLeft - tr[12];
		if (tr[0] * maxRight + tr[12] + dx < screenRight)
			dx = screenRight - tr[0] * maxRight - tr[12];
		if (tr[5] * maxTop + tr[13] + dy < screenTop)
			dy = screenTop - tr[5] * maxTop - tr[13];
		if (tr[5] * maxBottom + tr[13] + dy > screenBottom)
			dy = screenBottom - tr[5] * maxBottom - tr[13];
		multTranslate(dx, dy);
	}

	/** Zooms by scale about (cx, cy), kept between the min and max scale. */
	public void adjustScale(float cx, float cy, float scale) {
		float target = scale * tr[0];
		float limit = 0;
		if (target < minScale) {
			limit = minScale;
		} else if (target > maxScale) {
			limit = maxScale;
		}
		if (limit > 0 && tr[0] > 0)
			scale = limit / tr[0];
		multTranslate(-cx, -cy);
		multScale(scale, scale);
		multTranslate(cx, cy);
		if (limit > 0)
			tr[0] = limit;// exact, so isMaxScale / isMinScale hold
	}

	/** Sets the scroll. */
	public void translate(float x, float y) {
		tr[12] = x;
		tr[13] = y;
	}

	/** Sets the scale. */
	public void scale(float x, float y) {
		tr[0] = x;
		tr[5] = y;
	}

	public float getScreenLeft() {
		return screenLeft;
	}

	public float getScreenRight() {
		return screenRight;
	}

	public float getScreenBottom() {
		return screenBottom;
	}

	public float getScreenTop() {
		return screenTop;
	}
}
