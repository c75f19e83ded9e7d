/*
 * Mutable, Serializable holder that describes one visitor: add time, age, current room, nickname,
 * profile path, sex, ssId, username and VIP details. There is one plain getter and setter per
 * field and no validation.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

/**
 * 访客（进入房间）的用户域对象
 */
public class UserVisitorDomain implements Serializable {
	private long addDate;//添加时间
	private long age;//年龄
	private long currentRoomId;// 当前房间ID
	private String nickname;// 昵称
	private String profilePath;// 头像路径
	/**
	 * sex is an int while age is a long, and RocketContributionDomain also stores sex as an int.
	 */
	private int sex; //性别
	private long ssId;//用户ID
	private String username;//用户名
	/**
	 * vip and vipIsValid are plain longs with no mapping in this class, so their meaning comes
	 * only from the values callers set. vipIcoUrl is set on its own and does not depend on either
	 * of them.
	 */
	private long vip;//vip类型
	private String vipIcoUrl;// vip图标的URL
	private long vipIsValid;// vip是否有效
	public long getAddDate() {
		return addDate;
	}
	public long getAge() {
		return age;
	}
	public long getCurrentRoomId() {
		return currentRoomId;
	}
	public String getNickname() {
		return nickname;
	}
	public String getProfilePath() {
		return profilePath;
	}
	public int getSex() {
		return sex;
	}
	public long getSsId() {
		return ssId;
	}
	public String getUsername() {
		return username;
	}
	public long getVip() {
		return vip;
	}
	public String getVipIcoUrl() {
		return vipIcoUrl;
	}
	public long getVipIsValid() {
		return vipIsValid;
	}
	public void setAddDate(long addDate) {
		this.addDate = addDate;
	}
	public void setAge(long age) {
		this.age = age;
	}
	public void setCurrentRoomId(long currentRoomId) {
		this.currentRoomId = currentRoomId;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setProfilePath(String profilePath) {
		this.profilePath = profilePath;
	}
	public void setSex(int sex) {
		this.sex = sex;
	}
	public void setSsId(long ssId) {
		this.ssId = ssId;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public void setVip(long vip) {
		this.vip = vip;
	}
	public void setVipIcoUrl(String vipIcoUrl) {
		this.vipIcoUrl = vipIcoUrl;
	}
	public void setVipIsValid(long vipIsValid) {
		this.vipIsValid = vipIsValid;
	}

	
	
}
