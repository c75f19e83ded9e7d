/*
 * Stores one switch entry as type, state and flag ints plus an action URL, an image URL and des
 * text, with getters and setters only.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class SSResSwitchInfoDomain implements Serializable {

    private int type;
    /**
     * state and flag are separate ints with no link between them in this class; both read 0 until
     * set, and callers decide what their values mean.
     */
    private int state;
    private String actionUrl;
    private int flag;
    private String imageUrl;
    private String des;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
