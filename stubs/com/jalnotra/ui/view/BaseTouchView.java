// Stand-in for the com.jalnotra gesture library (outside code): a view that turns its touch
// events into gestures (down, move, tap, up) by its TouchSettings and reports them to its
// GestureCallback.
package com.jalnotra.ui.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.jalnotra.core.GestureCallback;
import com.jalnotra.core.TouchSettings;
import com.jalnotra.core.ViewConfig;

import java.util.concurrent.ScheduledExecutorService;

public class BaseTouchView
  extends View
{
  private final GestureCallback callback;
  private final TouchSettings settings;
  private final ScheduledExecutorService executor;
  private float downX;
  private float downY;
  private long downTime;
  private boolean moved;
  
  /** executor: where the callback runs; null runs it at once on the touching thread */
  public BaseTouchView(Context context, ViewConfig viewConfig, GestureCallback callback, TouchSettings settings, ScheduledExecutorService executor)
  {
    super(context);
    this.callback = callback;
    this.settings = settings;
    this.executor = executor;
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    handleTouchEvent(event);
    return true;
  }
  
  public void handleTouchEvent(MotionEvent event)
  {
    float x = event.getX();
    float y = event.getY();
    switch (event.getActionMasked())
    {
    case MotionEvent.ACTION_DOWN:
      this.downX = x;
      this.downY = y;
      this.downTime = event.getEventTime();
      this.moved = false;
      deliver(GestureCallback.DOWN, x, y);
      break;
    case MotionEvent.ACTION_MOVE:
      float slop = this.settings.getTouchSlop();
      float dx = x - this.downX;
      float dy = y - this.downY;
      if (dx * dx + dy * dy > slop * slop)
        this.moved = true;
      if (this.moved)
        deliver(GestureCallback.MOVE, x, y);
      break;
    case MotionEvent.ACTION_UP:
      boolean tap = !this.moved && event.getEventTime() - this.downTime <= this.settings.getTapTimeout();
      deliver(tap ? GestureCallback.TAP : GestureCallback.UP, x, y);
      break;
    case MotionEvent.ACTION_CANCEL:
      deliver(GestureCallback.UP, x, y);
      break;
    }
  }
  
  private void deliver(final int gesture, final float x, final float y)
  {
    if (this.executor == null)
    {
      this.callback.onGesture(gesture, x, y);
      return;
    }
    this.executor.execute(new Runnable()
    {
      public void run()
      {
        BaseTouchView.this.callback.onGesture(gesture, x, y);
      }
    });
  }
}
