/*
 * Keeps app-wide chat room data in static fields: a list of guard records searched by getTopGuard,
 * and a map from room id to background cover URL. init starts loadBgCovers, and its asynchronous
 * callback fills the map. Until that request succeeds, getBgCover returns an empty string and
 * loadBgCover reports an error.
 */
package com.evmedor.raha.cache;

import android.content.Context;
import android.text.TextUtils;

import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomBgDomain;
import com.evmedor.raha.domain.UserGuardModelDomain;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.MyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatRoomDataCache {
    public static List<UserGuardModelDomain> guardList = new ArrayList<>();
    public static Map<Integer, String> bgCoverMap = new HashMap<>();
    /**
     * Checks every guard whose target id equals ssId. While the result's type is 0, the next match
     * replaces it; after that, a match with a lower type wins. For matches with types 3, 1, 2 the
     * result is the type-1 guard. A non-positive id or no match gives a newly constructed object.
     */
    public static UserGuardModelDomain getTopGuard(long ssId) {
        if (ssId <= 0) {
            return new UserGuardModelDomain();
        }
        UserGuardModelDomain result = new UserGuardModelDomain();
        for (UserGuardModelDomain u : guardList) {
            if (u.getToSsId() == ssId) {
                if (result.getType() == 0) {
                    result = u;
                } else {
                    if (result.getType() > 0) {
                        if (result.getType() > u.getType()) {
                            result = u;
                        }
                    }
                }
            }
        }
        return result;
    }

    public static void loadBgCovers() {
        IChatRoomServiceImpl.getInstance().searchUser(MyUtils.getStringDate(), new ResultCallback<List<ChatRoomBgDomain>>() {
            @Override
            public void onSuccess(List<ChatRoomBgDomain> data) {
                // A null or empty reply, like an error, leaves the previous covers in place rather
                // than clearing them.
                if (data != null && data.size() > 0) {
                    bgCoverMap.clear();
                    for (ChatRoomBgDomain c : data) {
                        bgCoverMap.put(c.getId(), c.getAndroidCoverFull());
                    }
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    public static void clearGuards() {
        if (guardList != null) {
            guardList.clear();
        }
    }

    /**
     * A non-numeric id such as "abc" and an id with no cached cover both yield an empty string.
     */
    public static String getBgCover(String chatId) {
        int id = 0;
        try {
            id = Integer.parseInt(chatId);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        if (bgCoverMap.containsKey(id)) {
            return bgCoverMap.get(id);
        } else {
            return "";
        }

    }

    public static void loadBgCover(int chat_id, ResultCallback<String> callback) {
        // If the id is cached with a null or empty URL, neither callback is invoked.
        if(bgCoverMap.containsKey(chat_id)){
            String url = bgCoverMap.get(chat_id);
            if(!TextUtils.isEmpty(url)){
                callback.onSuccess(url);
            }
        }else{
            callback.onError(new Exception());
        }
    }

    public static void init(Context context) {
        loadBgCovers();
    }

    public static void release() {

    }
}
