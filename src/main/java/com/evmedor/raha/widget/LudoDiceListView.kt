/*
 * A LinearLayout that empties itself one second after startRemove is called, and records the time
 * of each single-argument addView.
 */
package com.evmedor.raha.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

class LudoDiceListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)  {
    var mLastAddViewTime: Long = 0
    var removing = false

    fun startRemove() {
        // The removing flag keeps repeated calls from stacking delayed clears, and an empty layout
        // schedules nothing.
        if (!removing && childCount >= 1) {
            removing = true
            postDelayed({
                this@LudoDiceListView.removing = false
                this@LudoDiceListView.removeAllViews()
            }, 1000L)
        }
    }

    override fun addView(child: View) {
        super.addView(child)
        // The time is stamped after the child is added, in wall-clock milliseconds.
        this.mLastAddViewTime = System.currentTimeMillis()
    }

    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams) {
        super.addView(child, index, params)
    }
}
