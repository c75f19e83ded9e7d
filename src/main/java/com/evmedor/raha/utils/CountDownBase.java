package com.evmedor.raha.utils;

import android.os.CountDownTimer;

/**
 * Base of the app's countdowns: ticks every interval until the time is over; subclasses show the
 * time left and act at the end.
 */
public abstract class CountDownBase extends CountDownTimer {

    public CountDownBase(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
}
