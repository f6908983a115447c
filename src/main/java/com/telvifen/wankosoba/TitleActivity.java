/*
 * Runs the title screen. It loads saved progress into Setting, resets Setting for the top view,
 * adds the manager's Live2D view to the layout and wires four buttons to the other screens. Each
 * button removes the Live2D view before starting its screen, and resume and pause are forwarded to
 * the manager.
 */
package com.telvifen.wankosoba;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import jp.evvetix.utils.android.FileManager;

/**
 * タイトル画面。犬を脇に寄せて表示し、タッチモード・ゲーム・称号一覧・設定へのボタンを置く。
 */
public class TitleActivity extends Activity {

	/** アイテムごとの装備（1で表示）。モデルの読み込み時にパーツの不透明度になる */
	public static int itemUseFlag[] = new int[Setting.ITEM_GET_COUNT_LIST.length];

	private LAppLive2DManager live2DMgr = new LAppLive2DManager();
	private FrameLayout live2DLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.title_activity);

		Setting.viewMode = Setting.VIEW_MODE_TOP;
		Setting.CHAR_NUM = 0;

		loadProgress();
		Setting.init();
		// init で消えるので後で立てる。レンダラーが犬を脇に寄せる
		Setting.flgChangeViewMatrix = true;

		FileManager.init(getApplicationContext());

		LAppView view = live2DMgr.createView(this);
		live2DLayout = (FrameLayout)findViewById(R.id.live2DLayout);
		// Index 0 puts the Live2D view first among the FrameLayout's children, so it is drawn
		// under the rest.
		live2DLayout.addView(view, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		setButton(R.id.touch_button, TouchActivity.class);
		setButton(R.id.game_button, GameActivity.class);
		setButton(R.id.syogo_button, SyogoActivity.class);
		setButton(R.id.setting_button, SettingActivity.class);
	}

	/**
	 * 保存された進み具合を Setting と itemUseFlag に読み込む。保存がなければ何も持っていない状態になる。
	 */
	private void loadProgress() {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		int sobaLevel = sp.getInt("SOBA_LEVEL", 0);
		int syogo[] = readList(sp, "SYOGO_LIST", Setting.MAX_RECORD);
		int syogoNew[] = readList(sp, "SYOGO_NEW_LIST", Setting.MAX_RECORD);
		int itemNew[] = readList(sp, "ITEM_NEW_LIST", Setting.MAX_ITEM);
		// Replaces the static array with a new one of MAX_ITEM entries.
		itemUseFlag = readList(sp, "ITEM_USE", Setting.MAX_ITEM);

		for (int i = 0; i < Setting.MAX_RECORD; i++) {
			Setting.record[i] = syogo[i] != 0;
			Setting.recordNew[i] = syogoNew[i] != 0;
		}
		// ITEM_GET_COUNT_LIST is indexed up to MAX_ITEM, so it must be at least that long.
		for (int i = 0; i < Setting.MAX_ITEM; i++) {
			// An item or trick counts as earned once the saved level reaches its threshold: a
			// threshold of 10 is met at level 10 and above.
			Setting.item[i] = Setting.ITEM_GET_COUNT_LIST[i] <= sobaLevel;
			Setting.itemNew[i] = itemNew[i] != 0;
			Setting.itemEquip[i] = itemUseFlag[i] != 0;
		}
		for (int i = 0; i < Setting.MAX_TRICK; i++) {
			Setting.trick[i] = Setting.TRICK_GET_COUNT_LIST[i] <= sobaLevel;
		}
	}

	/** "1,0,1" の形の保存値を読む。足りない分と空は 0 */
	private static int[] readList(SharedPreferences sp, String key, int length) {
		int list[] = new int[length];
		// A missing key splits into a single empty entry, so the result stays all zero.
		String arr[] = sp.getString(key, "").split(",");
		for (int i = 0; i < length && i < arr.length; i++) {
			// Example: "1,,0" with length 4 gives [1, 0, 0, 0]. Entries past length are ignored,
			// and a non-number throws NumberFormatException.
			if (!"".equals(arr[i])) list[i] = Integer.parseInt(arr[i]);
		}
		return list;
	}

	private void setButton(int id, final Class<? extends Activity> next) {
		Button button = (Button)findViewById(id);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(Setting.nowSoundFlag==1)SoundManager.play(R.raw.select_01);
				cleanupView(live2DLayout);
				Intent intent = new Intent(TitleActivity.this, next);
				Setting.setActivityTransition(intent, TitleActivity.this);
			}
		});
	}

	/**
	 * 画面を離れる前に、レイアウトが持つLive2Dのビューを外す。外れたビューはGLスレッドを終え、テクスチャも消える。
	 */
	public static void cleanupView(FrameLayout layout) {
		// Walks from the end so that removing a child does not shift the children not yet checked.
		for (int i = layout.getChildCount() - 1; i >= 0; i--) {
			if (layout.getChildAt(i) instanceof LAppView) layout.removeViewAt(i);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		live2DMgr.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		live2DMgr.onPause();
	}
}
