/*
 * A ViewPager that declines to intercept a drag once the vertical movement accumulated since the
 * down event exceeds the horizontal movement, leaving vertical gestures to its children. Totals
 * reset on each down event and grow with every move event.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class SearchViewPager extends ViewPager {
    private float lastX;
    private float lastY;
    private float totalDeltaX;
    private float totalDeltaY;

    public SearchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                float currentX = ev.getX();
                float currentY = ev.getY();

                // 计算两次移动事件之间的X轴和Y轴方向的差值
                float deltaX = Math.abs(currentX - lastX);
                float deltaY = Math.abs(currentY - lastY);
                // Absolute steps are summed, so back-and-forth movement still counts: moves of (5,
                // 12) then (8, 3) total X 13 and Y 15, so the drag is not intercepted.
                totalDeltaX += deltaX;
                totalDeltaY += deltaY;
                // 更新最后一次移动的X轴和Y轴坐标
                lastX = currentX;
                lastY = currentY;
                // 如果X轴方向的累计移动距离小于Y轴，则不拦截该事件
                if (totalDeltaX < totalDeltaY) {
                    // Returning here skips super, so the pager does not take over a mostly
                    // vertical drag.
                    return false;
                }
                break;
            // A new gesture resets the totals and the reference point; the event still reaches
            // super so the pager can track the gesture.
            case MotionEvent.ACTION_DOWN:
                totalDeltaY = 0;
                totalDeltaX = 0;
                lastX = ev.getX();
                lastY = ev.getY();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
