/*
 * Shows a list of badges as swipeable pages, one BadgeDetailFragment per BadgeBean, with previous
 * and next arrows and a close button. parseArguments fills the badge list and starting page from
 * the arguments bundle. initView binds the views, and initViews and initData both need it to have
 * run first. initViews builds the pager and sets the starting arrows, and initData wires the
 * clicks and a page listener that keeps the arrows in step with the selected page. Closing only
 * hides the fragment, so it stays attached and setCurrentPage can later move its pager.
 */
package com.evmedor.raha.activity.tabfragment;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaBadgeActivity;
import com.evmedor.raha.activity.tabfragment.lazy_fragment.LazyNewFragment;
import com.evmedor.raha.domain.BadgeBean;
import com.evmedor.raha.utils.MyUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class BadgePagesFragment extends LazyNewFragment {

    private ImageView closeButton;
    public ViewPager viewPager;
    private RelativeLayout prevLayout;
    private RelativeLayout nextLayout;
    private ArrayList<BadgeBean> badges;
    private int currentPage;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_badge_pages;
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void initData() {
        // Runs only when the host is a RaBadgeActivity. It hides the first BadgePagesFragment
        // found in the host's fragment manager and stops there, so at most one is hidden. The
        // transaction is committed even when nothing matched.
        closeButton.setOnClickListener(view -> {
            if (hostActivity instanceof RaBadgeActivity) {
                final FragmentManager fm = ((RaBadgeActivity) hostActivity).getSupportFragmentManager();
                List<Fragment> fragments = fm.getFragments();
                FragmentTransaction transaction = fm.beginTransaction();
                for (Fragment f : fragments) {
                    if (f instanceof BadgePagesFragment) {
                        transaction.hide(f);
                        break;
                    }
                }
                transaction.commit();
            }
        });
        // Each arrow steps the pager by one page. A step past either end is clamped by ViewPager
        // to the first or last page.
        prevLayout.setOnClickListener(view ->
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1));
        nextLayout.setOnClickListener(view ->
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // With 3 badges, position 0 hides only the previous arrow, position 2 hides only
                // the next arrow, and position 1 shows both. With a single badge, both arrows are
                // hidden.
                if (position == 0) {
                    prevLayout.setVisibility(View.GONE);
                } else {
                    prevLayout.setVisibility(View.VISIBLE);
                }

                if (position == badges.size() - 1) {
                    nextLayout.setVisibility(View.GONE);
                } else {
                    nextLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initViews() {
        // Without a badge list, no adapter is set and the arrows keep their layout visibility.
        if (badges == null) return;
        @SuppressLint("SimpleDateFormat") SimpleDateFormat df = new SimpleDateFormat(
                "yyyy-MM-dd");
        List<Fragment> list = new ArrayList<>();
        for (BadgeBean bean : badges) {
            list.add(BadgeDetailFragment.newInstance(bean));
        }
        // Pages are owned by the child fragment manager, so they live inside this fragment rather
        // than in the host activity.
        viewPager.setAdapter(new FragmentListPagerAdapter(list, getChildFragmentManager(), 1));
        viewPager.setCurrentItem(currentPage);
        // Keeps up to 3 pages on each side of the current one alive instead of recreating them on
        // swipe.
        viewPager.setOffscreenPageLimit(3);

        // Applies the same edge rule as onPageSelected to the starting page, but only ever hides
        // the arrows and never shows them.
        if (currentPage == 0) {
            prevLayout.setVisibility(View.GONE);
        }
        if (currentPage == badges.size() - 1) {
            nextLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView(View view) {
        closeButton = view.findViewById(R.id.closeIV);
        prevLayout = view.findViewById(R.id.leftRL);
        nextLayout = view.findViewById(R.id.rightRL);
        viewPager = view.findViewById(R.id.pager);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            // On API 19 and later, pushes the close button down by the status bar height so it
            // sits below the status bar.
            closeButton.setTranslationY(MyUtils.getStatusBarHeight(hostActivity));
        }
    }

    /**
     * Ignored before the views are bound or while the host is finishing. Otherwise it stores the
     * page, so a later initViews starts there, and moves the pager at once.
     */
    public void setCurrentPage(int currentPage) {
        if (viewPager == null) return;
        if (hostActivity.isFinishing()) return;

        this.currentPage = currentPage;
        viewPager.setCurrentItem(currentPage);
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        // Reads the keys "beans" and "curPage". A missing "curPage" gives 0, which is the first
        // page.
        badges = (ArrayList<BadgeBean>) bundle.getSerializable("beans");
        currentPage = bundle.getInt("curPage");
    }
}
