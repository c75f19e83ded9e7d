/*
 * Bottom control bar for a meeting-style room: init inflates its layout and wires its buttons to
 * handlers that forward to roomBaseView or its presenter and skip the call when that is null,
 * except mute, which toggles the room cache directly. updateMicPhone picks which seat, mic and
 * manager controls are visible from the given mic entry and safeCornerCount, while updateMicUser
 * sets the request labels, the new-apply badge and the vacant-mic tip text. The showMicTip flag is
 * shared by updateMicPhone and onRequestMicClick, so the vacant-mic tip pops up at most once per
 * view.
 */
package com.evmedor.raha.widget

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain
import com.evmedor.raha.domain.SSMicrophoneUserModel
import com.evmedor.raha.utils.RoomManager

class MeetingRoomBottomView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RoomBottomView(context, attrs, defStyleAttr) {
    /**
     * Cleared the first time the vacant-mic tip is shown or when the mic request is tapped;
     * nothing in this class sets it back to true.
     */
    private var showMicTip = true

    init {
        // The layout must be inflated before bindClickListeners, whose findViewById!! calls would
        // otherwise throw on missing views.
        inflate(context, R.layout.layout_view_room_bottom_meeting, this)
        bindClickListeners()
    }

    /**
     * This bar has no unread-count view, so the count is ignored.
     */
    override fun setMsgUnreadCount(unreadCount: Int) {
    }

    override fun setMicMuted(isMuted: Boolean) {
        if (isMuted) {
            findViewById<ImageButton>(R.id.ibt_mic).setBackgroundResource(R.drawable.img_room_mic_open)
        } else {
            findViewById<ImageButton>(R.id.ibt_mic).setBackgroundResource(R.drawable.img_room_mic_close)
        }
    }

    override fun updateMicPhone(
        micPhone: ChatRoomMicPhoneDomain?,
        safeCornerCount: Int
    ) {
        // No mic entry: both request buttons show and the seated controls and tip hide; a positive
        // safeCornerCount also hides the seat request, leaving only the mic request.
        if (micPhone == null) {
            findViewById<TextView>(R.id.tv_request_seat).visibility = VISIBLE
            findViewById<TextView>(R.id.tv_request_mic).visibility = VISIBLE
            findViewById<FrameLayout>(R.id.fl_manager_request).visibility = GONE
            findViewById<ImageView>(R.id.iv_leave_seat).visibility = GONE
            findViewById<TextView>(R.id.tv_leave_mic).visibility = GONE
            findViewById<ImageButton>(R.id.ibt_mic).visibility = GONE
            findViewById<TextView>(R.id.mic_tv).visibility = GONE
            if (safeCornerCount > 0) {
                findViewById<TextView>(R.id.tv_request_seat).visibility = GONE
            }
        } else if (micPhone.voiceType == 2L) {
            // Entry with voiceType 2: the leave-seat button shows while the mic toggle and
            // leave-mic stay hidden.
            findViewById<TextView>(R.id.tv_request_seat).visibility = GONE
            findViewById<ImageView>(R.id.iv_leave_seat).visibility = VISIBLE
            findViewById<TextView>(R.id.tv_leave_mic).visibility = GONE
            findViewById<ImageButton>(R.id.ibt_mic).visibility = GONE
            // If roomBaseView or its presenter is null, the tip's visibility is not touched in
            // this branch.
            roomBaseView?.mPresenter?.let { call ->
                val count = call.micPhoneList?.count { it.voiceType != 2L } ?: 0
                // Vacancies are 17 minus the entries whose voiceType is not 2, e.g. 12 such
                // entries leave 5 and show the tip once; with no presenter list the count is 0 and
                // 17 are free. When vacancies remain but the tip was already shown, its visibility
                // is left as it is.
                if (17 - count > 0) {
                    if (showMicTip) {
                        showMicTip = false
                        findViewById<TextView>(R.id.mic_tv).visibility = VISIBLE
                    }
                } else {
                    findViewById<TextView>(R.id.mic_tv).visibility = GONE
                }
            }
            // A positive safeCornerCount swaps the mic request for the manager request button,
            // widened to the dp_100 dimension.
            if (safeCornerCount > 0) {
                findViewById<TextView>(R.id.tv_request_mic).visibility = GONE
                findViewById<FrameLayout>(R.id.fl_manager_request).visibility = VISIBLE
                findViewById<FrameLayout>(R.id.fl_manager_request).layoutParams.width =
                    resources.getDimensionPixelSize(R.dimen.dp_100)
            } else {
                findViewById<TextView>(R.id.tv_request_mic).visibility = VISIBLE
                findViewById<FrameLayout>(R.id.fl_manager_request).visibility = GONE
            }
        } else {
            // Any other voiceType: leave-seat and the mic toggle show, while both request buttons
            // and the tip hide.
            findViewById<TextView>(R.id.tv_request_seat).visibility = GONE
            findViewById<ImageView>(R.id.iv_leave_seat).visibility = VISIBLE
            findViewById<ImageButton>(R.id.ibt_mic).visibility = VISIBLE
            findViewById<TextView>(R.id.tv_request_mic).visibility = GONE
            findViewById<TextView>(R.id.mic_tv).visibility = GONE
            // Here the manager button replaces leave-mic and takes the narrower dp_60 width.
            if (safeCornerCount > 0) {
                findViewById<TextView>(R.id.tv_leave_mic).visibility = GONE
                findViewById<FrameLayout>(R.id.fl_manager_request).visibility = VISIBLE
                findViewById<FrameLayout>(R.id.fl_manager_request).layoutParams.width =
                    resources.getDimensionPixelSize(R.dimen.dp_60)
            } else {
                findViewById<TextView>(R.id.tv_leave_mic).visibility = VISIBLE
                findViewById<FrameLayout>(R.id.fl_manager_request).visibility = GONE
            }
        }
    }

    override fun updateMicUser(model: SSMicrophoneUserModel?) {
        // Nothing updates unless both roomBaseView and its presenter exist.
        roomBaseView?.let {
            it.mPresenter?.let { presenter ->
                if (presenter.canApplyMic && presenter.getAdminType() > 0) {
                    // Admins who can apply see the new-apply badge, shown only while the request
                    // dialog exists and reports a new application; other users get the request
                    // labels instead.
                    if (roomBaseView?.mMeetingRequestManagerDialog != null &&
                        roomBaseView?.mMeetingRequestManagerDialog!!.hasNewApply()
                    ) {
                        findViewById<TextView>(R.id.tv_manager_request_new).visibility = VISIBLE
                    } else {
                        findViewById<TextView>(R.id.tv_manager_request_new).visibility = GONE
                    }
                } else {
                    // A limit value of 1 switches each request button to its all-occupied text; a
                    // null model keeps the default texts.
                    if (model != null && model.seatCountLimit == 1) {
                        findViewById<TextView>(R.id.tv_request_seat).text =
                            context.getString(R.string.All_seats_occupied)
                    } else {
                        findViewById<TextView>(R.id.tv_request_seat).text =
                            context.getString(R.string.fast_seat)
                    }
                    if (model != null && model.microphoneCountLimit == 1) {
                        findViewById<TextView>(R.id.tv_request_mic).text =
                            context.getString(R.string.All_mic_occupied)
                    } else {
                        findViewById<TextView>(R.id.tv_request_mic).text =
                            context.getString(R.string.Apply_for_mic)
                    }
                }
                // The tip is filled with the vacancy count for every user, e.g. 4 entries with
                // another voiceType give 17 - 4 = 13, and a null model or list yields 17.
                // Html.fromHtml lets the string resource carry markup.
                val count = model?.userInfos?.count { it.voiceType != 2L } ?: 0
                val tip = String.format(context.getString(R.string.vacant_wheat_tip), 17 - count)
                findViewById<TextView>(R.id.mic_tv).text = Html.fromHtml(tip)
            }
        }
    }

    override fun setMicEnabled(enabled: Boolean) {
        if (enabled) {
            // Enabled audio shows the on-volume icon on the mute button.
            findViewById<ImageButton>(R.id.ibt_mute).setBackgroundResource(R.drawable.img_gkroom_on_vol)
        } else {
            findViewById<ImageButton>(R.id.ibt_mute).setBackgroundResource(R.drawable.img_gkroom_off_vol)
        }
    }

    /**
     * Each lookup uses !!, so an id missing from the inflated layout throws here; calling this
     * again simply replaces the listeners.
     */
    fun bindClickListeners() {
        findViewById<ImageButton>(R.id.ibt_mute)!!.setOnClickListener { v: View? ->
            onMuteClick(
                v
            )
        }
        findViewById<ImageButton>(R.id.ibt_expression)!!.setOnClickListener { v: View? ->
            onExpressionClick(
                v
            )
        }
        findViewById<ImageButton>(R.id.ibt_more)!!.setOnClickListener { v: View? ->
            onMoreClick(
                v
            )
        }
        findViewById<TextView>(R.id.tv_liaotian)!!.setOnClickListener { v: View? ->
            onChatClick(
                v
            )
        }
        findViewById<ImageView>(R.id.ibt_gift_admin)!!.setOnClickListener { v: View? ->
            onGiftAdminClick(
                v
            )
        }
        findViewById<ImageButton>(R.id.ibt_mic)!!.setOnClickListener { v: View? ->
            onMicClick(
                v
            )
        }
        findViewById<TextView>(R.id.tv_request_seat)!!.setOnClickListener { v: View? ->
            onRequestSeatClick(
                v
            )
        }
        findViewById<TextView>(R.id.tv_request_mic)!!.setOnClickListener { v: View? ->
            onRequestMicClick(
                v
            )
        }
        findViewById<ImageView>(R.id.iv_leave_seat)!!.setOnClickListener { v: View? ->
            onLeaveSeatClick(
                v
            )
        }
        findViewById<TextView>(R.id.tv_leave_mic)!!.setOnClickListener { v: View? ->
            onLeaveMicClick(
                v
            )
        }
        findViewById<TextView>(R.id.tv_manager_request)!!.setOnClickListener { v: View? ->
            onManagerRequestClick(
                v
            )
        }
    }

    /**
     * 点击事件 - 管理
     */
    private fun onManagerRequestClick(v: View?) {
        // Opens the meeting request manager only when the room view is attached.
        if (roomBaseView != null) {
            roomBaseView!!.showMeetingRequest()
        }
    }

    /**
     * 点击事件 - 下麦
     */
    private fun onLeaveMicClick(v: View?) {
        if (roomBaseView != null) {
            if (roomBaseView!!.mPresenter != null) {
                roomBaseView!!.mPresenter!!.leaveMic()
            }
        }
    }

    /**
     * 点击事件 - 离开座位
     */
    private fun onLeaveSeatClick(v: View?) {
        if (roomBaseView != null) {
            if (roomBaseView!!.mPresenter != null) {
                roomBaseView!!.mPresenter!!.enterMeetingMode()
            }
        }
    }

    /**
     * 点击事件 - 申请麦克
     */
    private fun onRequestMicClick(v: View?) {
        if (roomBaseView != null) {
            if (roomBaseView!!.mPresenter != null) {
                roomBaseView!!.mPresenter!!.applyForMic()
            }
        }
        // The tip is hidden and its flag cleared even when no request was sent because
        // roomBaseView or the presenter is null.
        showMicTip = false
        findViewById<View>(R.id.mic_tv).visibility = GONE
    }

    /**
     * 点击事件 - 申请排麦
     */
    private fun onRequestSeatClick(v: View?) {
        if (roomBaseView != null) {
            if (roomBaseView!!.mPresenter != null) {
                roomBaseView!!.mPresenter!!.agreeOnSeat()
            }
        }
    }

    /**
     * 点击事件 - 麦克切换
     */
    private fun onMicClick(v: View?) {
        if (roomBaseView != null) {
            if (roomBaseView!!.mPresenter != null) {
                // The presenter receives the current mic mode from the room cache.
                roomBaseView!!.mPresenter!!.switchMicMode(Sheng.getRoomTempCache().getMicMode())
            }
        }
    }

    /**
     * 点击事件 - 礼物管理
     */
    private fun onGiftAdminClick(v: View?) {
        if (roomBaseView != null) {
            if (roomBaseView!!.mPresenter != null) {
                roomBaseView!!.mPresenter!!.setMicControl(true, false, 0, 0)
            }
        }
    }

    /**
     * 点击事件-更多
     */
    private fun onMoreClick(v: View?) {
        if (roomBaseView != null) {
            roomBaseView!!.showRoomMultifunctionDialog()
        }
    }

    /**
     * 点击事件 - 聊天
     */
    private fun onChatClick(v: View?) {
        if (roomBaseView != null) {
            // The chat entry calls clearPresenterSeat on the room view; no chat screen is opened
            // from this class.
            roomBaseView!!.clearPresenterSeat()
        }
    }

    /**
     * 点击事件 - 表情包
     */
    private fun onExpressionClick(v: View?) {
        if (roomBaseView != null) {
            roomBaseView!!.showExpressionDialog()
        }
    }

    /**
     * 点击事件 - 静音
     */
    private fun onMuteClick(v: View?) {
        // The muted flag flips first; the icon and the audio engine are then set from audioEnabled
        // read back from the same cache, so both follow that value after the flip.
        Sheng.getRoomTempCache().isMicMuted = !Sheng.getRoomTempCache().isMicMuted
        setMicEnabled(Sheng.getRoomTempCache().audioEnabled)
        RoomManager.instance.setAudioEnabled(Sheng.getRoomTempCache().audioEnabled)
    }

    /**
     * Exposes the gift-admin view through the RoomBottomView type.
     */
    override fun getGiftButton(): View {
        return findViewById<View>(R.id.ibt_gift_admin)
    }
}
