/*
 * Declares the poster calls as four fixed URLs on ApiUrls.BASE_URL and callback methods, with the
 * two beans that subscriber and setting data are read into. The methods cover paged subscriber and
 * poster lists, a single poster and its type. Each result arrives later through a ResultCallback,
 * and the list calls page by an offset and a count.
 */
package com.evmedor.raha.service;

import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.PosterDetailBean;
import java.util.List;

/**
 * Activity posters: subscribers, settings, details and types.
 */
public interface IPosterService {

    String SUBSCRIBERS_URL = ApiUrls.BASE_URL + "poster/get/subscribers/jform";
    String ACTIVITY_SETTING_URL = ApiUrls.BASE_URL + "poster/get/activity/setting/jform";
    String POSTER_DETAIL_URL = ApiUrls.BASE_URL + "poster/get/poster/detail/jform";
    String POSTER_TYPE_URL = ApiUrls.BASE_URL + "poster/set/poster/type/jform";

    /**
     * Paging is offset plus count: with a count of 20 the first page starts at offset 0 and the
     * second at offset 20.
     */
    void fetchSubscribers(long type, int offset, int count, ResultCallback<List<ActivitySubscriberBean>> callback);
    void fetchActivitySetting(ResultCallback<ActivitySettingBean> callback);
    /**
     * Here the offset is a long where fetchSubscribers takes an int, and the order is offset,
     * type, count rather than type first, so arguments cannot be copied across unchanged.
     */
    void fetchPosterDetails(long offset, int type, int count, ResultCallback<List<PosterDetailBean>> resultCallback);
    void fetchPosterDetail(long posterId, ResultCallback<PosterDetailBean> resultCallback);
    /**
     * Takes the poster id and an int type and reports an Integer; its URL is the set/poster/type
     * path, not a get path.
     */
    void fetchPosterType(long posterId, int type, ResultCallback<Integer> resultCallback);

    /** A user who subscribed to an activity (subDate in ms). */
    class ActivitySubscriberBean implements java.io.Serializable {
        private long ssId;
        private String nickname;
        private String profilePath;
        private int sex;
        private long subDate;
        private String vipIcoUrl;
        /**
         * Kept as an int flag rather than a boolean, so a new bean reads 0 until it is set.
         */
        private int vipIsValid;

        public long getSsId() {
            return ssId;
        }

        public void setSsId(long ssId) {
            this.ssId = ssId;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getProfilePath() {
            return profilePath;
        }

        public void setProfilePath(String profilePath) {
            this.profilePath = profilePath;
        }

        public int getSex() {
            return sex;
        }

        public void setSex(int sex) {
            this.sex = sex;
        }

        public long getSubDate() {
            return subDate;
        }

        public void setSubDate(long subDate) {
            this.subDate = subDate;
        }

        public String getVipIcoUrl() {
            return vipIcoUrl;
        }

        public void setVipIcoUrl(String vipIcoUrl) {
            this.vipIcoUrl = vipIcoUrl;
        }

        public int getVipIsValid() {
            return vipIsValid;
        }

        public void setVipIsValid(int vipIsValid) {
            this.vipIsValid = vipIsValid;
        }
    }

    /** The backgrounds an activity poster can use. */
    class ActivitySettingBean implements java.io.Serializable {
        /**
         * Null in a newly built bean until set, so a reader should check it before iterating.
         */
        private List<String> bgs;

        public List<String> getBgs() {
            return bgs;
        }

        public void setBgs(List<String> bgs) {
            this.bgs = bgs;
        }
    }
}
