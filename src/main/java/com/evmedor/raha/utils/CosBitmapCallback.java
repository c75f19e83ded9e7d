/*
 * Second stage of the SVGA avatar chain. With both avatar bitmaps in hand, it creates a fresh
 * SVGAParser on the shared svgaView's context and decodes the gift's url3, handing both bitmaps to
 * SvgaNicknameDoneCallback.
 */
package com.evmedor.raha.utils;

import android.graphics.Bitmap;

import com.opensource.svgaplayer.SVGAParser;

import java.net.URL;

class CosBitmapCallback implements ImageLoader.BitmapCallback {
    final CosAvatarCallback avatarCallback;
    final Bitmap firstBitmap;

    CosBitmapCallback(CosAvatarCallback cosAvatarCallback, Bitmap bitmap) {
        this.avatarCallback = cosAvatarCallback;
        this.firstBitmap = bitmap;
    }

    final public void onBitmapLoaded(Bitmap bitmap) {
        GiftAnimationManager.svgaParser = new SVGAParser(GiftAnimationManager.svgaView.getContext());
        // new URL throws on a malformed url3; the catch releases GiftShowLoop so the queue does
        // not stall.
        try {
            GiftAnimationManager.svgaParser.decodeFromURL(new URL(avatarCallback.task.domain.getUrl3()), new SvgaNicknameDoneCallback(this, bitmap));
        } catch (Exception e) {
            e.printStackTrace();
            synchronized (GiftAnimationManager.giftShowQueue) {
                GiftAnimationManager.giftShowQueue.notifyAll();
            }
        }
    }

    final public void onError() {
        synchronized (GiftAnimationManager.giftShowQueue) {
            GiftAnimationManager.giftShowQueue.notifyAll();
        }
    }

    final public void onStart() {
    }
}
