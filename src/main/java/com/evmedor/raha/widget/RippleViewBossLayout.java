/*
 * Shows one mic seat: the occupant's avatar, nickname, mute badge and headdress, plus draw-lot and
 * card overlays, and plays queued result GIFs one at a time. Results wait in a blocking deque. A
 * worker submitted to a shared thread pool takes each item, posts showResultGif to the UI thread,
 * then waits on the deque's monitor. The next item is taken only after some path calls notify on
 * that monitor: a null item, the view being detached, a GIF load failure, the finish listener, or
 * the delayed card hide. Attaching starts the worker when none is running, and detaching cancels
 * it.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.evmedor.raha.cache.NimUserCache;
import com.evmedor.raha.callback.MessageSender;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain;
import com.evmedor.raha.domain.RippleExpressionDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.ImageLoader;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;

/***
 * 房间成员
 *
 */
public class RippleViewBossLayout extends FrameLayout {
    /**
     * Kept from the constructor and used for inflation and every image load in this view.
     */
    private Context context;
    private WaveRippleNewView rippleView;
    private GifMsgView gifView;
    /**
     * Last seat data passed to setOnMicPhoneUser, stored even for an empty seat (ssId 0).
     */
    private ChatRoomMicPhoneDomain micPhoneUser;
    private TextView upMaiText;
    private ImageView upMaiImage;

    private ImageView headBg;
    private ImageView bossBg;
    private ImageView muteState;
    //头饰
    private ImageView tireBg;
    //牌图
    private LinearLayout zhiPaiLayout;
    private ImageView zhiPai01;
    private ImageView zhiPai02;
    private ImageView zhiPai03;
    private ImageView zhiPai04;
    private ImageView zhiPai05;

    private ImageView lotsDo;
    private FrameLayout lotsPray;
    private ImageView lotsPrayOne;
    private ImageView lotsPrayTwo;
    private ImageView lotsPrayThree;
    //正在开奖
    private GifMsgView haveResultGif;
    //牌图数组
    private ImageView[] zhiPaiImages;


    //开奖结果
    private LinkedBlockingDeque<RippleExpressionDomain> resultQueue = new LinkedBlockingDeque<RippleExpressionDomain>();

    /**
     * Worker body and its future; the future lets onAttachedToWindow check for a live worker and
     * lets onDetachedFromWindow interrupt it.
     */
    private Callable queueWorker;
    private Future workerFuture;
    /**
     * True while detached; showResultGif checks it on the UI thread so that queued items skip
     * their GIF but still release the worker.
     */
    private boolean released;

    public RippleViewBossLayout(Context context) {
        this(context, null);
    }

    public RippleViewBossLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleViewBossLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        inflateViews();
    }

    /**
     * Loop: take blocks until a result arrives, then the worker holds the deque's monitor while
     * posting and calls wait, which releases it. A notify from the UI thread needs that monitor,
     * so it cannot run before wait has started, and no wake-up is lost. Interruption from
     * cancel(true) throws out of take or wait. Restoring the flag then ends the while loop, and
     * call returns 0.
     */
    private void startQueueWorker() {
        queueWorker = new Callable() {
            @Override
            public Integer call() {
                while (!Thread.currentThread().isInterrupted()) {
                    try {
                        final RippleExpressionDomain info = resultQueue.take();
                        synchronized (resultQueue) {
                            try {
                                haveResultGif.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showResultGif(info);
                                    }
                                });
                                resultQueue.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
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
        // Runs on the app's shared pool; the future is the only handle for stopping this loop.
        workerFuture = Sheng.getInstance().threadPool.submit(queueWorker);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        released = false;
        // The constructor has already started a worker, so the first attach starts another only if
        // the earlier one has finished, for example after a detach cancelled it.
        if (workerFuture == null || workerFuture.isDone()) {
            startQueueWorker();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Set before cancelling, so a showResultGif already posted to the UI thread skips its GIF
        // instead of starting it.
        released = true;
        if (workerFuture != null) {
            // cancel(true) interrupts the pool thread, breaking the blocking take or wait.
            workerFuture.cancel(true);
        }
        super.onDetachedFromWindow();
    }

    private void inflateViews() {
        // Passing this as the root adds the layout's children directly to this FrameLayout.
        View view = View.inflate(context, R.layout.layout_ripple_view_boss, this);
        gifView = (GifMsgView) view.findViewById(R.id.iv_gif);
        rippleView = (WaveRippleNewView) view.findViewById(R.id.wRippleView);
        upMaiImage = (ImageView) view.findViewById(R.id.iv_imgUpMai);
        upMaiImage.setImageResource(R.drawable.img_gkroom_plus_mic_boss);
        upMaiText = (TextView) view.findViewById(R.id.tv_upMai);
        bossBg = (ImageView) view.findViewById(R.id.iv_bossBg);
        headBg = (ImageView) view.findViewById(R.id.iv_headBg);
        muteState = (ImageView) view.findViewById(R.id.mutestate);
        // Mute badge starts hidden until seat data or setMicMuit decides.
        muteState.setVisibility(View.GONE);
        tireBg = (ImageView) view.findViewById(R.id.iv_tireBg);

        zhiPaiLayout = (LinearLayout) view.findViewById(R.id.ll_zhipai);
        // Card row stays hidden until setZhiPaiImage shows it.
        zhiPaiLayout.setVisibility(View.GONE);
        zhiPai01 = (ImageView) view.findViewById(R.id.zhipai01);
        zhiPai02 = (ImageView) view.findViewById(R.id.zhipai02);
        zhiPai03 = (ImageView) view.findViewById(R.id.zhipai03);
        zhiPai04 = (ImageView) view.findViewById(R.id.zhipai04);
        zhiPai05 = (ImageView) view.findViewById(R.id.zhipai05);
        // Order matters: MyUtils.loadImageSet receives these five views in this order.
        zhiPaiImages = new ImageView[]{zhiPai01, zhiPai02, zhiPai03, zhiPai04, zhiPai05};//图片数组

        lotsDo = (ImageView) view.findViewById(R.id.iv_lots_do);
        lotsPray = (FrameLayout) view.findViewById(R.id.fl_lots_pray);
        lotsPrayOne = (ImageView) view.findViewById(R.id.iv_lots_pray_one);
        lotsPrayTwo = (ImageView) view.findViewById(R.id.iv_lots_pray_two);
        lotsPrayThree = (ImageView) view.findViewById(R.id.iv_lots_pray_three);

        haveResultGif = (GifMsgView) view.findViewById(R.id.iv_have_result_gif);
        // The worker starts at construction, before the view is attached.
        startQueueWorker();
    }

    /**
     * Hides both backgrounds and restores the plus-mic placeholder; the argument does not change
     * what happens.
     */
    public void setIsBoss(boolean isBoss) {
        headBg.setVisibility(View.GONE);
        bossBg.setVisibility(View.GONE);
        upMaiImage.setImageResource(R.drawable.img_gkroom_plus_mic_boss);
    }

    public GifMsgView getGifView() {
        return gifView;
    }

    public ChatRoomMicPhoneDomain getMicPhoneUser() {
        return micPhoneUser;
    }

    /**
     * Hides all three decoration views; the room info argument is not read.
     */
    private void setNormalBg(ChatRoomInfoDomain chatRoomInfo) {
        tireBg.setVisibility(View.GONE);
        headBg.setVisibility(View.GONE);
        bossBg.setVisibility(View.GONE);
    }

    /**
     * An ssId of 0 is stored and the method returns with every view left as it was.
     */
    public void setOnMicPhoneUser(ChatRoomMicPhoneDomain micPhoneUser) {
        if (0 == micPhoneUser.getSsId()) {
            this.micPhoneUser = micPhoneUser;
            return;
        }

        // For the seat whose ssId matches the room status code, an open room shows the badge when
        // the room cache reports ready; a closed room falls back to voiceType. For all other
        // seats, voiceType 0 shows the badge and any other value hides it.
        if (micPhoneUser.getSsId() == NimUserCache.getRoomStatusCode()) {
            if (!Sheng.getRoomTempCache().isRoomClosed()) {
                if (Sheng.getRoomTempCache().isReady()) {
                    muteState.setVisibility(View.VISIBLE);
                } else {
                    muteState.setVisibility(View.GONE);
                }
            } else {
                if (micPhoneUser.getVoiceType() == 0) {
                    muteState.setVisibility(View.VISIBLE);
                } else {
                    muteState.setVisibility(View.GONE);
                }
            }
        } else {
            if (micPhoneUser.getVoiceType() == 0) {
                muteState.setVisibility(View.VISIBLE);
            } else {
                muteState.setVisibility(View.GONE);
            }
        }
        this.micPhoneUser = micPhoneUser;
        upMaiText.setText(micPhoneUser.getNickname());
        upMaiImage.setVisibility(View.VISIBLE);
        rippleView.setVisibility(View.VISIBLE);
        // The avatar loads as a 60-size circle image into the same view that held the plus-mic
        // placeholder.
        ImageLoader.getInstance().loadCosCircleImage(context, 60, upMaiImage, micPhoneUser.getProfilePathPriority());

        // For the logged-in user, the cached headdress wins unless the cache still holds the
        // "headdressUrl_Normal" sentinel. Otherwise the server URL is used and, for that user,
        // copied into the cache, so later calls reuse it.
        if (AppPreferences.getLoginUserSsId() == micPhoneUser.getSsId() && !"headdressUrl_Normal".equals(ChatRoomTempCache.headdressUrlNormal)) {
            setTireDrawable(ChatRoomTempCache.headdressUrlNormal, null);
        } else {
            setTireDrawable(micPhoneUser.getHeaddressUrl(), null);
            if (AppPreferences.getLoginUserSsId() == micPhoneUser.getSsId()) {
                ChatRoomTempCache.headdressUrlNormal = micPhoneUser.getHeaddressUrl();
            }
        }

        // Only a drawLotState of exactly 1 shows the draw-lot icon.
        setLotsDoShow(micPhoneUser.getDrawLotState() == 1);
    }

    /**
     * A non-empty URL shows the headdress, requested through COSClient at 80x80, and hides both
     * backgrounds; null or empty hides all three via setNormalBg.
     */
    public void setTireDrawable(String headDrawable, ChatRoomInfoDomain chatRoomInfo) {
        if (!TextUtils.isEmpty(headDrawable)) {
            tireBg.setVisibility(View.VISIBLE);
            bossBg.setVisibility(View.GONE);
            headBg.setVisibility(View.GONE);
            String path = COSClient.pullSizeImagePath(context, headDrawable, 80, 80);
            ImageLoader.getInstance().loadImage(context, path, 0, tireBg);
        } else {
            setNormalBg(chatRoomInfo);
        }
    }

    /**
     * Clears the three prayer images when showing the icon, so a previous draw's images are not
     * left in place.
     */
    public void setLotsDoShow(boolean isShow) {
        if (isShow) {
            lotsPrayOne.setImageResource(0);
            lotsPrayTwo.setImageResource(0);
            lotsPrayThree.setImageResource(0);
        }
        lotsDo.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Hides the draw-lot icon, loads the three images, shows the frame and makes it INVISIBLE
     * after 3000 ms, which keeps its layout space. Each call posts its own timer: with two calls 1
     * s apart, the first timer hides the frame 2 s after the second call.
     */
    public void setLotsPray(String url, String urlTwo, String urlThree) {
        lotsDo.setVisibility(View.GONE);
        // set image
        ImageLoader.getInstance().loadImage(lotsPray.getContext(), url, 0, lotsPrayOne);
        ImageLoader.getInstance().loadImage(lotsPray.getContext(), urlTwo, 0, lotsPrayTwo);
        ImageLoader.getInstance().loadImage(lotsPray.getContext(), urlThree, 0, lotsPrayThree);
        lotsPray.postDelayed(new Runnable() {
            @Override
            public void run() {
                lotsPray.setVisibility(View.INVISIBLE);
            }
        }, 3000);
        lotsPray.setVisibility(View.VISIBLE);
    }

    public void setZhiPaiImage(String num, String zhiPaiNum) {
        // Both strings must be non-empty and num must contain a comma. For example, "3,7" passes,
        // while "3" returns with nothing changed.
        if (TextUtils.isEmpty(num) || !num.contains(",") || TextUtils.isEmpty(zhiPaiNum)) return;

        zhiPaiLayout.setVisibility(View.VISIBLE);

        // All five slots are hidden first, and MyUtils.loadImageSet decides which to fill for this
        // result.
        zhiPai01.setVisibility(View.GONE);
        zhiPai02.setVisibility(View.GONE);
        zhiPai03.setVisibility(View.GONE);
        zhiPai04.setVisibility(View.GONE);
        zhiPai05.setVisibility(View.GONE);

        MyUtils.loadImageSet(context, num, zhiPaiNum, zhiPaiImages);

        // The 4500 ms hide matches the delay GifFinishListener waits before notifying, so the next
        // result starts as the cards disappear.
        zhiPaiLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                zhiPaiLayout.setVisibility(View.GONE);

            }
        }, 4500);
    }

    /**
     * 静音操作
     */
    public void setMicMuit(boolean boo) {
        // Sets the badge directly, without the room-state rules in setOnMicPhoneUser.
        if (boo) {
            muteState.setVisibility(View.VISIBLE);
        } else {
            muteState.setVisibility(View.GONE);
        }

    }

    /**
     * showResultGif uses this to clear the previous cards before a new animation plays.
     */
    public void setLlZhiPaiVisibility(int visibility) {
        zhiPaiLayout.setVisibility(visibility);
    }


    /**
     * Runs when haveResultGif finishes. It decides when to release the waiting worker and whether
     * the local user's result is sent as a message.
     */
    private class GifFinishListener implements GifMsgView.AnimatorFinishListener {
        private RippleExpressionDomain info;

        GifFinishListener(RippleExpressionDomain info) {
            this.info = info;
        }

        @Override
        public void onFinish() {
            // A null result releases the worker immediately.
            if (info == null) {
                synchronized (resultQueue) {
                    try {
                        resultQueue.notify();
                    } catch (Exception e) {
                    }
                }
                return;
            }

            // The poker result is passed to setZhiPaiImage as its second argument, and the result
            // string as its first.
            String gifUrl = info.getPokerResult();
            String hygRule = info.getExpressionName();
            String hygParticulars = info.getResult();
            long ssId = info.getSsId();
            NIMMessage sourceMsg = info.getMessage();
            MessageSender sendMessage = info.getSendMessage();
            // Without both a name and a result, nothing is shown or sent and the worker is
            // released at once.
            if (!TextUtils.isEmpty(hygRule) && !TextUtils.isEmpty(hygParticulars)) {
                // Without a poker result there are no cards to show, so the worker is released
                // immediately. Otherwise the release waits 4500 ms, until the cards hide.
                if (TextUtils.isEmpty(gifUrl)) {
                    synchronized (resultQueue) {
                        try {
                            resultQueue.notify();
                        } catch (Exception e) {
                        }
                    }
                } else {
                    setZhiPaiImage(hygParticulars, gifUrl);
                    haveResultGif.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            synchronized (resultQueue) {
                                try {
                                    resultQueue.notify();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }, 4500);
                }

                // Sends only for the current user's own result. With a source message, the send is
                // skipped when its client type is 4; without one, it always sends.
                if (ssId == Sheng.getInstance().getCurrentUser().getSsId()) {
                    //是本人，就发送消息
                    if (sourceMsg != null) {
                        if (4 != sourceMsg.getFromClientType()) {
                            sendMessage.send(hygRule, hygParticulars, gifUrl);
                        }
                    } else {
                        sendMessage.send(hygRule, hygParticulars, gifUrl);
                    }
                }
            } else {
                synchronized (resultQueue) {
                    try {
                        resultQueue.notify();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * 显示开奖结果
     */
    private void showResultGif(final RippleExpressionDomain expressionInfo) {
        // A null item still notifies, or the worker would stay in wait.
        if (expressionInfo == null) {
            synchronized (resultQueue) {
                try {
                    resultQueue.notify();
                } catch (Exception e) {

                }
            }
            return;
        }
        // While detached, the GIF is skipped; notifying lets the worker's wait return, and once
        // cancelled its loop exits.
        if (released) {
            synchronized (resultQueue) {
                try {
                    resultQueue.notify();
                } catch (Exception e) {

                }
            }
            return;
        }
        long ssId = expressionInfo.getSsId();
        String hygRuleCode = expressionInfo.getPokerResult();
        ImageLoader loader = ImageLoader.getInstance();
        // Loads the result GIF into haveResultGif. Both listener branches end by releasing the
        // worker, directly or through the finish listener.
        loader.loadGif(getContext(), expressionInfo.getGifUrl(), 0, haveResultGif, new RequestListener<GifDrawable>() {
                    @Override
                    public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                        // A separate decoder built on Glide's bitmap pool parses the header from
                        // the drawable's raw buffer, only to read each frame's delay.
                        StandardGifDecoder gifDecoder = new StandardGifDecoder(new GifBitmapProvider(Glide.get(getContext()).getBitmapPool()));
                        GifHeaderParser gifHeaderParser = new GifHeaderParser();
                        gifHeaderParser.setData(resource.getBuffer());
                        gifDecoder.setData(gifHeaderParser.parseHeader(), resource.getBuffer());

                        // Total duration is the sum of frame delays. For example, 20 frames of 100
                        // ms give 2000 ms, which becomes the animation length that triggers
                        // GifFinishListener.
                        int delay = 0;
                        for (int i = 0; i < resource.getFrameCount(); i++) {
                            delay = delay + gifDecoder.getDelay(i);
                        }

                        setLlZhiPaiVisibility(View.GONE);
                        haveResultGif.setImageDrawable(resource);
                        haveResultGif.setDuration(delay);
                        haveResultGif.setAnimatorFinishListener(new GifFinishListener(expressionInfo));
                        resource.start();
                        haveResultGif.startAnimation();
                        // Returning false lets Glide continue delivering the resource to its
                        // target as usual.
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                        // A failed load releases the worker, so later results in the queue still
                        // play.
                        synchronized (resultQueue) {
                            try {
                                resultQueue.notify();
                            } catch (Exception ex) {

                            }
                        }
                        return false;
                    }
                }
        );
    }

    public void setMicPhoneId(int i) {
    }
}
