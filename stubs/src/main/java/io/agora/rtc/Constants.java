// Stand-in for io.agora.rtc.Constants of the Agora voice SDK (native, not runnable here): the constants the app uses.
package io.agora.rtc;

public class Constants {
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;
    public static final int ERR_NOT_INITIALIZED = 7;
}
