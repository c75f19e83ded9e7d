/*
 * Binds each icon string of the recent-results strip into an item_slot_game_new_ui_result row.
 * Each icon is loaded at 22x22 over a transparent placeholder, and only the first row is marked
 * selected and new.
 */
package com.evmedor.raha.activity.dialog

import android.content.Context
import android.view.View

import com.evmedor.raha.R
import com.evmedor.raha.adapter.BaseListAdapter
import com.evmedor.raha.adapter.BaseViewHolder
import com.evmedor.raha.utils.ImageLoader

class ResultItemAdapter(private val dialog: SlotGameDialog,icons: List<String>, context: Context?) : BaseListAdapter<String>(context, icons) {
    override fun bindItem(holder: BaseViewHolder?, position: Int, icon: String?) {
        if (holder != null) {
            // Both the selected state and the tv_new badge depend only on position. The else
            // branch resets recycled rows, so only position 0 shows them.
            holder.itemView.isSelected = (position == 0)
            ImageLoader.getInstance().loadCosImage(dialog.mContext, 22, 22,R.drawable.trancolor, holder.getImageView(R.id.iv_item_icon), icon)
            if(position == 0) {
                holder.getImageView(R.id.tv_new).visibility = View.VISIBLE
            }else{
                holder.getImageView(R.id.tv_new).visibility = View.GONE
            }
        }
    }

    override fun getLayoutId(position: Int): Int {
        return R.layout.item_slot_game_new_ui_result
    }
}
