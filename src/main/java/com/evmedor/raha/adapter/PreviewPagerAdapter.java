/*
 * Pages a ViewPager over a list of views that are expected to already sit in the container in the
 * same order. Each page is the existing child at its position rather than a newly added view.
 */
package com.evmedor.raha.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class PreviewPagerAdapter extends PagerAdapter {

    private List<View> views;

    public PreviewPagerAdapter(List<View> views){
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Positions outside the list are ignored instead of throwing.
        if(position>=0 && position < views.size()){
            container.removeView(views.get(position));
        }
    }

    @Override
    public int getCount() {
        if(views != null)
        {
            return views.size();
        }
        return 0;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Pages are not added here; the child already at this position is returned
        return container.getChildAt(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the child view itself as the
        // page key.
        return view == object;
    }
}
