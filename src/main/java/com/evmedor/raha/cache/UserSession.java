/*
 * Reads and writes the user account and token straight through AppPreferences and keeps no copy in
 * memory, so each getter returns whatever is currently stored.
 */
package com.evmedor.raha.cache;

import com.evmedor.raha.utils.AppPreferences;

public class UserSession {
    public static void setUserToken(String userToken) {
        AppPreferences.setUserToken(userToken);
    }

    public static String getUserAccount() {
        return AppPreferences.getUserAccount();
    }
    public static String getUserToken() {
        return AppPreferences.getUserToken();
    }

    public static void setUserAccount(String userAccount) {
        AppPreferences.setUserAccount(userAccount);
    }
}
