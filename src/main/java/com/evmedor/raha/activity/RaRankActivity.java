/*
 * Hosts a three-page ranking screen: a weekly and a monthly TabRankFragment, created with 0 and 1
 * and the intent's country code, plus a GloryFragment, paged by a ViewPager under a
 * SlidingTabLayout. The header image follows the page being scrolled: for the two ranking pages it
 * asks the fragment for its image index, and the fragments can also push an index through
 * setTopImage. onCreate reads countryCode before initViews because the fragments are created
 * there.
 */
package com.evmedor.raha.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.tabfragment.GloryFragment;
import com.evmedor.raha.activity.tabfragment.TabRankFragment;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.flycotablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行
 */

public class RaRankActivity extends AppCompatActivity implements View.OnClickListener, TabRankFragment.TabOffsetListener {
    private List<Fragment> fragments = new ArrayList<>();
    private ViewPager viewPager;
    /**
     * Header images indexed by setTopImage; an index a fragment reports must be 0 to 3, or the
     * lookup throws ArrayIndexOutOfBoundsException.
     */
    private  int[] topImageResIds = new int[] {
        R.drawable.rank_top_two,
        R.drawable.rank_top_first,
        R.drawable.rank_top_three,
        R.drawable.rank_top_fourth
    };
    private ImageView backButton;
    private ImageView topBgImage;
    private View statusBarView;
    private SlidingTabLayout tabLayout;
    private TabRankFragment monthlyFragment;
    private TabRankFragment weeklyFragment;
    /**
     * Stays -1 when opened through start or without the extra, and is passed unchanged to both
     * ranking fragments.
     */
    private long countryCode;

    public static void start(Context context) {
        startWithCountryCode(context, -1);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(2131297788);
        tabLayout = (SlidingTabLayout) findViewById(R.id.rank_title);
        viewPager = (ViewPager) findViewById(R.id.vp_rank);
        topBgImage = (ImageView) findViewById(R.id.iv_rank_bg_top);
        RelativeLayout parentLayout = (RelativeLayout) findViewById(R.id.rl_rank_parent);

        statusBarView = findViewById(2131300230);

        backButton.setOnClickListener(this);
        // Drawable alpha runs 0 to 255, so 32 leaves the tab bar background about 12.5 percent
        // opaque.
        tabLayout.getBackground().setAlpha(32);
        // Sizes the spacer view to the status bar height so content begins below the bar made
        // immersive in onCreate.
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        layoutParams.height = MyUtils.getStatusBarHeight(this);
        statusBarView.setLayoutParams(layoutParams);

        weeklyFragment = TabRankFragment.newInstance(0, countryCode, this);
        monthlyFragment = TabRankFragment.newInstance(1, countryCode, this);
        // List order fixes page positions 0, 1 and 2, which must match the title order in
        // RankPagerAdapter and the position checks in onPageScrolled.
        fragments.add(weeklyFragment);
        fragments.add(monthlyFragment);
        fragments.add(new GloryFragment());

        RankPagerAdapter adapter = new RankPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps every page alive from any position, so none is torn
        // down while swiping.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // position is the page at the left of the scroll, so dragging from weekly toward
                // monthly keeps the weekly index until monthly is fully shown.
                if (position == 0) {
                    if (weeklyFragment != null) {
                        int offset = weeklyFragment.getTopImageIndex();
                        setTopImage(offset);
                    }
                } else if (position == 1) {
                    if (monthlyFragment != null) {
                        int offset = monthlyFragment.getTopImageIndex();
                        setTopImage(offset);
                    }
                } else if (position == 2) {
                    topBgImage.setImageResource(R.drawable.bg_top_glory);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public static void startWithCountryCode(Context ctx, long countryCode) {
        Intent intent = new Intent(ctx, RaRankActivity.class);
        intent.putExtra("countryCode", countryCode);
        ctx.startActivity(intent);
    }

    /**
     * Called by the ranking fragments through TabOffsetListener and by the scroll listener;
     * whichever calls last sets the image.
     */
    @Override
    public void setTopImage(int offset) {
        topBgImage.setImageResource(topImageResIds[offset]);
    }

    @Override
    public void onClick(View v) {
        if (2131297788 == v.getId()) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_layout_rank);
        MyUtils.setImmersiveStatusBar(this);
        countryCode = getIntent().getLongExtra("countryCode", -1);
        initViews();
    }

    /**
     * titles are read with getString when the adapter is built, which uses the enclosing
     * activity's resources and so happens inside initViews.
     */
    private class RankPagerAdapter extends FragmentPagerAdapter {
        public List<Fragment> fragments;
        private String[] titles = {
                getString(R.string.weekly),
                getString(R.string.monthly),
                getString(R.string.Glory)
        };

        public RankPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public int getCount() {
            // Count follows the list, three pages here, matching the three titles; a longer list
            // would make getPageTitle index past the array.
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
