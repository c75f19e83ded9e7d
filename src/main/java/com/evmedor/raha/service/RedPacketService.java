/*
 * Declares the red packet calls: looking up info, balance, records, ranking and codes, sending to
 * a group or by type, grabbing, opening by code, cancelling, deleting and listing a room's
 * packets. Each delivers its result through a ResultCallback.
 */
package com.evmedor.raha.service;

import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CoinReceiveResponse;
import com.evmedor.raha.domain.HBDomain;
import com.evmedor.raha.domain.HbConfigDomain;

import java.util.List;

public interface RedPacketService {

    void getRedPacketInfo(long redId, ResultCallback<CoinReceiveResponse> callback);

    void getRedPacketBalance(long hbId, ResultCallback<Long> callback);

    /**
     * This call and sendGroupRedPacket, deleteRedPacket, queryRedPacket and cancelRedPacket take a
     * raw ResultCallback, so their payload type is unchecked at compile time.
     */
    void getRedPacketRecords(long hbId, ResultCallback callback);

    void getRedPacketRanking(int type, ResultCallback<List<HbConfigDomain>> callback);

    void getRedPacketCode(long id, ResultCallback<String> callback);

    void sendGroupRedPacket(String roomId, long configId, String movies, ResultCallback callback);

    void deleteRedPacket(long redId, ResultCallback callback);

    void queryRedPacket(String crId, ResultCallback callback);

    void grabRedPacket(String ssId, long giftId, ResultCallback<Long> callback);

    /**
     * hbId is a long here, but a code is a String in openRedPacketByCode and in the result of
     * getRedPacketCode.
     */
    void cancelRedPacket(long hbId, ResultCallback callback);

    void openRedPacketByCode(String code, ResultCallback<HBDomain> callback);

    /**
     * crId is a String here and in queryRedPacket.
     */
    void getRedPacketList(String crId, ResultCallback<List<HBDomain>> callback);

    void sendRedPacket(String type, long count, ResultCallback<Long> callback);

    void getRedPacketById(String broker, ResultCallback<HBDomain> callback);

}
