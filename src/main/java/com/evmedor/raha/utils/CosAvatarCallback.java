/*
 * First stage of the SVGA chain for gifts whose isMagicGift is 2. After the getProFilePath1 avatar
 * loads, it requests a 100 by 100 COSClient path for getProFilePath2 and passes both bitmaps to
 * CosBitmapCallback. A failed load wakes GiftShowLoop.
 */
package com.evmedor.raha.utils;

import android.graphics.Bitmap;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.domain.BlindFullAnimDomain;
import com.evmedor.raha.service.cos.COSClient;

class CosAvatarCallback implements ImageLoader.BitmapCallback {
    final GiftShowTask task;
    final BlindFullAnimDomain blindDomain;

    CosAvatarCallback(GiftShowTask giftShowTask, BlindFullAnimDomain blindFullAnimDomain) {
        this.task = giftShowTask;
        this.blindDomain = blindFullAnimDomain;
    }

    public void onStart() {
    }

    final public void onBitmapLoaded(Bitmap bitmap) {
        String proPath = COSClient.pullSizeImagePath(Sheng.getInstance(), blindDomain.getProFilePath2(), 100, 100);
        ImageLoader.getInstance().loadBitmapCallbackAlt(Sheng.getInstance(), proPath, 0, new CosBitmapCallback(this, bitmap));

    }

    final public void onError() {
        synchronized (GiftAnimationManager.giftShowQueue) {
            GiftAnimationManager.giftShowQueue.notifyAll();
        }
    }
}
