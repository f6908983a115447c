/*
 * Plays a game to its result screen and tweets the result to a local Twitter server started in
 * setUp. AsyncTask work waits on a paused executor, so settle decides when background calls and
 * then their main-thread results run. setUp resets Setting and the static motion lists and loads
 * sounds, because the game activity is built directly rather than through the splash. The test
 * signs in through a browser callback intent and sends two tweets. It then gives up, starts a new
 * game from the title, and checks that the stored token skips sign-in and that a stopped server
 * gives a failure toast and no new status.
 */
package com.telvifen.wankosoba;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import standin.twitter.TwitterStandInServer;

/** Tweeting a game's result, signing in through the browser first, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TweetTest {
	private TwitterStandInServer server;
	private final PausedExecutorService background = new PausedExecutorService();

	@Before
	public void setUp() throws Exception {
		// The game restarts an animation every 10 ms tick: unpaused, frames would advance the clock forever.
		ShadowChoreographer.setPaused(true);
		server = TwitterStandInServer.start();
		// Every AsyncTask now waits on background until settle runs it, so network work and UI
		// checks happen in a fixed order.
		ShadowPausedAsyncTask.overrideExecutor(background);
		SoundManager.load(RuntimeEnvironment.getApplication()); // as the splash does
		Setting.gameCurrentState = 0;
		Setting.reset();
		Setting.init();
		// These static lists would otherwise carry motions over from an earlier test in the same
		// JVM.
		LAppMotionDelegate.motionArr_mid.clear();
		LAppMotionDelegate.motionArr_mtag.clear();
		LAppMotionDelegate.motionArr_mmtag.clear();
	}

	@After
	public void tearDown() {
		server.stop();
		background.shutdown();
	}

	@Test
	public void signsInThroughTheBrowserThenTweetsWithTheStoredToken() {
		ActivityController<GameActivity> first = Robolectric.buildActivity(GameActivity.class).setup();
		GameActivity game = playToResult(first.get());

		click(game, R.id.game_result_tweet);
		settle();
		// With no stored token, the first tweet starts a view intent whose oauth_token query the
		// server then authorizes.
		Intent browser = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		String verifier = server.authorize(browser.getData().getQueryParameter("oauth_token"));
		// Delivers the callback URL to the same game activity as a new intent.
		first.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("wankosoba://callback?oauth_token="
				+ browser.getData().getQueryParameter("oauth_token") + "&oauth_verifier=" + verifier)));
		settle();
		assertTrue(TwitterUtils.hasAccessToken(game));
		EditText edit = game.findViewById(R.id.edit_text);
		assertEquals(View.VISIBLE, edit.getVisibility());
		assertEquals("I ate 0 bowls of soba! #soba", edit.getText().toString());
		edit.append(" :)"); // the player's own words go too
		send(game);
		// The server got the box's whole text, the appended words included.
		assertEquals(Collections.singletonList(edit.getText().toString()), server.statuses());
		assertEquals("Succeed!!!", ShadowToast.getTextOfLatestToast());
		click(game, R.id.game_result_tweet); // again on this screen: straight to the edit box
		settle();
		// No browser this time: the token from the first sign-in is used.
		assertNull(shadowOf(game).getNextStartedActivity());
		send(game);
		assertEquals(2, server.statuses().size());

		// Give up, then a later game from the title: the stored token goes straight to the edit box.
		click(game, R.id.giveup_btn);
		Activity title = GlHost.next(game);
		click(title, R.id.game_button);
		game = playToResult((GameActivity) GlHost.next(title));
		click(game, R.id.game_result_tweet);
		assertEquals(View.VISIBLE, game.findViewById(R.id.edit_text).getVisibility());
		send(game);
		assertEquals(3, server.statuses().size());
		// With the server stopped the send fails, so the count stays at 3 and the toast reads
		// failed....
		server.stop();
		click(game, R.id.game_result_tweet);
		send(game);
		assertEquals("failed...", ShadowToast.getTextOfLatestToast());
		assertEquals(3, server.statuses().size());
	}

	/** Skips the how-to, flicks the soba to start, then pauses and gives up, as a player would. */
	private static GameActivity playToResult(GameActivity game) {
		GlHost.frames(game, 10, 33);
		click(game, R.id.game_skip);
		GlHost.frames(game, 5, 33);
		LAppView view = GlHost.view(game);
		// A flick from 5 px above the bottom centre to half a view height higher, in 50 ms.
		float x = view.getWidth() / 2f, y = view.getHeight() - 5;
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y - view.getHeight() / 2f, 0));
		// Waits at most 300 frames for gameCurrentState 7; the loop ends either way, and the
		// clicks below assert on their own.
		for (int i = 0; i < 300 && Setting.gameCurrentState != 7; i++) GlHost.frames(game, 1, 33);
		click(game, R.id.game_pause_button);
		click(game, R.id.game_pause_yes);
		View result = game.findViewById(R.id.game_result_layout);
		// Waits at most 600 frames for the result layout, then fails if it is still hidden.
		for (int i = 0; i < 600 && result.getVisibility() != View.VISIBLE; i++) GlHost.frames(game, 1, 33);
		assertEquals(View.VISIBLE, result.getVisibility());
		return game;
	}

	private static void click(Activity game, int id) {
		// performClick returns false when the view has no click listener, which fails the test;
		// idling then runs the main-thread work the click posted.
		assertTrue(game.findViewById(id).performClick());
		ShadowLooper.idleMainLooper();
	}

	private void send(GameActivity game) {
		click(game, R.id.tweet_send_btn);
		settle();
	}

	/** Runs the background tasks, then their results on the main thread. */
	private void settle() {
		background.runAll();
		// Also moves the main clock 20 ms, so work posted with a short delay runs too.
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
	}
}
