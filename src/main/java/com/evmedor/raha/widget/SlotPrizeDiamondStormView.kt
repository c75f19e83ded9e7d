/*
 * Renders one prize cell of a diamond storm slot game. init inflates the layout once. setPrizeInfo
 * fills in the background, icon and label from an award model and installs the click handler, and
 * setItemSelected toggles the state image. Clicks reach the listener only after setPrizeInfo has
 * stored a positive award id and a listener has been set.
 */
package com.evmedor.raha.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.evmedor.raha.R
import com.evmedor.raha.domain.StormAwardModel
import com.evmedor.raha.utils.ImageLoader

class SlotPrizeDiamondStormView : RelativeLayout {

    /**
     * Assigned only when setPrizeInfo gets a non-null bean, so a null bean leaves the previous id
     * in place.
     */
    var prizeId:Long?=null
    var listener:DiamondStormPrizeListener?=null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    init {
        View.inflate(context, R.layout.item_slot_prize_view_diamond_storm, this)
    }

    fun hideBetMask(){
        findViewById<RelativeLayout>(R.id.rl_bet_mask).visibility= View.GONE
    }
    fun setItemSelected(selected:Boolean){
        findViewById<ImageView>(R.id.iv_state).isSelected=selected
    }

    fun setPrizeClickListener(listener:DiamondStormPrizeListener?){
        this.listener=listener
    }

    fun setPrizeInfo(bean: StormAwardModel.AwardModel?){
        ImageLoader.getInstance().loadResourceId(
            context,
            R.drawable.new_diamond_storm_reward_no_select,
            findViewById<ImageView>(R.id.iv_bg)
        )
        if(bean!=null){
            this.prizeId=bean.stormAwardId
            ImageLoader.getInstance().loadErrorImage(
                context,
                bean.url,
                R.drawable.trancolor,
                findViewById<ImageView>(R.id.iv_icon)
            )
            // A non-zero id shows the day count, and an id of 0 shows the gift name. For example,
            // stormAwardId 3 with dayNum 7 shows "7".
            if(this.prizeId?.compareTo(0)!=0){
                findViewById<TextView>(R.id.tv_multiple).text=bean.dayNum.toString()
            }else{
                findViewById<TextView>(R.id.tv_multiple).text=bean.dialGiftName
            }

        }
        findViewById<RelativeLayout>(R.id.rl_bet_mask).visibility=View.GONE
        // prizeId and listener are read when the tap happens, so a listener set after this call
        // still receives clicks.
        this.setOnClickListener {
            if(prizeId!=null&&prizeId!!>0&&listener!=null){
                listener!!.onPrizeClick(prizeId!!)
            }
        }
    }

    interface DiamondStormPrizeListener{
        fun onPrizeClick(id:Long)
    }

}
