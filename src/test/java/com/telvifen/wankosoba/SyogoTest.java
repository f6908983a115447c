/*
 * Drives the titles list the way a player reaches it and checks what it shows and saves. openList
 * writes the earned and new-mark comma lists to default shared preferences, builds the title
 * activity and clicks its syogo button; row reads one child of the list's scroll layout. The first
 * test checks row order, names and twinkles, and that opening the list clears the new marks both
 * in preferences and in Setting. The second earns every title, opens the wallpaper panel, saves a
 * JPEG and checks that the closed panel no longer takes taps.
 */
package com.telvifen.wankosoba;

import static org.junit.Assert.*;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.TextView;
import java.util.Collections;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** The titles list, opened from the title screen, and its wallpaper panel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SyogoTest {
	private static Activity openList(String earned, String fresh) {
		// commit writes synchronously, so both lists are stored before the title activity is built
		// on the next line.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("SYOGO_LIST", earned).putString("SYOGO_NEW_LIST", fresh).commit();
		Activity title = Robolectric.buildActivity(TitleActivity.class).setup().get();
		title.findViewById(R.id.syogo_button).performClick();
		Activity list = GlHost.next(title);
		assertTrue(list instanceof SyogoActivity);
		return list;
	}

	private static View row(Activity list, int i) {
		return ((ViewGroup) list.findViewById(R.id.scroll_layout)).getChildAt(i);
	}

	@Test
	public void rowsRunFromTheLastTitleDownWithNamesTwinklesAndNewMarksCleared() {
		// titles 0, 1 and 31 earned; 0, 30 and 31 marked new
		String zeros = String.join("", Collections.nCopies(28, ",0"));
		// Each list has 32 entries: 2 leading, 28 from zeros, 2 trailing, so the indexes used here
		// are 0, 1, 30 and 31.
		Activity list = openList("1,1" + zeros + ",0,1", "1,0" + zeros + ",1,1");
		String[] names = list.getResources().getStringArray(R.array.RECORD_LIST);
		// One child more than the 32 titles: rows 0 to 31 hold titles 31 down to 0, so the extra
		// child comes last.
		assertEquals(33, ((ViewGroup) list.findViewById(R.id.scroll_layout)).getChildCount());
		// Row i shows title 31 - i, and a twinkle shows only when the title is both earned and
		// new; e.g. row 1 is title 30, marked new but not earned, so it shows ??? with no twinkle.
		int[][] rows = { { 0, 31, 1, 1 }, { 1, 30, 0, 0 }, { 30, 1, 1, 0 }, { 31, 0, 1, 1 } }; // row, title, earned, twinkle
		for (int[] r : rows) {
			View row = row(list, r[0]);
			assertEquals(r[2] == 1 ? names[r[1]] : "???", ((TextView) row.findViewById(R.id.syougo_text)).getText());
			int twinkle = r[3] == 1 ? View.VISIBLE : View.INVISIBLE;
			assertEquals(twinkle, row.findViewById(R.id.twinkle1).getVisibility());
			assertEquals(twinkle, row.findViewById(R.id.twinkle2).getVisibility());
			assertEquals(View.INVISIBLE, row.findViewById(R.id.kabegami).getVisibility());
		}
		// The default "x" tells a stored empty string from a missing key.
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(list).getString("SYOGO_NEW_LIST", "x"));

		// back on the title: the titles stay, the new marks are gone
		list.findViewById(R.id.return_button).performClick();
		assertTrue(GlHost.next(list) instanceof TitleActivity);
		assertTrue(Setting.record[0] && Setting.record[1] && Setting.record[31] && !Setting.record[30]);
		assertFalse(Setting.recordNew[0] || Setting.recordNew[31]);
	}

	@Test
	public void allTitlesOpenTheWallpaperPanelThatSavesA500PxJpegWithAGalleryEntry() throws Exception {
		// All 32 titles earned and no new marks.
		Activity list = openList(String.join(",", Collections.nCopies(32, "1")), "");
		// Even with every title earned, row 1's kabegami stays hidden; row 0's is the one clicked
		// below.
		assertEquals(View.INVISIBLE, row(list, 1).findViewById(R.id.kabegami).getVisibility());
		View panel = list.findViewById(R.id.wallpaper_layout), back = list.findViewById(R.id.return_button);
		// The closed panel reports left padding 999; opening it sets 0 and hides the return
		// button.
		assertEquals(999, panel.getPaddingLeft());
		row(list, 0).findViewById(R.id.kabegami).performClick();
		assertEquals(0, panel.getPaddingLeft());
		assertEquals(View.INVISIBLE, back.getVisibility());
		// Kept so the close can be shown to start a different animation.
		Animation up = panel.getAnimation();

		list.findViewById(R.id.wallpaper_get).performClick();
		// the gallery entry is made for the JPEG, a 500-px square under external storage
		assertEquals(1, ShadowMediaScannerConnection.getSavedPaths().size());
		String path = ShadowMediaScannerConnection.getSavedPaths().iterator().next();
		assertTrue(path.startsWith(Environment.getExternalStorageDirectory().getPath()));
		BitmapFactory.Options jpeg = new BitmapFactory.Options();
		Bitmap saved = BitmapFactory.decodeFile(path, jpeg);
		assertEquals("image/jpeg", jpeg.outMimeType);
		assertEquals(500, saved.getWidth());
		assertEquals(500, saved.getHeight());
		// endsWith, since the toast text has more before the saved string.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith(list.getString(R.string.syogo_save_text)));

		View save = list.findViewById(R.id.wallpaper_get);
		int[] at = new int[2];
		// Lets layout run with the panel open, so getLocationInWindow gives where Save is drawn.
		ShadowLooper.idleMainLooper(); // laid out open
		save.getLocationInWindow(at);
		list.findViewById(R.id.wallpaper_back).performClick();
		assertEquals(View.VISIBLE, back.getVisibility());
		assertNotSame(up, panel.getAnimation());
		ShadowLooper.idleMainLooper(400, TimeUnit.MILLISECONDS); // closed: a tap where Save was saves nothing
		// The centre of where Save was while open.
		float x = at[0] + save.getWidth() / 2f, y = at[1] + save.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		list.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
		// Still only the first save's toast, so the tap on the closed panel saved nothing.
		assertEquals(1, ShadowToast.shownToastCount());
		back.performClick();
		assertTrue(GlHost.next(list) instanceof TitleActivity);
	}
}
