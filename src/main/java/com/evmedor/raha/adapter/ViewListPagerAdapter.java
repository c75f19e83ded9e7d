/*
 * Pages through a list of views, using each view as its own page key. Adding and removing check
 * the index against the current list, so the list may shrink while the pager still holds older
 * positions.
 */
package com.evmedor.raha.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * view列表适配器
 */

public class ViewListPagerAdapter extends PagerAdapter {

    public List<View> views ;

    public ViewListPagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if(views.size()>position){
            container.removeView(views.get(position));
        }
    }
    @Override
    public int getCount() {
        return views.size();
    }

    /**
     * 绑定前判断一下是否已有父控件，没有才添加
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if(views.size()>position){
            // A view that already has a parent is not added again, since adding it would throw; it
            // is still returned as the page.
            if(views.get(position).getParent()==null)
                container.addView(views.get(position));
        }
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view==object;
    }
}
