/*
 * Holds the shared constants for the view's logical space, the pinch limits and the tap, flick and
 * shake thresholds that LAppView reads.
 */
package com.telvifen.wankosoba;

/**
 * アプリ全体の定数
 */
public class LAppDefine {
	// デバッグ
	public static final boolean DEBUG_LOG = false;
	public static final boolean DEBUG_DRAW_HIT_AREA = false;

	// 論理座標: 横は -1..1、縦は画面の縦横比に合わせる（上が +）
	static final float VIEW_LOGICAL_LEFT = -1;
	static final float VIEW_LOGICAL_RIGHT = 1;
	/** 表示できる最大範囲は画面の何倍か */
	static final float VIEW_MAX_SCREEN_RATE = 2;

	// ピンチでの拡大縮小の限界
	static final float VIEW_MAX_SCALE = 2;
	static final float VIEW_MIN_SCALE = 0.8f;

	// タッチの判定（距離は論理座標）
	/** これ以下の動きならタップ */
	static final float TAP_MOVE = 0.05f;
	/**
	 * A tap must end sooner than this many ms after the press.
	 */
	static final long TAP_TIME_MSEC = 300;
	/** この距離以上を、この速さ（1秒あたり）以上で動いて離せばフリック */
	static final float FLICK_DISTANCE = 0.1f;
	/**
	 * Measured in logical units per second; LAppView checks move * 1000 > FLICK_SPEED * time, with
	 * time in ms.
	 */
	static final float FLICK_SPEED = 1;

	/** AccelHelper.getShake がこれを超えたらシェイク */
	static final float SHAKE_THRESHOLD = 1.5f;
}
