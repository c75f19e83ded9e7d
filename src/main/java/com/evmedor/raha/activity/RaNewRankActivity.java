/*
 * Shows the ranking screen as a ViewPager of fragment tabs with a matching tab strip.
 * setupFragmentTabs builds the titles and fragments side by side, leaving out the Love tab when
 * the AppPreferences flag is set. It reverses both lists for right-to-left layouts before
 * attaching the pager adapter and building the tab view.
 */
package com.evmedor.raha.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.tabfragment.TabCharmFragment;
import com.evmedor.raha.activity.tabfragment.TabDiamondFragment;
import com.evmedor.raha.activity.tabfragment.TabLoveFragment;
import com.evmedor.raha.activity.tabfragment.TabRoomFragment;
import com.evmedor.raha.adapter.FragmentPageAdapter;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.tab.CustomLineTabView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RaNewRankActivity extends RaBaseActivity {

    private View contentView;
    private FrameLayout tabContainer;

    //view pager
    private ViewPager viewPager;
    private ImageView backImageView;

    /**
     * Pages in display order, kept parallel to the title list built alongside it.
     */
    private List<Fragment> fragments;

    private void initViews() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        tabContainer = (FrameLayout) findViewById(R.id.tabView);
        backImageView = (ImageView) findViewById(R.id.backImg);

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    private void setupFragmentTabs() {

        List<String> titles = new ArrayList<>();

        // Titles and fragments are added under the same condition and in the same order, so index
        // i of each list describes the same tab; with the flag set there are three tabs instead of
        // four.
        if (!AppPreferences.getBeforeReview()) {
            titles.add(activity.getString(R.string.Love));
        }
        titles.add(activity.getString(R.string.Charisma));
        titles.add(activity.getString(R.string.Diamonds));
        titles.add(activity.getString(R.string.Room));

        fragments = new ArrayList<>();

        if (!AppPreferences.getBeforeReview()) {
            TabLoveFragment fragmentLove = new TabLoveFragment();
            fragments.add(fragmentLove);
        }

        TabCharmFragment fragmentCharm = new TabCharmFragment();
        fragments.add(fragmentCharm);

        TabDiamondFragment fragmentDiamond = new TabDiamondFragment();
        fragments.add(fragmentDiamond);

        TabRoomFragment fragmentRoom = new TabRoomFragment();
        fragments.add(fragmentRoom);

        // After reversal in RTL the order becomes Room, Diamonds, Charisma, then Love when
        // present, so index 0, selected below, is the Room tab.
        if (Sheng.getInstance().isRtl()) {
            Collections.reverse(fragments);
            Collections.reverse(titles);
        }

        viewPager.setAdapter(new FragmentPageAdapter(getSupportFragmentManager(), fragments));
        // Keeps up to two pages on either side of the shown one created; e.g. from index 0, pages
        // 0 to 2 stay alive.
        viewPager.setOffscreenPageLimit(2);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setCurrentItem(0);
        viewPager.setOffscreenPageLimit(2);

        CustomLineTabView.Builder builder = new CustomLineTabView.Builder();
        builder.setViewPager(viewPager); //关联的ViewPager
        builder.setContext(activity); //视图可以加载的上下文
        builder.setTabWidth(DensityUtils.dp2px(activity, 35));
        builder.setIndicatorColor(Color.WHITE); //指示器颜色
        builder.setTabPadding(DensityUtils.dp2px(activity, 9));
        builder.setIndicatorRadius(DensityUtils.dp2px(activity, 4.5f));//指示器圆角度数
        builder.setIndicatorHeight(DensityUtils.dp2px(activity, 4)); //Indicator高度
        builder.setIndicatorWidth(DensityUtils.dp2px(activity, 9)); //Indicator宽度
        builder.setNormalTextColor(0xFFFFFFFF);//未选中Tab的文字颜色
        builder.setNormalTextSize(16);
        builder.setSelectedTextColor(Color.WHITE);
        builder.setTitles(titles);  //标题
        CustomLineTabView customLineTabView = builder.build();
        // Forcing LTR stops the container from mirroring the tab strip, so the strip's
        // left-to-right order matches the title list that was already reversed by hand.
        tabContainer.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        tabContainer.addView(customLineTabView);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ru_new_rank);

        setStatusBarTransparent(false);

        initViews();

        // Sizes the placeholder view to the status bar height, making room at the top for the bar.
        contentView = findViewById(R.id.placeView);
        contentView.getLayoutParams().height = MyUtils.getStatusBarHeight(this);

        setupFragmentTabs();
    }
}
