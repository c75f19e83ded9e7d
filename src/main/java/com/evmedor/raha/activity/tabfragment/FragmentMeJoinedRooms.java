/*
 * Lists the rooms of the user given by the ssId argument in a paged, pull-to-refresh list split
 * into two headed sections. loadRooms fetches pages of ten and merges them with what the adapter
 * already holds. It puts rooms with a positive admin type before those with admin type 0, then
 * passes each section's start position to updateDecoration, which rebuilds the sticky header
 * decoration when they change. pageOffset, shared by the refresh listener and loadRooms, counts
 * the rooms received so far and is reset to 0 on refresh. Tapping a room asks for confirmation
 * and, on a successful relation call, removes it; isRequesting blocks further taps, refresh and
 * load-more while that call is in flight.
 */
package com.evmedor.raha.activity.tabfragment;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.tabfragment.lazy_fragment.LazyNewFragment;
import com.evmedor.raha.activity.tabfragment.main_tabs.home.adapter.RoomListAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.DialogUtils;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.StickyHeaderDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class FragmentMeJoinedRooms extends LazyNewFragment {
    private TwinklingRefreshLayout refreshLayout;
    /**
     * User whose rooms are listed, read from the "ssId" argument and compared with the current
     * user's ssId to pick the adapter mode.
     */
    private long ssId;
    private RecyclerView recyclerView;
    private RoomListAdapter roomAdapter;
    /**
     * Number of rooms received from the server so far, used as the next request's offset.
     */
    private int pageOffset;
    /**
     * Header positions of the installed decoration, keyed "admin" and "member"; null until the
     * first non-empty load.
     */
    private HashMap<String, Integer> tabCounts;
    private StickyHeaderDecoration itemDecoration;
    /**
     * True only while a removal request is pending; guards item taps and both refresh callbacks.
     */
    private boolean isRequesting = false;


    @Override
    protected void parseArguments(Bundle arguments) {
        ssId = arguments.getLong("ssId");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_twink_recyler;
    }

    @Override
    protected void initView(View rootView) {
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        recyclerView = rootView.findViewById(R.id.recyclerView);
        recyclerView.setBackgroundColor(0xfff7f7f7);
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity, RecyclerView.VERTICAL, false));
        // The second argument is 0 when viewing another user's rooms and 1 when viewing one's own.
        roomAdapter = new RoomListAdapter(hostActivity, Sheng.getInstance().getCurrentUser().getSsId() != ssId ? 0 : 1);
        recyclerView.setAdapter(roomAdapter);
        roomAdapter.setItemClick(new RoomListAdapter.OnRoomItemClickListener() {
            @Override
            public void onItemClick(final ChatRoomInfoDomain room, final int position) {
                // A tap during a pending removal is ignored rather than stacking a second request.
                if (isRequesting) {
                    return;
                }
                DialogUtils.showConfirmCancelDialog(hostActivity, getString(R.string.text_remove_my_member_hint), new DialogUtils.DialogCallback() {
                    @Override
                    public void onConfirm() {
                        isRequesting = true;
                        // position was captured when the item was tapped, and only a result of 1
                        // removes it; any other result just clears the flag.
                        AccountServiceImpl.getInstance().fetchRelation(Sheng.getInstance().getCurrentUser().getSsId(), room.getCrId(), new ResultCallback<Long>() {
                            @Override
                            public void onSuccess(Long result) {
                                if (result == 1) {
                                    roomAdapter.removeItem(position);
                                    showToast(hostActivity.getResources().getString(R.string.room_member_canceled));
                                }
                                isRequesting = false;
                            }

                            @Override
                            public void onError(Exception e) {
                                showToast(hostActivity.getResources().getString(R.string.room_member_fail));
                                isRequesting = false;
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        DialogUtils.DialogCallback.super.onCancel();
                    }
                });
            }
        });
        // The first page is requested as soon as the views exist, with pageOffset still 0.
        loadRooms();
    }

    @Override
    protected void initData() {
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                if (isRequesting) {
                    return;
                }
                // Resetting the offset makes loadRooms replace the list instead of appending to
                // it.
                pageOffset = 0;
                loadRooms();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                if (isRequesting) {
                    return;
                }
                // Keeps the current pageOffset, so the next page continues where the last one
                // ended.
                loadRooms();
            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initViews() {

    }

    private void loadRooms() {
        // Both callback paths hide this loading dialog and stop the refresh indicators.
        DialogHelper.showLoading(hostActivity, "Loading...");
        IChatRoomServiceImpl.getInstance().getSimilarRooms(ssId, pageOffset, 10L, new ResultCallback<List<ChatRoomInfoDomain>>() {
            @Override
            public void onSuccess(List<ChatRoomInfoDomain> data) {
                DialogHelper.hideProgressDialog();
                refreshLayout.finishRefreshing();
                if (refreshLayout.isEnableLoadmore()) {
                    refreshLayout.finishLoadmore();
                }
                // An empty page leaves the list and pageOffset unchanged, so a later load-more
                // repeats the same offset.
                if (data.isEmpty()) {
                    return;
                }
                List<ChatRoomInfoDomain> getRooms = new ArrayList<>();
                // Example: a first load of 10 rooms sets the offset to 10; a load-more returning 4
                // merges to 14 rooms and sets the offset to 14.
                if (pageOffset != 0) {
                    getRooms.addAll(roomAdapter.getList());
                }
                getRooms.addAll(data);
                pageOffset += data.size();
                Iterator<ChatRoomInfoDomain> iterator = getRooms.iterator();
                List<ChatRoomInfoDomain> memberRooms = new ArrayList<>();
                List<ChatRoomInfoDomain> adminRooms = new ArrayList<>();
                // Rooms with a negative admin type fall in neither list and are not shown.
                while (iterator.hasNext()) {
                    ChatRoomInfoDomain room = iterator.next();
                    if (room.getAdminType() == 0) {
                        memberRooms.add(room);
                    } else if (room.getAdminType() > 0) {
                        adminRooms.add(room);
                    }
                }
                // Admin rooms come first, so their header sits at position 0 and the member header
                // right after the last admin room.
                List<ChatRoomInfoDomain> concatRooms = new ArrayList<>();
                concatRooms.addAll(adminRooms);
                concatRooms.addAll(memberRooms);
                roomAdapter.setList(concatRooms);
                HashMap<String, Integer> tabCounts = new HashMap<>();
                //首页
                if (!adminRooms.isEmpty()) {
                    tabCounts.put("admin", 0);
                }
                //加入
                if (!memberRooms.isEmpty()) {
                    // Example: 3 admin and 5 member rooms give headers at 0 and 3; with no admin
                    // rooms the member header is at 0, so the two positions never collide.
                    tabCounts.put("member", adminRooms.size());
                }
                updateDecoration(tabCounts);
            }

            @Override
            public void onError(Exception e) {
                DialogHelper.hideProgressDialog();
                refreshLayout.finishRefreshing();
                if (refreshLayout.isEnableLoadmore()) {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    private void updateDecoration(final HashMap<String, Integer> tabCounts) {
        if (tabCounts == null || tabCounts.isEmpty()) {
            return;
        }
        // The rebuild is skipped only when both keys exist and match the map of the last rebuild.
        if (this.tabCounts != null) {
            if (this.tabCounts.get("admin") != null && this.tabCounts.get("admin").equals(tabCounts.get("admin")) && this.tabCounts.get("member") != null && this.tabCounts.get("member").equals(tabCounts.get("member"))) {
                return;
            }
        }
        // Stored before rebuilding so the next load can compare against it.
        this.tabCounts = tabCounts;
        if (itemDecoration != null) {
            // Removing the old decoration first stops two sets of headers from being drawn.
            recyclerView.removeItemDecoration(itemDecoration);
        }
        final int topOffset = DensityUtils.convertDpToPx(hostActivity, 10);
        final int lineInset = DensityUtils.convertDpToPx(hostActivity, 15);
        // The anonymous decoration captures this call's map, so changing header positions requires
        // a rebuild.
        itemDecoration = new StickyHeaderDecoration(DensityUtils.convertDpToPx(hostActivity, 45)) {
            @Override
            public void getItemOffsets(Rect outRect, int itemPosition, RecyclerView parent) {
                super.getItemOffsets(outRect, itemPosition, parent);
                // Replaces whatever top offset the base class set, giving every item the same 10dp
                // gap.
                outRect.top = topOffset;
            }

            @Override
            protected List<Integer> getHeaderPositions() {
                // Order follows the sections: admin header first, then member header, each only if
                // present.
                List<Integer> list = new ArrayList<>();
                if (tabCounts.get("admin") != null) {
                    list.add(tabCounts.get("admin"));
                }
                if (tabCounts.get("member") != null) {
                    list.add(tabCounts.get("member"));
                }
                return list;
            }

            @Override
            protected void drawHeader(Canvas c, int headerIndex, Rect rect) {
                // Paints the clip area the same grey as the list background set in initView.
                c.drawColor(Color.parseColor("#F7F7F7"));
                Path path = new Path();
                // The text path runs at the header's vertical center, from a 15dp inset to the
                // screen width minus 30dp.
                path.moveTo(lineInset, rect.centerY());
                path.lineTo(MyUtils.getScreenWidth(hostActivity) - (float) lineInset * 2, rect.centerY());
                Paint circlePaint = new Paint();
                // Left alignment starts the label at the path's start; in RTL, right alignment
                // places it at the path's end.
                circlePaint.setTextAlign(!Sheng.getInstance().isRtl() ? Paint.Align.LEFT : Paint.Align.RIGHT);
                circlePaint.setTextSize(MyUtils.spToPx(hostActivity, 15));
                circlePaint.setColor(Color.parseColor("#333333"));
                circlePaint.setStyle(Paint.Style.FILL_AND_STROKE);
                circlePaint.setStrokeWidth(3);
                String name = null;
                // headerIndex is matched against the stored positions: the admin position gets the
                // home-page-room label and the member position gets the joined-room label.
                if (tabCounts.get("admin") != null && tabCounts.get("admin").equals(headerIndex)) {
                    name = hostActivity.getString(R.string.home_page_room);
                } else if (tabCounts.get("member") != null && tabCounts.get("member").equals(headerIndex)) {
                    name = hostActivity.getString(R.string.Joined_room);
                }
                // A 7.5sp vertical offset moves the baseline below the path so the text sits
                // around the center line.
                c.drawTextOnPath(name, path, 0, MyUtils.spToPx(hostActivity, 7.5f), circlePaint);
            }
        };
        recyclerView.addItemDecoration(itemDecoration);
    }
}
