/*
 * Splits a flat list of seat records into pages of nine, shows each page as a three-column grid
 * RecyclerView and places those pages in a ViewPager. setSeatCount drives setup: it rounds the
 * seat count up to whole pages, fills placeholder records, builds one view and adapter per page
 * through buildPages and createPageView, then installs the pager adapter and a page listener.
 * After that, the per-seat methods take 1-based positions and map each one to page (position - 1)
 * / 9 and slot (position - 1) % 9. They update both dataSet and that page's list in pageDataMap,
 * then ask that page's adapter to refresh. Callbacks given to setUserClick and setUpperSeat reach
 * only adapters created after they are set.
 */
package com.evmedor.raha.activity.manager

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.evmedor.raha.R
import com.evmedor.raha.adapter.ViewListPagerAdapter
import com.evmedor.raha.adapter.MeetingGroupAdapter
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain
import com.evmedor.raha.widget.GifMsgView
import com.evmedor.raha.widget.HeightFixViewPager

import kotlin.math.ceil

class MeetingGroupRecyclerViewManager(val baseContext: Context, val viewPager: HeightFixViewPager) {
    private val TAG = MeetingGroupRecyclerViewManager::class.java.canonicalName
    /**
     * Holds every seat in order across all pages; its size is always totalPageCount * 9 after
     * setSeatCount, which buildPages relies on when it slices nine records per page.
     */
    private val dataSet = java.util.ArrayList<ChatRoomMicPhoneDomain>()
    private var totalPageCount = 1
    /**
     * Always a whole multiple of nine, so the last page is padded with empty placeholder records.
     */
    private var seatCount = totalPageCount * 9
    private val recyclerViews = ArrayList<View>()
    private val recyclerViewContainersList = ArrayList<RecyclerView>()
    private val adaptersList = ArrayList<MeetingGroupAdapter>()
    /**
     * Both callbacks start as no-ops and are handed to each adapter only when createPageView runs,
     * so they must be set before setSeatCount to take effect.
     */
    private var userClick: ((ChatRoomMicPhoneDomain, Int) -> Unit) = {_,_->}
    private var upperSeat: (() -> Unit) = {}
    // 页码对应的呈现用户队列
    private val pageDataMap = ArrayList<ArrayList<ChatRoomMicPhoneDomain>>()


    /**
     * For position 10, the index is 9, giving page 1 and slot 0. The flag is set in both lists
     * before that page's adapter redraws the slot.
     */
    fun startRipple(position: Int) {
        this.dataSet[position - 1].isRipple = true
        this.pageDataMap[(position - 1) / 9][(position - 1) % 9].isRipple = true
        this.adaptersList[(position - 1) / 9].refreshItem((position - 1) % 9)
    }

    fun stopRipple(position: Int) {
        this.dataSet[position - 1].isRipple = false
        this.pageDataMap[(position - 1) / 9][(position - 1) % 9].isRipple = false
        this.adaptersList[(position - 1) / 9].refreshItem((position - 1) % 9)
    }

    fun setMute(position: Int, flag: Boolean) {
        this.dataSet[position - 1].isMute = flag
        this.pageDataMap[(position - 1) / 9][(position - 1) % 9].isMute = flag
        this.adaptersList[(position - 1) / 9].refreshItem((position - 1) % 9)
    }

    /**
     * The position here is 1-based, while setUserAt and updateAdapterUser expect the 0-based
     * index, hence the subtraction.
     */
    fun updateUser(micPhoneUser: ChatRoomMicPhoneDomain, position: Int) {
        setUserAt(position - 1, micPhoneUser)
        // 更新刷新内容
        updateAdapterUser(position - 1, micPhoneUser)
    }

    /**
     * Changes only the stored lists; the visible item stays stale until updateAdapterUser is
     * called for the same index.
     */
    fun setUserAt(position: Int, micPhoneUser: ChatRoomMicPhoneDomain) {
        this.dataSet.set(position, micPhoneUser)
        this.pageDataMap[position / 9].set(position % 9, micPhoneUser)
    }

    fun updateAdapterUser(position: Int, micPhoneUser: ChatRoomMicPhoneDomain) {
        this.adaptersList[position / 9].replaceItem(position % 9, micPhoneUser)
    }



    /**
     * @param gifUrl
     * @param position 位置
     */
    fun playGif(gifUrl: String, position: Int, result:String, listener: GifMsgView.AnimatorFinishListener) {
        // The GIF is routed to the page adapter and slot that hold this 1-based seat.
        val innerPosition = position - 1
        this.adaptersList[innerPosition / 9]
                .setGif(gifUrl, innerPosition % 9, result, listener)
    }

    /**
     * 按照每页RecyclerView的个数，进行数据集的分区
     */
    fun buildPages(block: (View, Int) -> Unit): ArrayList<View> {
        val size = this.dataSet.size
        this.recyclerViewContainersList.clear()
        this.adaptersList.clear()
        this.recyclerViews.clear()
        this.pageDataMap.clear()
        for (i in 0 until this.totalPageCount) {
            // Throws IndexOutOfBoundsException unless dataSet holds at least (i + 1) * 9 records,
            // which setSeatCount guarantees. The slice is copied into its own list so that each
            // page keeps its own list in pageDataMap.
            val pageData = this.dataSet.subList(i * 9, (i * 9) + 9)
            val pageDataArrayList = ArrayList<ChatRoomMicPhoneDomain>(pageData)
            this.pageDataMap.add(pageDataArrayList)
            val recyclerView = this.createPageView(pageDataArrayList, i)
            this.recyclerViews.add(recyclerView)
            block.invoke(recyclerView, i)
        }
        return this.recyclerViews
    }

    private fun createPageView(data: ArrayList<ChatRoomMicPhoneDomain>, pageIndex: Int): View {
        val rootView = LayoutInflater.from(baseContext).inflate(R.layout.meeting_layout, null, false)
        val recyclerContainer = rootView.findViewById<RecyclerView>(R.id.recyclerView)
        this.recyclerViewContainersList.add(recyclerContainer)
        val gridLayoutManager = GridLayoutManager(baseContext, 3)
        val adapter = MeetingGroupAdapter(baseContext, data, gridLayoutManager, pageIndex)
        // The callbacks current at this moment are captured; later calls to setUserClick or
        // setUpperSeat do not reach this adapter.
        adapter.setUserClick(this.userClick)
        adapter.setUpperSeat(this.upperSeat)
        this.adaptersList.add(adapter)
        recyclerContainer.adapter = adapter
        recyclerContainer.layoutManager = gridLayoutManager
        val width = baseContext.resources.displayMetrics.widthPixels
        recyclerContainer.itemAnimator = ScaleChangeItemAnimator()
        recyclerContainer.addItemDecoration(ItemSpacingDecoration(adapter, width, this))
        gridLayoutManager.spanSizeLookup = SpanSizeLookup(adapter)
        return rootView
    }


    // 把dp转换成px的函数
    fun dpToPx(dp: Float): Int {
        val scale = baseContext.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest pixel: 180dp at density 2.75 gives
        // 495.5, which becomes 495.
        return (dp * scale + 0.5f).toInt()
    }

    /**
     * 设置座位数，按照每页RecyclerView的个数，进行数据集的分区
     *
     * @param seatCount
     */
    fun setSeatCount(seatCount: Int) {
        // Rounds up to whole pages: 10 seats gives ceil(1.11) = 2 pages and 18 slots, while 0
        // seats gives no pages at all.
        this.totalPageCount = ceil((seatCount / 9.0)).toInt()
        this.seatCount = this.totalPageCount * 9
        this.dataSet.clear()
        if (this.dataSet.isEmpty()) {
            for (i in 0 until  this.seatCount) {
                this.dataSet.add(ChatRoomMicPhoneDomain())
            }
        }
        val pageViews = this.buildPages{ pageView, position ->
            viewPager.setObjectForPosition(pageView, position)
        }
        //设置适配器
        viewPager.adapter = ViewListPagerAdapter(pageViews)
        //监听页数变化
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            private var lastPositionOffset = 0f // 上一次滑动位置
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                TAG
                positionOffset.toString()
                // Comparing with the previous offset tells the swipe direction; when the offset
                // shrinks, the page to the right of position is taken instead, as long as it
                // exists.
                val deltaOffset = positionOffset - lastPositionOffset
                lastPositionOffset = positionOffset
                var p: Int = position
                if (deltaOffset > 0) {
                    // 手指向左滑动（页面向右移动）
                } else if (deltaOffset < 0) {
                    // 手指向右滑动（页面向左移动）
                    if (p + 1 < totalPageCount)
                        p += 1
                }
                // Resets whichever page is being swiped toward or away from, using the adapter
                // index that matches the pager page.
                adaptersList[p].ensureNormalMode()
            }

            override fun onPageSelected(position: Int) {
                // Lets the height-fixing pager resize to the page now shown.
                viewPager.resetHeight(position)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
    }


    private class SpanSizeLookup(val adapter:MeetingGroupAdapter):GridLayoutManager.SpanSizeLookup(){
        override fun getSpanSize(position: Int): Int {
            val itemType = this.adapter.getItemViewType(position)
            // Items of view type 0 get a span size of 4 and all other items get 1.
            return if (itemType == 0) 4 else 1
        }
    }
    private class ItemSpacingDecoration(private val adapter:MeetingGroupAdapter, private val width: Int, private val manager: MeetingGroupRecyclerViewManager) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            val position = parent.getChildAdapterPosition(view)
            val columns = 4f
            // Sizes each child on the fly from the screen width. In mode 0, item 0 is full width
            // and 180dp tall, while the others share four columns. For example, with width 1080 at
            // density 3, (1080 - 9) / 4 = 267.75, which becomes 267px.
            if(adapter.mode == 0) {
                if (position == 0) {
                    // 占位图，第一个的高和宽
                    view.layoutParams.width =width
                    view.layoutParams.height = manager.dpToPx(180f)
                } else {
                    view.layoutParams.width =((width - manager.dpToPx(columns - 1)) / columns).toInt()
                    view.layoutParams.height = manager.dpToPx(65f)
                }
            } else {
                // In other modes, three columns are used: with width 1080 at density 3, (1080 - 6)
                // / 3 gives 358px wide, at 87dp tall.
                view.layoutParams.width =((width - manager.dpToPx(3f - 1)) / 3f).toInt()
                view.layoutParams.height = manager.dpToPx(87f)
            }

            // The 1dp left and bottom gaps are the reason the widths above subtract one dp per
            // column gap before dividing.
            outRect.bottom = manager.dpToPx(1f)// 底部设置 1dp 间距
            outRect.left = manager.dpToPx(1f)// 左侧设置 1dp 间距

        }

    }

    /**
     * Store only; pass the callback to adapters by calling this before setSeatCount.
     */
    fun setUpperSeat(us:()->Unit) {
        this.upperSeat = us
    }

    fun setUserClick(click:(u:ChatRoomMicPhoneDomain, p:Int)->Unit) {
        this.userClick = click
    }
}
