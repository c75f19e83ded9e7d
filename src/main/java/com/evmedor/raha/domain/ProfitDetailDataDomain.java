/*
 * Pairs a money total with a list of ProfitDetailDomain entries; nothing computes the total from
 * the list, so the caller sets both.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;
import java.util.List;

public class ProfitDetailDataDomain implements Serializable {
    /**
     * A float, so it holds about seven significant digits.
     */
    private float money;

    private List<ProfitDetailDomain> data;

    public List<ProfitDetailDomain> getData() {
        return data;
    }

    public float getMoney() {
        return money;
    }

    public void setData(List<ProfitDetailDomain> data) {
        this.data = data;
    }

    public void setMoney(float money) {
        this.money = money;
    }
}
