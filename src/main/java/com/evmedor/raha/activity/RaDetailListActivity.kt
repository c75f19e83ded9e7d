/*
 * Shows a paged, pull-to-refresh list of wallet records. The header, the visible controls and how
 * amounts are styled all depend on a wallet type read from the launching intent. onCreate sets up
 * the views for that type, builds an adapter that formats each record and asks the refresh layout
 * to refresh. The refresh listener then calls loadProfitList or loadProfitListByTime, with offset
 * 0 for a refresh or the adapter's item count for load-more. The callbacks replace the list at
 * offset 0, append otherwise, and stop the running animation. startTime and endTime are shared by
 * the date dialog listeners and the type 2 load path.
 */
package com.evmedor.raha.activity

import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.activity.dialog.GoldCoinTimerDialog
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.ProfitDetailDataDomain
import com.evmedor.raha.domain.ProfitDetailDomain
import com.evmedor.raha.service.impl.AccountServiceImpl
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter

import kotlinx.android.synthetic.main.detail_list_layout.*

import java.text.SimpleDateFormat
import java.util.Date

/**
 * 钱包明细页面
 */
class RaDetailListActivity : RaBaseActivity() {

    /**
     * Assigned once in onCreate; both callbacks and the load-more handler dereference it with !!,
     * so they rely on onCreate having run first.
     */
    private var profitAdapter: EmptyAwareListAdapter<ProfitDetailDomain>? = null
    /**
     * Items requested per call; load-more passes the current item count as offset, so after one
     * full page the next request starts at 30.
     */
    private val pageSize = 30

    /**
     * Overwritten in onCreate from the intent, which yields 0 when the extra is absent; type 0
     * matches no header branch, shows plain gold amounts and loads through loadProfitList with
     * type 0.
     */
    private var walletType = 1 //1 = 钻钱包， 2= 礼物钱包 ,

    /**
     * Stays empty until a range is picked in the date dialog, so the first type 2 load sends an
     * empty start with today's end date.
     */
    private var startTime = ""
    private var endTime = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.detail_list_layout)
        MyUtils.setTransparentStatusBar(this)
        view_bar?.layoutParams?.height = MyUtils.getStatusBarHeight(this)

        walletType = intent.getIntExtra("my_wallet_type", 0)
        // Hidden for every type except 3, whose branch shows it again.
        bottom_layout.visibility = View.GONE
        // Type 1 and type 3 hide all date controls; only type 2 shows the three views whose clicks
        // open the date dialog.
        when (walletType) {
            1 -> {
                detail_name?.text = activity.getString(R.string.diamond_deyail_detail)
                time_layout.visibility = View.GONE
                timerBtn.visibility = View.GONE
                arrow.visibility = View.GONE
            }
            2 -> {
                detail_name?.text = activity.getString(R.string.diamond_gift_detail)
                time_layout.visibility = View.VISIBLE
                timerBtn.visibility = View.VISIBLE
                arrow.visibility = View.VISIBLE
                // Presets the range end to today, formatted with the device's default locale and
                // time zone.
                val date = Date()
                val sdf = SimpleDateFormat("yyyy-MM-dd")
                endTime = sdf.format(date)
            }
            3 ->{
                detail_name?.text = activity.getString(R.string.recharge_deyail_detail)
                bottom_layout.visibility = View.VISIBLE
                time_layout.visibility = View.GONE
                timerBtn.visibility = View.GONE
                arrow.visibility = View.GONE

            }

        }
        // One adapter serves all wallet types; bindItem reads walletType at bind time to choose
        // sign and colour.
        profitAdapter = object : EmptyAwareListAdapter<ProfitDetailDomain>(
            context
        ) {

            override fun getItemLayout(): Any {
                return R.layout.item_profit_layout
            }

            override fun bindItem(
                holder: ViewHolder,
                bean: ProfitDetailDomain,
                position: Int
            ) {
                val title = holder.getView(R.id.profit_title) as TextView
                val time = holder.getView(R.id.profit_time) as TextView?
                val value = holder.getView(R.id.profit_value) as TextView


                val zuanIcon = holder.getView(R.id.zuan_icon) as ImageView
                val date = Date(bean.date)
                // A new formatter is created on every bind, so each row formats independently of
                // the others.
                val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                time?.text = sdf.format(date)
                // The icon is hidden for every row regardless of type.
                zuanIcon.visibility = View.GONE
                title.text = bean.getTypeString()

                // Type 1 wallet: record types 4, 5 and 8 get a leading minus and cyan; type 6 is
                // cyan without a minus; all others are gold. For example, type 4 with amount 20
                // shows "-20" in #34D6DB.
                if (walletType == 1) {
                    when (bean.type) {
                        1 -> {
                            value.text = bean.amount.toString()
                            value.setTextColor(Color.parseColor("#F8B11C"))
                        }
                        2 -> {
                            value.text = bean.amount.toString()
                            value.setTextColor(Color.parseColor("#F8B11C"))
                        }
                        3 -> {
                            value.text = bean.amount.toString()
                            value.setTextColor(Color.parseColor("#F8B11C"))
                        }
                        4 -> {
                            value.text = "-" + bean.amount.toString()
                            value.setTextColor(Color.parseColor("#34D6DB"))
                        }
                        5 -> {
                            value.text = "-" + bean.amount.toString()
                            value.setTextColor(Color.parseColor("#34D6DB"))
                        }
                        6 -> {
                            value.text = bean.amount.toString()
                            value.setTextColor(Color.parseColor("#34D6DB"))
                        }
                        7 -> {
                            value.text = bean.amount.toString()
                            value.setTextColor(Color.parseColor("#F8B11C"))
                        }
                        8 -> {
                            value.text = "-" + bean.amount.toString()
                            value.setTextColor(Color.parseColor("#34D6DB"))
                        }
                        32 -> {
                            value.text = bean.amount.toString()
                            value.setTextColor(Color.parseColor("#F8B11C"))
                        }
                        else -> {
                            value.text = bean.amount.toString()
                            value.setTextColor(Color.parseColor("#F8B11C"))
                        }
                    }

                } else if (walletType == 2) {
                    // Gold is set first so that only record type 2 needs to override it with cyan;
                    // no branch here adds a sign.
                    value.setTextColor(Color.parseColor("#F8B11C"))
                    when (bean.type) {
                        1 -> {
                            value.text = bean.amount.toString()
                        }
                        2 -> {
                            value.text = bean.amount.toString()
                            value.setTextColor(Color.parseColor("#34D6DB"))
                        }
                        3 -> {
                            value.text = bean.amount.toString()
                        }
                        4 -> {
                            value.text = bean.amount.toString()
                        }
                        else -> {
                            value.text = bean.amount.toString()
                        }
                    }
                }else{
                    // Type 3 and any other wallet type show the raw amount in gold.
                    value.setTextColor(Color.parseColor("#F8B11C"))
                    value.text = bean.amount.toString()
                }
            }

            override fun getEmptyLayout(): Any {
                return R.layout.adapter_empty_view_small
            }
        }
        rl_detail_list.layoutManager = LinearLayoutManager(activity)
        rl_detail_list.adapter = profitAdapter
        // Requests the initial refresh; the listener that performs the load is attached right
        // after.
        mRefreshLayout.startRefresh()
        mRefreshLayout.setEnableLoadmore(true)

        // Type 2 always loads by date range; every other type loads through loadProfitList with
        // its wallet type.
        mRefreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            // continues the list after the items already shown
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                if (walletType == 2) {
                    // The item count already shown becomes the next offset, e.g. 60 rows loaded
                    // means the next page starts at 60.
                    loadProfitListByTime(profitAdapter!!.itemCount, startTime, endTime)
                } else {
                    loadProfitList(walletType, profitAdapter!!.itemCount)
                }
            }

            // reloads the list from the first item
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                if (walletType == 2) {
                    // Offset 0 makes the callback replace the list instead of appending.
                    loadProfitListByTime(0, startTime, endTime)
                } else {
                    loadProfitList(walletType, 0)
                }

            }

        })
        initClickListeners()
    }

    /**
     * Callback for loadProfitList; the offset it was created with decides replace versus append,
     * and the wallet type decides whether the total is written.
     */
    private class TotalCoinLoadCallback(
        private val offset: Int,
        private val activity: RaDetailListActivity,
        private val type: Int
    ) : ResultCallback<ProfitDetailDataDomain> {

        override fun onSuccess(detailDomain: ProfitDetailDataDomain?) {
            // Offset 0 means a refresh, so the earlier rows are discarded; any other offset
            // appends the new page.
            if (offset == 0) {
                activity.profitAdapter!!.setList(detailDomain?.data)
            } else {
                activity.profitAdapter!!.addList(detailDomain?.data)
            }
            // Only type 3 writes the returned money value into the total view.
            if (type == 3) {
                activity.findViewById<TextView>(R.id.totalCoin).text = detailDomain?.money.toString()
            }
            // Load-more is finished only if it is active, while the refresh indicator is always
            // stopped, so either gesture ends cleanly.
            if (activity.mRefreshLayout.isLoadingMore()) {
                activity.mRefreshLayout.finishLoadmore()

            }
            activity.mRefreshLayout.finishRefreshing()
        }

        /**
         * On failure the list is left as it was; only the indicators are stopped.
         */
        override fun onError(e: Exception?) {
            if (activity.mRefreshLayout.isLoadingMore()) {
                activity.mRefreshLayout.finishLoadmore()

            }

            activity.mRefreshLayout.finishRefreshing()
        }
    }

    /**
     * Callback for the date-range query; same replace or append and indicator handling as
     * TotalCoinLoadCallback, without the total.
     */
    private class ProfitLoadCallback(
        private val offset: Int,
        private val activity: RaDetailListActivity
    ) : ResultCallback<ProfitDetailDataDomain> {

        override fun onSuccess(detailDomain: ProfitDetailDataDomain?) {
            if (offset == 0) {
                activity.profitAdapter!!.setList(detailDomain?.data)
            } else {
                activity.profitAdapter!!.addList(detailDomain?.data)
            }
            if (activity.mRefreshLayout.isLoadingMore()) {
                activity.mRefreshLayout.finishLoadmore()

            }
            activity.mRefreshLayout.finishRefreshing()
        }

        override fun onError(e: Exception?) {
            if (activity.mRefreshLayout.isLoadingMore()) {
                activity.mRefreshLayout.finishLoadmore()

            }
            activity.mRefreshLayout.finishRefreshing()
        }
    }

    /**
     * Three views (the time row, the timer button and the arrow) open the same date dialog with
     * identical handlers.
     */
    fun initClickListeners() {
        back_btn.setOnClickListener {
            finish()
        }
        time_layout.setOnClickListener {
            GoldCoinTimerDialog(
                context,
                object : GoldCoinTimerDialog.OnTimerSelectListener {
                    // Stores the chosen range and starts a refresh; the refresh listener then
                    // reloads type 2 from offset 0 using the new dates.
                    override fun onTimerSelected(s: String, endTimes: String) {
                        startTime = s
                        endTime = endTimes

                        mRefreshLayout.startRefresh()
                    }

                }
            ).show()
        }
        timerBtn.setOnClickListener {
            GoldCoinTimerDialog(
                context,
                object : GoldCoinTimerDialog.OnTimerSelectListener {
                    override fun onTimerSelected(s: String, endTimes: String) {
                        startTime = s
                        endTime = endTimes

                        mRefreshLayout.startRefresh()
                    }

                }
            ).show()
        }
        arrow.setOnClickListener {
            GoldCoinTimerDialog(
                context,
                object : GoldCoinTimerDialog.OnTimerSelectListener {
                    override fun onTimerSelected(s: String, endTimes: String) {
                        startTime = s
                        endTime = endTimes

                        mRefreshLayout.startRefresh()
                    }

                }
            ).show()
        }


    }

    /**
     * 加载奖励内容
     */
    fun loadProfitList(type: Int, offset: Int) {
        // Sends the wallet type, the mode from Sheng, the offset and the page size; the callback
        // keeps offset and type for handling the result.
        AccountServiceImpl.getInstance().fetchIncomeDetail(
            type,
            Sheng.getInstance().getMode(),
            offset,
            pageSize,
            TotalCoinLoadCallback(offset, this, type)
        )
    }

    /**
     * Takes the range as parameters; both refresh and load-more pass the activity's current
     * startTime and endTime.
     */
    fun loadProfitListByTime(offset: Int, startTime: String, endTime: String) {
        AccountServiceImpl.getInstance().fetchProfitDetail(
            startTime,
            endTime,
            offset,
            pageSize,
            ProfitLoadCallback(offset, this)
        )
    }


}
