/*
 * Shows a side panel listing chat rooms fetched for the presenter's current room, and joins a room
 * when a row is tapped. On construction it picks the slide animation and docking edge from the
 * layout direction (left in RTL, right otherwise), goes fullscreen and wires the refresh layout.
 * Each show() fetches the list, and each pull-to-refresh fetches it again. The ResultCallback
 * stops the active refresh indicator and swaps in a new RoomListAdapter, whose rows bind image,
 * title, id, online count and flag from ChatRoomInfoDomain.
 */
package com.evmedor.raha.activity.dialog

import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.core.view.OnApplyWindowInsetsListener
import androidx.core.view.ViewCompat
import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.activity.ipresenter.GroupKRoomPresenter
import com.evmedor.raha.adapter.BaseListAdapter
import com.evmedor.raha.adapter.BaseViewHolder
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.ChatRoomInfoDomain
import com.evmedor.raha.service.impl.IChatRoomServiceImpl
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout
import com.evmedor.raha.utils.ImageLoader
import com.evmedor.raha.utils.RoomJoinHelper
import com.evmedor.raha.widget.BaseDialog
import kotlinx.android.synthetic.main.dialog_family_other_room.*

/**
 * 家族其他房间列表
 */
class FamilyOtherRoomDialog(context: Context, val presenter: GroupKRoomPresenter) :
    BaseDialog(context, R.style.dialog_tran) {

    // The slide-in animation matches the docking side chosen below, so in RTL the panel enters
    // from the left edge and otherwise from the right.
    init {
        if (Sheng.getInstance().isRtl()) {
            window!!.setWindowAnimations(R.style.AnimLeft)
        } else {
            window!!.setWindowAnimations(R.style.AnimRight)
        }

        window!!.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // This listener replaces the default insets handling on the decor view, so what the
            // content is laid out around comes from consumeSystemWindowInsets().
            ViewCompat.setOnApplyWindowInsetsListener(
                window!!.decorView,
                OnApplyWindowInsetsListener { v, insets -> insets.consumeSystemWindowInsets() })
        }

        // The layout is inflated without a parent, and setContentView must run before
        // setupRefreshLayout, because refresh_layout is looked up from this content.
        setContentView(
            LayoutInflater.from(context)
                .inflate(R.layout.dialog_family_other_room, null, false)
        )

        setupRefreshLayout()

        setCanceledOnTouchOutside(true)
        if (Sheng.getInstance().isRtl()) {
            setGravityByPosition(Gravity.LEFT)
        } else {
            setGravityByPosition(Gravity.RIGHT)
        }
        setWidthDp(250f)
        setHeightDp(-1f)
        updateLayout()
    }

    // Load-more is disabled, yet the listener still reloads in onLoadMore; pull-to-refresh reloads
    // through onRefresh.
    private fun setupRefreshLayout() {
        refresh_layout.setEnableLoadmore(false)
        refresh_layout.setOnRefreshListener(object : RefreshListenerAdapter() {
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout) {
                super.onRefresh(refreshLayout)
                loadRooms()
            }

            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout) {
                super.onLoadMore(refreshLayout)
                loadRooms()
            }
        })
    }

    private fun loadRooms() {
        // Without the presenter's current room there is no crId to query, so nothing is requested.
        val roomDomain = presenter.roomInfo ?: return

        // The request always uses the fixed arguments 0 and 50, so every load, whether from
        // show(), refresh or load-more, replaces the whole list instead of appending to it.
        IChatRoomServiceImpl.getInstance().getHotRooms(roomDomain.crId, 0, 50, object : ResultCallback<List<ChatRoomInfoDomain>> {
            override fun onSuccess(list: List<ChatRoomInfoDomain>?) {
                // Only one indicator is stopped: the refresh spinner if a pull is active,
                // otherwise the load-more footer.
                if(refresh_layout.isRefreshing) {
                    refresh_layout.finishRefreshing()
                }else{
                    refresh_layout.finishLoadmore()
                }
                // A null or empty result keeps the adapter already on rv_list, so the earlier rows
                // stay visible.
                if(list.isNullOrEmpty()){
                    return
                }
                val adapter = RoomListAdapter(this@FamilyOtherRoomDialog, list, context)
                // The click handler indexes the same list given to the adapter, so the position
                // maps straight to the tapped room, whose crId is passed to RoomJoinHelper as a
                // string.
                adapter.setOnItemClickListener { _, position ->
                    RoomJoinHelper.joinRoom(context, list[position].crId.toString())
                }
                rv_list.adapter = adapter
            }

            // Failures show nothing to the user; only the active indicator is stopped.
            override fun onError(e: Exception?) {
                if(refresh_layout.isRefreshing) {
                    refresh_layout.finishRefreshing()
                }else{
                    refresh_layout.finishLoadmore()
                }
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Reapplied on each start, these flags hide the status and navigation bars and lay the
        // content out as if those bars were absent.
        window!!.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE)
    }

    override fun show() {
        super.show()
        // Loading after super.show() means that every reopening fetches a fresh list.
        loadRooms()
    }

    // Keeps the dialog only to reach its context for image loading.
    class RoomListAdapter(
        private val dialog: FamilyOtherRoomDialog,
        list: List<ChatRoomInfoDomain>,
        context: Context
    ) : BaseListAdapter<ChatRoomInfoDomain>(context, list) {

        override fun bindItem(
            holder: BaseViewHolder?,
            position: Int,
            item: ChatRoomInfoDomain
        ) {
            // A null holder has nothing to bind, so the row is skipped.
            if (holder == null) return
            // The room cover is requested at 80 by 80, with R.drawable.trancolor as the
            // placeholder.
            ImageLoader.getInstance().loadCosImage(
                dialog.context,
                80,
                80,
                R.drawable.trancolor,
                holder.getImageView(R.id.iv),
                item.roomImage
            )
            holder.setText2(R.id.tv_title, item.roomTitle)
            holder.setText2(R.id.tv_room_id, item.showId.toString())
            holder.setText2(R.id.tv_online, item.onlineNum.toString())
            ImageLoader.getInstance().loadErrorImage(
                dialog.context,
                item.countryFlag,
                R.drawable.trancolor,
                holder.getImageView(R.id.iv_flag)
            )
        }

        override fun getLayoutId(viewType: Int): Int {
            return R.layout.item_room_family_room
        }

    }
}
