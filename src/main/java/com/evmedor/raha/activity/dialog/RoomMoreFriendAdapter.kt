/*
 * Binds each related-room entry to an avatar and nickname row in the more dialog's friend strip.
 * Tapping an avatar asks the room activity's presenter to enter that room. The adapter holds the
 * dialog so it can reach both the dialog's context and its activity.
 */
package com.evmedor.raha.activity.dialog

import android.content.Context
import android.view.View
import com.evmedor.raha.R
import com.evmedor.raha.adapter.BaseListAdapter
import com.evmedor.raha.adapter.BaseViewHolder
import com.evmedor.raha.domain.RelatedRoomInfoDomain
import com.evmedor.raha.utils.ImageLoader

class RoomMoreFriendAdapter(private val dialog: RoomMoreDialog2, list: List<RelatedRoomInfoDomain>, context: Context) : BaseListAdapter<RelatedRoomInfoDomain>(context, list) {
    override fun getLayoutId(i: Int): Int {
        return R.layout.item_room_more_friends
    }

    override fun bindItem(holder: BaseViewHolder, i: Int, domain: RelatedRoomInfoDomain?) {
        if (domain != null) {
            // The avatar is loaded as a circular image with a size argument of 40.
            ImageLoader.getInstance().loadCosCircleImage(dialog.mContext, 40, holder.getImageView(R.id.ivAvatar), domain.profilePath)
            holder.setText2(R.id.tvNickname, domain.nickname)
            holder.getImageView(R.id.ivAvatar).setOnClickListener { v: View -> openFriendRoom(dialog, domain, v) }
        }
    }

    companion object {
        /**
         * 加入好友房间
         * @param dialog [RoomMoreDialog2]
         * @param domain [RelatedRoomInfoDomain]
         * @param v [View]
         */
        private fun openFriendRoom(dialog: RoomMoreDialog2, domain: RelatedRoomInfoDomain, v: View) {
            // If the dialog's activity or its presenter is null, the tap does nothing. The room id
            // crId is widened to Long before entering.
            dialog.activity?.presenter?.enterOtherRoom(domain.crId.toLong())
        }
    }
}
