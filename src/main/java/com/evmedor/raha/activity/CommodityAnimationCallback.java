/*
 * Handles the end of the commodity SVGA animation. It detaches itself from the homepage's
 * cpSvgaView, then loads the blurred wallpaper when the domain's cpFirst value is 1. It ignores
 * the other playback events.
 */
package com.evmedor.raha.activity;

import com.opensource.svgaplayer.SVGACallback;

class CommodityAnimationCallback implements SVGACallback {
    final CommodityNicknameSvgaCallback nicknameCallback;

    CommodityAnimationCallback(CommodityNicknameSvgaCallback nicknameCallback) {
        this.nicknameCallback = nicknameCallback;
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onRepeat() {

    }

    @Override
    public void onStep(int i, double v) {

    }

    @Override
    public void onFinished() {
        // Clearing the callback keeps this finish handler from firing again.
        nicknameCallback.activity.cpSvgaView.setCallback(null);
        if (nicknameCallback.domain.getCpFirst() == 1) {
            nicknameCallback.activity.loadBlurredWallpaper(nicknameCallback.domain);
        }
    }
}
