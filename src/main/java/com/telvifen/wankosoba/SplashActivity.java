/*
 * Loads the sound effects once from the application context, then goes straight to the title
 * screen through Setting.setActivityTransition. It sets no layout of its own.
 */
package com.telvifen.wankosoba;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

/**
 * 効果音を読み込んでタイトル画面へ渡す。設定画面の隠し操作からの再起動もここを通る。
 */
public class SplashActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		SoundManager.load(getApplicationContext());

		Intent intent = new Intent(SplashActivity.this, TitleActivity.class);
		Setting.setActivityTransition(intent, SplashActivity.this);
	}
}
