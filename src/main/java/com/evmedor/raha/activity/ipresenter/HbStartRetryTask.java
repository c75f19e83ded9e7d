/*
 * Delayed step posted by HbRainStartCallback that runs the presenter's user-info fetch again with
 * the same account id and timestamp.
 */
package com.evmedor.raha.activity.ipresenter;

class HbStartRetryTask implements Runnable {

    private final HbRainStartCallback callback;

    HbStartRetryTask(HbRainStartCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.presenter.fetchUserInfo(callback.accountId, callback.timestamp);
    }
}
