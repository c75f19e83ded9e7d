/*
 * Declares three chat-room endpoints under ApiUrls.BASE_URL, none with a placeholder. Each has one
 * asynchronous call whose result reaches a typed ResultCallback.
 */
package com.evmedor.raha.service;

import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.GiftBoxSwitchDomain;
import com.evmedor.raha.domain.RocketStageAwardDomain;
import com.evmedor.raha.domain.StageRewardDomain;

/**
 * Room rocket stages, stage reward details and the gift box switch.
 */
public interface ChatRoomService2 {

    String SUBMIT_STAGE_URL = ApiUrls.BASE_URL + "chat/submit/rocket/stage/jform";
    String QUERY_CR_DETAIL_URL = ApiUrls.BASE_URL + "chat/query/cr/detail/jform";
    String FETCH_GIFT_BOX_SWITCH_URL = ApiUrls.BASE_URL + "chat/get/gift/box/switch/jform";

    /**
     * The room id is a String here and in fetchGiftBoxSwitch but a long in queryCrDetail, so
     * callers convert between the two forms.
     */
    void submitStage(int stage, String crId, ResultCallback<RocketStageAwardDomain> resultCallback);
    void queryCrDetail(long crId, ResultCallback<StageRewardDomain> resultCallback);
    void fetchGiftBoxSwitch(String crId, ResultCallback<GiftBoxSwitchDomain> resultCallback);
}
