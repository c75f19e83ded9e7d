/*
 * Runs on boxThread, moving gifts from pendingGiftQueue to giftShowQueue in order while running is
 * true. A box gift first yields a derived entry carrying the open-box url as url3, or the
 * empty-box url for id 80005. Other gifts pass straight through, as does the original box gift
 * after its derived entry, when their data.json is cached, their id is 80000, 80001, 80003 or
 * 80004, or they have url3. Otherwise a zip at url2 is downloaded, and this thread blocks until
 * the download callback signals.
 */
package com.evmedor.raha.utils;

import android.text.TextUtils;

import com.evmedor.raha.domain.GiftBoxDomain;
import com.evmedor.raha.domain.GiftDomain;

import java.io.File;

import okhttp3.Request;

class BoxGiftProcessor implements Runnable {
    BoxGiftProcessor() {
    }

    public void run() {
        while (GiftAnimationManager.running) {
            try {
                // take blocks while the queue is empty, so this thread idles until an enqueue
                // method puts a gift.
                GiftDomain domain = GiftAnimationManager.pendingGiftQueue.take();
                if ("box".equals(domain.getGiftType())) {
                    GiftDomain boxDomain = new GiftDomain();
                    final GiftBoxDomain giftBoxDomain = domain.getGiftBoxDomain();
                    if (giftBoxDomain != null) {
                        boxDomain.setGiftId(domain.getGiftId());
                        boxDomain.setUrl3(giftBoxDomain.getmOpenBoxUrl());
                        boxDomain.setGiftBoxDomain(giftBoxDomain);
                        boxDomain.setGiftType("box");
                        // For id 80005, only the empty-box entry reaches giftShowQueue and the
                        // original gift goes no further. Example: one entry whose url3 is
                        // getmEmptyBoxUrl.
                        if (80005 == domain.getGiftId()) {
                            GiftDomain lastBoxDomain = new GiftDomain();
                            lastBoxDomain.setGiftId(80005);
                            lastBoxDomain.setUrl3(giftBoxDomain.getmEmptyBoxUrl());
                            lastBoxDomain.setGiftType("box");
                            GiftAnimationManager.giftShowQueue.put(lastBoxDomain);
                            continue;
                        } else {
                            GiftAnimationManager.giftShowQueue.put(boxDomain);
                        }
                    } else {
                        // A box gift without a GiftBoxDomain is dropped entirely.
                        continue;
                    }
                }
                // Reached by non-box gifts and by box gifts after their open-box entry was queued.
                // Example: a box gift with id 120 produces two entries, the open-box SVGA and then
                // the gift itself retyped as "gift".
                domain.setGiftType("gift");
                File dataFile = new File(GiftAnimationManager.getDataJsonPath(domain));
                // These are the same conditions GiftShowTask checks before playing, so anything
                // queued here passes that first check.
                if (dataFile.exists() || 80000 == domain.getGiftId()  || 80001 == domain.getGiftId() || 80003 == domain.getGiftId() || 80004 == domain.getGiftId() ||  GiftAnimationManager.hasUrl3(domain)) {
                    GiftAnimationManager.giftShowQueue.put(domain);
                } else {
                    File dir = new File(GiftAnimationManager.giftCacheDir);
                    if (!dir.exists()) {
                        // mkdir creates only this one directory, not missing parents.
                        dir.mkdir();
                    }
                    String url = domain.getUrl2();
                    // Only a non-empty url ending in .zip is fetched; any other gift that reaches
                    // this point is not shown.
                    if (!(TextUtils.isEmpty(url) || !url.endsWith(".zip"))) {
                        Request request = new Request.Builder().url(url).build();
                        // This thread blocks until pendingGiftQueue's monitor is notified, so
                        // downloads run one at a time and queue order is kept. The download starts
                        // under the monitor, so its signal can't arrive before the wait.
                        synchronized (GiftAnimationManager.pendingGiftQueue) {
                            GiftAnimationManager.httpClient.newCall(request).enqueue(new ZipDownloadCallback(this, domain));
                            GiftAnimationManager.pendingGiftQueue.wait();
                        }
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}
