/*
 * Adds horizontal space of the given pixel amount on both sides of every RecyclerView item, plus a
 * fixed 5 px above and below each one.
 */
package com.evmedor.raha.activity

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

class ItemSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.right = spacing
        outRect.left = spacing
        outRect.bottom = 5
        outRect.top = 5
    }
}
