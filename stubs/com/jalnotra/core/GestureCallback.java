// Stand-in for the com.jalnotra gesture library (outside code): what a BaseTouchView reports
// its touches to, as gestures.
package com.jalnotra.core;

public interface GestureCallback
{
  int DOWN = 0;
  /** a move once the finger has left the touch slop */
  int MOVE = 1;
  /** a short press that stayed within the touch slop */
  int TAP = 2;
  /** any other release, or a cancel */
  int UP = 3;
  
  void onGesture(int gesture, float x, float y);
}
