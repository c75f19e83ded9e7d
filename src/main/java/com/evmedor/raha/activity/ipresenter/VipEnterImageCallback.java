/*
 * First step of the remark-banner chain that showRemarkEnter starts. Once the head thumbnail
 * loads, it requests the remark image and passes the head bitmap to EnterRemarkBitmapCallback. Its
 * fields are the shared state that the two later steps read back.
 */
package com.evmedor.raha.activity.ipresenter;

import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evmedor.raha.domain.EnterEffectDomain;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.widget.EmojiTextView;

class VipEnterImageCallback implements ImageLoader.BitmapCallback {
    final RoomEnterAnimator enterAnimator;
    final FrameLayout container;
    final EnterEffectDomain effect;
    final ImageView headView;
    final ImageView remarkView;
    final ImageView vipView;
    /**
     * True when reached through showMountEnter. It makes EnterCarBitmapCallback use the
     * join_by_car text instead of the welcome-home text.
     */
    final boolean isCarEnter;
    final EmojiTextView nickView;

    VipEnterImageCallback(RoomEnterAnimator enterAnimator, FrameLayout container, EnterEffectDomain domain, ImageView hyreturnheadiv, ImageView hyremarkiv, ImageView hyvipiv, boolean isMount, EmojiTextView hynicknametv) {
        this.enterAnimator = enterAnimator;
        this.container = container;
        this.effect = domain;
        this.headView = hyreturnheadiv;
        this.remarkView = hyremarkiv;
        this.vipView = hyvipiv;
        this.isCarEnter = isMount;
        this.nickView = hynicknametv;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap) {
        ImageLoader.getInstance().loadBitmapCallbackCopy(container.getContext(),
                effect.getRemarkUrl(), 0, new EnterRemarkBitmapCallback(VipEnterImageCallback.this, bitmap));
    }

    /**
     * A failed head load ends the chain without starting any animation.
     */
    @Override
    public void onError() {

    }
}
