/*
 * Nested scroll view that declines to intercept mostly horizontal drags, leaving them to its
 * children. It also calls an OnMoreListener when scrolling lands exactly on the bottom edge of its
 * content. The listener is stored by setMoreListener and read back by getMoreListener, and stays
 * null until set.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class VerticalScrollView extends NestedScrollView {

  /**
   * Touch-down point; ACTION_MOVE compares its travel against this.
   */
  private float downX = 0, downY = 0;
  private OnMoreListener mMoreListener;

  public VerticalScrollView(Context context) {
    super(context);
  }

  public VerticalScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public VerticalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public OnMoreListener getMoreListener() {
    return mMoreListener;
  }

  public interface OnMoreListener {
    /**
     * 滑动到底部，到达临界点
     */
    void onLoadMore();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    float currentX = ev.getX();
    float currentY = ev.getY();
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downX = currentX;
        downY = currentY;
        break;
      case MotionEvent.ACTION_MOVE:
        // Horizontal travel strictly greater than vertical returns false so the child keeps the
        // gesture; 50 against 10 is one such case. Otherwise, including ties, the base class
        // decides.
        if ((Math.abs(currentX - downX) > Math.abs(currentY - downY))) {
          return Boolean.FALSE;
        }
    }
    return super.onInterceptTouchEvent(ev);
  }

  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    // The last child is taken as the content, so at least one child is required. With none,
    // contentView is null and getBottom fails.
    View contentView = ((VerticalScrollView) this).getChildAt(((VerticalScrollView) this).getChildCount() - 1);
    int scrollViewMeasuredHeight = ((VerticalScrollView) this).getHeight();
    int scrollViewMeasuredHeightTop = ((VerticalScrollView) this).getScrollY();
    // This is the distance from the viewport's lower edge to the content's bottom. Content bottom
    // 2000, scrollY 1200 and height 800 give 0, which means the bottom is reached.
    int subHeight = contentView.getBottom() - (scrollViewMeasuredHeightTop + scrollViewMeasuredHeight);
    //到达底部
    if (subHeight == 0) {
      if (mMoreListener != null) mMoreListener.onLoadMore();
    } else {
      super.onScrollChanged(l, t, oldl, oldt);
    }
  }

  public void setMoreListener(OnMoreListener moreListener) {
    mMoreListener = moreListener;
  }
}
