package com.evmedor.raha.domain;

import java.io.Serializable;

/**
 * One of the room's sound effects: the id the voice engine plays it under, its file, icon and
 * name.
 */
public class SoundEffectDomain implements Serializable {

    private int soundId;
    private String soundPath;
    private int soundDrawable;
    private String soundName;

    public SoundEffectDomain(int soundId, String soundPath, int soundDrawable, String soundName) {
        this.soundId = soundId;
        this.soundPath = soundPath;
        this.soundDrawable = soundDrawable;
        this.soundName = soundName;
    }

    public int getSoundId() {
        return soundId;
    }

    public String getSoundPath() {
        return soundPath;
    }

    public int getSoundDrawable() {
        return soundDrawable;
    }

    public String getSoundName() {
        return soundName;
    }
}
