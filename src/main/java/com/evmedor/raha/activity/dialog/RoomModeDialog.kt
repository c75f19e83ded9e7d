/*
 * Lets the user pick a room mode before creating a room. The layout comes from createContent and
 * the window settings from applyConfig, while onInitView wires every row. The group, classic and
 * topic rows open RaRoomModeSettingActivity with a mode string. The together row is shown only
 * when a service call answers 1, and tapping it saves an audio_anime room and joins it. The four
 * captions are built with Html.fromHtml so that each seat count appears in a highlighted font
 * colour.
 */
package com.evmedor.raha.activity.dialog

import android.content.Context
import android.text.Html
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.evmedor.raha.R
import com.evmedor.raha.activity.dialog.pops.BaseDialog
import com.evmedor.raha.activity.room.RaRoomModeSettingActivity
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.ChatRoomInfoDomain
import com.evmedor.raha.service.impl.IChatRoomServiceImpl
import com.evmedor.raha.utils.ChatMessageSender
import com.evmedor.raha.utils.DialogHelper
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.utils.RoomJoinHelper

class RoomModeDialog(context: Context) : BaseDialog(context) {

    override fun createContent(): Any {
        return R.layout.dialog_room_mode_select
    }

    /**
     * A null config is left untouched. Otherwise the dialog is centered, wraps its content, dims
     * what is behind it and is cancelable.
     */
    override fun applyConfig(config: BaseDialog.DialogConfig?) {
        if (config != null) {
            config.gravity = Gravity.CENTER
            config.dimBehind = true
            config.cancelable = true
            config.width = ViewGroup.LayoutParams.WRAP_CONTENT
            config.height = ViewGroup.LayoutParams.WRAP_CONTENT
            config.animationStyle = R.style.AnimCenter
        }
    }

    override fun onInitView(view: View?) {
        // Each mode row follows one pattern: start the setting activity with its mode key, disable
        // the tapped row through MyUtils.disableViewTemporarily, then dismiss.
        findViewById<RelativeLayout>(R.id.groupModeRL).setOnClickListener { v ->
            RaRoomModeSettingActivity.start(context, "group")
            MyUtils.disableViewTemporarily(v)
            dismiss()
        }
        findViewById<RelativeLayout>(R.id.classicsModeRL).setOnClickListener { v ->
            RaRoomModeSettingActivity.start(context, "common")
            MyUtils.disableViewTemporarily(v)
            dismiss()
        }
        findViewById<RelativeLayout>(R.id.topicModeRL).setOnClickListener { v ->
            RaRoomModeSettingActivity.start(context, "topic")
            MyUtils.disableViewTemporarily(v)
            dismiss()
        }
        // The together row's visibility comes from this result: exactly 1 shows it, and any other
        // value or null hides it. On error the row keeps the visibility set in the layout.
        IChatRoomServiceImpl.getInstance().getUnreadCount(object : ResultCallback<Int?> {
            override fun onSuccess(data: Int?) {
                findViewById<RelativeLayout>(R.id.togetherModeRL)
                    .setVisibility(if (data == 1) View.VISIBLE else View.GONE)
            }

            override fun onError(error: Exception?) {
            }
        })
        // dismiss runs right after the fetch starts, so the save and join callbacks below fire
        // after this dialog is gone and use its context.
        findViewById<RelativeLayout>(R.id.togetherModeRL).setOnClickListener { v ->
            // 查询七人同播房间
            IChatRoomServiceImpl.getInstance().fetchHomeData(object : ResultCallback<ChatRoomInfoDomain?> {
                override fun onSuccess(domain: ChatRoomInfoDomain?) {
                    // The fetched room is tagged audio_anime before it is saved. A null domain
                    // skips the tag but is still passed to saveRoom.
                    domain?.setShowType("audio_anime")
                    IChatRoomServiceImpl.getInstance().saveRoom(domain, object : ResultCallback<Long?> {
                        override fun onSuccess(data: Long?) {
                            data?.let {
                                // Only a saved result of 1 sends the chat message with the room's
                                // neteaseChatId and then joins. Other values and null do nothing,
                                // and save errors are only printed.
                                if (it.toInt() == 1) {
                                    ChatMessageSender.sendChatRoomText(domain?.neteaseChatId.toString() + "")
                                    RoomJoinHelper.joinRoom(context)
                                }
                            }
                        }

                        override fun onError(error: Exception) {
                            error.printStackTrace()
                        }
                    })
                }

                override fun onError(error: Exception) {
                    DialogHelper.hideProgressDialog()
                }
            })
            MyUtils.disableViewTemporarily(v)
            dismiss()
        }
        // 5人包房 格式化text
        findViewById<TextView>(R.id.groupRoomTV).text = Html.fromHtml(
            String.format(
                context.getString(R.string.person_mini_mode5), "<font color='#FEDD27'>5</font>"
            )
        )
        // 其他传统房 9人
        findViewById<TextView>(R.id.nomalRoomTV).text = Html.fromHtml(
            String.format(
                context.getString(R.string.person_mini_mode9), "<font color='#FEDD27'>9</font>"
            )
        )
        // 话题房
        findViewById<TextView>(R.id.topicRoomTV).text = Html.fromHtml(
            String.format(
                context.getString(R.string.person_mini_mod12), "<font color='#FEDD27'>12</font>"
            )
        )
        // 七人同播
        findViewById<TextView>(R.id.togetherRoomTV).text = Html.fromHtml(
            String.format(
                context.getString(R.string.room_mode_tip_audioanime_7), "<font color='#FEDD27'>7</font>"
            )
        )
    }
}
