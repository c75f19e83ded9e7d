/*
 * Declares the gift endpoints and their asynchronous calls. Every URL built here is a complete
 * path under ApiUrls.BASE_URL with no placeholder, and each call delivers its result to a
 * ResultCallback. sendGift, listGiftWall, sendGiftToRoom and sendLuckStarGift use the raw callback
 * type, so their result type is not checked.
 */
package com.evmedor.raha.service;

import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.GiftDomain;
import com.evmedor.raha.domain.GiftWallModel;
import com.evmedor.raha.domain.SSGiftWallModel;
import java.util.List;

/**
 * Gifts outside rooms: sending, lotteries, counts, gift walls and gift lists.
 */
public interface GiftService {

    String SUBMIT_LOTTERY_URL = ApiUrls.BASE_URL + "gift/submit/lottery/jform";
    String FETCH_COUNT_URL = ApiUrls.BASE_URL + "gift/get/gift/count/jform";
    String GET_GIFT_WALL_URL = ApiUrls.BASE_URL + "gift/get/user/gift/wall/jform";
    String GET_GIFT_WALL_DETAIL_URL = ApiUrls.BASE_URL + "gift/get/user/gift/wall/detail/jform";
    String SEND_GIFT_TO_ROOM_URL = ApiUrls.BASE_URL + "gift/send/gift/to/room/jform";
    String FETCH_TOTAL_URL = ApiUrls.BASE_URL + "gift/get/gift/total/jform";
    String SEND_LUCK_STAR_GIFT_URL = ApiUrls.BASE_URL + "gift/send/luck/star/gift/jform";

    void submitLottery(String lotteryNum, ResultCallback<Integer> resultCallback);
    /**
     * sendGift and sendGiftToRoom take the same amount, flag and lottery values. The first adds a
     * slot, and the second adds a room id as a String.
     */
    void sendGift(Long ssId, Long giftId, int amount, int giftFlag, int slot, String lottery, ResultCallback resultCallback);
    void fetchCount(ResultCallback<Integer> resultCallback);
    void listGiftWall(int workId, int flag, ResultCallback resultCallback);
    void getGiftWall(long ssId, ResultCallback<GiftWallModel> resultCallback);
    void getGiftWallDetail(long ssId, ResultCallback<GiftWallModel> resultCallback);
    void listGifts(Long type, Long offset, Long count, ResultCallback<List<GiftDomain>> resultCallback);
    void listGiftWallCached(int offset, int count, ResultCallback<List<SSGiftWallModel>> resultCallback);
    void sendGiftToRoom(Long ssId, Long giftId, String roomId, int amount, int giftFlag, String lottery, ResultCallback resultCallback);
    void fetchTotal(ResultCallback<Long> resultCallback);
    void sendLuckStarGift(long giftLuckStarId, ResultCallback resultCallback);
    void listGiftsByType(int typeFlag, ResultCallback<List<GiftDomain>> resultCallback);
    void listGiftWallByType(int type, int offset, int count, ResultCallback<List<SSGiftWallModel>> resultCallback);
    /**
     * Unlike the constants above, this one is taken from ApiUrls as it stands. As an interface
     * field it is still public static final, even though it is declared after the methods.
     */
    String SEND_GIFT_URL = ApiUrls.SEND_GIFT_URL;
}
