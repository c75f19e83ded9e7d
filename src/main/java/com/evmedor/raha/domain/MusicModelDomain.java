/*
 * Serializable data holder for one music track entry: its name, play URL, singer, duration, pin
 * time and the flags for added, online and playing. Values come in through the ten-argument
 * constructor or the setters and are read back through getters, and no method derives one field
 * from another. Each boolean flag has two getters (getIsX and isX) and two setters (setIsX and
 * setX) that touch the same field, so a bean tool using either naming style sees one value.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

/**
 * 音乐播放信息实体
 */
public class MusicModelDomain implements Serializable{
	
	/**
	 * Fixed serialVersionUID: serialized instances stay readable after class edits only while this
	 * value is unchanged, and changing it makes earlier streams fail to deserialize.
	 */
	private static final long serialVersionUID = 4479372299030082530L;
	
	/**
	 * Boxed Long, so it can be null: the no-argument constructor leaves it null and getId then
	 * returns null.
	 */
	private Long id;
	private long ssId;
	private String profilePath;
	private String accId;
	private String musicName; // 音乐名称
	private String musicUrl;  // 音乐播放地址
	private long topDate;   //置顶时间
	private boolean isAdded;     // 是否已添加
	private boolean isNetSong;   //是否是网络歌曲
	private boolean isPlaying;    //是否正在播放
	private long duration; //时长
	private String singer;
	
	public MusicModelDomain(){}
	/**
	 * Leaves isAdded and isPlaying false and id as given (possibly null), so callers set the two
	 * flags afterwards.
	 */
	public MusicModelDomain(Long id, long ssId, String profilePath, String accId, String musicName, String musicUrl,
			long topDate, boolean isNetSong, long duration, String singer) {
		super();
		this.id = id;
		this.ssId = ssId;
		this.profilePath = profilePath;
		this.accId = accId;
		this.musicName = musicName;
		this.musicUrl = musicUrl;
		this.topDate = topDate;
		this.isNetSong = isNetSong;
		this.duration = duration;
		this.singer = singer;
	}
	public String getAccId() {
		return accId;
	}
	public long getDuration() {
		return duration;
	}
	public Long getId() {
		return id;
	}
	public boolean getIsAdded() {
		return isAdded;
	}
	public boolean getIsNetSong() {
		return isNetSong;
	}
	public boolean getIsPlaying() {
		return isPlaying;
	}
	public String getMusicName() {
		return musicName;
	}
	public String getMusicUrl() {
		return musicUrl;
	}
	public String getProfilePath() {
		return profilePath;
	}
	public String getSinger() {
		return singer;
	}
	/**
	 * Returns Long while the field is a primitive long, so the value is autoboxed here and is
	 * never null, unlike getId.
	 */
	public Long getSsId() {
		return ssId;
	}
	public long getTopDate() {
		return topDate;
	}
	public boolean isAdded() { return isAdded; }
	public boolean isNetSong() {
		return isNetSong;
	}
	public boolean isPlaying() {
		return isPlaying;
	}

	public void setAccId(String accId) {
		this.accId = accId;
	}
	public void setAdded(boolean added) { this.isAdded = added;}
	public void setDuration(long duration) {
		this.duration = duration;
	}
	public void setId(Long id) { this.id = id; }
	public void setIsAdded(boolean added) {
		this.isAdded = added;
	}
	public void setIsNetSong(boolean isNetSong) {
		this.isNetSong = isNetSong;
	}
	public void setIsPlaying(boolean playing) {
		this.isPlaying = playing;
	}
	public void setMusicName(String musicName) {
		this.musicName = musicName;
	}
	public void setMusicUrl(String musicUrl) {
		this.musicUrl = musicUrl;
	}
	public void setNetSong(boolean isNetSong) {
		this.isNetSong = isNetSong;
	}
	public void setPlaying(boolean playing) {
		this.isPlaying = playing;
	}
	public void setProfilePath(String profilePath) {
		this.profilePath = profilePath;
	}
	public void setSinger(String singer) {
		this.singer = singer;
	}
	public void setSsId(long ssId) {
		this.ssId = ssId;
	}
	public void setTopDate(long topDate) {
		this.topDate = topDate;
	}
	
}
