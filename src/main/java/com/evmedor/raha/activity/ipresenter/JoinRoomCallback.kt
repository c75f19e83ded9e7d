/*
 * On confirm, GroupChatService.getRoomId is called for domain.crId with a RoomAddMemberCallback,
 * which handles the reply and may request the seat at position through actionCallback. Cancelling
 * does nothing.
 */
package com.evmedor.raha.activity.ipresenter

import com.evmedor.raha.callback.ActionCallback
import com.evmedor.raha.domain.ChatRoomInfoDomain
import com.evmedor.raha.service.impl.GroupChatService
import com.evmedor.raha.utils.DialogHelper

class JoinRoomCallback(
    private val domain: ChatRoomInfoDomain,
    private val roomBaseView: RoomBaseView,
    private val position: Int,
    private val actionCallback: ActionCallback?
) : DialogHelper.ConfirmCancelListener {

    override fun onConfirm() {
        GroupChatService.getInstance().getRoomId(
            domain.crId,
            RoomAddMemberCallback(roomBaseView, position, actionCallback)
        )
    }

    override fun onCancel2() {
    }
}
