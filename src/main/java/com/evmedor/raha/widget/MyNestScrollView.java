/*
 * A NestedScrollView that flings 1.5 times faster and takes over vertical gestures from its
 * children early. onInterceptTouchEvent records the down point, then intercepts once vertical
 * travel passes the touch slop plus 10 px or accumulated vertical movement exceeds horizontal;
 * otherwise the NestedScrollView decision stands.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.widget.NestedScrollView;

/**
 * 纵向滑动优先拦截的NestedScrollView
 */
public class MyNestScrollView extends NestedScrollView {
    private float lastX, lastY;
    private float totalDeltaX, totalDeltaY;
    private int downY;
    private int touchSlop;

    public MyNestScrollView(Context context) {
        this(context, null);
    }

    public MyNestScrollView(Context mContext, AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(mContext);
        touchSlop = configuration.getScaledTouchSlop();
    }

    public MyNestScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    public void fling(int velocityY) {
        // Integer math: a velocity of 2000 becomes 3000, and 1001 becomes 1501.
        super.fling(velocityY * 3 / 2);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            // 事件开始的时候初始化状态
            case MotionEvent.ACTION_DOWN:
                totalDeltaX = totalDeltaY = 0.0f;
                lastX = ev.getX();
                lastY = ev.getY();
                ev.getRawX();
                downY = (int) ev.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                int curY = (int) ev.getRawY();
                // Raw screen travel since down; with a touch slop of 16 px, moving 27 px
                // vertically intercepts.
                if (Math.abs(curY - downY) > touchSlop + 10) {
                    return true;
                }
                float x = ev.getX();
                float y = ev.getY();
                float dx = Math.abs(x - lastX);
                totalDeltaX += dx;
                float dy = Math.abs(y - lastY);
                totalDeltaY += dy;
                lastX = x;
                lastY = y;
                // 纵向偏移累计更多时拦截事件
                if (totalDeltaX < totalDeltaY) {
                    return true;
                }
                break;
            default:
                break;
        }
        // 默认
        return super.onInterceptTouchEvent(ev);
    }

}
