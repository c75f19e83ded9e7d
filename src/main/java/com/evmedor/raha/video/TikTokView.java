/*
 * The controller hands this component a ControlWrapper through attach, and the click handler then
 * uses it to toggle play. Of the play states the controller reports, only idle and playing change
 * the thumbnail. The other callbacks are left empty, so lock, progress and visibility changes do
 * nothing here.
 */
package com.evmedor.raha.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import com.evmedor.raha.R;

import xyz.doikki.videoplayer.controller.ControlWrapper;
import xyz.doikki.videoplayer.controller.IControlComponent;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Page of a short-video feed: its thumbnail (iv_thumb) shows until the video plays, and a tap
 * pauses or resumes the video.
 */
public class TikTokView extends FrameLayout implements IControlComponent {

    private ControlWrapper controlWrapper;

    public TikTokView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A tap that comes before attach is ignored, because controlWrapper is still null.
        setOnClickListener(v -> {
            if (controlWrapper != null) controlWrapper.togglePlay();
        });
    }

    @Override
    public void attach(ControlWrapper controlWrapper) {
        this.controlWrapper = controlWrapper;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onVisibilityChanged(boolean isVisible, Animation anim) {
    }

    @Override
    public void onPlayStateChanged(int playState) {
        // The thumbnail is looked up on every state change, and a layout without iv_thumb makes
        // this a no-op. States other than idle and playing, such as paused, leave the thumbnail as
        // it is.
        View thumb = findViewById(R.id.iv_thumb);
        if (thumb == null) return;
        if (playState == VideoView.STATE_IDLE) thumb.setVisibility(VISIBLE);
        else if (playState == VideoView.STATE_PLAYING) thumb.setVisibility(GONE);
    }

    @Override
    public void onPlayerStateChanged(int playerState) {
    }

    @Override
    public void setProgress(int duration, int position) {
    }

    @Override
    public void onLockStateChanged(boolean isLocked) {
    }
}
