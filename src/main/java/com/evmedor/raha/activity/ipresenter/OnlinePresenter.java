/*
 * Keeps a presence heartbeat running and loads a chat room version value into preferences.
 * startTimer begins a one-day countdown that ticks every three minutes. On each tick, if a user is
 * logged in, the current user's id goes to checkUserFlag and both outcomes are ignored. stopTimer
 * cancels the countdown, so startTimer has to be called first.
 */
package com.evmedor.raha.activity.ipresenter;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.AppPreferences;

public class OnlinePresenter extends BasePresenter {
    private PresenceTimer timer;

    public OnlinePresenter(Activity activity) {
        super(activity);
    }


    private void reportOnline(long raSsId) {
        AccountServiceImpl.getInstance().checkUserFlag(raSsId, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean response) {
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    public void loadVolume() {
        // Writing the default before the request means a value is already stored while the request
        // is pending; an error resets it to 1.0, a non-empty response replaces it, and an empty
        // response leaves the default.
        AppPreferences.setChatRoomVersion(1.0f);
        IChatRoomServiceImpl.getInstance().loadSystemInfo(new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    // A response that is not a number makes parseFloat throw NumberFormatException
                    // inside this callback.
                    AppPreferences.setChatRoomVersion(Float.parseFloat(response));
                }
            }

            @Override
            public void onError(Exception e) {
                AppPreferences.setChatRoomVersion(1.0f);
            }
        });
    }

    /**
     * 初始化定时器
     */
    public void startTimer() {
        // One day at a three-minute interval gives roughly 24*60/3 = 480 ticks; onFinish does
        // nothing, so the heartbeat ends after a day unless startTimer is called again, and a new
        // call replaces the reference to any earlier timer.
        timer = new PresenceTimer(DateUtils.DAY_IN_MILLIS, DateUtils.MINUTE_IN_MILLIS * 3);
        timer.start();
    }

    /**
     * 销毁定时器
     */
    public void stopTimer() {
        // Throws NullPointerException if startTimer has not run, because timer is only assigned
        // there.
        timer.cancel();
    }

    /**
     * 心跳定时器
     */
    private class PresenceTimer extends CountDownTimer {

        public PresenceTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if (Sheng.getInstance().isLoggedIn()) {
                reportOnline(Sheng.getInstance().getCurrentUser().getSsId());
            }
        }

        @Override
        public void onFinish() {

        }
    }
}
