/*
 * Shows the members of one family, chosen by the ids passed in the starting intent, as a paged
 * list with pull-to-refresh and load-more. onCreate builds the adapter and the refresh layout.
 * Both of the layout's callbacks go through loadMembers, which replaces or extends the adapter's
 * list and then ends whichever gesture is running. Each row lets the user message a member or open
 * their zone. A long press lets the family leader remove another member after a confirm dialog,
 * and the row is dropped only when the service answers 1.
 */
package com.evmedor.raha.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.FamilyMemberInfoBean
import com.evmedor.raha.service.cos.COSClient
import com.evmedor.raha.service.impl.FamilyServiceImpl
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout
import com.evmedor.raha.utils.DialogHelper
import com.evmedor.raha.utils.ImageLoader
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.utils.StatusBarUtils
import com.evmedor.raha.widget.AgeGenderView
import com.evmedor.raha.widget.AutoMirroredImageView
import com.evmedor.raha.widget.ToastHelper
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter

class FamilyChatMemberListActivity : RaBaseActivity() {
    /**
     * Read from the intent in onCreate and 0 when the extra is missing. It is sent with every page
     * request and every removal request.
     */
    var familyId: Long = 0
        private set
    /**
     * Compared with the current user's ssId to decide whether a long press may offer member
     * removal.
     */
    var familyLeaderId: Long = 0
        private set
    private var memberAdapter: EmptyAwareListAdapter<FamilyMemberInfoBean>? = null
    /**
     * Number of members asked for in each request, whether it is a refresh or a load-more.
     */
    private val pageSize: Int = 20

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_familychat_list)
        MyUtils.setTransparentStatusBar(this)
        StatusBarUtils.setStatusBarDarkMode(this)
        // The placeholder bar is given the status bar's height so the content starts below the
        // transparent status bar. Nothing is resized when the view or its params are null.
        val iv_bar = findViewById<View>(R.id.view_bar)
        val iv_bar_params = iv_bar?.layoutParams
        if (iv_bar_params != null) {
            iv_bar_params.height = MyUtils.getStatusBarHeight(this)
        }

        familyId = intent.getLongExtra("family_id_tag", 0)
        familyLeaderId = intent.getLongExtra("family_leader_tag", 0)

        memberAdapter = object : EmptyAwareListAdapter<FamilyMemberInfoBean>(this.context) {
            override fun getItemLayout(): Any = R.layout.group_memberlist_item

            override fun getEmptyLayout(): Any = R.layout.adapter_empty_view_small

            override fun bindItem(holder: ViewHolder, bean: FamilyMemberInfoBean, position: Int) {
                val icon = holder.findView(R.id.member_icon) as ImageView
                val nick = holder.findView(R.id.member_nick) as TextView
                val msgBtn = holder.findView(R.id.privateBtn) as TextView
                val itemView = holder.findView(R.id.item_view) as LinearLayout
                val ageView = holder.findView(R.id.member_age) as AgeGenderView
                val meiliIcon = holder.findView(R.id.meiliIcon) as ImageView

                nick.text = bean.nickname

                // The avatar path is requested at 53 by 53, and the transparent drawable is shown
                // if loading fails.
                val iconUrl = COSClient.pullSizeImagePath(activity, bean.profilePath, 53, 53)
                ImageLoader.getInstance().loadErrorImage(activity, iconUrl, R.drawable.trancolor, icon)
                ageView.setAgeAndGender(bean.age, bean.sex)

                // Both branches set visibility because row views are reused. Without the GONE
                // branch, a badge shown for an earlier VIP member would stay on a non-VIP row.
                if (bean.vipIsValid.toInt() == 1) {
                    ImageLoader.getInstance().loadErrorImage(activity, bean.vipIcoUrl2, R.drawable.trancolor, meiliIcon)
                    meiliIcon.visibility = View.VISIBLE
                } else {
                    meiliIcon.visibility = View.GONE
                }

                // The current user's own row gets no private-message button, and every other row
                // gets it back for the same reuse reason.
                if (bean.ssId == Sheng.getInstance().currentUser.ssId) {
                    msgBtn.visibility = View.GONE
                } else {
                    msgBtn.visibility = View.VISIBLE
                }

                msgBtn.setOnClickListener { v -> sendPrivateMsg(bean, v) }
                icon.setOnClickListener { v -> openMemberZone(bean, v) }

                // The holder is passed along so the long-press handler can read the row's position
                // at press time.
                holder.itemView.setOnLongClickListener { v -> onMemberLongClick(holder, bean, v) }
            }
        }

        val recyclerView: RecyclerView? = findViewById(R.id.rl_member_list)
        if (recyclerView != null) {
            recyclerView.layoutManager = LinearLayoutManager(activity)
            recyclerView.adapter = memberAdapter
        }

        val refreshLayout: TwinklingRefreshLayout = findViewById(R.id.mRefreshLayout)
        refreshLayout.startRefresh()
        refreshLayout.setEnableLoadmore(true)
        refreshLayout.setOnRefreshListener(object : RefreshListenerAdapter() {
            // Passes the adapter's current item count as the index. With 20 members shown, the
            // request is made with 20, which loadMembers treats as an append.
            override fun onLoadMore(refreshLayout: TwinklingRefreshLayout?) {
                super.onLoadMore(refreshLayout)
                loadMembers(memberAdapter!!.itemCount)
            }

            // A refresh always asks from 0, so the adapter's list is replaced instead of extended.
            override fun onRefresh(refreshLayout: TwinklingRefreshLayout?) {
                super.onRefresh(refreshLayout)
                loadMembers(0)
            }
        })

        initBackButton()
    }

    private fun openMemberZone(bean: FamilyMemberInfoBean, view: View) {
        MyUtils.openUserZone(activity, bean.ssId)
    }

    private fun sendPrivateMsg(bean: FamilyMemberInfoBean, view: View) {
        val intent = Intent(activity, RaSendPrivateMsgActivity::class.java)
        intent.putExtra("private_msg_ssid", bean.ssId)
        // The account id is the ssId prefixed with rh, so ssId 42 gives rh42.
        intent.putExtra("private_msg_accid", "rh" + bean.ssId.toString())
        startActivity(intent)
    }

    private fun onMemberLongClick(holder: EmptyAwareListAdapter<FamilyMemberInfoBean>.ViewHolder, bean: FamilyMemberInfoBean, view: View): Boolean {
        // The position is taken now and kept through the confirm dialog and the server reply, then
        // used for the removal.
        val position = holder.layoutPosition
        // Only the leader may remove a member, and never their own row. For anyone else the press
        // does nothing, but returning true still consumes it.
        if (familyLeaderId == Sheng.getInstance().currentUser.ssId && bean.ssId != Sheng.getInstance().currentUser.ssId) {
            confirmMemberDelete(bean.ssId.toInt(), position)
        }
        return true
    }

    private fun loadMembers(pageIndex: Int) {
        FamilyServiceImpl.getInstance().getFamilyMemberPage(familyId, pageIndex, pageSize, object : ResultCallback<List<FamilyMemberInfoBean>> {
            override fun onSuccess(list: List<FamilyMemberInfoBean>?) {
                // offset 0 replaces the list, any other offset appends to it
                if (pageIndex == 0) {
                    memberAdapter?.setList(list)
                } else {
                    memberAdapter?.addList(list)
                }
                val refreshLayout = findViewById<TwinklingRefreshLayout>(R.id.mRefreshLayout)
                // onSuccess and onError make the same choice on isLoadingMore(), so the layout
                // gets the same call whatever the request outcome.
                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.finishLoadmore()
                } else {
                    refreshLayout.finishRefreshing()
                }
            }

            override fun onError(e: Exception?) {
                val refreshLayout = findViewById<TwinklingRefreshLayout>(R.id.mRefreshLayout)
                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.finishLoadmore()
                } else {
                    refreshLayout.finishRefreshing()
                }
            }
        })
    }

    /**
     * On confirm the service is asked about this member. A result of 1 removes the row at the
     * saved position, any other or a null result shows a failure toast, and an error leaves the
     * list unchanged with no message. Cancel does nothing.
     */
    private fun confirmMemberDelete(memUserId: Int, position: Int) {
        DialogHelper.showMsgDialogWithCancel(activity, activity.getString(R.string.delete_group_member),
                object : DialogHelper.ConfirmCancelListener {
                    override fun onConfirm() {
                        FamilyServiceImpl.getInstance().getFamilyMemberValue(familyId, memUserId,
                                object : ResultCallback<Long> {
                                    override fun onSuccess(result: Long?) {
                                        if (result != null && result.toInt() == 1) {
                                            memberAdapter?.removeItem(position)
                                        } else {
                                            ToastHelper.showShort(activity.getString(R.string.msg_failed))
                                        }
                                    }

                                    override fun onError(e: Exception?) {
                                    }
                                })
                    }

                    override fun onCancel2() {
                    }
                })
    }

    /**
     * Ties the back button to finish, so pressing it closes the screen.
     */
    fun initBackButton() {
        val backBtn = findViewById<AutoMirroredImageView>(R.id.back_btn)
        backBtn.setOnClickListener { v -> onBackClicked(v) }
    }

    private fun onBackClicked(view: View) {
        finish()
    }
}
