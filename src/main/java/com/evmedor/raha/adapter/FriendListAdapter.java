/*
 * Shows the friend list, one row per UserFollowDomain with avatar, nickname, an age and gender
 * badge, an optional location, info text, a room icon and a noble icon. onBindViewHolder sets the
 * visibility of the distance, room and noble icons in both directions, so recycled rows do not
 * keep another friend's icons. Two listeners may be installed. The item listener gets row taps
 * through onItemClick and room-icon taps through onMessageClick; the head listener gets avatar
 * taps through onItemClick only. Either listener may be null, in which case that tap does nothing.
 */
package com.evmedor.raha.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.UserFollowDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.widget.AgeGenderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 好友列表
 */
public class FriendListAdapter extends RecyclerView.Adapter<FriendListAdapter.FriendViewHolder> {
    private Activity activity;
    /**
     * Replaced by the constructor argument; the list must be non-null because getItemCount reads
     * its size directly.
     */
    private List<UserFollowDomain> friends = new ArrayList<>();
    private OnUserActionListener itemClickListener;
    private OnUserActionListener headClickListener;

    public FriendListAdapter(Activity activity, List<UserFollowDomain> users) {
        this.activity = activity;
        this.friends = users;
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    @Override
    public void onBindViewHolder(FriendViewHolder holder, int position) {
        final  UserFollowDomain user = friends.get(position);
        if(user != null){
            String nickname = user.getNickname();
            if (!TextUtils.isEmpty(nickname)) {
                holder.nicknameText.setText(nickname);
            }
            // Asks COSClient for a 100x100 path of the profile image before loading it, with the
            // round default head shown on failure.
            String path = COSClient.pullSizeImagePath(activity, user.getProfilePath(), 100, 100);
            ImageLoader.getInstance().loadErrorImage(activity, path, R.drawable.circle_head_default, holder.avatarImage);
            // AgeGenderView takes both values and draws the badge itself.
            holder.ageGenderView.setAgeAndGender(user.getAge(),user.getSex());
            // Location is shown only when the distance switch is exactly 1 and the location string
            // is non-empty; a switch of 0 hides it even when a location exists.
            if (1 == user.getDistanceSwitch() && !TextUtils.isEmpty(user.getLocation())) {
                holder.distanceIcon.setVisibility(View.VISIBLE);
                holder.locationText.setText(user.getLocation());
            } else {
                // INVISIBLE rather than GONE keeps the icon's space, so the text beside it does
                // not shift; the text is cleared so a recycled row shows no earlier location.
                holder.distanceIcon.setVisibility(View.INVISIBLE);
                holder.locationText.setText("");
            }
            holder.infoText.setText(user.getInfo());
            // Any positive room id marks the friend as in a room; 0 or a negative id hides the
            // icon and frees its space.
            if (0 < user.getCurrentRoomId()) {
                holder.roomIcon.setVisibility(View.VISIBLE);
            } else {
                holder.roomIcon.setVisibility(View.GONE);
            }
            // Only a null URL hides the noble icon; otherwise it loads at 20x20 with the chat
            // default avatar as placeholder.
            if(user.getNobleIcoUrl() != null){
                holder.nobleIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadCosImage(activity,20, 20, R.drawable.chat_avatar_default_ss, holder.nobleIcon, user.getNobleIcoUrl());
            }else {
                holder.nobleIcon.setVisibility(View.GONE);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(user, holder.getLayoutPosition());
                    }
                }
            });
            // The avatar has its own listener, so a tap there goes to headClickListener instead of
            // the row listener.
            holder.avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (headClickListener != null) {
                        headClickListener.onItemClick(user, holder.getLayoutPosition());
                    }
                }
            });
            // Room-icon taps reuse the item listener but call onMessageClick.
            holder.roomIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onMessageClick(user, holder.getLayoutPosition());
                    }
                }
            });
        }
    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_message_friend,parent,false);
        return new FriendViewHolder(view);
    }

    /**
     * ViewHolder
     */
    public class FriendViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarImage;
        private TextView nicknameText;
        private AgeGenderView ageGenderView;
        private ImageView distanceIcon;
        private TextView locationText;
        private TextView infoText;
        private ImageView roomIcon;
        private ImageView nobleIcon;

        public FriendViewHolder(View itemView) {
            super(itemView);
            avatarImage = (ImageView) itemView.findViewById(R.id.iv_message_friend);
            nicknameText = (TextView) itemView.findViewById(R.id.tv_name_message_item);
            ageGenderView = (AgeGenderView) itemView.findViewById(R.id.age_gender_view);
            distanceIcon = (ImageView) itemView.findViewById(R.id.iv_address_message_item);
            locationText = (TextView) itemView.findViewById(R.id.tv_address_message_item);
            infoText = (TextView) itemView.findViewById(R.id.tv_word_message_friend);
            roomIcon = (ImageView) itemView.findViewById(R.id.iv_room_message_friend);
            nobleIcon = (ImageView) itemView.findViewById(R.id.noble_icon);
        }
    }

    /**
     * 设置头像点击
     */
    public void setOnHeadClickListener(OnUserActionListener listner) {
        this.headClickListener = listner;
    }

    /**
     * 设置条目点击
     */
    public void setOnItemClickListener(OnUserActionListener listner) {
        this.itemClickListener = listner;
    }

    /**
     * One interface serves both listeners; this adapter only ever calls onItemClick on the head
     * listener.
     */
    public interface OnUserActionListener {
        public void onMessageClick(UserFollowDomain info, int position);

        public void onItemClick(UserFollowDomain info, int position);
    }

}
