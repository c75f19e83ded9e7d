/*
 * Holds the state of the chat room the user is currently in as one mutable object. It covers room
 * identifiers (roomId, yunxinId, channelName), room and family info, a capped message history,
 * sent IM messages, bossAccid values, presenter observers, and many audio, seat, game and display
 * flags. The constructor runs reset, and reset clears only the room identity, info, history,
 * bossAccids and a few flags, so observers, sent messages, mute flags, slot and game state survive
 * it. Lists are handed out and taken in by reference, so callers share and mutate the same
 * instances.
 */
package com.evmedor.raha.cache;

import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.ipresenter.ChatRoomMessaePresenter;
import com.evmedor.raha.activity.ipresenter.ChatSquarePresenter;
import com.evmedor.raha.domain.BuyChatMemberPrice;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.ChatRoomMsgDomain;
import com.evmedor.raha.domain.FamilyInfoBean;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.domain.MusicModelDomain;
import com.evmedor.raha.domain.RecentMsgDomain;
import com.evmedor.raha.domain.SSDictModel;
import com.evmedor.raha.domain.SSUserVoiceInfoDomain;
import com.evmedor.raha.utils.AppPreferences;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class ChatRoomTempCache {
    private ChatRoomMessaePresenter.MsgObserve msgReceiver;
    private ChatRoomMessaePresenter.StatusObserver statusObserver;
    /**
     * Starts true and reset sets it back to true; only setReady can lower it.
     */
    private boolean ready = true;
    private boolean hidden = false;
    private boolean connecting = false;
    private boolean paused;
    private int unreadCount = 0;
    private boolean loading = false;
    /**
     * Public and written directly by callers; reset sets it back to false.
     */
    public boolean forceRefresh = false;
    private String channelName;
    private String roomId;
    private String yunxinId;
    private EnterChatRoomResultData yunxinRoomInfo;
    private ChatRoomInfoDomain chatRoomInfoDomain;
    private FamilyInfoBean familyInfoBean;
    private ChatRoomMsgDomain giftDomain;
    private String receiverAccount;
    private String roomName;
    private int seatIndex;
    private String seatNum;
    private String bossAccid;
    private int rank;
    private String bossAvatar;
    /**
     * History filled by addMsg, holding at most 151 entries. setMsgLists may swap in a caller's
     * list, which reset and clearMsgList then empty in place.
     */
    private List<ChatRoomMsgDomain> msgLists = new ArrayList<>();
    /**
     * Kept free of duplicates by addBossAccid; reset empties it.
     */
    private List<String> bossAccids = new ArrayList<>();
    /**
     * Never reassigned and not touched by reset, so it keeps growing across reset calls until a
     * caller clears the list returned by getRoomChatMeSend.
     */
    private List<IMMessage> sentMessages = new ArrayList<>();
    private MusicModelDomain shareSongCurrentDomain;
    private ChatSquarePresenter chatSquarePresenter;
    private List<RecentMsgDomain> recentMsgDomains;
    private ChatRoomMessaePresenter.OnlineObserver onlineObserver;
    private SSUserVoiceInfoDomain voiceInfoDomain;
    /**
     * Set to -1 on construction only; reset does not restore it.
     */
    private int slotState = -1;
    private String slotGameRoomId;
    public static String headdressUrlNormal = "headdressUrl_Normal";
    public BuyChatMemberPrice buyMemberPrice;
    private ChatRoomMessaePresenter.NotifyObserver notifyObserver;
    /**
     * Public and replaceable through setGreatList; reset leaves it untouched.
     */
    public List<SSDictModel> greatList = new ArrayList<>();
    public boolean dirty = false;
    /** Gift and entry sounds are not played while set. */
    public boolean muted;
    public boolean micMuted;
    public boolean isSpeakerMuted;
    public boolean giftEffectClosed;
    public boolean specialMode;
    /** Set while the room is held in the cache; mount entry cards are then not shown. */
    public boolean isCached;
    private boolean autoJoin;
    private boolean adminMuted;
    private boolean roomClosed;
    private boolean voiceTypeSynced;
    private boolean needShowEditRoom;
    private boolean serviceRunning;
    private boolean onMicState;
    private boolean inRoom;
    private boolean roomActive;
    private boolean micMode;
    private int micStatus;
    private int roomState;
    private int shareSongState;
    /** The uid whose remote video is shown, or -1. */
    private int videoUid = -1;
    private int gamingType;
    private int ludoState;
    private String invitedAccid;

    /**
     * Runs reset so a new object starts in the same state as after leaving a room, including
     * writing 0 to the effect-volume preference.
     */
    public ChatRoomTempCache() {
        reset();
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * loading and connecting are plain flags set by callers; reset clears neither.
     */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    /**
     * Empties whichever list setMsgLists last installed, not a copy of it.
     */
    public void clearMsgList() {
        if (msgLists.size() > 0) {
            msgLists.clear();
        }
    }

    public boolean isConnecting() {
        return connecting;
    }

    public boolean isLoading() {
        return loading;
    }

    public int getSlotState() {
        return slotState;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * Adds without deduplication, so the same message can be stored twice.
     */
    public void addSentMessage(IMMessage msgs) {
        if (sentMessages!=null){
            sentMessages.add(msgs);
        }
    }

    public void setSeatIndex(int seatIndex) {
        this.seatIndex = seatIndex;
    }

    public void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }

    /**
     * The type is read first, so domain must not be null; a message whose type is outside the list
     * is dropped without notice.
     */
    public void addMsg(ChatRoomMsgDomain domain) {
        int type = domain.getMsgType();
        // only these message types are kept in the room history
        if (type == 0 ||
                type == 3 ||
                type == 5 ||
                type == 8 ||
                type == 43 ||
                type == 15 ||
                type == 14 ||
                type == 16 ||
                type == 18 ||
                type == 28 ||
                type == 31 ||
                type == 32 ||
                type == 38 ||
                type == 10050) {
            // Removes the oldest entry once the list holds more than 150. The size therefore peaks
            // at 151: at 151 entries one is removed, and adding the new one makes 151 again.
            if (msgLists.size() > 150) {
                msgLists.remove(0);
            }
            msgLists.add(domain);
        }

    }


    public int getRank() {
        return rank;
    }

    /**
     * Restores the room identity strings to empty and the info objects to null, rank to -1, ready
     * to true, and hidden, dirty, paused and forceRefresh to false. It also writes 0 to the stored
     * effect volume, so every reset, including the constructor's, changes that persisted setting.
     * Observers, sentMessages, seatIndex, slotState, mute flags, isCached and game fields are left
     * as they are.
     */
    public void reset() {
        yunxinRoomInfo = null;
        channelName = "";
        roomId = "";
        yunxinId = "";
        receiverAccount = "";
        roomName = "";
        seatNum = "";
        bossAvatar = "";
        bossAccid = "";
        chatRoomInfoDomain = null;
        familyInfoBean = null;
        rank = -1;
        // Clears the current list object in place, which also empties any list passed in through
        // setMsgLists.
        msgLists.clear();
        ready = true;
        hidden = false;
        dirty = false;
        AppPreferences.setEffectVolume(0);
        paused = false;
        bossAccids.clear();
        voiceInfoDomain = null;
        slotGameRoomId = "";
        unreadCount = 0;
        forceRefresh = false;
    }

    public String getBossAccid() {
        return bossAccid;
    }

    /**
     * Returns the live list: changes made by the caller show up here, and reset empties it for
     * them too.
     */
    public List<String> getBossAccids() {
        return bossAccids;
    }

    public String getBossAvatar() {
        return bossAvatar;
    }

    public String getChannelName() {
        return channelName;
    }

    public ChatRoomInfoDomain getChatRoomInfoDomain() {
        return chatRoomInfoDomain;
    }

    public ChatSquarePresenter getChatSquarePresenter() {
        return chatSquarePresenter;
    }

    public FamilyInfoBean getFamilyInfoBean() {
        return familyInfoBean;
    }

    public ChatRoomMsgDomain getGiftDomain() {
        return giftDomain;
    }

    public List<ChatRoomMsgDomain> getMsgLists() {
        return msgLists;
    }

    public ChatRoomMessaePresenter.MsgObserve getMsgReceiver() {
        return msgReceiver;
    }

    public ChatRoomMessaePresenter.NotifyObserver getNotifyObserver() {
        return notifyObserver;
    }

    public ChatRoomMessaePresenter.OnlineObserver getOnlineObserver() {
        return onlineObserver;
    }

    public String getReceiverAccount() {
        return receiverAccount;
    }

    public List<RecentMsgDomain> getRecentMsgDomains() {
        return recentMsgDomains;
    }

    /**
     * Returns the live list of every message passed to addSentMessage.
     */
    public List<IMMessage> getRoomChatMeSend() {
        return sentMessages;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getSeatNum() {
        return seatNum;
    }

    public MusicModelDomain getShareSongCurrentDomain() {
        return shareSongCurrentDomain;
    }

    /**
     * Maps a null stored by setSlotGameRoomId to an empty string; reset itself stores an empty
     * string.
     */
    public String getSlotGameRoomId() {
        return slotGameRoomId == null ? "" : slotGameRoomId;
    }

    public ChatRoomMessaePresenter.StatusObserver getStatusObserver() {
        return statusObserver;
    }

    public SSUserVoiceInfoDomain getVoiceInfoDomain() {
        return voiceInfoDomain;
    }

    public String getYunxinId() {
        return yunxinId;
    }

    public EnterChatRoomResultData getYunxinRoomInfo() {
        return yunxinRoomInfo;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Stores the list by reference, even when it is null. A MessageEvent with code 2019 is posted
     * only when the list is non-empty, a bus is given and Sheng.getInstance().initialized is true;
     * otherwise the list is stored without notice.
     */
    public void setRecentMsgDomains(List<RecentMsgDomain> recentMsgDomains, EventBus mEventBus) {
        this.recentMsgDomains = recentMsgDomains;
        if (this.recentMsgDomains != null && !this.recentMsgDomains.isEmpty() && mEventBus != null) {
            if (Sheng.getInstance().initialized) {
                mEventBus.post(new MessageEvent(2019));
            }
        }
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setSlotState(int slotState) {
        this.slotState = slotState;
    }

    /**
     * The linear contains check keeps each value once; a null value is also kept at most once.
     */
    public void addBossAccid(String bossAccid) {
        if (!bossAccids.contains(bossAccid)) {
            this.bossAccids.add(bossAccid);
        }

    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public int getSeatIndex() {
        return seatIndex;
    }

    /**
     * Sets only the single bossAccid; the bossAccids list is filled separately through
     * addBossAccid.
     */
    public void setBossAccid(String BossAccid) {
        this.bossAccid = BossAccid;
    }

    public void setBossAvatar(String bossAvatar) {
        this.bossAvatar = bossAvatar;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setChatRoomInfoDomain(ChatRoomInfoDomain chatRoomInfoDomain) {
        this.chatRoomInfoDomain = chatRoomInfoDomain;
    }

    public void setChatSquarePresenter(ChatSquarePresenter chatSquarePresenter) {
        this.chatSquarePresenter = chatSquarePresenter;
    }

    public void setFamilyInfoBean(FamilyInfoBean familyInfoBean) {
        this.familyInfoBean = familyInfoBean;
    }

    public void setGiftDomain(ChatRoomMsgDomain giftDomain) {
        this.giftDomain = giftDomain;
    }

    public void setGreatList(List<SSDictModel> greatList) {
        this.greatList = greatList;
    }

    /**
     * Must not be null, because addMsg, clearMsgList and reset all call methods on the stored
     * list.
     */
    public void setMsgLists(List<ChatRoomMsgDomain> msgLists) {
        this.msgLists = msgLists;
    }

    public void setMsgReceiver(ChatRoomMessaePresenter.MsgObserve msgReceiver) {
        this.msgReceiver = msgReceiver;
    }

    public void setNotifyObserver(ChatRoomMessaePresenter.NotifyObserver notifyObserver) {
        this.notifyObserver = notifyObserver;
    }

    public void setOnlineObserver(ChatRoomMessaePresenter.OnlineObserver onlineObserver) {
        this.onlineObserver = onlineObserver;
    }

    public void setReceiverAccount(String receiverAccount) {
        this.receiverAccount = receiverAccount;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setSeatNum(String seatNum) {
        this.seatNum = seatNum;
    }

    public void setShareSongCurrentDomain(MusicModelDomain shareSongCurrentDomain) {
        this.shareSongCurrentDomain = shareSongCurrentDomain;
    }

    public void setSlotGameRoomId(String slotGameRoomId) {
        this.slotGameRoomId = slotGameRoomId;
    }

    public void setStatusObserver(ChatRoomMessaePresenter.StatusObserver statusObserver) {
        this.statusObserver = statusObserver;
    }

    public void setVoiceInfoDomain(SSUserVoiceInfoDomain voiceInfoDomain) {
        this.voiceInfoDomain = voiceInfoDomain;
    }

    public void setYunxinId(String yunxinId) {
        this.yunxinId = yunxinId;
    }

    public void setYunxinRoomInfo(EnterChatRoomResultData yunxinRoomInfo) {
        this.yunxinRoomInfo = yunxinRoomInfo;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public boolean isMicMuted() {
        return micMuted;
    }

    public void setMicMuted(boolean micMuted) {
        this.micMuted = micMuted;
    }

    /**
     * This getter and getSoundEnabled are negations of micMuted and isSpeakerMuted; neither has a
     * field of its own.
     */
    public boolean getAudioEnabled() {
        return !micMuted;
    }

    public boolean getSoundEnabled() {
        return !isSpeakerMuted;
    }

    public boolean isAutoJoin() {
        return autoJoin;
    }

    public void setAutoJoinEnabled(boolean autoJoin) {
        this.autoJoin = autoJoin;
    }

    public boolean isAdminMuted() {
        return adminMuted;
    }

    public boolean isRoomClosed() {
        return roomClosed;
    }

    public boolean isVoiceTypeSynced() {
        return voiceTypeSynced;
    }

    public boolean needShowEditRoom() {
        return needShowEditRoom;
    }

    public void setNeedShowEditRoom(boolean needShowEditRoom) {
        this.needShowEditRoom = needShowEditRoom;
    }

    /** The floating room window's service is running while it is shown. */
    public void setServiceRunning(boolean serviceRunning) {
        this.serviceRunning = serviceRunning;
    }

    /**
     * Reads the same field setServiceRunning writes; there is no separate window flag.
     */
    public boolean isFlowWindowShown() {
        return serviceRunning;
    }

    public void setOnMicState(boolean onMicState) {
        this.onMicState = onMicState;
    }

    public void setInRoom(boolean inRoom) {
        this.inRoom = inRoom;
    }

    public void setRoomActive(boolean roomActive) {
        this.roomActive = roomActive;
    }

    /** The mode the mic button switches to: open (true) while the mic is muted. */
    public boolean getMicMode() {
        return micMuted;
    }

    public int getMicStatus() {
        return micStatus;
    }

    public void setMicStatus(int micStatus) {
        this.micStatus = micStatus;
    }

    public int getRoomState() {
        return roomState;
    }

    public void setRoomState(int roomState) {
        this.roomState = roomState;
    }

    /**
     * Written by both setShareSongState and setShareSongIndex, so whichever ran last decides the
     * value.
     */
    public int getShareSongState() {
        return shareSongState;
    }

    public void setShareSongState(int shareSongState) {
        this.shareSongState = shareSongState;
    }

    /** The presenter's name for the shared song's state (0 stopped, 1 playing, 2 paused), which the room reads back. */
    public void setShareSongIndex(int shareSongIndex) {
        this.shareSongState = shareSongIndex;
    }

    public int getVideoUid() {
        return videoUid;
    }

    public void setVideoUid(int videoUid) {
        this.videoUid = videoUid;
    }

    public int getGamingType() {
        return gamingType;
    }

    public void setGamingType(int gamingType) {
        this.gamingType = gamingType;
    }

    public int getLudoState() {
        return ludoState;
    }

    public void setLudoState(int ludoState) {
        this.ludoState = ludoState;
    }

    public void setInvitedAccid(String invitedAccid) {
        this.invitedAccid = invitedAccid;
    }

    /**
     * Shares isCached with resetEnterState, so passing false here has the same effect as calling
     * that method.
     */
    public void setCacheValid(boolean isCached) {
        this.isCached = isCached;
    }

    /** After a car entry the mount card is shown again. */
    public void resetEnterState() {
        isCached = false;
    }

    /**
     * Drops only the room info object; identifiers and history stay until reset.
     */
    public void clearRoomInfo() {
        chatRoomInfoDomain = null;
    }

    @Override
    public String toString() {
        // Lists the identity fields and the message history; flags, observers and game state are
        // left out. The history is printed through each element's own toString.
        return "RoomTempCache{" +
                "channelName='" + channelName + '\'' +
                ", roomId='" + roomId + '\'' +
                ", yunxinId='" + yunxinId + '\'' +
                ", chatRoomInfoDomain=" + chatRoomInfoDomain +
                ", receiverAccount='" + receiverAccount + '\'' +
                ", roomName='" + roomName + '\'' +
                ", seatNum='" + seatNum + '\'' +
                ", bossAccid='" + bossAccid + '\'' +
                ", bossAvatar='" + bossAvatar + '\'' +
                ", msgLists='" + msgLists + '\'' +
                '}';
    }
}
