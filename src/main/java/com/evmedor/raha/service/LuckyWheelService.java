/*
 * Declares the lucky wheel calls as fixed URLs on ApiUrls.BASE_URL and callback methods whose
 * results arrive later through a ResultCallback. Prize lists and reward records are both read into
 * LuckyWheelPrizeBean.
 */
package com.evmedor.raha.service;

import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.LuckyTurntableHandLuckRankBean;
import com.evmedor.raha.domain.LuckyWheelInfoBean;
import com.evmedor.raha.domain.LuckyWheelPrizeBean;
import com.evmedor.raha.domain.LuckyWheelResultBean;
import java.util.List;

/**
 * Lucky wheel: prizes, exchange, records, ranking, wheel info, winnings and spins.
 */
public interface LuckyWheelService {

    String prizeListUrl = ApiUrls.BASE_URL + "lucky/wheel/get/prize/list/jform";
    String exchangeUrl = ApiUrls.BASE_URL + "lucky/wheel/exchange/reward/jform";
    String rewardRecordsUrl = ApiUrls.BASE_URL + "lucky/wheel/get/reward/records/jform";
    String rankListUrl = ApiUrls.BASE_URL + "lucky/wheel/get/rank/list/jform";
    String wheelInfoUrl = ApiUrls.BASE_URL + "lucky/wheel/get/wheel/info/jform";
    String winCoinsUrl = ApiUrls.BASE_URL + "lucky/wheel/get/win/coins/jform";
    String spinUrl = ApiUrls.BASE_URL + "lucky/wheel/spin/jform";

    void getPrizeList(ResultCallback<List<LuckyWheelPrizeBean>> callback);
    void exchangeReward(long id, int type, ResultCallback<Integer> callback);
    /**
     * Pages the records of one int type by offset and count.
     */
    void getRewardRecords(int type, int offset, int count, ResultCallback<List<LuckyWheelPrizeBean>> callback);
    /**
     * Pages by offset and count like the records, but delivers one LuckyTurntableHandLuckRankBean
     * rather than a list.
     */
    void getRankList(int offset, int count, ResultCallback<LuckyTurntableHandLuckRankBean> callback);
    void getWheelInfo(ResultCallback<LuckyWheelInfoBean> callback);
    /**
     * This call and spinWheel both take an int num; only the spin also takes the room id, passed
     * as a String.
     */
    void getWinCoins(int num, ResultCallback<Long> callback);
    void spinWheel(int num, String roomId, ResultCallback<LuckyWheelResultBean> callback);
}
