/*
 * Second step of the remark-banner chain. It receives the remark bitmap, requests the VIP badge,
 * and forwards the held head bitmap and the remark bitmap through EnterCarBitmapCallback. A failed
 * remark load ends the chain here.
 */
package com.evmedor.raha.activity.ipresenter;

import android.graphics.Bitmap;

import com.evmedor.raha.utils.ImageLoader;

class EnterRemarkBitmapCallback implements ImageLoader.BitmapCallback {
    final VipEnterImageCallback imageCallback;
    final Bitmap headBitmap;

    EnterRemarkBitmapCallback(VipEnterImageCallback imageCallback, Bitmap headBitmap) {
        this.imageCallback = imageCallback;
        this.headBitmap = headBitmap;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onBitmapLoaded(final Bitmap remarkBitmap) {
        ImageLoader.getInstance().loadBitmapCallbackCopy(imageCallback.container.getContext(), imageCallback.effect.getVipUrl(), 0, new EnterCarBitmapCallback(EnterRemarkBitmapCallback.this, remarkBitmap));
    }

    @Override
    public void onError() {

    }
}
