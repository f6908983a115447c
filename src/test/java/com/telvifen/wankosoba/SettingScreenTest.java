/*
 * Reaches SettingActivity the way a player does, through the title's settings button, over a save
 * seeded before each test. It checks the two info panels, the two-step reset dialog and the hidden
 * six-tap switch on the last credit line. The save lives in the default SharedPreferences and the
 * progress in Setting's statics, so the checks read both: the preferences for what was written,
 * and Setting for what the title loaded from it.
 */
package com.telvifen.wankosoba;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The settings screen, opened from the title screen. */
@RunWith(RobolectricTestRunner.class)
public class SettingScreenTest {
	private SharedPreferences sp;

	@Before
	public void save() {
		SettingActivity.checkflag = true;
		sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Every key the reset touches holds a value that is not empty or zero, so a kept or
		// cleared save can be told apart.
		sp.edit().putInt("SOBA_LEVEL", 700).putInt("SOBA_MAX", 90).putString("SYOGO_LIST", "1,1,0,1")
				.putString("SYOGO_NEW_LIST", "0,1").putString("ITEM_USE", "1,0,1")
				.putString("ITEM_NEW_LIST", "1").commit();
	}

	/**
	 * GlHost.next gives the activity the title started, here the settings screen.
	 */
	private static Activity settings() {
		Activity title = Robolectric.buildActivity(TitleActivity.class).setup().get();
		title.findViewById(R.id.setting_button).performClick();
		Activity screen = GlHost.next(title);
		assertTrue(screen instanceof SettingActivity);
		return screen;
	}

	private static boolean any(boolean[] a) {
		for (boolean b : a) if (b) return true;
		return false;
	}

	@Test
	public void panelsOpenAndCloseAndResetClearsTheSaveForTheTitleAndTheGame() {
		Activity screen = settings();
		View reset = screen.findViewById(R.id.button4);
		// Each row holds the button that opens a panel, the panel itself and its return button.
		int[][] panels = { { R.id.button2, R.id.creditLayout, R.id.credit_return_button },
				{ R.id.button3, R.id.aboutLayout, R.id.about_return_button } };
		for (int[] p : panels) {
			View panel = screen.findViewById(p[1]);
			screen.findViewById(p[0]).performClick();
			assertEquals(View.VISIBLE, panel.getVisibility());
			// An open panel sits at padding 0 and makes the reset button unclickable until it is
			// closed.
			assertEquals(0, panel.getPaddingLeft());
			assertFalse(reset.isClickable());
			screen.findViewById(p[2]).performClick();
			assertEquals(View.GONE, panel.getVisibility());
			assertTrue(reset.isClickable());
		}

		reset.performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "No"
		// Runs what the click posted before the save is read.
		ShadowLooper.idleMainLooper();
		assertEquals(700, sp.getInt("SOBA_LEVEL", 0));
		reset.performClick();
		ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Yes"
		ShadowLooper.idleMainLooper();
		for (String key : new String[] { "SYOGO_LIST", "SYOGO_NEW_LIST", "ITEM_USE", "ITEM_NEW_LIST" })
			assertEquals(key, "", sp.getString(key, "x"));
		assertEquals(0, sp.getInt("SOBA_LEVEL", -1) + sp.getInt("SOBA_MAX", -1));
		// The reset is followed by a second dialog carrying setting_reset_kakunin.
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(ask, notice);
		assertEquals(screen.getString(R.string.setting_reset_kakunin),
				((TextView) notice.findViewById(android.R.id.message)).getText().toString());

		// the title, and a game started from it, begin from nothing
		screen.findViewById(R.id.return_button).performClick();
		// Back on the title, which loads from the cleared save, every Setting array is false.
		Activity title = GlHost.next(screen);
		assertTrue(title instanceof TitleActivity);
		assertFalse(any(Setting.record) || any(Setting.recordNew) || any(Setting.item) || any(Setting.itemNew)
				|| any(Setting.trick) || any(Setting.itemEquip));
	}

	@Test
	public void sixTapsOnTheLastCreditLineUnlockOrLockAllAndRestartThroughTheSplash() {
		// The first pass, at 3000, unlocks all and the second, at 0, locks all again, so the
		// second pass starts from an unlocked save.
		for (int level : new int[] { 3000, 0 }) {
			Activity screen = settings();
			View line = screen.findViewById(R.id.sumioka_text2);
			// Five taps start nothing; the sixth opens the splash with both counts written at
			// level.
			for (int i = 0; i < 5; i++) line.performClick();
			assertNull(GlHost.next(screen));
			line.performClick();
			Activity splash = GlHost.next(screen);
			assertTrue(splash instanceof SplashActivity);
			assertEquals(level, sp.getInt("SOBA_LEVEL", -1));
			assertEquals(level, sp.getInt("SOBA_MAX", -1));
			// The splash hands on to the title, which loads the arrays: every entry is true at
			// 3000 and false at 0.
			assertTrue(GlHost.next(splash) instanceof TitleActivity);
			boolean all = level > 0;
			for (boolean[] got : new boolean[][] { Setting.record, Setting.recordNew, Setting.item, Setting.trick })
				for (boolean b : got) assertEquals(all, b);
		}
	}
}
