package com.evmedor.raha.activity.tabfragment.main_tabs.tab_message_related_friend

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.activity.RaLlinkManActivity
import com.evmedor.raha.activity.RaOldSystemMessageActivity
import com.evmedor.raha.activity.dialog.UserProfileDialog
import com.evmedor.raha.activity.login.RaLoginInputPhoneActivity
import com.evmedor.raha.activity.room.RaRoomModeSettingActivity
import com.evmedor.raha.activity.tabfragment.lazy_fragment.LazyNewFragment
import com.evmedor.raha.adapter.FragmentListPagerAdapter
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.dao.listener.SystemMessageListener
import com.evmedor.raha.dao.cache.MessageRepository
import com.evmedor.raha.domain.ChatRoomInfoDomain
import com.evmedor.raha.domain.MessageEvent
import com.evmedor.raha.service.impl.IChatRoomServiceImpl
import com.evmedor.raha.utils.RoomJoinHelper
import com.evmedor.raha.utils.ChatMessageSender
import com.evmedor.raha.utils.DensityUtils
import com.evmedor.raha.utils.ImageLoader
import com.evmedor.raha.utils.DialogHelper
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.widget.tab.CustomLineTabView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainTabMRFFragment : LazyNewFragment() {
    private lateinit var messageFragment: TabMessageFragment

    private var tabView: CustomLineTabView.TabView? = null

    override fun getLayoutId(): Int = R.layout.fragment_main_tab_message

    override fun initView(view: View) {
        view.findViewById<View>(R.id.iv_tool_bar).layoutParams.height =
            MyUtils.getStatusBarHeight(hostActivity)
    }

    override fun initData() {
        loadAvatar()

        requireView().findViewById<ImageView>(R.id.iv_house).setOnClickListener { view ->
            if (Sheng.getInstance().isLoggedIn) {
                enterChatRoom()
                MyUtils.disableViewTemporarily(view)
            } else {
                startActivity(
                    Intent(hostActivity, RaLoginInputPhoneActivity::class.java)
                )
            }


        }
        requireView().findViewById<ImageView>(R.id.iv_friend).setOnClickListener { view ->
            RaLlinkManActivity.launch(
                hostActivity,
                RaLlinkManActivity.Type.Friends
            )
        }
        requireView().findViewById<ImageView>(R.id.iv_msg_cls).setOnClickListener {
            showMessageMenuDialog()
        }

        requireView().findViewById<ImageView>(R.id.iv_system_message).setOnClickListener {
            startActivity(Intent(hostActivity, RaOldSystemMessageActivity::class.java))
        }

        requireView().findViewById<ImageView>(R.id.iv_headView).setOnClickListener {
            UserProfileDialog.getInstance2(hostActivity).show()
        }
    }

    override fun initViews() {
        EventBus.getDefault().register(this)

        val titleMessage = getString(R.string.message)
        val titleFriends = getString(R.string.home_tab_title_friends)

        messageFragment = TabMessageFragment()

        val titles = ArrayList<String>()
        val fragments = ArrayList<Fragment>()

        titles.add(titleMessage)
        fragments.add(messageFragment)

        // 如果是 RTL，顺序反转
        if (Sheng.getInstance().isRtl) {
            titles.reverse()
            fragments.reverse()
        }


        requireView().findViewById<ViewPager>(R.id.viewPager).adapter =
            FragmentListPagerAdapter(childFragmentManager, fragments)
        requireView().findViewById<ViewPager>(R.id.viewPager).currentItem = 0
        requireView().findViewById<ViewPager>(R.id.viewPager).offscreenPageLimit = 2
        requireView().findViewById<ViewPager>(R.id.viewPager)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    if (position == 0) {
                        messageFragment.lazyLoad()
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {}
            })

        val builder: CustomLineTabView.Builder = CustomLineTabView.Builder()
        builder.setContext(hostActivity)
        builder.setViewPager(requireView().findViewById<ViewPager>(R.id.viewPager))
        builder.setIndicatorHeight(
            DensityUtils.dpToPx(
                hostActivity, 20f
            )
        )
        builder.setTextColorNormal(Color.BLACK)
        builder.setTextSize(18)
        builder.setTextColorSelected(Color.WHITE)

        builder.setTitles(titles)

        val customLineTabView: CustomLineTabView = builder.build()
        requireView().findViewById<LinearLayout>(R.id.tabLL).layoutDirection = View.LAYOUT_DIRECTION_LTR
        requireView().findViewById<LinearLayout>(R.id.tabLL).addView(customLineTabView)

        customLineTabView.setSelected(0)
        customLineTabView.setViewFinishedDrawListener {
            customLineTabView.setSelected(0)
            tabView = customLineTabView.tabViews[0]
        }

        // 🔥 初始化系统消息红点
        refreshSystemMessageBadge()
    }

    private fun showMessageMenuDialog() {
        val layoutParams: WindowManager.LayoutParams
        var dialog: AlertDialog? = null
        val builder = AlertDialog.Builder(hostActivity, R.style.dialog_half_tran)
        dialog = builder.show()

        val window: Window = dialog.window!!
        window.setContentView(R.layout.alite_msg_cls)
        layoutParams = window.attributes
        layoutParams.gravity = Gravity.CENTER
        window.setAttributes(layoutParams)
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        val finalDialog = dialog

        window.findViewById<ImageView>(R.id.iv_read_all).setOnClickListener {
            messageFragment.clearAllUnread()
            finalDialog.dismiss()
        }
        window.findViewById<ImageView>(R.id.iv_del).setOnClickListener {
            messageFragment.clearAllConversations()
            finalDialog.dismiss()
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            messageFragment.lazyLoad()
        }
    }

    override fun parseArguments(bundle: Bundle?) {
    }

    override fun loadData() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun evenBus(messageEvent: MessageEvent) {
        if (messageEvent.state == 2004) {
            loadAvatar()
        }
    }

    private fun loadAvatar() {
        ImageLoader.getInstance()
            .loadCosDefault(
                context,
                32,
                view?.findViewById<ImageView>(R.id.iv_headView),
                Sheng.getInstance().currentUser.profilePathPriority
            )
    }

    /** 🔥 刷新系统消息红点 */
    fun refreshSystemMessageBadge() {

        MessageRepository.getInstance()
            .countUnreadMessages(object : SystemMessageListener() {
                override fun onDeleted(total: Long) {
                    if (total > 0) {
                        requireView().findViewById<ImageView>(R.id.iv_system_message)
                            .setImageResource(R.drawable.notification_red)
                    } else {
                        requireView().findViewById<ImageView>(R.id.iv_system_message)
                            .setImageResource(R.drawable.notification_no_red)
                    }
                }
            })

    }

    private fun enterChatRoom() {

        IChatRoomServiceImpl.getInstance()
            .fetchHomeData(object : ResultCallback<ChatRoomInfoDomain> {
                override fun onSuccess(bean: ChatRoomInfoDomain) {
                    if (bean.getFirst() == 1) {
                        // 首次进入
                        RaRoomModeSettingActivity.start(hostActivity, "common")
                    } else {
                        DialogHelper.showLoading(
                            hostActivity,
                            "Loading...."
                        )
                        IChatRoomServiceImpl.getInstance()
                            .updateRoomInfo(bean, object : ResultCallback<Long?> {
                                override fun onSuccess(result: Long?) {
                                    DialogHelper.hideProgressDialog()
                                    when ("" + result) {
                                        "0" -> showToast("error:$result")
                                        "1" -> {
                                            if (bean.neteaseChatId > 0) {
                                                ChatMessageSender.sendChatRoomText(
                                                    bean.neteaseChatId.toString()
                                                )
                                            }
                                            RoomJoinHelper
                                                .enterMyRoom(
                                                    hostActivity
                                                )
                                        }

                                        "2" -> showToastResId(R.string.login_again)
                                        "3" -> showToastResId(R.string.Insufficient_permissions)
                                        "5" -> showToastResId(R.string.Image_detection_failed)
                                        "6" -> showToast("error:$result")
                                        "7" -> showToast(hostActivity.getString(R.string.you_can_change_country_setting_every_30_days))
                                        "10" -> {}
                                        "12" -> showToastWithDuration(
                                            hostActivity
                                                .getString(R.string.video_posted_is_still_under_review),
                                            Toast.LENGTH_LONG
                                        )

                                        "13" -> {}
                                    }
                                }

                                override fun onError(e: Exception) {
                                    DialogHelper.hideProgressDialog()
                                }
                            })
                    }
                }

                override fun onError(e: Exception) {
                }
            })
    }
}
