/*
 * Pages through a list of prepared views with one title per page. Each page adds its view to the
 * container when shown and removes it when destroyed, and the view itself serves as the page key.
 */
package com.evmedor.raha.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TitledViewPagerAdapter extends PagerAdapter {

    public List<View> views = new ArrayList<>();
    public String[] titles;

    public TitledViewPagerAdapter(List<View> views, String[] titles) {
        this.views = views;
        this.titles = titles;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        // The count comes from titles, so there must be at least as many views as titles for every
        // page to find its view.
        return titles.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
