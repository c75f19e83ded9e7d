/*
 * Holds a song's name, artist, stored file path and add time; all of them are filled through the
 * constructor and can be changed afterward through setters.
 */
package com.evmedor.raha.domain;

import java.io.Serializable;

/**
 * A song recorded on this device, one row of LocalKaraokeDomainDao's table.
 */
public class LocalKaraokeDomain implements Serializable {

    /**
     * A boxed Long, so it can be null, unlike the primitive addTime; unboxing a null id into a
     * long throws NullPointerException.
     */
    private Long id;
    private String songName;
    private String artistName;
    private String karaokeLocalFilePath;
    private long addTime;

    /**
     * The only constructor takes every field, so there is no no-arg constructor and new
     * LocalKaraokeDomain() does not compile. Java serialization still works because the first
     * non-serializable superclass, Object, has one.
     */
    public LocalKaraokeDomain(Long id, String songName, String artistName, String karaokeLocalFilePath, long addTime) {
        this.id = id;
        this.songName = songName;
        this.artistName = artistName;
        this.karaokeLocalFilePath = karaokeLocalFilePath;
        this.addTime = addTime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getKaraokeLocalFilePath() {
        return karaokeLocalFilePath;
    }

    public void setKaraokeLocalFilePath(String karaokeLocalFilePath) {
        this.karaokeLocalFilePath = karaokeLocalFilePath;
    }

    public long getAddTime() {
        return addTime;
    }

    public void setAddTime(long addTime) {
        this.addTime = addTime;
    }
}
