/*
 * Shows visitors in a RecyclerView using the shared friend-message row layout. Each bind sets the
 * nickname, a 100 by 100 resized avatar, the age and sex badge and a room icon, and hides the
 * address and word parts that the layout also carries. It then attaches three click handlers. The
 * handlers forward to one VisitorClickListener, telling apart taps on the row, the avatar and the
 * room icon, and each passes the holder's layout position read at click time.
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
import com.evmedor.raha.domain.UserVisitorDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.widget.AgeGenderView;

import java.util.ArrayList;
import java.util.List;

public class VisitorAdapter extends RecyclerView.Adapter<VisitorAdapter.VisitorViewHolder> {
    /**
     * The constructor replaces this empty list with its argument, which the adapter holds by
     * reference and reads directly, so changes to that list show after a notify call.
     */
    private List<UserVisitorDomain> visitors = new ArrayList<UserVisitorDomain>();
    private VisitorClickListener itemClickListener;
    private Activity activity;

    public VisitorAdapter(Activity activity, List<UserVisitorDomain> visitors) {
        this.activity = activity;
        this.visitors = visitors;
    }

    @Override
    public void onBindViewHolder(VisitorViewHolder holder, int position) {
        final UserVisitorDomain visitor = visitors.get(position);
        if (visitor != null) {
            String nickname = visitor.getNickname();
            // An empty nickname leaves the text view untouched, so a recycled row keeps whatever
            // nickname it last showed.
            if (!TextUtils.isEmpty(nickname)) {
                holder.nicknameText.setText(nickname);
            }
            String profilePath = visitor.getProfilePath();
            String imageUrl = COSClient.pullSizeImagePath(this.activity, profilePath, 100, 100);
            ImageLoader.getInstance().loadErrorImage(this.activity, imageUrl, R.drawable.circle_head_default, holder.avatarImage);
            holder.ageGenderView.setAgeAndGender((int) visitor.getAge(), visitor.getSex());
            holder.addressLayout.setVisibility(View.GONE);
            holder.wordText.setVisibility(View.GONE);
            // The room icon shows only for a positive current room id; 0 or a negative id hides
            // it.
            if (0l < visitor.getCurrentRoomId()) {
                holder.roomImage.setVisibility(View.VISIBLE);
            } else {
                holder.roomImage.setVisibility(View.GONE);
            }
            // The listeners are rebuilt on every bind so they capture this row's visitor. The
            // position comes from getLayoutPosition at click time, so it matches the row's current
            // place even after the list shifts.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(visitor, holder.getLayoutPosition());
                    }
                }
            });
            // The avatar and room icon have their own click listeners, so a tap on them goes to
            // onAvatarClick or onRoomClick rather than the row's onItemClick.
            holder.avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onAvatarClick(visitor, holder.getLayoutPosition());
                    }
                }
            });
            holder.roomImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onRoomClick(visitor, holder.getLayoutPosition());
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return visitors.size();
    }

    @Override
    public VisitorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_message_friend, parent, false);
        return new VisitorViewHolder(view);
    }

    public void setOnItemClickListener(VisitorClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Callbacks for the three tappable areas of a visitor row; each receives the bound visitor and
     * its layout position.
     */
    public interface VisitorClickListener {
        void onItemClick(UserVisitorDomain visitor, int position);

        void onRoomClick(UserVisitorDomain visitor, int position);

        void onAvatarClick(UserVisitorDomain visitor, int position);
    }

    public class VisitorViewHolder extends RecyclerView.ViewHolder {
        private ImageView avatarImage;
        private TextView nicknameText;
        private AgeGenderView ageGenderView;
        private TextView wordText;
        private ImageView roomImage;
        private LinearLayout addressLayout;

        public VisitorViewHolder(View view) {
            super(view);
            avatarImage = (ImageView) view.findViewById(R.id.iv_user_head_message_friend);
            nicknameText = (TextView) view.findViewById(R.id.tv_title);
            ageGenderView = (AgeGenderView) view.findViewById(R.id.iv_sex_message_friend);
            ImageView iv_address_message_item = (ImageView) view.findViewById(R.id.iv_address_message_item);
            TextView tv_address_message_item = (TextView) view.findViewById(R.id.tv_address_message_item);
            wordText = (TextView) view.findViewById(R.id.tv_word_message_friend);
            roomImage = (ImageView) view.findViewById(R.id.iv_room_message_friend);
            // addressLayout and wordText are stored so that bind can hide them for visitor rows.
            addressLayout = (LinearLayout) view.findViewById(R.id.address_layout);
        }
    }
}
