// Stand-in for com.cxd.likedouyinframelayout.LikeDouYinFrameLayout (com.cxd library, not served): a panel that the
// user drags down to close, as in Douyin. A downward drag moves the panel with the finger; let go past a quarter of
// its height it tells the OnCloseListener, otherwise it springs back.
package com.cxd.likedouyinframelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class LikeDouYinFrameLayout extends FrameLayout {

    public interface OnCloseListener {
        void onClose();
    }

    private final int touchSlop;
    private OnCloseListener onCloseListener;
    private float downY;
    private boolean dragging;

    public LikeDouYinFrameLayout(Context context) {
        this(context, null);
    }

    public LikeDouYinFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (ev.getRawY() - downY > touchSlop && !childScrollsUp(this, ev.getX(), ev.getY())) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                return true;
            case MotionEvent.ACTION_MOVE:
                setTranslationY(Math.max(0, ev.getRawY() - downY));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (getTranslationY() > getHeight() / 4f && onCloseListener != null) {
                    setTranslationY(0);
                    onCloseListener.onClose();
                } else {
                    animate().translationY(0).setDuration(200).start();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    /** Whether a view under the finger can still scroll its content down (then the drag is the view's). */
    private static boolean childScrollsUp(View v, float x, float y) {
        if (v.canScrollVertically(-1)) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = g.getChildCount() - 1; i >= 0; i--) {
                View c = g.getChildAt(i);
                if (x >= c.getLeft() && x < c.getRight() && y >= c.getTop() && y < c.getBottom()
                        && childScrollsUp(c, x - c.getLeft(), y - c.getTop())) {
                    return true;
                }
            }
        }
        return false;
    }
}
