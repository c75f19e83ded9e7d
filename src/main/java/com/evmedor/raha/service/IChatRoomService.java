/*
 * Declares the chat room operations the client calls, with no logic of its own apart from two
 * small data holders. Every method returns void and takes a ResultCallback as its last parameter,
 * so its outcome reaches the caller only through that callback. The outcome is typed by the
 * callback's type argument, or untyped where ResultCallback is used raw. Room and user ids appear
 * as primitive long, boxed Long or String depending on the method, so callers must match each
 * signature. getPlazaRoom ties the interface to a type nested in IChatRoomServiceImpl.
 */
package com.evmedor.raha.service;

import com.evmedor.raha.activity.CityModel;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.BuyChatMemberPrice;
import com.evmedor.raha.domain.ChatCountryListDomain;
import com.evmedor.raha.domain.ChatRoomExpenseInfoBean;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain;
import com.evmedor.raha.domain.ChatRoomUserInfoDomain;
import com.evmedor.raha.domain.ContributionRankDomain;
import com.evmedor.raha.domain.CountryDomain;
import com.evmedor.raha.domain.CountryRankBean;
import com.evmedor.raha.domain.ExpressionDomain;
import com.evmedor.raha.domain.GameChipAutoResultBean;
import com.evmedor.raha.domain.GiftDomain;
import com.evmedor.raha.domain.HeadlinesInfoBean;
import com.evmedor.raha.domain.LanguageDomain;
import com.evmedor.raha.domain.RoomLockBean;
import com.evmedor.raha.domain.RouletteAliveDomain;
import com.evmedor.raha.domain.RouletteChipBean;
import com.evmedor.raha.domain.SSDictModel;
import com.evmedor.raha.domain.SSGiftAjaxModelDomain;
import com.evmedor.raha.domain.SSMicrophoneUserModel;
import com.evmedor.raha.domain.SSUserRoomBroadcastDomain;
import com.evmedor.raha.domain.TabDomain;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;

import java.io.Serializable;
import java.util.List;

/**
 * 类或接口 : 聊天室服务接口
 */
public interface IChatRoomService {

    void addFriend(long crId, String context, final ResultCallback<Long> callback);

    /**
     * crId is a String here but a long in addFriend, so a caller holding a numeric id converts it
     * per method. The raw ResultCallback gives no compile-time type for the result.
     */
    void authenticateUser(String crId, String key, final ResultCallback callback);

    void bindAccount(String phone, String code, final ResultCallback callback);

    void bindWechat(long crId, String context, long coin, final ResultCallback<Long> callback);

    void buyVipMembership(long crId, long vipType, final ResultCallback<Long> callback);

    void changePassword(String crId, int microphoneId, String loginKey, final ResultCallback callback);

    void changeRoomTheme(long roomId, int microphoneId, ResultCallback<Long> callback);

    void checkAppUpdate(String versionName, int versionCode, int channel, final ResultCallback callback);

    void checkIn(String roomId, final ResultCallback<Long> callback);

    void checkNickname(String imgUrl, final ResultCallback<Long> callback);

    void clearChatHistory(String crId, final ResultCallback callback);

    void signOut(String chatRoomId, final ResultCallback callback);

    void closeRoom(String crId, final ResultCallback callback);

    /**
     * Seventeen values precede the callback. Runs of adjacent ints (isPrivateRoom through
     * personalRoomShow) and adjacent Strings (roomAfficheTitle, roomAffiche, welcomeMsg) mean a
     * swapped argument still compiles. countryCode is an int here but a long in followRoom.
     */
    void createRoom(String crId, int isPrivateRoom, String roomTitle, String roomBg, String roomPwd, int state, int toneQuality, int freeMicrophone, int personalRoomShow, String showType, long roomTagId, int language, int countryCode, String roomAfficheTitle, String roomAffiche, String welcomeMsg, final ResultCallback<Long> callback);

    void deleteMessage(String crId, ResultCallback callback);

    void dismissNotification(long roomId, ResultCallback callback);

    void enterRoom(int vipLevel, String isAdmin, long roomId, ResultCallback callback);

    void exitRoom(long ssId, final ResultCallback callback);

    void favoriteRoom(long roomId, long userId, final ResultCallback callback);

    void fetchHomeData(final ResultCallback callback);

    void fetchRoomCount(ResultCallback<Long> callback);

    void followRoom(int type, long countryCode, ResultCallback callback);

    void getAllGifts(final ResultCallback<List<GiftDomain>> callback);

    void getAutoBetResult(long crId, ResultCallback<GameChipAutoResultBean> callback);

    void getCityList(long userId, final ResultCallback<List<CityModel>> callback);

    void getCoinBalance(final ResultCallback<Long> callback);

    /**
     * language is a primitive long here, so null cannot be passed, unlike the boxed Long in
     * getCountryChatRooms and getCountryList.
     */
    void getCountries(long language, final ResultCallback<List<CountryDomain>> callback);

    /**
     * language is a boxed Long, so null type-checks here, unlike the primitive long ids. Unboxing
     * a null inside an implementation throws NullPointerException. The same applies to the other
     * Long parameters below.
     */
    void getCountryChatRooms(Long language, final ResultCallback<List<ChatCountryListDomain>> callback);

    /**
     * Parameter and callback types match getCountryChatRooms exactly, so the compiler cannot tell
     * a call to one from a call meant for the other.
     */
    void getCountryList(Long language, final ResultCallback<List<ChatCountryListDomain>> callback);

    void getCountryRank(int type, long userId, final ResultCallback<CountryRankBean> callback);

    /**
     * code and type are adjacent boxed Longs, so swapping them compiles, and either may be null at
     * the call site.
     */
    void getDictList(Long code, Long type, final ResultCallback<List<SSDictModel>> callback);

    /**
     * The list elements are the nested DiceNumBean, which holds one int per entry.
     */
    void getDiceResults(final ResultCallback<List<DiceNumBean>> callback);

    void getEmojiList(String crId, final ResultCallback<List<ExpressionDomain>> callback);

    void getExpenseByUser(String userId, int type, final ResultCallback<List<ChatRoomExpenseInfoBean>> callback);

    void getExpenseRecords(int type, int offset, int count, long countryCode, final ResultCallback<List<ChatRoomExpenseInfoBean>> callback);

    void getExpressionList(String userId, final ResultCallback<List<ExpressionDomain>> callback);

    /**
     * familyId is a primitive long and language a boxed Long, and offset and count page the
     * result. getRecentRooms and getRoomMembers page with pageNum and pageSize instead, so the two
     * paging styles are not interchangeable.
     */
    void getFollowedRooms(long familyId, Long language, int offset, int count, final ResultCallback<List<ChatRoomInfoDomain>> callback);

    void getFollowerCount(long crId, final ResultCallback<Long> callback);

    void getFreeGifts(final ResultCallback<List<GiftDomain>> callback);

    void getFriendCount(long crId, ResultCallback<Long> callback);

    void getGiftGroups(final ResultCallback<List<GiftDomain>> callback);

    void getGiftList(int classify, ResultCallback<List<GiftDomain>> callback);

    void getHeadlines(final ResultCallback<HeadlinesInfoBean> callback);

    void getHotGifts(final ResultCallback<List<GiftDomain>> callback);

    void getHotRooms(long crId, int offset, int count, final ResultCallback<List<ChatRoomInfoDomain>> callback);

    void getIncomeRecords(int type, int offset, int count, final ResultCallback<List<ChatRoomExpenseInfoBean>> callback);

    void getLanguageList(long userId, final ResultCallback<List<LanguageDomain>> callback);

    void getLikeCount(long crId, int custom, final ResultCallback<Integer> callback);

    void getLuckyValue(long crId, final ResultCallback<Integer> callback);

    void getMemberPrice(final ResultCallback<BuyChatMemberPrice> callback);

    /**
     * The result is the nested MembershipFeeModel. number and type are adjacent ints, so their
     * order is checked only by position.
     */
    void getMembershipFee(long crId, int number, int type, final ResultCallback<MembershipFeeModel> callback);

    void getMessageCount(long crId, final ResultCallback<Long> callback);

    void getMicList(long crId, final ResultCallback<List<ChatRoomMicPhoneDomain>> callback);

    /**
     * This has the same parameter and callback types as getMicList on the line above, and both
     * deliver ChatRoomMicPhoneDomain lists.
     */
    void getMicPhoneList(long crId, final ResultCallback<List<ChatRoomMicPhoneDomain>> callback);

    void getMicrophoneUser(String userId, final ResultCallback<SSMicrophoneUserModel> callback);

    void getNotificationCount(final ResultCallback<Integer> callback);

    void getOnlineCount(long crId, final ResultCallback<Integer> callback);

    void getOnlineUsers(int offset, int count, final ResultCallback<List<UserDomain>> callback);

    void getOrderStatus(long crId, int messageMode, final ResultCallback<Long> callback);

    /**
     * The result type is nested in IChatRoomServiceImpl, so this interface imports its own
     * implementation class. Any other implementation must also reference that class.
     */
    void getPlazaRoom(final ResultCallback<IChatRoomServiceImpl.PlazaRoom> callback);

    void getRankPosition(long userId, final ResultCallback<Integer> callback);

    void getRecentRooms(int pageNum, int pageSize, int type, int status, ResultCallback<List<ChatRoomInfoDomain>> callback);

    /**
     * countryId and model are adjacent boxed Longs and may be null at the call site, while offset
     * and count are primitive ints.
     */
    void getRecommendedRooms(Long countryId, Long model, int offset, int count, final ResultCallback<List<ChatRoomInfoDomain>> callback);

    void getRoomAnnouncement(String roomId, final ResultCallback callback);

    void getRoomBroadcasts(int offset, int count, final ResultCallback<List<SSUserRoomBroadcastDomain>> callback);

    void getRoomCapacity(int type, long crId, int custom, String roomBg, final ResultCallback<Integer> callback);

    void getRoomInfo(int language, int appOwn, final ResultCallback<ChatRoomInfoDomain> callback);

    void getRoomLevel(Long crId, final ResultCallback<Integer> callback);

    void getRoomLock(long crId, final ResultCallback<RoomLockBean> callback);

    void getRoomMembers(long roomId, int pageNum, int pageSize, final ResultCallback<List<ChatRoomUserInfoDomain>> callback);

    void getRoomRank(long crId, String userId, int type, final ResultCallback<Integer> callback);

    void getRoomRanking(long roomTagId, long language, int type, int pageSize, final ResultCallback<List<ChatRoomInfoDomain>> callback);

    void getRoomStatus(long crId, final ResultCallback<Integer> callback);

    void getRoomSummary(long roomId, long type, int cycle, ResultCallback<ContributionRankDomain> callback);

    void getRoomUserList(String user, final ResultCallback<List<ChatRoomUserInfoDomain>> callback);

    /**
     * crId is a boxed Long for getRouletteStatus and payRouletteBet too, while most other room
     * calls take a primitive long.
     */
    void getRouletteChips(Long crId, final ResultCallback<RouletteChipBean> callback);

    void getRouletteStatus(Long crId, final ResultCallback<RouletteAliveDomain> callback);

    void getServerTime(final ResultCallback<String> callback);

    void getSignInDays(long crId, int sieveNum, final ResultCallback<Integer> callback);

    void getSimilarRooms(long roomId, long userId, long gid, ResultCallback<List<ChatRoomInfoDomain>> callback);

    void getTabList(int type, final ResultCallback<List<TabDomain>> callback);

    void getTransactionHistory(long roomId, long toUserId, long amount, final ResultCallback<List<ChatRoomExpenseInfoBean>> callback);

    void getUnreadCount(final ResultCallback<Integer> callback);

    void getUnreadMessageCount(long crId, final ResultCallback<Long> callback);

    void getUserLevel(Long roomId, final ResultCallback<Long> callback);

    void getUserStatus(final ResultCallback<Integer> callback);

    /**
     * This returns the same MembershipFeeModel as getMembershipFee but takes a long coin, a long
     * crId and an int type.
     */
    void getVipFee(long coin, long crId, int type, final ResultCallback<MembershipFeeModel> callback);

    void getVipLevel(long roomId, long toUserId, final ResultCallback<Integer> callback);

    void getWelfareReward(long roomId, long userId, final ResultCallback<Long> callback);

    void inviteUser(long crId, long toSsId, final ResultCallback<Long> callback);

    void kickUser(String crId, ResultCallback callback);

    void leaveMic(long ssId, ResultCallback callback);

    void loadConfig(final ResultCallback callback);

    void lockMicSeat(String crId, int microphoneId, int userId, final ResultCallback<Long> callback);

    void loadHomeBanner(ResultCallback callback);

    void loadSystemInfo(ResultCallback callback);

    void logout(final ResultCallback callback);

    void muteUser(long roomId, ResultCallback callback);

    /**
     * Three boxed Longs sit in a row, so a misordered call still compiles.
     */
    void payRouletteBet(Long crId, Long gameChipId, Long automatic, final ResultCallback<Long> callback);

    void purchaseItem(long crId, long ssId, int type, final ResultCallback<Long> callback);

    void queryRoomBalance(Long crId, final ResultCallback<Long> callback);

    void queryUserByName(String share, final ResultCallback<Long> callback);

    void acceptInvite(long urId, long type, ResultCallback callback);

    void redeemCode(String vipLevel, long crId, final ResultCallback callback);

    void registerAccount(String crId, String toSsId, String loginKey, String microphoneId, String type, final ResultCallback callback);

    /**
     * Two adjacent long ids with near-identical names, so their order is checked only by position.
     * unbanUser takes a single boxed Long instead.
     */
    void banUser(long ssId0, long ssId1, ResultCallback callback);

    void reportRoom(long roomId, String crId, final ResultCallback<Long> callback);

    void resetPassword(String accompany, String merchantCode, int roomPassword, final ResultCallback callback);

    void saveProfileImage(long userId, String imgUrl, final ResultCallback<Long> callback);

    void saveRoom(ChatRoomInfoDomain list, final ResultCallback<Long> callback);

    void searchRoomUsers(String searchMode, final ResultCallback<List<ChatRoomUserInfoDomain>> callback);

    void searchRooms(long roomTagId, String version, int offset, int count, final ResultCallback<List<ChatRoomInfoDomain>> callback);

    void searchRoomsByKeyword(String keyword, Long userId, int offset, int count, final ResultCallback<List<ChatRoomInfoDomain>> callback);

    void searchUser(String timeStamp, final ResultCallback callback);

    void sendBroadcast(Long num, Long userId, String phone, int role, int status, String messageId, ResultCallback callback);

    void sendChatMessage(long roomId, String roomCover, int type, ResultCallback<Long> callback);

    /**
     * toSsId and giftId are boxed Longs and roomId is a String here, whereas sendGiftToUser takes
     * primitive longs for its ids.
     */
    void sendGift(Long toSsId, Long giftId, String roomId, int priceId, int num, String gift_grow, final ResultCallback callback);

    /**
     * treasureId and roomId are adjacent longs, so swapping them compiles silently.
     */
    void sendGiftToUser(long toSsId, long treasureId, long roomId, int type, String timeStamp, ResultCallback<SSGiftAjaxModelDomain> callback);

    void sendRedPacket(long toSsId, long giftId, String gift_grow, int number, int type, String via, final ResultCallback callback);

    void sendRoomMessage(String userId, int type, Long adminUserId, final ResultCallback callback);

    void sendVerifyCode(String content, String label, final ResultCallback callback);

    /**
     * toUserId and userId are adjacent ints after type, so swapping them compiles silently.
     */
    void setMicSeat(int type, int toUserId, int userId, final ResultCallback callback);

    void setRoomPassword(String crId, int microphoneId, String loginKey, final ResultCallback callback);

    void setRoomSeats(int offset, int count, int toUserId, ResultCallback callback);

    void setRoomVisibility(long crId, int mute, final ResultCallback callback);

    void updateRoomStatus(long crId, int state, ResultCallback callback);

    void submitFeedback(String crId, String formNo, final ResultCallback callback);

    void submitGameResult(int vipLevel, String crId, int remarks, int toUserId, final ResultCallback<Long> callback);

    /**
     * crId and itemId2 are both long, and four String arguments sit in one run, so argument
     * order is checked only by position.
     */
    void submitOrder(long crId, String name, String hash, String id, int roomPassword, String giftCode, long itemId2, final ResultCallback<Long> callback);

    void submitReport(long crId, String context, final ResultCallback<Long> callback);

    void transferCoins(long toSsId, long crId, final ResultCallback<Long> callback);

    /**
     * number and giftId are both long with a String between them, and roomPassword is an int.
     */
    void transferRoomOwner(long giftId, String bulkModifyGroupName, long number, int roomPassword, final ResultCallback<Long> callback);

    void unbanUser(Long userId, final ResultCallback<Long> callback);

    void unsubscribeRoom(String roomId, final ResultCallback callback);

    void updateMicStatus(long roomId, int coinBalance, ResultCallback callback);

    void updateNickname(long toSsId, String nickname, final ResultCallback<Long> callback);

    void updateRoomInfo(ChatRoomInfoDomain list, final ResultCallback<Long> callback);

    /**
     * Both parameters are Strings with no distinguishing names, so argument order is checked only
     * by position.
     */
    void updateRoomNotice(String string, String string1, ResultCallback callback);

    void updateRoomProfile(long charset, String roomType, String roomTitle, String roomAffiche, String roomTag, int type, final ResultCallback callback);

    void updateUserProfile(String crId, String loginKey, final ResultCallback callback);

    void verifyCode(String formNo, String charset, final ResultCallback callback);

    /**
     * Five ints follow ssId, so page, pageSize, categoryId and type can be swapped without a
     * compile error.
     */
    void getRoomsByCategory(long ssId, int page, int pageSize,
                            int categoryId, int type, ResultCallback<List<ChatRoomInfoDomain>> resultCallback);

    /**
     * roomTagId is an int here but a long in searchRooms and getRoomRanking.
     */
    void getRoomsByTag(int roomTagId, int language, int offset, int count,
                       ResultCallback<List<ChatRoomInfoDomain>> resultCallback);
    /**
     * Payload for getDiceResults. sieveNumber stays 0 until setSieveNumber is called, and the
     * class is Serializable, so it can be passed where Serializable is required.
     */
    class DiceNumBean implements Serializable {
        private int sieveNumber;

        public int getSieveNumber() {
            return this.sieveNumber;
        }

        public void setSieveNumber(int sieveNumber) {
            this.sieveNumber = sieveNumber;
        }
    }

    /**
     * Payload delivered by getMembershipFee and getVipFee. Each field keeps Java's default of 0
     * until its setter runs, so a zero fee cannot be told apart from a fee never set.
     */
    class MembershipFeeModel implements Serializable {
        private int adminNumber;
        private int code;
        /**
         * fee is a long while adminNumber and code are ints, so fee values beyond the int range
         * fit here.
         */
        private long fee;

        public int getAdminNumber() {
            return this.adminNumber;
        }

        public int getCode() {
            return this.code;
        }

        public long getFee() {
            return this.fee;
        }

        public void setAdminNumber(int adminNumber) {
            this.adminNumber = adminNumber;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public void setFee(long fee) {
            this.fee = fee;
        }
    }
}
