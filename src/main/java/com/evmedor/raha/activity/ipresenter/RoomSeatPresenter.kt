/*
 * Lays out a room screen as a grid of twelve cells: one control view at the top-left and eleven
 * seat views. Each seat gets a mic number from 1 to 11 and is registered in the shared mSits list.
 * initLayout turns the screen width into pixel offsets and places each seat by its margins.
 * updateRoomTitle adds room-specific touches on top of the base behaviour, and the two overridden
 * properties hand the base class the control and secondary views found in containerView, which
 * every lookup here expects to be inflated.
 */
package com.evmedor.raha.activity.ipresenter

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.evmedor.raha.R
import com.evmedor.raha.activity.dialog.TopicShowDialog
import com.evmedor.raha.domain.ChatRoomInfoDomain
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.widget.ControlRippleLayout
import com.evmedor.raha.widget.RippleViewLayout

/**
 * 12麦模式.
 */
class RoomSeatPresenter(activity: Activity, presenter: GroupKRoomPresenter) :
    RoomBaseView(activity, presenter) {

    var mTopicDialog: TopicShowDialog? = null

    init {
        initView()
    }

    private fun initView() {
    }

    /**
     * Takes a View so that the function reference below converts to a click listener. The clicked
     * view is ignored and showRoomOnlineDialog is called.
     */
    private fun onOnlineUserClick(v:View){
        showRoomOnlineDialog()
    }

    /**
     * The base title update runs first, and the extra steps happen only for non-null data.
     * containerView must be set, since the first lookup uses !!. Setting the listener on each call
     * replaces the previous one, so repeated updates do not stack handlers.
     */
    override fun updateRoomTitle(data: ChatRoomInfoDomain?, type: Int) {
        super.updateRoomTitle(data, type)

        data?.let {
            containerView!!.findViewById<TextView>(R.id.tv_room_family_enter).visibility =
                View.GONE
            containerView?.findViewById<TextView>(R.id.tvRoomOnlineUser)?.setOnClickListener(
                ::onOnlineUserClick
            )
        }
    }

    override fun initLayout() {
        // Clearing first keeps mSits from growing if initLayout runs again. The add order makes
        // list index i hold sit_(i+1).
        mSits.clear()
        mSits.add(containerView!!.findViewById(R.id.sit_1))
        mSits.add(containerView!!.findViewById(R.id.sit_2))
        mSits.add(containerView!!.findViewById(R.id.sit_3))
        mSits.add(containerView!!.findViewById(R.id.sit_4))
        mSits.add(containerView!!.findViewById(R.id.sit_5))
        mSits.add(containerView!!.findViewById(R.id.sit_6))
        mSits.add(containerView!!.findViewById(R.id.sit_7))
        mSits.add(containerView!!.findViewById(R.id.sit_8))
        mSits.add(containerView!!.findViewById(R.id.sit_9))
        mSits.add(containerView!!.findViewById(R.id.sit_10))
        mSits.add(containerView!!.findViewById(R.id.sit_11))

        // Mic numbers match the seat suffix, so mSits[i] carries micPhoneId i + 1.
        containerView!!.findViewById<RippleViewLayout>(R.id.sit_1).micPhoneId = 1
        containerView!!.findViewById<RippleViewLayout>(R.id.sit_2).micPhoneId = 2
        containerView!!.findViewById<RippleViewLayout>(R.id.sit_3).micPhoneId = 3
        containerView!!.findViewById<RippleViewLayout>(R.id.sit_4).micPhoneId = 4
        containerView!!.findViewById<RippleViewLayout>(R.id.sit_5).micPhoneId = 5
        containerView!!.findViewById<RippleViewLayout>(R.id.sit_6).micPhoneId = 6
        containerView!!.findViewById<RippleViewLayout>(R.id.sit_7).micPhoneId = 7
        containerView!!.findViewById<RippleViewLayout>(R.id.sit_8).micPhoneId = 8
        containerView!!.findViewById<RippleViewLayout>(R.id.sit_9).micPhoneId = 9
        containerView!!.findViewById<RippleViewLayout>(R.id.sit_10).micPhoneId = 10
        containerView!!.findViewById<RippleViewLayout>(R.id.sit_11).micPhoneId = 11

        // Row height in pixels, read from a dimension resource so it scales with screen density.
        val marginVertical = (mActivity.resources.getDimensionPixelSize(R.dimen.dip85))
        // Column width: the screen width left after 332dp is split over three gaps and added to an
        // 83dp cell, and the Int division truncates. Example: a 1080px screen at density 3 gives
        // (1080 - 996) / 3 + 249 = 277, so columns start at 0, 277, 554 and 831px.
        val ww = (MyUtils.getScreenWidth(mActivity) - MyUtils.dpToPx(332f)) / 3 + MyUtils.dpToPx(
            83f
        )
        // Each cast below requires these views' parent to be a RelativeLayout, or a
        // ClassCastException is thrown. Grid: row 0 holds the control view in column 0 and sit_1
        // to sit_3 in columns 1 to 3, row 1 holds sit_4 to sit_7, and row 2 holds sit_8 to sit_11.
        // Rows start at 0, marginVertical and twice that. Left and start margins get the same
        // offset, so the position holds whichever one the layout resolves.
        var controlImgPar =
            containerView!!.findViewById<ControlRippleLayout>(R.id.control_img).layoutParams
        var par1 = containerView!!.findViewById<RippleViewLayout>(R.id.sit_1).layoutParams
        var par2 = containerView!!.findViewById<RippleViewLayout>(R.id.sit_2).layoutParams
        var par3 = containerView!!.findViewById<RippleViewLayout>(R.id.sit_3).layoutParams
        var par4 = containerView!!.findViewById<RippleViewLayout>(R.id.sit_4).layoutParams
        var par5 = containerView!!.findViewById<RippleViewLayout>(R.id.sit_5).layoutParams
        var par6 = containerView!!.findViewById<RippleViewLayout>(R.id.sit_6).layoutParams
        var par7 = containerView!!.findViewById<RippleViewLayout>(R.id.sit_7).layoutParams
        var par8 = containerView!!.findViewById<RippleViewLayout>(R.id.sit_8).layoutParams
        var par9 = containerView!!.findViewById<RippleViewLayout>(R.id.sit_9).layoutParams
        var par10 = containerView!!.findViewById<RippleViewLayout>(R.id.sit_10).layoutParams
        var par11 = containerView!!.findViewById<RippleViewLayout>(R.id.sit_11).layoutParams
        (controlImgPar as RelativeLayout.LayoutParams).setMargins(0, 0, 0, 0)
        (controlImgPar as RelativeLayout.LayoutParams).setMarginStart(0)
        (par1 as RelativeLayout.LayoutParams).setMargins(ww, 0, 0, 0)
        (par1 as RelativeLayout.LayoutParams).setMarginStart(ww)
        (par2 as RelativeLayout.LayoutParams).setMargins(ww * 2, 0, 0, 0)
        (par2 as RelativeLayout.LayoutParams).setMarginStart(ww * 2)
        (par3 as RelativeLayout.LayoutParams).setMargins(ww * 3, 0, 0, 0)
        (par3 as RelativeLayout.LayoutParams).setMarginStart(ww * 3)
        (par4 as RelativeLayout.LayoutParams).setMargins(0, marginVertical, 0, 0)
        (par4 as RelativeLayout.LayoutParams).setMarginStart(0)
        (par5 as RelativeLayout.LayoutParams).setMargins(ww, marginVertical, 0, 0)
        (par5 as RelativeLayout.LayoutParams).setMarginStart(ww)
        (par6 as RelativeLayout.LayoutParams).setMargins(ww * 2, marginVertical, 0, 0)
        (par6 as RelativeLayout.LayoutParams).setMarginStart(ww * 2)
        (par7 as RelativeLayout.LayoutParams).setMargins(ww * 3, marginVertical, 0, 0)
        (par7 as RelativeLayout.LayoutParams).setMarginStart(ww * 3)
        (par8 as RelativeLayout.LayoutParams).setMargins(0, marginVertical * 2, 0, 0)
        (par8 as RelativeLayout.LayoutParams).setMarginStart(0)
        (par9 as RelativeLayout.LayoutParams).setMargins(ww, marginVertical * 2, 0, 0)
        (par9 as RelativeLayout.LayoutParams).setMarginStart(ww)
        (par10 as RelativeLayout.LayoutParams).setMargins(ww * 2, marginVertical * 2, 0, 0)
        (par10 as RelativeLayout.LayoutParams).setMarginStart(ww * 2)
        (par11 as RelativeLayout.LayoutParams).setMargins(ww * 3, marginVertical * 2, 0, 0)
        (par11 as RelativeLayout.LayoutParams).setMarginStart(ww * 3)
        // Changing the params above does not by itself trigger a new layout. Assigning them back
        // through setLayoutParams requests one, so the new margins take effect.
        containerView!!.findViewById<RippleViewLayout>(R.id.sit_1).layoutParams = par1
        containerView!!.findViewById<RippleViewLayout>(R.id.sit_2).layoutParams = par2
        containerView!!.findViewById<RippleViewLayout>(R.id.sit_3).layoutParams = par3
        containerView!!.findViewById<RippleViewLayout>(R.id.sit_4).layoutParams = par4
        containerView!!.findViewById<RippleViewLayout>(R.id.sit_5).layoutParams = par5
        containerView!!.findViewById<RippleViewLayout>(R.id.sit_6).layoutParams = par6
        containerView!!.findViewById<RippleViewLayout>(R.id.sit_7).layoutParams = par7
        containerView!!.findViewById<RippleViewLayout>(R.id.sit_8).layoutParams = par8
        containerView!!.findViewById<RippleViewLayout>(R.id.sit_9).layoutParams = par9
        containerView!!.findViewById<RippleViewLayout>(R.id.sit_10).layoutParams = par10
        containerView!!.findViewById<RippleViewLayout>(R.id.sit_11).layoutParams = par11
    }

    /**
     * Looked up from containerView on every access rather than cached, and throws if containerView
     * is null.
     */
    override val controlView: ControlRippleLayout get() {
        return containerView!!.findViewById(R.id.control_img)
    }

    /**
     * Same lookup pattern as controlView, returning the flay_second container as a ViewGroup.
     */
    override val secondView: ViewGroup get() {
        return containerView!!.findViewById(R.id.flay_second)
    }
}
