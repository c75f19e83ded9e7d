/*
 * Decides from an HBDomain record whether the rain has begun by subtracting its add time from the
 * server's current time. A difference of zero or more starts it through the presenter at once; a
 * negative one posts an HbStartRetryTask on hbLayout, delayed by that many milliseconds, which
 * fetches the user info again. Errors are ignored.
 */
package com.evmedor.raha.activity.ipresenter;

import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.HBDomain;

class HbRainStartCallback implements ResultCallback<HBDomain> {

    final GroupKRoomPresenter presenter;
    final String accountId;
    final long timestamp;

    HbRainStartCallback(GroupKRoomPresenter presenter, String accountId, long timestamp) {
        this.presenter = presenter;
        this.accountId = accountId;
        this.timestamp = timestamp;
    }

    @Override
    public void onSuccess(HBDomain domain) {
        long intervalTime = domain.getCurrentTime() - domain.getAddTime();
        "getHBDetail intervalTime:".concat(String.valueOf(intervalTime));
        "noticeHBRainStart hbId:".concat(String.valueOf(domain.getHbId()));
        // Example: current time 1000 and add time 1500 give -500, so the retry runs after 500 ms.
        if (intervalTime >= 0L) {
            presenter.noticeHbRainStart(accountId, timestamp);
            return;
        }
        // Not started yet: retry once the remaining time has passed
        presenter.hbLayout.postDelayed(new HbStartRetryTask(this), Math.abs(intervalTime));
    }

    @Override
    public void onError(Exception err) {
    }
}
