/*
 * Mutable holder for one reward line of a stage: a check string, a reward code, icon, name, count,
 * price and type, each stored and returned unchanged.
 */
package com.evmedor.raha.domain;

/**
 * 每个阶段奖励说明域对象
 * 
 * 
 */
public class StageRewardDomain {
	/**
	 * check is a String with no default, so it stays null until setCheck runs.
	 */
	private String check;
	private int rewardCode;// 奖励代码
	private String rewardIcon;// 奖励图标
	private String rewardName;// 奖励名称
	private int rewardNum;// 具体的数量
	/**
	 * The price is kept as a String, not a number, so any arithmetic on it needs the caller to
	 * parse it first.
	 */
	private String rewardPrice;// 奖励价格
	private int rewardType;// 奖励类型

	public String getCheck() {
		return check;
	}

	public int getRewardCode() {
		return rewardCode;
	}

	public String getRewardIcon() {
		return rewardIcon;
	}

	public String getRewardName() {
		return rewardName;
	}

	public int getRewardNum() {
		return rewardNum;
	}

	public String getRewardPrice() {
		return rewardPrice;
	}

	public int getRewardType() {
		return rewardType;
	}

	public void setCheck(String check) {
		this.check = check;
	}

	public void setRewardCode(int rewardCode) {
		this.rewardCode = rewardCode;
	}

	public void setRewardIcon(String rewardIcon) {
		this.rewardIcon = rewardIcon;
	}

	public void setRewardName(String rewardName) {
		this.rewardName = rewardName;
	}

	public void setRewardNum(int rewardNum) {
		this.rewardNum = rewardNum;
	}

	public void setRewardPrice(String rewardPrice) {
		this.rewardPrice = rewardPrice;
	}

	public void setRewardType(int rewardType) {
		this.rewardType = rewardType;
	}
}
