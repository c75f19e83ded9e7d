/*
 * Shows a two-side PK comparison dialog with a power bar, a countdown, four seats per side with
 * each user's name and value, and up to three helper avatars per side. setPkInfo stores the latest
 * PKInfoBean in mPkInfo, restarts the single PkCountDown and fills every view. The click handlers
 * wired in initWindow read mPkInfo and do nothing until setPkInfo has been called. A seat click in
 * the viewer's own room either mutes the seat's occupant or goes through requestPkAction and
 * sendPkRequest to join that seat; a seat click on the other room's side enters that room. When
 * the timer ends it either calls presenter.releaseRoom or asks PKServiceImpl to settle the game,
 * depending on the stored state.
 */
package com.evmedor.raha.activity.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import com.evmedor.raha.R
import com.evmedor.raha.activity.ipresenter.GroupKRoomPresenter
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.PKInfoBean
import com.evmedor.raha.domain.PKUserInfoBean
import com.evmedor.raha.service.impl.PKServiceImpl
import com.evmedor.raha.service.impl.PKServiceImpl.PKModel
import com.evmedor.raha.utils.CountDownBase
import com.evmedor.raha.utils.GradientDrawableBuilder
import com.evmedor.raha.utils.ImageLoader
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.utils.RoomErrorMessages
import com.evmedor.raha.widget.BaseDialog
import com.evmedor.raha.widget.CircleImageView
import com.evmedor.raha.widget.RoundImageView
import java.text.SimpleDateFormat
import java.util.TimeZone

/**
 * Needs a GroupKRoomPresenter, which supplies the current room, microphone permission, muting,
 * room switching and PK refresh; the dialog itself only lays out views and sends join and settle
 * requests.
 */
class PkValueCompareDialog(context: Context?, val presenter: GroupKRoomPresenter)  : BaseDialog(context, R.style.dialog_tran), View.OnClickListener {

    /**
     * Last bean given to setPkInfo, shared by the seat and helper click handlers, sendPkRequest
     * and the countdown's onFinish; setPkInfo may also replace its rt and rt2 lists with padded
     * copies.
     */
    var mPkInfo: PKInfoBean? = null

    /**
     * At most one timer runs, because setPkInfo cancels the previous one before creating the next;
     * two live timers would both write countdownTV and both run onFinish.
     */
    var countDown: PkCountDown? = null

    init {
        initWindow()
    }


    /**
     * Called from init, so the content view, window settings and all avatar listeners exist as
     * soon as the dialog is constructed, before any data arrives.
     */
    private fun initWindow() {
        if (window != null) {
            val dialogWindow = window
            dialogWindow!!.setWindowAnimations(R.style.AnimCenter)
            dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
        }
        setContentView(R.layout.pk_value_compare)
        setGravityByPosition(2)
        setHeightDp(ViewGroup.LayoutParams.WRAP_CONTENT.toFloat())
        setFixedWidth(context.resources.getDimensionPixelOffset(R.dimen.dp_325))
        setCanceledOnTouchOutside(true)
        // Seat indices 0 to 3 are matched against PKUserInfoBean.onMicrophoneId in
        // handleSeatClick; the boolean picks the left list rt or the right list rt2.
        findViewById<CircleImageView>(R.id.pk_left_first).setOnClickListener {
            handleSeatClick(0, true)
        }
        findViewById<CircleImageView>(R.id.pk_left_second).setOnClickListener {
            handleSeatClick(1, true)
        }
        findViewById<CircleImageView>(R.id.pk_left_third).setOnClickListener {
            handleSeatClick(2, true)
        }
        findViewById<CircleImageView>(R.id.pk_left_four).setOnClickListener {
            handleSeatClick(3, true)
        }
        findViewById<CircleImageView>(R.id.pk_right_first).setOnClickListener {
            handleSeatClick(0, false)
        }
        findViewById<CircleImageView>(R.id.pk_right_second).setOnClickListener {
            handleSeatClick(1, false)
        }
        findViewById<CircleImageView>(R.id.pk_right_third).setOnClickListener {
            handleSeatClick(2, false)
        }
        findViewById<CircleImageView>(R.id.pk_right_four).setOnClickListener {
            handleSeatClick(3, false)
        }
        // Helper indices 0 to 2 index into rt3 for the left side and rt4 for the right;
        // openHelperProfile bounds-checks them, so empty helper slots ignore clicks.
        findViewById<RoundImageView>(R.id.firstHelpIV).setOnClickListener { openHelperProfile(0, true) }
        findViewById<RoundImageView>(R.id.secondHelpIV).setOnClickListener { openHelperProfile(1, true) }
        findViewById<RoundImageView>(R.id.thirdHelpIV).setOnClickListener { openHelperProfile(2, true) }
        findViewById<RoundImageView>(R.id.firstHelpIV2).setOnClickListener { openHelperProfile(0, false) }
        findViewById<RoundImageView>(R.id.secondHelpIV2).setOnClickListener { openHelperProfile(1, false) }
        findViewById<RoundImageView>(R.id.thirdHelpIV2).setOnClickListener { openHelperProfile(2, false) }
        // Gives the minimise button a pill background with 20dp corners and a left-to-right purple
        // gradient; clicking it only dismisses the dialog.
        findViewById<TextView>(R.id.miniSizeTV).background = GradientDrawableBuilder().apply {
            setCornerRadius(MyUtils.dpToPx(20f))
            setColors(
                intArrayOf(
                    Color.rgb(184, 58, 243),
                    Color.rgb(140, 70, 247)
                )
            )
            setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
        }.build()
        findViewById<TextView>(R.id.miniSizeTV).setOnClickListener {
            dismiss()
        }
    }

    /**
     * If presenter.canApplyMic is already true, the join request goes out at once; otherwise
     * sendPkRequest is passed as a callback to tryRequestMic, so it runs only if that call later
     * invokes it.
     */
    fun requestPkAction(seatIndex: Int, isLeftTeam: Boolean) {
        if (presenter.canApplyMic) {
            sendPkRequest(seatIndex, isLeftTeam)
        } else {
            presenter.tryRequestMic { sendPkRequest(seatIndex, isLeftTeam) }
        }
    }

    /**
     * The left side belongs to room pkInfo.crId and the right side to pkInfo.toCrId. If the
     * clicked side is the viewer's current room, an occupied seat leads to muting its user and a
     * free seat leads to a join request. If the side is another room, the viewer is moved there
     * instead. Example: the viewer is in room A, crId is A and toCrId is B; a right seat click
     * calls enterOtherRoom(B) whatever the seat holds.
     */
    fun handleSeatClick(seatIndex: Int, isLeftTeam: Boolean) {
        val pkInfo = mPkInfo ?: return
        if (isLeftTeam) {
            if (pkInfo.crId == presenter.roomInfo?.crId) {
                val users = pkInfo.rt
                if (!users.isNullOrEmpty()) {
                    // A seat counts as occupied only when a user has that onMicrophoneId and an
                    // ssId above 0; the loop does not stop at the first match, so the last
                    // matching user wins, and 0 means the seat is free.
                    var targetSsId = 0L
                    for (user in users) {
                        if (user.onMicrophoneId == seatIndex && user.ssId > 0) {
                            targetSsId = user.ssId
                        }
                    }
                    // A free seat, including a null or empty user list, sends a join request for
                    // this seat rather than muting anyone.
                    if (targetSsId == 0L) {
                        requestPkAction(seatIndex, isLeftTeam)
                    } else {
                        presenter.muteOtherUser(targetSsId)
                    }
                } else {
                    requestPkAction(seatIndex, isLeftTeam)
                }
            } else {
                presenter.enterOtherRoom(pkInfo.crId)
            }
        } else if (pkInfo.toCrId == presenter.roomInfo?.crId) {
            val users = pkInfo.rt2
            if (!users.isNullOrEmpty()) {
                var targetSsId = 0L
                for (user in users) {
                    if (user.onMicrophoneId == seatIndex && user.ssId > 0) {
                        targetSsId = user.ssId
                    }
                }
                if (targetSsId == 0L) {
                    requestPkAction(seatIndex, isLeftTeam)
                } else {
                    presenter.muteOtherUser(targetSsId)
                }
            } else {
                requestPkAction(seatIndex, isLeftTeam)
            }
        } else {
            presenter.enterOtherRoom(pkInfo.toCrId)
        }
    }

    // Builds a list of four seats, each user placed at its microphone position.
    fun padUsers(users: List<PKUserInfoBean>?): List<PKUserInfoBean> {
        // A list of exactly four is returned as it is, without reordering by microphone. Any other
        // list is spread into four placeholders with an empty nickname and a price of 0. Example:
        // users on microphones 1 and 3 give [placeholder, user1, placeholder, user3].
        if (users != null && users.size == 4) return users
        val result = mutableListOf<PKUserInfoBean>()
        for (i in 0..3) {
            val bean = PKUserInfoBean()
            bean.nickname = ""
            bean.price = 0
            result.add(bean)
        }
        // Removing and then inserting at the same index keeps the size at four; each
        // onMicrophoneId must lie in 0..3 or removeAt throws, and a later user with the same id
        // replaces an earlier one.
        for (user in users!!) {
            result.removeAt(user.onMicrophoneId)
            result.add(user.onMicrophoneId, user)
        }
        return result
    }


    /**
     * Sends nothing when the presenter has no current room. requestTo is 1 for the left side and 2
     * for the right. Bean field automaticPK equal to 1 selects joinPkV2; any other value selects
     * joinPk with an extra argument of 2. mPkInfo must already be set here.
     */
    fun sendPkRequest(targetMicId: Int, isLeft: Boolean) {
        val currentRoomInfo = presenter.roomInfo ?: return
        val requestTo: Int = if (isLeft) 1 else 2
        val callback = object : ResultCallback<PKModel> {
            override fun onSuccess(result: PKModel?) {
                // Response code 1 makes the presenter reload PK data with refreshPkInfo(false);
                // any other code, or a null result, shows the message RoomErrorMessages maps it
                // to, and transport errors in onError are dropped without feedback.
                if (result?.code == 1) {
                    presenter.refreshPkInfo(false)
                } else {
                    showToast(RoomErrorMessages.getErrorMessage(result?.code?.toLong()))
                }
            }

            override fun onError(e: Exception) {}
        }
        if (mPkInfo!!.automaticPK == 1) {
            PKServiceImpl.instance.joinPkV2(mPkInfo!!.gameId, currentRoomInfo.crId, requestTo, targetMicId, callback)
        } else {
            PKServiceImpl.instance.joinPk(mPkInfo!!.gameId, currentRoomInfo.crId, 2, requestTo, targetMicId, callback)
        }
    }

    /**
     * The index is checked against the helper list's size, treating null as 0, so a click on a
     * slot with no helper does nothing.
     */
    fun openHelperProfile(index: Int, isLeftTeam: Boolean) {
        val pkInfo = mPkInfo ?: return
        if (isLeftTeam) {
            if (index < (pkInfo.rt3?.size ?: 0)) {
                MyUtils.openUserZoneIfValid(context, pkInfo.rt3[index].ssId, false)
            }
        } else {
            if (index < (pkInfo.rt4?.size ?: 0)) {
                MyUtils.openUserZoneIfValid(context, pkInfo.rt4[index].ssId, false)
            }
        }
    }

    /**
     * Kept only to satisfy View.OnClickListener; every listener in this dialog is a lambda set in
     * initWindow or setPkInfo.
     */
    override fun onClick(view: View) {}

    /**
     * Replaces the stored bean and restarts the timer before any view is updated. State 1 counts
     * down waitingCountDown and any other state counts down gameEndCountDown, both in seconds
     * multiplied by 1000. Example: waitingCountDown 90 gives 90000 ms, and the first tick shows
     * 1:30.
     */
    fun setPkInfo(pkInfoBean: PKInfoBean) {
        this.mPkInfo = pkInfoBean
        countDown?.cancel()
        countDown = if (pkInfoBean.state == 1) {
            PkCountDown((pkInfoBean.waitingCountDown * 1000).toLong())
        } else {
            PkCountDown((pkInfoBean.gameEndCountDown * 1000).toLong())
        }
        countDown?.start()
        findViewById<com.evmedor.raha.widget.PkProgressView>(R.id.gradlayout).setPower(
            pkInfoBean.power,
            pkInfoBean.power2
        )
        ImageLoader.getInstance().loadCosImageDefault(context, 24, 24, pkInfoBean.giftUrl, findViewById(R.id.sendGiftIV1))
        ImageLoader.getInstance().loadCosImageDefault(context, 24, 24, pkInfoBean.giftUrl, findViewById(R.id.sendGiftIV2))
        // When the viewer's room is crId, the left side is labelled as teammate and gets the
        // visible send-gift label and click handler. Otherwise the labels and the gift controls
        // swap to the right side. Either click calls setMicControl(true, false, 0, 0).
        if (presenter.roomInfo != null && presenter.roomInfo!!.crId == pkInfoBean.crId) {
            findViewById<TextView>(R.id.leftPowerTV).text = getString(R.string.teammate)
            findViewById<TextView>(R.id.rightPowerTV).text = getString(R.string.opponent)
            findViewById<TextView>(R.id.sendGiftTV1).visibility = View.VISIBLE
            findViewById<TextView>(R.id.sendGiftTV2).visibility = View.GONE
            findViewById<FrameLayout>(R.id.sendGiftFL1).setOnClickListener {
                presenter.setMicControl(true, false, 0, 0)
            }
        } else {
            findViewById<TextView>(R.id.leftPowerTV).text = getString(R.string.opponent)
            findViewById<TextView>(R.id.rightPowerTV).text = getString(R.string.teammate)
            findViewById<TextView>(R.id.sendGiftTV1).visibility = View.GONE
            findViewById<TextView>(R.id.sendGiftTV2).visibility = View.VISIBLE
            findViewById<FrameLayout>(R.id.sendGiftFL2).setOnClickListener {
                presenter.setMicControl(true, false, 0, 0)
            }
        }
        ImageLoader.getInstance().loadCosImageDefault(context, 8, 8, pkInfoBean.giftUrl, findViewById(R.id.pkGiftIV))
        ImageLoader.getInstance().loadCosImageDefault(context, 8, 8, pkInfoBean.giftUrl, findViewById(R.id.pkGiftIV2))
        ImageLoader.getInstance().loadCosImageDefault(context, 8, 8, pkInfoBean.giftUrl, findViewById(R.id.pkGiftIV3))
        ImageLoader.getInstance().loadCosImageDefault(context, 8, 8, pkInfoBean.giftUrl, findViewById(R.id.pkGiftIV4))
        ImageLoader.getInstance().loadCosImageDefault(context, 8, 8, pkInfoBean.giftUrl, findViewById(R.id.pkGiftIV5))
        ImageLoader.getInstance().loadCosImageDefault(context, 8, 8, pkInfoBean.giftUrl, findViewById(R.id.pkGiftIV6))
        ImageLoader.getInstance().loadCosImageDefault(context, 8, 8, pkInfoBean.giftUrl, findViewById(R.id.pkGiftIV7))
        ImageLoader.getInstance().loadCosImageDefault(context, 8, 8, pkInfoBean.giftUrl, findViewById(R.id.pkGiftIV8))
        // A null or empty rt leaves the left seat views showing whatever an earlier call set.
        // Otherwise the padded list is written back into the bean, so later seat clicks see four
        // entries, including placeholders.
        if (pkInfoBean.rt != null && pkInfoBean.rt.isNotEmpty()) {
            pkInfoBean.rt = padUsers(pkInfoBean.rt).toMutableList()
            // The loop always covers four entries after padding; each index maps to one fixed set
            // of avatar, name and value views for the left side.
            for (i in 0..pkInfoBean.rt.size - 1) {
                val user = pkInfoBean.rt[i]
                when (i) {
                    0 -> {
                        user.ssId
                        ImageLoader.getInstance().loadCosImage(
                            context,
                            50,
                            50,
                            R.drawable.img_gkroom_plus_mic,
                            findViewById(R.id.pk_left_first),
                            user.profilePath
                        )
                        findViewById<TextView>(R.id.left_first_pk_name).text = user.nickname
                        findViewById<TextView>(R.id.left_first_value).text = user.price.toString()
                    }

                    1 -> {
                        ImageLoader.getInstance().loadCosImage(
                            context,
                            50,
                            50,
                            R.drawable.img_gkroom_plus_mic,
                            findViewById(R.id.pk_left_second),
                            user.profilePath
                        )
                        findViewById<TextView>(R.id.left_second_pk_name).text = user.nickname
                        findViewById<TextView>(R.id.left_second_value).text = user.price.toString()
                    }

                    2 -> {
                        ImageLoader.getInstance().loadCosImage(
                            context,
                            50,
                            50,
                            R.drawable.img_gkroom_plus_mic,
                            findViewById(R.id.pk_left_third),
                            user.profilePath
                        )
                        findViewById<TextView>(R.id.left_third_pk_name).text = user.nickname
                        findViewById<TextView>(R.id.left_third_value).text = user.price.toString()
                    }

                    3 -> {
                        ImageLoader.getInstance().loadCosImage(
                            context,
                            50,
                            50,
                            R.drawable.img_gkroom_plus_mic,
                            findViewById(R.id.pk_left_four),
                            user.profilePath
                        )
                        findViewById<TextView>(R.id.left_four_pk_name).text = user.nickname
                        findViewById<TextView>(R.id.left_four_value).text = user.price.toString()
                    }
                }
            }
        }
        // Same filling for the right side from rt2, including writing the padded list back into
        // the bean.
        if (pkInfoBean.rt2 != null && pkInfoBean.rt2.isNotEmpty()) {
            pkInfoBean.rt2 = padUsers(pkInfoBean.rt2).toMutableList()
            for (i in 0..pkInfoBean.rt2.size - 1) {
                val user = pkInfoBean.rt2[i]
                when (i) {
                    0 -> {
                        ImageLoader.getInstance().loadCosImage(
                            context,
                            50,
                            50,
                            R.drawable.img_gkroom_plus_mic,
                            findViewById(R.id.pk_right_first),
                           user.profilePath
                        )
                        findViewById<TextView>(R.id.right_first_pk_name).text = user.nickname
                        findViewById<TextView>(R.id.right_first_value).text = user.price.toString()
                    }

                    1 -> {
                        ImageLoader.getInstance().loadCosImage(
                            context,
                            50,
                            50,
                            R.drawable.img_gkroom_plus_mic,
                            findViewById(R.id.pk_right_second),
                            user.profilePath
                        )
                        findViewById<TextView>(R.id.right_second_pk_name).text = user.nickname
                        findViewById<TextView>(R.id.right_second_value).text = user.price.toString()
                    }

                    2 -> {
                        ImageLoader.getInstance().loadCosImage(
                            context,
                            50,
                            50,
                            R.drawable.img_gkroom_plus_mic,
                            findViewById(R.id.pk_right_third),
                            user.profilePath
                        )
                        findViewById<TextView>(R.id.right_third_pk_name).text = user.nickname
                        findViewById<TextView>(R.id.right_third_value).text = user.price.toString()
                    }

                    3 -> {
                        ImageLoader.getInstance().loadCosImage(
                            context,
                            50,
                            50,
                            R.drawable.img_gkroom_plus_mic,
                            findViewById(R.id.pk_right_four),
                            user.profilePath
                        )
                        findViewById<TextView>(R.id.right_four_pk_name).text = user.nickname
                        findViewById<TextView>(R.id.right_four_value).text = user.price.toString()
                    }
                }
            }
        }
        // Only the first three helpers are drawn; extra entries are ignored, and slots beyond the
        // list's size keep their previous image.
        if (pkInfoBean.rt3 != null && pkInfoBean.rt3.isNotEmpty()) {
            ImageLoader.getInstance().loadCosCircleImage(
                context,
                50,
                findViewById(R.id.firstHelpIV),
                pkInfoBean.rt3[0].profilePath
            )
            if (pkInfoBean.rt3.size > 1) {
                ImageLoader.getInstance().loadCosCircleImage(
                    context,
                    50,
                    findViewById(R.id.secondHelpIV),
                    pkInfoBean.rt3[1].profilePath
                )
            }
            if (pkInfoBean.rt3.size > 2) {
                ImageLoader.getInstance().loadCosCircleImage(
                    context,
                    50,
                    findViewById(R.id.thirdHelpIV),
                    pkInfoBean.rt3[2].profilePath
                )
            }
        }
        // Same helper drawing for the right side from rt4 into the second row of helper avatars.
        if (pkInfoBean.rt4 != null && pkInfoBean.rt4.isNotEmpty()) {
            ImageLoader.getInstance().loadCosCircleImage(
                context,
                50,
                findViewById(R.id.firstHelpIV2),
                pkInfoBean.rt4[0].profilePath
            )
            if (pkInfoBean.rt4.size > 1) {
                ImageLoader.getInstance().loadCosCircleImage(
                    context,
                    50,
                    findViewById(R.id.secondHelpIV2),
                    pkInfoBean.rt4[1].profilePath
                )
            }
            if (pkInfoBean.rt4.size > 2) {
                ImageLoader.getInstance().loadCosCircleImage(
                    context,
                    50,
                    findViewById(R.id.thirdHelpIV2),
                    pkInfoBean.rt4[2].profilePath
                )
            }
        }
    }

    /**
     * Ticks every 1000 ms and shows the remaining time as minutes and seconds.
     */
    inner class PkCountDown(millisInFuture: Long) : CountDownBase(millisInFuture, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // Formatting the remaining milliseconds as a UTC time stops the local offset from
            // shifting the result; for example 75000 shows 1:15. Because m is minutes within an
            // hour, 3600000 ms wraps to 0:00.
            findViewById<TextView>(R.id.countdownTV).text = SimpleDateFormat("m:ss").apply {
                timeZone = TimeZone.getTimeZone("UTC")
            }.format(millisUntilFinished)
        }

        /**
         * Runs once when the timer reaches zero and reads mPkInfo at that moment. Since setPkInfo
         * cancels the old timer, the bean it reads is normally the one this timer was built from;
         * with no bean, nothing happens.
         */
        override fun onFinish() {
            if (mPkInfo != null) {
                // Waiting state ends through the presenter; a running game is settled on the server.
                if (mPkInfo!!.state != null && mPkInfo!!.state == 1) {
                    presenter.releaseRoom()
                    return
                }
                // The settle result and any error are ignored; the dialog does not refresh itself
                // afterwards.
                PKServiceImpl.instance.settle(mPkInfo?.gameId, object : ResultCallback<Long> {
                    override fun onSuccess(t: Long?) {}
                    override fun onError(e: Exception) {}
                })
            }
        }

    }
}
