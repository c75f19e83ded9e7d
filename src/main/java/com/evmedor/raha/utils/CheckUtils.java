package com.evmedor.raha.utils;

import com.evmedor.raha.service.impl.SocialServiceImpl;

/**
 * Checks the room code makes before it shows a user.
 */
public class CheckUtils {

    /**
     * Whether the car entry of this user is hidden: the user is on the blacklist the app fetched
     * and changed (SocialServiceImpl).
     */
    public static boolean isBlockedUser(long ssId) {
        return SocialServiceImpl.isBlacklisted(ssId);
    }
}
