/*
 * Shows gift records as RecyclerView rows, each inflated from a single gift-detail layout and
 * filled by bindMessage only for the two full-screen gift message types, while every other row is
 * hidden. The constructor keeps a reference to the caller's list, so later edits to that list
 * appear after the caller notifies the adapter. A tap on a row's avatar goes to the listener
 * registered with setOnItemClickListener, if one is set.
 */
package com.evmedor.raha.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.domain.ChatRoomMsgDomain;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomMsgAdapter extends RecyclerView.Adapter<ChatRoomMsgAdapter.MsgViewHolder> {

    /**
     * The constructor replaces this empty list with its argument, which may be null; getItemCount
     * then reports zero rows.
     */
    private List<ChatRoomMsgDomain> messages = new ArrayList<>();


    private Context context;
    private ChatMsgItemClickListener onItemClickListener;

    public ChatRoomMsgAdapter(Context context, List<ChatRoomMsgDomain> data) {
        this.context = context;
        this.messages = data;
        Sheng.getInstance().getCurrentUser();

    }

    @Override
    public MsgViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The switch has only a default branch, so every view type gets the same layout.
        switch (viewType) {
            default:
                view = LayoutInflater.from(context).inflate(R.layout
                        .item_send_gift_detail_list, parent, false);
                break;
        }
        return new MsgViewHolder(view);
    }

    private void bindMessage(MsgViewHolder holder, final int position) {
        // Holders are recycled, so a row hidden earlier for a non-gift message must be made
        // visible again before it is bound.
        holder.itemView.setVisibility(View.VISIBLE);
        final ChatRoomMsgDomain msg = messages.get(position);
        if (msg != null) {
            // The click reads getLayoutPosition when tapped rather than the bound position, so a
            // row shifted by later inserts reports where it sits now.
            holder.avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(msg, holder.getLayoutPosition());
                    }
                }
            });
            // Only the two full-screen gift types are drawn; other types fall to the GONE branch
            // but still occupy an item slot.
            if (msg.getMsgType() == ChatRoomMsgDomain.TYPE_GIFT_FULL_SCREEN || msg.getMsgType() == ChatRoomMsgDomain.TYPE_GIFT_MAGIC_FULL_SCREEN) {
                holder.nickNameText.setText(msg.getNickName());
                holder.toNameText.setText(msg.getToName());
                ImageLoader.getInstance().loadErrorImage(context, msg.getImgUrl(), R.drawable.bg_translent, holder.avatarView);
                holder.timeText.setText(MyUtils.formatMonthDayTime(msg.getTime()));
                String boxUrl = msg.getBoxUrl();
                String boxName = msg.getBoxName();
                // With a boxUrl present and no boxName, the sentence text becomes " open Treasure"
                // followed by the gave suffix.
                if (TextUtils.isEmpty(boxName)) {
                    boxName = "Treasure";
                }
                // A non-empty boxUrl marks a gift that came from opening a box, so the box name is
                // added before the gift text.
                if (!TextUtils.isEmpty(boxUrl)) {
                    String sendStr = " open " + boxName + "，gave";
                    holder.sendStrText.setText(sendStr);
                    holder.giftNumText.setText(msg.getMsg());
                } else {
                    holder.sendStrText.setText("gave");
                    holder.giftNumText.setText(msg.getMsg());
                }
            } else {
                holder.itemView.setVisibility(View.GONE);
            }
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(MsgViewHolder holder, int position) {
        if (holder instanceof MsgViewHolder) {
            bindMessage(holder, position);
        } else {
            holder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing.
        return null == messages ? 0 : messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The default implementation returns 0 for every position, which matches the single
        // default layout.
        return super.getItemViewType(position);
    }

    public class MsgViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarView;
        private TextView nickNameText;
        private TextView toNameText;
        private TextView giftNumText;
        private TextView sendStrText;
        private TextView timeText;

        /**
         * Child views are looked up once per holder so binding does not search the layout again.
         */
        public MsgViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView
                    .findViewById(R.id.iv_roomChatHead);
            nickNameText = (TextView) itemView
                    .findViewById(R.id.tv_nickName);
            toNameText = (TextView) itemView
                    .findViewById(R.id.tv_toName);
            giftNumText = (TextView) itemView
                    .findViewById(R.id.tv_giftNum);
            sendStrText = (TextView) itemView
                    .findViewById(R.id.tv_sendStr);
            timeText = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * Called with the message bound to the tapped row and that row's layout position at the time
     * of the tap.
     */
    public interface ChatMsgItemClickListener {
        public void onItemClick(ChatRoomMsgDomain msg, int position);
    }

    public void setOnItemClickListener(ChatMsgItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
