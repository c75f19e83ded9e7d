/*
 * Shows a paged list of FriendDomain rows fetched through SocialServiceImpl.getUserList. Tapping a
 * row sends unfollowUser for that user and, on success, reloads from the start. Tapping the avatar
 * opens that user's zone. The friends list is shared with the adapter and changed in place, so
 * each change is followed by notifyDataSetChanged. Pull-to-refresh loads from offset 0, and
 * load-more uses the number of rows already held as the offset.
 */
package com.evmedor.raha.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.adapter.FriendBlackListAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.FriendDomain;
import com.evmedor.raha.service.impl.SocialServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.FixLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class RaUserBlackActivity extends RaBaseActivity implements View.OnClickListener {
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private FriendBlackListAdapter adapter;
    /**
     * This same list instance is given to the adapter, so loadBlackList must change it in place
     * rather than replace it.
     */
    private List<FriendDomain> friends = new ArrayList<>();
    private ImageView backButton;
    private LinearLayout noDataLayout;

    /**
     * Rows asked for per request; after two full pages, friends.size() is 40 and the next
     * load-more starts there.
     */
    private int pageSize = 20;

    private void setupList() {
        adapter = new FriendBlackListAdapter(activity, friends);
        recyclerView.setAdapter(adapter);
        FixLinearLayoutManager manager = new FixLinearLayoutManager(activity);
        recyclerView.setLayoutManager(manager);
        // A row tap sends the removal request, while an avatar tap only navigates and changes no
        // list state.
        adapter.setOnItemClickListener(new FriendBlackListAdapter.OnFriendClickListener() {
            @Override
            public void onItemClick(FriendDomain friend, int pos) {
                removeBlock(friend.getSsId());
            }
        });
        adapter.setOnHeadClickListener(new FriendBlackListAdapter.OnFriendClickListener() {
            @Override
            public void onItemClick(FriendDomain friend, int pos) {
                MyUtils.openUserZone(activity, friend.getSsId());
            }
        });
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                // The offset is the count of rows already held, so the next page continues right
                // after the last shown row.
                loadBlackList(friends.size());
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                loadBlackList(0);
            }
        });
    }

    private void initViews() {
        Sheng.getInstance().getCurrentUser().getSsId();
        backButton = (ImageView) findViewOf(R.id.iv_title_back_regiest);
        refreshLayout = (TwinklingRefreshLayout) findViewOf(R.id.refreshLayout);
        recyclerView = (RecyclerView) findViewOf(R.id.recyle_black);
        noDataLayout = (LinearLayout) findViewOf(R.id.no_data_layout);
        backButton.setOnClickListener(this);
        setupList();
    }

    /**
     * The server answer counts as success only when it is exactly 0; null or any other value shows
     * the failure toast. On success the list reloads from offset 0 so the removed row disappears.
     */
    private void removeBlock(long userId) {
        SocialServiceImpl.getInstance().unfollowUser(userId, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long data) {
                if (data != null && data == 0) {
                    showShortToast(getString(R.string.tips_remove_block));
                    loadBlackList(0);
                } else {
                    showShortToast(getString(R.string.tips_remove_block_failure));
                }
            }
            @Override
            public void onError(Exception error) {
                showShortToast(getString(R.string.tips_remove_block_failure));
            }
        });
    }

    /**
     * With offset 0 the list is replaced; with any other offset the new page is appended.
     */
    private void loadBlackList(final int offset) {
        SocialServiceImpl.getInstance().getUserList(offset, pageSize, new ResultCallback<List<FriendDomain>>() {
            @Override
            public void onSuccess(List<FriendDomain> data) {
                if (data != null && data.size() >= 0) {
                    if (offset == 0) {
                        friends.clear();
                    }
                    friends.addAll(data);
                    adapter.notifyDataSetChanged();
                }
                // Only one indicator is active at a time, so this ends either the pull-to-refresh
                // or the load-more spinner.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                }
                // The empty view follows the total rows held, not this page, so an empty later
                // page keeps earlier rows visible.
                if (friends.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Exception error) {
                // On failure the empty view is shown even if rows from earlier loads are still in
                // the list.
                noDataLayout.setVisibility(View.VISIBLE);
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener.
        if (v.getId() == R.id.iv_title_back_regiest) {
            onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_black);
        setFullScreenStyle(true);
        loadBlackList(0);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each return to the foreground reloads the first page, which replaces whatever pages were
        // held.
        loadBlackList(0);
    }
}
