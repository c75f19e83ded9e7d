/*
 * Animator listener for cached Lottie gifts. When playback starts, it plays data.mp3 from the
 * gift's folder if that file exists; when playback ends, it releases the display slot for the next
 * gift.
 */
package com.evmedor.raha.utils;

import android.animation.Animator;
import android.view.View;
import android.widget.ImageView;

import java.io.File;

class LottieEndAnimatorListener implements Animator.AnimatorListener {
    final LottieLoadListener loadListener;

    LottieEndAnimatorListener(LottieLoadListener l) {
        this.loadListener = l;
    }

    final public void onAnimationCancel(Animator animator) {
    }

    final public void onAnimationRepeat(Animator animator) {
    }

    final public void onAnimationStart(Animator animator) {
        // The sound sits beside data.json in the folder from getGiftDirPath; gifts without that
        // file play silently.
        String soundPath = loadListener.giftDir + File.separator + "data.mp3";
        if (new File(soundPath).exists() == false) return;
        GiftAnimationManager.playSound(soundPath);
    }

    /**
     * Hides the view, passes this listener to removeAnimatorListener, and wakes GiftShowLoop so the next
     * gift can play.
     */
    final public void onAnimationEnd(Animator animator) {
        // Read once into a local, because the static field can be replaced by an enqueue call.
        ImageView view = GiftAnimationManager.lottieView;
        if (view != null) {
            view.setVisibility(View.GONE);
            GiftAnimationManager.lottieView.removeAnimatorListener(this);
            synchronized (GiftAnimationManager.giftShowQueue) {
                GiftAnimationManager.giftShowQueue.notifyAll();
            }
        }
    }
}
