/*
 * Binds a list of ChatRoomInfoDomain rooms into RecyclerView rows inflated from
 * item_userroom_list. onCreateViewHolder builds a row whose ChatRoomViewHolder caches the child
 * views. onBindViewHolder then fills the title, thumbnail, id, lock and open state from the room
 * at that position. Row taps go to the OnRoomClickListener from setOnItemClickListener. That field
 * is read when the tap happens, so the listener may be set before or after binding.
 */
package com.evmedor.raha.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomListAdapter extends RecyclerView.Adapter<ChatRoomListAdapter.ChatRoomViewHolder> {
    private List<ChatRoomInfoDomain> rooms = new ArrayList<>();
    private OnRoomClickListener itemClickListener;
    private Activity activity;

    /**
     * Keeps the caller's list reference rather than a copy, replacing the initial empty ArrayList,
     * and getItemCount and onBindViewHolder read that same list.
     */
    public ChatRoomListAdapter(Activity activity, List<ChatRoomInfoDomain> chatRoomInfoDomains) {
        this.activity = activity;
        this.rooms = chatRoomInfoDomains;
    }

    @Override
    public ChatRoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_userroom_list, parent, false);
        return new ChatRoomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ChatRoomViewHolder holder, int position) {
        final ChatRoomInfoDomain chatRoomInfo = rooms.get(position);
        if (chatRoomInfo == null) {
            return;
        }
        String roomTitle = chatRoomInfo.getRoomTitle();
        if (!TextUtils.isEmpty(roomTitle)) {
            holder.roomTitle.setText(roomTitle);
        } else {
            holder.roomTitle.setText("");
        }
        String roomImage = chatRoomInfo.getRoomImage();
        // Requests a 50 by 50 thumbnail path, and icon_default_room is shown if loading fails.
        String smallRoomimg = COSClient.pullSizeImagePath(activity, roomImage, 50, 50);
        ImageLoader.getInstance().loadErrorImage(activity, smallRoomimg, R.drawable.icon_default_room, holder.roomImage);

        //靓号显示
        if (chatRoomInfo.getIsGoodNum() == 2) {
            // When getIsGoodNum() is 2, the show id appears bare in liangIdText; any other value
            // shows it in roomIdText after the search_room_id string. Both branches set both
            // visibilities so a recycled row never shows both views.
            holder.liangIdText.setVisibility(View.VISIBLE);
            holder.roomIdText.setVisibility(View.GONE);
            holder.liangIdText.setText(String.valueOf(chatRoomInfo.getShowId()));
        } else {
            holder.roomIdText.setVisibility(View.VISIBLE);
            holder.liangIdText.setVisibility(View.GONE);
            holder.roomIdText.setText(activity.getResources().getString(R.string.search_room_id) + chatRoomInfo.getShowId());
        }
        // Only the value 1 shows the lock, and every other value hides it.
        if (chatRoomInfo.getIsPrivateRoom() == 1) {
            holder.lockIcon.setVisibility(View.VISIBLE);
        } else {
            holder.lockIcon.setVisibility(View.GONE);
        }

        // A state of -1 swaps the enter arrow for the not-open text; any other state shows the
        // arrow.
        if (chatRoomInfo.getState() == -1) {
            holder.enterIcon.setVisibility(View.GONE);
            holder.noOpenText.setVisibility(View.VISIBLE);
        } else {
            holder.noOpenText.setVisibility(View.GONE);
            holder.enterIcon.setVisibility(View.VISIBLE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The position is re-read at tap time because the bound position goes stale
                    // after inserts or removals. The range check skips taps when it is -1, because
                    // the holder is no longer laid out, or when it lies past the list end. The
                    // room passed is the one captured at bind time.
                    int position = holder.getLayoutPosition();
                    if (position > -1 && position < getItemCount()) {
                        itemClickListener.onRoomClick(chatRoomInfo, position);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    public void setOnItemClickListener (OnRoomClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    /**
     * Looks up each child view once per inflated row, so later binds do not search the view tree
     * again.
     */
    public class ChatRoomViewHolder extends RecyclerView.ViewHolder {
        private ImageView roomImage;
        private ImageView lockIcon;
        private ImageView enterIcon;
        private TextView roomTitle;
        private TextView roomIdText;
        private TextView liangIdText;
        private TextView noOpenText;

        public ChatRoomViewHolder(View itemView) {
            super(itemView);
            roomImage = itemView.findViewById(R.id.iv_room_pic_user_room_list);
            lockIcon = itemView.findViewById(R.id.iv_lock);
            roomTitle = itemView.findViewById(R.id.tv_room_title_user_room_list);
            roomIdText = itemView.findViewById(R.id.tv_roomId);
            LinearLayout introLayout = itemView.findViewById(R.id.ll_roomOpen);
            noOpenText = itemView.findViewById(R.id.tv_noOpen);
            enterIcon = itemView.findViewById(R.id.iv_enter_user_room_list);
            liangIdText = itemView.findViewById(R.id.tv_liang_id);
        }
    }

    public interface OnRoomClickListener {
        public void onRoomClick(ChatRoomInfoDomain roomInfo, int position);
    }
}
