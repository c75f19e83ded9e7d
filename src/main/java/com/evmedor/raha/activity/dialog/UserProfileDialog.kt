/*
 * Shows the signed-in user's profile as a side drawer dialog and routes taps on its rows to other
 * screens. Building the dialog runs initWindow, which inflates the layout and sizes the window and
 * then calls bindViews. bindViews looks up the lateinit views, sends their clicks to the single
 * onClick handler, and starts the asynchronous loads for user info, diamonds and badges, whose
 * callbacks write into those views. show() fetches sign data on each display and stores it in
 * signDomain, which the sign row later reads. The daily VIP reward state is kept in a per-user
 * SharedPreferences file that shouldShowReceiveReward reads and saveReceiveDate writes.
 */
package com.evmedor.raha.activity.dialog

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.view.WindowCompat

import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.activity.RaAboutUsNewActivity
import com.evmedor.raha.activity.RaBadgeActivity
import com.evmedor.raha.activity.RaFamilyCenterActivity
import com.evmedor.raha.activity.RaFamilyRankActivity
import com.evmedor.raha.activity.RaFragmentBoxActivity
import com.evmedor.raha.activity.RaIncomeActivity
import com.evmedor.raha.activity.RaSettingNewActivity
import com.evmedor.raha.activity.RaStoreActivity
import com.evmedor.raha.activity.RaUserFansActivity
import com.evmedor.raha.activity.RaViewInviteCodeActivity
import com.evmedor.raha.activity.RaVipCenterActivity
import com.evmedor.raha.activity.RaVisitorActivity
import com.evmedor.raha.activity.RaWalletActivity
import com.evmedor.raha.activity.RaWebViewActivity
import com.evmedor.raha.activity.login.RaLoginInputPhoneActivity
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.BadgeBean
import com.evmedor.raha.domain.MoneyDomain
import com.evmedor.raha.domain.SSSignActivityListDomain
import com.evmedor.raha.domain.UserDomain
import com.evmedor.raha.domain.merge.UserUtils
import com.evmedor.raha.service.cos.COSClient
import com.evmedor.raha.service.impl.AccountServiceImpl
import com.evmedor.raha.service.impl.BadgeServiceImpl
import com.evmedor.raha.service.impl.NobleServiceImpl
import com.evmedor.raha.utils.AppPreferences
import com.evmedor.raha.utils.DensityUtils
import com.evmedor.raha.utils.DialogHelper
import com.evmedor.raha.utils.DialogUtils
import com.evmedor.raha.utils.GradientDrawableBuilder
import com.evmedor.raha.utils.ImageLoader
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.utils.ReviewGate
import com.evmedor.raha.utils.SingletonHolder
import com.evmedor.raha.utils.UrlConstants
import com.evmedor.raha.widget.AgeGenderView
import com.evmedor.raha.widget.AutoMirroredImageView
import com.evmedor.raha.widget.BaseDialog
import com.evmedor.raha.widget.UserHeadWearView
import com.evmedor.raha.widget.ludo.LudoManager
import com.umeng.analytics.MobclickAgent

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.AbstractMap
import java.util.Date
import java.util.Locale

/**
 * The drawer uses a full-screen transparent style and is itself the click listener for every row
 * wired in bindViews, so all taps go through onClick.
 */
class UserProfileDialog(context: Context) : BaseDialog(context, R.style.dialog_tran_full_screen),
    View.OnClickListener {

    /**
     * Filled only by loadSignActivity's success callback, and a failed request keeps the previous
     * value. While it is null, tapping the sign row does nothing.
     */
    private var signDomain: SSSignActivityListDomain? = null  // 签到数据缓存
    /**
     * Created on the first tap of the sign row and reused afterwards, with fresh data bound before
     * each show.
     */
    private var dailySignDialog: DailySignDialog? = null       // 签到对话框
    /**
     * Created the first time a reward response carries a non-null code, then reused for every
     * later result.
     */
    private var rewardHelper: ReceiveVipRewardDialog? = null
    // ------------------- 控件 -------------------
    // 头部
    private lateinit var headIV: ImageView
    private lateinit var ageGenderView: AgeGenderView
    /**
     * Visible only when the loaded user has officialMark == 1; otherwise GONE.
     */
    private lateinit var headWearView: UserHeadWearView   // 头像挂件
    private lateinit var nickTV: TextView
    private lateinit var idTV: TextView
    private lateinit var roomTV: TextView
    private lateinit var richIV: ImageView       // 财富等级图标
    /**
     * Red-dot marker for new visitors, driven by the stored visit-change flag rather than by a
     * direct comparison at display time.
     */
    private lateinit var isNewVisitorView: View

    //家族
    private lateinit var familyIconIV: ImageView
    private lateinit var familyNameTV: TextView
    private lateinit var familyDetailTV: TextView
    private lateinit var familyJoinTV: TextView
    private lateinit var familyCheckRoomTV: TextView
    private lateinit var familyRoomsOnlineTV: TextView

    private lateinit var rlShop: View

    // 数据
    private lateinit var fansCountTV: TextView
    private lateinit var followingCountTV: TextView
    private lateinit var visitorCountTV: TextView
    private lateinit var buddyCountTV: TextView

    // 点击区域
    private lateinit var fansView: View
    private lateinit var followingView: View
    private lateinit var visitorView: View
    private lateinit var buddyView: View

    // 更多服务
    private lateinit var inviteCodeView: View
    private lateinit var languageView: View
    private lateinit var mySignView: View
    private lateinit var helpView: View
    private lateinit var aboutView: View
    private lateinit var settingView: View

    // 钱包、徽章、会员
    private lateinit var walletView: View
    private lateinit var badgeView: View
    private lateinit var vipCenterView: View
    /**
     * Cleared once in bindViews and again before each badge result is drawn, so it holds at most
     * five icons from the latest response.
     */
    private lateinit var badgesContainer: ViewGroup

    private lateinit var diamondTV: TextView

    private lateinit var receiveRewardTV: TextView  // 领取奖励

    /**
     * Taken from the shared current user in bindViews and assigned again after loadUserInfo merges
     * fresh data. openVipCenter, the room row and the user row read it.
     */
    private lateinit var currentUser :UserDomain
    /**
     * Runs at construction time, so the layout is inflated, views are bound and the data requests
     * are already in flight before the first show().
     */
    init {
        initWindow()
    }

    /**
     * Builds a new 17dp rounded background on each call. It is gold and clickable while today's
     * reward is unclaimed, and grey and disabled after the claim date has been saved. It is called
     * from bindViews and again after reward codes "1" and "3".
     */
    private fun updateRewardButton() {
        val drawable = GradientDrawable()
        drawable.cornerRadius = DensityUtils.dp2px(context, 17f).toFloat()

        if (shouldShowReceiveReward()) {
            drawable.setColor(Color.parseColor("#D7BA81"))
            receiveRewardTV.setTextColor(Color.parseColor("#8B5E0C"))
            receiveRewardTV.setEnabled(true)
        }else
        {
            drawable.setColor(Color.parseColor("#F0F0F0"))
                receiveRewardTV.setTextColor(Color.parseColor("#333333"))
            receiveRewardTV.setEnabled(false)
        }

        receiveRewardTV.background = drawable
    }
    private fun saveReceiveDate() {
        // The file name ends with the user's ssId, so each account on the device keeps its own
        // claim date.
        val editor = context.getSharedPreferences("vip_reward_receive${Sheng.getInstance().currentUser.ssId}", Context.MODE_PRIVATE).edit()
        editor.putString("last_receive_date", SimpleDateFormat("yyyy-MM-dd").format(Date()))
        // commit writes synchronously, so the updateRewardButton call that follows in onClick
        // already reads the new date.
        editor.commit()
    }

    /**
     * Counts below 1000 are shown as they are. Larger counts are divided by 1000 and formatted
     * with one decimal plus "k": 999 stays "999", 1000 becomes "1.0k" and 1500 becomes "1.5k".
     * Negative values fall into the first branch.
     */
    private fun formatCount(count: Long): String {
        return if (count < 1000) {
            count.toString()
        } else {
            val df = DecimalFormat("###0.0")
            df.format(count / 1000f) + "k"
        }
    }

    /**
     * The order matters. setContentView must come before bindViews, which calls findViewById, and
     * widthDp and heightDp are set before updateLayout runs.
     */
    private fun initWindow() {
        setContentView(R.layout.layout_user_profile_dialog)
        // In special mode the drawer slides in from the left and sticks to the left edge.
        // Otherwise both the animation and the gravity use the right side.
        window!!.setWindowAnimations(if (Sheng.getInstance().isSpecialMode) R.style.AnimLeft else R.style.AnimRight)

        window!!.decorView.setPadding(0, 0, 0, 0)
        setCanceledOnTouchOutside(true)
        gravity = if (Sheng.getInstance().isSpecialMode) Gravity.LEFT else Gravity.RIGHT

        // 宽度为屏幕宽度的 75%
        widthDp = MyUtils.getScreenWidthDp(context) * 0.75f
        // MATCH_PARENT is passed through as a float, so the height is the layout constant rather
        // than a dp size.
        heightDp = ViewGroup.LayoutParams.MATCH_PARENT.toFloat()

        updateLayout()

        // 刘海屏适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val lp = window!!.attributes
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
        }
        // With decor fitting turned off, content draws under the status bar. That is why bindViews
        // adds the status bar height to the top card's margin.
        WindowCompat.setDecorFitsSystemWindows(window!!,false)

        bindViews()
    }
    // 加载用户信息
    private fun loadUserInfo() {
        AccountServiceImpl.getInstance().fetchVisitorCount(Sheng.getInstance().currentUser.ssId, object : ResultCallback<UserDomain> {
            override fun onSuccess(bean: UserDomain) {

                // copyUserInfo runs first so the following reads of Sheng's current user, such as
                // profilePathPriority, see the merged values.
                UserUtils.copyUserInfo(Sheng.getInstance().currentUser,bean)
                currentUser=Sheng.getInstance().currentUser

                if (Sheng.getInstance().isLoggedIn) {

                    // 头像
                    if (bean.officialMark==1){
                        headWearView.visibility=View.VISIBLE
                        headWearView.loadHeadWear(bean.headdressUrl, 80, 80)
                    }else{
                        headWearView.visibility=View.GONE
                    }
                    ImageLoader.getInstance().loadCosCircleImage(context, 65, headIV, Sheng.getInstance().currentUser.profilePathPriority)
                    // 昵称
                    if (TextUtils.isEmpty(bean.nickname)) {
                        nickTV.text=""
                    } else {
                        nickTV.text=bean.nickname
                    }

                    // 年龄和性别
                    ageGenderView.setAgeAndGender(bean.age,bean.sex)

                    // A null room id hides the room label entirely instead of showing an empty id.
                    if (bean.crId == null) {
                        roomTV.visibility = View.GONE
                    } else {
                        roomTV.visibility = View.VISIBLE
                        roomTV.text="ROOM ID: ${bean.crId}"
                    }

                    // The VIP icon needs both a valid VIP flag of 1L and a non-null icon URL. If
                    // either is missing, the icon is hidden.
                    if (bean.vipIsValid == 1L && bean.vipIcoUrl2 != null) {
                        richIV.visibility = View.VISIBLE
                        ImageLoader.getInstance().loadCosImageDefault(context, 55, 18, bean.vipIcoUrl2, richIV)
                    } else {
                        richIV.visibility = View.GONE
                    }
                    fansCountTV.text=formatCount(bean.fansNum)
                    followingCountTV.text=formatCount(bean.followNum)
                        visitorCountTV.text=formatCount(bean.visitNum)
                    // friendNumber is nullable, so a missing value is shown as "0".
                    buddyCountTV.text=formatCount(bean.friendNumber?.toLong() ?: 0L)
                    val currentCount = bean.visitNum
                    // The stored visitor count drives the red dot. With no stored count (0), the
                    // flag is cleared and the current count saved. With 10 stored and 12 now, the
                    // flag is set and 12 saved. A later 12 leaves both as they are, so the dot
                    // stays until something else clears the flag.
                    val lastCount = AppPreferences.getLastVisitCount()

                    if (lastCount > 0) {
                        if (currentCount > lastCount) {
                            AppPreferences.setVisitChangeMark(true)
                            AppPreferences.setLastVisitCount(currentCount.toInt())
                        }
                    } else {
                        AppPreferences.setVisitChangeMark(false)
                        AppPreferences.setLastVisitCount(currentCount.toInt())
                    }
                    if (AppPreferences.getVisitChangeMark()) {
                        isNewVisitorView.visibility = View.VISIBLE
                    } else {
                        isNewVisitorView.visibility = View.GONE
                    }
                    // familyFlag controls the badge and title strip, while familyId > 0 separately
                    // controls the family card below. The two checks are independent.
                    if (bean.familyFlag == 1) {  // 判断是否有家族
                        findViewById<FrameLayout>(R.id.familyLayout).visibility = View.VISIBLE
                        //家族小图标
                        ImageLoader.getInstance().loadErrorImage(context, bean.familyIconV2,0, findViewById<AutoMirroredImageView>(R.id.familyBadgeIV))
                        findViewById<TextView>(R.id.familyTitle).text=bean.titile
                        findViewById<TextView>(R.id.familyTitle).requestFocus()
                    } else {
                        findViewById<FrameLayout>(R.id.familyLayout).visibility = View.GONE
                    }
                    // Members get the family cover, notice and online count, and the button opens
                    // that family. Everyone else sees the app icon and a join prompt that opens
                    // the family ranking.
                    if (bean.familyId>0) {
                        familyJoinTV.visibility=View.GONE
                        familyNameTV.visibility=View.VISIBLE
                        familyDetailTV.visibility=View.VISIBLE
                        familyRoomsOnlineTV.visibility=View.VISIBLE

                        // The cover path is requested at 49x49 before loading, with
                        // default_head_img as the error image.
                        val compressUrl = COSClient.pullSizeImagePath(context, bean.familyCover, 49, 49)
                        ImageLoader.getInstance().loadErrorImage(context, compressUrl, R.drawable.default_head_img, familyIconIV)
                        familyCheckRoomTV.setText(R.string.check_the_room)
                        familyNameTV.text=bean.titile
                        familyDetailTV.text=bean.familyNotice
                        // The active room count is formatted into the string resource with
                        // Locale.CHINA.
                        val onlineText = String.format(Locale.CHINA,context.getString(R.string.xx_rooms_online),bean.activeNumber)
                        familyRoomsOnlineTV.text=onlineText
                        //家族入口
                        familyCheckRoomTV.setOnClickListener{
                            RaFamilyCenterActivity.start(context,bean.familyId)
                        }

                    }else{
                        familyJoinTV.visibility= View.VISIBLE
                        familyNameTV.visibility=View.GONE
                        familyDetailTV.visibility=View.GONE
                        familyRoomsOnlineTV.visibility=View.GONE
                        familyIconIV.setImageResource(R.drawable.ic_launcher)
                        familyCheckRoomTV.setText(R.string.join_now)
                        familyCheckRoomTV.setOnClickListener{
                            RaFamilyRankActivity.start(context)
                        }
                    }
                } else {
                    headIV.setImageResource(R.drawable.circle_head_default)
                // 昵称
                    nickTV.text=""
                    idTV.visibility=View.VISIBLE

                    idTV.text=""
                }
            }

            // Any failure shows the default round head with an empty nickname and id. The other
            // fields keep whatever they showed before.
            override fun onError(e: Exception) {
                headIV.setImageResource(R.drawable.circle_head_default)
                // 昵称
                nickTV.text=""
                idTV.visibility=View.VISIBLE

                idTV.text=""
            }
        })
    }

    // 加载钻石
    private fun loadMoney() {
        // Only the coin value is shown. Errors are ignored, so the label keeps its previous or
        // layout text.
        AccountServiceImpl.getInstance().fetchMoneyInfo(object : ResultCallback<MoneyDomain> {
            override fun onSuccess(domain: MoneyDomain) {
                diamondTV.text=domain.coin.toString()
            }

            override fun onError(e: Exception) {}
        })
    }

    /**
     * RaWebViewActivity reads the URL from "weburltag" and the share setting from "websharetag".
     */
    private fun openWebPage(url: String, showShare: Int) {
        val intent = Intent(context, RaWebViewActivity::class.java)
        intent.putExtra("weburltag", url)
        intent.putExtra("websharetag", showShare)
        context.startActivity(intent)
    }

    /**
     * Returns true when no date is stored (the "" default) or the stored date is not today's
     * yyyy-MM-dd string. The button therefore re-enables automatically once the day changes.
     */
    private fun shouldShowReceiveReward(): Boolean {
        val prefs = context.getSharedPreferences("vip_reward_receive${Sheng.getInstance().currentUser.ssId}", Context.MODE_PRIVATE)
        val today = SimpleDateFormat("yyyy-MM-dd").format(Date())
        val lastDate = prefs.getString("last_receive_date", "")
        return lastDate != today
    }

    // ==================== 每次显示请求签到数据并决策红点 ====================
    private fun loadSignActivity() {
        // Asynchronous, so the red dot changes after the drawer is already on screen. The result
        // is also cached for the sign row.
        AccountServiceImpl.getInstance().fetchSignActivities(object : ResultCallback<SSSignActivityListDomain> {
            override fun onSuccess(signActivityDomain: SSSignActivityListDomain?) {
                signDomain = signActivityDomain

                // isShow == 1 显示红点，否则隐藏
                if (signDomain != null && signDomain!!.isShow==1) {
                    findViewById<ImageView>(R.id.notSign).visibility = View.VISIBLE
                } else {
                    findViewById<ImageView>(R.id.notSign).visibility = View.GONE
                }
            }

            override fun onError(e: Exception?) {
                // 失败不处理，保持之前状态
            }
        })
    }

    /**
     * Runs once per construction from initWindow. The margin adjustment below adds to the current
     * value, so calling it again would push the card down a second time.
     */
    private fun bindViews() {
        currentUser = Sheng.getInstance().currentUser


        // ---------- 1. 适配状态栏（沉浸式） ----------
        val rlRoot=findViewById<View>(R.id.rl1)
        // Adds the status bar height to the top card's margin because the window draws behind
        // system bars.
        val lp = rlRoot.layoutParams as ViewGroup.MarginLayoutParams
        lp.topMargin += getStatusBarHeight()
        rlRoot.layoutParams = lp
        // The top card gets a two-color blue gradient with 14dp corners.
        val bg = GradientDrawableBuilder().apply {
            setColors(intArrayOf(
                Color.parseColor("#7BB0FF"), Color.parseColor("#5A9CFF")
            ))
            setCornerRadius(MyUtils.dpToPx(14f))
        }
        bg.applyTo(rlRoot)

        // ---------- 2. 获取所有控件 ----------
            headWearView = findViewById(R.id.iv_avatar_box_box)
            headIV = findViewById(R.id.headCIV)
            nickTV = findViewById(R.id.userName)
            idTV = findViewById(R.id.idTV)
            roomTV = findViewById(R.id.roomTV)
            ageGenderView = findViewById(R.id.agv)
            val cardGoodIdParentRL: RelativeLayout = findViewById(R.id.cardGoodIdParentRL)
            val cardGoodIdTV: TextView = findViewById(R.id.cardGoodIdTV)
            // 财富等级图标
            richIV = findViewById(R.id.richIV)
            richIV = findViewById(R.id.richIV)

            isNewVisitorView = findViewById(R.id.isNewVisitor)
            // 关注、粉丝等
            fansCountTV = findViewById(R.id.fansCountTV)
            followingCountTV = findViewById(R.id.followingCountTV)
            visitorCountTV = findViewById(R.id.visitorCountTV)
            buddyCountTV = findViewById(R.id.buddyCountTV)
            // 点击区域
            fansView = findViewById(R.id.fansLL)
            followingView = findViewById(R.id.followingLL)
            visitorView = findViewById(R.id.visitorRL)
            buddyView = findViewById(R.id.buddyLL)

            rlShop=findViewById(R.id.rl_shop)

            // 更多服务
        inviteCodeView = findViewById(R.id.rl_invite_code)
            languageView = findViewById(R.id.rl_my_language_b)
            mySignView = findViewById(R.id.rl_my_sign_b)
            helpView = findViewById(R.id.rl_help_b)
            aboutView = findViewById(R.id.rl_about_b)
            settingView = findViewById(R.id.rl_setting_b)

            walletView = findViewById(R.id.walletLL)
            badgeView = findViewById(R.id.rl_badge)
        badgesContainer = findViewById(R.id.badgesLL)
            vipCenterView = findViewById(R.id.vipCenterRL)
        // Removes any children inflated from the layout so only icons from loadBadges appear.
        badgesContainer.removeAllViews()


            diamondTV = findViewById(R.id.tv_diamond)
        receiveRewardTV = findViewById(R.id.receiveRewardTV)

        // 家族
        familyIconIV = findViewById(R.id.iv_family_icon)
        familyNameTV = findViewById(R.id.tv_family_name)
        familyDetailTV = findViewById(R.id.tv_family_detail)
        familyJoinTV = findViewById(R.id.tv_family_join)
        familyCheckRoomTV = findViewById(R.id.check_the_room)
        familyRoomsOnlineTV = findViewById(R.id.tv_family_rooms_online)
            // The diamond label shares its branch in onClick with rl_money.
            diamondTV.setOnClickListener(this)
        receiveRewardTV.setOnClickListener(this)
        // ---------- 3. 点击事件 ----------
        rlShop.setOnClickListener(this)
        inviteCodeView.setOnClickListener(this)
        helpView.setOnClickListener(this)
        languageView.setOnClickListener(this)
        aboutView.setOnClickListener(this)
        settingView.setOnClickListener(this)

        fansView.setOnClickListener(this)
        followingView.setOnClickListener(this)
        visitorView.setOnClickListener(this)
        buddyView.setOnClickListener(this)

        walletView.setOnClickListener(this)
        badgeView.setOnClickListener(this)
        vipCenterView.setOnClickListener(this)

        mySignView.setOnClickListener(this)
        // These rows are found inline and not kept as fields, since only their clicks are needed.
        findViewById<View>(R.id.userLL).setOnClickListener(this)
        findViewById<View>(R.id.rl_grade).setOnClickListener(this)
        findViewById<View>(R.id.rl_room).setOnClickListener(this)
        findViewById<View>(R.id.rl_money).setOnClickListener(this)
        findViewById<View>(R.id.rl_income).setOnClickListener(this)
        findViewById<View>(R.id.coinsLL).setOnClickListener(this)
        findViewById<View>(R.id.badgeLL_b).setOnClickListener(this)

        // Until loadUserInfo replaces this listener, a tap reaches onClick, which has no branch
        // for this id and does nothing.
        familyCheckRoomTV.setOnClickListener(this)
        // Whether the family row is visible is left to ReviewGate.
        ReviewGate.updateVisibilityByReview(findViewById(R.id.rlFamily))
        // ---------- 4. 加载数据 ----------
        loadUserInfo()
        loadMoney()
        loadBadges()
        // Reads the reward date synchronously, so the button state is correct before the first
        // show.
        updateRewardButton()
    val beforeReview = AppPreferences.getBeforeReview()
        // Before review, the sign and invite rows are hidden. show() uses the same flag to skip
        // the sign request, which leaves signDomain null.
        if (beforeReview) {
            mySignView.visibility=View.GONE
            inviteCodeView.visibility=View.GONE
        }else{
            mySignView.visibility=View.VISIBLE
            inviteCodeView.visibility=View.VISIBLE
        }

    }
    private fun loadBadges() {
        // Draws up to five badge icons, each 17dp square with a 3dp end margin. A list of eight
        // shows only its first five through a subList view.
        BadgeServiceImpl.getInstance().queryBadgesPaged(Sheng.getInstance().currentUser.ssId, object : ResultCallback<List<BadgeBean>> {
            override fun onSuccess(beans: List<BadgeBean>) {
                badgesContainer.removeAllViews()
                val size =DensityUtils.dp2px(context, 17f)
                val margin =DensityUtils.dp2px(context, 3f)

                val listToShow = if (beans.size > 5) {
                    beans.subList(0, 5)   // 只取前 5 个
                } else {
                    beans  // 不超过 5 个全部显示
                }

                // 遍历要显示的列表（最多5个）
                for (bean in listToShow) {
                    val iv = ImageView(context)
                    val lp = LinearLayout.LayoutParams(size, size)
                    lp.marginEnd = margin
                    iv.layoutParams = lp

                    // 加载徽章图标
                    ImageLoader.getInstance().loadCosImageDefault(context, size, size, bean.minGoldIconUrl, iv)

                    // 添加到容器
                    badgesContainer.addView(iv)
                }
            }
            override fun onError(e: Exception) { }
        })
    }

    /**
     * Logs an analytics event and then opens the VIP page in the web view, with the login key
     * formatted into the URL and share setting -2. Logged-out users go to phone login instead.
     */
    private fun openVipCenter(dialog: UserProfileDialog) {
        MobclickAgent.onEvent(dialog.context, "12")
        if (Sheng.getInstance().isLoggedIn) {
            val vipUrl = String.format(Locale.CHINA, UrlConstants.VIP_MEMBER_CENTER, dialog.currentUser.loginKey)
            dialog.openWebPage(vipUrl, -2)
        } else {
            dialog.context.startActivity(Intent(dialog.context, RaLoginInputPhoneActivity::class.java))
        }
    }

    private fun openLogin() {
        RaLoginInputPhoneActivity.launch(context)
    }
    /**
     * Resets the companion holder whenever the drawer closes, including the dismiss calls in the
     * language and sign branches.
     */
    override fun dismiss() {
        super.dismiss()
        Companion.reset()
    }

    // Also runs when the hosting activity is destroyed while the drawer is still showing.
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Companion.reset()
    }

    override fun onClick(view: View) {
        // Only the settings and income branches use this shared Intent. The fans, following and
        // buddy branches declare their own local intent that hides it.
        val intent = Intent()
        when (view.id) {


            R.id.receiveRewardTV -> {
                // The result is handled only when it is an AbstractMap with a String "code"; any
                // other shape or a null code is ignored. Code "1" saves the date, greys the button
                // and calls showResult(1). Code "3" only saves the date and greys the button. Code
                // "4" does nothing, "5" calls showResult(2) and "6" calls showResult(3). Other
                // codes and errors are silent.
                NobleServiceImpl.getInstance().getNobleInfo(object : ResultCallback<Any> {
                    override fun onSuccess(nobleDomain: Any) {
                        // 从返回值获取code并判断
                        if (nobleDomain is AbstractMap<*, *>) {
                            val code = (nobleDomain as Map<*, *>)["code"] as String?
                            if (code != null) {
                                if (rewardHelper == null) {
                                    rewardHelper = ReceiveVipRewardDialog(this@UserProfileDialog.context)
                                }
                                when (code) {
                                    "1" -> {
                                        // 领取成功
                                        saveReceiveDate()
                                        updateRewardButton()
                                        rewardHelper!!.showResult(1)
                                    }
                                    "3" -> {
                                        saveReceiveDate()
                                        updateRewardButton()
                                    }
                                    "4" -> {

                                    }
                                    "5" -> {
                                        rewardHelper!!.showResult(2)
                                    }
                                    "6" -> {
                                        rewardHelper!!.showResult(3)
                                    }
                                }
                            }
                        }
                    }

                    override fun onError(e: Exception) {
                    }
                })
            }

            R.id.rl_grade -> {
                // The VIP center opens only through ReviewGate.runIfBeforeReview.
                ReviewGate.runIfBeforeReview { openVipCenter(this) }
            }

            // Logged-out users are sent to phone login instead of the store.
            R.id.rl_shop -> {
                if (Sheng.getInstance().isLoggedIn) {
                    // 跳转商城
                    RaStoreActivity.start(context, 0)
                } else {
                    context.startActivity(Intent(context, RaLoginInputPhoneActivity::class.java))
                }
            }

            R.id.rl_badge, R.id.badgeLL_b -> {
                RaBadgeActivity.launch(context,Sheng.getInstance().currentUser.ssId)
            }

            R.id.rl_room -> {  //跳转房间
                // Starts RaFragmentBoxActivity with 4 and a bundle holding the current user's
                // ssId.
                val bundle = Bundle().apply {
                    putLong("ssId", currentUser.ssId)   // 放入用户ssId
                }
                RaFragmentBoxActivity.startWithBundle(
                    context,
                    4,
                    bundle
                )
            }

            R.id.rl_invite_code -> {
                if (Sheng.getInstance().isLoggedIn) {
                    RaViewInviteCodeActivity.start(context)
                } else {
                    context.startActivity(Intent(context, RaLoginInputPhoneActivity::class.java))
                }
            }

            R.id.rl_help_b -> {
                val lang = Locale.getDefault()
                // The help page is BASE_URL plus "/help.html", opened without a share setting.
                val helpUrl = UrlConstants.BASE_URL + "/help.html"
                val webIntent = Intent(context, RaWebViewActivity::class.java)
                webIntent.putExtra("weburltag", helpUrl)
                context.startActivity(webIntent)
            }
            R.id.rl_about_b -> {
                context.startActivity(Intent(Intent(context, RaAboutUsNewActivity::class.java)))
            }

            R.id.rl_setting_b -> {
                MobclickAgent.onEvent(context, "13")
                intent.setClass(context, RaSettingNewActivity::class.java)
                context.startActivity(intent)
            }

            // 弹窗内：我的语言
            R.id.rl_my_language_b -> {


                // While a Ludo game is active, the user must first confirm. Confirming exits the
                // room and then opens the language picker. In both paths the drawer is dismissed
                // only when the language choice is confirmed.
                if (LudoManager.instance.isActive()) {
                    DialogUtils.showConfirmCancelDialog(
                        context, context.getString(R.string.ludoing_join_other_roon),
                        object : DialogUtils.DialogCallback {
                            override fun onConfirm() {
                                LudoManager.instance.exitRoom()
                                DialogHelper.showLanguageSelectDialog(context, object : DialogHelper.ConfirmCancelListener {
                                    override fun onConfirm() {
                                        dismiss() // 用户确认后才关闭此窗口
                                    }
                                    override fun onCancel2() {}
                                })
                            }
                            override fun onCancel() { } })
                    // Leaves onClick at once so nothing else runs while the confirmation is
                    // pending.
                    return
                } else {
                    // 显示语言选择弹窗
                    DialogHelper.showLanguageSelectDialog(context, object : DialogHelper.ConfirmCancelListener {
                        override fun onConfirm() {
                            dismiss()  // 用户确认后才关闭此窗口
                        }
                        override fun onCancel2() {}
                    })
                }
            }

            // 弹窗内：我的签到
            R.id.rl_my_sign_b -> {
                // Works only after show() has loaded sign data. The reused sign dialog gets the
                // latest data, and this drawer is dismissed only when that dialog was not already
                // showing.
                signDomain?.let {
                    if (dailySignDialog == null) {
                        dailySignDialog = DailySignDialog(context)
                    }

                    // 绑定当前请求回来的签到数据
                    dailySignDialog?.bindSignData(it)
                    if (dailySignDialog?.isShowing == false) {
                        dailySignDialog?.show()
                        dismiss()
                    }
                }
            }

            R.id.rl_money, R.id.tv_diamond -> {
                MobclickAgent.onEvent(context, "8")
                // Logged-in users go to the main screen and others to login, after logging
                // analytics event "8".
                if (Sheng.getInstance().isLoggedIn) MyUtils.openMainScreen(context) else openLogin()
            }

            R.id.rl_income -> {
                MobclickAgent.onEvent(context, "9")
                if (Sheng.getInstance().isLoggedIn) {
                    intent.setClass(context, RaIncomeActivity::class.java)
                    context.startActivity(intent)
                } else {
                    RaLoginInputPhoneActivity.launch(context)
                }
            }

            R.id.userLL -> {
                if (Sheng.getInstance().isLoggedIn) {
                    MyUtils.openUserProfile(context, currentUser.ssId)
                } else {
                    openLogin()
                }
            }

            R.id.vipCenterRL -> RaVipCenterActivity.start(context)

            // The fans, following and buddy rows all open RaUserFansActivity with the current
            // ssId. They differ only in data_type: 0, 1 and 2.
            R.id.fansLL -> {
                val intent = Intent(context, RaUserFansActivity::class.java)
                intent.putExtra("mainpageyyid", Sheng.getInstance().currentUser.ssId)
                intent.putExtra("data_type", 0)
                context.startActivity(intent)
            }

            R.id.followingLL -> {
                val intent = Intent(context, RaUserFansActivity::class.java)
                intent.putExtra("mainpageyyid", Sheng.getInstance().currentUser.ssId)
                intent.putExtra("data_type", 1)
                context.startActivity(intent)
            }

            R.id.visitorRL -> context.startActivity(Intent(context, RaVisitorActivity::class.java))

            R.id.buddyLL -> {
                val intent = Intent(context, RaUserFansActivity::class.java)
                intent.putExtra("mainpageyyid", Sheng.getInstance().currentUser.ssId)
                intent.putExtra("data_type", 2)
                context.startActivity(intent)
            }

            // Both wallet rows open the same activity and differ only in the tab constant they
            // pass.
            R.id.walletLL -> RaWalletActivity.startWallet(context, RaWalletActivity.getDIAMOND())
            R.id.coinsLL -> RaWalletActivity.startWallet(context, RaWalletActivity.getCOIN())
        }
    }

    // ==================== show() 中请求签到数据 ====================
    override fun show() {
        // Logged-out users are sent to login and super.show() is never reached, so the drawer
        // stays hidden.
        if(!Sheng.getInstance().isLoggedIn){
            RaLoginInputPhoneActivity.launch(context)
            return
        }
        if(!AppPreferences.getBeforeReview()) {
            loadSignActivity()
        }
        // 真正显示弹窗
        super.show()
    }
    /**
     * The companion is a SingletonHolder that builds the dialog from a Context. Both dismiss and
     * onDetachedFromWindow call its reset.
     */
    companion object : SingletonHolder<UserProfileDialog, Context>({UserProfileDialog(it)})
}
