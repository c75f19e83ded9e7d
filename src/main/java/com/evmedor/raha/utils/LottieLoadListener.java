/*
 * Receives the parsed composition for a cached Lottie gift and plays it in the shared lottieView.
 * The attached LottieEndAnimatorListener plays the sound and wakes GiftShowLoop at the end.
 */
package com.evmedor.raha.utils;

import android.view.View;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;

class LottieLoadListener implements OnCompositionLoadedListener {
    /**
     * Folder of this gift's files, used later to locate data.mp3.
     */
    final String giftDir;

    LottieLoadListener(GiftShowTask task, String giftDir) {
        this.giftDir = giftDir;
    }

    final public void onCompositionLoaded(LottieComposition composition) {

        try {
            GiftAnimationManager.lottieView.setVisibility(View.VISIBLE);
            GiftAnimationManager.lottieView.setComposition(composition);
            GiftAnimationManager.lottieView.addAnimatorListener(new LottieEndAnimatorListener(this));
            // Stops anything still running in the shared view before this composition starts.
            GiftAnimationManager.lottieView.cancelAnimation();
            GiftAnimationManager.lottieView.setRenderMode(com.airbnb.lottie.RenderMode.HARDWARE);
            GiftAnimationManager.lottieView.playAnimation();
        } catch (Exception e) {
            synchronized (GiftAnimationManager.giftShowQueue) {
                GiftAnimationManager.giftShowQueue.notifyAll();
            }

        }
    }
}
