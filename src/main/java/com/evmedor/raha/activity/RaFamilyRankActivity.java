/*
 * Hosts two family lists, New and Ranking, as fragments in a ViewPager driven by a custom line tab
 * strip. In right-to-left layouts the titles and fragments are reversed together. Once the strip
 * has drawn, index 1 is selected in RTL and index 0 otherwise, so New is the starting tab either
 * way. setFamily stores the user's family id and shows the enter button; that button navigates
 * only after a positive id has been stored.
 */
package com.evmedor.raha.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.tabfragment.FamilyNewFragment;
import com.evmedor.raha.activity.tabfragment.FamilyRankFragment;
import com.evmedor.raha.adapter.FragmentPageAdapter;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.tab.CustomLineTabView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 家族排行榜
 */
public class RaFamilyRankActivity extends RaBaseActivity {
    private ImageView backImage;
    private FrameLayout tabContainer;
    private ViewPager viewPager;
    private ImageView enterFamilyImage;//进入我的家族
    private ImageView explainImage;//说明
    /**
     * Null until setFamily receives a positive id; read by the enter-family click handler.
     */
    private Long familyId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_rank);
        setStatusBarTransparent(false);
        View statusView=findViewById(R.id.statusView);
        // The statusView spacer takes the status bar height on KitKat and later, otherwise it
        // collapses to zero.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            statusView.setVisibility(View.VISIBLE);
            statusView.getLayoutParams().height= MyUtils.getStatusBarHeight(activity);
        } else {
            statusView.getLayoutParams().height=0;
            statusView.setVisibility(View.GONE);
        }
        initViews();
        initTabs();
        bindListeners();
    }
    /**
     * Convenience launcher that opens this screen from any context without extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context,  RaFamilyRankActivity.class));
    }
    private void bindListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        enterFamilyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps do nothing until setFamily has stored an id.
                if (familyId!=null){
                    RaFamilyCenterActivity.start(activity,familyId);
                }
            }
        });
        explainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(activity, RaWebViewActivity.class);
                if (Sheng.getInstance().isRtl()){
                    intent.putExtra("weburltag","http://share.example/static/Arabic.html");
                } else {
                    intent.putExtra("weburltag","http://share.example/static/English.html");
                }
                activity.startActivity(intent);
            }
        });
    }


    private void initTabs() {
        GradientDrawableBuilder gradientDrawableBuilder=new GradientDrawableBuilder();
        // Gradient direction follows the layout direction, so the start colour is always on the
        // reading-start side.
        gradientDrawableBuilder.setOrientation(Sheng.getInstance().isRtl()?GradientDrawable.Orientation.RIGHT_LEFT: GradientDrawable.Orientation.LEFT_RIGHT);
        // Both colours come from app resources and the gradient is applied to the header layout.
        gradientDrawableBuilder.setColors(new int[]{getResources().getColor(R.color.ss_color),getResources().getColor(R.color.ee_color)});
        gradientDrawableBuilder.setBackgroundView(findViewById(R.id.headTopLayout));
        List<String> titles = new ArrayList<>();
        List<Fragment> fragmentList = new ArrayList<>();
        titles.add(activity.getString(R.string.New));
        titles.add(activity.getString(R.string.Ranking));
        fragmentList.add(new FamilyNewFragment());
        fragmentList.add(new FamilyRankFragment());
        // Both lists are reversed in the same call sequence so each title stays paired with its
        // fragment, e.g. RTL gives [Ranking, New].
        if (Sheng.getInstance().isRtl()){
            Collections.reverse(titles);
            Collections.reverse(fragmentList);
        }
        viewPager.setAdapter(new FragmentPageAdapter(getSupportFragmentManager(), fragmentList));
        CustomLineTabView.Builder builder = new CustomLineTabView.Builder();
        builder.setContext(activity);
        builder.setViewPager(viewPager);
        builder.setTitles(titles);
        builder.setIndicatorColor(Color.WHITE);
        builder.setIndicatorHeight(DensityUtils.dpToPx(activity, 4));
        builder.setIndicatorWidth(DensityUtils.dpToPx(activity, 9));
        builder.setIndicatorRadius(DensityUtils.dpToPx(activity, 2));
        builder.setTabPadding(DensityUtils.dpToPx(activity, 5));
        builder.setTextColor(Color.WHITE);
        builder.setTextSelectedColor(Color.WHITE);
        builder.setTextSize(18);
        builder.setTabWidth(DensityUtils.dpToPx(activity,30));
        CustomLineTabView customLineTabView=builder.build();
        // Selection is deferred until the tab view has drawn, so the pager and the indicator are
        // set together.
        customLineTabView.setViewFinishedDrawListener(new CustomLineTabView.OnViewFinishedDrawListener() {
            @Override
            public void onViewFinishedDraw() {
                // In RTL the lists were reversed, so index 1 is New; otherwise index 0 is New.
                viewPager.setCurrentItem(Sheng.getInstance().isRtl()?1:0);
                customLineTabView.setSelected(Sheng.getInstance().isRtl()?1:0);
            }
        });
        tabContainer.addView(customLineTabView);
    }

    public void setFamily(Long familyId) {
        // Null, zero and negative ids only hide the button; the field is written only for positive
        // ids.
        if (familyId!=null&&familyId>0){
            this.familyId=familyId;
            enterFamilyImage.setVisibility(View.VISIBLE);
        } else {
            enterFamilyImage.setVisibility(View.GONE);
        }
    }
    private void initViews() {
        backImage=(ImageView)findViewById(R.id.backIV);
        tabContainer=(FrameLayout)findViewById(R.id.tabFL);
        viewPager=(ViewPager)findViewById(R.id.viewPager);
        enterFamilyImage=(ImageView)findViewById(R.id.enterFamilyIV);
        explainImage=(ImageView)findViewById(R.id.explainIV);
    }
}
