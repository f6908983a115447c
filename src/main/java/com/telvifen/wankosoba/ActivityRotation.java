/*
 * Builds a page-turn transition on a view and starts it: a scale and a Rotate3dAnimation pivot on
 * the centre of the default display and run together in one AnimationSet. The startFlag picks the
 * half. The outgoing half starts at full size and 0 and shrinks while turning away. The incoming
 * half waits 300 ms, then grows while turning back to 0. applyRotationL turns to -90 with scale
 * 0.5 over 900 ms; applyRotationR turns to 90 with scale 0.6 over 500 ms.
 */
package com.telvifen.wankosoba;

import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

public class ActivityRotation
{
  /**
   * Each call overwrites these fields with fresh animations, so they hold only the most recent
   * transition.
   */
  private AlphaAnimation alpha;
  private AnimationSet animeSet;
  private Rotate3dAnimation rotation;
  private ScaleAnimation scale;
  
  public void applyRotationL(View view, Boolean startFlag, WindowManager wm)
  {
    Display disp = wm.getDefaultDisplay();
    // The pivot is half the display size in whole pixels, for example a 1080 by 1920 display gives
    // a pivot at 540, 960.
    int width = disp.getWidth();
    int height = disp.getHeight();
    if (startFlag.booleanValue())
    {
      this.alpha = new AlphaAnimation(1.0F, 0.0F);
      this.scale = new ScaleAnimation(1.0F, 0.5F, 1.0F, 0.5F, width / 2, height / 2);
      this.rotation = new Rotate3dAnimation(0.0F, -90.0F, width / 2, height / 2, 0.0F, false);
    }
    else
    {
      this.alpha = new AlphaAnimation(0.0F, 1.0F);
      this.scale = new ScaleAnimation(0.5F, 1.0F, 0.5F, 1.0F, width / 2, height / 2);
      this.rotation = new Rotate3dAnimation(-90.0F, 0.0F, width / 2, height / 2, 0.0F, false);
      // The incoming half waits 300 ms and then runs 900 ms, so it ends 1200 ms after the call.
      this.scale.setStartOffset(300L);
      this.rotation.setStartOffset(300L);
    }
    this.scale.setDuration(900L);
    // Fill-after, here and on the set, holds the end pose, edgewise after an out-turn, until the
    // next animation replaces it.
    this.scale.setFillAfter(true);
    this.scale.setInterpolator(new DecelerateInterpolator());
    this.rotation.setDuration(900L);
    this.rotation.setFillAfter(true);
    this.rotation.setInterpolator(new DecelerateInterpolator());
    this.alpha.setDuration(500L);
    this.alpha.setFillAfter(true);
    this.alpha.setInterpolator(new DecelerateInterpolator());
    // Passing false lets each child keep its own DecelerateInterpolator instead of sharing one set
    // on the AnimationSet.
    this.animeSet = new AnimationSet(false);
    this.animeSet.setFillAfter(true);
    this.animeSet.addAnimation(this.scale);
    this.animeSet.addAnimation(this.rotation);
    this.animeSet.setAnimationListener(new Animation.AnimationListener()
    {
      public void onAnimationEnd(Animation animation) {}
      
      public void onAnimationRepeat(Animation animation) {}
      
      public void onAnimationStart(Animation animation) {}
    });
    // Starting the set replaces any animation still attached to the view.
    view.startAnimation(this.animeSet);
  }
  
  public void applyRotationR(View view, Boolean startFlag, WindowManager wm)
  {
    Display disp = wm.getDefaultDisplay();
    int width = disp.getWidth();
    int height = disp.getHeight();
    if (startFlag.booleanValue())
    {
      this.alpha = new AlphaAnimation(1.0F, 0.0F);
      this.scale = new ScaleAnimation(1.0F, 0.6F, 1.0F, 0.6F, width / 2, height / 2);
      this.rotation = new Rotate3dAnimation(0.0F, 90.0F, width / 2, height / 2, 0.0F, false);
    }
    else
    {
      this.alpha = new AlphaAnimation(0.0F, 1.0F);
      this.scale = new ScaleAnimation(0.6F, 1.0F, 0.6F, 1.0F, width / 2, height / 2);
      this.rotation = new Rotate3dAnimation(90.0F, 0.0F, width / 2, height / 2, 0.0F, false);
      // Here the incoming half waits 300 ms and runs 500 ms, so it ends 800 ms after the call.
      this.scale.setStartOffset(300L);
      this.rotation.setStartOffset(300L);
    }
    this.scale.setDuration(500L);
    this.scale.setFillAfter(true);
    this.scale.setInterpolator(new DecelerateInterpolator());
    this.rotation.setDuration(500L);
    this.rotation.setFillAfter(true);
    this.rotation.setInterpolator(new DecelerateInterpolator());
    this.alpha.setDuration(200L);
    this.alpha.setFillAfter(true);
    this.alpha.setInterpolator(new DecelerateInterpolator());
    this.animeSet = new AnimationSet(false);
    this.animeSet.setFillAfter(true);
    this.animeSet.addAnimation(this.scale);
    this.animeSet.addAnimation(this.rotation);
    this.animeSet.setAnimationListener(new Animation.AnimationListener()
    {
      public void onAnimationEnd(Animation animation) {}
      
      public void onAnimationRepeat(Animation animation) {}
      
      public void onAnimationStart(Animation animation) {}
    });
    view.startAnimation(this.animeSet);
  }
}
