// Stand-in for the com.jalnotra gesture library (outside code): the thresholds BaseTouchView
// classifies touches with.
package com.jalnotra.core;

public class TouchSettings
{
  private final float touchSlop;
  private final long tapTimeout;
  
  /**
   * touchSlop: pixels a finger may wander from its down point and still tap; tapTimeout: the
   * longest press, in ms, that still counts as a tap.
   */
  public TouchSettings(float touchSlop, long tapTimeout)
  {
    this.touchSlop = touchSlop;
    this.tapTimeout = tapTimeout;
  }
  
  public float getTouchSlop()
  {
    return this.touchSlop;
  }
  
  public long getTapTimeout()
  {
    return this.tapTimeout;
  }
}
