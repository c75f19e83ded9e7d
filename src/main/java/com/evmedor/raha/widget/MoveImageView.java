/*
 * An ImageView that follows the finger and reports taps to a listener. onTouchEvent shifts it by
 * each raw-screen step through superLayout while it stays inside screenWidth and usableHeight, and
 * once the moving flag is set the overridden layout drops parent layout passes so the dragged
 * position stays.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.evmedor.raha.utils.DensityUtils;

public class MoveImageView extends ImageView {
    int lastX;
    int lastY;
    private int screenWidth;
    private int usableHeight;
    private boolean moving;
    private boolean clicked = true;
    OnMoveClickListener clickListener;

    public MoveImageView(Context context) {
        this(context, null);
    }

    @Override
    public void layout(int l, int t, int r, int b) {
        if (!moving) {
            super.layout(l, t, r, b);
        }
    }

    /**
     * Bypasses the moving check so the drag code can place the view while layout() is blocked.
     */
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
                moving = false;
                clicked = true;
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) event.getRawX() - lastX;
                int dy = (int) event.getRawY() - lastY;
                // Only the last move before release decides whether the release is a tap, and a
                // down followed by no moves counts as one.
                if (dx == 0 && dy == 0) {
                    clicked = true;
                } else {
                    clicked = false;
                }
                int left = getLeft() + dx;
                int bottom = getBottom() + dy;
                int right = getRight() + dx;
                int top = getTop() + dy;
                // lastX/lastY advance even if the step is rejected below, so an off-screen step is
                // dropped, not carried into the next one.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();

                // With screenWidth 1080 and right at 1070, a dx of 20 gives right 1090, so the
                // view stays put for this event.
                if (left < 0 || top < 0 || right > screenWidth || bottom > usableHeight) {
                } else {
                    superLayout(left, top, right, bottom);
                    postInvalidate();
                    moving = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (clicked && clickListener != null) {
                    clickListener.onClick();
                }
                // Leaving moving true after release keeps later parent layout passes from putting
                // the view back.
                moving = true;
                break;
        }
        return true;
    }


    public interface OnMoveClickListener {
        void onClick();
    }

    public void setClickViewListener(OnMoveClickListener listener) {
        this.clickListener = listener;
    }

    public MoveImageView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }
    public MoveImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 获取屏幕宽度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        // The bottom bound is the display height minus what DensityUtils.dp2px returns for 70f.
        usableHeight = dm.heightPixels - DensityUtils.dp2px(context, 70f);
    }
}
