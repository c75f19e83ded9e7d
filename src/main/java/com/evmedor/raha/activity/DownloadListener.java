/*
 * Receives the outcome of an advert download. Once the file exists on disk, it stores the advert's
 * id, format, duration, file URL and target URL so a later launch can show it; failures and
 * progress are ignored.
 */
package com.evmedor.raha.activity;

import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.FileDownloader;

import java.io.File;

class DownloadListener implements FileDownloader.DownloadCallback {
    final AdvertDownloadTask task;

    DownloadListener(AdvertDownloadTask AdvertDownloadTask) {
        this.task = AdvertDownloadTask;
    }

    @Override
    public void onSuccess(File file) {
        if (file != null && file.exists()) {
            AppPreferences.saveStartActivity(this.task.domain.getAdvertId(), this.task.domain.getAdvertFormat(), this.task.domain.getAdvertDuration(), this.task.domain.getFileUrl(), this.task.domain.getTargetUrl());
        }
    }

    @Override
    public void onFailure2(Exception e) {
    }

    @Override
    public void onProgress(int fProgress) {
    }
}
