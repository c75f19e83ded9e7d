/*
 * Pages must register their views with setObjectForPosition, and callers call resetHeight when the
 * page changes. onMeasure then measures only that page, with unbounded height, and forces the
 * pager to exactly that height.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager as tall as its current page: pages register their views by position, and
 * resetHeight(position) resizes the pager to that page.
 */
public class HeightFixViewPager extends ViewPager {

    private final SparseArray<View> pages = new SparseArray<>();
    /**
     * Starts at 0, so the first registered page sets the height until resetHeight is called.
     */
    private int current;

    public HeightFixViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setObjectForPosition(View view, int position) {
        pages.put(position, view);
    }

    public void resetHeight(int position) {
        current = position;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View page = pages.get(current);
        // If no view is registered for the position, the pager keeps the height spec from its
        // layout.
        if (page != null) {
            page.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(page.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
