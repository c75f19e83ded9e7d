/*
 * Last step of the chain that showReturnHeadEnter starts. It sets the held head bitmap and hides
 * the remark view. It then shows or hides the badge depending on whether it loaded, and starts the
 * mount text through animateCarEnterText. Both outcomes build the same join_by_car text, so a
 * failed badge load changes only the layout and the width budget.
 */
package com.evmedor.raha.activity.ipresenter;

import android.graphics.Bitmap;
import android.view.View;

import com.evmedor.raha.R;
import com.evmedor.raha.utils.ImageLoader;

class HighVipBadgeCallback implements ImageLoader.BitmapCallback {
    final HighVipHeadCallback headCallback;
    final Bitmap headBitmap;

    HighVipBadgeCallback(HighVipHeadCallback headCallback, Bitmap headBitmap) {
        this.headCallback = headCallback;
        this.headBitmap = headBitmap;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap) {
        headCallback.headView.setImageBitmap(headBitmap);
        headCallback.remarkView.setVisibility(View.GONE);
        headCallback.vipView.setVisibility(View.VISIBLE);
        headCallback.vipView.setImageBitmap(bitmap);
        String ent = String.format(
                headCallback.vipView.getContext().getString(R.string.join_by_car),
                headCallback.effect.getNickName(), headCallback.effect.getMountsName());
        headCallback.enterAnimator.animateCarEnterText(headCallback.vipView,
                headCallback.remarkView, headCallback.container, headCallback.nickView, ent);
    }

    @Override
    public void onError() {
        headCallback.headView.setImageBitmap(headBitmap);
        // With the badge and the remark both gone, animateCarEnterText widens its text budget from
        // 110 dp to 110 + 49 + 30 = 189 dp.
        headCallback.vipView.setVisibility(View.GONE);
        headCallback.remarkView.setVisibility(View.GONE);
        String ent = String.format(
                headCallback.vipView.getContext().getString(R.string.join_by_car),
                headCallback.effect.getNickName(), headCallback.effect.getMountsName());
        headCallback.enterAnimator.animateCarEnterText(headCallback.vipView,
                headCallback.remarkView, headCallback.container, headCallback.nickView, ent);
    }
}
