/*
 * Shows chat countries in a four-column grid, loaded from the chat room service for the current
 * mode. onCreate builds the adapter, the grid and the refresh layout. The layout's only callback
 * calls requestCountries, and load-more is off, so the list is always fetched whole. Tapping a
 * flag opens the ranking screen for that country.
 */
package com.evmedor.raha.activity

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.ChatCountryListDomain
import com.evmedor.raha.service.impl.IChatRoomServiceImpl
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout
import com.evmedor.raha.utils.DensityUtils
import com.evmedor.raha.utils.ImageLoader
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.widget.AutoMirroredImageView
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter

class RaControyListActivity : RaBaseActivity() {
    private var countryAdapter: EmptyAwareListAdapter<ChatCountryListDomain>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.countrylist_layout)
        setStatusBarTransparent(false)
        val ivBar = findViewById<View>(R.id.view_bar)
        // Sizes the status bar placeholder so the content starts below it. The safe calls skip
        // this when the view or its params are null.
        ivBar?.layoutParams?.height = MyUtils.getStatusBarHeight(this)

        countryAdapter = object : EmptyAwareListAdapter<ChatCountryListDomain>(context) {
            override fun getItemLayout(): Any = R.layout.controy_detail_list

            override fun getEmptyLayout(): Any = R.layout.adapter_empty_view_small

            override fun bindItem(holder: ViewHolder, bean: ChatCountryListDomain, position: Int) {
                val icon = holder.findView(R.id.flag_icon) as ImageView
                // The name view is cast as nullable, so a layout without it still binds the flag
                // and the click.
                val nameView = holder.findView(R.id.country_name) as TextView?
                ImageLoader.getInstance().loadErrorImage(context, bean.countryFlag, R.drawable.trancolor, icon)
                nameView?.text = bean.country
                icon.setOnClickListener { v -> onCountryClick(bean, v) }
            }
        }

        val recyclerView: RecyclerView = findViewById(R.id.rl_country_list)
        recyclerView.layoutManager = GridLayoutManager(activity, 4)
        // getItemOffsets runs for every cell, so each row of four, the first included, gets the
        // same 30dp top gap.
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.top = DensityUtils.convertDpToPx(activity, 30f)
            }
        })
        recyclerView.adapter = countryAdapter

        val refreshLayout: TwinklingRefreshLayout = findViewById(R.id.mRefreshLayout)
        refreshLayout.startRefresh()
        refreshLayout.setEnableLoadmore(false)
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                // The mode is read again at each refresh, so the next pull uses a mode changed
                // since the last one.
                requestCountries(Sheng.getInstance().mode.toLong())
            }
        })

        val backBtn = findViewById<AutoMirroredImageView>(R.id.iv_back)
        backBtn.setOnClickListener { v -> onBackClicked(v) }
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun onCountryClick(bean: ChatCountryListDomain, view: View) {
        RaCountryRankActivity.start(context, Integer.valueOf(bean.countryCode), bean.country)
    }

    private fun requestCountries(mode: Long?) {
        IChatRoomServiceImpl.getInstance().getCountryChatRooms(mode, object : ResultCallback<List<ChatCountryListDomain>> {
            override fun onSuccess(result: List<ChatCountryListDomain>?) {
                // A null or empty result keeps the countries already shown instead of clearing the
                // grid.
                if (result != null && result.size > 0) {
                    countryAdapter?.setList(result)
                }
                // finishRefreshing is called on success and on error alike, so the layout gets the
                // same call whatever the outcome.
                findViewById<TwinklingRefreshLayout>(R.id.mRefreshLayout).finishRefreshing()
            }

            override fun onError(e: Exception) {
                findViewById<TwinklingRefreshLayout>(R.id.mRefreshLayout).finishRefreshing()
            }
        })
    }
}
