package com.evmedor.raha.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.activity.RaFragmentBoxActivity
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain
import com.evmedor.raha.domain.SSMicrophoneUserModel
import com.evmedor.raha.utils.RoomManager
import kotlinx.android.synthetic.main.layout_view_room_bottom_topic.view.*

class TopicRoomBottomView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : RoomBottomView(context, attrs, defStyleAttr) {
    // Inflation must come before initClickListeners, because the synthetic view references such as
    // ibt_mute resolve against children of this view.
    init {
        View.inflate(context, R.layout.layout_view_room_bottom_topic, this)
        initClickListeners()
    }

    override fun setMicEnabled(enabled: Boolean) {
        if (enabled) {
            ibt_mute.setBackgroundResource(R.drawable.img_gkroom_on_vol)
        } else {
            ibt_mute.setBackgroundResource(R.drawable.img_gkroom_off_vol)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun setMsgUnreadCount(count: Int) {
        // Counts above 99 are capped at "99". Zero or negative clears the text and hides the
        // badge, but private_msg_layout stays visible in both cases.
        if (count > 0) {
            if (count > 99) {
                iv_chat_room_new_msg.text = "99"
            } else {
                iv_chat_room_new_msg.text = count.toString()
            }
            iv_chat_room_new_msg.visibility = View.VISIBLE
            private_msg_layout.visibility = View.VISIBLE
        } else {
            iv_chat_room_new_msg.text = ""
            private_msg_layout.visibility = View.VISIBLE
            iv_chat_room_new_msg.visibility = View.GONE
        }
    }

    fun initClickListeners() {
        ibt_mute.setOnClickListener {
            Sheng.getRoomTempCache().isMicMuted = !Sheng.getRoomTempCache().isMicMuted
            // The same cached domain flag drives both the icon and the audio engine, so the two
            // stay in step.
            setMicEnabled(Sheng.getRoomTempCache().audioEnabled)
            RoomManager.instance.setAudioEnabled(Sheng.getRoomTempCache().audioEnabled)
        }
        // roomBaseView is nullable, so taps before it is attached do nothing.
        ibt_expression.setOnClickListener { roomBaseView?.showExpressionDialog() }
        ibt_more.setOnClickListener { roomBaseView?.showRoomMultifunctionDialog() }
        ibt_liaotian.setOnClickListener { roomBaseView?.clearPresenterSeat() }
        tv_liaotian.setOnClickListener { roomBaseView?.clearPresenterSeat() }

        ibt_gift_admin.setOnClickListener { roomBaseView?.mPresenter?.setMicControl(true, false, 0, 0) }
        // The presenter gets the current mic mode from the room cache and decides what to switch
        // to.
        ibt_mic.setOnClickListener { roomBaseView?.mPresenter?.switchMicMode(Sheng.getRoomTempCache().getMicMode()) }
        ib_room_chat.setOnClickListener { RaFragmentBoxActivity.start(context, 2) }
    }

    override fun getGiftButton(): View {
        return ibt_gift_admin
    }

    override fun updateMicPhone(domain: ChatRoomMicPhoneDomain?, position: Int) {}

    override fun updateMicUser(sSMicrophoneUserModel: SSMicrophoneUserModel?) {}

    override fun setMicMuted(muted: Boolean) {
        if (muted) {
            ibt_mic.setBackgroundResource(R.drawable.img_room_mic_open)
        } else {
            ibt_mic.setBackgroundResource(R.drawable.img_room_mic_close)
        }
    }

}
