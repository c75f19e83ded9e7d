/*
 * Lists the chat rooms returned for one user id, passed in the intent under "mainpageyyid", in a
 * single-column list with pull-to-refresh only. The activity owns the rooms list and hands the
 * same instance to the adapter, so loadRooms refills it in place and calls notifyDataSetChanged
 * instead of giving the adapter a new list. onCreate reads the user id before findViews, since the
 * title depends on it, then installs the adapter and refresh listener before starting the first
 * refresh. Tapping a row opens the chat for that room's id.
 */
package com.evmedor.raha.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.adapter.BaseListAdapter;
import com.evmedor.raha.adapter.BaseViewHolder;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.widget.FixLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class RaSelfRoomListActivity extends RaBaseActivity implements View.OnClickListener {
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView roomRecycler;
    private BaseListAdapter<ChatRoomInfoDomain> roomAdapter;
    /**
     * Shared with roomAdapter by reference; it must be changed in place, because assigning a new
     * list here would leave the adapter showing the old one.
     */
    private List<ChatRoomInfoDomain> rooms = new ArrayList<>();

    private ImageView backButton;
    private TextView titleText;
    private LinearLayout emptyLayout;

    private long userId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selfroom_list);

        // Defaults to 0 when the extra is absent, which findViews then treats as someone else's
        // rooms.
        userId = getIntent().getLongExtra("mainpageyyid", 0);


        findViews();
        initRecycler();
        // Must come after initRecycler, which installs the refresh listener that maps a refresh to
        // loadRooms.
        refreshLayout.startRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    private void initRecycler() {
        roomRecycler.setLayoutManager(new FixLinearLayoutManager(this));
        roomAdapter = new BaseListAdapter<ChatRoomInfoDomain>(activity, rooms) {
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.item_userroom_list;
            }

            @Override
            public void bindItem(BaseViewHolder holder, int position, ChatRoomInfoDomain item) {
                if (item != null) {
                    String imgUrl = item.getRoomImage();
                    String roomTitle = item.getRoomTitle();

                    // Asks for a 60x60 version of the room image before loading it, falling back
                    // to the default failure image.
                    imgUrl = COSClient.pullSizeImagePath(context, imgUrl, 60, 60);
                    ImageLoader.getInstance().loadErrorImage(context, imgUrl, R.drawable.fail_default_img, holder.getImageView(R.id.iv_head));

                    // A null title clears whatever text the holder already shows.
                    if (roomTitle != null) {
                        holder.setText2(R.id.tv_hotroomname, roomTitle);
                    } else {
                        holder.getTextView(R.id.tv_hotroomname).setText("");
                    }
                    holder.getTextView(R.id.tv_roomId).setText("房间ID:" + item.getShowId());
                    //是否加密
                    if (item.getIsPrivateRoom() == 1) {
                        holder.getImageView(R.id.iv_lock).setVisibility(View.VISIBLE);
                    } else {
                        holder.getImageView(R.id.iv_lock).setVisibility(View.GONE);
                    }

                    //马甲
                    if (!TextUtils.isEmpty(item.getVestRemark())) {
                        holder.getImageView(R.id.iv_majia).setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().loadErrorImage(context, item.getVestRemark(), R.drawable.fail_default_img, holder.getImageView(R.id.iv_majia));
                    } else {
                        holder.getImageView(R.id.iv_majia).setVisibility(View.GONE);
                    }

                    if (item.getState() == -1) {
                        holder.getView(R.id.ll_roomOpen).setVisibility(View.GONE);
                        holder.getTextView(R.id.tv_noOpen).setVisibility(View.GONE);
                    } else {
                        holder.getView(R.id.ll_roomOpen).setVisibility(View.GONE);
                        holder.getTextView(R.id.tv_noOpen).setVisibility(View.GONE);
                    }
                }
            }
        };
        roomRecycler.setAdapter(roomAdapter);
        roomAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position is checked against the shared rooms list before indexing, so a
                // click on a stale position does nothing.
                if (rooms != null && rooms.size() > 0 && position < rooms.size()) {
                    ChatRoomInfoDomain roomInfoDomain = rooms.get(position);
                    if (roomInfoDomain != null) {
                        openChat(roomInfoDomain.getCrId(), null);
                    }
                }
            }
        });

        // Only pull-to-refresh is enabled; every load fetches the full list for userId with no
        // paging.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                loadRooms();
            }
        });
    }

    private void findViews() {
        backButton = findViewOf(R.id.titlebar_iv_back);
        titleText = findViewOf(R.id.titlebar_tv_title);
        refreshLayout = findViewOf(R.id.refreshLayout);
        roomRecycler = findViewOf(R.id.rv_hotroom);

        emptyLayout = findViewOf(R.id.no_data_layout);
        backButton.setOnClickListener(this);

        // The own-rooms title is used only when the id is positive and equals the signed-in user's
        // ssId, so a missing id (0) always gets the other-user title.
        if (userId > 0 && userId == Sheng.getInstance().getCurrentUser().getSsId()) {
            titleText.setText("我的房间");
        } else {
            titleText.setText("TA的房间");
        }

    }

    private void loadRooms() {
        IChatRoomServiceImpl.getInstance().leaveMic(userId, new ResultCallback<List<ChatRoomInfoDomain>>() {
            @Override
            public void onSuccess(List<ChatRoomInfoDomain> chatRoomInfoDomains) {
                // A null or empty result keeps the previous rooms on screen, so the empty layout
                // appears only if nothing had been loaded before.
                if (chatRoomInfoDomains != null && chatRoomInfoDomains.size() > 0) {
                    rooms.clear();
                    rooms.addAll(chatRoomInfoDomains);
                    roomAdapter.notifyDataSetChanged();
                }
                // Exactly one of the two finish calls runs, depending on whether the layout is in
                // a load-more or a refresh state.
                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.finishLoadmore();
                } else {
                    refreshLayout.finishRefreshing();
                }

                // Visibility of the empty layout follows the shared list after the update, not the
                // size of the latest response.
                if (rooms.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Exception e) {
                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.finishLoadmore();
                } else {
                    refreshLayout.finishRefreshing();
                }

                // On error the list is left unchanged, so rooms from an earlier load stay visible
                // and keep the empty layout hidden.
                if (rooms.size() > 0) {
                    emptyLayout.setVisibility(View.GONE);
                } else {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();
        // Only the title-bar back button is registered with this listener, and it goes through
        // onBackPressed like the system back key.
        if (vid == R.id.titlebar_iv_back) {
            onBackPressed();
        }
    }
}
