/*
 * ViewPager that keeps its parent from intercepting swipes that are mostly horizontal, and whose
 * swipe paging can be switched off with setNoScroll.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class MyViewPager extends ViewPager {

    private boolean disallowIntercept = true;
    private int downX;
    private int downY;
    private boolean noScroll = false;

    public MyViewPager(Context context) {
        this(context,null);
    }

    public MyViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    // Keeps the parent from intercepting mostly horizontal swipes
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each event re-sends the request, so the decision follows the latest move relative to the
        // down point; a down always claims the gesture first.
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX= (int)ev.getX();
                downY=(int)ev.getY();
                disallowIntercept=true;
                break;
            case MotionEvent.ACTION_MOVE:
                int currX=(int)ev.getX();
                int currY=(int)ev.getY();
                // Example: 30 pixels across and 10 down keeps the parent out; an equal or larger
                // vertical distance lets the parent intercept.
                if (Math.abs(currX-downX)>Math.abs(currY-downY)) {
                    disallowIntercept=true;
                }else{
                    disallowIntercept=false;
                }
                break;
        }
        getParent().requestDisallowInterceptTouchEvent(disallowIntercept);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With noScroll set, the pager neither intercepts nor handles touches, so children still
        // receive them but swipes do not change pages.
        if (noScroll) return  false;
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (noScroll) return false;
        return super.onTouchEvent(ev);
    }

    public void setNoScroll(boolean noScroll){
        this.noScroll = noScroll;
    }
}
