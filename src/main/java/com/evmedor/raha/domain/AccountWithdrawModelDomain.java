/*
 * Serializable record of five values that plain accessors store and return exactly as given, with
 * no conversion or validation.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class AccountWithdrawModelDomain implements Serializable {

    private int toType;
    /**
     * bankName is the only reference field here, so it alone can be null; the int and long fields
     * default to 0.
     */
    private String bankName;
    private int withdrawCard;
    /**
     * date is a long, so values wider than an int fit, and this class never converts or interprets
     * it.
     */
    private long date;
    private int withdrawNum;

    public int getToType() {
        return toType;
    }

    public void setToType(int toType) {
        this.toType = toType;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public int getWithdrawCard() {
        return withdrawCard;
    }

    public void setWithdrawCard(int withdrawCard) {
        this.withdrawCard = withdrawCard;
    }

    public long getDate() {
        return date;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public int getWithdrawNum() {
        return withdrawNum;
    }

    public void setWithdrawNum(int withdrawNum) {
        this.withdrawNum = withdrawNum;
    }
}
