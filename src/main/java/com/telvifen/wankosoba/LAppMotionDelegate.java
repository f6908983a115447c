package com.telvifen.wankosoba;

import java.util.ArrayList;

import jp.live2d.ALive2DModel;
import jp.live2d.motion.MotionQueueManager;

/**
 * Motion ids and tags live in static fields, so every instance and caller shares one set of
 * values.
 */
public class LAppMotionDelegate {
	
	public static int mid;
	public static int mmtag;
	public static int mtag;

	public static ArrayList<Integer> motionArr_mid = new ArrayList<Integer>();
	public static ArrayList<Integer> motionArr_mtag = new ArrayList<Integer>();
	public static ArrayList<Integer> motionArr_mmtag = new ArrayList<Integer>();
	
	/**
	 * Writes the shared static fields, so the most recently built instance overwrites the values
	 * for all of them.
	 */
	public LAppMotionDelegate( int _mid, int _mtag, int _mmtag ){
		mid = _mid;
		mtag = _mtag;
		mmtag = _mmtag;
	}
    
    /**
     * The two-argument form always resets the manager tag to 0.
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
	 * Runs when a motion with tag _mtag finishes. Tags not listed here (for example 18 or negative
	 * values) do nothing.
	 */
	public static void onCompleteMotion( ALive2DModel live2DModel, MotionQueueManager motionMgr, int _mtag ){
		switch( _mtag ) {
			// Moves the game to STATE_WAIT unless it is already in STATE_PAUSE, which is never
			// overwritten here.
			case 0:
			case 15:
				if( Setting.gameCurrentState != Setting.STATE_PAUSE ){
					Setting.gameCurrentState = Setting.STATE_WAIT;
				}				
				break;
			case 1:
				Setting.gameCurrentState = Setting.STATE_RETRY;
				Setting.flgResultView = true;
				break;
			// Tags 2 to 7 map to bowl index tag-2 and PARAM_SOBA_0(tag-1). For example, tag 4 sets
			// currentSoba[2] and hides PARAM_SOBA_03.
			case 2:
				Setting.currentSoba[0] = true;
				Setting.blockSobaIn = false;
				// Each change sits between loadParam and saveParam, so it becomes part of the
				// saved state that the next loadParam restores.
				live2DModel.loadParam();// 状態復元
				live2DModel.setParamFloat("PARAM_SOBA_01", 0.0f);
				live2DModel.saveParam();// 状態保存
				Setting.trace( "--------------MOTION_TAG_SOBA_IN_01--------------" );
				break;
			case 3:
				Setting.currentSoba[1] = true;
				Setting.blockSobaIn = false;
				live2DModel.loadParam();// 状態復元
				live2DModel.setParamFloat("PARAM_SOBA_02", 0.0f);
				live2DModel.saveParam();// 状態保存
				Setting.trace( "--------------MOTION_TAG_SOBA_IN_02--------------" );
				break;
			case 4:
				Setting.currentSoba[2] = true;
				Setting.blockSobaIn = false;
				live2DModel.loadParam();// 状態復元
				live2DModel.setParamFloat("PARAM_SOBA_03", 0.0f);
				live2DModel.saveParam();// 状態保存
				Setting.trace( "--------------MOTION_TAG_SOBA_IN_03--------------" );
				break;
			case 5:
				Setting.currentSoba[3] = true;
				Setting.blockSobaIn = false;
				live2DModel.loadParam();// 状態復元
				live2DModel.setParamFloat("PARAM_SOBA_04", 0.0f);
				live2DModel.saveParam();// 状態保存
				Setting.trace( "--------------MOTION_TAG_SOBA_IN_04--------------" );
				break; 
			case 6:
				Setting.currentSoba[4] = true;
				Setting.blockSobaIn = false;
				live2DModel.loadParam();// 状態復元
				live2DModel.setParamFloat("PARAM_SOBA_05", 0.0f);
				live2DModel.saveParam();// 状態保存
				Setting.trace( "--------------MOTION_TAG_SOBA_IN_05--------------" );
				break;
			case 7:
				Setting.currentSoba[5] = true;
				Setting.blockSobaIn = false;
				live2DModel.loadParam();// 状態復元
				live2DModel.setParamFloat("PARAM_SOBA_06", 0.0f);
				live2DModel.saveParam();// 状態保存
				Setting.trace( "--------------MOTION_TAG_SOBA_IN_06--------------" );
				break;
			// Tags 8 to 13 map to PARAM_SOBA_0(tag-7), so tag 10 restores PARAM_SOBA_03 to 1. Each
			// also puts the chopsticks back at Y 30.
			case 8:
				Setting.flgUpdateScore = true;
				Setting.blockSobaOut = false; // SE再生判定をリセット
				live2DModel.loadParam();// 状態復元
				live2DModel.setParamFloat( "PARAM_SOBA_01", 1.0f ); // Alphaを戻す
				live2DModel.setParamFloat( "PARAM_CHOPSTICKS_Y", 30.0f ); // 初期位置に箸を戻す
				live2DModel.saveParam();// 状態保存
				Setting.trace( "--------------MOTION_TAG_SOBA_OUT_01--------------" );
				break;
			case 9:
				Setting.flgUpdateScore = true;
				Setting.blockSobaOut = false; // SE再生判定をリセット
				live2DModel.loadParam();// 状態復元
				live2DModel.setParamFloat( "PARAM_SOBA_02", 1.0f ); // Alphaを戻す
				live2DModel.setParamFloat( "PARAM_CHOPSTICKS_Y", 30.0f ); // 初期位置に箸を戻す
				live2DModel.saveParam();// 状態保存
				Setting.trace( "--------------MOTION_TAG_SOBA_OUT_02--------------" );
				break;
			case 10:
				Setting.flgUpdateScore = true;
				Setting.blockSobaOut = false; // SE再生判定をリセット
				live2DModel.loadParam();// 状態復元
				live2DModel.setParamFloat( "PARAM_SOBA_03", 1.0f ); // Alphaを戻す
				live2DModel.setParamFloat( "PARAM_CHOPSTICKS_Y", 30.0f ); // 初期位置に箸を戻す
				live2DModel.saveParam();// 状態保存
				Setting.trace( "--------------MOTION_TAG_SOBA_OUT_03--------------" );
				break;
			case 11:
				Setting.flgUpdateScore = true;
				Setting.blockSobaOut = false; // SE再生判定をリセット
				live2DModel.loadParam();// 状態復元
				live2DModel.setParamFloat( "PARAM_SOBA_04", 1.0f ); // Alphaを戻す
				live2DModel.setParamFloat( "PARAM_CHOPSTICKS_Y", 30.0f ); // 初期位置に箸を戻す
				live2DModel.saveParam();// 状態保存
				Setting.trace( "--------------MOTION_TAG_SOBA_OUT_04--------------" );
				break;
			case 12:
				Setting.flgUpdateScore = true;
				Setting.blockSobaOut = false; // SE再生判定をリセット
				live2DModel.loadParam();// 状態復元
				live2DModel.setParamFloat( "PARAM_SOBA_05", 1.0f ); // Alphaを戻す
				live2DModel.setParamFloat( "PARAM_CHOPSTICKS_Y", 30.0f ); // 初期位置に箸を戻す
				live2DModel.saveParam();// 状態保存
				Setting.trace( "--------------MOTION_TAG_SOBA_OUT_05--------------" );
				break;
			case 13:
				Setting.flgUpdateScore = true;
				Setting.blockSobaOut = false; // SE再生判定をリセット
				live2DModel.loadParam();// 状態復元
				live2DModel.setParamFloat( "PARAM_SOBA_06", 1.0f ); // Alphaを戻す
				live2DModel.setParamFloat( "PARAM_CHOPSTICKS_Y", 30.0f ); // 初期位置に箸を戻す
				live2DModel.saveParam();// 状態保存
				Setting.trace( "--------------MOTION_TAG_SOBA_OUT_06--------------" );
				break;
			// Uses the same STATE_PAUSE guard as tags 0 and 15, and also resets the chopsticks.
			case 14:
				if( Setting.gameCurrentState != Setting.STATE_PAUSE ){
					Setting.gameCurrentState = Setting.STATE_WAIT;
				}
				live2DModel.loadParam();// 状態復元
				live2DModel.setParamFloat( "PARAM_CHOPSTICKS_Y", 30.0f ); // 初期位置に箸を戻す
				live2DModel.saveParam();// 状態保存
				break;
			case 16:
				// Lowered once per completed motion, with no lower bound applied here.
				Setting.enemy01Life--;
				break;
			case 17:
				live2DModel.loadParam();// 状態復元
				live2DModel.setParamFloat( "PARAM_ENEMY_01_EXPLESSION", 0.0f ); 
				live2DModel.setParamFloat( "PARAM_ENEMY_01_BLOWUP", 0.0f ); 
				live2DModel.saveParam();// 状態保存
				break;
		}
		
	}
	
}
