/*
 * Declares account, wallet, sign-in, profile and registration operations whose results go to a
 * ResultCallback instead of being returned. The callback is typed where a generic argument is
 * given and raw where it is not. getLoginKey is the only method that returns a value directly.
 * saveProfile returns nothing and takes no callback. The nested UsernameInfoBean is a Serializable
 * holder used as the result type of fetchUsernameInfo.
 */
package com.evmedor.raha.service;

import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.AccountThirdPartStatesBean;
import com.evmedor.raha.domain.AccountWithdrawModelDomain;
import com.evmedor.raha.domain.AdvertScreenModelDomain;
import com.evmedor.raha.domain.AreaCodeModel;
import com.evmedor.raha.domain.CountryCodeBean;
import com.evmedor.raha.domain.FirstRechargeBean;
import com.evmedor.raha.domain.HuanXinTokenBean;
import com.evmedor.raha.domain.MoneyDomain;
import com.evmedor.raha.domain.ProfitDetailDataDomain;
import com.evmedor.raha.domain.RegisterGuidePeopleBean;
import com.evmedor.raha.domain.RuUserLabelModel;
import com.evmedor.raha.domain.SSChatRoomMemberModel;
import com.evmedor.raha.domain.SSDictionaryModelDomain;
import com.evmedor.raha.domain.SSFamilyModel;
import com.evmedor.raha.domain.SSSignActivityListDomain;
import com.evmedor.raha.domain.SignAwardModel;
import com.evmedor.raha.domain.SwitchBean;
import com.evmedor.raha.domain.VipModelDomain;

import java.io.Serializable;
import java.util.List;

/**
 * 账户 相关API
 */
public interface IAccountService {

    /**
     * 查询分页账户
     * @param page
     * @param rows
     * @param key
     * @param callback
     */
    void fetchPageOfAccounts(int page, int rows, String key, ResultCallback callback);

    /**
     * 获取广告页信息
     * @param callback
     */
    void fetchAdvertScreen(ResultCallback<AdvertScreenModelDomain> callback);

    /**
     * 获取VIP列表
     * @param callback
     */
    void fetchVipList(ResultCallback<List<VipModelDomain>> callback);

    /**
     * 检查用户标志
     * @param targetId
     * @param callback
     */
    void checkUserFlag(Long targetId, ResultCallback<Boolean> callback);

    /**
     * 修改个人信息
     * @param mobile
     * @param code
     * @param callback
     */
    void updateAccountField(String mobile, String code, ResultCallback callback);

    /**
     * 获取环信用户Hx token
     * @param callback
     */
    void fetchHuanXinToken(ResultCallback<HuanXinTokenBean> callback);

    /**
     * 获取账户余额
     * @param callback
     */
    void fetchMoneyInfo(ResultCallback<MoneyDomain> callback);

    /**
     * 领取签到奖励
     * @param callback
     */
    void fetchSignAward(ResultCallback<SignAwardModel> callback);

    /**
     * 举报证据
     * @param targetId
     * @param type
     * @param content
     * @param imgs
     * @param callback
     */
    void submitReport(long targetId, Integer type, String content, String imgs, ResultCallback<Long> callback);

    /**
     * 签到信息
     * @param callback
     */
    void fetchSignActivities(ResultCallback<SSSignActivityListDomain> callback);

    /**
     * 保存个人资料
     * @param mobileModel
     * @param mobileName
     * @param memory
     * @param restMemory
     * @param storage
     * @param restStorage
     * @param machineCode
     * @param sysVersion
     */
    void saveProfile(String mobileModel, String mobileName, String memory, String restMemory, String storage, String restStorage, String machineCode, String sysVersion);

    /**
     * 获取余额数量
     * @param type 余额类型
     * @param callback
     */
    void fetchCoinCount(int type, ResultCallback<Long> callback);

    /**
     * The callback is raw, so this signature fixes no result type; position is an int with no
     * range stated here.
     */
    void fetchBannerList(int position, ResultCallback callback);
    /**
     * fetchSwitchByType yields the same SwitchBean but selects it by an int type.
     */
    void fetchSwitchConfig(ResultCallback<SwitchBean> callback);
    void fetchAreaCodes(ResultCallback<AreaCodeModel> callback);
    /**
     * Here type is a String, not an int as in several other methods, and the result arrives as an
     * Integer.
     */
    void fetchRoomTag(long targetId, String type, ResultCallback<Integer> callback);
    /**
     * ssId is a boxed Long, so the signature accepts null; fetchFollowCount takes a primitive long
     * ssId instead.
     */
    void fetchLevelInfo(Long ssId, ResultCallback callback);
    /**
     * ssId and roomId are adjacent longs, so a swapped pair still compiles and only call-site
     * order keeps them apart.
     */
    void fetchFollowCount(long ssId, long roomId, ResultCallback<Long> callback);

    /**
     * 获取个人头像  用户名
     * @param username
     * @param callback
     */
    void fetchUsernameInfo(String username, ResultCallback<UsernameInfoBean> callback);
    /**
     * mobile, code and countryCode are three adjacent Strings, so the compiler cannot catch a
     * swapped order.
     */
    void bindPhone(String mobile, String code, String countryCode, ResultCallback<String> callback);
    void fetchVisitorCount(Long ssId, ResultCallback callback);
    /**
     * age is a boxed Integer that may be null, while type is a primitive int; registerWithCode
     * takes an smsCode where this takes confirmPassword and has no countryCode.
     */
    void register(String nickname, String password, String confirmPassword, Integer age, String birthday, String introduction, String sex, int type, String countryCode, ResultCallback callback);
    /**
     * type is a String here, while sendSmsCode takes its type as an int.
     */
    void verifyCode(String mobile, String code,String type, ResultCallback<Boolean> callback);
    void fetchBalance(String content, ResultCallback<Long> callback);

    /**
     * Apart from saveProfile, this is the only method without a callback, and the only one with a
     * non-void return.
     */
    String getLoginKey();
    /**
     * The callback is raw; ssUserId and roomId are adjacent longs.
     */
    void fetchRelation(long ssUserId, long roomId, ResultCallback callback);
    void fetchRankList(int pageNo, String type, ResultCallback callback);
    void fetchCountryCodes(String countryCode, ResultCallback<CountryCodeBean> callback);
    void fetchFirstRecharge(ResultCallback<FirstRechargeBean> callback);
    /**
     * timezone is passed as a String, and this interface fixes no format for it.
     */
    void fetchUserCount(String timezone, ResultCallback<Long> callback);
    void fetchSwitchByType(int type, ResultCallback<SwitchBean> callback);
    /**
     * The int type sits between the mobile and areaCode Strings.
     */
    void sendSmsCode(String mobile, int type, String areaCode, ResultCallback callback);

    /**
     * 修改密码
     * @param password
     * @param confirmPassword
     */
    void changePassword(String mobile, String code, ResultCallback callback);
    void fetchGuidePeople(String countryCode, ResultCallback<List<RegisterGuidePeopleBean>> callback);
    /**
     * offset and count are adjacent ints, so swapping them at a call site still compiles.
     */
    void fetchFamilyList(int pageNo, long userId, int offset, int count, String keyword, ResultCallback<List<SSFamilyModel>> callback);
    /**
     * id is an int and userId a long, so a swap between them does not compile unless a cast is
     * written.
     */
    void fetchGiftCount(int id, long userId, ResultCallback<Long> callback);
    void fetchUnreadCount(ResultCallback<Integer> callback);

    /**
     * 用户标签
     * @param callback
     */
    void fetchUserLabels(ResultCallback<List<RuUserLabelModel>> callback);
    /**
     * id is a boxed Integer, so null is accepted by the signature.
     */
    void bindAccount(String mobile, Integer id, ResultCallback callback);
    void fetchPointCount(ResultCallback<Long> callback);
    /**
     * Uses the same ssId, roomId order as fetchFollowCount.
     */
    void fetchRoomMember(long ssId, long roomId, ResultCallback<SSChatRoomMemberModel> callback);
    /**
     * Both dates are Strings with no format fixed here; currentPage and count are adjacent ints.
     */
    void fetchProfitDetail(String startDate, String endDate, int currentPage, int count, ResultCallback<ProfitDetailDataDomain> callback);
    void registerWithCode(String nickname, String password, String smsCode, Integer age, String birthday, String introduction, String sex, int type, ResultCallback callback);
    /**
     * type is a String key, and the result is a list of SSDictionaryModelDomain.
     */
    void fetchDictionary(String type, ResultCallback<List<SSDictionaryModelDomain>> callback);
    void fetchUserId(ResultCallback<Long> callback);
    /**
     * currentPage, dateType, offset and count are four ints in a row, and only their position
     * separates them; the result type matches fetchProfitDetail.
     */
    void fetchIncomeDetail(int currentPage, int dateType, int offset, int count, ResultCallback<ProfitDetailDataDomain> callback);
    void fetchThirdPartyStates(ResultCallback<AccountThirdPartStatesBean> callback);
    /**
     * offset, count and type are all ints; argument order is the only thing that separates
     * them.
     */
    void fetchWithdrawRecords(int offset, int count, int type, ResultCallback<List<AccountWithdrawModelDomain>> callback);
    /**
     * This selects by an int id, while fetchTotalCount selects by a String type.
     */
    void fetchCountByType(int id, ResultCallback<Long> callback);
    void fetchTotalCount(String type, ResultCallback<Long> callback);

    /**
     * 重置密码
     * @param oldPassword
     * @param password
     * @param confirmPassword
     * @param smsCode
     * @param callback
     */
    void resetPassword(String oldPassword, String password, String confirmPassword, String smsCode, ResultCallback callback);

    /**
     * As a member type of an interface it is implicitly public and static, so it can be created
     * without any IAccountService instance.
     */
    class UsernameInfoBean implements Serializable {
        private String nickname;
        private String profilePath;
        /**
         * ssId is a primitive long, so an unset value reads as 0 rather than null.
         */
        private long ssId;
        private String username;

        public String getNickname() {
            return nickname;
        }

        public String getProfilePath() {
            return profilePath;
        }

        public long getSsId() {
            return ssId;
        }

        public String getUsername() {
            return username;
        }

        /**
         * The setters store values as given, with no null or format check.
         */
        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setProfilePath(String profilePath) {
            this.profilePath = profilePath;
        }

        public void setSsId(long ssId) {
            this.ssId = ssId;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
