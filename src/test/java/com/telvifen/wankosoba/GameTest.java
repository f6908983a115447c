/*
 * Plays GameActivity through Robolectric as a player would. start() seeds the saved total and
 * builds the activity. Each test then alternates synthetic touches or button clicks with
 * GlHost.frames, which advances the game loop, and asserts on Setting's statics, view visibility
 * and the default SharedPreferences. The helpers build on each other: touch maps logical points to
 * device pixels, flickSoba adds two frames, play waits for STATE_WAIT and waitFor polls one 16 ms
 * frame at a time. Setting and the motion queues are static and outlive a test, so reset() must
 * run before start().
 */
package com.telvifen.wankosoba;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;

/** The soba game as a player meets it: GameActivity, its Live2D view fed by GlHost, touches and buttons. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * Set by start() and read by every helper below, so no helper may run before start().
	 */
	private GameActivity game;
	private LAppView view;
	private SharedPreferences sp;

	/**
	 * Clears the static progress arrays before Setting.init, which reads them, and empties the
	 * three motion queues so no motion from an earlier test is still pending.
	 */
	@Before
	public void reset() {
		// Robolectric's choreographer advances the clock on each redraw, and the game's 10 ms
		// loop redraws on every tick: unpaused, the looper never goes idle.
		ShadowChoreographer.setPaused(true);
		SoundManager.load(RuntimeEnvironment.getApplication()); // SplashActivity's part
		for (boolean[] a : new boolean[][] { Setting.record, Setting.recordNew, Setting.item,
				Setting.itemNew, Setting.trick, Setting.currentSoba }) Arrays.fill(a, false);
		Setting.init();
		// bomb() sets bombAppearCount to its limit, so the count and the state are put back here
		// for the next test.
		Setting.gameCurrentState = Setting.STATE_INIT;
		Setting.bombAppearCount = 0;
		LAppMotionDelegate.motionArr_mid.clear();
		LAppMotionDelegate.motionArr_mtag.clear();
		LAppMotionDelegate.motionArr_mmtag.clear();
		sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
	}

	/**
	 * The saved total decides what opens: 0 brings the how-to pages (see sobaGame), while the
	 * other tests pass 1 and go straight to play. commit() writes the total before the activity
	 * reads it. setup() runs create, start and resume, and twelve 33 ms frames give the model
	 * about 0.4 s.
	 */
	private void start(int total) {
		sp.edit().putInt("SOBA_LEVEL", total).commit();
		game = Robolectric.buildActivity(GameActivity.class).setup().get();
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); // laid out before the surface
		view = GlHost.view(game);
		GlHost.frames(game, 12, 33); // the dog loads and fades in
	}

	/** From one logical point to another in 50 ms (the same point: a tap). */
	private void touch(float x0, float y0, float x1, float y1) {
		float[] d0 = GlHost.toDevice(view, x0, y0), d1 = GlHost.toDevice(view, x1, y1);
		long t = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, d0[0], d0[1], 0));
		view.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, d1[0], d1[1], 0));
	}

	private void flickSoba() {
		// Starts on the bowls at y -0.6 and moves up to -0.3; the same point with no movement is
		// the ouch tap of sobaGame. The two frames let the game react.
		touch(0, -0.6f, 0, -0.3f);
		GlHost.frames(game, 2, 33);
	}

	/**
	 * The first flick starts play; the test goes on only once the game reaches STATE_WAIT, allowed
	 * up to 2 s.
	 */
	private void play() {
		flickSoba();
		waitFor("play", 2000, () -> Setting.gameCurrentState == Setting.STATE_WAIT);
	}

	/** Plays on at 60 frames a second, up to ms, until done. */
	private void waitFor(String what, int ms, BooleanSupplier done) {
		// Runs at most ms / 16 frames and stops early once done holds: 1000 gives 62 frames, 992
		// ms of game time. The final assert names what on a timeout.
		for (int i = 0; i < ms / 16 && !done.getAsBoolean(); i++) GlHost.frames(game, 1, 16);
		assertTrue(what, done.getAsBoolean());
	}

	/**
	 * Counts the full bowls, from 0 up to the length of currentSoba (six, as sobaGame fills them).
	 */
	private int full() {
		int n = 0;
		for (boolean b : Setting.currentSoba) if (b) n++;
		return n;
	}

	private boolean shown(int id) {
		return game.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private String text(int id) {
		return ((TextView) game.findViewById(id)).getText().toString();
	}

	@Test
	public void sobaGame() {
		start(0); // a first game opens on the how-to pages: a fling turns one, skip leaves them
		assertTrue(shown(R.id.help_layout));
		View pages = game.findViewById(R.id.hsv_main);
		long t = SystemClock.uptimeMillis();
		// A 100 px move in 40 ms is a fling, which turns exactly one page; the asserts show the
		// hsv_main pages are as wide as the view.
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 250, 100, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 100, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 150, 100, 0));
		GlHost.frames(game, 30, 16);
		pages.computeScroll(); // the draw pass's part
		assertEquals(view.getWidth(), pages.getScrollX()); // the second page
		t = SystemClock.uptimeMillis(); // a slow swipe past 60 % of the page ends on the next page
		// 250 px over 1.5 s is too slow for a fling, so only the distance can turn the page.
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		for (int i = 1; i <= 10; i++)
			pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 300 - 25 * i, 100, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 50, 100, 0));
		GlHost.frames(game, 30, 16);
		pages.computeScroll();
		assertEquals(2 * view.getWidth(), pages.getScrollX());
		t = SystemClock.uptimeMillis(); // one back, then a tap turns no page
		// The same slow swipe to the right takes it back to the second page, which the tap below
		// confirms.
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		for (int i = 1; i <= 10; i++)
			pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 100 * i, MotionEvent.ACTION_MOVE, 50 + 25 * i, 100, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_UP, 300, 100, 0));
		GlHost.frames(game, 30, 16);
		pages.computeScroll();
		t = SystemClock.uptimeMillis();
		// Down and up at one point with no move: the scroll must stay at one page width.
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 150, 100, 0));
		pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 150, 100, 0));
		GlHost.frames(game, 30, 16);
		pages.computeScroll();
		assertEquals(view.getWidth(), pages.getScrollX());
		game.findViewById(R.id.game_skip).performClick();
		GlHost.frames(game, 1, 33);
		assertFalse(shown(R.id.help_layout));

		play(); // a flick on the soba
		assertTrue(shown(R.id.game_pause_button));
		// at the first speed soba arrive 1.5 s apart
		waitFor("first soba", 1000, () -> full() == 1);
		// 80 frames of 16 ms are 1280 ms, less than the 1.5 s gap, so the second bowl has not come
		// yet; the next wait adds up to 496 ms, past it.
		GlHost.frames(game, 80, 16);
		assertEquals(1, full());
		waitFor("second soba", 500, () -> full() == 2);

		// an upward flick eats one: the 10th this game raises the speed, the 10th in all earns a title
		Setting.eatCount = 9;
		Setting.totalEatCount = 9;
		flickSoba();
		assertEquals(1, full());
		assertEquals(10, Setting.eatCount);
		assertEquals(1, Setting.currentCombo);
		assertEquals(1, Setting.getGameSpeed());
		waitFor("title", 1000, () -> shown(R.id.syogoget_layout));
		// The title screen shows the new total, which is also saved as SOBA_LEVEL; SYOGO_LIST is
		// written as ones and zeros with the first title owned.
		assertEquals("10 bowls", text(R.id.now_soba_text));
		assertEquals(10, sp.getInt("SOBA_LEVEL", 0));
		assertTrue(sp.getString("SYOGO_LIST", "").startsWith("1,0,"));
		assertEquals("Soba Novice", text(R.id.effect_syogo_text));

		// The title effect must end before the next flick is taken; a total of 29 makes that flick
		// the 30th.
		waitFor("title over", 2500, () -> Setting.gameCurrentState == Setting.STATE_WAIT);
		Setting.totalEatCount = 29; // the 30th: an item
		flickSoba();
		waitFor("item", 1000, () -> shown(R.id.itemget_layout));
		assertEquals("Soba Bowl 1", text(R.id.effect_item_text));
		assertTrue(sp.getString("ITEM_NEW_LIST", "").startsWith("1,0,"));

		waitFor("item over", 2500, () -> Setting.gameCurrentState == Setting.STATE_WAIT);
		// The last full bowl was eaten, so this waits for a fresh arrival to flick.
		waitFor("third soba", 2000, () -> full() == 1);
		Setting.record[1] = Setting.item[1] = true;
		Setting.totalEatCount = 79; // the 80th: a trick
		flickSoba();
		waitFor("trick", 1000, () -> shown(R.id.geiget_layout));
		assertEquals("Sit", text(R.id.effect_gei_text));
		// The title, item and trick flicks were three eats in a row, so the combo is 3.
		assertEquals(3, Setting.currentCombo);

		waitFor("trick over", 2500, () -> Setting.gameCurrentState == Setting.STATE_WAIT);
		assertEquals(0, full());
		// With nothing to eat, a tap on the bowls is a miss. The 12 eaten so far (9 plus three
		// flicks) lose five, as reduceSoba does in SettingTest: 12 - 5 = 7.
		touch(0, -0.6f, 0, -0.6f); // a tap on empty bowls: ouch
		GlHost.frames(game, 1, 33);
		assertEquals(Setting.STATE_OUCH, Setting.gameCurrentState);
		assertEquals(7, Setting.eatCount);
		waitFor("ouch", 1000, () -> shown(R.id.game_ouch));

		waitFor("ouch over", 2500, () -> Setting.gameCurrentState == Setting.STATE_WAIT);
		Arrays.fill(Setting.currentSoba, true); // six full bowls end the game at the next arrival
		waitFor("result", 5000, () -> shown(R.id.game_result_layout));
		// 7 is this game's count after the ouch; 5 matches the bowls the ouch took and 3 the combo
		// reached.
		assertEquals(7, sp.getInt("SOBA_MAX", 0));
		assertEquals("7 bowls", text(R.id.result_seiseki2));
		assertEquals("5 bowls", text(R.id.result_ushisoba2));
		assertEquals("3 bowls", text(R.id.result_renchan2));
		assertEquals("Soba Novice", text(R.id.result_newsyogo2));
		assertEquals("Soba Bowl 1", text(R.id.result_getdaze2));
		assertEquals("Sit", text(R.id.result_newgei2));

		// Retry hides the result and restarts at STATE_WAIT_FOR_START with nothing eaten; give-up
		// then starts TitleActivity and finishes this activity.
		game.findViewById(R.id.retry_btn).performClick();
		GlHost.frames(game, 2, 33);
		assertFalse(shown(R.id.game_result_layout));
		assertEquals(Setting.STATE_WAIT_FOR_START, Setting.gameCurrentState);
		assertEquals(0, Setting.eatCount);
		game.findViewById(R.id.giveup_btn).performClick();
		assertEquals(TitleActivity.class.getName(),
				shadowOf(game).getNextStartedActivity().getComponent().getClassName());
		assertTrue(game.isFinishing());
	}

	@Test
	public void enemy() {
		start(1);
		Setting.eatCount = 5;
		Setting.enemy01AppearCount = 5; // so the first arrival of play is the 6th
		play();
		assertTrue(Setting.existEnemy01);
		assertEquals(2, Setting.enemy01Life); // at the first speed
		// The combo is raised first so that the tap's reset to 0 shows; (0.68, 0.58) is the point
		// where the enemy is tapped.
		Setting.currentCombo = 2;
		touch(0.68f, 0.58f, 0.68f, 0.58f);
		GlHost.frames(game, 1, 16);
		assertEquals(1, Setting.resultTapEnemy01);
		assertEquals(0, Setting.currentCombo);
		waitFor("soba", 1000, () -> full() == 1);
		GlHost.frames(game, 20, 16); // the hit is over
		// An upward flick on the enemy, from y 0.5 to 0.8, sets its anger to 3; ten frames later
		// its blow-up parameter is above 0.
		touch(0.68f, 0.5f, 0.68f, 0.8f);
		GlHost.frames(game, 1, 16);
		assertEquals(3, Setting.enemy01Angry);
		GlHost.frames(game, 10, 16);
		assertTrue(GlHost.view(game).delegate.getModel(0).getLive2DModel().getParamFloat("PARAM_ENEMY_01_BLOWUP") > 0);
		assertEquals(5, Setting.eatCount); // the flick was the enemy's, not the soba's
		// The enemy leaves within 4 s with its life spent.
		waitFor("enemy gone", 4000, () -> !Setting.existEnemy01);
		assertEquals(0, Setting.enemy01Life);
	}

	@Test
	public void bomb() {
		start(1);
		Setting.eatCount = 1;
		Setting.bombAppearCount = Setting.bombAppearLimit; // the first arrival of play goes over it
		play();
		View bomb = game.findViewById(R.id.game_bomb), stock = game.findViewById(R.id.game_bomb_stock);
		// Over the limit the bomb appears within 200 ms (12 frames of 16 ms), and its top margin
		// grows frame by frame, so it falls.
		waitFor("bomb", 200, () -> shown(R.id.game_bomb));
		int top = ((ViewGroup.MarginLayoutParams) bomb.getLayoutParams()).topMargin;
		GlHost.frames(game, 5, 16);
		assertTrue(((ViewGroup.MarginLayoutParams) bomb.getLayoutParams()).topMargin > top);
		// A click on the falling bomb moves it to the stock button.
		bomb.performClick();
		assertTrue(Setting.haveBomb && shown(R.id.game_bomb_stock) && !shown(R.id.game_bomb));
		stock.performClick(); // nothing to blow away yet: kept
		GlHost.frames(game, 2, 16);
		assertTrue(Setting.haveBomb && shown(R.id.game_bomb_stock));
		// With a bowl full, the stocked bomb empties it and counts as eating: eatCount goes from 1
		// to 2, one bomb is recorded as used and the stock is gone.
		waitFor("soba", 1000, () -> full() == 1);
		stock.performClick();
		GlHost.frames(game, 2, 16);
		assertEquals(0, full());
		assertEquals(2, Setting.eatCount);
		assertEquals(2, Setting.totalEatCount);
		assertEquals(1, Setting.resultUsedBomb);
		assertFalse(Setting.haveBomb || shown(R.id.game_bomb_stock));
		waitFor("bomb effect", 500, () -> shown(R.id.game_bomb_text));
	}

	@Test
	public void pause() {
		start(1);
		play();
		waitFor("soba", 1000, () -> full() == 1);
		game.findViewById(R.id.game_pause_button).performClick();
		assertTrue(shown(R.id.game_pause_layout));
		// 150 frames are 2.4 s, more than the 1.5 s gap, yet no bowl arrives while the pause
		// layout is up.
		GlHost.frames(game, 150, 16);
		assertEquals(1, full()); // nothing arrives while paused
		game.findViewById(R.id.game_pause_no).performClick();
		assertFalse(shown(R.id.game_pause_layout));
		flickSoba(); // play goes on: the soba is eaten, and a tap on the soba then is an ouch at once
		assertEquals(0, full());
		waitFor("eaten", 2000, () -> Setting.gameCurrentState == Setting.STATE_WAIT && !Setting.blockSobaOut);
		touch(0, -0.6f, 0, -0.6f);
		GlHost.frames(game, 1, 33);
		assertEquals(Setting.STATE_OUCH, Setting.gameCurrentState);
		// Play resumes after the ouch, with a new bowl within 4 s.
		waitFor("play on", 4000, () -> full() == 1);
		game.findViewById(R.id.game_pause_button).performClick();
		// Yes on the pause layout ends the game; the one bowl eaten was lost to the ouch, so the
		// result reads 0.
		game.findViewById(R.id.game_pause_yes).performClick();
		waitFor("result", 3000, () -> shown(R.id.game_result_layout));
		assertEquals("0 bowls", text(R.id.result_seiseki2));
	}
}
