/*
 * Serializable triple of strings, name, url and des, each null until set; getters return the
 * stored value and setters replace it without checks.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class ForestHuntingDomain implements Serializable {

    private String name;
    private String url;
    private String des;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}
