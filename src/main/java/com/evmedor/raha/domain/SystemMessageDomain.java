/*
 * Serializable holder with no logic for one system message. It keeps text fields, a read state, a
 * type and flag, a publish time, several ids and the sender's details. It can be built empty and
 * filled through setters, or built in one call with every field. Either way, the getters return
 * exactly what was stored.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

/**
 * A system message as the server sends it and as SystemMessageDomainDao stores it; the fields
 * follow the DAO's column order.
 */
public class SystemMessageDomain implements Serializable {

    /**
     * Boxed Long, so null until assigned. messageId, uid and familyId are boxed the same way,
     * while the other numeric ids are primitives that default to 0.
     */
    private Long id;
    private String title;
    private String content;
    /**
     * A boolean named isRead, so its accessors are getIsRead and setIsRead. isFollowStatus and
     * isChecked below are ints, not booleans.
     */
    private boolean isRead;
    private String url;
    private int type;
    /**
     * Stored as a plain long number, not a date object; the class applies no unit or conversion.
     */
    private long publishDate;
    private Long messageId;
    private Long uid;
    private String image;
    private long crId;
    private long workId;
    private long showId;
    private int flag;
    private String fromProfilePath;
    private long fromSsId;
    private String fromUsername;
    private String fromNickname;
    /**
     * Boxed, so it can hold null, unlike crId, workId and showId.
     */
    private Long familyId;
    private int isFollowStatus;
    private int isChecked;

    /**
     * Leaves every reference field null and every primitive at 0 or false.
     */
    public SystemMessageDomain() {
    }

    /**
     * Takes all 21 fields in declaration order. Several neighbouring parameters share a type:
     * crId, workId and showId are three longs in a row, and fromUsername and fromNickname are
     * adjacent Strings. Passing them in the wrong order therefore still compiles and silently
     * swaps values. Adding a field means changing this signature and every caller together.
     */
    public SystemMessageDomain(Long id, String title, String content, boolean isRead, String url, int type, long publishDate, Long messageId, Long uid, String image, long crId, long workId, long showId, int flag, String fromProfilePath, long fromSsId, String fromUsername, String fromNickname, Long familyId, int isFollowStatus, int isChecked) {
        this.id = id;
        this.title = title;
        this.content = content;
        this.isRead = isRead;
        this.url = url;
        this.type = type;
        this.publishDate = publishDate;
        this.messageId = messageId;
        this.uid = uid;
        this.image = image;
        this.crId = crId;
        this.workId = workId;
        this.showId = showId;
        this.flag = flag;
        this.fromProfilePath = fromProfilePath;
        this.fromSsId = fromSsId;
        this.fromUsername = fromUsername;
        this.fromNickname = fromNickname;
        this.familyId = familyId;
        this.isFollowStatus = isFollowStatus;
        this.isChecked = isChecked;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the primitive directly, so it is false for a message built with the no-arg
     * constructor and never updated.
     */
    public boolean getIsRead() {
        return isRead;
    }

    public void setIsRead(boolean isRead) {
        this.isRead = isRead;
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

    public long getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(long publishDate) {
        this.publishDate = publishDate;
    }

    public Long getMessageId() {
        return messageId;
    }

    public void setMessageId(Long messageId) {
        this.messageId = messageId;
    }

    public Long getUid() {
        return uid;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getCrId() {
        return crId;
    }

    public void setCrId(long crId) {
        this.crId = crId;
    }

    public long getWorkId() {
        return workId;
    }

    public void setWorkId(long workId) {
        this.workId = workId;
    }

    public long getShowId() {
        return showId;
    }

    public void setShowId(long showId) {
        this.showId = showId;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public String getFromProfilePath() {
        return fromProfilePath;
    }

    public void setFromProfilePath(String fromProfilePath) {
        this.fromProfilePath = fromProfilePath;
    }

    public long getFromSsId() {
        return fromSsId;
    }

    public void setFromSsId(long fromSsId) {
        this.fromSsId = fromSsId;
    }

    public String getFromUsername() {
        return fromUsername;
    }

    public void setFromUsername(String fromUsername) {
        this.fromUsername = fromUsername;
    }

    public String getFromNickname() {
        return fromNickname;
    }

    public void setFromNickname(String fromNickname) {
        this.fromNickname = fromNickname;
    }

    public Long getFamilyId() {
        return familyId;
    }

    public void setFamilyId(Long familyId) {
        this.familyId = familyId;
    }

    public int getIsFollowStatus() {
        return isFollowStatus;
    }

    public void setIsFollowStatus(int isFollowStatus) {
        this.isFollowStatus = isFollowStatus;
    }

    /**
     * Plain int accessor with no range check; any value set is returned as is.
     */
    public int getIsChecked() {
        return isChecked;
    }

    public void setIsChecked(int isChecked) {
        this.isChecked = isChecked;
    }
}
