/*
 * Topic-works screen: a rotating banner of promotional images sits above a vertical list of topic
 * works. onCreate binds the views, stores the activity as hostActivity, then starts two
 * independent async requests: loadBanners fills the banner container and loadTopics fills the
 * list, each in its own callback and in whatever order they return. The list's adapter and spacing
 * are created only when topic data arrives, and an empty-list image is shown when that data has no
 * entries.
 */
package com.evmedor.raha.activity;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cxd.banner.Banner;
import com.cxd.banner.IndicatorConfig;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.adapter.TopicListAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.BannerDomain;
import com.evmedor.raha.domain.GraphicWorkDomain;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.TopicService;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.RoundImageView;

import java.util.List;

public class RahaTabTopicActivity extends RaBaseActivity {

    /**
     * Assigned in onCreate before either load starts; the banner builder, dp conversions and image
     * loading in the banner callbacks all read it, so it must be set before loadBanners runs.
     */
    protected Activity hostActivity;
    private Banner banner;
    private FrameLayout bannerContainer;
    private TopicListAdapter adapter;
    private ImageView backButton;
    private RecyclerView recyclerView;
    private ImageView noTopicView;

    /**
     * showTopics runs even for an empty result, so the adapter then exists with zero rows and
     * noTopicView is revealed on top.
     */
    private void loadTopics(){
        TopicService.getInstance().getTopicWorks(new ResultCallback<List<GraphicWorkDomain>>() {
            @Override
            public void onSuccess(List<GraphicWorkDomain> graphicWorkDomains) {
               showTopics(graphicWorkDomains);
               if(graphicWorkDomains.size()==0){
                   //显示无任何话题时的图标
                   noTopicView.setVisibility(View.VISIBLE);
               }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Looks up the RecyclerView and creates a new adapter and a new ItemDecoration on every call;
     * decorations added to a RecyclerView accumulate, so this is meant to run once per successful
     * topic load.
     */
    private void showTopics(List<GraphicWorkDomain>  topics){
        recyclerView = findViewById(R.id.topic_recycleView);
        adapter = new TopicListAdapter(this,topics);
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration(){
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Every row gets 25dp of space below it, and only the row at adapter position 0
                // also gets 5dp above it.
                outRect.bottom = DensityUtils.dp2px(activity,25);
                if(parent.getChildAdapterPosition(view)==0){
                    outRect.top = DensityUtils.dp2px(activity,5);
                }
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(),LinearLayoutManager.VERTICAL,false));

    }

    /*轮播图切换相关*/
    /**
     * 加载该推广位的广告、宣传图片（一对多）
     */
    public void loadBanners(){
        // The position code passed to getBannerList follows isSpecialMode: 11 when it is set,
        // otherwise 10.
        long parentCode = Sheng.getInstance().isSpecialMode() ? 11 : 10;
        AccountServiceImpl.getInstance().fetchLevelInfo(parentCode, new ResultCallback<List<BannerDomain>>() {
            @Override
            public void onSuccess(List<BannerDomain> bannerDomains) {
                // Old banner views are removed first, so a null or empty result leaves the
                // container empty instead of keeping a previous banner.
                bannerContainer.removeAllViews();
                if(bannerDomains!=null && bannerDomains.size()>0){
                    IndicatorConfig.Builder indicatorConfig = new IndicatorConfig.Builder();
                    // One indicator dot per banner entry; dots are 4dp by 4dp, 5dp apart, white
                    // when selected and gray otherwise.
                    indicatorConfig.setCount(bannerDomains.size());
                    indicatorConfig.setSpacing(DensityUtils.dp2px(hostActivity, 5));
                    indicatorConfig.setSelectedColor(Color.WHITE);
                    indicatorConfig.setWidth(DensityUtils.dp2px(hostActivity, 4));
                    indicatorConfig.setHeight(DensityUtils.dp2px(hostActivity, 4));
                    indicatorConfig.setNormalColor(Color.GRAY);
                    IndicatorConfig ci = indicatorConfig.build();
                    // Pages advance every 3000 ms with a 1000 ms transition; autoplay is on while
                    // setLoop is false.
                    banner = new Banner.Builder()
                            .setActivity(hostActivity)
                            .setData(bannerDomains)
                            .setInterval(3000)
                            .setAnimDuration(1000)
                            .setIndicatorStyle(Banner.INDICATOR_STYLE)
                            .setIndicatorGravity(Banner.INDICATOR_GRAVITY)
                            .setAutoPlay(true)
                            .setIndicatorConfig(ci)
                            .setLoop(false).
                            setItemBinder(new com.cxd.banner.BannerItemBinder<RelativeLayout, BannerDomain>() {
                                @Override
                                public void bindItem(RelativeLayout view, BannerDomain model, final int position) {
                                    // bindItem creates and adds a fresh rounded image each time it
                                    // runs, sized to fill the page, with a 15dp corner radius and
                                    // center-crop scaling.
                                    RoundImageView imageView = new RoundImageView(hostActivity,2);
                                    // The image fills the page in both directions.
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    imageView.setLayoutParams(layoutParams);
                                    imageView.setRadius(DensityUtils.dp2px(hostActivity,15));
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    view.addView(imageView);
                                    // The width passed to the loader is the getScreenWidthDp value
                                    // minus 30, with height 130; for example a value of 360 gives
                                    // a 330 by 130 request.
                                    int w = MyUtils.getScreenWidthDp(hostActivity)-30;
                                    ImageLoader.getInstance().loadCosImageDefault(hostActivity,w,130,model.getImgUrl2(),imageView);
                                    // Taps on the page go to a listener built from this banner's
                                    // own model.
                                    view.setOnClickListener(MyUtils.createBannerClickListener(hostActivity,model));
                                }

                                @Override
                                public void onPageSelected(int position) {

                                }
                            }).build();

                    // Cleared again just before adding, so the container ends up holding exactly
                    // this one banner view.
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(banner);
                    // Autoplay starts only once the banner is attached to the container.
                    banner.start();
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_y_y_s_tab_topic);
        setFullScreenStyle(false);
        bannerContainer = findViewById(R.id.banner_container);
        backButton = findViewById(2131297527);
        noTopicView = findViewById(R.id.no_topic);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Cast because hostActivity is typed as Activity while getContext() is used to supply it.
        hostActivity = (Activity)getContext();
        // Banners and topics are requested back to back; neither request waits for the other.
        loadBanners();
        loadTopics();
    }
}
