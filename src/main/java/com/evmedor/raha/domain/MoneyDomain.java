/*
 * Holds a balance reply as four plain fields: code, coin and familyCoin as longs and charmNum as
 * an int. Each starts at zero, and nothing here validates or combines them.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class MoneyDomain implements Serializable {

    private long code;
    private long coin;
    private long familyCoin;
    private int charmNum;

    public long getCode() {
        return code;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public long getFamilyCoin() {
        return familyCoin;
    }

    public void setFamilyCoin(long familyCoin) {
        this.familyCoin = familyCoin;
    }

    public int getCharmNum() {
        return charmNum;
    }

    public void setCharmNum(int charmNum) {
        this.charmNum = charmNum;
    }
}
