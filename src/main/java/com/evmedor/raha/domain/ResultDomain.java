/*
 * Pairs a long result code with a memo string; the code is 0 and the memo null until set.
 */
package com.evmedor.raha.domain;

public class ResultDomain {
    private long code;
    private String memo;

    public long getCode() {
        return code;
    }

    public String getMemo() {
        return memo;
    }

    public void setCode(long code) {
        this.code = code;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
