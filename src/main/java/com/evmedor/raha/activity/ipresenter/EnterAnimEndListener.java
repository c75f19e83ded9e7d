/*
 * Reacts to the end of the high-VIP banner's slide-in. It starts the frame-sequence overlay, then
 * posts a DelayedStartRunnable that starts the three exit slides 3000 ms later. That runnable
 * reads the three animator fields directly. The other listener methods are empty, so a cancelled
 * slide-in never starts the overlay or the exit slides.
 */
package com.evmedor.raha.activity.ipresenter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.support.rastermill.FrameSequenceDrawable;
import android.widget.FrameLayout;

class EnterAnimEndListener implements Animator.AnimatorListener {
    final FrameSequenceDrawable drawable;
    final FrameLayout panel;
    final ObjectAnimator badgeAnimator;
    final ObjectAnimator headAnimator;
    final ObjectAnimator textAnimator;

    EnterAnimEndListener(RoomEnterAnimator enterAnimator,
                         FrameSequenceDrawable drawable,
                         FrameLayout panel,
                         ObjectAnimator badgeAnimator,
                         ObjectAnimator headAnimator,
                         ObjectAnimator textAnimator) {
        this.drawable = drawable;
        this.panel = panel;
        this.badgeAnimator = badgeAnimator;
        this.headAnimator = headAnimator;
        this.textAnimator = textAnimator;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        drawable.start();
        // The banner layout is used only for its message queue, so the runnable runs on the UI
        // thread after a 3000 ms hold.
        panel.postDelayed(new DelayedStartRunnable(EnterAnimEndListener.this), 3000);
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
