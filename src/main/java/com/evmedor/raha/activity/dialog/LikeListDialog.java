/*
 * Loads and pages one user's gift records and likes into two lists, each inside its own
 * TwinklingRefreshLayout. Both lists page through DynamicServiceImpl 20 items at a time. Each list
 * keeps an offset that the success callback advances, and an offset of 0 makes the next success
 * replace the list rather than extend it. The adapters hold the same list objects the callbacks
 * fill, so notifyDataSetChanged is enough to show new rows. onCreate must build the views before
 * the first loads run, because the callbacks use the adapters and refresh layouts.
 */
package com.evmedor.raha.activity.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaBaseActivity;
import com.evmedor.raha.adapter.BaseListAdapter;
import com.evmedor.raha.adapter.ViewPagerAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.GiftRecordDomain;
import com.evmedor.raha.domain.PraiseListDomain;
import com.evmedor.raha.service.impl.DynamicServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.widget.BaseDialog;
import com.evmedor.raha.widget.flycotablayout.SlidingTabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog with two tabs: gift records and likes.
 */

public class LikeListDialog extends BaseDialog {

    private FrameLayout praiseEmptyView;
    private TwinklingRefreshLayout praiseRefreshLayout;
    /**
     * Offset for the next likes request; 0 means the next success clears the list first.
     */
    private int praiseOffset = 0;
    private BaseListAdapter<PraiseListDomain> praiseAdapter;

    private FrameLayout giftEmptyView;
    private TwinklingRefreshLayout giftRefreshLayout;
    private BaseListAdapter<GiftRecordDomain> giftAdapter;
    private int giftOffset = 0;

    /**
     * Both list objects are handed to the adapters and then filled or cleared in place by the load
     * callbacks.
     */
    private ArrayList<PraiseListDomain> praiseList = new ArrayList<>();
    private ArrayList<GiftRecordDomain> giftList = new ArrayList<>();
    private RaBaseActivity activity;
    private long userId;

    public LikeListDialog(RaBaseActivity activity, long userId, ArrayList<PraiseListDomain> praiseList) {
        super(activity, R.style.send_gift_dialog);
        this.activity = activity;
        // The caller's list is kept, not copied, so its items show until the first likes load
        // clears it.
        this.praiseList = praiseList;
        this.userId = userId;
    }

    /**
     * Fetches one page of 20 gift records at giftOffset. For example, the first call requests
     * offset 0, clears the list, appends the page and sets the offset to 20. A load-more then
     * requests 20, appends, and leaves the offset at 40.
     */
    private void loadGiftRecords() {
        DynamicServiceImpl.getInstance().loadWorkHistory(
                userId, giftOffset, 20L, new ResultCallback<List<GiftRecordDomain>>() {
                    @Override
                    public void onSuccess(List<GiftRecordDomain> result) {
                        if (giftOffset == 0) {
                            giftList.clear();
                            giftAdapter.notifyDataSetChanged();
                        }
                        // The offset advances by 20 whether or not the page had items.
                        giftOffset += 20;
                        if (result != null && !result.isEmpty()) {
                            giftList.addAll(result);
                            giftAdapter.notifyDataSetChanged();
                        }
                        // The refresh state is ended on success and on error alike;
                        // isLoadingMore() picks which of the two calls ends it.
                        if (giftRefreshLayout.isLoadingMore()) {
                            giftRefreshLayout.finishLoadmore();
                        } else {
                            giftRefreshLayout.finishRefreshing();
                        }
                        // The empty view is only updated here, so an error leaves it as it was.
                        if (giftList.size() == 0) {
                            giftEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            giftEmptyView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // On error neither the list nor the offset changes, so the next load
                        // repeats the same request.
                        if (giftRefreshLayout.isLoadingMore()) {
                            giftRefreshLayout.finishLoadmore();
                        } else {
                            giftRefreshLayout.finishRefreshing();
                        }
                    }
                });
    }

    private void initViews() {
        ViewPager viewPager = findView(R.id.view_pager);
        SlidingTabLayout slidingTabLayout = findView(R.id.tab_layout);

        // Page order must match the titles: gifts at index 0 and likes at index 1.
        List<View> giftViews = new ArrayList<>();
        View giftView = View.inflate(activity, R.layout.layout_recycler_view_with_refresh, null);
        View praiseView = View.inflate(activity, R.layout.layout_recycler_view_with_refresh, null);
        giftViews.add(giftView);
        giftViews.add(praiseView);

        // Both pages inflate the same layout, so each page's views are looked up in its own root
        // view, not in the dialog.
        RecyclerView giftRv = giftView.findViewById(R.id.recycler_view);
        giftRefreshLayout = giftView.findViewById(R.id.refresh_layout);
        giftEmptyView = giftView.findViewById(R.id.fl_no_data);

        RecyclerView praiseRv = praiseView.findViewById(R.id.recycler_view);
        praiseRefreshLayout = praiseView.findViewById(R.id.refresh_layout);
        praiseEmptyView = praiseView.findViewById(R.id.fl_no_data);

        viewPager.setAdapter(new ViewPagerAdapter(giftViews));

        String[] titles = new String[2];
        titles[0] = activity.getString(R.string.dynamic_gift_record);
        titles[1] = activity.getString(R.string.zan_gift_record);
        slidingTabLayout.setViewPager(viewPager, titles);

        giftRv.setLayoutManager(new LinearLayoutManager(activity));
        praiseRv.setLayoutManager(new LinearLayoutManager(activity));
        praiseAdapter = new PraiseAdapter(this, activity, praiseList);
        giftAdapter = new GiftRecordAdapter(this, activity, giftList);
        praiseRv.setAdapter(praiseAdapter);
        giftRv.setAdapter(giftAdapter);
        // onLoadMore continues from the current offset. onRefresh resets it to 0 so the next
        // success replaces the list.
        giftRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                loadGiftRecords();
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                giftOffset = 0;
                loadGiftRecords();
            }
        });

        // Refresh and load-more work the same way as for the gift list, using praiseOffset.
        praiseRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                loadPraiseList();
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                praiseOffset = 0;
                loadPraiseList();
            }
        });
    }

    /**
     * Mirrors loadGiftRecords for likes, with the same 20-item pages, offset handling and ending
     * of the refresh state.
     */
    private void loadPraiseList() {
        DynamicServiceImpl.getInstance().loadPraiseList(
                userId, praiseOffset, 20, new ResultCallback<List<PraiseListDomain>>() {
                    @Override
                    public void onSuccess(List<PraiseListDomain> result) {
                        if (praiseOffset == 0) {
                            praiseList.clear();
                            praiseAdapter.notifyDataSetChanged();
                        }
                        praiseOffset += 20;
                        if (result != null && !result.isEmpty()) {
                            praiseList.addAll(result);
                            praiseAdapter.notifyDataSetChanged();
                        }
                        if (praiseRefreshLayout.isLoadingMore()) {
                            praiseRefreshLayout.finishLoadmore();
                        } else {
                            praiseRefreshLayout.finishRefreshing();
                        }
                        // The placeholder is visible only when the last successful load left the
                        // list empty.
                        if (praiseList.size() == 0) {
                            praiseEmptyView.setVisibility(View.VISIBLE);
                        } else {
                            praiseEmptyView.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        // An error keeps the list and praiseOffset as they were.
                        if (praiseRefreshLayout.isLoadingMore()) {
                            praiseRefreshLayout.finishLoadmore();
                        } else {
                            praiseRefreshLayout.finishRefreshing();
                        }
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initViews looks views up, and initViews must run
        // before the two loads because their callbacks use the adapters and refresh layouts.
        setContentView(R.layout.dialog_like_list);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        setGravityByPosition(0);
        updateLayout();
        initViews();
        initPlaceholder();
        // Both lists start loading at offset 0 when onCreate runs, and their results arrive
        // independently.
        loadGiftRecords();
        loadPraiseList();
    }

    private void initPlaceholder() {
    }

    @Override
    public void show() {
        super.show();
    }
}
