/*
 * Shows a bottom sheet for sharing a room: two swipeable pages list friends and followed users,
 * each row with an invite button, above a row of share targets and a tap-to-copy room ID. Building
 * the dialog inflates the layout and wires every view once, and each show() then fetches up to 100
 * users per list into the two adapters. A tapped invite is recorded in AppPreferences per room and
 * user, so that user's button stays disabled whenever the row is bound again. The share targets
 * either launch another app or activity, or hand off to ShareUserDialog and close this dialog.
 */
package com.evmedor.raha.activity.dialog

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.activity.RaShareFriendActivity
import com.evmedor.raha.activity.ipresenter.GroupKRoomPresenter
import com.evmedor.raha.adapter.BaseListAdapter
import com.evmedor.raha.adapter.BaseViewHolder
import com.evmedor.raha.adapter.ViewPagerAdapter
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.SharedInfoDomain
import com.evmedor.raha.domain.UserFollowDomain
import com.evmedor.raha.service.impl.GiftServiceImpl
import com.evmedor.raha.service.impl.IChatRoomServiceImpl
import com.evmedor.raha.service.impl.SocialServiceImpl
import com.evmedor.raha.utils.AppPreferences
import com.evmedor.raha.utils.DensityUtils
import com.evmedor.raha.utils.GradientDrawableBuilder
import com.evmedor.raha.utils.ImageLoader
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.utils.StringUtils2
import com.evmedor.raha.widget.BaseDialog
import com.evmedor.raha.widget.FixLinearLayoutManager
import com.evmedor.raha.widget.ToastHelper
import com.evmedor.raha.widget.tab.CustomLineTabView
import java.util.ArrayList
import java.util.Collections

class YYSKShareGroupDialog (val mContext: Context
                            , val roomId: String, val roomName: String
                            , val sharedInfoDomain: SharedInfoDomain
                            , val kRoomPresenter: GroupKRoomPresenter, entranceType: Int)
    : BaseDialog(mContext, R.style.send_gift_dialog), View.OnClickListener {

    /**
     * Created on first use, so opening this dialog does not build the second dialog. It takes this dialog's
     * context: the lambda can't read the mContext property, whose field hides BaseDialog's.
     */
    val shareUserDialog: ShareUserDialog by lazy {
        ShareUserDialog(context, roomId,kRoomPresenter)
    }
    /**
     * Both adapters use the same row layout. loadFriends fills the first and loadFollows the
     * second, and setupViews puts each one on its own page.
     */
    val friendAdapter = InviteAdapter(context)
    val followAdapter = InviteAdapter(context)

    /**
     * It is inner so that rows can read the dialog's roomId, context and showToast.
     */
    inner class InviteAdapter(context: Context) : BaseListAdapter<UserFollowDomain>(context) {
        override fun getLayoutId(viewType: Int): Int {
            return R.layout.item_room_share_invte
        }


        override fun bindItem(helper: BaseViewHolder, position: Int, item: UserFollowDomain?) {
            item?.let { userFollow ->
                ImageLoader.getInstance().loadCosCircleImage(this@YYSKShareGroupDialog.context, 50, helper.getImageView(R.id.ivAvatar), userFollow.profilePath)
                helper.setText2(R.id.tvNick, userFollow.nickname)
                // Only the exact string "1" counts as online; any other value, null included,
                // shows the offline label.
                if (userFollow.onlineSate == "1"){
                    helper.setText2(R.id.tvState,"Online")
                }else{
                    helper.setText2(R.id.tvState,"offline")
                }

                val inviteTextView = helper.getTextView(R.id.tvInvite)
                // Rows are recycled, so both branches reset the enabled state and the background
                // on every bind. Otherwise a grey, disabled button could carry over to a user who
                // has not been invited.
                val hasInvited = AppPreferences.isRoomShareInviteRecent(roomId, userFollow.ssId.toString())
                if (hasInvited) {
                    inviteTextView.isEnabled = false
                    val builder = GradientDrawableBuilder().apply {
                        setCornerRadius(MyUtils.dpToPx(20f))
                        setColor(0xFFF0F0F0.toInt())
                    }
                    inviteTextView.background = builder.build()
                } else {
                    inviteTextView.isEnabled = true
                    val builder = GradientDrawableBuilder().apply {
                        setCornerRadius(MyUtils.dpToPx(20f))
                        setColor(0xFFFDCD30.toInt())
                    }
                    inviteTextView.background = builder.build()
                }

                // The invite is recorded and the button greyed before the request is sent. The
                // button therefore stays disabled even when the request later fails or errors,
                // because onError does nothing.
                inviteTextView.setOnClickListener {
                    AppPreferences.recordRoomShareInvite(roomId, userFollow.ssId.toString())
                    inviteTextView.isEnabled = false
                    val builder = GradientDrawableBuilder().apply {
                        setCornerRadius(MyUtils.dpToPx(20f))
                        setColor(0xFFF0F0F0.toInt())
                    }
                    inviteTextView.background = builder.build()

                    // Both ids go through toLong(), so a non-numeric roomId or ssId throws here,
                    // inside the click handler.
                    IChatRoomServiceImpl.getInstance().transferCoins(userFollow.ssId.toLong(), roomId.toLong(), object:
                        ResultCallback<Long> {
                        override fun onSuccess(result: Long?) {
                            // Result 1 shows the success string and 3 shows the too-many string.
                            // Any other value, including null, shows the generic failure toast.
                            if (result == 1L) {
                                showToast(context.getString(R.string.room_invite_success))
                            } else if (result == 3L) {
                                showToast(context.getString(R.string.room_invite_too_much))
                            } else {
                                showToast("invite fail !")
                            }
                        }

                        override fun onError(e: Exception) {}
                    })
                }

            }
        }

    }


    /**
     * Ignores both outcomes. Its only use is the fetchTotal call made after a WhatsApp share.
     */
    private inner class InviteResultCallback : ResultCallback<Long> {
        override fun onSuccess(result: Long?) {}

        override fun onError(e: Exception) {}
    }

    /**
     * Kotlin runs property initializers and init blocks in the order they are declared. The
     * adapters above therefore exist before setupViews hands them to the RecyclerViews, and moving
     * this block higher would leave them unset at that point.
     */
    init {
        setupWindow()
    }

    private fun dismissDialog (){
        dismiss()
    }

    private fun shareToWhatsApp() {
        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            // The message is the share text, a run of spaces, then the web URL.
            putExtra(Intent.EXTRA_TEXT, sharedInfoDomain.text + "        " + sharedInfoDomain.webUrl)
            type = "text/plain"
            setPackage("com.whatsapp")
        }
        // When WhatsApp cannot take the intent, only a toast is shown. The two service calls below
        // still run in either case.
        if (intent.resolveActivity(mContext.packageManager) != null) {
            mContext.startActivity(intent)
        }else{
            ToastHelper.showShort("not found whatsApp")
        }
        IChatRoomServiceImpl.getInstance().getCoinBalance(ShareSuccessCallback())
        GiftServiceImpl.getInstance().fetchTotal(InviteResultCallback())
    }

    private inner class ShareSuccessCallback : ResultCallback<Long> {
        /**
         * Shows the toast on any successful reply, whatever the returned value is.
         */
        override fun onSuccess(result: Long?) {
            ToastHelper.showShort("share success")
        }

        override fun onError(e: Exception?) {}
    }

    private fun shareToFacebook() {
        // This dialog closes before the Facebook share dialog opens, so the two never overlap.
        dismiss()

        val content = ShareLinkContent.Builder().apply {
            setContentUrl(Uri.parse(sharedInfoDomain.webUrl))
        }.build()

        val callbackManager = CallbackManager.Factory.create()
        // The cast throws ClassCastException if this dialog's context is not an Activity.
        val shareDialog = ShareDialog(context as Activity)
        shareDialog.registerCallback(callbackManager, FacebookShareCallback())

        shareDialog.show(content)

    }

    /**
     * All three outcomes are left empty, so a share result produces no feedback.
     */
    private inner class FacebookShareCallback : FacebookCallback<Sharer.Result> {
        override fun onSuccess(result: Sharer.Result) {
        }

        override fun onCancel() {
        }

        override fun onError(error: FacebookException) {
        }
    }

    private fun setupWindow() {
        // The content view has to be set first, because setupViews below finds every widget
        // through findViewById on this layout.
        setContentView(R.layout.layoout_group_room_share)
        window!!.setWindowAnimations(R.style.AnimBottom)
        setCanceledOnTouchOutside(true)
        setGravityByPosition(0)
        setWidthRatio(0.0)
        // The WRAP_CONTENT constant, -2, is passed as a float height.
        setHeightDp(WindowManager.LayoutParams.WRAP_CONTENT.toFloat())
        updateLayout()

        setupViews()
    }



    private fun setupViews() {
        // Each page inflates its own copy of the same layout, so each RecyclerView is a separate
        // instance with its own adapter and layout manager.
        val viewHolders: MutableList<View?> = ArrayList<View?>()
        viewHolders.add(View.inflate(context, R.layout.layout_recycler_view, null).apply {
            findViewById<RecyclerView>(R.id.recycler_view).adapter = friendAdapter
            findViewById<RecyclerView>(R.id.recycler_view).layoutManager = FixLinearLayoutManager(this@YYSKShareGroupDialog.context)
        })
        viewHolders.add(View.inflate(context, R.layout.layout_recycler_view, null).apply {
            findViewById<RecyclerView>(R.id.recycler_view).adapter = followAdapter
            findViewById<RecyclerView>(R.id.recycler_view).layoutManager = FixLinearLayoutManager(this@YYSKShareGroupDialog.context)
        })

        val tabTitle: List<String> = ArrayList<String>().apply {
            add(getString(R.string.fragment_related_title_friend))
            add(getString(R.string.follow))
        }
        // With two pages, RTL reverses them to [follows, friends] and sets selectIndex to 1, so
        // the friends page still opens first. The titles are reversed the same way, so tab i stays
        // matched to page i.
        var selectIndex = 0
        // Right-to-left layouts mirror the tab order and start on the last page
        if (Sheng.getInstance().isRtl()) {
            Collections.reverse(viewHolders)
            Collections.reverse(tabTitle)
            selectIndex = viewHolders.size - 1
        }
        findViewById<ViewPager>(R.id.viewPager).adapter = ViewPagerAdapter(viewHolders)
        findViewById<ViewPager>(R.id.viewPager).setCurrentItem(selectIndex)

        // Normal text, selected text and the indicator all use the same white.
        val tabTypeView = CustomLineTabView.Builder()
            .setContext(mContext)
            .setViewPager(findViewById<ViewPager>(R.id.viewPager))
            .setTabPaddingHorizontal(DensityUtils.dpToPx(mContext, 20f))
            .setIndicatorColor(0xFFFFFFFF.toInt())
            .setIndicatorHeight(DensityUtils.dpToPx(mContext, 2f))
            .setIndicatorStyle(0)
            .setIndicatorRadius(DensityUtils.dpToPx(mContext, 2f))
            .setTextPadding(DensityUtils.dpToPx(mContext, 8f))
            .setTextColorSelected(0xFFFFFFFF.toInt())
            .setTextSize(14)
            .setTextColorNormal(0xFFFFFFFF.toInt())
            .setTitles(tabTitle)
            .setEqualWidth(true)
            .setSelectedIndex(selectIndex)
            .build()
        // The strip is forced left to right, because the RTL order already comes from the reversal
        // above.
        findViewById<FrameLayout>(R.id.flTab).layoutDirection = View.LAYOUT_DIRECTION_LTR
        // Existing children are cleared so that the container holds only this one tab view.
        findViewById<FrameLayout>(R.id.flTab).removeAllViews()
        findViewById<FrameLayout>(R.id.flTab).addView(tabTypeView)

        // Every share tile is routed to onClick, which picks the action by view id.
        findViewById<LinearLayout>(R.id.ll_share_facebook).setOnClickListener (this)
        findViewById<LinearLayout>(R.id.ll_share_shengjian).setOnClickListener (this)
        findViewById<LinearLayout>(R.id.ll_share_whatsapp).setOnClickListener (this)
        findViewById<LinearLayout>(R.id.ll_share_ins).setOnClickListener (this)
        findViewById<LinearLayout>(R.id.ll_share_fans).setOnClickListener (this)
        findViewById<LinearLayout>(R.id.ll_share_member).setOnClickListener (this)
        findViewById<LinearLayout>(R.id.ll_share_ride).setOnClickListener (this)

        // The copy label and its click listener are set only if roomInfo is present at setup time.
        // Otherwise tvCopy keeps its layout text and does nothing when tapped.
        kRoomPresenter.roomInfo?.let { roomInfo ->
            findViewById<TextView>(R.id.tvCopy).text = "ID\uff1a${roomInfo.showId} ${context.getString(R.string.click_to_copy)}"
            findViewById<TextView>(R.id.tvCopy).setOnClickListener() {
                try {
                    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    // The copied text is showId as a string. "Label" is only the clip's
                    // description.
                    val clip = ClipData.newPlainText("Label", roomInfo.showId.toString())
                    clipboard.setPrimaryClip(clip)
                    showToast("copy success")
                }catch (e:Exception) {
                    e.printStackTrace()
                }
            }
        }
        // When this preference is true, the whole share-icon row is hidden. Otherwise it is shown.
        if (AppPreferences.getBeforeReview()) {
            findViewById<LinearLayout>(R.id.llShareIcon).setVisibility(View.GONE)
        }else{
            findViewById<LinearLayout>(R.id.llShareIcon).setVisibility(View.VISIBLE)
        }


    }


    override fun onClick(view: View?) {
        // A null view or an id with no branch falls through with no effect.
        when (view?.id) {
            R.id.ll_share_facebook -> {
                shareToFacebook()
            }
            R.id.ll_share_whatsapp -> { shareToWhatsApp() }
            R.id.ll_share_ins -> {
                dismissDialog()
            }
            R.id.ll_share_fans -> {
                // The isShowing check stops a second open of the shared ShareUserDialog. Type 0 is
                // used for the fans tile and type 1 for the member tile, and this dialog closes
                // after handing off.
                if (!shareUserDialog.isShowing) {
                    shareUserDialog.showWithType(0)
                    dismiss()
                }
            }
            R.id.ll_share_member -> {
                if (!shareUserDialog.isShowing) {
                    shareUserDialog.showWithType(1)
                    dismiss()
                }
            }
            R.id.ll_share_ride -> {
                val intent = Intent(mContext, RaShareFriendActivity::class.java)
                // An empty roomId is sent as 0L. If roomInfo is missing, the show id falls back to
                // 0L and the image to an empty string.
                intent.putExtra("chatroomid", if (StringUtils2.isEmpty(roomId)) 0L else roomId.toLong())
                intent.putExtra("chatshowid", kRoomPresenter.roomInfo?.showId ?: 0L)
                intent.putExtra("chatroom_name", roomName)
                intent.putExtra("chatroom_iamge", kRoomPresenter.roomInfo?.roomImage ?: "")
                mContext.startActivity(intent)
                dismiss()
            }
        }
    }

    override fun show() {
        // Both lists are fetched again on every show, after the window is up, starting at setId 0
        // with a page size of 100.
        super.show()
        loadFriends(0)
        loadFollows(0)
    }

    private fun loadFriends(setId: Int) {
            SocialServiceImpl.getInstance().getOnlineUsers(setId, 100, object: ResultCallback<List<UserFollowDomain?>?> {
                override fun onSuccess(datas: List<UserFollowDomain?>?) {
                    // Only a non-empty result replaces the adapter's data. A null or empty reply,
                    // or an error, leaves the previous rows in place.
                    datas?.let {
                        if (it.isNotEmpty()) friendAdapter.setData(it as MutableList<UserFollowDomain>?)
                    }
                }

                override fun onError(e: Exception) {

                }
            })
    }

    private fun loadFollows(setId: Int) {
            // The follow list is requested for the signed-in user's ssId, with the same setId and
            // page size of 100 as the friends list.
            SocialServiceImpl.getInstance().getFollowList(Sheng.getInstance().currentUser.ssId, setId, 100, object: ResultCallback<List<UserFollowDomain?>?> {
                override fun onSuccess(datas: List<UserFollowDomain?>?) {
                    datas?.let {
                        if (it.isNotEmpty()) followAdapter.setData(it as MutableList<UserFollowDomain>?)
                    }
                }

                override fun onError(e: Exception) {

                }
            })

    }
}
