/*
 * Fills in a video-room header bar from a ChatRoomInfoDomain and routes its taps to actions on
 * roomBaseView. The room icon and info area both open room settings, the follow icon joins the
 * room, and the remaining two buttons open the more and leave dialogs; each tap does nothing while
 * roomBaseView is null. bindRoomInfo refreshes only the parts chosen by its type code.
 */
package com.evmedor.raha.widget

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.evmedor.raha.R
import com.evmedor.raha.domain.ChatRoomInfoDomain
import com.evmedor.raha.service.cos.COSClient
import com.evmedor.raha.utils.ImageLoader
import kotlinx.android.synthetic.main.layout_room_title_view_video.view.*

class VideoRoomTitleView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RoomTitleView(context, attrs, defStyleAttr) {
    var mRoationAnimator: ObjectAnimator? = null
    override fun initViews() {
        iv_room.setOnClickListener { roomBaseView?.showRoomSettingDialog() }
        rl_info.setOnClickListener { roomBaseView?.showRoomSettingDialog() }
        iv_room_follow.setOnClickListener { roomBaseView?.joinRoom(-1,null) }
        ibt_gengduo.setOnClickListener { roomBaseView?.showRoomMoreDialog() }
        iv_exit_room.setOnClickListener { roomBaseView?.showLeaveRoomDialog() }
    }

    override fun getInflateLayoutId(): Int {
        return R.layout.layout_room_title_view_video
    }

    override fun setTitleSelected(selected: Boolean) {
        // GONE rather than INVISIBLE, so the follow icon takes no space while unselected.
        iv_room_follow.visibility = if (selected) View.VISIBLE else View.GONE
    }

    // Type 0 refreshes title, icon, ID and tag; 2 only the title; 3 only the icon; any other value
    // or a null roomInfo changes nothing.
    override fun bindRoomInfo(roomInfo: ChatRoomInfoDomain?, type: Int) {
        if (roomInfo != null) {
            if (type == 0||type==2) {//标题设置
                val roomName = roomInfo.roomTitle
                // A null or empty title leaves the previously shown name in place.
                if (roomName != null && roomName.isNotEmpty()) {
                    tv_roomName.text = roomName
                }
            }
            if (type==0||type==3){//房间图标设置
                // Requests the image at a 37 by 37 size; if loading fails, the default room
                // drawable is shown.
                val image = COSClient.pullSizeImagePath(context, roomInfo.roomImage, 37, 37)
                ImageLoader.getInstance().loadErrorImage(context, image, R.drawable.icon_default_room2, iv_room)
            }
            if (type==0){
                tv_room_id_new.text = String.format("ID:%s", roomInfo.showId)
                // Topic rooms show their topic tag name and others their room tag, each prefixed
                // with "#".
                if ("topic" == roomInfo.showType) {
                    tv_room_tag.text = "#" + roomInfo.topicTagIdName
                } else {
                    tv_room_tag.text="#"+ roomInfo.roomTag
                }
            }
        }

    }

    // Tab selection and badge counts have no effect on this header.
    override fun onTabSelected(index: Int) {
    }

    override fun setBadgeCount(count: Int) {

    }
}
