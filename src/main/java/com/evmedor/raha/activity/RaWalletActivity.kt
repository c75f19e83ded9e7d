/*
 * Hosts the wallet's diamond and coin tabs as two fragments added to one container, and switches
 * between them with hide and show instead of replacing them. onCreate connects billing through
 * PayManager, runs initTabs, then opens the tab named by the type extra. initTabs must run before
 * selectTab because it fills lines and fragments. selectTab indexes both by the same positions: 0
 * is diamond and 1 is coins. Activity results are forwarded to PayManager.
 */
package com.evmedor.raha.activity

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.evmedor.raha.R
import com.evmedor.raha.activity.tabfragment.WalletCoinsFragment
import com.evmedor.raha.activity.tabfragment.WalletDiamondFragment
import com.evmedor.raha.pay.PayManager
import com.evmedor.raha.utils.MyUtils
import java.util.ArrayList

class RaWalletActivity : RaBaseActivity() {
    lateinit var lines: Array<View>
    lateinit var diamondFragment: WalletDiamondFragment
    lateinit var coinsFragment: WalletCoinsFragment
    /**
     * Tab fragments by index, in the same order as lines; selectTab hides and shows fragments from
     * this list.
     */
    val fragments = ArrayList<Fragment>()
    private fun initTabs() {
        val fragments = ArrayList<Fragment>()
        val diamondLine = findViewById<View>(R.id.diamondLine)
        val coinsLine = findViewById<View>(R.id.coinsLine)
        this.lines = arrayOf(diamondLine, coinsLine)
        // Looking up by tag first reuses fragments the FragmentManager restored after recreation.
        // The isAdded checks below then skip adding a second copy to the container.
        this.coinsFragment = supportFragmentManager.findFragmentByTag("wallet_coins") as? WalletCoinsFragment ?: WalletCoinsFragment()
        this.diamondFragment = supportFragmentManager.findFragmentByTag("wallet_diamond") as? WalletDiamondFragment ?: WalletDiamondFragment()
        this.fragments.add(diamondFragment)
        this.fragments.add(coinsFragment)

        // Both fragments go into the same container in one transaction; selectTab decides
        // afterwards which one is visible.
        supportFragmentManager.beginTransaction().apply {
            if (!this@RaWalletActivity.diamondFragment.isAdded) add(R.id.fragment, this@RaWalletActivity.diamondFragment, "wallet_diamond")
            if (!this@RaWalletActivity.coinsFragment.isAdded) add(R.id.fragment, this@RaWalletActivity.coinsFragment, "wallet_coins")
        }.commit()
        findViewById<LinearLayout>(R.id.coins).setOnClickListener {
            selectTab(1)
        }
        findViewById<LinearLayout>(R.id.diamond).setOnClickListener {
            selectTab(0)
        }
        findViewById<TextView>(R.id.tv_dia_detail).setOnClickListener { startActivity(Intent(this,RaWalletDetailActivity::class.java)) }


        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

    }

    /**
     * index must be 0 or 1, since any other value throws on lines[index]. Only the chosen
     * underline stays visible, and the same transaction that shows the chosen fragment hides every
     * other one. For example, selectTab(1) hides diamond and shows coins.
     */
    fun selectTab(index: Int) {
        lines.forEach {
            it.visibility = View.GONE
        }
        lines[index].visibility = View.VISIBLE
        val ft = supportFragmentManager.beginTransaction()
        fragments.forEachIndexed { i, fragment ->
            if (i != index) {
                ft.hide(fragment)
            }
        }
        ft.show(fragments[index]).commit()
    }
    companion object{
        private val TYPE_DIAMOND="diamond"
        private val TYPE_COIN="coin"
        /**
         * Callers pass getDIAMOND() or getCOIN() as type to pick the tab shown first.
         */
        fun startWallet(context: Context,type: String){
            val intent=Intent(context,RaWalletActivity::class.java)
            intent.putExtra("type",type)
            context.startActivity(intent)
        }
        fun getDIAMOND():String{
            return TYPE_DIAMOND
        }

        fun getCOIN():String{
            return TYPE_COIN
        }
    }
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only requestCode and data reach PayManager; resultCode is not passed on.
        PayManager.getInstance().onActivityResult(this, requestCode, data)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_y_y_s_wallet)
        setStatusBarTransparent(false)
        val statusView = findViewById<View>(R.id.statusView)
        // The spacer view takes the status bar height on KitKat and later, and has zero height
        // before that.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusView.layoutParams.height = MyUtils.getStatusBarHeight(activity)
        } else {
            statusView.layoutParams.height = 0
        }
        PayManager.getInstance().connectBilling(this)
        initTabs()
        // "diamond" selects index 0 and "coin" selects index 1. A missing or unknown type,
        // including null, falls back to index 0.
        val type=intent.getStringExtra("type")
        if(type== TYPE_DIAMOND){
            selectTab(0)
        }else if(type== TYPE_COIN){
            selectTab(1)
        }else{
            selectTab(0)
        }
    }
}
