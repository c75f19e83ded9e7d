/*
 * Ends the slide-in of the high-VIP card. When animateHighVipSlide's 400ms entrance finishes, it
 * starts the white frame-sequence animation, then after 3000ms posts StartAnimationsRunnable to
 * start the three slide-out animators.
 */
package com.evmedor.raha.activity.ipresenter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.rastermill.FrameSequenceDrawable;
import android.widget.FrameLayout;

class SlideInListener implements Animator.AnimatorListener {

  final FrameSequenceDrawable drawable;
  final FrameLayout slideView;

  final ObjectAnimator headAnimator;

  final ObjectAnimator textAnimator;

  final ObjectAnimator layoutAnimator;

  /**
   * animateHighVipSlide passes the head, background and text slide-outs in that order, so
   * textAnimator holds the background slide-out and layoutAnimator holds the text slide-out, whose
   * end advances the queue.
   */
  SlideInListener(RoomEnterQueue panel, FrameSequenceDrawable drawable, FrameLayout slideView, ObjectAnimator headAnimator, ObjectAnimator textAnimator, ObjectAnimator layoutAnimator) {
    this.drawable = drawable;
    this.slideView = slideView;
    this.headAnimator = headAnimator;
    this.textAnimator = textAnimator;
    this.layoutAnimator = layoutAnimator;
  }

  public void onAnimationStart(Animator animation) {

  }

  public void onAnimationEnd(Animator animation) {
    drawable.start();
    slideView.postDelayed(new StartAnimationsRunnable(this), 3000);
  }

  public void onAnimationCancel(Animator animation) {

  }

  public void onAnimationRepeat(Animator animation) {

  }
}
