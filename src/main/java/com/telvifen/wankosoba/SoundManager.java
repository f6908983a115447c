/*
 * Holds one process-wide SoundPool of short effects. load creates the pool and loads every
 * resource in the sound table, storing each returned sample ID at the same index in soundID, so
 * the two arrays work as a parallel lookup. Each play method resolves its argument to a raw
 * resource ID, finds the matching index by linear search, and plays that sample only when the pool
 * exists and Setting.nowSoundFlag is 1. release unloads each sample and frees the pool. All state
 * is static, so load must run before any sound can be heard.
 */
package com.telvifen.wankosoba;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

/**
 * SE管理
 * 
 */
public class SoundManager {

	/**
	 * Null until load runs; both play methods check it before playing.
	 */
	private static SoundPool soundPool;
	/**
	 * Set by load and used by play(String) to resolve resource names.
	 */
	private static Context context;


	/**
	 * SE配列
	 * */
	public static final int[] sound = {
		R.raw.back_01,
		R.raw.item_fall,
		R.raw.item_get,
		R.raw.select_01,
		R.raw.select_02,
		R.raw.shout_01,

		R.raw.dance_01,
		R.raw.dance_02,
		R.raw.dance_03,
		R.raw.enemy_01,
		R.raw.enemy_02,
		R.raw.enemy_hit,
		R.raw.enemy_in,
		R.raw.enemy_out,
		R.raw.game_ouch_01,
		R.raw.item_use,
		R.raw.pad_01,
		R.raw.pad_02,
		R.raw.pad_03,
		R.raw.pad_04,
		R.raw.pad_05,
		R.raw.pad_06,
		R.raw.pad_07,
		R.raw.pad_08,
		R.raw.pad_09,
		R.raw.pad_10,
		R.raw.pad_11,
		R.raw.page_01,
		R.raw.pinch_01,
		R.raw.shake_01,
		R.raw.shake_02,
		R.raw.soba_01,
		R.raw.touch_01,
		R.raw.touch_02,
		R.raw.touch_03,
		R.raw.touch_04,
		R.raw.touch_05,
		R.raw.touch_06,
		R.raw.touch_07,
		R.raw.touch_08,
		R.raw.touch_09,
		R.raw.touch_10,
		R.raw.touch_bowl,
		R.raw.wan_01,
		R.raw.wan_02,
		R.raw.wanwan_01,
		R.raw.whistle_01,
		R.raw.whistle_03,
	};

	// サウンドIDの配列
	public static int[] soundID = new int[sound.length];

	/** load */
	// 音声をロード
	public static void load(Context c) {

		context = c;
		
		// インスタンスを生成
		soundPool = new SoundPool(soundID.length, AudioManager.STREAM_MUSIC, 1);

		// 音声をロードしてサウンドIDを格納
		for (int i = 0; i < sound.length; i++) {
			// SoundPool.load returns a sample ID at once while decoding continues in the
			// background. The pool allows one simultaneous stream per table entry.
			soundID[i] = soundPool.load(context, sound[i], 1);
		}
		// リスナーを登録
		soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId,
					int status) {
				// Completion is only logged when LAppDefine.DEBUG_LOG is on; nothing waits for it,
				// so a sample played before it finishes decoding may stay silent.
				if (LAppDefine.DEBUG_LOG)
					Log.d("音声読み込み", "LoadComplete");
			}
		});

	}

	/**
	 * SE再生
	 * 
	 * @param soundNum
	 *            再生する音声のR.raw.*(int型)の値
	 * */
	public static void play(int soundNum) {
		// idの配列を探す
		for (int i = 0; i < sound.length; i++) {
			// 再生する音声のR.raw.*の値に一致したidを再生し、ループ終了
			if (sound[i] == soundNum) {
				// A matching ID plays nothing if there is no pool or sound is off, and the break
				// ends the search either way. An ID not in the table is ignored.
				if (soundPool != null && Setting.nowSoundFlag==1) {
					// IDの配列(int型)のi番目の値を再生
					soundPool.play(soundID[i], 1.0f, 1.0f, 1, 0, 1.0f);
				}
				break;
			}
		}
	}

	 /**
	  * SE再生
	  * @param soundPath 再生する音声のファイルパス
	  */
	public static void play(String soundPath) {
		// A null path is logged and ignored.
		if (soundPath == null) {
			if (LAppDefine.DEBUG_LOG)
				Log.d("音声確認", "再生音はありません");
			return;
		}
		// パスからファイル名を抽出
		String shapeWord = soundPath.split(".ogg")[0]
				.split("sounds/")[1];

		// shapeWord is the text between "sounds/" and ".ogg". For "sounds/wan_01.ogg" the first
		// split keeps "sounds/wan_01" and the second yields "wan_01", which must equal a raw
		// resource name.
		if (LAppDefine.DEBUG_LOG) {
			Log.d("音声確認", shapeWord);
		}

		// context is set only by load, so this method needs load to have run first.
		if (context.getResources() == null) {
			return;
		}
		// 文字列としてファイル名が振られているので、R.raw.* 形式に変換
		int checkID = context.getResources().getIdentifier(shapeWord, "raw",
				context.getPackageName());

		// 音声配列からIDを取り出しファイル再生
		for (int i = 0; i < sound.length; i++) {
			// getIdentifier returns 0 for an unknown name, which matches no table entry, so such a
			// path plays nothing; otherwise playback follows the same rule as play(int).
			if (sound[i] == checkID) {
				if (soundPool != null && Setting.nowSoundFlag==1) {
					// (IDの配列(int型))のi番目の値を再生
					soundPool.play(soundID[i], 1.0f, 1.0f, 1, 0, 1.0f);
				}
				break;
			}
		}
	}

	
	
	/** release */
	public static void release() {

		// サウンドIDを解放
		for (int i = 0; i < sound.length; i++) {
			// Each sample loaded by load is unloaded before the pool itself is released, so this
			// expects load to have run.
			soundPool.unload(soundID[i]);
		}

		// リソースを開放
		soundPool.release();
	}



}
