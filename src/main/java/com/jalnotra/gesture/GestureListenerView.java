/*
 * Wraps the shared touch view so that each touch event is also reported to the owning gesture
 * host, after the base class has handled it.
 */
package com.jalnotra.gesture;

import android.content.Context;
import android.view.MotionEvent;

import com.jalnotra.core.GestureCallback;
import com.jalnotra.core.TouchSettings;
import com.jalnotra.core.ViewConfig;
import com.jalnotra.ui.view.BaseTouchView;

import java.util.concurrent.ScheduledExecutorService;

final class GestureListenerView
  extends BaseTouchView
{
  /**
   * This host is set at construction and handed to the static notifier on every touch.
   */
  private GestureController.GestureHost owner;
  
  GestureListenerView(GestureController.GestureHost owner, Context context, ViewConfig viewConfig, GestureCallback gestureCallback, TouchSettings touchSettings, ScheduledExecutorService executor)
  {
    // the executor is not handed on; the base view gets null
    super(context, viewConfig, gestureCallback, touchSettings, null);
    this.owner = owner;
  }
  
  @Override
  public final void handleTouchEvent(MotionEvent event)
  {
    // The host is notified only after the base class has processed the event.
    super.handleTouchEvent(event);
    GestureController.GestureHost.onViewTouched(this.owner);
  }
}
