/*
 * A seat view like the single-seat layout, plus a background worker that plays queued result GIFs
 * one at a time. On construction a Callable is submitted to Sheng's shared thread pool. It takes
 * items from playQueue, posts playResultGif to the UI thread, and then waits on playQueue's
 * monitor. The UI side releases the worker with notify in several cases: when the GIF animation
 * ends, 4500 ms after a poker result, when a load fails, or at once for a null item or a cleared
 * queue. clearQueue, resumeQueue and resetSeat empty the queue and wake the worker; shutdownWorker
 * cancels it. seatEmpty tracks whether a singer or boss currently holds the seat.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.netease.nimlib.sdk.msg.model.NIMMessage;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.cache.ChatRoomTempCache;
import com.evmedor.raha.callback.MessageSender;
import com.evmedor.raha.domain.RippleExpressionDomain;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.ImageLoader;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;

public class SingleRippleViewLayout extends FrameLayout {
    private Context                             context;
    private TextView                            upMaiText;
    private TextView                            inviteText;
    private ImageView                           circleImage;
    private View                                maskHeader;
    private UserDomain                          bossInfo;
    private UserDomain                          singerInfo;
    private WaveRippleNewView                     rippleView;
    private ImageView                           seatImage;
    private ImageView                           muitImage;
    private GifMsgView                          gifView;
    private ImageView                           tireBg;
    private GifMsgView                          haveResultGif;
    private Callable                            workerTask;
    /**
     * Handle to the running worker; shutdownWorker cancels through it.
     */
    private Future                              workerFuture;
    /**
     * Holds pending items and also serves as the lock for the wait/notify handshake between the
     * worker thread and the UI thread.
     */
    private LinkedBlockingDeque<RippleExpressionDomain> playQueue = new LinkedBlockingDeque<>();

    /**
     * Set false by setOnSingerUser and setOnBossUser, and true by resetSeat and resetSinger; read
     * by isSeatOccupied.
     */
    private boolean seatEmpty = true;
    /**
     * While true, playResultGif skips each item it receives and releases the worker at once;
     * clearQueue sets it and resumeQueue unsets it.
     */
    private boolean cleared   = false;


    public SingleRippleViewLayout(Context context) {
        this(context, null);
    }

    public SingleRippleViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleRippleViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = inflate(context, R.layout.layout_single_ripple_view, this);
        gifView = (GifMsgView) view.findViewById(R.id.iv_gif);
        rippleView = (WaveRippleNewView) view.findViewById(R.id.wRippleView);
        circleImage = (ImageView) view.findViewById(R.id.iv_circle);
        seatImage = (ImageView) view.findViewById(R.id.iv_imgUpMai);
        muitImage = (ImageView) view.findViewById(R.id.singe_muit);
        upMaiText = (TextView) view.findViewById(R.id.tv_upMai);
        inviteText = (TextView) view.findViewById(R.id.tv_invite);
        maskHeader = view.findViewById(R.id.maskHeader);
        upMaiText.setText("");
        tireBg = (ImageView) view.findViewById(R.id.iv_tireBg);
        haveResultGif = (GifMsgView) view.findViewById(R.id.iv_have_result_gif);
        // The worker starts as soon as the view is built, so each instance keeps one pool thread
        // blocked until shutdownWorker interrupts it.
        startWorker();
    }


    private void startWorker() {
        workerTask = new Callable<Integer>() {
            @Override
            public Integer call() {
                // The loop ends only when the thread's interrupt flag is set, for example by
                // workerFuture.cancel(true); then the task returns 0.
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        final RippleExpressionDomain task = playQueue.take();// 阻塞直到拿到任务
                        // The post happens while the worker holds the lock, so any notify from the
                        // UI thread has to wait for that lock. The lock is released only by
                        // wait(), which means a notify cannot arrive before the worker is waiting
                        // and be lost.
                        synchronized (playQueue) {
                            try {
                                haveResultGif.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        playResultGif(task);
                                    }
                                });
                                // Blocks, with the lock released, until some notify or notifyAll
                                // on playQueue. A single wake-up moves the worker on to the next
                                // take().
                                playQueue.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                // Setting the interrupt flag again makes the while condition fail,
                                // so an interrupt during wait() also stops the worker.
                                Thread.currentThread().interrupt();
                            }
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        Thread.currentThread().interrupt();
                    }
                }
                return 0;
            }
        };

        workerFuture = Sheng.getInstance().threadPool.submit(workerTask);

    }

    /**
     * Runs on the UI thread. Every path has to end in a notify on playQueue, either directly or
     * through the listeners below, or the worker stays blocked and later items never play.
     */
    private void playResultGif(final RippleExpressionDomain grRippleSpeakData) {
        if (grRippleSpeakData == null) {
            synchronized (playQueue) {
                try {
                    playQueue.notify();
                } catch (Exception ignored) {

                }
            }
            return;
        } else if (cleared) {
            synchronized (playQueue) {
                try {
                    playQueue.notify();
                } catch (Exception ignored) {

                }
            }
            return;
        }


        long userSsId = grRippleSpeakData.getSsId();
        String pokerResult = grRippleSpeakData.getPokerResult();

        // Loads the GIF into haveResultGif. The worker is released on load failure, or later by
        // GifEndListener when the animation finishes.
        ImageLoader.getInstance().loadGif(getContext(), grRippleSpeakData.getGifUrl(),0, haveResultGif, new RequestListener<GifDrawable>() {
            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                // A separate decoder reads the GIF buffer only to get each frame's delay. For
                // example, frames of 100, 100 and 200 ms give totalTime 400. That total becomes
                // the GifMsgView animation duration, which controls when GifEndListener fires.
                StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(Glide.get(getContext()).getBitmapPool()));
                GifHeaderParser parser = new GifHeaderParser();
                parser.setData(resource.getBuffer());
                decoder.setData(parser.parseHeader(), resource.getBuffer());
                int totalTime = 0;
                for (int i = 0; i < resource.getFrameCount(); i++) {
                    int delay = decoder.getDelay(i);
                    totalTime += delay;
                }
                haveResultGif.setImageDrawable(resource);
                haveResultGif.setDuration(totalTime);
                haveResultGif.setAnimatorFinishListener(new GifEndListener(grRippleSpeakData));
                resource.start();
                haveResultGif.startAnimation();
                // Returning false lets Glide also deliver the resource to its target as usual.
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                synchronized (playQueue) {
                    try {
                        playQueue.notify();
                    } catch (Exception ignored) {

                    }
                }
                return false;
            }
        });

    }


    public void stopRipple() {
        rippleView.stop();
    }

    public void startRipple() {
        rippleView.restart();
    }

    /**
     * Empties the boss seat and drops all queued items. notifyAll wakes the worker if it is
     * waiting on the item being shown. cleared is not set, so items queued later still play.
     */
    public void resetSeat() {
        bossInfo = null;
        seatEmpty = true;
        upMaiText.setText(context.getString(R.string.room_seat_invite));
        seatImage.setImageResource(R.drawable.img_single_room_seat);
        rippleView.stop();
        tireBg.setVisibility(View.GONE);
        circleImage.setVisibility(View.GONE);
        haveResultGif.clearAnimation();
        haveResultGif.setImageResource(0);
        // The queue is cleared before the wake-up, so the woken worker blocks in take() instead of
        // picking up a stale item.
        playQueue.clear();
        synchronized (playQueue) {
            try {
                playQueue.notifyAll();
            } catch (Exception ignored) {

            }
        }
    }

    public void showMask() {
        maskHeader.setVisibility(VISIBLE);
    }

    public void hideMask() {
        maskHeader.setVisibility(GONE);
    }

    /**
     * Unlike resetSeat, this leaves the boss record, the queue and the result GIF untouched.
     */
    public void resetSinger() {
        singerInfo = null;
        seatEmpty = true;
        upMaiText.setText("");
        seatImage.setImageResource(R.drawable.img_single_room_seat);
        rippleView.stop();
        tireBg.setVisibility(View.GONE);
        circleImage.setVisibility(View.GONE);
    }

    /**
     * cancel(true) interrupts the worker thread and purge removes cancelled tasks from the pool's
     * queue. If threadPool is not a ThreadPoolExecutor, the cast throws, the error is printed, and
     * the worker keeps running.
     */
    public void shutdownWorker() {
        try {
            ThreadPoolExecutor threadPool = (ThreadPoolExecutor) Sheng.getInstance().threadPool;
            workerFuture.cancel(true);
            threadPool.purge();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 麦上位置是否有人
     *
     * @return true 麦上有人
     */
    public boolean isSeatOccupied() {
        return !seatEmpty;
    }

    public GifMsgView getGifView() {
        return gifView;
    }

    /**
     * Stops playback until resumeQueue. It drops pending items and blanks the GIF, and any item
     * taken afterwards is skipped and released by playResultGif.
     */
    public void clearQueue() {
        cleared = true;
        haveResultGif.clearAnimation();
        haveResultGif.setImageResource(0);
        playQueue.clear();
        synchronized (playQueue) {
            try {
                playQueue.notifyAll();
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Same reset as clearQueue, but it turns playback back on for items queued afterwards.
     */
    public void resumeQueue() {
        cleared = false;
        haveResultGif.clearAnimation();
        haveResultGif.setImageResource(0);
        playQueue.clear();
        synchronized (playQueue) {
            try {
                playQueue.notifyAll();
            } catch (Exception ignored) {

            }
        }
    }

    /**
     * Both branches set the seat image; only false also puts back the invite text.
     */
    public void updateSeatInvite(boolean invite) {
        if (invite) {
            seatImage.setImageResource(R.drawable.img_single_room_seat);
        } else {
            seatImage.setImageResource(R.drawable.img_single_room_seat);
            upMaiText.setText(context.getString(R.string.room_seat_invite));
        }
    }

    public void setInviteVisible(int visible) {
        inviteText.setVisibility(visible);
    }

    public void setMuitVoice(boolean open) {
        if (open) {
            muitImage.setVisibility(VISIBLE);
        } else {
            muitImage.setVisibility(View.GONE);
        }
    }

    /**
     * 设置上麦用户
     *
     * @param userDomain
     */
    public void setOnSingerUser(UserDomain userDomain) {
        singerInfo = userDomain;
        seatEmpty = false;
        upMaiText.setText(userDomain.getNickname());
        // The singer avatar is requested as a 94x94 variant, while setOnBossUser loads the profile
        // path unchanged with the seat drawable as its error image.
        String imgPath = COSClient.getInstance().pullSizeImagePath(context, userDomain.getProfilePath(), 94, 94);
        ImageLoader.getInstance().loadErrorImage(getContext(), imgPath, R.drawable.trancolor, seatImage);
        circleImage.setVisibility(View.VISIBLE);
    }

    public void setOnBossUser(UserDomain userDomain) {
        bossInfo = userDomain;
        seatEmpty = false;
        upMaiText.setText(userDomain.getNickname());
        ImageLoader.getInstance().loadErrorImage(getContext(), userDomain.getProfilePath(), R.drawable.img_single_room_seat, seatImage);
        circleImage.setVisibility(View.VISIBLE);
    }

    public UserDomain getSingerInfo() {
        return singerInfo;
    }

    public UserDomain getBosInfo() {
        return bossInfo;
    }

    /**
     * 设置头像上面的头盔
     *
     * @param tireUrl
     */
    public void setTireDrawable(String tireUrl) {
        if (!TextUtils.isEmpty(tireUrl)) {
            tireBg.setVisibility(VISIBLE);
            String imageUrl = COSClient.pullSizeImagePath(context, tireUrl, 120, 120);
            ImageLoader.getInstance().loadErrorImage(context, imageUrl, 0, tireBg);
        } else {
            tireBg.setVisibility(GONE);
        }
    }

    /**
     * Uses the boss record when isBos is true and the singer record otherwise, and returns if it
     * is null. For the logged-in user, a cached value other than the "headdressUrl_Normal" marker
     * wins over tireUrl. Otherwise tireUrl is shown and, for the logged-in user, stored in the
     * shared cache. Example: cache "a.png", tireUrl "b.png", own seat shows "a.png".
     */
    public void setTireDrawable(String tireUrl, boolean isBos) {
        if (isBos) {
            if (bossInfo == null) {
                return;
            } else {
                if (AppPreferences.getLoginUserSsId() == bossInfo.getSsId() && !"headdressUrl_Normal".equals(ChatRoomTempCache.headdressUrlNormal)) {
                    setTireDrawable(ChatRoomTempCache.headdressUrlNormal);
                } else {
                    setTireDrawable(tireUrl);
                    if (AppPreferences.getLoginUserSsId() == bossInfo.getSsId()) {
                        ChatRoomTempCache.headdressUrlNormal = tireUrl;
                    }
                }
            }
        } else {
            if (singerInfo == null) {
                return;
            } else {
                if (AppPreferences.getLoginUserSsId() == singerInfo.getSsId() && !"headdressUrl_Normal".equals(ChatRoomTempCache.headdressUrlNormal)) {
                    setTireDrawable(ChatRoomTempCache.headdressUrlNormal);
                } else {
                    setTireDrawable(tireUrl);
                    if (AppPreferences.getLoginUserSsId() == singerInfo.getSsId()) {
                        ChatRoomTempCache.headdressUrlNormal = tireUrl;
                    }
                }
            }
        }

    }


    /**
     * Called when a result GIF's animation ends. It decides when the worker may take the next item
     * and whether this client sends the result message.
     */
    private class GifEndListener implements GifMsgView.AnimatorFinishListener {
        private RippleExpressionDomain speakData;

        GifEndListener(RippleExpressionDomain grRippleSpeakData) {
            speakData = grRippleSpeakData;
        }

        @Override
        public void onFinish() {
            if (speakData == null) {
                synchronized (playQueue) {
                    try {
                        playQueue.notify();
                    } catch (Exception ignored) {

                    }
                }
                return;
            }
            String pokerResult = speakData.getPokerResult();
            String expressionName = speakData.getExpressionName();
            String expressionResult = speakData.getResult();
            long ssId = speakData.getSsId();
            NIMMessage receMsg = speakData.getMessage();
            MessageSender newSendMsg = speakData.getSendMessage();
            // An item without an expression name or result releases the worker at once and sends
            // no message.
            if (TextUtils.isEmpty(expressionName) || TextUtils.isEmpty(expressionResult)) {
                synchronized (playQueue) {
                    playQueue.notify();
                }
            } else {
                // Without a poker result the worker is released at once; with one, the next item
                // waits 4500 ms.
                if (TextUtils.isEmpty(pokerResult)) {
                    synchronized (playQueue) {
                        try {
                            playQueue.notify();
                        } catch (Exception ignored) {

                        }
                    }
                } else {
                    //延迟后释放播放队列
                    haveResultGif.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (playQueue) {
                                try {
                                    playQueue.notify();
                                } catch (Exception ignored) {

                                }
                            }
                        }
                    }, 4500);
                }
                //自己发起的表情，由自己发送结果消息
                if (ssId == Sheng.getInstance().getCurrentUser().getSsId()) {
                    // Reached only for the current user's own expression. If a received message is
                    // attached, it is sent unless that message's from-client type is 4; with no
                    // message it is always sent, so getSendMessage must be non-null in that case.
                    if (null != receMsg) {
                        if (4 != receMsg.getFromClientType()) {
                            newSendMsg.send(expressionName, expressionResult, pokerResult);
                        }
                    } else {
                        newSendMsg.send(expressionName, expressionResult, pokerResult);
                    }
                }
            }
        }
    }

}
