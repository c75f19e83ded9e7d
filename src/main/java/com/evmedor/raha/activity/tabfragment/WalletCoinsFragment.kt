/*
 * Shows one balance and a grid of coin-to-diamond tiers on the diamond wallet layout, with that
 * layout's own recharge entry hidden and its for-others row shown instead. initViews must run
 * first: it builds the three-column grid and the adapter over the shared tiers list. loadData then
 * asks two services for data, each through its own callback: the balance goes into
 * tv_diamond_coin, and the tiers replace the list before the adapter is notified. Every tap, on a
 * tier or on the for-others row, leads to the same receiver choice.
 */
package com.evmedor.raha.activity.tabfragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evmedor.raha.R
import com.evmedor.raha.activity.RaRechargeObjectListActivity
import com.evmedor.raha.activity.tabfragment.lazy_fragment.LazyNewFragment
import com.evmedor.raha.adapter.ChangeCoinAdapter2
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.ChangeCoinDomain
import com.evmedor.raha.domain.MoneyDomain
import com.evmedor.raha.service.impl.AccountServiceImpl
import com.evmedor.raha.service.impl.CoinShopService
import com.evmedor.raha.widget.FullyGridLayoutManager

/**
 * 金币钱包子页面：展示金币余额和金币换钻石的档位。金币只能为他人兑换钻石，所以档位和“为他人充值”
 * 都打开充值对象列表，带上本类，列表再进入为他人兑换的页面。
 */
class WalletCoinsFragment : LazyNewFragment() {
    /**
     * The adapter keeps this list by reference, so each load clears and refills it in place and
     * then notifies the adapter, rather than assigning a new list.
     */
    private val tiers = ArrayList<ChangeCoinDomain>()
    /**
     * Set in initViews and read by the tiers callback, so loadData must not run before initViews,
     * or Kotlin throws UninitializedPropertyAccessException.
     */
    private lateinit var tierAdapter: ChangeCoinAdapter2

    override fun getLayoutId(): Int = R.layout.fragment_wallet_diamond

    override fun initView(view: View) {}

    override fun initData() {}

    override fun parseArguments(arguments: Bundle?) {}

    override fun initViews() {
        // The shared layout's own recharge entry does not apply to coins, so it is hidden before
        // the for-others row is shown.
        requireView().findViewById<View>(R.id.toThritRecharge).visibility = View.GONE
        val forOthers = requireView().findViewById<View>(R.id.payForOthersLL)
        forOthers.visibility = View.VISIBLE
        forOthers.setOnClickListener { chooseReceiver() }
        val recycler = requireView().findViewById<RecyclerView>(R.id.diaRecyclerView)
        // Three tiers per row; nested scrolling is switched off on the next line so the grid
        // scrolls with its parent instead of on its own.
        recycler.layoutManager = FullyGridLayoutManager(hostActivity, 3)
        recycler.isNestedScrollingEnabled = false
        tierAdapter = ChangeCoinAdapter2(hostActivity, tiers, ChangeCoinAdapter2.TYPE_DIAMOND)
        // The clicked position is ignored: every tier leads to the same receiver list, and no tier
        // is chosen here.
        tierAdapter.setOnItemClickListener { _, _ -> chooseReceiver() }
        recycler.adapter = tierAdapter
    }

    override fun loadData() {
        AccountServiceImpl.getInstance().fetchMoneyInfo(object : ResultCallback<MoneyDomain> {
            override fun onSuccess(money: MoneyDomain) {
                // The displayed number is charmNum. requireView throws if the callback arrives
                // after the fragment's view is gone.
                requireView().findViewById<TextView>(R.id.tv_diamond_coin).text = money.charmNum.toString()
            }

            // A failed balance request leaves whatever text the view already holds.
            override fun onError(e: Exception) {}
        })
        // Type 9: the coin-to-diamond tiers, as on the exchange-for-others page.
        CoinShopService.getInstance().getChangeCoinsByType(9, object : ResultCallback<List<ChangeCoinDomain>> {
            override fun onSuccess(data: List<ChangeCoinDomain>?) {
                // Clearing first means a null result empties the grid instead of keeping the old
                // tiers.
                tiers.clear()
                if (data != null) tiers.addAll(data)
                tierAdapter.notifyDataSetChanged()
            }

            // A failed tier request leaves the last loaded tiers in place.
            override fun onError(e: Exception) {}
        })
    }

    private fun chooseReceiver() {
        // Passes this class, not a chosen tier, so the receiver list gets only the origin page.
        RaRechargeObjectListActivity.startWithClass(hostActivity, WalletCoinsFragment::class.java)
    }
}
