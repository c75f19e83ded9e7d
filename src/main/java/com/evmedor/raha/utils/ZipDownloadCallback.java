/*
 * Runs on OkHttp's callback thread and shares state with other code only through
 * GiftAnimationManager's statics: the gift's folder path, giftShowQueue, and the pendingGiftQueue
 * monitor. A download writes gift.zip into the folder, unpacks it there, and then queues the gift.
 * Both callbacks end in the same notifyAll on pendingGiftQueue. So a thread waiting on that
 * monitor is released when the call fails, when the response is not successful, and when copying
 * or unpacking throws.
 */
package com.evmedor.raha.utils;

import com.evmedor.raha.domain.GiftDomain;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Receives a gift's animation zip: unpacks it into the gift's folder and queues the gift for
 * showing. Success or not, it then wakes the waiting BoxGiftProcessor for the next download.
 */
class ZipDownloadCallback implements Callback {

    final BoxGiftProcessor processor;
    final GiftDomain domain;

    ZipDownloadCallback(BoxGiftProcessor processor, GiftDomain domain) {
        this.processor = processor;
        this.domain = domain;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        wakeProcessor();
    }

    @Override
    public void onResponse(Call call, Response response) {
        try {
            if (response.isSuccessful() && response.body() != null) {
                String dir = GiftAnimationManager.getGiftDirPath(domain);
                // Creates the folder and any missing parents. If they already exist, nothing
                // changes.
                new File(dir).mkdirs();
                File zip = new File(dir, "gift.zip");
                // Copies the body in 8 KB chunks, so the whole zip is never held in memory. The
                // try-with-resources closes both streams before unzip runs, so the file is
                // complete on disk.
                try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(zip)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                ZipUtils.unzip(zip.getAbsolutePath(), dir, true);
                // Reached only after the copy and the unzip both succeed, so a response with an
                // error code or a failed step queues nothing.
                GiftAnimationManager.giftShowQueue.put(domain);
            }
        } catch (Exception e) {
            // Any failure while copying, unzipping or queueing is only logged, and the gift is not
            // queued.
            e.printStackTrace();
        } finally {
            // Runs in every path of onResponse, so the response is released and the processor
            // woken even after an exception.
            response.close();
            wakeProcessor();
        }
    }

    private void wakeProcessor() {
        // notifyAll must be called while holding the monitor of pendingGiftQueue. Without the
        // synchronized block it throws IllegalMonitorStateException.
        synchronized (GiftAnimationManager.pendingGiftQueue) {
            GiftAnimationManager.pendingGiftQueue.notifyAll();
        }
    }
}
