/*
 * Reacts to the end of tagged Live2D motions by changing shared game state in Setting and by
 * writing model parameters. onCompleteMotion switches on the finished motion's tag, updating game
 * state, soba bowl flags, score and enemy flags, and model parameters. Each parameter write sits
 * between loadParam and saveParam, so the new value goes into the saved parameter state that later
 * restores read back. The id and tag fields are static, so every instance and every static
 * accessor reads and writes one shared set of values.
 */
package com.telvifen.wankosoba;

import java.util.ArrayList;

import jp.live2d.ALive2DModel;
import jp.live2d.motion.MotionQueueManager;

/**
 * Holds one motion id, motion tag and manager tag, all static, so the whole app sees a single
 * current set.
 */
public class LAppMotionDelegate {
	
	/**
	 * Static: the last constructor call or setter wins for every reader.
	 */
	public static int mid;
	public static int mmtag;
	public static int mtag;

	/**
	 * Three parallel static lists, one per kind of value, shared by all instances.
	 */
	public static ArrayList<Integer> motionArr_mid = new ArrayList<Integer>();
	public static ArrayList<Integer> motionArr_mtag = new ArrayList<Integer>();
	public static ArrayList<Integer> motionArr_mmtag = new ArrayList<Integer>();
	
	/**
	 * Overwrites the shared static values rather than giving this instance its own copy, so
	 * creating a second delegate replaces what the first one set.
	 */
	public LAppMotionDelegate( int _mid, int _mtag, int _mmtag ){
		mid = _mid;
		mtag = _mtag;
		mmtag = _mmtag;
	}
    
    /**
     * Same as the three-argument form, but resets the manager tag to 0.
     */
    public LAppMotionDelegate( int _mid, int _mtag ){
    	mid = _mid;
		mtag = _mtag;
		mmtag = 0;
	}
    
    public static void setMotionID( int value ){
    	mid = value;
    }
    
    public static void setMotionManagerTag( int value ){
    	mmtag = value;
    }
    
    public static void setMotionTag( int value ){
    	mtag = value;
    }
    
    public static int getMotionID(){
    	return mid;
    }
    
    public static int getMotionManagerTag(){
    	return mmtag;
    }
    
    public static int getMotionTag(){
    	return mtag;
    }
    
    
	/**
	 * Dispatches on the tag of a motion that has just ended. A tag that matches no case changes
	 * nothing.
	 */
	public static void onCompleteMotion( ALive2DModel live2DModel, MotionQueueManager motionMgr, int _mtag ){
		switch( _mtag ) {
			// Moves the game to STATE_WAIT unless it is already in STATE_PAUSE, which is never
			// overwritten here.
			case Setting.MOTION_TAG_START:
			// Falls through from MOTION_TAG_START, so both tags run the same state change.
			case Setting.MOTION_TAG_BOMB:
				if( Setting.gameCurrentState != Setting.STATE_PAUSE ){
					Setting.gameCurrentState = Setting.STATE_WAIT;
				}				
				break;
			// Sets STATE_RETRY and shows the result view without the pause check used by the other
			// state changes, so it applies even while paused.
			case Setting.MOTION_TAG_GAMEOVER:
				Setting.gameCurrentState = Setting.STATE_RETRY;
				Setting.flgResultView = true;
				break;
			// The soba-in tags 01 to 06 fill bowls 0 to 5 and hide PARAM_SOBA_01 to 06.
			case Setting.MOTION_TAG_SOBA_IN_01:
				// Tag 01 maps to index 0, and so on up to tag 06 and index 5.
				Setting.currentSoba[0] = true;
				// Clears the soba-in block so another soba-in can start.
				Setting.blockSobaIn = false;
				// Restores the saved parameters, sets the value, then saves again, so the change
				// persists in the saved state.
				live2DModel.loadParam();// 状態復元
				live2DModel.setParamFloat(Setting.PARAM_SOBA_01, 0.0f);
				live2DModel.saveParam();// 状態保存
				Setting.trace( "--------------MOTION_TAG_SOBA_IN_01--------------" );
				break;
			case Setting.MOTION_TAG_SOBA_IN_02:
				Setting.currentSoba[1] = true;
				Setting.blockSobaIn = false;
				live2DModel.loadParam();// 状態復元
				live2DModel.setParamFloat(Setting.PARAM_SOBA_02, 0.0f);
				live2DModel.saveParam();// 状態保存
				Setting.trace( "--------------MOTION_TAG_SOBA_IN_02--------------" );
				break;
			case Setting.MOTION_TAG_SOBA_IN_03:
				Setting.currentSoba[2] = true;
				Setting.blockSobaIn = false;
				live2DModel.loadParam();// 状態復元
				live2DModel.setParamFloat(Setting.PARAM_SOBA_03, 0.0f);
				live2DModel.saveParam();// 状態保存
				Setting.trace( "--------------MOTION_TAG_SOBA_IN_03--------------" );
				break;
			case Setting.MOTION_TAG_SOBA_IN_04:
				Setting.currentSoba[3] = true;
				Setting.blockSobaIn = false;
				live2DModel.loadParam();// 状態復元
				live2DModel.setParamFloat(Setting.PARAM_SOBA_04, 0.0f);
				live2DModel.saveParam();// 状態保存
				Setting.trace( "--------------MOTION_TAG_SOBA_IN_04--------------" );
				break; 
			case Setting.MOTION_TAG_SOBA_IN_05:
				Setting.currentSoba[4] = true;
				Setting.blockSobaIn = false;
				live2DModel.loadParam();// 状態復元
				live2DModel.setParamFloat(Setting.PARAM_SOBA_05, 0.0f);
				live2DModel.saveParam();// 状態保存
				Setting.trace( "--------------MOTION_TAG_SOBA_IN_05--------------" );
				break;
			case Setting.MOTION_TAG_SOBA_IN_06:
				Setting.currentSoba[5] = true;
				Setting.blockSobaIn = false;
				live2DModel.loadParam();// 状態復元
				live2DModel.setParamFloat(Setting.PARAM_SOBA_06, 0.0f);
				live2DModel.saveParam();// 状態保存
				Setting.trace( "--------------MOTION_TAG_SOBA_IN_06--------------" );
				break;
			// The soba-out tags 01 to 06 restore PARAM_SOBA_01 to 06 to 1. Each also puts the
			// chopsticks back at Y 30.
			case Setting.MOTION_TAG_SOBA_OUT_01:
				// Tells other code to update the score once the soba-out motion has finished.
				Setting.flgUpdateScore = true;
				Setting.blockSobaOut = false; // SE再生判定をリセット
				live2DModel.loadParam();// 状態復元
				live2DModel.setParamFloat( Setting.PARAM_SOBA_01, 1.0f ); // Alphaを戻す
				live2DModel.setParamFloat( Setting.PARAM_CHOPSTICKS_Y, 30.0f ); // 初期位置に箸を戻す
				live2DModel.saveParam();// 状態保存
				Setting.trace( "--------------MOTION_TAG_SOBA_OUT_01--------------" );
				break;
			case Setting.MOTION_TAG_SOBA_OUT_02:
				Setting.flgUpdateScore = true;
				Setting.blockSobaOut = false; // SE再生判定をリセット
				live2DModel.loadParam();// 状態復元
				live2DModel.setParamFloat( Setting.PARAM_SOBA_02, 1.0f ); // Alphaを戻す
				live2DModel.setParamFloat( Setting.PARAM_CHOPSTICKS_Y, 30.0f ); // 初期位置に箸を戻す
				live2DModel.saveParam();// 状態保存
				Setting.trace( "--------------MOTION_TAG_SOBA_OUT_02--------------" );
				break;
			case Setting.MOTION_TAG_SOBA_OUT_03:
				Setting.flgUpdateScore = true;
				Setting.blockSobaOut = false; // SE再生判定をリセット
				live2DModel.loadParam();// 状態復元
				live2DModel.setParamFloat( Setting.PARAM_SOBA_03, 1.0f ); // Alphaを戻す
				live2DModel.setParamFloat( Setting.PARAM_CHOPSTICKS_Y, 30.0f ); // 初期位置に箸を戻す
				live2DModel.saveParam();// 状態保存
				Setting.trace( "--------------MOTION_TAG_SOBA_OUT_03--------------" );
				break;
			case Setting.MOTION_TAG_SOBA_OUT_04:
				Setting.flgUpdateScore = true;
				Setting.blockSobaOut = false; // SE再生判定をリセット
				live2DModel.loadParam();// 状態復元
				live2DModel.setParamFloat( Setting.PARAM_SOBA_04, 1.0f ); // Alphaを戻す
				live2DModel.setParamFloat( Setting.PARAM_CHOPSTICKS_Y, 30.0f ); // 初期位置に箸を戻す
				live2DModel.saveParam();// 状態保存
				Setting.trace( "--------------MOTION_TAG_SOBA_OUT_04--------------" );
				break;
			case Setting.MOTION_TAG_SOBA_OUT_05:
				Setting.flgUpdateScore = true;
				Setting.blockSobaOut = false; // SE再生判定をリセット
				live2DModel.loadParam();// 状態復元
				live2DModel.setParamFloat( Setting.PARAM_SOBA_05, 1.0f ); // Alphaを戻す
				live2DModel.setParamFloat( Setting.PARAM_CHOPSTICKS_Y, 30.0f ); // 初期位置に箸を戻す
				live2DModel.saveParam();// 状態保存
				Setting.trace( "--------------MOTION_TAG_SOBA_OUT_05--------------" );
				break;
			case Setting.MOTION_TAG_SOBA_OUT_06:
				Setting.flgUpdateScore = true;
				Setting.blockSobaOut = false; // SE再生判定をリセット
				live2DModel.loadParam();// 状態復元
				live2DModel.setParamFloat( Setting.PARAM_SOBA_06, 1.0f ); // Alphaを戻す
				live2DModel.setParamFloat( Setting.PARAM_CHOPSTICKS_Y, 30.0f ); // 初期位置に箸を戻す
				live2DModel.saveParam();// 状態保存
				Setting.trace( "--------------MOTION_TAG_SOBA_OUT_06--------------" );
				break;
			// Uses the same STATE_PAUSE guard as MOTION_TAG_START and MOTION_TAG_BOMB, and also
			// resets the chopsticks.
			case Setting.MOTION_TAG_OUCH:
				// A pause that started during the ouch motion is kept, while the chopstick reset
				// still runs.
				if( Setting.gameCurrentState != Setting.STATE_PAUSE ){
					Setting.gameCurrentState = Setting.STATE_WAIT;
				}
				live2DModel.loadParam();// 状態復元
				live2DModel.setParamFloat( Setting.PARAM_CHOPSTICKS_Y, 30.0f ); // 初期位置に箸を戻す
				live2DModel.saveParam();// 状態保存
				break;
			case Setting.MOTION_TAG_ATACK_ENEMY_01:
				// Decrements once per completed attack motion, with no lower bound checked here,
				// so the value can go below zero.
				Setting.enemy01Life--;
				break;
			case Setting.MOTION_TAG_BLOWDOWN_ENEMY_01:
				// Clears the enemy's expression and blow-up parameters after the blowdown motion,
				// writing them into the saved state as well.
				live2DModel.loadParam();// 状態復元
				live2DModel.setParamFloat( Setting.PARAM_ENEMY_01_EXPLESSION, 0.0f ); 
				live2DModel.setParamFloat( Setting.PARAM_ENEMY_01_BLOWUP, 0.0f ); 
				live2DModel.saveParam();// 状態保存
				break;
		}
		
	}
	
}
