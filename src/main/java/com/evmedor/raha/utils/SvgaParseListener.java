/*
 * Plays a plain SVGA gift once url3 is parsed. It sets the drawable on the shared svgaView,
 * attaches SvgaDoneCallback for the end-of-play work and starts the url4 sound. A parse error
 * wakes GiftShowLoop at once.
 */
package com.evmedor.raha.utils;

import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;

class SvgaParseListener implements SVGAParser.ParseCompletion {
    final GiftShowTask task;

    SvgaParseListener(GiftShowTask task) {
        this.task = task;
    }

    public void onComplete(final SVGAVideoEntity videoItem) {
        final SVGADrawable svgaDrawable = new SVGADrawable(videoItem);
        GiftAnimationManager.svgaView.setImageDrawable(svgaDrawable);
        GiftAnimationManager.svgaView.setCallback(new SvgaDoneCallback(this));
        GiftAnimationManager.svgaView.startAnimation();
        GiftAnimationManager.playSound(task.domain.getUrl4());
    }

    public void onError() {
        synchronized (GiftAnimationManager.giftShowQueue) {
            GiftAnimationManager.giftShowQueue.notifyAll();
        }
    }
}
