/*
 * Shows a splash image, pj0 when the screen is in portrait and pj1 otherwise, centred in a
 * vertical layout. After 3000 ms it opens SplashActivity with no transition animation and finishes
 * itself. The delayed hand-over lives in the handler field, and onDestroy clears it so a destroyed
 * instance never starts the next screen.
 */
package com.midatec;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.telvifen.wankosoba.pj.R;

public class start extends Activity{
	/** Runs the hand-over; a recreated splash (a turn of the device) posts its own. */
	private Handler hndl;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);

		//レイアウトの生成
		LinearLayout layout = new LinearLayout(start.this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		layout.setGravity(Gravity.CENTER_HORIZONTAL);

		//画像の表示
		ImageView image = new ImageView(this);
		
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
        	image.setBackgroundResource(R.drawable.pj0);
        }
        else {
        	image.setBackgroundResource(R.drawable.pj1);
        }


		layout.addView(image);
		
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.WRAP_CONTENT,
						FrameLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.gravity = Gravity.CENTER;

		// レイアウトの登録
		addContentView(layout, layoutParams);

		
		hndl = new Handler();
		// The runnable runs on the thread that created the handler, here the main thread, so
		// starting the next activity and finishing need no extra posting.
		hndl.postDelayed(new Runnable(){
				@Override
				public void run() {
					// スプラッシュスクリーンの終了
					
					//表示するActivityを変更
					start.this.startActivity(new Intent(start.this,com.telvifen.wankosoba.SplashActivity.class));
					//Activity切替アニメーションを設定
					start.this.overridePendingTransition(0, 0);
					//自分のActivityを終了させる
					start.this. finish();
				}
			},
		3000);	  

	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Passing null removes every pending callback and message on this handler, so the 3000 ms
		// runnable does not fire after the activity is gone.
		hndl.removeCallbacksAndMessages(null);
	}
	@Override
	public boolean onKeyDown(int KeyCode, KeyEvent msg)
	{
		// Returning false without calling super skips Activity's own key handling, so keys such as
		// Back get none of that handling while the splash shows.
		return false;
	}


	
}
