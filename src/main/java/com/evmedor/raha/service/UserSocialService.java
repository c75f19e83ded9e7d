/*
 * Declares the social calls between users: follow lists, follows and unfollows, room follows,
 * reports, gifts, details, badges, online users, visitors and blocking, all answered through a
 * ResultCallback. A boolean constant is set by a private helper during interface initialization.
 */
package com.evmedor.raha.service;

import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.UserFollowDomain;
import com.evmedor.raha.domain.UserVisitorDomain;

import java.util.List;

public interface UserSocialService {

    /**
     * Always true, since buildUserListUrl returns true whatever address it builds.
     */
    boolean userListUrl = buildUserListUrl();

    // 地址仅拼接，不被使用
    private static boolean buildUserListUrl() {
        String userListUrl = ApiUrls.BASE_URL + "IOSCheck/get/newUserInfo/listV3/jform";
        return true;
    }

    void getFollowList(long ssId, int pageNum, int pageSize, ResultCallback<List<UserFollowDomain>> callback);

    void getUserList(int sexNo, int age, ResultCallback callback);

    void getUserStatus(long ssId, ResultCallback callback);

    void followUser(long ssId, ResultCallback callback);

    /** Adds the room to the user's collected (followed) rooms. */
    void followRoom(long crId, ResultCallback<Long> callback);

    /**
     * Ids from here on are boxed Long and Integer, so null can be passed, unlike the primitive
     * longs of getFollowList and followUser.
     */
    void unfollowUser(Long userId, ResultCallback callback);

    void reportUser(Long userId, Integer reportType, Integer reason, ResultCallback callback);

    void sendGiftToUser(Long ssId, Integer giftId, Integer quantity, ResultCallback callback);

    void getUserDetail(Long ssId, ResultCallback callback);

    void getOnlineUsers(Integer page, Integer size, ResultCallback callback);

    void getUserBadges(Long ssId, ResultCallback callback);

    void blockUser(Long userId, ResultCallback callback);

    void unblockUser(Long userId, ResultCallback callback);

    void getVisitors(ResultCallback<List<UserVisitorDomain>> callback);
}
