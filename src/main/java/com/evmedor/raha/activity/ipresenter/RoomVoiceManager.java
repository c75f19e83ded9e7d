/*
 * Process-wide record of the voice channel this client has joined and the channel of its current
 * room, used to keep the RTC engine in line with the room. Channel names are stored only as Base64
 * checksums, so each comparison hashes the incoming name first. Creating the instance registers a
 * listener with RoomManager; it leaves joins that don't match the recorded channel and, on local
 * volume reports, switches the client role to 0 when the joined and room channels differ or the
 * current user has no mic seat.
 */
package com.evmedor.raha.activity.ipresenter;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.rtc.VoiceEventListener;
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain;
import com.evmedor.raha.utils.CheckSumUtils;
import com.evmedor.raha.utils.RoomManager;
import com.evmedor.raha.utils.StringUtils2;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 房间语音控制管理
 */
public class RoomVoiceManager {

    private static RoomVoiceManager instance;
    /**
     * Checksum of the joined channel name, where empty means no channel is recorded.
     */
    private String currentJoinChanel = "";
    /**
     * Checksum of the current room's channel, compared with the joined one on each local volume
     * report.
     */
    private String currentRoomChanel = "";
    /**
     * Time of the last mic-seat check, which limits that check to once every two seconds.
     */
    private long lastVolumeCheckTime;

    private VoiceEventListener volumeListener = new VoiceEventListener() {
        @Override
        public void onUserJoined(int uid, int elapsed) {

        }

        @Override
        public void onEvent(int type, Object... args) {

        }

        @Override
        public void onConnectionLost() {

        }

        @Override
        public void onConnectionInterrupted() {

        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {

        }

        @Override
        public void onError(int err) {

        }

        @Override
        public void onUserMuteAudio(int uid, boolean muted) {

        }

        @Override
        public void onUserOffline(int uid, int reason) {

        }

        // With nothing recorded, any named channel that gets joined is left at once; otherwise the
        // checksum of channelId must equal the stored one or the channel is left too.
        @Override
        public void onChannelJoined(String channelId) {
            if (StringUtils2.isEmpty(currentJoinChanel)) {
                //本地不在频道内
                if (StringUtils2.isNotEmpty(channelId)) {
                    Sheng.getInstance().getWorkerThread().getRtcEngine().leaveChannel();
                }
            } else {
                //已经有数据了
                if (!currentJoinChanel.equals(CheckSumUtils.getBase64Checksum(channelId))) {
                    //频道id对应不上 强制关闭 避免游离频道的产生
                    Sheng.getInstance().getWorkerThread().getRtcEngine().leaveChannel();
                }

            }
        }

        //频道内所有人的声音音量
        @Override
        public void onAudioVolumeIndication(IRtcEngineEventHandler.AudioVolumeInfo[] audioVolumeInfos) {
            // Only entries with uid 0, the local user's own volume, lead to any action.
            for (IRtcEngineEventHandler.AudioVolumeInfo audioVolumeInfo : audioVolumeInfos) {
                int uid = audioVolumeInfo.uid;
                // While a leave is marked, the rest of the report is ignored.
                if (channelLeaving) {
                    return;
                }
                //说明是自己
                if (uid == 0) {
                    if (StringUtils2.isNotEmpty(currentJoinChanel)) {
                        // Joined a channel other than the room's: switch the role to 0 and release
                        // the room.
                        if (!currentJoinChanel.equals(currentRoomChanel)) {
                            RoomManager.Companion.getInstance().switchClientRole(0);
                            RoomManager.Companion.getInstance().releaseRoom();
                        } else if (System.currentTimeMillis() - lastVolumeCheckTime > 2000) {
                            //每2秒检查一次自己是否在麦位上
                            lastVolumeCheckTime = System.currentTimeMillis();
                            boolean myInfoExist = false;
                            if (micUsers != null && !micUsers.isEmpty()) {
                                for (ChatRoomMicPhoneDomain seat : micUsers) {
                                    if (seat.getSsId() == Sheng.getInstance().getCurrentUser().getSsId()) {
                                        myInfoExist = true;
                                    }
                                }
                            }
                            // The user still stays in the channel when no seat carries their ssId;
                            // only the role is switched.
                            if (!myInfoExist) {
                                RoomManager.Companion.getInstance().switchClientRole(0);
                            }
                        }
                    } else {
                        // With no joined channel recorded, every local report switches the role to
                        // 0.
                        RoomManager.Companion.getInstance().switchClientRole(0);
                    }

                }
            }

        }
    };
    /**
     * Latest mic seat list, replaced as a whole by setMicUserList and scanned by the two-second
     * check.
     */
    private List<ChatRoomMicPhoneDomain> micUsers = new ArrayList<>();
    private boolean channelLeaving = false;

    private RoomVoiceManager() {
        // The listener is live from the first getInstance call.
        RoomManager.Companion.getInstance().registerEventHandler(volumeListener);
    }

    public static RoomVoiceManager getInstance() {
        if (instance == null) {
            synchronized (RoomVoiceManager.class) {
                instance = new RoomVoiceManager();
            }
        }
        return instance;
    }

    /**
     * Builds the channel name by prefixing the id with the fixed string sigo before hashing;
     * isInChannelById does the same for numeric ids, while isCurrentChannel hashes the name as
     * given.
     */
    public boolean isInChannel(String channelId) {
        if (StringUtils2.isEmpty(channelId)) return false;
        String result = String.format("sigo%s", String.valueOf(channelId));
        return CheckSumUtils.getBase64Checksum(result).equals(currentJoinChanel);
    }

    public String getCurrentJoinChanel() {
        return currentJoinChanel;
    }

    /**
     * Set before leaving so that volume reports still arriving stop changing roles;
     * setCurrentJoinChanel and resetChannel clear it.
     */
    public void markChannelLeaving() {
        channelLeaving = true;
    }

    public boolean isCurrentChannel(String channelId) {
        if (StringUtils2.isEmpty(channelId)) return false;
        return CheckSumUtils.getBase64Checksum(channelId).equals(currentJoinChanel);
    }

    public boolean isInChannelById(long channelId) {
        String result = String.format("sigo%s", String.valueOf(channelId));
        return CheckSumUtils.getBase64Checksum(result).equals(currentJoinChanel);
    }

    public void setCurrentJoinChanel(String currentJoinChanel) {
        channelLeaving = false;
        // A null name keeps the previous checksum but still clears the leaving mark above.
        if (currentJoinChanel != null) {
            this.currentJoinChanel = CheckSumUtils.getBase64Checksum(currentJoinChanel);
        }
    }

    /**
     * Forgets the joined channel and clears the leaving mark, as before joining a channel that is
     * not recorded here.
     */
    public void resetChannel() {
        channelLeaving = false;
        currentJoinChanel = "";
    }

    public void setCurrentRoomChanel(String currentRoomChanel) {
        if (currentRoomChanel != null) {
            this.currentRoomChanel = CheckSumUtils.getBase64Checksum(currentRoomChanel);
        }
    }

    public void setMicUserList(List<ChatRoomMicPhoneDomain> micUserList) {
        micUsers.clear();
        // A null list leaves micUsers empty, so the next two-second check finds no seat for the
        // user.
        if (micUserList != null) {
            micUsers.addAll(micUserList);
        }
    }
}
