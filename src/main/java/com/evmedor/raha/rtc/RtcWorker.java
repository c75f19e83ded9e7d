package com.evmedor.raha.rtc;

import java.util.concurrent.CopyOnWriteArrayList;

import io.agora.rtc.IRtcEngineEventHandler;

/**
 * The voice engine's event handler: it passes each engine event on to every registered
 * VoiceEventListener, on the thread the engine calls back on (the main thread).
 */
public class RtcWorker extends IRtcEngineEventHandler {

    private final CopyOnWriteArrayList<VoiceEventListener> listeners = new CopyOnWriteArrayList<>();

    public void addEventHandler(VoiceEventListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeEventHandler(VoiceEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
        for (VoiceEventListener listener : listeners) {
            listener.onChannelJoined(channel);
        }
    }

    @Override
    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
        for (VoiceEventListener listener : listeners) {
            listener.onAudioVolumeIndication(speakers);
        }
    }
}
