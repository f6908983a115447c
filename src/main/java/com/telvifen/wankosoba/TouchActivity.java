/*
 * Shows a touch screen where a Live2D model performs unlocked trick motions and can wear unlocked
 * items, restoring and saving progress in the default SharedPreferences. onCreate reads SOBA_LEVEL
 * and several comma-separated flag lists, works out how many tricks and items are unlocked, builds
 * the trick buttons and a scrolling item row, and attaches the model view. A trick click that
 * earns a record sets recordNum and touchEffectFlag; the Handler loop, started in onResume and
 * stopped in onPause, then animates the record banner over later ticks. Item clicks toggle a model
 * part's opacity and rewrite the saved lists, while a present panel slides up and down over the
 * screen.
 */
package com.telvifen.wankosoba;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.evvetix.utils.android.FileManager;

public class TouchActivity extends Activity implements Animation.AnimationListener{

	/**
	 * Loaded from the app assets in onCreate and applied to the record banner text.
	 */
	public Typeface RiiT_F_FONT;
	private Animation animationDown;
	TextView effectSyogoText;
	ImageView gameFocusline01;
	ImageView gameFocusline02;
	FrameLayout live2Dlayout;
	private FrameLayout presentLayout;
	private ImageView presentNew;
	HorizontalScrollView slideLayout;
	FrameLayout syogogetLayout;
	FrameLayout touchEffect;
	FrameLayout touchLayout;

	private ImageButton returnButton;
	private ImageButton presentButton;
	private ImageButton presentReturnButton;
	private FrameLayout solidBlack;
	private LinearLayout itemLayout;
	private SharedPreferences sp;

	/**
	 * Progress value read from SOBA_LEVEL and compared against each unlock threshold list.
	 */
	private int nowSobaNum;

	/**
	 * Filled from index 1 upward in onCreate, so slot 0 is never assigned.
	 */
	private ImageButton trickButton[] = new ImageButton[18];
	private LAppModel model;

	/**
	 * The extra slot at index ITEM_GET_COUNT_LIST.length holds a blank spacer unit appended after
	 * the last item.
	 */
	private LinearLayout unitLayout[]= new LinearLayout[Setting.ITEM_GET_COUNT_LIST.length+1];	//アイテム+間隔調整用レイアウト
	private ImageView itemOnImage[] = new ImageView[Setting.ITEM_GET_COUNT_LIST.length+1];		//アイテムを通常時に表示させるImageView
	private ImageView itemUsingImage[] = new ImageView[Setting.ITEM_GET_COUNT_LIST.length+1];	//アイテムを選択時オンにした場合
	private ImageView itemNewImage[] = new ImageView[Setting.ITEM_GET_COUNT_LIST.length+1];		//アイテムを新規取得した場合に「NEW」マークで表示
	/**
	 * Has no spacer slot, because the spacer unit never gets text.
	 */
	private TextView itemText[] = new TextView[Setting.ITEM_GET_COUNT_LIST.length];				//各アイテム下に表示させるテキスト内容

	private Button itmBtn[] = new Button[Setting.ITEM_GET_COUNT_LIST.length+1];	//アイテム選択ボタン

	/**
	 * 0 means not worn and any other value means worn; each entry is mirrored into
	 * Setting.itemEquip.
	 */
	public int itemUseFlag[]  = new int[Setting.ITEM_GET_COUNT_LIST.length];
	/**
	 * 1 shows the NEW mark on an unlocked item; an item's entry is cleared and saved the first
	 * time that item is clicked.
	 */
	public int itemNewFlag[]  = new int[Setting.ITEM_GET_COUNT_LIST.length];

	/**
	 * Only the length is used, as the upper bound of the trick button loop.
	 */
	private int trickBtnDisp[] = new int[Setting.MAX_TRICK];
	/**
	 * Number of leading entries of ITEM_GET_COUNT_LIST that nowSobaNum has reached; items at lower
	 * indices are unlocked.
	 */
	private int nowItemLevel;
	private int nowTrickLevel;
	/**
	 * Set to 1 by a trick click that earns a record and reset to 0 by the handler once the banner
	 * has run.
	 */
	private int touchEffectFlag;
	private int recordNum;

	/**
	 * Builds the screen from saved progress. Order matters: the flag arrays and unlock levels are
	 * filled before the trick buttons and item units, because those read them.
	 */
	@SuppressLint("InflateParams")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.touch_activity);

        RiiT_F_FONT = Typeface.createFromAsset(this.getAssets(), "RiiT_F.otf");

		// Both start cleared, so no banner shows until a trick click earns a record.
		Setting.CHAR_NUM = 0;
	    recordNum = 0;
	    touchEffectFlag = 0;
	    presentLayout = (FrameLayout)findViewById(R.id.presentLayout);
	    presentNew = (ImageView)findViewById(R.id.present_new);
	    touchLayout = (FrameLayout)findViewById(R.id.touch_layout);
	    slideLayout = (HorizontalScrollView)findViewById(R.id.slideLayout);
	    solidBlack = (FrameLayout)findViewById(R.id.solidBlack_touch);

	    solidBlack.setVisibility(View.GONE);
		itemLayout = (LinearLayout) findViewById(R.id.scroll_layout);
		final LayoutInflater inflater = (LayoutInflater)getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	    // Fill-after keeps the panel at the animation's end position. The listener is this
	    // activity, so onAnimationEnd runs when the panel finishes closing.
	    animationDown = AnimationUtils.loadAnimation(this, R.anim.window_down);
	    animationDown.setFillAfter(true);
	    animationDown.setFillEnabled(true);
		animationDown.setAnimationListener(this);

		Animation animationFade = AnimationUtils.loadAnimation(this, R.anim.new_fade);

		sp = PreferenceManager.getDefaultSharedPreferences(this);

		// With the default 0, only tricks and items whose threshold is 0 unlock.
		nowSobaNum = sp.getInt("SOBA_LEVEL", 0);
		String itemUseSt = sp.getString("ITEM_USE", "");
		String itemNewSt = sp.getString("ITEM_NEW_LIST", "");
		String syogoSt = sp.getString("SYOGO_LIST", "");
		String recordBuf[] = new String[Setting.RECORD_GET_COUNT_LIST.length];
		// A non-zero entry marks the record earned. Positions past the end of the stored list
		// become false, so a list shorter than RECORD_GET_COUNT_LIST still loads. A non-numeric
		// entry makes Integer.parseInt throw NumberFormatException.
		String syogoArr[] = syogoSt.split(",");

		int i = 0;
		while(i < Setting.RECORD_GET_COUNT_LIST.length){
			if(i < syogoArr.length){
				if(syogoArr[i] == ""){
					Setting.record[i] = false;
				}else{
					if(Integer.parseInt(syogoArr[i]) == 0){
						Setting.record[i] = false;
					}else{
						Setting.record[i] = true;
					}
				}
			}else{
				Setting.record[i] = false;
			}
			i++;
		}

		// Same parsing as SYOGO_LIST, filling Setting.recordNew instead.
		String syogoNewSt = sp.getString("SYOGO_NEW_LIST", "");
		String syogoNewArr[] = new String[Setting.RECORD_GET_COUNT_LIST.length];
		String syogoListArr[] = syogoNewSt.split(",");

		i = 0;
		while(i < Setting.RECORD_GET_COUNT_LIST.length){
			if(i < syogoListArr.length){
				if(syogoListArr[i] == ""){
					Setting.recordNew[i] = false;
				}else{
					if(Integer.parseInt(syogoListArr[i]) == 0){
						Setting.recordNew[i] = false;
					}else{
						Setting.recordNew[i] = true;
					}
				}
			}else{
				Setting.recordNew[i] = false;
			}
			i++;
		}

		// Counts thresholds in list order and stops at the first one above nowSobaNum. For
		// example, thresholds {0,5,10} with nowSobaNum 7 give nowTrickLevel 2.
		nowTrickLevel = 0;
		i = 0;
		while(i < Setting.TRICK_GET_COUNT_LIST.length){
			if(Setting.TRICK_GET_COUNT_LIST[i] <= nowSobaNum){
				nowTrickLevel++;
			}else{
				break;
			}
			i++;
		}

		// Same counting as for tricks, applied to ITEM_GET_COUNT_LIST.
		nowItemLevel = 0;
		i = 0;
		while(i < Setting.ITEM_GET_COUNT_LIST.length){
			if(Setting.ITEM_GET_COUNT_LIST[i] <= nowSobaNum){
				nowItemLevel++;
			}else{
				break;
			}
			i++;
		}

		String itemUseArr[] = new String[Setting.ITEM_GET_COUNT_LIST.length];

		String itemUseTmp[] = itemUseSt.split(",");

		// The parsed value is kept as is in itemUseFlag, and any non-zero value sets itemEquip.
		i = 0;
		while(i < Setting.ITEM_GET_COUNT_LIST.length){
			if(i < itemUseTmp.length){
				if(itemUseTmp[i] == ""){
					itemUseFlag[i] = 0;
					Setting.itemEquip[i] = false;
				}else{
					itemUseFlag[i] = Integer.parseInt(itemUseTmp[i]);
						if(itemUseFlag[i] == 0){
							Setting.itemEquip[i] = false;
						}else{
							Setting.itemEquip[i] = true;
						}
				}
			}else{
				itemUseFlag[i] = 0;
				Setting.itemEquip[i] = false;
			}
			i++;
		}

		int numAll = 0;

		String itemNewArr[] = new String[Setting.ITEM_GET_COUNT_LIST.length];

		String itemNewTmp[] = itemNewSt.split(",");

		// Only entries equal to exactly 1 raise numAll; other non-zero values are stored but not
		// counted.
		i = 0;
		while(i < Setting.ITEM_GET_COUNT_LIST.length){
			if(i < itemNewTmp.length){
				Setting.trace("itemNew Read"+ i+": "+itemNewTmp[i]);
				if(itemNewTmp[i] == ""){
					itemNewFlag[i] = 0;
				}else{
					itemNewFlag[i] = Integer.parseInt(itemNewTmp[i]);
					if(itemNewFlag[i] == 1){
						numAll++;
					}
				}
			}else{
				itemNewFlag[i] = 0;
			}
			i++;
		}

		// The present button's NEW badge fades in when any item is new and is hidden otherwise.
		if(numAll>=1){
	    	presentNew.startAnimation(animationFade);
	    }else{
	    	presentNew.setVisibility(View.INVISIBLE);
	    }

		touchEffect = (FrameLayout) findViewById(R.id.touch_effect);
		gameFocusline01 = (ImageView) findViewById(R.id.game_focusline_01);
		gameFocusline02 = (ImageView) findViewById(R.id.game_focusline_02);
		syogogetLayout = (FrameLayout) findViewById(R.id.syogoget_layout);
		effectSyogoText = (TextView) findViewById(R.id.effect_syogo_text);

        effectSyogoText.setTypeface(RiiT_F_FONT);

        touchEffect.setVisibility(View.INVISIBLE);

		// Buttons are found by resource name trick_button1 to trick_buttonN, with N = MAX_TRICK.
		// Buttons up to nowTrickLevel get a listener that plays motion i-1 and the rest are
		// hidden. For example, nowTrickLevel 2 enables buttons 1 and 2, which play motions 0 and
		// 1.
		i = 1;
		while(i < trickBtnDisp.length+1){
			int strId = getResources().getIdentifier("trick_button"+i, "id", getPackageName());
			trickButton[i] = (ImageButton)findViewById(strId);

			if(i < nowTrickLevel + 1){
				final int btnNum = i-1;
				trickButton[i].setOnClickListener(
						new View.OnClickListener() {

							public void onClick(View v) {

								live2DMgr.getModel(0).startMotion(Setting.MOTION_GROUP_GEI, btnNum,
										Setting.PRIORITY_NORMAL);
								// A negative result means no record was earned and leaves
								// recordNum alone. Otherwise the value is kept in recordNum and
								// used by the handler as an index into RECORD_LIST.
								int getNum = Setting.chkTouchModeRecord(btnNum);
								if(getNum >= 0){
									recordNum = getNum;
									if(Setting.nowSoundFlag==1)SoundManager.play(R.raw.shout_01);
									touchEffectFlag = 1;

									// Writes both flag arrays back as comma-joined 0/1 lists with
									// no trailing comma, so {true,false,true} becomes "1,0,1", the
									// format the loops at the top of onCreate read.
									String newSyogoSt = "";

									for(int i = 0; i < Setting.recordNew.length; i++){
										int tmp =0;
										if(Setting.recordNew[i]){
											tmp=1;
										}
										if(i == Setting.recordNew.length-1){
											newSyogoSt += tmp;
										}else{
											newSyogoSt += tmp+",";
										}
									}
									sp.edit().putString("SYOGO_NEW_LIST", newSyogoSt).commit();
									String syogoSt = "";
									for(int i = 0; i < Setting.record.length; i++){
										int tmp =0;
										if(Setting.record[i]){
											tmp=1;
										}
										if(i == Setting.record.length-1){
											syogoSt += tmp;
										}else{
											syogoSt += tmp+",";
										}
									}
									sp.edit().putString("SYOGO_LIST", syogoSt).commit();
								}
							}
						});
			}else{
				trickButton[i].setVisibility(View.INVISIBLE);
			}
			i++;
		}

		final String[] itemContents = getResources().getStringArray(R.array.touch_item_contents);
		i = 0;

		// Builds one unit per item. Locked items get the _black drawable, "???" text and a hidden
		// button; unlocked items get the normal drawable, their NEW mark and a toggle listener.
		while(i < Setting.ITEM_GET_COUNT_LIST.length){

			unitLayout[i] = (LinearLayout)inflater.inflate(R.layout.touch_unit,null);
			unitLayout[i].setBackgroundColor(Color.argb(255, 100, 100, 100));
			itemOnImage[i] = (ImageView)unitLayout[i].findViewById(R.id.item_image_on);
			itemUsingImage[i] = (ImageView)unitLayout[i].findViewById(R.id.item_using);
			itemNewImage[i] = (ImageView)unitLayout[i].findViewById(R.id.item_new);
			itmBtn[i] = (Button)unitLayout[i].findViewById(R.id.dummy_button);

			// Same as i >= nowItemLevel, meaning the item is still locked.
			if(nowItemLevel-1<i){
				int resId = getResources().getIdentifier("item_"+Setting.ITEM_ID_LIST[i]+"_black", "drawable", getPackageName());
				itemOnImage[i].setImageResource(resId);
				itemUsingImage[i].setVisibility(View.INVISIBLE);
				itemNewImage[i].setVisibility(View.INVISIBLE);
				itmBtn[i].setVisibility(View.INVISIBLE);


			}else{
				int resId = getResources().getIdentifier("item_"+Setting.ITEM_ID_LIST[i], "drawable", getPackageName());
				itemOnImage[i].setImageResource(resId);
				if(itemUseFlag[i] == 0){
					itemUsingImage[i].setVisibility(View.INVISIBLE);
				}

				if(itemNewFlag[i] == 0){
					itemNewImage[i].setVisibility(View.INVISIBLE);
				}else{
					itemNewImage[i].setVisibility(View.VISIBLE);
					itemNewImage[i].startAnimation(animationFade);
				}

				final int btnNum = i;
				// Toggles the worn flag and sets the matching model part from ITEM_PARTS_ID_LIST
				// to opacity 1 or 0 on model 0, then saves the flags.
				itmBtn[i].setOnClickListener(
						new View.OnClickListener() {

							public void onClick(View v) {
								if(Setting.nowSoundFlag==1)SoundManager.play(R.raw.select_02);
								Setting.trace("click: "+btnNum);
								if(itemUseFlag[btnNum] == 0){
									itemUseFlag[btnNum] = 1;
									itemUsingImage[btnNum].setVisibility(View.VISIBLE);
									model = live2DMgr.getModel(0);
									model.getLive2DModel().setPartsOpacity(Setting.ITEM_PARTS_ID_LIST[btnNum], 1);
								}else{
									itemUseFlag[btnNum] = 0;
									itemUsingImage[btnNum].setVisibility(View.INVISIBLE);
									model = live2DMgr.getModel(0);
									model.getLive2DModel().setPartsOpacity(Setting.ITEM_PARTS_ID_LIST[btnNum], 0);
								}

								// The saved string ends with a comma, for example "1,0,0,".
								// String.split drops trailing empty strings, so reading it back
								// gives the same entries.
								String savedata = "";
								for(int i = 0; i < Setting.ITEM_GET_COUNT_LIST.length; i++){
									savedata += itemUseFlag[i] + ",";
								}

								sp.edit().putString("ITEM_USE", savedata).commit();

								if(itemUseFlag[btnNum] == 0){
									Setting.itemEquip[btnNum] = false;
								}else{
									Setting.itemEquip[btnNum] = true;
								}

								// Clearing and saving the flag keeps the NEW mark from showing the
								// next time the screen is built.
								if(itemNewFlag[btnNum] == 1){
									itemNewFlag[btnNum] = 0;
									savedata = "";
									for(int i = 0; i < Setting.ITEM_GET_COUNT_LIST.length; i++){
										savedata += itemNewFlag[i] + ",";
									}
									sp.edit().putString("ITEM_NEW_LIST", savedata).commit();
								}
							}
						});

				// Sets the worn marker to match the loaded flag.
				if(itemUseFlag[i] == 0){
					itemUsingImage[i].setVisibility(View.INVISIBLE);
				}else{
					itemUsingImage[i].setVisibility(View.VISIBLE);
				}
			}

			itemText[i] = (TextView)unitLayout[i].findViewById(R.id.item_text);

			if(nowItemLevel-1<i){
				itemText[i].setText("???");
			}else{
				// touch_item_contents is indexed by item position, so it needs at least
				// ITEM_GET_COUNT_LIST.length entries.
				itemText[i].setText(itemContents[i]);
			}


			itemLayout.addView(unitLayout[i]);
			i++;
		}

		// Spacer unit with a white background and all children hidden, added after the last item.
		int lastSpaceNum = Setting.ITEM_GET_COUNT_LIST.length;
			unitLayout[lastSpaceNum] = (LinearLayout)inflater.inflate(R.layout.touch_unit,null);
			unitLayout[lastSpaceNum].setBackgroundColor(Color.argb(255, 255, 255, 255));
			itemOnImage[lastSpaceNum] = (ImageView)unitLayout[lastSpaceNum].findViewById(R.id.item_image_on);
			itemUsingImage[lastSpaceNum] = (ImageView)unitLayout[lastSpaceNum].findViewById(R.id.item_using);
			itemNewImage[lastSpaceNum] = (ImageView)unitLayout[lastSpaceNum].findViewById(R.id.item_new);
			itmBtn[lastSpaceNum] = (Button)unitLayout[lastSpaceNum].findViewById(R.id.dummy_button);

			itemOnImage[lastSpaceNum].setVisibility(View.INVISIBLE);
			itemUsingImage[lastSpaceNum].setVisibility(View.INVISIBLE);
			itemNewImage[lastSpaceNum].setVisibility(View.INVISIBLE);
			itmBtn[lastSpaceNum].setVisibility(View.INVISIBLE);

		itemLayout.addView(unitLayout[lastSpaceNum]);

		// live2DMgr is created in the constructor, so it exists here. The view goes in at index 0,
		// beneath the layout's other children.
		LAppView live2dview = live2DMgr.createView(this);

		live2Dlayout = (FrameLayout)findViewById(R.id.live2DLayout);

		live2Dlayout.addView(live2dview, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		FileManager.init(getApplicationContext());

		returnButton = (ImageButton)findViewById(R.id.return_button);
		presentButton = (ImageButton)findViewById(R.id.present_button);
		presentReturnButton = (ImageButton)findViewById(R.id.present_return_button);
		// The three listeners are instance fields that are already initialised by the time
		// onCreate runs.
		returnButton.setOnClickListener(ReturnBtnListener);
		presentButton.setOnClickListener(PresentBtnListener);
		presentReturnButton.setOnClickListener(PresentReturnBtnListener);
	}

	/**
	 * Message code for the handler's repeating tick, posted in onResume and removed in onPause.
	 */
	private static final int WHAT = 0;

	private Handler handler =  new Handler(){
		public void handleMessage(Message msg){
			sendEmptyMessageDelayed(msg.what, 80);

			if(touchEffectFlag == 1 && allCount >=1 && allCount <= 15){
				String record[] = getResources().getStringArray(R.array.RECORD_LIST);
				effectSyogoText.setText(record[recordNum]);
				touchEffect.setVisibility(View.VISIBLE);
				if(allCount%10 < 5){
					gameFocusline01.setVisibility(View.VISIBLE);
	    			gameFocusline02.setVisibility(View.INVISIBLE);
				}else{
					gameFocusline01.setVisibility(View.INVISIBLE);
	    			gameFocusline02.setVisibility(View.VISIBLE);
				}
				syogogetLayout.setVisibility(View.VISIBLE);
			}else if(allCount > 15){
				touchEffect.setVisibility(View.INVISIBLE);
				allCount = 0;
				touchEffectFlag = 0;
			}
			if(touchEffectFlag == 1)allCount++;
		}
	};

	/**
	 * Tick counter for the banner; it only grows while touchEffectFlag is 1.
	 */
	private int allCount = 0;
	private LAppLive2DManager live2DMgr;

	/**
	 * Runs before onCreate. It stores the instance for exit(), switches Setting to touch mode and
	 * creates the Live2D manager that onCreate and the lifecycle methods use.
	 */
	public TouchActivity() {
		instance = this;
        if( LAppDefine.DEBUG_LOG ) {
            Log.d( "", "==============================================\n" );
            Log.d( "", "   Live2D Sample  \n" );
            Log.d( "", "==============================================\n" );
        }
        Setting.viewMode = Setting.VIEW_MODE_TOUCH;
        live2DMgr = new LAppLive2DManager();
	}

	View.OnClickListener PresentBtnListener = new View.OnClickListener() {

			// Padding 0 undoes the 999 offset set in onAnimationEnd. The return and present
			// buttons are disabled so they cannot fire while the panel is open.
			public void onClick(View v) {
				presentLayout.setVisibility(View.VISIBLE);
				presentLayout.setPadding(0, 0, 0, 0);
				Animation animation = AnimationUtils.loadAnimation(TouchActivity.this ,R.anim.window_up);
				animation.setFillAfter(true);
				animation.setFillEnabled(true);
				presentLayout.startAnimation(animation);
	    		returnButton.setClickable(false);
				presentButton.setClickable(false);
			}
	};

	View.OnClickListener PresentReturnBtnListener = new View.OnClickListener() {
		// Starts the closing animation, then turns off fill and hides the panel at once, and
		// re-enables the two buttons.
		public void onClick(View v) {
			if(Setting.nowSoundFlag==1)SoundManager.play(R.raw.back_01);
			presentLayout.startAnimation(animationDown);
			animationDown.setFillAfter(false);
			animationDown.setFillEnabled(false);
			presentLayout.setVisibility(View.GONE);
			returnButton.setClickable(true);
			presentButton.setClickable(true);
		}
	};

	View.OnClickListener ReturnBtnListener = new View.OnClickListener() {
		// Removes the model view from live2Dlayout and resets Setting before handing the
		// TitleActivity intent to Setting.setActivityTransition.
		public void onClick(View v) {
			if(Setting.nowSoundFlag==1)SoundManager.play(R.raw.back_01);
			TitleActivity.cleanupView(live2Dlayout);
			Setting.init();
			Intent intent = new Intent(TouchActivity.this, TitleActivity.class);
			Setting.setActivityTransition(intent,TouchActivity.this);
	        }
	};


	/**
	 * Only animationDown has this activity as its listener, so this runs after the present panel's
	 * closing animation.
	 */
	public void onAnimationEnd(Animation animation) {
		Setting.trace("----------------AnimationEnd");
		// push the closed present panel out of view
		presentLayout.setPadding(999, 0, 0, 0);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}

	/**
	 * Consumes the Back key press, so this screen can only be left with the return button.
	 */
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			switch(event.getKeyCode()) {
			case KeyEvent.KEYCODE_BACK:
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	 }

	/**
	 * Passing 0 and 0 finishes without a transition animation.
	 */
	public void finish(){
		super.finish();
		overridePendingTransition(0, 0);
	}

	 /**
	  * Holds the most recently constructed TouchActivity. exit() throws NullPointerException if
	  * none has been constructed.
	  */
	 private static Activity instance;
	 public static void exit() {
	 	instance.finish();
	  }

	  /**
	   * Resumes the Live2D manager and starts the handler tick loop; onPause stops both.
	   */
	  @Override
	  protected void onResume() {
		super.onResume();
	    this.live2DMgr.onResume();
	    handler.sendEmptyMessage(WHAT);
	  }

	  @Override
	  protected void onPause() {
		// Removing WHAT stops the self-rescheduling loop, so no banner ticks run while paused.
		super.onPause();
	    this.live2DMgr.onPause();
		handler.removeMessages(WHAT);
	  }

	  /**
	   * Only the superclass cleanup runs here.
	   */
	  @Override
	  public void onDestroy() {
	    super.onDestroy();
	  }
}
