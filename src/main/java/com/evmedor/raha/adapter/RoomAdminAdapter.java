/*
 * Lists users for room admin handling, each with avatar, nickname, age and a background chosen by
 * sex, plus one action icon. The icon image is fixed by `mode` when each holder is created: 1 for
 * setting an admin, 2 for blacklisting. Avatar paths are first resized to 40x40 through
 * `COSClient.pullSizeImagePath` and then loaded by `ImageLoader`. Tapping the action icon hands
 * the bound user and the holder's current layout position to the optional listener.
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
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class RoomAdminAdapter extends RecyclerView.Adapter<RoomAdminAdapter.AdminViewHolder> {

    /**
     * The empty list is replaced by the constructor argument. `getItemCount` needs that argument
     * to be non-null.
     */
    private List<UserDomain> users = new ArrayList<>();
    private Activity activity;
    private int mode;
    private RoomAdminAdapter.OnItemClickListener listener;

    public RoomAdminAdapter(Activity activity, List<UserDomain> items, int mode) {
        this.activity = activity;
        this.users = items;
        this.mode = mode;
    }

    @Override
    public AdminViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity).inflate(R.layout.item_search_roomadmin_list, parent, false);
        return new AdminViewHolder(v);
    }

    @Override
    public int getItemCount() {
        return users.size();
    }

    @Override
    public void onBindViewHolder(AdminViewHolder holder, int position) {
        UserDomain user = users.get(position);
        // A null entry skips all binding, so the holder keeps whatever it showed before.
        if (user != null) {
            String nick = user.getNickname();
            // An empty nickname leaves the text view as it was.
            if (!TextUtils.isEmpty(nick)) {
                holder.nicknameText.setText(nick);
            }
            String profile = user.getProfilePath();
            String profilePath = COSClient.pullSizeImagePath(activity, profile, 40, 40);
            ImageLoader.getInstance().loadErrorImage(activity, profilePath, R.drawable.circle_head_default, holder.avatarImage);

            int sex = user.getSex();
            // Only sex 1 uses the male background; every other value, including 0, uses the female
            // one.
            if (sex == 1) {
                holder.container.setBackgroundResource(R.drawable.bg_nan_img);
            } else {
                holder.container.setBackgroundResource(R.drawable.bg_nv_img);
            }

            // Concatenating with "" turns the int into text. Passing an int to `setText` would
            // instead be taken as a string resource id.
            holder.ageText.setText("" + MyUtils.getAgeFromMillis(user.getBirthday()));

            holder.setAdminImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != listener) {
                        // Uses the layout position at click time rather than the bound position,
                        // so the reported index follows later moves.
                        listener.onItemClick(user, holder.getLayoutPosition());
                    }
                }
            });
        }
    }

    public void setOnItemClickListener(RoomAdminAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(UserDomain user, int position);
    }

    public class AdminViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarImage;
        private TextView nicknameText;
        private TextView ageText;
        private LinearLayout container;
        private ImageView setAdminImage;

        public AdminViewHolder(View itemView) {
            super(itemView);
            avatarImage = itemView.findViewById(R.id.iv_userAvatar);
            nicknameText = itemView.findViewById(R.id.tv_nickname);
            ageText = itemView.findViewById(R.id.tv_age);
            container = itemView.findViewById(R.id.ll_container);
            setAdminImage = itemView.findViewById(R.id.iv_setAdmin);

            // mode 1: set admin, mode 2: blacklist
            if (1 == mode) {
                setAdminImage.setImageResource(R.drawable.icon_kroom_setting_admin);
            } else if (2 == mode) {
                setAdminImage.setImageResource(R.drawable.icon_kroom_setting_defriend);
            }

        }
    }

}
