/*
 * Runs a slot-style betting tab: eight prize views take bets, four coin slots pick the stake, and
 * two lists show recent result icons and a winner ranking. loadData starts four service calls. The
 * game-info call stores the last stake and then fills the coin slots. The prize-config call fills
 * the prize views and then makes a second game-info call that marks which prizes this user has bet
 * on. A prize tap sends the prize id with the selected coin option id, and a success reruns the
 * config chain in a mode that only refreshes the bet marks.
 */
package com.evmedor.raha.activity.tabfragment.main_tabs.tab_activity_hot_new

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.evmedor.raha.R
import com.evmedor.raha.activity.tabfragment.lazy_fragment.LazyNewFragment
import com.evmedor.raha.adapter.BaseListAdapter
import com.evmedor.raha.adapter.BaseViewHolder
import com.evmedor.raha.callback.ResultCallback
import com.evmedor.raha.domain.SlotGameConfigBean
import com.evmedor.raha.domain.SlotResultBean
import com.evmedor.raha.service.IForestService
import com.evmedor.raha.service.impl.ForestServiceImpl
import com.evmedor.raha.utils.ImageLoader
import com.evmedor.raha.widget.SlotPrizeV3View

/**
 * 游戏界面主页
 */
class TabFruitGameFragment : LazyNewFragment() {
    /**
     * Prize views in layout order, prize1 to prize8. The callbacks map config entry i to view i,
     * so entries past the eighth are ignored.
     */
    val prizeViewList = ArrayList<View>()
    /**
     * Stake amount from the last game info, used to preselect the coin option with that coin
     * value. It holds a coin value, not an option id, and stays 0 until game info arrives.
     */
    private var bettingCoin = 0L
    /**
     * Id of the selected coin option, sent with each bet. It is 0 until a coin is selected, and
     * while it is 0 placeBet does nothing.
     */
    private var betConfigId = 0L
    /**
     * Each row holds the container, text and icon view ids of one coin slot, in that order. Index
     * 0 is the clickable view that carries the option id as its tag.
     */
    private val coinSlots = arrayOf(
        intArrayOf(R.id.ll_coin1, R.id.tv_coin1, R.id.iv_coin1),
        intArrayOf(R.id.ll_coin2, R.id.tv_coin2, R.id.iv_coin2),
        intArrayOf(R.id.ll_coin3, R.id.tv_coin3, R.id.iv_coin3),
        intArrayOf(R.id.ll_coin4, R.id.tv_coin4, R.id.iv_coin4)
    )

    override fun getLayoutId(): Int = R.layout.layout_fruit_game_tab

    override fun parseArguments(arguments: Bundle?) {}

    /**
     * Only wires listeners and layout managers here; the callbacks started by loadData fill in the
     * data later.
     */
    override fun initView(view: View) {
        for (id in intArrayOf(R.id.prize1, R.id.prize2, R.id.prize3, R.id.prize4,
                R.id.prize5, R.id.prize6, R.id.prize7, R.id.prize8)) {
            val prize = view.findViewById<SlotPrizeV3View>(id)
            prize.setPrizeClickListener(object : SlotPrizeV3View.SlotPrizeV3Listener {
                override fun onPrizeClick(id: Long) {
                    // Bets with whatever prize id the view reports. placeBet drops ids of 0 or
                    // less.
                    placeBet(id)
                }
            })
            prizeViewList.add(prize)
        }
        // A coin slot stores its option id in its tag; tapping it stakes that option.
        for (slot in coinSlots) {
            view.findViewById<View>(slot[0]).setOnClickListener { v ->
                if (v.tag != null) {
                    // Only refreshCoinConfigs sets these tags, so a slot that never got an option
                    // does nothing when tapped. The cast expects the tag to be a Long option id.
                    selectCoin(v.tag as Long)
                }
            }
        }
        // Result icons scroll horizontally, while the winners list scrolls vertically.
        view.findViewById<RecyclerView>(R.id.rv_result).layoutManager =
            LinearLayoutManager(hostActivity, LinearLayoutManager.HORIZONTAL, false)
        view.findViewById<RecyclerView>(R.id.rv_winner_list).layoutManager = LinearLayoutManager(hostActivity)
    }

    override fun initViews() {}

    override fun initData() {}

    /** The pool, today's income and the default stake, then the prizes and the latest results. */
    override fun loadData() {
        // Refresh mode stores the stake and then fills the coin slots, even when the call fails.
        ForestServiceImpl.getInstance().getGameInfo(GameInfoCallback(true, this))
        // Mode 0 writes the prize info first and then marks this user's bets.
        ForestServiceImpl.getInstance().getSlotGameConfig(SlotConfigCallback(0, this))
        // First page of up to 30 result icon paths. GameResultAdapter shows index 0 as the new
        // one.
        ForestServiceImpl.getInstance().getStringPage(0, 30, object : ResultCallback<List<String>> {
            override fun onSuccess(icons: List<String>?) {
                contentView.findViewById<RecyclerView>(R.id.rv_result).adapter =
                    GameResultAdapter(this@TabFruitGameFragment, icons ?: ArrayList(), hostActivity)
            }

            override fun onError(e: Exception?) {}
        })
        ForestServiceImpl.getInstance().getSlotResult(object : ResultCallback<SlotResultBean> {
            override fun onSuccess(result: SlotResultBean?) {
                val winners = contentView.findViewById<RecyclerView>(R.id.rv_winner_list)
                // Each row is given the list's measured width, which is 0 if the list has not been
                // laid out yet.
                winners.adapter = WinnerAdapter(winners.width, this@TabFruitGameFragment, hostActivity,
                    result?.ranks ?: ArrayList())
            }

            override fun onError(e: Exception?) {}
        })
    }

    /** The stake the last round used, to select again among the coin options. */
    fun setDefaultCoin(coin: Long) {
        bettingCoin = coin
    }

    /** Shows the first four coin options and selects the one of the default stake, else the first. */
    fun refreshCoinConfigs() {
        ForestServiceImpl.getInstance().getCoinConfigs(object : ResultCallback<List<IForestService.CoinConfig>> {
            override fun onSuccess(options: List<IForestService.CoinConfig>?) {
                // With no options, the slots keep their earlier tags and selection.
                if (options.isNullOrEmpty()) {
                    return
                }
                val view = contentView
                // Only the first four options are shown. With fewer options, the remaining slots
                // keep their earlier contents.
                for (i in coinSlots.indices) {
                    if (i < options.size) {
                        view.findViewById<View>(coinSlots[i][0]).tag = options[i].id
                        view.findViewById<TextView>(coinSlots[i][1]).text = options[i].coin.toString()
                        ImageLoader.getInstance().loadErrorImage(hostActivity, options[i].icon, R.drawable.trancolor,
                            view.findViewById<ImageView>(coinSlots[i][2]))
                    }
                }
                // Matches by coin amount, not by id. For example, with options of 10, 50 and 100
                // coins, a last stake of 50 selects the second option's id, while a stake of 0 or
                // 70 falls back to the first.
                selectCoin((options.firstOrNull { it.coin == bettingCoin } ?: options[0]).id)
            }

            override fun onError(e: Exception?) {}
        })
    }

    private fun selectCoin(configId: Long) {
        betConfigId = configId
        for (slot in coinSlots) {
            val coinView = contentView.findViewById<View>(slot[0])
            // The tag is a boxed Long, so == compares by value. Only the slot holding configId is
            // highlighted, or no slot if none holds it.
            coinView.isSelected = coinView.tag == configId
        }
    }

    /** Stakes the selected coin option on a prize; a success reloads this user's bets. */
    private fun placeBet(prizeId: Long) {
        // Nothing is sent until a coin option is selected and the prize id is positive.
        if (prizeId <= 0 || betConfigId <= 0) {
            return
        }
        ForestServiceImpl.getInstance().getBetOutcome(prizeId, betConfigId, object : ResultCallback<Int> {
            override fun onSuccess(code: Int?) {
                when (code) {
                    1 -> {
                        showToastResId(R.string.betting_success)
                        // Mode 1 keeps the current prize info and only reloads which prizes carry
                        // this user's bet.
                        ForestServiceImpl.getInstance().getSlotGameConfig(SlotConfigCallback(1, this@TabFruitGameFragment))
                    }
                    2 -> showToastResId(R.string.insufficient_balance)
                    3 -> showToastResId(R.string.not_currently_betting)
                    5 -> showToastResId(R.string.slot_betting_once)
                    6 -> showToastResId(R.string.the_game_has_not_started)
                    7 -> showToastResId(R.string.slot_betting_limit)
                    // Code 8 is ignored without a message. Any code not listed, including 4 and
                    // null, shows a generic failure.
                    8 -> {}
                    else -> showToast("betting fail")
                }
            }

            override fun onError(e: Exception?) {}
        })
    }


     /**
      * Winner rows for the latest result, ranked by their position in the list.
      */
     class WinnerAdapter (private val width: Int,private val fragment: TabFruitGameFragment, activity: Activity, list: List<SlotResultBean.Winner>) : BaseListAdapter<SlotResultBean.Winner>(activity, list) {

        override fun getLayoutId(position: Int): Int {
            return R.layout.item_slot_result_winner
        }

        override fun bindItem(holder: BaseViewHolder?, i: Int, winner: SlotResultBean.Winner?) {
            holder?.apply {
                // Forces every row to the width passed in at creation, which is the winners list's
                // width.
                getView(R.id.layout_win).layoutParams.width=width
                winner?.apply {
                    holder.setText2(R.id.tv_nickname,nickname)
                    holder.setText2(R.id.tv_win_diamond,coinWin.toString())
                    ImageLoader.getInstance().loadCosImage(fragment.hostActivity,50,50,R.drawable.trancolor,holder.getImageView(R.id.iv_avatar),profilePath)
                    itemView.tag=ssId
                }
                val imageView = getImageView(R.id.iv_rank)
                imageView.visibility= View.VISIBLE
                // Positions 0 to 2 get the first, second and third badges, and later rows hide the
                // badge. Visibility is set on every bind, so a reused row never keeps another
                // position's badge.
                when(i){
                    0->imageView.setImageResource(R.drawable.icon_first_new)
                    1->imageView.setImageResource(R.drawable.icon_second_new)
                    2->imageView.setImageResource(R.drawable.icon_third_new)
                    else->imageView.visibility= View.GONE
                }
            }
        }

    }

    /**
     * 加载奖项配置并刷新下注状态
     */
    class SlotConfigCallback(private val type: Int, private val fragment: TabFruitGameFragment) : ResultCallback<SlotGameConfigBean> {
        /**
         * Type 1 means a refresh after a bet, and the prize info is left as is. Any other type
         * writes config entry i to prize view i. In both cases a new game info call follows to
         * mark the bets.
         */
        override fun onSuccess(bean: SlotGameConfigBean?) {
            bean?.apply {

                if(type!=1){
                    configListBe?.apply {
                        for (i in indices) {
                            if (i < fragment.prizeViewList.size) {
                                (fragment.prizeViewList[i] as SlotPrizeV3View).setPrizeInfo(this[i])
                            }
                        }
                    }
                }
                ForestServiceImpl.getInstance().getGameInfo(BettingStateCallback(this, fragment))

            }
        }


        override fun onError(e: Exception?) {

        }
    }

    /**
     * Marks each config entry whose id is in the game info's animalIds as bet on by this user,
     * then pushes the marks to the prize views by index.
     */
    class BettingStateCallback(private val config: SlotGameConfigBean, private val fragment: TabFruitGameFragment) : ResultCallback<IForestService.GameInfo> {
        override fun onSuccess(info: IForestService.GameInfo?) {
            config.apply {
                configListBe?.apply configList@{
                    for (viewBean in this) {
                        // All marks are cleared first, so a null info or an empty animalIds leaves
                        // no prize marked.
                        viewBean.isMyBetting=false
                    }
                    info?.apply {

                        animalIds?.apply {
                            if(this.isNotEmpty()){
                                for (viewBean in this@configList) {
                                    for (animalId in indices) {

                                        // For example, animalIds [3, 7] against entries with ids 1
                                        // to 8 marks entries 3 and 7. The break stops the search
                                        // at the first match for each entry.
                                        if(get(animalId)==viewBean.id){
                                            viewBean.isMyBetting=true
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // This runs even when info is null, so the cleared marks still reach the
                    // views.
                    for (i in indices) {
                        if (i < fragment.prizeViewList.size) (fragment.prizeViewList[i] as SlotPrizeV3View).setMyBet(this[i])
                    }

                }

            }
        }

        override fun onError(e: Exception?) {

        }
    }
    /**
     * 游戏变化的信息
     */
   class GameResultAdapter (private val fragment: TabFruitGameFragment,list: List<String>, activity: Activity): BaseListAdapter<String>(activity, list) {
        override fun getLayoutId(position: Int): Int {
            return R.layout.item_slot_game_result_v2
        }

        /**
         * Index 0 is drawn selected and shows its new label, and every other index hides that
         * label.
         */
        override fun bindItem(holder: BaseViewHolder?, i: Int, s: String?) {
            holder?.apply {
                itemView.isSelected=i==0
                ImageLoader.getInstance().loadCosImage(fragment.hostActivity,22,22,R.drawable.trancolor,getImageView(R.id.iv_prize),s)
                when(i){
                    0->getImageView(R.id.tv_new).visibility=View.VISIBLE
                    else->getImageView(R.id.tv_new).visibility=View.GONE
                }
            }
        }

    }

    /**
     * 游戏相关信息
     */
    class  GameInfoCallback(private val refresh: Boolean, private val fragment: TabFruitGameFragment) : ResultCallback<IForestService.GameInfo> {
        /**
         * In refresh mode the stake is stored before refreshCoinConfigs runs, so the coin
         * selection can match it. The pool and profit are shown in either mode.
         */
        override fun onSuccess(info: IForestService.GameInfo?) {

            info?.apply {
                if (refresh) fragment.setDefaultCoin(bettingCoin)
                (fragment.view?.findViewById<View>(R.id.tv_prize_num) as TextView).text = pool.toString()
                (fragment.view?.findViewById<View>(R.id.tv_income_today) as TextView).text = profit.toString()
            }
            if (refresh) fragment.refreshCoinConfigs()
        }

        override fun onError(e: Exception?) {
            // On failure the coin slots are still filled, and the selection uses the previously
            // stored stake, which is 0 on the first load.
            if (refresh) fragment.refreshCoinConfigs()
        }
    }

    /**
     * Avatar item whose image view is resized to size by size pixels before the round image loads
     * into it.
     */
    class JoinUserAdapter(private val size: Int, activity: Activity, datas: List<String>) : BaseListAdapter<String>(activity, datas) {

        override fun getLayoutId(position: Int): Int {
            return R.layout.item_fruit_game_join_user
        }

        override fun bindItem(holder: BaseViewHolder, i: Int, s: String?) {
            val param = holder.getImageView(R.id.iv_avatar).layoutParams
            param.height = size
            param.width = size
            ImageLoader.getInstance().loadCosCircleImage(context, 20, holder.getImageView(R.id.iv_avatar), s)
        }

    }
    /**
     * 参与游戏的人
     */
    class FruitJoinUserAdapter(private val size: Int, activity: Activity, datas: List<String>) : BaseListAdapter<String>(activity, datas) {

        override fun getLayoutId(position: Int): Int {
            return R.layout.item_fruit_game_join_user
        }

        /**
         * Same layout and binding as JoinUserAdapter: the avatar is squared to size pixels and
         * then loaded.
         */
        override fun bindItem(holder: BaseViewHolder, i: Int, s: String?) {
            val param = holder.getImageView(R.id.iv_avatar).layoutParams
            param.height = size
            param.width = size
            ImageLoader.getInstance().loadCosCircleImage(context, 20, holder.getImageView(R.id.iv_avatar), s)
        }

    }

}
