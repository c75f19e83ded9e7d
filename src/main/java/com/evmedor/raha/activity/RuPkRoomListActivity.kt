/*
 * Shows two paged, pull-to-refresh lists of PK entries, list type 1 and list type 2, as pages of a
 * ViewPager under a custom tab strip. Each list has its own backing ArrayList, adapter, refresh
 * layout and page counter. A refresh or load-more on either page calls requestList with that type,
 * which asks PKServiceImpl for ten items at the current page. DataLoadCallback then writes the
 * result into the matching list, advances the page counter, notifies the adapter and stops the
 * spinner. In right-to-left layouts the page and title order is reversed, so the initial tab index
 * is flipped to match.
 */
package com.evmedor.raha.activity

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.adapter.PkListAdapter
import com.evmedor.raha.adapter.ViewPagerAdapter
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.PKListInfoBean
import com.evmedor.raha.service.impl.PKServiceImpl
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout
import com.evmedor.raha.utils.DensityUtils
import com.evmedor.raha.utils.GradientDrawableBuilder
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.widget.tab.CustomLineTabView

class RuPkRoomListActivity : RaBaseActivity() {

    companion object

    private lateinit var waitRefresh: TwinklingRefreshLayout

    private lateinit var startedRefresh: TwinklingRefreshLayout

    /**
     * Backing rows for list type 1. It is handed to waitAdapter when the adapter is created and is
     * only changed in place after that, so the callback clears or appends and then notifies.
     */
    private val waitList = ArrayList<PKListInfoBean>()

    private val startedList = ArrayList<PKListInfoBean>()

    /**
     * Next page to request for each list. It starts at 0, is reset to 0 on pull-to-refresh and is
     * incremented after each successful load.
     */
    private var waitPage = 0
    private var startedPage = 0

    /**
     * List type shown and loaded first, read lazily from the intent so the intent is available; it
     * defaults to 1 when the extra is absent.
     */
    private val mInitType by lazy {
        intent.getIntExtra("param1", 1)
    }

    private lateinit var waitAdapter: PkListAdapter

    private lateinit var startedAdapter: PkListAdapter

    /**
     * The header gets a gradient background and top padding equal to the status bar height, which
     * stays 0 below KitKat. initViews runs after setContentView because it looks views up by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pk_room_list)
        setFullScreenStyle(false)
        val headView = findViewById<View>(R.id.ll_top)
        GradientDrawableBuilder().run {
            setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
            setColors(intArrayOf(-4703501, -7584009))
            headView.background = buildGradientDrawable()
        }
        var statusHeight = 0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusHeight = MyUtils.getStatusBarHeight(mContext)
        }
        headView.setPadding(0, statusHeight, 0, 0)
        initViews()
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            onBackClick(it)
        }

        // The same layout is inflated twice so each page gets its own refresh layout and
        // RecyclerView; the ids repeat, so each lookup is scoped to its own inflated view.
        val waitView = LayoutInflater.from(context).inflate(R.layout.layout_refresh_recycler_view, null)
        val startedView = LayoutInflater.from(context).inflate(R.layout.layout_refresh_recycler_view, null)
        waitRefresh = waitView.findViewById(R.id.refresh_layout)
        startedRefresh = startedView.findViewById(R.id.refresh_layout)
        // The third argument, 1 or 2, matches the listType that requestList and DataLoadCallback
        // use for the same list.
        waitAdapter = PkListAdapter(mContext, waitList, 1)
        startedAdapter = PkListAdapter(mContext, startedList, 2)
        waitView.findViewById<RecyclerView>(R.id.recycler_view).run {
            layoutManager = LinearLayoutManager(this@RuPkRoomListActivity.context)
            adapter = waitAdapter
        }
        startedView.findViewById<RecyclerView>(R.id.recycler_view).run {
            layoutManager = LinearLayoutManager(this@RuPkRoomListActivity.context)
            adapter = startedAdapter
        }
        waitRefresh.setOnRefreshListener(object : RefreshListenerAdapter() {
            // Load-more leaves the page counter alone, so it requests the page that the last
            // successful load advanced to.
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
                requestList(1)
            }

            // Resetting to page 0 makes the success callback clear the list before adding the
            // fresh rows.
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                waitPage = 0
                requestList(1)
            }
        })
        startedRefresh.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
                requestList(2)
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                startedPage = 0
                requestList(2)
            }
        })


        val views = arrayListOf(waitView,startedView)
        //设置分页滑动
        findViewById<ViewPager>(R.id.view_pager).addOnPageChangeListener(PageChangeListener())
        val titles = arrayListOf(
            getString(R.string.wait_fight2),
            getString(R.string.in_PK))
        // Views and titles are reversed together so each title stays paired with its page.
        if (Sheng.getInstance().isRtl) {
            views.reverse()
            titles.reverse()
        }
        findViewById<ViewPager>(R.id.view_pager).adapter = ViewPagerAdapter(views)
        // A true value selects index 0. Example: type 1 in LTR gives true, index 0, the wait page;
        // type 1 in RTL gives false, index 1, which after the reverse is also the wait page.
        val initSelected = if(Sheng.getInstance().isRtl) mInitType != 1 else mInitType == 1
        findViewById<ViewPager>(R.id.view_pager).currentItem = if (initSelected) 0 else 1
        val builder = CustomLineTabView.Builder()
        builder.setContext(mContext)
            .setViewPager(findViewById<ViewPager>(R.id.view_pager))
            .setTabWidth(DensityUtils.dp2px(mContext, 150f))
            .setTextSize(DensityUtils.dp2px(mContext, 10f))
            .setIndicatorWidth(DensityUtils.dp2px(mContext, 4f))
            .setIndicatorHeight(DensityUtils.dp2px(mContext, 9f))
            .setSelectTextColor(Color.WHITE)
            .setTextStyle(18)
        builder.setIndicatorDrawable(GradientDrawableBuilder().run {
            setColor(Color.WHITE)
            setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
            setCornerRadius(DensityUtils.dp2px(mContext, 9f))
            buildGradientDrawable()
        }).setUnselectTextColor(Color.WHITE)
            .setTitleList(titles)
        val lineTabView = builder.buildTab()
        // The tab container is laid out left-to-right; in RTL the tab order comes from the
        // reversed titles list instead.
        findViewById<FrameLayout>(R.id.fl_tab).layoutDirection = View.LAYOUT_DIRECTION_LTR
        findViewById<FrameLayout>(R.id.fl_tab).addView(lineTabView)
        // Tab selection waits until the tab view has drawn, and it uses the same initSelected flag
        // as the ViewPager.
        lineTabView.setViewFinishedDrawListener {
            selectTab(lineTabView, initSelected)
        }
        // Only the initial type is loaded on open; the other page loads when its own refresh or
        // load-more fires.
        requestList(mInitType)
    }

    private fun selectTab(tabControlView: CustomLineTabView, position: Boolean) {
        tabControlView.setSelected(if (position) 0 else 1)
    }

    /**
     * Any type other than 1 uses startedPage. The page is captured in the callback, so clearing
     * depends on the page that was requested, not on the counter when the reply arrives.
     */
    private fun requestList(listType: Int) {
        val page = if (listType == 1) waitPage else startedPage
        PKServiceImpl.instance.getPkList(listType, page, 10, DataLoadCallback(listType, page, this))
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * The type-1 branch updates the wait fields; any other type updates the started fields.
     */
    private class DataLoadCallback(val listType: Int, val page: Int,
                                   val activity: RuPkRoomListActivity): ResultCallback<List<PKListInfoBean>> {
        override fun onSuccess(result: List<PKListInfoBean>?) {
            if (listType == 1) {
                if (page == 0) {
                    activity.waitList.clear()
                }
                // A null or empty result adds nothing, but the page still advances. Example: page
                // 0 returns 10 rows, waitPage becomes 1, and the next load-more asks for page 1.
                if (result != null && result.isNotEmpty()) {
                    activity.waitList.addAll(result)
                }
                activity.waitPage++
                val count = activity.waitList.size - 1
                // The whole list is notified, since rows may have been removed or added as well as
                // changed.
                activity.waitAdapter.notifyDataSetChanged()
                // If a load-more is in progress, that is what gets finished; otherwise the refresh
                // is finished, which also covers the initial load.
                if (activity.waitRefresh.isLoadingMore()) {
                    activity.waitRefresh.finishLoadmore()
                } else {
                    activity.waitRefresh.finishRefreshing()
                }
            } else {
                if (page == 0) {
                    activity.startedList.clear()
                }
                if (result != null && result.isNotEmpty()) {
                    activity.startedList.addAll(result)
                }
                activity.startedPage++
                val count = activity.startedList.size - 1
                activity.startedAdapter.notifyDataSetChanged()
                if (activity.startedRefresh.isLoadingMore()) {
                    activity.startedRefresh.finishLoadmore()
                } else {
                    activity.startedRefresh.finishRefreshing()
                }
            }
        }
        /**
         * On error the list and page counter stay unchanged and only the spinner is stopped, so
         * the next load-more asks for the same page again.
         */
        override fun onError(ex: Exception?) {
            if (listType == 1) {
                if (activity.waitRefresh.isLoadingMore()) {
                    activity.waitRefresh.finishLoadmore()
                } else {
                    activity.waitRefresh.finishRefreshing()
                }
            } else {
                if (activity.startedRefresh.isLoadingMore()) {
                    activity.startedRefresh.finishLoadmore()
                } else {
                    activity.startedRefresh.finishRefreshing()
                }
            }
        }
    }

    private class PageChangeListener : ViewPager.OnPageChangeListener {
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        }

        override fun onPageSelected(position: Int) {
        }
    }
}
