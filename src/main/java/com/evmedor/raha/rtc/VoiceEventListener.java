package com.evmedor.raha.rtc;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * The voice engine's events as the rooms take them, passed on by RtcWorker. Every method has an
 * empty body, so a room overrides only the events it acts on.
 */
public interface VoiceEventListener {

    /** The local user joined the channel. */
    default void onChannelJoined(String channelId) {
    }

    default void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    default void onUserJoined(int uid, int elapsed) {
    }

    default void onUserOffline(int uid, int reason) {
    }

    default void onUserOffline(int uid) {
    }

    default void onUserMuteAudio(int uid, boolean muted) {
    }

    default void onConnectionLost() {
    }

    default void onConnectionInterrupted() {
    }

    default void onError(int err) {
    }

    /** The speakers' volumes; uid 0 is the local user. */
    default void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfos) {
    }

    default void onClientRoleChanged(int newRole, boolean isEnd) {
    }

    default void onRoleStateChanged(int role, int reason) {
    }

    default void onMicStateChanged(int state) {
    }

    default void onMicStateChanged(int state, boolean muted) {
    }

    default void onVolumeChanged(int uid, int volume) {
    }

    default void onRemoteVideoStart(int uid) {
    }

    default void onRoomVideoStop(int uid, int reason) {
    }

    default void onEvent(int type, Object... args) {
    }

    default void onEventArgs(int type, Object... args) {
    }
}
