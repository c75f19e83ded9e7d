/*
 * Mutable holder for one entry of a contribution list, keyed by ssId.
 * RocketStageAwardDomain.getMyControbuteInfo matches entries on this ssId.
 */
package com.evmedor.raha.domain;

/**
 * 贡献排行榜域对象
 * 
 * 
 */
public class RocketContributionDomain {
	private String nickname;// 昵称
	private String profilePath;// 头像地址
	private int sex;// 性别
	private long ssId;// 用户ID
	private long sumPrice;// 贡献总额
	/**
	 * username is a long, not a String as in the other domain classes here, so the setter accepts
	 * only numeric values.
	 */
	private long username;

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

	public long getSumPrice() {
		return sumPrice;
	}

	public long getUsername() {
		return username;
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

	public void setSumPrice(long sumPrice) {
		this.sumPrice = sumPrice;
	}

	public void setUsername(long username) {
		this.username = username;
	}
}
