/*
 * Receives touch input: raw MotionEvents with an isIntercept flag in onTouch, plus down, fling and
 * scroll events carrying velocities or distances.
 */
package com.evmedor.raha.tkrefreshlayout;

import android.view.MotionEvent;

public interface GestureCallback {
    void onTouch(MotionEvent ev, boolean isIntercept);
    void onDown(MotionEvent ev);
    void onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY);
    void onScroll(MotionEvent e1, MotionEvent e2, float distanceX,float distanceY);
}
