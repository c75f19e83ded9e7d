/*
 * Wraps one event as a required int state plus optional payloads: an int, a long, a String and an
 * arbitrary Object, all settable after construction.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class MessageEvent implements Serializable {

    private int state;
    private int eventInt;
    private String eventStr;
    private Object obj;
    private long eventLong;


    /**
     * There is no no-argument constructor, so every instance needs a state; the payload fields
     * stay at 0 or null until they are set.
     */
    public MessageEvent(int state) {
        this.state = state;
    }

    /**
     * Sets obj at construction, while eventInt, eventStr and eventLong still need their setters.
     */
    public MessageEvent(int state, Object obj) {
        this.state = state;
        this.obj = obj;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getEventInt() {
        return eventInt;
    }

    public void setEventInt(int eventInt) {
        this.eventInt = eventInt;
    }

    public String getEventStr() {
        return eventStr;
    }

    public void setEventStr(String eventStr) {
        this.eventStr = eventStr;
    }

    public Object getObj() {
        return obj;
    }

    public void setObj(Object obj) {
        this.obj = obj;
    }

    public long getEventLong() {
        return eventLong;
    }

    public void setEventLong(long eventLong) {
        this.eventLong = eventLong;
    }
}
