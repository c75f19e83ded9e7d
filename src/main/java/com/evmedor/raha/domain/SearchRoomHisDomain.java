/*
 * Stores one room-search history entry with the same shape as the user-search history: a boxed id,
 * the searching user's ssid, the time and the entered text, all Serializable under a fixed version
 * id.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class SearchRoomHisDomain implements Serializable {

    private static final long serialVersionUID = -9643382968772731L;

    private Long id;
    private long ssid;
    private long time;
    private String content;

    public SearchRoomHisDomain(Long id, long ssid, long time, String content) {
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

    /**
     * Two setId overloads coexist: a primitive argument such as setId(5L) binds here and is boxed,
     * while a Long argument binds to setId(Long) below, which is the only one that can store null.
     */
    public void setId(long value) {
        id = value;
    }

    public void setSsid(long ssid) {
        this.ssid = ssid;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public String toString() {
        return "SearchRoomHisDomain{" +
                "id=" + id +
                ", ssid=" + ssid +
                ", time=" + time +
                ", content=\'" + content + '\'' +
                '}';
    }

    public SearchRoomHisDomain(){

    }

    public void setId(Long id) {
        this.id = id;
    }
}
