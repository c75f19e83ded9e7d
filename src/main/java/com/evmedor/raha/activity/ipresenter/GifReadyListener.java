/*
 * Glide listener that, once a GIF has loaded, works out how long one pass of it takes and plays it
 * on the ripple view of the user who sent it. The boss ripple is chosen when a boss user exists
 * and its ssId equals the sender's; in every other case RashangRipple is used. Only when the
 * sender is the logged-in user is a GifPlayFinishListener attached, and it later reads this
 * object's fields to send the expression.
 */
package com.evmedor.raha.activity.ipresenter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.widget.GifMsgView;

class GifReadyListener implements RequestListener<GifDrawable> {

    final SingleKRoomPresenter presenter;
    final long userSsId;
    final String extra;
    final String msgId;
    final String roomId;

    GifReadyListener(SingleKRoomPresenter presenter, long userSsId, String extra, String msgId, String roomId) {
        this.presenter = presenter;
        this.userSsId = userSsId;
        this.extra = extra;
        this.msgId = msgId;
        this.roomId = roomId;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
        // Returning false lets Glide go on with its normal failure handling for the target.
        return false;
    }

    @Override
    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
        // A separate decoder is built over the drawable's raw bytes only to read each frame's
        // delay, drawing any bitmaps it needs from Glide's pool.
        StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(Glide.get(presenter.roomActivity).getBitmapPool()));
        GifHeaderParser gifHeaderParser = new GifHeaderParser();
        gifHeaderParser.setData(resource.getBuffer());
        decoder.setData(gifHeaderParser.parseHeader(), resource.getBuffer());
        // Total play time is the sum of all frame delays
        int duration = 0;
        // Example: three frames with delays of 100, 100 and 50 ms give a duration of 250.
        for (int i = 0; i < resource.getFrameCount(); i++) {
            duration = duration + decoder.getDelay(i);
        }
        GifMsgView gifMsgView = (presenter.bossUser != null && presenter.bossUser.getSsId() == userSsId)
                ? presenter.bossRipple.getGifView() : presenter.RashangRipple.getGifView();
        gifMsgView.setDuration(duration);
        gifMsgView.setImageDrawable(resource);

        if (userSsId == Sheng.getInstance().getCurrentUser().getSsId()) {
            gifMsgView.setAnimatorFinishListener(new GifPlayFinishListener(this));
        }
        resource.start();
        gifMsgView.startAnimation();
        // Returning false also leaves Glide free to deliver the drawable to its target as usual.
        return false;
    }
}
