/*
 * Lists follow notifications, message type 11, and lets the user follow each sender back. onCreate
 * sizes the status bar spacer and calls setupViews, which builds the list and its adapter and only
 * then calls loadInvites, because every callback writes into mAdapter. Fetched invites are wrapped
 * as FollowBean, shown, and passed to persistFollowList, which stores them as JSON in the local
 * message repository and appends previously stored follow messages; a failed fetch still shows the
 * stored ones. A row's follow button calls followUser, whose numeric result picks the toast.
 */
package com.evmedor.raha.activity

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.evmedor.raha.R
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.dao.cache.MessageRepository
import com.evmedor.raha.dao.listener.SystemMessageListener
import com.evmedor.raha.domain.FollowBean
import com.evmedor.raha.domain.InviteBean
import com.evmedor.raha.domain.SystemMessageDomain
import com.evmedor.raha.service.impl.MessageServiceImpl
import com.evmedor.raha.service.impl.SocialServiceImpl
import com.evmedor.raha.utils.DensityUtils
import com.evmedor.raha.utils.ImageLoader
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.widget.CircleImageView
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter

class RaFollowMessageActivity : RaBaseActivity() {

    /**
     * Assigned in setupViews before loadInvites runs; both service callbacks add to it, so it must
     * exist before any data arrives.
     */
    private lateinit var mAdapter: EmptyAwareListAdapter<FollowBean>
    //关注消息类型
    val msgType = 11

    //获取邀请
    private fun loadInvites() {
        // Invites are requested for msgType 11. On success each InviteBean is wrapped in a
        // FollowBean, shown, then handed to persistFollowList; on error persistFollowList(null)
        // shows only what is already stored.
        MessageServiceImpl.getInstance().getInvites(msgType, object : ResultCallback<List<InviteBean>> {
            override fun onSuccess(inviteBeans: List<InviteBean>) {
                //将后台获取到的数据都存到本地数据库
                val list = ArrayList<FollowBean>()
                inviteBeans.forEach {
                    val followBean =
                        FollowBean(it)
                    list.add(followBean)
                }
                mAdapter.addList(list)
//                选择已入库或者未入库的消息，将获取到的数据插入到本地数据库
                persistFollowList(list)
            }

            override fun onError(e: Exception) {
                // With null, nothing is saved and the list is filled from locally stored follow
                // messages alone.
                persistFollowList(null)
            }
        })

    }

    private fun setupViews() {
        //清除未读数
        NIMClient.getService(MsgService::class.java).clearUnreadCount("example_system_account", SessionTypeEnum.P2P);

        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            finish()
        }

        findViewById<RecyclerView>(R.id.rv_system_message).layoutManager =
            LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_system_message).addItemDecoration(object :
            RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Every row gets 15 dp above it and 12.5 dp on each side; only the last adapter
                // position also gets 15 dp below, so the list ends with the same gap it starts
                // with.
                outRect.top = DensityUtils.dpToPx(activity, 15f)
                outRect.left = (DensityUtils.dpToPx(activity, 12.5f))
                outRect.right = (DensityUtils.dpToPx(activity, 12.5f))
                // The adapter!! here relies on the adapter being set at the end of setupViews,
                // before the first layout pass.
                if (parent.getChildAdapterPosition(view) == parent.adapter!!.itemCount - 1) {
                    outRect.bottom = (DensityUtils.dpToPx(activity, 15f))
                }
            }
        })
        mAdapter = object : EmptyAwareListAdapter<FollowBean>(activity) {
            override fun getItemLayout(): Any {
                return R.layout.item_follow_msg
            }

            override fun bindItem(holder: ViewHolder, bean: FollowBean, position: Int) {
                val timeTV = holder.getView(R.id.timeTV) as TextView
                val riv = holder.getView(R.id.riv) as CircleImageView
                val content = holder.getView(R.id.content) as TextView
                val followTV = holder.getView(R.id.followTV) as TextView
                // The publish date is formatted with the pattern MM-dd HH:mm, and the sender's
                // avatar is loaded at 52 by 52 into the circular view.
                timeTV.text = MyUtils.formatTime((bean.publishDate), "MM-dd HH:mm")

                ImageLoader.getInstance().loadCosAvatar(context, 52, 52, bean.fromProfilePath, riv)

                content.text = bean.content
                // Each row's button follows the sender identified by fromSsId; the outcome is
                // reported by the toast in followUser.
                followTV.setOnClickListener {
                    //关注的接口请求
                    followUser(bean.fromSsId)
                }
            }

            override fun getEmptyLayout(): Any {
                return R.layout.adapter_empty_view_small
            }
        }
        findViewById<RecyclerView>(R.id.rv_system_message).adapter = mAdapter
        loadInvites()

    }

    private fun persistFollowList(followList: List<FollowBean>?) {
        // Queries stored messages of type msgType. onStart saves each fetched bean as a
        // JSON-encoded SystemMessageDomain, and onMessagesLoaded decodes the stored records back
        // into FollowBean and appends them to the adapter, which on the success path already holds
        // the fetched items.
        MessageRepository.getInstance().queryMessages(msgType,
            true,
            object : SystemMessageListener() {
                override fun onStart() {
                    //将关注消息保存到本地数据库
                    followList?.forEach {
                        val systemMessageDomain =
                            SystemMessageDomain()
                        systemMessageDomain.content = Gson().toJson(it)
                        systemMessageDomain.type = msgType
                        MessageRepository.getInstance().saveMessage(systemMessageDomain, null)
                    }
                }

                override fun onMessagesLoaded(list: List<SystemMessageDomain>) {
                    val storedFollows = ArrayList<FollowBean>()
                    list.forEach {
                        // Only records whose type equals msgType (11) are decoded as FollowBean;
                        // that equality already implies the non-zero check.
                        if (it.type != 0 && it.type == msgType) {
                            //关注
                            val ib = Gson().fromJson(it.content, FollowBean::class.java)
                            storedFollows.add(ib)
                        }
                    }
                    mAdapter.addList(storedFollows)
                    followList?.forEach {
                        val systemMessageDomain =
                            SystemMessageDomain()
                        systemMessageDomain.content = Gson().toJson(it)
                        systemMessageDomain.type = msgType
                        MessageRepository.getInstance().saveMessage(systemMessageDomain, null)
                    }
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_y_y_s_follow_message)
        setStatusBarTransparent(false)
        val view = findViewById<View>(R.id.statusView)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat and later the spacer view takes the status bar's height, so content starts
            // below the transparent bar; on older versions it collapses to zero.
            view.layoutParams.height = MyUtils.getStatusBarHeight(this)
        } else {
            view.layoutParams.height = 0
        }
        // Runs after setContentView because it looks up views and starts loading.
        setupViews()

    }

    fun followUser(otherSsid: Long) {
        //关注的接口请求
        SocialServiceImpl.getInstance().followUser(otherSsid, object : ResultCallback<Any> {
            fun handleResult(result: Long) {
                // Result codes: 1 means the follow succeeded and -1 that the user was already
                // followed; any other value, like any error, shows nothing.
                when (result) {
                    1L -> showToastById(R.string.recommend_follow_success)
                    -1L -> showToastById(R.string.recommend_already_follow)
                    else -> {

                    }
                }
            }

            override fun onSuccess(result: Any) {
                // The result arrives untyped and must be a Number; it is widened to Long, so both
                // 1 and 1.0 reach the 1L branch.
                handleResult((result as Number).toLong())
            }

            override fun onError(e: Exception) {
            }
        })
    }

    companion object {
        /**
         * Opens this screen from the given context with no extras.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, RaFollowMessageActivity::class.java))
        }
    }
}
