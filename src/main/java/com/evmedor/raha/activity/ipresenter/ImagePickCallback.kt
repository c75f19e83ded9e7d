/*
 * After an image is picked, a loading dialog is shown and the file is uploaded through COSClient,
 * with ImageUploadListener handling the outcome and hiding the dialog. A pick error only hides the
 * progress dialog.
 */
package com.evmedor.raha.activity.ipresenter

import android.graphics.Bitmap
import com.evmedor.raha.R
import com.evmedor.raha.activity.RaPickPicBaseActivity
import com.evmedor.raha.service.cos.COSClient
import com.evmedor.raha.utils.DialogHelper

class ImagePickCallback(
    private val roomBaseView: RoomBaseView
) : RaPickPicBaseActivity.PickCallback {

    override fun onImageSelected(filePath: String, bitmap: Bitmap) {
        DialogHelper.showLoading(roomBaseView.mActivity, roomBaseView.getStringById(R.string.uploading))

        COSClient.getInstance().uploadImage(
            filePath,
            ImageUploadListener(roomBaseView)
        )
    }

    override fun onError() {
        DialogHelper.hideProgressDialog()
    }
}
