/*
 * Holds one family member's profile, VIP and family data as a flat serializable record of paired
 * getters and setters with no logic of its own. No field has an initializer, so numbers start at
 * zero and strings at null until a setter or deserializer fills them. No accessor validates or
 * converts, so a caller reads back exactly the value last set. Because no serialVersionUID is
 * declared, Java derives one from the class's structure, so adding, removing or retyping a field
 * changes it and objects serialized before the change no longer deserialize.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class FamilyAdminMemberBean implements Serializable {

    /**
     * age : 0
     * profilePath :
     * role : 0
     * ssId : 0
     * username : 0
     */

    private int age;
    /**
     * Null until set; the getter passes null straight through, so callers must check before using
     * it as a path.
     */
    private String profilePath;
    private int role;
    private long ssId;
    /**
     * Counters and identifiers here are longs, so values beyond the int range are kept without
     * overflow.
     */
    private long contribution;
    /**
     * A number rather than a boolean, so any value set is stored and returned as is.
     */
    private long vip;
    private String username;
    private String nickname;
    private String url;
    private int sex;
    private int state;
    /**
     * Also a long, not a boolean; no accessor maps it to true or false.
     */
    private long vipIsValid;
    private long familyId;
    private long currentRoomId;

    public int getAdminLimit() {
        return adminLimit;
    }

    public void setAdminLimit(int adminLimit) {
        this.adminLimit = adminLimit;
    }

    /**
     * Declared among the accessors rather than with the other fields; where a field sits in the
     * class has no effect on how it is read or written.
     */
    private int adminLimit;

    public String getFamilyCover() {
        return familyCover;
    }

    public void setFamilyCover(String familyCover) {
        this.familyCover = familyCover;
    }

    private String familyCover;

    public long getCurrentRoomId() {
        return currentRoomId;
    }

    public void setCurrentRoomId(long currentRoomId) {
        this.currentRoomId = currentRoomId;
    }

    public String getFamilyIcon() {
        return familyIcon;
    }

    public void setFamilyIcon(String familyIcon) {
        this.familyIcon = familyIcon;
    }

    public long getVip() {
        return vip;
    }

    public void setVip(long vip) {
        this.vip = vip;
    }

    public long getVipIsValid() {
        return vipIsValid;
    }

    public void setVipIsValid(long vipIsValid) {
        this.vipIsValid = vipIsValid;
    }

    private String familyIcon;
    public long getFamilyId() {
        return familyId;
    }

    public void setFamilyId(long familyId) {
        this.familyId = familyId;
    }

    public long getFamilyLevel() {
        return familyLevel;
    }

    public void setFamilyLevel(long familyLevel) {
        this.familyLevel = familyLevel;
    }

    /**
     * A long here, while FamilyInfoBean stores familyLevel as an int.
     */
    private long familyLevel;
    public String getVipIcoUrl() {
        return vipIcoUrl;
    }

    public void setVipIcoUrl(String vipIcoUrl) {
        this.vipIcoUrl = vipIcoUrl;
    }

    private String vipIcoUrl;
    public String getVipIcoUrl2() {
        return vipIcoUrl2;
    }

    public void setVipIcoUrl2(String vipIcoUrl2) {
        this.vipIcoUrl2 = vipIcoUrl2;
    }

    public String getVipName() {
        return vipName;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    /**
     * Like adminLimit, familyIcon and familyLevel, these are declared after their accessors.
     */
    private String vipIcoUrl2;
    private String vipName;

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

    public long getSsId() {
        return ssId;
    }

    public void setSsId(long ssId) {
        this.ssId = ssId;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
