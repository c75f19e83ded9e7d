/*
 * Holds one member's standing within a family, with age, role, state, frozen family coin amount,
 * coin descriptions, VIP markers and contribution, as a serializable record of plain getters and
 * setters. Nothing is validated or derived, so each getter returns exactly what was last set.
 * Fields without initializers start at zero or null. Without a declared serialVersionUID, changing
 * a field's name or type changes the identifier Java computes and breaks reading earlier
 * serialized instances.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class FamilyMemberInfoBean implements Serializable {

    /**
     * age : 40
     * familyCoinDescAl :
     * familyCoinDescEn :
     * familyCoinForzen : 20000
     * familyId : 59
     * nickname :
     * profilePath :
     * role : 0
     * state : 1
     */

    private int age;
    /**
     * The two coin descriptions are separate strings; no accessor picks one or falls back from one
     * to the other.
     */
    private String familyCoinDescAl;
    private String familyCoinDescEn;
    /**
     * A long, so amounts like the sample 20000 and far larger fit without overflow.
     */
    private long familyCoinForzen;
    private String familyIcon;
    private long familyId;
    private long familyLevel;
    private String nickname;
    private String profilePath;
    /**
     * Explicitly set to 0, which matches Java's default, so a new instance reports role 0 before
     * any setter runs.
     */
    private int role = 0;
    private int sex;

    public String getFamilyIcon() {
        return familyIcon;
    }

    public void setFamilyIcon(String familyIcon) {
        this.familyIcon = familyIcon;
    }

    /**
     * Declared after the familyIcon accessors; placement in the class does not change how these
     * fields are accessed.
     */
    private long ssId;
    private int state;
    /**
     * A long here while FamilyAdminMemberBean stores username as a String, so values cannot be
     * copied between them without conversion.
     */
    private long username;
    private long vipIsValid;
    /**
     * Only the second VIP icon URL is kept here; there is no vipIcoUrl or vipName field as in
     * FamilyAdminMemberBean.
     */
    private String vipIcoUrl2;

    public long getFamilyLevel() {
        return familyLevel;
    }

    public void setFamilyLevel(long familyLevel) {
        this.familyLevel = familyLevel;
    }

    private long contribution;

    public long getVipIsValid() {
        return vipIsValid;
    }

    public void setVipIsValid(long vipIsValid) {
        this.vipIsValid = vipIsValid;
    }

    public String getVipIcoUrl2() {
        return vipIcoUrl2;
    }

    public void setVipIcoUrl2(String vipIcoUrl2) {
        this.vipIcoUrl2 = vipIcoUrl2;
    }

    public long getContribution() {
        return contribution;
    }

    public void setContribution(long contribution) {
        this.contribution = contribution;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getFamilyCoinDescAl() {
        return familyCoinDescAl;
    }

    public void setFamilyCoinDescAl(String familyCoinDescAl) {
        this.familyCoinDescAl = familyCoinDescAl;
    }

    public String getFamilyCoinDescEn() {
        return familyCoinDescEn;
    }

    public void setFamilyCoinDescEn(String familyCoinDescEn) {
        this.familyCoinDescEn = familyCoinDescEn;
    }

    public long getFamilyCoinForzen() {
        return familyCoinForzen;
    }

    public void setFamilyCoinForzen(long familyCoinForzen) {
        this.familyCoinForzen = familyCoinForzen;
    }

    public long getFamilyId() {
        return familyId;
    }

    public void setFamilyId(long familyId) {
        this.familyId = familyId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getProfilePath() {
        return profilePath;
    }

    public void setProfilePath(String profilePath) {
        this.profilePath = profilePath;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getSsId() {
        return ssId;
    }

    public void setSsId(long ssId) {
        this.ssId = ssId;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getUsername() {
        return username;
    }

    public void setUsername(long username) {
        this.username = username;
    }
}
