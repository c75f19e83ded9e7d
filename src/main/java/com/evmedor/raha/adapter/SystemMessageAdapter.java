/*
 * Shows system notices about users who followed the current user, one RecyclerView row each, with
 * their avatar, the time and a follow button. Binding picks a row style from the message. Type 13
 * and follow status 1 show a greyed "following" button with no click action. Status 0 restores the
 * button's inflated look and lets a tap follow the sender through SocialServiceImpl. A successful
 * follow restyles the button and saves the message with status 1 through MessageRepository.
 * Tapping the avatar opens the sender's user zone.
 */
package com.evmedor.raha.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.dao.cache.MessageRepository;
import com.evmedor.raha.dao.listener.SystemMessageListener;
import com.evmedor.raha.domain.SystemMessageDomain;
import com.evmedor.raha.service.impl.SocialServiceImpl;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 系统消息适配器
 */

public class SystemMessageAdapter extends RecyclerView.Adapter<SystemMessageAdapter.FriendNoticeViewHolder> {

    private Context context;
    private List<SystemMessageDomain> messages;
    /**
     * Set from each message as it is bound and read only within that bind, so it holds the value
     * of the last bound row.
     */
    private int messageType;
    private int followStatus;


    public SystemMessageAdapter(Context context, List<SystemMessageDomain> messages) {
        this.context = context;
        this.messages = messages;
    }

    @Override
    public void onBindViewHolder(final FriendNoticeViewHolder holder, int position) {
        final SystemMessageDomain message = messages.get(position);
        messageType = message.getType();
        followStatus = message.getIsFollowStatus();

        // The string resource is a format whose slot is filled with the sender's nickname.
        final String format = context.getString(R.string.xxxxx_has_followed_you_click_here_to_follow_and_become_friends);
        holder.acceptText.setText(String.format(format, message.getFromNickname()));

        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MyUtils.openUserZone(context, message.getFromSsId());
            }
        });

        // Type 13 is checked before follow status, so a message of that type shows as following
        // whatever its status.
        if (messageType == 13) {
            // 添加关注操作通知
            ImageLoader.getInstance().loadCosImage(context, 54, 54, R.drawable.circle_head_default, holder.avatarView, message.getFromProfilePath());
            // The publish date is parsed as a Long of milliseconds and shown as hour and minute in
            // the device's default time zone, for example "14:05".
            holder.timeText.setText(new SimpleDateFormat("HH:mm").format((Long.valueOf(message.getPublishDate()))));
            holder.followButton.setOnClickListener(null);
            holder.followButton.setBackgroundResource(R.drawable.bg_cccccc);
            holder.followButton.setText(context.getString(R.string.user_zone_following));
            holder.followButton.setTextColor(Color.parseColor("#FFCCCCCC"));
        } else if (followStatus == 0) {
            // 未关注消息
            holder.followButton.setBackground(holder.followBackground);
            // Together with the background set just above, these restore the button's inflated
            // look captured by the holder, because a recycled row may still show the greyed
            // following style.
            holder.followButton.setText(holder.followText);
            holder.followButton.setTextColor(holder.followTextColors);
            holder.timeText.setText(new SimpleDateFormat("HH:mm").format((Long.valueOf(message.getPublishDate()))));
            ImageLoader.getInstance().loadCosImage(context, 54, 54, R.drawable.circle_head_default, holder.avatarView, message.getFromProfilePath());
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SocialServiceImpl.getInstance().followUser(message.getFromSsId(), new ResultCallback<Long>() {
                        @Override
                        public void onSuccess(Long followStatus) {
                            // The parameter shadows the followStatus field. A result of 1 means
                            // the follow took effect; any other result leaves the button as it
                            // was.
                            if (followStatus == 1) {
                                holder.followButton.setBackgroundResource(R.drawable.bg_cccccc);
                                holder.followButton.setText(context.getString(R.string.user_zone_following));
                                holder.followButton.setTextColor(Color.parseColor("#FFCCCCCC"));
                                // Updating the message object as well keeps a later rebind of this
                                // row on the following style.
                                message.setIsFollowStatus(1);
                                // Saves the changed message in the repository; its failure
                                // callback does nothing.
                                MessageRepository.getInstance().addMessage(message, new SystemMessageListener() {
                                    @Override
                                    public void onLoadFailed() {}
                                });
                            }
                        }
                        // Errors are ignored, so the button keeps its follow look and click action
                        // for another tap.
                        @Override
                        public void onError(Exception exception) {
                        }
                    });
                }
            });
        } else if (followStatus == 1) {
            // 已关注消息
            ImageLoader.getInstance().loadCosImage(context, 54, 54, R.drawable.circle_head_default, holder.avatarView, message.getFromProfilePath());
            holder.timeText.setText(new SimpleDateFormat("HH:mm").format((Long.valueOf(message.getPublishDate()))));
            holder.followButton.setOnClickListener(null);
            holder.followButton.setBackgroundResource(R.drawable.bg_cccccc);
            holder.followButton.setText(context.getString(R.string.user_zone_following));
            holder.followButton.setTextColor(Color.parseColor("#FFCCCCCC"));
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return messages != null ? messages.size() : 0;
    }

    @Override
    public FriendNoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_friend_notice, parent, false);
        return new FriendNoticeViewHolder(view);
    }

    class FriendNoticeViewHolder extends RecyclerView.ViewHolder{

        private TextView timeText;
        private ImageView avatarView;
        private TextView followButton;
        private TextView acceptText;
        private Drawable followBackground;
        private CharSequence followText;
        private ColorStateList followTextColors;

        public FriendNoticeViewHolder(View view) {
            super(view);
            timeText = view.findViewById(R.id.friend_notice_time);
            avatarView = view.findViewById(R.id.leftCircleView);
            followButton = view.findViewById(R.id.friend_is_follow);
            // Captures the button's inflated background, text and colours before any bind changes
            // them, so rows with status 0 can be reset to this look.
            followBackground = followButton.getBackground();
            followText = followButton.getText();
            followTextColors = followButton.getTextColors();
            acceptText = view.findViewById(R.id.accept_familying);
        }
    }
}
