/*
 * Middle step of the remark-card chain. remarkBitmap carries the head bitmap from the first load,
 * and when the remark image arrives it starts the VIP-URL load, handing both bitmaps on to
 * CarBadgeBitmapCallback.
 */
package com.evmedor.raha.activity.ipresenter;

import android.content.Context;
import android.graphics.Bitmap;

import com.evmedor.raha.utils.ImageLoader;

class VipBitmapCallback implements com.evmedor.raha.utils.ImageLoader.BitmapCallback {
    final RemarkBitmapCallback owner;

    final Bitmap remarkBitmap;

    VipBitmapCallback(RemarkBitmapCallback remarkBitmapCallback, Bitmap bitmap) {
        owner = remarkBitmapCallback;
        remarkBitmap = bitmap;
    }

    public void onStart() {

    }

    public void onError() {

    }

    public void onBitmapLoaded(Bitmap bitmap) {
        Context context = owner.frameView.getContext();
        ImageLoader.getInstance().loadBitmapCallbackCopy(context, owner.domain.getVipUrl(), 0, new CarBadgeBitmapCallback(this, bitmap));
    }

}
