/*
 * Lays out a six-seat room on top of RoomBaseView and makes its top_mask view visible as soon as
 * the presenter is built. initLayout refills the inherited mSits list with sit_1 to sit_6 and tags
 * them with micPhoneId 1 to 6 in list order. It pins the control view to the row start and places
 * each seat one horizontal step further along, all on a single row. controlView and secondView
 * look up their views in containerView on each access.
 */
package com.evmedor.raha.activity.ipresenter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.evmedor.raha.R
import com.evmedor.raha.domain.ChatRoomInfoDomain
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.widget.ControlRippleLayout
import com.evmedor.raha.widget.RippleViewLayout

class SixSeatPresenter(activity: Activity, presenter: GroupKRoomPresenter) :
    RoomBaseView(activity, presenter) {
    /**
     * This block runs after the RoomBaseView constructor, so containerView must already be set up
     * and hold a top_mask view here, or the !! throws.
     */
    init {
        showTopMask()
    }

    private fun showTopMask() {
        containerView?.findViewById<View>(R.id.top_mask)!!.visibility = View.VISIBLE
    }


    override fun updateRoomTitle(domain: ChatRoomInfoDomain?, index: Int) {
        super.updateRoomTitle(domain, index)
    }


    override fun initLayout() {
        // Clearing first means repeated calls leave exactly six seats, with index i holding the
        // seat whose micPhoneId is i + 1.
        this.mSits.clear()

        mSits.add(containerView.findViewById(R.id.sit_1))
        mSits.add(containerView.findViewById(R.id.sit_2))
        mSits.add(containerView.findViewById(R.id.sit_3))
        mSits.add(containerView.findViewById(R.id.sit_4))

        mSits.add(containerView.findViewById(R.id.sit_5))
        mSits.add(containerView.findViewById(R.id.sit_6))


        containerView?.findViewById<RippleViewLayout>(R.id.sit_1)!!.micPhoneId=1
        containerView?.findViewById<RippleViewLayout>(R.id.sit_2)!!.micPhoneId=2
        containerView?.findViewById<RippleViewLayout>(R.id.sit_3)!!.micPhoneId=3
        containerView?.findViewById<RippleViewLayout>(R.id.sit_4)!!.micPhoneId=4
        containerView?.findViewById<RippleViewLayout>(R.id.sit_5)!!.micPhoneId=5
        containerView?.findViewById<RippleViewLayout>(R.id.sit_6)!!.micPhoneId=6



        // horizontal step between seats, derived from the remaining screen width
        val leftSize =  (MyUtils.getScreenWidth(mActivity) -  MyUtils.dpToPx(385F)) / 6 + MyUtils.dpToPx(55F)


        val controlP=containerView?.findViewById<ControlRippleLayout>(R.id.control_img)!!.layoutParams as RelativeLayout.LayoutParams
     val sit1P = containerView?.findViewById<RippleViewLayout>(R.id.sit_1)!!.layoutParams as RelativeLayout.LayoutParams


        val sit2P =
            containerView?.findViewById<RippleViewLayout>(R.id.sit_2)!!.layoutParams as RelativeLayout.LayoutParams
        val sit3P =
            containerView?.findViewById<RippleViewLayout>(R.id.sit_3)!!.layoutParams as RelativeLayout.LayoutParams
        val sit4P =
            containerView?.findViewById<RippleViewLayout>(R.id.sit_4)!!.layoutParams as RelativeLayout.LayoutParams
        val sit5P =
            containerView?.findViewById<RippleViewLayout>(R.id.sit_5)!!.layoutParams as RelativeLayout.LayoutParams
        val sit6P =
            containerView?.findViewById<RippleViewLayout>(R.id.sit_6)!!.layoutParams as RelativeLayout.LayoutParams


        // The control view takes the zero-offset slot at the start of the row, ahead of the seats.
        controlP.setMargins(0, 0, 0, 0)
        controlP.marginStart = 0


        // Seat k gets k steps of leftSize from the start edge, so seat 1 sits one step after the
        // control view. At 1440 px width with dpToPx scaling by 3, (1440 - 1155) / 6 is 47 by
        // integer division, plus 165 gives 212, so seats 1 to 6 land at 212 through 1272 px.
        sit2P.setMargins(leftSize * 2, 0, 0, 0)
        sit2P.marginStart = leftSize * 2
        sit3P.setMargins(leftSize * 3, 0, 0, 0)
        sit3P.marginStart = leftSize * 3
        sit4P.setMargins(leftSize * 4, 0, 0, 0)
        sit4P.marginStart = leftSize * 4
        sit5P.setMargins(leftSize * 5, 0, 0, 0)
        sit5P.marginStart = leftSize * 5
        sit6P.setMargins(leftSize * 6, 0, 0, 0)
        sit6P.marginStart = leftSize * 6
        sit1P.setMargins(leftSize, 0, 0, 0)
        sit1P.marginStart = leftSize


    }


    /**
     * This lookup runs on every access, and the !! throws if containerView or control_img is
     * missing.
     */
    override val controlView: ControlRippleLayout get() {
        return containerView?.findViewById<ControlRippleLayout>(R.id.control_img)!!
    }

    override val secondView: ViewGroup get() {
        return containerView?.findViewById<ViewGroup>(R.id.flay_second)!!
    }
}
