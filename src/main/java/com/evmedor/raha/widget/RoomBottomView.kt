/*
 * Base class for a room screen's bottom control bar. Subclasses handle mic mute and enable state,
 * mic seat updates and the unread message count, and expose their gift button.
 */
package com.evmedor.raha.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.evmedor.raha.activity.ipresenter.RoomBaseView
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain
import com.evmedor.raha.domain.SSMicrophoneUserModel

abstract class RoomBottomView : LinearLayout {

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
    /**
     * Public and nullable, and nothing here sets it, so subclasses must allow for null.
     */
    var roomBaseView: RoomBaseView? = null
    abstract fun setMicMuted(muted: Boolean)
    abstract fun updateMicPhone(mic: ChatRoomMicPhoneDomain?, position: Int)
    abstract fun updateMicUser(mc: SSMicrophoneUserModel?)

    abstract fun setMsgUnreadCount(cnt: Int)
    abstract fun setMicEnabled(enabled: Boolean)

    abstract fun getGiftButton(): View
}
