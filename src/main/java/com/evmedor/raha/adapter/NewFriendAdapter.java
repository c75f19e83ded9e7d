/*
 * Lists users from UserFollowDomain records, each row showing avatar, nickname, age and gender,
 * plus an agree button that follows the user. Binding sets each row's views and attaches two click
 * handlers. Tapping the avatar opens that user's zone by ssId. Tapping agree either sends a user
 * who is not logged in to the phone login screen or calls SocialServiceImpl.followUser. A
 * successful follow removes the user from the list and redraws all rows.
 */
package com.evmedor.raha.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.login.RaLoginInputPhoneActivity;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.UserFollowDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.service.impl.SocialServiceImpl;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.widget.AgeGenderView;

import java.util.List;

public class NewFriendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the caller's list itself, not a copy. It may be null, which getItemCount reports as
     * zero rows, and each successful follow removes an entry from it.
     */
    private List<UserFollowDomain> users;
    private Context context;

    public NewFriendAdapter(Context context, List<UserFollowDomain> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getItemCount() {
        return users == null ? 0 : users.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final UserFollowDomain userFollowDomain = users.get(position);
        final NewFriendViewHolder holder = (NewFriendViewHolder) viewHolder;
        // The profile path goes through COSClient.pullSizeImagePath with 100 and 100 before
        // loading, and default_head_img is passed as the error image.
        String url = COSClient.pullSizeImagePath(context, userFollowDomain.getProfilePath(), 100, 100);
        ImageLoader.getInstance().loadErrorImage(context, url, R.drawable.default_head_img, holder.head);
        holder.nickName.setText(userFollowDomain.getNickname());

        holder.ageGender.setAgeAndGender(userFollowDomain.getAge(), userFollowDomain.getSex());

        // A relation of 1 hides the agree button, and any other value, including 0, shows it. Both
        // branches set visibility because holders are reused across rows.
        long relative = userFollowDomain.getRelation();
        if (1 == relative) {
            holder.agreeButton.setVisibility(View.GONE);
        } else {
            holder.agreeButton.setVisibility(View.VISIBLE);
        }
        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.openUserZone(context, userFollowDomain.getSsId());
            }
        });
        holder.agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a login, the tap only opens the phone login screen and no follow request
                // is sent.
                if (!Sheng.getInstance().isLoggedIn()) {
                    Intent intent = new Intent(context, RaLoginInputPhoneActivity.class);
                    context.startActivity(intent);
                    return;
                }
                SocialServiceImpl.getInstance()
                        .followUser(userFollowDomain.getSsId(),
                                new ResultCallback<Long>() {
                                    @Override
                                    public void onSuccess(Long result) {
                                        // Only a result of 1 counts as success. The button is
                                        // hidden and the relation is set to 1 before the entry is
                                        // removed, and notifyDataSetChanged rebinds every row
                                        // because the positions after the removed one shift.
                                        if (result == 1) {
                                            holder.agreeButton.setVisibility(View.GONE);
                                            userFollowDomain.setRelation(1);
                                            users.remove(userFollowDomain);
                                            notifyDataSetChanged();
                                        }
                                    }

                                    @Override
                                    public void onError(Exception error) {

                                    }
                                });

            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_new_friend, parent, false);
        NewFriendViewHolder viewHolder = new NewFriendViewHolder(itemView);
        return viewHolder;
    }

    class NewFriendViewHolder extends RecyclerView.ViewHolder {
        ImageView head;
        TextView nickName;
        AgeGenderView ageGender;
        TextView agreeButton;

        public NewFriendViewHolder(View itemView) {
            super(itemView);
            head = itemView.findViewById(R.id.iv_item_new_friend_head);
            nickName = itemView.findViewById(R.id.tv_item_new_friend_nick);
            ageGender = itemView.findViewById(R.id.rl_age_bg);
            agreeButton = itemView.findViewById(R.id.tv_is_agree);
        }
    }
}
