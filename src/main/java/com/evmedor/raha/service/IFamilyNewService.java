/*
 * Declares the family endpoints and one asynchronous call for each family operation, plus
 * FamilyRankBean, the row type that the two ranking calls deliver. Every URL is a complete path
 * under ApiUrls.BASE_URL with no placeholder, so it can be used as it stands. Paged calls take an
 * offset and a count, and each result goes to the given ResultCallback instead of being returned.
 */
package com.evmedor.raha.service;

import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.FamilyAdminMemberBean;
import com.evmedor.raha.domain.FamilyInfoBean;
import com.evmedor.raha.domain.FamilyMemberInfoBean;
import com.evmedor.raha.domain.UserLiveDataBean;
import java.util.List;

/**
 * Families: info, ranking, members and roles, notices, family rooms and live data.
 */
public interface IFamilyNewService {

    /**
     * These constants are ordered alphabetically, not in the order of the methods below, and as
     * interface fields they are implicitly public static final.
     */
    String CREATE_CHAT_ROOM_URL = ApiUrls.BASE_URL + "familynew/create/chat/room/jform";
    String CREATE_FAMILY_URL = ApiUrls.BASE_URL + "familynew/create/family/jform";
    String FAMILY_ADMINS_URL = ApiUrls.BASE_URL + "familynew/family/admins/jform";
    String FAMILY_CHAT_ROOMS_URL = ApiUrls.BASE_URL + "familynew/family/chat/rooms/jform";
    String FAMILY_INFO_URL = ApiUrls.BASE_URL + "familynew/family/info/jform";
    String FAMILY_LIST_URL = ApiUrls.BASE_URL + "familynew/family/list/jform";
    String FAMILY_MEMBERS_URL = ApiUrls.BASE_URL + "familynew/family/members/jform";
    String FAMILY_MEMBER_PAGE_URL = ApiUrls.BASE_URL + "familynew/family/member/page/jform";
    String FAMILY_MEMBER_VALUE_URL = ApiUrls.BASE_URL + "familynew/family/member/value/jform";
    String FAMILY_RANK_PAGE_URL = ApiUrls.BASE_URL + "familynew/family/rank/page/jform";
    String FAMILY_RANK_URL = ApiUrls.BASE_URL + "familynew/family/rank/jform";
    String MEMBER_LEVEL_URL = ApiUrls.BASE_URL + "familynew/member/level/jform";
    String MEMBER_ROLE_URL = ApiUrls.BASE_URL + "familynew/member/role/jform";
    String MY_FAMILY_MEMBER_URL = ApiUrls.BASE_URL + "familynew/my/family/member/jform";
    String POST_NOTICE_URL = ApiUrls.BASE_URL + "familynew/post/notice/jform";
    String REMOVE_MEMBERS_URL = ApiUrls.BASE_URL + "familynew/remove/members/jform";
    String SEARCH_MEMBER_URL = ApiUrls.BASE_URL + "familynew/search/member/jform";
    String SUBMIT_NOTICE_URL = ApiUrls.BASE_URL + "familynew/submit/notice/jform";
    String UPDATE_FAMILY_URL = ApiUrls.BASE_URL + "familynew/update/family/jform";
    String USER_FAMILY_INFO_URL = ApiUrls.BASE_URL + "familynew/user/family/info/jform";
    String USER_LIVE_DATA_RANGE_URL = ApiUrls.BASE_URL + "familynew/user/live/data/range/jform";
    String USER_LIVE_DATA_URL = ApiUrls.BASE_URL + "familynew/user/live/data/jform";

    void getFamilyInfo(long familyId, ResultCallback<FamilyInfoBean> callback);
    /**
     * The ranking result uses the nested FamilyRankBean, so callers name it
     * IFamilyNewService.FamilyRankBean. getFamilyRankPage delivers the same type without a ranking
     * type argument.
     */
    void getFamilyRank(int type, int offset, int count, ResultCallback<List<FamilyRankBean>> callback);
    /**
     * The result arrives as a plain Object, so the receiver must cast it to whatever type it
     * expects.
     */
    void applyFamilyAction(long familyId, int action, ResultCallback<Object> callback);
    void getFamilyList(int offset, int count, ResultCallback<List<FamilyInfoBean>> callback);
    void updateFamilyInfo(long familyId, String familyCover, String notice, ResultCallback<Integer> callback);
    void getFamilyAdmins(long familyId, ResultCallback<List<FamilyAdminMemberBean>> callback);
    void getFamilyRankPage(int offset, int count, ResultCallback<List<FamilyRankBean>> callback);
    void createFamily(String title, String notice, String icon, long countryCode, ResultCallback<Integer> callback);
    /**
     * Roles and levels are set by an int type code, while setMemberAdmin takes a boolean addFlag.
     * setMemberLevel takes userId before familyId, the reverse of this call, so these two
     * same-typed long arguments can be swapped without a compile error.
     */
    void setMemberRole(long familyId, long userId, int type, ResultCallback<Integer> callback);
    void getFamilyChatRooms(long familyId, int offset, int count, ResultCallback<List<ChatRoomInfoDomain>> callback);
    void setMemberAdmin(long familyId, long userId, boolean addFlag, ResultCallback<Integer> callback);
    /**
     * Several members are removed in one call, with their ids passed together as one String rather
     * than as a list.
     */
    void removeMembers(long familyId, String mIds, ResultCallback<Integer> callback);
    void getFamilyMemberValue(long familyId, int userId, ResultCallback<Long> callback);
    void getFamilyInfoByType(long familyId, int type, ResultCallback<FamilyInfoBean> callback);
    /**
     * offset, count and sort are long here, although the other paged calls in this interface take
     * int offset and count. The seven arguments before the callback are positional, so their order
     * matters.
     */
    void getUserLiveData(long familyId, long start, long end, String levels, long offset, long count, long sort, ResultCallback<List<UserLiveDataBean>> callback);
    void getFamilyMembers(long familyId, int offset, int count, int type, ResultCallback<List<FamilyMemberInfoBean>> callback);
    void getMyFamilyMemberInfo(ResultCallback<FamilyMemberInfoBean> callback);
    /**
     * Unlike getUserLiveData, this range query delivers a single UserLiveDataBean rather than a
     * list, and it adds an int day argument.
     */
    void getUserLiveDataByRange(long start, long end, int day, ResultCallback<UserLiveDataBean> callback);
    void postNotice(long familyId, String text, ResultCallback<Long> callback);
    void searchMemberByName(String name, ResultCallback<List<FamilyAdminMemberBean>> callback);
    void setMemberLevel(long userId, long familyId, int type, ResultCallback<Integer> callback);
    void getFamilyMemberPage(long familyId, int offset, int count, ResultCallback<List<FamilyMemberInfoBean>> callback);
    /**
     * Ten arguments precede the callback, seven of them Strings, so swapped string arguments are
     * not caught by the compiler. The result arrives as a Long.
     */
    void createChatRoom(long familyId, int language, long start, String theme, String activityDes, String crContinued, String modArea, String degreeType, String bannerDes, String spliceUrl, ResultCallback<Long> callback);

    /** A family in the ranking. */
    class FamilyRankBean implements java.io.Serializable {
        private long familyId;
        private String familyTitle;
        private String familyCover;
        private String notice;
        /**
         * charm is a long, so a large total such as 3000000000, which is beyond the int range,
         * still fits.
         */
        private long charm;
        /**
         * memberCount and upperLimit are ints, and nothing here ties them together, so memberCount
         * is not kept at or below upperLimit.
         */
        private int memberCount;
        private int upperLimit;

        public long getFamilyId() {
            return familyId;
        }

        public void setFamilyId(long familyId) {
            this.familyId = familyId;
        }

        public String getFamilyTitle() {
            return familyTitle;
        }

        public void setFamilyTitle(String familyTitle) {
            this.familyTitle = familyTitle;
        }

        public String getFamilyCover() {
            return familyCover;
        }

        public void setFamilyCover(String familyCover) {
            this.familyCover = familyCover;
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public long getCharm() {
            return charm;
        }

        public void setCharm(long charm) {
            this.charm = charm;
        }

        public int getMemberCount() {
            return memberCount;
        }

        public void setMemberCount(int memberCount) {
            this.memberCount = memberCount;
        }

        public int getUpperLimit() {
            return upperLimit;
        }

        public void setUpperLimit(int upperLimit) {
            this.upperLimit = upperLimit;
        }
    }
}
