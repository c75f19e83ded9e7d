package com.evmedor.raha.service.impl;

import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CoinReceiveResponse;
import com.evmedor.raha.domain.HBDomain;

import java.util.List;

/**
 * The red packet service as the screens name it: the shared RedPacketServiceImpl, with the rain
 * packet calls under the names of the endpoints they post to.
 */
public interface RedPacketService extends com.evmedor.raha.service.RedPacketService {

    static RedPacketService getInstance() {
        return (RedPacketService) RedPacketServiceImpl.getInstance();
    }

    /** ENROLL_RAIN_HB_URL. */
    default void enrollRainHb(long hbId, ResultCallback<Long> callback) {
        getRedPacketBalance(hbId, callback);
    }

    /** STOP_RAIN_HB_URL. */
    default void endRainHb(String crId, long hbId, ResultCallback<Long> callback) {
        grabRedPacket(crId, hbId, callback);
    }

    /** HB_INFO_URL. */
    default void getHbDetail(long hbId, ResultCallback<HBDomain> callback) {
        deleteRedPacket(hbId, callback);
    }

    /** HB_LIST3_URL. */
    default void getRoomHbList(String crId, ResultCallback<List<HBDomain>> callback) {
        queryRedPacket(crId, callback);
    }

    /** RAIN_RECEIVE_RECORD_URL. */
    default void getRainHbResult(long hbId, ResultCallback<CoinReceiveResponse> callback) {
        getRedPacketInfo(hbId, callback);
    }

    /** HB_TEXT_URL. */
    default void getRainHbInfo(long crId, ResultCallback<String> callback) {
        getRedPacketCode(crId, callback);
    }
}
