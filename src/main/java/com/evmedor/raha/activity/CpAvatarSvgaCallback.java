/*
 * Last step of the CP avatar chain. After the CP SVGA file is parsed, it puts two avatar bitmaps
 * into named image slots and starts playback on the homepage's cpSvgaView. It reaches the activity
 * and domain through the download callback and its load callback.
 */
package com.evmedor.raha.activity;

import android.graphics.Bitmap;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

class CpAvatarSvgaCallback implements SVGAParser.ParseCompletion {
    final CpSvgaDownloadCallback downloadCallback;
    final Bitmap bitmap;

    CpAvatarSvgaCallback(CpSvgaDownloadCallback downloadCallback, Bitmap bitmap) {
        this.downloadCallback = downloadCallback;
        this.bitmap = bitmap;
    }

    @Override
    public void onComplete(SVGAVideoEntity videoItem) {
        SVGADynamicEntity dynamicItem =
                new SVGADynamicEntity();
        // The bitmap loaded first is held by the download callback and fills the sender key. This
        // object's own bitmap, loaded second, fills the receiver key.
        dynamicItem.setDynamicImage(downloadCallback.bitmap, downloadCallback.loadCallback.domain.getSendCpUserAvatorKey()); // 发起方
        dynamicItem.setDynamicImage(bitmap, downloadCallback.loadCallback.domain.getReceiveCpUserAvatorKey()); // 接收方

        SVGADrawable drawable =
                new SVGADrawable(videoItem, dynamicItem);
        downloadCallback.loadCallback.activity.cpSvgaView.setImageDrawable(drawable);
        downloadCallback.loadCallback.activity.cpSvgaView.startAnimation();

    }

    @Override
    public void onError() {

    }
}
