package com.evmedor.raha.activity.tabfragment

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.I1IlIl1l11

/**
 * ViewPager适配器
 */
class FragmentListPagerAdapter(
    val fragmentList: List<Fragment>,
    fm: FragmentManager,
    behavior: Int
) :
    I1IlIl1l11(fm, behavior) {

    /**
     * Returns the same instance held in fragmentList; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    override fun ll1Il1l1IllIl(position: Int): Fragment {
        return fragmentList[position]
    }

    override fun IllllllI1llI1(): Int {
        return fragmentList.size
    }
}
