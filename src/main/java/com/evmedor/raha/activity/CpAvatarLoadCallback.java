/*
 * First step of the CP avatar chain. When the first bitmap arrives, it requests the domain's best
 * profile image at 100 by 100 and passes both to a CpSvgaDownloadCallback.
 */
package com.evmedor.raha.activity;

import android.graphics.Bitmap;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.utils.ImageLoader;

class CpAvatarLoadCallback implements ImageLoader.BitmapCallback {
    final RaUserHomepageNewActivity activity;
    final UserDomain domain;

    CpAvatarLoadCallback(RaUserHomepageNewActivity activity, UserDomain domain) {
        this.activity = activity;
        this.domain = domain;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onBitmapLoaded(final Bitmap bitmap) {

        // The bitmap received here later fills the sender slot, and the one loaded here fills the
        // receiver slot.
        final String path = COSClient.pullSizeImagePath(Sheng.getInstance(), domain.getBestProfilePath(), 100, 100);
        ImageLoader.getInstance().loadBitmapCallbackAlt(Sheng.getInstance(), path, 0, new CpSvgaDownloadCallback(this, bitmap));

    }

    @Override
    public void onError() {

    }
}
