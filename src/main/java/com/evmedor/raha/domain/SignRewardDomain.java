/*
 * Holds one reward entry as a rewardUrl and rewardName string pair, used as the element type of
 * SSSignActivityListDomain's reward list; both start null.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class SignRewardDomain implements Serializable {

    private String rewardUrl;
    private String rewardName;

    public String getRewardUrl() {
        return rewardUrl;
    }

    public void setRewardUrl(String rewardUrl) {
        this.rewardUrl = rewardUrl;
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }
}
