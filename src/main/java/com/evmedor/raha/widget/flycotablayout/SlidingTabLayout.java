/*
 * Builds one equal-width text tab per title inside a horizontal scroller and keeps the tabs in
 * step with a ViewPager both ways. A tab click sets the pager's current item. The pager's scroll
 * callbacks store the page and offset that onDraw uses to slide an indicator line between two
 * tabs. Page selection marks that tab selected and scrolls it to the centre.
 */
package com.evmedor.raha.widget.flycotablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * A scrollable row of tab titles bound to a ViewPager: tapping a title shows its page, paging
 * selects its title, and a line under the selected title follows the pages.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    private final LinearLayout tabs;
    private final Paint indicator = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    /**
     * Page the indicator starts from, and the fraction of the way (0 up to below 1) towards the
     * next page.
     */
    private int position;
    private float offset;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to the scroller's width when the tabs alone would be narrower.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Layouts skip onDraw by default, and the indicator is drawn there.
        setWillNotDraw(false);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicator.setColor(0xFFFF008D);
    }

    /** Binds to the pager, taking the titles from its adapter's page titles. */
    public void setViewPager(ViewPager viewPager) {
        // No adapter means no tabs; null titles become empty strings.
        int count = viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        String[] titles = new String[count];
        for (int i = 0; i < count; i++) {
            CharSequence title = viewPager.getAdapter().getPageTitle(i);
            titles[i] = title == null ? "" : title.toString();
        }
        setViewPager(viewPager, titles);
    }

    public void setViewPager(ViewPager viewPager, String[] titles) {
        this.viewPager = viewPager;
        tabs.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            int padding = (int) (12 * getResources().getDisplayMetrics().density);
            tab.setPadding(padding, 0, padding, 0);
            final int index = i;
            tab.setOnClickListener(v -> this.viewPager.setCurrentItem(index));
            // Zero width with weight 1 gives the tabs equal shares of the row.
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        // onPageScrolled moves the indicator during drags and settling; onPageSelected fixes the
        // selection once a page is chosen.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                SlidingTabLayout.this.position = position;
                offset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        // Marks the pager's current page at once instead of waiting for a callback.
        select(viewPager.getCurrentItem());
    }

    private void select(int selected) {
        position = selected;
        offset = 0;
        // Only the selected index gets selected state; an index out of range clears every tab.
        for (int i = 0; i < tabs.getChildCount(); i++) tabs.getChildAt(i).setSelected(i == selected);
        View tab = tabs.getChildAt(selected);
        // Scroll x that puts the tab's centre under the scroller's centre. A tab at 600 that is
        // 200 wide, in a 400-wide view, gives 600 - 100 = 500; smoothScrollTo clamps this to the
        // scroll range.
        if (tab != null) smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabs.getChildAt(position);
        if (tab == null) return;
        float left = tab.getLeft(), right = tab.getRight();
        View next = tabs.getChildAt(position + 1);
        // Blends towards the next tab by the scroll fraction. Tabs at 0..200 and 200..300 with
        // offset 0.5 give an indicator from 100 to 250.
        if (next != null && offset > 0) {
            left += (next.getLeft() - left) * offset;
            right += (next.getRight() - right) * offset;
        }
        // A 3 dp bar along the bottom edge.
        float height = 3 * getResources().getDisplayMetrics().density;
        canvas.drawRect(left, getHeight() - height, right, getHeight(), indicator);
    }
}
