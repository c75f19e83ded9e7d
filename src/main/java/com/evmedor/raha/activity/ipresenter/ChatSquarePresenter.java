/*
 * Shows incoming chat-room messages by appending them to the list held by the adapter, then
 * scrolling to and announcing the new last position. The RecyclerView and adapter are supplied at
 * construction and must both be ready before addMessage is called, and any exception raised while
 * appending is swallowed.
 */
package com.evmedor.raha.activity.ipresenter;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.evmedor.raha.adapter.ChatSquareListAdapter;

import java.util.Comparator;
import java.util.List;

public class ChatSquarePresenter extends BasePresenter {

    private ChatSquareListAdapter adapter;
    private RecyclerView recyclerView;
    private List<IMMessage> messages;



    public void addMessage(ChatRoomMessage message, boolean needScrollToBottom) {
        try {
            messages.add(message);
            recyclerView.smoothScrollToPosition(messages.size() - 1);
            adapter.notifyItemInserted(messages.size() - 1);
        }catch (Exception e)
        {

        }

    }

    public void setCurPlayMsgId(String objId) {

    }

    protected ChatSquarePresenter(RecyclerView recyclerView, ChatSquareListAdapter adapter) {
        super(null);
        this.recyclerView = recyclerView;
        this.adapter = adapter;
        // Keeps the adapter's own list, because addMessage computes the scroll and insert position
        // from this list's size and relies on it matching the adapter's item count.
        this.messages = adapter.getList();
    }

    private static final Comparator<IMMessage> TIME_COMPARATOR = new Comparator<IMMessage>() {
        @Override
        public int compare(IMMessage o1, IMMessage o2) {
            long time = o1.getTime() - o2.getTime();
            return time == 0 ? 0 : (time < 0 ? -1 : 1);
        }
    };
}
