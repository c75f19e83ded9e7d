/*
 * The chat screen contract without clearing or unread counts, typed to the family chat adapter and
 * its view holder for item menus and adapter handoff.
 */
package com.evmedor.raha.activity.ipresenter;

import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.evmedor.raha.adapter.FamilyChatMsgListAdapter;

public interface FamilyChatView {

    void refreshMessages();

    void insertMessage(int position, IMMessage message);

    void removeMessageAt(int position);

    void scrollToLatest();

    void setRefreshing(boolean refreshing);

    void showEmptyState();

    boolean isAtBottom();

    void showItemMenu(FamilyChatMsgListAdapter.ChatItemViewHolder holder);

    void setMsgAdapter(FamilyChatMsgListAdapter adapter);
}
