/*
 * Builds the meeting-style room screen on top of RoomBaseView. It fills the shared layout with a
 * paged grid of seats, an online-count badge and a notification strip. initLayout must run first:
 * it creates the MeetingGroupRecyclerViewManager, wires up its page indicator, click and seat
 * callbacks, and hands it to the presenter. onMicUsersChanged, playGiftGif and controlView all
 * depend on that manager afterwards. Seat changes rebuild mSits in pages of nine and tell the
 * manager and the dot indicator how many pages exist.
 */
package com.evmedor.raha.activity.ipresenter

import android.app.Activity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.activity.manager.MeetingGroupRecyclerViewManager
import com.evmedor.raha.domain.ChatRoomInfoDomain
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain
import com.evmedor.raha.domain.MuteUserInfoDomain
import com.evmedor.raha.utils.GradientDrawableBuilder
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.widget.CircleDotView
import com.evmedor.raha.widget.ControlRippleLayout
import com.evmedor.raha.widget.GifMsgView
import com.evmedor.raha.widget.HeightFixViewPager
import com.evmedor.raha.widget.MeetingControlRippleLayout
import com.evmedor.raha.widget.MeetingViewLayout
import com.evmedor.raha.widget.NotificationView
import com.evmedor.raha.widget.RippleViewLayout

class MeetingRoomView constructor(activity: Activity, presenter: GroupKRoomPresenter) : RoomBaseView(activity, presenter) {
    private lateinit var notificationView: NotificationView
    private lateinit var meetingGroupRecyclerViewManager: MeetingGroupRecyclerViewManager

    init {
        setupViews()
        // Looked up from the activity rather than containerView, and only used by
        // onNotificationClick.
        notificationView = activity.findViewById(R.id.notifyView)
    }

    override fun updateRoomTitle(roomInfo: ChatRoomInfoDomain?, broadcastType: Int) {
        super.updateRoomTitle(roomInfo, broadcastType)

        if(roomInfo != null){
            // Shows the online count followed by the localized label; the !! throws if
            // containerView or the TextView is missing.
            containerView?.findViewById<TextView>(R.id.onlinePeopleNumTV)!!.text = "${roomInfo.onlineNum} ${mActivity.getString(R.string.text_online)}"

            val onlineContainer = containerView?.findViewById<LinearLayout>(R.id.onlinePeopleNumLL)
            // Rebuilds the rounded background on every title update, with a 12dp corner radius
            // converted to pixels.
            val builder = GradientDrawableBuilder()
            builder.setCornerRadius(MyUtils.dpToPx(12f))

            builder.setSolidColor(0x33000000)
            onlineContainer!!.background = builder.build()
        }
    }

    private fun setupViews() {
    }
    
    override fun onMicUsersChanged(users: List<ChatRoomMicPhoneDomain>) {

        // Only users with a nonzero ssId count as seated; the list itself is used just for its
        // size.
        val us = ArrayList<ChatRoomMicPhoneDomain>()

        for(user in users){
            if(user.ssId != 0L) {
                us.add(user)
            }
        }

        // Rounds the seated count up to whole pages of nine, with at least one page. For example,
        // 10 users give ceil(10/9.0)=2 pages and 18 seats, while 0 users give 1 page and 9 seats.
        val sc = us.size / 9.0
        var pageSize = Math.ceil(sc).toInt()

        if(pageSize == 0){
            pageSize = 1
        }

        val positionCount =  9 * pageSize

        mSits.clear()
        // The manager receives the padded seat count, not the number of seated users.
        mPresenter.meetingGroupRecyclerViewManager.setSeatCount(positionCount)

        containerView?.findViewById<CircleDotView>(R.id.dotView)!!.setDotCount(pageSize)

        // Every call makes new seat views, numbered from 1 to positionCount through micPhoneId.
        for(i in 1..positionCount){
            val view: RippleViewLayout = MeetingViewLayout(mActivity, mPresenter.meetingGroupRecyclerViewManager)
            view.micPhoneId = i
            mSits.add(view)
        }
    }

    override val secondView: ViewGroup
        get() = containerView!!.findViewById<ViewGroup>(R.id.flay_second)



    /**
     * Each read builds a new MeetingControlRippleLayout around the manager created in initLayout.
     */
    override val controlView: ControlRippleLayout
        get() = MeetingControlRippleLayout(mActivity, meetingGroupRecyclerViewManager)

    override fun initLayout() {
        mSits.clear()

        containerView!!.findViewById<CircleDotView>(R.id.dotView).setCustomCircleView(R.drawable.gift_dialog_selected_dot, R.drawable.gift_dialog_normal_dot,15,4,4)

        containerView!!.findViewById<HeightFixViewPager>(R.id.mettingViews).addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // Keeps the dot indicator in step with the visible seat page.
            override fun onPageSelected(position: Int) {
                containerView!!.findViewById<CircleDotView>(R.id.dotView).setDotSelectPos(position)
            }

        })

        meetingGroupRecyclerViewManager = MeetingGroupRecyclerViewManager(mActivity,containerView!!.findViewById<HeightFixViewPager>(R.id.mettingViews))

        // Tapping another user's seat copies their fields and seat position into a
        // MuteUserInfoDomain and passes it to the presenter's muteUser; tapping your own seat does
        // nothing.
        meetingGroupRecyclerViewManager.setUserClick { domain, v ->
            if(domain.ssId != Sheng.getInstance().currentUser.ssId) {
                val dd = MuteUserInfoDomain(domain.voiceType, domain.ssId, domain.accId, domain.adminType, domain.nobleId)
                dd.micphonePos = domain.microphoneId
                mPresenter.muteUser(dd, domain.ssId, "",false,0)
            }
        }

        meetingGroupRecyclerViewManager.setUpperSeat {
            mPresenter.agreeOnSeat()
        }

        // Must be assigned before the call below, because onMicUsersChanged reads the manager
        // through mPresenter.
        mPresenter.meetingGroupRecyclerViewManager = meetingGroupRecyclerViewManager

        // An empty list yields the default single page of nine seats.
        onMicUsersChanged(arrayListOf())

        containerView!!.findViewById<LinearLayout>(R.id.onlinePeopleNumLL).setOnClickListener {
            showRoomOnlineDialog()
        }
    }

    override fun onNotificationClick(notification: NotificationView.NotificationItem) {
        notificationView.addNotify(notification)
    }
    
    /**
     * Delegates to the manager by seat position, so initLayout must already have run.
     */
    override fun playGiftGif(gifUrl: String, micPhonePos: Int, result: String, listener: GifMsgView.AnimatorFinishListener) {
        mPresenter.meetingGroupRecyclerViewManager.playGif(gifUrl,micPhonePos,result,listener)
    }
}
