/*
 * Last step of the remark-card image chain. When the VIP-URL bitmap arrives, it fills the card's
 * three image views with the head, remark and VIP bitmaps, builds the banner text and calls
 * RoomEnterQueue.showBanner, which plays the card and advances the queue.
 */
package com.evmedor.raha.activity.ipresenter;

import android.graphics.Bitmap;
import android.view.View;

import com.evmedor.raha.R;

class CarBadgeBitmapCallback implements com.evmedor.raha.utils.ImageLoader.BitmapCallback {

    final VipBitmapCallback owner;

    final Bitmap carBitmap;

    CarBadgeBitmapCallback(VipBitmapCallback vipBitmapCallback, Bitmap bitmap) {
        owner = vipBitmapCallback;
        carBitmap = bitmap;
    }

    public void onStart() {

    }

    public void onError() {

    }

    public void onBitmapLoaded(Bitmap bitmap) {
        RemarkBitmapCallback remark = owner.owner;
        remark.remarkView.setImageBitmap(owner.remarkBitmap);
        remark.vipView.setVisibility(View.VISIBLE);
        remark.vipView.setImageBitmap(carBitmap);
        remark.headView.setVisibility(View.VISIBLE);
        remark.headView.setImageBitmap(bitmap);
        String nickName = remark.domain.getNickName();
        nickName = nickName + " 欢迎回家";
        // With z set, the text is join_by_car filled with the nickname and mount name; otherwise
        // it is the nickname plus a fixed greeting suffix.
        String bannerText = remark.z ? String.format(remark.headView.getContext().getString(R.string.join_by_car), owner.owner.domain.getNickName(), owner.owner.domain.getMountsName()) : nickName;
        RemarkBitmapCallback rc = owner.owner;
        // Both views passed as vipView and remarkView are visible, so showBanner sizes the card at
        // 0 + 110 + 0 = 110dp.
        rc.owner.showBanner(rc.headView, rc.vipView, rc.frameView, rc.nickView, bannerText);
    }
}
