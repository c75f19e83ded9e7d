/*
 * Holds a group's summary as a label list, numeric figures and identity strings, each set and read
 * directly with nothing derived. The labels list is kept by reference and stays null until
 * setLabels runs, so code that iterates it needs a null check.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;
import java.util.List;

public class GroupInfoDomain implements Serializable {

    private List<GroupLabelDomain> labels;
    /**
     * weekPrice is long while memberNumber and createDays are int; none of them is checked for
     * negative values.
     */
    private long weekPrice;
    private int memberNumber;
    private int createDays;
    private String groupNameEn;
    private String nickname;
    private long crId;
    /**
     * profilePath, nickname and groupNameEn are plain strings left null until set; no path or
     * format check happens on assignment.
     */
    private String profilePath;

    public List<GroupLabelDomain> getLabels() {
        return labels;
    }

    public void setLabels(List<GroupLabelDomain> labels) {
        this.labels = labels;
    }

    public long getWeekPrice() {
        return weekPrice;
    }

    public void setWeekPrice(long weekPrice) {
        this.weekPrice = weekPrice;
    }

    public int getMemberNumber() {
        return memberNumber;
    }

    public void setMemberNumber(int memberNumber) {
        this.memberNumber = memberNumber;
    }

    public int getCreateDays() {
        return createDays;
    }

    public void setCreateDays(int createDays) {
        this.createDays = createDays;
    }

    public String getGroupNameEn() {
        return groupNameEn;
    }

    public void setGroupNameEn(String groupNameEn) {
        this.groupNameEn = groupNameEn;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public long getCrId() {
        return crId;
    }

    public void setCrId(long crId) {
        this.crId = crId;
    }

    public String getProfilePath() {
        return profilePath;
    }

    public void setProfilePath(String profilePath) {
        this.profilePath = profilePath;
    }
}
