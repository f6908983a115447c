/*
 * Drives one Live2D character model for a soba bowl game and for a touch viewer. load reads a JSON
 * model setting and builds the model, textures, expressions, physics, pose, layout, starting
 * parameters and a motion cache. After that, update runs once per frame: it copies drag and
 * accelerometer input from Setting statics, then runs updateTouch when Setting.CHAR_NUM is 0 and
 * updateGame otherwise. Game rules keep their state in Setting statics, and five motion managers
 * animate the character, enemy, incoming soba, outgoing soba and background in parallel. Motions
 * that need a completion callback are queued by addMotionDelegate in LAppMotionDelegate's three
 * parallel lists, which updateGame drains.
 */
package com.telvifen.wankosoba;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

import jp.evvetix.live2d.L2DBaseModel;
import jp.evvetix.live2d.L2DExpressionMotion;
import jp.evvetix.live2d.L2DModelMatrix;
import jp.evvetix.live2d.L2DMotionManager;
import jp.evvetix.live2d.L2DPhysics;
import jp.evvetix.live2d.L2DPose;
import jp.evvetix.live2d.L2DTargetPoint;
import jp.evvetix.utils.android.AccelHelper;
import jp.evvetix.utils.android.BufferUtil;
import jp.evvetix.utils.android.FileManager;
import jp.evvetix.utils.android.LoadUtil;
import jp.evvetix.utils.android.ModelSetting;
import jp.evvetix.utils.android.ModelSettingJson;
import jp.live2d.Live2D;
import jp.live2d.android.Live2DModelAndroid;
import jp.live2d.motion.AMotion;
import jp.live2d.motion.MotionQueueManager;
import jp.live2d.util.UtSystem;

/**
 * Uses fields inherited from L2DBaseModel without declaring them: live2DModel, modelMatrix,
 * mainMotionManager, motions, expressions, expressionManager, physics, pose, alpha, accAlpha,
 * dragX, dragY, accelX, accelY, updating and initialized.
 */
public class LAppModel extends L2DBaseModel {
	/**
	 * load appends the model name from the setting to this log tag when the setting provides one.
	 */
	public String TAG = "LAppModel";

	/**
	 * Directory of the setting file, including its trailing slash; every model, texture,
	 * expression, physics, pose and motion path is built as this prefix plus a relative name.
	 */
	private String modelHomeDir;
	private ModelSetting modelSetting = null;

	/**
	 * Smooths the drag target; update feeds it a new point only when Setting.flgDrag is raised,
	 * then reads the eased position every frame.
	 */
	L2DTargetPoint dragMgr = new L2DTargetPoint();
	/**
	 * These four managers run independently of mainMotionManager, so enemy, soba and background
	 * motions play at the same time as the character motion; the MOTION_MGR_TAG codes select them
	 * in startMotion, stopMotion and the delegate loop.
	 */
	L2DMotionManager enemyMotionMgr = new L2DMotionManager();
	L2DMotionManager sobaInMotionMgr = new L2DMotionManager();
	L2DMotionManager sobaOutMotionMgr = new L2DMotionManager();
	L2DMotionManager bgMotionMgr = new L2DMotionManager();

	/**
	 * updateGame reads its shake measure only when Setting.flgAccel is raised.
	 */
	AccelHelper accelHelper;

	public LAppModel() {
		super();
	}

	/**
	 * Frees the GL textures held by the model; does nothing before a model has been loaded.
	 */
	public void release() {
		if (live2DModel != null) {
			live2DModel.deleteTextures();
		}
	}

	/**
	 * Marks the model as updating and not initialized until every step has finished; if any step
	 * throws, the flags stay in that state. It must run on the GL thread, because loadModelData
	 * uploads textures through gl.
	 */
	public void load(GL10 gl, String modelSettingPath) throws Exception {
		updating = true;
		initialized = false;
		// Keeps everything up to and including the last slash, so a path such as
		// "live2d/wanko/model.json" gives "live2d/wanko/".
		modelHomeDir = modelSettingPath
				.substring(0, modelSettingPath.lastIndexOf("/") + 1);

		if (LAppDefine.DEBUG_LOG)
			Log.d(TAG, "json読み込み : " + modelSettingPath);
		// Any read failure is printed and rethrown as a plain Exception, so callers see no cause
		// or message.
		try {
			InputStream in = FileManager.open(modelSettingPath);
			modelSetting = new ModelSettingJson(in);
			in.close();

		} catch (IOException e) {
			e.printStackTrace();
			throw new Exception();
		}

		if (modelSetting.getModelName() != null) {
			TAG = TAG + modelSetting.getModelName();
		}

		if (LAppDefine.DEBUG_LOG)
			Log.d(TAG, "モデルを読み込みます");
		// loadModelData has to come first, because it creates live2DModel and resets modelMatrix,
		// and the layout and parameter steps below write to both.
		loadModelData(gl, modelHomeDir, modelSetting.getModelFile(),
				modelSetting.getTextureFiles());
		loadExpressions(modelHomeDir, modelSetting.getExpressionNames(),
				modelSetting.getExpressionFiles());
		loadPhysics(modelHomeDir, modelSetting.getPhysicsFile());
		loadPose(modelHomeDir, modelSetting.getPoseFile());

		// Layout keys are applied in this fixed order: size first, then x/y, centers and edges. A
		// later key such as left or right works on the matrix that the earlier keys have already
		// set.
		HashMap<String, Float> layout = new HashMap<String, Float>();
		if (modelSetting.getLayout(layout)) {
			if (layout.get("width") != null)
				modelMatrix.setWidth(layout.get("width").floatValue());
			if (layout.get("height") != null)
				modelMatrix.setHeight(layout.get("height").floatValue());

			if (layout.get("x") != null)
				modelMatrix.setX(layout.get("x").floatValue());
			if (layout.get("y") != null)
				modelMatrix.setY(layout.get("y").floatValue());
			if (layout.get("center_x") != null)
				modelMatrix.centerX(layout.get("center_x").floatValue());
			if (layout.get("center_y") != null)
				modelMatrix.centerY(layout.get("center_y").floatValue());

			if (layout.get("top") != null)
				modelMatrix.top(layout.get("top").floatValue());
			if (layout.get("bottom") != null)
				modelMatrix.bottom(layout.get("bottom").floatValue());
			if (layout.get("left") != null)
				modelMatrix.left(layout.get("left").floatValue());
			if (layout.get("right") != null)
				modelMatrix.right(layout.get("right").floatValue());
		}

		for (int i = 0; i < modelSetting.getInitParamNum(); i++) {
			String id = modelSetting.getInitParamID(i);
			float value = modelSetting.getInitParamValue(i);
			live2DModel.setParamFloat(id, value);
		}

		// Initial part opacities are applied only when the setting lists at least one.
		if (modelSetting.getInitPartsVisibleNum() != 0) {
			int len = modelSetting.getInitPartsVisibleNum();
			for (int i = 0; i < len; i++) {
				String partsID = modelSetting.getInitPartsVisibleID(i);
				float value = modelSetting.getInitPartsVisibleValue(i);
				live2DModel.setPartsOpacity(partsID, value);
			}

			// アイテム装備有効化
			if (Setting.viewMode == Setting.VIEW_MODE_TOP
					|| Setting.viewMode == Setting.VIEW_MODE_TOUCH) {
				// In the top and touch views, each item part's opacity is set from
				// TitleActivity.itemUseFlag, which overrides the initial visibility just set.
				// ITEM_PARTS_ID_LIST and itemUseFlag must each be at least as long as
				// ITEM_GET_COUNT_LIST.
				for (int i = 0; i < Setting.ITEM_GET_COUNT_LIST.length; i++) {
					live2DModel.setPartsOpacity(Setting.ITEM_PARTS_ID_LIST[i],
							TitleActivity.itemUseFlag[i]);
				}
			}
		}

		if (modelSetting.getInitParamNum() != 0) {
			int len = modelSetting.getInitParamNum();
			for (int i = 0; i < len; i++) {
				String paramID = modelSetting.getInitParamID(i);
				float value = modelSetting.getInitParamValue(i);
				live2DModel.setParamFloat(paramID, value);
			}
			// Saving makes these values the baseline that loadParam restores at the start of each
			// frame in updateTouch and updateGame.
			live2DModel.saveParam();
		}

		if (modelSetting.getMotionGroupNames().length != 0) {
			// These group names are string literals, while gameplay starts motions through
			// Setting.MOTION_GROUP_* constants. startMotion uses the cache only when the motion's
			// file name was preloaded here, and otherwise reads the file on demand.
			preloadMotionGroup("MOTION_GROUP_IDLE");
			preloadMotionGroup("MOTION_GROUP_GAME_IDLE");
			preloadMotionGroup("MOTION_GROUP_GAME_WANKO");
			preloadMotionGroup("MOTION_GROUP_WANKO_IN");
			preloadMotionGroup("MOTION_GROUP_WANKO_OUT");
			preloadMotionGroup("MOTION_GROUP_SOBA_IN_01");
			preloadMotionGroup("MOTION_GROUP_SOBA_IN_02");
			preloadMotionGroup("MOTION_GROUP_SOBA_IN_03");
			preloadMotionGroup("MOTION_GROUP_SOBA_IN_04");
			preloadMotionGroup("MOTION_GROUP_SOBA_IN_05");
			preloadMotionGroup("MOTION_GROUP_SOBA_OUT_01");
			preloadMotionGroup("MOTION_GROUP_SOBA_OUT_02");
			preloadMotionGroup("MOTION_GROUP_SOBA_OUT_03");
			preloadMotionGroup("MOTION_GROUP_SOBA_OUT_04");
			preloadMotionGroup("MOTION_GROUP_SOBA_OUT_05");
			preloadMotionGroup("MOTION_GROUP_ENEMY_01");
			preloadMotionGroup("MOTION_GROUP_ENEMY_01_IDLE");
		}

		updating = false;
		initialized = true;
	}

	/**
	 * name[i] is the key for the file expresions[i], so name needs at least as many entries. An
	 * IOException ends the loop: entries already read stay in the map and the remaining files are
	 * skipped.
	 */
	public void loadExpressions(String dir, String[] name, String[] expresions) {
		if (expresions == null || expresions.length == 0)
			return;

		try {
			for (int i = 0; i < expresions.length; i++) {
				if (LAppDefine.DEBUG_LOG)
					Log.d(TAG, "表情ファイルを読み込みます : " + expresions[i]);
				InputStream in = FileManager.open(dir + expresions[i]);
				expressions.put(name[i], L2DExpressionMotion.loadJson(in));

				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A null pose name skips the pose entirely, and a read failure is only printed, so the
	 * previous pose value stays in place.
	 */
	public void loadPose(String dir, String poseDir) {
		if (poseDir != null) {
			if (LAppDefine.DEBUG_LOG)
				Log.d(TAG, "json読み込み : " + poseDir);
			try {
				InputStream in = FileManager.open(dir + poseDir);
				pose = L2DPose.load(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Same pattern as loadPose: a null name means no physics, and a read failure leaves physics
	 * unchanged.
	 */
	public void loadPhysics(String dir, String physicsDir) {
		if (physicsDir != null) {
			if (LAppDefine.DEBUG_LOG)
				Log.d(TAG, "json読み込み : " + physicsDir);
			try {
				InputStream in = FileManager.open(dir + physicsDir);
				physics = L2DPhysics.load(in);
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns without doing anything when the setting names no model or no textures. Before
	 * loading, it deletes the textures of any model already loaded.
	 */
	public void loadModelData(GL10 gl, String dir, String model,
			String[] textrues) throws Exception {
		if (model == null || textrues == null) {
			return;
		}

		if (live2DModel != null) {
			live2DModel.deleteTextures();
		}

		try {
			if (LAppDefine.DEBUG_LOG)
				Log.d(TAG, "モデル読み込み : " + model);
			InputStream in = FileManager.open(dir + model);
			live2DModel = Live2DModelAndroid.loadModel(in);
			in.close();

			// A model stream that opened but could not be parsed shows up through the library's
			// global error code rather than an IOException.
			if (Live2D.getError() != Live2D.L2D_NO_ERROR) {
				throw new Exception();
			}

			// Texture file i is uploaded with mipmaps and bound to model texture slot i, so the
			// order of the setting's texture list must match the model's slots.
			for (int i = 0; i < textrues.length; i++) {
				if (LAppDefine.DEBUG_LOG)
					Log.d("", "テクスチャ読み込み : " + textrues[i]);
				InputStream tin = FileManager.open(dir + textrues[i]);
				int texNo = i;
				boolean mipmap = true;
				int glNo = LoadUtil.loadTexture(gl, tin, mipmap);
				live2DModel.setTexture(texNo, glNo);
				tin.close();
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			// On failure, textures that were already uploaded are deleted before the exception is
			// rethrown.
			if (live2DModel != null) {
				live2DModel.deleteTextures();
			}
			throw new Exception();
		}

		// The matrix is rebuilt from the canvas size with width 2.0, centered at the origin, so by
		// default the model spans -1 to 1 horizontally until load applies the layout.
		modelMatrix = new L2DModelMatrix(live2DModel.getCanvasWidth(),
				live2DModel.getCanvasHeight());
		modelMatrix.setWidth(2.0f);
		modelMatrix.setCenterPosition(0, 0);
	}

	/**
	 * Motions are cached by file name, so a file listed in several groups is stored once. The
	 * fades set here are set again by startMotion on every start.
	 */
	public void preloadMotionGroup(String name) {

		int len = modelSetting.getMotionNum(name);
		for (int i = 0; i < len; i++) {
			String motionName = modelSetting.getMotionFile(name, i);

			AMotion motion = LoadUtil.loadAssetsMotion(modelHomeDir
					+ motionName);
			motion.setFadeIn(modelSetting.getMotionFadeIn(name, i));
			motion.setFadeOut(modelSetting.getMotionFadeOut(name, i));
			motions.put(motionName, motion);
		}
	}

	/**
	 * The order of steps matters. A raised drag flag is consumed once, but the drag target eases
	 * every frame. The accelerometer is copied before the branch reads it. live2DModel.update runs
	 * last, so it applies every parameter written in this frame.
	 */
	public void update() {
		if (Setting.flgDrag) {
			Setting.flgDrag = false;
			dragMgr.set(Setting.dragInputX, Setting.dragInputY);
		}
		dragMgr.update();
		dragX = dragMgr.getX();
		dragY = dragMgr.getY();

		accelX = Setting.accelX;
		accelY = Setting.accelY;

		if (Setting.CHAR_NUM == 0) {
			updateTouch();
		} else {
			updateGame();
		}

		live2DModel.update();
	}

	/**
	 * ゲーム用モデルのupdate
	 * 
	 */
	public void updateGame() {
		// STATE_INIT resets the six soba parameters to 1 and the background effect to 0, then saves
		// them, so the next loadParam starts from that state.
		if (Setting.gameCurrentState == Setting.STATE_INIT) {
			live2DModel.setParamFloat(Setting.PARAM_SOBA_01, 1.0f);
			live2DModel.setParamFloat(Setting.PARAM_SOBA_02, 1.0f);
			live2DModel.setParamFloat(Setting.PARAM_SOBA_03, 1.0f);
			live2DModel.setParamFloat(Setting.PARAM_SOBA_04, 1.0f);
			live2DModel.setParamFloat(Setting.PARAM_SOBA_05, 1.0f);
			live2DModel.setParamFloat(Setting.PARAM_SOBA_06, 1.0f);
			live2DModel.setParamFloat(Setting.PARAM_BG_EFFECT, 0.0f);
			live2DModel.saveParam();
		}

		// 完了したモーションディレゲートの解除
		 for (int i = 0; i != LAppMotionDelegate.motionArr_mid.size(); ) {
			int mid = LAppMotionDelegate.motionArr_mid.get(i);
			int mmtag = LAppMotionDelegate.motionArr_mmtag.get(i);
			int mtag = LAppMotionDelegate.motionArr_mtag.get(i);
			
			MotionQueueManager motionMgr = mainMotionManager;
			// The mmtag codes match startMotion(name, no, priority, int). Any other value falls
			// back to the main manager.
			switch(mmtag){
			case Setting.MOTION_MGR_TAG_MAIN:
				motionMgr = mainMotionManager;
				break;
			case Setting.MOTION_MGR_TAG_ENEMY:
				motionMgr = enemyMotionMgr;
				break;
			case Setting.MOTION_MGR_TAG_SOBA_IN:
				motionMgr = sobaInMotionMgr;
				break;
			case Setting.MOTION_MGR_TAG_SOBA_OUT:
				motionMgr = sobaOutMotionMgr;
				break;
			case Setting.MOTION_MGR_TAG_BG:
				motionMgr = bgMotionMgr;
				break;
			}

			if (motionMgr.isFinished(mid)) {
				Setting.trace("------------onCompleteMotion------------"+mtag);
				// The callback receives the manager that played the motion and the tag given at
				// registration, and it runs before the entry is removed.
				LAppMotionDelegate.onCompleteMotion(live2DModel, motionMgr, mtag);
				LAppMotionDelegate.motionArr_mid.remove(i);
				LAppMotionDelegate.motionArr_mmtag.remove(i);
				LAppMotionDelegate.motionArr_mtag.remove(i);
			} else {
				i++;
			}
		}

		// The saved baseline is restored before any manager adds its motion. When the main manager
		// is idle in wait or pause, speed levels 1 and 2 start idle motion 0 and levels 3 and 4
		// start idle motion 1. Other states leave the main manager idle.
		live2DModel.loadParam();
		if (mainMotionManager.isFinished()) {
			switch (Setting.gameCurrentState) {
			case Setting.STATE_WAIT:
			case Setting.STATE_PAUSE:
				int gamespeed = Setting.getGameSpeed();
				switch (gamespeed) {
				case Setting.GAME_SPEED_LEVEL_1:
				case Setting.GAME_SPEED_LEVEL_2:
					startMotion(Setting.MOTION_GROUP_GAME_IDLE, 0, Setting.PRIORITY_IDLE);
					break;
				case Setting.GAME_SPEED_LEVEL_3:
				case Setting.GAME_SPEED_LEVEL_4:
					startMotion(Setting.MOTION_GROUP_GAME_IDLE, 1, Setting.PRIORITY_IDLE);
					break;
				default:
					Setting.trace("ゲーム速度が不正なので適切なアイドリングモーションがない");
				}
				break;
			default:
			}

		} else {
			mainMotionManager.updateParam(live2DModel);
		}

		// モーションの更新
		if (!sobaInMotionMgr.isFinished()) {
			 sobaInMotionMgr.updateParam(live2DModel);
		}
		
		if (!sobaOutMotionMgr.isFinished()) {
			 sobaOutMotionMgr.updateParam(live2DModel);
		}
		
		if (!bgMotionMgr.isFinished()) {
			 bgMotionMgr.updateParam(live2DModel);
		}
		
		// A new enemy motion is chosen only when an enemy exists and its previous motion has
		// ended; otherwise the enemy manager just advances, including when no enemy is present.
		if (Setting.existEnemy01 && enemyMotionMgr.isFinished()) {
			switch (Setting.gameCurrentState) {
			case Setting.STATE_WAIT:
				// Pause is cleared as soon as an enemy motion finishes in the wait state.
				Setting.flgPause = false;
				// In STATE_WAIT, every finished enemy motion costs the enemy one life.
				Setting.enemy01Life--;
				float exp = 0;
				if (Setting.enemy01Angry > 0) {
					Setting.enemy01Angry--;
					exp = live2DModel.getParamFloat(Setting.PARAM_ENEMY_01_EXPLESSION);
					// Once the anger count reaches 0 with a nonzero expression, the blow-down
					// motion plays and is registered with MOTION_TAG_BLOWDOWN_ENEMY_01. The break
					// skips the idle motion for this frame.
					if(Setting.enemy01Angry == 0 && exp != 0){
						int mid = startMotion(Setting.MOTION_GROUP_ENEMY_01,
								Setting.MOTION_INDEX_E01_BLOWDOWN, Setting.PRIORITY_NORMAL,
								enemyMotionMgr);
						LAppMotionDelegate.mid = mid;
						LAppMotionDelegate.mtag = Setting.MOTION_TAG_BLOWDOWN_ENEMY_01;
						LAppMotionDelegate.mmtag = Setting.MOTION_MGR_TAG_ENEMY;
						addMotionDelegate(mid, Setting.MOTION_TAG_BLOWDOWN_ENEMY_01,
								Setting.MOTION_MGR_TAG_ENEMY);
						break;
					}
				}

				// Low life switches to the easier idle group; for example, life 4 picks
				// MOTION_GROUP_ENEMY_01_IDLE_EASY, while life 5 picks MOTION_GROUP_ENEMY_01_IDLE.
				if (Setting.enemy01Life < 5) {
					startRandomMotion(Setting.MOTION_GROUP_ENEMY_01_IDLE_EASY, Setting.PRIORITY_IDLE,
							enemyMotionMgr);
				} else {
					startRandomMotion(Setting.MOTION_GROUP_ENEMY_01_IDLE, Setting.PRIORITY_IDLE,
							enemyMotionMgr);
				}
				break;
			case Setting.STATE_PAUSE:
				if (Setting.enemy01Life < 5) {
					startRandomMotion(Setting.MOTION_GROUP_ENEMY_01_IDLE_EASY, Setting.PRIORITY_IDLE,
							enemyMotionMgr);
				} else {
					startRandomMotion(Setting.MOTION_GROUP_ENEMY_01_IDLE, Setting.PRIORITY_IDLE,
							enemyMotionMgr);
				}
				break;
			}
		} else {
			enemyMotionMgr.updateParam(live2DModel);
		}

		// The combined motion result is saved as the new baseline, so the next frame's loadParam
		// starts from these values rather than from the loaded defaults.
		live2DModel.saveParam();

		// resetGame runs during the frame that is still in STATE_INIT; the spawn block below then
		// moves the state on in the same frame.
		if (Setting.viewMode == Setting.VIEW_MODE_GAME) {
			switch (Setting.gameCurrentState) {
			case Setting.STATE_INIT:
				Setting.resetGame();
				break;
			}
		}

		// A pending accelerometer reset wins over shake handling and zeroes the shared input. A
		// shake needs a measure above 1, and a shake motion plays only outside the game view.
		if (Setting.flgResetAccel) {
			Setting.flgResetAccel = false;
			Setting.accelX = 0;
			Setting.accelY = 0;
		} else if (Setting.flgAccel) {
			Setting.flgAccel = false;
			if (accelHelper.getShake() > 1) {
				accelHelper.resetShake();
				if (LAppDefine.DEBUG_LOG)
					Setting.trace("シェイクイベント");
				if (Setting.viewMode != Setting.VIEW_MODE_GAME) {
					startRandomMotion(Setting.MOTION_GROUP_SHAKE, Setting.PRIORITY_NORMAL);
				}
			}
		}

		// While paused, the tap flag is not cleared, so a tap made during the pause is handled
		// once the pause ends.
		if (Setting.flgTapModel && !Setting.flgPause) {
			Setting.flgTapModel = false;
			Setting.trace(String.valueOf(Setting.eatCount));
			switch (Setting.viewMode) {
			case Setting.VIEW_MODE_GAME:
				if (Setting.gameCurrentState != Setting.STATE_WAIT_FOR_START) {
					// A tap on the enemy always takes precedence. A tap on the soba area counts
					// only after at least one soba has been eaten, and is ignored while soba
					// removal is blocked.
					if (Setting.existEnemy01
							&& hitTest(Setting.HIT_AREA_ENEMY_01, Setting.tapX, Setting.tapY)) {
						atackEnemy01();
					} else if (Setting.eatCount != 0
							&& hitTest(Setting.HIT_AREA_SOBA, Setting.tapX, Setting.tapY)) {
						if (Setting.blockSobaOut) {
							if (LAppDefine.DEBUG_LOG)
								Setting.trace("そば退場をブロック中");
						} else {
							eatWanko();
						}
					}
				}
				break;
			}
		}

		if (Setting.flgFlickModel) {
			Setting.flgFlickModel = false;

			// お椀にあるそばの数
			int chk = 0;
			// Counts the occupied bowl slots before the flick is handled; eatSoba and eatWanko are
			// chosen from this count.
			for (int i = 0; i < Setting.MAX_SOBA; i++) {
				if (Setting.currentSoba[i])
					chk++;
			}

			switch (Setting.gameCurrentState) {
			case Setting.STATE_WAIT_FOR_START:
				// Before play starts, a flick that begins in the soba area starts the game;
				// hitTest2 also requires the model to be fully faded in.
				if (hitTest2(Setting.HIT_AREA_SOBA, Setting.flickStartX,
						Setting.flickStartY)) {
					startGame();
				}
				break;
			case Setting.STATE_WAIT:
				// なぞり終了位置が上の時は無視する
				if (Setting.flickEndY < Setting.flickStartY) { // 位置関係が逆
				} else {
					// Only downward flicks act. Starting on the enemy makes it swell. Otherwise,
					// starting in the soba area eats a soba when one is in the bowl, or triggers
					// eatWanko when the bowl is empty and the eat count is nonzero. For example,
					// two soba in the bowl and a flick from the soba area call eatSoba.
					if (Setting.existEnemy01
							&& hitTest(Setting.HIT_AREA_ENEMY_01, Setting.flickStartX,
									Setting.flickStartY)) {
						// The anger count of 3 is decremented each time an enemy motion finishes
						// in the wait state; see the blow-down check above. At speed level 4, each
						// swell also adds one enemy life and takes one step off the bomb counter.
						Setting.enemy01Angry = 3;
						startMotion(Setting.MOTION_GROUP_ENEMY_01, Setting.MOTION_INDEX_E01_BLOWUP,
								Setting.PRIORITY_NORMAL, Setting.MOTION_MGR_TAG_ENEMY);
						if (Setting.getGameSpeed() == Setting.GAME_SPEED_LEVEL_4) {
							Setting.enemy01Life++;
							Setting.bombAppearCount--;
						}
					} else if (chk == 0
							&& Setting.eatCount != 0
							&& hitTest(Setting.HIT_AREA_SOBA, Setting.flickStartX,
									Setting.flickStartY)) {
						eatWanko();
					} else if (chk > 0
							&& hitTest(Setting.HIT_AREA_SOBA, Setting.flickStartX,
									Setting.flickStartY)) {
						eatSoba();
					}
				}
				break;
			}
		}
		// The bomb request is consumed once per raise, so one flag triggers one bomb.
		if(Setting.flgExeBomb){
			Setting.trace("-------- BOMB1");
			Setting.flgExeBomb = false;
			bomb();
		}

		if (Setting.gameCurrentState == Setting.STATE_TO_GAME_OVER) {
			gameover();
		}

		Setting.updateEatCount();

		// そば出現処理
		if (Setting.viewMode == Setting.VIEW_MODE_GAME) {
			// Timed spawn check. For example, with lastSobaTimeMS 1000, intervalTime 800 and now
			// 1900, the gap is 900, which is greater than 800. The timestamp is then reset, and
			// the game-over test is made before a soba is added.
			int nowMS = (int) UtSystem.getUserTimeMSec();
			switch (Setting.gameCurrentState) {
			case Setting.STATE_INIT:
				// Players with no eaten soba in total are sent to STATE_HOW_TO_PLAY with the manual
				// flag set; everyone else goes to STATE_WAIT_FOR_START.
				if (Setting.totalEatCount == 0) {
					Setting.flgManual = true;
					Setting.gameCurrentState = Setting.STATE_HOW_TO_PLAY;
				} else {
					Setting.gameCurrentState = Setting.STATE_WAIT_FOR_START;
				}
				break;
			case Setting.STATE_WAIT:
				if (Setting.flgFirstSoba) {
					Setting.flgFirstSoba = false;
					sobaIn();
				} else if (nowMS - Setting.lastSobaTimeMS > Setting.intervalTime) {
					if (Setting.blockSobaIn) {
						if (LAppDefine.DEBUG_LOG)
							Setting.trace("そば入場をブロック中");
					} else {
						Setting.lastSobaTimeMS = nowMS;
						if (Setting.isGamever()) {
							gameover();
						} else {
							sobaIn();
						}
					}
				}
				break;
			default:
				// In any state other than STATE_WAIT, the spawn clock keeps moving, so returning to
				// STATE_WAIT waits a full interval before the next soba appears.
				Setting.lastSobaTimeMS = nowMS;
				break;
			}
		}

		switch (Setting.gameCurrentState) {
		case Setting.STATE_SOBA_IN:
		case Setting.STATE_SOBA_OUT:
		case Setting.STATE_WAIT:
		case Setting.STATE_OUCH:
		case Setting.STATE_PAUSE:
		case Setting.STATE_GET_RECORD:
		case Setting.STATE_BOMB:
			// In active play states, the body leans by 140 times the accelerometer x at weight
			// 0.5; for example, accelX 0.5 adds 70 at half weight.
			live2DModel.addToParamFloat("PARAM_BASE_X", accelX * 140, 0.5f);
			break;
		default:
			break;
		}
	}

	/**
	 * プレイを開始する。
	 * 
	 */
	void startGame() {
		if (LAppDefine.DEBUG_LOG)
			Setting.trace("待機解除");

		// Raising flgResetAccel makes the next updateGame zero the shared accelerometer values.
		// The start motion is registered with MOTION_TAG_START so that its completion callback
		// fires from the delegate loop.
		Setting.gameCurrentState = Setting.STATE_START;
		Setting.effectIndex = Setting.EFFECT_START;
		Setting.flgEffect = true;

		Setting.flgEnablePause = true;
		Setting.flgResetAccel = true;

		int mid = startMotion(Setting.MOTION_GROUP_GAME_WANKO,
				Setting.MOTION_INDEX_WANKO_GAME_START, Setting.PRIORITY_NORMAL);
		LAppMotionDelegate.mid = mid;
		LAppMotionDelegate.mtag = Setting.MOTION_TAG_START;
		LAppMotionDelegate.mmtag = Setting.MOTION_MGR_TAG_MAIN;
		addMotionDelegate(mid, Setting.MOTION_TAG_START, Setting.MOTION_MGR_TAG_MAIN);

		Setting.trace("----------------------START----------------------");
	}

	/**
	 * そばを出現させる。
	 * 
	 */
	void sobaIn() {
		int mid;
		String name = "";
		int mtag = 0;
		int chk;
		Setting.trace("----------------------sobaIn----------------------");
		chk = 0;
		for (int i = 0; i < Setting.MAX_SOBA; i++) {
			if (Setting.currentSoba[i])
				chk++;
		}

		// With every slot full, nothing spawns, and the enemy and bomb counters are not advanced
		// either.
		if (chk == Setting.MAX_SOBA) {
			Setting.trace("すべてお椀にある");
			return;
		}
		// The count now includes the soba about to arrive. For example, three in the bowl gives 4,
		// which fades the background in if its effect is below 0.8; speed level 4 forces the
		// alternate fade.
		chk++;

		if (chk >= 4) {
			float currentAlpha = getLive2DModel().getParamFloat(Setting.PARAM_BG_EFFECT);
			if (currentAlpha < 0.8f) {
				if (Setting.getGameSpeed() == Setting.GAME_SPEED_LEVEL_4) {
					startMotion(Setting.MOTION_GROUP_BG, Setting.MOTION_INDEX_BG_IN_2,
							Setting.PRIORITY_FORCE, Setting.MOTION_MGR_TAG_BG);
				} else {
					startMotion(Setting.MOTION_GROUP_BG, Setting.MOTION_INDEX_BG_IN,
							Setting.PRIORITY_NORMAL, Setting.MOTION_MGR_TAG_BG);
				}
			}
		}

		// While this flag is set, updateGame skips timed spawns.
		Setting.blockSobaIn = true;

		int gameSpeed = Setting.getGameSpeed();
		int preset = 0;
		// The preset is the motion index within each group: 0 below speed level 3, and 1 at level
		// 3 and above.
		if (gameSpeed >= Setting.GAME_SPEED_LEVEL_3) {
			preset = 1;
		}

		int index = 0;
		// Random draws repeat until an empty slot is found. The full-bowl return above guarantees
		// one exists, so the loop ends.
		do {
			Random rnd = new Random();
			index = rnd.nextInt(Setting.MAX_SOBA);
		} while (Setting.currentSoba[index]);

		// Only slots 0 to 5 have their own motions; any other index falls to the default and uses
		// the first slot's group and tag.
		switch (index) {
		case 0:
			name = Setting.MOTION_GROUP_SOBA_IN_01;
			mtag = Setting.MOTION_TAG_SOBA_IN_01;
			break;
		case 1:
			name = Setting.MOTION_GROUP_SOBA_IN_02;
			mtag = Setting.MOTION_TAG_SOBA_IN_02;
			break;
		case 2:
			name = Setting.MOTION_GROUP_SOBA_IN_03;
			mtag = Setting.MOTION_TAG_SOBA_IN_03;
			break;
		case 3:
			name = Setting.MOTION_GROUP_SOBA_IN_04;
			mtag = Setting.MOTION_TAG_SOBA_IN_04;
			break;
		case 4:
			name = Setting.MOTION_GROUP_SOBA_IN_05;
			mtag = Setting.MOTION_TAG_SOBA_IN_05;
			break;
		case 5:
			name = Setting.MOTION_GROUP_SOBA_IN_06;
			mtag = Setting.MOTION_TAG_SOBA_IN_06;
			break;
		default:
			Setting.trace("降ってくるそばの杯数が不正");
			name = Setting.MOTION_GROUP_SOBA_IN_01;
			mtag = Setting.MOTION_TAG_SOBA_IN_01;
		}

		// Both motions are forced, but only the soba motion on the soba-in manager is registered
		// for a completion callback.
		mid = startMotion(name, preset, Setting.PRIORITY_FORCE, Setting.MOTION_MGR_TAG_SOBA_IN);
		startMotion(Setting.MOTION_GROUP_WANKO_IN, preset, Setting.PRIORITY_FORCE);
		LAppMotionDelegate.mid = mid;
		LAppMotionDelegate.mtag = mtag;
		LAppMotionDelegate.mmtag = Setting.MOTION_MGR_TAG_SOBA_IN;
		addMotionDelegate(mid, mtag, Setting.MOTION_MGR_TAG_SOBA_IN);

		// While no enemy is present, each spawn advances the enemy counter. The enemy enters once
		// the eat count reaches the minimum and the counter exceeds the limit, and the return then
		// skips the bomb check for this spawn. An existing enemy with no life left is sent out
		// instead.
		if (!Setting.existEnemy01) {
			int eatCount = Setting.eatCount;
			Setting.enemy01AppearCount++;
			if (eatCount >= Setting.ENEMY_01_APPAER_MIN
					&& Setting.enemy01AppearCount > Setting.ENEMY_01_APPAER_LIMIT) {
				enemy01In();
				return;
			}
		} else if (Setting.enemy01Life <= 0) {
			enemy01Out();
		}

		// The bomb counter advances on each spawn while no bomb is held. When a bomb appears, the
		// next limit is set from the speed level; at level 4 it is eatCount / 4, so 30 eaten gives
		// 7.
		if (!Setting.haveBomb) {
			int eatCount = Setting.eatCount;
			Setting.bombAppearCount++;
			if (eatCount >= Setting.BOMB_APPAER_MIN
					&& Setting.bombAppearCount > Setting.bombAppearLimit) {
				if (LAppDefine.DEBUG_LOG)
					Setting.trace("ボム出現");
				Setting.bombAppearCount = 0;
				Setting.flgAppearBomb = true;

				switch (Setting.getGameSpeed()) {
				case Setting.GAME_SPEED_LEVEL_1:
					Setting.bombAppearLimit = Setting.BOMB_APPAER_LV_1;
					break;
				case Setting.GAME_SPEED_LEVEL_2:
					Setting.bombAppearLimit = Setting.BOMB_APPAER_LV_2;
					break;
				case Setting.GAME_SPEED_LEVEL_3:
					Setting.bombAppearLimit = Setting.BOMB_APPAER_LV_3;
					break;
				case Setting.GAME_SPEED_LEVEL_4:
					Setting.bombAppearLimit = Setting.eatCount / 4;
					break;
				}
			}
		}
	}

	/**
	 * そばを食べる。
	 * 
	 */
	void eatSoba() {

		int chk = 0;
		for (int i = 0; i < Setting.MAX_SOBA; i++) {
			if (Setting.currentSoba[i])
				chk++;
		}
		// An empty bowl changes nothing, and in particular the combo is not increased.
		if (chk == 0) {
			Setting.trace("おわんにない");
			return;
		}

		// With four or fewer soba in the bowl before eating, the background fades out if its
		// effect is above 0.2.
		if (chk <= 4) {
			float currentAlpha = getLive2DModel().getParamFloat(Setting.PARAM_BG_EFFECT);
			if (currentAlpha > 0.2) {
					startMotion(Setting.MOTION_GROUP_BG, Setting.MOTION_INDEX_BG_OUT,
							Setting.PRIORITY_NORMAL, Setting.MOTION_MGR_TAG_BG);
			}
		}

		Setting.currentCombo++;
		if (Setting.resultMaxCombo < Setting.currentCombo) {
			Setting.resultMaxCombo = Setting.currentCombo;
		}
		// While this flag is set, updateGame ignores taps on the soba area.
		Setting.blockSobaOut = true;

		int gameSpeed = Setting.getGameSpeed();
		int preset = 0;
		if (gameSpeed >= Setting.GAME_SPEED_LEVEL_3) {
			preset = 1;
		}

		int index = 0;
		String name = "";
		int mtag = 0;
		// Draws random slots until an occupied one is found; the empty-bowl return above
		// guarantees the loop ends.
		do {
			Random rnd = new Random();
			index = rnd.nextInt(Setting.MAX_SOBA);
		} while (!Setting.currentSoba[index]);

		switch (index) {
		case 0:
			name = Setting.MOTION_GROUP_SOBA_OUT_01;
			mtag = Setting.MOTION_TAG_SOBA_OUT_01;
			break;
		case 1:
			name = Setting.MOTION_GROUP_SOBA_OUT_02;
			mtag = Setting.MOTION_TAG_SOBA_OUT_02;
			break;
		case 2:
			name = Setting.MOTION_GROUP_SOBA_OUT_03;
			mtag = Setting.MOTION_TAG_SOBA_OUT_03;
			break;
		case 3:
			name = Setting.MOTION_GROUP_SOBA_OUT_04;
			mtag = Setting.MOTION_TAG_SOBA_OUT_04;
			break;
		case 4:
			name = Setting.MOTION_GROUP_SOBA_OUT_05;
			mtag = Setting.MOTION_TAG_SOBA_OUT_05;
			break;
		case 5:
			name = Setting.MOTION_GROUP_SOBA_OUT_06;
			mtag = Setting.MOTION_TAG_SOBA_OUT_06;
			break;
		default:
			Setting.trace("食べようとするそばの杯数が不正");
			name = Setting.MOTION_GROUP_SOBA_OUT_01;
			mtag = Setting.MOTION_TAG_SOBA_OUT_01;
		}

		// The score flags are raised after both counters move, so the score display sees the new
		// values.
		Setting.eatCount++; // 現在
		Setting.totalEatCount++; // 合計

		Setting.flgUpdateScore = true;
		Setting.flgEffectScore = true;

		int mid = startMotion(name, preset, Setting.PRIORITY_FORCE,
				Setting.MOTION_MGR_TAG_SOBA_OUT);
		startMotion(Setting.MOTION_GROUP_WANKO_OUT, preset, Setting.PRIORITY_FORCE);

		LAppMotionDelegate.mid = mid;
		LAppMotionDelegate.mtag = mtag;
		LAppMotionDelegate.mmtag = Setting.MOTION_MGR_TAG_SOBA_OUT;
		addMotionDelegate(mid, mtag, Setting.MOTION_MGR_TAG_SOBA_OUT);

		// そばを空にする
		Setting.currentSoba[index] = false;
	}

	/**
	 * そばに触れる。
	 * 
	 */
	void eatWanko() {
		// The number of soba lost is added to the result total, and the combo drops to 0. The ouch
		// motion is forced on the main manager and registered with MOTION_TAG_OUCH.
		int lost = Setting.reduceSoba();
		// 食い終わったときの処理はリスナ側で実装
		Setting.gameCurrentState = Setting.STATE_OUCH;
		Setting.flgUpdateScore = true;
		Setting.effectIndex = Setting.EFFECT_OUCH;
		Setting.flgEffect = true;

		Setting.resultWankoOuch++;
		Setting.resultLostSoba += lost;
		Setting.currentCombo = 0;

		int mid = startMotion(Setting.MOTION_GROUP_GAME_WANKO, Setting.MOTION_INDEX_WANKO_OUCH,
				Setting.PRIORITY_FORCE);

		// リスナの登録
		addMotionDelegate(mid, Setting.MOTION_TAG_OUCH, Setting.MOTION_MGR_TAG_MAIN);
	}

	/**
	 * ボムを使う。
	 * 
	 */
	void bomb() {
		// Every occupied slot is emptied and counted as eaten; for example, three soba in the bowl
		// raise both eatCount and totalEatCount by 3.
		Setting.haveBomb = false;
		Setting.gameCurrentState = Setting.STATE_BOMB;

		Setting.resultUsedBomb++;
		Setting.currentCombo = 0;

		for (int i = 0; i < Setting.MAX_SOBA; i++) {
			if (Setting.currentSoba[i]) {
				Setting.currentSoba[i] = false;
				Setting.eatCount++; // 現在
				Setting.totalEatCount++; // 合計
				Setting.flgEffectScore = true;
				Setting.flgUpdateScore = true;
				Setting.trace("-------- BOMB2:"+i);
			}
		}

		// 初期化
		stopMotion(Setting.MOTION_MGR_TAG_BG);
		getLive2DModel().loadParam();
		getLive2DModel().setParamFloat(Setting.PARAM_BG_EFFECT, 0.0f); // リセットした時におかしくならないように、引数をここでいれる
		getLive2DModel().saveParam();

		int mid = startMotion(Setting.MOTION_GROUP_GAME_WANKO, Setting.MOTION_INDEX_WANKO_BOMB,
				Setting.PRIORITY_FORCE);

		// リスナの登録
		addMotionDelegate(mid, Setting.MOTION_TAG_BOMB, Setting.MOTION_MGR_TAG_MAIN);
		
		// A bomb also sends out any enemy that is present.
		if (Setting.existEnemy01) {
			enemy01Out();
		}
	}
	
	/**
	 * 敵１を登場させる。
	 * 
	 */
	void enemy01In() {

		if (LAppDefine.DEBUG_LOG)
			Setting.trace("敵入場");

		Setting.existEnemy01 = true;
		startMotion(Setting.MOTION_GROUP_ENEMY_01, Setting.MOTION_INDEX_E01_IN,
				Setting.PRIORITY_NORMAL, Setting.MOTION_MGR_TAG_ENEMY);
		
		// The enemy's expression and swell parameters are zeroed in the saved baseline, so an
		// earlier encounter does not carry over.
		live2DModel.loadParam();
		live2DModel.setParamFloat(Setting.PARAM_ENEMY_01_EXPLESSION, 0);
		live2DModel.setParamFloat(Setting.PARAM_ENEMY_01_BLOWUP, 0);
		live2DModel.saveParam();

		int gameSpeed = Setting.getGameSpeed();
		// Life depends on speed level; a level outside 1 to 4 leaves the previous life unchanged.
		switch (gameSpeed) {
		case Setting.GAME_SPEED_LEVEL_1:
			Setting.enemy01Life = Setting.ENEMY_01_LIFE_LV_1;
			break;
		case Setting.GAME_SPEED_LEVEL_2:
			Setting.enemy01Life = Setting.ENEMY_01_LIFE_LV_2;
			break;
		case Setting.GAME_SPEED_LEVEL_3:
			Setting.enemy01Life = Setting.ENEMY_01_LIFE_LV_3;
			break;
		case Setting.GAME_SPEED_LEVEL_4:
			Setting.enemy01Life = Setting.ENEMY_01_LIFE_LV_4;
			break;
		}
	}

	void atackEnemy01() {
		int mid = startMotion(Setting.MOTION_GROUP_ENEMY_01, Setting.MOTION_INDEX_E01_HIT,
				Setting.PRIORITY_FORCE, Setting.MOTION_MGR_TAG_ENEMY);
		LAppMotionDelegate.mid = mid;

		// The tap counts, and the combo resets, only when the hit motion actually started, that
		// is, when a motion id was returned.
		if (mid >= 0) {
			Setting.resultTapEnemy01++;
			Setting.currentCombo = 0;

			if (LAppDefine.DEBUG_LOG)
				Setting.trace("tap enemy : " + Setting.resultTapEnemy01);
			LAppMotionDelegate.mid = mid;
			LAppMotionDelegate.mtag = Setting.MOTION_TAG_ATACK_ENEMY_01;
			LAppMotionDelegate.mmtag = Setting.MOTION_MGR_TAG_ENEMY;
			addMotionDelegate(mid, Setting.MOTION_TAG_ATACK_ENEMY_01,
					Setting.MOTION_MGR_TAG_ENEMY);
		}
	}

	/**
	 * Clears every enemy counter so the next appearance starts from zero.
	 */
	void enemy01Out() {
		Setting.existEnemy01 = false;
		Setting.trace("----------------existEnemy01OUT2");
		Setting.enemy01Life = 0;
		Setting.enemy01AppearCount = 0;
		Setting.enemy01Angry = 0;
		startMotion(Setting.MOTION_GROUP_ENEMY_01, Setting.MOTION_INDEX_E01_OUT,
				Setting.PRIORITY_FORCE, Setting.MOTION_MGR_TAG_ENEMY);

		Random rnd = new Random();
		// nextInt(5) returns 0 to 4, so the encounter limit falls between 5 and 9 inclusive.
		Setting.enemy01EncountLimit = rnd.nextInt(5) + 5;
	}

	void gameover() {
		Setting.trace("----------------GAME OVER-----------------");
		Setting.gameCurrentState = Setting.STATE_GAME_OVER;

		// Blocking both spawning and eating stops play input while the game-over motion runs.
		Setting.blockSobaIn = true;
		Setting.blockSobaOut = true;

		// The best record changes only on a strictly higher count, so tying the record does not
		// raise flgBestRecord.
		if (Setting.eatCount > Setting.bestRecord) {
			Setting.bestRecord = Setting.eatCount;
			Setting.flgBestRecord = true;
		}
		if (Setting.existEnemy01) {
			enemy01Out();
		}

		startMotion(Setting.MOTION_GROUP_BG, Setting.MOTION_INDEX_BG_OUT,
				Setting.PRIORITY_FORCE, Setting.MOTION_MGR_TAG_BG);
		int mid = startMotion(Setting.MOTION_GROUP_GAME_WANKO,
				Setting.MOTION_INDEX_WANKO_GAME_OVER, Setting.PRIORITY_FORCE);
		// The game-over motion is registered with MOTION_TAG_GAMEOVER so its callback fires from
		// the delegate loop in updateGame.
		addMotionDelegate(mid, Setting.MOTION_TAG_GAMEOVER, Setting.MOTION_MGR_TAG_MAIN);

		Setting.flgGameoverView = true;
		Setting.chkWallpaper();
	}

	/**
	 * Appends to the three parallel lists in the same order, keeping their indices aligned for the
	 * removal loop in updateGame, and also records the motion as the latest single delegate.
	 */
	public void addMotionDelegate(int _mid, int _mtag, int _mmtag) {
		LAppMotionDelegate.motionArr_mid.add(_mid);
		LAppMotionDelegate.motionArr_mtag.add(_mtag);
		LAppMotionDelegate.motionArr_mmtag.add(_mmtag);
		LAppMotionDelegate.mid = _mid;
		LAppMotionDelegate.mtag = _mtag;
		LAppMotionDelegate.mmtag = _mmtag;
		Setting.trace("mtag in: " + _mtag);
	}

	public void updateTouch() {
		// L2Dパラメータ更新の前にloadParamが必要
		live2DModel.loadParam();

		// モーション更新
		if (mainMotionManager.isFinished()) {
			// When the main manager is idle, a random idle motion starts; otherwise the running
			// motion writes its parameters.
			startRandomMotion(Setting.MOTION_GROUP_IDLE, Setting.PRIORITY_IDLE);
		} else {
			mainMotionManager.updateParam(live2DModel);
		}

		// Parameters are saved before the additions below, so the lid, drag and tilt offsets apply
		// only to this frame and do not build up in the baseline.
		live2DModel.saveParam();
		live2DModel.setParamFloat("PARAM_BOWL_LID", 50);

		// 首を振る
		live2DModel.addToParamFloat("PARAM_ANGLE_X", dragX * 30, 1);
		live2DModel.addToParamFloat("PARAM_ANGLE_Y", dragY * 30, 1);
		live2DModel.addToParamFloat("PARAM_ANGLE_Z", (dragX * dragY) * 30, 1);

		// 体を振る
		live2DModel.addToParamFloat("PARAM_BODY_X", dragX * 3, 1);

		// 加速度センサ
		live2DModel.addToParamFloat("PARAM_ANGLE_X", -accelX * 30, 1);
		live2DModel.addToParamFloat("PARAM_BODY_X", accelX * 30, 1);

		// Past 0.8, tilt adds extra head and body pitch; for example, accelX 1.0 gives (1.0 - 0.8)
		// * 5 = 1.0, which adds 30.
		if (accelX > 0.8f) {
			float tmp = (float)(accelX - 0.8) * 5.0f;
			live2DModel.addToParamFloat("PARAM_ANGLE_Y", tmp * 30, 1);
			live2DModel.addToParamFloat("PARAM_BODY_Y", tmp * 30, 1);
		}

		if (Setting.flgTapModel) {
			Setting.flgTapModel = false;

			switch (Setting.viewMode) {
			case Setting.VIEW_MODE_TOP:
			case Setting.VIEW_MODE_TOUCH:
				// A tap on the bowl plays bowl motion 0. A tap elsewhere plays a random tap motion
				// only when flgTouchMove is already set, and this handler sets that flag after
				// every tap.
				if (hitTest(Setting.HIT_AREA_BOWL, Setting.tapX, Setting.tapY)) {
					startMotion(Setting.MOTION_GROUP_TAP_BOWL, 0, Setting.PRIORITY_NORMAL);
				}else if(Setting.flgTouchMove){
					startRandomMotion(Setting.MOTION_GROUP_TAP, Setting.PRIORITY_NORMAL);
				}
				 break;
			}
			
			Setting.flgTouchMove = true;
		}
	}

	/**
	 * Debug overlay: switches off texturing and uses per-vertex colors, draws each hit area's
	 * bounding box as a red outline at half alpha, and then restores the texture state that draw
	 * uses.
	 */
	private void drawHitArea(GL10 gl) {
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);

		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);

		gl.glPushMatrix();
		gl.glMultMatrixf(modelMatrix.getArray(), 0);

		int len = modelSetting.getHitAreasNum();
		for (int i = 0; i < len; i++) {
			String drawID = modelSetting.getHitAreaID(i);
			int drawIndex = live2DModel.getDrawDataIndex(drawID);

			if (drawIndex < 0)
				continue;
			float[] points = live2DModel.getTransformedPoints(drawIndex);

			// The box starts at the canvas size as its minimum and 0 as its maximum, then shrinks
			// or grows to fit the transformed points, which are stored as x,y pairs.
			float left = live2DModel.getCanvasWidth();
			float right = 0;
			float top = live2DModel.getCanvasHeight();
			float bottom = 0;
			for (int j = 0; j < points.length; j += 2) {
				float x = points[j];
				float y = points[j + 1];

				if (x < left)
					left = x;
				if (x > right)
					right = x;
				if (y < top)
					top = y;
				if (y > bottom)
					bottom = y;
			}

			// Five corners, with the first repeated at the end, close the rectangle as a line
			// strip; the color array holds 5 vertices times 4 components, which is 20.
			float tmp[] = new float[] { left, top, right, top, right, bottom,
					left, bottom, left, top };

			float red = 1.0f;
			float green = 0.0f;
			float blue = 0.0f;
			float alpha = 0.5f;

			float colos[] = new float[] { red, green, blue, alpha, red, green,
					blue, alpha, red, green, blue, alpha, red, green, blue,
					alpha, red, green, blue, alpha };

			int vn = tmp.length / 2;

			gl.glLineWidth(5);

			gl.glVertexPointer(2, GL10.GL_FLOAT, 0,
					BufferUtil.setupFloatBuffer(debugBufferVer, tmp));
			gl.glColorPointer(4, GL10.GL_FLOAT, 0,
					BufferUtil.setupFloatBuffer(debugBufferColor, colos));
			gl.glDrawArrays(GL10.GL_LINE_STRIP, 0, vn);
		}

		gl.glPopMatrix();

		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
	}

	/**
	 * Picks a uniform index below the group's motion count; for example, 3 motions give 0, 1 or 2.
	 * It starts the motion on the main manager and discards the id.
	 */
	public void startRandomMotion(String name, int priority) {
		int max = modelSetting.getMotionNum(name);
		int no = (int) (Math.random() * max);
		startMotion(name, no, priority);
	}

	/**
	 * Needs at least one motion in the group, since Random.nextInt throws for a bound of 0.
	 * Returns the id from the given manager, or -1.
	 */
	public int startRandomMotion(String name, int priority, L2DMotionManager motoinMgr) {
		Random rnd = new Random();
		int no = rnd.nextInt(modelSetting.getMotionNum(name));
		return startMotion(name, no, priority, motoinMgr);
	}

	/**
	 * Returns -1 when the setting has no file for this entry or the reservation is refused;
	 * otherwise it returns the manager's motion id.
	 */
	public int startMotion(String name, int no, int priority, L2DMotionManager motionMgr) {
		int mid = -1;
		String motionName = modelSetting.getMotionFile(name, no);

		// モーションを取りに行くとき
		if (motionName != null && !motionName.equals("")) {
			// PRIORITY_FORCE takes the reservation outright. Lower priorities are refused, and -1
			// is returned, while a reserved or playing motion holds the manager.
			if (priority == Setting.PRIORITY_FORCE) {
				motionMgr.setReservePriority(priority);
			} else if (!motionMgr.reserveMotion(priority)) {
				if (LAppDefine.DEBUG_LOG)
					Setting.trace("予約中か再生中のモーションがあるため再生しません。");
				return mid;
			}

			String f = modelSetting.getMotionFile(name, no);
			// Uses the cached motion when the file was preloaded, and otherwise loads it from
			// assets for this start only, without caching it.
			AMotion motion = motions.get(f);

			if (motion == null) {
				String path = modelHomeDir + motionName;
				motion = LoadUtil.loadAssetsMotion(path);
			}

			// The fades are set on every start, and a cached motion object is shared, so its fades
			// always match the entry that started it most recently.
			motion.setFadeIn(modelSetting.getMotionFadeIn(name, no));
			motion.setFadeOut(modelSetting.getMotionFadeOut(name, no));

			String sound = modelSetting.getMotionSound(name, no);
			SoundManager.play(sound);

			mid = motionMgr.startMotionPrio(motion, priority);
		}
		return mid;
	}

	public int startMotion(String name, int no, int priority) {
		return startMotion(name, no, priority, mainMotionManager);
	}

	/**
	 * Maps a MOTION_MGR_TAG code to its manager; an unknown code starts nothing and returns -1.
	 */
	public int startMotion(String name, int no, int priority, int motionMgr) {
		switch(motionMgr){
		case Setting.MOTION_MGR_TAG_MAIN:
			return 	startMotion(name, no, priority, mainMotionManager);
		case Setting.MOTION_MGR_TAG_ENEMY:
			return 	startMotion(name, no, priority, enemyMotionMgr);
		case Setting.MOTION_MGR_TAG_SOBA_IN:
			return 	startMotion(name, no, priority, sobaInMotionMgr);
		case Setting.MOTION_MGR_TAG_SOBA_OUT:
			return 	startMotion(name, no, priority, sobaOutMotionMgr);
		case Setting.MOTION_MGR_TAG_BG:
			return 	startMotion(name, no, priority, bgMotionMgr);
		}
		Setting.trace("モーションを開始出来ません");
		return -1;
	}
	
	/**
	 * Maps a manager tag to stopAllMotions; bomb calls it with the background tag, the last case,
	 * so only the background manager stops there.
	 */
	void stopMotion(int motionMgr){
		switch(motionMgr){
		case Setting.MOTION_MGR_TAG_MAIN:
			mainMotionManager.stopAllMotions();
		case Setting.MOTION_MGR_TAG_ENEMY:
			enemyMotionMgr.stopAllMotions();
		case Setting.MOTION_MGR_TAG_SOBA_IN:
			sobaInMotionMgr.stopAllMotions();
		case Setting.MOTION_MGR_TAG_SOBA_OUT:
			sobaOutMotionMgr.stopAllMotions();
		case Setting.MOTION_MGR_TAG_BG:
			bgMotionMgr.stopAllMotions();
		}
	}

	/**
	 * An unknown id is ignored, and a known one starts the expression on the expression manager.
	 */
	public void setExpression(String id) {
		if (expressions.containsKey(id)) {
			if (LAppDefine.DEBUG_LOG)
				Log.d(TAG, "表情の設定 : " + id);
			AMotion motion = expressions.get(id);
			expressionManager.startMotion(motion, false);
		}
	}

	/**
	 * Chooses uniformly over the map's keys in their iteration order; this needs at least one
	 * expression, since nextInt throws for a bound of 0.
	 */
	public void setRandomExpression() {
		Random rnd = new Random();
		int no = rnd.nextInt(expressions.size());
		String[] keys = expressions.keySet().toArray(
				new String[expressions.size()]);
		setExpression(keys[no]);
	}

	public void draw(GL10 gl) {
		live2DModel.setGL(gl);

		// The fade alpha moves by accAlpha each frame and is clamped to 0..1, with the step
		// stopped at either end. With feedIn's step of 0.1, alpha reaches 1 after ten draws.
		alpha += accAlpha;
		if (alpha < 0) {
			alpha = 0;
			accAlpha = 0;
		} else if (alpha > 1) {
			alpha = 1;
			accAlpha = 0;
		}

		// A model that is almost transparent is skipped entirely, including the debug overlay.
		if (alpha < 0.001)
			return;

		gl.glPushMatrix();
		gl.glMultMatrixf(modelMatrix.getArray(), 0);
		live2DModel.draw();
		gl.glPopMatrix();

		if (LAppDefine.DEBUG_DRAW_HIT_AREA) {
			drawHitArea(gl);
		}
	}

	/**
	 * Returns false while the model is faded below 0.1 or before load. The first hit area whose
	 * name matches decides the result.
	 */
	public boolean hitTest(String id, float testX, float testY) {
		if (alpha < 0.1)
			return false;
		if (modelSetting == null)
			return false;
		int len = modelSetting.getHitAreasNum();
		for (int i = 0; i < len; i++) {
			if (id.equals(modelSetting.getHitAreaName(i))) {
				String drawID = modelSetting.getHitAreaID(i);
				int drawIndex = live2DModel.getDrawDataIndex(drawID);

				if (drawIndex < 0)
					return false;

				float[] points = live2DModel.getTransformedPoints(drawIndex);
				float left = live2DModel.getCanvasWidth();
				float right = 0;
				float top = live2DModel.getCanvasHeight();
				float bottom = 0;

				for (int j = 0; j < points.length; j = j + 2) {
					float x = points[j];
					float y = points[j + 1];

					if (x < left)
						left = x;
					if (x > right)
						right = x;
					if (y < top)
						top = y;
					if (y > bottom)
						bottom = y;
				}

				// The test point is mapped back into model canvas coordinates before it is
				// compared with the box built from the transformed points.
				float x = modelMatrix.invertTransformX(testX);
				float y = modelMatrix.invertTransformY(testY);
				return left <= x && x <= right && top <= y && y <= bottom;
			}
		}
		return false;
	}

	/**
	 * Requires a fully faded-in model, unlike hitTest. Only the area's smallest y is compared, and
	 * x is ignored, so a point counts when its converted y is at or beyond the area's top value.
	 */
	public boolean hitTest2(String id, float testX, float testY) {
		if (alpha < 1)
			return false;
		if (modelSetting == null)
			return false;
		int len = modelSetting.getHitAreasNum();
		for (int i = 0; i < len; i++) {
			if (id.equals(modelSetting.getHitAreaName(i))) {
				String drawID = modelSetting.getHitAreaID(i);
				int drawIndex = live2DModel.getDrawDataIndex(drawID);

				if (drawIndex < 0)
					return false;

				float[] points = live2DModel.getTransformedPoints(drawIndex);
				float top = live2DModel.getCanvasHeight();
				float bottom = 0;

				for (int j = 0; j < points.length; j = j + 2) {
					float y = points[j + 1];

					if (y < top)
						top = y;
					if (y > bottom)
						bottom = y;
				}

				float y = modelMatrix.invertTransformY(testY);
				return top <= y;
			}
		}
		return false;
	}

	/**
	 * Starts a fade-in from fully transparent; draw raises alpha by 0.1 each frame until it
	 * reaches 1.
	 */
	public void feedIn() {
		alpha = 0;
		accAlpha = 0.1f;
	}

	/**
	 * Shared by every instance and used only by drawHitArea for its vertex and color arrays.
	 */
	static FloatBuffer debugBufferVer = null;
	static FloatBuffer debugBufferColor = null;
}
