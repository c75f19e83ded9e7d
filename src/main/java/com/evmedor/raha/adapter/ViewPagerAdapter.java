/*
 * Pages a ViewPager over a fixed list of views, adding each page's view when the pager asks for it
 * and removing it when the page is destroyed.
 */
package com.evmedor.raha.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

    private List<View> views;

    public ViewPagerAdapter(List<View> views){
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Out-of-range positions are skipped instead of throwing.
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
        // Inserts the view at child index 0 and returns that same view, which isViewFromObject
        // matches by identity.
        container.addView(views.get(position),0);
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
