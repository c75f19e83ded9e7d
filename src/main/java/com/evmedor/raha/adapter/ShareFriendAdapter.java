/*
 * Binds followed users into RecyclerView rows built from item_share_friend, showing an avatar, a
 * nickname, a gender-coloured badge with the age, and optionally a checkbox. The selectMode flag,
 * set through setSelectMode, decides at each bind whether the checkbox is shown. When shown, the
 * checkbox mirrors the user's isChecked value. Row taps go to the OnFriendClickListener from
 * setOnItemClickListener, together with the row's layout position at tap time.
 */
package com.evmedor.raha.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.UserFollowDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ShareFriendAdapter extends RecyclerView.Adapter<ShareFriendAdapter.ShareFriendViewHolder> {
    private List<UserFollowDomain> friends = new ArrayList<>();
    private OnFriendClickListener itemClickListener;
    private boolean selectMode = false;
    private Activity activity;

    /**
     * Stores the caller's list reference, not a copy, replacing the initial empty ArrayList.
     */
    public ShareFriendAdapter(Activity activity, List<UserFollowDomain> userFollowDomains) {
        this.activity = activity;
        this.friends = userFollowDomains;
    }

    @Override
    public ShareFriendViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_share_friend, parent, false);
        return new ShareFriendViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ShareFriendViewHolder holder, int position) {
        final UserFollowDomain friend = friends.get(position);
        if (friend == null) {
            return;
        }
        String nickname = friend.getNickname();
        // An empty or null nickname skips setText, so the text view keeps whatever it held before.
        if (!TextUtils.isEmpty(nickname)) {
            holder.nicknameText.setText(nickname);
        }
        String profilePath = friend.getProfilePath();
        // Requests a 40 by 40 avatar path, and circle_head_default is shown if loading fails.
        String headPath = COSClient.pullSizeImagePath(activity, profilePath, 40, 40);
        ImageLoader.getInstance().loadErrorImage(activity, headPath, R.drawable.circle_head_default, holder.headImage);

        // Sex 1 picks bg_nan_img, and any other value, including 0, picks bg_nv_img.
        if (friend.getSex() == 1) {
            holder.genderLayout.setBackgroundResource(R.drawable.bg_nan_img);
        } else {
            holder.genderLayout.setBackgroundResource(R.drawable.bg_nv_img);
        }
        int age = friend.getAge();
        // Concatenating with an empty string turns the int into text. Passing the int to setText
        // directly would be read as a string resource id.
        holder.ageText.setText("" + age);

        // The flag is read only here, so a setSelectMode change shows on existing rows only once
        // they are rebound.
        if (selectMode) {
            holder.selectBox.setVisibility(View.VISIBLE);
            holder.selectBox.setChecked(friend.isChecked());
        } else {
            holder.selectBox.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    // The user is the one captured at bind time, while the position is read when
                    // tapped, so it reflects any moves since binding.
                    itemClickListener.onFriendClick(friend, holder.getLayoutPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return friends.size();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setOnItemClickListener (OnFriendClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    public class ShareFriendViewHolder extends RecyclerView.ViewHolder {
        private ImageView headImage;
        private TextView nicknameText;
        private LinearLayout genderLayout;
        private TextView ageText;
        private CheckBox selectBox;

        public ShareFriendViewHolder(View itemView) {
            super(itemView);
            headImage = itemView.findViewById(R.id.iv_room_pic_user_room_list);
            nicknameText = itemView.findViewById(R.id.tv_room_title_user_room_list);
            genderLayout = itemView.findViewById(R.id.ll_sex);
            ageText = itemView.findViewById(R.id.tv_age);
            selectBox = itemView.findViewById(R.id.cb_card);
        }
    }

    public interface OnFriendClickListener {
        public void onFriendClick(UserFollowDomain user, int position);
    }
}
