/*
 * A GLSurfaceView that owns an LAppRenderer and turns raw input into events for the Live2D
 * manager. Touch points go from device to screen coordinates through deviceToScreen, then through
 * the inverse of viewMatrix into logical coordinates. Taps, flicks and drags are written both to
 * static Setting fields and to the manager, and update copies the accelerometer readings the same
 * two ways each frame. startAccel must run before update, onResume or onPause, since it is the
 * only place accelHelper is set.
 */
package com.telvifen.wankosoba;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import jp.evvetix.live2d.L2DMatrix44;
import jp.evvetix.live2d.L2DViewMatrix;
import jp.evvetix.utils.android.AccelHelper;

/**
 * Live2Dを表示するビュー。タッチと加速度センサーの入力を論理座標（上が +）にしてSettingとマネージャーに渡す。
 */
public class LAppView extends GLSurfaceView {

	public static final String TAG = "LAppView";

	LAppRenderer renderer;
	LAppLive2DManager delegate;
	private AccelHelper accelHelper;

	/** デバイス座標からスクリーン座標への変換。setupViewで画面サイズに合わせる */
	private L2DMatrix44 deviceToScreen = new L2DMatrix44();
	/**
	 * 画面の拡大縮小と移動。レンダラーが加えた移動を画面の作り直しで失わないよう、一つを使い続ける
	 */
	private L2DViewMatrix viewMatrix = new L2DViewMatrix();

	// タッチの状態
	private float downX;
	private float downY;
	private long downTime;
	private boolean moved;
	private boolean pinched;
	/**
	 * Finger spacing in device pixels at the last pinch step, so each step scales by the change
	 * since the previous step.
	 */
	private float lastDistance;

	public LAppView(LAppLive2DManager delegate, Activity act) {
		super(act);
		this.delegate = delegate;
		// GL10 (OpenGL ES 1) で描く
		renderer = new LAppRenderer(delegate);
		setRenderer(renderer);
	}

	public void setupView(int width, int height) {
		// Example: 480 by 800 gives a ratio of 1.667, a screen rect of x -1..1 and y
		// -1.667..1.667, and a maximum rect twice that size.
		float ratio = (float) height / width;
		float left = LAppDefine.VIEW_LOGICAL_LEFT;
		float right = LAppDefine.VIEW_LOGICAL_RIGHT;
		float rate = LAppDefine.VIEW_MAX_SCREEN_RATE;

		viewMatrix.setScreenRect(left, right, -ratio, ratio);
		viewMatrix.setMaxScreenRect(left * rate, right * rate, -ratio * rate, ratio * rate);
		viewMatrix.setMaxScale(LAppDefine.VIEW_MAX_SCALE);
		viewMatrix.setMinScale(LAppDefine.VIEW_MIN_SCALE);

		// 画面中央が原点、横幅が right - left、y は上向き
		float screenW = right - left;
		deviceToScreen = new L2DMatrix44();
		// So on a 480 by 800 view the centre (240, 400) maps to (0, 0), and the top right corner
		// (480, 0) maps to (1, 1.667).
		deviceToScreen.multTranslate(-width / 2.0f, -height / 2.0f);
		deviceToScreen.multScale(screenW / width, -screenW / width);
	}

	public L2DViewMatrix getViewMatrix() {
		return viewMatrix;
	}

	/**
	 * 加速度センサーの値を反映する。マネージャーのupdateから毎フレーム呼ばれる。
	 */
	public void update() {
		accelHelper.update();
		// ゲームのシェイク判定はモデルがこのヘルパーを読む
		for (int i = 0; i < delegate.getModelNum(); i++)
			delegate.getModel(i).accelHelper = accelHelper;

		Setting.accelX = accelHelper.getAccelX();
		Setting.accelY = accelHelper.getAccelY();
		// 読み込んだばかりのモデルはまだヘルパーを持たないので、モデルがある時だけ立てる
		Setting.flgAccel = delegate.getModelNum() > 0;
		delegate.setAccel(accelHelper.getAccelX(), accelHelper.getAccelY(), accelHelper.getAccelZ());

		if (accelHelper.getShake() > LAppDefine.SHAKE_THRESHOLD) {
			delegate.shakeEvent();
			// Cleared after the event so one strong shake is not reported again on the following
			// frames.
			accelHelper.resetShake();
		}
	}

	public void startAccel(Activity activity) {
		accelHelper = new AccelHelper(activity);
		accelHelper.start();
	}

	@Override
	public void onResume() {
		super.onResume();
		// GLSurfaceView needs onResume and onPause passed on to run its GL thread, and the sensor
		// is started and stopped alongside it.
		accelHelper.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		accelHelper.stop();
	}

	/**
	 * 1本指: 短く押して離せばタップ、素早く動かして離せばフリック、動かしている間はドラッグ。
	 * 2本指: ピンチで拡大縮小し、限界に達したらマネージャーに知らせる。
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x = transformViewX(event.getX());
		float y = transformViewY(event.getY());

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			downTime = event.getEventTime();
			moved = false;
			// pinched stays set until the next first finger goes down, so lifting one of two
			// fingers never turns the rest of the gesture into a drag, tap or flick.
			pinched = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			pinched = true;
			lastDistance = distance(event);
			break;
		case MotionEvent.ACTION_MOVE:
			if (pinched) {
				// Once one finger has lifted, moves with a single pointer are ignored instead of
				// pinching.
				if (event.getPointerCount() >= 2) pinch(event);
				break;
			}
			// moved never clears during a touch, so returning to the start point still rules out a
			// tap.
			if (Math.hypot(x - downX, y - downY) > LAppDefine.TAP_MOVE) moved = true;
			drag(x, y);
			break;
		case MotionEvent.ACTION_UP:
			float move = (float) Math.hypot(x - downX, y - downY);
			long time = event.getEventTime() - downTime;
			if (pinched) {
				// ピンチの後はタップもフリックもしない
			} else if (!moved && move <= LAppDefine.TAP_MOVE && time < LAppDefine.TAP_TIME_MSEC) {
				// A tap needs all three: no move past TAP_MOVE at any time, an end point within
				// TAP_MOVE of the start, and a press shorter than 300 ms.
				Setting.tapX = x;
				Setting.tapY = y;
				Setting.flgTapModel = true;
				delegate.tapEvent(x, y);
			} else if (move > LAppDefine.FLICK_DISTANCE && move * 1000 > LAppDefine.FLICK_SPEED * time) {
				// 押した位置から離した位置まで
				Setting.flickStartX = downX;
				Setting.flickStartY = downY;
				Setting.flickEndX = x;
				Setting.flickEndY = y;
				Setting.flgFlickModel = true;
				// Flick example: 0.3 units in 200 ms passes both tests, since 300 > 200. The
				// manager gets only the press point, while the Setting fields get both ends.
				delegate.flickEvent(downX, downY);
			}
			// Every release, even after a pinch, sends the drag back to (0, 0).
			drag(0, 0);
			break;
		case MotionEvent.ACTION_CANCEL:
			drag(0, 0);
			break;
		}
		return true;
	}

	private void drag(float x, float y) {
		Setting.dragInputX = x;
		Setting.dragInputY = y;
		Setting.flgDrag = true;
		delegate.setDrag(x, y);
	}

	private void pinch(MotionEvent event) {
		float dist = distance(event);
		// A spacing of 0 is only recorded, never divided by. Spacing growing from 200 px to 220 px
		// scales by 1.1.
		if (lastDistance > 0) {
			// 2本指の中点を中心に拡大縮小
			float cx = deviceToScreen.transformX((event.getX(0) + event.getX(1)) / 2);
			float cy = deviceToScreen.transformY((event.getY(0) + event.getY(1)) / 2);
			boolean wasMax = viewMatrix.isMaxScale();
			boolean wasMin = viewMatrix.isMinScale();
			viewMatrix.adjustScale(cx, cy, dist / lastDistance);
			// The limit events fire only on the step that reaches a limit, not while the scale
			// stays there.
			if (!wasMax && viewMatrix.isMaxScale()) delegate.maxScaleEvent();
			if (!wasMin && viewMatrix.isMinScale()) delegate.minScaleEvent();
		}
		lastDistance = dist;
	}

	private static float distance(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	/** デバイスのx座標を論理座標に */
	private float transformViewX(float deviceX) {
		return viewMatrix.invertTransformX(deviceToScreen.transformX(deviceX));
	}

	private float transformViewY(float deviceY) {
		return viewMatrix.invertTransformY(deviceToScreen.transformY(deviceY));
	}
}
