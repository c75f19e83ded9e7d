/*
 * Binds family rank entries into list rows through EmptyAwareListAdapter. Each row gets a rank
 * number, the family cover image (with a default avatar if loading fails), the family title, and
 * the charm value next to a coin icon; the grade icon is always hidden.
 */
package com.evmedor.raha.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.service.IFamilyNewService;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

public class FamilyRankAdapter extends EmptyAwareListAdapter<IFamilyNewService.FamilyRankBean> {


    public FamilyRankAdapter(Context context) {
        super(context);
    }

    @Override
    protected Object getItemLayout() {
        return R.layout.item_fragment_rank_list;
    }

    @Override
    protected Object getEmptyLayout() {
        // Returns null rather than an empty-state layout.
        return null;
    }

    @Override
    protected void bindItem(EmptyAwareListAdapter<IFamilyNewService.FamilyRankBean>.ViewHolder holder, IFamilyNewService.FamilyRankBean item, int position) {
        TextView tv_rank_count=(TextView)holder.findView(R.id.tv_rank_count);
        CircleImageView iv_rank_item_head =(CircleImageView) holder.findView(R.id.iv_rank_item_head);
        TextView textNick=(TextView)holder.findView(R.id.tv_rank_nick);
        // The grade badge in the shared row layout is hidden for every family row.
        holder.findView(R.id.iv_rank_grade).setVisibility(View.GONE);
        ImageView gotIconIV=(ImageView)holder.findView(R.id.gotIconIV);
        TextView gotIconTV=(TextView)holder.findView(R.id.tv_got);
        // Rank numbers start at 4: position 0 shows 4 and position 1 shows 5.
        tv_rank_count.setText(String.valueOf(position + 4));
        ImageLoader.getInstance().loadErrorImage(context, item.getFamilyCover(), R.drawable.chat_avatar_default_ss, iv_rank_item_head);
        textNick.setText(item.getFamilyTitle());
        gotIconIV.setImageResource(R.drawable.coin_ico);
        gotIconTV.setText(String.valueOf(item.getCharm()));
    }

}
