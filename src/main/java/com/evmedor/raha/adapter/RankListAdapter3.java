/*
 * Fills a ranking list where each row shows a rank number, an image and a name, and for people
 * also a VIP badge and a total amount. setRoomMode chooses between two row kinds. Room rows show
 * the room icon and title and hide the badge and amount. In person rows, rankType and currencyType
 * decide whether the amount appears and which currency icon comes before it. setData replaces the
 * internal list and clearData empties it, but neither notifies RecyclerView, so the caller has to
 * request the redraw.
 */
package com.evmedor.raha.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.ChatRoomExpenseInfoBean;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 排行榜列表adapter
 */
public class RankListAdapter3 extends RecyclerView.Adapter<RankListAdapter3.RankViewHolder> {

    /**
     * This list is owned by the adapter and never replaced, so setData copies entries into it and
     * getItemCount never sees null.
     */
    private List<ChatRoomExpenseInfoBean> rankList = new ArrayList<>();
    private Context context;
    private boolean roomMode = false; /* true:代表房间, false:代表个人 */
    /**
     * A value of 1 hides the amount row in person mode, and any other value shows it.
     */
    private int rankType = 0;
    /**
     * Read only in person mode, when the amount row is shown.
     */
    private int currencyType = 1;

    public RankListAdapter3(Context context, int rankType, int currencyType) {
        this.context = context;
        this.rankType = rankType;
        this.currencyType = currencyType;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RankViewHolder holder, final int position) {
        final ChatRoomExpenseInfoBean expenseInfoBean = rankList.get(position);
        if (roomMode) {
            /* 房间 */
            ImageLoader.getInstance().loadErrorImage(context,
                    expenseInfoBean.getRoomIcon(),
                    R.drawable.icon_default_room,
                    holder.headImage);
            holder.nickName.setText(expenseInfoBean.getRoomTitle());
            // Row 0 shows rank 4, because the displayed rank is the list index plus four in both
            // modes.
            holder.rankCount.setText(String.valueOf(position + 4));
            holder.gradeIcon.setVisibility(View.GONE);
            holder.gotText.setVisibility(View.GONE); //钻石
            holder.gotLayout.setVisibility(View.GONE); //钻石
        } else {
            /* 个人 */
            holder.gradeIcon.setVisibility(View.VISIBLE);
            holder.gotText.setVisibility(View.VISIBLE); //钻石
            if (rankType == 1) {
                holder.gotLayout.setVisibility(View.GONE); //钻石
            } else {
                holder.gotLayout.setVisibility(View.VISIBLE); //钻石
                // 1 selects the diamond icon and 2 the coin icon. Any other value sets no icon, so
                // the row keeps the layout's image or one from an earlier bind.
                if (currencyType == 1) {
                    holder.gotIcon.setImageResource(R.drawable.explore_chat_banner_diamond_icon);
                } else if (currencyType == 2) {
                    holder.gotIcon.setImageResource(R.drawable.coin_ico);
                }
            }
            ImageLoader.getInstance().loadErrorImage(context, expenseInfoBean.getProfilePath(), R.drawable.chat_avatar_default_ss, holder.headImage);
            holder.rankCount.setText(String.valueOf(position + 4));
            // The badge loads only when a second VIP icon URL exists and getVipIsValid returns 1.
            // Otherwise it is hidden again after being made visible above.
            if ((expenseInfoBean.getVipIcoUrl2() != null) && (expenseInfoBean.getVipIsValid() == 1)) {
                ImageLoader.getInstance().loadErrorImage(context, expenseInfoBean.getVipIcoUrl2(), R.drawable.chat_avatar_default_ss, holder.gradeIcon);
            } else {
                holder.gradeIcon.setVisibility(View.GONE);
            }
            holder.nickName.setText(expenseInfoBean.getNickname());
            // getSumPrice is shown as a plain number with no currency formatting.
            holder.gotText.setText(String.valueOf(expenseInfoBean.getSumPrice()));
        }
    }

    public void clearData() {
        rankList.clear();
    }

    @Override
    public int getItemCount() {
        return rankList != null ? rankList.size() : 0;
    }

    @Override
    public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.item_fragment_rank_list, parent, false);// 利用onCreateViewHolder(ViewGroup, int)被回调以创建一个ViewHolder时，传递itemView给其构造函数；
        return new RankViewHolder(view);
    }

    public void setRoomMode(boolean roomMode) {
        this.roomMode = roomMode;
    }

    public void setData(List<ChatRoomExpenseInfoBean> list) {
        rankList.clear();
        // Entries are copied, so later changes to the caller's list do not reach the adapter.
        rankList.addAll(list);
    }

    class RankViewHolder extends RecyclerView.ViewHolder {
        TextView rankCount;     //排名
        CircleImageView headImage;    //头像
        TextView nickName;      //昵称
        ImageView gradeIcon;     //等级icon
        TextView gotText;        //获得
        LinearLayout gotLayout;        //获得
        ImageView gotIcon;       //钻石icon

        public RankViewHolder(View view) {
            super(view);
            rankCount = (TextView) view.findViewById(R.id.tv_rank_count);
            headImage = (CircleImageView) view.findViewById(R.id.iv_rank_item_head);
            nickName = (TextView) view.findViewById(R.id.tv_rank_nick);
            gradeIcon = (ImageView) view.findViewById(R.id.iv_rank_grade);
            gotText = (TextView) view.findViewById(R.id.tv_got);
            gotLayout = (LinearLayout) view.findViewById(R.id.gotLL);
            gotIcon = (ImageView) view.findViewById(R.id.gotIconIV);
        }
    }
}
