/*
 * Mutable holder that pairs two ranked entries. The current one has a username, nickname, profile
 * path, ssId and sumPrice, and the past one has the same fields under a "past" prefix; a
 * nextSumPrice value sits beside them. Every accessor copies the field as is.
 */
package com.evmedor.raha.domain;

public class ContributionRankDomain {
	/**
	 * The numeric fields are boxed Long, not long, so each stays null until set, and unboxing an
	 * unset one into a primitive throws NullPointerException.
	 */
	private Long nextSumPrice ;
	private String nickname;
	private String pastNickname ;
	private String pastProfilePath ;
	private Long pastSsId ;
	/**
	 * Nothing here derives nextSumPrice from pastSumPrice or sumPrice, so a caller must set all
	 * three itself.
	 */
	private Long pastSumPrice ;
	private String pastUsername;
	private String profilePath ;
	private Long ssId ;
	private Long sumPrice ;
	private String username ;
	public Long getNextSumPrice() {
		return nextSumPrice;
	}
	public String getNickname() {
		return nickname;
	}
	public String getPastNickname() {
		return pastNickname;
	}
	public String getPastProfilePath() {
		return pastProfilePath;
	}
	public Long getPastSsId() {
		return pastSsId;
	}
	public Long getPastSumPrice() {
		return pastSumPrice;
	}
	public String getPastUsername() {
		return pastUsername;
	}
	public String getProfilePath() {
		return profilePath;
	}
	public Long getSsId() {
		return ssId;
	}
	public Long getSumPrice() {
		return sumPrice;
	}
	public String getUsername() {
		return username;
	}
	public void setNextSumPrice(Long nextSumPrice) {
		this.nextSumPrice = nextSumPrice;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public void setPastNickname(String pastNickname) {
		this.pastNickname = pastNickname;
	}
	public void setPastProfilePath(String pastProfilePath) {
		this.pastProfilePath = pastProfilePath;
	}
	public void setPastSsId(Long pastSsId) {
		this.pastSsId = pastSsId;
	}
	public void setPastSumPrice(Long pastSumPrice) {
		this.pastSumPrice = pastSumPrice;
	}
	public void setPastUsername(String pastUsername) {
		this.pastUsername = pastUsername;
	}
	public void setProfilePath(String profilePath) {
		this.profilePath = profilePath;
	}
	public void setSsId(Long ssId) {
		this.ssId = ssId;
	}
	public void setSumPrice(Long sumPrice) {
		this.sumPrice = sumPrice;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	
}
