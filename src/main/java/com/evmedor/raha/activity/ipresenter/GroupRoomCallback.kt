/*
 * Confirming the dialog clears the group room input; mActivity must be a RaGroupKRoomActivity, or
 * the cast throws ClassCastException.
 */
package com.evmedor.raha.activity.ipresenter

import com.evmedor.raha.activity.room.RaGroupKRoomActivity
import com.evmedor.raha.utils.DialogUtils

class GroupRoomCallback(
    private val roomBaseView: RoomBaseView
) : DialogUtils.DialogCallback {

    override fun onConfirm() {
        (roomBaseView.mActivity as RaGroupKRoomActivity).clearInput()
    }

    override fun onCancel() {}
}
