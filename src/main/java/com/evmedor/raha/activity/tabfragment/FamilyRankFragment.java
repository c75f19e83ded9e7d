/*
 * Shows a three-page family ranking pager whose pages are built only after the current user's
 * family info arrives. initViews requests that info, and its success callback hands the bean to
 * initTabs, which creates the child pages, wires the pager and highlights the opening tab. Tab
 * text views and pages share one index through tabViews. In right-to-left layouts both tabViews
 * and the page list are reversed, so each text view keeps the same page and only the visual order
 * flips. Tab clicks and page swipes both end in the same highlight logic, so the selected tab and
 * page stay in step.
 */
package com.evmedor.raha.activity.tabfragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.tabfragment.lazy_fragment.LazyNewFragment;
import com.evmedor.raha.adapter.FragmentPageAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.FamilyInfoBean;
import com.evmedor.raha.service.impl.FamilyServiceImpl;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FamilyRankFragment extends LazyNewFragment {

    private TextView tab1TextView, tab2TextView, tab3TextView;
    /**
     * Tab views ordered by pager position; null until initTabs runs, which selectTab uses to
     * ignore early clicks.
     */
    private View[] tabViews;
    private ViewPager viewPager;

    private void initTabs(FamilyInfoBean bean) {
        // Example: in RTL, index 0 holds tab3 and index 2 holds tab1, mirroring the reversed
        // fragment list below.
        tabViews = new View[3];
        boolean isRtl = Sheng.getInstance().isRtl();
        if (!isRtl) {
            tabViews[0] = tab1TextView;
            tabViews[1] = tab2TextView;
            tabViews[2] = tab3TextView;
        } else {
            tabViews[0] = tab3TextView;
            tabViews[1] = tab2TextView;
            tabViews[2] = tab1TextView;
        }
        // All three pages receive the same bean and differ only in the "type" argument, which is
        // 3, 1, 2 in LTR page order.
        List<Fragment> fragments = new ArrayList<>();
        Fragment domesticFragment = new FamilyRankChildFragment();
        Bundle domestic = new Bundle();
        domestic.putInt("type", 3);
        domestic.putSerializable("bean",bean);
        domesticFragment.setArguments(domestic);
        fragments.add(domesticFragment);
        Fragment fragment = new FamilyRankChildFragment();
        Bundle local = new Bundle();
        local.putInt("type", 1);
        local.putSerializable("bean",bean);
        fragment.setArguments(local);
        fragments.add(fragment);
        Fragment globalFragment = new FamilyRankChildFragment();
        Bundle global = new Bundle();
        global.putInt("type", 2);
        global.putSerializable("bean",bean);
        globalFragment.setArguments(global);
        fragments.add(globalFragment);
        // This matches the reversed tabViews above: tab1 sits at index 2 and the type-3 page also
        // moves to index 2, so each tab keeps its page.
        if (Sheng.getInstance().isRtl()) {
            Collections.reverse(fragments);
        }
        viewPager.setAdapter(new FragmentPageAdapter(getChildFragmentManager(), fragments));
        // With three pages, a limit of 2 keeps every page alive from any position, so swiping back
        // does not recreate children.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int item, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int item) {
                for (int i = 0; i < 3; i++) {
                    if (item == i) {
                        GradientDrawableBuilder builder = new GradientDrawableBuilder();
                        builder.setCornerRadius(DensityUtils.convertDpToPx(hostActivity, 15));
                        builder.setSolidColor(Color.parseColor("#33FFFFFF"));
                        builder.applyTo(tabViews[i]);
                    } else {
                        tabViews[i].setBackground(null);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Resolves to tab1 in both directions (index 0 in LTR, index 2 in RTL), so the type-3 page
        // opens first.
        selectTab(tabViews[Sheng.getInstance().isRtl() ? 2 :0]);
    }

    /**
     * Maps a clicked view to its pager index and shows that page; a view not in tabViews falls
     * back to index 0.
     */
    private void selectTab(View peer) {
        if (tabViews == null) {
            return;
        }
        int index = 0;
        for (int i = 0; i < tabViews.length; i++) {
            if (peer == tabViews[i]) {
                index = i;
                break;
            }
        }
        viewPager.setCurrentItem(index);
        // Repaints here too because the pager reports onPageSelected only when the item changes,
        // as with the first selection of page 0.
        for (int i = 0; i < 3; i++) {
            if (index == i) {
                GradientDrawableBuilder builder = new GradientDrawableBuilder();
                builder.setCornerRadius(DensityUtils.convertDpToPx(hostActivity, 15));
                builder.setSolidColor(Color.parseColor("#33FFFFFF"));
                builder.applyTo(tabViews[i]);
            } else {
                tabViews[i].setBackground(null);
            }
        }
    }


    @Override
    protected void parseArguments(Bundle arguments) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_family_rank_tab;
    }

    @Override
    protected void initView(View rootView) {
        tab1TextView = (TextView) rootView.findViewById(R.id.tab1TV);
        tab2TextView = (TextView) rootView.findViewById(R.id.tab2TV);
        tab3TextView = (TextView) rootView.findViewById(R.id.tab3TV);
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPagerFragment);
    }

    @Override
    protected void initData() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(v);
            }
        };
        tab1TextView.setOnClickListener(onClickListener);
        tab2TextView.setOnClickListener(onClickListener);
        tab3TextView.setOnClickListener(onClickListener);
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initViews() {
        // The pager is filled only from this callback; until it succeeds, tabs stay unhighlighted
        // and clicks do nothing.
        FamilyServiceImpl.getInstance().getFamilyInfo(Sheng.getInstance().getCurrentUser().getFamilyId(), new ResultCallback<FamilyInfoBean>() {
            @Override
            public void onSuccess(FamilyInfoBean data) {
                // Skips building child fragments once the host activity is gone or closing.
                if (hostActivity == null || hostActivity.isFinishing() || hostActivity.isDestroyed()){
                    return;
                }
                initTabs(data);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
}
