/*
 * On confirm, fetchFollowCount is called with the current user's ssId and the room's crId, and
 * RoomJoinResultCallback turns the reply code into success, insufficient funds, an expand dialog
 * or a member limit message. Cancelling does nothing.
 */
package com.evmedor.raha.activity.ipresenter

import com.evmedor.raha.Sheng
import com.evmedor.raha.callback.ActionCallback
import com.evmedor.raha.domain.ChatRoomInfoDomain
import com.evmedor.raha.service.impl.AccountServiceImpl
import com.evmedor.raha.utils.DialogHelper

class PaidRoomJoinCallback(
    private val domain: ChatRoomInfoDomain,
    private val roomBaseView: RoomBaseView,
    private val position: Int,
    private val actionCallback: ActionCallback?
) : DialogHelper.ConfirmCancelListener {

    override fun onCancel2() {
    }

    override fun onConfirm() {
        AccountServiceImpl.getInstance().fetchFollowCount(
            Sheng.getInstance().currentUser.ssId,
            domain.crId,
            RoomJoinResultCallback(
                roomBaseView,
                position,
                actionCallback
            )
        )
    }
}
