/*
 * Serializable record of one karaoke song: a boxed Long id, song and artist names, a local file
 * path, an add time, a song URL and a lyric path. It can be built in one call with the
 * seven-argument constructor, or built empty with the no-argument one and then filled through
 * setters.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

public class WifiKaraokeDomain implements Serializable{
	/**
	 * Fixed serialization version; changing it makes instances serialized before the change fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 4579972399130872529L;
	/**
	 * id is a boxed Long and may be null, while addTime is a primitive long that reads 0 until
	 * set.
	 */
	private Long id;//ID
	private String songName;//歌曲的名称
	private String artistName;//歌手的名称
	private String karaokeLocalFilePath;// 本地文件路径
	private long addTime ;//添加日期
	private String songURL;// 歌曲的URL
	private String lrcPath ;//歌词路径
	public WifiKaraokeDomain(Long id, String songName, String artistName,
			String karaokeLocalFilePath, long addTime, String songURL,
			String lrcPath) {
		super();
		this.id = id;
		this.songName = songName;
		this.artistName = artistName;
		this.karaokeLocalFilePath = karaokeLocalFilePath;
		this.addTime = addTime;
		this.songURL = songURL;
		this.lrcPath = lrcPath;
	}
	public long getAddTime() {
		return addTime;
	}
	public String getArtistName() {
		return artistName;
	}
	public Long getId() {
		return id;
	}
	public String getKaraokeLocalFilePath() {
		return karaokeLocalFilePath;
	}
	public String getLrcPath() {
		return lrcPath;
	}
	public String getSongName() {
		return songName;
	}
	public String getSongURL() {
		return songURL;
	}
	public void setAddTime(long addTime) {
		this.addTime = addTime;
	}
	public void setArtistName(String artistName) {
		this.artistName = artistName;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public void setKaraokeLocalFilePath(String karaokeLocalFilePath) {
		this.karaokeLocalFilePath = karaokeLocalFilePath;
	}
	public void setLrcPath(String lrcPath) {
		this.lrcPath = lrcPath;
	}
	public void setSongName(String songName) {
		this.songName = songName;
	}
	public void setSongURL(String songURL) {
		this.songURL = songURL;
	}
	public WifiKaraokeDomain() {
		super();
	}
	
}
