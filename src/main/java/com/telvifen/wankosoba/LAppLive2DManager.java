/*
 * Owns the Live2D models and the view that draws them, and routes input to the models. createView
 * must run before the lifecycle, surface and matrix methods, because they all dereference the
 * view. Loading is deferred: changeModel only raises reloadFlg and bumps modelCount. The next
 * update, which receives the GL handle, releases the current models and loads the file picked by
 * Setting.CHAR_NUM. onSurfaceChanged queues this first load when no model is present yet, and
 * touch, pinch, shake, accelerometer and drag input is forwarded to every loaded model.
 */
package com.telvifen.wankosoba;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import jp.evvetix.live2d.L2DViewMatrix;
import jp.live2d.Live2D;

public class LAppLive2DManager {
    public static final String TAG = "SampleLive2DManager";
    /**
     * This counter is static and starts at -1, so the first changeModel call brings it to 0.
     */
    public static int modelCount = -1;
    private boolean reloadFlg;
    private LAppView view;
    private ArrayList<LAppModel> models = new ArrayList<>();

    public LAppLive2DManager() {
        // The library is initialised in the constructor, before any model can be created.
        Live2D.init();
    }

    public void releaseModel() {
        // Every model has release called on it before the list is emptied.
        for (int i = 0; i < this.models.size(); i++) {
            this.models.get(i).release();
        }
        this.models.clear();
    }

    public void update(GL10 gl) {
        this.view.update();
        if (this.reloadFlg) {
            // The flag is cleared before loading, so a failed or skipped load is not retried on
            // later frames.
            this.reloadFlg = false;
            switch (Setting.CHAR_NUM) {
                case 0:
                    try {
                        // Old models are released first, so the newly added model always sits at
                        // index 0.
                        releaseModel();
                        this.models.add(new LAppModel());
                        this.models.get(0).load(gl, "live2d/wanko/wanko_touch.json");
                        this.models.get(0).feedIn();
                        return;
                    } catch (Exception e) {
                        // A load failure logs and ends the app through TouchActivity.exit instead
                        // of carrying on with no model.
                        Log.e(TAG, "モデルの読み込みに失敗しました。アプリケーションを終了します。");
                        TouchActivity.exit();
                        return;
                    }
                case 1:
                    try {
                        releaseModel();
                        this.models.add(new LAppModel());
                        this.models.get(0).load(gl, "live2d/wanko/wanko_game.json");
                        this.models.get(0).feedIn();
                        return;
                    } catch (Exception e2) {
                        Log.e(TAG, "モデルの読み込みに失敗しました。アプリケーションを終了します。");
                        TouchActivity.exit();
                        return;
                    }
                default:
                    // Any other CHAR_NUM leaves the current models as they are.
                    return;
            }
        }
    }

    public LAppModel getModel(int no) {
        // An index at or past the list size gives null; a negative index is not checked and throws
        // from the list.
        if (no >= this.models.size()) {
            return null;
        }
        return this.models.get(no);
    }

    public int getModelNum() {
        return this.models.size();
    }

    public LAppView createView(Activity act) {
        releaseView();
        this.view = new LAppView(this, act);
        this.view.startAccel(act);
        return this.view;
    }

    void releaseView() {
        this.view = null;
    }

    public void onResume() {
        if (LAppDefine.DEBUG_LOG) {
            Log.d(TAG, "onResume");
        }
        this.view.onResume();
    }

    public void onPause() {
        if (LAppDefine.DEBUG_LOG) {
            Log.d(TAG, "onPause");
        }
        this.view.onPause();
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        if (LAppDefine.DEBUG_LOG) {
            Log.d(TAG, "onSurfaceChanged " + width + " " + height);
        }
        this.view.setupView(width, height);
        // The first surface change with no models queues the initial load for the next update.
        if (getModelNum() == 0) {
            changeModel();
        }
    }

    public void changeModel() {
        this.reloadFlg = true;
        modelCount++;
    }

    /**
     * Both paths return true; only the logging depends on DEBUG_LOG.
     */
    public boolean tapEvent(float x, float y) {
        if (LAppDefine.DEBUG_LOG) {
            Log.d(TAG, "tapEvent view x:" + x + " y:" + y);
            return true;
        }
        return true;
    }

    public void flickEvent(float x, float y) {
        if (LAppDefine.DEBUG_LOG) {
            Log.d(TAG, "flick x:" + x + " y:" + y);
        }
        for (int i = 0; i < this.models.size(); i++) {
            // Only models whose head area contains the point get the flick_head motion.
            if (this.models.get(i).hitTest("head", x, y)) {
                if (LAppDefine.DEBUG_LOG) {
                    Log.d(TAG, "顔をフリックした");
                }
                this.models.get(i).startRandomMotion("flick_head", Setting.PRIORITY_NORMAL);
            }
        }
    }

    public void maxScaleEvent() {
        if (LAppDefine.DEBUG_LOG) {
            Log.d(TAG, "画面の最大化イベント");
        }
        for (int i = 0; i < this.models.size(); i++) {
            this.models.get(i).startRandomMotion("pinch_in", Setting.PRIORITY_NORMAL);
        }
    }

    public void minScaleEvent() {
        if (LAppDefine.DEBUG_LOG) {
            Log.d(TAG, "画面の最小化イベント");
        }
        for (int i = 0; i < this.models.size(); i++) {
            this.models.get(i).startRandomMotion("pinch_out", Setting.PRIORITY_NORMAL);
        }
    }

    public void shakeEvent() {
        if (LAppDefine.DEBUG_LOG) {
            Log.d(TAG, "シェイクイベント");
        }
        for (int i = 0; i < this.models.size(); i++) {
            // Shake uses PRIORITY_FORCE, while the flick and pinch motions use PRIORITY_NORMAL.
            this.models.get(i).startRandomMotion(Setting.MOTION_GROUP_SHAKE, Setting.PRIORITY_FORCE);
        }
    }

    public void setAccel(float x, float y, float z) {
        for (int i = 0; i < this.models.size(); i++) {
            this.models.get(i).setAccel(x, y, z);
        }
    }

    public void setDrag(float x, float y) {
        for (int i = 0; i < this.models.size(); i++) {
            this.models.get(i).setDrag(x, y);
        }
    }

    public L2DViewMatrix getViewMatrix() {
        return this.view.getViewMatrix();
    }
}
