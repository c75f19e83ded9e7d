/*
 * Serializable description of one expression: a type code, id, name, picture name, four URL
 * strings, and totalNum and showNum counts. Each accessor reads or overwrites one field. Nothing
 * links the URLs to each other or checks that they are present.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class ExpressionDomain implements Serializable {

    private int type;
    private String iconUrl;
    private String name;
    private String staticUrl;
    /**
     * A primitive long, so an id that was never set reads as 0 and cannot be told apart from a
     * real id of 0.
     */
    private long id;
    private String aniUrl;
    /**
     * Nothing here keeps showNum at or below totalNum; both are independent ints that default to
     * 0.
     */
    private int totalNum;
    private int showNum;
    private String picName;
    private String actionUrl;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStaticUrl() {
        return staticUrl;
    }

    public void setStaticUrl(String staticUrl) {
        this.staticUrl = staticUrl;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAniUrl() {
        return aniUrl;
    }

    public void setAniUrl(String aniUrl) {
        this.aniUrl = aniUrl;
    }

    public int getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(int totalNum) {
        this.totalNum = totalNum;
    }

    public int getShowNum() {
        return showNum;
    }

    public void setShowNum(int showNum) {
        this.showNum = showNum;
    }

    public String getPicName() {
        return picName;
    }

    public void setPicName(String picName) {
        this.picName = picName;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }
}
