/*
 * Shows three wallet history rows and a back icon that closes the screen. Each row opens
 * RaDetailListActivity with its own my_wallet_type value: 1 for gift_detail, 2 for diamonds_detail
 * and 3 for recharge_detail.
 */
package com.evmedor.raha.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.evmedor.raha.R
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.widget.AutoMirroredImageView

class RaWalletDetailActivity : RaBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet_detail)
        // Because the status bar is made transparent, view_bar is sized to the status bar height
        // so content does not sit under it. The null checks skip the sizing if the view or its
        // layout params are absent.
        MyUtils.setTransparentStatusBar(this)
        val viewBar = findViewById<View>(R.id.view_bar)
        viewBar?.layoutParams?.height = MyUtils.getStatusBarHeight(this@RaWalletDetailActivity)

        bindListeners()

    }
    /**
     * Called from onCreate after setContentView, because it looks up views in that layout.
     */
    fun bindListeners() {

        findViewById<LinearLayout>(R.id.gift_detail).setOnClickListener {
            Intent(activity,RaDetailListActivity::class.java).let{
                it.putExtra("my_wallet_type",1)
                startActivity(it)
            }
        }


        findViewById<LinearLayout>(R.id.diamonds_detail).setOnClickListener {
            val intent = Intent(activity, RaDetailListActivity::class.java)
            intent.putExtra("my_wallet_type", 2)
            startActivity(intent)
        }
        findViewById<LinearLayout>(R.id.recharge_detail).setOnClickListener {
            val intent = Intent(activity, RaDetailListActivity::class.java)
            intent.putExtra("my_wallet_type", 3)
            startActivity(intent)
        }


        findViewById<AutoMirroredImageView>(R.id.iv_back).setOnClickListener { finish() }


    }



}
