package com.evmedor.raha.service;

import com.evmedor.raha.callback.ResultCallback;

/**
 * 活动模块 API
 */
public interface ActivityService {
    /**
     * 活动 房间信息接口
     * @param roomId
     * @param callback
     */
    void fetchRoomInfo(long roomId, ResultCallback callback);
    /**
     * 查询用户奖励
     * @param type
     * @param userId
     * @param callback
     */
    void fetchTaskReward(int type, int userId, ResultCallback callback);

    /**
     * 活动排行榜 成员列表
     * @param rankId
     * @param page
     * @param callback
     */
    void fetchMemberList(long rankId, int page, ResultCallback callback);

    /**
     * 送礼记录
     * @param userId
     * @param giftId
     * @param callback
     */
    void fetchGiftRecords(long userId, int giftId, ResultCallback callback);


    /**
     * 活动列表
     * @param callback
     */
    void fetchActivityList(ResultCallback callback);

}
