/*
 * Shows a horizontal strip of room tags above a three-column grid of rooms, and loads the rooms
 * page by page for the chosen tag. onCreate builds both adapters and lists, wires the clicks, then
 * fetches the tag config. The first tag's id goes into roomTagId and starts a load from offset 0.
 * Tag taps, pull-to-refresh and load-more all go through loadRoomList, which reads roomTagId and
 * either replaces mList (offset 0) or appends to it. mList and mTitleList are shared with their
 * adapters, so every change to them is followed by a matching notify call.
 */
package com.evmedor.raha.activity

import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.activity.login.RaLoginInputPhoneActivity
import com.evmedor.raha.adapter.BaseListAdapter
import com.evmedor.raha.adapter.BaseViewHolder
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.ChatRoomInfoDomain
import com.evmedor.raha.domain.SSChatRoomTagModelDomain
import com.evmedor.raha.service.cos.COSClient
import com.evmedor.raha.service.impl.IChatRoomServiceImpl
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout
import com.evmedor.raha.utils.ImageLoader
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.utils.RoomJoinHelper
import com.evmedor.raha.activity.room.RaRoomModeSettingActivity
import com.evmedor.raha.widget.FixGridLayoutManager

/**
 * 热门房间查看更多页面
 */
class RaHotRoomMoreActivity : RaBaseActivity(), View.OnClickListener {

    // region 属性
    /** 数据列表 */
    private val mList = ArrayList<ChatRoomInfoDomain>()
    /**
     * Tag list backing mTitleAdapter; only a non-empty config response in loadRoomTags fills it.
     */
    private val mTitleList = ArrayList<SSChatRoomTagModelDomain>()

    /** 适配器 */
    private lateinit var mRoomAdapter: BaseListAdapter<ChatRoomInfoDomain>
    private lateinit var mTitleAdapter: BaseListAdapter<SSChatRoomTagModelDomain>

    /** 当前选中的标签ID */
    private var roomTagId: Long = 0
    /**
     * Index of the highlighted tag. It starts at 0, matching the first tag picked by default in
     * loadRoomTags, which never resets it.
     */
    private var selectedPosition: Int = 0

    // endregion

    // region 生命周期方法
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_hot_romm_more_layout)

        // 初始化视图和数据
        initAdapter()
        // initAdapter must run before loadRoomTags, because the tag callback uses the lateinit
        // mTitleAdapter and mRoomAdapter.
        initView()
        // At startup, room loading begins only once the tags have arrived.
        loadRoomTags()
    }
    // endregion

    // region 视图初始化

    /**
     * 初始化适配器
     */
    private fun initAdapter() {
        setupTagAdapter()
        setupRoomAdapter()
        // Runs after both setup calls because it attaches the lateinit adapters to their
        // RecyclerViews.
        setupRecyclerView()
    }

    /**
     * 设置标签适配器
     */
    private fun setupTagAdapter() {
        mTitleAdapter = object : BaseListAdapter<SSChatRoomTagModelDomain>(this@RaHotRoomMoreActivity, mTitleList) {
            override fun getLayoutId(viewType: Int): Int = R.layout.tab_item_abroad

            override fun bindItem(holder: BaseViewHolder, position: Int, item: SSChatRoomTagModelDomain) {
                holder.setText2(R.id.title, item.getRoomTag())
                // Both the container and the title reflect whether this row is selectedPosition,
                // so notifyDataSetChanged clears the previous highlight.
                holder.getView(R.id.container).setSelected(selectedPosition == position)
                holder.getTextView(R.id.title).setSelected(selectedPosition == position)
                holder.getTextView(R.id.title).setOnClickListener { view ->
                    view.setSelected(true)
                    // The id is stored for every tag, and !! throws if the tag has none. For id
                    // 1000 no reload happens, so the new id is only used by the next refresh or
                    // load-more.
                    setRoomTagId(item.getRoomTagId()!!)
                    // 标签1000只更新标签ID，不切换选中状态也不重新加载
                    if (item.getRoomTagId() != 1000L) {
                        selectedPosition = position
                        // Rebinding all rows moves the highlight; refreshList then reloads the
                        // rooms from offset 0 with the new id.
                        notifyDataSetChanged()
                        refreshList()
                    }
                }
            }
        }
    }



    /**
     * 设置聊天室列表适配器
     */
    private fun setupRoomAdapter() {
        mRoomAdapter = object : BaseListAdapter<ChatRoomInfoDomain>(this@RaHotRoomMoreActivity, mList) {
            override fun getLayoutId(viewType: Int): Int = R.layout.item_home_all_hot_room_list

            override fun bindItem(holder: BaseViewHolder, position: Int, item: ChatRoomInfoDomain) {
                // This is the same object as item, read straight from mList by position.
                val domain: ChatRoomInfoDomain? = mList[position]

                // 设置房间名称
                holder.setText2(R.id.tv_room_name, domain?.getRoomTitle())

                // 加载房间图片
                val image = COSClient.pullSizeImagePath(mContext, domain?.getRoomImage(), 105, 105)
                // Requests the room image at 105 by 105 through COSClient and falls back to
                // icon_default_room if loading fails.
                ImageLoader.getInstance().loadErrorImage(mContext,
                    image, R.drawable.icon_default_room, holder.getImageView(R.id.tv_room_image))
                // 加载房间图标
                ImageLoader.getInstance().loadErrorImage(mContext,
                    domain?.getRoomTagUrl(), R.drawable.icon_home_hot, holder.getImageView(R.id.iv_room_type))

                // 设置在线人数
                val onlineUsers = String.format(
                    mContext.getString(R.string.room_online_count),
                    domain?.getOnlineNum().toString()
                )
                holder.setText2(2131299932, onlineUsers)

                holder.getImageView(R.id.tv_room_image).setOnClickListener {
                    // Tapping the cover opens the room, passing its crId as a string to
                    // RoomJoinHelper.
                    RoomJoinHelper.enterRoom(this@RaHotRoomMoreActivity.getContext(), item.getCrId().toString())
                }
            }
        }
    }

    /**
     * 设置RecyclerView
     */
    private fun setupRecyclerView() {
        // 设置标签列表
        findViewById<RecyclerView>(R.id.top_title).run {
            adapter = mTitleAdapter
            // Switched to horizontal just below, so the tags scroll sideways.
            layoutManager = LinearLayoutManager(this@RaHotRoomMoreActivity)
            (layoutManager as LinearLayoutManager).orientation = LinearLayoutManager.HORIZONTAL
        }

        // 设置房间列表
        findViewById<RecyclerView>(R.id.rl_hot_room_list).run {
            adapter = mRoomAdapter
            // 使用3列网格布局
            layoutManager = FixGridLayoutManager(this@RaHotRoomMoreActivity, 3)
            isFocusable = false
            // 禁用嵌套滚动
            isNestedScrollingEnabled = false

            // 添加间距装饰器
            val dp355 = MyUtils.dpToPx(355f)
            val screenWidth = MyUtils.getScreenWidth(this@RaHotRoomMoreActivity)
            // 计算间距：(屏幕宽度 - 355dp) / 6，每列左右各留一份
            val spacing = (screenWidth - dp355) / 6
            // Each item gets spacing on both sides, so three columns use six shares of the width
            // left after 355 dp. Example: on a 1080 px screen where 355 dp is 1065 px, spacing is
            // (1080 − 1065) / 6 = 2 px with integer division, leaving 4 px between neighbouring
            // cards.
            addItemDecoration(HotRoomSpacingDecoration(spacing))
        }

        findViewById<TwinklingRefreshLayout>(R.id.mRefreshLayout).apply {
            setOnRefreshListener(object : RefreshListenerAdapter() {
                override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
                    // Pull-to-refresh restarts at offset 0; load-more appends from the current
                    // list size.
                    refreshList()
                }

                override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
                    loadMoreList()
                }
            })
        }

    }

    /**
     * 热门房间间距装饰器
     */
    private class HotRoomSpacingDecoration(private val spacing: Int) : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            // Only horizontal insets are set; top and bottom stay 0.
            outRect.left = spacing
            outRect.right = spacing
        }
    }

    /**
     * 初始化点击事件
     */
    private fun initView() {
        // All three views route to onClick, which switches on the view id.
        findViewById<ImageView>(R.id.iv_hot_room_more_back).setOnClickListener(this)
        findViewById<ImageView>(R.id.iv_hot_room_search).setOnClickListener(this)
        findViewById<TextView>(R.id.tv_hot_create_room).setOnClickListener(this)
    }

    // endregion

    // region 数据加载

    private fun loadRoomTags() {
        // 加载标签配置
        IChatRoomServiceImpl.getInstance().loadConfig(object : ResultCallback<List<SSChatRoomTagModelDomain>> {
            override fun onSuccess(data: List<SSChatRoomTagModelDomain>?) {
                // A null or empty tag list leaves the tags, roomTagId and rooms unchanged; only
                // the load-more indicator is stopped.
                if (data != null && data.size > 0) {
                    // 保存标签列表
                    mTitleList.clear()
                    mTitleList.addAll(data)
                    mTitleAdapter.notifyDataSetChanged()
                    // 默认选择第一个标签
                    val tag: SSChatRoomTagModelDomain = mTitleList[0]
                    // !! throws if the first tag has no id.
                    setRoomTagId(tag.getRoomTagId()!!)
                    // 使用选中的标签ID加载房间数据
                    refreshList()
                }
                // Runs whether or not tags arrived, so the load-more state is always closed after
                // the config call.
                findViewById<TwinklingRefreshLayout>(R.id.mRefreshLayout).finishLoadmore()
            }

            override fun onError(e: Exception) {
                // 标签加载失败也要完成刷新
                findViewById<TwinklingRefreshLayout>(R.id.mRefreshLayout).finishLoadmore()
            }
        })
    }

    /**
     * 加载聊天室列表
     * @param offset 起始位置，为0时清空原有数据
     */
    private fun loadRoomList(offset: Int) {
        // The same page size of 20 serves both refresh and load-more requests.
        val pageSize = 20
        // Hidden on every call; only an empty first page shows it again.
        findViewById<LinearLayout>(R.id.ll_no_rooms).visibility = View.GONE
        // 使用房间排名接口 使用当前的roomTagId参数
        IChatRoomServiceImpl.getInstance().getRoomRanking(roomTagId, Sheng.getInstance().mode.toLong(), offset, pageSize,
            object : ResultCallback<List<ChatRoomInfoDomain>> {
                override fun onSuccess(data: List<ChatRoomInfoDomain>) {
                    // 从头加载时清除列表数据
                    if (offset == 0) {
                        // Offset 0 replaces the list, which is why refreshList and tag changes
                        // pass 0.
                        mList.clear()
                    }

                    // 添加新数据
                    if (!data.isEmpty()) {
                        mList.addAll(data)
                    } else if (offset == 0) {
                        // An empty result at offset 0 means the tag has no rooms, so the empty
                        // view shows. An empty later page just ends appending.
                        findViewById<LinearLayout>(R.id.ll_no_rooms).visibility = View.VISIBLE
                    } else {
                        findViewById<LinearLayout>(R.id.ll_no_rooms).visibility = View.GONE
                    }

                    if (findViewById<TwinklingRefreshLayout>(R.id.mRefreshLayout).isRefreshing()) {
                        // finishRefreshing is called only while a pull-to-refresh is in progress.
                        findViewById<TwinklingRefreshLayout>(R.id.mRefreshLayout).finishRefreshing()
                    }
                    // 完成刷新并通知适配器数据变更
                    if (offset == 0) {
                        mRoomAdapter.notifyDataSetChanged()
                    } else {
                        // offset equals mList.size before addAll, so it is the first inserted
                        // index. Example: with 20 rooms shown, a second page of 20 arrives at
                        // offset 20 and inserts positions 20 to 39. An empty page inserts nothing.
                        mRoomAdapter.notifyItemRangeInserted(offset, data.size)
                    }
                    findViewById<TwinklingRefreshLayout>(R.id.mRefreshLayout).finishLoadmore()
                }

                // A failure keeps the current list and only stops the indicators.
                override fun onError(e: Exception) {
                    // 加载失败处理
                    if (findViewById<TwinklingRefreshLayout>(R.id.mRefreshLayout).isRefreshing()) {
                        findViewById<TwinklingRefreshLayout>(R.id.mRefreshLayout).finishRefreshing()
                    }
                    findViewById<TwinklingRefreshLayout>(R.id.mRefreshLayout).finishLoadmore()
                }
            })
    }

    /**
     * 从当前列表末尾继续加载
     */
    private fun loadMoreList() {
        // Using mList.size as the offset asks for the rows after those already shown.
        loadRoomList(mList.size)
    }
    // endregion

    // region 事件处理
    override fun onClick(view: View?) {
        when (view?.getId()) {
            R.id.iv_hot_room_more_back -> finish()
            R.id.iv_hot_room_search -> {
                // 跳转到搜索页面
                val nextActivity = Intent(this, RaSearchActivity::class.java)
                startActivity(nextActivity)
            }
            R.id.tv_hot_create_room -> {
                // Logged-in users go to room mode setup with "common"; everyone else is sent to
                // phone login first.
                if (Sheng.getInstance().isLoggedIn) {
                    RaRoomModeSettingActivity.start(this, "common")
                } else {
                    val loginIntent = Intent(activity, RaLoginInputPhoneActivity::class.java)
                    startActivity(loginIntent)
                }
            }
        }
    }

    /**
     * 设置房间标签ID
     * @param roomTagId 标签ID
     */
    fun setRoomTagId(roomTagId: Long) {
        // Only stores the id; the caller must call refreshList itself to load rooms for it.
        this.roomTagId = roomTagId
    }

    /**
     * 刷新列表
     */
    private fun refreshList() {
        loadRoomList(0)
    }

    // endregion
}
