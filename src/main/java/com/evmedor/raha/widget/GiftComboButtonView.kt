/*
 * Provides a gift combo button with four quantity choices and a countdown ring that hides the view
 * when its animation finishes. Tapping a quantity stores it in mChoseNum and moves the selected
 * highlight. Tapping the combo button reports mChoseNum to the listener and restarts the countdown
 * from full. showAndReset and hideAndReset set visibility and return the quantity to 1.
 */
package com.evmedor.raha.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.evmedor.raha.R
import kotlinx.android.synthetic.main.view_gift_combo_button.view.*

/**
 * 描述：礼物连击好view
 **/

class GiftComboButtonView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr : Int = 0)
    : RelativeLayout(context, attrs, defStyleAttr), View.OnClickListener {
    private lateinit var mComboListener : ComboListener
    // This is the quantity reported on a combo tap; only 1, 7, 17 or 77 are ever assigned.
    var mChoseNum = 1

    init {
        initView()
    }

    private fun initView(){
        inflate(context, R.layout.view_gift_combo_button, this)
        //数量相关点击事件监听
        tv_num.setOnClickListener(this)
        tv_num.isSelected = true
        tv_num2.setOnClickListener(this)
        tv_num3.setOnClickListener(this)
        tv_num4.setOnClickListener(this)
        //连击点击监听
        iv_combo.setOnClickListener { view -> onComboClick(view) }
        //倒计时转动监听
        cp_countdown.setAnimationListener { hideView() }
    }

    private fun hideView(){
        visibility = View.GONE
    }

    private fun onComboClick(view: View){
        // The listener is lateinit, so a combo tap before setComboListener throws
        // UninitializedPropertyAccessException.
        mComboListener.onComboSelected(mChoseNum)

        // Pausing and then setting the percent to 1 restarts the countdown from full on each tap
        // instead of continuing the current run.
        cp_countdown.pauseAnimation() //中止当前动画
        cp_countdown.setPercent(1f)
        cp_countdown.setAnimationDuration(10) //重设动画时间
        cp_countdown.animateToZero()
    }

    fun setComboListener(listener : ComboListener){
        mComboListener = listener
    }

    /**
     * 显示控件，并重设数量为1，开启倒计时
     */
    fun showAndReset(){
        visibility = View.VISIBLE
        mChoseNum = 1
        tv_num.isSelected = true
        tv_num2.isSelected = false
        tv_num3.isSelected = false
        tv_num4.isSelected = false

        cp_countdown.pauseAnimation() //中止当前动画
        cp_countdown.setPercent(1f)
        cp_countdown.setAnimationDuration(10) //重设动画时间
        cp_countdown.animateToZero()
    }

    /**
     * 隐藏控件，并重设
     */
    fun hideAndReset(){
        visibility = View.GONE
        mChoseNum = 1
        cp_countdown.pauseAnimation()
        cp_countdown.setPercent(1f)
    }

    override fun onClick(view: View?) {
        // Only the four quantity view ids change state; any other id or a null view does nothing.
        when(view?.id){
            R.id.tv_num -> {
                mChoseNum = 1
                tv_num.isSelected = true
                tv_num2.isSelected = false
                tv_num3.isSelected = false
                tv_num4.isSelected = false
            }
            R.id.tv_num2 -> {
                mChoseNum = 7
                tv_num.isSelected = false
                tv_num2.isSelected = true
                tv_num3.isSelected = false
                tv_num4.isSelected = false
            }
            R.id.tv_num3 -> {
                mChoseNum = 17
                tv_num.isSelected = false
                tv_num2.isSelected = false
                tv_num3.isSelected = true
                tv_num4.isSelected = false
            }
            R.id.tv_num4 -> {
                mChoseNum = 77
                tv_num.isSelected = false
                tv_num2.isSelected = false
                tv_num3.isSelected = false
                tv_num4.isSelected = true
            }
        }
    }

    interface ComboListener{
        //选中数量监听
        fun onComboSelected(num : Int)
    }
}
