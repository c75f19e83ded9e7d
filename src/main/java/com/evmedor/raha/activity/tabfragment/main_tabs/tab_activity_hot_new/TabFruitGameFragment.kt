package com.evmedor.raha.activity.tabfragment.main_tabs.tab_activity_hot_new

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.evmedor.raha.R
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
class TabFruitGameFragment{


     class WinnerAdapter (private val width: Int,private val fragment: TabFruitGameFragment, activity: Activity, list: List<SlotResultBean.Winner>) : BaseListAdapter<SlotResultBean.Winner>(activity, list) {

        override fun getLayoutId(position: Int): Int {
            return R.layout.item_slot_result_winner
        }

        override fun bindItem(ill: BaseViewHolder?, i: Int, winner: SlotResultBean.Winner?) {
            ill?.apply {
                getView<ConstraintLayout>(R.id.layout_win).layoutParams.width=width
                winner?.apply {
                    ill.setText2(R.id.tv_nickname,nickname)
                    ill.setText2(R.id.tv_win_diamond,coinWin.toString())
                    ImageLoader.getInstance().loadCosImage(fragment.hostActivity,50,50,R.drawable.trancolor,ill.getImageView(R.id.iv_avatar),profilePath)
                    itemView.tag=ssId
                }
                val imageView = getImageView(R.id.iv_rank)
                // Rows are reused, so visibility is restored before the top three get rank icons;
                // later rows hide the icon.
                imageView.visibility= View.VISIBLE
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
        override fun onSuccess(bean: SlotGameConfigBean?) {
            bean?.apply {

                // Type 1 keeps the prize info already shown but still refreshes the bet state
                // below.
                if(type!=1){
                    configListBe?.apply {
                        for (i in indices) {
                            if (i < fragment.prizeViewList.size) {
                                (fragment.prizeViewList[i] as SlotPrizeV3View).setPrizeInfo(this[i])
                            }
                        }
                    }
                }
                // Bet state is fetched only after the config arrives, because the flags are stored
                // on these config entries.
                ForestServiceImpl.getInstance().getGameInfo(BettingStateCallback(this, fragment))

            }
        }


        override fun onError(e: Exception?) {

        }
    }

    /**
     * Rebuilds the "my bet" flags for every prize from the latest game info, then pushes them to
     * the prize views by position.
     */
    class BettingStateCallback(private val config: SlotGameConfigBean, private val fragment: TabFruitGameFragment) : ResultCallback<IForestService.GameInfo> {
        override fun onSuccess(info: IForestService.GameInfo?) {
            config.apply {
                configListBe?.apply configList@{
                    // Clears every flag first so a bet from an earlier round does not stay marked
                    // when animalIds is null or empty.
                    for (viewBean in this) {
                        viewBean.isMyBetting=false
                    }
                    info?.apply {

                        animalIds?.apply {
                            if(this.isNotEmpty()){
                                for (viewBean in this@configList) {
                                    for (animalId in indices) {

                                        // A prize is marked when its id appears anywhere in
                                        // animalIds; duplicate ids mark it only once because of
                                        // the break.
                                        if(get(animalId)==viewBean.id){
                                            viewBean.isMyBetting=true
                                            break
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Config entries beyond the number of prize views are skipped, and views
                    // beyond the config list are left untouched.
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

        override fun bindItem(ill: BaseViewHolder?, i: Int, s: String?) {
            ill?.apply {
                // Only the newest result, at position 0, is selected and shows the new marker;
                // other rows reset both.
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
        override fun onSuccess(info: IForestService.GameInfo?) {

            info?.apply {
                // The default coin is reset only on a refresh, not on every game info update.
                if (refresh) fragment.setDefaultCoin(bettingCoin)
                (fragment.view?.findViewById<View>(R.id.tv_prize_num) as TextView).text = pool.toString()
                (fragment.view?.findViewById<View>(R.id.tv_income_today) as TextView).text = profit.toString()
            }
            // Runs even when info is null, and also from onError, so the coin config refresh does
            // not depend on the game info call succeeding.
            if (refresh) fragment.refreshCoinConfigs()
        }

        override fun onError(e: Exception?) {
            if (refresh) fragment.refreshCoinConfigs()
        }
    }

    class JoinUserAdapter(private val size: Int, activity: Activity, datas: List<String>) : BaseListAdapter<String>(activity, datas) {

        override fun getLayoutId(position: Int): Int {
            return R.layout.item_fruit_game_join_user
        }

        override fun bindItem(holder: BaseViewHolder, i: Int, s: String?) {
            // The avatar size is applied on every bind, so reused rows keep the size given to this
            // adapter.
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

        override fun bindItem(holder: BaseViewHolder, i: Int, s: String?) {
            val param = holder.getImageView(R.id.iv_avatar).layoutParams
            param.height = size
            param.width = size
            ImageLoader.getInstance().loadCosCircleImage(context, 20, holder.getImageView(R.id.iv_avatar), s)
        }

    }

}
