/*
 * Shows a pull-to-refresh list of chat rooms fetched page by page from IChatRoomServiceImpl. A
 * refresh resets the offset to 0 and replaces the list, while load-more appends the next page at
 * the current offset. Both paths go through loadGroups, which advances the offset by the number of
 * rooms returned and stops the refresh layout's indicators. initViews must assign the adapter
 * before it calls startRefresh, because the first load writes to the adapter.
 */
package com.evmedor.raha.activity

import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.activity.tabfragment.main_tabs.home.adapter.ChatRoomAdapter
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.ChatRoomInfoDomain
import com.evmedor.raha.service.impl.IChatRoomServiceImpl
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout
import com.evmedor.raha.utils.DensityUtils
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.utils.StatusBarUtils
import org.jetbrains.anko.startActivity

class RaMyGroupActivity : RaBaseActivity() {
    companion object {
        /**
         * Opens this screen through Anko's startActivity helper with no extras.
         */
        fun start(context: Context) {
            context.startActivity<RaMyGroupActivity>()
        }
    }

    // offset of the next page, advanced by the number of rooms loaded
    var pageIndex = 0
    /**
     * Set in initViews and used by each load callback. Reading it earlier throws, because it is
     * lateinit.
     */
    lateinit var adapter: ChatRoomAdapter

    private fun initViews() {
        findViewById<ImageView>(R.id.iv_rank_back).setOnClickListener { onBackClick(it) }
        findViewById<TwinklingRefreshLayout>(R.id.twinklingRFL).setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                loadGroups()
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                pageIndex = 0
                loadGroups()
            }
        })
        findViewById<RecyclerView>(R.id.recycler).setLayoutManager(LinearLayoutManager(baseContext, LinearLayoutManager.VERTICAL, false))
        // Ten dp converted to pixels, which TopOffsetDecoration places above every row.
        val offset: Int = DensityUtils.dpToPx(baseContext, 10f)
        findViewById<RecyclerView>(R.id.recycler).addItemDecoration(TopOffsetDecoration(offset))
        adapter = ChatRoomAdapter(this)

        findViewById<RecyclerView>(R.id.recycler).setAdapter(adapter)
        // Starts the refresh state, and the listener's onRefresh then loads the first page with
        // pageIndex 0.
        findViewById<TwinklingRefreshLayout>(R.id.twinklingRFL).startRefresh()
    }

    private fun onBackClick(view: View) {
        finish()
    }


    private fun loadGroups() {
        // Asks for 20 rooms starting at pageIndex. The first argument 2 and the current mode are
        // passed through unchanged.
        IChatRoomServiceImpl.getInstance().getRecentRooms(2, Sheng.getInstance().mode, pageIndex, 20, object : ResultCallback<List<ChatRoomInfoDomain>> {
            override fun onSuccess(t: List<ChatRoomInfoDomain>?) {
                // An offset of 0 means a refresh, so the page replaces the list. Any other offset
                // appends to it.
                if (pageIndex == 0) {
                    adapter.setList(t)
                } else {
                    adapter.addList(t)
                }
                if (t != null) {
                    // For example, a first page of 20 rooms moves the offset to 20, and the next
                    // load-more asks from 20. A null result leaves the offset unchanged.
                    pageIndex += t.size
                }
                findViewById<TwinklingRefreshLayout>(R.id.twinklingRFL).finishRefreshing()
                // Load-more is finished only when it is running, since a refresh also ends here.
                if (findViewById<TwinklingRefreshLayout>(R.id.twinklingRFL).isLoadingMore()) {
                    findViewById<TwinklingRefreshLayout>(R.id.twinklingRFL).finishLoadmore()
                }
            }

            override fun onError(e: Exception) {
                findViewById<TwinklingRefreshLayout>(R.id.twinklingRFL).finishRefreshing()
                if (findViewById<TwinklingRefreshLayout>(R.id.twinklingRFL).isLoadingMore()) {
                    findViewById<TwinklingRefreshLayout>(R.id.twinklingRFL).finishLoadmore()
                }
                // Passes null to the adapter on error. The offset does not change, so a retry asks
                // for the same page.
                adapter.addList(null)
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ra_my_group)
        MyUtils.setTransparentStatusBar(this)
        StatusBarUtils.setStatusBarDarkMode(this)
        val barView = findViewById<View>(R.id.view_bar)
        val lf = barView.layoutParams
        // Sizes the bar view to the status bar height so it fills the space left by the
        // transparent status bar set above.
        lf.height = MyUtils.getStatusBarHeight(this)
        initViews()
    }

    /**
     * Gives every item the same top gap, fixed when the decoration is built.
     */
    class TopOffsetDecoration(top: Int) : RecyclerView.ItemDecoration() {
        private val topOffset: Int

        init {
            topOffset = top
        }

        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            outRect.top = topOffset
        }

    }


}
