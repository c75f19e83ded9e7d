/*
 * Binds like records into the same row layout GiftRecordAdapter uses, showing only the avatar and
 * nickname. Tapping the avatar opens that user through PraiseClickListener.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evmedor.raha.R;
import com.evmedor.raha.adapter.BaseListAdapter;
import com.evmedor.raha.adapter.BaseViewHolder;
import com.evmedor.raha.domain.PraiseListDomain;
import com.evmedor.raha.utils.ImageLoader;

import java.util.List;

class PraiseAdapter extends BaseListAdapter<PraiseListDomain> {

    PraiseAdapter(LikeListDialog dialog, Context context, List<PraiseListDomain> list) {
        super(context, list);
    }


    @Override
    public void bindItem(BaseViewHolder holder, int p, PraiseListDomain domain) {
        ImageView profileImg = holder.getImageView(R.id.iv_avatar);
        ImageLoader.getInstance().loadCosCircleImage(context, 50, profileImg, domain.getProfilePath());
        // The count and gift-icon views of the shared layout are hidden for likes.
        holder.getTextView(R.id.tv_loves_num).setVisibility(View.GONE);
        holder.getImageView(R.id.iv_gift_icon).setVisibility(View.GONE);
        holder.getTextView(R.id.tv_nick).setText(domain.getNickName());
        // A fresh listener on each bind keeps a recycled row pointing at its current record.
        profileImg.setOnClickListener(new PraiseClickListener(this, domain));
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_moment_like_list;
    }
}
