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

    /**
     * Every method returns void, so a result or failure reaches the caller only through the
     * callback, never from the call itself.
     */
    void addFriend(long userId, String reason, final ResultCallback<Long> callback);

    /**
     * The raw ResultCallback leaves the payload type unchecked, so a handler has to cast whatever
     * it receives. The same holds for every other untyped callback in this interface.
     */
    void authenticateUser(String account, String credential, final ResultCallback callback);

    void bindAccount(String phone, String code, final ResultCallback callback);

    void bindWechat(long userId, String code, long authType, final ResultCallback<Long> callback);

    void buyVipMembership(long userId, long vipType, final ResultCallback<Long> callback);

    void changePassword(String account, int type, String password, final ResultCallback callback);

    void changeRoomTheme(long roomId, int themeId, ResultCallback<Long> callback);

    void checkAppUpdate(String versionName, int versionCode, int channel, final ResultCallback callback);

    /**
     * The room id is a String here, as in closeRoom, getRoomAnnouncement, setRoomPassword and
     * unsubscribeRoom, while most methods take a long. A caller holding 1024L passes "1024".
     */
    void checkIn(String roomId, final ResultCallback<Long> callback);

    void checkNickname(String nickname, final ResultCallback<Long> callback);

    void clearChatHistory(String userId, final ResultCallback callback);

    void signOut(String chatRoomId, final ResultCallback callback);

    void closeRoom(String roomId, final ResultCallback callback);

    /**
     * There are sixteen positional arguments, with several ints and Strings side by side. Swapping
     * two of the same type still compiles, so call sites must keep this exact order.
     */
    void createRoom(String name, int type, String logo, String desc, String gg, int isPassword, int isPassword2, int isPassword3, int isPassword4, String adminId, long houseMasterId, int isPassword5, int isPassword6, String tags, String houseMaster, String gg2, final ResultCallback<Long> callback);

    void deleteMessage(String messageId, ResultCallback callback);

    void dismissNotification(long roomId, ResultCallback callback);

    void enterRoom(int vipLevel, String isAdmin, long roomId, ResultCallback callback);

    void exitRoom(long roomId, final ResultCallback callback);

    void favoriteRoom(long roomId, long userId, final ResultCallback callback);

    void fetchHomeData(final ResultCallback callback);

    void fetchRoomCount(ResultCallback<Long> callback);

    void followRoom(int isAdmin, long userId, ResultCallback callback);

    void getAllGifts(final ResultCallback<List<GiftDomain>> callback);

    void getAutoBetResult(long roomId, ResultCallback<GameChipAutoResultBean> callback);

    void getCityList(long userId, final ResultCallback<List<CityModel>> callback);

    void getCoinBalance(final ResultCallback<Long> callback);

    void getCountries(long userId, final ResultCallback<List<CountryDomain>> callback);

    /**
     * countryId is a boxed Long, so null type-checks here, unlike the primitive long ids. Unboxing
     * a null inside an implementation throws NullPointerException. The same applies to the other
     * Long parameters below.
     */
    void getCountryChatRooms(Long countryId, final ResultCallback<List<ChatCountryListDomain>> callback);

    void getCountryList(Long userId, final ResultCallback<List<ChatCountryListDomain>> callback);

    void getCountryRank(int isAdmin, long userId, final ResultCallback<CountryRankBean> callback);

    void getDictList(Long lowerLevel, Long parentId, final ResultCallback<List<SSDictModel>> callback);

    /**
     * The element type is the DiceNumBean nested at the end of this interface, so moving or
     * renaming that class changes this signature.
     */
    void getDiceResults(final ResultCallback<List<DiceNumBean>> callback);

    /**
     * This has the same parameter and result types as getExpressionList. The compiler will not
     * catch calling one in place of the other.
     */
    void getEmojiList(String userId, final ResultCallback<List<ExpressionDomain>> callback);

    void getExpenseByUser(String userId, int roomPassword, final ResultCallback<List<ChatRoomExpenseInfoBean>> callback);

    void getExpenseRecords(int vipLevel, int pageNum, int pageSize, long roomId, final ResultCallback<List<ChatRoomExpenseInfoBean>> callback);

    void getExpressionList(String userId, final ResultCallback<List<ExpressionDomain>> callback);

    void getFollowedRooms(long userId, Long code, int pageNum, int pageSize, final ResultCallback<List<ChatRoomInfoDomain>> callback);

    void getFollowerCount(long roomId, final ResultCallback<Long> callback);

    void getFreeGifts(final ResultCallback<List<GiftDomain>> callback);

    void getFriendCount(long userId, ResultCallback<Long> callback);

    void getGiftGroups(final ResultCallback<List<GiftDomain>> callback);

    void getGiftList(int subType, ResultCallback<List<GiftDomain>> callback);

    void getHeadlines(final ResultCallback<HeadlinesInfoBean> callback);

    void getHotGifts(final ResultCallback<List<GiftDomain>> callback);

    void getHotRooms(long gid, int type, int pageSize, final ResultCallback<List<ChatRoomInfoDomain>> callback);

    void getIncomeRecords(int vipLevel, int pageNum, int pageSize, final ResultCallback<List<ChatRoomExpenseInfoBean>> callback);

    void getLanguageList(long userId, final ResultCallback<List<LanguageDomain>> callback);

    void getLikeCount(long userId, int isAdmin, final ResultCallback<Integer> callback);

    void getLuckyValue(long roomId, final ResultCallback<Integer> callback);

    void getMemberPrice(final ResultCallback<BuyChatMemberPrice> callback);

    /**
     * The fee arrives in MembershipFeeModel, which is nested below and shared with getVipFee.
     */
    void getMembershipFee(long roomId, int vipLevel, int isAdmin, final ResultCallback<MembershipFeeModel> callback);

    void getMessageCount(long roomId, final ResultCallback<Long> callback);

    /**
     * This has the same parameter and result types as getMicPhoneList, so a mix-up between the two
     * compiles unnoticed.
     */
    void getMicList(long roomId, final ResultCallback<List<ChatRoomMicPhoneDomain>> callback);

    void getMicPhoneList(long roomId, final ResultCallback<List<ChatRoomMicPhoneDomain>> callback);

    void getMicrophoneUser(String userId, final ResultCallback<SSMicrophoneUserModel> callback);

    void getNotificationCount(final ResultCallback<Integer> callback);

    void getOnlineCount(long roomId, final ResultCallback<Integer> callback);

    void getOnlineUsers(int pageNum, int pageSize, final ResultCallback<List<UserDomain>> callback);

    void getOrderStatus(long orderId, int type, final ResultCallback<Long> callback);

    /**
     * The result type is nested in the implementation class. This interface therefore cannot
     * compile without IChatRoomServiceImpl, and renaming PlazaRoom there breaks this signature.
     */
    void getPlazaRoom(final ResultCallback<IChatRoomServiceImpl.PlazaRoom> callback);

    void getRankPosition(long userId, final ResultCallback<Integer> callback);

    void getRecentRooms(int pageNum, int pageSize, int type, int status, ResultCallback<List<ChatRoomInfoDomain>> callback);

    void getRecommendedRooms(Long countryId, Long model, int pageNum, int pageSize, final ResultCallback<List<ChatRoomInfoDomain>> callback);

    void getRoomAnnouncement(String roomId, final ResultCallback callback);

    void getRoomBroadcasts(int pageNum, int pageSize, final ResultCallback<List<SSUserRoomBroadcastDomain>> callback);

    void getRoomCapacity(int isAdmin, long roomCode, int isAdmin2, String userId, final ResultCallback<Integer> callback);

    void getRoomInfo(int isAdmin, int roomType, final ResultCallback<ChatRoomInfoDomain> callback);

    void getRoomLevel(Long roomId, final ResultCallback<Integer> callback);

    void getRoomLock(long roomId, final ResultCallback<RoomLockBean> callback);

    void getRoomMembers(long roomId, int pageNum, int pageSize, final ResultCallback<List<ChatRoomUserInfoDomain>> callback);

    void getRoomRank(long roomId, String userId, int pageNum, final ResultCallback<Integer> callback);

    void getRoomRanking(long roomId, long gid, int type, int pageSize, final ResultCallback<List<ChatRoomInfoDomain>> callback);

    void getRoomStatus(long roomId, final ResultCallback<Integer> callback);

    void getRoomSummary(long roomId, long userId, int type, ResultCallback<ContributionRankDomain> callback);

    void getRoomUserList(String user, final ResultCallback<List<ChatRoomUserInfoDomain>> callback);

    void getRouletteChips(Long id, final ResultCallback<RouletteChipBean> callback);

    void getRouletteStatus(Long id, final ResultCallback<RouletteAliveDomain> callback);

    void getServerTime(final ResultCallback<String> callback);

    void getSignInDays(long roomId, int pageNum, final ResultCallback<Integer> callback);

    void getSimilarRooms(long roomId, long userId, long gid, ResultCallback<List<ChatRoomInfoDomain>> callback);

    void getTabList(int isAdmin, final ResultCallback<List<TabDomain>> callback);

    void getTransactionHistory(long roomId, long toUserId, long amount, final ResultCallback<List<ChatRoomExpenseInfoBean>> callback);

    void getUnreadCount(final ResultCallback<Integer> callback);

    void getUnreadMessageCount(long roomId, final ResultCallback<Long> callback);

    void getUserLevel(Long roomId, final ResultCallback<Long> callback);

    void getUserStatus(final ResultCallback<Integer> callback);

    /**
     * This returns the same MembershipFeeModel as getMembershipFee but takes a room, a long
     * vipType and an int levelNo.
     */
    void getVipFee(long roomId, long vipType, int levelNo, final ResultCallback<MembershipFeeModel> callback);

    void getVipLevel(long roomId, long toUserId, final ResultCallback<Integer> callback);

    void getWelfareReward(long roomId, long userId, final ResultCallback<Long> callback);

    void inviteUser(long roomId, long userId, final ResultCallback<Long> callback);

    void kickUser(String role, ResultCallback callback);

    void leaveMic(long roomId, ResultCallback callback);

    void loadConfig(final ResultCallback callback);

    /**
     * User ids are int here and in setMicSeat, while elsewhere they are long. An id above
     * 2147483647 cannot be passed to these two methods.
     */
    void lockMicSeat(String role, int toUserId, int userId, final ResultCallback<Long> callback);

    void loadHomeBanner(ResultCallback callback);

    void loadSystemInfo(ResultCallback callback);

    void logout(final ResultCallback callback);

    void muteUser(long roomId, ResultCallback callback);

    /**
     * All three arguments are boxed Long, and any of them may be null at the call site.
     */
    void payRouletteBet(Long num, Long userId, Long hash, final ResultCallback<Long> callback);

    void purchaseItem(long itemId, long type, int roomPassword, final ResultCallback<Long> callback);

    void queryRoomBalance(Long roomId, final ResultCallback<Long> callback);

    void queryUserByName(String share, final ResultCallback<Long> callback);

    void acceptInvite(long roomId, long gid, ResultCallback callback);

    void redeemCode(String vipLevel, long roomId, final ResultCallback callback);

    void registerAccount(String accompany, String friends, String exchange, String bond, String share, final ResultCallback callback);

    void banUser(long roomId, long userId, ResultCallback callback);

    void reportRoom(long roomId, String description, final ResultCallback<Long> callback);

    void resetPassword(String accompany, String merchantCode, int roomPassword, final ResultCallback callback);

    void saveProfileImage(long userId, String growthLevel, final ResultCallback<Long> callback);

    void saveRoom(ChatRoomInfoDomain list, final ResultCallback<Long> callback);

    void searchRoomUsers(String searchMode, final ResultCallback<List<ChatRoomUserInfoDomain>> callback);

    void searchRooms(long roomId, String cover, int pageNum, int pageSize, final ResultCallback<List<ChatRoomInfoDomain>> callback);

    void searchRoomsByKeyword(String keyword, Long userId, int pageNum, int pageSize, final ResultCallback<List<ChatRoomInfoDomain>> callback);

    void searchUser(String searchMode, final ResultCallback callback);

    void sendBroadcast(Long num, Long userId, String phone, int role, int status, String messageId, ResultCallback callback);

    void sendChatMessage(long roomId, String content, int type, ResultCallback<Long> callback);

    /**
     * This mixes boxed Long ids, which may be null, with primitive ints. Two int and three String
     * arguments sit in a row, so their order is checked only by position.
     */
    void sendGift(Long userId, Long coinBalance, String token, int priceId, int num, String gift_grow, final ResultCallback callback);

    /**
     * giftId and giftId2 are adjacent longs, so swapping them compiles silently.
     */
    void sendGiftToUser(long roomId, long giftId, long giftId2, int id, String send, ResultCallback<SSGiftAjaxModelDomain> callback);

    void sendRedPacket(long roomId, long giftId, String gift_grow, int id, int roomPassword, String via, final ResultCallback callback);

    void sendRoomMessage(String userId, int room, Long id2, final ResultCallback callback);

    void sendVerifyCode(String accompany, String statusCode, final ResultCallback callback);

    void setMicSeat(int isAdmin, int toUserId, int userId, final ResultCallback callback);

    void setRoomPassword(String roomId, int isAdmin, String object, final ResultCallback callback);

    void setRoomSeats(int vipLevel, int roomPassword, int toUserId, ResultCallback callback);

    void setRoomVisibility(long roomId, int roomPassword, final ResultCallback callback);

    void updateRoomStatus(long crId, int state, ResultCallback callback);

    void submitFeedback(String charset, String formNo, final ResultCallback callback);

    void submitGameResult(int vipLevel, String object, int remarks, int toUserId, final ResultCallback<Long> callback);

    /**
     * itemId and itemId2 are both long, and four String arguments sit in one run, so argument
     * order is checked only by position.
     */
    void submitOrder(long itemId, String name, String hash, String id, int roomPassword, String giftCode, long itemId2, final ResultCallback<Long> callback);

    void submitReport(long toUserId, String urlCode, final ResultCallback<Long> callback);

    void transferCoins(long productId, long roomId, final ResultCallback<Long> callback);

    void transferRoomOwner(long roomId, String bulkModifyGroupName, long icon, int roomPassword, final ResultCallback<Long> callback);

    void unbanUser(Long userId, final ResultCallback<Long> callback);

    void unsubscribeRoom(String roomId, final ResultCallback callback);

    void updateMicStatus(long roomId, int coinBalance, ResultCallback callback);

    void updateNickname(long userId, String nickname, final ResultCallback<Long> callback);

    void updateRoomInfo(ChatRoomInfoDomain list, final ResultCallback<Long> callback);

    void updateRoomNotice(String string, String string1, ResultCallback callback);

    void updateRoomProfile(long charset, String formNo, String platformCode, String string, String image, int role, final ResultCallback callback);

    void updateUserProfile(String notice, String formNo, final ResultCallback callback);

    void verifyCode(String formNo, String charset, final ResultCallback callback);

    void getRoomsByCategory(long roomId, int page, int pageSize,
                            int categoryId, int type, ResultCallback<List<ChatRoomInfoDomain>> resultCallback);

    void getRoomsByTag(int tagId, int page, int pageSize, int type,
                       ResultCallback<List<ChatRoomInfoDomain>> resultCallback);
    /**
     * Because it is declared inside an interface, this class is implicitly public and static and
     * needs no IChatRoomService instance. sieveNumber stays 0 until it is set.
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
     * Every field defaults to 0, so a fee of 0 reads the same as one that was never set. fee is
     * long while the other two fields are int.
     */
    class MembershipFeeModel implements Serializable {
        private int adminNumber;
        private int code;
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
