/*
 * Builds the diamond wallet tab: it shows the coin balance, a three-column grid of recharge tiers
 * that start a payment when tapped, and two entry buttons that start hidden. loadData runs the
 * balance, grid and tier requests, and the recharge-switch request only when ReviewGate lets it.
 * Payment results come back as EventBus events, so the fragment registers in initViews and
 * unregisters in onDetach. Each result hides the loading dialog opened by the tap, may show a
 * toast, and refetches the balance. A success also sends the first-recharge check to
 * FirstRechargeCallback.
 */
package com.evmedor.raha.activity.tabfragment

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.activity.RaRechargeObjectListActivity
import com.evmedor.raha.activity.RaWebViewActivity
import com.evmedor.raha.activity.tabfragment.lazy_fragment.LazyNewFragment
import com.evmedor.raha.adapter.ChangeCoinAdapter
import com.evmedor.raha.adapter.CoinChangeAdapter
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.ChangeCoinDomain
import com.evmedor.raha.domain.FirstRechargeBean
import com.evmedor.raha.domain.MessageEvent
import com.evmedor.raha.domain.MoneyDomain
import com.evmedor.raha.domain.RechargeSwitchDomain
import com.evmedor.raha.pay.PayManager
import com.evmedor.raha.service.impl.AccountServiceImpl
import com.evmedor.raha.service.impl.CoinShopService
import com.evmedor.raha.service.impl.PrivacyService
import com.evmedor.raha.utils.DensityUtils
import com.evmedor.raha.utils.DialogHelper
import com.evmedor.raha.utils.GradientDrawableBuilder
import com.evmedor.raha.utils.ReviewGate
import com.evmedor.raha.utils.StringUtils2
import com.evmedor.raha.widget.FullyGridLayoutManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 钻石钱包子页面：展示钻石余额、充值档位，以及按开关显示的第三方充值入口。
 */
class WalletDiamondFragment : LazyNewFragment() {
    private lateinit var rechargeAdapterDia: ChangeCoinAdapter

    val dataList_dia = ArrayList<ChangeCoinDomain>()

    private var selectedCoin: ChangeCoinDomain? = null

    override fun getLayoutId(): Int = R.layout.fragment_wallet_diamond

    override fun initView(view: View) {}

    override fun initData() {}

    override fun parseArguments(arguments: Bundle?) {}

    /**
     * The grid must be set up before the tier request, because that request's callback calls
     * notifyDataSetChanged on the lateinit adapter. If the order were reversed and the callback
     * came first, the property would still be uninitialised.
     */
    override fun loadData() {
        hilvViewCoinDomain()
        setupRecyclerView()
        fetchMembershipCoins()
        ReviewGate.runIfBeforeReview {
            fetchRechargeSwitch()
        }
    }

    override fun initViews() {
        val builder = GradientDrawableBuilder()
        builder.setColors(
            intArrayOf(
                Color.parseColor("#FEDE2C"),
                Color.parseColor("#FFAC4C")
            )
        )
        builder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
        builder.setCornerRadius(
            DensityUtils.dip2px(
                hostActivity,
                15f
            )
        )
        // Paints the third-party recharge button with a left-to-right yellow-to-orange gradient
        // and 15dp corners, then hides it until fetchRechargeSwitch says otherwise.
        builder.applyTo(requireView().findViewById<View>(R.id.toThritRecharge))
        requireView().findViewById<LinearLayout>(R.id.toThritRecharge).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.toThritRecharge).setOnClickListener { v ->
            if (v.tag != null) {
                val url = v.tag as String
                if (StringUtils2.isUrl(url)) {
                    RaWebViewActivity.start(hostActivity, url)
                }
            }
        }


        // A radius of 20dp is converted to pixels. The first four radius values get it and the
        // last four are 0, so only part of the panel's corners are rounded.
        val baseRadius: Float =
            DensityUtils.dip2px(hostActivity, 20f).toFloat()
        val background = GradientDrawableBuilder()
        background.setSolidColor(Color.parseColor("#F7F7F7"))
        background.setCornerRadii(
            floatArrayOf(
                baseRadius,
                baseRadius,
                baseRadius,
                baseRadius,
                0f,
                0f,
                0f,
                0f
            )
        )
        background.applyTo(requireView().findViewById<View>(R.id.connerRL))
        // The pay-for-others entry stays hidden, because nothing in this class ever makes it
        // visible again.
        requireView().findViewById<LinearLayout>(R.id.payForOthersLL).visibility = View.GONE
        requireView().findViewById<LinearLayout>(R.id.payForOthersLL).setOnClickListener { v ->
            RaRechargeObjectListActivity.start(hostActivity)
        }
        // This is paired with the unregister in onDetach. Without it, onMessEventMainThread never
        // receives payment results.
        EventBus.getDefault().register(this)
    }


    private fun hilvViewCoinDomain() {
        val memService =
            AccountServiceImpl.getInstance()
        memService.fetchMoneyInfo(object : ResultCallback<MoneyDomain> {
            // On success, the text view shows coin as plain text. On error, the view keeps
            // whatever it showed before.
            override fun onSuccess(coinDomain: MoneyDomain) {
                requireView().findViewById<TextView>(R.id.tv_diamond_coin).text =
                    coinDomain.coin.toString()
            }

            override fun onError(e: Exception) {
            }
        })
    }

    private fun setupRecyclerView() {
        val layoutManager: FullyGridLayoutManager =
            FullyGridLayoutManager(hostActivity, 3)
        requireView().findViewById<RecyclerView>(R.id.diaRecyclerView).layoutManager =
            layoutManager
        requireView().findViewById<RecyclerView>(R.id.diaRecyclerView).isNestedScrollingEnabled =
            false

        // The adapter holds the same dataList_dia instance that fetchMembershipCoins refills in
        // place, so that list must be mutated rather than replaced.
        rechargeAdapterDia = ChangeCoinAdapter(
            hostActivity,
            dataList_dia,
            CoinChangeAdapter.TYPE_DISCOUNT
        )
        requireView().findViewById<RecyclerView>(R.id.diaRecyclerView).adapter =
            rechargeAdapterDia

        // A tap records the tier, opens a loading dialog, and starts a payment with the tier's
        // appleId, the current user's ssId and its usd price. The dialog is closed later in
        // onMessEventMainThread.
        rechargeAdapterDia.setOnItemClickListener { domain, position ->
            selectedCoin = domain
            DialogHelper.showLoading(hostActivity, "waiting...")
            PayManager.getInstance().pay(
                activity, selectedCoin!!.appleId,
                com.evmedor.raha.Sheng.getInstance().currentUser.ssId, selectedCoin!!.usd
            )
        }
    }


    // 获取钻石充值档位
    private fun fetchMembershipCoins() {
        val shopService: CoinShopService =
            CoinShopService.getInstance()
        shopService.getChangeCoins(object : ResultCallback<List<ChangeCoinDomain>> {
            override fun onSuccess(data: List<ChangeCoinDomain>?) {
                // Clearing first means a repeat fetch replaces the tiers instead of adding
                // duplicates. A null response leaves the grid empty.
                dataList_dia.clear()
                if (data != null) dataList_dia.addAll(data)
                rechargeAdapterDia.notifyDataSetChanged()

                // Preselects the first tier. A later tap overrides it.
                if (data != null && data.size > 0) {
                    selectedCoin = data[0]
                    selectedCoin!!.ratio
                }
            }

            override fun onError(e: Exception) {
            }
        })
    }

    fun fetchRechargeSwitch() {
        val privacy =
            PrivacyService.getInstance()
        // On success, the response's actionUrl goes into the button's tag even when the button
        // stays hidden. Only status 1 shows the button, and any other status hides it. A null
        // entity or an error leaves the button unchanged.
        privacy.getRechargeSwitch(
            1, object : ResultCallback<RechargeSwitchDomain?> {
                override fun onSuccess(entity: RechargeSwitchDomain?) {
                    if (entity != null) {
                        requireView().findViewById<LinearLayout>(R.id.toThritRecharge).tag =
                            entity.actionUrl
                        if (entity.status == 1) {
                            requireView().findViewById<LinearLayout>(R.id.toThritRecharge).visibility =
                                View.VISIBLE
                        } else {
                            requireView().findViewById<LinearLayout>(R.id.toThritRecharge).visibility =
                                View.GONE
                        }
                    }
                }

                override fun onError(e: Exception?) {
                }
            })
    }

    override fun onDetach() {
        super.onDetach()
        // Unregistering here pairs with the register in initViews. After detach, no payment events
        // reach this fragment.
        EventBus.getDefault().unregister(this)
    }

    // 支付结果事件：state 2034，eventInt 为支付结果码
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessEventMainThread(mesgEvent: MessageEvent) {
        if (mesgEvent.state == 2034) {
            DialogHelper.hideProgressDialog()
            // Result codes not listed show no toast, but the dialog is still hidden and the
            // balance still refreshed.
            when (mesgEvent.eventInt) {
                5 -> showToast("cancel")
                0 -> {
                    showToast("recharge successful")
                    val memService =
                        AccountServiceImpl.getInstance()
                    // Only a successful recharge triggers the first-recharge check.
                    memService.fetchFirstRecharge(FirstRechargeCallback())
                }

                1 -> showToast("recharge failed")
                4 -> showToast("Pay server disconnected")
                2 -> showToast("server error, try again")
            }
            // Refetches the balance after every payment result so the displayed coin count follows
            // any change.
            hilvViewCoinDomain()
        }
    }

    internal class FirstRechargeCallback : ResultCallback<FirstRechargeBean?> {
        override fun onSuccess(data: FirstRechargeBean?) {
            // A null response is treated like a completed first recharge, so both lead to mode 0.
            // Only a response reporting that the first recharge is not complete leads to mode 1.
            if (data == null || data.isFirstRechargeComplete) {
                com.evmedor.raha.Sheng.getInstance().onModeChanged(0)
            } else {
                com.evmedor.raha.Sheng.getInstance().onModeChanged(1)
            }
        }

        override fun onError(e: Exception) {
            // Errors fall back to mode 0, the same as a completed first recharge.
            com.evmedor.raha.Sheng.getInstance().onModeChanged(0)
        }
    }
}
