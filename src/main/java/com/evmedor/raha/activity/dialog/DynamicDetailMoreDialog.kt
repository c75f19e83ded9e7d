/*
 * Shows a bottom-anchored action menu for a dynamic and passes the tapped item to a
 * DynamicDetailMoreListener. The constructor runs initDialog, which sets the layout, sizes the
 * window, chooses which items to show by comparing userId with the current user's ssId, and wires
 * the clicks. Each action item calls its listener method first and then dismisses the dialog.
 */
package com.evmedor.raha.activity.dialog

import android.content.Context
import android.view.View
import android.widget.TextView
import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.widget.BaseDialog

/**
 * Bottom menu of a dynamic's detail page: report for others' dynamics, delete for one's own.
 */

class DynamicDetailMoreDialog(val mContext: Context, private val userId:Long?, val listener: DynamicDetailMoreListener) : BaseDialog(mContext, R.style.send_gift_dialog) {

    init {
        initDialog()
    }

    private fun initDialog() {
        // The layout must be set before updateMenuVisibility and initListeners look up views,
        // since findViewById finds nothing until then.
        setContentView(R.layout.layout_dynamic_detail_more_dialog)
        window!!.setWindowAnimations(R.style.AnimBottom)
        setCanceledOnTouchOutside(true)
        setGravityByPosition(0)
        setWidthRatio(.0)
        setHeightDp(-2f)
        updateLayout()
        updateMenuVisibility()
        initListeners()
    }

    private fun updateMenuVisibility() {
        // A null userId is treated as another user's dynamic, so only tv_jubao shows; tv_delete
        // shows only when userId equals the current user's ssId.
        if (userId == null || Sheng.getInstance().currentUser.ssId != userId) {
            findViewById<TextView>(R.id.tv_jubao).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_delete).visibility = View.GONE
            findViewById<TextView>(R.id.tv_pingbi).visibility = View.GONE
        } else {
            findViewById<TextView>(R.id.tv_jubao).visibility = View.GONE
            findViewById<TextView>(R.id.tv_delete).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_pingbi).visibility = View.GONE
        }
    }

    private fun initListeners() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            dismiss()
        }
        findViewById<TextView>(R.id.tv_pingbi).setOnClickListener {
            listener.onBlock()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_delete).setOnClickListener {
            listener.onDelete()
            dismiss()
        }
        findViewById<TextView>(R.id.tv_jubao).setOnClickListener {
            listener.onReport()
            dismiss()
        }
    }

    public interface DynamicDetailMoreListener {
        fun onDelete()

        fun onBlock()

        fun onReport()
    }
}
