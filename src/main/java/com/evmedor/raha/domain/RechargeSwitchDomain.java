/*
 * Holds a recharge switch reply as an integer status plus an action URL, both set and read through
 * plain accessors with no checks.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class RechargeSwitchDomain implements Serializable {
    private int status;
    private String actionUrl;

    public String getActionUrl() {
        return actionUrl;
    }

    public int getStatus() {
        return status;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
