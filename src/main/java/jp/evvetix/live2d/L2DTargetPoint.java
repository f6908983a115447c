package jp.evvetix.live2d;

/**
 * A point that follows its target one step per frame: it speeds up, is limited to a top speed and
 * brakes so that it stops on the target.
 */
public class L2DTargetPoint {
	/** Speed gained per frame (logical units per frame per frame). */
	static final float ACCEL = 0.02f;
	/** Top speed, logical units per frame. */
	static final float MAX_SPEED = 0.1f;

	private float targetX, targetY;
	private float x, y;
	private float speed;

	public void set(float x, float y) {
		targetX = x;
		targetY = y;
	}

	public void update() {
		float dx = targetX - x;
		float dy = targetY - y;
		float d = (float) Math.sqrt(dx * dx + dy * dy);
		if (d == 0) {
			speed = 0;
			return;
		}
		float v = Math.min(speed + ACCEL, MAX_SPEED);
		// The speed from which the point can still stop on the target.
		v = Math.min(v, (float) Math.sqrt(2 * ACCEL * d));
		if (v >= d) {
			x = targetX;
			y = targetY;
			speed = 0;
		} else {
			x += dx / d * v;
			y += dy / d * v;
			speed = v;
		}
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}
}
