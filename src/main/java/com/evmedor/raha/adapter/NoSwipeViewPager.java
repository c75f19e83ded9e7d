/*
 * A ViewPager whose swiping can be switched off with setCanSwipe, and swiping starts enabled. When
 * swiping is disabled, both touch hooks return false, so the pager neither intercepts touches from
 * its children nor drags pages itself. Page changes made from code are not affected.
 */
package com.evmedor.raha.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class NoSwipeViewPager extends ViewPager {
    private boolean swipeEnabled = true;

    public NoSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(swipeEnabled){
            return super.onInterceptTouchEvent(event);
        }else{
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(swipeEnabled){
            return super.onTouchEvent(event);
        }else{
            return false;
        }
    }

    public void setCanSwipe(boolean shouldSwipe) {
        swipeEnabled = shouldSwipe;
    }
}
