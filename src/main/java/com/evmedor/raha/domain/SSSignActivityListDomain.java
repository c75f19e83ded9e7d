/*
 * Groups isShow, signDays and a list of SignRewardDomain entries, with no logic.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;
import java.util.List;

public class SSSignActivityListDomain implements Serializable {

    private int isShow;
    private int signDays;
    /**
     * Starts null, and the same reference is stored and returned, so callers must check for null
     * and will see each other's changes to the list.
     */
    private List<SignRewardDomain> signRewardList;

    public int getIsShow() {
        return isShow;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public int getSignDays() {
        return signDays;
    }

    public void setSignDays(int signDays) {
        this.signDays = signDays;
    }

    public List<SignRewardDomain> getSignRewardList() {
        return signRewardList;
    }

    public void setSignRewardList(List<SignRewardDomain> signRewardList) {
        this.signRewardList = signRewardList;
    }
}
