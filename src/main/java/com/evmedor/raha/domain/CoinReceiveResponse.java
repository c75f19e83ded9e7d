/*
 * Mutable holder for one coin-receive result: a message, a nickname, a profile path, the received
 * coin amount, an ssId, a state and a list of untyped objects. Each field is read and written
 * through a plain getter and setter, with no checks.
 */
package com.evmedor.raha.domain;

import java.util.List;

public class CoinReceiveResponse {
	private String message;
	private String nickName ;
	private String profilePath;
	private long receiveCoin; 
	private long ssId ;
	private long state;
	/**
	 * Starts null, so getList returns null until setList is called, and callers must check before
	 * iterating.
	 */
	private List<Object> list = null;
	public List<Object> getList() {
		return list;
	}
	public String getMessage() {
		return message;
	}
	public String getNickName() {
		return nickName;
	}
	public String getProfilePath() {
		return profilePath;
	}
	public long getReceiveCoin() {
		return receiveCoin;
	}
	public long getSsId() {
		return ssId;
	}
	public long getState() {
		return state;
	}
	public void setList(List<Object> list) {
		this.list = list;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public void setProfilePath(String profilePath) {
		this.profilePath = profilePath;
	}
	public void setReceiveCoin(long receiveCoin) {
		this.receiveCoin = receiveCoin;
	}
	public void setSsId(long ssId) {
		this.ssId = ssId;
	}
	public void setState(long state) {
		this.state = state;
	}

	
}
