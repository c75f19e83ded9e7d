/*
 * Shows the user's PK profile (combat power, wins, name, avatar and a progress bar) above a
 * two-page pager of waiting and in-progress PK lists. onCreate reads the room id from the launch
 * intent, binds the views, starts the profile request and then builds the tabs. The profile
 * callback later fills the views that are already bound. switchRoom and joinPk are public entry
 * points that act on the stored room id, and a confirmed room switch or a successful join closes
 * this screen.
 */
package com.evmedor.raha.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evmedor.raha.R;
import com.evmedor.raha.activity.tabfragment.BaseFragment;
import com.evmedor.raha.activity.tabfragment.PkingFragment;
import com.evmedor.raha.activity.tabfragment.WaitPkFragment;
import com.evmedor.raha.adapter.TabFragmentPagerAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.PKUserInfoBean;
import com.evmedor.raha.service.impl.PKServiceImpl;
import com.evmedor.raha.utils.DialogUtils;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.RoomErrorMessages;
import com.evmedor.raha.utils.RoomJoinHelper;

import java.util.ArrayList;
import java.util.List;

public class RaPkActivity extends RaBaseActivity implements View.OnClickListener {

    /**
     * Current room id from the intent, 0 when absent. switchRoom compares against it and joinPk
     * sends it with the request.
     */
    private long crId;

    private TabLayout tabLayout;
    private ViewPager pager;
    private String waitText;
    String inPkText;
    private String[] tabTitles;
    private TabFragmentPagerAdapter pagerAdapter;
    private ImageView dotOne,dotTwo, closeButton;

    private TextView swordView,nameView, experienceView;
    private ImageView goalView,circleView;
    private LinearLayout levelBar;
    public static void start(Context context, long crId, boolean isOnMic, boolean isJoin) {
        Intent starter = new Intent(context, RaPkActivity.class);
        starter.putExtra("crId", crId);
        starter.putExtra("isOnMic", isOnMic);
        starter.putExtra("isJoin", isJoin);
        context.startActivity(starter);
    }
    public void switchRoom(final long roomId) {
        // Only a positive id that differs from the current room shows the prompt. The same room or
        // a non-positive id does nothing.
        if(roomId >0 && crId != roomId) {
            DialogUtils.showConfirmCancelDialog(this
                    , getString(R.string.to_other_room)
                    , new DialogUtils.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            // The screen is closed before joining the other room, with the base
                            // activity's reference used as the context.
                            RaPkActivity.this.finish();
                            RoomJoinHelper.joinRoom(RaPkActivity.this.activity, String.valueOf(roomId));
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
        }
    }
    public void joinPk(long roomId) {
        // The result code decides the outcome: 1 closes this screen, and any other code is shown
        // as a toast through RoomErrorMessages. A null model and errors are ignored.
        PKServiceImpl.Companion.getInstance().joinPk(roomId, crId,1, 2,0, new ResultCallback<PKServiceImpl.PKModel>() {
            @Override
            public void onSuccess(PKServiceImpl.PKModel pkModel) {
                if (pkModel != null) {
                    int code = pkModel.getCode();
                    if (code == 1) {
                        RaPkActivity.this.finish();
                    } else {
                        showShortToast(RoomErrorMessages.Companion.getErrorMessage((long) code));
                    }
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            // Only pages 0 and 1 move the indicator. The two dots mark which page is showing.
            if (position == 0 ){
                dotOne.setVisibility(View.VISIBLE);
                dotTwo.setVisibility(View.INVISIBLE);
            } else if (position == 1) {
                dotOne.setVisibility(View.INVISIBLE);
                dotTwo.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    }
    private void setupTabs() {
        // The fragment order fixes the page order: index 0 is the waiting list and index 1 the
        // in-PK list, matching tabTitles index by index.
        List<BaseFragment> fragments = new ArrayList<>();
        fragments.add(new WaitPkFragment());
        fragments.add(new PkingFragment());
        pagerAdapter = new TabFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new PageChangeListener());
        for (int i = 0; i < tabTitles.length; i++) {
            tabLayout.addTab(tabLayout.newTab());
        }
        for(int i = 0; i< tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setText(tabTitles[i]);
        }
        // setupWithViewPager rebuilds the tabs from the pager adapter, so the titles are applied
        // again right after it.
        tabLayout.setupWithViewPager(pager);
        for(int i = 0; i< tabTitles.length; i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setText(tabTitles[i]);
        }
        // Selecting tab 0 makes the waiting page the one shown first.
        TabLayout.Tab tab = tabLayout.getTabAt(0);
        tab.select();
    }
    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, and it closes the screen.
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }
    private void loadUserInfo() {
        PKServiceImpl.Companion.getInstance().getUserPkInfo(new ResultCallback<PKUserInfoBean>() {
            @Override
            public void onSuccess(PKUserInfoBean bean) {
                swordView.setText(getResources().getString(R.string.Combat)+":"+bean.getCombatPower());
                experienceView.setText(getResources().getString(R.string.warrior)+":"+bean.getPkWin());
                nameView.setText(bean.getNickname());
                ImageLoader.getInstance().loadCircle(RaPkActivity.this,bean.getProfilePath(),R.drawable.circle_head_default,
                        circleView);
                ImageLoader.getInstance().loadErrorImage(RaPkActivity.this,bean.getUrl(),R.drawable.circle_head_default,
                        goalView);
                // The bar fill is combat power as a share of experience. For example, combat 250
                // with experience 1000 gives 250*10000/1000 = 2500, a quarter of the range. Zero
                // experience gives 0, which avoids dividing by zero.
                Long combat = bean.getCombatPower();
                Long experience = bean.getExperience();

                // drawable level ranges from 0 to 10000
                int percent = experience != 0 ? (int)(combat * 10000L / experience) : 0;
                levelBar.getBackground().setLevel(percent);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
    private void bindViews() {
        levelBar = findViewById(R.id.ll_bar);
        tabLayout = findViewById(R.id.pktab);
        pager = findViewById(R.id.pk_pager);
        dotOne = findViewById(R.id.iv_dian1);
        dotTwo = findViewById(R.id.iv_dian2);
        closeButton = (ImageView)findViewOf(R.id.iv_back);
        swordView = findViewById(R.id.sword);
        nameView = findViewById(R.id.pkname);
        goalView = findViewById(R.id.goalview);
        circleView = findViewById(R.id.pkcircle);
        experienceView =findViewById(R.id.pkexperience);
        closeButton.setOnClickListener(this);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pk);
        // A missing crId extra gives 0, which switchRoom treats as different from any positive
        // room id.
        crId = getIntent().getLongExtra("crId", 0);
        boolean isOnMic = getIntent().getBooleanExtra("crId", false);
        boolean isJoin = getIntent().getBooleanExtra("isJoin", false);
        waitText = getResources().getString(R.string.wait_fight);
        inPkText = getResources().getString(R.string.in_PK);
        // The tab titles must exist before setupTabs runs, because it reads them to label the two
        // pages.
        tabTitles = new String[]{waitText, inPkText};

        // bindViews must run first, because the profile callback and setupTabs both use the views
        // it looks up.
        bindViews();
        loadUserInfo();
        setupTabs();
    }
}
