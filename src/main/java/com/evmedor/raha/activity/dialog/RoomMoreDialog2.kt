/*
 * A side sheet for the room activity that offers exit, minimize, report and share actions and a
 * horizontal strip of related rooms. The constructor docks the sheet to the left or right edge,
 * inflates its layout and wires each action row to a companion helper that calls back into the
 * activity. Each call to show() fetches up to 12 related rooms and binds them through
 * RoomMoreFriendAdapter. That adapter later reads the stored activity to reach its presenter.
 */
package com.evmedor.raha.activity.dialog

import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.activity.room.RaGroupKRoomActivity
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.RelatedRoomInfoDomain
import com.evmedor.raha.service.impl.RelatedRoomService
import com.evmedor.raha.utils.DialogUtils
import com.evmedor.raha.widget.BaseDialog
import com.evmedor.raha.widget.FixLinearLayoutManager
import com.evmedor.raha.widget.ludo.LudoManager

class RoomMoreDialog2 constructor(context: RaGroupKRoomActivity) : BaseDialog(context, R.style.dialog_tran) {
    /**
     * Kept so that RoomMoreFriendAdapter can reach the activity's presenter when an avatar is
     * tapped.
     */
    var activity: RaGroupKRoomActivity?

    init {
        // In right-to-left locales the sheet docks on the left edge and slides in with AnimLeft.
        // Otherwise it docks on the right and uses AnimRight.
        if(Sheng.getInstance().isRtl){
            setGravity(Gravity.LEFT)
            window?.setWindowAnimations(R.style.AnimLeft)
        }else{
            setGravity(Gravity.RIGHT)
            window?.setWindowAnimations(R.style.AnimRight)
        }
        activity = context
        setContentView(View.inflate(context, R.layout.dialog_room_more, null))
        setHeightDp(-1f)
        setWidthDp(280f)
        updateLayout()

        // 退出房间
        findViewById<LinearLayout>(R.id.llRoomMoreExit).setOnClickListener { v: View -> exitRoom(context, this@RoomMoreDialog2, v) }
        // 回到首页
        findViewById<LinearLayout>(R.id.llRoomMoreMinimize).setOnClickListener { v: View -> goBack(context, v) }
        // 举报
        findViewById<LinearLayout>(R.id.llRoomMoreReport).setOnClickListener { v: View -> reportRoom(v) }
        // 分享
        findViewById<LinearLayout>(R.id.llRoomMoreShare).setOnClickListener { v: View -> shareRoom(context, v) }
    }

    /**
     * 加载关注的好友
     */
    fun loadFriends() {
        // Requests offset 0 and count 12 in the current Sheng mode. Only a non-null, non-empty
        // result installs a new horizontal layout manager and adapter. A null or empty list, or an
        // error, leaves whatever the RecyclerView already showed.
        RelatedRoomService.getInstance().loadRelatedRoomsByOffset(0, 12, Sheng.getInstance().mode, object : ResultCallback<List<RelatedRoomInfoDomain>> {
            override fun onSuccess(list: List<RelatedRoomInfoDomain>?) {
                if (list != null && list.isNotEmpty()) {
                    findViewById<RecyclerView>(R.id.rvRoomMoreFriends).layoutManager = FixLinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
                    findViewById<RecyclerView>(R.id.rvRoomMoreFriends).adapter = RoomMoreFriendAdapter(this@RoomMoreDialog2, list, mContext)
                }
            }

            override fun onError(e: Exception) {}
        })
    }

    /**
     * Loading after super.show() means the related rooms are fetched again every time the dialog
     * is shown.
     */
    override fun show() {
        super.show()
        loadFriends()
    }

    companion object {
        /**
         * 返回
         * @param context [RaGroupKRoomActivity]
         * @param v [View]
         */
        private fun goBack(context: RaGroupKRoomActivity, v: View) {
            // Minimizing goes through the activity's own back handling rather than finishing it
            // directly.
            context.onBackPressed()
        }

        /**
         * 分享
         * @param context [RaGroupKRoomActivity]
         * @param v [View]
         */
        private fun shareRoom(context: RaGroupKRoomActivity, v: View) {
            context.shareRoomByMenu()
        }

        /**
         * 举报
         * @param v [View]
         */
        private fun reportRoom(v: View?) {

        }

        /**
         * 结束房间
         * @param context [RaGroupKRoomActivity]
         * @param dialog [RoomMoreDialog2]
         * @param v [View]
         */
        private fun exitRoom(context: RaGroupKRoomActivity, dialog: RoomMoreDialog2, v: View?) {
            // While a Ludo game is active, leaving needs confirmation, and cancelling keeps the
            // user in the room. The return stops the unconditional exit below from running when
            // that prompt is shown.
            if (LudoManager.instance.isActive()) {
                DialogUtils.showConfirmCancelDialog(context, dialog.getString(R.string.ludoing_join_other_roon), object : DialogUtils.DialogCallback {
                    override fun onConfirm() {
                        context.exitRoomAndFinish()
                    }

                    override fun onCancel() {}
                })
                return
            }
            context.exitRoomAndFinish()
        }
    }
}
