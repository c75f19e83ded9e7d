/*
 * Serializable holder with no logic for three strings: tabName, tabName2 and tabUrl. Each is null
 * until set and is returned by its getter exactly as stored.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class TabDomain implements Serializable {

    private String tabName;
    private String tabName2;
    private String tabUrl;

    public String getTabName() {
        return tabName;
    }

    public void setTabName(String tabName) {
        this.tabName = tabName;
    }

    public String getTabName2() {
        return tabName2;
    }

    public void setTabName2(String tabName2) {
        this.tabName2 = tabName2;
    }

    public String getTabUrl() {
        return tabUrl;
    }

    public void setTabUrl(String tabUrl) {
        this.tabUrl = tabUrl;
    }
}
