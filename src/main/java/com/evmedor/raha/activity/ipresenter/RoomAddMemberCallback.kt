/*
 * Interprets a room membership reply: 1 means success, 2 means the member limit is reached, and
 * any other code shows the raw value. Success may also request a seat and deselects the title
 * view.
 */
package com.evmedor.raha.activity.ipresenter

import com.evmedor.raha.R
import com.evmedor.raha.callback.ActionCallback
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.widget.ToastHelper

class RoomAddMemberCallback(
    private val roomBaseView: RoomBaseView,
    private val position: Int,
    private val actionCallback: ActionCallback?
) : ResultCallback<Long> {

    override fun onSuccess(result: Long?) {
        if (result == 1L) {
            roomBaseView.showToast(roomBaseView.getStringById(R.string.room_member_successfully))
            // Only a positive position triggers a seat request; 0 or less just confirms
            // membership.
            if (position > 0) {
                roomBaseView.mPresenter?.requestOnSeat(position, actionCallback)
            }
            roomBaseView.titleView?.setTitleSelected(false)
        } else if (result == 2L) {
            // Handle case where result is 2, show specific message
            ToastHelper.showShortResource(R.string.room_member_limit_max)
        } else {
            // For example, a result of 4 shows "error4" and null shows "errornull".
            ToastHelper.showShort("error$result")
        }
    }

    override fun onError(e: Exception) {
        roomBaseView.showToast(roomBaseView.getStringById(R.string.room_member_fail))
    }
}
