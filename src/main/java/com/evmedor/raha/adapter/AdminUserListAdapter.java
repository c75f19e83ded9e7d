/*
 * Shows a list of users as rows with avatar, nickname and age/gender, each with a button that
 * reads either as cancel-admin or set-admin. Admin state is decided at bind time by matching the
 * row user's nickname against the chat room user list given to the constructor. Taps on the button
 * and on the whole row go to one OnUserActionListener, registered through setOnClickListener,
 * together with the bound user and the holder's current position. Nothing in this class changes
 * either list.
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

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.ChatRoomUserInfoDomain;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.widget.AgeGenderView;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class AdminUserListAdapter extends RecyclerView.Adapter<AdminUserListAdapter.UserViewHolder> {
    private List<UserDomain> users = new ArrayList<>();
    private Context context;
    private OnUserActionListener listener;
    /**
     * Entries are compared by nickname in isAdmin; the constructor replaces this initial empty
     * list with its argument.
     */
    private List<ChatRoomUserInfoDomain>chatRoomUsers = new ArrayList<>();
    /**
     * Both lists are kept by reference, so changes the caller makes later show up after the next
     * notify call. chatUser must not be null because isAdmin iterates it on every bind.
     */
    public AdminUserListAdapter(Context context, List<UserDomain> users,@NonNull List<ChatRoomUserInfoDomain> chatUser) {
        this.context = context;
        this.users = users;
        this.chatRoomUsers = chatUser;
    }

    // A user counts as admin when a chat room admin has the same nickname
    private boolean isAdmin(int position) {
        // Scans every chat room user on each bind and returns on the first nickname match, so an
        // empty list makes every row non-admin.
        for (ChatRoomUserInfoDomain user : chatRoomUsers) {
            if(users.get(position).getNickname().equals(user.getNickname())){
                return true;
            }
        }
        return false;
    }

    @Override
    public void onBindViewHolder(@NotNull UserViewHolder viewHolder, int i) {
        final UserDomain user = users.get(i);
        if(user!=null) {
            String nickname = user.getNickname();
            if(!TextUtils.isEmpty(nickname))
                viewHolder.nickname.setText(nickname);
            // Asks for a 55 by 55 sized path from the stored profile path and passes
            // circle_head_default to the loader as the error image.
            String url = COSClient.pullSizeImagePath(context, user.getProfilePath(), 55, 55);
            ImageLoader.getInstance().loadErrorImage(context, url, R.drawable.circle_head_default, viewHolder.avatar);
            viewHolder.ageGenderView.setAgeAndGender(user.getAge(), user.getSex());
            // setSelected keeps the button's selected state in step with its label, so the true
            // branch pairs cancel_admin with selected and the false branch pairs set_admin with
            // unselected.
            if (isAdmin(i)) {
                viewHolder.adminButton.setText(R.string.cancel_admin);
                viewHolder.adminButton.setSelected(true);
            } else {
                viewHolder.adminButton.setText(R.string.set_admin);
                viewHolder.adminButton.setSelected(false);
            }
            viewHolder.adminButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        // Position is read at click time rather than captured at bind, because
                        // rows may have shifted since then. The range check drops taps on a holder
                        // that is no longer laid out (position -1) or that points past the list.
                        // The user passed is still the one captured at bind.
                        int position = viewHolder.getLayoutPosition();
                        if (position >= 0 && position < getItemCount()) {
                            listener.onSetAdmin(user, position);
                        }
                    }
                }
            });
            viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        int position = viewHolder.getLayoutPosition();
                        if (position >= 0 && position < getItemCount()) {
                            listener.onItemClick(user, position);
                        }
                    }
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        return users.size();
    }

    @NotNull
    @Override
    public UserViewHolder onCreateViewHolder(@NotNull ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_admin_search_userlist, viewGroup, false);
        return new UserViewHolder(itemView);
    }

    /**
     * Looks its views up once at creation: tv_tag serves as the admin toggle and ll_item as the
     * row click target.
     */
    public class UserViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatar;
        private TextView nickname;
        private AgeGenderView ageGenderView;
        private TextView adminButton;
        private LinearLayout itemLayout;
        public UserViewHolder(@NonNull View itemView) {
            super(itemView);
            itemLayout = itemView.findViewById(R.id.ll_item);
            LinearLayout adminLayout = itemView.findViewById(R.id.ll_admin);
            avatar = itemView.findViewById(R.id.iv_head);
            nickname = itemView.findViewById(R.id.tv_name);
            ageGenderView = itemView.findViewById(R.id.age_view);
            adminButton = itemView.findViewById(R.id.tv_tag);
        }
    }


    /**
     * Replaces any earlier listener; passing null silences both callbacks because each handler
     * checks for null.
     */
    public void setOnClickListener(OnUserActionListener listener){
        this.listener = listener;
    }
    public interface OnUserActionListener {

        void onItemClick(UserDomain user, int position);
        void onSetAdmin(UserDomain user, int position);
    }
}
