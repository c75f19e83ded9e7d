/*
 * Holds one family's summary as a flat serializable record: identity, icons, notice, counts,
 * limits, contribution and ranking. Each field is reached only through a plain getter and setter
 * with no checks, so any value, including null, negative or zero, is stored and returned
 * unchanged. Fields without initializers start at zero or null. With no serialVersionUID declared,
 * Java derives one from the class's structure, so changing any field's name or type breaks reading
 * instances serialized earlier.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

/**
 * 家族信息
 */
public class FamilyInfoBean implements Serializable {
    /**
     * contribution : 0
     * countryFlag :
     * familyCover :
     * familyIcon :
     * familyId : 0
     * familyLevel : 0
     * flow : 0
     * groupLimit : 0
     * nickName :
     * notice :
     * number : 0
     * profilePath :
     * ranking : 0
     * ssId : 0
     * titile :
     * upperLimit : 0
     * userName : 0
     */

    private long contribution;
    private String countryFlag;
    private String familyCover;
    private String familyIcon;
    private long familyId;
    /**
     * An int here but a long in FamilyAdminMemberBean and FamilyMemberInfoBean, so copying from
     * those needs a narrowing cast; a level of 4294967297L would become 1.
     */
    private int familyLevel;
    private long flow;
    private int groupLimit;
    private String nickName;
    private String notice;
    private int number;
    private String profilePath;
    /**
     * Stored as a String, so ranks compare as text unless parsed: "10" sorts before "9".
     */
    private String ranking;
    private long ssId;
    private String titile;
    /**
     * A long while groupLimit is an int; the two have no shared type and no check relates them to
     * number or groupNumbers.
     */
    private long upperLimit;
    /**
     * A long, unlike the String username of FamilyAdminMemberBean and FriendDomain, so moving a
     * value between them needs an explicit conversion such as Long.parseLong, which throws on
     * non-numeric text.
     */
    private long userName;

    public int getGroupNumbers() {
        return groupNumbers;
    }

    public void setGroupNumbers(int groupNumbers) {
        this.groupNumbers = groupNumbers;
    }

    /**
     * groupNumbers and activeNumber are declared among the accessors; nothing ties them to number
     * or upperLimit.
     */
    private int groupNumbers;

    public int getActiveNumber() {
        return activeNumber;
    }

    public void setActiveNumber(int activeNumber) {
        this.activeNumber = activeNumber;
    }

    private int activeNumber;

    public long getContribution() {
        return contribution;
    }

    public void setContribution(long contribution) {
        this.contribution = contribution;
    }

    public String getCountryFlag() {
        return countryFlag;
    }

    public void setCountryFlag(String countryFlag) {
        this.countryFlag = countryFlag;
    }

    public String getFamilyCover() {
        return familyCover;
    }

    public void setFamilyCover(String familyCover) {
        this.familyCover = familyCover;
    }

    public String getFamilyIcon() {
        return familyIcon;
    }

    public void setFamilyIcon(String familyIcon) {
        this.familyIcon = familyIcon;
    }

    public long getFamilyId() {
        return familyId;
    }

    public void setFamilyId(long familyId) {
        this.familyId = familyId;
    }

    public int getFamilyLevel() {
        return familyLevel;
    }

    public void setFamilyLevel(int familyLevel) {
        this.familyLevel = familyLevel;
    }

    public long getFlow() {
        return flow;
    }

    public void setFlow(long flow) {
        this.flow = flow;
    }

    public int getGroupLimit() {
        return groupLimit;
    }

    public void setGroupLimit(int groupLimit) {
        this.groupLimit = groupLimit;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getProfilePath() {
        return profilePath;
    }

    public void setProfilePath(String profilePath) {
        this.profilePath = profilePath;
    }

    public String getRanking() {
        return ranking;
    }

    public void setRanking(String ranking) {
        this.ranking = ranking;
    }

    public long getSsId() {
        return ssId;
    }

    public void setSsId(long ssId) {
        this.ssId = ssId;
    }

    public String getTitile() {
        return titile;
    }

    public void setTitile(String titile) {
        this.titile = titile;
    }

    public long getUpperLimit() {
        return upperLimit;
    }

    public void setUpperLimit(long upperLimit) {
        this.upperLimit = upperLimit;
    }

    public long getUserName() {
        return userName;
    }

    public void setUserName(long userName) {
        this.userName = userName;
    }
}
