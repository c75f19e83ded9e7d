/*
 * A RelativeLayout the user drags inside its parent by setting x and y, then releases to slide it
 * to the nearer side. ACTION_DOWN caches the parent size and blocks parent interception,
 * ACTION_MOVE applies steps of at least 20 px clamped to the parent, and ACTION_UP animates x to 0
 * or to the right side less the FrameLayout right margin. isAtEdge lets touches fall through to
 * the RelativeLayout handling when the view rests at a side.
 */
package com.evmedor.raha.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * 拖动-松开-贴边效果View
 */

public class MyDragView extends RelativeLayout {

    private int lastX;
    private int lastY;
    private int parentWidth;
    private int parentHeight;
    private boolean dragging;

    public MyDragView(Context context) {
        super(context);
    }

    public MyDragView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyDragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * True only when no drag is in progress and x sits exactly at 0 or at parentWidth minus width
     * minus the right margin; the margin counts only for FrameLayout.LayoutParams.
     */
    private boolean isAtEdge() {
        int margin = 0;
        ViewGroup.LayoutParams lparams = getLayoutParams();
        if (null != lparams && lparams instanceof FrameLayout.LayoutParams) {
            margin = ((FrameLayout.LayoutParams) lparams).rightMargin;
        }
        return !dragging && (getX() == 0 || getX() == (parentWidth - getWidth() - margin));
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int rawX = (int) ev.getRawX();
        final int rawY = (int) ev.getRawY();

        int margin = 0;
        ViewGroup.LayoutParams lparams = getLayoutParams();
        if (null != lparams && lparams instanceof FrameLayout.LayoutParams) {
            margin = ((FrameLayout.LayoutParams) lparams).rightMargin;
        }

        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            // 记录刚开始触摸的位置
            case MotionEvent.ACTION_DOWN:
                setPressed(true);
                dragging = false;
                // Keeps the parent from taking over the gesture once dragging starts.
                getParent().requestDisallowInterceptTouchEvent(true);
                lastX = rawX;
                lastY = rawY;
                if (null != getParent()) {
                    final ViewGroup parent = (ViewGroup) getParent();
                    parentHeight = parent.getHeight();
                    parentWidth = parent.getWidth();
                }
                break;
            // 触摸移动，计算x，y下的偏移量来得到挪动view，改变view的坐标
            case MotionEvent.ACTION_MOVE:
                // Without a parent size cached by ACTION_DOWN, the view does not move.
                if (parentHeight <= 0 || parentWidth == 0) {
                    dragging = false;
                    break;
                }

                dragging = true;
                int dx = rawX - lastX;
                int dy = rawY - lastY;
                // lastX/lastY only advance when a step is applied, so small moves add up; for
                // example dx 12 and dy 16 give 20 and the view moves.
                int movedDistance = (int) Math.sqrt(dx * dx + dy * dy);
                if (movedDistance < 20) {
                    dragging = false;
                    break;
                }

                // 应用偏移量
                float x = getX() + dx;
                float y = getY() + dy;

                if (x < 0) x = 0;
                else if (x > parentWidth - getWidth()) x = parentWidth - getWidth();
                if (y < 0) y = 0;
                else if (y + getHeight() > parentHeight) y = parentHeight - getHeight();

                setX(x);
                setY(y);
                lastX = rawX;
                lastY = rawY;

                String tag = "isDrag=" + dragging + "getX=" + getX() + ";getY=" + getY() + ";parentWidth=" + parentWidth;
                break;
            case MotionEvent.ACTION_UP:
                if (isAtEdge()) {
                    return super.onTouchEvent(ev);
                }

                setPressed(false);
                // The side is chosen by the raw finger x against half the parent width, not by the
                // view's x; for the right side xBy covers the gap, so parent 1080, width 200, x
                // 500 and margin 20 give 360 and end at x 860.
                if (rawX >= parentWidth / 2) {
                    // 靠右吸附
                    animate().setInterpolator(new DecelerateInterpolator())
                            .setDuration(500)
                            .xBy(parentWidth - getWidth() - getX() - margin)
                            .start();
                } else {
                    // 靠左吸附
                    ObjectAnimator oa = ObjectAnimator.ofFloat(this, "x", getX(), 0);
                    oa.setInterpolator(new DecelerateInterpolator());
                    oa.setDuration(500);
                    oa.start();
                }
                break;
        }
        // Resting at a side with no drag, events go to the RelativeLayout handling so taps work
        // there; otherwise the view consumes them.
        return isAtEdge() ? super.onTouchEvent(ev) : true;
    }
}
