/*
 * Shows a pull-to-refresh list of chat rooms for one topic tag, read from the "bean" argument, and
 * pages through them by offset. loadRooms fetches 20 rooms starting at offset. A request at offset
 * 0 replaces the list, and a later request appends to it. Refresh resets offset to 0 and load-more
 * keeps it, so the two gestures share that counter. EventBus is registered with the view's
 * lifetime, and one message state makes the visible page scroll to the top and refresh.
 */
package com.evmedor.raha.activity.tabfragment.main_tabs.tab_activity_hot_new;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.tabfragment.lazy_fragment.LazyNewFragment;
import com.evmedor.raha.activity.tabfragment.main_tabs.home.adapter.TopicRoomAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.domain.SSChatRoomTagModelDomain;
import com.evmedor.raha.service.impl.TopicService;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.DensityUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@SuppressLint("ValidFragment")
public class NewTopicRoomsFragment extends LazyNewFragment {
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TopicRoomAdapter roomAdapter;

    private SSChatRoomTagModelDomain tagModel;
    /**
     * Only the first page is kept here, so it can refill the list when the views are rebuilt.
     */
    private List<ChatRoomInfoDomain> roomList;
    /**
     * Count of rooms loaded so far, which is also the start index for the next request.
     */
    private int offset = 0;

    private void loadRooms() {
        if (tagModel != null) {
            TopicService.getInstance().getTopicRooms(tagModel.getRoomTagId(), offset, 20, new ResultCallback<List<ChatRoomInfoDomain>>() {
                @Override
                public void onSuccess(List<ChatRoomInfoDomain> modelList) {
                    // Offset 0 means a fresh load, so the adapter list is replaced and cached.
                    if (offset == 0) {
                        roomAdapter.setList(modelList);
                        roomList = modelList;
                    } else {
                        roomAdapter.addList(modelList);
                    }
                    if (modelList != null) {
                        // Moves the next request past what arrived. A first page of 20 sets offset
                        // to 20, so load-more asks from 20. A null reply leaves offset unchanged.
                        offset += modelList.size();
                    }
                    refreshLayout.finishRefreshing();
                    // Load-more is finished only when that mode is enabled; refreshing is finished
                    // on every reply, success or error.
                    if(refreshLayout.isEnableLoadmore()){
                        refreshLayout.finishLoadmore();
                    }
                }

                @Override
                public void onError(Exception e) {
                    refreshLayout.finishRefreshing();
                    if(refreshLayout.isEnableLoadmore()){
                        refreshLayout.finishLoadmore();
                    }
                }
            });
        }
    }

    @Override
    protected void parseArguments(Bundle arguments) {
        if(arguments != null){
            tagModel = (SSChatRoomTagModelDomain)arguments.getSerializable("bean");
        }
    }

    @Override
    protected void initData() {
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Resetting offset makes loadRooms replace the list instead of appending to it.
                offset = 0;
                loadRooms();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                loadRooms();
            }
        });
    }

    @Override
    protected void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 15 dp above the first item only, and 10 dp below every item.
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = DensityUtils.dpToPx(hostActivity, 15f);
                }
                outRect.bottom = DensityUtils.dpToPx(hostActivity, 10f);
            }
        });
        roomAdapter = new TopicRoomAdapter(hostActivity);
        recyclerView.setAdapter(roomAdapter);
        // When the views are rebuilt, the cached first page is shown without a request, and offset
        // restarts at its size. After 40 rooms were loaded, only 20 show again, and load-more asks
        // from 20.
        if (roomList != null) {
            offset = roomList.size();
            roomAdapter.setList(roomList);
        } else {
            offset = 0;
            loadRooms();
        }
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_twink_recyler;
    }

    @Override
    protected void initView(View rootView) {
        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered with the view and unregistered in onDestroyView, so events reach this
        // fragment only while its views exist.
        EventBus.getDefault().register(this);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventMainThread(MessageEvent messageEvent) {
        switch (messageEvent.getState()) {
            case 2026:
                // When several of these pages exist, only the one the user sees reacts.
                if(getUserVisibleHint()){
                    if(refreshLayout != null && recyclerView != null){
                        recyclerView.smoothScrollToPosition(0);
                        // The 250 ms delay gives the smooth scroll time to run before the refresh
                        // starts.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.startRefresh();
                            }
                        }, 250);
                    }
                }
                break;
        }
    }
}
