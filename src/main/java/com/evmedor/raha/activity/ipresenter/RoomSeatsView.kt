/*
 * Lays out a group room with eight mic seats in two rows of four and wires its family-center
 * entry. It builds on RoomBaseView and uses that class's containerView, mActivity, mPresenter and
 * mSits. initLayout fills mSits in order sit_1 to sit_8 and tags each seat with micPhoneId 1 to 8.
 * It then places the seats by margins computed from the screen width. controlView and secondView
 * look up their views from containerView on every access.
 */
package com.evmedor.raha.activity.ipresenter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.evmedor.raha.R
import com.evmedor.raha.activity.RaFamilyCenterActivity
import com.evmedor.raha.domain.ChatRoomInfoDomain
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.widget.ControlRippleLayout
import com.evmedor.raha.widget.RippleViewLayout

class RoomSeatsView(activity: Activity, presenter: GroupKRoomPresenter) : RoomBaseView(activity, presenter) {

    init {
        // Runs during construction, so containerView must already hold tv_room_family_enter as a
        // TextView or the cast fails.
        initFamilyEnter()
    }

    /**
     * 设置公会入口点击事件
     */
    private fun initFamilyEnter() {
        (containerView?.findViewById<View>(R.id.tv_room_family_enter) as TextView).setOnClickListener { v -> openFamilyCenter(this, v) }
    }

    /**
     * 进入公会页面
     * @param seatsView [RoomSeatsView]
     * @param v [View]
     */
    private fun openFamilyCenter(seatsView: RoomSeatsView, v: View) {
        // The family id is read from the presenter's room info at click time, and mPresenter is
        // asserted non-null.
        RaFamilyCenterActivity.start(mActivity, mPresenter!!.roomInfo.familyId)
    }

    /**
     * Adds nothing to the base behaviour and only forwards to it.
     */
    override fun updateRoomTitle(chatRoomInfoDomain: ChatRoomInfoDomain?, typeId: Int) {
        super.updateRoomTitle(chatRoomInfoDomain, typeId)
    }

    override fun initLayout() {
        // Clearing first keeps a repeated initLayout from duplicating seats. Index i of mSits
        // holds sit_(i+1), which matches micPhoneId i+1 set below.
        mSits.clear()
        mSits.add(containerView.findViewById(R.id.sit_1))
        mSits.add(containerView.findViewById(R.id.sit_2))
        mSits.add(containerView.findViewById(R.id.sit_3))
        mSits.add(containerView.findViewById(R.id.sit_4))
        mSits.add(containerView.findViewById(R.id.sit_5))
        mSits.add(containerView.findViewById(R.id.sit_6))
        mSits.add(containerView.findViewById(R.id.sit_7))
        mSits.add(containerView.findViewById(R.id.sit_8))
        (containerView?.findViewById<View>(R.id.sit_1) as RippleViewLayout).micPhoneId = 1
        (containerView?.findViewById<View>(R.id.sit_2) as RippleViewLayout).micPhoneId = 2
        (containerView?.findViewById<View>(R.id.sit_3) as RippleViewLayout).micPhoneId = 3
        (containerView?.findViewById<View>(R.id.sit_4) as RippleViewLayout).micPhoneId = 4
        (containerView?.findViewById<View>(R.id.sit_5) as RippleViewLayout).micPhoneId = 5
        (containerView?.findViewById<View>(R.id.sit_6) as RippleViewLayout).micPhoneId = 6
        (containerView?.findViewById<View>(R.id.sit_7) as RippleViewLayout).micPhoneId = 7
        (containerView?.findViewById<View>(R.id.sit_8) as RippleViewLayout).micPhoneId = 8
        // This is the top margin that pushes the second row of seats below the first.
        val height = mActivity.getResources().getDimensionPixelSize(R.dimen.dip94) //麦位底部距离
        // Column step: the screen width minus 381 dp is split over three gaps, then 94 dp is
        // added. Example: with a screen width of 1200 px and dpToPx scaling by 3, (1200 − 1143) /
        // 3 = 19, and 19 + 282 = 301 px per column. Integer division drops any remainder.
        val widthSit = ((MyUtils.getScreenWidth(mActivity) - MyUtils.dpToPx(381f)) / 3) + MyUtils.dpToPx(94f) //每个麦位间距

        //麦位设置
        val layoutParams0 = (containerView?.findViewById<View>(R.id.sit_1) as RippleViewLayout).layoutParams as RelativeLayout.LayoutParams
        val layoutParams1 = (containerView?.findViewById<View>(R.id.sit_2) as RippleViewLayout).layoutParams as RelativeLayout.LayoutParams
        val layoutParams2 = (containerView?.findViewById<View>(R.id.sit_3) as RippleViewLayout).layoutParams as RelativeLayout.LayoutParams
        val layoutParams3 = (containerView?.findViewById<View>(R.id.sit_4) as RippleViewLayout).layoutParams as RelativeLayout.LayoutParams
        val layoutParams4 = (containerView?.findViewById<View>(R.id.sit_5) as RippleViewLayout).layoutParams as RelativeLayout.LayoutParams
        val layoutParams5 = (containerView?.findViewById<View>(R.id.sit_6) as RippleViewLayout).layoutParams as RelativeLayout.LayoutParams
        val layoutParams6 = (containerView?.findViewById<View>(R.id.sit_7) as RippleViewLayout).layoutParams as RelativeLayout.LayoutParams
        val layoutParams7 = (containerView?.findViewById<View>(R.id.sit_8) as RippleViewLayout).layoutParams as RelativeLayout.LayoutParams
        // Seats 1 to 4 form the top row with a top margin of 0, at offsets 0, step, 2×step and
        // 3×step. Seats 5 to 8 repeat those offsets with the top margin height. Both the left
        // margin and marginStart are set, so the offset holds whichever one the resolved layout
        // direction uses.
        layoutParams0.setMargins(0, 0, 0, 0)
        layoutParams0.marginStart = 0
        layoutParams1.setMargins(widthSit, 0, 0, 0)
        layoutParams1.marginStart = widthSit
        layoutParams2.setMargins(widthSit * 2, 0, 0, 0)
        layoutParams2.marginStart = widthSit * 2
        layoutParams3.setMargins(widthSit * 3, 0, 0, 0)
        layoutParams3.marginStart = widthSit * 3
        layoutParams4.setMargins(0, height, 0, 0)
        layoutParams4.marginStart = 0
        layoutParams5.setMargins(widthSit, height, 0, 0)
        layoutParams5.marginStart = widthSit
        layoutParams6.setMargins(widthSit * 2, height, 0, 0)
        layoutParams6.marginStart = widthSit * 2
        layoutParams7.setMargins(widthSit * 3, height, 0, 0)
        layoutParams7.marginStart = widthSit * 3;
        (containerView?.findViewById<View>(R.id.sit_1) as RippleViewLayout).layoutParams = layoutParams0
        (containerView?.findViewById<View>(R.id.sit_2) as RippleViewLayout).layoutParams = layoutParams1
        (containerView?.findViewById<View>(R.id.sit_3) as RippleViewLayout).layoutParams = layoutParams2
        (containerView?.findViewById<View>(R.id.sit_4) as RippleViewLayout).layoutParams = layoutParams3
        (containerView?.findViewById<View>(R.id.sit_5) as RippleViewLayout).layoutParams = layoutParams4
        (containerView?.findViewById<View>(R.id.sit_6) as RippleViewLayout).layoutParams = layoutParams5
        (containerView?.findViewById<View>(R.id.sit_7) as RippleViewLayout).layoutParams = layoutParams6
        (containerView?.findViewById<View>(R.id.sit_8) as RippleViewLayout).layoutParams = layoutParams7
    }

    /**
     * Looked up again on every access. The cast throws if control_img is missing or is not a
     * ControlRippleLayout.
     */
    override val controlView: ControlRippleLayout
        get() = containerView?.findViewById<View>(R.id.control_img) as ControlRippleLayout
    /**
     * Like controlView, this is fetched fresh from containerView on each read and cast to
     * ViewGroup.
     */
    override val secondView: ViewGroup
        get() = containerView?.findViewById<View>(R.id.flay_second) as ViewGroup
}
