/*
 * Builds a GestureListenerView under Robolectric with a host and a gesture callback that both only
 * print, then dispatches a down and an up through it. The output shows the callback firing before
 * the host's viewTouched. Both events are recycled once they have been dispatched.
 */
package com.jalnotra.gesture;

import android.view.MotionEvent;

import com.jalnotra.core.GestureCallback;
import com.jalnotra.core.TouchSettings;
import com.jalnotra.core.ViewConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A touch (down, up) on a GestureListenerView: the base view handles it, then the host is told. */
@RunWith(RobolectricTestRunner.class)
public class GestureListenerViewExample
{
  /**
   * Indexed by the gesture number the callback receives, so only numbers 0 to 3 can be printed.
   */
  private static final String[] NAMES = { "DOWN", "MOVE", "TAP", "UP" };
  
  @Test
  public void run()
  {
    GestureController.GestureHost host = new GestureController.GestureHost()
    {
      protected void viewTouched()
      {
        System.out.println("  then the host was told");
      }
    };
    GestureCallback callback = new GestureCallback()
    {
      public void onGesture(int gesture, float x, float y)
      {
        System.out.println("base view handled it first: " + NAMES[gesture] + " at (" + x + ", " + y + ")");
      }
    };
    GestureListenerView view = new GestureListenerView(host, RuntimeEnvironment.getApplication(), new ViewConfig(), callback, new TouchSettings(8.0F, 300L), null);
    MotionEvent down = MotionEvent.obtain(1000L, 1000L, MotionEvent.ACTION_DOWN, 40.0F, 60.0F, 0);
    // Uses the same down time as the press. The up comes 100 ms later, 2 px to the right and 1 px
    // lower.
    MotionEvent up = MotionEvent.obtain(1000L, 1100L, MotionEvent.ACTION_UP, 42.0F, 61.0F, 0);
    view.dispatchTouchEvent(down);
    view.dispatchTouchEvent(up);
    down.recycle();
    up.recycle();
  }
}
