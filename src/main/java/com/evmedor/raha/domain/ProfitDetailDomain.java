/*
 * Serializable holder for one profit entry: a BigDecimal amount, a nullable Integer type with a
 * typeString label, and a long date.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;
import java.math.BigDecimal;

public class ProfitDetailDomain  implements Serializable{

    /**
     * A BigDecimal, while ProfitDetailDataDomain keeps its total as a float, so converting entries
     * into that total loses exactness.
     */
    private BigDecimal amount;
    /**
     * A boxed Integer that is null until set, so unboxing it to int throws NullPointerException.
     */
    private Integer type;
    private long date;
    private String typeString;

    public BigDecimal getAmount() {
        return amount;
    }

    public long getDate() {
        return date;
    }

    public Integer getType() {
        return type;
    }

    public String getTypeString() {
        return typeString;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public void setTypeString(String typeString) {
        this.typeString = typeString;
    }
}
