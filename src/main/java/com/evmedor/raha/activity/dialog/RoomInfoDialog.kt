/*
 * Shows a bottom dialog with a chat room's details and actions for joining, leaving or topping the
 * room, and a link to a level page. showRoomInfo stores the room, fills the views at once from
 * that object, and then starts two service calls. One call decides whether the settings entry is
 * visible; the other decides the join button's state. Click handling goes through onClick, which
 * sends actions to the top-purchase flow, the join toggle, the close callback or the level web
 * page. The room object is shared state: every later step reads it, and the top purchase updates
 * its hot flag.
 */
package com.evmedor.raha.activity.dialog

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.activity.RaWebViewActivity
import com.evmedor.raha.activity.dialog.pops.EnterRoomFeeTipPop
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.ChatRoomInfoDomain
import com.evmedor.raha.domain.ChatRoomUserInfoDomain
import com.evmedor.raha.domain.SSChatRoomMemberModel
import com.evmedor.raha.domain.UserDomain
import com.evmedor.raha.service.IRecommendService
import com.evmedor.raha.service.impl.AccountServiceImpl
import com.evmedor.raha.service.impl.ChatRoomRecommendServiceImpl
import com.evmedor.raha.utils.DialogUtils
import com.evmedor.raha.utils.GradientDrawableBuilder
import com.evmedor.raha.utils.ImageLoader
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.utils.UrlConstants
import com.evmedor.raha.widget.BaseDialog

/**
 * Every view reference is bound in the constructor, so a new instance is ready before showRoomInfo
 * supplies data. The listener may be null, but the close and join-success paths call it with !!.
 */
class RoomInfoDialog(
    context: Context?,
    private val listener: RoomInfoListener?
) : BaseDialog(context, R.style.send_gift_dialog), View.OnClickListener {

    /**
     * Callbacks to the host. onHotChanged is called here only with 1, when the user taps the top
     * button on a room that is already hot.
     */
    interface RoomInfoListener {
        fun onCloseClick()
        fun onJoinSuccess()
        fun onHotChanged(hot: Int) // 热门状态变化回调
    }

    private val context: Context? = context
    /**
     * Stays null until showRoomInfo runs. Most methods below dereference it with !!, so
     * showRoomInfo must be called before any of them.
     */
    private var roomInfo: ChatRoomInfoDomain? = null
    /**
     * Filled only by the owner lookup in loadOwnerInfo, with adminType fixed at 2; nothing in this
     * class reads it afterwards.
     */
    private var roomUserInfo: ChatRoomUserInfoDomain? = null
    /**
     * Read once at construction, so a later change of current user is not seen here. bindRoomInfo
     * reads the current user again instead of using this value.
     */
    private val currentUserId: Long = Sheng.getInstance().currentUser.ssId

    // UI 组件
    private lateinit var ivRoomImage: ImageView
    private lateinit var tvRoomTitle: TextView
    private lateinit var tvLevel: TextView
    private lateinit var progressBar: ProgressBar
    private lateinit var tvLevelText: TextView
    private lateinit var tvGreetings: TextView

    /**
     * Window animation, content view and sizing all happen in the constructor. updateLayout comes
     * after the gravity, width and height setters so that it can apply them.
     */
    init {
        // 设置对话框样式
        val win = window
        win!!.setWindowAnimations(R.style.AnimBottom)
        setContentView(R.layout.dialog_room_info_new)
        setCanceledOnTouchOutside(true)
        setGravityByPosition(0)
        setWidthRatio(0.0)
        setHeightDp(450f)
        updateLayout()
        setOnKeyListener(null)

        // 初始化 UI 组件
        initViews()
    }

    /**
     * Binds the views used repeatedly, styles the join button, shrinks the join area on narrow
     * screens and registers this dialog as the click handler for four views.
     */
    private fun initViews() {
        tvRoomTitle = findViewById(R.id.tv_room_title)
        ivRoomImage = findViewById(R.id.iv_room_image)
        tvLevel = findViewById(R.id.tv_level)
        progressBar = findViewById(R.id.progress)
        tvLevelText = findViewById(R.id.tv_level_text)
        tvGreetings = findViewById(R.id.tv_room_greetings)

        val hintDrawable = GradientDrawableBuilder().apply {
            setCornerRadius(MyUtils.dpToPx(15f))
            setStrokeColor(Color.WHITE)
            setStrokeWidth(MyUtils.dpToPx(0.5f))
        }.build()
        findViewById<TextView>(R.id.tv_join).background = hintDrawable
        var screenWidth = MyUtils.getScreenWidth(context)
        // Shrinks the join area only when the screen minus 40dp margins is narrower than the 350dp
        // design width. The height keeps the 350:75 ratio; for example, at 1px per dp a 360px
        // screen gives width 320 and height 320*75/350 = 68 with integer division.
        if ((screenWidth - MyUtils.dpToPx(40f)) < MyUtils.dpToPx(350f)) {
            val lp = findViewById<FrameLayout>(R.id.flay_join).layoutParams as LinearLayout.LayoutParams
            screenWidth = screenWidth - MyUtils.dpToPx(40f)
            lp.width = screenWidth
            lp.height = screenWidth * MyUtils.dpToPx(75f) / MyUtils.dpToPx(350f)
        }
        // 设置点击监听
        findViewById<TextView>(R.id.tv_join).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_ranking_up).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.ll_room_setting).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.llay_level).setOnClickListener(this)
    }

    /**
     * Looks up the user with the room's ssId. On success it copies that user's profile into
     * roomUserInfo and shows the settings entry only when that user is the current user. A null
     * user or an error changes nothing.
     */
    private fun loadOwnerInfo() {
        AccountServiceImpl.getInstance().fetchVisitorCount(
            roomInfo!!.ssId,
            object : ResultCallback<UserDomain> {
                override fun onSuccess(user: UserDomain?) {
                    if (user != null) {
                        roomUserInfo = ChatRoomUserInfoDomain().apply {
                            this.ssId = user.ssId
                            this.nickname = user.nickname
                            this.age = user.age
                            this.profilePath = user.profilePath
                            this.sex = user.sex
                            this.adminType = 2
                        }
                        if (currentUserId != user.ssId) {
                            findViewById<LinearLayout>(R.id.ll_room_setting).visibility = View.GONE
                        } else {
                            findViewById<LinearLayout>(R.id.ll_room_setting).visibility =
                                View.VISIBLE
                        }
                    }
                }

                override fun onError(e: Exception) {
                }
            })
    }

    /**
     * Asks for confirmation before requesting the top placement for the room's crId. Nothing
     * happens if the user cancels.
     */
    private fun confirmBuyTop() {
        DialogUtils.showConfirmCancelDialog(
            mContext,
            context!!.getString(R.string.buy_top_room_text),
            object : DialogUtils.DialogCallback {
                override fun onConfirm() {
                    ChatRoomRecommendServiceImpl.getInstance()
                        .getHotResult(roomInfo!!.crId, object : ResultCallback<IRecommendService.HotResult> {
                            override fun onSuccess(result: IRecommendService.HotResult?) {
                                if (result != null) {
                                    // Result codes: 1 means newly topped (confirmed with a
                                    // dialog), 2 means not enough funds, and 3 means the room was
                                    // already topped (confirmed with a toast). Codes 1 and 3 both
                                    // set the local hot flag and select the button, so the next
                                    // tap takes the already-topped path in onClick. Any other
                                    // code, or an error, shows a failure toast; a null result is
                                    // ignored.
                                    when (result.code) {
                                        1 -> {
                                            // 成功
                                            findViewById<TextView>(R.id.tv_ranking_up).isSelected =
                                                true
                                            roomInfo?.apply { this.hot = 1 }
                                            DialogUtils.showMessageDialog(
                                                mContext,
                                                getString(R.string.put_on_top_already)
                                            )
                                        }

                                        2 -> {
                                            showToastRes(R.string.not_sufficient_funds)
                                        }

                                        3 -> {
                                            roomInfo?.apply { this.hot = 1 }
                                            findViewById<TextView>(R.id.tv_ranking_up).isSelected =
                                                true
                                            showToastRes(R.string.put_on_top_already)
                                        }

                                        else -> {
                                            showToastRes(R.string.fail)
                                        }
                                    }
                                }
                            }

                            override fun onError(e: Exception) {
                                showToastRes(R.string.fail)
                            }
                        })
                }
            }
        )
    }

    /**
     * Fills every view from roomInfo alone, with no network call, so it can run before the async
     * lookups finish.
     */
    private fun bindRoomInfo() {
        if (null == roomInfo) return
        roomInfo?.let { room ->
            ImageLoader.getInstance().loadCosImage(
                context,
                75,
                75,
                R.drawable.default_head_bg,
                ivRoomImage,
                room.roomImage
            )
            ImageLoader.getInstance().loadCosImage(
                context,
                40,
                40,
                R.drawable.default_head_bg,
                findViewById(R.id.iv_room_badge),
                room.roomMedal
            )

            tvRoomTitle.text = room.roomTitle
            findViewById<TextView>(R.id.tv_show_id).text = "ID: ${room.showId}"
            findViewById<TextView>(R.id.liangIdTV).text = room.showId.toString()

            // When isGoodShowId is 2, the special ID layout is shown and the plain ID text is
            // hidden. INVISIBLE keeps the hidden view's space, so the layout does not shift
            // between the two cases.
            if (room.isGoodShowId == 2L) {
                findViewById<TextView>(R.id.tv_show_id).visibility = View.INVISIBLE
                findViewById<RelativeLayout>(R.id.liangIdRL).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_show_id).visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.liangIdRL).visibility = View.INVISIBLE
            }
            tvGreetings.text = room.welcomeMsg
            tvLevel.text = "Level ${room.roomLevel}"
            val layout = findViewById<LinearLayout>(R.id.llay_level)
            val hintDrawable = GradientDrawableBuilder().apply {
                setCornerRadius(MyUtils.dpToPx(15f))
                setSolidColor(Color.parseColor("#1AFFFFFF"))
            }.build()
            layout.background = hintDrawable

            val drawable = GradientDrawableBuilder().apply {
                setCornerRadius(MyUtils.dpToPx(5f))
                setSolidColor(Color.parseColor("#F8E71C"))
            }.build()
            tvLevel.background = drawable
            // 设置等级进度
            val level =
                ((room.roomExperience - room.startExperience) * 100 / (room.endExperience - room.startExperience)).toInt()
            // The progress value is the percentage of the current level band already reached. For
            // example, experience 150 in a band from 100 to 300 gives (50*100)/200 = 25.
            progressBar.progress = level
            tvLevelText.text =
                "${mContext.getString(R.string.text_distance_upgrade)}(${room.roomExperience}/${room.endExperience})"

            // 设置按钮状态
            if (room.hot == 1) {
                findViewById<TextView>(R.id.tv_ranking_up).isSelected = true
            } else {
                findViewById<TextView>(R.id.tv_ranking_up).isSelected = false
            }
            // The owner sees the remaining free top count when freeHotTimes is above zero, and
            // otherwise the purchase text. Other users see a different label, but the same click
            // handler serves both.
            if (room.ssId == Sheng.getInstance().currentUser.ssId) {
                if (room.freeHotTimes!! > 0) {
                    findViewById<TextView>(R.id.tv_ranking_up).text =
                        "free times " + room.freeHotTimes
                } else {
                    findViewById<TextView>(R.id.tv_ranking_up).text =
                        context!!.getString(R.string.buy_top_room_text)
                }
            } else {
                findViewById<TextView>(R.id.tv_ranking_up).text =
                    context!!.getString(R.string.be_on_top)
            }

            // 设置成员信息
            findViewById<TextView>(R.id.tv_admin_count).text =
                mContext.getString(R.string.text_room_admin_num) + room.adminCount
            findViewById<TextView>(R.id.tv_member_count).text =
                mContext.getString(R.string.text_room_member_num) + room.memberCount
        }
    }

    /**
     * The join button is disabled while the request runs and re-enabled in both callbacks, which
     * blocks repeated taps. The success toast always appears, but the label switches back to join
     * only when the returned role is 1.
     */
    private fun leaveRoom(userId: Long, crId: Long) {
        findViewById<TextView>(R.id.tv_join).isClickable = false
        AccountServiceImpl.getInstance()
            .fetchRelation(userId, crId, object : ResultCallback<Long?> {
                override fun onSuccess(role: Long?) {
                    showToast(mContext.resources.getString(R.string.room_member_canceled))
                    if (role != null && role == 1L) {
                        findViewById<TextView>(R.id.tv_join).setText(R.string.text_join)
                    }
                    findViewById<TextView>(R.id.tv_join).isClickable = true
                }

                override fun onError(e: Exception) {
                    findViewById<TextView>(R.id.tv_join).isClickable = true
                    showToast(mContext.resources.getString(R.string.room_member_fail))
                }
            })
    }

    /**
     * Decides the join area from the current user's membership. It is hidden when there is no
     * member record, when the user owns the room, or when the role is 0. Role -1 shows join; any
     * other role shows leave. Errors leave the area as it was.
     */
    private fun loadMemberRole() {
        // 加载成员角色信息
        AccountServiceImpl.getInstance().fetchRoomMember(
            currentUserId,
            roomInfo!!.crId,
            object : ResultCallback<SSChatRoomMemberModel?> {
                override fun onSuccess(member: SSChatRoomMemberModel?) {
                    if (member == null || currentUserId == roomInfo!!.ssId) {
                        // 主播 或者 其他类型
                        findViewById<FrameLayout>(R.id.flay_join).visibility = View.GONE
                    } else {
                        if (member.role == 0) {
                            findViewById<FrameLayout>(R.id.flay_join).visibility = View.GONE
                        } else {
                            findViewById<FrameLayout>(R.id.flay_join).visibility = View.VISIBLE
                            if (member.role == -1) {
                                findViewById<TextView>(R.id.tv_join).setText(R.string.text_join)
                            } else {
                                findViewById<TextView>(R.id.tv_join).setText(R.string.text_unjoin)
                            }
                        }
                    }
                }

                override fun onError(e: Exception) {
                }
            })
    }

    /**
     * The button's current text is the only join state: toggleJoin leaves when it reads the leave
     * string and starts joining otherwise. Any code that changes this label must keep it in step
     * with loadMemberRole and leaveRoom.
     */
    private fun toggleJoin() {
        if (findViewById<TextView>(R.id.tv_join).text == getString(R.string.text_unjoin)) {
            leaveRoom(currentUserId, roomInfo!!.crId)
        } else {
            // Joining needs an Activity to host the fee popup, so with any other context the tap
            // does nothing. The dialog is dismissed first; on a successful join the popup's
            // callback still updates this dismissed dialog's label and notifies the listener.
            if (context is Activity) {
                dismiss()
                EnterRoomFeeTipPop(context as Activity).apply {
                    setOnJoinListener {
                        this@RoomInfoDialog.showToast(this@RoomInfoDialog.getString(R.string.room_member_successfully))
                        this@RoomInfoDialog.findViewById<TextView>(R.id.tv_join).setText(R.string.text_unjoin)
                        listener!!.onJoinSuccess()
                    }
                    loadRoomAndShow(R.layout.activity_group_kroom, roomInfo!!.crId.toString() + "")
                }
            }
        }
    }

    // Public methods
    fun showRoomInfo(roomInfo: ChatRoomInfoDomain) {
        // roomInfo must be assigned first, because the three calls that follow read it. The view
        // binding is synchronous, while the owner and member lookups complete later and may change
        // visibility after the dialog is shown.
        this.roomInfo = roomInfo
        bindRoomInfo()
        loadOwnerInfo()
        loadMemberRole()
        show()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.ll_room_setting -> {
                listener!!.onCloseClick()
                dismiss()
            }

            R.id.tv_ranking_up -> {
                // When roomInfo is null, the else branch runs and opens the purchase confirmation.
                roomInfo.run {
                    if (null != this && hot == 1) {
                        showToastRes(R.string.put_on_top_already)
                        listener?.onHotChanged(1)
                    } else {
                        confirmBuyTop()
                    }
                }
            }

            R.id.tv_join -> {
                toggleJoin()
            }

            R.id.llay_level -> {
                roomInfo?.apply {
                    // Opens the level page in a web view. The URL carries the room crId, Sheng's
                    // mode (formatted with %d, so it must be an integer) and the current login key
                    // as query parameters.
                    context!!.startActivity(Intent(context, RaWebViewActivity::class.java).apply {
                        putExtra(
                            "weburltag",
                            String.format(
                                UrlConstants.baseUrl + "/activities/SGRoomLevel/index.html?crId=%s&lan=%d&loginKey=%s",
                                roomInfo!!.crId.toString(),
                                Sheng.getInstance().mode,
                                Sheng.getInstance().getCurrentUserLoginKey()
                            )
                        )
                    })
                }
            }
        }
    }

}
