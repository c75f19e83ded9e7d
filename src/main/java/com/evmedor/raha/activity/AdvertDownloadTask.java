/*
 * Runs on the app's cached thread pool and downloads the advert file into the download directory
 * under the given name, handing the result to DownloadListener. Any exception thrown while
 * starting the download is swallowed, so the splash flow on the main thread is unaffected.
 */
package com.evmedor.raha.activity;

import com.evmedor.raha.domain.AdvertScreenModelDomain;
import com.evmedor.raha.utils.FileDownloader;
import com.evmedor.raha.utils.UrlConstants;

class AdvertDownloadTask implements Runnable {
    final AdvertScreenModelDomain domain;
    final String fileName;

    AdvertDownloadTask(AdvertCallback AdvertCallback, AdvertScreenModelDomain advertScreenModelDomain, String fileName) {
        this.domain = advertScreenModelDomain;
        this.fileName = fileName;
    }

    @Override
    public void run() {
        try {
            FileDownloader.getInstance().downloadFile(this.domain.getFileUrl(), UrlConstants.downloadDir, this.fileName, new DownloadListener(this));
        } catch (Exception e) {
        }
    }
}
