/*
 * Carries a roulette game's survivor state: a list of users still in play, a remaining count and a
 * frozen amount.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;
import java.util.List;

/**
 * 轮盘 幸存者
 */

public class RouletteAliveDomain implements Serializable {

    /**
     * This amount and remainNum are both text, so parse them before arithmetic. Nothing here ties
     * remainNum to list.size().
     */
    private String forzenMoney;
    private List<UserDomain> list;
    private String remainNum;

    public String getForzenMoney() {
        return forzenMoney;
    }

    public List<UserDomain> getList() {
        return list;
    }

    public String getRemainNum() {
        return remainNum;
    }

    public void setForzenMoney(String forzenMoney) {
        this.forzenMoney = forzenMoney;
    }

    public void setList(List<UserDomain> list) {
        this.list = list;
    }

    public void setRemainNum(String remainNum) {
        this.remainNum = remainNum;
    }
}
