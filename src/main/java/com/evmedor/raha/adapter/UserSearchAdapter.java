/*
 * Renders user search results as rows with avatar, nickname, age and gender, an id line and an
 * optional head-wear frame, and passes taps to a listener. Entries come from the constructor's
 * list, which is held by reference. Null entries are left unbound. Each row chooses between a
 * plain id line and a special-number layout by the user's isGoodNum value. Head wear is shown only
 * for users whose officialMark is 1.
 */
package com.evmedor.raha.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.widget.AgeGenderView;
import com.evmedor.raha.widget.UserHeadWearView;

import java.util.ArrayList;
import java.util.List;

public class UserSearchAdapter extends RecyclerView.Adapter<UserSearchAdapter.UserSearchViewHolder> {

    private Activity activity;
    private List<UserDomain> users = new ArrayList<>();
    /**
     * Optional; the click handler returns early while this is null.
     */
    private UserSearchClickListener itemClickListener;

    public UserSearchAdapter(Activity activity, List<UserDomain> userList) {
        this.activity = activity;
        this.users = userList;
    }

    @Override
    public UserSearchViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_search_userlist, viewGroup, false);
        return new UserSearchViewHolder(view);
    }

    @Override
    public void onBindViewHolder(UserSearchViewHolder holder, int position) {
        final UserDomain user = users.get(position);
        if (user != null) {
            String nickname = user.getNickname();
            if (!TextUtils.isEmpty(nickname)) {
                holder.nickname.setText(nickname);
            }

            // The avatar URL is built by COSClient.pullSizeImagePath from the profile path at a
            // size of 55 by 55, and circle_head_default is the fallback image.
            String headUrl = COSClient.pullSizeImagePath(activity, user.getProfilePath(),55 ,55);
            ImageLoader.getInstance().loadErrorImage(activity, headUrl,
                    R.drawable.circle_head_default, holder.avatar);
            holder.ageGender.setAgeAndGender(user.getAge(), user.getSex());
            //设置靓号的id隐藏
            if (user.getIsGoodNum() == 2){
                // isGoodNum 2 shows the special-number layout with the bare username and hides the
                // plain id line. Any other value shows the search_id label followed by the
                // username. Both branches set both views, so a reused row never shows both at
                // once.
                holder.liangIdLayout.setVisibility(View.VISIBLE);
                holder.idText.setVisibility(View.GONE);
                holder.liangIdText.setText(user.getUsername());
            }else {
                holder.idText.setVisibility(View.VISIBLE);
                holder.liangIdLayout.setVisibility(View.GONE);
                holder.idText.setText(activity.getResources().getString(R.string.search_id) + user.getUsername());
            }
            // Head wear is visible only when officialMark is 1, and it is loaded at 70 by 70 only
            // in that case, so other rows make no image request for it.
            holder.headWear.setVisibility(user.getOfficialMark() == 1 ? View.VISIBLE : View.GONE);
            if (user.getOfficialMark() == 1){
                holder.headWear.loadHeadWear(user.getHeaddressUrl(),70,70);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (itemClickListener == null) {
                        return;
                    }
                    // The position is read again at tap time and checked against the current item
                    // count. A tap on a row that moved or was removed after binding, giving
                    // position -1 or a value past the end, is dropped.
                    int position = holder.getLayoutPosition();
                    if (position >= 0 && position < getItemCount()) {
                        itemClickListener.onItemClick(user, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    public class UserSearchViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private TextView nickname;
        private AgeGenderView ageGender;
        private TextView idText;
        private RelativeLayout liangIdLayout;
        private TextView liangIdText;
        private UserHeadWearView headWear;

        public UserSearchViewHolder(View itemView) {
            super(itemView);
            LinearLayout root = (LinearLayout) itemView.findViewById(R.id.ll_gender_background);
            avatar = (ImageView) itemView.findViewById(R.id.iv_head);
            nickname = (TextView) itemView.findViewById(R.id.tv_nickname);
            ageGender = (AgeGenderView) itemView.findViewById(R.id.age_view);
            idText = (TextView) itemView.findViewById(R.id.tv_id);
            liangIdLayout = (RelativeLayout) itemView.findViewById(R.id.rl_liang_id);
            liangIdText = (TextView) itemView.findViewById(R.id.tv_liang_id);
            headWear = (UserHeadWearView) itemView.findViewById(R.id.fl_userheadwear);

        }
    }

    /**
     * Receives the tapped user and its position, already checked to be in range.
     */
    public interface UserSearchClickListener {
        void onItemClick(UserDomain user, int position);
    }

    public void setOnItemClickListener(UserSearchClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

}
