/*
 * Scroller that ignores any duration passed by its caller and uses one configured value, 1500 ms
 * unless setDuration changes it. Both startScroll forms route to that value.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller {
    private int duration = 1500;

    /**
     * Only scrolls started after this call pick up the new value.
     */
    public void setDuration(int time) {
        duration = time;
    }

    public DurationScroller(Context context) {
        super(context);
    }

    public DurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Ignore received duration, use the configured one instead
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Use the configured duration
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
