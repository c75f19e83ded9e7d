/*
 * Shows a screen of room broadcasts that are fetched page by page. The first page is split into a
 * top grid, a rotating bottom card list and an overflow grid, and later pages only extend the
 * overflow grid. loadRooms fills the three lists: two of them back PrivateRoomAdapter instances
 * and the third feeds the rotation. After a first page is shown, showBottomRoom starts a message
 * loop on ActivityHandler that calls showNextRoom every four seconds to slide the next room into
 * the bottom card. Pausing or destroying the screen cancels the slide and clears queued messages,
 * and resuming restarts the loop when rotation data exists.
 */
package com.evmedor.raha.activity

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.activity.login.RaLoginInputPhoneActivity
import com.evmedor.raha.adapter.PrivateRoomAdapter
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.SSUserRoomBroadcastDomain
import com.evmedor.raha.service.impl.IChatRoomServiceImpl
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout
import com.evmedor.raha.utils.ImageLoader
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.widget.FixGridLayoutManager
import com.evmedor.raha.widget.ProfileCenterView
import kotlinx.android.synthetic.main.activity_private_more_layout.*
import java.lang.ref.WeakReference

class RaPrivateMoreActivity : RaBaseActivity(), View.OnClickListener,
    PrivateRoomAdapter.OnRoomClickListener {
    /**
     * Left position of ll_bottom_info captured before each slide and written back when the slide
     * ends, so the card returns to its place.
     */
    private var bottomInfoLeft = 0f
    /**
     * Set by pull-to-refresh so that loadRooms appends the page to the overflow grid instead of
     * rebuilding all lists.
     */
    private var refreshing = false
    /**
     * Index into mRoomBottomList of the room shown in the bottom card; it wraps back to 0 after
     * the last room.
     */
    private var currentIndex = 0
    /**
     * Lets onResume restart the rotation only after a real pause, not on the first start.
     */
    private var wasPaused = false
    /**
     * Offset for the next page request; it grows by pageSize after every successful load, even an
     * empty one, and load-more resets it to 0.
     */
    private var pageOffset = 0
    /**
     * Up to 5 rooms taken from a first page, bound to the top grid.
     */
    private val topList = ArrayList<SSUserRoomBroadcastDomain>()
    /**
     * Up to 20 rooms that the bottom card cycles through; no adapter is bound to it.
     */
    private val mRoomBottomList = ArrayList<SSUserRoomBroadcastDomain>()
    /**
     * Rooms beyond the first 20 of a first page, plus every appended page, bound to the bottom
     * grid.
     */
    private val overflowList = ArrayList<SSUserRoomBroadcastDomain>()
    private val pageSize = 50
    /**
     * Replaced on every showNextRoom call, so the lifecycle methods always cancel the latest
     * slide.
     */
    private var animatorSet = AnimatorSet()

    // 适配器初始化
    private val _topListAdapter by lazy { PrivateRoomAdapter(topList, this, true, this) }
    private val _bottomListAdapter by lazy { PrivateRoomAdapter(overflowList, this,false, this) }
    private val mHandler by lazy { ActivityHandler(this) }
    private val location = IntArray(2)

    /**
     * Holds the activity weakly so that delayed messages left in the queue do not keep a finished
     * activity in memory.
     */
    class ActivityHandler(activity: RaPrivateMoreActivity) : Handler() {
        private val activityRef = WeakReference(activity)

        override fun handleMessage(msg: Message) {
            if (activityRef.get() == null) {
                return
            }
            // Message 1 drives the rotation: it advances one room and then queues the next step 4
            // s later, so the loop runs until the messages are removed.
            when (msg.what) {
                1 -> {
                    activityRef.get()?.showNextRoom()
                    activityRef.get()?.mHandler?.sendEmptyMessageDelayed(1, 4000L)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_private_more_layout)
        loadInitialRooms()
        setupRecyclers()
        setupListeners()
    }

    // 初始化数据加载
    private fun loadInitialRooms() {
        loadRooms(0)
        ll_bottom_info.getLocationInWindow(location)
    }

    private fun setupRecyclers() {
        rl_profile_list.run {
            adapter = _topListAdapter
            layoutManager = FixGridLayoutManager(this@RaPrivateMoreActivity, 3)
            isFocusable = false  // 禁用视图焦点
            isNestedScrollingEnabled = false  // 禁用嵌套滚动
        }
        rl_profile_bottom_list.run {
            adapter = _bottomListAdapter
            layoutManager = FixGridLayoutManager(this@RaPrivateMoreActivity, 3)
            isFocusable = false  // 禁用视图焦点
            isNestedScrollingEnabled = false  // 禁用嵌套滚动
        }
        // Each item gets the same inset on its left and right, so three columns make six equal
        // gaps that fill the width not used by 355 dp of items; e.g. a 1080 px screen at density 3
        // gives 355 dp = 1065 px and spacing = 15 / 6 = 2 with integer division.
        val screenWidth = MyUtils.getScreenWidth(activity)
        val totalItemWidth = MyUtils.dpToPx(355.0f)
        val spacing = (screenWidth - totalItemWidth) / 6
        rl_profile_list.addItemDecoration(ItemSpacingDecoration(spacing))
        rl_profile_bottom_list.addItemDecoration(ItemSpacingDecoration2(spacing))
    }

    private fun setupListeners() = iv_private_search.setOnClickListener(this)
        .apply {
            iv_private_back.setOnClickListener(this@RaPrivateMoreActivity)
            fl_parent.setOnClickListener(this@RaPrivateMoreActivity)
            // Pull-to-refresh fetches the page at pageOffset and appends it, while load-more goes
            // back to page 0 and rebuilds everything.
            refresh.setOnRefreshListener(object : RefreshListenerAdapter() {
                override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
                    super.onRefresh(refreshLayout)
                    refreshing = true
                    loadRooms(pageOffset)
                }

                override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
                    super.onLoadMore(refreshLayout)
                    pageOffset = 0
                    refreshing = false
                    // Stops the rotation before the page-0 reload clears the lists; showBottomRoom
                    // starts it again once data arrives.
                    mHandler.removeCallbacksAndMessages(null)
                    loadRooms(0)
                }
            })
        }

    override fun onClick(v: View?) {
        when (v?.id) {
            // The bounds check covers a tap that arrives while the rotation list is empty.
            R.id.fl_parent -> if (currentIndex < mRoomBottomList.size) openChat(
                mRoomBottomList[currentIndex].crId,
                ""
            )
            R.id.iv_private_back -> finish()
            R.id.iv_private_search -> startActivity(
                Intent(
                    this,
                    RaSearchActivity::class.java
                )
            )
        }
    }

    /**
     * Only sends guests to the login screen; a click from a logged-in user does nothing here.
     */
    override fun onMoreClick() {
        if (!Sheng.getInstance().isLoggedIn()) {
            startActivity(Intent(activity, RaLoginInputPhoneActivity::class.java))
        }
    }

    /**
     * Like onMoreClick, this only redirects guests to login and ignores the room passed in.
     */
    override fun onRoomClick(infoBean: SSUserRoomBroadcastDomain) {
        if (!Sheng.getInstance().isLoggedIn()) {
            startActivity(Intent(activity, RaLoginInputPhoneActivity::class.java))
        }
    }

    private fun loadRooms(i: Int) {
        IChatRoomServiceImpl.getInstance().getRoomBroadcasts(i, pageSize, object :
            ResultCallback<List<SSUserRoomBroadcastDomain>> {
            override fun onSuccess(m: List<SSUserRoomBroadcastDomain>) {
                val size = m.size
                // The offset moves before the emptiness check, so an empty page still advances it.
                pageOffset += pageSize
                if (m.isNotEmpty()) {
                    // Appended pages go only to the overflow grid; the early return skips the
                    // top/rotation split but ends the refresh indicators itself.
                    if (refreshing) {
                        overflowList.addAll(m)
                        _bottomListAdapter.notifyDataSetChanged()
                        refreshing = false
                        if (refresh.isRefreshing) {
                            refresh.finishRefreshing()
                        }
                        refresh.finishLoadmore()
                        return
                    } else {
                        // Page 0 replaces all three lists and restarts the rotation from the first
                        // room.
                        if (i == 0) {
                            topList.clear()
                            mRoomBottomList.clear()
                            overflowList.clear()
                            currentIndex = 0
                        }
                        when {
                            size <= 20 && size > 5 -> {
                                topList.addAll(m.subList(0, 5))
                                mRoomBottomList.addAll(m)
                            }
                            size > 20 -> {
                                topList.addAll(m.subList(0, 5))
                                mRoomBottomList.addAll(m.subList(0, 20))
                                rl_profile_bottom_list.visibility = View.VISIBLE
                                overflowList.addAll(m.subList(20, size))
                            }
                            else -> {
                                topList.addAll(m)
                                mRoomBottomList.addAll(m)
                            }
                        }
                        _bottomListAdapter.notifyDataSetChanged()
                        _topListAdapter.notifyDataSetChanged()
                        // m is non-empty at this point, so mRoomBottomList holds at least one room
                        // for showBottomRoom to read.
                        showBottomRoom()
                    }
                }
                // Reached for empty pages and for loads that do not append; it ends both the
                // refresh and load-more indicators.
                if (refresh.isRefreshing) {
                    refresh.finishRefreshing()
                }
                refresh.finishLoadmore()
                refreshing = false
            }

            // A failure only stops the indicators; the lists and pageOffset keep their values.
            override fun onError(e: Exception) {
                if (refresh.isRefreshing) {
                    refresh.finishRefreshing()
                }
                refreshing = false
                refresh.finishLoadmore()
            }
        })
    }

    private fun showBottomRoom() {
        // Fills the card from the first room straight away.
        val roomBean = mRoomBottomList[0]
        ImageLoader.getInstance().loadErrorImage(
            context,
            roomBean.profilePath,
            R.drawable.chat_avatar_default_ss,
            iv_head_bottom
        )
        tv_private_bottom_item_nick.text = roomBean.roomTitle
        tv_bottom_item_word.text = roomBean.infomation
        // Removing pending messages first means repeated loads never run two loops; the first
        // slide comes after 2 s and the handler then keeps a 4 s cadence.
        mHandler.removeCallbacksAndMessages(null)
        mHandler.sendEmptyMessageDelayed(1, 2000)
    }

    private fun showNextRoom() {
        // Wraps around: with 3 rooms the index goes 0, 1, 2, 0.
        if (currentIndex < mRoomBottomList.size - 1) {
            currentIndex++
        } else {
            currentIndex = 0
        }
        // A temporary card for the next room, placed beside ll_bottom_info so it slides in while
        // the current card slides out.
        val profileCenterView = ProfileCenterView(this)
        profileCenterView.setViews(
            this,
            mRoomBottomList[currentIndex].profilePath,
            mRoomBottomList[currentIndex].roomTitle,
            mRoomBottomList[currentIndex].infomation
        )
        val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        bottomInfoLeft = ll_bottom_info.left.toFloat()
        // The start margin is the card's left plus its width, plus 50 dp in mode 1 and minus 50 dp
        // otherwise.
        layoutParams.marginStart = if (Sheng.getInstance().getMode() == 1) {
            ll_bottom_info.left + ll_bottom_info.width + MyUtils.dpToPx(50.0f)
        } else {
            ll_bottom_info.left + ll_bottom_info.width - MyUtils.dpToPx(50.0f)
        }
        layoutParams.topMargin = ll_bottom_info.top
        fl_parent.addView(profileCenterView, layoutParams)
        // Both views move by the same endX: with a 600 px card and 50 dp = 150 px, mode 1 gives
        // endX = -750 (a slide to the left) and other modes give +750.
        val translationX = if (Sheng.getInstance().getMode() == 1) {
            ll_bottom_info.width + MyUtils.dpToPx(50.0f)
        } else {
            -(ll_bottom_info.width + MyUtils.dpToPx(50.0f))
        }
        val endX = -translationX.toFloat()
        val profileAnimator = ObjectAnimator.ofFloat(
            profileCenterView, "translationX", *floatArrayOf(
                0.0f,
                endX
            )
        )
        val bottomInfoAnimator = ObjectAnimator.ofFloat(
            ll_bottom_info, "translationX", *floatArrayOf(
                0.0f,
                endX
            )
        )
        animatorSet = AnimatorSet()
        animatorSet.interpolator = LinearInterpolator()
        animatorSet.playTogether(profileAnimator, bottomInfoAnimator)
        animatorSet.duration = 500L
        animatorSet.start()
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animator: Animator) {}
            // This also runs when onPause or onDestroy cancels the set, because Animator.cancel
            // ends the animation too, so the temporary view is removed either way.
            override fun onAnimationEnd(animator: Animator) {
                // The listener removes itself from the set it was added to.
                animatorSet.removeListener(this)
                fl_parent.removeView(profileCenterView)
                ImageLoader.getInstance().loadErrorImage(
                    context,
                    mRoomBottomList[currentIndex].profilePath,
                    R.drawable.chat_avatar_default_ss,
                    iv_head_bottom
                )
                tv_private_bottom_item_nick.text = mRoomBottomList[currentIndex].roomTitle
                // Setting x back to the saved left resets translationX to 0, which undoes the
                // slide and leaves the card showing the new room in its original place.
                ll_bottom_info.x = bottomInfoLeft
            }

            override fun onAnimationCancel(animator: Animator) {}
            override fun onAnimationRepeat(animator: Animator) {}
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any slide in progress and drops queued rotation steps, so neither touches the
        // views after destroy.
        animatorSet.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onPause() {
        super.onPause()
        wasPaused = true
        // Same teardown as onDestroy; the rotation stays stopped while the screen is paused.
        animatorSet.cancel()
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun onResume() {
        super.onResume()
        if (wasPaused) {
            wasPaused = false
            mHandler.removeCallbacksAndMessages(null)
            // Restarts after 4 s with currentIndex unchanged, so the rotation continues from the
            // room last shown.
            if (mRoomBottomList.isNotEmpty()) mHandler.sendEmptyMessageDelayed(1, 4000L)
        }
    }
}
