/*
 * Serializable holder for one activity poster record: ids, three image URLs, title, description,
 * start and end times, state, sort order, creator contact fields and an appointment flag.
 * Instances are built with the implicit no-argument constructor and filled through setters. The
 * class checks nothing, so values such as a start time later than the end time are stored exactly
 * as given.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class PosterActivityDomain implements Serializable {

	private long id;
	private long ssId;
	private String posterUrl;  //  活动图片
	private String posterShowUrl; // 主播的宣传图
	private String posterBannerUrl;  // 活动卡片展示的图片
	private long crId;               // 剧本的id
	private String activityTitle;
	private String activityDes;    //活动描述
	/**
	 * startDate and endDate are longs with no unit fixed by this class, and no check that start
	 * precedes end.
	 */
	private long startDate;     // 活动开始时间
	private long endDate;      // 活动结束时间
	/**
	 * state and isAppoint are ints, not booleans, so any int value passes through unchanged.
	 */
	private int state;     // 是否有效
	/**
	 * Stored only: the class does not implement Comparable or sort by this value.
	 */
	private int sortNum;    //排序
	/**
	 * mobile, wechat and qrCode are stored exactly as given, with no format check.
	 */
	private String mobile;    // 创建者手机号
	private String wechat;  
	private String qrCode;       //创建者二维码
	private int isAppoint;       // 是否预约
	
	
	public String getActivityDes() {
		return activityDes;
	}
	public String getActivityTitle() {
		return activityTitle;
	}
	public long getCrId() {
		return crId;
	}
	public long getEndDate() {
		return endDate;
	}
	public long getId() {
		return id;
	}
	public int getIsAppoint() {
		return isAppoint;
	}
	public String getMobile() {
		return mobile;
	}
	public String getPosterBannerUrl() {
		return posterBannerUrl;
	}
	public String getPosterShowUrl() {
		return posterShowUrl;
	}
	public String getPosterUrl() {
		return posterUrl;
	}
	public String getQrCode() {
		return qrCode;
	}
	public int getSortNum() {
		return sortNum;
	}
	public long getSsId() {
		return ssId;
	}
	public long getStartDate() {
		return startDate;
	}
	public int getState() {
		return state;
	}
	public String getWechat() {
		return wechat;
	}
	public void setActivityDes(String activityDes) {
		this.activityDes = activityDes;
	}
	public void setActivityTitle(String activityTitle) {
		this.activityTitle = activityTitle;
	}
	public void setCrId(long crId) {
		this.crId = crId;
	}
	public void setEndDate(long endDate) {
		this.endDate = endDate;
	}
	public void setId(long id) {
		this.id = id;
	}
	public void setIsAppoint(int isAppoint) {
		this.isAppoint = isAppoint;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public void setPosterBannerUrl(String posterBannerUrl) {
		this.posterBannerUrl = posterBannerUrl;
	}
	public void setPosterShowUrl(String posterShowUrl) {
		this.posterShowUrl = posterShowUrl;
	}
	public void setPosterUrl(String posterUrl) {
		this.posterUrl = posterUrl;
	}
	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}
	public void setSortNum(int sortNum) {
		this.sortNum = sortNum;
	}
	public void setSsId(long ssId) {
		this.ssId = ssId;
	}
	public void setStartDate(long startDate) {
		this.startDate = startDate;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setWechat(String wechat) {
		this.wechat = wechat;
	}
	
	
	
}
