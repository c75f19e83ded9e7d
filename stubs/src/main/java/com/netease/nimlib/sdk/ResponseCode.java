// Stands in for the NetEase IM SDK (com.netease.nimlib.sdk): in-process, only what the app calls.
package com.netease.nimlib.sdk;

/** Result codes. */
public final class ResponseCode {
    public static final int RES_SUCCESS = 200;
    /** Wrong account or token. */
    public static final int RES_EUNAUTHORIZED = 302;
    /** Not in the room, or no such room. */
    public static final int RES_ENONEXIST = 404;
    /** Missing or wrong parameter. */
    public static final int RES_EPARAM = 414;
    /** Not logged in, or a local failure. */
    public static final int RES_EXCEPTION = 1000;

    private ResponseCode() {
    }
}
