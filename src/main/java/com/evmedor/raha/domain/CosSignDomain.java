/*
 * Holds a path string and a signature string as a plain mutable pair; it does no checks and
 * derives nothing, and both stay null until set.
 */
package com.evmedor.raha.domain;

public class CosSignDomain {
    private String cosPath;
    private String signStr;

    public String getCosPath() {
        return cosPath;
    }

    public String getSignStr() {
        return signStr;
    }

    public void setCosPath(String cosPath) {
        this.cosPath = cosPath;
    }

    public void setSignStr(String signStr) {
        this.signStr = signStr;
    }
}
