/*
 * Centered dialog that reports the outcome of claiming a VIP reward. The constructor sets the
 * layout and window, then binds the views and gives the card and button rounded backgrounds in
 * code. showResult shows the dialog, then picks the icon, texts and confirm action from a result
 * code.
 */
package com.evmedor.raha.activity.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.evmedor.raha.R
import com.evmedor.raha.activity.RaVipCenterActivity
import com.evmedor.raha.utils.DensityUtils
import com.evmedor.raha.widget.BaseDialog

class ReceiveVipRewardDialog(context: Context) : BaseDialog(
    context, R.style.dialog_tran
) {
    private lateinit var rootLayout: LinearLayout
    private lateinit var iconView: ImageView
    private lateinit var titleText: TextView
    private lateinit var contentText: TextView
    private lateinit var confirmText: TextView

    init {
        setupDialog()
    }

    private fun setupDialog() {
        // Content must be set before bindViews, since its findViewById calls look up ids in this
        // layout.
        setContentView(R.layout.pop_receive_vip_reward_result)
        window!!.setWindowAnimations(R.style.AnimCenter)
        setCanceledOnTouchOutside(true)
        setGravityByPosition(Gravity.CENTER)
        setWidthDp(WindowManager.LayoutParams.WRAP_CONTENT.toFloat())
        setHeightDp(WindowManager.LayoutParams.WRAP_CONTENT.toFloat())
        updateLayout()
        bindViews()
    }

    private fun bindViews() {
        rootLayout = findViewById(R.id.rootLL)
        iconView = findViewById(R.id.iconIV)
        titleText = findViewById(R.id.titleTV)
        contentText = findViewById(R.id.contentTV)
        confirmText = findViewById(R.id.confirmTV)
        val gradientDrawable = GradientDrawable()
        gradientDrawable.setColor(Color.WHITE)
        // Radii go through dp2px so the corners keep the same physical size on every screen
        // density: 15 dp for the card, 20 dp for the button.
        gradientDrawable.setCornerRadius(DensityUtils.dp2px(context, 15f).toFloat())
        rootLayout.background = gradientDrawable
        val confirmGd = GradientDrawable()
        confirmGd.setCornerRadius(DensityUtils.dp2px(context, 20f).toFloat())
        confirmGd.setColor(Color.parseColor("#D7BA81"))
        confirmText.background = confirmGd
    }

    fun showResult(type: Int) {
        show()
        // Only type 1 gets the success icon; 2, 3 or any other code gets the not-received one.
        Glide.with(context).load(if (type == 1) R.drawable.pop_receive_vip_reward_icon_get else R.drawable.pop_receive_vip_reward_icon_not_get)
            .into(iconView)
        // Codes 2 and 3 share the failure title but differ in the explanation; a code outside 1 to
        // 3 leaves both texts as they were.
        when (type) {
            1 -> {
                titleText.setText(R.string.Receive_success)
                contentText.setText(R.string.Receive_success_content)
            }

            2 -> {
                titleText.setText(R.string.Receive_failure)
                contentText.setText(R.string.Receive_fail_content)
            }

            3 -> {
                titleText.setText(R.string.Receive_failure)
                contentText.setText(R.string.Receive_no_permission)
            }
        }
        // Replaced on every call, so the latest type decides: type 3 dismisses and then opens the
        // VIP center, type 1 only dismisses.
        confirmText.setOnClickListener {
            dismiss()
            if (type != 1) {
                RaVipCenterActivity.start(context)
            }
        }
    }
}
