/*
 * Runnable whose constructor takes a CacheWorker without keeping it and whose run method does
 * nothing.
 */
package com.evmedor.raha.dao.cache;

class IdleRunnable implements Runnable {

    IdleRunnable(final CacheWorker worker) {
    }


    @Override
    public void run() {
    }
}
