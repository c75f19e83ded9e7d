package com.evmedor.raha.worker;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evmedor.raha.rtc.RtcWorker;

import io.agora.rtc.Constants;
import io.agora.rtc.RtcEngine;

/**
 * Owns the voice engine and drives it from a thread of its own: join, leave, role and mute calls are
 * queued here and run in order. The engine is created before waitForReady returns; if creation fails,
 * getRtcEngine is null and the queued calls are skipped. Engine events reach the listeners registered with
 * eventHandler().
 */
public class WorkerThread extends Thread {

    /** Told the engine's result code of a mute call, and of later ones while registered. */
    public interface RoomStateListener {
        void onStateChanged(int state);
    }

    private final Context context;
    private final RtcWorker eventHandler = new RtcWorker();
    private RtcEngine rtcEngine;
    private Handler handler;
    private boolean ready;
    private RoomStateListener roomStateListener;

    public WorkerThread(Context context) {
        super("WorkerThread");
        this.context = context;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler(Looper.myLooper());
        try {
            rtcEngine = RtcEngine.create(context, "", eventHandler);
            rtcEngine.setChannelProfile(Constants.CHANNEL_PROFILE_LIVE_BROADCASTING);
            // Speaker volumes every 200 ms drive the seat ripples and RoomVoiceManager's seat check.
            rtcEngine.enableAudioVolumeIndication(200, 3, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        synchronized (this) {
            ready = true;
            notifyAll();
        }
        Looper.loop();
    }

    public synchronized void waitForReady() {
        while (!ready) {
            try {
                wait(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public RtcEngine getRtcEngine() {
        return rtcEngine;
    }

    public RtcWorker eventHandler() {
        return eventHandler;
    }

    public void joinChannel(final String channel, final int uid) {
        handler.post(() -> {
            if (rtcEngine != null) {
                rtcEngine.joinChannel(null, channel, "", uid);
            }
        });
    }

    /** Leaves whatever channel is joined; the name is not needed for that. */
    public void leaveChannel(String channel) {
        handler.post(() -> {
            if (rtcEngine != null) {
                rtcEngine.leaveChannel();
            }
        });
    }

    /** Sets the client role (Constants.CLIENT_ROLE_BROADCASTER or CLIENT_ROLE_AUDIENCE). */
    public void configEngine(final int role) {
        handler.post(() -> {
            if (rtcEngine != null) {
                rtcEngine.setClientRole(role);
            }
        });
    }

    public void muteLocalAudio(final boolean mute, final RoomStateListener callback) {
        handler.post(() -> {
            int rc = rtcEngine != null ? rtcEngine.muteLocalAudioStream(mute) : -Constants.ERR_NOT_INITIALIZED;
            if (callback != null) {
                callback.onStateChanged(rc);
            }
            RoomStateListener listener = roomStateListener;
            if (listener != null && listener != callback) {
                listener.onStateChanged(rc);
            }
        });
    }

    public void setRoomStateListener(boolean registered, RoomStateListener listener) {
        if (registered) {
            roomStateListener = listener;
        } else if (roomStateListener == listener) {
            roomStateListener = null;
        }
    }
}
