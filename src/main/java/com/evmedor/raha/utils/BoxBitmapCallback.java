/*
 * Plays the Lottie animation for gift id 80000 once the second avatar has loaded.
 * BoxBlindAvatarCallback has already delivered the first avatar and holds the data.json stream.
 * This callback installs a BoxImageAssetDelegate that places both avatars into the composition,
 * parses the stream and plays the result in the shared lottieView. The animation ending, an
 * exception while starting playback and onError each call notifyAll on giftShowQueue, which lets
 * GiftShowLoop post the next gift.
 */
package com.evmedor.raha.utils;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.view.View;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.evmedor.raha.Sheng;

class BoxBitmapCallback implements ImageLoader.BitmapCallback {
    /**
     * Previous stage of the chain; its stream field is the data.json opened by GiftShowTask,
     * parsed here only after both avatars exist.
     */
    final BoxBlindAvatarCallback blindAvatarCallback;
    /**
     * Avatar loaded from getProFilePath1 by the previous stage.
     */
    final Bitmap firstBitmap;

    BoxBitmapCallback(BoxBlindAvatarCallback blindAvatarCallback, Bitmap firstBitmap) {
        this.blindAvatarCallback = blindAvatarCallback;
        this.firstBitmap = firstBitmap;
    }

    final public void onBitmapLoaded(final Bitmap secondBitmap) {
        // Installed before parsing starts, so when the composition draws, img_5.png and img_6.png
        // resolve to the two avatars.
        GiftAnimationManager.lottieView.setImageAssetDelegate(new BoxImageAssetDelegate(this, secondBitmap));
        LottieComposition.Factory.fromInputStream(blindAvatarCallback.stream, new OnCompositionLoadedListener() {
            @Override
            public void onCompositionLoaded(LottieComposition composition) {
                try {
                    GiftAnimationManager.lottieView.setVisibility(View.VISIBLE);
                    GiftAnimationManager.lottieView.setComposition(composition);
                    GiftAnimationManager.lottieView.addAnimatorListener(new Animator.AnimatorListener() {
                        public void onAnimationCancel(Animator animation) {
                        }

                        public void onAnimationRepeat(Animator animation) {
                        }

                        public void onAnimationStart(Animator animation) {
                        }

                        public void onAnimationEnd(Animator animation) {
                            // lottieView is a static that any enqueue call can replace, so it is
                            // read again and null-checked when the animation ends.
                            if (GiftAnimationManager.lottieView != null) {
                                synchronized (GiftAnimationManager.giftShowQueue) {
                                    GiftAnimationManager.lottieView.setVisibility(View.GONE);
                                    // The view is shared across gifts, so this listener removes
                                    // itself. Otherwise it would fire again when a later gift
                                    // ends.
                                    GiftAnimationManager.lottieView.removeAnimatorListener(this);
                                    GiftAnimationManager.giftShowQueue.notifyAll();
                                }
                            }

                        }
                    });
                    // Stops whatever the shared view is still running, so the new composition
                    // plays from its start.
                    GiftAnimationManager.lottieView.cancelAnimation();
                    GiftAnimationManager.lottieView.setRenderMode(com.airbnb.lottie.RenderMode.HARDWARE);
                    GiftAnimationManager.lottieView.playAnimation();
                } catch (Exception e) {
                    synchronized (GiftAnimationManager.giftShowQueue) {
                        GiftAnimationManager.giftShowQueue.notifyAll();
                    }
                }
            }
        });

    }

    /**
     * The second avatar could not be loaded, so the gift is skipped and the queue moves on.
     */
    final public void onError() {
        synchronized (GiftAnimationManager.giftShowQueue) {
            GiftAnimationManager.giftShowQueue.notifyAll();
        }
    }

    final public void onStart() {
    }
}
