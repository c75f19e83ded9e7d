/*
 * Declares a single void call taking eleven values, longitude before latitude, and reporting a
 * Boolean through its ResultCallback.
 */
package com.evmedor.raha.service;

import com.evmedor.raha.callback.ResultCallback;

/**
 * 类或接口 : 房间设置服务接口
 */
public interface RoomSettingsService {
    void saveRoomSettings(String name, String province, String mac, int system, String appVersion, String iccId, int network, String imsi, String imei, double longitude, double latitude, ResultCallback<Boolean> resultCallback);
}
