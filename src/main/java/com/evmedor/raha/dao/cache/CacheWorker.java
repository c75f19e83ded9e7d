package com.evmedor.raha.dao.cache;

/**
 * Opens the local karaoke database on its own thread, so the songs load without waiting for it.
 */
class CacheWorker implements Runnable {

    private final LocalKaraokeCache cache;

    CacheWorker(LocalKaraokeCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        cache.initDatabase(cache.appContext);
    }
}
