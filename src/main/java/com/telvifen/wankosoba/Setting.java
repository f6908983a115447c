/*
 * Holds the game's shared state as static fields: the view mode, touch and accelerometer input,
 * the game-state and effect codes, the motion and parameter names, per-run counters and results,
 * and which records, items and tricks are owned. The methods read and change that state in place.
 * reset clears a single run, and resetGame also clears the one-shot flags and then raises the UI
 * refresh flags. init rebuilds the "last unlocked" indices from the owned arrays, and
 * updateEatCount adjusts the game speed and grants unlocks from the eat counts. updateEatCount's
 * item and trick scans begin one past lastItemIndex and lastTrickIndex, so init must set those
 * first.
 */
package com.telvifen.wankosoba;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import jp.live2d.util.UtSystem;

public class Setting
{
	public static int CHAR_NUM = 0;

	/** Activity識別用 */
	public static final int VIEW_MODE_TOP = 0;
	public static final int VIEW_MODE_TOUCH = 1;
	public static final int VIEW_MODE_GAME = 2;
	/**
	 * Holds one of the VIEW_MODE_* codes. It has no initializer, so it starts at 0, which is
	 * VIEW_MODE_TOP.
	 */
	public static int viewMode ;

	public static int nowSoundFlag = 1;

	public static final String HIT_AREA_BOWL = "bowl";
	public static final String HIT_AREA_SOBA = "soba";
	public static final String HIT_AREA_ENEMY_01 = "enemy_01";

	public static float tapX = 0;
	public static float tapY = 0;

	public static float flickStartX = 0;
	public static float flickStartY = 0;
	public static float flickEndX = 0;
	public static float flickEndY = 0;

	public static boolean blockTouch = false;
	/**
	 * reset clears both soba block flags at the start of every run. No method here changes
	 * blockTouch.
	 */
	public static boolean blockSobaIn = false;
	public static boolean blockSobaOut = false;

	/**
	 * chkWallpaper sets wall01 and wallNew01 together, once every record from 0 to WALL_INDEX_01
	 * is owned. No method here clears either flag.
	 */
	public static boolean wall01 = false;
	public static boolean wallNew01 = false;

	/**
	 * Values for gameCurrentState. They run without gaps from 0 to 15.
	 */
	public static final int STATE_INIT = 0;
	public static final int STATE_WAIT_FOR_START = 1;
	public static final int STATE_START = 2;
	public static final int STATE_SOBA_IN = 3;
	public static final int STATE_SOBA_OUT = 4;
	public static final int STATE_GAME_OVER = 5;
	public static final int STATE_RETRY = 6;
	public static final int STATE_WAIT = 7;
	public static final int STATE_OUCH = 8;
	public static final int STATE_END = 9;
	public static final int STATE_PAUSE=10;
	public static final int STATE_GET_RECORD=11;
	public static final int STATE_BOMB = 12;
	public static final int STATE_NONE = 13;
	public static final int STATE_TO_GAME_OVER = 14;
	public static final int STATE_HOW_TO_PLAY = 15;

	public static final int EFFECT_START = 0;
	public static final int EFFECT_OUCH = 1;
	public static final int EFFECT_GET_ITEM = 2;
	public static final int EFFECT_GET_RECORD = 3;
	public static final int EFFECT_GET_TRICK = 4;
	public static final int EFFECT_BOMB = 5;

	/**
	 * reduceSoba removes this many from eatCount, but never takes eatCount below zero.
	 */
	public static final int LOST_SOBA = 5;
	public static final int LIMIT_DANGER = 4;
	public static final int ENEMY_01_PENALTY = 1;
	public static final int BOMB_PENALTY = 1;
	public static final int BOMB_APPAER_MIN = 1;

	/**
	 * Array sizes. ITEM_GET_COUNT_LIST and both item ID lists have 16 entries,
	 * TRICK_GET_COUNT_LIST has 13 and RECORD_GET_COUNT_LIST has 32, so each matches its maximum
	 * here.
	 */
	public static final int MAX_ITEM = 16;
	public static final int MAX_TRICK = 13;
	public static final int MAX_RECORD = 32;
	/**
	 * The number of soba slots in currentSoba. isGamever needs all of them filled.
	 */
	public static final int MAX_SOBA = 6;

	public static final int ENEMY_01_APPAER_MIN = 5;
	public static final int ENEMY_01_APPAER_LIMIT = 5;
	public static final int ENEMY_01_EASY_LIMIT = 5;
	public static final int ENEMY_01_LIFE_LV_1 = 2;
	public static final int ENEMY_01_LIFE_LV_2 = 5;
	public static final int ENEMY_01_LIFE_LV_3 = 8;
	public static final int ENEMY_01_LIFE_LV_4 = 10;
	public static final int BOMB_APPAER_LV_1 = 10;
	public static final int BOMB_APPAER_LV_2 = 10;
	public static final int BOMB_APPAER_LV_3 = 10;
	/**
	 * chkWallpaper checks records from this index down to 0. At 31 that covers all 32 records.
	 */
	public static final int WALL_INDEX_01 = 31;

	public static final int GAME_SPEED_LEVEL_1 = 0;
	public static final int GAME_SPEED_LEVEL_2 = 1;
	public static final int GAME_SPEED_LEVEL_3 = 2;
	public static final int GAME_SPEED_LEVEL_4 = 3;

	/**
	 * setGameSpeed replaces any level outside 0..3 with this one. INTERVAL_LIST has four entries,
	 * so index 3 is its last.
	 */
	public static final int MAX_GAME_SPEED_LEVEL = 3;
	/**
	 * Change this only through setGameSpeed, so that intervalTime stays in step with it.
	 */
	private static int speed;

	/** アイテム入手に必要な食べた回数  */
	public static final int[] ITEM_GET_COUNT_LIST = {30,60,150,350,550,750,950,1210,1400,1600,1750,1950,2100,2260,2300,2600};
	/** レコード入手に必要なそば取得数（現時点） */
	public static final int[] RECORD_GET_CURRENT_COUNT_LIST = {50,100,120};
	/**
	 * Pairs with RECORD_GET_CURRENT_COUNT_LIST by position: record 4 at eatCount 50, record 21 at
	 * 100 and record 29 at 120. These three slots are -1 in RECORD_GET_COUNT_LIST, so total counts
	 * never grant them. The grant loop stops at the first unmet limit, so the limits must stay
	 * ascending.
	 */
	public static final int[] RECORD_GET_CURRENT_INDEX_LIST = {4,21,29};
	/** レコード入手に必要な食べた回数  */
	public static final int[] RECORD_GET_COUNT_LIST = {10,50,100,200,-1,400,500,600,700,-1,900,1000,1100,-1,1250,1350,1450,1500,1550,1650,1700,-1,1900,2000,2050,2150,-1,2350,2400,-1,2800,3000};
	/** トリック追加に必要な食べた回数  */
	public static final int[] TRICK_GET_COUNT_LIST = {80,90,250,450,460,650,850,1050,1150,1300,1850,2200,2500};

	/**
	 * Parallel by index to ITEM_ID_LIST and the item arrays, so entry i of each refers to the same
	 * item.
	 */
	public static final String[] ITEM_PARTS_ID_LIST={"PARTS_01_ITEM_02","PARTS_01_ITEM_01","PARTS_01_ITEM_03","PARTS_01_ITEM_05","PARTS_01_ITEM_06","PARTS_01_ITEM_07","PARTS_01_ITEM_09","PARTS_01_ITEM_04","PARTS_01_ITEM_08","PARTS_01_ITEM_13","PARTS_01_ITEM_11","PARTS_01_ITEM_15","PARTS_01_ITEM_14","PARTS_01_ITEM_10","PARTS_01_ITEM_16","PARTS_01_ITEM_12"};
	public static final String[] ITEM_ID_LIST={"soba1","tanpopo","hige","soba2","ribon","ahuro","mayuge","hoshi","soba3","boushi","soba4","akaboushi","soba5","oukan","soba6","mikan"};

	/**
	 * resetMessage sets these flags back to false. It leaves effectIndex unchanged.
	 */
	public static boolean flgPause=false;
	public static boolean flgChangeViewMatrix=false;
	public static boolean flgResultView=false;
	public static boolean flgGameoverView=false;
	public static boolean flgEffect=false;
	/**
	 * updateEatCount sets this to EFFECT_GET_RECORD, EFFECT_GET_ITEM or EFFECT_GET_TRICK and
	 * raises flgEffect at the same time.
	 */
	public static int effectIndex=EFFECT_START;
	public static final int PRIORITY_NONE=0;
	public static final int PRIORITY_IDLE=1;
	public static final int PRIORITY_NORMAL=2;
	public static final int PRIORITY_FORCE=3;

	public static final int MOTION_MGR_TAG_MAIN = 0;				//メインキャラクター
	public static final int MOTION_MGR_TAG_ENEMY = 1;			//メインキャラクター：エネミー
	public static final int MOTION_MGR_TAG_SOBA_IN = 2;			//メインキャラクター：そばin
	public static final int MOTION_MGR_TAG_SOBA_OUT = 3;		//メインキャラクター：そばout
	public static final int MOTION_MGR_TAG_BG = 4;				//BackGround

	public static final int MOTION_TAG_START = 0;				//ゲームスタート
	public static final int MOTION_TAG_GAMEOVER = 1;			//ゲームオーバー
	public static final int MOTION_TAG_SOBA_IN_01 = 2;
	public static final int MOTION_TAG_SOBA_IN_02 = 3;
	public static final int MOTION_TAG_SOBA_IN_03 = 4;
	public static final int MOTION_TAG_SOBA_IN_04 = 5;
	public static final int MOTION_TAG_SOBA_IN_05 = 6;
	public static final int MOTION_TAG_SOBA_IN_06 = 7;
	public static final int MOTION_TAG_SOBA_OUT_01 = 8;
	public static final int MOTION_TAG_SOBA_OUT_02 = 9;
	public static final int MOTION_TAG_SOBA_OUT_03 = 10;
	public static final int MOTION_TAG_SOBA_OUT_04 = 11;
	public static final int MOTION_TAG_SOBA_OUT_05 = 12;
	public static final int MOTION_TAG_SOBA_OUT_06 = 13;
	public static final int MOTION_TAG_OUCH = 14;
	public static final int MOTION_TAG_BOMB = 15;
	public static final int MOTION_TAG_ATACK_ENEMY_01 = 16;
	public static final int MOTION_TAG_BLOWDOWN_ENEMY_01 = 17;

	public static final int MOTION_INDEX_WANKO_GAME_START = 0;         //開始
	public static final int MOTION_INDEX_WANKO_GAME_OVER = 1;          //ゲームオーバー
	public static final int MOTION_INDEX_WANKO_BOMB = 2;					//ばくだん
	public static final int MOTION_INDEX_WANKO_OUCH = 3;				//ぎゃお！

	public static final int MOTION_INDEX_E01_IN = 0;                   //登場
	public static final int MOTION_INDEX_E01_HIT = 1;                  //ヒット
	public static final int MOTION_INDEX_E01_OUT = 2;				  //退場
	public static final int MOTION_INDEX_E01_BLOWUP = 3;				//ふきとばし
	public static final int MOTION_INDEX_E01_BLOWDOWN = 4;				//ばたんきゅ～

	public static final int MOTION_INDEX_BG_IN = 0;
	public static final int MOTION_INDEX_BG_OUT = 1;
	public static final int MOTION_INDEX_BG_IN_2 = 2;

	public static final String MOTION_GROUP_WANKO_IN = "wanko_in";
	public static final String MOTION_GROUP_WANKO_OUT = "wanko_out";
	public static final String MOTION_GROUP_IDLE = "idle";
	public static final String MOTION_GROUP_SHAKE = "shake";
	public static final String MOTION_GROUP_TAP = "tap";
	public static final String MOTION_GROUP_TAP_BOWL = "tap_bowl";
	public static final String MOTION_GROUP_GEI = "gei";
	public static final String MOTION_GROUP_BG = "bg";
	public static final String MOTION_GROUP_ENEMY_01 = "enemy_01";
	public static final String MOTION_GROUP_ENEMY_01_IDLE_EASY = "enemy_01_idle_easy";
	public static final String MOTION_GROUP_ENEMY_01_IDLE = "enemy_01_idle";
	public static final String MOTION_GROUP_GAME_IDLE = "game_idle";
	public static final String MOTION_GROUP_GAME_WANKO = "wanko";
	public static final String MOTION_GROUP_SOBA_IN_01 = "soba_in_01";
	public static final String MOTION_GROUP_SOBA_IN_02 = "soba_in_02";
	public static final String MOTION_GROUP_SOBA_IN_03 = "soba_in_03";
	public static final String MOTION_GROUP_SOBA_IN_04 = "soba_in_04";
	public static final String MOTION_GROUP_SOBA_IN_05 = "soba_in_05";
	public static final String MOTION_GROUP_SOBA_IN_06 = "soba_in_06";

	public static final String MOTION_GROUP_SOBA_OUT_01 = "soba_out_01";
	public static final String MOTION_GROUP_SOBA_OUT_02 = "soba_out_02";
	public static final String MOTION_GROUP_SOBA_OUT_03 = "soba_out_03";
	public static final String MOTION_GROUP_SOBA_OUT_04 = "soba_out_04";
	public static final String MOTION_GROUP_SOBA_OUT_05 = "soba_out_05";
	public static final String MOTION_GROUP_SOBA_OUT_06 = "soba_out_06";

	public static final String PARAM_BG_EFFECT = "PARAM_BG_EFFECT";
	public static final String PARAM_SOBA_01 = "PARAM_SOBA_01";
	public static final String PARAM_SOBA_02 = "PARAM_SOBA_02";
	public static final String PARAM_SOBA_03 = "PARAM_SOBA_03";
	public static final String PARAM_SOBA_04 = "PARAM_SOBA_04";
	public static final String PARAM_SOBA_05 = "PARAM_SOBA_05";
	public static final String PARAM_SOBA_06 = "PARAM_SOBA_06";
	public static final String PARAM_ENEMY_01_EXPLESSION = "PARAM_ENEMY_01_EXPLESSION";
	public static final String PARAM_ENEMY_01_BLOWUP = "PARAM_ENEMY_01_BLOWUP";
	public static final String PARAM_CHOPSTICKS_X = "PARAM_CHOPSTICKS_X";
	public static final String PARAM_CHOPSTICKS_Y = "PARAM_CHOPSTICKS_Y";

	public static float accelInputX = 0;
	public static float accelInputY = 0;
	public static float accelInputZ = 0;
	public static float accelX = 0;
	public static float accelY = 0;
	public static float dragInputX = 0;
	public static float dragInputY = 0;

	/**
	 * Each of these flags is cleared by resetMessage.
	 */
	public static boolean flgDrag=false;
	public static boolean flgAccel=false;
	public static boolean flgLoadModel=false;
	public static boolean flgChkTapMotion=false;
	public static int loadModelIndex=0;
	public static boolean flgTapModel=false;
	public static boolean flgFlickModel=false;
	public static boolean flgShake=false;
	public static boolean flgUpdateScore=false;
	public static boolean flgEffectScore=false;
	public static boolean flgEnablePause=false;
	public static boolean flgResetAccel = false;

	public static boolean flgFirstSoba = false;

	//record,item,trick 3種類のキャラクター状態
	public static boolean[] item = new boolean[Setting.MAX_ITEM];
	/**
	 * Owned tricks. updateEatCount grants them in index order and, unlike items and records,
	 * raises no "new" flag for them.
	 */
	public static boolean[] trick = new boolean[Setting.MAX_TRICK];
	/**
	 * Set together with record[i] whenever a record is granted. Nothing here clears it.
	 */
	public static boolean[] recordNew = new boolean[Setting.MAX_RECORD];
	/**
	 * Read by chkTouchModeRecord, which needs an exact set of equipped items.
	 */
	public static boolean[] itemEquip = new boolean[Setting.MAX_ITEM];
	public static boolean[] itemNew = new boolean[Setting.MAX_ITEM];
	/**
	 * Emptied by reset. isGamever reports game over only when every slot is true.
	 */
	public static boolean[] currentSoba = new boolean[Setting.MAX_SOBA];
	public static boolean flgTouchMove = false;
	/**
	 * Lifetime total that drives the record, item and trick thresholds. reset leaves it unchanged.
	 */
	public static int totalEatCount = 0;
	/**
	 * Per-run count that drives the speed level and the current-run records. reset sets it to 0,
	 * and reduceSoba lowers it but never below 0.
	 */
	public static int eatCount = 0;
	public static int bombAppearCount = 0;
	public static boolean haveBomb = false;
	public static boolean flgGetBomb = false;
	public static boolean flgExeBomb = false;
	/**
	 * Set to BOMB_APPAER_LV_1 by reset.
	 */
	public static int bombAppearLimit;
	public static boolean flgAppearBomb = false;
	public static boolean flgBestRecord = false;

	public static int currentCombo = 0;
	//結果表示用記録
	public static int resultFlickEnemy01 = 0;
	public static int resultMaxCombo = 0;
	public static int resultTapEnemy01 = 0;
	public static int resultWankoOuch = 0;
	public static int resultLostSoba = 0;
	public static int resultUsedBomb = 0;
	public static boolean resultGetRecord = false;
	public static boolean resultGetItem = false;
	public static boolean resultGetTrick = false;

	// 今の状態
	public static int gameCurrentState = STATE_INIT;

	/**
	 * Owned records. init's scan stops at the first record not owned, so its index tracks only the
	 * unbroken run from 0.
	 */
	public static boolean[] record = new boolean[Setting.MAX_RECORD];

	// 最後に入手したレコードのインデックス
	public static int lastRecordIndex;
	/**
	 * Like lastRecordIndex, each stays -1 while nothing is owned from index 0. updateEatCount
	 * scans from one past these.
	 */
	public static int lastItemIndex;
	public static int lastTrickIndex;

	/**
	 * Stamped by reset with UtSystem's user time in milliseconds, cast to int.
	 */
	public static int lastSobaTimeMS = 0;

	public static boolean flgInitGameUI=false;
	public static int bestRecord = 0 ;
	public static boolean existEnemy01=false;
	public static int enemy01AppearCount=0;
	/**
	 * Set to ENEMY_01_EASY_LIMIT by reset.
	 */
	public static int enemy01EncountLimit;
	public static int enemy01Life=0;
	public static int enemy01Angry=0;
	public static boolean flgManual=false;

	/**
	 * Index n is the eatCount at which speed level n begins. Index 0 is never read by
	 * updateEatCount.
	 */
	public static int[] SPEED_THRETHOLD_LIST = {0,10,20,40};
	/** インターバル時間　難易度ごと */
	public static int[] INTERVAL_LIST = {1500,1200,1000,600};
	/**
	 * Set by setGameSpeed from INTERVAL_LIST. For example, speed 2 gives 1000.
	 */
	public static int intervalTime;

/*
-------------------------------
	名前     : chkTouchModeRecord()
	機能     : タッチモード中のレコード取得判定を行う
	処理     :
		引数 :  index
	 	戻値 : レコードインデックスID or -1
-------------------------------
*/
	static int chkTouchModeRecord(int index){
		//タッチモード中のみに取得できるレコード
		if(index==8 && !record[9] && itemEquip[6]){
			// Grants record 9 only when index is 8 and item 6 is the sole equipped item. If any
			// other item is equipped, the method returns -1 and grants nothing.
			for(int j=0;j<Setting.MAX_ITEM;j++){
				if(j!=6 && itemEquip[j]) return -1;
			}
			record[9] = true;
			recordNew[9] = true;
			return 9;
		}else if(index==10 && !record[13] && itemEquip[5]){
			for(int j=0;j<Setting.MAX_ITEM;j++){
				if(j!=5 && itemEquip[j]) return -1;
			}
			record[13] = true;
			recordNew[13] = true;
			return 13;
		}else if(index==2 && !record[26] && itemEquip[2]&& itemEquip[13]){
			for(int j=0;j<Setting.MAX_ITEM;j++){
				if(j!=2 && j!=13 && itemEquip[j]) return -1;
			}
			record[26] = true;
			recordNew[26] = true;
			return 26;
		}else{
			// An index that matches no case, a record already owned, or missing equipment all give
			// -1 without any state change.
			return -1;
		}
	}

/*
-------------------------------
	名前     : reduceSoba()
	機能     : そばを減らす
	処理     :
		引数 :  なし
	 	戻値 : roseSoba形勢数
-------------------------------
*/
	static int reduceSoba(){
		// Returns the number of soba actually removed. For example, with eatCount 3, eatCount
		// becomes -2, so roseSoba becomes 5 + (-2) = 3, eatCount is clamped to 0, and the method
		// returns 3.
		int roseSoba = LOST_SOBA;
		eatCount-=roseSoba;
		if(eatCount<0){
			roseSoba += eatCount;
			eatCount = 0;
		}
		return roseSoba;
	}

/*
-------------------------------
	名前     : isGamever()
	機能     : ゲームオーバーチェック
	処理     :
		引数 :  なし
	 	戻値 : オーバー true | セーフ false
-------------------------------
*/
	public static boolean isGamever(){
		// Game over only when all six soba slots are filled; any empty slot returns false.
		for(int i=0;i<MAX_SOBA;i++){
			if(!currentSoba[i]) return false;
		}
		return true;
	}

	/**
	 * ゲームスピード値取得
	 */
	static int getGameSpeed(){
		return speed;
	}
/*
-------------------------------
	名前     : setGameSpeed()
	機能     : ゲームスピードセット（スピードに応じてインターバルも）
	処理     :
		引数 :  _speed
	 	戻値 :
-------------------------------
*/
	static void setGameSpeed(int _speed){
		speed = _speed;
		// Out-of-range levels are clamped to the highest speed, not the lowest. For example, -1
		// becomes 3, which gives a 600 interval.
		if(speed < 0 || speed > MAX_GAME_SPEED_LEVEL){
			speed = Setting.MAX_GAME_SPEED_LEVEL;
		}
		intervalTime = INTERVAL_LIST[speed];
	}
	/** 壁紙希望チェック */
	public static void chkWallpaper(){
		// Once wall01 is set, later calls do nothing.
		if(!wall01){
			// Returns at the first record not owned, so the flags are set only when records 0 to
			// 31 are all owned.
			for(int i=WALL_INDEX_01;i>=0;i--){
				if(!record[i]) return;
			}
			wall01 = true;
			wallNew01 = true;
		}
	}
	/** 食べた数からレコードとアイテムチェック */
	static void updateEatCount(){
		// Moves the speed by at most one level per call, up or down, depending on eatCount. For
		// example, if eatCount drops to 5 at level index 2, one call gives level 1 and the next
		// gives level 0. Level index 3 falls to default and never steps down here.
		switch(getGameSpeed()){
			case(Setting.GAME_SPEED_LEVEL_1):
				if(SPEED_THRETHOLD_LIST[1]<=eatCount){
					setGameSpeed(Setting.GAME_SPEED_LEVEL_2);
				}
				break;
			case(Setting.GAME_SPEED_LEVEL_2):
				if(SPEED_THRETHOLD_LIST[2]<=eatCount){
					setGameSpeed(Setting.GAME_SPEED_LEVEL_3);
				}else if(SPEED_THRETHOLD_LIST[1]>eatCount){
					setGameSpeed(Setting.GAME_SPEED_LEVEL_1);
				}
				break;
			case(Setting.GAME_SPEED_LEVEL_3):
				if(SPEED_THRETHOLD_LIST[3]<=eatCount){
					setGameSpeed(Setting.GAME_SPEED_LEVEL_4);
				}else if(SPEED_THRETHOLD_LIST[2]>eatCount){
					setGameSpeed(Setting.GAME_SPEED_LEVEL_2);
				}
				break;
			default:
				break;
		}
		// Scans from the first record, as lastRecordIndex may come from the current-count records
		// below. Owned entries and entries of -1, not earned by total count, are passed over. The
		// loop stops at the first threshold not yet reached, so the non -1 thresholds must stay
		// ascending. Several records can be granted in one call, and effectIndex then shows only
		// the last.
		for(int i=0;i<Setting.MAX_RECORD;i++){
			if(record[i] || RECORD_GET_COUNT_LIST[i]==-1) continue;
			if(totalEatCount<RECORD_GET_COUNT_LIST[i]) break;
			lastRecordIndex = i;
			record[i] = true;
			recordNew[i] = true;
			//レコード獲得エフェクト
			flgEffect = true;

			effectIndex = EFFECT_GET_RECORD;
			resultGetRecord=true;
		}
		// Checks eatCount for the current run, not the lifetime total. With eatCount 110 and none
		// of these owned, records 4 and 21 are granted, then the loop stops at the 120 limit.
		for(int k=0;k<RECORD_GET_CURRENT_COUNT_LIST.length;k++){
			int limit = RECORD_GET_CURRENT_COUNT_LIST[k];
			int i=RECORD_GET_CURRENT_INDEX_LIST[k];
			if(record[i]) continue;
			if(eatCount<limit) break;
			lastRecordIndex = i;
			record[i] = true;
			recordNew[i] = true;
			//レコード獲得エフェクト
			flgEffect = true;

			effectIndex = EFFECT_GET_RECORD;
			resultGetRecord=true;
		}
		// Starts one past lastItemIndex and stops at the first unmet threshold. For example, with
		// lastItemIndex 0 and totalEatCount 160, items 1 (60) and 2 (150) are granted, item 3
		// (350) stops the loop, and lastItemIndex becomes 2.
		for(int i=lastItemIndex+1;i<Setting.MAX_ITEM;i++){
			if(item[i]) continue;
			if(totalEatCount<ITEM_GET_COUNT_LIST[i]) break;
			lastItemIndex = i;
			item[i] = true;
			itemNew[i] = true;
			//アイテム獲得エフェクト
			flgEffect = true;

			effectIndex = EFFECT_GET_ITEM;
			resultGetItem=true;
		}

		// Follows the same pattern as the item loop, from lastTrickIndex + 1. For example,
		// totalEatCount 95 with lastTrickIndex -1 grants tricks 0 and 1.
		for(int i=lastTrickIndex+1;i<Setting.MAX_TRICK;i++){
			if(trick[i]) continue;
			if(totalEatCount<TRICK_GET_COUNT_LIST[i]) break;
			lastTrickIndex = i;
			trick[i] = true;
			//トリック獲得エフェクト
			flgEffect = true;

			effectIndex = EFFECT_GET_TRICK;
			resultGetTrick=true;
		}
	}
/*
-------------------------------
	名前     : init()
	機能     : ステージ初期化
	処理     : 前回のデータを読み出して再設定
		引数 :
	 	戻値 :
-------------------------------
*/
	static void init(){
		// Clears the one-shot flags before rebuilding the indices from the owned arrays.
		resetMessage();
		lastRecordIndex = -1;
		lastItemIndex = -1;
		lastTrickIndex = -1;

		// Finds the last index of the unbroken run of owned records from 0. For example, if 0 to 3
		// are owned and 4 is not, the result is 3, even if later records are owned.
		for(int i=0;i<Setting.MAX_RECORD;i++){
			if(!record[i]) break;
			lastRecordIndex = i;
		}
		Setting.trace("INIT lastRecordIndex: "+lastRecordIndex);
		for(int i=0;i<Setting.MAX_ITEM;i++){
			if(!item[i]) break;
			lastItemIndex = i;
		}
		for(int i=0;i<Setting.MAX_TRICK;i++){
			if(!trick[i]) break;
			lastTrickIndex = i;
		}
	}

	/**
	 * reset runs first, and resetMessage clears every flag. The four flags set afterwards must
	 * come last, or resetMessage would clear them again.
	 */
	public static void resetGame(){
		reset();
		trace("----------------existEnemy01OUT1 1");
		resetMessage();
		flgUpdateScore=true;
		flgFirstSoba=true;
		flgChangeViewMatrix=true;
		flgInitGameUI = true;
	}

/*
-------------------------------
	名前     : reset()
	機能     : プレイ中におけるやり直し時データ消去
	処理     : 取得アイテムなどは残す
		引数 :
	 	戻値 :
-------------------------------
*/
	public static void reset(){
		// Clears only state for the current run. Owned records, items, tricks, totalEatCount and
		// bestRecord are kept.
		lastSobaTimeMS = (int)UtSystem.getUserTimeMSec();
		for(int i=0;i<Setting.MAX_SOBA;i++){
			currentSoba[i] = false;
		}
		eatCount = 0;
		blockSobaIn = false;
		blockSobaOut = false;
		enemy01AppearCount=0;
		existEnemy01=false;
		trace("----------------existEnemy01OUT1");

		enemy01EncountLimit= ENEMY_01_EASY_LIMIT;

		enemy01Life=0;
		enemy01Angry=0;
		haveBomb=false;
		bombAppearLimit = BOMB_APPAER_LV_1;
		currentCombo = 0;
		//結果表示用記録
		resultFlickEnemy01 = 0;
		resultMaxCombo = 0;
		resultTapEnemy01 = 0;
		resultWankoOuch = 0;
		resultLostSoba = 0;
		resultUsedBomb = 0;
		resultGetRecord = false;
		resultGetItem = false;
		resultGetTrick = false;

		// Also sets intervalTime to INTERVAL_LIST[0], which is 1500.
		setGameSpeed(GAME_SPEED_LEVEL_1);
	}

	public static void resetMessage(){
		flgLoadModel=false;
		flgChkTapMotion=false;
		flgChangeViewMatrix=false;
		flgResultView=false;
		flgGameoverView=false;
		flgPause=false;
		flgEffect=false;
		flgTapModel=false;
		flgFlickModel=false;
		flgShake=false;
		flgDrag=false;
		flgAccel=false;
		flgUpdateScore=false;
		flgEffectScore=false;
		flgEnablePause=false;
		flgResetAccel = false;
		flgFirstSoba = false;
		flgGetBomb = false;
		flgExeBomb = false;
		flgAppearBomb = false;
		flgBestRecord = false;

		flgInitGameUI=false;
		flgManual=false;
	}

	/**
	 * Starts the new activity, finishes the current one, then applies the fade animations.
	 * overridePendingTransition takes effect only right after startActivity or finish, so this
	 * order matters. System.gc is only a request to the runtime.
	 */
	public static void setActivityTransition(Intent intent,Activity activity){
		activity.startActivity(intent);
		activity.finish();
		activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		System.gc();
	}

	/**
	 * Writes to the Android log under the tag "trace", and only when LAppDefine.DEBUG_LOG is true.
	 */
	public static void trace(String str){
		if (LAppDefine.DEBUG_LOG){
			Log.d("trace",str);
		}
	}
}
