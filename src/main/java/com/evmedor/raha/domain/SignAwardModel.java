/*
 * Holds an int code with a rewardName and rewardUrl, and has no logic.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class SignAwardModel implements Serializable {

    /**
     * code defaults to 0 and both strings to null until they are set.
     */
    private int code;
    private String rewardName;
    private String rewardUrl;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getRewardName() {
        return rewardName;
    }

    public void setRewardName(String rewardName) {
        this.rewardName = rewardName;
    }

    public String getRewardUrl() {
        return rewardUrl;
    }

    public void setRewardUrl(String rewardUrl) {
        this.rewardUrl = rewardUrl;
    }
}
