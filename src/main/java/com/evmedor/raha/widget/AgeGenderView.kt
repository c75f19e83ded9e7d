/*
 * Inflates a fixed layout into itself and shows an age number plus a gender state, expressed
 * through the selected flag of both this view and its gender icon.
 */
package com.evmedor.raha.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import com.evmedor.raha.R
import kotlinx.android.synthetic.main.view_age_gender.view.*

/**
 * 描述：年龄性别view
 **/

class AgeGenderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr : Int = 0)
    : LinearLayout(context, attrs, defStyleAttr){

    init {
        initView()
    }

    private fun initView(){
        inflate(context, R.layout.view_age_gender, this)
    }

    /**
     * 设置年龄和性别
     */
    fun setAgeAndGender(age: Int, gender: Int){
        // Only a gender of 1 sets both flags; any other value, such as 0 or 2, clears them.
        if(gender == 1){
            isSelected = true
            iv_age_gender_view_gender.isSelected = true
        }else{
            isSelected = false
            iv_age_gender_view_gender.isSelected = false
        }
        tv_age_gender_view_age.text = age.toString()
    }
}
