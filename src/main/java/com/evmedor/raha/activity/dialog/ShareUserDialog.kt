/*
 * Bottom dialog for inviting fans (type 0) or members (any other type) into a chat room, gated by
 * a cooldown. showWithType shows it, disables the share button and fetches the room's remaining
 * cooldown through IChatRoomServiceImpl. A positive value starts ShareCountDownTimer, which keeps
 * the button disabled and counts down in resetTime until onFinish enables it again. Tapping the
 * button sends the invite for the current shareType and closes the dialog on code 1. Dismissing
 * cancels and drops the timer, so the next countdown builds a fresh one.
 */
package com.evmedor.raha.activity.dialog

import android.content.Context
import android.content.DialogInterface
import android.os.CountDownTimer
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.evmedor.raha.R
import com.evmedor.raha.activity.ipresenter.GroupKRoomPresenter
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.CallMemberInvitInfo
import com.evmedor.raha.domain.ChatRoomInfoDomain
import com.evmedor.raha.service.impl.IChatRoomServiceImpl
import com.evmedor.raha.widget.BaseDialog

class ShareUserDialog(
    val mContext: Context,
    val roomId: String,
    val kRoomPresenter: GroupKRoomPresenter
) :
    BaseDialog(mContext, R.style.send_gift_dialog), DialogInterface.OnDismissListener, View.OnClickListener {
    /**
     * Null until the first positive cooldown, and set back to null by onDismiss.
     */
    private var countDownTimer: ShareCountDownTimer? = null
    /**
     * 0 routes taps and cooldown lookups to the fans path; any other value uses the members path.
     */
    private var shareType = 0

    init {
        initView()
    }

    private fun reserved() {
    }

    private fun initView() {
        setContentView(R.layout.shared_user_dialog)
        window!!.setWindowAnimations(R.style.AnimBottom)
        setCanceledOnTouchOutside(true)
        setGravityByPosition(0)
        setWidthRatio(0.0)
        setHeightDp(WindowManager.LayoutParams.WRAP_CONTENT.toFloat())
        updateLayout()
        reserved()
        // The dialog listens to its own dismissal so that a running countdown stops once the
        // dialog closes.
        setOnDismissListener(this)

        val inviteFansBtn = findViewById<Button>(R.id.share_user_btn)
        inviteFansBtn.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.share_user_btn -> {
                if (shareType == 0) {
                    inviteFans()
                } else {
                    inviteMembers()
                }
            }
        }
    }

    private fun inviteFans() {
        // Reacts only to code 1, which re-enables the button and closes the dialog; a null, 2 or
        // any other code, or an error, leaves everything as it is.
        IChatRoomServiceImpl.getInstance().signOut(roomId, object : ResultCallback<CallMemberInvitInfo> {
            override fun onSuccess(data: CallMemberInvitInfo) {
                if (data.code == null || data.code != 2) {
                    if (data.code == null) {
                        return
                    }
                    if (data.code == 1) {
                        var share_user_btn = findViewById<Button?>(R.id.share_user_btn)
                        share_user_btn?.isClickable = true
                        share_user_btn = findViewById(R.id.share_user_btn)
                        share_user_btn?.isEnabled = true
                        dismiss()
                    }
                }
            }

            override fun onError(exception: Exception) {
            }
        })
    }

    private fun inviteMembers() {
        // Members counterpart of inviteFans: it calls clearChatHistory and handles the result
        // codes the same way.
        IChatRoomServiceImpl.getInstance().clearChatHistory(roomId, object : ResultCallback<CallMemberInvitInfo> {
            override fun onSuccess(dataBean: CallMemberInvitInfo) {
                if (dataBean.code == null || dataBean.code != 2) {
                    if (dataBean.code == null) {
                        return
                    }
                    if (dataBean.code == 1) {
                        var share_user_btn = findViewById<Button?>(R.id.share_user_btn)
                        share_user_btn?.isClickable = true
                        share_user_btn = findViewById(R.id.share_user_btn)
                        share_user_btn?.isEnabled = true
                        dismiss()
                    }
                }
            }

            override fun onError(exception: Exception) {
            }
        })
    }


    override fun onDismiss(dialog: DialogInterface?) {
        // Nulling the field lets startCountDown build a new timer with the next duration instead
        // of reusing a cancelled one.
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }
    }


    /**
     * 倒计时
     */
    inner class ShareCountDownTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(
            millisInFuture, countDownInterval
        ) {
        /**
         * Runs at the 1000 ms interval given by startCountDown and disables the button again on
         * each tick.
         */
        override fun onTick(millisUntilFinished: Long) {
            var share_user_btn = findViewById<Button?>(R.id.share_user_btn)
            share_user_btn?.isClickable = false
            share_user_btn = findViewById(R.id.share_user_btn)
            share_user_btn?.isEnabled = false
            val resetTime = findViewById<TextView?>(R.id.resetTime)
            // Whole seconds by integer division, e.g. 4500 ms left shows "4s".
            // (the dialog's context: this inner class can't read the mContext property, whose field hides BaseDialog's)
            resetTime?.text = context.getString(R.string.shared_limit_time) + (millisUntilFinished / 1000) + "s"
        }

        override fun onFinish() {
            var share_user_btn = findViewById<Button?>(R.id.share_user_btn)
            share_user_btn?.isClickable = true
            share_user_btn = findViewById(R.id.share_user_btn)
            share_user_btn?.isEnabled = true
        }
    }

    /**
     * 开启倒计时
     */
    fun startCountDown(time: Long) {
        // time is in seconds: 30 becomes a 30000 ms timer that ticks every 1000 ms. An existing
        // timer keeps the duration it was built with; the direct onTick call only updates the
        // label and button at once, and start then runs the timer again from that original length.
        if (countDownTimer == null) {
            countDownTimer = ShareCountDownTimer(time * 1000, 1000)
        } else {
            countDownTimer?.onTick(time * 1000)
        }
        countDownTimer?.start()
    }

    /**
     * 刷新邀请参数
     */
    fun refreshInviteCount() {
        // Reads invateFans or invateMember as a cooldown in seconds, chosen by the value of
        // shareType when the result arrives. A value of 0 or less re-enables the button right
        // away, while null data or an error leaves it disabled.
        IChatRoomServiceImpl.getInstance().closeRoom(roomId, object : ResultCallback<ChatRoomInfoDomain?> {
            override fun onSuccess(data: ChatRoomInfoDomain?) {
                if (data != null) {
                    if (shareType == 0) {
                        if (data.invateFans > 0) {
                            startCountDown(data.invateFans)
                        } else {
                            var share_user_btn = findViewById<Button?>(R.id.share_user_btn)
                            share_user_btn?.isClickable = true
                            share_user_btn = findViewById(R.id.share_user_btn)
                            share_user_btn?.isEnabled = true
                        }
                    } else {
                        if (data.invateMember > 0) {
                            startCountDown(data.invateMember)
                        } else {
                            var share_user_btn = findViewById<Button?>(R.id.share_user_btn)
                            share_user_btn?.isClickable = true
                            share_user_btn = findViewById(R.id.share_user_btn)
                            share_user_btn?.isEnabled = true
                        }
                    }
                }
            }

            override fun onError(exception: Exception) {
            }
        })
    }

    fun showWithType(share_type: Int) {
        super.show()
        // shareType is set after show but before refreshInviteCount and the click handler read it.
        shareType = share_type
        var share_user_btn = findViewById<Button>(R.id.share_user_btn)
        share_user_btn?.isClickable = false
        share_user_btn = findViewById(R.id.share_user_btn)
        share_user_btn?.isEnabled = false
        //刷新邀请配置参数
        refreshInviteCount()
        //type==0 邀请粉丝
        when (share_type) {
            // Only 0 and 1 set the texts; any other value keeps the previous texts, although taps
            // still take the members path.
            0 -> {
                findViewById<TextView>(R.id.shared_user_title)
                    .setText(mContext.getString(R.string.gether_fans))
                findViewById<TextView>(R.id.share_user_content)
                    .setText(mContext.getString(R.string.gether_fans_content))
                findViewById<Button>(R.id.share_user_btn).setText(mContext.getString(R.string.gether_fans))
            }

            1 -> {
                findViewById<TextView>(R.id.shared_user_title)
                    .setText(mContext.getString(R.string.gether_members))
                findViewById<TextView>(R.id.share_user_content)
                    .setText(mContext.getString(R.string.gether_members_content))
                findViewById<Button>(R.id.share_user_btn).setText(mContext.getString(R.string.gether_members))
            }
        }
    }
}
