package com.evmedor.raha.utils;

/**
 * Checks the room code makes before it shows a user.
 */
public class CheckUtils {

    /**
     * Whether the car entry of this user is hidden. The app keeps no local list of blocked users
     * (the server leaves them out of the room), so no user is hidden here.
     */
    public static boolean isBlockedUser(long ssId) {
        return false;
    }
}
