/*
 * Reacts to the end of a GIF animation by having the room's chat presenter send the expression,
 * using the ids held by the GifReadyListener that attached it.
 */
package com.evmedor.raha.activity.ipresenter;

import android.text.TextUtils;

import com.evmedor.raha.widget.GifMsgView;

class GifPlayFinishListener implements GifMsgView.AnimatorFinishListener {

    private final GifReadyListener readyListener;

    GifPlayFinishListener(GifReadyListener readyListener) {
        this.readyListener = readyListener;
    }

    @Override
    public void onFinish() {
        // A non-empty extra stops here, so only GIFs without extra data and with both ids set are
        // sent on.
        if (!TextUtils.isEmpty(readyListener.extra)) return;
        if (!TextUtils.isEmpty(readyListener.msgId) && !TextUtils.isEmpty(readyListener.roomId)) {
            readyListener.presenter.chatMessagePresenter.sendExpression(readyListener.msgId, readyListener.roomId);
        }
    }
}
