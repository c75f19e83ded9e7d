package com.evmedor.raha.utils;

import android.view.View;

import com.evmedor.raha.domain.GiftDomain;

/**
 * Plays gifts one at a time. It takes a gift, posts it to the main thread, then waits on
 * giftShowQueue's monitor until a callback signals the gift is done.
 */
class GiftShowLoop implements Runnable {
    GiftShowLoop() {
    }

    public void run() {
        while (GiftAnimationManager.running) {
            GiftDomain domain = null;
            try {
                domain = GiftAnimationManager.giftShowQueue.take();
            } catch (Exception e) {
                e.printStackTrace();
                synchronized (GiftAnimationManager.giftShowQueue) {
                    GiftAnimationManager.giftShowQueue.notifyAll();
                    GiftAnimationManager.lottieView.setVisibility(View.GONE);
                }
            }
            // wait until the current animation signals that it is done
            synchronized (GiftAnimationManager.giftShowQueue) {
                try {
                    if (domain != null) {
                        // The post returns at once, so the wait below is what paces the loop.
                        // Posting while holding the monitor keeps the signal from arriving before the wait.
                        GiftAnimationManager.mainHandler.post(new GiftShowTask(this, domain));
                    }
                    GiftAnimationManager.giftShowQueue.wait();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
