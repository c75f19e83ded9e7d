/*
 * Shows two swipeable pages, friends and following, under a custom tab bar. Each page is a
 * FriendsAndFollowingFragment told apart by a "type" argument of 1 or 2. The optional Class given
 * to startWithClass is passed unchanged into both fragments' arguments, and start() passes null.
 * onCreate must find the views before initTabs fills the pager and the tab container, and the tab
 * order flips for right-to-left layouts.
 */
package com.evmedor.raha.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.tabfragment.FriendsAndFollowingFragment;
import com.evmedor.raha.adapter.FragmentPageAdapter;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.widget.tab.CustomLineTabView;

import java.util.ArrayList;
import java.util.List;

public class RaRechargeObjectListActivity extends RaBaseActivity {

    private ImageView backButton;//返回按钮
    private FrameLayout tabContainer;//标签栏的容器，用来切换下面两部分区域（Fragment）

    private ViewPager viewPager;//实现滑动效果的viewPager，对应其内部的FragmentPageAdapter

    //设置返回按钮的监听
    private void setBackListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    //获取返回按钮、标签栏容器和滑动界面的控件
    private void initViews() {
        backButton = findViewById(R.id.backIV);
        tabContainer = findViewById(R.id.tabFL);
        viewPager = findViewById(R.id.viewPager);
    }

    /**
     * 创建好友和关注两个页面，用FragmentPageAdapter绑定到viewPager，并生成对应的标签栏
     */

    private void initTabs() {
        List<String> tabs = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();
        // Null when launched through start(); both fragments receive whatever value is here.
        Class clazz = (Class) getIntent().getSerializableExtra("clazz");

        //好友和关注两个FriendsAndFollowingFragment
        Fragment  fragFriends = new FriendsAndFollowingFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putInt("type", 1);
        bundle1.putSerializable("clazz", clazz);
        fragFriends.setArguments(bundle1);

        Fragment fragFollowingMe = new FriendsAndFollowingFragment();
        Bundle bundle2 = new Bundle();
        bundle2.putInt("type", 2);
        bundle2.putSerializable("clazz", clazz);
        fragFollowingMe.setArguments(bundle2);

        // Both branches add tabs and fragments in the same order, so index i of each list stays
        // paired; in RTL, page 0 is following rather than friends.
        if (!Sheng.getInstance().isRtl()) {
            tabs.add(getString(R.string.activity_link_man_friends));
            tabs.add(getString(R.string.fragment_related_title_following));
            fragments.add(fragFriends);
            fragments.add(fragFollowingMe);
        } else {
            tabs.add(getString(R.string.fragment_related_title_following));
            tabs.add(getString(R.string.activity_link_man_friends));
            fragments.add(fragFollowingMe);
            fragments.add(fragFriends);
        }
        FragmentPageAdapter mAdapter = new FragmentPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(mAdapter);
        // Page 0 here and setSelected(0) below keep the pager and the tab bar starting on the same
        // item.
        viewPager.setCurrentItem(0);

        CustomLineTabView.Builder builder = new CustomLineTabView.Builder();
        builder.setContext(activity);
        builder.setTitles(tabs);
        builder.setTextSize(15);
        builder.setNormalTextColor(Color.parseColor("#CCCCCC"));
        builder.setSelectedTextColor(Color.parseColor("#FF008D"));
        builder.setIndicatorColor(Color.parseColor("#FF008D"));
        builder.setIndicatorHeight(DensityUtils.dp2px(activity, 4));
        builder.setIndicatorWidth(DensityUtils.dp2px(activity, 11));
        builder.setIndicatorRadius(DensityUtils.dp2px(activity, 2));
        builder.setTabPadding(DensityUtils.dp2px(activity, 8));
        // The pager is set on the builder before build(), so the tab view is created already tied
        // to it.
        builder.setViewPager(viewPager);
        CustomLineTabView tabView = builder.build();
        tabContainer.addView(tabView);
        tabView.setSelected(0);
    }

    /*活动的跳转*/
    public static void startWithClass(Context context,Class clazz) {
        Intent intent = new Intent(context, RaRechargeObjectListActivity.class);
        // Class is Serializable, so it can travel as an Intent extra and be read back with
        // getSerializableExtra.
        intent.putExtra("clazz",clazz);
        context.startActivity(intent);
    }
    public static void start(Context context) {
        RaRechargeObjectListActivity.startWithClass(context, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yysrecharge_object_list);
        setFullScreenStyle(true);
        initViews();//获取控件
        initTabs();//滑动界面
        setBackListener();
    }
}
