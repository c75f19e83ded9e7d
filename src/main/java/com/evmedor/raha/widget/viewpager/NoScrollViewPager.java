package com.evmedor.raha.widget.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager that the user cannot swipe; pages change only through setCurrentItem, with the
 * page-turning animation only if it is retained.
 */
public class NoScrollViewPager extends ViewPager {

    private boolean retainPageTurningAnim;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsRetainPageTurningAnim(boolean retain) {
        retainPageTurningAnim = retain;
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, retainPageTurningAnim);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return false;
    }
}
