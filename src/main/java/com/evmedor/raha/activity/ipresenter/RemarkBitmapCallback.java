/*
 * First step of the remark-card chain that showRemarkCard starts. The head bitmap arrives here and
 * triggers the remark-URL load; VipBitmapCallback then loads the VIP URL, and
 * CarBadgeBitmapCallback shows the card.
 */
package com.evmedor.raha.activity.ipresenter;

import android.graphics.Bitmap;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evmedor.raha.domain.EnterEffectDomain;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.widget.EmojiTextView;

class RemarkBitmapCallback implements com.evmedor.raha.utils.ImageLoader.BitmapCallback {

  final RoomEnterQueue owner;
  final FrameLayout frameView;
  final EnterEffectDomain domain;
  /**
   * showRemarkCard passes its head, remark and VIP views in that order, so remarkView holds the
   * head view, vipView holds the remark view and headView holds the VIP view.
   */
  final ImageView remarkView;
  final ImageView vipView;
  final ImageView headView;
  final boolean z;
  final EmojiTextView nickView;

  RemarkBitmapCallback(RoomEnterQueue owner, FrameLayout frameView, EnterEffectDomain domain, ImageView remarkView, ImageView vipView, ImageView headView, boolean z, EmojiTextView emojiTextView) {
    this.owner = owner;
    this.frameView = frameView;
    this.domain = domain;
    this.remarkView = remarkView;
    this.vipView = vipView;
    this.headView = headView;
    this.z = z;
    this.nickView = emojiTextView;
  }

  public void onStart() {

  }

  public void onError() {

  }

  public void onBitmapLoaded(Bitmap bitmap) {
    ImageLoader.getInstance().loadBitmapCallbackCopy(frameView.getContext(), domain.getRemarkUrl(), 0, new VipBitmapCallback(this, bitmap));
  }
}
