/*
 * Shows a two-column grid of related rooms under three tabs (friends, joined and following) that
 * share one RecyclerView, one adapter and one pull-to-refresh layout. The root view is built once
 * and cached, and initViews wires the tabs, the grid and the refresh listener, then selects
 * currentTab. A tab click or a refresh calls that tab's loader with offset 0. Each loader's
 * callback fills the adapter only if currentTab still matches, so a reply for a tab the user has
 * left is dropped. Every reply, success or error, stops the refresh indicator.
 */
package com.evmedor.raha.activity.tabfragment.main_tabs.home;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.tabfragment.BaseFragment;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.RelatedRoomInfoDomain;
import com.evmedor.raha.service.impl.RelatedRoomService;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.StatusBarUtils;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

import java.util.List;

/**
 * 首页相关
 */

//首页相关
public class TabRelatedFragment extends BaseFragment implements View.OnClickListener {
    private TextView friendsTab, joinedTab, followingTab;
    private RecyclerView relatedList;
    private EmptyAwareListAdapter<RelatedRoomInfoDomain> roomAdapter;
    private View rootView;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Read by the refresh listener and by all three loader callbacks to decide which list to
     * reload or accept.
     */
    private int currentTab = 0;
    /**
     * Every shown call passes this size with offset 0, and load-more is turned off in initViews,
     * so only a first page is ever requested.
     */
    private int pageSize = 100;

    // 在初始化页面和切换页签的时候调用，targetTab: 目标显示页签，0好友、1加入、2关注
    private void selectTab(int targetTab) {
        // Assigned before the load starts, so the new request's callback passes its currentTab
        // check while a reply still pending for the previous tab fails it.
        this.currentTab = targetTab;
        switch (targetTab) {
            case 0:
                friendsTab.setSelected(true);
                joinedTab.setSelected(false);
                followingTab.setSelected(false);
                loadFriends(0);
                break;
            case 1:
                friendsTab.setSelected(false);
                joinedTab.setSelected(true);
                followingTab.setSelected(false);
                loadJoined(0);
                break;
            case 2:
                friendsTab.setSelected(false);
                joinedTab.setSelected(false);
                followingTab.setSelected(true);
                loadFollowing(0);
            default:
                break;
        }
    }

    private void setupRecyclerView() {
        GridLayoutManager manager = new GridLayoutManager(activity, 2);
        relatedList.setLayoutManager(manager);
        relatedList.addItemDecoration(new RecyclerView.ItemDecoration() {
            private final int spacing = DensityUtils.dpToPx(activity, 15.0f);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Shifted by one so that odd values mean the first column and even values the
                // second; a view with no adapter position gives -1 + 1 = 0 and takes the
                // second-column branch.
                int position = parent.getChildAdapterPosition(view) + 1;
                switch (position % 2) {
                    case 1:
                        // In right-to-left layout the first column sits on the right, so its wide
                        // gap moves to the right edge; at density 3, spacing is 45px, and a
                        // first-column item in left-to-right layout gets 45px on the left and 22px
                        // on the right through integer division.
                        if (relatedList.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                            outRect.left = spacing / 2;
                            outRect.right = spacing;
                        } else {
                            outRect.left = spacing;
                            outRect.right = spacing / 2;
                        }
                        break;
                    case 0:
                        if (relatedList.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                            outRect.left = spacing;
                            outRect.right = spacing / 2;
                        } else {
                            outRect.left = spacing / 2;
                            outRect.right = spacing;
                        }
                        break;
                }
                // Positions 1 and 2 form the first row, the only one given a 15dp top gap; every
                // item gets the spacing below it.
                if (position <= 2) {
                    outRect.top = DensityUtils.dpToPx(activity, 15.0f);
                }
                outRect.bottom = spacing;
            }
        });
        roomAdapter = new RelatedRoomAdapter(this, activity);
        relatedList.setAdapter(roomAdapter);

        // 首次需要加载数据
        loadFriends(0);
    }

    // 绑定子视图
    private void initViews(View view) {
        LinearLayout top = view.findViewById(R.id.title_relate);
        // The title bar starts below the status bar height plus 50dp on KitKat and later, and at
        // 50dp alone on older versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            top.setPadding(0, StatusBarUtils.getStatusBarHeight(activity) + DensityUtils.dpToPx(activity, 50), 0, 0);
        else
            top.setPadding(0, DensityUtils.dpToPx(activity, 50), 0, 0);
        friendsTab = (TextView) findView(view, R.id.tv_title_friends);
        joinedTab = (TextView) findView(view, R.id.tv_title_joined);
        followingTab = (TextView) findView(view, R.id.tv_title_following);
        relatedList = (RecyclerView) findView(view, R.id.rl_relate_list);
        refreshLayout = (TwinklingRefreshLayout) findView(view, R.id.refreshLayout);
        refreshLayout.setEnableLoadmore(false);

        followingTab.setOnClickListener(this);
        friendsTab.setOnClickListener(this);
        joinedTab.setOnClickListener(this);

        this.setupRecyclerView();
        this.setupRefreshLayout();
        selectTab(currentTab);
    }

    private void setupRefreshLayout() {
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Reloads whichever tab currentTab names; any value other than 0 or 1 reloads
                // following.
                if (currentTab == 0)
                    loadFriends(0);
                else if (currentTab == 1)
                    loadJoined(0);
                else
                    loadFollowing(0);
            }
        });
    }

    //加载好友房间
    private void loadFriends(final int offset) {
        RelatedRoomService.getInstance().loadRelatedRoomsByOffset(offset, pageSize, Sheng.getInstance().getUserId(), new ResultCallback<List<RelatedRoomInfoDomain>>() {
            @Override
            public void onSuccess(List<RelatedRoomInfoDomain> rooms) {
                // Applies the list only for the first page and only while the friends tab is
                // current; the refresh indicator is stopped either way.
                if (offset == 0 && currentTab == 0)
                    roomAdapter.setList(rooms);
                refreshLayout.finishRefreshing();
                if (refreshLayout.isLoadingMore())
                    refreshLayout.finishLoadmore();
            }

            @Override
            public void onError(Exception error) {
                // On error the list already shown is kept unchanged; only the refresh indicator is
                // stopped.
                refreshLayout.finishRefreshing();
                if (refreshLayout.isLoadingMore())
                    refreshLayout.finishLoadmore();
            }
        });
    }

    //加载加入房间
    private void loadJoined(final int offset) {
        RelatedRoomService.getInstance().loadRelatedRoomsFixedUrl(offset, pageSize, Sheng.getInstance().getUserId(), new ResultCallback<List<RelatedRoomInfoDomain>>() {
            @Override
            public void onSuccess(List<RelatedRoomInfoDomain> rooms) {
                // Same guard for the joined tab, index 1.
                if (offset == 0 && currentTab == 1)
                    roomAdapter.setList(rooms);
                refreshLayout.finishRefreshing();
                if (refreshLayout.isLoadingMore())
                    refreshLayout.finishLoadmore();
            }

            @Override
            public void onError(Exception error) {
                refreshLayout.finishRefreshing();
                if (refreshLayout.isLoadingMore())
                    refreshLayout.finishLoadmore();
            }
        });
    }

    //加载关注房间
    private void loadFollowing(final int offset) {
        RelatedRoomService.getInstance().loadFollowingRooms(offset, pageSize, Sheng.getInstance().getUserId(), new ResultCallback<List<RelatedRoomInfoDomain>>() {
            @Override
            public void onSuccess(List<RelatedRoomInfoDomain> rooms) {
                // The following tab accepts any currentTab other than 0 and 1, matching the
                // refresh listener's else branch.
                if (offset == 0 && currentTab != 0 && currentTab != 1)
                    roomAdapter.setList(rooms);
                refreshLayout.finishRefreshing();
                if (refreshLayout.isLoadingMore())
                    refreshLayout.finishLoadmore();
            }

            @Override
            public void onError(Exception error) {
                refreshLayout.finishRefreshing();
                if (refreshLayout.isLoadingMore())
                    refreshLayout.finishLoadmore();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title_friends:
                selectTab(0);
                break;
            case R.id.tv_title_joined:
                selectTab(1);
                break;
            case R.id.tv_title_following:
                selectTab(2);
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            // Applies to the whole host window: when the soft keyboard opens, the window is
            // resized rather than covered.
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); // 键盘遮挡
            rootView = inflater.inflate(R.layout.fragment_tab_home_related, container, false);
            this.initViews(rootView);
        }
        // On later calls the cached rootView may still be attached to its old parent, and adding a
        // view that has a parent throws IllegalStateException, so it is detached first; initViews
        // is skipped then, so the selected tab and the loaded list carry over with no new request.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            //rootView被复用，先从原父布局中移除
            parent.removeView(rootView);
        }
        return rootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Only calls super; within this class, lists reload only when the view is first built, on
        // a tab click, or on pull-to-refresh.
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
