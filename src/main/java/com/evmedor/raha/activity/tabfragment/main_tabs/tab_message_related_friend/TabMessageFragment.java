/*
 * Lists private conversations from the IM SDK's recent contacts and opens the chat activity for
 * one of them on tap. lazyLoad is the one reload path: it queries recent contacts, rebuilds the
 * conversations list with each peer's name and avatar from the SDK's user service, copies the list
 * into the room cache, and notifies the adapter. It runs on every resume, on pull-to-refresh, on
 * each received-message event, and after the two bulk actions, which change the SDK's data first
 * and then reload. The message observer is registered in initData and removed in onDestroy, so
 * those two calls must stay paired.
 */
package com.evmedor.raha.activity.tabfragment.main_tabs.tab_message_related_friend;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaSendPrivateMsgActivity;
import com.evmedor.raha.activity.tabfragment.lazy_fragment.LazyNewFragment;
import com.evmedor.raha.adapter.BaseListAdapter;
import com.evmedor.raha.adapter.RecentMsgAdapter;
import com.evmedor.raha.domain.RecentMsgDomain;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The private conversations: the IM's recent contacts, each with its peer's name and avatar and
 * its last message. A tap opens the chat; the list is also kept in the room cache for the in-room
 * private chat panel. It reloads each time it shows and when a letter arrives.
 */
public class TabMessageFragment extends LazyNewFragment {
    /**
     * Shared by the adapter and the click handler, so a click position is an index into this list.
     * It is cleared and refilled in place, never replaced.
     */
    private final List<RecentMsgDomain> conversations = new ArrayList<>();
    private RecentMsgAdapter adapter;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Reloads the whole list for every batch of received messages, whatever their content.
     */
    private final Observer<List<IMMessage>> letterObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            lazyLoad();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.layout_refresh_recycler_view;
    }

    @Override
    protected void parseArguments(Bundle arguments) {
    }

    @Override
    protected void initView(View view) {
        refreshLayout = view.findViewById(R.id.refresh_layout);
        // Load-more is off because one query returns all recent contacts at once.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout layout) {
                lazyLoad();
            }
        });
        RecyclerView recycler = view.findViewById(R.id.recycler_view);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecentMsgAdapter(getContext(), conversations);
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Works while the list and the adapter agree, which holds because every rebuild
                // ends with notifyDataSetChanged.
                RecentMsgDomain conversation = conversations.get(position);
                Intent intent = new Intent(hostActivity, RaSendPrivateMsgActivity.class);
                // The chat screen gets both the numeric ssId and the IM account. For an account
                // that did not parse, the ssId is 0.
                intent.putExtra("private_msg_ssid", conversation.getSsId());
                intent.putExtra("private_msg_accid", conversation.getFromeAccount());
                startActivity(intent);
            }
        });
        recycler.setAdapter(adapter);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        // Passing true registers the observer; onDestroy passes false with the same instance to
        // remove it.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(letterObserver, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every return to the screen, so conversations that changed elsewhere show up
        // without a manual refresh.
        lazyLoad();
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy, so no message event calls lazyLoad after this
        // fragment is destroyed.
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(letterObserver, false);
        super.onDestroy();
    }

    @Override
    protected void loadData() {
    }

    /** Reloads the conversations from the IM. */
    public void lazyLoad() {
        // The query runs asynchronously, and all three outcomes below end the refresh animation.
        NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallback<List<RecentContact>>() {
            @Override
            public void onSuccess(List<RecentContact> contacts) {
                // The list is rebuilt from scratch on each result, so deleted contacts disappear
                // and the order follows the SDK's result.
                conversations.clear();
                UserService userService = NIMClient.getService(UserService.class);
                for (RecentContact contact : contacts) {
                    RecentMsgDomain conversation = new RecentMsgDomain();
                    conversation.setRecentContact(contact);
                    // The contact id is kept as the account used to open the chat, clear unread
                    // counts and delete the contact.
                    conversation.setFromeAccount(contact.getContactId());
                    try {
                        // Accounts are the user's ssId with the prefix "rh".
                        conversation.setSsId(Long.parseLong(contact.getContactId().replace("rh", "")));
                    } catch (NumberFormatException e) {
                        // Example: "rh123" becomes "123" and parses to 123, while an id with other
                        // letters, such as "admin", throws NumberFormatException and gets 0.
                        conversation.setSsId(0);
                    }
                    // When the user service returns null for this account, the name and avatar
                    // stay unset and the row is still added.
                    NimUserInfo user = userService.getUserInfo(contact.getContactId());
                    if (user != null) {
                        conversation.setNickName(user.getName());
                        conversation.setAvatar(user.getAvatar());
                    }
                    conversations.add(conversation);
                }
                // A copy goes to the cache, so later rebuilds of this list do not change what the
                // in-room panel holds. The cache receives the default EventBus along with it.
                Sheng.getRoomTempCache().setRecentMsgDomains(new ArrayList<>(conversations), EventBus.getDefault());
                adapter.notifyDataSetChanged();
                // Ends the pull-to-refresh animation, whether the reload came from a pull or from
                // another caller.
                refreshLayout.finishRefreshing();
            }

            @Override
            public void onFailed(int code) {
                refreshLayout.finishRefreshing();
            }

            @Override
            public void onException(Throwable exception) {
                refreshLayout.finishRefreshing();
            }
        });
    }

    /** Marks every conversation read. */
    public void clearAllUnread() {
        // Clears the unread count of each listed peer as a P2P session, then reloads so the rows
        // show the new counts.
        MsgService msgService = NIMClient.getService(MsgService.class);
        for (RecentMsgDomain conversation : conversations) {
            msgService.clearUnreadCount(conversation.getFromeAccount(), SessionTypeEnum.P2P);
        }
        lazyLoad();
    }

    /** Removes every conversation from the list. */
    public void clearAllConversations() {
        MsgService msgService = NIMClient.getService(MsgService.class);
        // Deletes each listed contact from the SDK's recent list. The local list itself is emptied
        // by the reload that follows, not here.
        for (RecentMsgDomain conversation : conversations) {
            msgService.deleteRecentContact(conversation.getRecentContact());
        }
        lazyLoad();
    }
}
