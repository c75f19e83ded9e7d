/*
 * Shows a paged feed of dynamic items in a RecyclerView inside a TwinklingRefreshLayout, and picks
 * which DynamicServiceImpl list to load from the MomentType value passed in the arguments.
 * parseArguments reads that value, initView pads the root layout, initViews builds the adapter
 * over the shared dynamicList, and initData wires the click, refresh and load-more listeners
 * before the first load. loadData2 appends each result to dynamicList and moves the page offset
 * on. Audio playback goes through MediaUtils: item clicks start or stop a url and swap row icons,
 * while a progress listener registered in onResume and removed in onPause finds the row of the
 * playing url and updates its time and icons.
 */
package com.evmedor.raha.activity.tabfragment

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.activity.RaVideoHomePageActivity
import com.evmedor.raha.activity.RahaDynamicDetailActivity
import com.evmedor.raha.activity.tabfragment.lazy_fragment.LazyNewFragment
import com.evmedor.raha.adapter.BaseViewHolder
import com.evmedor.raha.adapter.UserDynamicAdapter
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.DynamicListDomain
import com.evmedor.raha.service.impl.DynamicServiceImpl
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout
import com.evmedor.raha.utils.AppPreferences
import com.evmedor.raha.utils.DensityUtils
import com.evmedor.raha.utils.DialogUtils
import com.evmedor.raha.utils.MediaUtils
import com.evmedor.raha.utils.RoomJoinHelper
import com.evmedor.raha.utils.StatusBarUtils
import kotlinx.android.synthetic.main.fragment_moment.*

class MomentFragment : LazyNewFragment() {
    // MomentType value read from the "param1" argument; it stays 0 (FOLLOW) when no arguments are
    // set.
    private var type = 0
    private var adapter: UserDynamicAdapter? = null
    // The same list instance is handed to the adapter in initViews, and onItemClick indexes it by
    // adapter position, so every change here is followed by notifyDataSetChanged.
    private val dynamicList = ArrayList<DynamicListDomain>()
    override fun getLayoutId(): Int {
        return R.layout.fragment_moment
    }

    // Left empty: loading runs through loadData2, first called at the end of initData.
    override fun loadData() {

    }


    // Item offset sent to the service, not a page index: it grows by pageSize after each non-empty
    // result, so two loads that return data give 0, then 10, then 20.
    private var page = 0
    private val pageSize = 10
    private fun loadData2() {
        val onResultLister: ResultCallback<List<DynamicListDomain>?> =
            object : ResultCallback<List<DynamicListDomain>?> {
                override fun onError(e: Exception?) {
                    // A failed request only ends whichever indicator is running; page and
                    // dynamicList stay unchanged.
                    if (refreshMoment.isRefreshing) {
                        refreshMoment.finishRefreshing()
                    } else {
                        refreshMoment.finishLoadmore()
                    }
                }

                override fun onSuccess(dynamics: List<DynamicListDomain>?) {
                    // An offset of 0 means a fresh load, so old items are cleared before the new
                    // ones are added.
                    if (page == 0) {
                        dynamicList.clear()
                        adapter?.notifyDataSetChanged()
                    }
                    //相当于刷新ui
                    if (!dynamics.isNullOrEmpty()) {
                        // An empty or null result leaves page where it was, so the next load-more
                        // asks for the same offset again.
                        dynamicList.addAll(dynamics)
                        adapter?.notifyDataSetChanged()
                        page += pageSize
                    }
                    if (refreshMoment.isRefreshing) {
                        refreshMoment.finishRefreshing()
                    } else {
                        refreshMoment.finishLoadmore()
                        rvMoment.smoothScrollToPosition(0)
                    }
                    // The no-data image follows the whole accumulated list, not just the latest
                    // batch.
                    if(dynamicList.isEmpty()) {
                        iv_no_data.visibility = View.VISIBLE
                    } else {
                        iv_no_data.visibility = View.GONE

                    }
                }
            }
        // The branches compare ints, so MOMENT (value 1) takes the NEWEST branch, and TOPIC (value
        // 3) matches none, which means no request is sent and no indicator is finished.
        if (type == MomentType.FOLLOW.value) {
            DynamicServiceImpl.getInstance().loadDynamicList(page, pageSize, onResultLister)
        } else if (type == MomentType.NEWEST.value) {
            // When AppPreferences.getBeforeReview() is true, NEWEST and RECOMMEND both load
            // loadLatestDynamics instead of their own lists.
            if (AppPreferences.getBeforeReview()) {
                DynamicServiceImpl.getInstance().loadLatestDynamics(page, pageSize, onResultLister)
            } else {
                DynamicServiceImpl.getInstance().loadRecentDynamics(page, pageSize, onResultLister)
            }
        } else if (type == MomentType.RECOMMEND.value) {
            if (AppPreferences.getBeforeReview()) {
                DynamicServiceImpl.getInstance().loadLatestDynamics(page, pageSize, onResultLister)
            } else {
                DynamicServiceImpl.getInstance().loadHotList(page, pageSize, onResultLister)
            }
        } else if (type == MomentType.ME.value) {
            // ME loads the dynamics of the current user's ssId, with false as the first argument.
            DynamicServiceImpl.getInstance().loadSkillDynamics(
                false,
                Sheng.getInstance().currentUser.ssId,
                page,
                pageSize,
                onResultLister
            )
        }
    }

    override fun initData() {
        // adapter is only created in initViews, so these adapter?. calls take effect only if
        // initViews has run before initData.
        adapter?.setOnDynamicItemClickListener(object : UserDynamicAdapter.OnDynamicItemClickListener {
            override fun onPlayClick(domain: DynamicListDomain, data: BaseViewHolder) {
                // Clicking the url that is already playing stops it and puts the row into its
                // paused look.
                val isPlaying = MediaUtils.getInstance().isPlaying(domain.workVideo)
                if(isPlaying) {
                    MediaUtils.getInstance().stop()
                    (data?.getView(R.id.drawWorkUserPlay) as ImageView).setImageResource(R.drawable.dynamic_pause_icon)
                    data.getImageView(R.id.ivMomentPlay).visibility = View.GONE
                    data.getImageView(R.id.ivMomentPause).visibility = View.VISIBLE
                } else {
                    // Playback is refused while the user is in a room. The return also skips
                    // updating currentHolder.
                    if(RoomJoinHelper.isInRoom()) {
                        DialogUtils.showMessageDialog(hostActivity, hostActivity.getString(
                            R.string.video_cant_enter_room))
                        return
                    }
                    // Before a new url starts, the row clicked before it is put back to its paused
                    // look.
                    if(currentHolder != null) {
                        (currentHolder?.getView(R.id.drawWorkUserPlay) as ImageView).setImageResource(R.drawable.dynamic_pause_icon)
                        currentHolder?.getImageView(R.id.ivMomentPlay)?.visibility = View.GONE
                        currentHolder?.getImageView(R.id.ivMomentPause)?.visibility = View.VISIBLE
                    }
                    MediaUtils.getInstance().play(domain.workVideo, object : MediaUtils.PlaybackStateListener {
                        override fun onPlay() {
                            data?.getImageView(R.id.ivMomentPlay)?.visibility = View.GONE
                            data?.getImageView(R.id.ivMomentPause)?.visibility = View.VISIBLE
                            (data?.getView(R.id.drawWorkUserPlay) as ImageView).setImageResource(R.drawable.dynamic_pause_icon)
                        }

                        override fun onPause() {
                            data?.getImageView(R.id.ivMomentPlay)?.visibility = View.VISIBLE
                            data?.getImageView(R.id.ivMomentPause)?.visibility = View.GONE
                            (data?.getView(R.id.drawWorkUserPlay) as ImageView).setImageResource(R.drawable.dynamic_playing_icon)
                        }

                    })

                }
                // The clicked holder becomes currentHolder in both the stop and the play branch;
                // only the in-room return skips this.
                currentHolder = data
            }

            override fun onItemClick(drawWorkId: Long, position: Int) {
                // Item clicks do nothing while getBeforeReview() is true.
                if (!AppPreferences.getBeforeReview()) {
                    val domain = dynamicList[position]
                    // workType 2 always opens the detail page; other types open the video home
                    // page when workVideo is set, otherwise the detail page when workUrl is set,
                    // otherwise nothing.
                    if (domain.workType == 2) {
                        val intent = Intent(
                            hostActivity,
                            RahaDynamicDetailActivity::class.java
                        )
                        intent.putExtra("work_id", domain.workId)
                        startActivity(intent)
                    } else {
                        if (!TextUtils.isEmpty(domain.workVideo)) {
                            RaVideoHomePageActivity.startVideoHome(hostActivity, domain)
                        } else if (!TextUtils.isEmpty(domain.workUrl)) {
                            val intent = Intent(
                                hostActivity,
                                RahaDynamicDetailActivity::class.java
                            )
                            intent.putExtra("work_id", domain.workId)
                            startActivity(intent)
                        }
                    }
                }
            }
        })
        // A refresh asked for by the adapter restarts from offset 0, so the list is rebuilt.
        adapter?.setRefresh {
            //更新主页面tabFragment页面刷新
            page = 0
            loadData2()
        }

        // Pull-to-refresh resets the offset to 0, while load-more keeps it, so new items are
        // appended.
        refreshMoment.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                page = 0
                loadData2()
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                loadData2()
            }
        })
        loadData2()

    }


    override fun initViews() {
        adapter = UserDynamicAdapter(hostActivity, dynamicList)
        // The top user header is shown only in the ME feed.
        adapter?.setShowTopUser(type == MomentType.ME.value)
        rvMoment.layoutManager = LinearLayoutManager(hostActivity)
        rvMoment.adapter = adapter
    }

    override fun initView(rootView: View?) {
        // From KitKat on, the top padding is the status bar height plus 50dp; below it, just 50dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            rootLL.setPadding(
                0,
                StatusBarUtils.getStatusBarHeight(hostActivity) + DensityUtils.dp2px(
                    hostActivity,
                    50f
                ),
                0,
                0
            );
        } else {
            rootLL.setPadding(0, DensityUtils.dp2px(hostActivity,50f), 0, 0);
        }
    }

    override fun parseArguments(bundle: Bundle?) {
        // Reads the fragment's own arguments rather than the bundle parameter; newInstance stores
        // the type under "param1".
        val arguments = arguments
        if (arguments != null) {
            type = arguments.getInt("param1")
        }
    }

    // Last holder passed to onPlayClick, used to reset that row when another url starts.
    private var currentHolder: BaseViewHolder? = null
    // These four views belong to the row whose url is in curPlayingUrl; onProgress looks them up
    // and onStart reuses them.
    private var timeText: TextView? = null
    private var playPauseIcon: ImageView? = null
    private var playIcon: ImageView? = null
    private var pauseIcon: ImageView? = null
    var curPlayingUrl = ""

    override fun onPause() {
        super.onPause()
        // The key is the same hashCode string used in onResume, so only this fragment's progress
        // listener is removed.
        MediaUtils.getInstance().removePlaybackListener(this.hashCode().toString())
    }
    override fun onResume() {
        super.onResume()
        // Rebinds all rows on return, since their views may have changed while the fragment was
        // paused.
        adapter?.notifyDataSetChanged()
        MediaUtils.getInstance().addPlaybackListener(this.hashCode().toString(), object : MediaUtils.PlaybackProgressListener {
            // Works on whatever views the last onProgress cached; before that they are null and
            // the ?. calls do nothing.
            override fun onStart(url: String, totalSecond: Int) {
                playPauseIcon?.setImageResource(R.drawable.dynamic_pause_icon)
                timeText?.text = "$totalSecond s"
                if (playIcon?.visibility == View.VISIBLE) {
                    playIcon?.visibility = View.GONE

                }
                if (pauseIcon?.visibility == View.GONE) {
                    pauseIcon?.visibility = View.VISIBLE
                }
            }

            override fun onProgress(current: Int, totalSec: Int, url: String) {
                // A different url is playing: look up the views of its list item again
                if (curPlayingUrl != url) {
                    timeText = null
                    playPauseIcon = null
                    pauseIcon = null
                    playIcon = null
                    val list = adapter?.data
                    if (list != null) {
                        for (i in 0 until list.size) {
                            // Only workType 2 rows with a matching workVideo are checked. If
                            // several rows match, the last one wins. findViewByPosition returns
                            // null for rows that are not laid out, so the views stay null.
                            if (list[i].workType == 2 && list[i].workVideo.equals(url)) {
                                val linearLayoutManager =
                                    rvMoment.layoutManager
                                val childAt = linearLayoutManager?.findViewByPosition(i)
                                timeText = childAt?.findViewById<TextView>(R.id.tvMomentVideoTime)
                                playPauseIcon = childAt?.findViewById<ImageView>(R.id.drawWorkUserPlay)
                                playIcon = childAt?.findViewById<ImageView>(R.id.ivMomentPlay)
                                pauseIcon = childAt?.findViewById<ImageView>(R.id.ivMomentPause)
                            }
                        }
                    }
                    // Saved even when no row matched, so the lookup is not repeated for this url.
                    curPlayingUrl = url
                }
                // For example, current 3 and totalSec 15 show "3/15s".
                timeText?.text = "$current/${totalSec}s"
                playPauseIcon?.setImageResource(R.drawable.dynamic_playing_icon)
                if (playIcon?.visibility == View.GONE) {
                    playIcon?.visibility = View.VISIBLE

                }
                if (pauseIcon?.visibility == View.VISIBLE) {
                    pauseIcon?.visibility = View.GONE
                }
            }
        })
    }


    override fun onStop() {
        super.onStop()
    }


    enum class MomentType(val value: Int) {
        /**
         * MOMENT and NEWEST share the value 1, so they cannot be told apart once stored as an int.
         */
        FOLLOW(0), NEWEST(1), RECOMMEND(2), TOPIC(3), MOMENT(1), ME(4);
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param type Parameter 1.
         * @return A new instance of fragment MomentFragment.
         */
        @JvmStatic
        fun newInstance(type: MomentType): MomentFragment {
            // The type is stored as its int value under "param1", which parseArguments reads back.
            val fragment = MomentFragment()
            val args = Bundle()
            args.putInt("param1", type.value)
            fragment.arguments = args
            return fragment
        }
    }
}
