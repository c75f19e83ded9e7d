/*
 * Shows a pull-to-refresh list of the current user's follow entries, filtered to leave out
 * relation 1 and entries already listed. Entries are fetched in pages of 200. A refresh starts
 * again from offset 0, and load-more continues from a running count of raw entries received. The
 * first load runs only when a user is logged in. An empty-state view appears when the first page
 * yields nothing.
 */
package com.evmedor.raha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.adapter.NewFriendAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.UserFollowDomain;
import com.evmedor.raha.service.impl.SocialServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.widget.FixLinearLayoutManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RaNewFriendActivity extends RaBaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private ImageView topLinkManButton;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView newFriendRecycler;
    private LinearLayout noDataLayout;
    private NewFriendAdapter newFriendAdapter;
    /**
     * Created in onCreate before initViews, because the adapter is built around this exact
     * instance and every load mutates it in place.
     */
    private List<UserFollowDomain> newFriendList;
    /**
     * Counts the entries the server returned, including ones later filtered out, so the next page
     * starts after everything already fetched.
     */
    private int offset;

    /**
     * An offset of 0 acts as a refresh: it resets the counter and clears the list before adding.
     * For example, a first page of 200 entries with 30 at relation 1 sets offset to 200, adds 170
     * entries, and the next load-more asks from 200.
     */
    private void loadFollowList(int pageOffset) {
        SocialServiceImpl.getInstance().getFollowList(Sheng.getInstance().getCurrentUser().getSsId(), pageOffset, 200, new ResultCallback<List<UserFollowDomain>>() {
            @Override
            public void onSuccess(List<UserFollowDomain> result) {
                if (pageOffset == 0) {
                    offset = 0;
                    newFriendList.clear();
                }

                // offset grows by the fetched count, taken before filtering. Filtering runs before
                // appending, so the emptiness check below sees only the kept entries.
                if (result != null) {
                    offset += result.size();
                    filterFollowList(result);
                }

                // This size is measured after filtering, so a first page whose entries are all
                // removed still shows the empty state.
                if (result != null && result.size() > 0) {

                    newFriendList.addAll(result);

                    noDataLayout.setVisibility(View.GONE);
                } else {
                    if (pageOffset == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                    }

                }

                // Whichever gesture started the load is finished: a pull-refresh if one is
                // running, otherwise load-more.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                }

                newFriendAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception e) {
                // On error the entries already shown stay. The empty state appears only for a
                // first-page load while the list is empty.
                if (pageOffset == 0 && newFriendList.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    private void initViews() {
        backButton = findViewOf(R.id.iv_back);//返回按钮
        refreshLayout = findViewOf(R.id.refresh_new_friend);//刷新布局
        newFriendRecycler = findViewOf(R.id.rv_new_friend);//新好友列表
        noDataLayout = findViewOf(R.id.ll_no_data_new_friend);//无数据
        topLinkManButton = findViewOf(R.id.iv_top_link_man);//联系人
        backButton.setOnClickListener(this);
        topLinkManButton.setOnClickListener(this);

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                loadFollowList(0);
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                loadFollowList(offset);
            }
        });


        //初始化新好友列表
        newFriendAdapter = new NewFriendAdapter(this, newFriendList);
        newFriendRecycler.setLayoutManager(new FixLinearLayoutManager(this));
        newFriendRecycler.setAdapter(newFriendAdapter);
        // Without a logged-in user, no request is made and the list stays empty until the user
        // pulls to refresh.
        if (!Sheng.getInstance().isLoggedIn()) {
            return;
        }
        loadFollowList(offset);

    }


    /**
     * 过滤列表：去掉 relation 为 1 的和已在列表中的
     */
    private void filterFollowList(List<UserFollowDomain> result) {
        // 过滤
        for (Iterator<UserFollowDomain> iterator = result.iterator(); iterator.hasNext(); ) {
            // Removing through the iterator lets the fetched list be changed while it is walked; a
            // remove call on the list inside the loop would throw ConcurrentModificationException.
            // The caller's list is changed directly.
            UserFollowDomain userFollowDomain = iterator.next();

            if (userFollowDomain.getRelation() == 1) {
                iterator.remove();
            } else{
                // Duplicate detection uses UserFollowDomain's equals and a linear scan of the
                // shown list for each fetched entry.
                if(newFriendList.contains(userFollowDomain)){
                    iterator.remove();
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_top_link_man:
                startActivity(new Intent(activity, RaLlinkManActivity.class));
                break;

        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friend);
        // The list must exist before initViews hands it to the adapter.
        newFriendList = new ArrayList<>();
        initViews();
    }
}
