/*
 * Shows one of two paged record lists in a pull-to-refresh RecyclerView, chosen by the
 * "profitType" intent extra: 1 pairs WithdrawRecordAdapter2 with profitRecords, 2 pairs
 * WithdrawRecordAdapter with withdrawRecords. Pull-down refresh and pull-up load-more both go
 * through loadRecords, which asks AccountServiceImpl for 10 records starting at offset. The shared
 * offset and isRefresh fields decide whether a result replaces or extends the list, and which
 * refresh indicator is closed.
 */
package com.evmedor.raha.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.adapter.WithdrawRecordAdapter;
import com.evmedor.raha.adapter.WithdrawRecordAdapter2;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.AccountWithdrawModelDomain;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.widget.FixLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 分润记录和提现记录
 */
public class RaProfitRecordActivity extends RaBaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    //分润记录或者提现记录
    private int profitType = 1;

    /**
     * Backing lists handed to the adapters; they are changed in place and the adapters are then
     * notified, so they must not be reassigned after initRecyclerView.
     */
    private List<AccountWithdrawModelDomain> profitRecords;
    private List<AccountWithdrawModelDomain> withdrawRecords;
    private WithdrawRecordAdapter2 profitAdapter;
    private WithdrawRecordAdapter withdrawAdapter;
    /**
     * Count of records already loaded, used as the start index of the next request; reset to 0 by
     * refresh and advanced by each non-empty result.
     */
    private int offset;
    /**
     * True for a pull-down refresh; false for load-more and for the first load from setupAndLoad,
     * since the field starts false.
     */
    private boolean isRefresh;

    private void initViews() {
        backButton = (ImageView) findViewOf(2131297527);
        refreshLayout = (TwinklingRefreshLayout) findViewOf(R.id.refresh_income_layout);
        recyclerView = (RecyclerView) findViewOf(R.id.recycler_income);

        backButton.setOnClickListener(this);
    }

    private void initData() {
        profitType = getIntent().getIntExtra("profitType", 1);
        profitRecords = new ArrayList<>();
        withdrawRecords = new ArrayList<>();
    }

    /**
     * Only one adapter is created, so for a profitType other than 1 or 2 the list has no adapter
     * and loadRecords requests nothing.
     */
    private void initRecyclerView() {
        FixLinearLayoutManager layoutManager = new FixLinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        if (1 == profitType) {
            profitAdapter = new WithdrawRecordAdapter2(this, profitRecords);
            recyclerView.setAdapter(profitAdapter);
        } else if (2 == profitType) {
            withdrawAdapter = new WithdrawRecordAdapter(this, withdrawRecords);
            recyclerView.setAdapter(withdrawAdapter);
        }
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Refresh restarts paging at the first record, and isRefresh tells the success
                // handler to clear the old rows first.
                offset = 0;
                isRefresh = true;
                loadRecords();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Load-more keeps the current offset, so after two full pages of 10 the next
                // request starts at 20.
                isRefresh = false;
                loadRecords();
            }
        });
    }

    private void setupAndLoad() {
        initRecyclerView();
        loadRecords();
    }

    private void loadRecords() {
        if (1 == profitType) {
            // Profit records are requested with 0 as the third argument; the withdraw branch below
            // differs only in passing 1 and using the other list and adapter.
            AccountServiceImpl.getInstance().fetchWithdrawRecords(offset, 10, 0, new ResultCallback<List<AccountWithdrawModelDomain>>() {
                @Override
                public void onSuccess(List<AccountWithdrawModelDomain> list) {
                    if (isRefresh) {
                        profitRecords.clear();
                        refreshLayout.finishRefreshing();
                    } else {
                        refreshLayout.finishLoadmore();
                    }
                    if (null != list && list.size() > 0) {
                        profitRecords.addAll(list);
                        // Offset grows by the count actually returned, so a short page of 4 after
                        // 10 gives 14; a null or empty result leaves offset and rows unchanged.
                        offset += list.size();
                        profitAdapter.notifyDataSetChanged();
                    }
                }
                @Override
                public void onError(Exception e) {
                    // On failure only the indicator is closed; rows and offset stay, so the next
                    // load-more repeats the same request.
                    if (isRefresh) {
                        refreshLayout.finishRefreshing();
                    } else {
                        refreshLayout.finishLoadmore();
                    }
                }
            });
        } else if (2 == profitType) {
            AccountServiceImpl.getInstance().fetchWithdrawRecords(offset, 10, 1, new ResultCallback<List<AccountWithdrawModelDomain>>() {
                @Override
                public void onSuccess(List<AccountWithdrawModelDomain> list) {
                    if (isRefresh) {
                        withdrawRecords.clear();
                        refreshLayout.finishRefreshing();
                    } else {
                        refreshLayout.finishLoadmore();
                    }
                    if (null != list && list.size() > 0) {
                        withdrawRecords.addAll(list);
                        offset += list.size();
                        withdrawAdapter.notifyDataSetChanged();
                    }
                }
                @Override
                public void onError(Exception e) {
                    if (isRefresh) {
                        refreshLayout.finishRefreshing();
                    } else {
                        refreshLayout.finishLoadmore();
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profit_record);

        // initData and initViews must precede setupAndLoad, since the adapter choice reads
        // profitType and the lists, and the refresh listener is set on refreshLayout.
        initData();
        initViews();
        setupAndLoad();
    }

    @Override
    public void onClick(View v) {
        if (2131297527 == v.getId()) {
            onBackPressed();
        }
    }

}
