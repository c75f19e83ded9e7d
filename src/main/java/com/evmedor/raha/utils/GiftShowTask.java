/*
 * Runs on the main thread for one gift and picks how to play it. It ends either in an asynchronous
 * load whose callbacks play the animation, or in an immediate notifyAll on giftShowQueue that
 * releases GiftShowLoop. Gifts with url3 are SVGA: if isMagicGift is 2 two avatars load first,
 * otherwise url3 is parsed directly. Other gifts are Lottie data.json files from the gift's cache
 * folder, except id 80004, which shows falling bitmaps. Ids 80000 and 80003 load two avatars
 * first, 80001 uses bundled assets, and any other id reads its unzipped images folder.
 */
package com.evmedor.raha.utils;

import android.animation.Animator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.View;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieImageAsset;
import com.airbnb.lottie.OnCompositionLoadedListener;
import com.opensource.svgaplayer.SVGAParser;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.domain.BlindFullAnimDomain;
import com.evmedor.raha.domain.GiftDomain;
import com.evmedor.raha.service.cos.COSClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URL;

class GiftShowTask implements Runnable {
    /**
     * The callback chains read this back through their task or avatarCallback fields.
     */
    final GiftDomain domain;

    GiftShowTask(GiftShowLoop giftShowLoop, GiftDomain domain) {
        this.domain = domain;
    }

    public void run() {
        final String giftDir = GiftAnimationManager.getGiftDirPath(this.domain);
        final String dataFilePath = GiftAnimationManager.getDataJsonPath(this.domain);
        File dataFile = new File(dataFilePath);
        // A gift with no cached data.json is skipped unless it has url3 or one of the ids 80000,
        // 80001, 80003 or 80004.
        if (dataFile.exists() == false &&  80000L != this.domain.getGiftId()  && 80001L != this.domain.getGiftId() && 80003L != this.domain.getGiftId() && 80004L != this.domain.getGiftId() && !GiftAnimationManager.hasUrl3(this.domain)) {
            synchronized (GiftAnimationManager.giftShowQueue) {
                GiftAnimationManager.giftShowQueue.notifyAll();
            }
            return;
        }
        FileInputStream ins = null;
        try {
            // Attempted for every gift that passed, including SVGA and 80004 gifts that never read
            // it; ins stays null when the file is absent.
            ins = new FileInputStream(dataFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Reached only when data.json exists but cannot be opened, because the check above
            // already returned for every other missing-file case.
            if (80000 != this.domain.getGiftId()  && 80001 != this.domain.getGiftId() && 80003 != this.domain.getGiftId() && 80004 != this.domain.getGiftId() && !GiftAnimationManager.hasUrl3(this.domain)) {
                synchronized (GiftAnimationManager.giftShowQueue) {
                    GiftAnimationManager.giftShowQueue.notifyAll();
                }
            }
        }
        // SVGA takes precedence: a gift with url3 ignores any data.json it also has.
        if (GiftAnimationManager.hasUrl3(this.domain)) {
            if (GiftAnimationManager.svgaView != null) {
                // enqueueGift attaches avatar paths and names when isMagicGift is 2. The avatars
                // are fetched as 100 by 100 COSClient images before the SVGA is decoded.
                if (this.domain.getIsMagicGift() == 2) {
                    final BlindFullAnimDomain blindDomain = this.domain.getBlindFullAnimDomain();
                    if (blindDomain == null) {
                        synchronized (GiftAnimationManager.giftShowQueue) {
                            GiftAnimationManager.giftShowQueue.notifyAll();
                        }
                    } else {
                        String proPath = COSClient.pullSizeImagePath(Sheng.getInstance(), blindDomain.getProFilePath1(), 100, 100);
                        ImageLoader.getInstance().loadBitmapCallbackAlt(Sheng.getInstance(), proPath, 0, new CosAvatarCallback(this, blindDomain));
                    }
                } else {
                    // A fresh parser per gift, bound to the context of the svgaView registered
                    // last.
                    GiftAnimationManager.svgaParser = new SVGAParser(GiftAnimationManager.svgaView.getContext());
                    try {
                        // new URL throws on a malformed url3; the catch releases the loop so the
                        // queue moves on.
                        GiftAnimationManager.svgaParser.decodeFromURL(new URL(this.domain.getUrl3()), new SvgaParseListener(this));
                    } catch (Exception e) {
                        e.printStackTrace();
                        synchronized (GiftAnimationManager.giftShowQueue) {
                            GiftAnimationManager.giftShowQueue.notifyAll();
                        }
                    }
                }
            } else {
                // No SVGA view has been registered, so the gift is skipped.
                synchronized (GiftAnimationManager.giftShowQueue) {
                    GiftAnimationManager.giftShowQueue.notifyAll();
                }
            }
        } else if (ins == null && 80004L != this.domain.getGiftId()) {
            synchronized (GiftAnimationManager.giftShowQueue) {
                GiftAnimationManager.giftShowQueue.notifyAll();
            }
        } else if (GiftAnimationManager.lottieView == null && 80004L != this.domain.getGiftId()) {
            synchronized (GiftAnimationManager.giftShowQueue) {
                GiftAnimationManager.giftShowQueue.notifyAll();
            }
        } else if (GiftAnimationManager.fallingView == null && 80004L == this.domain.getGiftId()) {
            synchronized (GiftAnimationManager.giftShowQueue) {
                GiftAnimationManager.giftShowQueue.notifyAll();
            }
        } else {

            // Used only by the default branch, whose image delegate resolves asset names against
            // this folder.
            final String imagesDir = GiftAnimationManager.getImagesDirPath(this.domain);
            if (80000 == this.domain.getGiftId()) {
                final BlindFullAnimDomain blindDomain = this.domain.getBlindFullAnimDomain();
                if (blindDomain == null) {
                    synchronized (GiftAnimationManager.giftShowQueue) {
                        GiftAnimationManager.giftShowQueue.notifyAll();
                    }
                } else {
                    // Loads the getProFilePath1 avatar first. The stream travels to
                    // BoxBitmapCallback, which parses it once both avatars are loaded.
                    ImageLoader.getInstance().loadBitmapCallback(Sheng.getInstance(), blindDomain.getProFilePath1(), 0, new BoxBlindAvatarCallback(this, blindDomain, ins));
                }
            } else if (80001 == this.domain.getGiftId()) {
                // Id 80001 takes its images from the bundled voice_want_you/images assets instead
                // of the cache folder.
                GiftAnimationManager.lottieView.setImageAssetDelegate(new ImageAssetDelegate() {
                    public Bitmap fetchBitmap(LottieImageAsset asset) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inScaled = true;
                        options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
                        try {
                            return BitmapFactory.decodeStream(Sheng.getInstance().getAssets().open("voice_want_you/images/" + asset.getFileName()));
                        } catch (IOException e) {
                            e.printStackTrace();
                            return null;
                        }
                    }
                });
                LottieComposition.Factory.fromInputStream(ins, new OnCompositionLoadedListener() {
                    @Override
                    public void onCompositionLoaded(LottieComposition composition) {
                        try {
                            GiftAnimationManager.lottieView.setVisibility(View.VISIBLE);
                            GiftAnimationManager.lottieView.setComposition(composition);
                            // Each play adds a listener that removes itself when the animation
                            // ends, so listeners don't accumulate on the shared view.
                            GiftAnimationManager.lottieView.addAnimatorListener(new Animator.AnimatorListener() {
                                public void onAnimationCancel(Animator animation) {
                                }

                                public void onAnimationRepeat(Animator animation) {
                                }

                                public void onAnimationStart(Animator animation) {
                                }

                                public void onAnimationEnd(Animator animation) {
                                    if (GiftAnimationManager.lottieView != null) {
                                        synchronized (GiftAnimationManager.giftShowQueue) {
                                            GiftAnimationManager.lottieView.setVisibility(View.GONE);
                                            GiftAnimationManager.lottieView.removeAnimatorListener(this);
                                            GiftAnimationManager.giftShowQueue.notifyAll();
                                        }
                                    }

                                }
                            });
                            // Stops anything still running in the shared view before this
                            // composition starts from the beginning.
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
            } else if (80003 == this.domain.getGiftId()) {
                final BlindFullAnimDomain blindDomain = this.domain.getBlindFullAnimDomain();
                if (blindDomain == null) {
                    synchronized (GiftAnimationManager.giftShowQueue) {
                        GiftAnimationManager.giftShowQueue.notifyAll();
                    }
                }else{
                    // Same two-avatar flow as id 80000, but VoiceImageAssetDelegate places the
                    // avatars in img_3.png and img_4.png and reads voice_success assets.
                    ImageLoader.getInstance().loadBitmapCallback(Sheng.getInstance(), blindDomain.getProFilePath1(), 0, new VoiceAvatarCallback(this, blindDomain, ins));
                }

            } else if (80004 == this.domain.getGiftId()) {
                // giftName is the second argument to loadBitmapCallbackCopy; FallingBitmapCallback
                // adds the resulting bitmap to fallingView.
                ImageLoader.getInstance().loadBitmapCallbackCopy(Sheng.getInstance(), this.domain.getGiftName(), 0, new FallingBitmapCallback(this));
            } else {
                GiftAnimationManager.lottieView.setImageAssetDelegate(new ImageAssetDelegate() {
                    public Bitmap fetchBitmap(LottieImageAsset asset) {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inScaled = true;
                        options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
                        // Resolves names against the unzipped images folder; for example, asset
                        // img_0.png is read from imagesDir + File.separator + "img_0.png".
                        return BitmapFactory.decodeFile(imagesDir + File.separator + asset.getFileName(), options);
                    }
                });
                // The gift folder is passed along so LottieEndAnimatorListener can find data.mp3
                // next to data.json.
                LottieComposition.Factory.fromInputStream(ins, new LottieLoadListener(this, giftDir));
            }
        }
    }
}
