/*
 * Runs the game screen: a Handler started in onResume and stopped in onPause calls Game() about
 * every 10 ms, and each call reads and clears one-shot flags in the shared Setting class to show
 * effects, drop the bomb item, and bring up the game-over banner and result panel. Click listeners
 * move Setting.gameCurrentState between wait, pause, game-over and init states, and some of them
 * gate on that state. Totals and bests are kept in the default SharedPreferences. A
 * HorizontalScrollView is paged through a GestureDetector whose callbacks share the scrollFlg and
 * slideLimitFlg fields with the touch listener. The result screen can post the score to Twitter
 * with twitter4j: a request token is fetched in the background, the browser is opened, and the
 * verifier that comes back through onNewIntent is exchanged for an access token.
 */
package com.telvifen.wankosoba;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;
import java.util.Random;

import jp.evvetix.utils.android.FileManager;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.auth.AccessToken;
import twitter4j.auth.OAuthAuthorization;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The activity is its own gesture listener for the page scroller and its own animation listener
 * for animationBombDown; the lint suppression covers the anonymous Handler subclass that drives
 * the tick loop.
 */
@SuppressLint("HandlerLeak")
public class GameActivity extends Activity implements OnGestureListener, AnimationListener {

	/**
	 * Set by the constructor through setInstance; getInstance is the only reader in this class.
	 */
	private Activity instance;
	/**
	 * Loaded from the assets once in onCreate and applied to the score, result and effect text
	 * views.
	 */
	public Typeface RiiT_F_FONT;

	/**
	 * Counts Game() ticks and is never reset here; EffectAnimation uses allCount % 30 to alternate
	 * the two focus-line images.
	 */
	private int allCount;
	/**
	 * Ticks left before the current effect appears; Game() sets it to 10 times effectDelay, which
	 * is 10 ticks for a bomb and 15 for an item, record or trick.
	 */
	private float effectDelay2;
	/**
	 * Ticks left for which the current effect stays shown, set to 80 when an effect starts;
	 * hideEffect runs on the tick it reaches zero.
	 */
	private float effectDelay3;
	/**
	 * 1 from the moment Game() starts an effect until EffectAnimation finds effectDelay3 spent and
	 * drops it back to 0.
	 */
	private int EFFECT_ANIM_FLAG;
	/**
	 * True from dropBomb until the bomb's top margin passes FULL_HEIGHT; while it is set, each
	 * tick moves the bomb down.
	 */
	private boolean BOMB_DROPPING_FLAG;
	/**
	 * Display pixel size read once in onCreate; FULL_WIDTH bounds the bomb's random x and sizes
	 * the result text, FULL_HEIGHT picks the fall speed and the stop line.
	 */
	private int FULL_HEIGHT;
	private int FULL_WIDTH;
	/**
	 * Bomb position as left and top margins in pixels, written into lp on every tick while it
	 * falls.
	 */
	private int bomb_x;
	private int bomb_y;
	private ImageView gameFocusline01;
	private ImageView gameFocusline02;
	private FrameLayout itemgetLayout;
	private TextView effectItemText;
	private FrameLayout geigetLayout;
	private TextView effectGeiText;
	private FrameLayout syogogetLayout;
	private TextView effectSyogoText;
	private RelativeLayout gameBomb;
	private ImageView gameBombFocusline01;
	private ImageView gameBombFocusline02;
	private ImageView gameBombText;
	private ImageView gameArrow;
	private ImageView gameOuchBg;
	private ImageView gameOuch;
	private ImageButton gameBombStock;
	/**
	 * 0 when idle; set to 1 when the result flag arrives, counted up each tick, and at 70 the
	 * result panel is shown and it returns to 0.
	 */
	private int GameOverLayoutCounter;
	private ImageView gameGameover;
	private ImageView recordTwinkle;
	private LinearLayout upLayout1;
	private LinearLayout upLayout2;
	private Animation animationBombDown;
	private Animation animation1;
	private Animation countanimation;
	/**
	 * Layout params taken from gameBomb in dropBomb and reused by Game() on each falling tick; it
	 * stays null until dropBomb first runs, which is also the only place BOMB_DROPPING_FLAG is
	 * raised.
	 */
	private ViewGroup.MarginLayoutParams lp;
	private ImageView gameItemImage;



	/**
	 * Message code of the tick loop; onPause removes pending messages by this value to stop the
	 * loop.
	 */
	private static final int WHAT = 0;
	/**
	 * Page size from setViewSize; displayWidth is both the scroll step per page and the base of
	 * the 60 percent swipe threshold.
	 */
	private int displayWidth;
	private int displayHeight;
	private GestureDetector gestureDetector;
	private HorizontalScrollView horizontalScrollView;

	private TextView gameText1;
	private TextView ruikeiText;
	private TextView nowSobaText;
	private TextView recordText1;
	private ImageButton gamePauseButton;
	private ImageButton gamePauseYesBtn;
	private ImageButton gamePauseNoBtn;
	private FrameLayout gameResultLayout;
	private LinearLayout gamePauseLayout;
	private LinearLayout tweetLayout;
	private ImageButton gameResultTweetBtn;
	private Button tweetCancelBtn;
	private Button tweetSendBtn;
	private EditText editText;
	private ImageButton gameRetryBtn;
	private ImageButton gameGiveupBtn;
	private ImageView gameSkip;
	private FrameLayout helpLayout;
	/**
	 * nowSobaNum is this round's count and starts at 0, nowSobaNumMax is the best stored under
	 * SOBA_MAX, and nowSobaNumRuikei is the total stored under SOBA_LEVEL; onCreate copies all
	 * three into Setting.
	 */
	private int nowSobaNum;
	private int nowSobaNumMax;
	private int nowSobaNumRuikei;
	private FrameLayout live2Dlayout;
	private SharedPreferences sp;

	/**
	 * Current page index from 0 to pageCount, where pageCount is the index of the last child of
	 * ll_main rather than the number of children.
	 */
	private int page = 0;
	private int pageCount = 0;
	//Slide動作したか
	private boolean scrollFlg=false;
	//スライドしきい値を超えた方向
	private int slideLimitFlg=0;
	//ページ移動の状態
	private static final int SCROLL_NONE = 0;
	private static final int SCROLL_RIGHT = 1;
	private static final int SCROLL_LEFT = 2;
	/**
	 * Default locale read at construction; the tweet and sign-in toasts are in Japanese only when
	 * it equals Locale.JAPAN, and in English otherwise.
	 */
	private Locale locale = Locale.getDefault();

	private ImageView bgloading;

	//ツイート関連
	private Twitter mTwitter;
	//認証後のコールバックURL
	private String mCallbackURL;
	//リクエストトークン
	private RequestToken myRequestToken;
	/**
	 * 1 when no access token was found in onCreate, so the tweet button starts sign-in first;
	 * successOAuth sets it back to 0.
	 */
	private int accessTokenFlag=0;

	private FrameLayout gameLayout;

	private TextView resultUshisoba1;
	private TextView resultUshisoba2;
	private TextView resultAgetama1;
	private TextView resultAgetama2;
	private TextView resultRenchan1;
	private TextView resultRenchan2;
	private TextView resultNewsyogo1;
	private TextView resultNewsyogo2;
	private TextView resultGetdaze1;
	private TextView resultGetdaze2;
	private TextView resultNewgei1;
	private TextView resultNewgei2;
	private TextView resultSeiseki1;
	private TextView resultSeiseki2;


	/**
	* アプリ初期化
	 * @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The title feature has to be requested before setContentView, because Android rejects
		// window features once content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.game_activity);
		gameLayout = (FrameLayout) findViewById(R.id.game_layout);

		//キャラクターは共通
		Setting.CHAR_NUM = 1;

		Setting.viewMode = Setting.VIEW_MODE_GAME;

		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();
		FULL_HEIGHT = disp.getHeight();
		FULL_WIDTH = disp.getWidth();
		BOMB_DROPPING_FLAG = false;

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// RATE rescales text sizes by density: it is 1 at density 2 and about 0.667 at density 3.
		// Each result label size is (int)(0.024 * FULL_WIDTH * RATE), so a 1080-px-wide screen at
		// density 3 gives (int)17.28 = 17, passed to setTextSize in its default sp unit.
		float RATE = (float)(2.0/metrics.density);

		//フォント obtain
		RiiT_F_FONT = Typeface.createFromAsset(getAssets(), "RiiT_F.otf");

		//アクセストークン未保存のときは認証が必要
		if(!TwitterUtils.hasAccessToken(this)){
			// Only this branch reads the callback URL that startAuthorize and onNewIntent compare
			// against; with a stored token mCallbackURL stays null and the flag is 0, so the tweet
			// button opens the editor straight away.
			accessTokenFlag=1;
			mCallbackURL = getString(R.string.twitter_callback_url);
        	mTwitter = TwitterUtils.getTwitterInstance(this);
		}else{
			//保存済みのトークンでインスタンスを取得
			mTwitter = TwitterUtils.getTwitterInstance(this);
			accessTokenFlag=0;
		}

    	tweetLayout = (LinearLayout)findViewById(R.id.tweet_layout);
		// The tweet panel starts transparent with its editor gone; the tweet button and
		// successOAuth show the editor and dim the panel's background.
		tweetLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
		editText = (EditText)findViewById(R.id.edit_text);
		editText.setVisibility(View.GONE);

		allCount=0;
		effectDelay2 = 0.0f;
		effectDelay3 = 0.0f;
		EFFECT_ANIM_FLAG = 0;
		GameOverLayoutCounter = 0;

		//記録をプリファレンスから取得
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		// On first run both stored values default to 0; they are copied into Setting together with
		// a round count of 0 so the shared state starts from the saved totals.
		nowSobaNumRuikei = sp.getInt("SOBA_LEVEL", 0);
		nowSobaNumMax = sp.getInt("SOBA_MAX", 0);
		nowSobaNum=0;
		//現在の状態
		Setting.totalEatCount = nowSobaNumRuikei;
		Setting.eatCount = nowSobaNum;
		Setting.bestRecord = nowSobaNumMax;

		// setViewSize fills displayWidth, displayHeight and pageCount, which the touch listener
		// and gesture callbacks below depend on.
		setViewSize();
		gestureDetector = new GestureDetector(getApplicationContext(), this);
		horizontalScrollView = (HorizontalScrollView)findViewById(R.id.hsv_main);
		// On each touch the GestureDetector runs first, so on ACTION_UP onFling still sees
		// slideLimitFlg as onScroll left it; only afterwards does this listener turn a drag past
		// the threshold into a page change and reset both flags.
		horizontalScrollView.setOnTouchListener(new OnTouchListener(){
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = gestureDetector.onTouchEvent(event);
				if (event.getAction() == MotionEvent.ACTION_UP){
					if(scrollFlg){
						// On a 1080-px page, dragging right by 700 px leaves SCROLL_RIGHT and the
						// page goes back by one; a 300-px drag leaves SCROLL_NONE and the scroller
						// snaps to whatever page onFling left.
						switch (slideLimitFlg){
							case SCROLL_NONE:
								break;
							case SCROLL_RIGHT:
								setPage(false);
								break;
							case SCROLL_LEFT:
								setPage(true);
								break;
						}
						// The target x is page * displayWidth, so page 2 on a 1080-px screen
						// scrolls to x = 2160.
						horizontalScrollView.smoothScrollTo(page * displayWidth, displayHeight);
						scrollFlg=false;
						slideLimitFlg=SCROLL_NONE;
					}
				}
				return result;
			}});


		// font setting
		gameText1 = (TextView)findViewById(R.id.game_text1);
		gameText1.setTypeface(RiiT_F_FONT);
		ruikeiText = (TextView)findViewById(R.id.ruikei_text);
		ruikeiText.setTypeface(RiiT_F_FONT);
		nowSobaText = (TextView)findViewById(R.id.now_soba_text);
		nowSobaText.setTypeface(RiiT_F_FONT);
		recordText1 = (TextView)findViewById(R.id.record_text1);
		recordText1.setTypeface(RiiT_F_FONT);
		gamePauseButton = (ImageButton)findViewById(R.id.game_pause_button);
		gamePauseYesBtn = (ImageButton)findViewById(R.id.game_pause_yes);
		gamePauseNoBtn = (ImageButton)findViewById(R.id.game_pause_no);
		gamePauseLayout = (LinearLayout)findViewById(R.id.game_pause_layout);

		gameResultTweetBtn = (ImageButton)findViewById(R.id.game_result_tweet);
		tweetCancelBtn = (Button)findViewById(R.id.tweet_cancel_btn);
		tweetSendBtn = (Button)findViewById(R.id.tweet_send_btn);
		gameResultLayout = (FrameLayout)findViewById(R.id.game_result_layout);
		helpLayout = (FrameLayout)findViewById(R.id.help_layout);

        gameGameover = (ImageView)findViewById(R.id.game_gameover);

    	upLayout1 = (LinearLayout)findViewById(R.id.up_layout1);
    	upLayout2 = (LinearLayout)findViewById(R.id.up_layout2);

    	recordTwinkle = (ImageView)findViewById(R.id.record_twinkle);

    	// Fourteen result views in seven pairs, each given the font and the same RATE-based size;
    	// only the views ending in 2 get values, filled in by GameOverLayout.
    	resultSeiseki1 = (TextView)findViewById(R.id.result_seiseki1);
    	resultSeiseki1.setTypeface(RiiT_F_FONT);
    	resultSeiseki1.setTextSize((int)(0.024 * FULL_WIDTH * RATE));
    	resultSeiseki2 = (TextView)findViewById(R.id.result_seiseki2);
    	resultSeiseki2.setTypeface(RiiT_F_FONT);
    	resultSeiseki2.setTextSize((int)(0.024 * FULL_WIDTH * RATE));

    	resultUshisoba1 = (TextView)findViewById(R.id.result_ushisoba1);
    	resultUshisoba1.setTypeface(RiiT_F_FONT);
    	resultUshisoba1.setTextSize((int)(0.024 * FULL_WIDTH * RATE));
    	resultUshisoba2 = (TextView)findViewById(R.id.result_ushisoba2);
    	resultUshisoba2.setTypeface(RiiT_F_FONT);
    	resultUshisoba2.setTextSize((int)(0.024 * FULL_WIDTH * RATE));

    	resultAgetama1 = (TextView)findViewById(R.id.result_agetama1);
    	resultAgetama1.setTypeface(RiiT_F_FONT);
    	resultAgetama1.setTextSize((int)(0.024 * FULL_WIDTH * RATE));
    	resultAgetama2 = (TextView)findViewById(R.id.result_agetama2);
    	resultAgetama2.setTypeface(RiiT_F_FONT);
    	resultAgetama2.setTextSize((int)(0.024 * FULL_WIDTH * RATE));

    	resultRenchan1 = (TextView)findViewById(R.id.result_renchan1);
    	resultRenchan1.setTypeface(RiiT_F_FONT);
    	resultRenchan1.setTextSize((int)(0.024 * FULL_WIDTH * RATE));
    	resultRenchan2 = (TextView)findViewById(R.id.result_renchan2);
    	resultRenchan2.setTypeface(RiiT_F_FONT);
    	resultRenchan2.setTextSize((int)(0.024 * FULL_WIDTH * RATE));

    	resultNewsyogo1 = (TextView)findViewById(R.id.result_newsyogo1);
    	resultNewsyogo1.setTypeface(RiiT_F_FONT);
    	resultNewsyogo1.setTextSize((int)(0.024 * FULL_WIDTH * RATE));
    	resultNewsyogo2 = (TextView)findViewById(R.id.result_newsyogo2);
    	resultNewsyogo2.setTypeface(RiiT_F_FONT);
    	resultNewsyogo2.setTextSize((int)(0.024 * FULL_WIDTH * RATE));

    	resultGetdaze1 = (TextView)findViewById(R.id.result_getdaze1);
    	resultGetdaze1.setTypeface(RiiT_F_FONT);
    	resultGetdaze1.setTextSize((int)(0.024 * FULL_WIDTH * RATE));
    	resultGetdaze2 = (TextView)findViewById(R.id.result_getdaze2);
    	resultGetdaze2.setTypeface(RiiT_F_FONT);
    	resultGetdaze2.setTextSize((int)(0.024 * FULL_WIDTH * RATE));

    	resultNewgei1 = (TextView)findViewById(R.id.result_newgei1);
    	resultNewgei1.setTypeface(RiiT_F_FONT);
    	resultNewgei1.setTextSize((int)(0.024 * FULL_WIDTH * RATE));
    	resultNewgei2 = (TextView)findViewById(R.id.result_newgei2);
    	resultNewgei2.setTypeface(RiiT_F_FONT);
    	resultNewgei2.setTextSize((int)(0.024 * FULL_WIDTH * RATE));

    	gameRetryBtn = (ImageButton)findViewById(R.id.retry_btn);
    	gameGiveupBtn = (ImageButton)findViewById(R.id.giveup_btn);
    	gameSkip = (ImageButton)findViewById(R.id.game_skip);

    	// The pause panel, effect views, bomb, stock button, game-over image, record sparkle and
    	// pause button all start hidden; Game() and the listeners reveal them as Setting's flags
    	// and states change.
    	gamePauseLayout.setVisibility(View.INVISIBLE);
    	gameResultLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
    	helpLayout.setVisibility(View.INVISIBLE);

    	gameFocusline01 = (ImageView)findViewById(R.id.game_focusline_01);
    	gameFocusline02 = (ImageView)findViewById(R.id.game_focusline_02);
    	itemgetLayout = (FrameLayout)findViewById(R.id.itemget_layout);
    	effectItemText = (TextView)findViewById(R.id.effect_item_text);
    	effectItemText.setTypeface(RiiT_F_FONT);
    	gameItemImage = (ImageView)findViewById(R.id.game_item_image);
    	syogogetLayout = (FrameLayout)findViewById(R.id.syogoget_layout);
    	effectSyogoText = (TextView)findViewById(R.id.effect_syogo_text);
    	effectSyogoText.setTypeface(RiiT_F_FONT);
    	geigetLayout = (FrameLayout)findViewById(R.id.geiget_layout);
    	effectGeiText = (TextView)findViewById(R.id.effect_gei_text);
    	effectGeiText.setTypeface(RiiT_F_FONT);
    	gameBomb = (RelativeLayout)findViewById(R.id.game_bomb);
    	gameArrow = (ImageView)findViewById(R.id.game_arrow);
    	gameOuchBg = (ImageView)findViewById(R.id.game_ouch_bg);
    	gameOuch = (ImageView)findViewById(R.id.game_ouch);
    	gameBombFocusline01 = (ImageView)findViewById(R.id.game_bomb_focusline_01);
    	gameBombFocusline02 = (ImageView)findViewById(R.id.game_bomb_focusline_02);
    	gameBombText = (ImageView)findViewById(R.id.game_bomb_text);
    	gameBombStock = (ImageButton)findViewById(R.id.game_bomb_stock);


    	gameFocusline01.setVisibility(View.INVISIBLE);
    	gameFocusline02.setVisibility(View.INVISIBLE);
    	itemgetLayout.setVisibility(View.INVISIBLE);
    	syogogetLayout.setVisibility(View.INVISIBLE);
    	geigetLayout.setVisibility(View.INVISIBLE);
    	gameBomb.setVisibility(View.INVISIBLE);
    	gameOuchBg.setVisibility(View.INVISIBLE);
    	gameBombFocusline01.setVisibility(View.INVISIBLE);
    	gameBombFocusline02.setVisibility(View.INVISIBLE);
    	gameBombText.setVisibility(View.INVISIBLE);
    	gameOuch.setVisibility(View.INVISIBLE);
    	gameBombStock.setVisibility(View.INVISIBLE);
    	gameGameover.setVisibility(View.INVISIBLE);
    	recordTwinkle.setVisibility(View.INVISIBLE);
    	gamePauseButton.setVisibility(View.INVISIBLE);

        // animationBombDown reports its end to this activity, whose onAnimationEnd hides the bomb;
        // the arrow fade starts immediately and initSc restarts it on retry. Fill-after keeps each
        // animation's last frame after it ends.
        animationBombDown = AnimationUtils.loadAnimation(this, R.anim.bomb_down);
        animationBombDown.setFillAfter(true);
        animationBombDown.setFillEnabled(true);
        animationBombDown.setAnimationListener(this);
        animation1 = AnimationUtils.loadAnimation(this, R.anim.arrow_fade);
        animation1.setFillAfter(true);
        animation1.setFillEnabled(true);
        gameArrow.startAnimation(animation1);


        bgloading = (ImageView)findViewById(R.id.bgloading);
        bgloading.setVisibility(View.INVISIBLE);


        // Each label is the number followed by the game_hai string, and the record label puts the
        // game_record string in front.
        ruikeiText.setText(nowSobaNumRuikei + getString(R.string.game_hai));
        nowSobaText.setText(nowSobaNum + getString(R.string.game_hai));
        recordText1.setText(getString(R.string.game_record) + nowSobaNumMax + getString(R.string.game_hai));

        //Live2D View Obtain
        LAppView view = live2DMgr.createView(this);
        // The character view from live2DMgr is inserted at index 0, so it sits beneath the other
        // children of that layout.
        live2Dlayout = (FrameLayout)findViewById(R.id.live2DLayout);
        live2Dlayout.addView(view,0,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        FileManager.init(getApplicationContext());

        //イベント登録
        gamePauseButton.setOnClickListener(GamePauseButtonListener);
        gamePauseYesBtn.setOnClickListener(gamePauseYesBtnListener);
        gamePauseNoBtn.setOnClickListener(gamePauseNoBtnListener);
        gameResultTweetBtn.setOnClickListener(gameResultTweetBtnListener);
        gameSkip.setOnClickListener(gameSkipBtnListener);
        tweetCancelBtn.setOnClickListener(tweetCancelBtnListener);
        tweetSendBtn.setOnClickListener(tweetSendBtnListener);
        gameRetryBtn.setOnClickListener(gameRetryBtnListener);
        gameGiveupBtn.setOnClickListener(gameGiveupBtnListener);
        // Yes and No start unclickable and become clickable only while the pause panel is open.
        gamePauseYesBtn.setClickable(false);
        gamePauseNoBtn.setClickable(false);
        gameBomb.setOnClickListener(gameBombBtnListener);
        gameBombStock.setOnClickListener(gameBombStockBtnListener);

        OnGlobalLayoutListener listener = new OnGlobalLayoutListener(){
			@Override
			public void onGlobalLayout() {}};

		gameLayout.getViewTreeObserver().addOnGlobalLayoutListener(listener);

	}

    /**
     * Converts dp to pixels with the current density and truncates: 10 dp at density 1.5 gives 15,
     * and 3.3 dp gives (int)4.95 = 4.
     */
    int DPtoPX(float dp)
    {
        float d = getResources().getDisplayMetrics().density;
        return (int)(dp * d);
    }


    /**
     * Steps the page forward (true) or back (false), clamped to 0..pageCount, so a swipe past
     * either end leaves the page unchanged.
     */
    private void setPage(boolean check){
		if(check){	//NextPage
			if(page < pageCount){
				page++;
			}
		}else{	//PrevPage
			if(page > 0){
				page--;
			}
		}
	}

	/**
	 * Gives every child of ll_main the screen width and a height reduced by two bands proportional
	 * to the width. For a 1080x1920 screen, 1080*212/883 is 259 in integer division and
	 * 1080*0.7*(44/115) is about 289.25, so the height is (int)(1920 - 259 - 289.25) = 1371.
	 */
	private void setViewSize(){
		//端末の画面サイズを取得する
    	WindowManager wm = (WindowManager)getSystemService(WINDOW_SERVICE);
    	Display display = wm.getDefaultDisplay();
    	displayWidth = display.getWidth();

    	displayHeight = (int)(display.getHeight() - (displayWidth * 212/883) - (displayWidth * 0.7*(44./115.)));

    	//各ページの幅、高さを設定する
    	LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(displayWidth, displayHeight);

    	ViewGroup layout = (ViewGroup)findViewById(R.id.ll_main);
    	//ページ数を取得する
    	pageCount = layout.getChildCount() - 1;
    	for (int i = 0; i <= pageCount; i++) {
    		layout.getChildAt(i).setLayoutParams(layoutParam);
    	}
    }

    /**
     * A fling turns the page only when the drag did not cross the 60 percent threshold: negative
     * velocityX, a leftward fling, goes to the next page, positive goes back, and zero keeps the
     * page. Returning true reports the fling as consumed.
     */
    public boolean onFling(MotionEvent envent1, MotionEvent envent2,float velocityX, float velocityY) {
	    Log.d("onFling", "onFling");

	    //スライド動作でない時だけページ移動
	    if( slideLimitFlg==SCROLL_NONE){
		    if(velocityX < 0){
		    	setPage(true);
		    }else if(velocityX > 0){
		    	setPage(false);
		    }

		    horizontalScrollView.smoothScrollTo(page * displayWidth, displayHeight);
	    }

	    return true;
    }

    /**
     * Records that a drag happened and classifies its total length from the first touch; rangeX is
     * start x minus current x, so a rightward drag is negative. On a 1080-px page the threshold is
     * 648 px: -700 gives SCROLL_RIGHT, 700 gives SCROLL_LEFT, and anything between gives
     * SCROLL_NONE. The false result flows out of the touch listener, so the scroll view still
     * handles the move and follows the finger.
     */
    public boolean onScroll(MotionEvent envent1, MotionEvent envent2, float distanceX, float distanceY) {
	    Log.d("onScroll", "onScroll");
	    scrollFlg=true;
	    int rangeX = (int) (envent1.getRawX()-envent2.getRawX ());
	    if(rangeX < -displayWidth * 0.6 ){
		    slideLimitFlg=SCROLL_RIGHT;
	    }else if(rangeX > displayWidth * 0.6 ){
		    slideLimitFlg=SCROLL_LEFT;
	    }else{
		    slideLimitFlg=SCROLL_NONE;
	    }
	    return false;
    }

    /**
     * Returning false keeps the down event from being reported as handled, so the scroll view also
     * processes it.
     */
    public boolean onDown(MotionEvent envent) {
	    Log.d("onDown", "onDown");
	    return false;
    }

    public void onShowPress(MotionEvent envent) {
	    Log.d("onShowPress", "onShowPress");
    }

    public boolean onSingleTapUp(MotionEvent envent) {
	    Log.d("onSingleTapUp", "onSingleTapUp");
	    return false;
    }

    public void onLongPress(MotionEvent envent) {
	    Log.d("onLongPress", "onLongPress");
    }

	/**
	 * Consumes the back key's down event so it never reaches the default handling; every other
	 * key, and the back key's up event, goes through super.
	 */
	public boolean dispatchKeyEvent( KeyEvent event ) {

		if( event.getAction() == KeyEvent.ACTION_DOWN ){
			switch( event.getKeyCode() ){
			case KeyEvent.KEYCODE_BACK:	// バックキー
				// 何も処理をおこなわない。
				return true;
			}
		}
		return super.dispatchKeyEvent( event );
	}


	/**
	* ヘルプのスキップ
	 */
	OnClickListener gameSkipBtnListener = new OnClickListener() {
    	public void onClick(View v) {
    		helpLayout.setVisibility(View.INVISIBLE);
			// Sounds play only when Setting.nowSoundFlag is 1, the same gate every sound in this
			// class uses.
			if(Setting.nowSoundFlag == 1){
				SoundManager.play(R.raw.back_01);
			}
			// Game() shows the help on every tick in STATE_HOW_TO_PLAY, so the state has to change
			// for the help to stay hidden.
			Setting.gameCurrentState = Setting.STATE_WAIT_FOR_START;
    	}
    };


	OnClickListener GamePauseButtonListener = new OnClickListener() {
    	public void onClick(View v) {

    		// Pause is only accepted in STATE_WAIT. Yes and No are clickable only while the pause
    		// panel shows.
    		if(Setting.gameCurrentState == Setting.STATE_WAIT){
				gamePauseLayout.setVisibility(View.VISIBLE);
				// The bomb stock and pause button are disabled while the panel is open so neither
				// can fire underneath it; both Yes and No re-enable them.
				gameBombStock.setClickable(false);
				gamePauseButton.setClickable(false);
				gamePauseYesBtn.setClickable(true);
		        gamePauseNoBtn.setClickable(true);

				Setting.flgPause = true;
    			Setting.gameCurrentState = Setting.STATE_PAUSE;

    		}

    	}
    };

    /**
     * No closes the panel, restores the four buttons' clickability, clears flgPause and returns to
     * STATE_WAIT, undoing each change the pause button made.
     */
    OnClickListener gamePauseNoBtnListener = new OnClickListener() {
    	public void onClick(View v) {
    		gamePauseLayout.setVisibility(View.INVISIBLE);
    		gameBombStock.setClickable(true);
    		gamePauseButton.setClickable(true);
	        gamePauseYesBtn.setClickable(false);
	        gamePauseNoBtn.setClickable(false);
	        Setting.flgPause = false;
	        Setting.gameCurrentState = Setting.STATE_WAIT;
    	}
    };

    OnClickListener gamePauseYesBtnListener = new OnClickListener() {
    	public void onClick(View v) {
    		gamePauseLayout.setVisibility(View.INVISIBLE);
    		gameBombStock.setClickable(true);
    		gamePauseButton.setClickable(true);
	        gamePauseYesBtn.setClickable(false);
	        gamePauseNoBtn.setClickable(false);
	        // Yes leaves pause with STATE_TO_GAME_OVER, while No returns to STATE_WAIT.
	        Setting.gameCurrentState = Setting.STATE_TO_GAME_OVER;
    	}
    };

    /**
     * The tweet text is built first so it is ready on either path. Without a token, sign-in starts
     * and successOAuth later shows the editor; with one, the editor shows now, its focus listener
     * shows or hides the soft keyboard, and requestFocus triggers the show.
     */
    OnClickListener gameResultTweetBtnListener = new OnClickListener() {
    	public void onClick(View v) {
    		getTweetText();
    		tweetLayout.setVisibility(View.VISIBLE);
    		if(accessTokenFlag==1){//紐付けない
    			Setting.trace("-----------------Tweet01");
    			startAuthorize();
    		}else{
    			Setting.trace("-----------------Tweet02");
    			editText.setVisibility(View.VISIBLE);
    	    	tweetLayout.setPadding(0, 0, 0, 0);
    	    	tweetLayout.setBackgroundColor(Color.argb(120, 0, 0, 0));

    	    	editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
    	    	    public void onFocusChange(View v, boolean hasFocus) {
    	    	        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    	    	        if (hasFocus) {
    	    	            inputMethodManager.showSoftInput(v, InputMethodManager.SHOW_FORCED);
    	    	        } else {
    	    	            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    	    	        }
    	    	    }
    	    	});
    	    	editText.requestFocus();
    		}
    	}
    };

    /**
     * Cancel hides the panel the same way sending does, with 999 left padding, a transparent
     * background and GONE, and asks the window to keep the soft keyboard hidden.
     */
    OnClickListener tweetCancelBtnListener = new OnClickListener() {
    	public void onClick(View v) {
            tweetLayout.setPadding(999, 0, 0, 0);
            tweetLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
            tweetLayout.setVisibility(View.GONE);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    	}
    };

    /**
     * Sending starts the background post with the editor's current text, then hides the keyboard
     * and the panel at once without waiting; the result toast arrives later from onPostExecute.
     */
    OnClickListener tweetSendBtnListener = new OnClickListener() {
    	public void onClick(View v) {
    		Tweet();
    		InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
    		inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    		tweetLayout.setPadding(999, 0, 0, 0);
    		tweetLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
    		tweetLayout.setVisibility(View.GONE);
    	}
    };

    /**
     * Retry resets views and shared state through initSc and stays on this screen.
     */
    OnClickListener gameRetryBtnListener = new OnClickListener() {
    	public void onClick(View v) {
    		//リトライ初期化
    		initSc();	//UI関連の初期化
    	}
    };

    /**
     * Give up brings the loading cover to the front first, resets state, clears the character
     * views in live2Dlayout through TitleActivity.cleanupView, and hands an intent for
     * TitleActivity to Setting.setActivityTransition.
     */
    OnClickListener gameGiveupBtnListener = new OnClickListener() {
    	public void onClick(View v) {
    		//リトライ初期化
    		bgloading.setVisibility(View.VISIBLE);
    		bgloading.bringToFront();
    		initSc();	//UI関連の初期化
    		TitleActivity.cleanupView(live2Dlayout);
			Intent intent = new Intent(GameActivity.this, TitleActivity.class);
			Setting.setActivityTransition(intent, GameActivity.this);
    	}
    };

	/**
	 * Each message queues the next one 10 ms ahead before running Game(), so ticks come about
	 * every 10 ms unless Game() takes longer. onResume sends the first WHAT message and onPause
	 * removes pending ones, so one chain runs at a time.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg){
			sendEmptyMessageDelayed(msg.what, 10);
			Game();
		}
	};


	/**
	* 爆弾をタッチしたらストックに入れる
	 */
	OnClickListener gameBombBtnListener = new OnClickListener() {
    	// Catching the falling bomb moves it into stock; BOMB_DROPPING_FLAG stays set, so Game()
    	// keeps moving the hidden view until it passes the bottom edge and clears the flag there.
    	public void onClick(View v) {

    		gameBomb.clearAnimation();
    		gameBomb.setVisibility(View.INVISIBLE);
    		gameBombStock.setVisibility(View.VISIBLE);
    		Setting.haveBomb = true;
    		if(Setting.nowSoundFlag == 1){
    			SoundManager.play(R.raw.item_get);
    		}
    	}
    };

    OnClickListener gameBombStockBtnListener = new OnClickListener() {
    	// bomb() acts only in STATE_WAIT, so taps on the stock at other times do nothing.
    	public void onClick(View v) {
    		bomb();
    	}
    };


	/**
	* ゲームの主なLoop
	 */
	private void Game() {

		// One tick: refresh the score labels and storage, consume the one-shot flags in Setting
		// (bomb appears, game-over banner, result, effect start), advance the result delay, the
		// effect timers and the falling bomb, then count the tick. Each flag is cleared as it is
		// read, so its action runs once per request.
		if( Setting.gameCurrentState == Setting.STATE_HOW_TO_PLAY)
		{
			helpLayout.setVisibility(View.VISIBLE);
		}

		ruikeiText.setText(Setting.totalEatCount + getString(R.string.game_hai));
		// The running total is written to SOBA_LEVEL with commit, which writes synchronously, on
		// every tick whether or not it changed.
		sp.edit().putInt("SOBA_LEVEL", Setting.totalEatCount).commit();
		nowSobaText.setText(Setting.eatCount + getString(R.string.game_hai));

		// Unless blockSobaOut is set, the count animation is loaded and restarted on every tick,
		// so with 10 ms ticks it keeps starting over from its first frame.
		if( !Setting.blockSobaOut){
			countanimation = AnimationUtils.loadAnimation(this, R.anim.count);
			countanimation.setFillAfter(true);
			countanimation.setFillEnabled(true);
			nowSobaText.startAnimation(countanimation);
		}


		// flgAppearBomb is a one-shot request, cleared here and served by dropBomb on this same
		// tick.
		if(Setting.flgAppearBomb){
			Setting.flgAppearBomb = false;
			dropBomb();
		}
		if(Setting.haveBomb){
			if(gameBomb.getVisibility() == View.VISIBLE){
				gameBomb.setVisibility(View.VISIBLE);
			}
		}else{
			if(gameBomb.getVisibility() == 1){
				gameBomb.setVisibility(View.INVISIBLE);
			}
		}
		// The banner animation uses fill-after, so its last frame stays until the result flag or
		// initSc hides the image.
		if(Setting.flgGameoverView){
			Setting.flgGameoverView = false;
			gameGameover.setVisibility(View.VISIBLE);
			Animation animation = AnimationUtils.loadAnimation(this, R.anim.gameover);
	        animation.setFillAfter(true);
	        animation.setFillEnabled(true);
	        gameGameover.startAnimation(animation);
		}
		// On the result flag: lock the pause buttons, store a new best only when eatCount is
		// strictly greater, drop any held bomb, hide the banner and top bars, and show the record
		// sparkle only when flgBestRecord is set. With a stored best of 30, eatCount 31 writes 31
		// to SOBA_MAX, while 30 leaves it.
		if(Setting.flgResultView){
			Setting.flgResultView = false;

			gamePauseButton.setClickable(false);


			gamePauseYesBtn.setClickable(false);
	        gamePauseNoBtn.setClickable(false);
	        if(nowSobaNumMax < Setting.eatCount){
	        	sp.edit().putInt("SOBA_MAX", Setting.eatCount).commit();
	        	nowSobaNumMax = Setting.eatCount;
	        }
	        Setting.haveBomb = false;

	        gameGameover.setVisibility(View.INVISIBLE);
	        upLayout1.setVisibility(View.INVISIBLE);
	        upLayout2.setVisibility(View.INVISIBLE);
	        if(Setting.flgBestRecord){
	        	recordTwinkle.setVisibility(View.VISIBLE);
	        	Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.new_fade);
	        	animation2.setFillAfter(true);
	        	animation2.setFillEnabled(true);
	        	recordTwinkle.startAnimation(animation2);
	        }else{
	        	recordTwinkle.setVisibility(View.INVISIBLE);
	        }

			// Setting the counter to 1 arms the delay below, which increments it on this same tick
			// as well. It is 2 after this tick, reaches 70 after 68 more, and GameOverLayout runs
			// on the following tick, 69 ticks after the result flag, about 0.7 s at 10 ms.
			GameOverLayoutCounter++;
		}

		if(GameOverLayoutCounter > 0){
			if(GameOverLayoutCounter < 70){
				GameOverLayoutCounter++;
			}else{
				GameOverLayout();
				GameOverLayoutCounter = 0;
			}
		}

		if(Setting.flgEffect){
			Setting.flgEffect = false;
			// Every effect view is cleared first so a new effect replaces whatever was showing.
			// Any effectIndex without its own case, such as EFFECT_OUCH, keeps effectDelay at 1.0.
			gameFocusline01.setVisibility(View.INVISIBLE);
			gameFocusline02.setVisibility(View.INVISIBLE);
			itemgetLayout.setVisibility(View.INVISIBLE);
			syogogetLayout.setVisibility(View.INVISIBLE);
			geigetLayout.setVisibility(View.INVISIBLE);
			gameArrow.setVisibility(View.INVISIBLE);
			gameOuchBg.setVisibility(View.INVISIBLE);
			gameOuch.setVisibility(View.INVISIBLE);
			gameBombFocusline01.setVisibility(View.INVISIBLE);
			gameBombFocusline02.setVisibility(View.INVISIBLE);
			gameBombText.setVisibility(View.INVISIBLE);


			float effectDelay = 1.0f;
			Setting.trace("NOW SYOGO: 1");
			switch(Setting.effectIndex){
				case Setting.EFFECT_START:
					// The start effect removes the blinking arrow and reveals the pause button.
					gameArrow.clearAnimation();
					gameArrow.setVisibility(View.INVISIBLE);
					gamePauseButton.setVisibility(View.VISIBLE);

				break;
				case Setting.EFFECT_GET_ITEM:
					if(Setting.nowSoundFlag == 1){
						SoundManager.play(R.raw.shout_01);
					}
					String newItemSt = "";
			    	// Boolean arrays are stored as 1/0 values joined by commas with no trailing
			    	// comma: {true, false, true} becomes "1,0,1".
			    	for(int i = 0; i < Setting.itemNew.length; i++){
			    		int tmp;
			    		if(Setting.itemNew[i]){
			    			tmp = 1;
			    		}else{
			    			tmp = 0;
			    		}
			    		if(i == Setting.itemNew.length - 1){
			    			newItemSt = newItemSt + String.valueOf(tmp);
			    		}else{
			    			newItemSt = newItemSt + String.valueOf(tmp) + ",";
			    		}
			    	}
			    	sp.edit().putString("ITEM_NEW_LIST", newItemSt).commit();
					// STATE_GET_RECORD holds play while the effect shows. hideEffect returns the
					// state to STATE_WAIT only if it is still STATE_GET_RECORD.
					Setting.gameCurrentState = Setting.STATE_GET_RECORD;
					effectDelay = 1.5f;
				break;
				case Setting.EFFECT_GET_RECORD:
					if(Setting.nowSoundFlag == 1){
						SoundManager.play(R.raw.shout_01);
					}
					String newSyogoSt = "";
			    	for(int i = 0; i < Setting.recordNew.length; i++){
			    		int tmp;
			    		if(Setting.recordNew[i]){
			    			tmp = 1;
			    		}else{
			    			tmp = 0;
			    		}
			    		if(i == Setting.recordNew.length - 1){
			    			newSyogoSt = newSyogoSt + String.valueOf(tmp);
			    		}else{
			    			newSyogoSt = newSyogoSt + String.valueOf(tmp) + ",";
			    		}
			    	}
			    	// recordNew is saved under SYOGO_NEW_LIST and record under SYOGO_LIST, both in
			    	// the same comma-joined 1/0 format as the item list.
			    	sp.edit().putString("SYOGO_NEW_LIST", newSyogoSt).commit();
					String syogoSt = "";
			    	for(int i = 0; i < Setting.record.length; i++){
			    		int tmp;
			    		if(Setting.record[i]){
			    			tmp = 1;
			    		}else{
			    			tmp = 0;
			    		}
			    		if(i == Setting.record.length - 1){
			    			syogoSt = syogoSt + String.valueOf(tmp);
			    		}else{
			    			syogoSt = syogoSt + String.valueOf(tmp) + ",";
			    		}
			    	}
			    	sp.edit().putString("SYOGO_LIST", syogoSt).commit();
			    	Setting.trace("NOW SYOGO: " + syogoSt);
			    	Setting.trace("NOW SYOGO L: " + Setting.lastItemIndex);
			    	Setting.gameCurrentState = Setting.STATE_GET_RECORD;
					effectDelay = 1.5f;
				break;
				case Setting.EFFECT_GET_TRICK:
					if(Setting.nowSoundFlag == 1){
						SoundManager.play(R.raw.shout_01);
					}
					Setting.gameCurrentState = Setting.STATE_GET_RECORD;
					effectDelay = 1.5f;
				break;
				case Setting.EFFECT_BOMB:
					effectDelay = 1.0f;
				break;
			}

			// The wait is 10 ticks per unit of effectDelay (10 or 15), then the display lasts 80
			// ticks; EffectAnimation runs later in this same tick and already takes the first wait
			// tick.
			effectDelay2 = 10 * effectDelay;
			effectDelay3 = 80;
			EFFECT_ANIM_FLAG = 1;
		}


		EffectAnimation();

		// Each tick writes the current position, then steps down by (FULL_HEIGHT < 1000 ? 1 : 2) *
		// 15 / 2, which is 7 px on shorter screens (integer 15/2) and 15 px otherwise. On a
		// 1920-px screen the top margin passes 1920 after 129 steps (1935), and then the bomb
		// hides and the flag clears.
		if(BOMB_DROPPING_FLAG){
			lp.leftMargin = bomb_x;
			lp.topMargin = bomb_y;
			gameBomb.setLayoutParams(lp);
			bomb_y += (FULL_HEIGHT < 1000 ? 1:2) * 15/2;
			if(bomb_y > FULL_HEIGHT){
				BOMB_DROPPING_FLAG = false;
				gameBomb.setVisibility(View.INVISIBLE);
			}
		}

		allCount ++;
	}
	/**
	 * Three phases per effect: while effectDelay2 > 0 it only counts down; then, while the flag is
	 * 1 and effectDelay3 > 0, it shows that effect's views and counts effectDelay3 down, calling
	 * hideEffect when it reaches 0; the next call sees 0 and clears all three values. For an item
	 * that is 15 waiting calls, 80 showing calls and one reset call. The non-short-circuit &
	 * simply evaluates both comparisons.
	 */
	void EffectAnimation(){
		if(effectDelay2 > 0){
			effectDelay2 --;
		}else{
			if(EFFECT_ANIM_FLAG == 1 & effectDelay3 > 0){
				switch (Setting.effectIndex) {
					case Setting.EFFECT_START:
						gameArrow.clearAnimation();
						gameArrow.setVisibility(View.INVISIBLE);
					break;
					case Setting.EFFECT_OUCH:
						gameOuchBg.setVisibility(View.VISIBLE);
						gameOuch.setVisibility(View.VISIBLE);
					break;
					case Setting.EFFECT_GET_ITEM:
						// The item image is looked up by the name "item_" plus the id from
						// ITEM_ID_LIST at lastItemIndex; the list, name and image are reloaded on
						// each of the 80 showing ticks.
						String[] ITEM_NAME_LIST = getResources().getStringArray(R.array.ITEM_NAME_LIST);
						String item_id = Setting.ITEM_ID_LIST[Setting.lastItemIndex];
						final int resId = getResources().getIdentifier("item_" + item_id, "drawable", this.getPackageName());
						gameItemImage.setImageResource(resId);
						effectItemText.setText(ITEM_NAME_LIST[Setting.lastItemIndex]);
						if(allCount % 30 < 10){
							gameFocusline01.setVisibility(View.VISIBLE);
							gameFocusline02.setVisibility(View.INVISIBLE);
						}else{
							gameFocusline01.setVisibility(View.INVISIBLE);
							gameFocusline02.setVisibility(View.VISIBLE);
						}
						itemgetLayout.setVisibility(View.VISIBLE);
					break;
					case Setting.EFFECT_GET_RECORD:
						String[] RECORD_LIST = getResources().getStringArray(R.array.RECORD_LIST);
						effectSyogoText.setText(RECORD_LIST[Setting.lastRecordIndex]);
						if(allCount % 30 < 10){
							gameFocusline01.setVisibility(View.VISIBLE);
							gameFocusline02.setVisibility(View.INVISIBLE);
						}else{
							gameFocusline01.setVisibility(View.INVISIBLE);
							gameFocusline02.setVisibility(View.VISIBLE);
						}
						syogogetLayout.setVisibility(View.VISIBLE);
					break;
					case Setting.EFFECT_GET_TRICK:
						String[] TRICK_NAME_LIST = getResources().getStringArray(R.array.TRICK_NAME_LIST);
						effectGeiText.setText(TRICK_NAME_LIST[Setting.lastTrickIndex]);
						if(allCount % 30 < 10){
							gameFocusline01.setVisibility(View.VISIBLE);
							gameFocusline02.setVisibility(View.INVISIBLE);
						}else{
							gameFocusline01.setVisibility(View.INVISIBLE);
							gameFocusline02.setVisibility(View.VISIBLE);
						}
						geigetLayout.setVisibility(View.VISIBLE);
					break;
					case Setting.EFFECT_BOMB:
						Setting.trace(String.valueOf(allCount % 100));
						if(allCount % 30 < 10){
							gameBombFocusline01.setVisibility(View.VISIBLE);
							gameBombFocusline02.setVisibility(View.INVISIBLE);
						}else{
							gameBombFocusline01.setVisibility(View.INVISIBLE);
							gameBombFocusline02.setVisibility(View.VISIBLE);
						}

						gameBombText.setVisibility(View.VISIBLE);
					break;
				}
				effectDelay3 --;
				if(effectDelay3 <= 0){
					hideEffect();
				}
			}else{
				EFFECT_ANIM_FLAG = 0;
				effectDelay3 = 0;
				effectDelay2 = 0;
			}
		}
	}
	/**
	 * Hides every effect view and returns to STATE_WAIT only if the state is still
	 * STATE_GET_RECORD, so any other state set while the effect showed is left alone.
	 */
	void hideEffect(){
		gameFocusline01.setVisibility(View.INVISIBLE);
		gameFocusline02.setVisibility(View.INVISIBLE);
		itemgetLayout.setVisibility(View.INVISIBLE);
		syogogetLayout.setVisibility(View.INVISIBLE);
		geigetLayout.setVisibility(View.INVISIBLE);
		gameArrow.setVisibility(View.INVISIBLE);
		gameOuchBg.setVisibility(View.INVISIBLE);
		gameOuch.setVisibility(View.INVISIBLE);
		gameBombFocusline01.setVisibility(View.INVISIBLE);
		gameBombFocusline02.setVisibility(View.INVISIBLE);
		gameBombText.setVisibility(View.INVISIBLE);
		if(Setting.gameCurrentState == Setting.STATE_GET_RECORD){
			Setting.gameCurrentState = Setting.STATE_WAIT;
		}

	}

	/**
	 * Places the bomb at the top edge at a random x from 0 up to FULL_WIDTH minus its width, shows
	 * it and starts the fall handled in Game(). nextInt needs a positive bound, so the bomb view
	 * must be narrower than the screen; a 1080-px screen and a 120-px bomb give x from 0 to 959.
	 */
	void dropBomb(){
		int max = FULL_WIDTH - gameBomb.getWidth();
		Random rnd = new Random();
		bomb_x = rnd.nextInt(max);
		bomb_y =  0;
        gameBomb.setVisibility(View.VISIBLE);
		lp = (ViewGroup.MarginLayoutParams)gameBomb.getLayoutParams();
		lp.leftMargin = bomb_x;
		lp.topMargin = bomb_y;
		gameBomb.setLayoutParams(lp);
		if(Setting.nowSoundFlag == 1){
			SoundManager.play(R.raw.item_fall);
		}
		BOMB_DROPPING_FLAG = true;
	}
	/**
	 * Using the stock raises flgExeBomb alongside the effect request and hides the stock button at
	 * once; Setting.haveBomb is not changed here.
	 */
	void bomb(){
		// Bombs can only be used in STATE_WAIT, the same state in which pause is accepted.
		if(Setting.gameCurrentState == Setting.STATE_WAIT){
			int chk = 0;
			// With no soba and no enemy, the bomb stays in stock. Otherwise Game() starts
			// EFFECT_BOMB on its next tick.
			for(int i = 0; i < Setting.MAX_SOBA; i++){
				// chk counts the true entries among the first MAX_SOBA slots of
				// Setting.currentSoba.
				if(Setting.currentSoba[i]){
					chk++;
				}
			}
	        if(chk == 0 & !Setting.existEnemy01){
	        	//何もしない
	        }else{
				Setting.flgExeBomb = true;
				Setting.effectIndex = Setting.EFFECT_BOMB;
				Setting.flgEffect = true;
				gameBombStock.setVisibility(View.INVISIBLE);
	        }
		}

	}

    /**
     * Hides the bomb whenever an animation reporting to this listener ends; animationBombDown is
     * the only animation registered with it.
     */
    public void onAnimationEnd(Animation animation) {
		gameBomb.setVisibility(View.INVISIBLE);
	}
	public void onAnimationRepeat(Animation animation) {}
	public void onAnimationStart(Animation animation) {}

	/**
	 * Joins with spaces the count text, then the earned title when resultGetRecord is set, or else
	 * the ouch text when resultWankoOuch is nonzero, then the tag. With no title and an ouch count
	 * of 0 the tweet is just text1 and text4. If resultGetRecord is set but lastRecordIndex is
	 * negative, text3 stays empty and two spaces separate the count from the tag.
	 */
	public void getTweetText(){
		Setting.trace("-----------------getTweetText");
    	String text1 = getString(R.string.TweetSobaCount, Setting.eatCount);
    	String text2 = getString(R.string.TweetWankoOuch, Setting.resultWankoOuch);
    	String text3 = "";
    	if(Setting.lastRecordIndex >= 0){
    		String[] RECORD_LIST = getResources().getStringArray(R.array.RECORD_LIST);
    		text3 = getString(R.string.TweetTitle, RECORD_LIST[Setting.lastRecordIndex]);
    	}
    	String text4 = getString(R.string.TweetTag);
    	String tweetText;
    	if(Setting.resultGetRecord){
    		tweetText = text1 + " " + text3 + " " + text4;
    	}else{
    		if(Setting.resultWankoOuch != 0){
    			tweetText = text1 + " " + text2 + " " + text4;
    		}else{
    			tweetText = text1 + " " + text4;
    		}
    	}
		editText.setText(tweetText);
	}


	/**
	 * Posts params[0] on a background thread; a TwitterException turns into false after its stack
	 * trace is printed, and onPostExecute shows a toast on the UI thread in the language chosen by
	 * locale.
	 */
	private void Tweet() {
		AsyncTask<String, Void, Boolean> task = new AsyncTask<String, Void, Boolean>(){
			@Override
			protected Boolean doInBackground(String... params) {
				Setting.trace("-----------------Tweet8");
				Boolean b;
				try {
					mTwitter.updateStatus(params[0]);
					b=true;
				} catch (TwitterException e) {
					e.printStackTrace();
					b=false;
				}
				return b;
			}
			@Override
			protected void onPostExecute(Boolean result) {
				Setting.trace("-----------------Tweet9");
				if(locale.equals(Locale.JAPAN)){
					if (result) {
						showToast("ツイートが完了しました！");
					} else {
						showToast("ツイートに失敗しました。。。");
					}
				}else{
					if (result) {
						showToast("Succeed!!!");
					} else {
						showToast("failed...");
					}
				}
			}
		};
		task.execute(editText.getText().toString());
	}

	/**
	 * In the background, builds an OAuthAuthorization from the consumer key and secret resources
	 * with no access token, fetches a request token for mCallbackURL and keeps it in
	 * myRequestToken for onNewIntent; back on the UI thread it opens the authorization URL in a
	 * browser. A TwitterException leaves the URL null, and then only a trace is written.
	 */
	private void startAuthorize() {

		//AsyncTaskを使用して非同期処理を行う


		AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {//非同期処理（新たなスレッドで処理するメソッド）
				String url = null;
				try{
					ConfigurationBuilder config = new ConfigurationBuilder();
					config.setOAuthConsumerKey(getString(R.string.twitter_consumer_key));
					config.setOAuthConsumerSecret(getString(R.string.twitter_consumer_secret));
					OAuthAuthorization oauth = new OAuthAuthorization(config.build());
					oauth.setOAuthAccessToken(null);

					myRequestToken = oauth.getOAuthRequestToken(mCallbackURL);
					url = myRequestToken.getAuthorizationURL();
				}catch (TwitterException e) {
					e.printStackTrace();
				}
				return url;
			}

			@Override
			protected void onPostExecute(String url) {//UIスレッド（元のスレッドで処理するメソッド）
				if (url != null) {
						Setting.trace("-----------------Tweet1");
					//インテントを利用してブラウザを起動する
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);

				} else {
						Setting.trace("-----------------Tweet2");
				}
			}
		};
		task.execute();
	}



	/**
	 * Handles the return from the browser: intents whose data does not start with mCallbackURL are
	 * ignored, and otherwise the oauth_verifier parameter is exchanged together with
	 * myRequestToken for an access token in the background. Any exception leaves the token null
	 * and shows the failure toast; a token is passed to successOAuth. The exchange needs the
	 * request token held by this same activity instance.
	 */
	@Override
	public void onNewIntent(Intent intent) {
		if (intent == null || intent.getData() == null
				|| !intent.getData().toString().startsWith(mCallbackURL)) {
			return;
		}
		String verifier = intent.getData().getQueryParameter("oauth_verifier");

		AsyncTask<String, Void, AccessToken> task = new AsyncTask<String, Void, AccessToken>() {
			@Override
			protected AccessToken doInBackground(String... params) {
				AccessToken accessToken = null;
				try {
					accessToken = mTwitter.getOAuthAccessToken(myRequestToken, params[0]);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return accessToken;
			}

			@Override
			protected void onPostExecute(AccessToken accessToken) {
	        	if(locale.equals(Locale.JAPAN)){
	    			if(accessToken != null){
	    				showToast("認証成功！");
	    				successOAuth(accessToken);

	    			}else{
	    				showToast("認証失敗。。。");
	    			}
	    		}else{
	    			if(accessToken != null){
	    				showToast("Success！");
	    				successOAuth(accessToken);
	    			}else{
	    				showToast("failed...");
	    			}
	    		}
			}
		};

		task.execute(verifier);
	}



	/**
	 * Saves the token through TwitterUtils, clears the sign-in flag and opens the same dimmed
	 * editor panel that the tweet button shows when a token already exists.
	 */
	private void successOAuth(AccessToken accessToken) {
		TwitterUtils.storeAccessToken(this, accessToken);
		accessTokenFlag=0;
		tweetLayout.setPadding(0, 0, 0, 0);
		editText.setVisibility(View.VISIBLE);
		editText.requestFocus();
		tweetLayout.setBackgroundColor(Color.argb(120, 0, 0, 0));
		tweetLayout.setVisibility(View.VISIBLE);
		Setting.trace("-----------------成功3");
	}


	private void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}




	/**
	 * Reverses initSc's hiding (visible, zero padding, dimmed background) and fills the value
	 * labels. The title, item and trick labels read Setting's last index only when the matching
	 * result flag is set, and are blank otherwise.
	 */
	private void GameOverLayout(){
    	gameResultLayout.setVisibility(View.VISIBLE);
		gameResultLayout.setPadding(0, 0, 0, 0);
		gameResultLayout.setBackgroundColor(Color.argb(120, 0, 0, 0));
		resultSeiseki2.setText(Setting.eatCount + getString(R.string.game_hai));
		resultUshisoba2.setText(Setting.resultLostSoba + getString(R.string.game_hai));
		resultAgetama2.setText(Setting.resultUsedBomb + getString(R.string.game_agetama2));
		resultRenchan2.setText(Setting.resultMaxCombo + getString(R.string.game_hai));
		if(Setting.resultGetRecord){
			String[] RECORD_LIST = getResources().getStringArray(R.array.RECORD_LIST);
			resultNewsyogo2.setText(RECORD_LIST[Setting.lastRecordIndex]);
		}else{
			resultNewsyogo2.setText("");
		}
		if(Setting.resultGetItem){
			String[] ITEM_NAME_LIST = getResources().getStringArray(R.array.ITEM_NAME_LIST);
			resultGetdaze2.setText(ITEM_NAME_LIST[Setting.lastItemIndex]);
		}else{
			resultGetdaze2.setText("");
		}

		if(Setting.resultGetTrick){
			String[] TRICK_NAME_LIST = getResources().getStringArray(R.array.TRICK_NAME_LIST);
			resultNewgei2.setText(TRICK_NAME_LIST[Setting.lastTrickIndex]);
		}else{
			resultNewgei2.setText("");
		}

	}


	/**
	 * Resets the views for a new round and puts the game in STATE_INIT with flgUpdateScore set. The
	 * record text is refreshed from nowSobaNumMax, which Game() raises when a new best is stored.
	 */
	private void initSc(){
		Setting.gameCurrentState = Setting.STATE_INIT;
		Setting.flgUpdateScore = true;
		gameGameover.clearAnimation();
		gameGameover.setVisibility(View.INVISIBLE);
		upLayout1.setVisibility(View.VISIBLE);
		upLayout2.setVisibility(View.VISIBLE);
		gameArrow.setVisibility(View.VISIBLE);
		gameArrow.startAnimation(animation1);
		gamePauseButton.setVisibility(View.INVISIBLE);
		// The panel is hidden with 999 left padding, a transparent background and GONE;
		// GameOverLayout reverses all three.
		gameResultLayout.setPadding(999, 0, 0, 0);
		gameResultLayout.setBackgroundColor(Color.argb(0, 0, 0, 0));
		gameResultLayout.setVisibility(View.GONE);
		gamePauseButton.setClickable(true);
		gamePauseYesBtn.setClickable(false);
		gamePauseNoBtn.setClickable(false);
		recordTwinkle.clearAnimation();
		recordTwinkle.setVisibility(View.INVISIBLE);
		gameBombStock.setVisibility(View.INVISIBLE);
		// nowSobaNumMax already holds any new best, because Game() raises it when it stores
		// SOBA_MAX.
		recordText1.setText(getString(R.string.game_record) + nowSobaNumMax + getString(R.string.game_hai));
	}




	/**
	 * Created with the activity, before the constructor body runs, so it exists for onCreate,
	 * onResume and onPause, which pass the lifecycle on to it.
	 */
	private LAppLive2DManager live2DMgr = new LAppLive2DManager();


	public GameActivity()
	{
		// The view mode is also set here at construction, before onCreate sets it again; the
		// banner logs only when LAppDefine.DEBUG_LOG is on.
		setInstance(this);
		if (LAppDefine.DEBUG_LOG) {
			Log.d("", "==============================================" + "\n");
			Log.d("", "   Live2D Sample  " + "\n");
			Log.d("", "==============================================" + "\n");
		}
		Setting.viewMode = Setting.VIEW_MODE_GAME;
	}



	/**
	* Activit再開
 	 */
	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The character manager resumes before the tick loop restarts with a single WHAT message.
		live2DMgr.onResume();
		handler.sendEmptyMessage(WHAT);
	}

	/**
	* Activity 一時停止
 	 */
	@Override
	protected void onPause()
	{
		super.onPause();
		// Pending tick messages are removed so Game() does not run while the activity is paused;
		// onResume starts a fresh chain.
		live2DMgr.onPause();
		handler.removeMessages(WHAT);
	}

	/**
	* Activity 終了
 	 */
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}


	public Activity getInstance() { return instance; }
	public void setInstance(Activity instance) { this.instance = instance; }


	@Override
	public void finish(){
		super.finish();
		// Passing 0, 0 right after finishing turns off the exit transition animation.
		overridePendingTransition(0, 0);
	}

}
