/*
 * Shows a two-tab gift wall in which each page holds a pull-to-refresh list of gift records,
 * fetched in pages of 20 from GiftServiceImpl. onCreate finds the views first. setupTabs then
 * builds both pages, the ViewPager and its tab strip, and starts the first load for each tab type.
 * Last, setRefreshListeners connects pull-down and load-more to loadGifts. Each tab keeps its own
 * loaded-item count, which loadGifts sends as the request offset and which a refresh sets back to
 * zero, so the next result replaces the list instead of appending to it.
 */
package com.evmedor.raha.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.adapter.ViewPagerAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.SSGiftWallModel;
import com.evmedor.raha.service.impl.GiftServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.utils.StatusBarUtils;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;
import com.evmedor.raha.widget.tab.CustomLineTabView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 礼物墙
 */

public class RaNewGiftWallActivity extends RaBaseActivity implements View.OnClickListener {

    private ImageView backImageView, helpImageView;
    private FrameLayout tabContainer;
    private ViewPager viewPager;

    private TwinklingRefreshLayout firstRefreshLayout;
    private TwinklingRefreshLayout secondRefreshLayout;

    /**
     * Adapters for type 1 and type 2 records; loadGifts picks one by type and either replaces or
     * appends its list.
     */
    private GiftWallAdapter firstTabAdapter;
    private GiftWallAdapter secondTabAdapter;

    /**
     * Number of records already shown per tab, sent as the offset of the next request; e.g. after
     * loads of 20 and 7 items, the next load-more asks from offset 27. Only a refresh sets it back
     * to 0.
     */
    private int firstLoadedCount = 0;
    private int secondLoadedCount = 0;

    private void setupTabs() {
        // One decoration instance is added to both lists and puts 10dp of space below every item.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = DensityUtils.dp2px(activity, 10);
            }
        };

        //tab
        View viewOne = LayoutInflater.from(activity).inflate(R.layout.fragment_twink_recyler, null);
        // Both pages inflate the same layout, so each gets its own refresh layout and
        // RecyclerView; these fields must be set here before setRefreshListeners uses them.
        firstRefreshLayout = viewOne.findViewById(R.id.refreshLayout);
        final RecyclerView recyclerViewOne = viewOne.findViewById(R.id.recyclerView);
        recyclerViewOne.addItemDecoration(itemDecoration);
        firstTabAdapter = new GiftWallAdapter(this);
        recyclerViewOne.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewOne.setAdapter(firstTabAdapter);
        //tab
        View viewTwo = LayoutInflater.from(activity).inflate(R.layout.fragment_twink_recyler, null);
        secondRefreshLayout = viewTwo.findViewById(R.id.refreshLayout);
        final RecyclerView recyclerViewTwo = viewTwo.findViewById(R.id.recyclerView);
        recyclerViewTwo.addItemDecoration(itemDecoration);
        secondTabAdapter = new GiftWallAdapter(this);
        recyclerViewTwo.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewTwo.setAdapter(secondTabAdapter);

        List<View> pageViews = new ArrayList<>();
        List<String> titles = new ArrayList<>();

        pageViews.add(viewOne);
        pageViews.add(viewTwo);

        titles.add(getContext().getString(R.string.Heartbeat_Zone));
        titles.add(getContext().getString(R.string.RICH));

        // Titles and pages are reversed together so the title at each index still names the page
        // at that index; e.g. in RTL the pages become viewTwo, viewOne.
        if (Sheng.getInstance().isRtl()) {
            Collections.reverse(pageViews);
            Collections.reverse(titles);
        }

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(pageViews);

        viewPager.setAdapter(viewPagerAdapter);
        // Selects the page holding viewOne in both directions: index 0 normally, index 1 after the
        // RTL reversal.
        viewPager.setCurrentItem(Sheng.getInstance().isRtl() ? 1: 0);

        CustomLineTabView.Builder builder = new CustomLineTabView.Builder();
        builder.setContext(activity); //视图可以加载的上下文
        builder.setTitles(titles);  //标题
        builder.setTabWidth(DensityUtils.dp2px(activity, 65));
        builder.setViewPager(viewPager); //关联的ViewPager
        builder.setIndicatorWidth(DensityUtils.dp2px(activity, 9)); //Indicator宽度
        builder.setIndicatorHeight(DensityUtils.dp2px(activity, 4)); //Indicator高度

        //指示器颜色
        GradientDrawableBuilder rbuilder = new GradientDrawableBuilder();
        // The gradient follows the reading direction, so the indicator runs from the first color
        // at the start of the line to the second at its end.
        rbuilder.setOrientation(Sheng.getInstance().isRtl() ? GradientDrawable.Orientation.RIGHT_LEFT : GradientDrawable.Orientation.LEFT_RIGHT);
        rbuilder.setColors(new int[]{
                Color.parseColor("#B628FF"),
                Color.parseColor("#1FD9FF"),});//设置渐变颜色
        rbuilder.setCornerRadius(DensityUtils.dp2px(activity, 2));
        builder.setIndicatorDrawable(rbuilder.build());//指示器颜色

        builder.setIndicatorRadius(DensityUtils.dp2px(activity, 6));//指示器圆角度数
        builder.setSelectedTextSize(15);//选中Tab的文字大小
        builder.setNormalTextSize(15);//未选中Tab的文字大小
        builder.setSelectedTextColor(Color.parseColor("#C0C0C0"));//选中Tab的文字颜色
        builder.setNormalTextColor(Color.parseColor("#333333"));//未选中Tab的文字颜色

       final CustomLineTabView customLineTabView = builder.build();
        customLineTabView.setViewFinishedDrawListener(new CustomLineTabView.OnViewFinishedDrawListener() {
            @Override
            public void onViewFinishedDraw() {
            }
        });
        tabContainer.addView(customLineTabView);

        // Both tabs start loading at once; their counts are still 0, so each result replaces its
        // adapter list.
        loadGifts(1);
        loadGifts(2);
    }

    /**
     * Requests the next page of 20 records for tab type 1 or 2, starting at that tab's loaded
     * count; any other type returns without a request. The callback captures the type, so its
     * result goes to the matching adapter and refresh layout.
     */
    private void loadGifts(final int type) {
        int offset = 0;
        switch (type) {
            case 1: offset = firstLoadedCount; break;
            case 2: offset = secondLoadedCount; break;
            default: return;
        }
        GiftServiceImpl.getInstance().listGiftWallByType(type,
                offset, 20, new ResultCallback<List<SSGiftWallModel>>() {
                    @Override
                    public void onSuccess(List<SSGiftWallModel> data) {
                        switch (type) {
                            case 1: {
                                // A zero count means a first load or a refresh, so the list is
                                // replaced; otherwise the new page is appended after the existing
                                // items.
                                if (firstLoadedCount == 0) {
                                    firstTabAdapter.setList(data);
                                } else {
                                    firstTabAdapter.addList(data);
                                }
                                // A null result leaves the count unchanged, and an empty page also
                                // adds 0, so the next load-more asks again from the same offset.
                                if (null != data) {
                                    firstLoadedCount += data.size();
                                }

                                // The layout's own state tells whether this call came from a
                                // load-more or a refresh, and the matching finish call stops that
                                // indicator.
                                if (!firstRefreshLayout.isLoadingMore()) {
                                    firstRefreshLayout.finishRefreshing();
                                } else {
                                    firstRefreshLayout.finishLoadmore();
                                }

                                break;
                            }
                            case 2: {
                                if (secondLoadedCount == 0) {
                                    secondTabAdapter.setList(data);
                                } else {
                                    secondTabAdapter.addList(data);
                                }
                                if (null != data) {
                                    secondLoadedCount += data.size();
                                }

                                if (!secondRefreshLayout.isLoadingMore()) {
                                    secondRefreshLayout.finishRefreshing();
                                } else {
                                    secondRefreshLayout.finishLoadmore();
                                }

                                break;
                            }
                        }
                    }
                    // On failure the lists and counts stay as they were, and only the refresh or
                    // load-more indicator is stopped, so the user can pull again.
                    @Override
                    public void onError(Exception e) {
                        switch (type) {
                            case 1: {
                                if (!firstRefreshLayout.isLoadingMore()) {
                                    firstRefreshLayout.finishRefreshing();
                                } else {
                                    firstRefreshLayout.finishLoadmore();
                                }
                                break;
                            }
                            case 2: {
                                if (!secondRefreshLayout.isLoadingMore()) {
                                    secondRefreshLayout.finishRefreshing();
                                } else {
                                    secondRefreshLayout.finishLoadmore();
                                }
                                break;
                            }
                        }
                    }
                });
    }

    private void initViews() {
        // These lookups need the content view set in onCreate; setupTabs then depends on
        // tabContainer and viewPager being set here.
        tabContainer = (FrameLayout) findView(R.id.tabFL);
        viewPager = (ViewPager) findView(R.id.viewPager);
        backImageView = (ImageView) findView(R.id.backIV);
        helpImageView = (ImageView) findView(R.id.img_help);
        backImageView.setOnClickListener(this);
        helpImageView.setOnClickListener(this);
    }

    /**
     * Must run after setupTabs, which creates both refresh layouts.
     */
    private void setRefreshListeners() {
        firstRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter(){
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Resetting the count before loading makes the request start at offset 0 and makes
                // onSuccess replace the list rather than append to it.
                firstLoadedCount = 0;
                loadGifts(1);
            }
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Load-more keeps the count, so the request continues from the number of items
                // already shown.
                loadGifts(1);
            }
        });

        secondRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter(){
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                secondLoadedCount = 0;
                loadGifts(2);
            }
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                loadGifts(2);
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backIV:
                onBackPressed();
                break;
            case R.id.img_help:
                // Opens the help page in RaWebViewActivity, passing the page address and the title
                // under the weburltag and webtitletag extras.
                Intent intent = new Intent(this, RaWebViewActivity.class);
                intent.putExtra("weburltag", "http://www.baidu.com");
                intent.putExtra("webtitletag", "礼物墙说明");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ru_new_gift_wall);

        MyUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarDarkMode(this);

        // The status bar is made transparent above, so this spacer view is sized to the status bar
        // height to keep the content from being drawn under it.
        View view = findViewById(R.id.placeView);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = MyUtils.getStatusBarHeight(this);
        view.setLayoutParams(params);

        // Order matters: initViews finds the containers, setupTabs builds the pages and refresh
        // layouts, and only then can setRefreshListeners attach to those layouts.
        initViews();
        setupTabs();
        setRefreshListeners();
    }

    /**
     * Inner class so that a tap on an item can use the activity field when joining a room.
     */
    private class GiftWallAdapter extends EmptyAwareListAdapter<SSGiftWallModel> {
        protected GiftWallAdapter(Context context) {
            super(context);
        }
        @Override
        protected Object getItemLayout() {
            // Each item is inflated without a parent and given screen-wide, wrap-content params
            // directly. Its valLL panel gets a translucent white background with 10dp corners, at
            // alpha 0x66 out of 0xFF.
            ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_gift_wall_new, null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(MyUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT);
            viewGroup.setLayoutParams(layoutParams);

            GradientDrawableBuilder gradientDrawableBuilder = new GradientDrawableBuilder();
            gradientDrawableBuilder.setCornerRadius(DensityUtils.dp2px(context, 10));
            gradientDrawableBuilder.setColor(0x66FFFFFF);
            gradientDrawableBuilder.applyBackground(viewGroup.findViewById(R.id.valLL));

            return viewGroup;
        }
        @Override
        protected void bindItem(EmptyAwareListAdapter<SSGiftWallModel>.ViewHolder holder, final SSGiftWallModel bean, int position) {
            CircleImageView senderCIV = (CircleImageView) holder.getView(R.id.senderCIV);
            CircleImageView receiverCIV = (CircleImageView) holder.getView(R.id.receiverCIV);
            TextView giftCountTV = (TextView) holder.getView(R.id.giftCountTV);
            ImageView giftIV = (ImageView) holder.getView(R.id.giftIV);
            TextView dateTimeTV = (TextView) holder.getView(R.id.dateTimeTV);
            TextView senderNickTV = (TextView) holder.getView(R.id.senderNickTV);
            TextView receiverNickTV = (TextView) holder.getView(R.id.receiverNickTV);
            TextView diaCountTV = (TextView) holder.getView(R.id.diaCountTV);
            TextView toRoomTV = (TextView) holder.getView(R.id.toRoomTV);

            //礼物获得时间
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // timetext is parsed as a millisecond count and formatted to the minute in the default
            // time zone; text that is not a number makes Long.valueOf throw NumberFormatException.
            dateTimeTV.setText(simpleDateFormat.format(Long.valueOf(bean.getTimetext())));

            ImageLoader.getInstance().loadCosCircleImage(context, 64, senderCIV, bean.getSsIdProfilePath());
            ImageLoader.getInstance().loadCosCircleImage(context, 64, receiverCIV, bean.getToSsIdProfilePath());
            senderNickTV.setText(bean.getSsIdNickname());
            receiverNickTV.setText(bean.getToSsIdNickname());

            ImageLoader.getInstance().loadImage(context, 38, 38, bean.getGiftUrl(), giftIV);

            String giftNum;
            // The x goes after the count in RTL and before it otherwise, e.g. 5 becomes 5x or x5.
            if (Sheng.getInstance().isRtl()) {
                giftNum = bean.getGiftNum() + "x";
            } else {
                giftNum = "x" + bean.getGiftNum();
            }
            giftCountTV.setText(giftNum);
            diaCountTV.setText(String.format(bean.getSsIdMoney()));

            // The room name is wrapped in a yellow font tag and inserted into the localized
            // Go_XXX_to_watch pattern, then parsed by Html.fromHtml so that only the name is
            // colored.
            toRoomTV.setText(Html.fromHtml(String.format(context.getString(R.string.Go_XXX_to_watch),
                    "<"+"font color='#F7FB51' weight='bold'>"+bean.getRoomName()+"</font>")));

            // The avatars open the sender's or the receiver's profile, while a tap anywhere else
            // on the item joins the record's room.
            senderCIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyUtils.openUserProfile(context, bean.getSsId());
                }
            });
            receiverCIV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MyUtils.openUserProfile(context, bean.getToSsId());
                }
            });

            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    RoomJoinHelper.joinRoom(activity, String.valueOf(bean.getRoomId()));
                }
            });
        }

        @Override
        protected Object getEmptyLayout() {
            // Unlike getItemLayout, which returns an inflated view, this returns a layout resource
            // id.
            return R.layout.adapter_empty_view_small;
        }
    }
}
