/*
 * Binds gift records into the shared item_moment_like_list row, which shows a circular avatar, the
 * nickname, the gift count and the gift icon. Tapping the avatar opens the record's user through
 * GiftClickListener.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.evmedor.raha.R;
import com.evmedor.raha.adapter.BaseListAdapter;
import com.evmedor.raha.adapter.BaseViewHolder;
import com.evmedor.raha.domain.GiftRecordDomain;
import com.evmedor.raha.utils.ImageLoader;

import java.util.List;

class GiftRecordAdapter extends BaseListAdapter<GiftRecordDomain> {

    GiftRecordAdapter(LikeListDialog likeListDialog, Context context, List<GiftRecordDomain> list) {
        super(context, list);
    }


    @Override
    public void bindItem(BaseViewHolder holder, int p, GiftRecordDomain domain) {
        ImageView profileImg = holder.getImageView(R.id.iv_avatar);
        ImageLoader.getInstance().loadCosCircleImage(context, 50, profileImg, domain.getProfilePath());
        holder.getTextView(R.id.tv_loves_num).setVisibility(View.VISIBLE);
        // The count is prefixed with X, so a giftNum of 3 shows as "X3".
        holder.getTextView(R.id.tv_loves_num).setText("X" + domain.getGiftNum());
        holder.getTextView(R.id.tv_nick).setText(domain.getNickName());
        ImageView giftIcon = holder.getImageView(R.id.iv_gift_icon);
        // The count and icon are made visible explicitly because PraiseAdapter hides these same
        // ids in the same layout.
        giftIcon.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().
                loadCosImage(context, 45, 45, R.drawable.trancolor, giftIcon, domain.getGiftUrl());
        // A new listener is set on every bind, so a recycled row always opens the user of its
        // current record.
        profileImg.setOnClickListener(new GiftClickListener(this, domain));
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_moment_like_list;
    }
}
