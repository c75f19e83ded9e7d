package com.evmedor.raha.rtc;

import com.evmedor.raha.utils.RoomManager;

import cn.sheng.agora.AudioVideoPreProcessing;

/**
 * Plays music into the voice channel through the room's audio pre-processing, which mixes it into
 * the microphone stream and reports its progress to the room. It holds no state of its own: every
 * instance works on the one pre-processing. Volume is 0-100.
 */
public class DefaultMusicPlayer implements MusicPlayer {

    private AudioVideoPreProcessing processing() {
        return RoomManager.Companion.getInstance().getAudioVideoPreProcessing();
    }

    @Override
    public void play(String url) {
        processing().startMusicmixing(url);
    }

    @Override
    public void pause() {
        processing().pauseMusicmixing();
    }

    @Override
    public void resume() {
        processing().resumeMusicmixing();
    }

    @Override
    public void stop() {
        processing().stopMusicmixing();
    }

    @Override
    public void seekTo(int position) {
        processing().seekMusicmixing(position);
    }

    @Override
    public void setVolume(int volume) {
        processing().setAccompyVolValue(volume / 100f);
    }

    @Override
    public int getDuration() {
        return (int) processing().getMusicDuration();
    }

    @Override
    public int getCurrentPosition() {
        return (int) processing().getMusicPosition();
    }
}
