/*
 * Shows the falling-objects effect for gift id 80004. The loaded bitmap becomes a fall object that
 * is added to the shared fallingView along with the gift's amount, and the view is made visible.
 */
package com.evmedor.raha.utils;

import android.graphics.Bitmap;
import android.view.View;

import com.evmedor.raha.widget.fallingview.FallingView;

class FallingBitmapCallback implements ImageLoader.BitmapCallback {
    final GiftShowTask task;

    FallingBitmapCallback(GiftShowTask giftShowTask) {
        this.task = giftShowTask;
    }

    final public void onStart() {
    }

    final public void onBitmapLoaded(final Bitmap bitmap) {
        if (bitmap != null) {
            FallingView view = GiftAnimationManager.fallingView;
            view.addFallObjects(view.createFallObject(bitmap), task.domain.getAmount());
            GiftAnimationManager.fallingView.setVisibility(View.VISIBLE);
            // A fixed 5500 ms delay, not an animation callback, decides when the next gift may
            // play. After it, the view is hidden and cleared, then GiftShowLoop is woken.
            GiftAnimationManager.fallingView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GiftAnimationManager.fallingView.setVisibility(View.GONE);
                    GiftAnimationManager.fallingView.clearFallObjects();
                    synchronized (GiftAnimationManager.giftShowQueue) {
                        GiftAnimationManager.giftShowQueue.notifyAll();
                    }
                }
            }, 5500L);
        }
    }

    final public void onError() {
    }
}
