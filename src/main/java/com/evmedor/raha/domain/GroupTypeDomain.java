/*
 * Maps a long groupId to an image URL and a name string; the three fields are independent and
 * unvalidated, and both strings are null until set.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class GroupTypeDomain implements Serializable {

    private String url;
    private String groupNameEn;
    private long groupId;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getGroupNameEn() {
        return groupNameEn;
    }

    public void setGroupNameEn(String groupNameEn) {
        this.groupNameEn = groupNameEn;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }
}
