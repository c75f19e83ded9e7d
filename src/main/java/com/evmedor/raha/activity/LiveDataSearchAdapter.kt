/*
 * Binds each UserLiveDataBean row of the agency live-data search list into the
 * item_live_data_search layout: a circular avatar loaded from the bean's profile path, text views
 * for nickname and username, and the numeric duration, days and gift price shown as strings. The
 * backing list belongs to the caller and is handed to BaseListAdapter.
 */
package com.evmedor.raha.activity

import com.evmedor.raha.R
import com.evmedor.raha.utils.ImageLoader

class LiveDataSearchAdapter(
    context: android.content.Context,
    list: ArrayList<com.evmedor.raha.domain.UserLiveDataBean>,
) : com.evmedor.raha.adapter.BaseListAdapter<com.evmedor.raha.domain.UserLiveDataBean>(context, list) {

    override fun bindItem(
        holder: com.evmedor.raha.adapter.BaseViewHolder?,
        pos: Int,
        item: com.evmedor.raha.domain.UserLiveDataBean
    ) {
        // A null holder leaves the row unbound rather than failing.
        if (holder != null) {
            ImageLoader.getInstance().loadCosCircleImage(context, 30, holder.getImageView(R.id.iv_avatar), item.profilePath)
            holder.setText2(2131299912, item.nickname)
            holder.setText2(2131300140, item.username)
            // Numeric fields go through string templates so setText2 always receives text, e.g. a
            // duration of 12 is shown as "12".
            holder.setText2(R.id.tv_hours, "${item.duration}")
            holder.setText2(R.id.tv_days, "${item.days}")
            holder.setText2(2131300140,item.username)
            holder.setText2(R.id.tv_income, "${item.giftPrice}")
        }
    }

    override fun getLayoutId(pos: Int): Int {
        return R.layout.item_live_data_search
    }
}
