/*
 * Renders one prize cell of a betting slot game. init inflates the layout. setPrizeInfo fills in
 * the icon and multiplier from a SlotPrizeBean, hides the bet mask and installs the click handler.
 * setMyBet shows the player's own stake over the cell. Because setPrizeInfo hides the mask,
 * setMyBet must be called after it for the stake to stay visible.
 */
package com.evmedor.raha.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.evmedor.raha.R
import com.evmedor.raha.domain.SlotPrizeBean
import com.evmedor.raha.utils.ImageLoader

class SlotPrizeV2View : RelativeLayout {

    var prizeId:Long?=null
    var listener:SlotPrizeV2Listener?=null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    init {
        View.inflate(context, R.layout.item_slot_prize_view_v2, this)
    }

    fun hideBetMask(){
        findViewById<RelativeLayout>(R.id.rl_bet_mask).visibility= View.GONE
    }
    fun setItemSelected(selected:Boolean){
        findViewById<ImageView>(R.id.iv_state).isSelected=selected
    }

    /**
     * The mask appears only when the player has bet on this prize and the total is positive. For
     * example, totalBetCoin 200 with isMyBetting true shows "200", while a total of 0 or a bet
     * that isn't the player's hides the mask.
     */
    fun setMyBet(bean:SlotPrizeBean?){
        if(bean==null){
            findViewById<RelativeLayout>(R.id.rl_bet_mask).visibility=View.GONE
        }else if(bean.totalBetCoin>0&&bean.isMyBetting){
            findViewById<RelativeLayout>(R.id.rl_bet_mask).visibility=View.VISIBLE
            findViewById<TextView>(R.id.tv_bet).text=bean.totalBetCoin.toString()
        }else{
            findViewById<RelativeLayout>(R.id.rl_bet_mask).visibility=View.GONE
        }
    }

    fun setPrizeClickListener(listener:SlotPrizeV2Listener?){
        this.listener=listener
    }

    fun setPrizeInfo(bean:SlotPrizeBean?){
        if(bean!=null){
            this.prizeId=bean.id
            ImageLoader.getInstance().loadCosImage(
                context,
                35,
                35,
                R.drawable.trancolor,
                findViewById<ImageView>(R.id.iv_icon),
                bean.icon
            )
            // The multiplier gets an x prefix, so 5 becomes "x5". A null bean leaves the old icon,
            // text and id untouched.
            findViewById<TextView>(R.id.tv_multiple).text="x"+bean.multiply
        }
        findViewById<RelativeLayout>(R.id.rl_bet_mask).visibility=View.GONE
        this.setOnClickListener {
            // Taps are ignored until there is both a positive id and a listener. Both are read
            // when the tap happens.
            if(prizeId!=null&&prizeId!!>0&&listener!=null){
                listener!!.onPrizeClick(prizeId!!)
            }
        }
    }

    interface SlotPrizeV2Listener{
        fun onPrizeClick(id:Long)
    }

}
