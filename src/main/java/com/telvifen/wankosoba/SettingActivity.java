/*
 * Runs the settings screen: onCreate inflates the layout, sizes fonts and buttons from the display
 * width, builds the reset dialogs and registers every listener. Two overlay panels (credit and
 * about) slide up when opened. While a panel is open, the other menu buttons and the return button
 * cannot be clicked. Each panel has its own return button, which hides it and makes those buttons
 * clickable again, and onAnimationEnd parks both panels off-screen with a large left padding. The
 * reset dialog wipes saved progress in the default SharedPreferences, the return button goes to
 * the title screen through Setting, and the hardware back key is swallowed.
 */
package com.telvifen.wankosoba;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

/**
 *     設定画面クラス
 *
 */

public class SettingActivity extends Activity implements Animation.AnimationListener {

    /**
     * Passed unchanged to ItemCheck.checkItem by the tap counter in listCheck; being static, it is
     * shared by every instance of this activity.
     */
    public static boolean checkflag = true;

	/** フォント */
	public Typeface RiiT_F_FONT;
	/** テキスト */
	private TextView settingString, settingAboutString, 
					 makerText,
					 sadayukiText1, sadayukiText2,	
					 asoText1, asoText2, 
					 satoText1, satoText2, 
					 ishikawaText1, ishikawaText2, 
					 todateText1, todateText2, 
					 onoText1, onoText2, 
					 sumiokaText1, sumiokaText2,
					 produce1Text, produce2Text;
	/** ボタン */
	private Button Button1, Button2, Button3, Button4;
	/** アニメーション */
	private Animation animationDown;
	/** 戻るボタン */
	private ImageButton returnBtn;
	/** Credit画面 */
	private FrameLayout creditLayout;
	/** About画面 */
	private FrameLayout aboutLayout;
	/** リセット */
	private AlertDialog.Builder alert,alertOk;
    /** デバッグ用タップ回数 */
    public int debugCheck = 0;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before setContentView, because the framework rejects window feature requests
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.setting_activity);

		// 画像のサイズ倍率
		DisplayMetrics metrics = new DisplayMetrics();
		//ディスプレイの設定を取得
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		//取得した設定から倍率を算出
		float scaleRate = (float)(2.0/metrics.density);

		
        //端末の画面サイズを取得する
        WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);    
        Display disp = wm.getDefaultDisplay();

        // Raw pixel width of the default display; the text and button sizes below are fractions of
        // it, so they follow screen width.
        int FULL_WIDTH = disp.getWidth();
    	Setting.trace("FULL_WIDTH:"+FULL_WIDTH);


		// フォント作成
		RiiT_F_FONT = Typeface.createFromAsset(getAssets(), "RiiT_F.otf");
		creditLayout = (FrameLayout) findViewById(R.id.creditLayout);
		aboutLayout = (FrameLayout) findViewById(R.id.aboutLayout);

		
		
		// 設定
		settingString = (TextView) findViewById(R.id.setting_text);
		settingString.setText(getString(R.string.setting_setting));
		settingString.setTypeface(RiiT_F_FONT);		
		// setTextSize takes scaled pixels; at width 1080 this gives (int)(0.049*1080) = (int)52.92
		// = 52. The two heading texts do not apply scaleRate.
		settingString.setTextSize((int)(0.049*FULL_WIDTH));
		// About
		settingAboutString = (TextView) findViewById(R.id.setting_about_text); 
		settingAboutString.setText(getString(R.string.setting_about));
		settingAboutString.setTypeface(RiiT_F_FONT);		
		settingAboutString.setTextSize((int)(0.028*FULL_WIDTH));


		// バージョン
		Button1 = (Button) findViewById(R.id.button1);
		// クレジット
		Button2 = (Button) findViewById(R.id.button2);
		// こんな人たちが
		Button3 = (Button) findViewById(R.id.button3);
		// セーブ内容をリセット
		Button4 = (Button) findViewById(R.id.button4);

		// テキスト作成
		Button1.setText(getString(R.string.setting_version)); 
		Button1.setTypeface(RiiT_F_FONT);
		Button2.setText(getString(R.string.setting_credit));
		Button2.setTypeface(RiiT_F_FONT);
		Button3.setText(getString(R.string.setting_about));
		Button3.setTypeface(RiiT_F_FONT);
		Button4.setText(getString(R.string.setting_reset));
		Button4.setTypeface(RiiT_F_FONT);

		// Each menu button is 56% of the screen width wide and 14% high, e.g. (int)604.8 = 604 by
		// (int)151.2 = 151 pixels at width 1080.
		Button1.setWidth((int)(0.56*FULL_WIDTH));
		Button1.setHeight((int)(0.14*FULL_WIDTH));
		Button2.setWidth((int)(0.56*FULL_WIDTH));
		Button2.setHeight((int)(0.14*FULL_WIDTH));
		Button3.setWidth((int)(0.56*FULL_WIDTH));
		Button3.setHeight((int)(0.14*FULL_WIDTH));
		Button4.setWidth((int)(0.56*FULL_WIDTH));
		Button4.setHeight((int)(0.14*FULL_WIDTH));


		//// リセット処理 ////
		alert = new AlertDialog.Builder(this);
		// タイトル
		alert.setTitle(getString(R.string.setting_reset_title));
		// 注意（コンテンツ）
		alert.setMessage(getString(R.string.setting_reset_contents));
		// no
		alert.setPositiveButton(getString(R.string.setting_reset_no), new DialogInterface.OnClickListener() {
		 	// Does nothing beyond the dialog's own dismissal, so saved data stays untouched.
		 	public void onClick(DialogInterface dialog, int which) {

		    }
		});
		// yes
		alert.setNegativeButton(getString(R.string.setting_reset_yes), new DialogInterface.OnClickListener() {
		 	public void onClick(DialogInterface dialog, int which) {
		 	 	
				// レベル最大値
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SettingActivity.this);
		 	 	// Each key gets its own edit and synchronous commit on the UI thread. The level
		 	 	// cap and level become 0, and the item and title lists become empty strings.
		 	 	sp.edit().putInt("SOBA_MAX", 0).commit();
		 	 	
		 	 	
		 	 	// すべての装備・所持アイテムを削除
		 	 	sp.edit().putString("ITEM_USE","").commit();
		 	 	sp.edit().putString("ITEM_NEW_LIST","").commit();
		 	 	// お蕎麦レベル
		 	 	sp.edit().putInt("SOBA_LEVEL", 0).commit();
		 	 	// 蕎麦郎の称号
		 	 	sp.edit().putString("SYOGO_NEW_LIST","").commit();
		 	 	sp.edit().putString("SYOGO_LIST","").commit();
		 	 	
		 	 	// alertOk is assigned further down in onCreate, but this runs only on a click, by
		 	 	// which time the field is already set.
		 	 	alertOk.show();
		    }
		});
		
		
		//// アラート「リセットしました・・・」 ////
		alertOk = new AlertDialog.Builder(this);		
		alertOk.setMessage(getString(R.string.setting_reset_kakunin));
		alertOk.setNeutralButton(getString(R.string.setting_reset_yes2), new DialogInterface.OnClickListener() {
        	// Only dismisses the confirmation message.
        	public void onClick(DialogInterface dialog, int which) {
		    }
		});
		
		
		// アニメーションのインスタンスを生成
		animationDown = AnimationUtils.loadAnimation(this, R.anim.window_down);
		// This instance has the activity as its listener, so its end reaches onAnimationEnd. The
		// open handlers later replace animationDown with freshly loaded instances that have
		// fill-after turned off.
		animationDown.setFillAfter(true);
		animationDown.setFillEnabled(true);
		animationDown.setAnimationListener(this);

		// テキスト作成
		makerText = (TextView) findViewById(R.id.maker_text);
		
		sadayukiText1 = (TextView) findViewById(R.id.sadayuki_text1);
		sadayukiText2 = (TextView) findViewById(R.id.sadayuki_text2);		
		
		asoText1 = (TextView) findViewById(R.id.aso_text1);
		asoText2 = (TextView) findViewById(R.id.aso_text2);
		
		satoText1 = (TextView) findViewById(R.id.sato_text1);
		satoText2 = (TextView) findViewById(R.id.sato_text2);
		
		ishikawaText1 = (TextView) findViewById(R.id.ishikawa_text1);
		ishikawaText2 = (TextView) findViewById(R.id.ishikawa_text2);
		
		todateText1 = (TextView) findViewById(R.id.todate_text1);
		todateText2 = (TextView) findViewById(R.id.todate_text2);
		
		onoText1 = (TextView) findViewById(R.id.ono_text1);
		onoText2 = (TextView) findViewById(R.id.ono_text2);
		
		sumiokaText1 = (TextView) findViewById(R.id.sumioka_text1);
		sumiokaText2 = (TextView) findViewById(R.id.sumioka_text2);	

		produce1Text = (TextView) findViewById(R.id.produce1_text);	
		produce2Text = (TextView) findViewById(R.id.produce2_text);	

		
		// The credit texts also multiply by scaleRate = 2/density. At width 1080 and density 3.0,
		// 0.028*1080*(2/3.0) = 20.16 is cast to 20, and 0.014 gives 10.
		makerText.setTextSize((int)(0.034*FULL_WIDTH*scaleRate));
		sadayukiText1.setTextSize((int)(0.028*FULL_WIDTH*scaleRate));
		sadayukiText2.setTextSize((int)(0.014*FULL_WIDTH*scaleRate));
		asoText1.setTextSize((int)(0.028*FULL_WIDTH*scaleRate));
		asoText2.setTextSize((int)(0.014*FULL_WIDTH*scaleRate));
		satoText1.setTextSize((int)(0.028*FULL_WIDTH*scaleRate));
		satoText2.setTextSize((int)(0.014*FULL_WIDTH*scaleRate));
		ishikawaText1.setTextSize((int)(0.028*FULL_WIDTH*scaleRate));
		ishikawaText2.setTextSize((int)(0.014*FULL_WIDTH*scaleRate));
		todateText1.setTextSize((int)(0.028*FULL_WIDTH*scaleRate));
		todateText2.setTextSize((int)(0.014*FULL_WIDTH*scaleRate));
		onoText1.setTextSize((int)(0.028*FULL_WIDTH*scaleRate));
		onoText2.setTextSize((int)(0.014*FULL_WIDTH*scaleRate));
		sumiokaText1.setTextSize((int)(0.028*FULL_WIDTH*scaleRate));
		sumiokaText2.setTextSize((int)(0.014*FULL_WIDTH*scaleRate));
		produce1Text.setTextSize((int)(0.028*FULL_WIDTH*scaleRate));
		produce2Text.setTextSize((int)(0.028*FULL_WIDTH*scaleRate));
		
		// Taps on this text are counted by listCheck.
		sumiokaText2.setClickable(true);
		sumiokaText2.setOnClickListener(listCheck);

		// ボタンにリスナーを登録
		Button1.setOnClickListener(Btn1Listener);
		Button2.setOnClickListener(Btn2Listener);
		Button3.setOnClickListener(Btn3Listener);
		Button4.setOnClickListener(Btn4Listener);

		// Must come after setOnClickListener, which makes a view clickable again; this keeps the
		// version button inert, and its listener is empty anyway.
		Button1.setClickable(false);

		// Credit 戻るボタンリスナーを登録
		ImageButton button8 = (ImageButton) findViewById(R.id.credit_return_button);
		button8.setOnClickListener(CreditrReturnBtnListener);

		// About 戻るボタンリスナーを登録
		ImageButton button9 = (ImageButton) findViewById(R.id.about_return_button);
		button9.setOnClickListener(AboutReturnBtnListener);

		// 戻るボタンにリスナーを登録
		returnBtn = (ImageButton) findViewById(R.id.return_button);
		returnBtn.setOnClickListener(ReturnBtnListener);

	}

	// ボタン処理
	// ボタン1
	View.OnClickListener Btn1Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			
			//// ボタンイベント処理 ////
			
		}
	};

	// ボタン2
	View.OnClickListener Btn2Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// アニメーションのインスタンスを生成
			animationDown = AnimationUtils.loadAnimation(SettingActivity.this, R.anim.window_down);
			animationDown.setFillAfter(false);
			animationDown.setFillEnabled(false);
			
			// ウィンドウを開く
			creditLayout.setVisibility(View.VISIBLE);
			// Clears the 999-pixel left padding that onAnimationEnd applies, bringing the panel's
			// content back on screen.
			creditLayout.setPadding(0, 0, 0, 0);

			// アニメーションを生成
			Animation animation = AnimationUtils.loadAnimation(SettingActivity.this,R.anim.window_up);
			animation.setFillAfter(true);
			animation.setFillEnabled(true);
			// Fill-after holds the panel at the last frame of the slide-up.
			creditLayout.startAnimation(animation);

			// ボタン無効
			Button2.setClickable(false);
			// Blocking these buttons keeps a second panel, the reset dialog or the title
			// transition from starting while this panel is open.
			Button3.setClickable(false);
			Button4.setClickable(false);
			returnBtn.setClickable(false);
		}
	};

	// 戻るボタンリスナー（クレジット画面）
	View.OnClickListener CreditrReturnBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// ウィンドウを閉じる
			creditLayout.startAnimation(animationDown);
			animationDown.setFillAfter(false);
			animationDown.setFillEnabled(false);
			// The panel is hidden right after its close animation starts. Clickability is restored
			// here directly rather than in onAnimationEnd.
			creditLayout.setVisibility(View.GONE);

			// ボタン有効。
			Button2.setClickable(true);
			Button3.setClickable(true);
			Button4.setClickable(true);
			returnBtn.setClickable(true);

		}
	};

	// ボタン3
	View.OnClickListener Btn3Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// アニメーションのインスタンスを生成
			animationDown = AnimationUtils.loadAnimation(SettingActivity.this, R.anim.window_down);
			animationDown.setFillAfter(false);
			animationDown.setFillEnabled(false);
			
			// ウィンドウを開く
			aboutLayout.setVisibility(View.VISIBLE);
			// Same open sequence as the credit panel, applied to the about panel: padding reset,
			// slide-up with fill-after, buttons blocked.
			aboutLayout.setPadding(0, 0, 0, 0);

			// アニメーションを生成
			Animation animation = AnimationUtils.loadAnimation(SettingActivity.this,R.anim.window_up);
			animation.setFillAfter(true);
			animation.setFillEnabled(true);
			aboutLayout.startAnimation(animation);

			// ボタン無効
			Button2.setClickable(false);
			Button3.setClickable(false);
			Button4.setClickable(false);
			returnBtn.setClickable(false);
		}
	};

	// 戻るボタンリスナー（このひとたちが画面）
	View.OnClickListener AboutReturnBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// ウィンドウを閉じる
			aboutLayout.startAnimation(animationDown);
			animationDown.setFillAfter(false);
			animationDown.setFillEnabled(false);
			// Mirrors the credit close: hide at once, then make the menu and return buttons
			// clickable again.
			aboutLayout.setVisibility(View.GONE);

			// ボタン有効。
			Button2.setClickable(true);
			Button3.setClickable(true);
			Button4.setClickable(true);
			returnBtn.setClickable(true);

		}
	};

	// ボタン4
	View.OnClickListener Btn4Listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Shows the dialog built in onCreate. The wiping action is on the dialog's negative
			// button and the cancelling action on its positive button.
			alert.show();

		}
	};
	
	// 戻るボタンリスナー
	View.OnClickListener ReturnBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 効果音
			if(Setting.nowSoundFlag==1){
				// The same flag is tested again inside SoundManager.play, which plays nothing if
				// the pool has not been loaded.
				SoundManager.play(R.raw.back_01);
			}
			
			Setting.init();

			// タイトル画面
			Intent intent = new Intent(SettingActivity.this, TitleActivity.class);

			// アクティビティ遷移
			Setting.setActivityTransition(intent, SettingActivity.this);
		} 
	};

    // 6回以上タップでアイテムチェック後、スプラッシュ画面へ
    View.OnClickListener listCheck = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            debugCheck++;
            // Fires on the sixth tap (count 6 > 5), then resets to 0, so each further six taps
            // repeat it. The count is an instance field and starts again at 0 whenever the
            // activity is recreated.
            if(debugCheck > 5){
                ItemCheck.checkItem(SettingActivity.this, checkflag);
                Intent i = new Intent(SettingActivity.this, SplashActivity.class);
                // The splash screen is started without finishing this activity.
                startActivity(i);
                debugCheck = 0;
            }
        }
    };

	// アニメーションリスナー処理
	@Override
	public void onAnimationEnd(Animation animation) {
		// 終了時の処理
		Setting.trace("----------------AnimationEnd");
		
		// A 999-pixel left padding pushes each panel's content out of view even though the layout
		// stays visible; the open handlers set it back to 0. Both panels are padded because the
		// callback does not identify which one animated.
		creditLayout.setPadding(999, 0, 0, 0);
		aboutLayout.setPadding(999, 0, 0, 0);
		
		// ボタン処理を有効にする
		Button2.setClickable(true);
		Button3.setClickable(true);
		Button4.setClickable(true);
		returnBtn.setClickable(true);
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// 繰り返し時の処理
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// 開始時の処理
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_DOWN of the back key is consumed; its ACTION_UP and all other keys go to the
		// default dispatch.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (event.getKeyCode()) {
			// 戻るキーを無効にする
			case KeyEvent.KEYCODE_BACK:
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	// 次のアクティビティへ遷移する場合
	@Override
	public void finish() {
		super.finish();
		// Called after super.finish so the closing activity leaves with no transition animation.
		overridePendingTransition(0, 0);
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	
}
