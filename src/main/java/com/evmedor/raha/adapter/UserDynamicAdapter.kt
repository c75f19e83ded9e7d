/*
 * Binds each dynamic post in a RecyclerView list to the item_user_board_video layout: author
 * header, online or in-room badge, text cut to three lines, then one of voice clip, single image,
 * image grid or video cover, followed by topic tags and like, comment and gift actions. Taps on
 * the row, the comment area and the see-all link all go to OnDynamicItemClickListener.onItemClick
 * with the work id and position, and voice play taps go to onPlayClick. Like, delete and top
 * requests go through DynamicServiceImpl; their callbacks either change the adapter's data and
 * rebind, or call the function set with setRefresh. A nested ImageAdapter fills the multi-image
 * grid and opens DynamicImagePreviewDialog on tap.
 */
package com.evmedor.raha.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.activity.RaFeedbackNewActivity
import com.evmedor.raha.activity.RaVideoHomePageActivity
import com.evmedor.raha.activity.RahaTopicMomentListActivity
import com.evmedor.raha.activity.dialog.ImageViewerDialog
import com.evmedor.raha.activity.dialog.PrivateGiftDialog
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.DynamicListDomain
import com.evmedor.raha.service.cos.COSClient
import com.evmedor.raha.service.impl.DynamicServiceImpl
import com.evmedor.raha.utils.AppPreferences
import com.evmedor.raha.utils.DialogHelper
import com.evmedor.raha.utils.GradientDrawableBuilder
import com.evmedor.raha.utils.ImageLoader
import com.evmedor.raha.utils.MediaUtils
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.utils.RoomJoinHelper
import com.evmedor.raha.utils.StringUtils2
import com.evmedor.raha.widget.AgeGenderView
import com.evmedor.raha.widget.MyFlowLayout
import com.evmedor.raha.widget.TextGradientHelper
import com.evmedor.raha.widget.ToastHelper

/**
 * 用户动态列表适配器
 */
class UserDynamicAdapter(activity: Activity, list: List<DynamicListDomain>?) : BaseListAdapter<DynamicListDomain>(activity, list) {
    private var showBottom: Boolean = false
    /**
     * Receives row, comment, see-all and voice-play taps; it stays null until
     * setOnDynamicItemClickListener is called, and every call site checks for null first.
     */
    private var clickListener: OnDynamicItemClickListener? = null
    /**
     * One gift dialog is shared by all rows; each ll_gift tap reuses it with that row's ssId and
     * workId.
     */
    var mGiftDialog: PrivateGiftDialog = PrivateGiftDialog(activity, 1)
    /**
     * Side of each square cell in the multi-image grid: screen width minus 92 dp, split in three.
     * On a 1080 px screen where 92 dp is 276 px, that gives (1080 - 276) / 3 = 268 px. It is
     * computed once, when the adapter is built.
     */
    private val imageSize
    : Int = ((MyUtils.getScreenWidth(context) - MyUtils.convertDpToPx(context, 92.0f)) / 3)
    /**
     * Only when this is true can row 0 show the ll_top block; it is set through setShowTopUser.
     */
    private var showTopUser: Boolean = false
    /**
     * Runs after a successful top request so the owner can reload the list; it does nothing until
     * setRefresh replaces it.
     */
    private var onRefresh: () -> Unit = {  }

    init {
        showBottom = true
        // A whole-row tap forwards the post's workId and position. The size check drops taps at
        // positions beyond the current data, and rows with a null workId are ignored.
        setOnItemClickListener { v, position ->
            if (position < getData().size) {
                val domain = list?.get(position)
                domain?.workId?.let {
                    clickListener?.onItemClick(it, position) }
            }
        }
    }

    /**
     * Sends the "1" flag for this post through createWork. Only a result code of 1 shows the
     * success toast and runs onRefresh.
     */
    private fun sendTopRequest(domain: DynamicListDomain) {
        DynamicServiceImpl.getInstance().createWork(domain.workId.toString(), "1", object : ResultCallback<Long?> {
            override fun onError(e: java.lang.Exception) {
            }

            override fun onSuccess(code: Long?) {
                if (code != null && code == 1L) {
                    ToastHelper.showShort(context.getString(R.string.operation_success))
                    onRefresh()
                }
            }
        })
    }

    /**
     * Removes the post on the server. On result code 1, the same object is removed from the
     * adapter's data and the whole list is redrawn, so the positions captured by other rows'
     * listeners are refreshed on rebind.
     */
    private fun deleteWork(domain: DynamicListDomain) {
        DynamicServiceImpl.getInstance().removeWorks(domain.workId.toString(), object : ResultCallback<Long?> {
            override fun onError(e: java.lang.Exception) {
            }

            override fun onSuccess(code: Long?) {
                if (code != null && code == 1L) {
                    ToastHelper.showShort(context.getString(R.string.operation_success))
                    this@UserDynamicAdapter.getData().remove(domain)
                    notifyDataSetChanged()
                }
            }
        })
    }

    /**
     * A recycled row must have every part rebound, so the branches below set visibility for both
     * cases; a view left untouched would keep the state of the post it last showed. A null holder
     * or post leaves the row unchanged.
     */
    override fun bindItem(v: BaseViewHolder?, i: Int, domain: DynamicListDomain?) {
        if (v != null && domain != null) {
            if (showBottom == false) {
                v.getView(R.id.ll_bottom).setVisibility(View.VISIBLE)
            } else {
                v.getView(R.id.ll_bottom).setVisibility(View.VISIBLE)
            }

            // When AppPreferences.getBeforeReview() is true, ll_top is always hidden. Otherwise it
            // appears only for row 0, and only when showTopUser is on and the post's topUser is
            // set.
            if (AppPreferences.getBeforeReview()) {
                v.getView(R.id.ll_top).setVisibility(View.GONE)
            } else {
                if (showTopUser) {
                    if (domain.topUser && i == 0) {
                        v.getView(R.id.ll_top).setVisibility(View.VISIBLE)
                    } else {
                        v.getView(R.id.ll_top).setVisibility(View.GONE)
                    }

                } else {
                    v.getView(R.id.ll_top).setVisibility(View.GONE)
                }
            }
            ImageLoader.getInstance().loadCosHeadCircle(context, 40, domain.sex, v.getImageView(R.id.iv_avatar), domain.profilePath)
            v.getImageView(R.id.iv_avatar).setOnClickListener(View.OnClickListener { v1: View? ->
                MyUtils.openUserZone(context, domain.ssId)
            })
            v.setText2(R.id.tv_nickname, domain.nickName)
            // Tints the nickname by rechargeVip level, using dark grey as the fallback color.
            TextGradientHelper.setLevelColor(domain.rechargeVip, v.getTextView(R.id.tv_nickname), Color.parseColor("#FF333333"))
            val g_genderview = v.getView(R.id.gender_view) as AgeGenderView
            g_genderview.setAgeAndGender(domain.age, domain.sex)
            val tv_address = v.getTextView(R.id.tv_address)
            if (StringUtils2.isNotEmpty(domain.getLocation())) {
                tv_address.setVisibility(View.VISIBLE)
                tv_address.setText(domain.getLocation())
            } else {
                tv_address.setVisibility(View.GONE)
            }

            val iv_room_online = v.getView(R.id.iv_room_online)
            val tv_online_state = v.getView(R.id.tv_online_state)
            val iv_room_setting = v.getView(R.id.iv_room_setting)
            // The settings icon depends on ownership. On the current user's own post it opens a
            // bottom sheet offering delete or top; on anyone else's post it opens
            // RaFeedbackNewActivity with the author's ssId under "userzonessid".
            iv_room_setting.setOnClickListener {
                if (Sheng.getInstance().getCurrentUser().ssId == domain.ssId) {
                    //置顶或删除动态
                    DialogHelper.showBottomDeleteDialog(context, object : DialogHelper.ThreeButtonListener {
                        override fun onCancel() {
                        }

                        override fun onDelete() {
                            deleteWork(domain)
                        }

                        override fun onTop() {
                            sendTopRequest(domain)
                        }

                    })
                } else {
                    context.startActivity(
                        Intent(
                            context,
                            RaFeedbackNewActivity::class.java
                        ).putExtra("userzonessid", domain.ssId)
                    )
                }
            }
            // Own posts show no presence badge. For other authors, a positive inRoomId shows the
            // animated live icon, which joins that room on tap, and hides the text state;
            // otherwise tv_online_state shows only when onlineSate is 1.
            if (Sheng.getInstance().getCurrentUser().ssId == domain.ssId) {
                tv_online_state.visibility = View.GONE
                iv_room_online.visibility = View.GONE
            } else {
                val inRoomId = domain.inRoomId
                if (inRoomId > 0) {
                    tv_online_state.visibility = View.GONE
                    iv_room_online.visibility = View.VISIBLE
                    ImageLoader.getInstance().loadResourceSized(
                        context,
                        R.drawable.gif_live,
                        R.drawable.trancolor,
                        iv_room_online as ImageView
                    )
                    iv_room_online.setOnClickListener(View.OnClickListener { v1: View? ->
                        RoomJoinHelper.enterRoom(context, inRoomId.toString())
                    })
                } else {
                    iv_room_online.visibility = View.GONE
                    if (domain.onlineSate == 1) {
                        tv_online_state.setVisibility(View.VISIBLE)
                    } else {
                        tv_online_state.setVisibility(View.GONE)
                    }
                }
            }


            val tv_describe = v.getTextView(R.id.tv_describe)
            val tv_see_all = v.getTextView(R.id.tv_see_all)
            // The ellipsis is reset and see-all hidden first, since a recycled row may still carry
            // the cut state of a longer post.
            if (StringUtils2.isNotEmpty(domain.getWorkDes())) {
                tv_describe.setVisibility(View.VISIBLE)
                tv_describe.ellipsize = null
                tv_see_all.visibility = View.GONE
                tv_describe.setText(domain.getWorkDes())
                // lineCount is known only after layout, so this check is posted. Text longer than
                // three lines, say five, is cut to three with an ellipsis and the see-all link is
                // shown.
                tv_describe.post {
                    if (tv_describe.lineCount > 3) {
                        tv_describe.maxLines = 3
                        tv_see_all.visibility = View.VISIBLE
                        tv_describe.ellipsize = TextUtils.TruncateAt.END
                    }
                }
            } else {
                tv_describe.visibility = View.GONE
                tv_see_all.visibility = View.GONE
            }

            val iv_image = v.getImageView(R.id.iv_image)
            val rl_video = v.getView(R.id.rl_video)
            val iv_play_btn = v.getView(R.id.iv_play_btn)
            val rv_img = v.getView(R.id.rv_img) as RecyclerView
            val ll_play = v.getView(R.id.ll_play) as FrameLayout
            // workType 2 is drawn as a voice clip: the image and video areas are hidden, and the
            // play bar shows the duration in seconds, so 15 becomes "15s".
            if (domain.workType == 2) {
                rl_video.setVisibility(View.GONE)
                rv_img.visibility = View.GONE
                ll_play.setVisibility(View.VISIBLE)
                v.setText2(R.id.tv_duration, domain.workDuration.toString() + "s")
                ImageLoader.getInstance().loadResourceSized(context, R.drawable.wave_voice_anim, 0, v.getImageView(R.id.iv_wave))
                // The icon follows MediaUtils' current playback of workVideo, so rebinding the row
                // updates it after play starts or stops.
                if (MediaUtils.getInstance().isPlaying(domain.workVideo)) {
                    val iv_play = v.getView(R.id.iv_play) as ImageView
                    iv_play.setImageResource(R.drawable.dynamic_playing_icon)
                    v.getImageView(R.id.iv_wave).visibility = View.VISIBLE
                    v.getImageView(R.id.iv_stop).visibility = View.GONE
                } else {
                    v.getImageView(R.id.iv_wave).visibility = View.GONE
                    v.getImageView(R.id.iv_stop).visibility = View.VISIBLE
                    val iv_stop = v.getView(R.id.iv_play) as ImageView
                    iv_stop.setImageResource(R.drawable.dynamic_pause_icon)
                }

                // Playback itself is left to the listener, which receives the post and this
                // holder.
                v.getView(R.id.iv_play).setOnClickListener {
                    if(clickListener != null){
                        clickListener!!.onPlayClick(domain,v)
                    }
                }

            } else {
                ll_play.setVisibility(View.GONE)
                // For other types, a non-empty workUrl means images. A single URL with no comma is
                // shown as one large image; a comma-separated list becomes a grid.
                if (StringUtils2.isNotEmpty(domain.getWorkUrl())) {
                    iv_play_btn.visibility = View.GONE

                    if(!domain.getWorkUrl().contains(",")){
                        rl_video.visibility = View.VISIBLE
                        rv_img.visibility = View.GONE
                        // A single image is screen width minus 60 dp wide, with height in a
                        // 207:345 ratio; a width of 900 px gives 900 × 207 / 345 = 540 px.
                        val sdpx = MyUtils.getScreenWidth(context) - MyUtils.dpToPx(60.0f)
                        val height = (sdpx * 207f / 345f).toInt()
                        rl_video.layoutParams.width = sdpx
                        rl_video.layoutParams.height = height
                        iv_image.layoutParams.width = sdpx
                        iv_image.layoutParams.height = height
                        ImageLoader.getInstance().loadCosImagePx(context, sdpx, height, R.drawable.default_head_img, iv_image, domain.workUrl)
                        iv_image.setOnClickListener {
                            ImageViewerDialog(context as Activity, domain.workUrl, "", true, true).show()
                        }
                    }else{

                        rl_video.visibility = View.GONE
                        rv_img.visibility = View.VISIBLE
                        // Four images go in a 2 × 2 grid. Any other count uses three columns, so
                        // five images fill one row of three and one row of two.
                        val imgs: List<String> = domain.workUrl.split(",")
                        if(imgs.size == 4){
                            rv_img.setLayoutManager(GridLayoutManager(context,2))
                        }else{
                            rv_img.setLayoutManager(GridLayoutManager(context,3))
                        }
                        // A new ImageAdapter is set on every bind, so the grid always shows this
                        // post's URLs.
                        rv_img.adapter = ImageAdapter(context,imgs,imageSize)

                    }
                } else {
                    // With no workUrl, a non-empty workVideo shows a square cover, screen width
                    // minus 60 dp on each side, with the play button; tapping the cover opens
                    // RaVideoHomePageActivity for this post. A post with neither hides all media
                    // views.
                    if (StringUtils2.isNotEmpty(domain.workVideo)) {
                        val sdpx = MyUtils.getScreenWidth(context) - MyUtils.dpToPx(60.0f)
                        rl_video.layoutParams.width = sdpx
                        rl_video.layoutParams.height = sdpx
                        iv_image.layoutParams.width = sdpx
                        iv_image.layoutParams.height = sdpx
                        iv_play_btn.setVisibility(View.VISIBLE)
                        rl_video.setVisibility(View.VISIBLE)
                        iv_image.setVisibility(View.VISIBLE)
                        rv_img.visibility = View.GONE
                        iv_image.setOnClickListener {
                            RaVideoHomePageActivity.startVideoHome(context, domain)
                        }
                        ImageLoader.getInstance().loadCosImage(context, 228, 171, R.drawable.default_head_img, iv_image, domain.videoIcon)
                    } else {
                        iv_play_btn.visibility = View.GONE
                        rl_video.visibility = View.GONE
                        rv_img.visibility = View.GONE
                    }
                }
            }
            // An addDate of zero or below leaves the time blank; in the same way, comment and like
            // counts of zero or below are shown as "0".
            if (domain.addDate > 0) {
                v.setText2(R.id.tv_time, MyUtils.formatRelativeTime(domain.addDate))
            } else {
                v.setText2(R.id.tv_time, "")
            }
            if (domain.commentNum > 0) {
                v.setText2(R.id.tv_comment_count, domain.commentNum.toString())
            } else {
                v.setText2(R.id.tv_comment_count, "0")
            }
            if (domain.pointNum > 0) {
                v.setText2(R.id.tv_like_count, domain.pointNum.toString())
            } else {
                v.setText2(R.id.tv_like_count, "0")
            }

            // A praiseFlag of "0" means not yet liked; any other value shows the liked icon.
            if ("0" == domain.praiseFlag) {
                v.getImageView(R.id.iv_like).setImageResource(R.drawable.img_user_board_like)
            } else {
                v.getImageView(R.id.iv_like).setImageResource(R.drawable.img_user_board_liked)
            }

            // The flow layout is cleared before adding, because a recycled row may hold another
            // post's topic tags. Each tag is a rounded "#topic" label wrapped in a padded
            // LinearLayout, and tapping it opens that topic's moment list.
            val flow_layout =  v.getView(R.id.flow_layout) as MyFlowLayout
            if(domain.rt != null && domain.rt.isNotEmpty()){
                flow_layout.removeAllViews()
                flow_layout.visibility = View.VISIBLE
                for (user in domain.rt) {
                    val text = TextView(context)
                    text.setPadding(
                        getDimensionOffset(R.dimen.dp_7),
                        0,
                        getDimensionOffset(R.dimen.dp_7),
                        0
                    )
                    val builder = GradientDrawableBuilder()
                    builder.setCornerRadius(context.resources.getDimensionPixelOffset(R.dimen.dp_20))
                    builder.setSolidColor(-526345)
                    text.background = builder.build()
                    text.gravity = Gravity.CENTER
                    text.textSize = 12f
                    text.setTextColor(-10180865)
                    text.text = "#" + user.topic
                    text.layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        getDimensionOffset(R.dimen.dp_20)
                    )
                    val linearLayout = LinearLayout(context)
                    val params = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    val pandding = getDimensionOffset(R.dimen.dp_5)
                    linearLayout.setPadding(pandding,pandding,pandding,pandding)
                    linearLayout.addView(text)
                    linearLayout.setOnClickListener {
                        // topicId and topic are asserted non-null here.
                        RahaTopicMomentListActivity.start(context, user.topicId!!, user.topic!!)
                    }
                    flow_layout.addView(linearLayout, params)
                }
            }else{
                flow_layout.visibility = View.GONE
            }


            // This runs after the earlier ll_bottom setting, so it takes precedence: INVISIBLE
            // hides the action bar but keeps its space.
            if (AppPreferences.getBeforeReview()) {
                v.getView(R.id.ll_bottom).setVisibility(View.INVISIBLE)
            }

            // Comment and see-all taps both go to onItemClick, the same as a whole-row tap.
            v.getView(R.id.ll_comment).setOnClickListener {
                if (i < getData().size) {
                    clickListener?.onItemClick(domain.workId, i)
                }
            }

            // Liking needs a logged-in user. The request sends "1" when praiseFlag is "0" and "0"
            // otherwise. ll_like is made unclickable while the request runs, so repeated taps
            // cannot send another toggle.
            v.getView(R.id.ll_like).setOnClickListener {
                if (Sheng.getInstance().isLoggedIn()) {
                    v.getView(R.id.ll_like).isClickable = false
                    DynamicServiceImpl.getInstance().setWorkFlag(domain.workId, if ("0" == domain.praiseFlag) "1" else "0", object : ResultCallback<Long?> {
                        override fun onError(e: java.lang.Exception) {
                            ToastHelper.showShort(context.getString(R.string.edit_info_failed))
                        }

                        override fun onSuccess(code: Long?) {
                            if (code == null || 1L != code) {
                                ToastHelper.showShort(context.getString(R.string.edit_info_failed))
                            } else {
                                // On result code 1, the local post is updated to match. A like
                                // adds one to pointNum and sets praiseFlag to "1"; an unlike
                                // subtracts one and sets it to "0". The row is then rebound to
                                // show the new icon and count, and only a like shows a toast.
                                if ("0" == domain.praiseFlag) {
                                    ToastHelper.showShort(context.getString(R.string.edit_info_success))
                                    getData().get(i).pointNum += 1
                                    getData().get(i).praiseFlag = "1"
                                } else {
                                    getData().get(i).pointNum -= 1
                                    getData().get(i).praiseFlag = "0"
                                }
                                v.getView(R.id.ll_like).isClickable = true
                                notifyItemChanged(i)
                            }
                        }

                    })
                }
            }

            v.getView(R.id.tv_see_all).setOnClickListener {
                clickListener?.onItemClick(domain.workId, i)
            }
            // Gifting needs a logged-in user; it opens the shared dialog for this post's author
            // and work.
            v.getView(R.id.ll_gift).setOnClickListener {
                if (Sheng.getInstance().isLoggedIn()) {
                    mGiftDialog.showGift(domain.ssId, domain.workId)
                }
            }

        }
    }

    fun setShowTopUser(z: Boolean) {
        showTopUser = z
    }

    /**
     * An empty payload list means a full rebind through the two-argument overload. Any payload is
     * treated as new duration text: the first element's toString goes into tv_duration and nothing
     * else changes, so notifyItemChanged(position, "12s") updates a playing clip's time without a
     * full rebind.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, i: Int, payloads: MutableList<Any>) {
        super.onBindViewHolder(holder, i, payloads)
        if (payloads.isEmpty()) {
            return onBindViewHolder(holder, i)
        } else {
            // 局部刷新：只更新时长文字
            holder.setText2(R.id.tv_duration, payloads.get(0).toString())
        }
    }

    fun setOnDynamicItemClickListener(onClickListener: OnDynamicItemClickListener) {
        clickListener = onClickListener
    }

    fun setRefresh(function: () -> Unit) {
        onRefresh = function
    }

    /**
     * Every row uses the same layout whatever its type; bindItem shows and hides its parts.
     */
    override fun getLayoutId(i: Int): Int {
        return R.layout.item_user_board_video
    }

    /**
     * onItemClick carries the workId and adapter position; onPlayClick carries the voice post and
     * its holder.
     */
    interface OnDynamicItemClickListener {
        fun onItemClick(workId: Long, position: Int)
        fun onPlayClick(info: DynamicListDomain,holder: BaseViewHolder)
    }

    /**
     * Grid adapter for a multi-image post; imglist is the split URL list and imageSize is the
     * square cell side from the outer adapter.
     */
    private class ImageAdapter(var mctx:Context,var imglist:List<String>,private var imageSize:Int): BaseListAdapter<String>(mctx,imglist){
        override fun getLayoutId(i: Int): Int {
            return R.layout.item_dynamic_img
        }

        override fun bindItem(holder: BaseViewHolder?, i: Int, item: String?) {
            if(holder != null && item != null){
                val imagView = holder.getImageView(R.id.iv_img)
                // The params are cast to LinearLayout.LayoutParams, so iv_img must sit inside a
                // LinearLayout in item_dynamic_img.
                var layoutParams = imagView.layoutParams as LinearLayout.LayoutParams
                layoutParams.width = imageSize
                layoutParams.height = imageSize
                imagView.setLayoutParams(layoutParams)
                // Requests an image sized to the cell through COSClient.pullSizeImagePathPx and
                // draws it with rounded corners.
                ImageLoader.getInstance().loadRoundedSized(context, COSClient.pullSizeImagePathPx(context, item,imageSize, imageSize),R.drawable.default_head_img,imageSize, imageSize, 7, imagView)
                // Tapping a cell opens DynamicImagePreviewDialog at that image's position, with
                // the whole list.
                setOnItemClickListener { v, position ->
                    DynamicImagePreviewDialog(position,mctx, imglist).show()
                }
            }
        }

    }
}
