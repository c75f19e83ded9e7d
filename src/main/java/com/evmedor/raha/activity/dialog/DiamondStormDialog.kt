/*
 * Runs a slot-style prize wheel in a dialog. Eight prize views are filled from the latest award
 * list, a bet is claimed from the server, and a worker thread steps a highlight around the views
 * until it lands on the view that matches a randomly picked winning item. Control passes from
 * placeBet to startSpin, then to SpinRunnable on the executor, then to ResultHandler on the main
 * thread, then to playGifAndSchedule, and finally to enableControls and a five-second
 * CountdownTicker. The running flag, selectedIndex and uiHandler are shared by the UI thread and
 * the spinning thread. All setup happens from the constructor through setupWindow; teardown is
 * split between dismiss (audio, timer) and onDetachedFromWindow (executor, handler, EventBus).
 */
package com.evmedor.raha.activity.dialog

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.media.MediaPlayer
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.text.Html
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cxd.banner.Banner
import com.cxd.banner.BannerItemBinder
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage
import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.adapter.BaseListAdapter
import com.evmedor.raha.adapter.BaseViewHolder
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.BannerDomain
import com.evmedor.raha.domain.MessageEvent
import com.evmedor.raha.domain.MoneyDomain
import com.evmedor.raha.domain.MsgTextDomian
import com.evmedor.raha.domain.StormAwardModel
import com.evmedor.raha.domain.SystemBroadcastBean
import com.evmedor.raha.service.impl.AccountServiceImpl
import com.evmedor.raha.service.impl.ForestServiceImpl
import com.evmedor.raha.utils.AppPreferences
import com.evmedor.raha.utils.GradientDrawableBuilder
import com.evmedor.raha.utils.ImageLoader
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.utils.StringUtils2
import com.evmedor.raha.widget.BaseDialog
import com.evmedor.raha.widget.FixGridLayoutManager
import com.evmedor.raha.widget.RoundImageView
import com.evmedor.raha.widget.SlotPrizeDiamondStormView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.TimeZone
import java.util.Timer
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Building the dialog fetches the balance, prize list and banners right away, so constructing it
 * already starts network calls and registers it with EventBus.
 */
class DiamondStormDialog(context: Context) :
    BaseDialog(context, R.style.send_gift_dialog) {

    /**
     * Set true by startSpin and set false by SpinRunnable when the highlight reaches
     * selectedIndex. The worker thread reads it on each slow-phase step to decide whether to keep
     * looping.
     */
    private var running = false

    /**
     * Recreated for every spin when audio is on: the previous player is released first. dismiss
     * stops and releases it and sets it to null.
     */
    var mMediaPlayer: MediaPlayer? = null

    /**
     * lateinit and assigned in setupWindow, which the constructor always runs, so the cancel in
     * dismiss has a value to act on.
     */
    private lateinit var timer: Timer
    /**
     * Last status value taken from a matching broadcast. onMessageEventMainThread only updates it
     * when an incoming status differs, so repeated broadcasts with the same status are ignored.
     */
    var lastStatus: Int = 0


    /**
     * Result of the last successful claim. placeBet clears it before each request, so
     * refreshResultList shows nothing for a failed bet.
     */
    private var awardResult: StormAwardModel? =null
    /**
     * Either 1 or 2, set by the two count buttons. It is sent to claimStormAward and decides the
     * local deduction: 100 for mode 1, 1000 for mode 2.
     */
    var betMode = 1

    /**
     * Assigned in bindListeners. refreshResultList calls notifyDataSetChanged on it, so that
     * method must not run before bindListeners has.
     */
    private lateinit var resultAdapter: ResultAdapter
    /**
     * The list backing resultAdapter. refreshResultList clears and refills this same instance
     * instead of replacing it, so the adapter keeps seeing the current data.
     */
    private val resultList = ArrayList<StormAwardModel.AwardModel>()
    /**
     * Built only when getAwardModels returns a non-empty list; otherwise it stays null.
     */
    private var banner: Banner<*, *>? = null

    // ========== 规则弹窗 ==========
    var mHelpDialog: SlotDataDialog? = null

    // ========== 数据 ==========
    private var gifUrl = ""
    /**
     * Filled by bindViews in the order prize1 to prize8. That order is the path the highlight
     * takes, and list positions are what selectedIndex and the frame values refer to. It is
     * declared before init, so it already exists when setupWindow runs from the constructor.
     */
    val prizeViewList = ArrayList<SlotPrizeDiamondStormView>()
    /**
     * Index into prizeViewList where the spin must stop. placeBet sets it. If no view matches the
     * winning item, it keeps its previous value.
     */
    private var selectedIndex = 0
    /**
     * With 10, SpinRunnable first runs (10 - 1) * 1000 / 50 = 180 fast steps of 50 ms, about 9
     * seconds or 22.5 trips around the eight views, before slowing down.
     */
    private var spinRounds = 10
    /**
     * Starts true to match the selected audio icon that bindViews sets. Toggling it off also stops
     * a playing sound.
     */
    var audioEnabled = true
    /**
     * Replaced by the server value in loadBalance and reduced locally in placeBet, so the label
     * changes at once. The spin's end calls loadBalance again, which corrects it.
     */
    var balance: Long = 0
    /**
     * A fresh instance is created after each spin's prize image. placeBet cancels the running one,
     * so an old countdown cannot hide the result panel during a new spin.
     */
    private var countdownTimer: CountdownTicker? = null
    /**
     * Cached pool that runs SpinRunnable off the main thread. onDetachedFromWindow shuts it down
     * and sets it to null, after which startSpin's safe call does nothing.
     */
    private var executor: ExecutorService? = null
    /**
     * Created on the constructing thread's looper. SpinRunnable and CountdownTicker post to it,
     * and its null after detach is what stops their messages.
     */
    private var uiHandler: ResultHandler? = null

    /**
     * setupWindow runs before executor and uiHandler are created. Nothing in setupWindow may use
     * them synchronously, but its network callbacks arrive later and are unaffected.
     */
    init {
        setupWindow()
        executor = Executors.newCachedThreadPool()
        uiHandler = ResultHandler(this)
    }
    /**
     * Fills the eight prize views from the latest award list. With round 1 the response is
     * ignored. The only shown call passes 0, so the views are filled on open.
     */
    private fun requestRound(round:Int) {
        ForestServiceImpl.getInstance().getLatestStormAward(object : ResultCallback<StormAwardModel> {
            override fun onSuccess(result: StormAwardModel?) {
                if (result != null && round != 1) {
                    val desModel = result.rtList
                    // Pads a short list with exactly one blank entry. A list of 7 becomes 8, but a
                    // list of 6 only becomes 7, so the last view keeps its layout default.
                    if (desModel.size < 8) {
                        desModel.add(StormAwardModel.AwardModel().apply { dialGiftName = "" })
                    }
                    // Items are matched to views by position. Entries beyond the eighth are
                    // skipped by the size check, and views without an entry are left unchanged.
                    for (i in 0..desModel.size - 1) {
                        if (i < prizeViewList.size) {
                            prizeViewList[i].setPrizeInfo(desModel[i])
                        }
                    }
                }
            }

            override fun onError(errorMsg: Exception?) {
            }
        })
    }

    // ======== View 绑定 ========
    private fun bindViews() {
        // The initial selected state means audio on, matching audioEnabled = true.
        findViewById<ImageView>(R.id.iv_audio).isSelected = true

        // The add order here is the ring order used by the spin and by updatePrizeHighlight.
        prizeViewList.add(findViewById(R.id.prize1))
        prizeViewList.add(findViewById(R.id.prize2))
        prizeViewList.add(findViewById(R.id.prize3))
        prizeViewList.add(findViewById(R.id.prize4))
        prizeViewList.add(findViewById(R.id.prize5))
        prizeViewList.add(findViewById(R.id.prize6))
        prizeViewList.add(findViewById(R.id.prize7))
        prizeViewList.add(findViewById(R.id.prize8))

        // Marks the first bet option as chosen on open so the UI agrees with betMode = 1. The two
        // labels use the same color the ll_count_one click handler applies.
        findViewById<LinearLayout>(R.id.ll_count_one).setSelected(true)
        findViewById<TextView>(R.id.ll_count_one_top).setTextColor(Color.parseColor("#B43E5E"))
        findViewById<TextView>(R.id.ll_count_one_bottom).setTextColor(Color.parseColor("#B43E5E"))

        ImageLoader.getInstance().loadCosImageDefault(
            mContext, 30, 30, Sheng.getInstance().getCurrentUser().getProfilePath(), findViewById<RoundImageView>(R.id.iv_avatar)
        )

        findViewById<TextView>(R.id.tv_nickname).setText(Sheng.getInstance().getCurrentUser().nickname)
        // Gives the countdown label a translucent rounded background with a 15 dp corner radius.
        val builder = GradientDrawableBuilder()
        builder.setSolidColor(0x29FFFFFF)
        builder.setCornerRadius(MyUtils.dpToPx(15f))
        builder.applyTo(findViewById<TextView>(R.id.tv_result_countdown))
    }

    /**
     * Shows the banner popup at most once per day. The preference check returns early if it was
     * already shown today.
     */
    private fun loadBannerList() {
        // This check runs before any request, so later opens on the same day make no network call.
        if (AppPreferences.isShowSlotBannerToday()) {
            return
        }
        AccountServiceImpl.getInstance().fetchLevelInfo(
            14L,
            object :
                ResultCallback<List<BannerDomain?>?> {
                override fun onSuccess(result: List<BannerDomain?>?) {
                    // The response may arrive after the dialog is closed. In that case nothing is
                    // shown and the day is not marked, so the banner can still appear on a later
                    // open.
                    if (!this@DiamondStormDialog.isShowing()) {
                        return
                    }
                    if (result != null && !result.isEmpty()) {
                        val domain = result.get(0)
                        if (domain != null) {
                            // The day is marked before showing, and only the first banner of the
                            // result is used.
                            AppPreferences.markSlotBannerShownToday()
                            showBannerDialog(domain)
                        }
                    }
                }

                override fun onError(errorMsg: Exception?) {
                }
            })
    }

    /**
     * Takes the coin count from the server as the balance and shows it. On error or a null result,
     * the previous value stays.
     */
    private fun loadBalance() {
        AccountServiceImpl.getInstance().fetchMoneyInfo(object : ResultCallback<MoneyDomain> {
            override fun onSuccess(result: MoneyDomain?) {
                if (result != null) {
                    balance = result.coin
                    findViewById<TextView>(R.id.tv_balance).text = balance.toString()
                }
            }

            override fun onError(errorMsg: Exception?) {
            }
        })
    }

    /**
     * Shows the result panel with the countdown label reset to "5" and fills the grid from the
     * last award. If the claim failed or returned no items, the panel stays hidden.
     */
    private fun refreshResultList() {
        val result = awardResult
        if (result != null && !result.rtList.isNullOrEmpty()) {
            // Preset so the label matches the five-second CountdownTicker that playGifAndSchedule
            // starts right after this method.
            findViewById<TextView>(R.id.tv_result_countdown).text = "5"
            findViewById<LinearLayout>(R.id.ll_result).visibility = View.VISIBLE
            resultList.clear()
            resultList.addAll(result.rtList)
            resultAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Builds the scrolling winner list inside ll_record from the award models. An empty or failed
     * response leaves ll_record as it was.
     */
    private fun loadAwardBanner() {
        ForestServiceImpl.getInstance().getAwardModels(object :
            ResultCallback<List<StormAwardModel.AwardModel>> {
            override fun onSuccess(result: List<StormAwardModel.AwardModel>?) {
                if (result != null && result.isNotEmpty()) {
                    val builder = Banner.Builder()
                    // mContext is cast here, so it must be an Activity or null when the response
                    // arrives.
                    builder.setActivity(mContext as Activity?)
                    builder.setData(result)
                    builder.setInterval(3000)
                    builder.setAnimDuration(1000)
                    builder.setIndicatorStyle(Banner.INDICATOR_STYLE)
                    builder.setIndicatorGravity(Banner.INDICATOR_GRAVITY)
                    // Autoplay and loop are off, so the banner is driven only by what start() and
                    // the banner library do.
                    builder.setAutoPlay(false)
                    builder.setLoop(false)
                    builder.setItemBinder(BannerItemBinder(this@DiamondStormDialog))

                    banner = builder.build()

                    // Old content is removed first, so calling this again replaces the banner
                    // instead of stacking a second one.
                    findViewById<LinearLayout>(R.id.ll_record).removeAllViews()
                    findViewById<LinearLayout>(R.id.ll_record).addView(banner)
                    banner?.start()
                }
            }

            override fun onError(errorMsg: Exception?) {
            }
        })
    }

    /**
     * Opens a separate 280 by 300 dp popup showing the banner image. Tapping the image runs the
     * listener from MyUtils, and the button only closes the popup.
     */
    private fun showBannerDialog(bannerDomain: BannerDomain) {
        val dialog = BaseDialog(mContext, R.style.send_gift_dialog)
        dialog.setContentView(R.layout.dialog_slot_banner)
        val window = dialog.getWindow()
        if (window != null) {
            window.setWindowAnimations(R.style.AnimBottom)
        }
        // Uses a position code on BaseDialog; setupWindow uses 0 for the main dialog.
        dialog.setGravityByPosition(2)
        dialog.setCanceledOnTouchOutside(true)
        dialog.setWidthDp(280f)
        dialog.setHeightDp(300f)
        dialog.updateLayout()
        dialog.show()

        val image =
            dialog.findViewById<ImageView>(R.id.iv)
        ImageLoader.getInstance().loadCosImageDefault(
            mContext,
            280,
            300,
            bannerDomain.getImgUrl(),
            image
        )
        // The image is loaded at the same 280 by 300 size as the popup.
        image.setOnClickListener(MyUtils.createBannerClickListener(mContext, bannerDomain))
        val ok = dialog.findViewById<TextView>(R.id.ok)
        val builder = GradientDrawableBuilder()
        builder.setGradientColors(
            intArrayOf(
                0xffb628ff.toInt(), 0xff1fd9ff.toInt()
            )
        )
        builder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
        builder.setCornerRadius(MyUtils.dpToPx(25f))
        ok.setBackground(builder.build())
        ok.setOnClickListener { v: View? -> dialog.dismiss() }
    }

    /**
     * Called when a spin ends. It unlocks the bet controls, then refetches the balance to replace
     * the local deduction and shows the last award list.
     */
    private fun enableControls() {
        findViewById<TextView>(R.id.tv_go).isEnabled = true
        findViewById<LinearLayout>(R.id.ll_count_one).isEnabled = true
        findViewById<LinearLayout>(R.id.ll_count_two).isEnabled = true

        loadBalance()
        refreshResultList()
    }

    /**
     * Locks the controls, claims one round and starts the spin on success. Every failure path
     * re-enables the three controls so the user can retry. A null result returns without doing so.
     */
    private fun placeBet() {
        findViewById<TextView>(R.id.tv_go).isEnabled = false
        findViewById<LinearLayout>(R.id.ll_count_one).isEnabled = false
        findViewById<LinearLayout>(R.id.ll_count_two).isEnabled = false

        // A null or blank room id becomes 0. A non-numeric id would make toLong throw.
        val roomId = Sheng.getRoomTempCache().getRoomId()
        val roomIdLong: Long = if (roomId.isNullOrBlank()) 0 else roomId.toLong()

        // Cleared so that a later refreshResultList never shows the previous round's items if this
        // claim fails.
        awardResult=null

        ForestServiceImpl.getInstance().claimStormAward(betMode, roomIdLong, object :
            ResultCallback<StormAwardModel> {
            override fun onSuccess(result: StormAwardModel?) {
                if (result == null) {
                    return
                }
                when (result.code) {
                    1 -> {
                        // The stored result is what refreshResultList reads once the spin has
                        // finished.
                        awardResult = result
                        // 更新余额
                        if (betMode == 1) {
                            // The local deduction matches betMode, for example a balance of 5000
                            // shows 4900 in mode 1 or 4000 in mode 2. loadBalance replaces this
                            // value after the spin.
                            balance = balance - 100
                        } else if (betMode == 2) {
                            balance = balance - 1000
                        }
                        findViewById<TextView>(R.id.tv_balance).text = balance.toString()
                        // 计算落点索引
                        if (!result.rtList.isNullOrEmpty()) {
                            // One item is picked at random, and the loop keeps the last view whose
                            // prizeId equals its stormAwardId. For example, if prize3 and prize6
                            // both match, the index becomes 5. With no match, selectedIndex and
                            // gifUrl keep their old values.
                            val randomItem = result.rtList.random()
                            if (prizeViewList.isNotEmpty()) {
                                for (i in prizeViewList.indices) {
                                    if (prizeViewList[i].prizeId != null && prizeViewList[i].prizeId == randomItem.stormAwardId) {
                                        selectedIndex = i
                                        gifUrl = randomItem.url2
                                    }
                                }
                            }
                        }
                        // Stops the previous result countdown so it cannot hide the panel or send
                        // messages during this spin.
                        countdownTimer?.cancel()
                        if (audioEnabled) {
                            // Any earlier player is released before a new one is created, so only
                            // one running sound exists at a time.
                            mMediaPlayer?.release()
                            mMediaPlayer = MediaPlayer.create(mContext, R.raw.slot_game_running)
                            mMediaPlayer?.start()
                        }
                        // Runs only for code 1, so a spin never starts without a stored
                        // awardResult.
                        startSpin()
                    }

                    // Code 6 is the case that shows the insufficient-balance text; all other codes
                    // show the numeric code.
                    6 -> {
                        findViewById<TextView>(R.id.tv_go).isEnabled = true
                        findViewById<LinearLayout>(R.id.ll_count_one).isEnabled = true
                        findViewById<LinearLayout>(R.id.ll_count_two).isEnabled = true
                        showToast(mContext.getString(R.string.insufficient_balance))
                    }

                    else -> {
                        findViewById<TextView>(R.id.tv_go).isEnabled = true
                        findViewById<LinearLayout>(R.id.ll_count_one).isEnabled = true
                        findViewById<LinearLayout>(R.id.ll_count_two).isEnabled = true
                        showToast("betting fail ${result.code}")
                    }
                }
            }

            // A failed request only re-enables the controls; no message is shown and the balance
            // stays as it was.
            override fun onError(errorMsg: Exception?) {
                findViewById<TextView>(R.id.tv_go).isEnabled = true
                findViewById<LinearLayout>(R.id.ll_count_one).isEnabled = true
                findViewById<LinearLayout>(R.id.ll_count_two).isEnabled = true
            }
        })
    }

    // ======== 事件绑定 ========
    private fun bindListeners() {
        // Toggling audio also hides the result panel. Turning it off stops the current player
        // without releasing it, and placeBet releases it on the next spin.
        findViewById<ImageView>(R.id.iv_audio).setOnClickListener { v: View? ->
            findViewById<LinearLayout>(R.id.ll_result).visibility = View.GONE
            audioEnabled = !audioEnabled
            if (!audioEnabled) {
                mMediaPlayer?.stop()
            }
            findViewById<ImageView>(R.id.iv_audio).isSelected = audioEnabled
        }

        findViewById<ImageView>(R.id.iv_help).setOnClickListener { v: View? ->
            MyUtils.disableViewTemporarily(v)
            // The help dialog is created once, on the first tap, and the same instance is shown
            // again afterwards.
            if (mHelpDialog == null) {
                mHelpDialog = SlotDataDialog(mContext, 1)
            }
            mHelpDialog?.show()
        }

        findViewById<ImageView>(R.id.iv_close).setOnClickListener { v: View? -> dismiss() }

        // The result panel is hidden before the new claim, so an old result is not shown during
        // the spin.
        findViewById<TextView>(R.id.tv_go).setOnClickListener { v: View? ->
            findViewById<LinearLayout>(R.id.ll_result).visibility = View.GONE
            placeBet()
        }

        // The two count handlers mirror each other. Each sets betMode, the selected flags and
        // swaps the label colors so only the chosen option is tinted.
        findViewById<LinearLayout>(R.id.ll_count_one).setOnClickListener { v: View? ->
            findViewById<LinearLayout>(R.id.ll_count_one).isSelected = true
            findViewById<LinearLayout>(R.id.ll_count_two).isSelected = false
            betMode = 1
            findViewById<TextView>(R.id.ll_count_one_top).setTextColor(Color.parseColor("#B43E5E"))
            findViewById<TextView>(R.id.ll_count_one_bottom).setTextColor(
                Color.parseColor(
                    "#B43E5E"
                )
            )
            findViewById<TextView>(R.id.ll_count_two_top).setTextColor(Color.parseColor("#FFFFFF"))
            findViewById<TextView>(R.id.ll_count_two_bottom).setTextColor(
                Color.parseColor(
                    "#FFFFFF"
                )
            )
        }

        findViewById<LinearLayout>(R.id.ll_count_two).setOnClickListener { v: View? ->
            findViewById<LinearLayout>(R.id.ll_count_one).isSelected = false
            findViewById<LinearLayout>(R.id.ll_count_two).isSelected = true
            betMode = 2
            findViewById<TextView>(R.id.ll_count_one_top).setTextColor(Color.parseColor("#FFFFFF"))
            findViewById<TextView>(R.id.ll_count_one_bottom).setTextColor(
                Color.parseColor(
                    "#FFFFFF"
                )
            )
            findViewById<TextView>(R.id.ll_count_two_top).setTextColor(Color.parseColor("#B43E5E"))
            findViewById<TextView>(R.id.ll_count_two_bottom).setTextColor(
                Color.parseColor(
                    "#B43E5E"
                )
            )
        }
        // The grid has five columns and shares resultList with refreshResultList. It must be set
        // up here, before any spin can call refreshResultList.
        findViewById<RecyclerView>(R.id.rv_result).layoutManager =
            FixGridLayoutManager(mContext, 5)
        resultAdapter = ResultAdapter(mContext, resultList)
        findViewById<RecyclerView>(R.id.rv_result).adapter = resultAdapter
    }

    // ======== 转盘动画 ========
    private class SpinRunnable(dialog: DiamondStormDialog, rounds: Int) : Runnable {
        /**
         * Runs on the executor and drives the spin by posting messages. what 1 with arg1 as the
         * frame moves the highlight, and what 2 ends the spin. It holds the dialog weakly and
         * stops at once if the dialog has been collected.
         */
        private val dialogRef: WeakReference<DiamondStormDialog?>
        private val rounds: Int
        /**
         * Frame values go 0 on the first step, then cycle 1 to 8. updatePrizeHighlight treats 8 as
         * a wrap back to the first view.
         */
        private var frame = 0
        private var slowLoops = 0
        private var loops = 0

        init {
            this.dialogRef = WeakReference<DiamondStormDialog?>(dialog)
            this.rounds = rounds
        }

        override fun run() {
            val dialog = dialogRef.get()
            if (dialog == null) return

            // With more than one round, a fixed fast phase runs first, then a slower phase until
            // the target is reached.
            if (rounds > 1) {
                // For example, rounds 10 gives 180 steps. 180 mod 8 = 4, so the frame after this
                // phase is 4 and the slow phase starts from there.
                val initialSteps = (rounds - 1) * 1000 / 50
                for (i in 0..<initialSteps) {
                    SystemClock.sleep(50)
                    val handler = dialog.uiHandler
                    if (handler != null) {
                        val msg = Message.obtain()
                        msg.arg1 = frame
                        msg.what = 1
                        handler.sendMessage(msg)
                    }
                    frame++
                    if (frame > 8) frame = 1
                }

                // The first pass has no delay and later passes wait 70 ms. Before sending the
                // current frame it checks whether the previously sent frame, frame - 1, is the
                // target. For example, with selectedIndex 3, frame 3 is sent (highlighting view
                // 3), frame becomes 4, and since 4 - 1 = 3 the loop stops with view 3 lit.
                while (dialog.running) {
                    if (loops > 0) {
                        slowLoops++
                        SystemClock.sleep(70)
                    }
                    loops++
                    if (dialog.selectedIndex == frame - 1) {
                        // Sets running to false and posts what 2, handing control to
                        // playGifAndSchedule on the main thread.
                        frame = 1
                        slowLoops = 0
                        loops = 0
                        dialog.running = false
                        val handler = dialog.uiHandler
                        handler?.sendEmptyMessage(2)
                        return
                    }
                    val handler = dialog.uiHandler
                    if (handler != null) {
                        val msg = Message.obtain()
                        msg.arg1 = frame
                        msg.what = 1
                        handler.sendMessage(msg)
                    }
                    frame++
                    if (frame > 8) frame = 1
                }
            } else {
                // The single-round path slows down gradually. The delay is loops * 5 ms, so 5, 10,
                // 15 and so on. The target check needs slowLoops above 2, so it cannot stop within
                // the first few steps.
                while (dialog.running) {
                    if (loops > 0) {
                        slowLoops++
                        SystemClock.sleep((loops * 5).toLong())
                    } else {
                        SystemClock.sleep((loops * 2).toLong())
                    }
                    // loops only grows here and is reset to 0 when the spin stops, so each step is
                    // 5 ms slower than the one before.
                    loops++

                    if (slowLoops > 2 && dialog.selectedIndex == frame - 1) {
                        frame = 1
                        slowLoops = 0
                        loops = 0
                        dialog.running = false
                        val handler = dialog.uiHandler
                        handler?.sendEmptyMessage(2)
                        return
                    }

                    val handler = dialog.uiHandler
                    if (handler != null) {
                        val msg = Message.obtain()
                        msg.arg1 = frame
                        msg.what = 1
                        handler.sendMessage(msg)
                    }
                    frame++
                    if (frame > 8) frame = 1
                }
            }
        }
    }

    /**
     * Sets running before submitting the task, because SpinRunnable's slow phase exits as soon as
     * it sees false. Every view is cleared so only the stepping highlight is lit.
     */
    private fun startSpin() {
        running = true
        for (view in prizeViewList) {
            view.setItemSelected(false)
        }
        executor?.execute(SpinRunnable(this, spinRounds))
    }

    /**
     * Shows the winning item's image for 4 seconds. Then it re-enables the controls and starts the
     * five-second result countdown.
     */
    private fun playGifAndSchedule() {
        findViewById<ImageView>(R.id.gif_icon).visibility = View.VISIBLE
        ImageLoader.getInstance().loadErrorImage(
            mContext, gifUrl, R.drawable.trancolor,
            findViewById<ImageView>(R.id.gif_icon)
        )
        // The delay is posted on the image view, so it runs on the main thread after 4000 ms. The
        // countdown starts only after enableControls has set the panel text to "5".
        findViewById<ImageView>(R.id.gif_icon).postDelayed(Runnable {
            enableControls()
            countdownTimer = CountdownTicker(5000L, this)

            countdownTimer!!.start()
            findViewById<ImageView>(R.id.gif_icon).visibility = View.GONE
        }, 4000)
    }


    // ======== 初始化弹窗 ========
    private fun setupWindow() {
        // The layout must be set before any findViewById below.
        setContentView(R.layout.layout_slot_game_diamond_storm)
        val window = getWindow()!!
        window.setWindowAnimations(R.style.AnimBottom)
        setCanceledOnTouchOutside(false)
        setGravityByPosition(0)
        setWidthRatio(0.0)
        setHeightDp(-2f)
        updateLayout()

        // bindViews fills prizeViewList before requestRound writes into it. bindListeners creates
        // resultAdapter before any spin can refresh results.
        bindViews()
        timer = Timer()
        bindListeners()
        requestRound(0)

        ImageLoader.getInstance().loadResourceId(
            mContext,
            R.drawable.img_slot_bg_anima_v4,
            findViewById<ImageView>(R.id.iv_slot_bg)
        )

        // The balance label shows the server value as soon as the response arrives.
        loadBalance()

        // Registration is matched by the unregister in onDetachedFromWindow.
        EventBus.getDefault().register(this)

        loadBannerList()

        loadAwardBanner()

    }

    /**
     * Handles what 3 messages. A value of 0, which CountdownTicker's onFinish sends, also hides
     * the result panel.
     */
    fun updateCountdown(countdown: Int) {
        findViewById<TextView>(R.id.tv_result_countdown).text = countdown.toString()
        if (countdown == 0) {
            findViewById<LinearLayout>(R.id.ll_result).visibility = View.GONE
        }
    }
    /**
     * Moves the highlight one view forward. An index equal to the list size wraps: the last view
     * is cleared and the first is lit. For example, frame 8 clears view 7 and lights view 0, and
     * the next frame, 1, lights view 1 and clears view 0.
     */
    fun updatePrizeHighlight(index: Int) {
        if(index==0){
            prizeViewList[index].setItemSelected(true)
        }else if(index==prizeViewList.size){
            prizeViewList[index-1].setItemSelected(false)
            prizeViewList[0].setItemSelected(true)
        }else {
            prizeViewList[index].setItemSelected(true)
            prizeViewList[index-1].setItemSelected(false)
        }
    }

    /**
     * Releases the media player and cancels the timer after the window closes. Failures while
     * doing so are only printed.
     */
    override fun dismiss() {
        super.dismiss()
        try {
            mMediaPlayer?.stop()
            mMediaPlayer?.release()
            mMediaPlayer = null
            timer.cancel()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shuts down the executor and clears pending messages. Setting uiHandler to null makes
     * SpinRunnable and CountdownTicker skip their sends through their null checks.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        executor?.shutdown()
        executor = null
        uiHandler?.removeCallbacksAndMessages(null)
        uiHandler = null
        EventBus.getDefault().unregister(this)
    }

    // ======== 内部类 ========


    private class ResultHandler(dialog: DiamondStormDialog?) : Handler() {
        /**
         * A weak reference, so pending messages do not keep a closed dialog in memory. Messages
         * are dropped once it has been collected.
         */
        private val dialogRef: WeakReference<DiamondStormDialog?>

        init {
            this.dialogRef = WeakReference<DiamondStormDialog?>(dialog)
        }

        /**
         * Handles what 1 (move highlight), what 2 (spin finished) and what 3 (countdown value).
         * Other codes are ignored.
         */
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val dialog: DiamondStormDialog? = dialogRef.get()
            if (dialog != null) {
                when (msg.what) {
                    1 -> dialog.updatePrizeHighlight(msg.arg1)
                    2 -> dialog.playGifAndSchedule()
                    3 -> dialog.updateCountdown(msg.arg1)
                }
            }
        }


    }

    /**
     * Counts down in one-second ticks and forwards each whole-second value as a what 3 message, so
     * the label and panel are updated through ResultHandler.
     */
    private class CountdownTicker
        (
        millisInFuture: Long,
        slotDialog: DiamondStormDialog?
    ) :
        CountDownTimer(millisInFuture, 1000) {
        private val dialogRef: WeakReference<DiamondStormDialog?>

        init {
            this.dialogRef = WeakReference<DiamondStormDialog?>(slotDialog)
        }

        // Whole seconds are rounded down by integer division. For example, 4990 ms left becomes 4.
        override fun onTick(millisUntilFinished: Long) {
            val msg = Message.obtain()
            msg.arg1 = (millisUntilFinished / 1000).toInt()
            msg.what = 3
            val dialog = dialogRef.get()
            if (dialog != null) {
                dialog.uiHandler?.sendMessage(msg)
            }
        }

        // Always sends 0 at the end, which hides the result panel through updateCountdown.
        override fun onFinish() {
            val msg = Message.obtain()
            msg.arg1 = 0
            msg.what = 3
            val dialog = dialogRef.get()
            if (dialog != null) {
                dialog.uiHandler?.sendMessage(msg)
            }
        }


    }


    /**
     * Handles room messages of state 2025 on the main thread. It copies the Int fields of the
     * message extension into a SystemBroadcastBean and only uses them to update lastStatus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEventMainThread(messageEvent: MessageEvent) {

        if (messageEvent.state == 2025) {
            // The cast is outside the try, so an event of this state whose obj is not a
            // ChatRoomMessage throws here.
            val chatRoomMessage = messageEvent.obj as ChatRoomMessage
            try {
                // The extension map is turned into JSON and parsed back so getIntValue can read
                // typeFlag.
                val jsonObject = com.alibaba.fastjson.JSON.parseObject(
                    com.alibaba.fastjson.JSON.toJSONString(
                        chatRoomMessage.remoteExtension
                    )
                )
                // Messages whose typeFlag equals USER_BOOKMAKER_START are skipped entirely.
                if (jsonObject.getIntValue("typeFlag") != MsgTextDomian.ControlMsgType.USER_BOOKMAKER_START.value) {
                    val systemBroadcastBean =
                        SystemBroadcastBean()

                    // Each field is copied only when it is an Int. Missing or differently typed
                    // values leave the bean's default.
                    var tempVal: Any? = chatRoomMessage.remoteExtension["app"]
                    if (tempVal is Int) {
                        systemBroadcastBean.app = tempVal
                    }
                    tempVal = chatRoomMessage.remoteExtension["sysFlag"]
                    if (tempVal is Int) {
                        systemBroadcastBean.sysFlag = tempVal
                    }

                    tempVal = chatRoomMessage.remoteExtension["status"]
                    if (tempVal is Int) {
                        systemBroadcastBean.status = tempVal
                    }

                    tempVal = chatRoomMessage.remoteExtension["second"]
                    if (tempVal is Int) {
                        systemBroadcastBean.second = tempVal
                    }

                    // Only app 5 combined with sysFlag 11 reaches the status comparison.
                    if (systemBroadcastBean.app == 5 && systemBroadcastBean.sysFlag == 11) {
                        val timeZone = TimeZone.getDefault()
                        val displayName =
                            timeZone.getDisplayName() // 获取当前默认时区的显示名称

                        // A repeated status returns early, so lastStatus changes only when the
                        // status actually changes.
                        if (lastStatus == systemBroadcastBean.status) {
                            return
                        }

                        lastStatus = systemBroadcastBean.status
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Builds each banner page from code: a 25 dp round avatar followed by a bold white nickname
     * line formatted with the item's dayNum.
     */
    private class BannerItemBinder(private val dialog: DiamondStormDialog) : com.cxd.banner.BannerItemBinder<RelativeLayout, StormAwardModel.AwardModel> {
        override fun onPageSelected(position: Int) {
           
        }

        /**
         * A new horizontal row is added to itemView on each call, holding the avatar and the text.
         */
        override fun bindItem(itemView: RelativeLayout, model: StormAwardModel.AwardModel, position: Int) {
            val layout  = LinearLayout(dialog.mContext)
            layout.setLayoutParams(
                RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT
                )
            )
            layout.setOrientation(LinearLayout.HORIZONTAL)
            layout.setGravity(Gravity.CENTER_VERTICAL)
            itemView.addView(layout)
           
            // The image is requested at 25 by 25, the same size as the avatar's layout params.
            val avatar = RoundImageView(dialog.mContext, 1)
            val avatarSize = MyUtils.dpToPx(25.0f)
            val avatarParams = LinearLayout.LayoutParams(avatarSize, avatarSize)
            avatarParams.setMarginStart(0)
            avatar.setLayoutParams(avatarParams)
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP)
            layout.addView(avatar)
            ImageLoader.getInstance().loadCosImageDefault(
                dialog.mContext,
                25,
                25,
                model.profilePath,
                avatar
            )

            val nickname = TextView(dialog.mContext)
            nickname.setSingleLine()
            nickname.setEllipsize(TextUtils.TruncateAt.END)
            val nicknameParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            nicknameParams.setMarginStart(MyUtils.dpToPx(9.5f))
            nickname.setLayoutParams(nicknameParams)
            // -0x1 is 0xFFFFFFFF as an Int, which is opaque white.
            nickname.setTextColor(-0x1)
            nickname.setTextSize(11f)
            nickname.setTypeface(null, Typeface.BOLD)

            // Nicknames longer than 10 characters are shortened to 10 by StringUtils2.truncate
            // before formatting. Shorter or empty ones are passed unchanged. The formatted string
            // is read as HTML.
            if (StringUtils2.isNotEmpty(model.nickname) && model.nickname.length > 10) {
                nickname.setText(
                    Html.fromHtml(
                        dialog.mContext.getResources().getString(
                            R.string.diamond_storm_notice,
                            StringUtils2.truncate(model.nickname, 10),
                            model.dayNum
                        )
                    )
                )
            } else {
                nickname.setText(
                    Html.fromHtml(
                        dialog.mContext.getResources().getString(
                            R.string.diamond_storm_notice,
                            model.nickname, model.dayNum
                        )
                    )
                )

            }
            layout.addView(nickname)
            return
        
        }
    }

    /**
     * Backs the five-column result grid. Each cell shows an item's dayNum next to a fixed diamond
     * icon.
     */
    private class ResultAdapter(context: Context?, list: ArrayList<StormAwardModel.AwardModel>) :
        BaseListAdapter<StormAwardModel.AwardModel>(context, list) {
        override fun getLayoutId(viewType: Int): Int {
            return R.layout.item_diamond_storm_result
        }

        /**
         * A null item leaves the cell's views as they were, without setting text or icon.
         */
        override fun bindItem(holder: BaseViewHolder, position: Int, item: StormAwardModel.AwardModel?) {
            if (item == null) {
                return
            }
            holder.setText2(R.id.tvNum, item.dayNum.toString())
            ImageLoader.getInstance().loadResourceId(
                context,
                R.drawable.explore_chat_banner_diamond_icon,
                holder.getImageView(R.id.ivIcon)
            )
        }
    }

    companion object {

    }
}
