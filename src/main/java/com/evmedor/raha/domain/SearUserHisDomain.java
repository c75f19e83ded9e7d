/*
 * Stores one user-search history entry: the searching user's ssid, the time of the search and the
 * text entered, with a boxed id that can be null. It is Serializable with a fixed version id and
 * offers both a full constructor and a no-argument one.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class SearUserHisDomain implements Serializable {

    /**
     * Fixed so serialized copies stay readable after compatible class edits; change it only when
     * old copies must be rejected.
     */
    private static final long serialVersionUID = 752687670677721535L;

    private Long id;
    private long ssid;
    private long time;
    private String content;

    public SearUserHisDomain(Long id, long ssid, long time, String content) {
        this.id = id;
        this.ssid = ssid;
        this.time = time;
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public Long getId() {
        return id;
    }

    public long getSsid() {
        return ssid;
    }

    public long getTime() {
        return time;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setSsid(long ssid) {
        this.ssid = ssid;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "SearUserHisDomain{" +
                "id=" + id +
                ", ssid=" + ssid +
                ", time=" + time +
                ", content=\'" + content + '\'' +
                '}';
    }

    public SearUserHisDomain(){

    }
}
