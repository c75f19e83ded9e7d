/*
 * Serializable holder for one user's entry with voice type, ssId, accId and admin type, plus seat
 * position, avatar path, nickname and noble id and icon URL. The two constructors fill the
 * identity fields, and everything else is set later through setters.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

/**
 * There is no no-argument constructor, so instances are made only through one of the two
 * constructors below.
 */
public class MuteUserInfoDomain implements Serializable {
	
	private long voiceType;
	private long ssId;
	private String accId;
	private String profilePath;   //头像
	private String nickName;
	private int adminType;
	/**
	 * No constructor sets this, so it stays 0 until setMicphonePos is called, and an unset
	 * position reads the same as position 0.
	 */
	private int micphonePos; //麦序位置
	private long nobleId;
	private String nobleIcoUrl;
	
	/**
	 * profilePath, nickName, micphonePos, nobleId and nobleIcoUrl stay at their defaults (null or
	 * 0) until their setters run.
	 */
	public MuteUserInfoDomain(long voiceType, long ssId, String accId, int adminType) {
		super();
		this.voiceType = voiceType;
		this.ssId = ssId;
		this.accId = accId;
		this.adminType = adminType;
	}
	public String getAccId() {
		return accId;
	}
	public int getAdminType() {
		return adminType;
	}
	public int getMicphonePos() {
		return micphonePos;
	}
	public String getNickName() {
		return nickName;
	}
	public String getNobleIcoUrl() {
		return nobleIcoUrl;
	}
	public long getNobleId() {
		return nobleId;
	}
	public String getProfilePath() {
		return profilePath;
	}
	public long getSsId() {
		return ssId;
	}
	public long getVoiceType() {
		return voiceType;
	}
	public void setAccId(String accId) {
		this.accId = accId;
	}
	public void setAdminType(int adminType) {
		this.adminType = adminType;
	}
	public void setMicphonePos(int micphonePos) {
		this.micphonePos = micphonePos;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setNobleIcoUrl(String nobleIcoUrl) {
		this.nobleIcoUrl = nobleIcoUrl;
	}
	public void setNobleId(long nobleId) {
		this.nobleId = nobleId;
	}
	public void setProfilePath(String profilePath) {
		this.profilePath = profilePath;
	}
	public void setSsId(long ssId) {
		this.ssId = ssId;
	}
	public void setVoiceType(long voiceType) {
		this.voiceType = voiceType;
	}
	
	/**
	 * Runs the four-argument constructor first, then stores nobleId, so both constructors leave
	 * the remaining fields at defaults.
	 */
	public MuteUserInfoDomain(long voiceType, long ssId, String accId,
			int adminType, long nobleId) {
		this(voiceType, ssId, accId, adminType);
		this.nobleId = nobleId;
	}
	
}
