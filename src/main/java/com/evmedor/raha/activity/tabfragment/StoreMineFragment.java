/*
 * A fragment with two swipeable pages, cars (type 2) and frames (type 1). Each page is a
 * pull-to-refresh list of commodities fetched in pages of 10 through
 * ShoppingServiceImpl.getHotCommodities. initView binds the tab strip and pager, initViews builds
 * both pages and starts their first loads, and initData wires refresh, load-more and tab clicks
 * onto the views initViews created, so it needs initViews to have run first. Each list keeps its
 * own offset: a request sent at offset 0 replaces the adapter's contents, and any other offset
 * appends. Tapping an item asks the server to switch its wear state and, on success, reloads that
 * list from the start.
 */
package com.evmedor.raha.activity.tabfragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.tabfragment.lazy_fragment.LazyNewFragment;
import com.evmedor.raha.adapter.ViewPagerAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ShoppingCommodityDomain;
import com.evmedor.raha.service.impl.ShoppingServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

import java.util.ArrayList;
import java.util.List;

public class StoreMineFragment extends LazyNewFragment {
    private LinearLayout tabParentLayout;
    private TextView carsTab;
    private TextView framesTab;
    private ViewPager viewPager;
    private RecyclerView carRecyclerView;
    private CommodityAdapter carAdapter;
    private TwinklingRefreshLayout carRefreshLayout;
    /**
     * Count of car items loaded so far, used as the next request's start index; 0 makes the next
     * response replace the list instead of extending it.
     */
    private int carPageOffset = 0;
    private RecyclerView framesRecyclerView;
    private CommodityAdapter framesAdapter;
    private TwinklingRefreshLayout framesRefreshLayout;
    /**
     * Frames counterpart of carPageOffset, following the same replace-at-zero rule.
     */
    private int framesPageOffset = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_store_mine;
    }

    @Override
    protected void parseArguments(Bundle arguments) {

    }

    @Override
    protected void initData() {
        carRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            // continues from the current offset
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                loadCarList();
            }

            // reloads from the first item
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // The reset must happen before the request, since the request's offset being 0
                // decides between replacing and appending.
                carPageOffset = 0;
                loadCarList();
            }
        });

        framesRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            // continues from the current offset
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                loadFramesList();
            }

            // reloads from the first item
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Same reset-before-request rule as the cars list.
                framesPageOffset = 0;
                loadFramesList();
            }
        });

        carsTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 0 is the cars page because initViews adds it to the pager first; the
                // highlight changes through onPageSelected, not here.
                viewPager.setCurrentItem(0);
            }
        });

        framesTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Page 1 is the frames page, the second view handed to the pager.
                viewPager.setCurrentItem(1);
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initViews() {
        // Shared by both lists: every item gets 10dp below and 15dp on each side, and only adapter
        // position 0 also gets 10dp above, so the gap above the first card matches the gaps
        // between cards.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = DensityUtils.dp2px(hostActivity, 10);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = DensityUtils.dp2px(hostActivity, 10);
                }
                outRect.left = outRect.right = DensityUtils.dp2px(hostActivity, 15);
            }
        };

        // Inflated without a parent and handed to ViewPagerAdapter in the views list, which puts
        // it into the pager.
        View carPage = LayoutInflater.from(hostActivity).inflate(R.layout.fragment_twink_recyler, null, false);
        carRefreshLayout = carPage.findViewById(R.id.refreshLayout);
        carRecyclerView = carPage.findViewById(R.id.recyclerView);
        carRecyclerView.setBackgroundColor(0xFFF7F7F7);
        carRecyclerView.setLayoutManager(new LinearLayoutManager(hostActivity, RecyclerView.VERTICAL, false));
        carRecyclerView.addItemDecoration(itemDecoration);
        // The 2 is the list type; the adapter sends it back when toggling wear state and uses it
        // to choose which list to reload.
        carAdapter = new CommodityAdapter(hostActivity, 2);
        carRecyclerView.setAdapter(carAdapter);

        View framesPage = LayoutInflater.from(hostActivity).inflate(R.layout.fragment_twink_recyler, null, false);
        framesRefreshLayout = framesPage.findViewById(R.id.refreshLayout);
        framesRecyclerView = framesPage.findViewById(R.id.recyclerView);
        framesRecyclerView.setBackgroundColor(0xFFF7F7F7);
        framesRecyclerView.setLayoutManager(new LinearLayoutManager(hostActivity, RecyclerView.VERTICAL, false));
        framesRecyclerView.addItemDecoration(itemDecoration);
        framesAdapter = new CommodityAdapter(hostActivity, 1);
        framesRecyclerView.setAdapter(framesAdapter);

        // The order here fixes the page indices, cars at 0 and frames at 1, which onPageSelected
        // and the tab click handlers depend on.
        List<View> views = new ArrayList<>();
        views.add(carPage);
        views.add(framesPage);

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(views);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int i) {
                // The only place the tab styling follows the pager, so both swipes and tab clicks
                // (which just move the pager) end up here.
                if (i == 0) {
                    highlightTab(carsTab);
                } else if (i == 1) {
                    highlightTab(framesTab);
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // The first highlight is set directly rather than left to a page-change callback, so the
        // cars tab is styled from the start.
        highlightTab(carsTab);
        viewPager.setCurrentItem(0);
        // Both lists load at offset 0, so both responses replace their adapters' contents.
        loadCarList();
        loadFramesList();
    }

    /**
     * Gives the chosen tab a rounded left-to-right purple gradient with bold white text and resets
     * the other tab to no background, purple text and normal weight; a fresh drawable is built on
     * each call.
     */
    private void highlightTab(TextView tab) {
        TextView[] tabs = {carsTab, framesTab};
        for (TextView tv : tabs) {
            if (tv == tab) {
                GradientDrawableBuilder bd = new GradientDrawableBuilder();
                bd.setOrientation(GradientDrawableBuilder.Gravity.START_END);
                bd.setColors(new int[]{
                        Color.parseColor("#B83AF3"),
                        Color.parseColor("#8C46F7")
                });
                // The 19.5dp radius matches the track drawn behind the tabs in initView, so the
                // selected pill follows the track's rounded ends.
                bd.setCornerRadius(DensityUtils.dp2px(hostActivity, 19.5f));
                bd.into(tv);
                tv.setTextColor(0xFFFFFFFF);
                tv.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                tv.setBackground(null);
                tv.setTextColor(0xFF9C41F5);
                tv.getPaint().setTypeface(Typeface.DEFAULT);
            }
        }
    }

    @Override
    protected void initView(View parentView) {
        tabParentLayout = parentView.findViewById(R.id.tabParentLL);
        carsTab = parentView.findViewById(R.id.tabCarsTV);
        framesTab = parentView.findViewById(R.id.tabFramesTV);
        viewPager = parentView.findViewById(R.id.viewpager);

        // Pale rounded track behind both tabs; highlightTab only paints the selected tab on top of
        // it.
        GradientDrawableBuilder bd = new GradientDrawableBuilder();
        bd.setSolidColor(0xFFF7F0FF);
        bd.setCornerRadius(DensityUtils.dp2px(hostActivity, 19.5f));
        bd.into(tabParentLayout);

    }

    /**
     * The offset is read into from before the request, so the callback decides replace or append
     * and computes the next offset from the request's own start index. Example: from 0 returns 10
     * items, so setList and the offset becomes 10; from 10 returns 4, so addList and the offset
     * becomes 14; from 14 returns an empty list and the offset stays 14.
     */
    private void loadCarList() {
        int type = 2;
        int from = carPageOffset;
        int num = 10;
        ShoppingServiceImpl.getInstance().getHotCommodities(type,
                from,
                num,
                new ResultCallback<List<ShoppingCommodityDomain>>() {
                    @Override
                    public void onSuccess(List<ShoppingCommodityDomain> result) {
                        // If the host activity is gone or finishing, the response is dropped
                        // without touching the adapter or refresh layout.
                        if (hostActivity == null || hostActivity.isFinishing())
                            return;
                        if (from == 0) {
                            carAdapter.setList(result);
                        } else {
                            carAdapter.addList(result);
                        }

                        // A null result still goes to setList or addList above but leaves the
                        // offset unchanged.
                        if (result != null)
                            carPageOffset = from + result.size();
                        // Both the pull-to-refresh and the load-more indicators are stopped, since
                        // either gesture may have started this request.
                        carRefreshLayout.finishRefreshing();
                        if (carRefreshLayout.isLoadingMore())
                            carRefreshLayout.finishLoadmore();
                    }

                    // On failure the offset is not advanced, so the next load-more asks again for
                    // the same start index.
                    @Override
                    public void onError(Exception error) {
                        carRefreshLayout.finishRefreshing();
                        if (carRefreshLayout.isLoadingMore())
                            carRefreshLayout.finishLoadmore();
                    }
                });
    }

    /**
     * Same paging pattern as loadCarList, for type 1 and the frames adapter and refresh layout.
     */
    private void loadFramesList() {
        int type = 1;
        int pageOffset = framesPageOffset;
        int pageLimited = 10;
        ShoppingServiceImpl.getInstance().getHotCommodities(type,
                pageOffset,
                pageLimited,
                new ResultCallback<List<ShoppingCommodityDomain>>() {
                    @Override
                    public void onSuccess(List<ShoppingCommodityDomain> result) {
                        if (hostActivity == null || hostActivity.isFinishing())
                            return;
                        // Same replace-or-append rule as the cars list, driven by the
                        // requested pageOffset.
                        if (pageOffset == 0) {
                            framesAdapter.setList(result);
                        } else {
                            framesAdapter.addList(result);
                        }

                        if (result != null)
                            framesPageOffset = pageOffset + result.size();
                        framesRefreshLayout.finishRefreshing();
                        if (framesRefreshLayout.isLoadingMore())
                            framesRefreshLayout.finishLoadmore();
                    }

                    @Override
                    public void onError(Exception error) {
                        framesRefreshLayout.finishRefreshing();
                        if (framesRefreshLayout.isLoadingMore())
                            framesRefreshLayout.finishLoadmore();
                    }
                });
    }

    /**
     * One adapter class serves both lists; listType selects the server category on toggle and
     * which list is reloaded afterwards.
     */
    class CommodityAdapter extends EmptyAwareListAdapter<ShoppingCommodityDomain> {
        // 2 for the cars list, 1 for the frames list
        private int listType;

        protected CommodityAdapter(Context context, int listType) {
            super(context);
            this.listType = listType;
        }

        @Override
        protected Object getItemLayout() {
            return R.layout.item_store_mine_car_and_frame;
        }

        @Override
        protected void bindItem(EmptyAwareListAdapter<ShoppingCommodityDomain>.ViewHolder holder, ShoppingCommodityDomain item, int position) {
            View itemView = holder.getItemView();
            // Forces left-to-right item layout whatever the locale's direction.
            itemView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
            ImageView iv = (ImageView) holder.getView(R.id.iv);
            TextView lastDateTV = (TextView) holder.getView(R.id.lastDateTV);
            TextView nameTV = (TextView) holder.getView(R.id.nameTV);
            ImageView selectedIV = (ImageView) holder.getView(R.id.selectedIV);

            GradientDrawableBuilder backBd = new GradientDrawableBuilder();
            backBd.setSolidColor(0xFFF7F7F7);
            backBd.setCornerRadius(DensityUtils.dp2px(context, 30));
            backBd.into(iv);
            // Loads the preview image at 60×60 into the rounded grey background set just above.
            ImageLoader.getInstance().loadCosImageDefault(context, 60, 60, item.getPreviewUrl(), iv);

            nameTV.setText(item.getCommodityName());

            // Wear state 1 marks the item as selected: the tick shows and the card gets a 1dp pink
            // border; otherwise a plain white card.
            boolean isSelected = item.getWearState() == 1;
            selectedIV.setVisibility(isSelected ? View.VISIBLE : View.GONE);

            if (isSelected) {
                GradientDrawableBuilder bd = new GradientDrawableBuilder();
                bd.setCornerRadius(DensityUtils.dp2px(context, 6));
                bd.setSolidColor(Color.WHITE);
                bd.setStrokeWidth(DensityUtils.dp2px(context, 1));
                bd.setStrokeColor(0xFFFF008D);
                bd.into(itemView);
            } else {
                GradientDrawableBuilder bd = new GradientDrawableBuilder();
                bd.setCornerRadius(DensityUtils.dp2px(context, 6));
                bd.setSolidColor(Color.WHITE);
                bd.into(itemView);
            }

            // Whole days until expiry, truncated: 1.9 days left shows 1, and an already passed
            // expiry shows 0. The divisor 86,400,000 fits in int.
            long now = System.currentTimeMillis();
            long remaining = item.getExpireDate() - now;
            if (0 <= remaining) {
                int day = (int) (remaining / (1000 * 3600 * 24));
                lastDateTV.setText(day + "");
            } else {
                lastDateTV.setText("0");
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // toggles the wear state between 1 and 2
                    int newWearState = item.getWearState() ^ 3;
                    // The loading dialog is hidden in both the success and the error callback.
                    DialogHelper.showLoading(context, "Loading...");
                    // XOR with 3 maps wear state 1 to 2 and 2 to 1. A result of 1 counts as
                    // success.
                    ShoppingServiceImpl.getInstance().getCommodityTotal(item.getCommodityId(), listType, newWearState, new ResultCallback<Long>() {
                        @Override
                        public void onSuccess(Long result) {
                            DialogHelper.hideProgressDialog();
                            if (result == 1) {
                                switch (listType) {
                                    case 2:
                                        // The offset is reset before reloading so the response
                                        // replaces the whole list and every shown item is redrawn
                                        // with the server's wear states.
                                        carPageOffset = 0;
                                        loadCarList();
                                        break;
                                    case 1:
                                        framesPageOffset = 0;
                                        loadFramesList();
                                        break;
                                }
                            } else {
                                // Any result other than 1 is shown to the user as a toast with the
                                // returned value.
                                showToast("error:" + result);
                            }
                        }

                        @Override
                        public void onError(Exception error) {
                            DialogHelper.hideProgressDialog();
                        }
                    });
                }
            });
        }

        @Override
        protected Object getEmptyLayout() {
            return R.layout.adapter_empty_view_small;
        }
    }

    /**
     * Reloads both lists from their first item; each offset must be reset before its load so the
     * responses replace rather than append.
     */
    public void refreshAll() {
        carPageOffset = 0;
        loadCarList();

        framesPageOffset = 0;
        loadFramesList();
    }

}
