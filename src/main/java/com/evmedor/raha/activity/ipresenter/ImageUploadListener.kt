/*
 * Reports the outcome of a room background upload: an unreadable file or a failed upload shows a
 * toast, while success with a nonempty URL asks the presenter to change the room background. Each
 * of these outcomes ends by hiding the progress dialog opened by ImagePickCallback.
 */
package com.evmedor.raha.activity.ipresenter

import android.text.TextUtils
import com.evmedor.raha.R
import com.evmedor.raha.service.cos.COSUploadListener
import com.evmedor.raha.utils.DialogHelper

class ImageUploadListener(
    private val roomBaseView: RoomBaseView
) : COSUploadListener() {

    override fun fileCannotRead() {
        roomBaseView.showToast(
            roomBaseView.getStringById(R.string.file_is_not_available)
        )
        DialogHelper.hideProgressDialog()
    }

    override fun upLoadFailed(msg: String) {
        roomBaseView.showToast(
            roomBaseView.getStringById(R.string.tips_uploading_failed)
        )
        DialogHelper.hideProgressDialog()
    }

    override fun upLoadSuccess(url: String) {
        // When the activity is finishing, both the presenter call and the toast are skipped, but
        // the dialog is still hidden.
        if (!roomBaseView.mActivity.isFinishing) {
            // An empty URL counts as a failed upload.
            if (!TextUtils.isEmpty(url)) {
                roomBaseView.mPresenter!!.changeRoomBackground(url)
            } else {
                roomBaseView.showToast(
                    roomBaseView.getStringById(R.string.tips_uploading_failed)
                )
            }
        }
        DialogHelper.hideProgressDialog()
    }

    override fun onProgress(current: Long, total: Long) {
    }
}
