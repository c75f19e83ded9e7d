/*
 * Serializable bag of room state with 119 fields, each paired with a plain getter and setter that
 * store and return values unchanged, with no checks, copying or links between fields. Values
 * arrive one setter at a time, so any mix of filled and unset fields can exist together. Primitive
 * fields read 0 or false until set. Strings, both lists and the boxed topicTagId, groupId and
 * freeHotTimes read null until set. Related values, such as the room mark pairs or the experience
 * figures, are kept in separate fields and are never derived from each other here.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;
import java.util.List;

public class ChatRoomInfoDomain implements Serializable {

    /**
     * adminType is an int code that is 0 until set, and nothing here limits it to particular
     * values.
     */
    private int adminType;
    private String vestRemark;
    /**
     * showType is a String, unlike the int type field, so the two are set and compared separately.
     */
    private String showType;
    private String hyRemark;
    /**
     * commodityName through commodityTextFontSize form one group of display values, each set on
     * its own, so a partly filled group can exist.
     */
    private String commodityName;
    private String dynamicUrl;
    private String voiceUrl;
    /**
     * The send and receive avatar and nickname keys repeat the same four fields found in
     * CarEnterModel, but they are separate copies, and nothing here links the two classes.
     */
    private String sendCommodityUserAvatorKey;
    private String receiveCommodityUserAvatorKey;
    private String sendCommodityUserNicknameKey;
    private String receiveCommodityUserNicknameKey;
    private String commodityTextColor;
    /**
     * The font size is an int that defaults to 0, and the text colour above is an unparsed string.
     */
    private int commodityTextFontSize;
    /**
     * type is an int read through getType and set with setType, and no constant set restricts it.
     */
    private int type;
    private String welcomeMsg;
    private String roomTitle;
    /**
     * extraFunGiftsContext and extraFunGiftsContext2 are independent strings, so filling one
     * leaves the other untouched.
     */
    private String extraFunGiftsContext;
    private String extraFunGiftsContext2;
    /**
     * crId, ssId, showId, neteaseChatId and publicChatRoomNeteaseId are all separate longs, none
     * derived from another here, and each reads 0 when unset.
     */
    private long crId;
    private String roomImage;
    /**
     * muted is a boolean read through isMuted, while muteDate is a separate int, so setting one
     * does not change the other.
     */
    private boolean muted;
    private int muteDate;
    private long ssId;
    /**
     * hostSex is an int that defaults to 0, which cannot be told apart from a 0 that was set.
     */
    private int hostSex;
    private String profilePath;
    /**
     * roomVideo and roomVideoFirstFrameIco are separate strings, so a video can be stored without
     * its frame icon, or the other way round.
     */
    private String roomVideo;
    private String roomIcon2;
    /**
     * flightChessStatus and gameParse are plain ints with no allowed range enforced here.
     */
    private int flightChessStatus;
    private int gameParse;
    private String roomTagUrl3;
    private String houseOwnerNickName;
    /**
     * onlineNum, memberLimit, memberCount, adminUserNum and adminCount are independent ints that
     * this class never checks against one another, so a count of 12 beside a limit of 10 is stored
     * as is.
     */
    private int onlineNum;
    private String countryFlag;
    /**
     * isPrivateRoom is an int, so its getter is getIsPrivateRoom rather than a boolean is-getter.
     * The same holds for isGoodNum and isKickUser.
     */
    private int isPrivateRoom;
    /**
     * Five mark pairs follow: roomMarkRaha, roomMark5, roomMark2, roomMark4 and roomMark, each an
     * int with its own URL string. A mark and its URL are set separately, so one can be filled
     * while the other is null.
     */
    private int roomMarkRaha;
    private String roomMarkUrlRaha;
    private int roomMark5;
    private String roomMarkUrl5;
    private int roomMark2;
    private String roomMarkUrl2;
    private int roomMark4;
    private String roomMarkUrl4;
    private int roomMark;
    private String roomMarkUrl;
    /**
     * canGetHb is a boolean read through isCanGetHb, and it is false until set.
     */
    private boolean canGetHb;
    private String roomMedal;
    /**
     * The topic fields mix types. topicTagIdName, topicRoomTitle and topicTagUrl are strings,
     * topicTagUrlId and topicBgId are longs, and topicTagId is a boxed Long.
     */
    private String topicTagIdName;
    private String topicRoomTitle;
    private String topicTagUrl;
    private String userProfilePath;
    private int isGoodNum;
    /**
     * showId and isGoodShowId are both longs kept apart, so setting one leaves the other at its
     * own value.
     */
    private long showId;
    private int state;
    private int memberLimit;
    private int adminUserNum;
    private long topicTagUrlId;
    private String topicCustomUrl;
    private long topicBgId;
    private String topicCustomBackground;
    /**
     * topicTagId is a boxed Long, so null stands for unset, and unboxing it to long while it is
     * null throws NullPointerException.
     */
    private Long topicTagId;
    /**
     * languageCode is an int beside the language string, and countryCode is a long beside the
     * country and countryFlag strings. No pair is kept in step here.
     */
    private int languageCode;
    /**
     * countryCode is a long here, while ChatCountryListDomain holds its countryCode as a String,
     * so moving a value between them needs conversion.
     */
    private long countryCode;
    private String roomAffiche;
    private int freeMicrophone;
    /**
     * roomBg, customBackground, topicBackground and topicCustomBackground are four separate
     * strings, and none falls back to another in this class.
     */
    private String roomBg;
    private String roomPwd;
    private int toneQuality;
    private int personalRoomShow;
    private long roomTagId;
    private String roomAfficheTitle;
    private String country;
    private String language;
    private String roomVideoFirstFrameIco;
    /**
     * fee is a long stored as given, with no unit conversion or sign check.
     */
    private long fee;
    private long neteaseChatId;
    private String roomTag;
    /**
     * singChatRoom is a boolean read through isSingChatRoom, and flag30 likewise through isFlag30.
     */
    private boolean singChatRoom;
    private String customBackground;
    private String soundImageType;
    private String soundImageURL;
    private boolean flag30;
    /**
     * tagId is an int while roomTagId is a long, and the two are unrelated fields in this class.
     */
    private int tagId;
    private int sieveNumber;
    private String topicBackground;
    /**
     * familyIconV2 and familyTitile are strings, while familyId further down is a long, and none
     * is filled from another.
     */
    private String familyIconV2;
    private String familyTitile;
    /**
     * pkUseProfilePath, pkUseProfilePath2 and pkType are set independently, so a pkType can be
     * stored with both paths null.
     */
    private String pkUseProfilePath;
    private String pkUseProfilePath2;
    private int pkType;
    /**
     * labels holds LabelDomain entries and is null until set. getLabels returns the stored list
     * itself, so changes made through it alter this object.
     */
    private List<LabelDomain> labels;
    /**
     * onlineProfilePath is not tied to onlineNum, so the list's size and that count can differ,
     * for example a size of 3 beside onlineNum 40.
     */
    private List<String> onlineProfilePath;
    /**
     * groupId is a boxed Long that is null until set. updateGroupFlag is a separate boolean that
     * setGroupId does not touch.
     */
    private Long groupId;
    /**
     * myRoomCheck is read through isMyRoomCheck, and it is false until set.
     */
    private boolean myRoomCheck;
    private String houseOwnerProfilePath;
    private boolean updateGroupFlag;
    private int first;
    private int blackUser;
    /**
     * personalRoomMaxNum is an int limit that nothing here compares with any member count.
     */
    private int personalRoomMaxNum;
    private int isKickUser;
    private int switchCharm;
    private String streamPushUrl;
    private long familyId;
    /**
     * code is a primitive int, so an absent value reads as 0, unlike CallMemberInvitInfo, whose
     * code is a nullable Integer.
     */
    private int code;
    private int adminCount;
    /**
     * startExperience, roomExperience and endExperience are three longs. Nothing here keeps
     * roomExperience between the other two or computes roomLevel from them, so start 100, room 50
     * and end 200 can all be stored together.
     */
    private long endExperience;
    private long roomExperience;
    private long startExperience;
    /**
     * freeHotTimes is a boxed Integer that is null until set, while hot beside it is a primitive
     * int that reads 0.
     */
    private Integer freeHotTimes;
    private int hot;
    private long isGoodShowId;
    private int memberCount;
    private int roomLevel;
    /**
     * messageMode and roomConfigurable are ints with no allowed values enforced here.
     */
    private int messageMode;
    private int roomConfigurable;
    private String roomTagUrl;
    private long publicChatRoomNeteaseId;
    /**
     * videoNetType is an int code that defaults to 0.
     */
    private int videoNetType;
    /**
     * invateFans and invateMember are longs that default to 0 and are set independently of each
     * other.
     */
    private long invateFans;
    private long invateMember;

    public int getAdminType() {
        return adminType;
    }

    public void setAdminType(int adminType) {
        this.adminType = adminType;
    }

    public String getVestRemark() {
        return vestRemark;
    }

    public void setVestRemark(String vestRemark) {
        this.vestRemark = vestRemark;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
    }

    public String getHyRemark() {
        return hyRemark;
    }

    public void setHyRemark(String hyRemark) {
        this.hyRemark = hyRemark;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public String getDynamicUrl() {
        return dynamicUrl;
    }

    public void setDynamicUrl(String dynamicUrl) {
        this.dynamicUrl = dynamicUrl;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public String getSendCommodityUserAvatorKey() {
        return sendCommodityUserAvatorKey;
    }

    public void setSendCommodityUserAvatorKey(String sendCommodityUserAvatorKey) {
        this.sendCommodityUserAvatorKey = sendCommodityUserAvatorKey;
    }

    public String getReceiveCommodityUserAvatorKey() {
        return receiveCommodityUserAvatorKey;
    }

    public void setReceiveCommodityUserAvatorKey(String receiveCommodityUserAvatorKey) {
        this.receiveCommodityUserAvatorKey = receiveCommodityUserAvatorKey;
    }

    public String getSendCommodityUserNicknameKey() {
        return sendCommodityUserNicknameKey;
    }

    public void setSendCommodityUserNicknameKey(String sendCommodityUserNicknameKey) {
        this.sendCommodityUserNicknameKey = sendCommodityUserNicknameKey;
    }

    public String getReceiveCommodityUserNicknameKey() {
        return receiveCommodityUserNicknameKey;
    }

    public void setReceiveCommodityUserNicknameKey(String receiveCommodityUserNicknameKey) {
        this.receiveCommodityUserNicknameKey = receiveCommodityUserNicknameKey;
    }

    public String getCommodityTextColor() {
        return commodityTextColor;
    }

    public void setCommodityTextColor(String commodityTextColor) {
        this.commodityTextColor = commodityTextColor;
    }

    public int getCommodityTextFontSize() {
        return commodityTextFontSize;
    }

    public void setCommodityTextFontSize(int commodityTextFontSize) {
        this.commodityTextFontSize = commodityTextFontSize;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getWelcomeMsg() {
        return welcomeMsg;
    }

    public void setWelcomeMsg(String welcomeMsg) {
        this.welcomeMsg = welcomeMsg;
    }

    public String getRoomTitle() {
        return roomTitle;
    }

    public void setRoomTitle(String roomTitle) {
        this.roomTitle = roomTitle;
    }

    public String getExtraFunGiftsContext() {
        return extraFunGiftsContext;
    }

    public void setExtraFunGiftsContext(String extraFunGiftsContext) {
        this.extraFunGiftsContext = extraFunGiftsContext;
    }

    public String getExtraFunGiftsContext2() {
        return extraFunGiftsContext2;
    }

    public void setExtraFunGiftsContext2(String extraFunGiftsContext2) {
        this.extraFunGiftsContext2 = extraFunGiftsContext2;
    }

    public long getCrId() {
        return crId;
    }

    public void setCrId(long crId) {
        this.crId = crId;
    }

    public String getRoomImage() {
        return roomImage;
    }

    public void setRoomImage(String roomImage) {
        this.roomImage = roomImage;
    }

    public boolean isMuted() {
        return muted;
    }

    public void setMuted(boolean muted) {
        this.muted = muted;
    }

    public int getMuteDate() {
        return muteDate;
    }

    public void setMuteDate(int muteDate) {
        this.muteDate = muteDate;
    }

    public long getSsId() {
        return ssId;
    }

    public void setSsId(long ssId) {
        this.ssId = ssId;
    }

    public int getHostSex() {
        return hostSex;
    }

    public void setHostSex(int hostSex) {
        this.hostSex = hostSex;
    }

    public String getProfilePath() {
        return profilePath;
    }

    public void setProfilePath(String profilePath) {
        this.profilePath = profilePath;
    }

    public String getRoomVideo() {
        return roomVideo;
    }

    public void setRoomVideo(String roomVideo) {
        this.roomVideo = roomVideo;
    }

    public String getRoomIcon2() {
        return roomIcon2;
    }

    public void setRoomIcon2(String roomIcon2) {
        this.roomIcon2 = roomIcon2;
    }

    public int getFlightChessStatus() {
        return flightChessStatus;
    }

    public void setFlightChessStatus(int flightChessStatus) {
        this.flightChessStatus = flightChessStatus;
    }

    public int getGameParse() {
        return gameParse;
    }

    public void setGameParse(int gameParse) {
        this.gameParse = gameParse;
    }

    public String getRoomTagUrl3() {
        return roomTagUrl3;
    }

    public void setRoomTagUrl3(String roomTagUrl3) {
        this.roomTagUrl3 = roomTagUrl3;
    }

    public String getHouseOwnerNickName() {
        return houseOwnerNickName;
    }

    public void setHouseOwnerNickName(String houseOwnerNickName) {
        this.houseOwnerNickName = houseOwnerNickName;
    }

    public int getOnlineNum() {
        return onlineNum;
    }

    public void setOnlineNum(int onlineNum) {
        this.onlineNum = onlineNum;
    }

    public String getCountryFlag() {
        return countryFlag;
    }

    public void setCountryFlag(String countryFlag) {
        this.countryFlag = countryFlag;
    }

    public int getIsPrivateRoom() {
        return isPrivateRoom;
    }

    public void setIsPrivateRoom(int isPrivateRoom) {
        this.isPrivateRoom = isPrivateRoom;
    }

    public int getRoomMarkRaha() {
        return roomMarkRaha;
    }

    public void setRoomMarkRaha(int roomMarkRaha) {
        this.roomMarkRaha = roomMarkRaha;
    }

    public String getRoomMarkUrlRaha() {
        return roomMarkUrlRaha;
    }

    public void setRoomMarkUrlRaha(String roomMarkUrlRaha) {
        this.roomMarkUrlRaha = roomMarkUrlRaha;
    }

    public int getRoomMark5() {
        return roomMark5;
    }

    public void setRoomMark5(int roomMark5) {
        this.roomMark5 = roomMark5;
    }

    public String getRoomMarkUrl5() {
        return roomMarkUrl5;
    }

    public void setRoomMarkUrl5(String roomMarkUrl5) {
        this.roomMarkUrl5 = roomMarkUrl5;
    }

    public int getRoomMark2() {
        return roomMark2;
    }

    public void setRoomMark2(int roomMark2) {
        this.roomMark2 = roomMark2;
    }

    public String getRoomMarkUrl2() {
        return roomMarkUrl2;
    }

    public void setRoomMarkUrl2(String roomMarkUrl2) {
        this.roomMarkUrl2 = roomMarkUrl2;
    }

    public int getRoomMark4() {
        return roomMark4;
    }

    public void setRoomMark4(int roomMark4) {
        this.roomMark4 = roomMark4;
    }

    public String getRoomMarkUrl4() {
        return roomMarkUrl4;
    }

    public void setRoomMarkUrl4(String roomMarkUrl4) {
        this.roomMarkUrl4 = roomMarkUrl4;
    }

    public int getRoomMark() {
        return roomMark;
    }

    public void setRoomMark(int roomMark) {
        this.roomMark = roomMark;
    }

    public String getRoomMarkUrl() {
        return roomMarkUrl;
    }

    public void setRoomMarkUrl(String roomMarkUrl) {
        this.roomMarkUrl = roomMarkUrl;
    }

    public boolean isCanGetHb() {
        return canGetHb;
    }

    public void setCanGetHb(boolean canGetHb) {
        this.canGetHb = canGetHb;
    }

    public String getRoomMedal() {
        return roomMedal;
    }

    public void setRoomMedal(String roomMedal) {
        this.roomMedal = roomMedal;
    }

    public String getTopicTagIdName() {
        return topicTagIdName;
    }

    public void setTopicTagIdName(String topicTagIdName) {
        this.topicTagIdName = topicTagIdName;
    }

    public String getTopicRoomTitle() {
        return topicRoomTitle;
    }

    public void setTopicRoomTitle(String topicRoomTitle) {
        this.topicRoomTitle = topicRoomTitle;
    }

    public String getTopicTagUrl() {
        return topicTagUrl;
    }

    public void setTopicTagUrl(String topicTagUrl) {
        this.topicTagUrl = topicTagUrl;
    }

    public String getUserProfilePath() {
        return userProfilePath;
    }

    public void setUserProfilePath(String userProfilePath) {
        this.userProfilePath = userProfilePath;
    }

    public int getIsGoodNum() {
        return isGoodNum;
    }

    public void setIsGoodNum(int isGoodNum) {
        this.isGoodNum = isGoodNum;
    }

    public long getShowId() {
        return showId;
    }

    public void setShowId(long showId) {
        this.showId = showId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getMemberLimit() {
        return memberLimit;
    }

    public void setMemberLimit(int memberLimit) {
        this.memberLimit = memberLimit;
    }

    public int getAdminUserNum() {
        return adminUserNum;
    }

    public void setAdminUserNum(int adminUserNum) {
        this.adminUserNum = adminUserNum;
    }

    public long getTopicTagUrlId() {
        return topicTagUrlId;
    }

    public void setTopicTagUrlId(long topicTagUrlId) {
        this.topicTagUrlId = topicTagUrlId;
    }

    public String getTopicCustomUrl() {
        return topicCustomUrl;
    }

    public void setTopicCustomUrl(String topicCustomUrl) {
        this.topicCustomUrl = topicCustomUrl;
    }

    public long getTopicBgId() {
        return topicBgId;
    }

    public void setTopicBgId(long topicBgId) {
        this.topicBgId = topicBgId;
    }

    public String getTopicCustomBackground() {
        return topicCustomBackground;
    }

    public void setTopicCustomBackground(String topicCustomBackground) {
        this.topicCustomBackground = topicCustomBackground;
    }

    /**
     * Returns the boxed value, which may be null, so assigning it straight to a long throws
     * NullPointerException when unset.
     */
    public Long getTopicTagId() {
        return topicTagId;
    }

    public void setTopicTagId(Long topicTagId) {
        this.topicTagId = topicTagId;
    }

    public int getLanguageCode() {
        return languageCode;
    }

    public void setLanguageCode(int languageCode) {
        this.languageCode = languageCode;
    }

    public long getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(long countryCode) {
        this.countryCode = countryCode;
    }

    public String getRoomAffiche() {
        return roomAffiche;
    }

    public void setRoomAffiche(String roomAffiche) {
        this.roomAffiche = roomAffiche;
    }

    public int getFreeMicrophone() {
        return freeMicrophone;
    }

    public void setFreeMicrophone(int freeMicrophone) {
        this.freeMicrophone = freeMicrophone;
    }

    public String getRoomBg() {
        return roomBg;
    }

    public void setRoomBg(String roomBg) {
        this.roomBg = roomBg;
    }

    public String getRoomPwd() {
        return roomPwd;
    }

    public void setRoomPwd(String roomPwd) {
        this.roomPwd = roomPwd;
    }

    public int getToneQuality() {
        return toneQuality;
    }

    public void setToneQuality(int toneQuality) {
        this.toneQuality = toneQuality;
    }

    public int getPersonalRoomShow() {
        return personalRoomShow;
    }

    public void setPersonalRoomShow(int personalRoomShow) {
        this.personalRoomShow = personalRoomShow;
    }

    public long getRoomTagId() {
        return roomTagId;
    }

    public void setRoomTagId(long roomTagId) {
        this.roomTagId = roomTagId;
    }

    public String getRoomAfficheTitle() {
        return roomAfficheTitle;
    }

    public void setRoomAfficheTitle(String roomAfficheTitle) {
        this.roomAfficheTitle = roomAfficheTitle;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getRoomVideoFirstFrameIco() {
        return roomVideoFirstFrameIco;
    }

    public void setRoomVideoFirstFrameIco(String roomVideoFirstFrameIco) {
        this.roomVideoFirstFrameIco = roomVideoFirstFrameIco;
    }

    public long getFee() {
        return fee;
    }

    public void setFee(long fee) {
        this.fee = fee;
    }

    public long getNeteaseChatId() {
        return neteaseChatId;
    }

    public void setNeteaseChatId(long neteaseChatId) {
        this.neteaseChatId = neteaseChatId;
    }

    public String getRoomTag() {
        return roomTag;
    }

    public void setRoomTag(String roomTag) {
        this.roomTag = roomTag;
    }

    public boolean isSingChatRoom() {
        return singChatRoom;
    }

    public void setSingChatRoom(boolean singChatRoom) {
        this.singChatRoom = singChatRoom;
    }

    public String getCustomBackground() {
        return customBackground;
    }

    public void setCustomBackground(String customBackground) {
        this.customBackground = customBackground;
    }

    public String getSoundImageType() {
        return soundImageType;
    }

    public void setSoundImageType(String soundImageType) {
        this.soundImageType = soundImageType;
    }

    public String getSoundImageURL() {
        return soundImageURL;
    }

    public void setSoundImageURL(String soundImageURL) {
        this.soundImageURL = soundImageURL;
    }

    public boolean isFlag30() {
        return flag30;
    }

    public void setFlag30(boolean flag30) {
        this.flag30 = flag30;
    }

    public int getTagId() {
        return tagId;
    }

    public void setTagId(int tagId) {
        this.tagId = tagId;
    }

    public int getSieveNumber() {
        return sieveNumber;
    }

    public void setSieveNumber(int sieveNumber) {
        this.sieveNumber = sieveNumber;
    }

    public String getTopicBackground() {
        return topicBackground;
    }

    public void setTopicBackground(String topicBackground) {
        this.topicBackground = topicBackground;
    }

    public String getFamilyIconV2() {
        return familyIconV2;
    }

    public void setFamilyIconV2(String familyIconV2) {
        this.familyIconV2 = familyIconV2;
    }

    public String getFamilyTitile() {
        return familyTitile;
    }

    public void setFamilyTitile(String familyTitile) {
        this.familyTitile = familyTitile;
    }

    public String getPkUseProfilePath() {
        return pkUseProfilePath;
    }

    public void setPkUseProfilePath(String pkUseProfilePath) {
        this.pkUseProfilePath = pkUseProfilePath;
    }

    public String getPkUseProfilePath2() {
        return pkUseProfilePath2;
    }

    public void setPkUseProfilePath2(String pkUseProfilePath2) {
        this.pkUseProfilePath2 = pkUseProfilePath2;
    }

    public int getPkType() {
        return pkType;
    }

    public void setPkType(int pkType) {
        this.pkType = pkType;
    }

    public List<LabelDomain> getLabels() {
        return labels;
    }

    public void setLabels(List<LabelDomain> labels) {
        this.labels = labels;
    }

    /**
     * Returns the stored list object itself rather than a copy, so edits made through it change
     * this object.
     */
    public List<String> getOnlineProfilePath() {
        return onlineProfilePath;
    }

    public void setOnlineProfilePath(List<String> onlineProfilePath) {
        this.onlineProfilePath = onlineProfilePath;
    }

    /**
     * May return null when setGroupId was never called, because the field is a boxed Long.
     */
    public Long getGroupId() {
        return groupId;
    }

    public void setGroupId(Long groupId) {
        this.groupId = groupId;
    }

    public boolean isMyRoomCheck() {
        return myRoomCheck;
    }

    public void setMyRoomCheck(boolean myRoomCheck) {
        this.myRoomCheck = myRoomCheck;
    }

    public String getHouseOwnerProfilePath() {
        return houseOwnerProfilePath;
    }

    public void setHouseOwnerProfilePath(String houseOwnerProfilePath) {
        this.houseOwnerProfilePath = houseOwnerProfilePath;
    }

    public boolean isUpdateGroupFlag() {
        return updateGroupFlag;
    }

    public void setUpdateGroupFlag(boolean updateGroupFlag) {
        this.updateGroupFlag = updateGroupFlag;
    }

    public int getFirst() {
        return first;
    }

    public void setFirst(int first) {
        this.first = first;
    }

    public int getBlackUser() {
        return blackUser;
    }

    public void setBlackUser(int blackUser) {
        this.blackUser = blackUser;
    }

    public int getPersonalRoomMaxNum() {
        return personalRoomMaxNum;
    }

    public void setPersonalRoomMaxNum(int personalRoomMaxNum) {
        this.personalRoomMaxNum = personalRoomMaxNum;
    }

    public int getIsKickUser() {
        return isKickUser;
    }

    public void setIsKickUser(int isKickUser) {
        this.isKickUser = isKickUser;
    }

    public int getSwitchCharm() {
        return switchCharm;
    }

    public void setSwitchCharm(int switchCharm) {
        this.switchCharm = switchCharm;
    }

    public String getStreamPushUrl() {
        return streamPushUrl;
    }

    public void setStreamPushUrl(String streamPushUrl) {
        this.streamPushUrl = streamPushUrl;
    }

    public long getFamilyId() {
        return familyId;
    }

    public void setFamilyId(long familyId) {
        this.familyId = familyId;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getAdminCount() {
        return adminCount;
    }

    public void setAdminCount(int adminCount) {
        this.adminCount = adminCount;
    }

    public long getEndExperience() {
        return endExperience;
    }

    public void setEndExperience(long endExperience) {
        this.endExperience = endExperience;
    }

    public long getRoomExperience() {
        return roomExperience;
    }

    public void setRoomExperience(long roomExperience) {
        this.roomExperience = roomExperience;
    }

    public long getStartExperience() {
        return startExperience;
    }

    public void setStartExperience(long startExperience) {
        this.startExperience = startExperience;
    }

    /**
     * Returns null until set, so unboxing the result into an int without a check throws
     * NullPointerException.
     */
    public Integer getFreeHotTimes() {
        return freeHotTimes;
    }

    public void setFreeHotTimes(Integer freeHotTimes) {
        this.freeHotTimes = freeHotTimes;
    }

    public int getHot() {
        return hot;
    }

    public void setHot(int hot) {
        this.hot = hot;
    }

    public long getIsGoodShowId() {
        return isGoodShowId;
    }

    public void setIsGoodShowId(long isGoodShowId) {
        this.isGoodShowId = isGoodShowId;
    }

    public int getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public int getRoomLevel() {
        return roomLevel;
    }

    public void setRoomLevel(int roomLevel) {
        this.roomLevel = roomLevel;
    }

    public int getMessageMode() {
        return messageMode;
    }

    public void setMessageMode(int messageMode) {
        this.messageMode = messageMode;
    }

    public int getRoomConfigurable() {
        return roomConfigurable;
    }

    public void setRoomConfigurable(int roomConfigurable) {
        this.roomConfigurable = roomConfigurable;
    }

    public String getRoomTagUrl() {
        return roomTagUrl;
    }

    public void setRoomTagUrl(String roomTagUrl) {
        this.roomTagUrl = roomTagUrl;
    }

    public long getPublicChatRoomNeteaseId() {
        return publicChatRoomNeteaseId;
    }

    public void setPublicChatRoomNeteaseId(long publicChatRoomNeteaseId) {
        this.publicChatRoomNeteaseId = publicChatRoomNeteaseId;
    }

    public int getVideoNetType() {
        return videoNetType;
    }

    public void setVideoNetType(int videoNetType) {
        this.videoNetType = videoNetType;
    }

    /**
     * Returns the stored long unchanged, which is 0 when setInvateFans was never called.
     */
    public long getInvateFans() {
        return invateFans;
    }

    public void setInvateFans(long invateFans) {
        this.invateFans = invateFans;
    }

    public long getInvateMember() {
        return invateMember;
    }

    public void setInvateMember(long invateMember) {
        this.invateMember = invateMember;
    }
}
