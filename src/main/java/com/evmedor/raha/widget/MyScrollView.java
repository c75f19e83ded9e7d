/*
 * Vertical scroll view that flings harder and decides interception from finger travel. A vertical
 * move past the slop margin, measured on screen, is taken at once. A gesture that has so far moved
 * more sideways than vertically is left to the children, and anything else falls back to
 * ScrollView's own rule.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    private float lastX;
    private float lastY;
    private float totalDeltaX;
    private float totalDeltaY;
    private int touchSlop;
    private int downRawY;
    public MyScrollView(Context context){
        this(context,null);
    }
    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The platform touch slop, scaled to the display, feeds the interception threshold in
        // onInterceptTouchEvent.
        touchSlop= ViewConfiguration.get(context).getScaledTouchSlop();
    }


    // Flings 1.5 times faster than the default
    @Override
    public void fling(int velocityY) {
        // Integer math truncates toward zero, e.g. 1001 becomes 1501 and -1001 becomes -1501.
        super.fling(velocityY*3/2);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                totalDeltaX = 0;
                totalDeltaY = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                ev.getRawX();
                downRawY=(int)ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Raw Y is in screen coordinates, so this ignores the view's own scrolling; with a
                // slop of 16, a 27 pixel drag from the down point exceeds 26 and is intercepted.
                if (Math.abs((int)ev.getRawY() - downRawY) > (touchSlop+10)) {
                    return true;
                }
                float curX = ev.getX();
                float curY = ev.getY();
                totalDeltaX += Math.abs(curX - lastX);
                totalDeltaY += Math.abs(curY - lastY);
                lastX = curX;
                lastY = curY;
                // Mostly horizontal movement is left to the children
                if (totalDeltaX > totalDeltaY) {
                    return false;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }
}
