/*
 * Handles a charm switch reply: a result of 1 stores the chosen position in the room domain,
 * anything else (null included) shows a failure toast, and both paths refresh the room layout.
 */
package com.evmedor.raha.activity.ipresenter

import com.evmedor.raha.R
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.ChatRoomInfoDomain

class CharmUpdateCallback(
    private val domain: ChatRoomInfoDomain,
    private val position: Int,
    private val roomBaseView: RoomBaseView
) : ResultCallback<Long?> {
    override fun onSuccess(result: Long?) {
        if (result != null && result == 1L) {
            domain.switchCharm = position
        } else {
            roomBaseView.showToast(roomBaseView.getStringById(R.string.fail))
        }
        roomBaseView.mPresenter!!.refreshRoomLayout()
    }

    /**
     * Errors are ignored, with no toast and no layout refresh.
     */
    override fun onError(e: Exception) {
    }
}
