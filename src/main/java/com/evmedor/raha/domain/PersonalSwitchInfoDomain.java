/*
 * Serializable holder for one setting entry keyed by ssId and type, with an int state, a title,
 * the alternate title titleAr and a description, all set and read through accessors.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class PersonalSwitchInfoDomain implements Serializable {
	
	private String title;
	private String titleAr;
	private String des;
	private long ssId;
	/**
	 * type and state are plain ints with no values defined here; both read 0 until set.
	 */
	private int type;
	private int state;
	
	
	public String getDes() {
		return des;
	}
	public long getSsId() {
		return ssId;
	}
	public int getState() {
		return state;
	}
	public String getTitle() {
		return title;
	}
	public String getTitleAr() {
		return titleAr;
	}
	public int getType() {
		return type;
	}
	
	public void setDes(String des) {
		this.des = des;
	}
	public void setSsId(long ssId) {
		this.ssId = ssId;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTitleAr(String titleAr) {
		this.titleAr = titleAr;
	}
	public void setType(int type) {
		this.type = type;
	}
	
	
}
