package com.evmedor.raha.core;

/**
 * What the single K room's presenter tells its screen: the room was entered or changed, the
 * online count, media details, and the song to play.
 */
public interface RoomActivityCallback {

    void onRoomEntered();

    void onRoomNotify();

    void onRoomRefresh();

    void onMediaInfo(String fileId, int duration, int width);

    void onOnlineSizeText(String onlineSize);

    void onOnlineMembersChanged(int onlineSize, int onlineMembers);

    void playSong(String path);
}
