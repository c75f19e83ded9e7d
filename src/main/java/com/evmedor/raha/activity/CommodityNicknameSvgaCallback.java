/*
 * Fills the dynamic slots of a parsed commodity SVGA animation, then plays it on the homepage's
 * cpSvgaView. The sender avatar bitmap goes into the domain's image key, and the current user's
 * nickname goes into the text key. After starting playback, it installs a
 * CommodityAnimationCallback that reads this object's activity and domain once playback finishes.
 */
package com.evmedor.raha.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextPaint;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.utils.StringUtils2;

class CommodityNicknameSvgaCallback implements SVGAParser.ParseCompletion {
    final RaUserHomepageNewActivity activity;
    final Bitmap bitmap;
    final UserDomain domain;

    CommodityNicknameSvgaCallback(RaUserHomepageNewActivity activity, Bitmap bitmap, UserDomain domain) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.domain = domain;
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        SVGADynamicEntity dynamicItem =
                new SVGADynamicEntity();
        if (bitmap != null) {
            dynamicItem.setDynamicImage(bitmap, domain.getSendCommodityUserAvatorKey()); // 发起方头像
        }

        long sz = domain.getCommodityTextFontSize();
        // Text is added only when there is a colour, a font size above zero and a nickname key.
        // The colour is held without its hash, so "FF0000" is parsed as "#FF0000".
        if (StringUtils2.isNotEmpty(domain.getCommodityTextColor()) && sz > 0 && StringUtils2.isNotEmpty(domain.getSendCommodityUserNicknameKey())) {
            TextPaint textpaint = new TextPaint();
            // If the colour will not parse, the error is only logged and the nickname is still
            // drawn with the paint as set so far.
            try {
                textpaint.setTextSize((float) sz);
                int color = Color.parseColor("#" + domain.getCommodityTextColor());
                textpaint.setColor(color);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // 发起方昵称
            dynamicItem.setDynamicText(Sheng.getInstance().getCurrentUser().getNickname(), textpaint, domain.getSendCommodityUserNicknameKey());
        }

        SVGADrawable drawable =
                new SVGADrawable(videoItem, dynamicItem);
        activity.cpSvgaView.setImageDrawable(drawable);
        activity.cpSvgaView.startAnimation();
        activity.cpSvgaView.setCallback(new CommodityAnimationCallback(this));
    }

    @Override
    public void onError() {

    }
}
