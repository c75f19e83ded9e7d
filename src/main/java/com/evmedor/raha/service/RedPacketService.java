package com.evmedor.raha.service;

import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CoinReceiveResponse;
import com.evmedor.raha.domain.HBDomain;
import com.evmedor.raha.domain.HbConfigDomain;

import java.util.List;

public interface RedPacketService {

    void getRedPacketInfo(long redId, ResultCallback<CoinReceiveResponse> callback);

    void getRedPacketBalance(long ssId, ResultCallback<Long> callback);

    void getRedPacketRecords(long ssId, ResultCallback callback);

    void getRedPacketRanking(int month, ResultCallback<List<HbConfigDomain>> callback);

    void getRedPacketCode(long id, ResultCallback<String> callback);

    void sendGroupRedPacket(String roomId, long count, String movies, ResultCallback callback);

    void deleteRedPacket(long redId, ResultCallback callback);

    void queryRedPacket(String type, ResultCallback callback);

    /**
     * ssId is a String here, although the other methods take it as a long.
     */
    void grabRedPacket(String ssId, long giftId, ResultCallback<Long> callback);

    /**
     * code is a long here, but it is a String in openRedPacketByCode and in the result of
     * getRedPacketCode.
     */
    void cancelRedPacket(long code, ResultCallback callback);

    void openRedPacketByCode(String code, ResultCallback<HBDomain> callback);

    void getRedPacketList(String uuid, ResultCallback<List<HBDomain>> callback);

    void sendRedPacket(String type, long count, ResultCallback<Long> callback);

    void getRedPacketById(String broker, ResultCallback<HBDomain> callback);

}
