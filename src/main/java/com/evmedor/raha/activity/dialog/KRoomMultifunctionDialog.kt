/*
 * Shows a dialog of chat-room function items whose visibility depends on the presenter's
 * adminType, the room's showType and shared flags in Sheng.getRoomTempCache(). Construction
 * inflates the layout, wires every item to one click listener and applies a first pass of
 * role-based visibility. bindPresenter must then be called to store the presenter and
 * FunctionActionListener, refine visibility, show the dialog and set the state icons. onItemClick
 * routes clicks by view id: some go to the listener, some open activities or call
 * IChatRoomServiceImpl, and some flip cached flags that bindPresenter reads back on the next show.
 * Most clicks end by dismissing the dialog.
 */
package com.evmedor.raha.activity.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import xyz.doikki.videoplayer.util.PlayerUtils
import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.activity.RaBroadcastSquareActivity
import com.evmedor.raha.activity.RaFamilyAdApplyActivity
import com.evmedor.raha.activity.RaVipMembersActivity
import com.evmedor.raha.activity.ipresenter.GroupKRoomPresenter
import com.evmedor.raha.activity.room.RaRoomSettingActivity
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.ChatRoomInfoDomain
import com.evmedor.raha.domain.SoundEffectDomain
import com.evmedor.raha.service.impl.IChatRoomServiceImpl
import com.evmedor.raha.utils.AppPreferences
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.utils.RoomManager
import com.evmedor.raha.widget.BaseDialog
import sound.effect.SoundEffectDialog

/**
 * The presenter may be null at construction; setupView then leaves item visibility to the layout's
 * defaults until bindPresenter supplies a presenter.
 */
class KRoomMultifunctionDialog(private var presenter: GroupKRoomPresenter?,
                               context: Context) : BaseDialog(context,R.style.send_gift_dialog) {

    /**
     * Null until bindPresenter runs; while it is null, onItemClick ignores every click and leaves
     * the dialog open.
     */
    private var listener: FunctionActionListener? = null
    /**
     * Copied from canApplyMic in bindPresenter and read only there, to show the mute item and, for
     * adminType 0, the tuning and music items.
     */
    private var messageEnabled:Boolean = false
    /**
     * The activity-hiding check in bindPresenter needs this to be above 0 and equal to the current
     * user's ssId; it starts at -1.
     */
    private var roomOwnerId = -1L
    /**
     * Time of the last accepted dice roll in milliseconds; starting at 0 lets the first roll
     * always pass the 5-second cooldown.
     */
    private var lastClickTime:Long = 0
    /**
     * Created on the first sound-effect click and reused afterwards, so its click listener is
     * built only once.
     */
    private var soundEffectDialog: SoundEffectDialog? = null
    /**
     * Callbacks the host implements for items this dialog does not handle itself; onItemClick
     * calls them only while both presenter and roomInfo are non-null.
     */
    interface FunctionActionListener {
        fun onShareClick()
        fun onCharmSwitchClick()
        fun onAdminClick()
        fun onMeetingBgClick()
        fun onPicClick()
        fun onMusicClick()
        fun onLuckyBagClick()
        fun onTuningClick()
    }

    /**
     * One listener shared by all items, so onItemClick must tell them apart by view id.
     */
    private val clickListener = View.OnClickListener { view -> onItemClick(view) }

    init {
        setupView()
    }


    /**
     * Runs from init, before bindPresenter, so it can only use a presenter passed to the
     * constructor. The content view must be set before bindClickListeners, because findViewById
     * needs the inflated layout.
     */
    private fun setupView() {
        window!!.setWindowAnimations(R.style.AnimBottom)
        setContentView(LayoutInflater.from(mContext).inflate(R.layout.dialog_kroom_multifunction, null, false))
        bindClickListeners()
        setCanceledOnTouchOutside(true)
        setGravityByPosition(0)
        // The dialog spans the full screen width in dp.
        setWidthDp(MyUtils.getScreenWidthDp(mContext).toFloat())
        if (presenter != null) {
            // Role 2 gets the admin, member and setting items here; lite mode additionally depends
            // on roomInfo.
            if (presenter!!.adminType == 2) {
                setHeightDp(ViewGroup.LayoutParams.WRAP_CONTENT.toFloat())
                findViewById<LinearLayout>(R.id.llay_admin).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llay_member).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llay_setting).visibility = View.VISIBLE
                val roomInfo: ChatRoomInfoDomain? = presenter!!.roomInfo
                if (roomInfo != null) {
                    // Lite mode is offered only for adminType 2 in a room with roomConfigurable
                    // 1. With null room info, its visibility is left as it was.
                    if (roomInfo!!.roomConfigurable == 1) {
                        findViewById<LinearLayout>(R.id.llay_lite_mode).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.llay_lite_mode).visibility = View.GONE
                    }
                }
            } else {
                // Any role other than 2 loses the admin, member, setting and lite mode items.
                setHeightDp(ViewGroup.LayoutParams.WRAP_CONTENT.toFloat())
                findViewById<LinearLayout>(R.id.llay_admin).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llay_member).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llay_setting).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llay_lite_mode).visibility = View.GONE
            }

            // Share is hidden for every adminType other than 1 and 2.
            if (!(presenter!!.adminType == 1 || presenter!!.adminType == 2)) {
                findViewById<LinearLayout>(R.id.llay_share).visibility = View.GONE
            }
            // The meeting-background item shows only when showType is exactly "meeting"; a null
            // roomInfo makes the comparison false, so the item is hidden.
            findViewById<LinearLayout>(R.id.llay_metting_bg).visibility = if ("meeting" == presenter!!.roomInfo?.showType) {
                View.VISIBLE
            }else{
                View.GONE
            }
        }
        updateLayout()
    }

    /**
     * Every item listed here must also appear in onItemClick's when; otherwise a tap on it only
     * dismisses the dialog.
     */
    private fun bindClickListeners() {
        findViewById<LinearLayout>(R.id.llay_pic).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.llay_msg_on).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.llay_gift_effect).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.llay_tuning).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.llay_music).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.llay_admin).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.llay_lucky_bag).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.llay_activity).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.llay_charm_switch).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.llay_share).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.llay_setting).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.llay_broadcast).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.llay_lite_mode).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.llay_roll_dice).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.llay_member).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.llay_sound).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.llay_metting_bg).setOnClickListener(clickListener)
        findViewById<LinearLayout>(R.id.llay_sound_effect).setOnClickListener(clickListener)
    }

    /**
     * The item action runs only when presenter and its roomInfo are both non-null; otherwise the
     * click falls through to the final dismiss.
     */
    private fun onItemClick(view: View) {
        if (listener == null) return
        val presenter: GroupKRoomPresenter? = presenter
        if (presenter != null) {
            val roomInfo: ChatRoomInfoDomain? = presenter.roomInfo
            if (roomInfo != null) {
                when (view.id) {
                    R.id.llay_charm_switch -> {
                        listener!!.onCharmSwitchClick()
                        dismiss()
                    }
                    R.id.llay_lucky_bag -> {
                        listener!!.onLuckyBagClick()
                    }
                    R.id.llay_activity -> {
                        if (presenter.roomInfo != null) {
                            RaFamilyAdApplyActivity.start(mContext, presenter.roomInfo.crId)
                        }
                    }
                    R.id.llay_broadcast -> {
                        RaBroadcastSquareActivity.start(mContext, roomInfo.crId)
                    }
                    R.id.llay_msg_on -> {
                        MyUtils.disableViewTemporarily(view)
                        if (presenter != null) {
                            // Checks roomInfo.adminType rather than the presenter's adminType used
                            // elsewhere. The argument is the opposite of the current mute state:
                            // isMuted false sends 1, isMuted true sends 0.
                            if (roomInfo.adminType == 1 || roomInfo.adminType == 2) {
                                presenter.toggleMicLock2(if (!roomInfo.isMuted) 1 else 0)
                                dismiss()
                            }
                        }
                    }
                    R.id.llay_music -> {
                        listener!!.onMusicClick()
                    }
                    R.id.llay_metting_bg -> {
                        listener!!.onMeetingBgClick()
                    }
                    R.id.llay_member -> {
                        RaVipMembersActivity.start(mContext, roomInfo.crId)
                    }
                    R.id.llay_admin -> {
                        listener!!.onAdminClick()
                    }
                    R.id.llay_setting -> {
                        // Passes the whole roomInfo object, while the other activity launches pass
                        // only crId.
                        RaRoomSettingActivity.start(mContext, roomInfo)
                    }
                    R.id.llay_share -> {
                        listener!!.onShareClick()
                    }
                    R.id.llay_pic -> {
                        listener!!.onPicClick()
                    }
                    R.id.llay_tuning -> {
                        listener!!.onTuningClick()
                    }
                    R.id.llay_gift_effect -> {
                        // The flag lives in the shared room cache, so it outlasts this dialog, and
                        // bindPresenter sets the matching icon on the next show.
                        Sheng.getRoomTempCache().giftEffectClosed = !Sheng.getRoomTempCache().giftEffectClosed
                        findViewById<ImageView>(R.id.iv_gift_effect).setImageResource(
                            if (Sheng.getRoomTempCache().giftEffectClosed) R.drawable.img_function_gift_effect_off
                            else R.drawable.img_function_gift_effect_on
                        )
                        showToast(if (Sheng.getRoomTempCache().giftEffectClosed) "special effect off" else "special effect on")
                    }

                    R.id.llay_roll_dice ->{
                        // Example: a roll at 10000 ms sets lastClickTime; a tap at 13000 ms gives
                        // 3000, which is not above 5000, so only the cooling toast shows; a tap at
                        // 15001 ms passes.
                        if (System.currentTimeMillis() - lastClickTime > 5000) {
                            lastClickTime = System.currentTimeMillis()
                            presenter.roomInfo?.also { roomInfo ->
                                IChatRoomServiceImpl.getInstance().getLuckyValue(roomInfo.crId,object :
                                    ResultCallback<Int> {
                                    override fun onSuccess(total: Int?) {
                                        // Only a result of exactly 3 produces a toast; other
                                        // values and errors are silent.
                                        if (total==3){
                                            showToast(mContext.getString(R.string.dice_cooling))
                                        }
                                    }
                                    override fun onError(e: Exception) {

                                    }
                                })
                            }
                        } else {
                            // 在冷却期内，显示提示信息
                            showToast(mContext.getString(R.string.dice_cooling))
                        }
                    }

                    R.id.llay_lite_mode -> {
                        // Toggles between modes 1 and 2: messageMode 1 targets 2, and any other
                        // value, including 2, targets 1.
                        val targetMode = if (roomInfo.messageMode != 1) 1 else 2
                        IChatRoomServiceImpl.getInstance()
                            .getOrderStatus(roomInfo.crId,targetMode, object : ResultCallback<Long> {
                                override fun onSuccess(total: Long?) {
                                    if (total != null) {
                                        // The local messageMode, the broadcast and the icon change
                                        // only when the service returns 1; a null or any other
                                        // result leaves everything unchanged.
                                        if (total == 1L) {
                                            roomInfo.messageMode = targetMode
                                            // Reads the dialog's field when the result arrives, so
                                            // a presenter set by a later bindPresenter call
                                            // receives the broadcast.
                                            this@KRoomMultifunctionDialog.presenter?.sendBroadcastMsg()
                                            // Target mode 2 is shown as lite mode on and mode 1 as
                                            // off. If the result arrives after the dismiss at the
                                            // end of onItemClick, the icon change is seen on the
                                            // next show.
                                            if (targetMode == 2) {
                                                findViewById<ImageView>(R.id.iv_lite_mode).setImageResource(R.drawable.img_lite_on)
                                                showToast(mContext.getString(R.string.lite_mode_on))
                                            } else {
                                                findViewById<ImageView>(R.id.iv_lite_mode).setImageResource(R.drawable.img_lite_off)
                                                showToast(mContext.getString(R.string.lite_mode_off))
                                            }
                                        }
                                    }
                                }
                                override fun onError(e: Exception?) {
                                }
                            })
                    }

                    R.id.llay_sound ->{
                        //会议模式 喇叭是否开启
                        if (Sheng.getRoomTempCache().soundEnabled){
                            findViewById<ImageView>(R.id.iv_sound).setImageResource(R.drawable.img_function_room_sound_enable)
                        }else{
                            findViewById<ImageView>(R.id.iv_sound).setImageResource(R.drawable.img_function_room_sound_disable)
                        }
                        // The icon is set from the flag before it flips, then the audio state
                        // follows the flipped flag, and the return skips the final dismiss.
                        Sheng.getRoomTempCache().isSpeakerMuted = !Sheng.getRoomTempCache().isSpeakerMuted
                        RoomManager.instance.setAudioEnabled( Sheng.getRoomTempCache().soundEnabled)
                        return
                    }

                    R.id.llay_sound_effect ->{
                        if (soundEffectDialog == null) {
                            soundEffectDialog = SoundEffectDialog(
                                mContext,
                                object : SoundEffectDialog.SoundEffectClickListener {
                                    override fun onSoundEffectClick(path: SoundEffectDomain) {
                                        // The engine comes from the application's worker thread; a
                                        // null engine or effect manager skips playback without an
                                        // error.
                                        val mRtcEngine = (PlayerUtils.getApplication() as Sheng).workerThread.rtcEngine
                                        mRtcEngine?.audioEffectManager?.playEffect(
                                            path.soundId,  // soundId
                                            path.soundPath,  // filePath
                                            0,  // loopCount
                                            1.0,  // pitch
                                            0.0,  // pan
                                            100.0,  // gain
                                            true // publish enabled
                                        )
                                    }
                                })
                        }
                        // Prevents a second show call while the effect dialog is already on
                        // screen.
                        if (!soundEffectDialog!!.isShowing) {
                            soundEffectDialog?.show()
                        }
                    }

                    else -> {}
                }
            }
        }
        // Every path that does not return early ends here, so the dialog closes after launching
        // activities or starting service requests. Asynchronous results, such as the lite-mode
        // result, may arrive after it has closed.
        dismiss()
    }

    /**
     * Must be called after construction for clicks to work. It stores the presenter and listener,
     * then sets visibility in stages where later stages override earlier ones, calls show(), and
     * only then sets the state icons. Example: for adminType 2 in a "meeting" room, the role
     * branch shows the member item and the meeting block hides it again.
     */
    fun bindPresenter(kRoomPresenter: GroupKRoomPresenter, listener: FunctionActionListener?) {
        presenter = kRoomPresenter
        this.listener = listener
        messageEnabled = kRoomPresenter.canApplyMic
        val roomInfo: ChatRoomInfoDomain? = kRoomPresenter.roomInfo
        // Role branch: adminType 2 shows admin, member and charm. adminType 1 changes only the
        // mute item. Any other value hides admin, member, activity and charm.
        if (kRoomPresenter.adminType == 2) {
            findViewById<LinearLayout>(R.id.llay_admin).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llay_member).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.llay_charm_switch).visibility = View.VISIBLE
            if (kRoomPresenter.roomInfo != null && kRoomPresenter.roomInfo.familyId>0 && roomOwnerId>0 && (roomOwnerId== Sheng.getInstance().currentUser.ssId)){
                findViewById<LinearLayout>(R.id.llay_activity).visibility = View.GONE
            }
            // For adminType 1 and 2, the mute item follows canApplyMic.
            if (messageEnabled) {
                findViewById<LinearLayout>(R.id.llay_msg_on).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.llay_msg_on).visibility = View.GONE
            }
        } else if (kRoomPresenter.adminType == 1) {
            if (messageEnabled) {
                findViewById<LinearLayout>(R.id.llay_msg_on).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.llay_msg_on).visibility = View.GONE
            }
        } else {
            findViewById<LinearLayout>(R.id.llay_admin).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llay_member).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llay_activity).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llay_charm_switch).visibility = View.GONE
        }
        // Runs after the role branch. For adminType 0 with canApplyMic set, it shows tuning and
        // music and hides admin, member and charm again.
        if (kRoomPresenter.adminType == 0) {
            if (messageEnabled) {
                findViewById<LinearLayout>(R.id.llay_tuning).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llay_music).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.llay_admin).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llay_member).visibility = View.GONE
                findViewById<LinearLayout>(R.id.llay_charm_switch).visibility = View.GONE
            }
        }

        // The sound-effect item is offered only while isOnMic is true.
        if (kRoomPresenter.isOnMic){
            findViewById<LinearLayout>(R.id.llay_sound_effect).visibility = View.VISIBLE
        }else{
            findViewById<LinearLayout>(R.id.llay_sound_effect).visibility = View.GONE
        }
        if (roomInfo != null) {
            // "topic" and every unlisted showType show the lucky bag; "audio_anime" hides the
            // music, lucky bag and charm items.
            when (roomInfo.showType) {
                "topic" -> {
                    findViewById<LinearLayout>(R.id.llay_lucky_bag).visibility = View.VISIBLE
                }
                "audio_anime" -> {
                    findViewById<LinearLayout>(R.id.llay_music).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llay_lucky_bag).visibility = View.GONE
                    findViewById<LinearLayout>(R.id.llay_charm_switch).visibility = View.GONE
                }
                else -> {
                    findViewById<LinearLayout>(R.id.llay_lucky_bag).visibility = View.VISIBLE
                }
            }
            // Runs after the showType switch and overrides it, hiding the lucky bag whenever this
            // preference is set; it is skipped when roomInfo is null.
            if (AppPreferences.getBeforeReview()){
                findViewById<LinearLayout>(R.id.llay_lucky_bag).visibility = View.GONE
            }

        }
        show()
        // Icons are set after show(); the views already exist because setupView inflated the
        // layout.
        if (roomInfo != null) {
            findViewById<ImageView>(R.id.iv_msg_state).setImageResource(
                if (roomInfo.isMuted) R.drawable.img_function_msg_off
                else R.drawable.img_function_msg_on
            )
            // switchCharm 0 maps to the on icon and any other value maps to the off icon.
            findViewById<ImageView>(R.id.iv_charm_switch).setImageResource(
                if (roomInfo.switchCharm == 0) R.drawable.img_function_calc_on
                else R.drawable.img_function_calc_off
            )
        }

        findViewById<ImageView>(R.id.iv_gift_effect).setImageResource(
            if (Sheng.getRoomTempCache().giftEffectClosed) R.drawable.img_function_gift_effect_off
            else R.drawable.img_function_gift_effect_on
        )

        // The meeting block runs last and overrides the role and showType stages for the member,
        // broadcast, charm and lucky bag items. Here the enable icon shows while soundEnabled is
        // false.
        if ("meeting" == roomInfo?.showType){
            findViewById<LinearLayout>(R.id.llay_sound).visibility = View.VISIBLE
            if (!Sheng.getRoomTempCache().soundEnabled){
                findViewById<ImageView>(R.id.iv_sound).setImageResource(R.drawable.img_function_room_sound_enable)
            }else{
                findViewById<ImageView>(R.id.iv_sound).setImageResource(R.drawable.img_function_room_sound_disable)
            }
            findViewById<LinearLayout>(R.id.llay_member).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llay_broadcast).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llay_charm_switch).visibility = View.GONE
            findViewById<LinearLayout>(R.id.llay_lucky_bag).visibility = View.GONE

        }else{
            findViewById<LinearLayout>(R.id.llay_sound).visibility = View.GONE
        }

    }

}
