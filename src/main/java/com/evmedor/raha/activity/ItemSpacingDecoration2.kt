/*
 * Adds the given pixel spacing to the left and right of every RecyclerView item and a fixed 5 px
 * above and below; the offsets match ItemSpacingDecoration's.
 */
package com.evmedor.raha.activity

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemSpacingDecoration2(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        // 设置每个item的左右间距
        outRect.right = spacing
        outRect.left = spacing
        outRect.bottom = 5
        outRect.top = 5
    }
}
