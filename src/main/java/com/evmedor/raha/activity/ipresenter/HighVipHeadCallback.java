/*
 * First step of the return-head chain. It holds the views and the effect that showReturnHeadEnter
 * collected. Once the head thumbnail loads, it requests the VIP badge and passes the head bitmap
 * to HighVipBadgeCallback, which reads these fields back.
 */
package com.evmedor.raha.activity.ipresenter;

import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evmedor.raha.domain.EnterEffectDomain;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.widget.EmojiTextView;

class HighVipHeadCallback implements ImageLoader.BitmapCallback {
    final RoomEnterAnimator enterAnimator;
    final ImageView headView;
    final EnterEffectDomain effect;
    final ImageView remarkView;
    final ImageView vipView;
    final FrameLayout container;
    final EmojiTextView nickView;

    HighVipHeadCallback(RoomEnterAnimator enterAnimator, ImageView hyReturnHeadIV, EnterEffectDomain domain, ImageView hyRemarkIV, ImageView hyVipIV, FrameLayout hyFL, EmojiTextView hyNickNameTV) {
        this.enterAnimator = enterAnimator;
        this.headView = hyReturnHeadIV;
        this.effect = domain;
        this.remarkView = hyRemarkIV;
        this.vipView = hyVipIV;
        this.container = hyFL;
        this.nickView = hyNickNameTV;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap) {
        ImageLoader.getInstance().loadBitmapCallbackCopy(headView.getContext(),
                effect.getVipUrl(), 0, new HighVipBadgeCallback(HighVipHeadCallback.this, bitmap));
    }

    /**
     * A failed head load stops the chain here, and no text animation is started for this entrance.
     */
    @Override
    public void onError() {

    }
}
