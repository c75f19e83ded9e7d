/*
 * Runs on the card's view after the 3000ms hold and starts the head, background and text
 * slide-outs back to back; all three last 200ms, so they play together.
 */
package com.evmedor.raha.activity.ipresenter;

import android.animation.ObjectAnimator;

class StartAnimationsRunnable implements Runnable {
  
  final SlideInListener owner;
  
  StartAnimationsRunnable(SlideInListener slideInListener) {
    this.owner = slideInListener;
  }
  
  public void run() {
    final ObjectAnimator headAnimator = owner.headAnimator;
    headAnimator.start();
    final ObjectAnimator textAnimator = owner.textAnimator;
    textAnimator.start();
    final ObjectAnimator layoutAnimator = owner.layoutAnimator;
    layoutAnimator.start();
  }
  
}
