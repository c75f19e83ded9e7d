package com.evmedor.raha.service;

import com.evmedor.raha.callback.ResultCallback;

/**
 * 类或接口 : 房间设置服务接口
 */
public interface RoomSettingsService {
    /**
     * Two int and two double arguments are positional, and the outcome arrives only through the
     * Boolean callback.
     */
    void saveRoomSettings(String name, String icon, String password, int isAdmin, String category, String language, int isAdmin2, String tags, String defaultUrl, double banner, double adminNumber, ResultCallback<Boolean> resultCallback);
}
