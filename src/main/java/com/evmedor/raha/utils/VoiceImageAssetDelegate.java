/*
 * Supplies images to the composition that VoiceBitmapCallback plays. Asset names img_3.png and
 * img_4.png receive the two loaded avatars. Any other name is decoded from the bundled
 * voice_success/images assets.
 */
package com.evmedor.raha.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.airbnb.lottie.ImageAssetDelegate;
import com.airbnb.lottie.LottieImageAsset;
import com.evmedor.raha.Sheng;

import java.io.IOException;

class VoiceImageAssetDelegate implements ImageAssetDelegate {
    final VoiceBitmapCallback bitmapCallback;
    final Bitmap secondBitmap;

    VoiceImageAssetDelegate(VoiceBitmapCallback bitmapCallback, Bitmap secondBitmap) {
        this.bitmapCallback = bitmapCallback;
        this.secondBitmap = secondBitmap;
    }

    final public Bitmap fetchBitmap(LottieImageAsset asset) {
        String fileName = asset.getFileName();
        if (fileName != null) {
            // img_3.png gets the getProFilePath1 avatar and img_4.png the getProFilePath2 avatar.
            if ("img_3.png".equals(fileName)) {
                return bitmapCallback.firstBitmap;
            }else  if("img_4.png".equals(fileName)){
                return secondBitmap;
            }
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inScaled = true;
        options.inDensity = DisplayMetrics.DENSITY_DEFAULT;
        try {
            // An asset that fails to open is logged, and null is returned below.
            return BitmapFactory.decodeStream(Sheng.getInstance().getAssets().open("voice_success/images/"+asset.getFileName()));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
