/*
 * Holds one chat-room user's profile as a serializable bean of plain fields with paired getters
 * and setters and no logic. Every value, including the role, muted and sex codes, is stored and
 * returned exactly as given. Unlike ChatRoomMsgDomain.getNickName, getNickname here returns the
 * name with any line breaks intact.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class ChatRoomUserInfoDomain implements Serializable {
    private String accId;
    private long vip;//vip等级
    private int age;

    private String vestRemark; //马甲行业标签

    /**
     * Any int is accepted; nothing here limits it to the 1 and 0 the comment lists.
     */
    private int muted;//禁言 1 是 0 否

    private String nickname;
    /**
     * The listed codes 0 to 5 are not enforced; an out-of-range role is kept as is, and so is any
     * value passed for sex.
     */
    private int role;//0,1,2讲台上麦上听，3下麦老板，4下麦歌手，5下麦房主
    private int sex;//0女 1 男
    private String previewUrl;//个人详情头像
    private String profilePath;//我的昵称后面跟着的头像
    /**
     * An int, while ChatRoomMsgDomain.nobleId is a long, so copying from a message into this bean
     * needs an explicit narrowing cast, which drops bits above the int range.
     */
    private int nobleId;//贵宾登记

    private String titile; // 称号标题，标识：皇、王、尊
    /**
     * isFamily and familyFlag are two separate int fields; setting one does not change the other.
     */
    private int isFamily; // 是否属于家族 1 属于
    private String nobleIcoUrl; //贵族，只有大于 0，才返回

    private String token;
    private int grade;      //用户等级
    private long fansNum;    //粉丝数
    /**
     * A primitive long, so it reads 0 until set; the class does no date conversion.
     */
    private long birthday;

    private long followNum;//粉丝团人数
    private long skillNum;//个人技能数量

    private String vipName;        //VIP名称
    private String vipIcoUrl;        //VIP图片Url一
    private String vipIcoUrl2;        //VIP图片Url二
    /**
     * A long, like ChatRoomMsgDomain.vipValid; any validity check is a numeric comparison made
     * outside this class.
     */
    private long vipIsValid;    //VIP有效时间

    /**
     * username and nickname are separate fields; nothing here derives one from the other.
     */
    private String username;

    private long ssId;
    private String familyIcon;
    private int familyFlag;

    /**
     * Reads adminType, declared just below; Java allows a method to use a field declared later.
     */
    public int getAdminType() {
        return adminType;
    }

    public void setAdminType(int adminType) {
        this.adminType = adminType;
    }

    private int adminType;

    public String getAccId() {
        return accId;
    }

    public void setAccId(String accId) {
        this.accId = accId;
    }

    public String getFamilyIcon() {
        return familyIcon;
    }

    public void setFamilyIcon(String familyIcon) {
        this.familyIcon = familyIcon;
    }

    public int getFamilyFlag() {
        return familyFlag;
    }

    public void setFamilyFlag(int familyFlag) {
        this.familyFlag = familyFlag;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getTitile() {
        return titile;
    }

    public void setTitile(String titile) {
        this.titile = titile;
    }

    public String getNobleIcoUrl() {
        return nobleIcoUrl;
    }

    public void setNobleIcoUrl(String nobleIcoUrl) {
        this.nobleIcoUrl = nobleIcoUrl;
    }

    public int getIsFamily() {
        return isFamily;
    }

    public void setIsFamily(int isFamily) {
        this.isFamily = isFamily;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public int getNobleId() {
        return nobleId;
    }

    public void setNobleId(int nobleId) {
        this.nobleId = nobleId;
    }

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public long getFansNum() {
        return fansNum;
    }

    public void setFansNum(long fansNum) {
        this.fansNum = fansNum;
    }

    public long getFollowNum() {
        return followNum;
    }

    public void setFollowNum(long followNum) {
        this.followNum = followNum;
    }

    public long getSkillNum() {
        return skillNum;
    }

    public void setSkillNum(long skillNum) {
        this.skillNum = skillNum;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getVipName() {
        return vipName;
    }

    public void setVipName(String vipName) {
        this.vipName = vipName;
    }

    public String getVipIcoUrl() {
        return vipIcoUrl;
    }

    public void setVipIcoUrl(String vipIcoUrl) {
        this.vipIcoUrl = vipIcoUrl;
    }

    public String getVipIcoUrl2() {
        return vipIcoUrl2;
    }

    public void setVipIcoUrl2(String vipIcoUrl2) {
        this.vipIcoUrl2 = vipIcoUrl2;
    }

    public long getVipIsValid() {
        return vipIsValid;
    }

    public void setVipIsValid(long vipIsValid) {
        this.vipIsValid = vipIsValid;
    }

    public long getSsId() {
        return ssId;
    }

    public void setSsId(long ssId) {
        this.ssId = ssId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }


    public String getProfilePath() {
        return profilePath;
    }

    public void setProfilePath(String profilePath) {
        this.profilePath = profilePath;
    }

    public String getPreviewUrl() {
        return previewUrl;
    }

    public void setPreviewUrl(String previewUrl) {
        this.previewUrl = previewUrl;
    }

    public long getVip() {
        return vip;
    }

    public void setVip(long vip) {
        this.vip = vip;
    }

    /**
     * Returns the stored value as is; line breaks are not stripped as they are in
     * ChatRoomMsgDomain.getNickName.
     */
    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public int getMuted() {
        return muted;
    }

    public void setMuted(int muted) {
        this.muted = muted;
    }

    public String getVestRemark() {
        return vestRemark;
    }

    public void setVestRemark(String vestRemark) {
        this.vestRemark = vestRemark;
    }
}
