/*
 * Shows popular rooms in two stacked two-column grids under a parent TabHotFragment that owns the
 * refresh layout. loadRooms asks ReviewGate to run one of two paged queries of ten, and both
 * report to roomListCallback. On the first page, the first four rooms fill the top grid and the
 * rest fill the lower one. Later pages are appended only to the lower grid, and offset grows by
 * each page's size. A gift wall adapter is also built over giftWalls, with clicks that join a room
 * or open RaGiftWallActivity.
 */
package com.evmedor.raha.activity.tabfragment.main_tabs.tab_activity_hot_new;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaGiftWallActivity;
import com.evmedor.raha.activity.tabfragment.lazy_fragment.LazyNewFragment;
import com.evmedor.raha.activity.tabfragment.main_tabs.home.adapter.PopularRoomAdapter;
import com.evmedor.raha.adapter.GiftWallPagerAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.SSGiftWallModel;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.ReviewGate;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.widget.PagerTopWidget;

import java.util.ArrayList;
import java.util.List;

//热门
    public class TabHotChildPopularFragment extends LazyNewFragment {


    private PopularRoomAdapter firstRowAdapter;
    private RecyclerView firstRowRecycler;

    private PopularRoomAdapter secondRowAdapter;
    private RecyclerView secondRowRecycler;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_hot_child_popular;
    }
    @Override
    protected void parseArguments(Bundle bundle) {

    }

    @Override
    protected void loadData() {
    }

    /**
     * Count of rooms received; zero makes the next result split across both grids, otherwise the
     * result extends the lower grid.
     */
    private int offset = 0;

    ResultCallback<List<ChatRoomInfoDomain>> roomListCallback = new ResultCallback<List<ChatRoomInfoDomain>>() {
        @Override
        public void onSuccess(List<ChatRoomInfoDomain> data) {
            // Example: a first page of 10 puts items 0-3 in firstRow and items 4-9 in secondRow,
            // then offset becomes 10. With 0 to 3 items, or null, everything goes to firstRow and
            // secondRowAdapter gets null; exactly 4 items leave secondRow empty.
            if (offset == 0) {
                List<ChatRoomInfoDomain> firstRow;
                List<ChatRoomInfoDomain> secondRow=null;
                if(data == null || data.size()<4){
                    firstRow = data == null ? new ArrayList<>() : new ArrayList<>(data);
                }else {
                    firstRow = new ArrayList<>(data.subList(0, 4));  // 前 4 个
                    secondRow = new ArrayList<>(data.subList(4, data.size())); // 从第 5 个开始
                }

                firstRowAdapter.setList(firstRow);
                secondRowAdapter.setList(secondRow);
            } else {
                secondRowAdapter.addList(data);
            }

            if (data != null) {
                offset += data.size();
            }
            // Closes the parent's refresh and load-more spinners; returns early when the fragment
            // has no parent.
            TabHotFragment parentFragment = (TabHotFragment) getParentFragment();
            if (parentFragment == null) return;
            parentFragment.refreshLayout.finishRefreshing();
            if (parentFragment.refreshLayout.isLoadingMore()) parentFragment.refreshLayout.finishLoadmore();


        }

        @Override
        public void onError(Exception e) {

            // A failure changes neither grid nor offset, so the next refresh asks for the same
            // page again.
            TabHotFragment parentFragment = (TabHotFragment) getParentFragment();
            if (parentFragment == null) return;
            parentFragment.refreshLayout.finishRefreshing();
            if (parentFragment.refreshLayout.isLoadingMore()) parentFragment.refreshLayout.finishLoadmore();

        }
    };


    private void loadPopularRooms() {

        // Tag 1 rooms for the current mode, 10 per page from offset.
        IChatRoomServiceImpl.getInstance().getRoomsByTag(1, Sheng.getInstance().getMode(), offset, 10, roomListCallback);
    }

    private void loadRecommendRooms() {
        IChatRoomServiceImpl.getInstance().searchRooms(2L, "rh_1.0", offset, 10, roomListCallback);
    }

    private void loadRooms() {

        // Each call issues a new request at the current offset; ReviewGate picks which of the two
        // loaders runs.
        ReviewGate.runByReviewState(this::loadRecommendRooms, this::loadPopularRooms);
    }

    @Override
    protected void initViews() {
        // One decoration instance serves both grids. Positions are counted per adapter, so item 0
        // of each grid lands in the first column. Outer edges get the full 15dp and inner edges
        // get half, so the gutter is one spacing; RTL mirrors the sides.
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            private final int spacing = DensityUtils.dpToPx(hostActivity, 15.0F); // 15dp转px

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int position = (parent.getChildAdapterPosition(view) + 1) % 2;

                switch (position) {
                    case 0:
                        //第二列
                        if (Sheng.getInstance().isRtl()){
                            outRect.left = spacing;
                            outRect.right = spacing / 2;
                        }else {
                            outRect.left = spacing / 2;
                            outRect.right = spacing;
                        }

                        break;
                    case 1: // 第一列
                        if (Sheng.getInstance().isRtl()){
                            outRect.right = spacing;
                            outRect.left = spacing / 2;
                        }else {
                            outRect.right = spacing / 2;
                            outRect.left = spacing;
                        }
                        break;
                }

                // 10dp below every item.
                outRect.bottom = DensityUtils.dpToPx(hostActivity, 10.0F);
            }
        };


        // Both grids have vertical scrolling turned off.
        firstRowRecycler.setLayoutManager(new GridLayoutManager(hostActivity, 2) {
            @Override
            public boolean canScrollVertically() {

                return false;
            }
        });
        firstRowRecycler.addItemDecoration(itemDecoration);

        secondRowRecycler.setLayoutManager(new GridLayoutManager(hostActivity, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        secondRowRecycler.addItemDecoration(itemDecoration);
        firstRowAdapter = new PopularRoomAdapter(hostActivity);
        secondRowAdapter = new PopularRoomAdapter(hostActivity);

        firstRowRecycler.setAdapter(firstRowAdapter);
        secondRowRecycler.setAdapter(secondRowAdapter);

        // The listener reads entries from giftWalls by click position.
        giftWallAdapter = new GiftWallPagerAdapter(giftWalls, getActivity());
        giftWallAdapter.setOnClickListener(new GiftWallPagerAdapter.GiftWallListener() {
            @Override
            public void onRoomBgClick(int position) {
                // Joins the room behind the clicked wall entry, passing its room id as a string.
                RoomJoinHelper.joinRoom(getActivity(), giftWalls.get(position).getRoomId().toString());
            }

            @Override
            public void onAvatarClick(boolean isLeft, int position) {
                // Avatar taps and wall taps both open the full gift wall screen.
                startActivity(new Intent(getActivity(), RaGiftWallActivity.class));
            }

            @Override
            public void onWallClick() {
                startActivity(new Intent(getActivity(), RaGiftWallActivity.class));
            }
        });

        // Starts at offset 0, so the first result is split across both grids.
        offset = 0;
        loadRooms();

    }

    @Override
    protected void initView(View view) {
        firstRowRecycler = view.findViewById(R.id.roomRecycler1);
        secondRowRecycler = view.findViewById(R.id.roomRecycler2);
        PagerTopWidget pagerTopWidget = view.findViewById(R.id.pb_gift_wall);
    }

    @Override
    protected void initData() {

    }

    /**
     * With true, loading restarts from the first page and both grids are split again; with false,
     * the page after offset is appended to the lower grid.
     */
    public void refresh(boolean resetArr) {//初始化和刷新列表
        if (resetArr) {
            offset = 0;
        }

        loadRooms();

    }

    //--------礼物墙----------
    private GiftWallPagerAdapter giftWallAdapter;
    /**
     * Set when the object is constructed, so it is non-null when initViews builds the adapter over
     * it.
     */
    private List<SSGiftWallModel> giftWalls = new ArrayList<>();

}
