/*
 * Describes one room as delivered by the backend: owner identity and profile, counts, timers, PK
 * state, tags, stream and share URLs, and locale. Every member is a plain field with a getter and
 * setter, so no value is parsed, checked or defaulted here. Most codes, counters and durations are
 * kept as Strings; only countryCode, host and languageCode are ints. Callers must therefore parse
 * or compare text themselves and handle null for any string field that was never set.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class RelatedRoomInfoDomain implements Serializable {
    /**
     * Stored as text, so test it with "1".equals(adminType) rather than a numeric comparison. That
     * form also returns false instead of throwing when the field is null.
     */
    private String adminType;// 管理员类型 1为管理员 0不是管理员
    /**
     * A string count of seconds. Parse it with Integer.parseInt or Long.parseLong before doing
     * arithmetic, and expect an exception if it is null or not a number.
     */
    private String callSurplusSecond;// 约话剩余时长
    /**
     * Selects the room kind as a text code. It sits alongside showType, which uses its own
     * separate numbering, so the codes of one must not be tested against the other.
     */
    private String childChatRoom;// 0-直播，1-聊天室 2-国际直播
    /**
     * country and language are text, while countryCode and languageCode are separate int fields.
     * An int left unset reads as 0, which cannot be told apart from a real code 0.
     */
    private String country;
    private int countryCode;
    private String countryFlag;// 国家旗帜
    private String crId;// 房间id
    private String dynamicUrl;// 直播底部
    private String extTagUrl;// 房间标签
    private String freeMicrophone;// 房间免费麦数
    private String handSecondTime;// 举手时长
    /**
     * Unlike most status fields this is an int, so it defaults to 0 when never set, the same value
     * the note above gives for the room being present.
     */
    private int host;// 房间是否在线 0在 1不在
    private String isPrivateRoom;// 是否是私密房
    private String language;
    private int languageCode;
    private String neteaseChatId;// 聊天室id
    private String nickname;// 房主昵称
    /**
     * onlineNum and personalRoomMaxNum are both strings, so a capacity check has to parse both
     * before comparing. Comparing the strings directly would order "9" after "10".
     */
    private String onlineNum;// 房间在线人数
    private String personalRoomMaxNum;// 私密在线房人数上限
    private String personalRoomShow;// 私密房是否显示在列表 1 显示 0不显示
    /**
     * The listed codes are strings, so compare them with equals, for example "21".equals(pkPhase).
     * Using == on strings checks identity and can be false for equal text.
     */
    private String pkPhase;// pk阶段 0非pk 11邀请 12应邀 13拒绝 21开始 22结束
    /**
     * A string number of remaining seconds, to be parsed the same way as callSurplusSecond.
     */
    private String pkSecondTime;// pk剩余时间
    private String previewUrl;// 本房间分享地址下载地址-android
    private String profilePath;// 房主头像
    private String roomAffiche;// 房间状态设置公告
    private String roomAfficheTitle;// 房间全局公告(第一条)
    private String roomBg;// 房间背景图片
    private String roomCover;// 房间大图
    private String roomImage;// 房间封面小图
    /**
     * Anything other than "1", including null, counts as not collected, so
     * "1".equals(roomIsCollect) covers every case without a separate null check.
     */
    private String roomIsCollect;// 用户是否收藏该房间 1已收藏，其他为未收藏
    /**
     * roomTag, roomTagId, roomTagUrl, roomTagUrl3 and extTagUrl are independent values. Setting
     * one never updates the others.
     */
    private String roomTag;// 房间标签
    private String roomTagId;// 房间标签
    private String roomTagUrl;// 房间标签
    private String roomTagUrl3;// 房间标签
    private String roomTitle;// 房间名称
    /**
     * A text code here, whereas RegisterGuidePeopleBean keeps sex as an int.
     */
    private String sex;// 房主性别 1男2女
    private String showId;//美丽号
    private String showType;// 1:直播间 2话吧 3聊天室
    /**
     * This ssId is a String, while other beans in this package, such as SSChatRoomMemberModel, use
     * long. Convert with Long.parseLong when matching them.
     */
    private String ssId;//用户id
    private String state;// 状态
    /**
     * The pull and push URLs are separate fields, and nothing here derives one from the other.
     */
    private String streamPullUrl;// 房间拉流地址
    private String streamPushUrl;// 房间推流地址
    private String toneQuality;// 房间音质
    private String type;// 未知 不管什么值 在 服务器走的是直播间
    private String username;
    private String voiceUrl;// 语音播放 被叫端

    public String getAdminType() {
        return adminType;
    }

    public String getCallSurplusSecond() {
        return callSurplusSecond;
    }

    public String getChildChatRoom() {
        return childChatRoom;
    }

    public String getCountry() {
        return country;
    }

    public int getCountryCode() {
        return countryCode;
    }

    public String getCountryFlag() {
        return countryFlag;
    }

    public String getCrId() {
        return crId;
    }

    public String getDynamicUrl() {
        return dynamicUrl;
    }

    public String getExtTagUrl() {
        return extTagUrl;
    }

    public String getFreeMicrophone() {
        return freeMicrophone;
    }

    public String getHandSecondTime() {
        return handSecondTime;
    }

    public int getHost() {
        return host;
    }

    public String getIsPrivateRoom() {
        return isPrivateRoom;
    }

    public String getLanguage() {
        return language;
    }

    public int getLanguageCode() {
        return languageCode;
    }

    public String getNeteaseChatId() {
        return neteaseChatId;
    }

    public String getNickname() {
        return nickname;
    }

    public String getOnlineNum() {
        return onlineNum;
    }

    public String getPersonalRoomMaxNum() {
        return personalRoomMaxNum;
    }

    public String getPersonalRoomShow() {
        return personalRoomShow;
    }

    public String getPkPhase() {
        return pkPhase;
    }

    public String getPkSecondTime() {
        return pkSecondTime;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public String getProfilePath() {
        return profilePath;
    }

    public String getRoomAffiche() {
        return roomAffiche;
    }

    public String getRoomAfficheTitle() {
        return roomAfficheTitle;
    }

    public String getRoomBg() {
        return roomBg;
    }

    public String getRoomCover() {
        return roomCover;
    }

    public String getRoomImage() {
        return roomImage;
    }

    public String getRoomIsCollect() {
        return roomIsCollect;
    }

    public String getRoomTag() {
        return roomTag;
    }

    public String getRoomTagId() {
        return roomTagId;
    }

    public String getRoomTagUrl() {
        return roomTagUrl;
    }

    public String getRoomTagUrl3() {
        return roomTagUrl3;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public String getSex() {
        return sex;
    }

    public String getShowId() {
        return showId;
    }

    public String getShowType() {
        return showType;
    }

    public String getSsId() {
        return ssId;
    }

    public String getState() {
        return state;
    }

    public String getStreamPullUrl() {
        return streamPullUrl;
    }

    public String getStreamPushUrl() {
        return streamPushUrl;
    }

    public String getToneQuality() {
        return toneQuality;
    }

    public String getType() {
        return type;
    }

    public String getUsername() {
        return username;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setAdminType(String adminType) {
        this.adminType = adminType;
    }

    public void setCallSurplusSecond(String callSurplusSecond) {
        this.callSurplusSecond = callSurplusSecond;
    }

    public void setChildChatRoom(String childChatRoom) {
        this.childChatRoom = childChatRoom;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryCode(int countryCode) {
        this.countryCode = countryCode;
    }

    public void setCountryFlag(String countryFlag) {
        this.countryFlag = countryFlag;
    }

    public void setCrId(String crId) {
        this.crId = crId;
    }

    public void setDynamicUrl(String dynamicUrl) {
        this.dynamicUrl = dynamicUrl;
    }

    public void setExtTagUrl(String extTagUrl) {
        this.extTagUrl = extTagUrl;
    }

    public void setFreeMicrophone(String freeMicrophone) {
        this.freeMicrophone = freeMicrophone;
    }

    public void setHandSecondTime(String handSecondTime) {
        this.handSecondTime = handSecondTime;
    }

    public void setHost(int host) {
        this.host = host;
    }

    public void setIsPrivateRoom(String isPrivateRoom) {
        this.isPrivateRoom = isPrivateRoom;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLanguageCode(int languageCode) {
        this.languageCode = languageCode;
    }

    public void setNeteaseChatId(String neteaseChatId) {
        this.neteaseChatId = neteaseChatId;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setOnlineNum(String onlineNum) {
        this.onlineNum = onlineNum;
    }

    public void setPersonalRoomMaxNum(String personalRoomMaxNum) {
        this.personalRoomMaxNum = personalRoomMaxNum;
    }

    public void setPersonalRoomShow(String personalRoomShow) {
        this.personalRoomShow = personalRoomShow;
    }

    public void setPkPhase(String pkPhase) {
        this.pkPhase = pkPhase;
    }

    public void setPkSecondTime(String pkSecondTime) {
        this.pkSecondTime = pkSecondTime;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public void setProfilePath(String profilePath) {
        this.profilePath = profilePath;
    }

    public void setRoomAffiche(String roomAffiche) {
        this.roomAffiche = roomAffiche;
    }

    public void setRoomAfficheTitle(String roomAfficheTitle) {
        this.roomAfficheTitle = roomAfficheTitle;
    }

    public void setRoomBg(String roomBg) {
        this.roomBg = roomBg;
    }

    public void setRoomCover(String roomCover) {
        this.roomCover = roomCover;
    }

    public void setRoomImage(String roomImage) {
        this.roomImage = roomImage;
    }

    public void setRoomIsCollect(String roomIsCollect) {
        this.roomIsCollect = roomIsCollect;
    }

    public void setRoomTag(String roomTag) {
        this.roomTag = roomTag;
    }

    public void setRoomTagId(String roomTagId) {
        this.roomTagId = roomTagId;
    }

    public void setRoomTagUrl(String roomTagUrl) {
        this.roomTagUrl = roomTagUrl;
    }

    public void setRoomTagUrl3(String roomTagUrl3) {
        this.roomTagUrl3 = roomTagUrl3;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public void setSsId(String ssId) {
        this.ssId = ssId;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setStreamPullUrl(String streamPullUrl) {
        this.streamPullUrl = streamPullUrl;
    }

    public void setStreamPushUrl(String streamPushUrl) {
        this.streamPushUrl = streamPushUrl;
    }

    public void setToneQuality(String toneQuality) {
        this.toneQuality = toneQuality;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

}
