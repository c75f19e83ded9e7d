/*
 * Shows a room's online users as rows with avatar, nickname, age, gender background, VIP icon and
 * mute icon, and reports row taps to a listener set from outside. The list starts empty and is
 * replaced only through setOnLineUsers, which also redraws the whole view. onBindViewHolder leaves
 * null entries unbound. A tap passes the user object and the holder's current layout position to
 * the listener, if one is set.
 */
package com.evmedor.raha.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.cache.NimUserCache;
import com.evmedor.raha.domain.ChatRoomUserInfoDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OnlineHugAdapter extends RecyclerView.Adapter<OnlineHugAdapter.OnlineHugViewHolder> {

    private Context context;
    private OnlineHugItemClickListener itemClickListener;

    /**
     * Starts as an empty list so getItemCount works before setOnLineUsers is ever called.
     */
    private List<ChatRoomUserInfoDomain> users = new ArrayList<>();

    public OnlineHugAdapter(Context context) {
        this.context = context;
    }

    @Override
    public OnlineHugViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(
                R.layout.item_kroom_online_hug, viewGroup, false);
        return new OnlineHugViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final OnlineHugViewHolder holder, int position) {
        final ChatRoomUserInfoDomain user = users.get(position);
        if (user != null) {
            String nickname = user.getNickname();
            if (!TextUtils.isEmpty(nickname)) {
                holder.nickname.setText(nickname);
            }
            // The admin icon is hidden for every user, whatever their role.
            holder.adminIcon.setVisibility(View.GONE);
            // The VIP icon shows only when the VIP flag is valid (1) and the level is above 1; for
            // example, vip 1 with a valid flag still hides it.
            if (user.getVipIsValid() == 1 && user.getVip() > 1) {
                holder.vipIcon.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadErrorImage(context, user.getVipIcoUrl2(), 0, holder.vipIcon);
            } else {
                holder.vipIcon.setVisibility(View.GONE);
            }

            //判断性别
            if (user.getSex() == 1) {
                // Sex 1 gets the bg_nan background, and any other value, including 0, gets bg_nv.
                holder.genderBackground.setBackgroundResource(R.drawable.bg_nan_img);
            } else {
                holder.genderBackground.setBackgroundResource(R.drawable.bg_nv_img);
            }
            //家族icom  暂不显示
            holder.familyIcon.setVisibility(View.GONE);
            //禁言
            if (user.getMuted() == 1) {
                // Muted value 1 shows the icon; every other value hides it, so a reused row does
                // not keep a stale icon.
                holder.muteIcon.setVisibility(View.VISIBLE);
            } else {
                holder.muteIcon.setVisibility(View.GONE);
            }
            //年龄
            holder.age.setText(user.getAge() + "");
            int defaultIcon = R.drawable.chat_avatar_default_ss;
            // The avatar URL comes from COSClient.pullSizeImagePath with the profile path and a
            // size of 50 by 50, and chat_avatar_default_ss is the fallback image.
            String iconURL = COSClient.pullSizeImagePath(context, user.getProfilePath(),50 ,50);
            ImageLoader.getInstance().loadErrorImage(context, iconURL, defaultIcon, holder.avatar);

            if (user.getAccId() != null && user.getAccId().equals(NimUserCache.getAccount())) {
            }

            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        // getLayoutPosition is read when the row is tapped, so the listener gets
                        // the row's place at tap time rather than at bind time.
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

    public class OnlineHugViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout root;
        private ImageView avatar;
        private TextView nickname;
        private ImageView adminIcon;
        private TextView age;
        private LinearLayout genderBackground;
        private ImageView vipIcon;
        private ImageView familyIcon;
        private ImageView muteIcon;

        public OnlineHugViewHolder(View itemView) {
            super(itemView);
            root = (LinearLayout) itemView.findViewById(R.id.ll_kroom_online_hug_item);
            avatar = (ImageView) itemView.findViewById(R.id.iv_head);
            nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            adminIcon = (ImageView) itemView.findViewById(R.id.iv_adim);
            age = (TextView) itemView.findViewById(R.id.tv_age);
            genderBackground = (LinearLayout) itemView.findViewById(R.id.ll_gender_background);
            vipIcon = (ImageView) itemView.findViewById(R.id.tv_vip);
            ImageView authView = (ImageView) itemView.findViewById(R.id.iv_auth);
            familyIcon = (ImageView) itemView.findViewById(R.id.iv_family_icom);
            muteIcon = (ImageView) itemView.findViewById(R.id.im_jinyan);
        }
    }

    /**
     * A null or empty argument clears the list currently held, in place. A non-empty argument is
     * stored by reference, so the adapter and the caller then share that list, and a later empty
     * call clears the caller's list. Either way every row is redrawn.
     */
    public void setOnLineUsers(List<ChatRoomUserInfoDomain> onLineUsers) {
        if (onLineUsers != null && onLineUsers.size()>0) {
            users = onLineUsers;
        }else {
            users.clear();
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnlineHugItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Receives the tapped user and its layout position.
     */
    public interface OnlineHugItemClickListener {
        void onItemClick(ChatRoomUserInfoDomain user, int position);
    }
}
