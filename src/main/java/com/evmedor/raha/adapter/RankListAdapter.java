/*
 * Binds a list of chat room expense entries to ranking rows: each row shows a rank number, avatar,
 * nickname, an optional VIP grade icon and, when the list type is 1, a diamond icon with the
 * entry's summed price. The owner fills the rows through setData or empties them with clearData.
 * RecyclerView then calls getItemCount, onCreateViewHolder and onBindViewHolder, and all three
 * read the same internal list.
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

public class RankListAdapter extends RecyclerView.Adapter<RankListAdapter.RankViewHolder> {

    private Context context;
    /**
     * Internal list owned by the adapter; setData and clearData change its contents but keep the
     * reference, so later changes to a list passed in from outside do not reach the rows.
     */
    private List<ChatRoomExpenseInfoBean> beans = new ArrayList<>();
    /**
     * 1：钻石榜
     */
    private int type;

    public RankListAdapter(Context context, int type){
        this.context = context;
        this.type = type;
    }

    @Override
    public RankViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fragment_rank_list, parent,false);
        return new RankViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(RankViewHolder holder, int position) {
        ChatRoomExpenseInfoBean bean = beans.get(position);
        // For any type other than 1, the price icon and its text are hidden.
        if(type == 1){
            holder.gotIcon.setImageResource(R.drawable.explore_chat_banner_diamond_icon);
            holder.gotText.setText(String.valueOf(bean.getSumPrice()));
        }else {
            holder.gotIcon.setVisibility(View.GONE);
            holder.gotText.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().loadErrorImage(context, bean.getProfilePath(), R.drawable.chat_avatar_default_ss, holder.headImage);
        // Ranks are numbered from four: position 0 shows "4" and position 2 shows "6".
        holder.rankCount.setText(String.valueOf(position+4));

        // The grade icon appears only when a second VIP icon URL exists and the VIP flag equals 1.
        // Otherwise the view is hidden, so a recycled row does not keep an earlier entry's icon.
        if (bean.getVipIcoUrl2() != null && bean.getVipIsValid() == 1) {
            holder.gradeIcon.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadErrorImage(context, bean.getVipIcoUrl2(), R.drawable.chat_avatar_default_ss, holder.gradeIcon);
        }else {
            holder.gradeIcon.setVisibility(View.GONE);
        }

        holder.nickname.setText(bean.getNickname());

    }

    /**
     * Copies the given entries into the internal list. This method makes no notify call, so the
     * caller has to tell the adapter that the rows changed.
     */
    public void setData(List<ChatRoomExpenseInfoBean> beans) {
        this.beans.clear();
        this.beans.addAll(beans);
    }
    public void clearData(){
        beans.clear();
    }

    @Override
    public int getItemCount() {
        return beans != null ? beans.size() : 0;
    }

    class RankViewHolder extends RecyclerView.ViewHolder{
        TextView rankCount;
        CircleImageView headImage;
        TextView nickname;
        ImageView gradeIcon;
        TextView gotText;
        ImageView gotIcon;

        public RankViewHolder(View view){
            super(view);
            rankCount = (TextView) view.findViewById(R.id.tv_rank_count);
            headImage = (CircleImageView) view.findViewById(R.id.iv_rank_item_head);
            nickname = (TextView) view.findViewById(R.id.tv_rank_nick);
            gradeIcon = (ImageView) view.findViewById(R.id.iv_rank_grade);
            gotText = view.findViewById(R.id.tv_got);
            LinearLayout gotLayout = view.findViewById(R.id.gotLL);
            gotIcon = view.findViewById(R.id.gotIconIV);
        }
    }
}
