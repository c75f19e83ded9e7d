/*
 * Shows three web pages in a ViewPager under a custom line tab strip, with a title bar holding the
 * current user's avatar and a system message icon. The root view is built once and cached, so
 * initViews and the EventBus registration run only on the first onCreateView. The titles, urls and
 * fragments lists are parallel by index, which the page listener and loadUserInfo both depend on.
 * EventBus events refresh the avatar or reload every page, and loadUserInfo rebuilds the room url
 * once the current user has been fetched.
 */
package com.evmedor.raha.activity.tabfragment

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.ViewPager
import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.activity.RaOldSystemMessageActivity
import com.evmedor.raha.activity.dialog.UserProfileDialog
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.dao.cache.MessageRepository
import com.evmedor.raha.dao.listener.SystemMessageListener
import com.evmedor.raha.domain.MessageEvent
import com.evmedor.raha.domain.UserDomain
import com.evmedor.raha.domain.merge.UserUtils
import com.evmedor.raha.service.impl.AccountServiceImpl
import com.evmedor.raha.utils.DensityUtils
import com.evmedor.raha.utils.ImageLoader
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.utils.UrlConstants
import com.evmedor.raha.widget.tab.CustomLineTabView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Collections

class MainTabBonusFragment : BaseFragment() {

    private var rootView: View? = null

    private lateinit var mViewPager: ViewPager
    private val titles = ArrayList<String>()
    /**
     * Built when the fragment is constructed, so the room url carries whatever crId the current
     * user has at that moment, or "000000" when it is null.
     */
    private val urls = mutableListOf(
        UrlConstants.BASE_URL + "/activities/dist/index.html#/sigoBonus/task?loginKey=",
        UrlConstants.BASE_URL + "/activities/dist/index.html#/sigoBonus/room?crId=${Sheng.getInstance().getCurrentUser().crId ?: "000000"}&loginKey=",
        UrlConstants.BASE_URL + "/activities/dist/index.html#/sigoBonus/rating?loginKey=",
    )

    private val fragments = ArrayList<WebFragment>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reusing the cached view keeps the pages and their loaded state across view recreation,
        // but it must first be detached from any previous parent, because adding a view that still
        // has a parent throws IllegalStateException.
        if (null == rootView) {
            rootView = inflater.inflate(R.layout.fragment_main_tab_bonus, container, false)
            initViews(rootView!!)
            // Registration happens once and is undone in onDestroy, not onDestroyView, so events
            // keep arriving while the view is detached.
            EventBus.getDefault().register(this)
        }
        val parent = rootView!!.parent as ViewGroup?
        parent?.removeView(rootView)
        return rootView
    }

    override fun onDestroy() {
        // The guard covers the case where onCreateView never ran and the fragment was never
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    private fun refreshAvatar() {
        ImageLoader.getInstance().loadCosDefault(
            activity,
            32,
            rootView?.findViewById(R.id.iv_back_icon),
            Sheng.getInstance().getCurrentUser().profilePathPriority
        )
    }

    private fun initViews(view: View) {
        view.findViewById<ImageView>(R.id.iv_back_icon).setOnClickListener {
            UserProfileDialog.getInstance2(requireContext()).show()
        }

        view.findViewById<View>(R.id.title_bar).setPadding(
            0, MyUtils.getStatusBarHeightRes(requireContext()), 0, 0
        )
        mViewPager = view.findViewById(R.id.viewPager)

        titles.add(getString(R.string.task))
        titles.add(getString(R.string._room))
        titles.add(getString(R.string.rating))

        // Title i gets the page for url i, so urls must have at least as many entries as titles.
        titles.forEachIndexed { index, title ->
            fragments.add(WebFragment.newInstance(urls[index]))
        }

        view.findViewById<ImageView>(R.id.iv_system_message).setOnClickListener {
            startActivity(Intent(view.context, RaOldSystemMessageActivity::class.java))
        }

        // Pages, titles and their urls are shown in reverse order
        if (Sheng.getInstance().isRtl()) {
            // All three lists are reversed together so index i still pairs one title, url and
            // page. For example, position 0 becomes the rating page.
            fragments.reverse()
            Collections.reverse(titles)
            Collections.reverse(urls)
        }

        mViewPager.adapter = FragmentListPagerAdapter(fragments, childFragmentManager, 1)
        mViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageSelected(position: Int) {
                // Each time a page is selected it loads its url again, taken from the same index
                // in urls.
                fragments[position].loadNewUrl(urls[position])
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        val tabBuilder = CustomLineTabView.Builder()
        tabBuilder.setContext(activity)
        tabBuilder.setViewPager(mViewPager)
        tabBuilder.setIndicatorWidth(DensityUtils.dpToPx(activity, 20f))
        tabBuilder.setUnselectedTextColor(Color.parseColor("#333333"))
        tabBuilder.setTextSize(20)
        tabBuilder.setSelectedTextColor(Color.parseColor("#333333"))
        tabBuilder.setSelectedTextSize(15)
        tabBuilder.setIndicatorHeight(MyUtils.dpToPx(10.toFloat()))
        tabBuilder.setIndicatorColor(Color.parseColor("#FFD133"))
        tabBuilder.setIndicatorRadius(MyUtils.dpToPx(5f))
        tabBuilder.setTitles(titles)

        val tabView = tabBuilder.build()
        val llTab = view.findViewById<ViewGroup>(R.id.tabView)
        // The tab container is forced LTR because the lists are already reversed for RTL, so the
        // tab order follows the list order instead of being mirrored a second time.
        llTab.layoutDirection = ViewGroup.LAYOUT_DIRECTION_LTR
        llTab.removeAllViews()
        llTab.addView(tabView)

        // Only when both special mode and login hold does it open on the last page: with three
        // pages the index is 2, which is rating in LTR and task in RTL.
        val selectedIndex = if (Sheng.getInstance()
                .isSpecialMode() && Sheng.getInstance().isLoggedIn()
        ) fragments.size - 1 else 0
        mViewPager.currentItem = selectedIndex
        // With the limit equal to the page count (3), all pages stay retained rather than being
        // destroyed when off screen.
        mViewPager.offscreenPageLimit = fragments.size
        // The tab selection is applied only after the tab view has finished drawing, and only if
        // the index is within range.
        tabView.setViewFinishedDrawListener {
            if (selectedIndex < fragments.size) {
                tabView.setSelected(selectedIndex)
            }
        }

        refreshAvatar()
        loadUserInfo()
    }

    private fun loadUserInfo() {
        AccountServiceImpl.getInstance().fetchVisitorCount(
            Sheng.getInstance().getCurrentUser().ssId,
            object : ResultCallback<UserDomain> {
                override fun onSuccess(bean: UserDomain) {
                    // The result can arrive after the fragment has been detached, so it is ignored
                    // then.
                    if (!isAdded) {
                        return
                    }

                    // The fetched user is merged into the current user, and then the room url is
                    // rebuilt from the possibly updated crId. Index 1 is the room page in both
                    // orders, because a three-entry list keeps its middle entry in place when
                    // reversed.
                    UserUtils.copyUserInfo(Sheng.getInstance().getCurrentUser(), bean)
                    urls[1] =
                        UrlConstants.BASE_URL + "/activities/dist/index.html#/sigoBonus/room?crId=${
                            Sheng.getInstance().getCurrentUser().crId ?: "000000"
                        }&loginKey="
                    fragments[1].loadNewUrl(urls[1])
                }

                // Errors are ignored, so the room url keeps the crId it was built with.
                override fun onError(e: Exception) {

                }
            }
        )
    }

    /**
     * 系统消息标记
     */
    fun refreshMessageBadge() {
        MessageRepository.getInstance()
            .countUnreadMessages(object : SystemMessageListener() {
                // The count passed here decides the icon: any value above zero shows the red
                // notification image, and zero shows the plain one.
                override fun onDeleted(count: Long) {
                    if (!isAdded) {
                        return
                    }
                    if (count > 0) {
                        this@MainTabBonusFragment.view?.findViewById<ImageView>(R.id.iv_system_message)
                            ?.setImageResource(R.drawable.notification_red)
                    } else {
                        this@MainTabBonusFragment.view?.findViewById<ImageView>(R.id.iv_system_message)
                            ?.setImageResource(R.drawable.notification_no_red)
                    }
                }
            })
    }

    /**
     * Asks every page, visible or not, to reload its current content.
     */
    fun refreshFragments() {
        this.fragments.forEach {
            it.reload()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEventMainThread(event: MessageEvent) {
        // Any other state value is ignored.
        when (event.state) {
            2004 -> {
                // 更新个人信息
                refreshAvatar()
            }

            2036 -> {
                refreshFragments()
            }
        }
    }
}
