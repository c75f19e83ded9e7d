/*
 * Counts down what remains of a 20-minute in-room period, saving the elapsed time through
 * AppPreferences once a minute so that a later start resumes from it. When the countdown ends it
 * stores the full 20 minutes and calls fetchRoomCount, whose callbacks do nothing with the result.
 */
package com.evmedor.raha.utils;

import android.os.CountDownTimer;

import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;

public class SessionTimer {
    private static SessionTimer instance;

    private SessionTimer() {

    }

    public static SessionTimer getInstance() {
        if (instance == null) {
            synchronized (SessionTimer.class) {
                if (instance == null) {
                    instance = new SessionTimer();
                }
            }
        }
        return instance;
    }

    private IntervalTimer timer;

    public void cancel() {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Any running timer is cancelled first, so at most one countdown is active.
     */
    public void start() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The stored in-room time is the elapsed time; the countdown length is what remains of
        // 20 minutes (1,200,000 ms). Zero or negative falls back to 20 minutes.
        long time = 1000 * 60 * 20 - AppPreferences.getInRoomTime();
        // A stored value of 1,200,000, which onFinish writes, gives 0 here. The next start
        // therefore begins a full new period, while a stored 300,000 gives a 900,000 ms (15 min)
        // countdown.
        if (time <= 0) {
            time = 1000 * 60 * 20;
        }
        timer = new IntervalTimer(time);
        timer.start();
    }

    private class IntervalTimer extends CountDownTimer {
        /**
         * @param time            总时长
         */
        public IntervalTimer(long time) {
            // Ticks every 60,000 ms, so the saved elapsed time moves in steps of about one minute.
            super(time, 1000 * 60);
        }

        @Override
        public void onFinish() {
            AppPreferences.setInRoomTime(1000 * 60 * 20);
            IChatRoomServiceImpl.getInstance().fetchRoomCount(new ResultCallback<Long>() {
                @Override
                public void onSuccess(Long result) {

                }

                @Override
                public void onError(Exception error) {

                }
            });

        }

        @Override
        public void onTick(long remainingTime) {
            //记录已在房间的时长
            AppPreferences.setInRoomTime(1000 * 60 * 20 - remainingTime);
        }
    }
}
