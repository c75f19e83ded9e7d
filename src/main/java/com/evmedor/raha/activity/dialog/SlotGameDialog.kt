/*
 * Runs a timed eight-prize betting round inside a bottom dialog. Construction builds the views,
 * fires independent service requests (bet config, pool info, balance, recent results, ranks,
 * banner, hunting domains) and joins the game's chat room. Phase codes 1 to 4 arrive from
 * loadGameState in preview mode or from chat-room events, and onGameStateUpdate reacts to each by
 * restarting a one-second SlotCountDownTimer and triggering loads. Bets are taken only in phase 1.
 * In phase 2 the result is fetched and RollRunnable, on a pool thread, steps a highlight through
 * prizeViewList via UiHandler until it lands on selectedPrizeIndex. Phase 3 shows the result panel
 * and phase 4 a rest countdown; onDetachedFromWindow tears down the executor, handler and EventBus
 * registration.
 */
package com.evmedor.raha.activity.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.media.MediaPlayer
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.chatroom.ChatRoomService
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData
import com.netease.nimlib.sdk.msg.model.NIMMessage
import com.evmedor.raha.R
import com.evmedor.raha.Sheng
import com.evmedor.raha.adapter.BaseListAdapter
import com.evmedor.raha.adapter.BaseViewHolder
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.BannerDomain
import com.evmedor.raha.domain.ForestHuntingDomain
import com.evmedor.raha.domain.MessageEvent
import com.evmedor.raha.domain.MoneyDomain
import com.evmedor.raha.domain.SlotGameConfigBean
import com.evmedor.raha.domain.SlotResultBean
import com.evmedor.raha.domain.SystemBroadcastBean
import com.evmedor.raha.service.IForestService
import com.evmedor.raha.service.impl.AccountServiceImpl
import com.evmedor.raha.service.impl.ForestServiceImpl
import com.evmedor.raha.utils.GradientDrawableBuilder
import com.evmedor.raha.utils.AppPreferences
import com.evmedor.raha.utils.DensityUtils
import com.evmedor.raha.utils.MyUtils
import com.evmedor.raha.utils.ImageLoader
import com.evmedor.raha.widget.CircleImageView
import com.evmedor.raha.widget.RoundImageView
import com.evmedor.raha.widget.SlotPrizeV2View
import com.evmedor.raha.widget.BaseDialog

import java.lang.ref.WeakReference
import java.util.ArrayList
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class SlotGameDialog(
    context: Context,
    private val isPreview: Boolean,
    private val gameRoomId: String,
) : BaseDialog(context, R.style.send_gift_dialog) {
    /**
     * Current phase as last reported by getGameState or a chat-room event: 1 accepts bets and coin
     * changes, 2 rolls toward the fetched result, 3 shows the result panel, 4 shows the rest
     * countdown. Any other value makes onGameStateUpdate and updateCountdownText do nothing.
     */
    private var gameState = 0
    /**
     * Checked before each sound plays and flipped by the audio button; starts true to match
     * iv_audio being selected in initPrizeViews.
     */
    private var soundEnabled = true
    /**
     * Set true by beginRolling and false by RollRunnable.finish. Both of RollRunnable's loops
     * continue only while it is true, and it is read from the executor thread.
     */
    private var isRunning = false
    /**
     * Seconds left when phase 2 began; beginRolling passes it to RollRunnable as startSpeed, which
     * sizes the fast warm-up from it.
     */
    private var countdownSeconds = 0
    /**
     * Index in prizeViewList of the prize whose id matches the fetched result's configId, where
     * RollRunnable stops the highlight. It is 0 initially and keeps the previous round's value
     * when nothing matches.
     */
    private var selectedPrizeIndex = 0
    /**
     * Holds the id of the chosen coin option, taken from a coin slot tag or from loadCoinOptions,
     * not a coin count. placeBet sends it with the prize id, and it stays 0 until an option is
     * chosen.
     */
    private var betAmount = 0L
    /**
     * Coin value of the user's current bet, from the startup game info. When positive,
     * loadCoinOptions preselects the option with that coin value instead of the first one.
     */
    private var bettingCoin = 0L
    /**
     * The eight prize views in order prize1..prize8; config binding, result matching and
     * moveSelection all use these indexes. It is declared above init because setupViews fills it
     * while construction is still running.
     */
    private val prizeViewList = ArrayList<SlotPrizeV2View>()
    /**
     * Replaced by each new sound; only the most recent player is stopped by dismiss or by the
     * audio toggle.
     */
    var mMediaPlayer: MediaPlayer? = null
    /**
     * Created on the first help click and reused on later ones.
     */
    var mHelpDialog: SlotDataDialog? = null
    /**
     * At most one timer is live: every branch of onGameStateUpdate cancels the previous timer
     * before starting another, so ticks from an old phase don't overwrite the countdown.
     */
    private var countDownTimer: SlotCountDownTimer? = null

    /**
     * Kotlin runs property initialisers and init blocks in declaration order, so this runs before
     * executor and handler below are assigned. Anything reached synchronously from setupViews sees
     * both as null, which the null checks around handler tolerate.
     */
    init {
        setupViews()
    }

    /**
     * Runs RollRunnable off the main thread so its sleeps never block the UI. It is shut down and
     * nulled in onDetachedFromWindow, after which beginRolling starts no roll.
     */
    private var executor: ExecutorService? = Executors.newCachedThreadPool()
    /**
     * Bound to the looper of the thread constructing the dialog; every timer tick and roll frame
     * reaches the views through it.
     */
    private var handler: UiHandler? = UiHandler(this)

    /**
     * initPrizeViews runs before any request is made, so every later callback finds prizeViewList
     * filled. All loads are asynchronous, and their callbacks may arrive in any order.
     */
    private fun setupViews() {
        setContentView(R.layout.layout_slot_game_v2)
        window!!.setWindowAnimations(R.style.AnimBottom)
        setCanceledOnTouchOutside(true)
        setGravityByPosition(0)
        setWidthRatio(0.0)
        setHeightDp(-2f)
        updateLayout()
        initPrizeViews()
        bindClickListeners()
        // Mode 0 differs from TYPE_WITHOUT_CONFIG, so the config list is bound to the prize views
        // as well as the bet marks. Later reloads pass TYPE_WITHOUT_CONFIG and refresh only the
        // marks.
        loadBetConfig(0)
        loadRecentResults()
        // Preview mode fetches the current phase at once. Otherwise the phase is known only once a
        // chat-room state event arrives, and the not-started label stays visible.
        if (isPreview) {
            loadGameState()
            findViewById<TextView>(R.id.tv_not_started).visibility = View.GONE
            findViewById<TextView>(R.id.tv_countdown).textSize = 25f
        } else {
            findViewById<TextView>(R.id.tv_not_started).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_countdown).textSize = 15f
        }
        // Starts in the selected state that loadHuntingResult also uses when no compensation is
        // waiting.
        findViewById<TextView>(R.id.tv_get_comps).isSelected = true
        ImageLoader.getInstance().loadResourceId(mContext, R.drawable.fruit_machine_new_ui_ring, findViewById(R.id.iv_slot_bg))
        // true makes GameInfoCallback record the user's betting coin and then build the coin
        // options. The phase 3 call passes false and only refreshes pool and profit.
        loadPoolInfo(true)
        refreshBalance()
        // Paired with the unregister in onDetachedFromWindow; onMessageEventMainThread receives
        // the phase events.
        EventBus.getDefault().register(this)
        enterChatRoom(gameRoomId)
        loadBanner();
        loadRankAvatars()
        loadHuntingDomains()
    }

    /**
     * Fills the left and right reward buttons only when exactly two domains return, the first on
     * the left and the second on the right. Each button's tag gets that domain's des text, which
     * showRuleBelow and showRuleAbove read. With any other count the buttons keep no tag, and
     * clicking them opens nothing.
     */
    fun loadHuntingDomains() {
        ForestServiceImpl.getInstance().getForestHuntingDomains(object : ResultCallback<List<ForestHuntingDomain>> {
            override fun onSuccess(domains: List<ForestHuntingDomain>?) {
                if (domains != null && domains.size == 2) {
                    var domain = domains[0]
                    findViewById<TextView>(R.id.name_left).text = domain.name.toString()
                    ImageLoader.getInstance().loadErrorImage(
                        mContext,
                        domain.url,
                        0,
                        findViewById(R.id.itemRewardLeft)
                    )
                    findViewById<FrameLayout>(R.id.btn_left_bg).tag = domain.des.toString()
                    domain = domains[1]
                    findViewById<TextView>(R.id.name_right).text = domain.name.toString()
                    ImageLoader.getInstance().loadErrorImage(
                        mContext,
                        domain.url,
                        0,
                        findViewById(R.id.itemRewardRight)
                    )
                    findViewById<FrameLayout>(R.id.btn_right_bg).tag = domain.des.toString()
                }
            }

            override fun onError(e: java.lang.Exception?) {
            }
        })
    }

    /**
     * Adds up to three 25dp avatars to ll_rank_avatar in ranking order; the loop breaks at index 3
     * even if more beans come back. Each successful reply appends rather than replaces.
     */
    private fun loadRankAvatars() {
        ForestServiceImpl.getInstance().getRankList(
            0, 3,
            object : ResultCallback<List<IForestService.RankBean>> {
                override fun onSuccess(beanList: List<IForestService.RankBean>?) {
                    if (!beanList.isNullOrEmpty()) {
                        val length = beanList.size
                        for (index in 0 until length) {
                            if (index == 3) {
                                break
                            }
                            val circle = CircleImageView(mContext)
                            val circleSize = MyUtils.dpToPx(25f).toInt()
                            // With a 0dp overlap the negative start margin below is 0, so the
                            // avatars sit edge to edge.
                            val overlapSpace = MyUtils.dpToPx(0f).toInt()

                            val paramsLeft = LinearLayout.LayoutParams(circleSize, circleSize)
                            if (index > 0) paramsLeft.marginStart = -overlapSpace
                            circle.layoutParams = paramsLeft
                            ImageLoader.getInstance().loadCosImageDefault(
                                mContext, 25, 25,
                                beanList[index].profilePath, circle
                            )
                            findViewById<LinearLayout>(R.id.ll_rank_avatar).addView(circle)
                        }
                    }
                }

                override fun onError(e: Exception?) {
                }
            })
    }

    /**
     * Shows the banner at most once per day: it returns early when today's flag is set. The flag
     * is set only after a non-empty list arrives while this dialog is still showing, so an early
     * dismiss or an empty reply leaves it unset for a later try.
     */
    private fun loadBanner() {
        if (AppPreferences.isShowSlotBannerToday()) {
            return
        }
        AccountServiceImpl.getInstance()
            .fetchLevelInfo(14, object : ResultCallback<List<BannerDomain>?> {
                override fun onSuccess(bannerList: List<BannerDomain>?) {
                    if (!this@SlotGameDialog.isShowing) {
                        return
                    }
                    if (bannerList.isNullOrEmpty()) return
                    val bannerDomain = bannerList[0]
                    bannerDomain?.let {
                        AppPreferences.markSlotBannerShownToday()
                        showBannerDialog(it);
                    }
                }

                override fun onError(e: java.lang.Exception) {
                }
            })
    }

    /**
     * Writes the coin balance to tv_balance; runs at startup and after each successful bet. A null
     * or failed reply leaves the previous text.
     */
    private fun refreshBalance() {
        AccountServiceImpl.getInstance().fetchMoneyInfo(object : ResultCallback<MoneyDomain?> {
                override fun onSuccess(moneyDomain: MoneyDomain?) {
                    if (moneyDomain != null) {
                        findViewById<TextView>(R.id.tv_balance).text = (moneyDomain.coin.toString())
                    }
                }

                override fun onError(e: java.lang.Exception?) {

                }
            })
    }

    /**
     * Each prize view reports its prize id on click. Ids of 0 or below are dropped here, and
     * placeBet checks them again together with the phase.
     */
    private fun initPrizeViews() {
        findViewById<ImageView>(R.id.iv_audio).isSelected = true
        prizeViewList.add(findViewById(R.id.prize1))
        prizeViewList.add(findViewById(R.id.prize2))
        prizeViewList.add(findViewById(R.id.prize3))
        prizeViewList.add(findViewById(R.id.prize4))
        prizeViewList.add(findViewById(R.id.prize5))
        prizeViewList.add(findViewById(R.id.prize6))
        prizeViewList.add(findViewById(R.id.prize7))
        prizeViewList.add(findViewById(R.id.prize8))
        val prizeV2Listener: SlotPrizeV2View.SlotPrizeV2Listener = object : SlotPrizeV2View.SlotPrizeV2Listener {
            override fun onPrizeClick(id: Long) {
                if (id > 0) {
                    placeBet(id)
                }
            }
        }
        for (prizeView in prizeViewList) {
            prizeView.setPrizeClickListener(prizeV2Listener)
        }
    }

    /**
     * GameInfoCallback updates the pool and today's profit texts; prizeConfig decides whether it
     * also drives the coin option setup.
     */
    private fun loadPoolInfo(prizeConfig: Boolean) {
        ForestServiceImpl.getInstance().getGameInfo(
            GameInfoCallback(prizeConfig, this)
        )
    }

    /**
     * what becomes BetConfigCallback.readInfo: TYPE_WITHOUT_CONFIG (1) skips rebinding prize
     * configs, and any other value rebinds them. Both paths then refresh the user's bet marks.
     */
    private fun loadBetConfig(what: Int) {
        ForestServiceImpl.getInstance().getSlotGameConfig(
            BetConfigCallback(what, this)
        )
    }

    /**
     * Called when a round ends (phase 3). A reply with acState 1 and positive complementDiamonds
     * shows the amount, deselects tv_get_comps, labels it text_receive and opens
     * CompensationDialog. Otherwise the amount shows 0 and the button is selected, labelled
     * not_satisfied for acState 0 and text_received for any other state.
     */
    private fun loadHuntingResult() {
        ForestServiceImpl.getInstance().getForestHuntingResult(
            object :
                ResultCallback<IForestService.ForestHuntingResultModel?> {
                override fun onSuccess(resultModel: IForestService.ForestHuntingResultModel?) {
                    if (resultModel != null) {
                        if (resultModel.acState == 1 && resultModel.complementDiamonds > 0) {
                            findViewById<TextView>(R.id.tv_comps).text =
                                resultModel.complementDiamonds.toString()
                            findViewById<TextView>(R.id.tv_get_comps).setSelected(false)
                            findViewById<TextView>(R.id.tv_get_comps).setText(
                                this@SlotGameDialog.context.getString(
                                    R.string.text_receive
                                )
                            )
                            CompensationDialog(mContext).show();
                        } else {
                            findViewById<TextView>(R.id.tv_comps).text = "0"
                            findViewById<TextView>(R.id.tv_get_comps).setSelected(true)
                            if (resultModel.acState == 0) {
                                findViewById<TextView>(R.id.tv_get_comps).setText(
                                    this@SlotGameDialog.context.getString(
                                        R.string.not_satisfied
                                    )
                                )
                            } else {
                                findViewById<TextView>(R.id.tv_get_comps).setText(
                                    this@SlotGameDialog.context.getString(
                                        R.string.text_received
                                    )
                                )
                            }
                        }
                    }
                }

                override fun onError(e: Exception?) {
                }
            })
    }

    /**
     * Called only in preview mode. It stores status before calling onGameStateUpdate, because that
     * method branches on gameState and treats endTime as the seconds remaining.
     */
    private fun loadGameState() {
        ForestServiceImpl.getInstance().getGameState(
            object : ResultCallback<IForestService.GameSate?> {
                override fun onSuccess(gameSate: IForestService.GameSate?) {
                    if (gameSate != null) {
                        setGameState(gameSate.status)
                        onGameStateUpdate(gameSate.endTime)
                    }
                }

                override fun onError(e: Exception?) {
                }
            }
        )
    }

    /**
     * Branches on gameState when the reply arrives, not when it was requested. In phase 3 it shows
     * the result panel, or nothing for a null bean. In phase 2 it picks the landing index and
     * starts the roll even when the bean is null or no id matches, keeping the previous
     * selectedPrizeIndex. In other phases the reply is ignored.
     */
    private fun loadBetResult() {
        ForestServiceImpl.getInstance().getSlotResult(object : ResultCallback<SlotResultBean?> {
            override fun onSuccess(slotResultBean: SlotResultBean?) {
                if (gameState == 3) {
                    if (slotResultBean != null) {
                        showResult(slotResultBean)
                    }
                } else if (gameState == 2) {
                    if (prizeViewList.isNotEmpty()) {
                        for (i in prizeViewList.indices) {
                            // No break, so if two views share a prize id the later index wins.
                            if (prizeViewList[i].prizeId == slotResultBean?.configId) {
                                selectedPrizeIndex = i
                            }
                        }
                    }
                    beginRolling()
                }
            }

            override fun onError(e: Exception?) {
            }
        })
    }

    /**
     * Runs once, after the startup game info. With a positive bettingCoin it selects the option
     * whose coin equals it and stores that option's id; if none matches, nothing is selected and
     * betAmount keeps its value. With no current bet it selects the first option. Then up to four
     * slots get their coin text and an id tag.
     */
    private fun loadCoinOptions() {
        ForestServiceImpl.getInstance().getCoinConfigs(
            object : ResultCallback<List<IForestService.CoinConfig?>?> {
                override fun onSuccess(coinConfigList: List<IForestService.CoinConfig?>?) {
                    if (!coinConfigList.isNullOrEmpty()) {
                        if (bettingCoin > 0) {
                            for (i in coinConfigList.indices) {
                                if (coinConfigList[i]!!.coin == bettingCoin) {
                                    setBetAmount(coinConfigList[i]!!.id)
                                    // Option index i maps to slot i+1. A fifth or later option can
                                    // match bettingCoin and set betAmount, but it selects no slot.
                                    when (i) {
                                        0 -> {
                                            findViewById<ImageView>(R.id.btn_coin1).isSelected = true
                                            findViewById<LinearLayout>(R.id.ll_coin1).isSelected =
                                                true
                                        }

                                        1 -> {
                                            findViewById<ImageView>(R.id.btn_coin2).isSelected = true
                                            findViewById<LinearLayout>(R.id.ll_coin2).isSelected =
                                                true
                                        }

                                        2 -> {
                                            findViewById<ImageView>(R.id.btn_coin3).isSelected = true
                                            findViewById<LinearLayout>(R.id.ll_coin3).isSelected =
                                                true
                                        }

                                        3 -> {
                                            findViewById<ImageView>(R.id.btn_coin4).isSelected = true
                                            findViewById<LinearLayout>(R.id.ll_coin4).isSelected =
                                                true
                                        }
                                    }
                                }
                            }
                        } else {
                            setBetAmount(coinConfigList[0]!!.id)
                            findViewById<ImageView>(R.id.btn_coin1).isSelected = true
                            findViewById<LinearLayout>(R.id.ll_coin1).isSelected = true
                        }
                        findViewById<TextView>(R.id.tv_coin1).text =
                            (coinConfigList[0]!!.coin.toString())
                        findViewById<LinearLayout>(R.id.ll_coin1).tag = coinConfigList[0]!!.id
                        ImageLoader.getInstance().loadErrorImage(
                            mContext,
                            coinConfigList[0]!!.icon,
                            R.drawable.trancolor,
                            findViewById(R.id.iv_coin1)
                        )
                        // Slots past the list size keep no tag, so the coin click handlers ignore
                        // taps on them.
                        if (coinConfigList.size > 1) {
                            findViewById<TextView>(R.id.tv_coin2).text =
                                (coinConfigList[1]!!.coin.toString())
                            findViewById<LinearLayout>(R.id.ll_coin2).tag = coinConfigList[1]!!.id
                            ImageLoader.getInstance().loadErrorImage(
                                mContext,
                                coinConfigList[0]!!.icon,
                                R.drawable.trancolor,
                                findViewById(R.id.iv_coin2)
                            )
                        }
                        if (coinConfigList.size > 2) {
                            findViewById<TextView>(R.id.tv_coin3).text =
                                (coinConfigList[2]!!.coin.toString())
                            findViewById<LinearLayout>(R.id.ll_coin3).tag = coinConfigList[2]!!.id
                            ImageLoader.getInstance().loadErrorImage(
                                mContext,
                                coinConfigList[0]!!.icon,
                                R.drawable.trancolor,
                                findViewById(R.id.iv_coin3)
                            )
                        }
                        if (coinConfigList.size > 3) {
                            findViewById<TextView>(R.id.tv_coin4).text =
                                (coinConfigList[3]!!.coin.toString())
                            findViewById<LinearLayout>(R.id.ll_coin4).tag = coinConfigList[3]!!.id
                            ImageLoader.getInstance().loadErrorImage(
                                mContext,
                                coinConfigList[0]!!.icon,
                                R.drawable.trancolor, findViewById(R.id.iv_coin4)
                            )
                        }
                    }
                }

                override fun onError(e: Exception?) {
                }
            })
    }

    /**
     * Rejects non-positive prize ids and every phase except 1 before playing the bet sound or
     * calling the service. The reply is a code: 1 refreshes balance and bet marks, 2, 3, 5, 6 and
     * 7 show a specific message, and 8 is silent. Anything else, including 4 or null, shows a
     * generic failure text.
     */
    private fun placeBet(configId: Long) {
        if (configId <= 0 || gameState != 1) {
            return
        }
        if (soundEnabled) {
            mMediaPlayer = MediaPlayer.create(mContext, R.raw.slot_game_betting)
            mMediaPlayer?.start()
        }

        ForestServiceImpl.getInstance()
            .getBetOutcome(configId, betAmount, object : ResultCallback<Int?> {
                override fun onSuccess(integer: Int?) {
                    when (integer) {
                        1 -> {
                            showToast(mContext.getString(R.string.betting_success))
                            refreshBalance()
                            // Keeps the bound prize configs but fetches game info again, so the
                            // prize views are re-marked from the current bet list.
                            loadBetConfig(BetConfigCallback.TYPE_WITHOUT_CONFIG)
                        }

                        2 -> showToast(mContext.getString(R.string.insufficient_balance))
                        3 -> showToast(mContext.getString(R.string.not_currently_betting))
                        5 -> showToast(mContext.getString(R.string.slot_betting_once))
                        6 -> showToast(mContext.getString(R.string.the_game_has_not_started))
                        7 -> showToastRes(R.string.slot_betting_limit)
                        8 -> {}
                        else -> showToast("betting fail")
                    }
                }

                override fun onError(e: Exception?) {
                }
            })
    }

    /**
     * Fills the result panel ll_result2 and shows it. The 5s label is overwritten by each timer
     * tick through updateCountdownText, which hides the panel when the tick reaches 0. The local
     * bettingCoin shadows the field and leaves it unchanged.
     */
    private fun showResult(slotResultBean: SlotResultBean) {
        val icon: String = slotResultBean.getIcon()
        val bettingCoin: Long = slotResultBean.getBettingCoin()
        val result_ = slotResultBean.getResult()
        findViewById<LinearLayout>(R.id.ll_result2).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_result_coundown2).text = 5.toString() + "s"
        findViewById<TextView>(R.id.tv_result_income2).text =
            mContext.getString(R.string.slot_result_income) + result_
        findViewById<TextView>(R.id.tv_result_betting2).text =
            mContext.getString(R.string.slot_result_betting) + bettingCoin
        ImageLoader.getInstance().loadCosImage(
            mContext, 100, 100, R.drawable.trancolor, findViewById(
                R.id.iv_result_icon
            ), icon
        )
        ImageLoader.getInstance().loadCosImage(
            mContext, 50, 50, R.drawable.trancolor, findViewById<RoundImageView>(
                R.id.iv_result_avatar
            ), slotResultBean.getIcon()
        )
        // A null or empty winner list shows tv_no_data instead of the grid.
        if (slotResultBean.getRanks() == null || slotResultBean.getRanks()!!.isEmpty()) {
            findViewById<RecyclerView>(R.id.rv_winner_list).visibility = View.GONE
            findViewById<TextView>(R.id.tv_no_data).visibility = View.VISIBLE
        } else {
            findViewById<RecyclerView>(R.id.rv_winner_list).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_no_data).visibility = View.GONE
            // Winners are laid out five per row.
            findViewById<RecyclerView>(R.id.rv_winner_list).layoutManager =
                GridLayoutManager(mContext, 5)
            val resultWinnerAdapter: BaseListAdapter<SlotResultBean.Winner?> =
                object : BaseListAdapter<SlotResultBean.Winner?>(
                    mContext, (slotResultBean.ranks)!!
                ) {
                    override fun bindItem(holder: BaseViewHolder?, position: Int, bean: SlotResultBean.Winner?) {
                        if (holder != null) {
                            if (bean != null) {
                                holder.setText2(R.id.tv_best_player_name, bean.nickname)
                                holder.setText2(R.id.tv_win_diamond, bean.coinWin.toString())
                                ImageLoader.getInstance().loadCosImage(
                                    this@SlotGameDialog.mContext, 50, 50, R.drawable.trancolor,
                                    holder.getImageView(R.id.iv_item_item_lottery_ranking_avatar),
                                    bean.profilePath
                                )
                                // onWinnerClick opens the user zone only when this tag is a Long.
                                holder.itemView.tag = bean.ssId
                            }
                            val rank = holder.getImageView(R.id.iv_winner_level)
                            rank.visibility = View.VISIBLE
                            // Only the first three positions get a medal image. Every other row
                            // hides the medal view, which also resets recycled rows.
                            when (position) {
                                0 -> rank.setImageResource(R.drawable.icon_first_new)
                                1 -> rank.setImageResource(R.drawable.icon_second_new)
                                2 -> rank.setImageResource(R.drawable.icon_third_new)
                                else -> rank.visibility = View.GONE
                            }
                        }
                    }

                    override fun getLayoutId(position: Int): Int {
                        return R.layout.item_slot_result_winner
                    }
                }
            resultWinnerAdapter.setOnItemClickListener { v, position ->
                onWinnerClick(v, position)
            }
            findViewById<RecyclerView>(R.id.rv_winner_list).adapter = resultWinnerAdapter
        }
    }

    /**
     * Requests the first page of up to 30 recent result icons and shows them in a horizontal
     * strip, with the first icon marked new by ResultItemAdapter. An empty or failed reply leaves
     * the old adapter in place. Called at startup, in phase 3, and when the result panel closes.
     */
    private fun loadRecentResults() {
        ForestServiceImpl.getInstance().getStringPage(0, 30, object : ResultCallback<List<String>?> {
            override fun onSuccess(icons: List<String>?) {
                if (!icons.isNullOrEmpty()) {
                    findViewById<RecyclerView>(R.id.rv_result).layoutManager =
                        LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false)
                    findViewById<RecyclerView>(R.id.rv_result).adapter =
                        ResultItemAdapter(this@SlotGameDialog, icons, mContext)
                }
            }

            override fun onError(e: java.lang.Exception?) {
            }
        })
    }



    /**
     * remainingTime is in seconds, and each branch turns it into a SlotCountDownTimer of
     * remainingTime*1000 ms. Phase 2 also starts the roll through loadBetResult, and phase 3
     * refreshes the result, recent icons, pool and compensation. Phase 4 clears highlights and
     * shows the rest panel, and phase 1 hides the result panel. Both 1 and 4 reload bet marks
     * without rebinding configs.
     */
    private fun onGameStateUpdate(remainingTime: Long) {
        when (gameState) {
            2 -> {
                // Kept for RollRunnable, which beginRolling starts once the result reply arrives.
                countdownSeconds = remainingTime.toInt()
                countDownTimer?.cancel()
                // The running sound plays only with at least 9 seconds left; joining with 5
                // seconds left rolls silently.
                if (remainingTime >= 9 && soundEnabled) {
                    mMediaPlayer = MediaPlayer.create(mContext, R.raw.slot_game_running)
                    mMediaPlayer?.start()
                }

                countDownTimer = SlotCountDownTimer(remainingTime * 1000, this)
                countDownTimer?.start()
                loadBetResult()
            }

            3 -> {
                countDownTimer?.cancel()
                countDownTimer = SlotCountDownTimer(remainingTime * 1000, this)
                countDownTimer?.start()
                loadBetResult()
                loadRecentResults()
                loadPoolInfo(false)
                loadHuntingResult()
            }

            4 -> {
                if (findViewById<LinearLayout>(R.id.ll_result2).visibility == View.VISIBLE) {
                    findViewById<LinearLayout>(R.id.ll_result2).visibility = View.GONE
                }
                loadBetConfig(BetConfigCallback.TYPE_WITHOUT_CONFIG)
                countDownTimer?.cancel()
                // With 1 second or less left, the old timer is still cancelled, but no new timer
                // starts and the rest panel stays hidden.
                if (remainingTime > 1) {
                    countDownTimer = SlotCountDownTimer(remainingTime * 1000, this)
                    countDownTimer?.start()
                    showRestCountdown()
                }
                // Clears the highlight the last roll left on the landed prize.
                if (prizeViewList.isNotEmpty()) {
                    for (prizeView in prizeViewList) {
                        prizeView.setItemSelected(false)
                    }
                }

            }

            1 -> {
                loadBetConfig(BetConfigCallback.TYPE_WITHOUT_CONFIG)
                val onGoingUI: LinearLayout = findViewById(R.id.ll_result2)
                if (onGoingUI.visibility == View.VISIBLE) {
                    onGoingUI.visibility = View.GONE
                }
                countDownTimer?.cancel()
                countDownTimer = SlotCountDownTimer(remainingTime * 1000, this)
                countDownTimer?.start()
            }
        }
    }

    /**
     * Starts the panel at a fixed 00:25; the next SlotCountDownTimer tick replaces it with the
     * real time left.
     */
    private fun showRestCountdown() {
        findViewById<TextView>(R.id.tv_rest_countdown).text = "00:25"
        findViewById<LinearLayout>(R.id.ll_rest).visibility = View.VISIBLE
    }


    /**
     * Called on the handler's thread with whole seconds left. Phases 1 and 2 show the number in
     * tv_countdown. Phase 3 counts down the result panel, closing it and reloading recent results
     * at 0, and phase 4 counts down the rest panel, hiding it at 0. In 3 and 4 nothing updates
     * once the panel is hidden.
     */
    fun updateCountdownText(seconds: Int) {
        when (gameState) {
            1, 2 -> {
                findViewById<TextView>(R.id.tv_countdown).text = seconds.toString()
            }

            3 -> {
                if (findViewById<LinearLayout>(R.id.ll_result2).visibility == View.VISIBLE) {
                    if (seconds == 0) {
                        findViewById<LinearLayout>(R.id.ll_result2).visibility = View.GONE;
                        loadRecentResults()
                    }
                    findViewById<TextView>(R.id.tv_result_coundown2).text =
                        seconds.toString() + "s"
                }
            }

            4 -> {
                if (findViewById<LinearLayout>(R.id.ll_rest).visibility == View.VISIBLE) {
                    if (seconds == 0) {
                        findViewById<LinearLayout>(R.id.ll_rest).visibility = View.GONE;
                    }
                    findViewById<TextView>(R.id.tv_rest_countdown).text =
                        String.format(Locale.CHINA, "00:%02d", seconds)
                }
            }
        }
    }

    /**
     * isRunning must be true before the runnable starts, because both of its loops end as soon as
     * it is false. The bet masks are hidden first so the rolling highlight shows on every prize.
     */
    private fun beginRolling() {
        isRunning = true
        for (slotPrizeV2View in prizeViewList) {
            slotPrizeV2View.hideBetMask()
        }
        executor?.execute(RollRunnable(this, countdownSeconds))
    }

    /**
     * Moves the single highlight to index step mod 8 and clears the previous one. Trace: step 0
     * lights index 0; step 3 lights 3 and clears 2; step 8 (the list size) clears 7 and lights 0.
     * step must be within 0..8 or the list index fails; RollRunnable only sends values in that
     * range.
     */
    fun moveSelection(step: Int) {
        if (step == 0) {
            prizeViewList[step].setItemSelected(true)
        } else if (step == prizeViewList.size) {
            prizeViewList[step - 1].setItemSelected(false)
            prizeViewList[0].setItemSelected(true)
        } else {
            prizeViewList[step].setItemSelected(true)
            prizeViewList[step - 1].setItemSelected(false)
        }
    }

    /**
     * Stops the latest sound after closing. stop() throws IllegalStateException when the player is
     * in an invalid state, which the catch absorbs; the player is not released here.
     */
    override fun dismiss() {
        super.dismiss()
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer!!.stop()
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Coin taps are handled on the ll_coinN containers, whose tags loadCoinOptions fills with
     * option ids.
     */
    private fun bindClickListeners() {
        findViewById<ImageView>(R.id.iv_audio).setOnClickListener(View.OnClickListener { v: View? ->
            onAudioClick(
                v
            )
        })
        findViewById<FrameLayout>(R.id.btn_left_bg).setOnClickListener(View.OnClickListener { v: View ->
            onLeftRewardClick(
                v
            )
        })
        findViewById<FrameLayout>(R.id.btn_right_bg).setOnClickListener(View.OnClickListener { v: View ->
            onRightRewardClick(
                v
            )
        })
        findViewById<LinearLayout>(R.id.ll_task).setOnClickListener(View.OnClickListener { v: View? ->
            onTaskClick(
                v
            )
        })
        findViewById<LinearLayout>(R.id.ll_rank).setOnClickListener(View.OnClickListener { v: View? ->
            onRankListClick(
                v
            )
        })
        findViewById<TextView>(R.id.tv_prize_num).setOnClickListener(View.OnClickListener { v: View? ->
            onPrizeNumClick(
                v
            )
        })
        findViewById<TextView>(R.id.tv_rank).setOnClickListener(View.OnClickListener { v: View? ->
            onRankClick(
                v
            )
        })
        findViewById<TextView>(R.id.tv_record).setOnClickListener(View.OnClickListener { v: View? ->
            onRecordClick(
                v
            )
        })
        findViewById<ImageView>(R.id.iv_betting_record).setOnClickListener(View.OnClickListener { v: View? ->
            onBettingRecordClick(
                v
            )
        })
        findViewById<ImageView>(R.id.iv_help).setOnClickListener(View.OnClickListener { v: View? ->
            onHelpClick(
                v
            )
        })
        findViewById<LinearLayout>(R.id.ll_coin1).setOnClickListener(View.OnClickListener { v: View? ->
            onCoin1Click(
                v
            )
        })
        findViewById<LinearLayout>(R.id.ll_coin2).setOnClickListener(View.OnClickListener { v: View? ->
            onCoin2Click(
                v
            )
        })
        findViewById<LinearLayout>(R.id.ll_coin3).setOnClickListener(View.OnClickListener { v: View? ->
            onCoin3Click(
                v
            )
        })
        findViewById<LinearLayout>(R.id.ll_coin4).setOnClickListener(View.OnClickListener { v: View? ->
            onCoin4Click(
                v
            )
        })
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(View.OnClickListener { v: View? ->
            onCloseClick(
                v
            )
        })
    }

    /**
     * Turning sound off stops the current player, and the icon's selected state mirrors the flag.
     * Turning it back on does not resume anything; the next event that plays a sound does.
     */
    private fun onAudioClick(v: View?) {
        setSoundEnabled(!isSoundEnabled())
        if (!isSoundEnabled()) {
            mMediaPlayer?.stop()
        }
        findViewById<ImageView>(R.id.iv_audio).isSelected = isSoundEnabled()
    }

    /**
     * The left button opens the rule popup anchored to the start side (end in RTL), while the
     * right button uses the mirrored placement.
     */
    private fun onLeftRewardClick(v: View) {
        showRuleBelow(v)
    }

    private fun onRightRewardClick(v: View) {
        showRuleAbove(v)
    }

    private fun onTaskClick(v: View?) {
        MyUtils.disableViewTemporarily(v)
        SlotGameTasksDialog(mContext).show()
    }

    private fun onRankListClick(v: View?) {
        MyUtils.disableViewTemporarily(v)
        SlotGameRanksDialog(mContext).show()
    }

    private fun onPrizeNumClick(v: View?) {
    }

    /**
     * SlotDataDialog gets 2 for records, 3 for rank and 1 for help; only the help instance is kept
     * and reused.
     */
    private fun onRecordClick(v: View?) {
        SlotDataDialog(mContext, 2).show()
    }

    private fun onBettingRecordClick(v: View?) {
        SlotBettingRecordDialog(mContext).show()
    }

    private fun onHelpClick(v: View?) {
        MyUtils.disableViewTemporarily(v)
        if (mHelpDialog == null) {
            mHelpDialog = SlotDataDialog(mContext, 1)
        }
        mHelpDialog?.show()
    }

    /**
     * Accepted only in phase 1, and only when the slot's tag is a Long id set by loadCoinOptions.
     * It selects this slot, clears the other three and stores the id as betAmount; the next three
     * handlers do the same for their own slot.
     */
    private fun onCoin1Click(v: View?) {
        if (gameState == 1 && v?.tag is Long) {
            v.isSelected = true
            findViewById<LinearLayout>(R.id.ll_coin1).isSelected = true
            findViewById<ImageView>(R.id.btn_coin2).isSelected = false
            findViewById<LinearLayout>(R.id.ll_coin2).isSelected = false
            findViewById<ImageView>(R.id.btn_coin3).isSelected = false
            findViewById<LinearLayout>(R.id.ll_coin3).isSelected = false
            findViewById<ImageView>(R.id.btn_coin4).isSelected = false
            findViewById<LinearLayout>(R.id.ll_coin4).isSelected = false

            setBetAmount(v.tag as Long)
        }
    }

    private fun onCoin2Click(v: View?) {
        if (gameState == 1 && v?.tag is Long) {
            findViewById<ImageView>(R.id.btn_coin1).isSelected = false
            findViewById<LinearLayout>(R.id.ll_coin1).isSelected = false
            v.isSelected = true
            findViewById<LinearLayout>(R.id.ll_coin2).isSelected = true
            findViewById<ImageView>(R.id.btn_coin3).isSelected = false
            findViewById<LinearLayout>(R.id.ll_coin3).isSelected = false
            findViewById<ImageView>(R.id.btn_coin4).isSelected = false
            findViewById<LinearLayout>(R.id.ll_coin4).isSelected = false

            setBetAmount(v.tag as Long)
        }
    }

    private fun onCoin3Click(v: View?) {
        if (gameState == 1 && v?.tag is Long) {
            findViewById<ImageView>(R.id.btn_coin1).isSelected = false
            findViewById<LinearLayout>(R.id.ll_coin1).isSelected = false
            findViewById<ImageView>(R.id.btn_coin2).isSelected = false
            findViewById<LinearLayout>(R.id.ll_coin2).isSelected = false
            v.isSelected = true
            findViewById<LinearLayout>(R.id.ll_coin3).isSelected = true
            findViewById<ImageView>(R.id.btn_coin4).isSelected = false
            findViewById<LinearLayout>(R.id.ll_coin4).isSelected = false

            setBetAmount(v.tag as Long)
        }
    }

    private fun onCoin4Click(v: View?) {
        if (gameState == 1 && v?.tag is Long) {
            findViewById<ImageView>(R.id.btn_coin1).isSelected = false
            findViewById<LinearLayout>(R.id.ll_coin1).isSelected = false
            findViewById<ImageView>(R.id.btn_coin2).isSelected = false
            findViewById<LinearLayout>(R.id.ll_coin2).isSelected = false
            findViewById<ImageView>(R.id.btn_coin3).isSelected = false
            findViewById<LinearLayout>(R.id.ll_coin3).isSelected = false
            v.isSelected = true
            findViewById<LinearLayout>(R.id.ll_coin4).isSelected = true

            setBetAmount(v.tag as Long)
        }
    }

    private fun onCloseClick(v: View?) {
        dismiss()
    }


    /**
     * Takes a coin option id, not a coin value.
     */
    fun setBetAmount(id: Long) {
        betAmount = id
    }

    /**
     * Set only by GameInfoCallback, just before it calls loadCoinOptions, which reads it.
     */
    fun setBettingCoin(bettingCoin: Long) {
        this.bettingCoin = bettingCoin
    }

    fun getBettingCoin(): Long {
        return bettingCoin
    }

    private fun onRankClick(v: View?) {
        SlotDataDialog(mContext, 3).show()
    }

    /**
     * The tag is the winner's ssId set in the result grid; a missing or non-Long tag does nothing.
     */
    private fun onWinnerClick(view: View?, position: Int) {
      if (view?.tag is Long) {
        MyUtils.openUserZone(mContext, view.tag as Long)
      }
  }

    /**
     * The clicked view's tag holds the rule text set in loadHuntingDomains; without it no popup
     * is shown.
     */
    fun showRuleAbove(v: View) {
        val rule = v.tag as? String ?: return
        val dialog = Dialog(mContext)
        dialog.window?.setContentView(R.layout.show_tongpei_rule)
        val lp = dialog.window!!.attributes
        // The window attributes are changed after show() and then reassigned below; that
        // reassignment applies the new gravity and offset to the visible window.
        dialog.show()
        if (Sheng.getInstance().isRtl()) {
            lp.gravity = Gravity.START or Gravity.TOP
        } else {
            lp.gravity = Gravity.END or Gravity.TOP
        }
        // A transparent window background, so only the bubble drawable on rule_left shows.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(0))
        val onLeft = IntArray(2)
        v.getLocationOnScreen(onLeft)
        lp.x = DensityUtils.dp2px(mContext, 20f)
        // Places the popup's top 130dp above the clicked view's top on screen, 20dp in from the
        // gravity edge. For example, a button at y=900px on a density-3 screen puts the popup at
        // 900-390=510px.
        lp.y = onLeft[1] - DensityUtils.dp2px(mContext, 130f)
        dialog.window!!.attributes = lp
        val textview = dialog.window!!.findViewById<TextView>(R.id.rule_left)
        // The bubble background follows layout direction, using the opposite pairing from
        // showRuleBelow.
        if (Sheng.getInstance().isRtl()) {
            textview.setBackgroundResource(R.drawable.show_tongpei_rule)
        } else {
            textview.setBackgroundResource(R.drawable.show_tongpei_rule_1)
        }
        textview.setText(rule)
        dialog.setCanceledOnTouchOutside(true)
    }

    /**
     * Same rule text, vertical offset and 20dp inset as showRuleAbove, but with the gravity sides
     * swapped: start/top in LTR and end/top in RTL. It also returns without a popup when the tag
     * is not a String.
     */
    fun showRuleBelow(v: View) {
        val rule = v.tag as? String ?: return
        val dialog = Dialog(mContext)
        dialog.window?.setContentView(R.layout.show_tongpei_rule)
        val lp = dialog.window!!.attributes
        dialog.show()
        if (Sheng.getInstance().isRtl()) {
            lp.gravity = Gravity.END or Gravity.TOP
        } else {
            lp.gravity = Gravity.START or Gravity.TOP
        }

        dialog.window!!.setBackgroundDrawable(ColorDrawable(0x00000000))
        val onLeft = IntArray(2)
        v.getLocationOnScreen(onLeft)
        lp.x = DensityUtils.dp2px(mContext, 20f)
        lp.y = onLeft[1] - DensityUtils.dp2px(mContext, 130f)
        dialog.window!!.attributes = lp
        val textview = dialog.window!!.findViewById<View>(R.id.rule_left) as TextView
        // This first background is replaced straight away by the direction-dependent choice below.
        textview.setBackgroundResource(R.drawable.show_tongpei_rule)
        if (Sheng.getInstance().isRtl()) {
            textview.setBackgroundResource(R.drawable.show_tongpei_rule_1)
        } else {
            textview.setBackgroundResource(R.drawable.show_tongpei_rule)
        }
        textview.setText(rule)
        dialog.setCanceledOnTouchOutside(true)
    }

    /**
     * Builds a separate 280x300dp dialog with the bottom animation and shows it before filling it.
     * The image is loaded at the same numbers as the dp size, and tapping it runs the banner
     * action built by MyUtils. The close label gets a two-colour left-to-right gradient with 25dp
     * corners and only dismisses this banner dialog.
     */
    private fun showBannerDialog(bannerDomain: BannerDomain) {
        val dialog = BaseDialog(mContext, R.style.send_gift_dialog)
        dialog.setContentView(R.layout.dialog_slot_banner)
        val window = dialog.window
        window?.setWindowAnimations(R.style.AnimBottom)
        dialog.setGravityByPosition(2)
        dialog.setCanceledOnTouchOutside(true)
        val width = 280f
        val height = 300f
        dialog.setWidthDp(width)
        dialog.setHeightDp(height)
        dialog.updateLayout()
        dialog.show()
        val ivRight = dialog.findViewById<ImageView>(R.id.iv_banner)
        ImageLoader.getInstance()
            .loadCosImageDefault(mContext, width.toInt(), height.toInt(), bannerDomain.imgUrl, ivRight)
        ivRight.setOnClickListener(MyUtils.createBannerClickListener(mContext, bannerDomain))
        val tvBottom = dialog.findViewById<TextView>(R.id.tv_close)
        val bottomBuilder = GradientDrawableBuilder()
        bottomBuilder.setColors(
            intArrayOf(
                -4839169,
                -14689793,
            )
        )
        bottomBuilder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT)
        bottomBuilder.setCornerRadius(MyUtils.dpToPx(25f))
        tvBottom.background = bottomBuilder.build()
        tvBottom.setOnClickListener { v: View? -> dialog.dismiss() }
    }

    private fun enterChatRoom(roomId: String) {
        // Joins only for a non-empty gameRoomId; the call's result is not used here.
        if (gameRoomId.isNotEmpty()) {
            NIMClient.getService(ChatRoomService::class.java).enterChatRoom(EnterChatRoomData(roomId))
        }
    }

    /**
     * Runs on the main thread per the subscription mode, and handles only events with state 2025
     * whose obj is a ChatRoomMessage. Extension values are copied only when they are Int, so other
     * numeric types leave the bean's defaults. A message with app 5 and sysFlag 11 sets the phase
     * from status, then restarts the timers with second as seconds left. Exceptions while reading
     * the extension or updating state are printed and dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEventMainThread(event: MessageEvent) {
        if (event.getState() == 2025) {
            val message: NIMMessage = event.obj as ChatRoomMessage
            try {
                val bean = SystemBroadcastBean()
                if (message.remoteExtension["app"] is Int) {
                    bean.app = message.remoteExtension["app"] as Int
                }
                if (message.remoteExtension["sysFlag"] is Int) {
                    bean.sysFlag = message.remoteExtension["sysFlag"] as Int
                }
                if (message.remoteExtension["status"] is Int) {
                    bean.status = message.remoteExtension["status"] as Int
                }
                if (message.remoteExtension["second"] is Int) {
                    bean.second = message.remoteExtension["second"] as Int
                }
                if (bean.app == 5 && bean.sysFlag == 11) {
                    TimeZone.getDefault().displayName
                    setGameState(bean.status)
                    onGameStateUpdate(bean.second.toLong())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Shuts the executor down without interrupting a running roll, drops queued handler messages,
     * then nulls handler. With handler null, roll frames and later timer ticks are skipped. The
     * countdown timer itself is not cancelled here, and EventBus delivery stops after unregister.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        executor?.shutdown()
        executor = null
        handler?.removeCallbacksAndMessages(null)
        handler = null
        EventBus.getDefault().unregister(this)
    }

    fun getGameState(): Int {
        return gameState
    }

    fun setGameState(gameState: Int) {
        this.gameState = gameState
    }

    fun isSoundEnabled(): Boolean {
        return soundEnabled
    }

    fun setSoundEnabled(soundEnabled: Boolean) {
        this.soundEnabled = soundEnabled
    }

    /**
     * Returns the live list, not a copy; the config callbacks index straight into it.
     */
    fun getPrizeViewList(): ArrayList<SlotPrizeV2View> {
        return prizeViewList
    }

    fun getGameRoomId(): String {
        return gameRoomId
    }

    /**
     * Handles getGameInfo replies and always updates the pool and profit texts when info is
     * present. With mPrizeConfig true it also stores the user's betting coin. Whether the reply is
     * null, successful or failed, it then continues to loadCoinOptions, so the coin slots are
     * built even without game info.
     */
    private class GameInfoCallback(
        private val mPrizeConfig: Boolean,
        private val slotGameDialog: SlotGameDialog,
    ) :
        ResultCallback<IForestService.GameInfo?> {

        override fun onSuccess(gameInfo: IForestService.GameInfo?) {
            if (gameInfo != null) {
                if (mPrizeConfig) {
                    slotGameDialog.setBettingCoin(gameInfo.bettingCoin)
                }
                slotGameDialog.findViewById<TextView>(R.id.tv_prize_num).text = gameInfo.pool.toString()
                slotGameDialog.findViewById<TextView>(R.id.tv_income_today).text = gameInfo.profit.toString()
            }

            if (mPrizeConfig) {
                slotGameDialog.loadCoinOptions()
            }
        }

        override fun onError(e: Exception?) {
            if (mPrizeConfig) {
                slotGameDialog.loadCoinOptions()
            }
        }
    }


    /**
     * Handles getSlotGameConfig replies. Any readInfo other than TYPE_WITHOUT_CONFIG binds config
     * i to prize view i, ignoring configs past the eighth view. Every non-null reply then fetches
     * game info for GameInfoPrizeCallback to mark bets; a null or failed reply does neither.
     */
    private class BetConfigCallback(
        private val readInfo: Int,
        private val slotGameDialog: SlotGameDialog,
    ) : ResultCallback<SlotGameConfigBean?> {
        override fun onSuccess(bean: SlotGameConfigBean?) {
            if (bean != null) {
                if (this.readInfo != TYPE_WITHOUT_CONFIG) {
                    if (bean.configListBe != null && bean.configListBe!!
                            .isNotEmpty()
                    ) {
                        for (i in bean.configListBe!!.indices) {
                            if (i < slotGameDialog.getPrizeViewList().size) {
                                slotGameDialog.getPrizeViewList()[i]
                                    .setPrizeInfo(bean.configListBe!![i])
                            }
                        }
                    }
                }
                ForestServiceImpl.getInstance()
                    .getGameInfo(
                        GameInfoPrizeCallback(
                            bean,
                            slotGameDialog
                        )
                    )
            }
        }

        override fun onError(e: Exception?) {
        }

        companion object {
            const val TYPE_WITHOUT_CONFIG: Int = 1
        }
    }

    /**
     * Clears every config's myBetting flag, then sets it for configs whose id appears in
     * gameInfo.animalIds, and pushes each config to the prize view at the same index. A null game
     * info still clears all marks. A null config list or an error changes nothing.
     */
    private class GameInfoPrizeCallback(
        private val bean: SlotGameConfigBean,
        private val slotGameDialog: SlotGameDialog,
    ) : ResultCallback<IForestService.GameInfo?> {
        override fun onSuccess(gameInfo: IForestService.GameInfo?) {
            if (this.bean.configListBe == null) {
                return
            }
            for (priceBean in bean.configListBe!!) {
                priceBean.setMyBetting(false)
            }
            if (gameInfo != null) {
                if (gameInfo.animalIds != null && gameInfo.animalIds!!.isNotEmpty()) {
                    for (priceBean in bean.configListBe!!) {
                        for (i in gameInfo.animalIds!!.indices) {
                            // Stops scanning animalIds at the first match. For example, animalIds
                            // [3, 7] marks the configs with ids 3 and 7 and leaves the rest
                            // cleared.
                            if (gameInfo.animalIds!![i] == priceBean.id) {
                                priceBean.setMyBetting(true)
                                break
                            }
                        }
                    }
                }
            }
            for (i in bean.configListBe!!.indices) {
                if (i < slotGameDialog.getPrizeViewList().size) {
                    slotGameDialog.getPrizeViewList()[i]
                        .setMyBet(bean.configListBe!![i])
                }
            }
        }

        override fun onError(e: Exception?) {
        }
    }

    // Spins the highlight around the eight prizes, then slows down until it stops on the selected prize.
    private class RollRunnable(dialog: SlotGameDialog, startSpeed: Int) : Runnable {
        private val ownerRef: WeakReference<SlotGameDialog>
        /**
         * One more than the last value posted, wrapping from 9 back to 1, so frameIndex - 1 is the
         * prize index currently lit. It starts at 0, meaning -1 and no prize lit.
         */
        private var frameIndex = 0
        /**
         * Counts loop iterations in the landing loops; in the slowing loop it also sets the delay.
         */
        private var stepCount = 0
        /**
         * Counts delayed iterations; the slowing loop may stop only after more than two.
         */
        private var slowTicks = 0
        /**
         * Seconds left in the rolling phase when the roll started.
         */
        private var startSpeed: Int

        init {
            this.ownerRef = WeakReference(dialog)
            this.startSpeed = startSpeed
        }

        /**
         * Posts frameIndex for moveSelection, then advances it cyclically through 1..8. After
         * posting 8 the next value is 1; moveSelection(8) already lit index 0, so frameIndex - 1 =
         * 0 still names the lit prize. With handler null the frame is skipped but the index still
         * advances.
         */
        private fun postFrame(dialog: SlotGameDialog) {
            val handler = dialog.handler

            if (handler != null) {
                val message = Message.obtain()
                message.arg1 = frameIndex
                message.what = UiHandler.MSG_TYPE_Roll
                handler.sendMessage(message)
            }
            frameIndex++
            if (frameIndex > 8) {
                frameIndex = 1
            }
        }

        /**
         * Resets the counters and clears isRunning, which also ends any loop reading it. UiHandler
         * ignores the finish message.
         */
        private fun finish(dialog: SlotGameDialog) {
            frameIndex = 1
            slowTicks = 0
            stepCount = 0
            dialog.isRunning = false
            val handler = dialog.handler

            if (handler != null) {
                handler.sendEmptyMessage(UiHandler.MSG_TYPE_ROLL_FINISH)
            }
        }

        /**
         * Returns if the dialog has been collected. With startSpeed above 1 it first steps every
         * 50 ms for (startSpeed-1) seconds; 9 seconds gives 8*1000/50 = 160 fast frames. It then
         * steps every 70 ms until the lit prize equals selectedPrizeIndex and returns.
         */
        override fun run() {
            val dialog = ownerRef.get() ?: return
            if (startSpeed > 1) {
                val warmup = (startSpeed - 1) * 1000 / 50
                for (i in 0 until warmup) {
                    SystemClock.sleep(50)
                    postFrame(dialog)
                }
                while (dialog.isRunning) {
                    if (stepCount > 0) {
                        slowTicks++
                        SystemClock.sleep(70)
                    }
                    stepCount++
                    if (dialog.selectedPrizeIndex != frameIndex - 1) {
                        postFrame(dialog)
                        continue
                    }
                    finish(dialog)
                    return
                }
            }
            // Reached with work to do only when startSpeed is 1 or less. Delays grow by 5 ms per
            // step (0, 5, 10, 15 ...), and landing is allowed from the fourth iteration on, once
            // slowTicks exceeds 2.
            while (dialog.isRunning) {
                if (stepCount > 0) {
                    slowTicks++
                    SystemClock.sleep((stepCount * 5).toLong())
                } else {
                    SystemClock.sleep((stepCount * 2).toLong())
                }
                stepCount++
                if (slowTicks > 2 && dialog.selectedPrizeIndex == frameIndex - 1) {
                    finish(dialog)
                    return
                }
                postFrame(dialog)
            }
        }
    }

    /**
     * Holds the dialog weakly, so pending messages don't keep a closed dialog reachable, and drops
     * messages once it is gone. Roll frames go to moveSelection and ticks to updateCountdownText.
     */
    private class UiHandler(dialog: SlotGameDialog) : Handler() {
        private val ownerRef: WeakReference<SlotGameDialog>

        init {
            this.ownerRef = WeakReference(dialog)
        }

        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val dialog = ownerRef.get() ?: return
            when (msg.what) {
                MSG_TYPE_Countdown -> dialog.updateCountdownText(msg.arg1)
                MSG_TYPE_Roll -> dialog.moveSelection(msg.arg1)
                MSG_TYPE_ROLL_FINISH -> {}
            }
        }

        companion object {
            const val MSG_TYPE_Roll: Int = 1
            const val MSG_TYPE_ROLL_FINISH: Int = 2
            const val MSG_TYPE_Countdown: Int = 3
        }
    }

    /**
     * Holds the dialog weakly and posts whole seconds left once a second, rounded down from the
     * milliseconds reported; 4600 ms left posts 4. onFinish always posts a final 0, which closes
     * the result or rest panel.
     */
    private class SlotCountDownTimer(millisInFuture: Long, slotGameDialog: SlotGameDialog) :
        CountDownTimer(millisInFuture, 1000) {
        private val ownerRef: WeakReference<SlotGameDialog> = WeakReference(slotGameDialog)

        override fun onTick(millisUntilFinished: Long) {
            val slotGameDialog = ownerRef.get()
            if (slotGameDialog != null) {
                val handler = slotGameDialog.handler
                if (handler != null) {
                    val message = Message.obtain()
                    message.arg1 = (millisUntilFinished / 1000).toInt()
                    message.what = UiHandler.MSG_TYPE_Countdown
                    handler.sendMessage(message)
                }
            }
        }

        override fun onFinish() {
            val slotGameDialog = ownerRef.get()
            if (slotGameDialog != null) {
                val uiHandler: UiHandler? =
                    ownerRef.get()!!.handler

                if (uiHandler != null) {
                    val message = Message.obtain()
                    message.arg1 = 0
                    message.what = UiHandler.MSG_TYPE_Countdown
                    uiHandler.sendMessage(message)
                }
            }
        }
    }
}
