/*
 * First step of the mount-card image chain that showHeadCard starts. When the sized head image
 * arrives, it loads the VIP URL and hands the head bitmap to MountBitmapCallback, which fills the
 * views and starts the banner. Its fields carry the queue and the card views down to that step.
 */
package com.evmedor.raha.activity.ipresenter;

import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evmedor.raha.domain.EnterEffectDomain;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.widget.EmojiTextView;

class HeadBitmapCallback implements com.evmedor.raha.utils.ImageLoader.BitmapCallback {
    final RoomEnterQueue owner;
    final ImageView headView;
    final EnterEffectDomain domain;
    final ImageView remarkView;
    final ImageView vipView;

    final FrameLayout frameView;

    final EmojiTextView nickView;

    HeadBitmapCallback(RoomEnterQueue roomEnterQueue, ImageView imageView, EnterEffectDomain enterEffectDomain, ImageView remarkView, ImageView vipView, FrameLayout frameLayout, EmojiTextView emojiTextView) {
        this.owner = roomEnterQueue;
        this.headView = imageView;
        this.domain = enterEffectDomain;
        this.remarkView = remarkView;
        this.vipView = vipView;
        this.frameView = frameLayout;
        this.nickView = emojiTextView;
    }

    public void onStart() {

    }

    public void onError() {

    }

    /**
     * Nothing is shown yet; the head bitmap waits inside MountBitmapCallback until the VIP image
     * either loads or fails.
     */
    public void onBitmapLoaded(Bitmap bitmap) {
        ImageLoader.getInstance().loadBitmapCallbackCopy(headView.getContext(), domain.getVipUrl(), 0, new MountBitmapCallback(this, bitmap));
    }
}
