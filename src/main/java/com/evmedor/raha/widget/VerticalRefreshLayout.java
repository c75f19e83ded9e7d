/*
 * Refresh layout that claims vertical drags for itself and leaves horizontal drags to the base
 * class and to an outer container. On ACTION_DOWN it records the touch point and asks the nested
 * parent (set through setNestedpParent) not to intercept. Each ACTION_MOVE then compares
 * horizontal and vertical travel from that point to decide who keeps the gesture.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;

public class VerticalRefreshLayout extends TwinklingRefreshLayout {

  /**
   * Touch-down position in view coordinates. Every ACTION_MOVE measures its travel against these,
   * so ACTION_DOWN must write them first.
   */
  private float downX = 0, downY = 0;
  private ViewGroup mNestedParent;
  private ViewGroup mNestedChild;

  public VerticalRefreshLayout(Context context) {
    super(context);
  }

  public VerticalRefreshLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public VerticalRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * The parent given here receives requestDisallowInterceptTouchEvent calls on each down and move
   * event. While it is null, those calls are skipped.
   */
  public void setNestedpParent(ViewGroup mNestedParent) {
    this.mNestedParent = mNestedParent;
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    float currentX = ev.getX();
    float currentY = ev.getY();
    switch (ev.getAction()) {
      case MotionEvent.ACTION_DOWN:
        downX = currentX;
        downY = currentY;
        if(mNestedParent !=null)mNestedParent.requestDisallowInterceptTouchEvent(Boolean.TRUE);
        if(mNestedChild != null)mNestedChild.setEnabled(Boolean.FALSE);
        break;
      case MotionEvent.ACTION_MOVE:
        // Mostly vertical travel means this layout intercepts: down at (100,100) and move to
        // (110,160) gives 10 < 60. A tie such as 20 against 20 falls to the else branch.
        if (Math.abs(currentX - downX) < Math.abs(currentY - downY)) {
          if(mNestedParent !=null)mNestedParent.requestDisallowInterceptTouchEvent(Boolean.TRUE);
          if(mNestedChild != null)mNestedChild.setEnabled(Boolean.FALSE);
          return Boolean.TRUE;
        } else {
          // Horizontal or equal travel lets the parent intercept again and hands the interception
          // decision to the base class.
          if(mNestedParent !=null)mNestedParent.requestDisallowInterceptTouchEvent(Boolean.FALSE);
          if(mNestedChild != null)mNestedChild.setEnabled(Boolean.TRUE);
          return super.onInterceptTouchEvent(ev);
        }
      // Up and cancel re-enable the child, then fall through to the base class.
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        if(mNestedChild != null)mNestedChild.setEnabled(Boolean.TRUE);
        break;
    }
    return super.onInterceptTouchEvent(ev);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    return super.onTouchEvent(ev);
  }
}
