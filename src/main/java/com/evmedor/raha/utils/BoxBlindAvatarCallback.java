/*
 * First stage of the two-avatar Lottie chain for gift id 80000. When the getProFilePath1 avatar
 * arrives, it requests the getProFilePath2 avatar and hands both bitmaps, plus the held data.json
 * stream, to BoxBitmapCallback. If the load fails, GiftShowLoop is woken instead.
 */
package com.evmedor.raha.utils;

import android.graphics.Bitmap;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.domain.BlindFullAnimDomain;

import java.io.InputStream;

class BoxBlindAvatarCallback implements ImageLoader.BitmapCallback {
    final BlindFullAnimDomain blindDomain;
    final InputStream stream;

    BoxBlindAvatarCallback(GiftShowTask giftShowTask, BlindFullAnimDomain blindFullAnimDomain, InputStream fileInputStream) {
        this.blindDomain = blindFullAnimDomain;
        this.stream = fileInputStream;
    }

    final public void onBitmapLoaded(Bitmap bitmap) {
        ImageLoader.getInstance().loadBitmapCallback(Sheng.getInstance(), blindDomain.getProFilePath2(), 0, new BoxBitmapCallback(this, bitmap));
    }

    final public void onError() {
        synchronized (GiftAnimationManager.giftShowQueue) {
            GiftAnimationManager.giftShowQueue.notifyAll();
        }
    }

    final public void onStart() {
    }
}
