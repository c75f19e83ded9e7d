/*
 * Interprets a paid room join reply: 1 or 3 mean success, 5 insufficient funds, 6 opens the expand
 * members dialog, and 7 the member limit. Other codes, null included, show nothing.
 */
package com.evmedor.raha.activity.ipresenter

import com.evmedor.raha.R
import com.evmedor.raha.callback.ActionCallback
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.utils.DialogHelper
import com.evmedor.raha.widget.ToastHelper

class RoomJoinResultCallback(
    private val roomBaseView: RoomBaseView,
    private val position: Int,
    private val actionCallback: ActionCallback?
) : ResultCallback<Long> {

    override fun onSuccess(result: Long?) {
        if (result == 1L || result == 3L) {
            roomBaseView.showToast(roomBaseView.getStringById(R.string.room_member_successfully))
            // A seat is requested only for a positive position.
            if (position > 0) {
                roomBaseView.mPresenter?.requestOnSeat(position, actionCallback)
            }
            roomBaseView.titleView?.setTitleSelected(false)
        }
        // This is a separate if chain, but the success codes match none of its branches, so at
        // most one reaction runs.
        if (result == 5L) {
            ToastHelper.showShortResource(R.string.not_sufficient_funds)
        } else if (result == 6L) {
            DialogHelper.showExpandRoomMemberDialog(roomBaseView.mActivity)
        } else if (result == 7L) {
            ToastHelper.showShortResource(R.string.room_member_limit_max)
        }
    }

    /**
     * Any error shows the generic member failure toast.
     */
    override fun onError(e: Exception) {
        roomBaseView.showToast(roomBaseView.getStringById(R.string.room_member_fail))
    }
}
