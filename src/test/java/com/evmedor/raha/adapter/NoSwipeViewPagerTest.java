/*
 * Builds a NoSwipeViewPager with a three-page adapter whose pages are plain Views added to the
 * pager, then turns swiping off. It checks that a finger down is neither intercepted nor handled,
 * while setCurrentItem still moves to the last page.
 */
package com.evmedor.raha.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import org.robolectric.RuntimeEnvironment;
import androidx.viewpager.widget.PagerAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The pager that the main tabs use with swiping off: touches pass through, pages change only by code. */
@RunWith(RobolectricTestRunner.class)
public class NoSwipeViewPagerTest {

    @Test
    public void swipingOffIgnoresTouchesButKeepsSetCurrentItem() {
        NoSwipeViewPager pager = new NoSwipeViewPager(RuntimeEnvironment.getApplication(), null);
        pager.setAdapter(new PagerAdapter() {
            @Override public int getCount() { return 3; }
            // Each page's object is its own view, so the pager matches a child to its page by
            // identity.
            @Override public boolean isViewFromObject(@NonNull View view, @NonNull Object object) { return view == object; }
            @NonNull @Override public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View v = new View(container.getContext());
                container.addView(v);
                return v;
            }
            @Override public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCanSwipe(false);
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0);
        assertFalse(pager.onInterceptTouchEvent(down));
        assertFalse(pager.onTouchEvent(down));
        // With smoothScroll false the pager goes straight to page 2, the last of three, so
        // getCurrentItem reads it at once.
        pager.setCurrentItem(2, false);
        assertEquals(2, pager.getCurrentItem());
    }
}
