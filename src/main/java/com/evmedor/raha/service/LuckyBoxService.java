package com.evmedor.raha.service;

import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.LuckyBoxRewardPoolBean;

/**
 * 幸运盲盒 API
 */
public interface LuckyBoxService {
    /**
     * 抽奖池详情
     * @param callback
     */
    void fetchLuckyBoxInfo(ResultCallback<LuckyBoxRewardPoolBean> callback);

    /**
     * 抽奖池详情接口地址
     */
    String luckyBoxInfoUrl= ApiUrls.BASE_URL + "draw/lots/luck/gift/info/jform";
}
