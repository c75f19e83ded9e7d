/*
 * Final stage of the SVGA avatar chain. Once url3 is parsed, it binds the two avatar bitmaps and
 * the two nicknames to the image and text keys named by the gift. It then plays the result in
 * svgaView with the url4 sound, and wakes GiftShowLoop when playback finishes or parsing fails.
 */
package com.evmedor.raha.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextPaint;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

class SvgaNicknameDoneCallback implements SVGAParser.ParseCompletion {
    final CosBitmapCallback cosBitmapCallback;
    final Bitmap secondBitmap;

    SvgaNicknameDoneCallback(CosBitmapCallback cosBitmapCallback, Bitmap bitmap) {
        this.cosBitmapCallback = cosBitmapCallback;
        this.secondBitmap = bitmap;
    }

    public void onComplete(final SVGAVideoEntity videoItem) {
        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
        // firstBitmap, loaded from getProFilePath1, fills the getSendGiftUserAvatorKey slot;
        // secondBitmap, from getProFilePath2, fills the getReceiveGiftUserAvatorKey slot.
        dynamicEntity.setDynamicImage(cosBitmapCallback.firstBitmap, cosBitmapCallback.avatarCallback.task.domain.getSendGiftUserAvatorKey());
        dynamicEntity.setDynamicImage(secondBitmap, cosBitmapCallback.avatarCallback.task.domain.getReceiveGiftUserAvatorKey());

        // One paint serves both nicknames, so they share a size and color.
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(cosBitmapCallback.avatarCallback.task.domain.getGiftTextFontSize());
        // The color is stored without the leading #; for example, "FF0000" becomes "#FF0000".
        // Color.parseColor throws IllegalArgumentException on text it cannot parse.
        textPaint.setColor(Color.parseColor("#" + cosBitmapCallback.avatarCallback.task.domain.getGiftTextColor()));
        // getNickname1 pairs with the send-user key and getNickname2 with the receive-user key,
        // matching the avatar order above.
        dynamicEntity.setDynamicText(cosBitmapCallback.avatarCallback.blindDomain.getNickname1(), textPaint, cosBitmapCallback.avatarCallback.task.domain.getSendGiftUserNicknameKey());
        dynamicEntity.setDynamicText(cosBitmapCallback.avatarCallback.blindDomain.getNickname2(), textPaint, cosBitmapCallback.avatarCallback.task.domain.getReceiveGiftUserNicknameKey());
        final SVGADrawable svgaDrawable = new SVGADrawable(videoItem, dynamicEntity);
        GiftAnimationManager.svgaView.setImageDrawable(svgaDrawable);
        // 回调回来排队发下一个消息
        GiftAnimationManager.svgaView.setCallback(new SVGACallback() {

            public void onPause() {

            }

            public void onFinished() {

                // Cleared so the shared view no longer holds this gift's callback once the next
                // gift plays.
                GiftAnimationManager.svgaView.setCallback(null);
                synchronized (GiftAnimationManager.giftShowQueue) {
                    GiftAnimationManager.giftShowQueue.notifyAll();
                }

            }

            public void onRepeat() {

            }

            public void onStep(int i, double v) {

            }
        });
        GiftAnimationManager.svgaView.startAnimation();
        // The sound starts right after the animation, and playSound ignores an empty url4.
        GiftAnimationManager.playSound(cosBitmapCallback.avatarCallback.task.domain.getUrl4());
    }

    public void onError() {
        synchronized (GiftAnimationManager.giftShowQueue) {
            GiftAnimationManager.giftShowQueue.notifyAll();
        }
    }
}
