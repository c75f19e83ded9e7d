/*
 * Holds one notification-style message, with sender details, content, image, link, type, flag and
 * several related ids, as a serializable record. It can be built empty or by copying from an
 * InviteBean, and every field except isFollow has a plain getter and setter with no checks. Values
 * copied from the InviteBean are taken once at construction, so later changes to that InviteBean
 * are not reflected here. Without a declared serialVersionUID, changing a field's name or type
 * breaks reading earlier serialized instances.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

/**
 * 反关注对象
 */
public class FollowBean implements Serializable {
    /**
     * crId : 0
     * image :
     * showId : 0
     * type : 2
     * url :
     * workId : 0
     */

    private String     content;
    private long       crId;
    private String     fromNickname;
    private String     fromProfilePath;
    private long       fromSsId;
    private String     image;
    private long       messageId;
    /**
     * A long, so a time stored as epoch milliseconds fits without overflow.
     */
    private long       publishDate;
    private long       showId;
    private long       ssId;
    private int        type;
    private String     url;
    private long       workId;
    private String     title;
    private int        flag;
    /**
     * A boxed Boolean starting at false; the InviteBean constructor does not copy it, and no
     * getter or setter is declared for it.
     */
    private Boolean    isFollow=false;
    private String     fromUsername;

    /**
     * Copies sixteen fields, every field except isFollow, from the given InviteBean through its
     * getters. A null argument throws NullPointerException at the first getter call, before any
     * field is set. String fields share references with the source, which is harmless because Java
     * strings are immutable.
     */
    public FollowBean(InviteBean inviteBean){
       this.title=inviteBean.getTitle();
       this.image=inviteBean.getImage();
       this.publishDate=inviteBean.getPublishDate();
       this.content=inviteBean.getContent();
       this.crId=inviteBean.getCrId();
       this.messageId=inviteBean.getMessageId();
       this.ssId=inviteBean.getSsId();
       this.url=inviteBean.getUrl();
       this.type=inviteBean.getType();
       this.workId=inviteBean.getWorkId();
       this.fromSsId=inviteBean.getFromSsId();
       this.showId=inviteBean.getShowId();
       this.flag=inviteBean.getFlag();
       this.fromProfilePath=inviteBean.getFromProfilePath();
       this.fromUsername=inviteBean.getFromUsername();
       this.fromNickname=inviteBean.getFromNickname();

    }
    /**
     * Needed because declaring the InviteBean constructor removes Java's implicit no-argument one;
     * it leaves every field at its default, with isFollow false.
     */
    public FollowBean() {

    }

    public String getContent() {
        return content;
    }

    public long getCrId() {
        return crId;
    }

    public int getFlag() {
        return flag;
    }

    public String getFromNickname() {
        return fromNickname;
    }

    public String getFromProfilePath() {
        return fromProfilePath;
    }

    public long getFromSsId() {
        return fromSsId;
    }

    public String getFromUsername() {
        return fromUsername;
    }

    public String getImage() {
        return image;
    }

    public long getMessageId() {
        return messageId;
    }

    public long getPublishDate() {
        return publishDate;
    }

    public long getShowId() {
        return showId;
    }

    public long getSsId() {
        return ssId;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public long getWorkId() {
        return workId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCrId(long crId) {
        this.crId = crId;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setFromNickname(String fromNickname) {
        this.fromNickname = fromNickname;
    }

    public void setFromProfilePath(String fromProfilePath) {
        this.fromProfilePath = fromProfilePath;
    }

    public void setFromSsId(long fromSsId) {
        this.fromSsId = fromSsId;
    }

    public void setFromUsername(String fromUsername) {
        this.fromUsername = fromUsername;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }

    public void setPublishDate(long publishDate) {
        this.publishDate = publishDate;
    }

    public void setShowId(long showId) {
        this.showId = showId;
    }

    public void setSsId(long ssId) {
        this.ssId = ssId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWorkId(long workId) {
        this.workId = workId;
    }
}
