/*
 * Shows a ranking list of chat-room spend entries in a RecyclerView, in either a room mode or a
 * user mode chosen by showRoom. onBindViewHolder prints the rank as position + 1. The top three
 * positions get fixed colours, size and header backgrounds. Every other position gets the default
 * styling that RoomViewHolder captured from the inflated layout. Restoring those defaults matters
 * because rows are recycled, and a row that once showed a top-three style would otherwise keep it.
 * In user mode the bind also shows the spend amount, the currency icon, the VIP badge and
 * age/gender, and it wires avatar taps to the OnRoomClickListener.
 */
package com.evmedor.raha.adapter;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.ChatRoomExpenseInfoBean;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.widget.AgeGenderView;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间排行榜
 *
 */
public class RoomRankingAdapter extends RecyclerView.Adapter<RoomRankingAdapter.RoomViewHolder> {
    //房间列表
    private List<ChatRoomExpenseInfoBean> rooms = new ArrayList<>();
    //是否是显示房间
    private boolean showRoom;
    private Activity activity;
    //item点击监听
    private OnRoomClickListener roomClickListener;
    //货币类型
    private int currencyType = 1;

    /**
     * currencyType picks the icon next to the spend amount: 1 for coins, 2 for diamonds; any other
     * value leaves the icon unset.
     */
    public RoomRankingAdapter(Activity activity, List<ChatRoomExpenseInfoBean> rooms,int currencyType) {
        this.activity = activity;
        this.rooms = rooms;
        this.currencyType = currencyType;
    }

    @Override
    public void onBindViewHolder(final RoomViewHolder holder, int position) {
        // Tags the row view with its bind-time position.
        holder.itemView.setTag(position);
        final ChatRoomExpenseInfoBean room = rooms.get(position);
        // Ranks are 1-based, so position 0 shows "1".
        holder.rankText.setText(""+(position+1));
        if (room != null) {
            // Size 21 uses the default unit of setTextSize(float), scaled pixels. Each of the
            // three positions then picks its own colour and header background.
            if (position < 3) {
                holder.rankIcon.setVisibility(View.VISIBLE);
                holder.rankText.setVisibility(View.VISIBLE);
                holder.rankText.setTextSize(21);
                if (position == 0) {
                    holder.rankIcon.setImageResource(R.drawable.icon_first_new);
                    holder.rankIcon.setVisibility(View.GONE);
                    holder.rankText.setTextColor(Color.parseColor("#F4D67E"));
                    holder.headerBg.setBackground(activity.getResources().getDrawable(R.drawable.room_1));
                } else if (position == 1) {
                    holder.rankIcon.setImageResource(R.drawable.icon_second_new);
                    holder.rankIcon.setVisibility(View.GONE);
                    holder.rankText.setTextColor(Color.parseColor("#B3B5B6"));
                    holder.headerBg.setBackground(activity.getResources().getDrawable(R.drawable.room_2));
                } else if (position == 2) {
                    holder.rankIcon.setImageResource(R.drawable.icon_third_new);
                    holder.rankIcon.setVisibility(View.GONE);
                    holder.rankText.setTextColor(Color.parseColor("#D5A883"));
                    holder.headerBg.setBackground(activity.getResources().getDrawable(R.drawable.room_3));
                }
            } else {
                // Ranks above 30 hide their number: position 29 shows "30", and position 30 would
                // be rank 31 and is hidden.
                holder.rankText.setVisibility((position + 1) > 30 ? View.GONE : View.VISIBLE);
                // defaultRankSize came from getTextSize, which returns pixels, so it must be
                // restored with COMPLEX_UNIT_PX to keep the original size.
                holder.rankText.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultRankSize);
                holder.rankText.setTextColor(holder.defaultRankColors);
                holder.headerBg.setBackground(holder.defaultHeaderBg);
                holder.rankIcon.setVisibility(View.GONE);
            }
            String name = "";
            // Room mode shows the room title and icon and hides the spend layout. It attaches no
            // avatar click handler.
            if (showRoom) {
                holder.gotLayout.setVisibility(View.GONE);
                name = room.getRoomTitle();
                String icon = COSClient.pullSizeImagePath(activity, room.getRoomIcon(),
                        40, 40);
                ImageLoader.getInstance().loadErrorImage(activity, icon, R.drawable.icon_default_room, holder.avatar);
            } else {
                name = room.getNickname();
                // Only entry types 1 and 3 show the spend amount with its currency icon; other
                // types hide that layout.
                if (room.getType() == 1 || room.getType() == 3) {
                    holder.gotLayout.setVisibility(View.VISIBLE);
                    if (currencyType == 1){
                        holder.gotIcon.setImageResource(R.drawable.coin_ico);
                    } else if (currencyType == 2){
                        holder.gotIcon.setImageResource(R.drawable.explore_chat_banner_diamond_icon);
                    }
                    holder.sumPriceText.setText("" + room.getSumPrice());
                }else {
                    holder.gotLayout.setVisibility(View.GONE);
                }
                // The VIP badge needs both vipIsValid == 1 and a non-empty badge URL, and is
                // hidden otherwise. The 0 passed to loadErrorImage means no specific error image
                // is given.
                if(room.getVipIsValid() == 1 && !TextUtils.isEmpty(room.getVipIcoUrl2())){
                    holder.vipIcon.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadErrorImage(activity, room.getVipIcoUrl2(), 0, holder.vipIcon);
                }else {
                    holder.vipIcon.setVisibility(View.GONE);
                }
                holder.ageGender.setAgeAndGender(room.getAge(), room.getSex());
                // Builds the avatar URL from the profile path with the arguments 40 and 40,
                // falling back to the default chat avatar.
                String icon = COSClient.pullSizeImagePath(activity, room.getProfilePath(),
                        40, 40);
                ImageLoader
                        .getInstance()
                        .loadErrorImage(activity,  icon,
                                R.drawable.chat_avatar_default_ss, holder.avatar);
                holder.avatar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (roomClickListener != null) {
                            // Reads the position at tap time and ignores NO_POSITION, which the
                            // holder reports when it has no valid adapter position at that moment.
                            int position = holder.getLayoutPosition();
                            if (position != RecyclerView.NO_POSITION) {
                                roomClickListener.onItemClick(room, position);
                            }
                        }
                    }
                });
            }
            // An empty name leaves the previous text in place rather than clearing it.
            if(!TextUtils.isEmpty(name)){
                holder.nicknameText.setText(name);
            }
        }
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    @Override
    public RoomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(activity).inflate(R.layout.item_room_ranking, parent, false);
        return new RoomViewHolder(item);
    }

    public void setOnItemClickListener(OnRoomClickListener listener) {
        this.roomClickListener = listener;
    }

    public interface OnRoomClickListener {
        void onItemClick(ChatRoomExpenseInfoBean room, int position);
    }

    public class RoomViewHolder extends RecyclerView.ViewHolder {
        private FrameLayout headerBg;
        private TextView rankText;
        private ImageView rankIcon;
        private ImageView avatar;
        private TextView nicknameText;
        private TextView sumPriceText;
        private ImageView vipIcon;
        private AgeGenderView ageGender;
        private LinearLayout gotLayout;
        private ImageView gotIcon;
        /**
         * These three defaults are read once from the freshly inflated layout in the constructor.
         * The bind later uses them to undo top-three styling on recycled rows.
         */
        private float defaultRankSize;
        private ColorStateList defaultRankColors;
        private Drawable defaultHeaderBg;

        public RoomViewHolder(View itemView) {
            super(itemView);
            headerBg = (FrameLayout) itemView.findViewById(R.id.bg_header);
            rankText = (TextView) itemView.findViewById(R.id.tv_ranking);
            rankIcon = (ImageView) itemView.findViewById(R.id.iv_ranking);
            avatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            nicknameText = (TextView) itemView.findViewById(R.id.tv_name);
            vipIcon = (ImageView) itemView.findViewById(R.id.tv_vip);
            sumPriceText = itemView.findViewById(R.id.tv_contr);
            ageGender = itemView.findViewById(R.id.agv);
            gotLayout = itemView.findViewById(R.id.gotLL);
            gotIcon = itemView.findViewById(R.id.gotIconIV);
            defaultRankSize = rankText.getTextSize();
            defaultRankColors = rankText.getTextColors();
            defaultHeaderBg = headerBg.getBackground();
        }
    }

}
