/*
 * Shows a blocked-friends list in a RecyclerView, with an unlock button and an avatar on each row.
 * onBindViewHolder fills the nickname, avatar and age/gender from each FriendDomain and attaches
 * click handlers. Those handlers call two separately settable callbacks, one for the unlock button
 * and one for the avatar. The handlers read the callback fields when a click happens, so a
 * listener set after binding still receives clicks.
 */
package com.evmedor.raha.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.FriendDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.widget.AgeGenderView;
import com.evmedor.raha.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class FriendBlackListAdapter extends RecyclerView.Adapter<FriendBlackListAdapter.FriendViewHolder> {
    /**
     * Holds the caller's list reference as given; entries may be null and are then left unbound.
     */
    private List<FriendDomain> friends = new ArrayList<>();
    private Activity activity;
    //点击监听
    private OnFriendClickListener itemClickListener;
    /**
     * Fired by avatar taps, while itemClickListener is fired by the unlock button.
     */
    private OnFriendClickListener headClickListener;

    public FriendBlackListAdapter(Activity activity, List<FriendDomain> friends) {
        this.activity = activity;
        this.friends = friends;
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    @Override
    public void onBindViewHolder(final FriendViewHolder holder, int position) {
        final FriendDomain friend = friends.get(position);
        // A null entry skips all binding, so a recycled row keeps its previous contents and click
        // handlers.
        if (null != friend) {
            String nickname = friend.getNickname();
            // An empty nickname leaves the text view unchanged rather than clearing it.
            if (!TextUtils.isEmpty(nickname)) {
                holder.nicknameText.setText(nickname);
            }
            // Builds the avatar URL from the profile path with the arguments 50 and 50. The
            // default circular head is shown if loading fails.
            String icon = COSClient.pullSizeImagePath(activity, friend.getProfilePath(),
                    50, 50);
            ImageLoader
                    .getInstance()
                    .loadErrorImage(activity,  icon,
                            R.drawable.circle_head_default, holder.avatar);
            holder.ageGender.setAgeAndGender(friend.getAge(), friend.getSex());
            holder.unlockButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // Uses getLayoutPosition at click time, so the index reflects the row's
                        // current place even after the list has shifted since the bind.
                        itemClickListener.onItemClick(friend,holder.getLayoutPosition());
                    }
                }
            });
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (headClickListener != null) {
                        headClickListener.onItemClick(friend,holder.getLayoutPosition());
                    }
                }
            });
        }
    }

    @Override
    public FriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent for layout params but does not attach the view, since
        // RecyclerView adds it itself.
        View item = LayoutInflater.from(activity).inflate(R.layout.item_userblack_list, parent, false);
        return new FriendViewHolder(item);
    }

    /**
     * Sets the callback for avatar taps.
     */
    public void setOnHeadClickListener(OnFriendClickListener listener) {
        this.headClickListener = listener;
    }
    /**
     * Sets the callback for unlock-button taps.
     */
    public void setOnItemClickListener(OnFriendClickListener listener) {
        this.itemClickListener = listener;
    }


    public class FriendViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatar;
        private TextView nicknameText;
        private AgeGenderView ageGender;
        private TextView unlockButton;

        public FriendViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
            nicknameText = (TextView) itemView.findViewById(R.id.tv_name);
            ageGender = (AgeGenderView) itemView.findViewById(R.id.tv_age);
            unlockButton=itemView.findViewById(R.id.iv_unlock);
        }
    }

    /**
     * Receives the friend bound to the tapped row and its layout position.
     */
    public interface OnFriendClickListener {
        void onItemClick(FriendDomain friend,int position);
    }

}
