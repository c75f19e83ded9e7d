/*
 * Serializable holder for one list entry: a user's nickname, avatar path, age, sex and ssId
 * together with a workId string, set and read through accessors.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class PraiseListDomain implements Serializable {
	/**
	 * Fields have no access modifier, so any class in com.evmedor.raha.domain can set them directly,
	 * bypassing the setters.
	 */
	String nickName;
	String profilePath;
	int age;
	/**
	 * An int code with no values defined here; 0 when unset.
	 */
	int sex;
	long ssId;


	/**
	 * A String, unlike the numeric ssId, so comparisons need equals rather than ==; null until
	 * set.
	 */
	String workId;
	public int getAge() {
		return age;
	}
	public String getNickName() {
		return nickName;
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
	public String getWorkId() {
		return workId;
	}
	public void setAge(int age) {
		this.age = age;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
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
	public void setWorkId(String workId) {
		this.workId = workId;
	}
	
	
}
