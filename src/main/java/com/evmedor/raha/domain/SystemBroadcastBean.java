/*
 * Serializable holder with no logic for four int values: app, sysFlag, status and second. Each
 * defaults to 0 when unset, so an absent value reads the same as an explicit zero.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class SystemBroadcastBean implements Serializable {

    private int app;
    private int sysFlag;
    private int status;
    private int second;

    public int getApp() {
        return app;
    }

    public void setApp(int app) {
        this.app = app;
    }

    public int getSysFlag() {
        return sysFlag;
    }

    public void setSysFlag(int sysFlag) {
        this.sysFlag = sysFlag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
