/*
 * A draggable ImageView that, on release, settles against the left or right screen edge and
 * reports short taps to a listener. ACTION_DOWN seeds the left/top/right/bottom fields from the
 * current frame, ACTION_MOVE shifts them by each raw-screen step and lays the view out only when
 * it stays on screen, and ACTION_UP uses the stored left to choose the edge. Once moving is set,
 * layout() ignores parent passes.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.evmedor.raha.utils.DensityUtils;

/**
 * 可以拖拽移动的悬浮按钮
 */

public class MoveLimitImageView extends ImageView {
    int lastX;
    int lastY;

    /**
     * The down point is kept apart from lastX/lastY so the tap test on release measures total
     * travel rather than the last step.
     */
    int downX;
    int downY;
    private int screenWidth;
    private int usableHeight;
    private boolean rightLimit = false;// true 屏幕右侧  false 屏幕左侧
    private boolean moving;
    private boolean clicked = true;
    OnMoveLimitClickListener clickListener;
    /**
     * The last proposed frame, shared between move and release; ACTION_UP reads left, top and
     * bottom from here rather than from the view.
     */
    int left = 0;
    int bottom = 0;
    int right = 0;
    int top = 0;

    public MoveLimitImageView(Context context) {
        this(context, null);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        if (!moving) {
            super.layout(l, t, r, b);
        }
    }

    public void superLayout(int l, int t, int r, int b) {
        super.layout(l, t, r, b);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                // 以当前位置为起点，避免未移动时按旧值贴边
                left = getLeft();
                top = getTop();
                right = getRight();
                bottom = getBottom();
                moving = false;
                clicked = true;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;
                left = getLeft() + dx;
                bottom = getBottom() + dy;
                right = getRight() + dx;
                top = getTop() + dy;
                //将当前的位置信息进行记录
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();

                // Only the first bound that fails is adjusted and the view is not moved on that
                // event, but the clamped values still feed the snap on release, for example top
                // becomes 0 and bottom the view height.
                if (left < 0)
                    left = 0;
                else if (top < 0) {
                    top = 0;
                    bottom = getHeight();
                } else if (right > screenWidth) {
                    right = screenWidth;
                } else if (bottom > usableHeight) {
                    bottom = usableHeight;
                    top = usableHeight - getHeight();
                } else {
                    superLayout(left, top, right, bottom);
                    postInvalidate();
                    moving = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // With screenWidth 1080 and a 120 px view, a stored left of 700 snaps the view to
                // 960..1080 at the stored top and bottom.
                if (left > (screenWidth / 2) && left < screenWidth) {//按在右侧一般区域
                    superLayout(screenWidth - getWidth(), top, screenWidth, bottom);
                    postInvalidate();
                }

                // Left-half releases go to the left edge unless setRightLimit was called, in which
                // case both halves end on the right.
                if (left <= (screenWidth / 2) && left >= 0) {
                    if (rightLimit) {
                        superLayout(screenWidth - getWidth(), top, screenWidth, bottom);
                    } else {
                        superLayout(0, top, getWidth(), bottom);
                    }
                    postInvalidate();
                }

                float x = event.getRawX() - downX;
                float y = event.getRawY() - downY;
                // A tap needs under 5 px of travel on each axis from the down point, so a small
                // wobble still counts.
                if (Math.abs(x) < 5 && Math.abs(y) < 5) {
                    clicked = true;
                } else {
                    clicked = false;
                }
                if (clicked && clickListener != null) {
                    clickListener.onClick();
                }
                // moving stays true after release so parent layout passes keep the snapped
                // position.
                moving = true;
                break;
        }
        return true;
    }

    public interface OnMoveLimitClickListener {
        void onClick();
    }

    public void setClickViewListener(OnMoveLimitClickListener listener) {
        this.clickListener = listener;
    }

    public void setRightLimit() {
        rightLimit = true;
    }


    public MoveLimitImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MoveLimitImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获取屏幕宽度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        usableHeight = dm.heightPixels - DensityUtils.dp2px(context, 70f);
    }
}
