/*
 * Shows followed users as avatar cards with nickname, a gender-coloured age badge and a send
 * button, and reports taps on that button to one optional listener. onBindViewHolder fills each
 * card from the UserFollowDomain at its position. setOnItemClickListener can be called at any
 * time, because the listener field is read only when a click happens.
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
import com.evmedor.raha.domain.UserFollowDomain;
import com.evmedor.raha.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注用户列表
 */
public class FollowAvatarAdapter extends RecyclerView.Adapter<FollowAvatarAdapter.AvatarViewHolder> {
    private Activity activity;
    /**
     * The initial empty list is replaced by the constructor argument, so the list passed in must
     * be non-null for getItemCount to work.
     */
    private List<UserFollowDomain> users = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public FollowAvatarAdapter(Activity activity, List<UserFollowDomain> users) {
        this.activity = activity;
        this.users = users;
    }

    @Override
    public void onBindViewHolder(AvatarViewHolder holder, int position) {
        final  UserFollowDomain user = users.get(position);
        // Null entries take a row but are left unbound.
        if(user != null){
            String nickname = user.getNickname();
            if (!TextUtils.isEmpty(nickname)) {
                holder.nicknameText.setText(nickname);
            }
            // Loads the profile image, falling back to the round default head on error.
            ImageLoader.getInstance().loadErrorImage(activity,user.getProfilePath(), R.drawable.circle_head_default, holder.avatarImage);
            // Sex 1 uses the bg_nan_img background; any other value, including 0, uses bg_nv_img.
            if (user.getSex() == 1){
                holder.genderBackground.setBackgroundResource(R.drawable.bg_nan_img);
            }else {
                holder.genderBackground.setBackgroundResource(R.drawable.bg_nv_img);
            }
            // String concatenation turns the int age into text, for example 23 into "23".
            holder.ageText.setText(""+user.getAge());
            // Only the price/send text is clickable. The position is read from the holder at click
            // time so it follows later moves, while the user is the one captured at this bind.
            holder.priceText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(user, holder.getLayoutPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public AvatarViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_send_avatar_box,parent,false);
        return new AvatarViewHolder(view);
    }

    /**
     * ViewHolder
     */
    public class AvatarViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarImage;
        private TextView nicknameText;
        private LinearLayout genderBackground;
        private TextView ageText;
        private TextView priceText;
        public AvatarViewHolder(View itemView) {
            super(itemView);
            avatarImage = (ImageView) itemView.findViewById(R.id.iv_message_friend);
            nicknameText = (TextView) itemView.findViewById(R.id.tv_name_message_item);
            genderBackground = (LinearLayout) itemView.findViewById(R.id.age_gender_view);
            ageText = (TextView) itemView.findViewById(R.id.tv_age);
            priceText = (TextView)itemView.findViewById(R.id.tv_avatar_box_price_send);
        }
    }

    /**
     * 设置条目点击
     */
    public void setOnItemClickListener(OnItemClickListener listner) {
        this.itemClickListener = listner;
    }

    public interface OnItemClickListener {
        public void onItemClick(UserFollowDomain info, int position);
    }
}
