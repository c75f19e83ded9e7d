/*
 * Shows ranking rows for chat-room expense entries, numbered from 4 upward. Each row has an
 * avatar, a nickname and an optional VIP grade icon, plus a coin icon with the entry's summed
 * price when displayMode is 1. setData copies data into the adapter's own list and clearData
 * empties it. Neither call refreshes the view, so the caller has to notify the RecyclerView
 * afterwards.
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

public class RankListAdapter2 extends RecyclerView.Adapter<RankListAdapter2.RankViewHolder> {

    private Context context;

    /**
     * Owned list: setData copies elements into it, so later changes to the caller's list do not
     * reach the rows.
     */
    private List<ChatRoomExpenseInfoBean> items = new ArrayList<>();

    /**
     * 1显示金币，其它隐藏
     */
    private int displayMode;

    public RankListAdapter2(Context context, int displayMode) {
        this.context = context;
        this.displayMode = displayMode;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(final RankViewHolder holder, int position) {
        ChatRoomExpenseInfoBean item = items.get(position);
        // displayMode is fixed at construction, so the price views are either filled on every bind
        // or hidden on every bind and never need to be made visible again.
        if (displayMode == 1) {
            holder.gotIcon.setImageResource(R.drawable.coin_ico);
            holder.gotText.setText(String.valueOf(item.getSumPrice()));
        } else {
            holder.gotIcon.setVisibility(View.GONE);
            holder.gotText.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().loadErrorImage(context, item.getProfilePath(), R.drawable.chat_avatar_default_ss, holder.headImage);
        // The first row, position 0, is labelled 4, position 1 is labelled 5, and so on.
        holder.rankCount.setText(String.valueOf(position + 4));
        // The grade icon needs both a non-null URL and a valid flag of 1. Otherwise it is hidden,
        // which also clears an icon left over from a recycled row.
        if ((item.getVipIcoUrl2() != null) && (item.getVipIsValid() == 1)) {
            holder.gradeIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadErrorImage(context, item.getVipIcoUrl2(), R.drawable.chat_avatar_default_ss, holder.gradeIcon);
        } else {
            holder.gradeIcon.setVisibility(View.GONE);
        }
        holder.nickName.setText(item.getNickname());
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fragment_rank_list, parent, false);
        RankViewHolder holder = new RankViewHolder(view);
        return holder;
    }

    public void setData(List<ChatRoomExpenseInfoBean> datas) {
        // Clearing first replaces the previous contents instead of appending. A null argument
        // makes addAll throw NullPointerException after the old items are already gone.
        items.clear();
        items.addAll(datas);
    }

    public void clearData() {
        items.clear();
    }

    class RankViewHolder extends RecyclerView.ViewHolder {
        TextView rankCount;

        CircleImageView headImage;

        TextView nickName;

        ImageView gradeIcon;

        TextView gotText;

        ImageView gotIcon;

        public RankViewHolder(View itemView) {
            super(itemView);
            rankCount = itemView.findViewById(R.id.tv_rank_count);
            headImage = itemView.findViewById(R.id.iv_rank_item_head);
            nickName = itemView.findViewById(R.id.tv_rank_nick);
            gradeIcon = itemView.findViewById(R.id.iv_rank_grade);
            gotText = itemView.findViewById(R.id.tv_got);
            LinearLayout llRanking = itemView.findViewById(R.id.gotLL);
            gotIcon = itemView.findViewById(R.id.gotIconIV);
        }
    }
}
