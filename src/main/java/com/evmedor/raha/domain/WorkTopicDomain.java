/*
 * Serializable holder of a work URL string and a work id, a boxed Long that stays null until set.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

/**
 * 作品话题域对象
 * 
 * 
 */
public class WorkTopicDomain implements Serializable {
	private Long workId; // 作品ID
	private String workUrl; // 作品地址
	public Long getWorkId() {
		return workId;
	}
	public String getWorkUrl() {
		return workUrl;
	}
	public void setWorkId(Long workId) {
		this.workId = workId;
	}
	public void setWorkUrl(String workUrl) {
		this.workUrl = workUrl;
	}
	
	
}
