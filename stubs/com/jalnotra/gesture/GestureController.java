// Stand-in for the com.jalnotra gesture library (outside code): only the host side that a
// GestureListenerView tells about touches.
package com.jalnotra.gesture;

public class GestureController
{
  /** The owner of a gesture view; it is told each time its view was touched. */
  public abstract static class GestureHost
  {
    protected abstract void viewTouched();
    
    /** Tells host (when there is one) that its view was touched. */
    public static void onViewTouched(GestureHost host)
    {
      if (host != null)
        host.viewTouched();
    }
  }
}
