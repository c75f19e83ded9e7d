/*
 * Runs a three-step room-creation flow, with one fragment per step in a ViewPager that cannot be
 * swiped, so a step changes only when goToPage is called. The activity holds the room id, title
 * and icon set through setRoomInfo and readable through the getters. It also passes activity
 * results on to its fragments.
 */
package com.evmedor.raha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evmedor.raha.R;
import com.evmedor.raha.adapter.FragmentListPagerAdapter;
import com.evmedor.raha.adapter.NoSwipeViewPager;
import com.evmedor.raha.fragment.FirstCreateGroupFragment;
import com.evmedor.raha.fragment.SecondCreateGroupFragment;
import com.evmedor.raha.fragment.ThirdCreateGroupFragment;
import com.evmedor.raha.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *创建房间
 */
public class RaCreateGroupActivity extends RaBaseActivity {
    private ImageView backView;
    private List<Fragment> fragments;
    private FragmentListPagerAdapter pagerAdapter;
    private NoSwipeViewPager viewPager;
    public String groupIcon;
    public String roomTitle;
    public long roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ra_create_group);
        setFullScreenStyle(false);
        View rlToolbar = findViewById(R.id.llUserHeader);
        // The header view is set to the status bar's height, keeping content below the bar in the
        // full-screen style.
        rlToolbar.getLayoutParams().height = MyUtils.getStatusBarHeight(this);
        initViews();
    }

    private void initViews() {
        viewPager = (NoSwipeViewPager) findViewById(R.id.myViewPager);
        backView = (ImageView) findViewById(R.id.ibt_chat_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Every callback of this listener is empty, so page changes trigger no extra work here.
        viewPager.addOnPageChangeListener(new NoOpPageChangeListener());
        fragments = new ArrayList<>();
        fragments.add(new FirstCreateGroupFragment());
        fragments.add(new SecondCreateGroupFragment());
        fragments.add(new ThirdCreateGroupFragment());
        // The list order sets the step indices: 0 is the first fragment, 1 the second, 2 the
        // third.
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0, false);
        viewPager.setCanSwipe(false);
    }


    /**
     * pageIndex refers to the fragment list order built in initViews; the jump happens without the
     * scroll animation.
     */
    public void goToPage(int pageIndex) {
        viewPager.setCurrentItem(pageIndex, false);
    }

    public String getGroupIcon() {
        return groupIcon;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    /**
     * Returns 0 until setRoomInfo has been called.
     */
    public long getRoomId2() {
        return roomId;
    }

    /**
     * roomId is unboxed into a long, so passing null throws NullPointerException.
     */
    public void setRoomInfo(Long roomId, String roomTitle, String icon) {
        this.roomId = roomId;
        this.groupIcon = icon;
        this.roomTitle = roomTitle;

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment the manager currently holds receives the result, not just the visible
        // step; null entries are skipped.
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        if (fragmentList != null) {
            for (Fragment f : fragmentList) {
                if (f == null) continue;
                f.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    private class NoOpPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }
}
