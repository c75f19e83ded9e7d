/*
 * Drives the room screen's on-screen widgets. It covers the host seat and guest seats, banners and
 * notices, flying gift and avatar animations, the mini PK panel, the online-user strip and the
 * room's cached dialogs. A subclass supplies the layout through initLayout, secondView and
 * controlView, and fills mSits. The init block then wires clicks onto those seats. Methods address
 * seats by position: 0 is the control seat mIvControl, and 1..mSits.size map to mSits[position -
 * 1]. Views are looked up through containerView on every call, and dialogs are created on first
 * use and kept in fields for reuse. Banners and notices play as a chain of three animators (slide
 * in, hold, slide out) that are linked by listener objects.
 */
package com.evmedor.raha.activity.ipresenter

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Point
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AccelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.gifdecoder.GifHeaderParser
import com.bumptech.glide.gifdecoder.StandardGifDecoder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifBitmapProvider
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.activity.RaGroupListActivity
import com.evmedor.raha.activity.dialog.ChatRoomAdminDialog
import com.evmedor.raha.activity.dialog.ChatRoomMsgDialog
import com.evmedor.raha.activity.dialog.ExpressionDialog
import com.evmedor.raha.activity.dialog.FamilyOtherRoomDialog
import com.evmedor.raha.activity.dialog.GiftChooseDialog
import com.evmedor.raha.activity.dialog.GroupApplyDialog
import com.evmedor.raha.activity.dialog.KRoomMultifunctionDialog
import com.evmedor.raha.activity.dialog.PhotoPickerDialog
import com.evmedor.raha.activity.dialog.RoomCoverChangeDialog
import com.evmedor.raha.activity.dialog.RoomInfoDialog
import com.evmedor.raha.activity.dialog.RoomOnlineDialog
import com.evmedor.raha.activity.dialog.SendRedPacketDialog
import com.evmedor.raha.activity.dialog.YYSKShareGroupDialog
import com.evmedor.raha.activity.room.RaGroupKRoomActivity
import com.evmedor.raha.activity.room.RaRoomSettingActivity
import com.evmedor.raha.activity.room.RaTopicRoomModeSettingActivity
import com.evmedor.raha.adapter.BaseViewHolder
import com.evmedor.raha.adapter.BaseListAdapter
import com.evmedor.raha.callback.ActionCallback
import com.evmedor.raha.domain.ChatRoomInfoDomain
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain
import com.evmedor.raha.domain.ChatRoomUserInfoDomain
import com.evmedor.raha.domain.HeadlinesInfoBean
import com.evmedor.raha.domain.LotteryRecordDomain
import com.evmedor.raha.domain.MessageEvent
import com.evmedor.raha.domain.MsgTextDomian
import com.evmedor.raha.domain.MuteUserInfoDomain
import com.evmedor.raha.domain.PKInfoBean
import com.evmedor.raha.domain.PKUserInfoBean
import com.evmedor.raha.domain.RippleExpressionDomain
import com.evmedor.raha.domain.SharedInfoDomain
import com.evmedor.raha.service.cos.COSClient
import com.evmedor.raha.service.impl.IChatRoomServiceImpl
import com.evmedor.raha.utils.AppPreferences
import com.evmedor.raha.utils.DialogHelper
import com.evmedor.raha.utils.DialogUtils
import com.evmedor.raha.utils.GradientDrawableBuilder
import com.evmedor.raha.utils.ImageLoader
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.utils.playNoticeAnimation
import com.evmedor.raha.utils.StringUtils2
import com.evmedor.raha.widget.AnimationImageView
import com.evmedor.raha.widget.AudioToneDialog
import com.evmedor.raha.widget.CircleImageView
import com.evmedor.raha.widget.ControlRippleLayout
import com.evmedor.raha.widget.FixLinearLayoutManager
import com.evmedor.raha.widget.GifMsgView
import com.evmedor.raha.widget.HeadlinesView
import com.evmedor.raha.widget.HorizontalProgressView
import com.evmedor.raha.widget.LudoMainView
import com.evmedor.raha.widget.NotificationView
import com.evmedor.raha.widget.RippleViewLayout
import com.evmedor.raha.widget.RoomBottomView
import com.evmedor.raha.widget.RoomTitleView
import com.evmedor.raha.widget.RoundImageView
import com.evmedor.raha.widget.ToastHelper
import com.evmedor.raha.widget.ludo.LudoManager

abstract class RoomBaseView(
    val mActivity: Activity,
    val mPresenter: GroupKRoomPresenter
) {
    var expressionDialog: ExpressionDialog? = null
    var mMeetingRequestManagerDialog: GroupApplyDialog? = null
    private var seatMenuDialog: KRoomMultifunctionDialog? = null
    private var shareDialog: YYSKShareGroupDialog? = null
    private var roomMoreDialog: FamilyOtherRoomDialog? = null
    private var roomInfoDialog: ChatRoomMsgDialog? = null
    var mViewClickListener: RoomViewListener? = null
    private var giftDialog: AudioToneDialog? = null
    private var popDialog: PhotoPickerDialog? = null
    private var roomCoverDialog: RoomCoverChangeDialog? = null
    private var entryDialog: RoomOnlineDialog? = null
    private var roomSettingDialog: RoomInfoDialog? = null
    /**
     * Guest seat views, filled by initLayout. Position p maps to index p - 1, so with 8 seats
     * position 8 reads mSits[7], and position 0 never reaches this list.
     */
    val mSits = ArrayList<RippleViewLayout>()
    /**
     * The seat at position 0. It is assigned in init from controlView only after initLayout has
     * run.
     */
    var mIvControl: ControlRippleLayout

    /**
     * Parent that receives the AnimationImageView instances added by playGiftAnimation and
     * playFlyImage.
     */
    abstract val secondView: ViewGroup
    abstract val controlView: ControlRippleLayout
    /**
     * Runs first in init, so it must fill mSits and leave controlView readable. Seats added later
     * get no avatar click listener.
     */
    abstract fun initLayout()

    /**
     * Receives seat taps. onMicClick is given the tapped seat's micPhoneId, not its list index.
     */
    interface RoomViewListener {
        fun onMicClick(micIndex: Int)
        fun onMicEmpty()
    }

    init {
        initLayout()
        mIvControl = controlView
        // mViewClickListener is read at tap time, so setViewClickListener may be called after
        // construction. Taps are dropped while it is still null.
        val listener =
            View.OnClickListener { view: View ->
                if (view is RippleViewLayout && mViewClickListener != null) {
                    mViewClickListener?.onMicClick(
                        view.micPhoneId
                    )
                }
            }
        for (item in mSits) {
            item.setAvatarOnClickListener(listener)
        }
        // The safe call skips wiring when the layout has no gift record frame. The dialog is built
        // once and is only re-shown when it is not already visible.
        containerView.findViewById<FrameLayout>(R.id.fl_gift_record)?.setOnClickListener {
            if (roomInfoDialog == null) {
                roomInfoDialog = ChatRoomMsgDialog(mActivity, mPresenter)
            }
            // The double-bang is safe here because the dialog was assigned just above whenever it
            // was null.
            if (!roomInfoDialog?.isShowing!!) {
                // Fresh room info is pushed into the dialog before each show, so it reflects the
                // presenter's latest data.
                if (mPresenter.roomInfo != null) {
                    roomInfoDialog?.setChatRoomInfo(mPresenter.roomInfo)
                }
                roomInfoDialog?.show()
            }
        }
        // gamingType is set by event 2027 in onMessageEvent. A value of 1 resets the presenter
        // panel, 2 opens the ludo view, and any other value makes the tap do nothing.
        containerView.findViewById<CircleImageView>(R.id.iv_gaming).setOnClickListener {
            if (Sheng.getRoomTempCache().gamingType == 1) {
                mPresenter.resetPanel()
            } else if (Sheng.getRoomTempCache().gamingType == 2) {
                showLudoView()
            }
        }
        containerView.findViewById<ImageView>(R.id.ivRoomOnlineUserInvite)?.setOnClickListener {
            mPresenter.showInviteDialog()
        }
        // Gives the title and bottom bars a back-reference so they can call into this view.
        titleView?.roomBaseView = this
        bottomView?.roomBaseView = this
    }

    open fun onMicUsersChanged(users: List<ChatRoomMicPhoneDomain>) {}

    open fun onNotificationClick(notification: NotificationView.NotificationItem) {}

    /**
     * Every findViewById in the class goes through this property. It defaults to the whole window,
     * so an override narrows the scope of every lookup at once.
     */
    open val containerView: View
        get() = mActivity.window.decorView

    val pkMini: View
        get() = containerView.findViewById(R.id.rl_pk_mini)

    /**
     * Built on the first read and returned from the cache afterwards.
     */
    val roomCoverChangeDialog: RoomCoverChangeDialog?
        get() {
            if (roomCoverDialog == null) {
                roomCoverDialog = RoomCoverChangeDialog(mActivity)
            }
            return roomCoverDialog
        }

    /**
     * Does nothing until the presenter has room info. After that the same dialog instance is
     * reused on every call.
     */
    fun showRoomMoreDialog() {
        if (mPresenter.roomInfo == null) return
        if (roomMoreDialog == null) {
            roomMoreDialog = FamilyOtherRoomDialog(mActivity, mPresenter)
        }
        roomMoreDialog?.show()
    }

    fun setRedPackageProgress(progressInt: Int) {
        containerView.findViewById<HorizontalProgressView>(R.id.redPackageProgress)?.setProgress(
            progressInt
        )
    }

    /**
     * Positions above mSits.size or below 0 are ignored. For example, with 8 seats position 9
     * returns early and position 8 mutes mSits[7].
     */
    fun setMicMute(position: Int, mute: Boolean) {
        if (position > mSits.size || position < 0) {
            return
        }
        if (position == 0) {
            mIvControl.setMicMuit(if (mute) 2 else 3) // 2静音 3开麦
        } else {
            mSits[position - 1].setMicMuit(mute)
        }
    }

    /**
     * Slides the notice in from the right edge for 1500 ms, holds it for 3000 ms and slides it out
     * to the left for 1500 ms, about 6 seconds in all.
     */
    open fun showNiudanNotice(mMsgBean: MsgTextDomian, niudan_result: Int) {
        ImageLoader.getInstance().loadResourceSized(
            mActivity,
            R.drawable.niudanwebpbg,
            0,
            containerView.findViewById(R.id.iv_niudan_notice_bg)
        )
        ImageLoader.getInstance().loadErrorImage(
            mActivity,
            mMsgBean.profileUrl, R.drawable.default_head_bg,
            containerView.findViewById(R.id.iv_niudan_head)
        )
        // The content is parsed as HTML, so markup in the message is rendered as styled text.
        containerView.findViewById<TextView>(R.id.tv_niudan_content).text =
            Html.fromHtml(mMsgBean.content)
        // A marquee only scrolls on a single-line TextView that is selected, which is why the next
        // three flags are set together.
        containerView.findViewById<TextView>(R.id.tv_niudan_content).ellipsize =
            TextUtils.TruncateAt.MARQUEE
        containerView.findViewById<TextView>(R.id.tv_niudan_content).isSingleLine = true
        containerView.findViewById<TextView>(R.id.tv_niudan_content).isSelected = true
        containerView.findViewById<TextView>(R.id.tv_niudan_content).isFocusable = true
        val mAninStart = ObjectAnimator.ofFloat(
            containerView.findViewById<View>(R.id.rl_niudan),
            "translationX",
            MyUtils.getScreenWidth(mActivity).toFloat(),
            0f
        )
        mAninStart.interpolator = AccelerateDecelerateInterpolator()
        // Moves from 0 to 0, so it only acts as a 3000 ms timer that keeps the notice on screen
        // between the two slides.
        val mAninMiddle = ObjectAnimator.ofFloat(
            containerView.findViewById<View>(R.id.rl_niudan),
            "translationX",
            0f, 0f
        )
        val mAninEnd = ObjectAnimator.ofFloat(
            containerView.findViewById<View>(R.id.rl_niudan),
            "translationX",
            0f,
            -MyUtils.getScreenWidth(mActivity).toFloat()
        )
        mAninEnd.interpolator = AccelerateInterpolator()
        mAninStart.setDuration(1500)
        mAninMiddle.setDuration(3000)
        mAninEnd.setDuration(1500)
        // The notice becomes visible only when the slide-in actually starts, and the hold begins
        // when the slide-in ends.
        mAninStart.addListener(object : AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                containerView.findViewById<RelativeLayout>(R.id.rl_niudan).visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                mAninMiddle.start()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        // Starts the slide-out once the hold finishes.
        mAninMiddle.addListener(RestartAnimatorListener(mAninEnd))
        mAninEnd.addListener(object : AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // Hiding the notice and putting translationX back to 0 leaves the view ready for
                // the next notice.
                containerView.findViewById<RelativeLayout>(R.id.rl_niudan).visibility = View.GONE
                containerView.findViewById<RelativeLayout>(R.id.rl_niudan).translationX = 0f
                // Marks the niudannotice entry as no longer running in RoomNoticeQueueUtil. The
                // double-bang requires that singleton to exist.
                RoomNoticeQueueUtil.instance!!.setNoticeRunning("niudannotice", false)
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        mAninStart.start()
    }

    open fun updateRoomTitle(mBean: ChatRoomInfoDomain?, onlineCount: Int) {
        titleView?.bindRoomInfo(mBean, onlineCount)
    }

    /**
     * Ignored when room info is missing or the show type is good_voice. Positions outside
     * 0..mSits.size are ignored as well.
     */
    open fun setSeatTire(position: Int, imgUrl: String?, mBean: ChatRoomInfoDomain?) {
        if (mBean == null || "good_voice" == mBean.showType) {
            return
        }
        if (position == 0) {
            mIvControl.setTireDrawable(imgUrl, mBean)
        } else if (position >= 1 && position <= mSits.size) {
            mSits[position - 1].setTireDrawable(imgUrl, mBean)
        }
    }

    /**
     * Fills the record banner according to mLotteryBean.type and then plays a slide-in, 4500 ms
     * hold and slide-out, 7.5 seconds in all. Types 1 to 3 use the rlay_style row and types 4 to 6
     * build llay_style2 by hand. Any other type keeps whatever rlay_style last showed but still
     * animates.
     */
    fun showStyledMsg(mLotteryBean: LotteryRecordDomain) {
        // The click listener is replaced on every call, so a tap always enters the room of the
        // most recent banner.
        containerView.findViewById<RelativeLayout>(R.id.room_msg_record).setOnClickListener { v: View? ->
            mPresenter.enterOtherRoom(
                mLotteryBean.crId
            )
        }
        // The default layout is reset first, and the 4/5/6 branch swaps it back.
        containerView.findViewById<View>(R.id.rlay_style).setVisibility(View.VISIBLE)
        containerView.findViewById<View>(R.id.llay_style2).setVisibility(View.GONE)
        when (mLotteryBean.type) {
            1 -> {
                containerView.findViewById<RelativeLayout>(R.id.room_msg_record)
                    .setBackgroundResource(R.drawable.wheel_start_bg_shape)
                // When both the profile and the name are empty, a generic icon and a fixed text
                // are shown instead of a user.
                if (StringUtils2.isEmpty(mLotteryBean.userProfile)
                    && StringUtils2.isEmpty(mLotteryBean.userName)
                ) {
                    containerView.findViewById<ImageView>(R.id.wheel_user_profile)
                        .setImageResource(R.drawable.start_msg_wheel_icon)
                    containerView.findViewById<ImageView>(R.id.wheel_user_icon)
                        .setVisibility(View.INVISIBLE)
                    containerView.findViewById<TextView>(R.id.start_wheel_des)
                        .setText(R.string.text_super_winner_full_user)
                } else {
                    containerView.findViewById<ImageView>(R.id.wheel_user_icon)
                        .setVisibility(View.VISIBLE)
                    containerView.findViewById<ImageView>(R.id.wheel_user_icon)
                        .setImageResource(R.drawable.start_msg_wheel_icon)
                    // Asks COSClient for a 31 by 31 sized version of the profile image.
                    val profileUrl = COSClient.pullSizeImagePath(
                        mActivity,
                        mLotteryBean.userProfile, 31, 31
                    )
                    ImageLoader.getInstance().loadCircle(
                        mActivity,
                        profileUrl, R.drawable.bg_translent,
                        containerView.findViewById(R.id.wheel_user_profile)
                    )
                    // Names are cut to 6 characters so the banner line stays short.
                    val providerName = StringUtils2.truncate(
                        mLotteryBean.userName, 6
                    )
                    containerView.findViewById<TextView>(R.id.start_wheel_des)
                        .setText(providerName + getStringById(R.string.luck_bag_start_text))
                }
            }
            2 -> {
                containerView.findViewById<RelativeLayout>(R.id.room_msg_record)
                    .setBackgroundResource(R.drawable.ludo_start_bg_shape)
                containerView.findViewById<ImageView>(R.id.wheel_user_icon)
                    .setVisibility(View.VISIBLE)
                val ludoBtnProfile = COSClient.pullSizeImagePath(
                    mActivity,
                    mLotteryBean.userProfile, 31, 31
                )
                ImageLoader.getInstance().loadCircle(
                    mActivity,
                    ludoBtnProfile, R.drawable.bg_translent,
                    containerView.findViewById(R.id.wheel_user_profile)
                )
                containerView.findViewById<ImageView>(R.id.wheel_user_icon)
                    .setImageResource(R.drawable.img_ludo_world_join_icon)
                val providerNameLudo = StringUtils2.truncate(
                    mLotteryBean.userName, 6
                )
                containerView.findViewById<TextView>(R.id.start_wheel_des)
                    .setText(providerNameLudo + getStringById(R.string.text_join_ludo_world))
            }
            3 -> {
                containerView.findViewById<RelativeLayout>(R.id.room_msg_record)
                    .setBackgroundResource(R.drawable.bg_shape_luck_star)
                containerView.findViewById<ImageView>(R.id.wheel_user_icon)
                    .setVisibility(View.VISIBLE)
                containerView.findViewById<ImageView>(R.id.wheel_user_icon)
                    .setImageResource(R.drawable.img_luck_star_banner)
                val ludoBtnProfile3 = COSClient.pullSizeImagePath(
                    mActivity,
                    mLotteryBean.userProfile, 31, 31
                )
                ImageLoader.getInstance().loadCircle(
                    mActivity,
                    ludoBtnProfile3, R.drawable.bg_translent,
                    containerView.findViewById(R.id.wheel_user_profile)
                )
                val name = StringUtils2.truncate(
                    mLotteryBean.userName, 6
                )
                // The format string takes the truncated name and the count, passed as a string.
                containerView.findViewById<TextView>(R.id.start_wheel_des)
                    .setText(
                        String.format(
                            getStringById(R.string.text_luck_star_banner),
                            name,
                            mLotteryBean.num.toString()
                        )
                    )
            }
            // These types share one dynamically built row: an icon, a label and, for type 6, one
            // boxed view per character.
            4, 5, 6 -> {
                containerView.findViewById<View>(R.id.rlay_style).setVisibility(View.GONE)
                containerView.findViewById<View>(R.id.llay_style2).setVisibility(View.VISIBLE)
                containerView.findViewById<RelativeLayout>(R.id.room_msg_record)
                    .setBackgroundResource(R.drawable.bg_room_msg_smash_egg4)
                // Clearing the row first stops views from piling up when banners arrive back to
                // back.
                containerView.findViewById<LinearLayout>(R.id.llay_style2).removeAllViews()
                containerView.findViewById<LinearLayout>(R.id.llay_style2).gravity = Gravity.CENTER_VERTICAL
                val iconView = ImageView(mActivity)
                var likp: LinearLayout.LayoutParams =
                    LinearLayout.LayoutParams(
                        MyUtils.dpToPx(29f),
                        MyUtils.dpToPx(29f)
                    )
                likp.setMarginStart(MyUtils.dpToPx(3f))
                iconView.setLayoutParams(likp)
                iconView.setScaleType(ImageView.ScaleType.CENTER_CROP)
                iconView.setImageResource(R.drawable.img_lottery_banner_icon)
                containerView.findViewById<LinearLayout>(R.id.llay_style2).addView(iconView)
                val messageView = TextView(mActivity)
                var tvlp: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                tvlp.setMarginStart(MyUtils.dpToPx(5f))
                messageView.setLayoutParams(tvlp)
                messageView.setTextSize(12f)
                messageView.setTextColor(Color.WHITE)
                // Types 4 and 5 both show the user name, and type 6 shows the lottery_number label
                // instead.
                if (mLotteryBean.type == 4) {
                    messageView.setText(mLotteryBean.userName)
                } else {
                    if (mLotteryBean.type == 5) {
                        messageView.setText(mLotteryBean.userName)
                    } else {
                        if (mLotteryBean.type == 6) {
                            messageView.setText(getStringById(R.string.lottery_number))
                        }
                    }
                }
                containerView.findViewById<LinearLayout>(R.id.llay_style2).addView(messageView)
                // Each character gets its own 25dp bordered box. For example, lotteryNum "0427"
                // adds four boxes, and a null or empty number adds none.
                if (mLotteryBean.type == 6) {
                    val numString = mLotteryBean.lotteryNum
                    if (!numString.isNullOrEmpty()) {
                        val charArray = numString.toCharArray()
                        for (c in charArray) {
                            val tv = TextView(mActivity)
                            tv.gravity = Gravity.CENTER
                            var numLp: LinearLayout.LayoutParams =
                                LinearLayout.LayoutParams(
                                    MyUtils.dpToPx(25f),
                                    MyUtils.dpToPx(25f)
                                )
                            numLp.setMarginStart(MyUtils.dpToPx(5f))
                            tv.setLayoutParams(numLp)
                            tv.setTextSize(12f)
                            tv.setTextColor(Color.BLACK)
                            val builder = GradientDrawableBuilder()
                            builder.setSolidColor(Color.WHITE)
                            builder.setStrokeWidth(MyUtils.dpToPx(1.5f))
                            builder.setCornerRadius(MyUtils.dpToPx(5f))
                            tv.background = builder.build()
                            tv.text = c.toString()
                            containerView.findViewById<LinearLayout>(R.id.llay_style2)
                                .addView(tv)
                        }
                    }
                }
            }
        }
        val mAninStart = ObjectAnimator.ofFloat(
            containerView.findViewById<View>(R.id.room_msg_record),
            "translationX",
            MyUtils.getScreenWidth(mActivity).toFloat(), 0f
        )
        // The banner's tag holds the record it currently shows.
        containerView.findViewById<RelativeLayout>(R.id.room_msg_record).tag = mLotteryBean
        mAninStart.interpolator = AccelerateDecelerateInterpolator()
        val mAninMiddle = ObjectAnimator.ofFloat(
            containerView.findViewById<View>(R.id.room_msg_record),
            "translationX",
            0f, 0f
        )
        val mAninEnd: ObjectAnimator = ObjectAnimator.ofFloat(
            containerView.findViewById<View>(R.id.room_msg_record),
            "translationX", 0f,
            -MyUtils.getScreenWidth(mActivity).toFloat()
        )
        mAninEnd.interpolator = AccelerateInterpolator()
        mAninStart.setDuration(1500)
        mAninMiddle.setDuration(4500)
        mAninEnd.setDuration(1500)
        // This listener and the two listener classes below remove themselves when they finish, so
        // each animator fires its listener once.
        mAninStart.addListener(object : AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                containerView.findViewById<RelativeLayout>(R.id.room_msg_record).visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                mAninStart.removeListener(this)
                mAninMiddle.start()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        mAninMiddle.addListener(AnimatorChainListener(mAninMiddle, mAninEnd))
        mAninEnd.addListener(HideRecordAnimatorListener(mAninEnd, this))
        mAninStart.start()
    }

    /**
     * Resets every guest seat and restores the control seat, the same steps that resumeSits runs.
     */
    fun resetSits() {
        if (mSits.isNotEmpty()) {
            for (item in mSits) {
                item.reset()
            }
        }
        mIvControl.restore()
    }

    /**
     * Returns silently when room info has not loaded yet. The meeting show type uses a fixed alert
     * text, while other types put the fee into the message and take the paid-room callback.
     */
    fun joinRoom(roomId: Int, callback: ActionCallback?) {
        val domain = mPresenter.roomInfo ?: return
        if ("meeting" == mPresenter.showType) {
            DialogHelper.showJoinRoomDialog(
                mActivity,
                mActivity.getString(R.string.join_group_room_member_alert),
                domain.profilePath, domain.ssId, domain.fee,
                JoinRoomCallback(domain, this, roomId, callback)
            )
        } else {
            val message = String.format(
                mActivity.getString(R.string.join_room_member_alert_d),
                domain.fee
            )
            DialogHelper.showJoinRoomDialog(
                mActivity, message,
                domain.profilePath, domain.ssId, domain.fee,
                PaidRoomJoinCallback(domain, this, roomId, callback)
            )
        }
    }

    fun setViewClickListener(clickListener: RoomViewListener) {
        this.mViewClickListener = clickListener
    }

    /**
     * The type argument is compared with each mic entry's ssId. For example, type 1001 with an
     * entry {microphoneId 3, ssId 1001} starts mSits[2]'s ripple, and microphoneId 0 ripples the
     * control seat. Every matching entry ripples.
     */
    open fun startSpeakingRipple(type: Int, micList: ArrayList<ChatRoomMicPhoneDomain>) {
        for (domain in micList) {
            val index = domain.microphoneId
            val userId = domain.ssId
            if (userId == type.toLong() && index > 0 && index <= mSits.size) {
                val view = mSits[index - 1]
                view.startRipple()
            } else if (domain.ssId == type.toLong() && index == 0) {
                mIvControl.startRipple()
            }
        }
    }

    fun showLudoView() {
        val ludoView = containerView.findViewById<LudoMainView>(R.id.layout_ludo)
        ludoView.openGame()
    }

    /**
     * Dispatches by event state. States without a branch are ignored.
     */
    fun onMessageEvent(mesgEvent: MessageEvent) {
        when (mesgEvent.state) {
            // The gaming icon only changes while the mini PK panel is hidden. eventInt 1 and 2 set
            // the gamingType that the iv_gaming click reads, and any other value clears it to 0
            // and hides the icon.
            2027 -> {
                if (containerView.findViewById<View>(R.id.rl_pk_mini).visibility == View.GONE) {
                    if (mesgEvent.eventInt == 1) {
                        Sheng.getRoomTempCache().gamingType = 1
                        containerView.findViewById<CircleImageView>(R.id.iv_gaming).visibility = View.VISIBLE
                        ImageLoader.getInstance().loadResourceId(
                            mActivity,
                            R.drawable.img_bottom_super_winner,
                            containerView.findViewById<ImageView>(R.id.iv_gaming)
                        )
                    } else if (mesgEvent.eventInt == 2) {
                        Sheng.getRoomTempCache().gamingType = 2
                        containerView.findViewById<CircleImageView>(R.id.iv_gaming).visibility = View.VISIBLE
                        ImageLoader.getInstance().loadResourceId(
                            mActivity,
                            R.drawable.img_bottom_ludo,
                            containerView.findViewById<ImageView>(R.id.iv_gaming)
                        )
                    } else {
                        Sheng.getRoomTempCache().gamingType = 0
                        containerView.findViewById<CircleImageView>(R.id.iv_gaming).visibility = View.GONE
                    }
                }
            }
            // A new dialog is built for each event, with eventInt passed through.
            2029 -> {
                GiftChooseDialog(mActivity, mesgEvent.eventInt, mPresenter).show()
            }
            2030 -> {
                mPresenter.refreshPkInfo(true)
            }
            // Hides the mini PK panel only; it does not reset its avatars the way resetPkMini
            // does.
            2031 -> {
                containerView.findViewById<RelativeLayout>(R.id.rl_pk_mini).visibility = View.GONE
            }
            2032 -> {
                val roomId = mesgEvent.eventLong
                mPresenter.enterOtherRoom(roomId)
            }
        }
    }

    /**
     * Flies a gift image from the sender seat to the receiver seat through a fixed midpoint. It
     * returns early for an empty URL or a negative receiver.
     */
    fun playGiftAnimation(
        mContextId: Long,
        imgurl: String,
        txId: Int,
        rxId: Int
    ) {
        if (StringUtils2.isEmpty(imgurl)) return
        if (rxId < 0) return
        val mflyView = AnimationImageView(mActivity)
        ImageLoader.getInstance().loadErrorImage(
            mActivity,
            imgurl, 0,
            mflyView
        )
        val txPoint = IntArray(2)
        val rxPoint = IntArray(2)
        // The gift button's top-left corner is the fallback start. It stays the start when txId
        // matches no seat, for example -1, and if the bottom bar is also absent the start stays at
        // (0, 0).
        bottomView?.getGiftButton()?.getLocationInWindow(txPoint)
        if (txId == 0) {
            mIvControl.getLocationInWindow(txPoint)
            // Converts the view's top-left corner to its center. A seat at (100, 400) that is 60
            // by 80 gives (130, 440).
            txPoint[0] = txPoint[0] + mIvControl.getWidth() / 2
            txPoint[1] = txPoint[1] + mIvControl.getHeight() / 2
        } else if (txId > 0 && txId <= mSits.size) {
            val txView = mSits[txId - 1]
            txView.getLocationInWindow(txPoint)
            txPoint[0] = txPoint[0] + txView.getWidth() / 2
            txPoint[1] = txPoint[1] + txView.getHeight() / 2
        }
        // A receiver above mSits.size falls through, so rxPoint stays at (0, 0).
        if (rxId == 0) {
            mIvControl.getLocationInWindow(rxPoint)
            rxPoint[0] = rxPoint[0] + mIvControl.getWidth() / 2
            rxPoint[1] = rxPoint[1] + mIvControl.getHeight() / 2
        } else if (rxId > 0 && rxId <= mSits.size) {
            val rxView = mSits[rxId - 1]
            rxView.getLocationInWindow(rxPoint)
            rxPoint[0] = rxPoint[0] + rxView.getWidth() / 2
            rxPoint[1] = rxPoint[1] + rxView.getHeight() / 2
        }
        // Start and end points are lifted 30dp so the image flies over the avatar rather than
        // through its center.
        mflyView.setStartPosition(
            Point(
                txPoint[0], txPoint[1] - MyUtils.dpToPx(30f)
            )
        )
        secondView.addView(mflyView)
        // The curve bends through two thirds of the screen. On a 1080 by 1920 screen that is (720,
        // 1280).
        val centerPoint = Point(
            MyUtils.getScreenWidth(mActivity) * 2 / 3,
            MyUtils.getScreenHeight(mActivity) * 2 / 3
        )
        mflyView.setCenterPosition(centerPoint)
        mflyView.setEndPosition(
            Point(
                rxPoint[0], rxPoint[1] - MyUtils.dpToPx(30f)
            )
        )
        // When the flight ends, the gift's effect is queued on the receiving seat: the control
        // seat uses enqueueSsId and guest seats use enqueueWebp.
        mflyView.playFlyAnimation(AnimationImageView.AnimationEndListener {
            if (rxId == 0) {
                mIvControl.enqueueSsId(mContextId)
            } else if (rxId > 0 && rxId <= mSits.size) {
                mSits[rxId - 1].enqueueWebp(mContextId)
            }
        })
    }

    /**
     * Slides the title bar up or down by its measured height over 300 ms. If the bar has not been
     * measured yet the height is 0 and nothing moves.
     */
    fun animatePkPanel(show: Boolean) {
        val mTitleView = titleView ?: return
        val mh = mTitleView.measuredHeight.toFloat()
        val mAnim: ObjectAnimator
        if (show) {
            mAnim = ObjectAnimator.ofFloat(mTitleView, "translationY", -mh, 0f)
        } else {
            mAnim = ObjectAnimator.ofFloat(mTitleView, "translationY", 0f, -mh)
        }
        mAnim.addListener(object : AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            // The presenter is told it is idle only after the slide completes.
            override fun onAnimationEnd(animation: Animator) {
                mPresenter.onPresenterIdle()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        mAnim.setDuration(300)
        mAnim.start()
    }

    /**
     * Flies an avatar between seats with a fading animation and no end callback. It skips a null
     * avatar, a flight to the same seat and a negative receiver.
     */
    fun playFlyImage(
        mAvatar: String?,
        txId: Int,
        rxId: Int,
        isRedEnvelope: Boolean
    ) {
        if (mAvatar == null) return
        if (rxId == txId || rxId < 0) return
        val mflyView = AnimationImageView(mActivity)
        ImageLoader.getInstance().loadErrorImage(
            mActivity,
            mAvatar, 0,
            mflyView
        )
        val txPoint = IntArray(2)
        val rxPoint = IntArray(2)
        // As in playGiftAnimation, the gift button's position is the start when txId matches no
        // seat.
        bottomView?.getGiftButton()?.getLocationInWindow(txPoint)
        if (txId == 0) {
            mIvControl.getLocationInWindow(txPoint)
            txPoint[0] = txPoint[0] + mIvControl.getWidth() / 2
            txPoint[1] = txPoint[1] + mIvControl.getHeight() / 2
        } else if (txId > 0 && txId <= mSits.size) {
            val txView = mSits[txId - 1]
            txView.getLocationInWindow(txPoint)
            txPoint[0] = txPoint[0] + txView.getWidth() / 2
            txPoint[1] = txPoint[1] + txView.getHeight() / 2
        }
        if (rxId == 0) {
            mIvControl.getLocationInWindow(rxPoint)
            rxPoint[0] = rxPoint[0] + mIvControl.getWidth() / 2
            rxPoint[1] = rxPoint[1] + mIvControl.getHeight() / 2
        } else if (rxId > 0 && rxId <= mSits.size) {
            val rxView = mSits[rxId - 1]
            rxView.getLocationInWindow(rxPoint)
            rxPoint[0] = rxPoint[0] + rxView.getWidth() / 2
            rxPoint[1] = rxPoint[1] + rxView.getHeight() / 2
        }
        var startX = txPoint[0]
        var startY = txPoint[1] - MyUtils.dpToPx(30f)
        // Red envelopes start from a point computed from the screen width rather than from the
        // sender seat.
        if (isRedEnvelope) {
            startX = MyUtils.getScreenWidth(mActivity) / 2
            startY = MyUtils.getScreenWidth(mActivity) / 2
        }
        mflyView.setStartPosition(
            Point(
                startX, startY
            )
        )
        secondView.addView(mflyView)

        mflyView.setCenterPosition(
            Point(
                MyUtils.getScreenWidth(mActivity) * 2 / 3,
                MyUtils.getScreenHeight(mActivity) * 2 / 3
            )
        )
        mflyView.setEndPosition(
            Point(
                rxPoint[0], rxPoint[1] - MyUtils.dpToPx(30f)
            )
        )
        mflyView.playFadeFlyAnimation()
    }

    /**
     * Runs the same steps as resetSits: every seat is reset and the control seat is restored.
     */
    fun resumeSits() {
        if (mSits.isNotEmpty()) {
            for (item in mSits) {
                item.reset()
            }
        }
        mIvControl.restore()
    }

    fun getStringById(id: Int): String {
        return mActivity.getString(id)
    }

    /**
     * Position 0 queues the result on the control seat and 1..mSits.size queue a GIF on that seat.
     * Other positions are ignored.
     */
    fun showExpression(position: Int, result: RippleExpressionDomain) {
        if (position < 0) return
        if (position == 0) {
            mIvControl.enqueueResult(result)
        } else if (position > 0 && position <= mSits.size) {
            mSits[position - 1].enqueueGif(result)
        }
    }

    /**
     * Hides the mini PK panel when there is no PK or both teams are empty. Otherwise it shows the
     * panel at 150 by 65 dp with the countdown hidden and one avatar per side.
     */
    fun updatePkMini(bean: PKInfoBean?) {
        if (bean == null) {
            containerView.findViewById<View>(R.id.rl_pk_mini).visibility = View.GONE
            return
        }
        if (bean.rt.isNullOrEmpty() && bean.rt2.isNullOrEmpty()) {
            containerView.findViewById<View>(R.id.rl_pk_mini).visibility = View.GONE
            return
        }
        // A tap hides the mini panel and asks the presenter for full PK info.
        containerView.findViewById<View>(R.id.rl_pk_mini).setOnClickListener {
            containerView.findViewById<View>(R.id.rl_pk_mini).visibility = View.GONE
            mPresenter.refreshPkInfo(true)
        }
        containerView.findViewById<View>(R.id.rl_pk_mini).visibility = View.VISIBLE
        containerView.findViewById<View>(R.id.rl_pk_mini).layoutParams.height =
            MyUtils.dpToPx(65f)
        containerView.findViewById<View>(R.id.rl_pk_mini).layoutParams.width =
            MyUtils.dpToPx(150f)
        containerView.findViewById<View>(R.id.tv_mini_pk_next_countdown).visibility = View.GONE
        // The type icon is hidden for types 1 and 2 and shown for any other value, including a
        // null type.
        if (bean.type != null && bean.type!!.toInt() == 1) {
            containerView.findViewById<View>(R.id.iv_pk_type).visibility = View.GONE
        } else if (bean.type != null && bean.type!!.toInt() == 2) {
            containerView.findViewById<View>(R.id.iv_pk_type).visibility = View.GONE
        } else {
            containerView.findViewById<View>(R.id.iv_pk_type).visibility = View.VISIBLE
        }
        // Each side shows its first member with a positive ssId. A side with no such member, or
        // with an empty list, gets a transparent image.
        if (!bean.rt.isNullOrEmpty()) {
            var pb: PKUserInfoBean? = null
            bean.rt!!.forEach {
                if (pb == null && it.ssId > 0) {
                    pb = it
                }
            }
            if (pb != null) {
                ImageLoader.getInstance().loadCosCircleImage(
                    mActivity, 30,
                    containerView.findViewById<ImageView>(R.id.iv_pk_mini_avatar),
                    pb!!.profilePath
                )
            } else {
                containerView.findViewById<RoundImageView>(R.id.iv_pk_mini_avatar)
                    .setImageResource(R.drawable.trancolor)
            }
        } else {
            containerView.findViewById<RoundImageView>(R.id.iv_pk_mini_avatar)
                .setImageResource(R.drawable.trancolor)
        }
        if (!bean.rt2.isNullOrEmpty()) {
            var pb: PKUserInfoBean? = null
            bean.rt2!!.forEach {
                if (pb == null && it.ssId > 0) {
                    pb = it
                }
            }
            if (pb != null) {
                ImageLoader.getInstance().loadCosCircleImage(
                    mActivity, 30,
                    containerView.findViewById<ImageView>(R.id.iv_pk_mini_avatar2),
                    pb!!.profilePath
                )
            } else {
                containerView.findViewById<RoundImageView>(R.id.iv_pk_mini_avatar2)
                    .setImageResource(R.drawable.trancolor)
            }
        } else {
            containerView.findViewById<RoundImageView>(R.id.iv_pk_mini_avatar2)
                .setImageResource(R.drawable.trancolor)
        }
    }

    /**
     * The first call installs a horizontal layout manager and an adapter over users, and later
     * calls only hand the new list to that adapter. Nothing happens if the layout has no
     * rvRoomOnlineUser.
     */
    fun updateOnlineUsers(users: List<ChatRoomUserInfoDomain>) {
        containerView.findViewById<RecyclerView>(R.id.rvRoomOnlineUser) ?: return
        if (containerView.findViewById<RecyclerView>(R.id.rvRoomOnlineUser).adapter !is BaseListAdapter<*>) {
            val userAdapter = object : BaseListAdapter<ChatRoomUserInfoDomain?>(
                mActivity, users
            ) {
                override fun getLayoutId(position: Int): Int {
                    return R.layout.item_room_user_online_list
                }

                override fun bindItem(holder: BaseViewHolder, position: Int, item: ChatRoomUserInfoDomain?) {
                    if (item == null) return
                    val avatarView = holder.getImageView(R.id.ivUserAvatar)
                    ImageLoader.getInstance().loadCosCircleImage(
                        context, 30, avatarView, item.profilePath
                    )
                    // Tapping an avatar passes that user's ssId to the presenter's muteOtherUser.
                    avatarView.setOnClickListener {
                        mPresenter.muteOtherUser(item.ssId)
                    }
                }
            }
            containerView.findViewById<RecyclerView>(R.id.rvRoomOnlineUser).layoutManager =
                FixLinearLayoutManager(mActivity, RecyclerView.HORIZONTAL, false)
            containerView.findViewById<RecyclerView>(R.id.rvRoomOnlineUser).adapter = userAdapter
        } else {
            val userAdapter = containerView.findViewById<RecyclerView>(R.id.rvRoomOnlineUser).adapter as BaseListAdapter<ChatRoomUserInfoDomain>
            userAdapter.setData(users)
        }
    }

    val roomMsgRecycler: RecyclerView
        get() = containerView.findViewById(R.id.roomMsgPageRoomRv)

    /**
     * On confirm, a running ludo game triggers a second confirmation that routes through
     * GroupRoomCallback. Without a running game the room is left at once. Both paths cast
     * mActivity to RaGroupKRoomActivity, which throws for any other activity type.
     */
    fun showLeaveRoomDialog() {
        DialogHelper.showExitRoomDialog(mActivity, object : DialogHelper.ConfirmCancelListener {
            override fun onConfirm() {
                if (LudoManager.instance.isActive()) {
                    DialogUtils.showConfirmCancelDialog(
                        mActivity,
                        getStringById(R.string.ludoing_join_other_roon),
                        GroupRoomCallback(this@RoomBaseView)
                    )
                    return
                }
                (mActivity as RaGroupKRoomActivity).exitRoomAndFinish()
            }

            // The second cancel action falls back to the activity's back handling.
            override fun onCancel2() {
                mActivity.onBackPressed()
            }
        })
    }

    /**
     * Each entry in ssIds is treated as a seat position. Position 0 resets the control seat,
     * passing true only when myMicSsid is in 1..mSits.size, positions 1..mSits.size clear that
     * seat with type, and others are skipped.
     */
    fun updateMicSeatState(
        ssIds: ArrayList<Int>,
        myMicSsid: Int,
        type: Int
    ) {
        for (position in ssIds) {
            if (position == 0) {
                if (myMicSsid > 0 && myMicSsid <= mSits.size) {
                    mIvControl.resetMicView(true)
                } else {
                    mIvControl.resetMicView(false)
                }
                continue
            }
            if (position > 0 && position <= mSits.size) {
                mSits[position - 1].clearSeat(type)
            }
        }
    }

    /**
     * The dialog is created once, and only after room info is available. Its listener is
     * re-registered on every show so it carries the presenter's current isOnMic value.
     */
    fun showExpressionDialog() {
        if (expressionDialog == null) {
            val room = mPresenter.roomInfo
            if (room != null) {
                expressionDialog = ExpressionDialog(
                    mActivity, room.crId.toString()
                )
            }
        }
        if (expressionDialog != null && !expressionDialog!!.isShowing) {
            expressionDialog?.setExpressionListener(
                this.mPresenter.isOnMic,
                object : ExpressionDialog.OnExpressionSelectListener {
                    override fun onExpressionSelected(
                        isGif: Boolean,
                        giftId: Long,
                        left: String?, center: String?, right: String?,
                        url: String?
                    ) {
                        // Routing: a GIF sends a face message by giftId, and a non-empty URL sends
                        // an expression message. Otherwise id 20 resets the presenter panel and
                        // every other id sends the three-part image result.
                        if (isGif) {
                            mPresenter.messagePresenter.sendFaceMessage(giftId)
                        } else if (!TextUtils.isEmpty(url)) {
                            mPresenter.messagePresenter.sendExpressionMessage(left, center, right, url)
                        } else {
                            if (giftId == 20L) {
                                mPresenter.resetPanel()
                            } else {
                                mPresenter.messagePresenter.sendImageResult(left, center, right)
                            }
                        }
                    }
                })
            expressionDialog?.show()
            // Expressions are loaded after show, so the dialog appears before its content is
            // filled in.
            expressionDialog?.loadExpressions()
        }
    }

    /**
     * The dialog is created once. Its presenter and action listener are bound again on each call
     * while it is not already showing.
     */
    fun showRoomMultifunctionDialog() {
        if (seatMenuDialog == null) {
            seatMenuDialog = KRoomMultifunctionDialog(mPresenter, mActivity)
        }
        if (seatMenuDialog != null && !seatMenuDialog!!.isShowing) {
            seatMenuDialog!!.bindPresenter(mPresenter, object : KRoomMultifunctionDialog.FunctionActionListener {
                override fun onCharmSwitchClick() {
                    // The double-bang requires loaded room info. switchCharm 0 becomes 1 and any
                    // other value becomes 0, and the value is written locally before the save
                    // request is sent.
                    val roomInfo = mPresenter.roomInfo!!
                    val switchValue = if (roomInfo.switchCharm == 0) 1 else 0
                    roomInfo.switchCharm = switchValue
                    IChatRoomServiceImpl.getInstance()
                        .saveRoom(roomInfo, CharmUpdateCallback(roomInfo, switchValue, this@RoomBaseView))
                }

                override fun onShareClick() {
                    showShareDialog()
                }

                override fun onMusicClick() {
                    // Music control is refused with a toast when the user may not apply for a mic.
                    if (!mPresenter.canApplyMic) {
                        showToast(getStringById(R.string.room_not_on_seat))
                        return
                    }
                    (mActivity as RaGroupKRoomActivity).showMusicControlDialog()
                }

                override fun onPicClick() {
                    showPopDialog()
                }

                // The picked and cropped image is handed to ImagePickCallback. The cast requires a
                // RaGroupKRoomActivity.
                override fun onMeetingBgClick() {
                    (mActivity as RaGroupKRoomActivity).showWithCrop(ImagePickCallback(this@RoomBaseView))
                }

                // The lucky bag dialog opens only when room info has loaded.
                override fun onLuckyBagClick() {
                    val roomInfo = mPresenter.roomInfo
                    if (roomInfo != null) {
                        SendRedPacketDialog(mActivity, roomInfo.crId.toString(), mPresenter).show()
                    }
                }

                override fun onTuningClick() {
                    showGiftPanel()
                }

                override fun onAdminClick() {
                    ChatRoomAdminDialog(mActivity, mPresenter).show()
                }
            })
        }
    }

    fun ensureMeetingRequest() {
        if (mMeetingRequestManagerDialog == null) {
            // The same apply dialog is shared by ensureMeetingRequest, refreshMeetingRequest and
            // showMeetingRequest. adminType is captured only when it is first created.
            mMeetingRequestManagerDialog = GroupApplyDialog(
                mActivity, mPresenter.adminType,
                mPresenter.roomIdAsLong, mPresenter
            )
        }
        // Creates the shared apply dialog if needed and refreshes its seats without showing it.
        mMeetingRequestManagerDialog?.refreshSits()
    }

    /**
     * Passes null to the presenter's openMessageEditor.
     */
    fun clearPresenterSeat() {
        mPresenter.openMessageEditor(null)
    }

    /**
     * Does nothing while the before-review preference is set or before room info loads. An
     * audio_anime room with adminType 2 opens the topic mode setting screen; every other room gets
     * a new RoomInfoDialog on each call.
     */
    fun showRoomSettingDialog() {
        val beforeReview = AppPreferences.getBeforeReview()
        if (!beforeReview) {
            val roomInfo = mPresenter.roomInfo
            if (roomInfo != null) {
                if ("audio_anime" == roomInfo.showType && roomInfo.adminType == 2) {
                    RaTopicRoomModeSettingActivity.launch(
                        mActivity,
                        RaTopicRoomModeSettingActivity.Room.AUDIO_ANIME, true
                    )
                } else {
                    val dialog = RoomInfoDialog(mActivity, object : RoomInfoDialog.RoomInfoListener {
                        override fun onHotChanged(type: Int) {
                            mPresenter.refreshRoomInfo()
                        }

                        // The close action opens the full room setting screen for the same room
                        // info.
                        override fun onCloseClick() {
                            RaRoomSettingActivity.start(mActivity, roomInfo)
                        }

                        // A successful join clears the title bar's selected state.
                        override fun onJoinSuccess() {
                            titleView?.setTitleSelected(false)
                        }
                    })
                    roomSettingDialog = dialog
                    roomSettingDialog?.showRoomInfo(roomInfo)
                }
            }
        }
    }

    /**
     * Shows a banner with the same 1500/3000/1500 ms slide as the niudan notice. Only bannerType 1
     * inflates content; other types animate the emptied frame.
     */
    open fun showCommonBanner(mMsgBean: MsgTextDomian, bannerType: Int) {
        containerView.findViewById<FrameLayout>(R.id.flay_banner_common).removeAllViews()
        if (bannerType == 1) {
            // With a root given, View.inflate attaches the layout to the frame and returns the
            // frame, so the lookups below search inside it.
            val bannerView = View.inflate(
                mActivity, R.layout.view_room_banner_lottery,
                containerView.findViewById<ViewGroup>(R.id.flay_banner_common)
            )
            val avatarView = bannerView.findViewById<ImageView>(2131297517)
            val contentView = bannerView.findViewById<TextView>(2131299685)
            val iconView = bannerView.findViewById<ImageView>(2131297663)
            ImageLoader.getInstance().loadCosImageDefault(mActivity, 40, 40, mMsgBean.profileUrl, avatarView)
            contentView.text = Html.fromHtml(mMsgBean.content)
        }
        val mAninStart = ObjectAnimator.ofFloat(
            containerView.findViewById<View>(R.id.flay_banner_common),
            "translationX",
            MyUtils.getScreenWidth(mActivity).toFloat(),
            0f
        )
        mAninStart.interpolator = AccelerateDecelerateInterpolator()
        val mAninMiddle = ObjectAnimator.ofFloat(
            containerView.findViewById<View>(R.id.flay_banner_common),
            "translationX",
            0f, 0f
        )
        val mAninEnd = ObjectAnimator.ofFloat(
            containerView.findViewById<View>(R.id.flay_banner_common),
            "translationX",
            0f,
            -MyUtils.getScreenWidth(mActivity).toFloat()
        )
        mAninEnd.interpolator = AccelerateInterpolator()
        mAninStart.setDuration(1500)
        mAninMiddle.setDuration(3000)
        mAninEnd.setDuration(1500)
        mAninStart.addListener(object : AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                containerView.findViewById<FrameLayout>(R.id.flay_banner_common).visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
                mAninMiddle.start()
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        mAninMiddle.addListener(BannerNextAnimatorListener(mAninEnd))
        mAninEnd.addListener(object : AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                // Hiding the frame, resetting its offset and emptying it leaves it ready for the
                // next banner. The commonnotice running flag is then cleared in
                // RoomNoticeQueueUtil.
                containerView.findViewById<FrameLayout>(R.id.flay_banner_common).visibility = View.GONE
                containerView.findViewById<FrameLayout>(R.id.flay_banner_common).translationX = 0f
                containerView.findViewById<FrameLayout>(R.id.flay_banner_common).removeAllViews()
                RoomNoticeQueueUtil.instance!!.setNoticeRunning("commonnotice", false)
            }

            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        })
        mAninStart.start()
    }

    /**
     * The dialog and its row callback are created once. Tapping any user other than the current
     * one builds a MuteUserInfoDomain from that row and passes it to the presenter's muteUser.
     */
    open fun showRoomOnlineDialog() {
        if (entryDialog == null) {
            entryDialog = RoomOnlineDialog(mActivity, mPresenter) { domain ->
                if (domain.ssId != Sheng.getInstance().currentUser.ssId && domain != null) {
                    val muteUser = MuteUserInfoDomain(
                        domain.muted.toLong(), domain.ssId, domain.accId,
                        domain.adminType, domain.nobleId.toLong()
                    )
                    mPresenter.muteUser(muteUser, domain.ssId, domain.nickname, false, 1)
                }
            }
        }
        entryDialog?.show()
    }

    /**
     * Opens the group list for the current room, passing the room id as a Long extra named crId.
     */
    fun openGroupList() {
        val crId = mPresenter.roomIdAsLong
        val intent = Intent(mActivity, RaGroupListActivity::class.java)
        intent.putExtra("crId", crId)
        mActivity.startActivity(intent)
    }

    val bottomView: RoomBottomView?
        get() = containerView.findViewById(R.id.bottomView)

    /**
     * Uses the same cached apply dialog as ensureMeetingRequest and reloads its data without
     * showing it.
     */
    fun refreshMeetingRequest() {
        if (mMeetingRequestManagerDialog == null) {
            mMeetingRequestManagerDialog = GroupApplyDialog(
                mActivity, mPresenter.adminType,
                mPresenter.roomIdAsLong, mPresenter
            )
        }
        mMeetingRequestManagerDialog?.reloadData()
    }

    /**
     * The dialog is created before the seat check, so it exists even when the user is refused with
     * a toast. Only users who may apply for a mic reach onEarBackChanged with the bottom bar.
     */
    fun showGiftPanel() {
        if (giftDialog == null) {
            giftDialog = AudioToneDialog(
                mActivity, AudioEffectListener()
            )
        }

        if (!mPresenter.canApplyMic) {
            showToast(getStringById(R.string.room_not_on_seat))
            return
        }
        giftDialog?.onEarBackChanged(this.bottomView, true)
    }

    /**
     * Hides the mini PK panel and clears both avatars and the type icon, undoing what updatePkMini
     * set.
     */
    fun resetPkMini() {
        containerView.findViewById<View>(R.id.rl_pk_mini).visibility = View.GONE
        containerView.findViewById<RoundImageView>(R.id.iv_pk_mini_avatar).setImageResource(R.drawable.trancolor)
        containerView.findViewById<RoundImageView>(R.id.iv_pk_mini_avatar2).setImageResource(R.drawable.trancolor)
        containerView.findViewById<View>(R.id.iv_pk_type).visibility = View.GONE
    }

    /**
     * Stops every guest seat and releases the control seat. resetSits and resumeSits run the
     * opposite steps.
     */
    fun pauseSits() {
        if (mSits.isNotEmpty()) {
            for (item in mSits) {
                item.stop()
            }
        }
        mIvControl.release()
    }

    fun showToast(tips: String) {
        ToastHelper.showShort(tips)
    }

    /**
     * Shows the mini PK panel at 100 by 50 dp. Unlike updatePkMini, a tap here only hides it and
     * does not refresh PK info.
     */
    fun showPkMiniSmall() {
        containerView.findViewById<View>(R.id.rl_pk_mini).layoutParams.height =
            MyUtils.dpToPx(50f)
        containerView.findViewById<View>(R.id.rl_pk_mini).layoutParams.width =
            MyUtils.dpToPx(100f)
        containerView.findViewById<View>(R.id.rl_pk_mini).visibility = View.VISIBLE
        containerView.findViewById<View>(R.id.rl_pk_mini).setOnClickListener {
            containerView.findViewById<View>(R.id.rl_pk_mini).visibility = View.GONE
        }
    }

    /**
     * notice_type 2 uses the smash egg text, and any other value uses the general notice. Both
     * formats take the nickname and the gift count.
     */
    open fun showEntityNotice(mMsgBean: MsgTextDomian, notice_type: Int) {
        ImageLoader.getInstance().loadErrorImage(
            mActivity,
            mMsgBean.profileUrl, R.drawable.default_head_img,
            containerView.findViewById(R.id.iv_entity_head)
        )
        mActivity.getString(R.string.smashegg_phone_all)
        var notice =
            String.format(mActivity.getString(R.string.notice_all_notity), mMsgBean.nickname, mMsgBean.giftNum)
        if (notice_type == 2) {
            notice =
                String.format(mActivity.getString(R.string.smashegg_phone_all), mMsgBean.nickname, mMsgBean.giftNum)
        }
        containerView.findViewById<TextView>(R.id.tv_entity_notice).text = notice
        containerView.findViewById<TextView>(R.id.tv_entity_notice).ellipsize = TextUtils.TruncateAt.MARQUEE
        containerView.findViewById<TextView>(R.id.tv_entity_notice).isSingleLine = true
        containerView.findViewById<TextView>(R.id.tv_entity_notice).isSelected = true
        containerView.findViewById<TextView>(R.id.tv_entity_notice).isFocusable = true
        ImageLoader.getInstance().loadResourceSized(
            mActivity,
            R.drawable.bg_webp_entity_notice, R.drawable.trancolor,
            containerView.findViewById<ImageView>(R.id.bg_entity_notice)
        )
        // Measuring with a spec of 0, which is UNSPECIFIED, gives the notice a measured size
        // before the animation reads it.
        containerView.findViewById<RelativeLayout>(R.id.rl_entity_notice).measure(0, 0)
        val noticeView = containerView.findViewById<View>(R.id.rl_entity_notice)
        playNoticeAnimation(noticeView)
    }

    /**
     * Forwards an incoming IM message to the ludo view. The layout must contain layout_ludo.
     */
    fun sendLudoMessage(msg: IMMessage) {
        val ludoView = containerView.findViewById<LudoMainView>(R.id.layout_ludo)
        ludoView.onReceiveMessage(msg)
    }

    /**
     * Creates the shared apply dialog if needed, keeping the adminType from its first creation,
     * and shows it.
     */
    fun showMeetingRequest() {
        if (mMeetingRequestManagerDialog == null) {
            mMeetingRequestManagerDialog = GroupApplyDialog(
                mActivity, mPresenter.adminType,
                mPresenter.roomIdAsLong, mPresenter
            )
        }
        mMeetingRequestManagerDialog?.show()
    }

    /**
     * Plays a GIF on a seat for as long as the GIF lasts. It returns early for an empty URL, for
     * txId outside 0..mSits.size and whenever xfromId is non-empty.
     */
    open fun playGiftGif(
        mContextUrl: String,
        txId: Int,
        xfromId: String,
        mFinishListener: GifMsgView.AnimatorFinishListener
    ) {
        if (StringUtils2.isEmpty(mContextUrl)) return
        if (txId < 0 || txId > mSits.size) return
        if (!TextUtils.isEmpty(xfromId)) {
            return
        }
        ImageLoader.getInstance().loadGif(
            mActivity, mContextUrl, 0,
            if (txId == 0) mIvControl.gifView else mSits[txId - 1].gifView,
            object : RequestListener<GifDrawable> {
                override fun onLoadFailed(
                    e: GlideException?, model: Any?,
                    target: Target<GifDrawable>?, isFirstResource: Boolean
                ): Boolean {
                    // Returning false leaves failure handling to Glide's normal path.
                    return false
                }

                override fun onResourceReady(
                    resource: GifDrawable?, model: Any,
                    target: Target<GifDrawable>, dataSource: DataSource,
                    isFirstResource: Boolean
                ): Boolean {
                    if (resource == null) return false
                    // The GIF header is parsed separately because the frame delays are read from
                    // the decoder, not from the drawable.
                    val decoder = StandardGifDecoder(GifBitmapProvider(Glide.get(mActivity).bitmapPool))
                    val parser = GifHeaderParser()
                    try {
                        parser.setData(resource.buffer)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        return false
                    }
                    decoder.setData(parser.parseHeader(), resource.buffer)
                    val count = resource.getFrameCount()
                    var duration = 0

                    // Total duration is the sum of the frame delays. For example, 3 frames of 100
                    // ms give 300 ms, and 0 frames leave 0.
                    if (count > 0) {
                        var frameIndex = 0
                        do {
                            duration += decoder.getDelay(frameIndex++)
                        } while (frameIndex < count)
                    }
                    val mGifMsgView: GifMsgView
                    if (txId == 0) {
                        mGifMsgView = mIvControl.gifView
                    } else if (txId > 0 && txId <= mSits.size) {
                        mGifMsgView = mSits[txId - 1].gifView
                    } else {
                        return false
                    }
                    // The seat's GifMsgView receives the drawable, the summed duration and the
                    // finish listener before playback starts.
                    mGifMsgView.setImageDrawable(resource)
                    mGifMsgView.setDuration(duration)
                    mGifMsgView.setAnimatorFinishListener(mFinishListener)
                    resource.start()
                    mGifMsgView.startAnimation()
                    // Returning false also lets Glide deliver the resource to the target.
                    return false
                }
            })
    }

    /**
     * Returns the micPhoneId of the first guest seat whose isSeatEmpty is true, or -1 when no seat
     * matches or there are no seats. The control seat is never considered.
     */
    val speakingMicId: Int
        get() {
            if (mSits.isEmpty()) return -1
            for (item in mSits) {
                if (item.isSeatEmpty) {
                    return item.micPhoneId
                }
            }
            return -1
        }

    /**
     * The picker is built once with fixed arguments and re-shown on each call.
     */
    fun showPopDialog() {
        if (popDialog == null) {
            popDialog = PhotoPickerDialog(
                mActivity, 60001, 60002, false, false
            )
        }
        popDialog!!.show()
    }

    /**
     * Positions 1..mSits.size set that seat's user. At position 0, a positive ssId sets the
     * control seat's user; otherwise the icon is only set when both the profile path and the
     * nickname are non-empty.
     */
    fun setMicUser(position: Int, micPhoneUser: ChatRoomMicPhoneDomain, type: Int) {
        if (position != 0) {
            if (position >= 1 && position <= mSits.size) {
                mSits[position - 1].setOnMicPhoneUser(micPhoneUser, type)
            }
        } else if (micPhoneUser.ssId > 0L) {
            mIvControl.setOnMicPhoneUser(micPhoneUser, type)
        } else if (StringUtils2.isNotEmpty(micPhoneUser.profilePath)
            && StringUtils2.isNotEmpty(micPhoneUser.nickname)
        ) {
            mIvControl.setIvControlIcon(micPhoneUser.profilePath, micPhoneUser.nickname)
        }
    }

    /**
     * The share content is built only on the first call with room info. Later calls reuse that
     * dialog even if the room's image or title has changed.
     */
    open fun showShareDialog() {
        val domain = mPresenter.roomInfo ?: return
        val roomId = domain.crId.toString()
        if (shareDialog == null) {
            val sharedInfo = SharedInfoDomain()
            sharedInfo.title = "Raha"
            sharedInfo.text = "Raha-Matches & Voice chat"
            if (mPresenter.roomInfo != null) {
                sharedInfo.imageUrl = mPresenter.roomInfo.roomImage
            }
            // App mode 1 and 2 build different share links. Any other mode leaves webUrl unset.
            if (Sheng.getInstance().mode == 1) {
                sharedInfo.webUrl = String.format(
                    SharedInfoDomain.SHARED_WEB_URL_ROOM2,
                    roomId,
                    Sheng.getInstance().currentUser.ssId.toString()
                )
            } else if (Sheng.getInstance().mode == 2) {
                sharedInfo.webUrl = SharedInfoDomain.SHARED_WEB_URL_ROOM_ALB + roomId
            }
            if (mPresenter.roomInfo != null) {
                val roomTitle = mPresenter.roomInfo.roomTitle
                shareDialog = YYSKShareGroupDialog(
                    mActivity, roomId, roomTitle, sharedInfo, mPresenter,
                    mPresenter.roomInfo.adminType
                )
            }
        }
        shareDialog?.show()
    }

    /**
     * Takes a zero-based index into mSits, unlike the position-based methods. Index 0 is the first
     * guest seat, not the control seat, and an out-of-range index returns null.
     */
    fun getRippleAt(index: Int): RippleViewLayout? {
        return if (index < mSits.size && index >= 0) mSits[index]
        else null
    }

    val titleView: RoomTitleView?
        get() = containerView.findViewById(R.id.titleView)

    fun updateTitleValue(count: Int) {
        titleView?.onTabSelected(count)
    }

    fun setControlViewClickListener(click: View.OnClickListener) {
        mIvControl.setOnClickListener(click)
    }

    /**
     * Ignores a null bean and layouts where the message list's parent is not a FrameLayout. The
     * last HeadlinesView found in that parent is reused. Otherwise a new one is added, hidden and
     * placed 40dp down, before the headline is set.
     */
    fun setHeadlinesInfo(bean: HeadlinesInfoBean?) {
        if (bean == null) return
        val msgRecyclerView = containerView.findViewById<RecyclerView>(R.id.msgRecyclerView)
        if (msgRecyclerView.parent is FrameLayout) {
            val parentLayout = msgRecyclerView.parent as FrameLayout
            var headlinesView: HeadlinesView? = null
            for (i in 0 until parentLayout.childCount) {
                if (parentLayout.getChildAt(i) is HeadlinesView) {
                    headlinesView = parentLayout.getChildAt(i) as HeadlinesView
                }
            }
            if (headlinesView == null) {
                headlinesView = HeadlinesView(mActivity)
                val params = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    topMargin = MyUtils.dpToPx(40f)
                }
                headlinesView.layoutParams = params
                headlinesView.visibility = View.GONE
                parentLayout.addView(headlinesView)
            }
            headlinesView.setHeadlines(bean)
        }
    }

    /**
     * A null or empty countdown hides the mini panel and restores its 150 by 65 dp size. A
     * non-empty countdown only shows the text and leaves the panel's visibility as it was.
     */
    fun setNextPkCountDown(countdown: String?) {
        if (countdown == null || countdown.isEmpty()) {
            containerView.findViewById<View>(R.id.rl_pk_mini).visibility = View.GONE
            containerView.findViewById<View>(R.id.rl_pk_mini).layoutParams.height =
                MyUtils.dpToPx(65f)
            containerView.findViewById<View>(R.id.rl_pk_mini).layoutParams.width =
                MyUtils.dpToPx(150f)
            containerView.findViewById<View>(R.id.tv_mini_pk_next_countdown).visibility = View.GONE
            return
        }
        containerView.findViewById<View>(R.id.tv_mini_pk_next_countdown).visibility = View.VISIBLE
        containerView.findViewById<TextView>(R.id.tv_mini_pk_next_countdown).text = countdown
    }

    // Leaves the room once the running ludo game has been confirmed to be abandoned
    class GroupRoomCallback(private val mView: RoomBaseView) : DialogUtils.DialogCallback {
        override fun onConfirm() {
            (mView.mActivity as RaGroupKRoomActivity).exitRoomAndFinish()
        }
    }

    /**
     * Starts the given animator when the observed one ends. It stays attached after firing.
     */
    class RestartAnimatorListener(private val mAninEnd: ObjectAnimator) : AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            mAninEnd.start()
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    /**
     * Works the same way as RestartAnimatorListener and is used for the common banner's chain.
     */
    class BannerNextAnimatorListener(private val mAninEnd: ObjectAnimator) : AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            mAninEnd.start()
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    /**
     * Detaches itself from the hold animator before starting the slide-out, so a later run of the
     * hold cannot start the slide-out again.
     */
    class AnimatorChainListener(
        private val mAninMiddle: ObjectAnimator,
        private val mAninEnd: ObjectAnimator
    ) : AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            mAninMiddle.removeListener(this)
            mAninEnd.start()
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    /**
     * When the slide-out ends, it hides the record banner, resets its offset and detaches itself
     * from the animator.
     */
    class HideRecordAnimatorListener(
        private val mAninEnd: ObjectAnimator,
        private val mBaseView: RoomBaseView
    ) : AnimatorListener {
        override fun onAnimationStart(animation: Animator) {}
        override fun onAnimationEnd(animation: Animator) {
            mBaseView.containerView.findViewById<RelativeLayout>(R.id.room_msg_record)
                .visibility = View.GONE
            mBaseView.containerView.findViewById<RelativeLayout>(R.id.room_msg_record).translationX = 0f
            mAninEnd.removeListener(this)
        }

        override fun onAnimationCancel(animation: Animator) {}
        override fun onAnimationRepeat(animation: Animator) {}
    }

    /* Nested callbacks kept out of the build: they extend an ActionCallback class (onSuccess,
       onPathCallback) that the app has only as an interface. The callers above use the top-level classes of the
       same names in this package, which do the fuller jobs (seat join requests, upload, result codes).

    class JoinRoomCallback(
        private val mRoom: ChatRoomInfoDomain,
        private val mView: RoomBaseView,
        private val mRoomId: Int,
        private val mAction: ActionCallback?
    ) : ActionCallback() {
        /**
         * The presenter join starts before openMessageEditor(null) is called, and the room id
         * passed in is used, not mRoom.crId.
         */
        override fun onSuccess() {
            this.mView.mPresenter
                .joinChatRoom(mRoomId.toLong(), mRoom, mAction)
            this.mView.clearPresenterSeat()
        }
    }

    class PaidRoomJoinCallback(
        private val mRoom: ChatRoomInfoDomain,
        private val mView: RoomBaseView,
        private val mRoomId: Int,
        private val mAction: ActionCallback?
    ) : ActionCallback() {
        override fun onSuccess() {
            JoinRoomCallback(mRoom, mView, mRoomId, mAction).onSuccess()
        }
    }

    /**
     * This adds nothing to ActionCallback, so every callback keeps the base behaviour.
     */
    class AudioEffectListener : ActionCallback()

    class ImagePickCallback(private val mAdapter: RoomBaseView) :
        ActionCallback() {
        /**
         * The picked image path becomes the room background through the presenter.
         */
        override fun onPathCallback(path: String) {
            mAdapter.mPresenter.changeRoomBackground(path)
        }
    }

    class CharmUpdateCallback(
        private val mRoom: ChatRoomInfoDomain,
        private val mType: Int,
        private val mAdapter: RoomBaseView
    ) : ActionCallback() {
        override fun onSuccess() {
            // This sets the switch value again and reloads room info from the presenter after the
            // server accepts the change.
            mRoom.switchCharm = mType
            mAdapter.mPresenter.refreshRoomInfo()
        }
    }
    */
}
