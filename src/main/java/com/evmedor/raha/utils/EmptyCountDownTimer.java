/*
 * Base for CountDownTimer subclasses built with zero duration and interval.
 */
package com.evmedor.raha.utils;

import android.os.CountDownTimer;

public abstract class EmptyCountDownTimer extends CountDownTimer {

   protected EmptyCountDownTimer() {
       super(0L, 0L);
   }

}
