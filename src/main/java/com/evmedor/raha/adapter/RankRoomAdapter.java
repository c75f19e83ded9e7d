/*
 * Shows chat rooms ranked by expense, each row with room icon, title, rank number and an optional
 * VIP grade icon. The adapter owns its own list, which setData fills by copying and clearData
 * empties. Neither method calls a notify method itself.
 */
package com.evmedor.raha.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.ChatRoomExpenseInfoBean;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.widget.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class RankRoomAdapter extends RecyclerView.Adapter<RankRoomAdapter.RankViewHolder> {

    private Context context;
    /**
     * Created once and never replaced, so setData and clearData change this same instance and it
     * is never null.
     */
    private List<ChatRoomExpenseInfoBean> beans = new ArrayList<>();

    public RankRoomAdapter(Context context){
        this.context = context;
    }

    @Override
    public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_fragment_rank_room_list,parent,false);
        return new RankViewHolder(contentView);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(RankViewHolder holder, int position) {
        ChatRoomExpenseInfoBean bean = beans.get(position);
        ImageLoader.getInstance().loadErrorImage(context, bean.getRoomIcon(),
                R.drawable.chat_avatar_default_ss, holder.headImage);
        // Ranks start at 4: position 0 shows "4", and position 5 shows "9".
        holder.rankCount.setText(String.valueOf(position + 4));
        // The grade icon is shown only when a URL exists and the VIP flag is exactly 1. Otherwise
        // it is set to GONE, which also hides an icon left over from a recycled holder.
        if (bean.getVipIcoUrl2() != null && bean.getVipIsValid() == 1L) {
            holder.gradeImage.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadErrorImage(context, bean.getVipIcoUrl2(),
                    R.drawable.chat_avatar_default_ss, holder.gradeImage);
        } else {
            holder.gradeImage.setVisibility(View.GONE);
        }
        holder.nickName.setText(bean.getRoomTitle());
    }

    @Override
    public int getItemCount() {
        return beans != null ? beans.size() : 0;
    }

    public void setData(List<ChatRoomExpenseInfoBean> list){
        beans.clear();
        // Copies the given entries, so later changes to the caller's list do not affect the rows.
        // A null list would throw here.
        beans.addAll(list);
    }

    public void clearData(){
        beans.clear();
    }

    class RankViewHolder extends RecyclerView.ViewHolder {

        TextView rankCount;
        CircleImageView headImage;
        TextView nickName;
        ImageView gradeImage;

        public RankViewHolder(View itemView) {
            super(itemView);
            rankCount = itemView.findViewById(R.id.tv_rank_count);
            headImage = itemView.findViewById(R.id.iv_rank_item_head);
            nickName = itemView.findViewById(R.id.tv_rank_nick);
            gradeImage = itemView.findViewById(R.id.iv_rank_grade);
        }
    }
}
