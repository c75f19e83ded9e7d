/*
 * Binds a list of ChatRoomExpenseInfoBean entries to rows of item_close_list, showing each entry's
 * nickname, avatar, sum price and a rank number derived from its position. Each holder looks up
 * its four child views once, so binding only sets their contents.
 */
package com.evmedor.raha.adapter;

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

import java.util.List;

public class CloseListAdapter extends RecyclerView.Adapter<CloseListAdapter.CloseListViewHolder> {

    private Context context;
    /**
     * Held by reference and never null-checked, so getItemCount needs a non-null list.
     */
    private List<ChatRoomExpenseInfoBean> items;

    public CloseListAdapter(Context context, List<ChatRoomExpenseInfoBean> items) {
        this.items = items;
        this.context=context;
    }

    @Override
    public CloseListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_close_list, parent, false);
        return new CloseListViewHolder(view);
    }


    @Override
    public void onBindViewHolder(CloseListViewHolder holder, int position){

        ChatRoomExpenseInfoBean infoBean = items.get(position);
        holder.nickName.setText(infoBean.getNickname());
        // Ranks start at 4 rather than 1: position 0 shows "4", and position 2 shows "6".
        holder.ranking.setText(String.valueOf(position+4));
        ImageLoader.getInstance().loadErrorImage(context,infoBean.getProfilePath(), R.drawable.chat_avatar_default_ss,holder.headImage);
        // The sum price is shown as plain String.valueOf text, with no formatting.
        holder.contribution.setText(String.valueOf(infoBean.getSumPrice()));

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class CloseListViewHolder extends RecyclerView.ViewHolder {
        private TextView nickName;
        private TextView contribution;
        private ImageView headImage;
        private TextView ranking;
        /**
         * Finds the views once here so that onBindViewHolder can reuse them on every rebind.
         */
        public CloseListViewHolder(View itemView) {
            super(itemView);
            nickName=itemView.findViewById(R.id.myNickNameTV);
            ranking=itemView.findViewById(R.id.myRankingTV);
            headImage=itemView.findViewById(R.id.myHeadPortraitCIV);
            contribution=itemView.findViewById(R.id.contribute_value);
        }
    }


}
