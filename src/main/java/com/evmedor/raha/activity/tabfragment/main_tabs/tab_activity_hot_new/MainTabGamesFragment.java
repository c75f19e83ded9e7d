/*
 * Builds a games screen of horizontally paged tabs, with a custom tab strip bound to a ViewPager.
 * initView chooses, through ReviewGate, between fetching the tab list from the chat room service
 * and building tabs from an empty list. Either way setupTabs fills the shared fragments and
 * tabNames lists, which must stay index-aligned. It reverses them for right-to-left layouts, picks
 * the start page, and then hands both lists to the pager adapter and the tab strip.
 */
package com.evmedor.raha.activity.tabfragment.main_tabs.tab_activity_hot_new;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.tabfragment.WebFragment;
import com.evmedor.raha.activity.tabfragment.lazy_fragment.LazyNewFragment;
import com.evmedor.raha.adapter.FragmentListPagerAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.TabDomain;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.ReviewGate;
import com.evmedor.raha.utils.StatusBarUtils;
import com.evmedor.raha.widget.tab.CustomLineTabView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainTabGamesFragment extends LazyNewFragment {

    private ViewPager viewPager;
    /**
     * Tab list type sent to getTabList.
     */
    private int tabListType = 2;
    /**
     * Pages and their titles are kept in step by index; setupTabs appends to both lists in the
     * same order.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> tabNames = new ArrayList<String>();

    private void loadTabs() {
        IChatRoomServiceImpl.getInstance().getTabList(tabListType, new ResultCallback<List<TabDomain>>() {
            @Override
            public void onSuccess(List<TabDomain> data) {
                // The reply can arrive after the fragment has left its activity, and setupTabs
                // needs it attached for getChildFragmentManager and getString. On error nothing is
                // built, so the pager keeps no adapter.
                if (isAdded()) {
                    setupTabs(data);
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    private void onReviewPassed() {
        loadTabs();
    }

    private void setupTabs(List<TabDomain> existingTabs) {
        // The gate may add the fruit-game page first, ahead of the server tabs. Entries are
        // appended without clearing, so each call adds onto any earlier ones.
        ReviewGate.runIfBeforeReview(this::addTabFruitGame);

        // Mode 1 or 3 takes titles from getTabName and mode 2 from getTabName2.
        if (Sheng.getInstance().getMode() == 1 || Sheng.getInstance().getMode() == 3) {
            for (int i = 0; i < existingTabs.size(); i++) {

                tabNames.add(existingTabs.get(i).getTabName());
            }
        } else if (Sheng.getInstance().getMode() == 2) {
            for (int i = 0; i < existingTabs.size(); i++) {

                tabNames.add(existingTabs.get(i).getTabName2());
            }
        }
        for (int i = 0; i < existingTabs.size(); i++) {

            fragments.add(WebFragment.newInstance(existingTabs.get(i).getTabUrl()));
        }
        // Reversing both lists keeps each title matched with its page while showing them in
        // right-to-left order.
        if(Sheng.getInstance().isRtl()){
            Collections.reverse(fragments);
            Collections.reverse(tabNames);
        }
        // Start page index: with 3 server tabs in RTL, position is 3, or 2 when getBeforeReview is
        // true. In left-to-right it is 1, or 0.
        int position = Sheng.getInstance().isRtl() ? existingTabs.size():1;
        if(AppPreferences.getBeforeReview())
        {
            position = position-1;
        }
        // A limit equal to the page count keeps every page's fragment alive while swiping.
        viewPager.setOffscreenPageLimit(fragments.size());
        LinearLayout linearLayout = (LinearLayout) contentView.findViewById(R.id.tab_layout);
        viewPager.setAdapter(new FragmentListPagerAdapter(getChildFragmentManager(), 1, fragments));
        viewPager.setCurrentItem(position);
        CustomLineTabView.Builder builder = new CustomLineTabView.Builder();
        builder.setContext(hostActivity);
        builder.setViewPager(viewPager);
        builder.setTabWidth(DensityUtils.dpToPx(hostActivity, 30f));
        builder.setSelectedColor(-1);
        builder.setTabSpacing(DensityUtils.dpToPx(hostActivity, 9f));
        builder.setIndicatorHeight(DensityUtils.dpToPx(hostActivity, 4.5f));
        builder.setIndicatorRadius(DensityUtils.dpToPx(hostActivity, 4f));
        builder.setTabPadding(DensityUtils.dpToPx(hostActivity, 9f));
        builder.setUnselectedColor(-1);
        builder.setTextSizeSp(18);
        builder.setIndicatorColor(-1);
        builder.setTitles(tabNames);
        final CustomLineTabView customLineTabView = builder.build();
        // 防止在arabic模式下tab顺序被逆序
        linearLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        // Clears any earlier tab strip before adding the new one.
        linearLayout.removeAllViews();
        linearLayout.addView(customLineTabView);
        final int finalPosition = position;
        customLineTabView.setViewFinishedDrawListener(new CustomLineTabView.OnViewFinishedDrawListener() {
            @Override
            public void onViewFinishedDraw() {
                // Selection waits until the strip has drawn. The bound check skips it when the
                // index is past the last page, as with empty tabs in left-to-right, where position
                // 1 meets a single page.
                if (finalPosition < fragments.size()) {
                    customLineTabView.setSelected(finalPosition);
                }
            }
        });
    }

    private void setupEmptyTabs() {
        List<TabDomain> existingTabs = new ArrayList<>();
        // With no server tabs, only pages the gate adds in setupTabs appear.
        setupTabs(existingTabs);
    }

    private void addTabFruitGame() {
        fragments.add(new TabFruitGameFragment());
        tabNames.add(getString(R.string.game_fruit_game));
    }

    @Override
    protected void parseArguments(Bundle arguments) {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main_tab_game;
    }

    @Override
    protected void initView(View rootView) {
        LinearLayout statusBar = (LinearLayout) rootView.findViewById(R.id.status_bar);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Pushes the content down by the status bar height so the tab area sits below it.
            statusBar.setPadding(0, StatusBarUtils.getStatusBarHeight(hostActivity), 0, 0);
        }
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        // The first action loads tabs from the server and the second builds tabs from an empty
        // list; the gate chooses which one runs.
        ReviewGate.runByReviewState(
                this::onReviewPassed,
                this::setupEmptyTabs
        );
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
