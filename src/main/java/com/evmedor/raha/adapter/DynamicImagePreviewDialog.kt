/*
 * Shows a preview dialog for a list of image path strings, opening at the given position; each
 * item is cast to String and returned unchanged as its URL.
 */
package com.evmedor.raha.adapter

import android.app.Activity
import android.content.Context
import com.evmedor.raha.activity.dialog.ImagePreviewDialog

/**
 * 图片预览对话框
 */
class DynamicImagePreviewDialog(showPosition: Int, context: Context, images: List<String>) : ImagePreviewDialog<Any>(context as Activity, images, showPosition) {

    override fun getImageUrl(imageInfo: Any): String {
        return formatPath(imageInfo as String)
    }

    fun formatPath(imageInfo: String): String {
        var imgPath: String
        imgPath = imageInfo
        return imgPath
    }
}
