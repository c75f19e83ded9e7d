/*
 * Shows a single slot prize icon with a selectable state image, inflated once in init. It keeps
 * the prize id for callers to read but installs no click handling of its own.
 */
package com.evmedor.raha.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.evmedor.raha.R
import com.evmedor.raha.utils.ImageLoader

class SlotPrizeView : RelativeLayout {

    var prizeId:Long?=null

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    init {
        View.inflate(context, R.layout.item_slot_prize_view, this)
    }

    fun setItemSelected(selected:Boolean){
        findViewById<ImageView>(R.id.iv_state).isSelected=selected
    }

    /**
     * The id is stored exactly as given, including null, and the icon is requested at 35 by 35
     * with a transparent placeholder while it loads.
     */
    fun setPrizeInfo(url:String?,id:Long?){
        this.prizeId=id
        ImageLoader.getInstance().loadCosImage(
            context,
            35,
            35,
            R.drawable.trancolor,
            findViewById<ImageView>(R.id.iv_icon),
            url
        )
    }

}
