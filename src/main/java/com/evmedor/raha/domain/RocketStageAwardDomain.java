/*
 * Holds one stage's award data: award name, icon and day count, reward type, the stage's
 * contribution and its limit, a list of contribution entries and a list of StageRewardDomain
 * rewards. Its one piece of logic, getMyControbuteInfo, scans the contribution list for the entry
 * whose ssId equals the current user's ssId as given by Sheng.
 */
package com.evmedor.raha.domain;

import com.evmedor.raha.Sheng;

import java.util.List;

/**
 * 每个阶段都有奖励说明域对象
 * 
 * 
 */
public class RocketStageAwardDomain {

	private int awardDayNum;// 持有奖励的天数
	private String awardName;// 奖励的名称
	private String awardUrl;// 奖励的图标
	private int isParticipateInLuckDraw;// 是否参与火箭抽奖
	private int rewardType;// 奖励类型
	/**
	 * Null until set, and getMyControbuteInfo treats null and empty alike.
	 */
	private List<RocketContributionDomain> rocketContributionModels;// 贡献榜
	/**
	 * Stored as given, and nothing here compares it with stageContributeLimit.
	 */
	private long stageContribute;// 本阶段的贡献
	private long stageContributeLimit;// 本阶段贡献上限
	private long stageDescription;// 阶段描述
	private List<StageRewardDomain> stateAwards;// 阶段奖励

	public int getAwardDayNum() {
		return awardDayNum;
	}

	public String getAwardName() {
		return awardName;
	}

	public String getAwardUrl() {
		return awardUrl;
	}

	public int getIsParticipateInLuckDraw() {
		return isParticipateInLuckDraw;
	}
	/**
	 * 搜索我的贡献信息
	 * 
	 * 
	 * @return 返回贡献信息域对象，如果返回NULL表示没有对应的贡献
	 */
	public RocketContributionDomain getMyControbuteInfo() {
		// Stays null when no entry matches, so the method returns null for a null list, an empty
		// list or a list without the current user.
		RocketContributionDomain rocketContributionDomain = null;
		if (rocketContributionModels == null || rocketContributionModels.size() == 0) {
			return rocketContributionDomain;
		}
		for (RocketContributionDomain domain : rocketContributionModels) {
			// The current user is fetched again on each iteration, and the break keeps the first
			// match. For example, entries with ssIds 7, 9, 9 and a current user of 9 return the
			// first entry with ssId 9.
			if (domain.getSsId() == Sheng.getInstance().getCurrentUser().getSsId()) {
				rocketContributionDomain = domain;
				break;
			}
		}
		
		return rocketContributionDomain;

	}

	public int getRewardType() {
		return rewardType;
	}

	public List<RocketContributionDomain> getRocketContributionModels() {
		return rocketContributionModels;
	}

	public long getStageContribute() {
		return stageContribute;
	}

	public long getStageContributeLimit() {
		return stageContributeLimit;
	}

	public long getStageDescription() {
		return stageDescription;
	}

	public List<StageRewardDomain> getStateAwards() {
		return stateAwards;
	}

	public void setAwardDayNum(int awardDayNum) {
		this.awardDayNum = awardDayNum;
	}

	public void setAwardName(String awardName) {
		this.awardName = awardName;
	}

	public void setAwardUrl(String awardUrl) {
		this.awardUrl = awardUrl;
	}

	public void setIsParticipateInLuckDraw(int isParticipateInLuckDraw) {
		this.isParticipateInLuckDraw = isParticipateInLuckDraw;
	}

	public void setRewardType(int rewardType) {
		this.rewardType = rewardType;
	}

	public void setRocketContributionModels(
			List<RocketContributionDomain> rocketContributionModels) {
		this.rocketContributionModels = rocketContributionModels;
	}

	public void setStageContribute(long stageContribute) {
		this.stageContribute = stageContribute;
	}

	public void setStageContributeLimit(long stageContributeLimit) {
		this.stageContributeLimit = stageContributeLimit;
	}

	public void setStageDescription(long stageDescription) {
		this.stageDescription = stageDescription;
	}

	public void setStateAwards(List<StageRewardDomain> stateAwards) {
		this.stateAwards = stateAwards;
	}
}
