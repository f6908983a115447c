/*
 * An Animation that turns a view about a vertical axis through a set centre. It builds each
 * frame's matrix with a Camera that is created in initialize, so initialize must run before the
 * first frame.
 */
package com.telvifen.wankosoba;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * ビューを (centerX, centerY) を通る縦の軸の回りに fromDegrees から toDegrees へ回す。
 * depthZ は奥への距離で、reverse が false なら depthZ から手前へ、true なら手前から depthZ へ動く。
 */
public class Rotate3dAnimation extends Animation {
	private final float fromDegrees;
	private final float toDegrees;
	private final float centerX;
	private final float centerY;
	private final float depthZ;
	private final boolean reverse;
	private Camera camera;
	/** 最後に当てた角度 */
	float degrees;

	public Rotate3dAnimation(float fromDegrees, float toDegrees, float centerX, float centerY, float depthZ, boolean reverse) {
		this.fromDegrees = fromDegrees;
		this.toDegrees = toDegrees;
		this.centerX = centerX;
		this.centerY = centerY;
		this.depthZ = depthZ;
		this.reverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// Linear in interpolatedTime: going from 0 to 90 at 0.5 gives 45. degrees keeps the last
		// value for readers in this package.
		degrees = fromDegrees + (toDegrees - fromDegrees) * interpolatedTime;
		Matrix matrix = t.getMatrix();

		camera.save();
		// With reverse false the depth runs from depthZ at time 0 down to 0 at time 1; with
		// reverse true it runs the other way.
		camera.translate(0.0f, 0.0f, depthZ * (reverse ? interpolatedTime : 1.0f - interpolatedTime));
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();

		// 中心を原点に移して回し、元へ戻す
		matrix.preTranslate(-centerX, -centerY);
		// Camera turns about the origin, so moving the centre there first and back afterwards
		// makes the turn happen about (centerX, centerY).
		matrix.postTranslate(centerX, centerY);
	}
}
