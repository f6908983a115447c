package com.telvifen.wankosoba;

import static org.junit.Assert.*;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import jp.evvetix.utils.android.FileManager;
import jp.live2d.ALive2DModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The rules under the game: what each finished motion does, and the game model's soba, enemy and bomb. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
	private LAppModel model;
	private ALive2DModel live2d;
	private final ArrayList<Integer> tags = LAppMotionDelegate.motionArr_mtag;

	@Before
	public void load() throws Exception {
		Context c = RuntimeEnvironment.getApplication();
		SoundManager.load(c);
		FileManager.init(c);
		model = new LAppModel();
		model.load(GlHost.GL, "live2d/wanko/wanko_game.json");
		live2d = model.getLive2DModel();
		Setting.viewMode = Setting.VIEW_MODE_GAME;
		Setting.CHAR_NUM = 1; // the game model
		Setting.resetGame();
		Setting.flgFirstSoba = false;
		Setting.totalEatCount = 0;
		Setting.gameCurrentState = Setting.STATE_WAIT;
		LAppMotionDelegate.motionArr_mid.clear();
		LAppMotionDelegate.motionArr_mmtag.clear();
		tags.clear();
	}

	private void complete(int tag) {
		LAppMotionDelegate.onCompleteMotion(live2d, null, tag);
	}

	/** The value the next frame starts from. */
	private float saved(String id) {
		live2d.setParamFloat(id, -9);
		live2d.loadParam();
		return live2d.getParamFloat(id);
	}

	private void save(String id, float v) {
		live2d.setParamFloat(id, v);
		live2d.saveParam();
	}

	private int lastTag() {
		return tags.get(tags.size() - 1);
	}

	private int full() {
		int n = 0;
		for (boolean b : Setting.currentSoba) if (b) n++;
		return n;
	}

	@Test
	public void finishedMotionsMoveTheGameOnButNeverOutOfPause() {
		save("PARAM_CHOPSTICKS_Y", 0);
		for (int tag : new int[] { 0, 14, 15 }) { // start, ouch, bomb
			Setting.gameCurrentState = Setting.STATE_START;
			complete(tag);
			assertEquals(Setting.STATE_WAIT, Setting.gameCurrentState);
			Setting.gameCurrentState = Setting.STATE_PAUSE;
			complete(tag);
			assertEquals(Setting.STATE_PAUSE, Setting.gameCurrentState);
		}
		assertEquals(30, saved("PARAM_CHOPSTICKS_Y"), 0); // the ouch puts the chopsticks back
		complete(1); // game over
		assertEquals(Setting.STATE_RETRY, Setting.gameCurrentState);
		assertTrue(Setting.flgResultView);

		Setting.blockSobaIn = true;
		complete(4); // soba into bowl 3
		assertTrue(Setting.currentSoba[2]);
		assertFalse(Setting.blockSobaIn);
		assertEquals(0, saved("PARAM_SOBA_03"), 0);
		Setting.blockSobaOut = true;
		Setting.flgUpdateScore = false;
		save("PARAM_CHOPSTICKS_Y", 0);
		complete(10); // and out of it
		assertFalse(Setting.blockSobaOut);
		assertTrue(Setting.flgUpdateScore);
		assertEquals(1, saved("PARAM_SOBA_03"), 0);
		assertEquals(30, saved("PARAM_CHOPSTICKS_Y"), 0);

		Setting.enemy01Life = 2;
		complete(16); // hit
		assertEquals(1, Setting.enemy01Life);
		live2d.setParamFloat("PARAM_ENEMY_01_EXPLESSION", 1);
		save("PARAM_ENEMY_01_BLOWUP", 1);
		complete(17); // blown down
		assertEquals(0, saved("PARAM_ENEMY_01_EXPLESSION"), 0);
		assertEquals(0, saved("PARAM_ENEMY_01_BLOWUP"), 0);
	}

	@Test
	public void sobaGoIntoEmptyBowlsAndComeOutOfFullOnesAndTheComboRunsTillAnOuch() {
		Arrays.fill(Setting.currentSoba, true);
		Setting.currentSoba[5] = false;
		model.sobaIn();
		assertEquals(7, lastTag()); // into bowl 6, the only empty one
		assertTrue(Setting.blockSobaIn);
		Setting.currentSoba[5] = true;
		Setting.blockSobaIn = false;
		model.sobaIn(); // six full: none comes
		assertEquals(1, tags.size());
		assertFalse(Setting.blockSobaIn);

		Arrays.fill(Setting.currentSoba, false);
		Setting.currentSoba[3] = Setting.currentSoba[4] = true;
		model.eatSoba();
		model.eatSoba();
		model.eatSoba(); // all empty: nothing to eat
		assertEquals(0, full());
		assertEquals(2, Setting.eatCount);
		assertEquals(2, Setting.totalEatCount);
		assertEquals(2, Setting.currentCombo);
		model.eatWanko();
		assertEquals(Setting.STATE_OUCH, Setting.gameCurrentState);
		assertEquals(0, Setting.eatCount);
		assertEquals(2, Setting.resultLostSoba);
		assertEquals(0, Setting.currentCombo);
		assertEquals(2, Setting.resultMaxCombo);
		assertEquals(14, lastTag());
	}

	@Test
	public void aFlickEatsOnlyWhenUpwardAndHurtsOnEmptyBowls() {
		Setting.currentSoba[1] = true;
		flick(-0.3f, -0.6f); // downward
		assertTrue(Setting.currentSoba[1]);
		flick(-0.6f, -0.3f);
		assertFalse(Setting.currentSoba[1]);
		assertEquals(1, Setting.eatCount);
		Setting.eatCount = 0;
		flick(-0.6f, -0.3f); // empty bowls, nothing eaten yet: nothing
		assertEquals(Setting.STATE_WAIT, Setting.gameCurrentState);
		Setting.eatCount = 3;
		flick(-0.6f, -0.3f);
		assertEquals(Setting.STATE_OUCH, Setting.gameCurrentState);
		assertEquals(0, Setting.eatCount);
	}

	private void flick(float fromY, float toY) {
		Setting.flickStartX = Setting.flickEndX = 0;
		Setting.flickStartY = fromY;
		Setting.flickEndY = toY;
		Setting.flgFlickModel = true;
		model.update();
	}

	@Test
	public void theEnemyComesAfterFiveEatenAndFiveArrivalsWithLifeBySpeedAndLeavesWithNone() {
		Setting.eatCount = 4;
		Setting.enemy01AppearCount = 5;
		model.sobaIn();
		assertFalse(Setting.existEnemy01);
		Setting.eatCount = 5;
		model.sobaIn();
		assertTrue(Setting.existEnemy01);
		assertEquals(2, Setting.enemy01Life);
		int[] life = { 2, 5, 8, 10 };
		for (int speed = 1; speed < 4; speed++) {
			Setting.setGameSpeed(speed);
			model.enemy01In();
			assertEquals(life[speed], Setting.enemy01Life);
		}
		Setting.currentCombo = 4;
		model.atackEnemy01();
		assertEquals(1, Setting.resultTapEnemy01);
		assertEquals(0, Setting.currentCombo);
		assertEquals(16, lastTag());
		Setting.enemy01Life = 0;
		Setting.currentSoba[0] = false;
		model.sobaIn();
		assertFalse(Setting.existEnemy01);
		assertTrue(Setting.enemy01EncountLimit >= 5 && Setting.enemy01EncountLimit <= 9);
	}

	@Test
	public void theBombEmptiesEveryBowlCountingEachAndSeesTheEnemyOff() {
		Setting.eatCount = 1;
		Setting.bombAppearCount = Setting.bombAppearLimit;
		model.sobaIn(); // one arrival over the limit
		assertTrue(Setting.flgAppearBomb);
		assertEquals(0, Setting.bombAppearCount);

		Arrays.fill(Setting.currentSoba, false);
		Setting.currentSoba[0] = Setting.currentSoba[2] = Setting.currentSoba[5] = true;
		Setting.eatCount = Setting.totalEatCount = 4;
		Setting.currentCombo = 3;
		Setting.haveBomb = true;
		model.enemy01In();
		save("PARAM_BG_EFFECT", 1);
		model.bomb();
		assertEquals(0, full());
		assertEquals(7, Setting.eatCount);
		assertEquals(7, Setting.totalEatCount);
		assertFalse(Setting.haveBomb || Setting.existEnemy01);
		assertEquals(1, Setting.resultUsedBomb);
		assertEquals(0, Setting.currentCombo);
		assertEquals(Setting.STATE_BOMB, Setting.gameCurrentState);
		assertEquals(0, saved("PARAM_BG_EFFECT"), 0);
		assertEquals(15, lastTag());
	}
}
