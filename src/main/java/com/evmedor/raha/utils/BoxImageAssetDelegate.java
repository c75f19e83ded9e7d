/*
 * Supplies images to the Lottie composition that BoxBitmapCallback plays. The asset names
 * img_5.png and img_6.png receive the two loaded avatars. Every other name is decoded from the
 * app's bundled full_cannon/images assets.
 */
package com.evmedor.raha.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;
import com.evmedor.raha.Sheng;

import java.io.IOException;

class BoxImageAssetDelegate implements ImageAssetDelegate {
    final BoxBitmapCallback bitmapCallback;
    final Bitmap secondBitmap;

    BoxImageAssetDelegate(BoxBitmapCallback bitmapCallback, Bitmap secondBitmap) {
        this.bitmapCallback = bitmapCallback;
        this.secondBitmap = secondBitmap;
    }

    final public Bitmap fetchBitmap(LottieImageAsset asset) {
        String fileName = asset.getFileName();
        if (fileName != null) {
            // img_5.png gets the avatar from getProFilePath1; img_6.png gets the one from
            // getProFilePath2.
            if ("img_5.png".equals(fileName)) {
                return bitmapCallback.firstBitmap;
            } else if ("img_6.png".equals(fileName)) {
                return secondBitmap;
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = true;
        options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
        try {
            // An asset that cannot be opened yields null from the catch below instead of an
            // exception.
            return BitmapFactory.decodeStream(Sheng.getInstance().getAssets().open("full_cannon/images/" + asset.getFileName()));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

    }
}
