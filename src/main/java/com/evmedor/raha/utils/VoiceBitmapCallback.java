/*
 * Plays the Lottie animation for gift id 80003 once the second avatar has loaded.
 * VoiceAvatarCallback holds the first avatar and the data.json stream opened by GiftShowTask. This
 * callback sets a VoiceImageAssetDelegate that puts both avatars into the composition, parses the
 * stream and plays it in the shared lottieView. The animation ending, a failure while starting and
 * onError each notify giftShowQueue, which releases GiftShowLoop.
 */
package com.evmedor.raha.utils;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.view.View;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.evmedor.raha.Sheng;

class VoiceBitmapCallback implements ImageLoader.BitmapCallback {
    final VoiceAvatarCallback avatarCallback;
    /**
     * Avatar from getProFilePath1, delivered by the previous stage.
     */
    final Bitmap firstBitmap;

    VoiceBitmapCallback(VoiceAvatarCallback avatarCallback, Bitmap firstBitmap) {
        this.avatarCallback = avatarCallback;
        this.firstBitmap = firstBitmap;
    }

    final public void onBitmapLoaded(final Bitmap secondBitmap) {
        // Set before parsing begins, so when the composition draws, img_3.png and img_4.png
        // resolve to the avatars instead of bundled files.
        GiftAnimationManager.lottieView.setImageAssetDelegate(new VoiceImageAssetDelegate(this, secondBitmap));
        LottieComposition.Factory.fromInputStream(avatarCallback.stream, new OnCompositionLoadedListener() {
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
                            // The static view may have been replaced or cleared by the time the
                            // animation ends, so it is read again here.
                            if (GiftAnimationManager.lottieView != null) {
                                synchronized (GiftAnimationManager.giftShowQueue) {
                                    GiftAnimationManager.lottieView.setVisibility(View.GONE);
                                    // The listener removes itself so it is not triggered again
                                    // when a later gift ends in the same view.
                                    GiftAnimationManager.lottieView.removeAnimatorListener(this);
                                    GiftAnimationManager.giftShowQueue.notifyAll();
                                }
                            }

                        }
                    });
                    // Cancels anything still running so this composition plays from its start.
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
     * The second avatar failed to load, so the gift is skipped and the next one can be posted.
     */
    final public void onError() {
        synchronized (GiftAnimationManager.giftShowQueue) {
            GiftAnimationManager.giftShowQueue.notifyAll();
        }
    }

    final public void onStart() {
    }
}
