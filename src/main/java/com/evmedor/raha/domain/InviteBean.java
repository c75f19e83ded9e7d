/*
 * Holds one record made of sender details, content, title, image and url strings, a publish time,
 * several long ids and two int codes. Each field is independent storage with no checks, so an
 * unset id reads as 0 and an unset string as null. Code reading the record cannot tell an unset id
 * from a real id of 0.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class InviteBean implements Serializable {

    private String fromProfilePath;
    private String content;
    private String fromNickname;
    /**
     * A raw long with no unit stated in this class; no conversion happens on set or get.
     */
    private long publishDate;
    private String image;
    /**
     * fromSsId and ssId are separate long ids; nothing here requires them to differ or to match.
     */
    private long fromSsId;
    /**
     * workId, crId, messageId and showId are independent longs that each default to 0.
     */
    private long workId;
    /**
     * flag and type are both int codes with no restricted range, and this class gives neither
     * value a meaning.
     */
    private int flag;
    private String title;
    private long crId;
    private long messageId;
    private long ssId;
    private String url;
    private int type;
    private long showId;
    private String fromUsername;

    public String getFromProfilePath() {
        return fromProfilePath;
    }

    public void setFromProfilePath(String fromProfilePath) {
        this.fromProfilePath = fromProfilePath;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getFromNickname() {
        return fromNickname;
    }

    public void setFromNickname(String fromNickname) {
        this.fromNickname = fromNickname;
    }

    public long getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(long publishDate) {
        this.publishDate = publishDate;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getFromSsId() {
        return fromSsId;
    }

    public void setFromSsId(long fromSsId) {
        this.fromSsId = fromSsId;
    }

    public long getWorkId() {
        return workId;
    }

    public void setWorkId(long workId) {
        this.workId = workId;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getCrId() {
        return crId;
    }

    public void setCrId(long crId) {
        this.crId = crId;
    }

    public long getMessageId() {
        return messageId;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public long getSsId() {
        return ssId;
    }

    public void setSsId(long ssId) {
        this.ssId = ssId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getShowId() {
        return showId;
    }

    public void setShowId(long showId) {
        this.showId = showId;
    }

    public String getFromUsername() {
        return fromUsername;
    }

    public void setFromUsername(String fromUsername) {
        this.fromUsername = fromUsername;
    }
}
