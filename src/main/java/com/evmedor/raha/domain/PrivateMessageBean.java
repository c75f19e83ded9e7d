/*
 * Serializable holder for one private message row: a local id, the ids yyid and fromYyid, content,
 * post time, type and length, a saved path, a direction flag fromMe, send state, state and notice
 * type, plus the peer's nickname and avatar. Every field is filled through setters after the
 * implicit constructor, and toString prints only part of them.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class PrivateMessageBean implements Serializable {

    /**
     * int id, 0 until setId is called.
     */
    private int id;
    private long yyid;
    private String savepath;
    private String toAvator;
    private String content;
    /**
     * Kept as a String, so ordering messages by compareTo on this field is textual rather than by
     * time.
     */
    private String postTime;
    /**
     * An int flag, not a boolean; this class defines no values for it.
     */
    private int fromMe;
    private String toNickname;
    private int msglen;
    private int msgtype;
    private long fromYyid;
    private int sendstate;
    private int state;
    private int noticType;

    public String getContent() {
        return content;
    }

    public int getFromMe() {
        return fromMe;
    }

    public long getFromYyid() {
        return fromYyid;
    }

    public int getId() {
        return id;
    }

    public int getMsglen() {
        return msglen;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public int getNoticType() {
        return noticType;
    }

    public String getPostTime() {
        return postTime;
    }

    public String getSavepath() {
        return savepath;
    }

    public int getSendstate() {
        return sendstate;
    }

    public int getState() {
        return state;
    }

    public String getToAvator() {
        return toAvator;
    }

    public String getToNickname() {
        return toNickname;
    }

    public long getYyid() {
        return yyid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFromMe(int fromMe) {
        this.fromMe = fromMe;
    }

    public void setFromYyid(long fromYyid) {
        this.fromYyid = fromYyid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setMsglen(int msglen) {
        this.msglen = msglen;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public void setNoticType(int noticType) {
        this.noticType = noticType;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public void setSavepath(String savepath) {
        this.savepath = savepath;
    }

    public void setSendstate(int sendstate) {
        this.sendstate = sendstate;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setToAvator(String toAvator) {
        this.toAvator = toAvator;
    }

    public void setToNickname(String toNickname) {
        this.toNickname = toNickname;
    }

    public void setYyid(long yyid) {
        this.yyid = yyid;
    }


    /**
     * Prints id, yyid, fromYyid, content, fromMe, postTime, state and noticType, but leaves out
     * savepath, toAvator, toNickname, msglen, msgtype and sendstate. Content is wrapped in single
     * quotes and a null content prints as 'null'; for example, id 3 with content hi gives
     * PrivateMessageBean{id=3, ..., content='hi', ...}. Logging the bean therefore writes the full
     * message text.
     */
    @Override
    public String toString() {
        return "PrivateMessageBean{" +
                "id=" + id +
                ", yyid=" + yyid +
                ", fromYyid=" + fromYyid +
                ", content='" + content + '\'' +
                ", fromMe=" + fromMe +
                ", postTime=" + postTime +
                ", state=" + state +
                ", noticType=" + noticType +
                '}';
    }
}
