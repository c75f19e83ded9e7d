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
     * @param offset
     * @param count
     * @param callback
     */
    void fetchTaskReward(int offset, int count, ResultCallback callback);

    /**
     * 活动排行榜 成员列表
     * @param rankId
     * @param score
     * @param callback
     */
    void fetchMemberList(long rankId, int score, ResultCallback callback);

    /**
     * 送礼记录
     * @param userId
     * @param type
     * @param callback
     */
    void fetchGiftRecords(long userId, int type, ResultCallback callback);


    /**
     * 活动列表
     * @param callback
     */
    void fetchActivityList(ResultCallback callback);

}
