/*
 * Last step of the remark-banner image chain. Once the badge bitmap arrives, it puts the head,
 * remark and badge bitmaps into their views. It then builds the entrance text and passes it to
 * animateCarEnterText. It reaches every view and the effect through the remark callback and the
 * VipEnterImageCallback behind it. A failed badge load does nothing here, so no text animation
 * starts for that entrance.
 */
package com.evmedor.raha.activity.ipresenter;

import android.graphics.Bitmap;
import android.view.View;

import com.evmedor.raha.R;
import com.evmedor.raha.utils.ImageLoader;

class EnterCarBitmapCallback implements ImageLoader.BitmapCallback {
    final EnterRemarkBitmapCallback remarkCallback;
    final Bitmap remarkBitmap;

    EnterCarBitmapCallback(EnterRemarkBitmapCallback remarkCallback, Bitmap remarkBitmap) {
        this.remarkCallback = remarkCallback;
        this.remarkBitmap = remarkBitmap;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onBitmapLoaded(final Bitmap vipBitmap) {
        remarkCallback.imageCallback.headView.setImageBitmap(remarkCallback.headBitmap);
        remarkCallback.imageCallback.remarkView.setVisibility(View.VISIBLE);
        remarkCallback.imageCallback.remarkView.setImageBitmap(remarkBitmap);
        remarkCallback.imageCallback.vipView.setVisibility(View.VISIBLE);
        remarkCallback.imageCallback.vipView.setImageBitmap(vipBitmap);
        String nickname = remarkCallback.imageCallback.effect.getNickName();
        String ent;
        // A mount entrance uses the join_by_car format with the nickname and mount name. Any other
        // entrance gets the nickname followed by a fixed welcome-home suffix.
        if (remarkCallback.imageCallback.isCarEnter) {
            nickname = String.format(
                    remarkCallback.imageCallback.vipView.getContext().getString(R.string.join_by_car),
                    remarkCallback.imageCallback.effect.getNickName(),
                    remarkCallback.imageCallback.effect.getMountsName());
            ent = nickname;
        } else {
            ent = nickname + " 欢迎回家";
        }
        // The visibility set above must come first, because animateCarEnterText reads it to size
        // the text width budget.
        remarkCallback.imageCallback.enterAnimator.animateCarEnterText(
                remarkCallback.imageCallback.vipView,
                remarkCallback.imageCallback.remarkView,
                remarkCallback.imageCallback.container,
                remarkCallback.imageCallback.nickView, ent);
    }

    @Override
    public void onError() {

    }
}
