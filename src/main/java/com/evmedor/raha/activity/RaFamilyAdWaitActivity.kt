/*
 * Shows a static waiting screen. After inflating its layout, it fits the title bar under a
 * transparent status bar and paints the title bar and the confirm button with left-to-right
 * gradients. The back icon and the confirm button both just close the screen.
 */
package com.evmedor.raha.activity

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.evmedor.raha.R
import com.evmedor.raha.utils.DensityUtils
import com.evmedor.raha.utils.GradientDrawableBuilder
import com.evmedor.raha.utils.MyUtils

class RaFamilyAdWaitActivity : RaBaseActivity(){
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yys_family_ad_wait)
        //透明状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //透明状态栏
            MyUtils.setTransparentStatusBar(this)
            //设置状态栏高度
            val llTitle = findViewById<LinearLayout>(R.id.ll_title)
            // Top padding equal to the status bar height keeps the title content below the now
            // transparent status bar; below KitKat no padding is added.
            llTitle.setPadding(0, DensityUtils.getStatusBarHeight(this), 0, 0)
        }
        val llTitle1 = findViewById<LinearLayout>(R.id.ll_title)
        val builder1 = GradientDrawableBuilder()
        builder1.setColors(intArrayOf(Color.parseColor("#B83AF3"), Color.parseColor("#8C46F7")))
        builder1.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
        llTitle1.background = builder1.build()
        val ivBack = findViewById<ImageView>(R.id.iv_back)
        ivBack.setOnClickListener { finish() }
        val tvConfirm1 = findViewById<TextView>(R.id.tv_confirm)
        val builder = GradientDrawableBuilder()
        builder.setColors(intArrayOf(Color.parseColor("#B628FF"), Color.parseColor("#1FD9FF")))
        // A 25 dp corner radius rounds both ends of the confirm button.
        builder.setCornerRadius(MyUtils.dpToPx(25f).toFloat())
        builder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
        tvConfirm1.background = builder.build()
        val tvConfirm = findViewById<TextView>(R.id.tv_confirm)
        // Confirm does nothing but finish(), the same as the back icon.
        tvConfirm.setOnClickListener { finish() }

    }

}
