/*
 * Serves a fixed list of fragments to a ViewPager in list order. The page count equals the list
 * size, and the position must be within the list bounds.
 */
package com.evmedor.raha.activity.tabfragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

/**
 * ViewPager适配器
 */
class FragmentListPagerAdapter(
    val fragmentList: List<Fragment>,
    fm: FragmentManager,
    behavior: Int
) :
    FragmentStatePagerAdapter(fm, behavior) {

    override fun getItem(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun getCount(): Int {
        return fragmentList.size
    }
}
