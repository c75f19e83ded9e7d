/*
 * Declares the roulette calls as URL constants on ApiUrls.BASE_URL and callback methods; every
 * call except getSuperWinnerData takes the long room id crId.
 */
package com.evmedor.raha.service;

import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.RouletteBettingRecordBean;
import com.evmedor.raha.domain.SuperWinnerDataBean;
import java.util.List;

/**
 * Roulette (super winner) rounds: data, bets, transfers, records and settlement.
 */
public interface RouletteService {

    /**
     * The only template here with a %s, so it must pass through String.format before posting; the
     * other five are fixed.
     */
    String SuperWinnerUrl = ApiUrls.BASE_URL + "roulette/get/super/winner/%s/jform";
    String placeBetUrl = ApiUrls.BASE_URL + "roulette/place/bet/jform";
    String transferCoinsUrl = ApiUrls.BASE_URL + "roulette/transfer/coins/jform";
    String cancelBetUrl = ApiUrls.BASE_URL + "roulette/cancel/bet/jform";
    String bettingRecordsUrl = ApiUrls.BASE_URL + "roulette/get/betting/records/jform";
    String settleBetUrl = ApiUrls.BASE_URL + "roulette/settle/bet/jform";

    void getSuperWinnerData(ResultCallback<SuperWinnerDataBean> callback);
    void placeBet(long crId, ResultCallback<Integer> callback);
    /**
     * All three parameters are longs, so passing them in the wrong order still compiles.
     */
    void transferCoins(long coin, long toSsId, long crId, ResultCallback<Integer> callback);
    void cancelBet(long crId, ResultCallback<Integer> callback);
    void getBettingRecords(long crId, ResultCallback<List<RouletteBettingRecordBean>> callback);
    void settleBet(long crId, ResultCallback<Integer> callback);
}
