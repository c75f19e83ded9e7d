/*
 * Shows a refreshable list of chat room users; tapping one asks the presenter to send that user a
 * message and then closes the dialog. bindArguments stores the presenter, room id and source type,
 * so it has to be called before show. Users are fetched through IChatRoomServiceImpl.deleteMessage
 * with the room id, and each result replaces the adapter's list. A fetch starts on every show, and
 * on the first show Dialog.show also runs onCreate, whose loadData starts a second one.
 * Pull-to-refresh fetches again.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomInfo;
import com.evmedor.raha.R;
import com.evmedor.raha.activity.ipresenter.GroupKRoomPresenter;
import com.evmedor.raha.adapter.OnlineHugAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomUserInfoDomain;
import com.evmedor.raha.service.ChatRoomListener;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.widget.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/***
 * Hug
 */
public class KRoomHugUserDialog extends BaseDialog implements View.OnClickListener {
    private ChatRoomListener chatRoomListener;
    private ImageView closeButton;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView userList;
    private String roomId;
    /**
     * Passed unchanged to sendMessageToUser, together with the tapped user's account id.
     */
    private int sourceType;
    private GroupKRoomPresenter presenter;
    private OnlineHugAdapter userAdapter;

    public KRoomHugUserDialog(Context context) {
        super(context, R.style.send_gift_dialog);
    }

    private void bindViews() {
        closeButton = (ImageView) findView(R.id.iv_close);
        refreshLayout = (TwinklingRefreshLayout) findView(R.id.refresh_kroom_hug_user);
        userList = (RecyclerView) findView(R.id.rv_kroom_hug_user);
        closeButton.setOnClickListener(this);
    }

    private void setupList() {
        refreshLayout.setEnableLoadmore(false);
        // Only pull-to-refresh is active, and it reruns the same fetch that show uses.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                loadOnlineUsers();
            }
        });
        userAdapter = new OnlineHugAdapter(getContext());
        userAdapter.setOnItemClickListener(new OnlineHugAdapter.OnlineHugItemClickListener() {
            @Override
            public void onItemClick(ChatRoomUserInfoDomain item, int position) {
                // A null item is ignored and the dialog stays open. Otherwise the dialog closes
                // right after the presenter call.
                if (null != item) {
                    presenter.sendMessageToUser(item.getAccId(), sourceType);
                    dismiss();
                }

            }
        });
        userList.setLayoutManager(new LinearLayoutManager(getContext()));
        userList.setAdapter(userAdapter);
    }

    private void loadOnlineUsers() {
        IChatRoomServiceImpl.getInstance().deleteMessage(roomId,
                new ResultCallback<List<ChatRoomUserInfoDomain>>() {
                    @Override
                    public void onSuccess(List<ChatRoomUserInfoDomain> domains) {
                        userAdapter.setOnLineUsers(domains);
                        // The refresh indicator is stopped on success and on error alike, so a
                        // failed fetch does not leave it running. The guard only skips this while
                        // a load-more is in progress, and setupList turns load-more off.
                        if (!refreshLayout.isLoadingMore()) {
                            refreshLayout.finishRefreshing();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (!refreshLayout.isLoadingMore()) {
                            refreshLayout.finishRefreshing();
                        }
                    }
                });
    }

    private void loadData() {
        // setupList uses refreshLayout and userList, so bindViews must already have run; onCreate
        // calls them in that order.
        setupList();
        loadOnlineUsers();
    }

    private void initEmptyList() {
        new ArrayList<>();
    }

    public void bindArguments(GroupKRoomPresenter presenter, ChatRoomListener chatRoomListener,
                              ChatRoomInfo chatRoomInfo, int sourceType, String roomId) {
        // Holds the values read later: roomId by loadOnlineUsers, and presenter and sourceType by
        // the item click handler.
        this.sourceType = sourceType;
        this.presenter = presenter;
        this.chatRoomListener = chatRoomListener;
        this.roomId = roomId;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_kroom_hug_user);
        getWindow().setWindowAnimations(R.style.AnimCenter);
        setGravityByPosition(2);
        setWidthRatio(0);
        setHeightDp(-1);
        updateLayout();
        initEmptyList();
        bindViews();
        loadData();
    }

    @Override
    public void show() {
        // The fetch starts before super.show, so reopening the dialog always refreshes the list.
        loadOnlineUsers();
        super.show();
    }
}
