/*
 * Serializable pair of a huanxinToken string and a username, with plain getters and setters and no
 * checks; both stay null until set.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class HuanXinTokenBean implements Serializable {

    private String huanxinToken;
    private String username;

    public String getHuanxinToken() {
        return huanxinToken;
    }

    public String getUsername() {
        return username;
    }

    public void setHuanxinToken(String huanxinToken) {
        this.huanxinToken = huanxinToken;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
