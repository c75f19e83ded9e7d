/*
 * Shows two gift-wall lists, "new" and "rich", as swipeable pages with a gradient-indicator tab
 * strip above them. Each page is a pull-to-refresh layout wrapping a RecyclerView. Both pages feed
 * one loader, loadGifts, which requests rows by type at an offset kept per list in newPage or
 * richPage, then replaces or extends that list's adapter. onCreate must run bindViews, then
 * setupTabs, then setupRefresh, because each step uses views or fields the step before it creates.
 * Each row shows sender, receiver, gift, count and room; tapping an avatar opens that user's zone,
 * and tapping the row joins the room.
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
 * Handles clicks for the back and help images itself, so the two listeners set in bindViews both
 * route into onClick below.
 */
public class RaGiftWallActivity extends RaBaseActivity implements View.OnClickListener {
    private FrameLayout tabContainer;
    private ViewPager viewPager;
    /**
     * Count of "new" rows loaded so far, not a page index: 0 means the next result replaces the
     * list, and each success adds the number of rows received.
     */
    private int newPage = 0;
    /**
     * Same counter for the "rich" list, kept separately so paging one list never shifts the other.
     */
    private int richPage = 0;
    private ImageView helpImage, backImage;
    private TwinklingRefreshLayout newRefreshLayout, richRefreshLayout;//刷新布局
    /**
     * Both adapters are created in setupTabs and stay null until it runs.
     */
    private GiftWallAdapter newAdapter, richAdapter;

    private void setupTabs() {
        // One decoration instance is added to both recyclers and puts a 10dp gap below every row.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = DensityUtils.dpToPx(RaGiftWallActivity.this.activity, 10.0F);
            }
        };
        // Both pages inflate the same layout, so the refreshLayout and recyclerView ids are looked
        // up inside each inflated view rather than the activity.
        View newView = LayoutInflater.from(activity).inflate(R.layout.fragment_twink_recyler, null);
        newRefreshLayout = (TwinklingRefreshLayout) newView.findViewById(R.id.refreshLayout);
        RecyclerView newRecycler = (RecyclerView) newView.findViewById(R.id.recyclerView);
        newRecycler.addItemDecoration(itemDecoration);
        newAdapter = new GiftWallAdapter(this);
        newRecycler.setLayoutManager(new LinearLayoutManager(this));
        newRecycler.setAdapter(newAdapter);

        View richView = LayoutInflater.from(activity).inflate(R.layout.fragment_twink_recyler, null);
        richRefreshLayout = (TwinklingRefreshLayout) richView.findViewById(R.id.refreshLayout);
        RecyclerView richRecycler = (RecyclerView) richView.findViewById(R.id.recyclerView);
        richRecycler.addItemDecoration(itemDecoration);
        richAdapter = new GiftWallAdapter(this);
        richRecycler.setLayoutManager(new LinearLayoutManager(this));
        richRecycler.setAdapter(richAdapter);
        List<View> views = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        views.add(newView);
        views.add(richView);
        titles.add(activity.getString(R.string.NEW));
        titles.add(activity.getString(R.string.RICH));
        // In RTL both lists are reversed together, so titles still match their pages and "new"
        // moves to index 1, on the right.
        if (Sheng.getInstance().isRtl()) {
            Collections.reverse(views);
            Collections.reverse(titles);
        }
        viewPager.setAdapter(new ViewPagerAdapter(views));
        // Opens on the "new" page in both directions: index 0 in LTR, index 1 after the RTL
        // reversal.
        viewPager.setCurrentItem(Sheng.getInstance().isRtl() ? 1 : 0);
        CustomLineTabView.Builder tabBuilder = new CustomLineTabView.Builder();
        tabBuilder.setContext(activity);
        tabBuilder.setTabs(titles);
        tabBuilder.setTabWidth(DensityUtils.dpToPx(activity, 65.0F));
        tabBuilder.setViewPager(viewPager);
        tabBuilder.setIndicatorHeight(DensityUtils.dpToPx(activity, 9.0F));
        tabBuilder.setIndicatorRadius(DensityUtils.dpToPx(activity, 4.0F));
        GradientDrawableBuilder builder = new GradientDrawableBuilder();
        // The indicator gradient runs in reading direction, so its first colour is always on the
        // leading side.
        builder.setOrientation(Sheng.getInstance().isRtl() ? GradientDrawable.Orientation.RIGHT_LEFT : GradientDrawable.Orientation.LEFT_RIGHT);
        builder.setColors(new int[]{Color.parseColor("#B628FF"), Color.parseColor("#1FD9FF")});
        builder.setCornerRadius(DensityUtils.dpToPx(activity, 2.0F));
        tabBuilder.setIndicatorDrawable(builder.build());
        tabBuilder.setTabSpacing(DensityUtils.dpToPx(activity, 6.0F));
        tabBuilder.setSelectedTextSize(15);
        tabBuilder.setTextSize(15);
        tabBuilder.setUnselectedColor(Color.parseColor("#C0C0C0"));
        tabBuilder.setSelectedColor(Color.parseColor("#333333"));
        CustomLineTabView tabView = tabBuilder.build();
        // Tab selection is applied once the tab view reports it has finished drawing, using the
        // same index that was given to the ViewPager.
        tabView.setViewFinishedDrawListener(new CustomLineTabView.OnViewFinishedDrawListener() {
            @Override
            public void onViewFinishedDraw() {
                tabView.setSelected(Sheng.getInstance().isRtl() ? 1 : 0);
            }
        });
        tabContainer.addView(tabView);

        // Both lists start at offset 0, so each first result replaces its adapter's contents.
        loadGifts(1);
        loadGifts(2);
    }

    /**
     * @param type 1新秀 2土豪
     */
    private void loadGifts(final int type) {
        // The type picks which offset to send; any type other than 1 or 2 returns without a
        // request.
        int page;
        switch (type) {
            case 1:
                page = newPage;
                break;
            case 2:
                page = richPage;
                break;
            default:
                return;
        }
        // Asks for up to 20 rows starting at the current offset; the callback later updates the
        // same list's adapter, offset and refresh layout.
        GiftServiceImpl.getInstance().listGiftWallByType(type, page, 20, new ResultCallback<List<SSGiftWallModel>>() {
            @Override
            public void onSuccess(List<SSGiftWallModel> result) {
                switch (type) {
                    case 1:
                        // An offset of 0 means first load or pull-to-refresh, so the list is
                        // replaced; otherwise rows are appended.
                        if (newPage == 0) {
                            newAdapter.setList(result);
                        } else {
                            newAdapter.addList(result);
                        }
                        // The offset grows by rows received, so two full results of 20 move it 0 →
                        // 20 → 40; a null result leaves it unchanged.
                        if (result != null) {
                            newPage += result.size();
                        }
                        // Ends whichever gesture is active; the first load is not a refresh, so it
                        // goes through finishLoadmore.
                        if (newRefreshLayout.isRefreshing()) {
                            newRefreshLayout.finishRefreshing();
                        } else {
                            newRefreshLayout.finishLoadmore();
                        }

                        break;

                    case 2:
                        if (richPage == 0) {
                            richAdapter.setList(result);
                        } else {
                            richAdapter.addList(result);
                        }
                        if (result != null) {
                            richPage += result.size();
                        }
                        if (richRefreshLayout.isRefreshing()) {
                            richRefreshLayout.finishRefreshing();
                        } else {
                            richRefreshLayout.finishLoadmore();
                        }
                        break;
                }
            }

            @Override
            public void onError(Exception error) {
                switch (type) {
                    case 1:
                        if (newRefreshLayout.isRefreshing()) {
                            newRefreshLayout.finishRefreshing();
                        } else {
                            newRefreshLayout.finishLoadmore();
                        }
                        break;
                    case 2:
                        if (richRefreshLayout.isRefreshing()) {
                            richRefreshLayout.finishRefreshing();
                        } else {
                            richRefreshLayout.finishLoadmore();
                        }
                        break;
                }
            }
        });
    }

    private void bindViews() {
        // Must run before setupTabs, which adds the tab view to tabContainer and sets the
        // ViewPager adapter.
        tabContainer = (FrameLayout) findViewOf(R.id.tabFL);
        viewPager = (ViewPager) findViewOf(R.id.find_pager);
        backImage = (ImageView) findViewOf(R.id.img_back);
        helpImage = (ImageView) findViewOf(R.id.img_help);
        backImage.setOnClickListener(this);
        helpImage.setOnClickListener(this);
    }

    /**
     * Must run after setupTabs, because both refresh layouts are only assigned there.
     */
    private void setupRefresh() {
        newRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Resetting the offset makes onSuccess replace the list instead of appending to
                // it.
                newPage = 0;
                loadGifts(1);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // The offset is kept, so this result extends the list instead of replacing it.
                loadGifts(1);
            }
        });
        richRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Same reset for the rich list.
                richPage = 0;
                loadGifts(2);
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Same as the "new" list: the offset is kept, so the result extends the rich
                // list.
                loadGifts(2);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back and help images are registered with this listener.
        switch (v.getId()) {
            case R.id.img_back:
                onBackPressed();
                break;

            case R.id.img_help://礼物墙说明
                // Opens the web-view screen with a fixed address and title passed as the
                // "weburltag" and "webtitletag" extras.
                Intent intent = new Intent(RaGiftWallActivity.this,
                        RaWebViewActivity.class);
                intent.putExtra("weburltag",
                        "http://www.baidu.com");
                intent.putExtra("webtitletag", "礼物墙说明");
                startActivity(intent);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_wall);
        MyUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarDarkMode(this);
        // The status bar is made transparent, so this placeholder view is sized to the status
        // bar's height to keep content from being drawn under it.
        View statusBarView = findViewById(R.id.status_bar_view);
        ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
        params.height = MyUtils.getStatusBarHeight(this);
        statusBarView.setLayoutParams(params);
        // Order matters: views first, then pages and adapters, then refresh listeners that use
        // them.
        bindViews();
        setupTabs();
        setupRefresh();
    }

    /**
     * Binds SSGiftWallModel rows and falls back to a small empty view when the list has no rows.
     */
    private class GiftWallAdapter extends EmptyAwareListAdapter<SSGiftWallModel> {


        protected GiftWallAdapter(Context context) {
            super(context);
        }

        @Override
        protected Object getItemLayout() {
            // Inflated with no parent, so the XML root's layout params are dropped and an explicit
            // screen-width, wrap-content size is set.
            ViewGroup root = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_gift_wall_new, null);
            root.setLayoutParams(new ViewGroup.LayoutParams(MyUtils.getScreenWidth(context), ViewGroup.LayoutParams.WRAP_CONTENT));
            GradientDrawableBuilder builder = new GradientDrawableBuilder();
            builder.setCornerRadius(DensityUtils.dpToPx(context, 10.0F));
            builder.setStrokeColor(Color.parseColor("#66FFFFFF"));
            // Gives the valLL block a 10dp rounded, translucent white border on every new row
            // view.
            builder.applyTo(root.findViewById(R.id.valLL));
            return root;
        }

        @Override
        protected void bindItem(EmptyAwareListAdapter<SSGiftWallModel>.ViewHolder holder, final SSGiftWallModel model, int position) {
            CircleImageView senderView = (CircleImageView) holder.getView(R.id.senderCIV);
            CircleImageView receiverView = (CircleImageView) holder.getView(R.id.receiverCIV);
            TextView giftCountView = (TextView) holder.getView(R.id.giftCountTV);
            ImageView giftView = (ImageView) holder.getView(R.id.giftIV);
            TextView dateTimeView = (TextView) holder.getView(R.id.dateTimeTV);
            TextView senderNickView = (TextView) holder.getView(R.id.senderNickTV);
            TextView receiverNickView = (TextView) holder.getView(R.id.receiverNickTV);
            TextView diaCountView = (TextView) holder.getView(R.id.diaCountTV);
            TextView toRoomView = (TextView) holder.getView(R.id.toRoomTV);
            // The model's time text is parsed as a long and formatted as epoch milliseconds; a
            // non-numeric value makes Long.valueOf throw while binding.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            dateTimeView.setText(simpleDateFormat.format(Long.valueOf(model.getTimetext())));
            // Both avatars load at size 64 as circular images from the sender and receiver profile
            // paths.
            ImageLoader.getInstance().loadCosCircleImage(context, 64, senderView, model.getSsIdProfilePath());
            ImageLoader.getInstance().loadCosCircleImage(context, 64, receiverView, model.getToSsIdProfilePath());
            senderNickView.setText(model.getSsIdNickname());
            receiverNickView.setText(model.getToSsIdNickname());
            ImageLoader.getInstance().loadCosImageDefault(context, 38, 38, model.getGiftUrl(), giftView);
            // The multiplier sign goes on the trailing side: a count of 3 shows "x3" in LTR and
            // "3x" in RTL.
            String giftCountText = Sheng.getInstance().isRtl() ? model.getGiftNum() + "x" : "x" + model.getGiftNum();
            giftCountView.setText(giftCountText);
            diaCountView.setText(String.format(model.getSsIdMoney()));
            // The room name is wrapped in a coloured font tag, put into the localized
            // Go_XXX_to_watch text, then rendered as HTML.
            toRoomView.setText(Html.fromHtml(String.format(context.getString(R.string.Go_XXX_to_watch), "<font color='#F7FB51' weight='bold'>" + model.getRoomName() + "</font>")));
            // Each avatar opens its own user's zone, sender here and receiver below, separate from
            // the row's room tap.
            senderView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyUtils.openUserZone(context, model.getSsId());
                }
            });
            receiverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MyUtils.openUserZone(context, model.getToSsId());
                }
            });
            // Tapping anywhere else on the row joins the room in the model, with its id passed as
            // a string.
            holder.getItemView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RoomJoinHelper.joinRoom(RaGiftWallActivity.this.activity, String.valueOf(model.getRoomId()));
                }
            });
        }

        @Override
        protected Object getEmptyLayout() {
            return R.layout.adapter_empty_view_small;
        }
    }
}
