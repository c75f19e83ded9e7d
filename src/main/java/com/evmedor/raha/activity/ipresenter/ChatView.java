/*
 * Defines what a chat screen lets its presenter drive: position-based edits to the message list,
 * scrolling and refresh state, unread and empty indicators, per-item menus, and receiving the
 * message adapter.
 */
package com.evmedor.raha.activity.ipresenter;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.evmedor.raha.adapter.ChatMsgListAdapter;

public interface ChatView {

    void refreshMessages();

    void insertMessage(int position, IMMessage message);

    void clearMessages();

    void removeMessageAt(int position);

    void scrollToLatest();

    void setRefreshing(boolean refreshing);

    void updateUnread(int unreadCount);

    void showEmptyState();

    boolean isAtBottom();

    void showItemMenu(ChatMsgListAdapter.ChatItemViewHolder holder);

    void setMsgAdapter(ChatMsgListAdapter adapter);
}
