/*
 * Runs a home-tab screen: a ViewPager2 of child pages under a custom tab strip, plus header
 * buttons for messages, room creation, search, rank and the user's profile. onCreateView inflates
 * the layout once and registers with EventBus. onViewCreated then runs initViews followed by
 * initClickListeners. initViews builds the pager with one group page, then loadHotTabSwitch may
 * append a popular page later. The `fragments` list is handed to FragmentAdapter as the same
 * object, so appending to it and notifying the adapter grows the pager. onResume fetches sign-in
 * activity data through one reused DailySignDialog.
 */
package com.evmedor.raha.activity.tabfragment.main_tabs.tab_activity_hot_new

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.activity.RaNewRankActivity
import com.evmedor.raha.activity.RaSearchActivity
import com.evmedor.raha.activity.RaOldSystemMessageActivity
import com.evmedor.raha.activity.dialog.DailySignDialog
import com.evmedor.raha.activity.dialog.UserProfileDialog
import com.evmedor.raha.activity.login.RaLoginInputPhoneActivity
import com.evmedor.raha.activity.room.RaRoomModeSettingActivity
import com.evmedor.raha.activity.tabfragment.BaseFragment
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.dao.cache.MessageRepository
import com.evmedor.raha.dao.listener.SystemMessageListener
import com.evmedor.raha.domain.ChatRoomInfoDomain
import com.evmedor.raha.domain.MessageEvent
import com.evmedor.raha.domain.SSSignActivityListDomain
import com.evmedor.raha.domain.SwitchBean
import com.evmedor.raha.service.impl.AccountServiceImpl
import com.evmedor.raha.service.impl.IChatRoomServiceImpl
import com.evmedor.raha.utils.AppPreferences
import com.evmedor.raha.utils.ChatMessageSender
import com.evmedor.raha.utils.DensityUtils
import com.evmedor.raha.utils.DialogHelper
import com.evmedor.raha.utils.ImageLoader
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.utils.ReviewGate
import com.evmedor.raha.utils.RoomJoinHelper
import com.evmedor.raha.utils.StatusBarUtils
import com.evmedor.raha.widget.tab.CustomLineTabView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainTabAHNNewFragment : BaseFragment() {
    private lateinit var tabView: CustomLineTabView
    private var rootView: View? = null
    /**
     * Shared with FragmentAdapter as its backing list; initViews clears and refills it, and
     * loadHotTabSwitch appends to it, so list order is page order.
     */
    val fragments: ArrayList<Fragment> = ArrayList()
    private lateinit var mHotFragment: TabHotFragment
    private lateinit var mGroupFragment: TabGroupFragment
    private var unSignView: ImageView? = null
    /**
     * Registered in initViews; onPageSelected only defers to the default callback, so page changes
     * trigger nothing here.
     */
    class PageChangeListener : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)

        }
    }
    /**
     * Delivered on the main thread because of ThreadMode.MAIN, which the view lookup in
     * refreshUserIcon needs; events with any state other than 2004 are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun evenBus(messageEvent: MessageEvent) {
        when (messageEvent.state) {
            2004 ->{
                refreshUserIcon()
            }
        }
    }
    private var signDialog: DailySignDialog? = null
    private var signActivity: SSSignActivityListDomain? = null
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is inflated once and kept in rootView across view recreation, so EventBus
        // registration happens once per fragment instance and is paired with the unregister in
        // onDestroy rather than onDestroyView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_main_tab_homepage, container, false)
            EventBus.getDefault().register(this)
        }
        // A reused view may still be attached to its previous container, and returning a view that
        // already has a parent would fail when the fragment adds it again.
        val parent: ViewGroup? = rootView!!.getParent() as ViewGroup?
        parent?.removeView(rootView)
        return rootView
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

    }
    override fun onResume() {
        super.onResume()
        // Sign-in data is re-fetched on every resume, but only while
        // AppPreferences.getBeforeReview() is false.
        if (!AppPreferences.getBeforeReview()){
            fetchSignActivity()
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both setup methods use requireView(), so they can only run here, after the view exists;
        // initViews must come first because it creates tabView and the adapter.
        initViews()
        initClickListeners()
    }
    fun refreshMessageBadge() {
        // The unread count arrives through the onDeleted callback; if the fragment has no view by
        // then the result is dropped. A count of 3 shows notification_red, and 0 shows
        // notification_no_red.
        MessageRepository.getInstance().countUnreadMessages(object : SystemMessageListener() {
            override fun onDeleted(unreadCount: Long) {
                val ivSystemMessage = view?.findViewById<ImageView>(R.id.iv_system_message) ?: return
                if (unreadCount > 0) {
                    ivSystemMessage.setImageResource(R.drawable.notification_red)
                } else {
                    ivSystemMessage.setImageResource(R.drawable.notification_no_red)
                }
            }
        })
    }

    private fun loadHotTabSwitch(){
        // Asks for switch type 65. Only a non-null result whose isState is false adds the popular
        // page; a null result or an error leaves the pager unchanged.
        AccountServiceImpl.getInstance().fetchSwitchByType(65,object : ResultCallback<SwitchBean?>{
            override fun onSuccess(t: SwitchBean?) {
                if (t!=null&&!t.isState){
                    val pager = view?.findViewById<ViewPager2>(R.id.viewPager) ?: return
                    val array = getString(R.string.home_tab_title_new_popular)
                    mHotFragment = TabHotFragment()
                    tabView.addTab(array)
                    tabView.setSelected(0)
                    fragments.add(mHotFragment)
                    // With the single group page present, the list grows to size 2, so index 1 is
                    // inserted and setCurrentItem(1) below moves to the new popular page.
                    pager.adapter?.notifyItemInserted(fragments.size-1)
                    pager.setCurrentItem(1)
                }
            }

            override fun onError(e: Exception?) {
            }

        })
    }
    private fun openCreateRoom() {
        // If the fetched home data has first == 1, the mode-settings screen opens with "common".
        // Otherwise the room info is sent back through updateRoomInfo behind a loading dialog, and
        // the result code picks the outcome.
        IChatRoomServiceImpl.getInstance().fetchHomeData(object : ResultCallback<ChatRoomInfoDomain> {
            override fun onSuccess(bean: ChatRoomInfoDomain) {
                if (bean.first ==1) {
                    RaRoomModeSettingActivity.start(context,"common")
                } else {
                    DialogHelper.showLoading(context, "Loading....")
                    IChatRoomServiceImpl.getInstance().updateRoomInfo(bean, object : ResultCallback<Long?> {
                        override fun onSuccess(code: Long?) {
                            // The progress dialog is hidden on both success and error, so every
                            // path out of updateRoomInfo closes it.
                            DialogHelper.hideProgressDialog()
                            if (code != null) {
                                // The Long code is matched as a string, so 1L matches "1"; codes
                                // not listed here, for example 4, produce no feedback at all.
                                when (code.toString()) {
                                    "1" -> {
                                        // A chat-room text is sent only for a positive
                                        // neteaseChatId; joinRoom runs in either case.
                                        if (bean.neteaseChatId >0)
                                            ChatMessageSender.sendChatRoomText(bean.neteaseChatId.toString())
                                        RoomJoinHelper.joinRoom(context)

                                    }
                                    "6","0"->{
                                        showToast("error:$code")
                                    }
                                    "2" -> {
                                        showToastRes(R.string.login_again)
                                    }
                                    "3" -> {
                                        showToastRes(R.string.Insufficient_permissions)
                                    }
                                    "5" -> {
                                        showToastRes(R.string.Image_detection_failed)
                                    }
                                    "12" -> {
                                        showToastRes(R.string.video_posted_is_still_under_review)
                                    }
                                    "7" -> {
                                        showToastRes(R.string.you_can_change_country_setting_every_30_days)
                                    }
                                }
                            }
                        }

                        override fun onError(e: Exception) {
                            DialogHelper.hideProgressDialog()
                        }
                    })
                }
            }

            // A failed home-data fetch is ignored silently, and the tap does nothing visible.
            override fun onError(e: Exception) {
            }
        })
    }

    private fun refreshUserIcon() {
        // Loads the current user's profilePathPriority into userIcon through loadCosDefault with
        // the argument 32. The lookup yields null if the view is gone.
        ImageLoader.getInstance().loadCosDefault(activity, 32, view?.findViewById<ImageView>(R.id.userIcon),
                Sheng.getInstance().currentUser.profilePathPriority)
    }
    fun initViews() {
        val statusBar = rootView?.findViewById<View>(R.id.statusBar)
        // The !! makes a layout without R.id.unSign fail here with a NullPointerException.
        unSignView =rootView?.findViewById<ImageView>(R.id.unSign)!!
        if (statusBar != null) {
            statusBar.visibility = View.VISIBLE
            // Sizes the placeholder to the real status bar height so the header content sits below
            // the system bar.
            statusBar.layoutParams?.height = StatusBarUtils.getStatusBarHeight(context)
        }
        // Unlike create-room and search, opening system messages does not check login.
        requireView().findViewById<View>(R.id.iv_system_message).setOnClickListener {
            startActivity(Intent(context, RaOldSystemMessageActivity::class.java))

        }
         // Logged-in users start room creation, and the tapped view is then temporarily disabled
         // via MyUtils; logged-out users are sent to phone login instead.
         requireView().findViewById<View>(R.id.iv_create_room).setOnClickListener {
            if (Sheng.getInstance().isLoggedIn) {
                openCreateRoom()
                MyUtils.disableViewTemporarily(it)
            } else {
                startActivity(Intent(context, RaLoginInputPhoneActivity::class.java))
            }
        }
        val array = getString(R.string.home_tab_title_new_my)
        mGroupFragment =TabGroupFragment()

        val titles: MutableList<String>
        titles = ArrayList<String>()
        titles.add(array)
        // Clearing first keeps a repeated initViews from stacking duplicate pages in the shared
        // list.
        fragments.clear()
        fragments.add(mGroupFragment)
        // Titles and fragments are reversed together so tab positions keep matching page
        // positions.
        if (Sheng.getInstance().isSpecialMode) {
            titles.reverse()
            fragments.reverse()
        }
        /** 2.初始化控件  */
        requireView().findViewById<ViewPager2>(R.id.viewPager).adapter = FragmentAdapter(childFragmentManager, fragments, lifecycle)
        // Keeps up to two pages on each side of the current one alive; the adapter set just above
        // wraps the same `fragments` list.
        requireView().findViewById<ViewPager2>(R.id.viewPager).offscreenPageLimit = 2
        /** 3.创建LineTabView并创建初始化属性  */
        val tabViewBuilder = CustomLineTabView.Builder()
        tabViewBuilder.setContext(context)
        tabViewBuilder.setViewPager(requireView().findViewById<ViewPager2>(R.id.viewPager))
        // Text size, padding and indicator sizes are converted from dp to pixels, while the tab
        // margins below are passed as a raw 21.
        tabViewBuilder.setTextSize(DensityUtils.dp2px(context, 20f))
        tabViewBuilder.setSelectedColor(Color.parseColor("#FFD133"))
        tabViewBuilder.setTabPadding(DensityUtils.dp2px(context, 9f))
        tabViewBuilder.setIndicatorOffset(DensityUtils.dp2px(context, -10f))
        tabViewBuilder.setIndicatorHeight(DensityUtils.dp2px(context, 14f))
        tabViewBuilder.setTabMode(0)
        tabViewBuilder.setUnselectedColor(Color.parseColor("#333333"))
        tabViewBuilder.setTabMarginStart(21)
        tabViewBuilder.setTabMarginEnd(21)
        tabViewBuilder.setHintColor(Color.parseColor("#9B9BA0"))
        tabViewBuilder.setTitles(titles)
        // A strip built by an earlier initViews call is removed first so tabLL never holds two tab
        // views.
        if (::tabView.isInitialized) requireView().findViewById<LinearLayout>(R.id.tabLL).removeView(tabView)
        tabView = tabViewBuilder.build()
        // Forces left-to-right order for the tab container regardless of the locale's direction.
        requireView().findViewById<LinearLayout>(R.id.tabLL).layoutDirection = View.LAYOUT_DIRECTION_LTR

        /** 4.添加到容器中  */
        requireView().findViewById<LinearLayout>(R.id.tabLL).addView(tabView)

        //设置viewPager 默认
        var currentIndex = 0
        // In special mode the pager starts on the last page; with only the group page present,
        // that is still index 0.
        if (Sheng.getInstance().isSpecialMode) {
            currentIndex = fragments.size - 1
        }
        requireView().findViewById<ViewPager2>(R.id.viewPager).setCurrentItem(currentIndex)
        //设置tabView 默认
        tabView.setViewFinishedDrawListener { if (currentIndex < fragments.size) tabView.setSelected(fragments.size - 1) }
        /** 设置 viewPager 页面滑动监听  */
        requireView().findViewById<ViewPager2>(R.id.viewPager).registerOnPageChangeCallback(PageChangeListener())
        refreshUserIcon()
        // Runs last because its callback uses tabView and pager.adapter, which are only set up
        // above; the lateinit tabView would throw if accessed earlier.
        loadHotTabSwitch()
    }

    /**
     * A FragmentStateAdapter over a caller-owned list. getItemCount reads the list size live, so
     * an append shows up once notifyItemInserted is called.
     */
    class FragmentAdapter(fm: FragmentManager, fragments: List<Fragment>, lifecycle: Lifecycle) : FragmentStateAdapter(fm, lifecycle) {
        private val fragmentList: List<Fragment>
        val fragments: List<Fragment>
            get() = fragmentList

        init {
            // Stores the caller's list itself, not a copy, which is what lets the fragment grow
            // the pager by mutating `fragments`.
            fragmentList = fragments
        }

        override fun containsItem(itemId: Long): Boolean {
            return super.containsItem(itemId)
        }

        override fun getItemCount(): Int {
            return fragmentList.size
        }

        override fun createFragment(position: Int): Fragment {
            // Returns the already-created instance at that position instead of building a new
            // fragment.
            return fragmentList[position]
        }
    }

    fun initClickListeners() {
        // Search requires login; otherwise the tap opens phone login.
        requireView().findViewById<LinearLayout>(R.id.iv_search).setOnClickListener {
            if (Sheng.getInstance().isLoggedIn) {
                startActivity(Intent(context, RaSearchActivity::class.java))
            } else {
                startActivity(Intent(context, RaLoginInputPhoneActivity::class.java))
            }
        }
        // ReviewGate sets the search button's visibility from the review state; the rank button
        // gets the same treatment below.
        ReviewGate.updateVisibilityByReview(requireView().findViewById<LinearLayout>(R.id.iv_search))


        // Behaves exactly like iv_create_room: login check, openCreateRoom, then a temporary
        // disable.
        requireView().findViewById<View>(R.id.iv_house).setOnClickListener {
            if (Sheng.getInstance().isLoggedIn) {
                openCreateRoom()
                MyUtils.disableViewTemporarily(it)
            } else {
                startActivity(Intent(context, RaLoginInputPhoneActivity::class.java))
            }
        }

        requireView().findViewById<View>(R.id.iv_rank).setOnClickListener {
            startActivity(Intent(context, RaNewRankActivity::class.java))
        }
        ReviewGate.updateVisibilityByReview(requireView().findViewById<ImageView>(R.id.iv_rank))


        requireView().findViewById<View>(R.id.userIcon).setOnClickListener {
            // 弹出个人资料对话框
            val dialog = UserProfileDialog.getInstance2(requireContext())
            dialog.show()
        }

    }
    private fun fetchSignActivity(){
        // A null result or an error leaves signActivity, the dialog and the indicator as they
        // were.
        AccountServiceImpl.getInstance().fetchSignActivities(object : ResultCallback<SSSignActivityListDomain?> {
            override fun onSuccess(domain: SSSignActivityListDomain?) {
                if (domain != null) {
                    signActivity = domain

                    // 确保对话框只创建一次，后续只刷新数据
                    if (signDialog == null) {
                        // The dialog is built once and reused. Because its dismiss listener calls
                        // fetchSignActivity again, the data is refreshed after every close.
                        signDialog = DailySignDialog(requireContext()).apply {
                            // 对话框关闭时重新获取数据
                            setOnDismissListener {
                                fetchSignActivity()
                            }
                        }
                    }

                    // 绑定或更新数据
                    signDialog?.bindSignData(domain)

                    // 根据返回结果控制是否显示日签对话框
                    if (domain.isShow == 1) {
                        // Marking before showing limits the automatic display to once per day,
                        // even though closing the dialog triggers another fetch. isShow == 1 also
                        // reveals the unSign indicator, and any other value hides it.
                        if (!AppPreferences.isSignDialogShownToday()) {
                            AppPreferences.markSignDialogShownToday()
                            signDialog?.show()
                        }
                        unSignView?.visibility = View.VISIBLE
                    }else{
                        unSignView?.visibility = View.GONE
                    }
                }
            }

            override fun onError(e: Exception?) {
            }
        })
    }
}
