/*
 * Shows a seven-day check-in dialog: a grid of daily rewards fed by SignRewardAdapter, a separate
 * chest slot for the seventh reward, a progress strip and a check-in button. Construction builds
 * the views and attaches the adapter. bindSignData then fills every part from one
 * SSSignActivityListDomain and keeps that object for onClick. A tap on the check-in image claims
 * the award through AccountServiceImpl and may replace this dialog with a reward popup. It then
 * refetches the sign data so bindSignData redraws the state.
 */
package com.evmedor.raha.activity.dialog

import android.content.Context
import android.view.View
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.evmedor.raha.R
import com.evmedor.raha.adapter.SignRewardAdapter
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.SSSignActivityListDomain
import com.evmedor.raha.domain.SignAwardModel
import com.evmedor.raha.service.impl.AccountServiceImpl
import com.evmedor.raha.utils.DialogHelper
import com.evmedor.raha.utils.GradientDrawableBuilder
import com.evmedor.raha.utils.ImageLoader
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.utils.OnViewClickListener
import com.evmedor.raha.widget.BaseDialog

/**
 * Daily check-in dialog. The sign data is not fetched on construction, so callers supply it
 * through bindSignData. The check-in image is the only clickable view and reaches onClick
 * directly.
 */
class DailySignDialog(mContext: Context) : BaseDialog(mContext, R.style.send_gift_dialog), View.OnClickListener, OnViewClickListener {

    /**
     * Last bound sign data. onClick reads its isShow to decide whether a tap is ignored. It stays
     * null until bindSignData runs, and while it is null taps go through.
     */
    private var signActivity: SSSignActivityListDomain? = null

    /**
     * Created on first access, which happens in loadBgAndGrid during init, so the grid holds the
     * same adapter instance that bindSignData later updates.
     */
    private val signAdapter: SignRewardAdapter by lazy {
        SignRewardAdapter(mContext)
    }

    init {
        this.setupView()
    }

    /**
     * 加载签到信息
     */
    private fun loadSignData() {
        // Errors are swallowed, so after a failure the views keep whatever the previous
        // bindSignData drew. Only onClick calls this, after a claim attempt succeeds.
        AccountServiceImpl.getInstance().fetchSignActivities(object : ResultCallback<SSSignActivityListDomain?> {
            override fun onSuccess(domain: SSSignActivityListDomain?) {
                bindSignData(domain)
            }

            override fun onError(e: Exception) {
            }
        })
    }

    /**
     * The content view is set first because loadBgAndGrid and bindCheckInListener look up views
     * inside it. updateLayout runs after the gravity and size setters.
     */
    private fun setupView() {
        setContentView(R.layout.layout_daily_sign_dialog)
        setCanceledOnTouchOutside(true)
        setGravityByPosition(2)
        setWidthDp(320F)
        setHeightDp(-2F)
        updateLayout()
        loadBgAndGrid()
        bindCheckInListener()
    }

    private fun bindCheckInListener() {
        findViewById<ImageView>(R.id.ivCheckIn).setOnClickListener(this)
    }

    private fun loadBgAndGrid() {
        ImageLoader.getInstance().loadResourceId(mContext, R.drawable.img_sign_today_bg, findViewById(R.id.ivDialogBg))
        findViewById<GridView>(R.id.gv_daily_sign).adapter = signAdapter
    }

    /**
     * A null argument is stored, which clears the state that onClick checks, but every view stays
     * as it was. Both adapter setters run before notifyDataSetChanged, so the grid redraws once
     * with the signed days and the rewards together.
     */
    fun bindSignData(signActivity: SSSignActivityListDomain?) {
        this.signActivity = signActivity
        signActivity?.let { signActivityData ->
            signAdapter.setSignedDays(signActivityData.signDays)
            signAdapter.setRewards(signActivityData.signRewardList)
            signAdapter.notifyDataSetChanged()
            // 最后一个宝箱
            signActivityData.signRewardList?.run {
                // Only a list of exactly seven entries with a non-null last entry fills the chest.
                // With seven rewards, index 6 supplies the icon URL and the name, and 40 and 40 go
                // to the loader. A list of six leaves the chest views untouched.
                if (isNotEmpty() && this.size == 7 && this[6] != null) {
                    ImageLoader.getInstance()
                        .loadCosImageDefault(mContext, 40, 40, this[6].rewardUrl, findViewById(R.id.ivChestIcon))
                    findViewById<TextView>(R.id.tvChestName).text = this[6].rewardName
                }
            }
            // 签到进度条
            if (signActivityData.signDays == 7) {
                // The long strip shows as checked only when signDays is exactly 7. Any other
                // count, including one above 7, shows the unchecked strip.
                findViewById<ImageView>(R.id.ivCheckLastDay).setImageResource(R.drawable.img_sign_today_checked_long)
            } else {
                findViewById<ImageView>(R.id.ivCheckLastDay).setImageResource(R.drawable.img_sign_today_uncheck_long)
            }
            // 签到按钮
            if (signActivityData.isShow == 0) {
                // An isShow of 0 draws the checked button, and onClick treats the same value as
                // already signed and ignores taps. Any other value draws the active button.
                findViewById<ImageView>(R.id.ivCheckIn).setImageResource(R.drawable.img_sign_today_checked_button)
            } else {
                findViewById<ImageView>(R.id.ivCheckIn).setImageResource(R.drawable.img_sign_today_check_button)
            }
        }
    }

    fun onSignResult(success: Boolean) {}

    override fun dismiss() {
        super.dismiss()
    }

    /**
     * On a tap, nothing happens if isShow is 0. Otherwise a loading dialog is shown and the award
     * is requested, and the loading dialog is hidden on both success and error. On success with
     * code 1, this dialog closes and an AlertDialog shows the reward. Any other code keeps this
     * dialog open. In both success cases loadSignData refetches the state afterwards.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.ivCheckIn -> {
                if (signActivity?.isShow == 0) {
                    return
                }
                DialogHelper.showLoading(mContext, "waiting...")
                AccountServiceImpl.getInstance().fetchSignAward(object : ResultCallback<SignAwardModel> {
                    override fun onSuccess(data: SignAwardModel) {
                        onSignResult(true)
                        DialogHelper.hideProgressDialog()
                        data.run {
                            if (this.code == 1) {
                                dismiss()
                                // The dialog is shown before setContentView so the reward layout
                                // replaces its content. The lookups below use ?. because
                                // findViewById can return null.
                                val dialog = AlertDialog.Builder(context, R.style.dialog_half_tran).show()
                                dialog.setContentView(R.layout.dialog_sign_reawrd)
                                val tvRewardName1 = dialog.findViewById<TextView>(R.id.tvRewardName1)
                                val tvRewardName2 = dialog.findViewById<TextView>(R.id.tvRewardName2)
                                val ivRewardIcon1 = dialog.findViewById<ImageView>(R.id.ivRewardIcon1)
                                val ivRewardIcon2 = dialog.findViewById<ImageView>(R.id.ivRewardIcon2)
                                val tvConfirm = dialog.findViewById<TextView>(R.id.tvConfirm)
                                val gradientBuilder = GradientDrawableBuilder()
                                // The confirm button gets a solid background with 20dp rounded
                                // corners, built in code rather than from a drawable.
                                gradientBuilder.setCornerRadius(MyUtils.dpToPx(20f))
                                gradientBuilder.setSolidColor(0xFFFEDB76.toInt())
                                gradientBuilder.applyTo(tvConfirm)
                                tvRewardName1?.visibility = View.VISIBLE
                                ivRewardIcon1?.visibility = View.VISIBLE
                                tvRewardName1?.text = this.rewardName.toString()
                                ImageLoader.getInstance()
                                    .loadErrorImage(context, this.rewardUrl, R.drawable.trancolor, ivRewardIcon1)
                                // Confirm only closes the reward popup, since DailySignDialog was
                                // already dismissed above.
                                tvConfirm?.setOnClickListener {
                                    dialog.dismiss()
                                }
                            }
                        }
                        // 刷新签到活动
                        loadSignData()
                    }

                    override fun onError(error: Exception?) {
                        DialogHelper.hideProgressDialog()
                        onSignResult(false)
                    }
                })
            }
        }
    }
}
