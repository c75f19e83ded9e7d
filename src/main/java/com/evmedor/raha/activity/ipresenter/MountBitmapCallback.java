/*
 * Second step of the mount-card chain. Whether the VIP image loads or fails, it shows the head
 * bitmap and decides which badge views stay visible. It then formats the join_by_car text with the
 * nickname and mount name and calls showBanner, which plays the card and advances the queue.
 */
package com.evmedor.raha.activity.ipresenter;

import android.graphics.Bitmap;
import android.view.View;

import com.evmedor.raha.R;

class MountBitmapCallback implements com.evmedor.raha.utils.ImageLoader.BitmapCallback {
    final HeadBitmapCallback owner;

    final Bitmap headBitmap;

    MountBitmapCallback(HeadBitmapCallback headBitmapCallback, Bitmap bitmap) {
        owner = headBitmapCallback;
        headBitmap = bitmap;
    }

    public void onStart() {

    }

    /**
     * With both badge views hidden, showBanner computes a card width of 49 + 110 + 30 = 189dp.
     */
    public void onError() {
        owner.headView.setImageBitmap(headBitmap);
        owner.vipView.setVisibility(View.GONE);
        owner.remarkView.setVisibility(View.GONE);
        String joinByCar = owner.vipView.getContext().getString(R.string.join_by_car);
        joinByCar = String.format(joinByCar, owner.domain.getNickName(), owner.domain.getMountsName());
        owner.owner.showBanner(owner.vipView, owner.remarkView, owner.frameView, owner.nickView, joinByCar);
    }

    /**
     * With the VIP badge visible and the remark view gone, the width is 0 + 110 + 30 = 140dp.
     */
    public void onBitmapLoaded(Bitmap bitmap) {
        owner.headView.setImageBitmap(headBitmap);
        owner.remarkView.setVisibility(View.GONE);
        owner.vipView.setVisibility(View.VISIBLE);
        owner.vipView.setImageBitmap(bitmap);
        String joinByCar = owner.vipView.getContext().getString(R.string.join_by_car);
        joinByCar = String.format(joinByCar, owner.domain.getNickName(), owner.domain.getMountsName());
        owner.owner.showBanner(owner.vipView, owner.remarkView, owner.frameView, owner.nickView, joinByCar);
    }
}
