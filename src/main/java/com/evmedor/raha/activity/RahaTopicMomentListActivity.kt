/*
 * Lists the moments of one topic in batches, with pull-to-refresh and load-more. onCreate calls
 * initViews, which creates the adapter, before initListeners, which attaches to it, and then loads
 * the first batch. loadMoments sends the current offset; on a non-empty result it clears the list
 * only when the offset is 0, appends the batch and advances the offset, and a refresh resets the
 * offset to 0 first. A tap opens either the video home or the detail screen, depending on which
 * field the moment has.
 */
package com.evmedor.raha.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evmedor.raha.R
import com.evmedor.raha.adapter.BaseViewHolder
import com.evmedor.raha.adapter.UserDynamicAdapter
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.DynamicListDomain
import com.evmedor.raha.service.impl.DynamicServiceImpl
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout

class RahaTopicMomentListActivity : RaBaseActivity() {
    private var adapter: UserDynamicAdapter? = null
    /**
     * Read on first use in loadMoments; it is 0 when the extra is missing.
     */
    val topicId by lazy {intent.getLongExtra(EXTRA_TOPIC_ID, 0)}
    private val moments: ArrayList<DynamicListDomain> = ArrayList()

    private val pageSize = 10
    /**
     * Used as an item offset, which grows by pageSize after each non-empty batch.
     */
    private var page = 0

    fun initViews() {
        setFullScreenStyle(true)
        // 1. 设置标题
        val title = intent.getStringExtra(EXTRA_TOPIC_TITLE)
        if (!title.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tv_title).text = intent.getStringExtra(EXTRA_TOPIC_TITLE)
        }
        // 2. 初始化 RecyclerView 和适配器
        adapter = UserDynamicAdapter(activity, moments)
        findViewById<RecyclerView>(R.id.rvMoment).layoutManager = LinearLayoutManager(context)
        findViewById<RecyclerView>(R.id.rvMoment).adapter = adapter
    }

    /**
     * Must run after initViews, because adapter is null before then and the item listener would be
     * skipped without any error.
     */
    fun initListeners() {
        // 返回按钮
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }

        // 作品点击监听
        adapter?.setOnDynamicItemClickListener(object : UserDynamicAdapter.OnDynamicItemClickListener {
            override fun onItemClick(workId: Long, position: Int) {
                // The position indexes moments, the same list the adapter was built on.
                val work = moments[position]
                // 处理视频类型
                if (!TextUtils.isEmpty(work.workVideo)) {
                    RaVideoHomePageActivity.startVideoHome(context,work)
                    // 处理动态类型
                } else if (!TextUtils.isEmpty(work.workUrl)  ) {
                    val intent = Intent(activity, RahaDynamicDetailActivity::class.java)
                    intent.putExtra("work_id", work.workId)
                    startActivity(intent)
                }
            }

            override fun onPlayClick(work: DynamicListDomain, holder: BaseViewHolder) {

            }
        })

        // 下拉刷新和上拉加载
        findViewById<TwinklingRefreshLayout>(R.id.refreshMoment).setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
                loadMoments()
            }

            override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
                // The offset is reset before loading so the result replaces the list instead of
                // being appended.
                page = 0
                loadMoments()
            }
        })
    }

    private fun loadMoments() {
        // 构建回调
        val callback: ResultCallback<List<DynamicListDomain>> = object : ResultCallback<List<DynamicListDomain>> {
            override fun onSuccess(result: List<DynamicListDomain>?) {
                if (result!= null && !result.isEmpty()) {
                    // Example: offset 0 returns 10 items, so the list becomes those 10 and the
                    // offset 10. A load-more then requests offset 10, and even if only 7 items
                    // come back, the offset becomes 20. An empty result changes neither the list
                    // nor the offset, so a refresh that returns nothing keeps the old items.
                    if (page == 0) {
                        moments.clear()
                    }
                    moments.addAll(result)
                    adapter?.notifyDataSetChanged()
                    // 按页大小推进偏移量
                    page += pageSize
                }
                val refreshLayout = findViewById<TwinklingRefreshLayout>(R.id.refreshMoment)
                // Whichever indicator is running is stopped, after both success and failure.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefreshing()
                } else {
                    refreshLayout.finishLoadmore()
                }
            }

            // A failure keeps the list and the offset, so the next load requests the same offset
            // again.
            override fun onError(e: Exception?) {
                val refreshLayout = findViewById<TwinklingRefreshLayout>(R.id.refreshMoment)
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefreshing()
                } else {
                    refreshLayout.finishLoadmore()
                }
            }
        }
        DynamicServiceImpl.getInstance().loadTopicDynamics(topicId, page, pageSize, callback)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_yys_topic_moment_list)
        initViews()
        initListeners()
        loadMoments()
    }

    companion object {
        private const val EXTRA_TOPIC_ID = "param1"
        private const val EXTRA_TOPIC_TITLE = "param2"
        // 启动 Activity 的静态方法
        fun start(context: Context, topicId: Long, topic: String) {
            val intent = Intent(context, RahaTopicMomentListActivity::class.java)
            intent.putExtra(EXTRA_TOPIC_ID, topicId)
            intent.putExtra(EXTRA_TOPIC_TITLE, topic)
            context.startActivity(intent)
        }
    }
}
