/*
 * Declares the points-task calls as URL templates on ApiUrls.BASE_URL, callback methods that
 * return nothing and deliver their result later through a ResultCallback, and the bean an opened
 * treasure box is read into. Each template has to be filled with String.format before it is
 * posted, or the literal placeholder goes out in the path.
 */
package com.evmedor.raha.service;

import com.evmedor.raha.api.ApiUrls;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.IntegralCheckInAndTreasureBoxBean;
import com.evmedor.raha.domain.IntegralTaskBean;

/**
 * Points (integral) tasks, the points count, treasure boxes and check-in.
 * Every path takes the loginKey (one %s).
 */
public interface IIntegralService {

    /**
     * Interface fields are implicitly public static final, so these five templates are shared
     * constants that any implementer reads as they are.
     */
    String taskUrl = ApiUrls.BASE_URL + "integral/get/task/%s/jform";
    String countUrl = ApiUrls.BASE_URL + "integral/get/count/%s/jform";
    String openBoxUrl = ApiUrls.BASE_URL + "integral/open/treasure/box/%s/jform";
    String taskInfoUrl = ApiUrls.BASE_URL + "integral/get/task/info/%s/jform";
    String completeUrl = ApiUrls.BASE_URL + "integral/complete/task/%s/jform";

    void getIntegralTask(ResultCallback<IntegralTaskBean> callback);
    void getIntegralCount(ResultCallback<Integer> callback);
    void openTreasureBox(ResultCallback<TreasureBoxRewardBean> callback);
    /**
     * This call and the next both deliver IntegralCheckInAndTreasureBoxBean, so a caller knows
     * which data it holds only from the method it called.
     */
    void getTreasureBoxTaskInfo(ResultCallback<IntegralCheckInAndTreasureBoxBean> callback);
    void getCheckInTaskInfo(ResultCallback<IntegralCheckInAndTreasureBoxBean> callback);
    void completeTask(long taskId, ResultCallback<Integer> callback);

    /** What an opened treasure box gave: code 1 is success; actionType 1 opens actionUrl. */
    class TreasureBoxRewardBean implements java.io.Serializable {
        /**
         * A newly built bean holds 0 here, which is not the success value 1, so an unfilled bean
         * reads as a failure.
         */
        private long code;
        private int actionType;
        private String actionUrl;
        private String prizeName;
        private long prizePrice;
        private String prizeUrl;

        public long getCode() {
            return code;
        }

        public void setCode(long code) {
            this.code = code;
        }

        public int getActionType() {
            return actionType;
        }

        public void setActionType(int actionType) {
            this.actionType = actionType;
        }

        public String getActionUrl() {
            return actionUrl;
        }

        public void setActionUrl(String actionUrl) {
            this.actionUrl = actionUrl;
        }

        public String getPrizeName() {
            return prizeName;
        }

        public void setPrizeName(String prizeName) {
            this.prizeName = prizeName;
        }

        public long getPrizePrice() {
            return prizePrice;
        }

        public void setPrizePrice(long prizePrice) {
            this.prizePrice = prizePrice;
        }

        public String getPrizeUrl() {
            return prizeUrl;
        }

        public void setPrizeUrl(String prizeUrl) {
            this.prizeUrl = prizeUrl;
        }
    }
}
