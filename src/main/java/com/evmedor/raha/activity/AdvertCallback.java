/*
 * Handles the splash advert fetched at launch. When the advert's file URL equals the stored one,
 * it refreshes the stored advert details and shows the splash at once. Otherwise it clears the
 * stored URL, arms the 4 second fallback entry, starts a background download through
 * AdvertDownloadTask and then runs the splash flow. A null advert, an empty URL or an error falls
 * back to the delayed entry into the app.
 */
package com.evmedor.raha.activity;

import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.MimeTypeMap;

import androidx.core.content.ContextCompat;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.AdvertScreenModelDomain;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.StringUtils2;

class AdvertCallback implements ResultCallback<AdvertScreenModelDomain> {
    final RaStartNewActivity activity;

    AdvertCallback(RaStartNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(AdvertScreenModelDomain advert) {
        if (advert != null && !StringUtils2.isEmpty(advert.getFileUrl())) {
            // A matching URL means the file from an earlier download can be reused, so no new
            // download is started.
            if (AppPreferences.getStartActivityUrl().equals(advert.getFileUrl())) {
                AppPreferences.saveStartActivity(advert.getAdvertId(), advert.getAdvertFormat(), advert.getAdvertDuration(), advert.getFileUrl(), advert.getTargetUrl());
                this.activity.startSplashFlow();
                return;
            }
            AppPreferences.setStartActivityUrl("");
            this.activity.postEnterDelayed();
            // Without storage permission on newer Android versions the app is entered at once.
            // enterAppRunnable clears pending handler work first, so the fallback posted just
            // before does not fire a second time.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP && ContextCompat.checkSelfPermission(this.activity.activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                AppPreferences.setStartActivityUrl("");
                this.activity.handler.postDelayed(this.activity.enterAppRunnable, 0L);
                return;
            }
            // Example: advert id 42 with a URL ending in .mp4 gives the name 42.mp4.
            String fileName = advert.getAdvertId() + "." + MimeTypeMap.getFileExtensionFromUrl(advert.getFileUrl());
            try {
                Sheng.getInstance().cacheThreadPool.execute(new AdvertDownloadTask(this, advert, fileName));
                this.activity.startSplashFlow();
                return;
            } catch (Exception e) {
                this.activity.handler.postDelayed(this.activity.enterAppRunnable, 0L);
                return;
            }
        }
        AppPreferences.setStartActivityUrl("");
        this.activity.postEnterDelayed();
    }

    @Override
    public void onError(Exception e) {
        this.activity.postEnterDelayed();
    }
}
