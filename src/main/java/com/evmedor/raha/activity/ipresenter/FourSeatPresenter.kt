/*
 * Lays out a four-seat room on top of RoomBaseView. initLayout refills the inherited mSits list
 * with sit_1 to sit_4 and tags each seat with a micPhoneId that matches its position. It then
 * spaces the seats in equal horizontal steps taken from the screen width and lowers the two middle
 * seats. controlView and secondView look up their views in containerView on every access.
 */
package com.evmedor.raha.activity.ipresenter

import android.app.Activity
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.evmedor.raha.R
import com.evmedor.raha.domain.ChatRoomInfoDomain
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.widget.ControlRippleLayout
import com.evmedor.raha.widget.RippleViewLayout

class FourSeatPresenter(activity: Activity, presenter: GroupKRoomPresenter) : RoomBaseView(activity, presenter) {



    init {
        init()


    }

    override fun updateRoomTitle(domain: ChatRoomInfoDomain?, index: Int) {
        super.updateRoomTitle(domain, index)
    }


    override fun initLayout() {
        // Clearing first keeps mSits at exactly four entries if initLayout runs more than once, so
        // list index i always holds the seat whose micPhoneId is i + 1.
        this.mSits.clear()

        mSits.add(containerView.findViewById(R.id.sit_1))
        mSits.add(containerView.findViewById(R.id.sit_2))
        mSits.add(containerView.findViewById(R.id.sit_3))
        mSits.add(containerView.findViewById(R.id.sit_4))

        containerView?.findViewById<RippleViewLayout>(R.id.sit_1)!!.micPhoneId=1
        containerView?.findViewById<RippleViewLayout>(R.id.sit_2)!!.micPhoneId=2
        containerView?.findViewById<RippleViewLayout>(R.id.sit_3)!!.micPhoneId=3
        containerView?.findViewById<RippleViewLayout>(R.id.sit_4)!!.micPhoneId=4




        // topSize is the downward offset, and only seats 2 and 3 get it. For example, at a width
        // of 1440 px with dpToPx scaling by 3, leftSize below is (1440 - 1143) / 3 + 282 = 99 +
        // 282 = 381 px, which puts the seats at 0, 381, 762 and 1143 px.
        val topSize = mActivity.resources.getDimensionPixelSize(R.dimen.dip50)
        // horizontal step between seats, derived from the remaining screen width
        val leftSize =
            (MyUtils.getScreenWidth(mActivity) - MyUtils.dpToPx(381F)) / 3 + MyUtils.dpToPx(94F)

        val sit1P = containerView?.findViewById<RippleViewLayout>(R.id.sit_1)!!.layoutParams as RelativeLayout.LayoutParams

        val sit2P = containerView?.findViewById<RippleViewLayout>(R.id.sit_2)!!.layoutParams as RelativeLayout.LayoutParams
        val sit3P = containerView?.findViewById<RippleViewLayout>(R.id.sit_3)!!.layoutParams as RelativeLayout.LayoutParams
        val sit4P = containerView?.findViewById<RippleViewLayout>(R.id.sit_4)!!.layoutParams as RelativeLayout.LayoutParams

        sit1P.setMargins(0, 0, 0, 0)
        sit1P.marginStart = 0

        // Each seat gets the same offset as both its left and its start margin, so the spacing
        // still holds when margins are resolved against the layout direction.
        sit2P.setMargins(leftSize, topSize, 0, 0)
        sit2P.marginStart = leftSize
        sit3P.setMargins(leftSize * 2, topSize, 0, 0)
        sit3P.marginStart = leftSize * 2
        sit4P.setMargins(leftSize * 3, 0, 0, 0)
        sit4P.marginStart = leftSize * 3


        // Setting the params back makes each view request a new layout, so the changed margins
        // take effect.
        containerView?.findViewById<RippleViewLayout>(R.id.sit_1)!!.layoutParams = sit1P
        containerView?.findViewById<RippleViewLayout>(R.id.sit_2)!!.layoutParams = sit2P
        containerView?.findViewById<RippleViewLayout>(R.id.sit_3)!!.layoutParams = sit3P
        containerView?.findViewById<RippleViewLayout>(R.id.sit_4)!!.layoutParams = sit4P





    }



    private fun init() {


    }


    override val controlView: ControlRippleLayout get() {
        return containerView?.findViewById<ControlRippleLayout>(R.id.control_img)!!
    }

    override val secondView: ViewGroup get() {
        return containerView?.findViewById<ViewGroup>(R.id.flay_second)!!
    }
}
