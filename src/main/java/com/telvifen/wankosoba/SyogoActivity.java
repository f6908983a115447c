/*
 * Shows the player's title collection as a scrolling list and lets them save a wallpaper image
 * once every title is earned. onCreate reads two comma-separated preference strings: one marks
 * earned titles and one marks titles that are new since the last visit. It then clears the "new"
 * string and builds one inflated unit per title plus a blank spacer unit, and scrolls the list so
 * that earned titles come into view. The wallpaper button on the top unit opens a sliding panel,
 * whose close and save buttons are wired to the listener fields. saveBitmap writes a square JPEG
 * to external storage and registers it with the media store.
 */
package com.telvifen.wankosoba;

import static com.telvifen.wankosoba.Setting.*;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Builds every view in onCreate and leaves navigation to the return button, because the Back key
 * press is swallowed in dispatchKeyEvent.
 */
@SuppressLint("InflateParams")
public class SyogoActivity extends Activity {
	private ScrollView syogoScrollView;
	private LinearLayout mainLayout;//基準レイアウト
	/**
	 * Each per-unit array has one slot more than there are titles; the extra slot at index
	 * RECORD_GET_COUNT_LIST.length holds the blank spacer unit added after the loop.
	 */
	private LinearLayout[] unitLayout = new LinearLayout[RECORD_GET_COUNT_LIST.length+1];//称号ユニットのレイアウト
	private ImageView[] syougoBg = new ImageView[RECORD_GET_COUNT_LIST.length+1];//称号ユニットの背景
	private TextView[] syougoText = new TextView[RECORD_GET_COUNT_LIST.length+1];//称号ユニットの文字
	private ImageView[] twinkeLeft = new ImageView[RECORD_GET_COUNT_LIST.length+1];//称号ユニットのキラキラ1
	private ImageView[] twinkeRight= new ImageView[RECORD_GET_COUNT_LIST.length+1];//称号ユニットのキラキラ2
	/**
	 * An entry of 1 marks a title earned since the list was last shown; that unit's twinkles are
	 * animated.
	 */
	public int[] syogoNewList= new int[RECORD_GET_COUNT_LIST.length+1];//称号ユニットの新しさリスト
	/**
	 * Any nonzero entry counts as an earned title; 0 also stands for a missing or blank field in
	 * the stored string.
	 */
	public int[] syogoList= new int[RECORD_GET_COUNT_LIST.length+1];//称号ユニットのリスト
	/**
	 * Counted from the nonzero entries of syogoList; it drives both the wallpaper button and the
	 * initial scroll offset.
	 */
	private int nowSyogoLevel;//取得済み称号の数
	private ImageButton[] kabegami = new ImageButton[RECORD_GET_COUNT_LIST.length+1];//壁紙ボタン
	private ImageButton returnButton;//戻りボタン
	private ImageButton wallpaperBack;//壁紙を閉じるボタン
	private ImageButton wallpaperGet;//壁紙を保存するボタン
	/**
	 * Opened by the wallpaper button's slide-up animation and closed by wallpaperBackListener,
	 * which also shifts it with left padding once it is down.
	 */
	private FrameLayout wallpaperLayout;//閉じる開くする壁紙レイアウト
	private ImageView wallpaperComplete;//閉じる開くする完成イメージの前面画像
	private String syogoNewSt;//新しい称号を記録する文字列
	public Typeface RiiT_F_FONT;//フォント
	//-----------------------------------------------------
	//-----------------------------------------------------
	//Create時の処理
	//-----------------------------------------------------
	@Override
	@SuppressLint("InflateParams")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        
		// Must run before setContentView; Android rejects window features requested after content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);//-- タイトルバー表示しない
		setContentView(R.layout.syogo_activity);
		
		//システムフォント用意
		RiiT_F_FONT = Typeface.createFromAsset(getAssets(), "RiiT_F.otf");
		wallpaperLayout = (FrameLayout)findViewById(R.id.wallpaper_layout);
		wallpaperComplete = (ImageView)findViewById(R.id.wallpaper_complete);
		
		//対象を変数に入れる
		mainLayout = (LinearLayout)findViewById(R.id.scroll_layout);
		LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		SharedPreferences spRead = PreferenceManager.getDefaultSharedPreferences(this);//プレファレンスを読み込む準備

		//称号関連の記録を読み込む
		nowSyogoLevel = 0;//初期化
		// Example: "1,0,,1" gives syogoList 1,0,0,1 and a count of 2. Trailing empty fields are
		// dropped by split, so "1,," yields one element and the rest fall to the else branch as 0.
		// A non-numeric field makes parseInt throw.
		String syogoSt = spRead.getString("SYOGO_LIST", "");//文字列として読み込み
		String[] ss = new String[RECORD_GET_COUNT_LIST.length];//配列用さ文字列
		ss=syogoSt.split(",");//区切り文字「,」で区切る
		for(int i=0;i<RECORD_GET_COUNT_LIST.length;i++){
			if(i < ss.length){//もし中身があれば
				// An empty string read from preferences splits into a single "" element, which
				// lands here as 0.
				if("".equals(ss[i])){syogoList[i]= 0;}else{syogoList[i]= Integer.parseInt(ss[i]);}//digitに変換
				if(syogoList[i] != 0){
					nowSyogoLevel=nowSyogoLevel+1;//取得済み称号の数を数える
				}
			}else{//もし中身がなければ（ブランクに対ずる）
				syogoList[i]= 0;
			}
		}
		
		trace("recordNew length: "+recordNew.length);
		//新記録を読み込む
        syogoNewSt = spRead.getString("SYOGO_NEW_LIST" , "");//文字列として読み込み
        String[] ss1 = new String[RECORD_GET_COUNT_LIST.length];//配列用の文字列
        // Uses the same parsing rules as the earned list, so a missing preference leaves every
        // entry at 0.
        ss = syogoNewSt.split(",");//区切り文字「,」で区切る
        for(int i=0;i<RECORD_GET_COUNT_LIST.length;i++){
			if(i < ss.length){//もし中身があれば
				if("".equals(ss[i])){syogoNewList[i]= 0;}else{syogoNewList[i]= Integer.parseInt(ss[i]);}//digitに変換
			}else{//もし中身がなければ（ブランクに対ずる）
				syogoNewList[i]= 0;
			}
		}
        //新記録をリセット
        spRead.edit().putString("SYOGO_NEW_LIST" , "").commit();//記録
		// One Animation instance is started on every new title's twinkle pair, so those twinkles
		// run on the same timing.
		Animation animation1 = AnimationUtils.loadAnimation(this, R.anim.new_fade);//フェードアニメーションを読み込む

        //称号名前リストを作成
        String[] SYOGO_NAME = getResources().getStringArray(R.array.RECORD_LIST);//リソースから対象を読み込み
		
		//作成する称号の分ループする
        for(int i=0;i<RECORD_GET_COUNT_LIST.length;i++){

			// Inflated without a parent, so the root's layout attributes from XML are not applied;
			// the unit is attached to mainLayout at the end of this iteration.
			unitLayout[i] = (LinearLayout)inflater.inflate(R.layout.syogo_unit,null);//レイアウトをインフレート、リソースとして登録
            unitLayout[i].setBackgroundColor(Color.rgb(170,170,170));//背景をグレー
            
            syougoBg[i] = (ImageView)unitLayout[i].findViewById(R.id.syougo_bg);
            // Units are listed in reverse: unit i shows title 31-i, so with i=0 the title at index
            // 31 sits at the top of the list.
            if(syogoList[31-i] == 0){
            	syougoBg[i].setVisibility(View.INVISIBLE);
            }
            
            syougoText[i] = (TextView)unitLayout[i].findViewById(R.id.syougo_text);//syogo_textを取得
            syougoText[i].setTypeface(RiiT_F_FONT);//フォント適応
            syougoText[i].setTextColor(Color.rgb(0,0,0));//文字色を黒に変更
            twinkeLeft[i] = (ImageView)unitLayout[i].findViewById(R.id.twinkle1);//twinklé1のアイディー取得
			twinkeRight[i] = (ImageView)unitLayout[i].findViewById(R.id.twinkle2);//twinklé2のアイディー取得
            
            // An unearned title shows "???" and no twinkles, whatever its new mark says.
            if(syogoList[31-i] == 0){//もし記録が、なければ
				syougoText[i].setText("???");//？？？を登録
				twinkeLeft[i].setVisibility(View.INVISIBLE);//キラキラは不可視
				twinkeRight[i].setVisibility(View.INVISIBLE);
			}else{//一つでもあれば
				syougoText[i].setText(SYOGO_NAME[31-i]);//必要な称号を読み込む
				if(syogoNewList[31-i]==1){//もし、新記録ならきらめく
		            twinkeLeft[i].setVisibility(View.VISIBLE);//キラキラ
					twinkeRight[i].setVisibility(View.VISIBLE);
					twinkeLeft[i].startAnimation(animation1);
					twinkeRight[i].startAnimation(animation1);
				}else{
					twinkeLeft[i].setVisibility(View.INVISIBLE);//キラキラ
					twinkeRight[i].setVisibility(View.INVISIBLE);
				}
			}
            
            kabegami[i] = (ImageButton)unitLayout[i].findViewById(R.id.kabegami);
            trace("nowSyogoLevel: "+nowSyogoLevel);
            // Only the top unit can show the wallpaper button, and only when the earned count
            // equals MAX_RECORD. The other units get the listener too, but their buttons stay
            // invisible.
            if((i==0) & (nowSyogoLevel == MAX_RECORD)){//もし全部集まったのであれば
				kabegami[i].setVisibility(View.VISIBLE);
			}else{//でなければ
				kabegami[i].setVisibility(View.INVISIBLE);
			}
            
            kabegami[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {//押されたら
					// Undoes the 999 left padding that wallpaperBackListener applies when the
					// panel closes. Without this the reopened panel would stay pushed aside.
					wallpaperLayout.setPadding(0,0,0,0);
					Animation animation = AnimationUtils.loadAnimation(SyogoActivity.this, R.anim.window_up);
					// setFillAfter with setFillEnabled keeps the panel at the animation's end
					// position instead of snapping back.
					animation.setFillAfter(true);
					animation.setFillEnabled(true);
					wallpaperLayout.startAnimation(animation);//アニメーション実行
					
					//戻りボタンを隠す
					returnButton.setVisibility(View.INVISIBLE);
				}
			});
			
			//メインのレイアウトに貼り付ける
            mainLayout.addView(unitLayout[i]);
        }

        //メインレイアウトに最後に貼り付けるスペースを追加
        int lastSpaceNum=RECORD_GET_COUNT_LIST.length;
		// The spacer reuses the unit layout with a white background and every child hidden, so it
		// only adds empty space below the last title. Its text view is left as the layout defines
		// it.
		unitLayout[lastSpaceNum] = (LinearLayout)inflater.inflate(R.layout.syogo_unit,null);
        unitLayout[lastSpaceNum].setBackgroundColor(Color.argb(255,255,255,255));//背景を白に
        syougoBg[lastSpaceNum] = (ImageView)unitLayout[lastSpaceNum].findViewById(R.id.syougo_bg);
        syougoBg[lastSpaceNum].setVisibility(View.INVISIBLE);//称号を非表示に
        twinkeLeft[lastSpaceNum] = (ImageView)unitLayout[lastSpaceNum].findViewById(R.id.twinkle1);
		twinkeRight[lastSpaceNum] = (ImageView)unitLayout[lastSpaceNum].findViewById(R.id.twinkle2);
        twinkeLeft[lastSpaceNum].setVisibility(View.INVISIBLE);//キラキラを非表示に
        twinkeRight[lastSpaceNum].setVisibility(View.INVISIBLE);
        kabegami[lastSpaceNum] = (ImageButton)unitLayout[lastSpaceNum].findViewById(R.id.kabegami);
        kabegami[lastSpaceNum].setVisibility(View.INVISIBLE);//壁紙を非表示に
        mainLayout.addView(unitLayout[lastSpaceNum]);//メインレイアウトに貼り付ける
		
        //スクロール移動
        syogoScrollView = (ScrollView)findViewById(R.id.ScrollView1);

		// The first layout pass scrolls once and removes this listener, so the user's scroll stays.
		// With 5 titles earned and units 100 px tall, it scrolls to 100 * (31 - 5) = 2600.
		ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
		    public void onGlobalLayout() {
				// The offset is based on unit 0's height, so all units are assumed to be equally
				// tall.
				syogoScrollView.scrollTo(0,unitLayout[0].getHeight() * (31-nowSyogoLevel));
				mainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		    }
		};

		// レイアウトが更新されたときに呼ばれるリスナーを登録します。
		mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(listener);
		
		//戻りボタン実装
	    returnButton = (ImageButton)findViewById(R.id.return_button);//アイディー取得
		wallpaperBack = (ImageButton)findViewById(R.id.wallpaper_back);
		wallpaperGet = (ImageButton)findViewById(R.id.wallpaper_get);
		returnButton.setOnClickListener(ReturnBtnListener);//リスナーを実装
		wallpaperBack.setOnClickListener(wallpaperBackListener);
		wallpaperGet.setOnClickListener(wallpaperGetListener);
	}
	//-----------------------------------------------------
	
	//-----------------------------------------------------
    //キーリスナー（キーが押されたら）
    //-----------------------------------------------------
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	// Only ACTION_DOWN of KEYCODE_BACK is consumed; every other key and action goes to the
    	// default dispatch.
    	switch(event.getAction()){
    	case KeyEvent.ACTION_DOWN:
            switch(event.getKeyCode()){
            case KeyEvent.KEYCODE_BACK:
                return true; //戻るボタン
            }
            break;
    	}
        return super.dispatchKeyEvent(event);
    }
	//-----------------------------------------------------
	
    //-----------------------------------------------------
    //戻りボタンのリスナー
    //-----------------------------------------------------
  	View.OnClickListener ReturnBtnListener = new View.OnClickListener() {
  		@Override
		public void onClick(View v) {//戻り処理
			// nowSoundFlag of 1 means sound effects are on; with any other value the return is
			// silent.
			if(nowSoundFlag == 1){//もしSEがオンだったら
				SoundManager.play(R.raw.back_01);
			}
	
			//初期化
			init();
			
			// init() has already run before the intent to the title screen is built and handed to
			// setActivityTransition.
			Intent myIntent = new Intent(SyogoActivity.this, TitleActivity.class);
			setActivityTransition(myIntent,SyogoActivity.this);
  		}
	};
	//-----------------------------------------------------
	
	//-----------------------------------------------------
    //壁紙を閉じるボタンのリスナー
    //-----------------------------------------------------
  	View.OnClickListener wallpaperBackListener = new View.OnClickListener() {
  		@Override
		public void onClick(View v) {//閉じる処理
			if(nowSoundFlag == 1){//もしSEがオンだったら
				SoundManager.play(R.raw.back_01);
			}
			trace("------------------------OK2");
			// Slides the wallpaper panel back down, then pushes it aside so that its buttons answer
			// no more.
			Animation animation = AnimationUtils.loadAnimation(SyogoActivity.this, R.anim.window_down);
			// The fill flags hold the panel at its lowered position after the animation. The
			// listener then sets padding at the end, so the shift happens only after the slide
			// finishes.
			animation.setFillAfter(true);
			animation.setFillEnabled(true);
			animation.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					wallpaperLayout.setPadding(999, 0, 0, 0);
				}
			});
			wallpaperLayout.startAnimation(animation);//アニメーション実行
			// The return button reappears at once when closing starts, not when the animation
			// ends.
			returnButton.setVisibility(View.VISIBLE);
  		}
	};
  	
	//-----------------------------------------------------
	
	//-----------------------------------------------------
    //壁紙を保存するボタンのリスナー
    //-----------------------------------------------------
  	View.OnClickListener wallpaperGetListener = new View.OnClickListener() {
  		@Override
		public void onClick(View v) {//保存処理
			// Only IOException is caught here; saveBitmap has already shown its error toast before
			// rethrowing, so the exception is just logged.
			try {
				saveBitmap();
			} catch (IOException e) {
				e.printStackTrace();
			}
  		}
	};
	//-----------------------------------------------------
	
  	//-----------------------------------------------------
  	//壁紙画像を保存する処理
  	//-----------------------------------------------------
        public void saveBitmap() throws IOException {
			Bitmap saveImage=BitmapFactory.decodeResource(getResources(), R.drawable.sq);//保存する画像を読み込む
			 //大きさを変更可能にする
			 int w = saveImage.getWidth();
			 int h = saveImage.getHeight();
			 // The scale maps the longer side to 500 px. Example: a 1000x800 image gives min(0.5,
			 // 0.625) = 0.5.
			 float scale = Math.min((float)500 / w, (float)500 / h);
			 /* 拡大率からMatrixを作成 */
			 Matrix matrix = new Matrix();
			 matrix.postScale(scale, scale);
			 /* 縮小したBitmapを作成 */
			 int size = Math.min(w, h);
			 // Crops a size x size square from the top-left corner and applies the scale. For
			 // 1000x800 that is an 800x800 crop scaled by 0.5 to 400x400.
			 Bitmap resizeBitmap = Bitmap.createBitmap(saveImage,0,0,size,size,matrix,true);
			
        		//保存先フォルダがなければ作成
                File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Wankosoba/");
                // A SecurityException while checking or creating the folder is logged and rethrown
                // to the caller.
                try {
                        if (!file.exists()) {
                                file.mkdir();
                                trace("check1");
                        }
                } catch (SecurityException e) {
                        e.printStackTrace();
                        throw(e);
                }

                //保存処理開始
                FileOutputStream fos = null;
                // The file name is fixed, so each save replaces the previous wallpaper file.
                String fileName ="wankosoba.jpg";

                String AttachName = file.getAbsolutePath() + "/" + fileName;
                try {
                        //保存
                        fos = new FileOutputStream(AttachName);
                        // Quality 100 is the highest JPEG quality setting. The success toast only
                        // appears after the stream has been flushed and closed.
                        resizeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        fos.flush();
                        fos.close();
                        Toast.makeText(this,file.getAbsolutePath() + getString(R.string.syogo_save_text),Toast.LENGTH_SHORT).show();
                } catch (IOException e) {
                    // The failure toast shows the full target path; the exception is then rethrown
                    // to wallpaperGetListener.
                    Toast.makeText(this,"err:" + AttachName,Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                    throw(e);
                }
                // From API 29 "_data" may not be written: the media scanner makes the entry.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        // The scan runs asynchronously with no completion callback, and the method
                        // returns without inserting a row itself.
                        MediaScannerConnection.scanFile(this, new String[] { AttachName }, new String[] { "image/jpeg" }, null);
                        return;
                }
                long dateTaken = System.currentTimeMillis();
                ContentResolver contentResolver = getContentResolver();
                // The constructor argument is only an initial capacity; five values are put below.
                ContentValues values = new ContentValues(7);
                values.put(MediaStore.Images.Media.TITLE, fileName);
                values.put(MediaStore.Images.Media.DISPLAY_NAME,fileName);
                values.put(MediaStore.Images.Media.DATE_TAKEN,dateTaken);
                values.put(MediaStore.Images.Media.MIME_TYPE,"image/jpeg");
                // "_data" is the media store's file-path column; it links the new row to the file
                // just written.
                values.put("_data",AttachName);
                // The returned content URI is not used; the insert only makes the image visible to
                // gallery apps.
                contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,values);
        }
	//-----------------------------------------------------
                
	//-----------------------------------------------------
	//アクティビティー遷移の設定
	//-----------------------------------------------------
	@Override
	public void finish() {
		// overridePendingTransition is called right after super.finish so the zero animations
		// apply to this closing transition.
		super.finish();
	   
		// アニメーションを無効化する
		overridePendingTransition(0, 0);
	}
	//-----------------------------------------------------
	
	//-----------------------------------------------------
	//Destroy時の処理
	//-----------------------------------------------------
    @Override
    public void onDestroy() {
            super.onDestroy();
    }
	//-----------------------------------------------------
}
