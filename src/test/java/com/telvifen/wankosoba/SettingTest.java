/*
 * Calls Setting's static rules directly, with no activity. clear() empties the owned arrays, the
 * wallpaper flags and the total, then runs reset and init, so every test starts with nothing
 * earned. The tests fix how the counts map to speed, records, items, tricks, lost soba, touch-mode
 * titles and the wallpaper.
 */
package com.telvifen.wankosoba;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The progress and speed rules that the game and touch mode rest on. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	@Before
	public void clear() {
		Arrays.fill(Setting.record, false);
		Arrays.fill(Setting.recordNew, false);
		Arrays.fill(Setting.item, false);
		Arrays.fill(Setting.itemNew, false);
		Arrays.fill(Setting.trick, false);
		Arrays.fill(Setting.itemEquip, false);
		Setting.wall01 = false;
		Setting.wallNew01 = false;
		Setting.totalEatCount = 0;
		Setting.reset();
		Setting.init();
	}

	@Test
	public void speedRisesOneLevelPerCallAndNeverFallsFromTheTop() {
		// Each updateEatCount call lifts the speed one level at most: 25 eaten gives 1 on the
		// first call and 2 on the second.
		Setting.eatCount = 25;
		Setting.updateEatCount();
		assertEquals(1, Setting.getGameSpeed());
		Setting.updateEatCount();
		assertEquals(2, Setting.getGameSpeed());
		// 45 eaten reaches 3, with intervalTime 600; dropping eatCount to 0 never lowers the
		// speed.
		Setting.eatCount = 45;
		Setting.updateEatCount();
		assertEquals(3, Setting.getGameSpeed());
		assertEquals(600, Setting.intervalTime);
		Setting.eatCount = 0;
		Setting.updateEatCount();
		assertEquals(3, Setting.getGameSpeed());

		// setGameSpeed ignores -1; level 4 keeps the interval at 600 and level 1 sets it to 1200.
		Setting.setGameSpeed(-1);
		assertEquals(3, Setting.getGameSpeed());
		Setting.setGameSpeed(4);
		assertEquals(600, Setting.intervalTime);
		Setting.setGameSpeed(1);
		assertEquals(1200, Setting.intervalTime);
	}

	@Test
	public void recordsItemsAndTricksAreEarnedByTotalAndByThisGame() {
		// With a total of 90 and 105 this game, records 0, 1, 4 and 21 are earned but not 2 or 29,
		// along with items 0 and 1 and tricks 0 and 1; the effect shown is the trick's.
		Setting.totalEatCount = 90;
		Setting.eatCount = 105;
		Setting.updateEatCount();
		assertTrue(Setting.record[0] && Setting.record[1] && Setting.recordNew[1]);
		assertFalse(Setting.record[2]);
		assertTrue(Setting.record[4] && Setting.record[21]);
		assertFalse(Setting.record[29]);
		assertTrue(Setting.item[0] && Setting.item[1] && Setting.itemNew[1]);
		assertFalse(Setting.item[2]);
		assertEquals(1, Setting.lastItemIndex);
		assertTrue(Setting.trick[0] && Setting.trick[1]);
		assertFalse(Setting.trick[2]);
		assertTrue(Setting.resultGetRecord && Setting.resultGetItem && Setting.resultGetTrick);
		assertEquals(Setting.EFFECT_GET_TRICK, Setting.effectIndex);

		// init picks up from the unbroken run of owned entries
		Setting.init();
		// Records 0 and 1 are owned and 2 is not, so lastRecordIndex is 1 even though 4 and 21 are
		// owned.
		assertEquals(1, Setting.lastRecordIndex);
		assertEquals(1, Setting.lastTrickIndex);
	}

	@Test
	public void sobaAreLostAtMostDownToNothingAndSixFullBowlsEndTheGame() {
		Setting.eatCount = 7;
		// At most five are lost per call: 7 leaves 2, then 2 leaves 0 and returns 2.
		assertEquals(5, Setting.reduceSoba());
		assertEquals(2, Setting.eatCount);
		assertEquals(2, Setting.reduceSoba());
		assertEquals(0, Setting.eatCount);

		Arrays.fill(Setting.currentSoba, true);
		// Only all six bowls full is game over.
		assertTrue(Setting.isGamever());
		Setting.currentSoba[5] = false;
		assertFalse(Setting.isGamever());
	}

	@Test
	public void touchModeTitlesNeedExactlyTheListedItemsAndComeOnce() {
		Setting.itemEquip[6] = true;
		Setting.itemEquip[0] = true;
		// Title 9 needs item 6 alone: with item 0 also equipped it does not come; without item 0
		// it comes once, and a second call gives -1.
		assertEquals(-1, Setting.chkTouchModeRecord(8));
		assertFalse(Setting.record[9]);
		Setting.itemEquip[0] = false;
		assertEquals(9, Setting.chkTouchModeRecord(8));
		assertTrue(Setting.recordNew[9]);
		assertEquals(-1, Setting.chkTouchModeRecord(8));

		Setting.itemEquip[6] = false;
		// Items 2 and 13 give title 26 from chkTouchModeRecord(2) and nothing from
		// chkTouchModeRecord(10).
		Setting.itemEquip[2] = true;
		Setting.itemEquip[13] = true;
		assertEquals(26, Setting.chkTouchModeRecord(2));
		assertEquals(-1, Setting.chkTouchModeRecord(10));
	}

	@Test
	public void wallpaperNeedsEveryTitleAndIsAnnouncedOnce() {
		// Every record but the first is not enough. With all of them, wall01 and wallNew01 are
		// set, and once wallNew01 is cleared a later call leaves it false.
		Arrays.fill(Setting.record, true);
		Setting.record[0] = false;
		Setting.chkWallpaper();
		assertFalse(Setting.wall01);
		Setting.record[0] = true;
		Setting.chkWallpaper();
		assertTrue(Setting.wall01 && Setting.wallNew01);
		Setting.wallNew01 = false;
		Setting.chkWallpaper();
		assertFalse(Setting.wallNew01);
	}

	@Test
	public void resetGameClearsThePlayButRaisesTheStartFlags() {
		// resetGame clears the play (count, bowls, bomb, pause) but keeps owned items, raises the
		// four start flags and sets intervalTime to 1500.
		Setting.eatCount = 12;
		Setting.currentSoba[3] = true;
		Setting.haveBomb = true;
		Setting.flgPause = true;
		Setting.item[0] = true;
		Setting.resetGame();
		assertEquals(0, Setting.eatCount);
		assertFalse(Setting.currentSoba[3] || Setting.haveBomb || Setting.flgPause);
		assertTrue(Setting.item[0]);
		assertTrue(Setting.flgUpdateScore && Setting.flgFirstSoba && Setting.flgChangeViewMatrix
				&& Setting.flgInitGameUI);
		assertEquals(1500, Setting.intervalTime);
	}
}
