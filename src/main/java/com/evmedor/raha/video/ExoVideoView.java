/*
 * Replaces VideoView's player factory as soon as the view is built, so any playback started on it
 * later goes through ExoPlayer.
 */
package com.evmedor.raha.video;

import android.content.Context;

import xyz.doikki.videoplayer.exo.ExoMediaPlayerFactory;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Video view played by ExoPlayer.
 */
public class ExoVideoView extends VideoView {

    public ExoVideoView(Context context) {
        super(context);
        setPlayerFactory(ExoMediaPlayerFactory.create());
    }
}
