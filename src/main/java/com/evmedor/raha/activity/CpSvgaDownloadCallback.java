/*
 * Middle step of the CP avatar chain. Once the second avatar bitmap arrives, it stores a new
 * SVGAParser in the activity's svgaParser field. It then decodes the domain's CP SVGA URL and
 * passes the result, together with both bitmaps, to CpAvatarSvgaCallback. Load errors are ignored.
 */
package com.evmedor.raha.activity;

import android.graphics.Bitmap;

import com.opensource.svgaplayer.SVGAParser;
import com.evmedor.raha.utils.ImageLoader;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

class CpSvgaDownloadCallback implements ImageLoader.BitmapCallback {
    final CpAvatarLoadCallback loadCallback;
    final Bitmap bitmap;

    CpSvgaDownloadCallback(CpAvatarLoadCallback loadCallback, Bitmap bitmap) {
        this.loadCallback = loadCallback;
        this.bitmap = bitmap;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onBitmapLoaded(Bitmap bm) {
        loadCallback.activity.svgaParser = new SVGAParser(loadCallback.activity.activity);
        try {
            loadCallback.activity.svgaParser.decodeFromURL(new URL(loadCallback.domain.getCpSvgaUrl()), new CpAvatarSvgaCallback(this, bm), new SVGAParser.PlayCallback() {
                @Override
                public void onPlay(List<? extends File> oldApkList) {
                }
            });
        } catch (MalformedURLException e) {
            // A malformed CP SVGA URL is only logged, so no animation plays.
            e.printStackTrace();
        }
    }

    @Override
    public void onError() {

    }
}
