/*
 * Shows the seats of one page of a chat room in a grid and switches between two layouts. In
 * MODE_SIT, displayData keeps rawData's order in three columns. In MODE_NORMAL, one chosen seat is
 * swapped into slot 0 with its own layout, and the grid has four columns. Seat taps first fetch
 * the follow state, store it in both lists and then change mode or order. Partial rebinds carry a
 * payload, so only bindSeat runs and the click listeners set by the full bind are kept. Gift GIFs
 * and the speaking ripple are stored per seat and play on the next bind.
 */
package com.evmedor.raha.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.support.rastermill.FrameSequenceDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.gifdecoder.GifHeaderParser
import com.bumptech.glide.gifdecoder.StandardGifDecoder
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.gif.GifBitmapProvider
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.util.ByteBufferUtil
import com.google.android.material.imageview.ShapeableImageView
import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain
import com.evmedor.raha.domain.UserDomain
import com.evmedor.raha.service.impl.SocialServiceImpl
import com.evmedor.raha.utils.DialogHelper
import com.evmedor.raha.utils.ImageLoader
import com.evmedor.raha.utils.StringUtils2
import com.evmedor.raha.widget.GifMsgView
import com.evmedor.raha.widget.WaveRippleNewView
import java.io.ByteArrayInputStream
import java.util.Collections

class MeetingGroupAdapter(
    val context: Context,
    val rawData: ArrayList<ChatRoomMicPhoneDomain>,
    val gridLayoutManager: GridLayoutManager,
    val page: Int
) : RecyclerView.Adapter<MeetingGroupAdapter.SeatViewHolder>() {

    /**
     * Starts as a copy of rawData and is reordered only by the swaps; all adapter positions index
     * this list, not rawData.
     */
    private val displayData = ArrayList(rawData)
    /**
     * Pending GIFs keyed by the seat object rather than its position, so a GIF follows its seat
     * after swaps; loadGif's finish listener removes the entry.
     */
    private val gifMap = LinkedHashMap<ChatRoomMicPhoneDomain, GifInfo>()

    /**
     * Read-only from outside; only toggleMode and toggleModeAt change it, and each time they also
     * set the grid's span count.
     */
    var mode: Int = MODE_SIT // 默认模式为坐麦模式
        private set

    private var onUserClick: (ChatRoomMicPhoneDomain, Int) -> Unit = { _, _ -> }
    private var upperSeat: () -> Unit = {}

    /**
     * Holds what setGif was given; only gifUrl, result and listener are kept as properties.
     */
    class GifInfo(
        val gifUrl: String,
        position: Int,
        val result: String,
        val listener:GifMsgView.AnimatorFinishListener
    )

    /**
     * Plays the GIF once and sizes the view's animation to the GIF's total frame time.
     */
    private fun loadGif(data: ChatRoomMicPhoneDomain, gifInfo: GifInfo, holder: SeatViewHolder) {
        ImageLoader.getInstance().loadGif(context, gifInfo.gifUrl, 0, holder.gifView, object :
            RequestListener<GifDrawable> {
            override fun onLoadFailed(
                e: GlideException?,
                model: Any?,
                target: Target<GifDrawable>?,
                isFirstResource: Boolean
            ): Boolean {
                // Returning false lets Glide handle the failure as usual.
                return false
            }

            override fun onResourceReady(
                resource: GifDrawable?,
                model: Any,
                target: Target<GifDrawable>,
                dataSource: DataSource,
                isFirstResource: Boolean
            ): Boolean {
                if (resource == null) return false
                // A separate decoder parses the same buffer only to read each frame's delay,
                // because GifDrawable does not expose the delays here.
                val gifDecoder = StandardGifDecoder(
                    GifBitmapProvider(Glide.get(context).bitmapPool)
                )
                val parser = GifHeaderParser()
                try {
                    parser.setData(resource.buffer)
                } catch (e: Exception) {
                    e.printStackTrace()
                    // A header that cannot be parsed skips the custom playback, and Glide sets the
                    // drawable as usual.
                    return false
                }
                val header = parser.parseHeader()
                gifDecoder.setData(header, resource.buffer)
                // 累加每一帧的延时得到动画总时长
                var duration = 0
                // Guards the do-while, which would otherwise read frame 0 of an empty GIF; e.g.
                // three frames with delays 100, 100 and 200 give a duration of 400.
                if (resource.frameCount > 0) {
                    var i: Int = 0
                    val gifFrameCount = resource.frameCount
                    do {
                        val idx = i++
                        val delay = gifDecoder.getDelay(idx)
                        duration += delay
                    } while (i < gifFrameCount)
                }
                val gifView = holder.gifView
                gifView.setImageDrawable(resource)
                gifView.setDuration(duration)
                // Removing the entry stops later rebinds of this seat from playing the GIF again,
                // and then the caller's listener is told.
                gifView.setAnimatorFinishListener {
                    gifMap.remove(data)
                    gifInfo.listener.onFinish()
                }
                resource.start()
                gifView.startAnimation()
                // The drawable was already set on gifView by hand; false still lets Glide deliver
                // it to the target too.
                return false
            }
        })
    }

    /**
     * In MODE_SIT any seat tapped moves to slot 0 and the mode becomes MODE_NORMAL. In MODE_NORMAL
     * tapping slot 0 returns to MODE_SIT, and any other slot swaps with slot 0.
     */
    private fun onSeatSelected(position: Int) {
        when (mode) {
            MODE_SIT -> toggleModeAt(position)
            MODE_NORMAL -> when (position) {
                0 -> toggleMode()
                else -> moveSeatToTop(position)
            }
        }
    }

    // ---------- 动画播放 ----------

    fun setGif(gifUrl: String, pos: Int, result: String, listener: GifMsgView.AnimatorFinishListener){
        //记录动画链接和对应的座位，以便在 notifyItemChanged 时重新加载
        this.gifMap[rawData[pos]] = GifInfo(gifUrl, pos, result, listener)
        // pos indexes rawData; indexOf turns it into the seat's current displayData slot, and
        // payload 1 sends the rebind through bindSeat only.
        notifyItemRangeChanged(displayData.indexOf(rawData[pos]), 1, 1)
    }

    /**
     * Binds the visible state only and sets no listeners, so it is safe to call again for payload
     * rebinds.
     */
    private fun bindSeat(vh: SeatViewHolder, position: Int) {
        val data = displayData[position]
        // An ssId of 0 marks an empty seat, which shows only the nullMic image.
        if (data.ssId == 0L) {
            vh.username.text = ""
            vh.img.setImageResource(0)
            vh.img.visibility = View.GONE
            vh.rlUserInfo.visibility = View.GONE
            vh.nullMic.visibility = View.VISIBLE
        } else {
            vh.username.text = data.nickname
            vh.img.visibility = View.VISIBLE
            vh.rlUserInfo.visibility = View.VISIBLE
            vh.nullMic.visibility = View.GONE
            vh.banWheat.visibility = if (data.isMute) View.VISIBLE else View.GONE

            //url
            val URL = if (StringUtils2.isEmpty(data.roomProfilePathBg)) {
                // The room background image is used when set; otherwise the profile image fills
                // both img and userIcon.
                data.profilePath
            } else {
                data.roomProfilePathBg
            }
            ImageLoader.getInstance().loadObject(context, URL, vh.img)
            ImageLoader.getInstance().loadObject(context, data.profilePath, vh.userIcon)
            // The follow button appears only on the slot-0 seat in MODE_NORMAL, and never when
            // that seat is the current user.
            if (position == 0 && mode == MODE_NORMAL && data.ssId != Sheng.getInstance().getCurrentUser().ssId) {
                vh.fllowBtn.visibility = View.VISIBLE
                // followType 0 shows the unfollow image; any other value shows the follow image.
                if (data.followType == 0) {
                    vh.fllowBtn.setImageResource(R.drawable.meeting_unfollow)
                } else {
                    vh.fllowBtn.setImageResource(R.drawable.meeting_follow)
                }
            } else {
                vh.fllowBtn.visibility = View.GONE
            }
        }

        //GIF动画
        if (gifMap.containsKey(data)) {
            val gifInfo = gifMap[data]!!
            if (StringUtils2.isNotEmpty(gifInfo.gifUrl)) {
                // An entry with an empty URL stays in gifMap and leaves gifView as it was.
                loadGif(data, gifInfo, vh)
            }
        } else {
            //隐藏动画view
            vh.gifView.visibility = View.GONE
        }

        //说话涟漪
        //涟漪
        if (data.isRipple) { //涟漪波动动画
            playVoiceAnimation(vh.ivVoice)
            // Cleared once started so that the next rebind of this seat does not replay the
            // ripple.
            data.isRipple = false
        } else {
            vh.ivVoice.visibility = View.GONE
        }
    }


    fun refreshItem(position: Int) {
       // Like setGif, position indexes rawData and is mapped to the seat's displayed slot.
       notifyItemRangeChanged(displayData.indexOf(rawData[position]), 1, 1)
    }

    fun replaceItem(position: Int, item: ChatRoomMicPhoneDomain) {
        // Returns to MODE_SIT first, so displayData matches rawData again and the same index is
        // correct in both lists.
        ensureNormalMode()
        rawData[position] = item
        displayData[position] = item
        notifyItemRangeChanged(position, 1, 1)
    }

    fun moveSeatToTop(position: Int) {
        // Used in MODE_NORMAL to put another seat into slot 0; e.g. position 3 swaps slots 0 and 3
        // and rebinds slots 0 to 3.
        Collections.swap(displayData, 0, position)
        notifyItemMoved(0, position)
        // Rebinds every slot from 0 to position, because slot 0's view type changes and each
        // listener holds the index it was bound with.
        notifyItemRangeChanged(0, position + 1)
    }

    fun toggleMode() {
        mode = if (mode == MODE_SIT) MODE_NORMAL else MODE_SIT
        // MODE_NORMAL uses four columns and MODE_SIT uses three.
        gridLayoutManager.spanCount = if (mode == MODE_NORMAL) 4 else 3
        if (mode == MODE_SIT) {
            // Going back to MODE_SIT undoes every swap by copying rawData's order again; going to
            // MODE_NORMAL keeps the current order.
            displayData.clear()
            displayData.addAll(rawData)
        }
        notifyItemRangeChanged(0, displayData.size)
    }

    /**
     * Toggles the mode and swaps position into slot 0 in one step, whichever direction the mode
     * goes.
     */
    fun toggleModeAt(position: Int) {
        mode = if (mode == MODE_SIT) MODE_NORMAL else MODE_SIT
        gridLayoutManager.spanCount = if (mode == MODE_NORMAL) 4 else 3
        Collections.swap(displayData, 0, position)
        notifyItemRangeChanged(0, displayData.size)
    }

    fun ensureNormalMode() {
        // Only when in MODE_NORMAL does this toggle to MODE_SIT and restore rawData's order; in
        // MODE_SIT it does nothing.
        if (mode == MODE_NORMAL) toggleMode()
    }

    fun playVoiceAnimation(voiceImview: ImageView) {
        ImageLoader.getInstance().loadResourceDrawable(context, R.drawable.sonic, 0, object :
            ImageLoader.DrawableCallback {
            override fun onDrawableLoaded(drawable: Drawable) {
                // Expects the sonic resource to load as a WebpDrawable; its bytes are copied so
                // FrameSequenceDrawable can decode them on its own.
                val mWebpDrawable = drawable as WebpDrawable
                val byteArray = ByteBufferUtil.toBytes(mWebpDrawable.buffer)
                val inputStream = ByteArrayInputStream(byteArray)
                val frameSequenceDrawable = FrameSequenceDrawable(inputStream)
                frameSequenceDrawable.setLoopBehavior(1)
                // When playback ends the finish listener hides the view, so the ripple shows only
                // while it plays.
                frameSequenceDrawable.setOnFinishedListener {
                    hideView(voiceImview, it)
                }
                voiceImview.setImageDrawable(frameSequenceDrawable)
                voiceImview.visibility = View.VISIBLE
            }

            private fun hideView(view: ImageView, d: FrameSequenceDrawable) {
                view.visibility = View.GONE
            }

            override fun onStart() {}
            override fun onError() {}
        })
    }

    // ---------- RecyclerView ----------

    class SeatViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        /**
         * Views are looked up once per holder; both item layouts must contain every one of these
         * ids.
         */
        val username: TextView = v.findViewById(R.id.username)
        val img: ImageView = v.findViewById(R.id.img)
        val nullMic: ImageView = v.findViewById(R.id.nullMic)
        val rlUserInfo: View = v.findViewById(R.id.rlUserInfo)
        val banWheat: ImageView = v.findViewById(R.id.banWheat)
        val userIcon: ShapeableImageView = v.findViewById(R.id.ivAvatar)
        val fllowBtn: ShapeableImageView = v.findViewById(R.id.fllowBtn)
        val gifView: GifMsgView = v.findViewById(R.id.iv_gif)
        val wRippleView: WaveRippleNewView = v.findViewById(R.id.wRippleView)
        val ivVoice : ImageView = v.findViewById(R.id.iv_voice)
    }

    /**
     * Only slot 0 in MODE_NORMAL uses TYPE_VIP and the meeting_sit_item_layout1 layout.
     */
    override fun getItemViewType(position: Int): Int =
        if (mode == MODE_NORMAL && position == 0) TYPE_VIP else TYPE_DEFAULT

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SeatViewHolder {
        return if (viewType == TYPE_VIP) {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.meeting_sit_item_layout1, parent, false)
            SeatViewHolder(v)
        } else {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.meeting_sit_item_layout, parent, false)
            SeatViewHolder(v)
        }
    }

    override fun onBindViewHolder(holder: SeatViewHolder, position: Int) {
        // The listeners below hold this index and read whichever seat is in that slot when tapped.
        val adapterPosition = holder.absoluteAdapterPosition
        holder.wRippleView.setColor(Color.parseColor("#FFD133")) // 水波颜色
        bindSeat(holder, adapterPosition)
        holder.itemView.setOnClickListener {
            val data = displayData[adapterPosition]
            // A tap on an empty seat goes to the upperSeat callback instead.
            if (data.ssId == 0L) {
                upperSeat()
                return@setOnClickListener
            }

            // Follow state is fetched before the mode or order changes; on error the selection
            // still happens with the old followType.
            SocialServiceImpl.getInstance().getUserBadges(data.ssId, object : ResultCallback<Long?> {
                override fun onSuccess(result: Long?) {
                    val followType = result?.toInt() ?: 0
                    displayData[adapterPosition].followType = followType
                    // rawData holds one page of nine seats with 1-based microphoneId values; e.g.
                    // page 1 and microphoneId 12 give index 12 - 1 - 9 = 2.
                    rawData[displayData[adapterPosition].microphoneId-1-page*9].followType = followType
                    onSeatSelected(adapterPosition)
                }

                override fun onError(e: Exception) {
                    onSeatSelected(adapterPosition)
                }
            })
        }
        holder.rlUserInfo.setOnClickListener {
            val data = displayData[adapterPosition]
            if (data.ssId == 0L) {
                return@setOnClickListener
            }
            // The user-info area reports only occupied seats to the onUserClick callback.
            onUserClick(data, adapterPosition)
        }
        holder.fllowBtn.setOnClickListener {
            val data = displayData[adapterPosition]
            // The follow button only acts for the slot-0 seat in MODE_NORMAL, the only case where
            // bindSeat shows it.
            if (adapterPosition != 0 || mode != MODE_NORMAL) {
                return@setOnClickListener
            }

            if (data.followType == 0) {
                SocialServiceImpl.getInstance().followUser(data.ssId, object : ResultCallback<Long?> {
                    override fun onSuccess(result: Long?) {
                        // Only a result of 1 marks the seat as followed in both lists and rebinds
                        // it with payload 1.
                        if (result != null && result == 1L) {
                            displayData[adapterPosition].followType = 1
                            rawData[displayData[adapterPosition].microphoneId-1-page*9].followType = 1
                            notifyItemChanged(adapterPosition, 1)
                        }
                    }

                    override fun onError(e: Exception) {
                    }

                })
            } else {
                // The dialog gets a UserDomain filled only with the seat's nickname and profile
                // image.
                val userDomain = UserDomain()
                userDomain.nickname = data.nickname
                userDomain.profilePath = data.profilePath
                DialogHelper.showRoomFollowDialog(
                    context,
                    userDomain,
                    object : DialogHelper.ConfirmCancelListener {
                        override fun onConfirm() {
                            SocialServiceImpl.getInstance().getUserStatus(
                                data.ssId,
                                object : ResultCallback<Long?> {
                                    override fun onSuccess(result: Long?) {
                                        // A result of 1 resets followType to 0 in both lists, so
                                        // the unfollow image is shown again.
                                        if (result != null && result == 1L) {
                                            displayData[adapterPosition].followType = 0
                                            rawData[displayData[adapterPosition].microphoneId-1-page*9].followType = 0
                                            notifyItemChanged(adapterPosition, 1)
                                        }
                                    }

                                    override fun onError(e: Exception) {}
                                })
                        }

                        override fun onCancel2() {
                        }
                    })
            }
        }
    }

    override fun getItemCount(): Int = displayData.size

    /**
     * Ids match the slot index, so after swaps they follow the slot, not the seat.
     */
    override fun getItemId(position: Int): Long = position.toLong()

    override fun onBindViewHolder(
        holder: SeatViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // With no payload, the full bind also sets the click listeners. The notify calls that pass
        // payload 1 only refresh the content through bindSeat.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            bindSeat(holder, position)
        }
    }

    /**
     * Replaces the default no-op called when an empty seat is tapped.
     */
    fun setUpperSeat(us: () -> Unit) {
        upperSeat = us
    }

    /**
     * Replaces the default no-op called with the seat and its slot when an occupied seat's user
     * area is tapped.
     */
    fun setUserClick(click: (ChatRoomMicPhoneDomain, Int) -> Unit) {
        onUserClick = click
    }

    companion object {
        /**
         * TYPE values pick the item layout; MODE values pick the column count and ordering rules.
         */
        private const val TYPE_DEFAULT = 1
        private const val TYPE_VIP = 0
        private const val MODE_SIT = 1
        private const val MODE_NORMAL = 0
    }
}
