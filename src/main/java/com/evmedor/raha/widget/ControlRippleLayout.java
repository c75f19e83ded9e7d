/*
 * Renders one chat-room microphone seat as a FrameLayout: an avatar, a nickname, headwear, a noble
 * ring and icon, a charm counter, and mute and follow controls, all bound from a
 * ChatRoomMicPhoneDomain. The seat also runs two independent playback queues. Result GIFs are
 * added through enqueueResult and shown one after another on resultGifView, and each finished one
 * can send a result message. Seat user ids are added through enqueueSsId, and each one plays a
 * single-loop WebP effect on magicView, looked up in the room activity's giftMap. The gifPlaying
 * and webpPlaying flags keep each queue to one animation at a time, and release, restore and
 * resetMicView clear both queues and both flags.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.gifdecoder.GifHeaderParser;
import com.bumptech.glide.gifdecoder.StandardGifDecoder;
import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifBitmapProvider;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.netease.nimlib.sdk.msg.model.NIMMessage;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.cache.ChatRoomTempCache;
import com.evmedor.raha.cache.NimUserCache;
import com.evmedor.raha.callback.MessageSender;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain;
import com.evmedor.raha.domain.RippleExpressionDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.service.impl.SocialServiceImpl;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.StringUtils2;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedList;
import java.util.Queue;

/**
 * The layoutType attribute picks the inflated layout, and layoutType 2 turns off headwear and
 * noble-icon updates in setTireDrawable.
 */
public class ControlRippleLayout extends FrameLayout {

    private GifMsgView gifView;
    private WaveRippleNewView rippleView;
    private ImageView circleView;
    private ImageView upMaiMaskView;
    private TextView upMaiText;
    private ImageView micAvatarView;
    private TextView outIconText;
    private UserHeadWearView headWearView;
    private GifMsgView resultGifView;
    private ImageView controlMask;
    private FrameLayout followControl;
    private ImageView magicView;
    private ImageView nobleIconView;
    private ImageView muteStateView;
    private int layoutType;
    private Context appContext;
    private TextView charmNumText;
    private LinearLayout charmLayout;

    /**
     * Seat user ids waiting for a WebP effect, drained in FIFO order by playNextWebpEffect.
     */
    private Queue<Long> pendingSsIds = new LinkedList<>();
    /**
     * Result expressions waiting for their GIF, drained in FIFO order by playNextGif.
     */
    private Queue<RippleExpressionDomain> pendingResults = new LinkedList<>();

    /**
     * Set by release and cleared by restore. While it is true, both queues drain without loading
     * anything.
     */
    private boolean released;

    /**
     * Headwear URL from the previous bind. It lets setOnMicPhoneUser skip reloading headwear when
     * the same user is bound again.
     */
    private String lastHeadUrl = "";

    private boolean gifPlaying = false; // 表示 resultGifView 是否正在播放
    private boolean webpPlaying = false; // 表示 magicView 是否正在播放


    /**
     * User currently bound to this seat, or null when the seat is empty. getSsId and getNickName
     * fall back to 0 and "" in that case.
     */
    private ChatRoomMicPhoneDomain micPhoneDomain;

    public ControlRippleLayout(Context context) {
        this(context, null);
    }

    public ControlRippleLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here, so the layout is always inflated exactly once, after layoutType
     * has been read.
     */
    public ControlRippleLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        appContext = context;

        // Index 0 of the ControlRippleLayout styleable holds the layout type. It defaults to 0
        // when the attribute is absent, which selects the default layout.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ControlRippleLayout);
        try {
            // 读取属性
            layoutType = a.getInt(0, 0);
        } finally {
            // 回收 TypedArray 资源
            a.recycle();
        }
        inflateViews();
    }

    /**
     * Types 4, 7 and 8 each pick a dedicated layout, and any other value uses
     * layout_controlripple_view. Every layout must define all the ids looked up below, or the
     * later setVisibility calls would fail.
     */
    private void inflateViews() {
        // 根据布局类型动态加载布局资源
        View view;
        if (layoutType == 4) {
            view = inflate(appContext, R.layout.layout_controlripple_view_anim, this);
        } else if (layoutType == 7) {
            view = inflate(appContext, R.layout.layout_controlripple_view_group, this);
        } else if (layoutType == 8) {
            view = inflate(appContext, R.layout.layout_controlripple_view_topic, this);
        } else {
            view = inflate(appContext, R.layout.layout_controlripple_view, this);
        }

        gifView = (GifMsgView) view.findViewById(R.id.iv_gif);
        rippleView = (WaveRippleNewView) view.findViewById(R.id.wRippleView);
        micAvatarView = (ImageView) view.findViewById(R.id.iv_imgUpMai);
        circleView = (ImageView) view.findViewById(R.id.iv_circle);
        upMaiMaskView = (ImageView) view.findViewById(R.id.iv_imgUpMai_mas);
        upMaiText = (TextView) view.findViewById(R.id.tv_upMai);
        muteStateView = (ImageView) view.findViewById(R.id.mutestate);
        ImageView sitBg = view.findViewById(R.id.sit_bg);
        // An empty seat starts with the mute icon hidden and the plus-mic placeholder as its
        // avatar.
        muteStateView.setVisibility(View.GONE);
        micAvatarView.setImageResource(R.drawable.img_gkroom_plus_mic);
        headWearView = (UserHeadWearView) view.findViewById(R.id.iv_tireBg);
        outIconText = (TextView) view.findViewById(R.id.out_icon);
        resultGifView = (GifMsgView) view.findViewById(R.id.iv_have_result_gif);
        controlMask = (ImageView) view.findViewById(R.id.control_mask);
        followControl = (FrameLayout) view.findViewById(R.id.follow_control);
        magicView = view.findViewById(R.id.svga_iv_magic);
        nobleIconView = (ImageView) view.findViewById(R.id.iv_noble_icon);
        charmNumText = (TextView) view.findViewById(R.id.tv_charm_num2);
        charmLayout = (LinearLayout) view.findViewById(R.id.ll_charm);
        // The click reads the current seat user at tap time, so it acts on whoever is bound at
        // that moment, or on ssId 0 when the seat is empty.
        followControl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                followUser(getSsId());
            }
        });
    }

    /**
     * Asks the social service's getUserBadges about ssId. A result of 0 shows the follow control
     * and any other value hides it. Errors leave the control as it is.
     */
    private void updateFollowVisibility(long ssId) {
        SocialServiceImpl.getInstance().getUserBadges(ssId, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
                if (result == 0) {
                    followControl.setVisibility(VISIBLE);
                } else {
                    followControl.setVisibility(GONE);
                }
            }

            @Override
            public void onError(Exception cause) {

            }
        });
    }

    /**
     * Starts the next queued result GIF unless one is already playing. A null entry, or a released
     * layout, discards the head item and recurses, so the queue empties without loading anything.
     * For example, three entries queued after release are polled and dropped in three nested
     * calls.
     */
    private synchronized void playNextGif() {
        if (gifPlaying || pendingResults.isEmpty()) {
            return;
        }
        final RippleExpressionDomain resultInfo = pendingResults.poll();
        if (resultInfo == null) {
            gifPlaying = false;
            playNextGif();
            return;
        }
        if (released){
            gifPlaying = false;
            playNextGif();
            return;
        }
        long ssId = resultInfo.getSsId();
        String pokerResult = resultInfo.getPokerResult();
        // The flag is raised before the asynchronous load, so further enqueueResult calls only
        // queue. The flag is lowered again by the failure callback or by ResultAnimationListener.
        gifPlaying = true;
        ImageLoader.getInstance().loadGif(getContext(), resultInfo.getGifUrl(), 0, resultGifView, new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                gifPlaying = false;
                playNextGif();
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                // 计算GIF的总播放时长
                StandardGifDecoder gifDecoder = new StandardGifDecoder(
                        new GifBitmapProvider(Glide.get(getContext()).getBitmapPool()));
                GifHeaderParser parser = new GifHeaderParser();
                parser.setData(resource.getBuffer());
                gifDecoder.setData(parser.parseHeader(), resource.getBuffer());

                // Sums the frame delays to get one play-through. For example, 10 frames of 100 ms
                // each give 1000 ms, which is passed to setDuration so the finish listener fires
                // after a single pass.
                int totalDuration = 0;
                int frameCount = resource.getFrameCount();
                for (int i = 0; i < frameCount; i++) {
                    totalDuration += gifDecoder.getDelay(i);
                }
                resultGifView.setImageDrawable(resource);
                resultGifView.setDuration(totalDuration);
                // 设置 GIF 播放完成后的操作
                resultGifView.setAnimatorFinishListener(new ResultAnimationListener(resultInfo));
                resource.start();
                resultGifView.startAnimation();
                // Returning false lets Glide continue its normal handling of the resource.
                return false;
            }
        });
    }

    /**
     * Queries getUserStatus for ssId. A result of 1 hides the follow control, and null, other
     * values and errors change nothing.
     */
    private void followUser(long ssId) {
        SocialServiceImpl.getInstance().getUserStatus(ssId, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
                if (result != null) {
                    if (result.intValue() == 1) {
                        followControl.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Exception cause) {

            }
        });
    }

    /**
     * Adds the result and tries to start playback at once. If a GIF is already playing, the entry
     * waits until the current one finishes.
     */
    public void enqueueResult(RippleExpressionDomain info) {
        pendingResults.add(info);
        playNextGif();
    }

    /**
     * Plays the WebP effect for the next queued user id. An id with no giftMap entry, an empty
     * getUrl3 value, or a released layout is dropped, and the method recurses to the following id.
     */
    public synchronized void playNextWebpEffect() {
        if (webpPlaying || pendingSsIds.isEmpty()) {
            return;
        }
        long ssId = pendingSsIds.poll();
        boolean containsKey = RaGroupKRoomActivity.giftMap.get(ssId)!=null;
        if (!containsKey) {
            webpPlaying = false;
            playNextWebpEffect();
            return;
        }
        String url = RaGroupKRoomActivity.giftMap.get(ssId).getUrl3();
        if (TextUtils.isEmpty(url)) {
            webpPlaying = false;
            playNextWebpEffect();
            return;
        }

        if (released){
            webpPlaying = false;
            playNextWebpEffect();
            return;
        }
        // Holds the channel during the asynchronous load. The flag is lowered by onError, by a
        // release seen in the callback, or by the end of the animation.
        webpPlaying = true;
        ImageLoader.getInstance().loadDrawableCallback(appContext, url, 0, new ImageLoader.DrawableCallback() {
            @Override
            public void onDrawableLoaded(Drawable result) {
                // The layout may be released while the drawable loads, so this check is made again
                // before anything is shown.
                if (released) {
                    webpPlaying = false;
                    playNextWebpEffect();
                    return;
                }
                WebpDrawable webpDrawable = (WebpDrawable) result;
                // A loop count of 1 makes onAnimationEnd fire after one pass, which hides the view
                // and advances the queue.
                webpDrawable.setLoopCount(1);
                webpDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        super.onAnimationEnd(drawable);
                        magicView.setVisibility(View.GONE);
                        webpPlaying = false;
                        playNextWebpEffect();

                    }

                    @Override
                    public void onAnimationStart(Drawable drawable) {
                        super.onAnimationStart(drawable);
                    }
                });
                // The drawable is set and started before the view becomes visible.
                magicView.setImageDrawable(webpDrawable);
                webpDrawable.start();
                magicView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onStart() {

            }

            // A load error frees the channel and moves on, so a missing effect never blocks later
            // ids.
            @Override
            public void onError() {
                webpPlaying = false;
                playNextWebpEffect();
            }
        });


    }

    /**
     * Unbinds the seat and returns every indicator to the empty state. isRemove also clears the
     * name, mask and out-icon, and the avatar is left on the trancolor image because the second
     * setImageResource replaces the first. Both queues and both playing flags are reset, so
     * nothing queued for the previous user plays afterwards.
     */
    public void resetMicView(boolean isRemove) {
        micPhoneDomain = null;
        if (isRemove) {
            upMaiText.setText("");
            micAvatarView.setImageResource(R.drawable.img_gkroom_plus_mic);
            controlMask.setVisibility(GONE);
            outIconText.setVisibility(GONE);
            micAvatarView.setImageResource(R.drawable.trancolor);
        }
        muteStateView.setVisibility(View.GONE);
        followControl.setVisibility(View.GONE);
        headWearView.setVisibility(View.GONE);
        circleView.setVisibility(View.GONE);
        nobleIconView.setVisibility(View.GONE);
        rippleView.setColor(getResources().getColor(R.color.white50));
        charmNumText.setText("0");
        charmLayout.setVisibility(View.GONE);
        resultGifView.clearAnimation();
        resultGifView.setImageResource(0);
        pendingResults.clear();
        pendingSsIds.clear();
        magicView.clearAnimation();
        magicView.setImageResource(0);
        gifPlaying = false;
        webpPlaying = false;
    }
    /**
     * Marks the layout released and stops both channels. Entries that arrive later are drained
     * without playback until restore is called.
     */
    public void release() {
        released = true;
        magicView.clearAnimation();
        magicView.setImageResource(0);
        pendingSsIds.clear();
        webpPlaying = false;
        resultGifView.clearAnimation();
        resultGifView.setImageResource(0);
        pendingResults.clear();
        gifPlaying = false;
    }
    /**
     * Clears the same queues and views as release, but it lowers the released flag so new entries
     * play again.
     */
    public void restore() {
        released = false;
        magicView.clearAnimation();
        magicView.setImageResource(0);
        pendingSsIds.clear();
        webpPlaying = false;
        resultGifView.clearAnimation();
        resultGifView.setImageResource(0);
        pendingResults.clear();
        gifPlaying = false;
    }
    /**
     * ResultAnimationListener 是一个实现了 GifMsgView.AnimatorFinishListener 接口的类，
     * 用于在 GIF 动画播放完成后继续播放队列并发送结果消息。
     */
    private class ResultAnimationListener implements GifMsgView.AnimatorFinishListener {
        /**
         * The expression whose GIF just ended. It supplies the text, the sender and the origin
         * message for the result.
         */
        private RippleExpressionDomain resultInfo;

        ResultAnimationListener(RippleExpressionDomain resultInfo) {
            this.resultInfo = resultInfo;
        }

        @Override
        public void onFinish() {
            // A listener built without a result only advances the queue.
            if (resultInfo == null) {
                gifPlaying = false;
                playNextGif();
                return;
            }
            String pokerResult = resultInfo.getPokerResult();
            String userName = resultInfo.getExpressionName();
            String pokerInfo = resultInfo.getResult();
            long ssid = resultInfo.getSsId();
            NIMMessage message = resultInfo.getMessage();
            MessageSender sendMessage = resultInfo.getSendMessage();
            // Only a complete result, with both a name and an info string, goes through the sender
            // and pacing checks below.
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pokerInfo)) {
                // With a poker result present, the channel stays busy for another 4.5 seconds
                // after the GIF ends, holding the final frame before the next GIF.
                if (!TextUtils.isEmpty(pokerResult)) {
                    // 有牌面结果时延迟 4.5 秒再播放下一个动画
                    resultGifView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gifPlaying = false;
                            playNextGif();
                        }
                    }, 4500);
                } else {
                    gifPlaying = false;
                    playNextGif();
                }
                // Only the client whose current user owns the result sends it. Results without an
                // origin message are always sent by that client.
                if (ssid == (Sheng.getInstance().getCurrentUser().getSsId())) {
                    if (message != null) {
                        // 客户端类型为 4 的消息不再发送
                        if (4 != message.getFromClientType()) {
                            sendMessage.send(userName, pokerInfo, pokerResult);
                        }
                    } else {
                        sendMessage.send(userName, pokerInfo, pokerResult);
                    }
                }
            } else {
                // An incomplete result advances at once and is passed to the sender, whoever the
                // current user is.
                gifPlaying = false;
                playNextGif();
                sendMessage.send(userName, pokerInfo, pokerResult);
            }
        }
    }


    public void startRipple() {
        rippleView.start();
    }

    public ChatRoomMicPhoneDomain getChatRoomMicPhoneDomain() {
        return micPhoneDomain;
    }

    public GifMsgView getGifView() {
        return gifView;
    }

    public String getNickName() {
        return micPhoneDomain == null ? "" : micPhoneDomain.getNickname();
    }

    public long getSsId() {
        return micPhoneDomain == null ? 0 : micPhoneDomain.getSsId();
    }

    /**
     * Adds a seat user id for a WebP effect and tries to play it at once. If an effect is running,
     * the id waits.
     */
    public void enqueueSsId(long ssId) {
        pendingSsIds.add(ssId);
        playNextWebpEffect();
    }

    /**
     * The url argument is not read. When headwear is showing this does nothing, and otherwise it
     * hides the mask while keeping its layout space (INVISIBLE).
     */
    public void setImgUpMaiMas(String url) {
        if (headWearView.getVisibility() == VISIBLE) {
            return;
        }
        upMaiMaskView.setVisibility(View.INVISIBLE);
    }


    /**
     * The URL is first rewritten to request a 75×75 image. It then loads into a circular avatar
     * with trancolor as the placeholder, and the mask and out-icon are shown.
     */
    public void setIvControlIcon(String url, String name) {
        micAvatarView.setVisibility(View.VISIBLE);
        outIconText.setVisibility(View.VISIBLE);
        controlMask.setVisibility(View.VISIBLE);
        url = COSClient.pullSizeImagePath(getContext(), url, 75, 75);
        ImageLoader.getInstance().loadCircle(getContext(), url, R.drawable.trancolor, micAvatarView);
        upMaiText.setText(name);
    }

    /**
     * Only the value 2 shows the muted icon, and every other value hides it.
     */
    public void setMicMuit(int micMuit) {
        if (2 == micMuit) {
            muteStateView.setVisibility(View.VISIBLE);
        } else {
            muteStateView.setVisibility(View.GONE);
        }
    }

    /**
     * Binds a seat user. The mute icon changes only when the user's ssId equals
     * NimUserCache.getRoomStatusCode(), and otherwise it keeps its previous state.
     */
    public void setOnMicPhoneUser(ChatRoomMicPhoneDomain data, int position) {
        this.micPhoneDomain = data;
        if (data.getSsId() == NimUserCache.getRoomStatusCode()) {
            if (Sheng.getRoomTempCache().isReady()) {
                muteStateView.setVisibility(View.VISIBLE);
            } else {
                muteStateView.setVisibility(View.GONE);
            }
        }
        upMaiText.setText(data.getNickname());
        micAvatarView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadCosDefault(appContext, 75, micAvatarView, data.getProfilePathPriority());
        circleView.setVisibility(View.VISIBLE);

        // When the user has no headwear but has a noble icon URL, the icon is shown as a 20×20 COS
        // image.
        if (StringUtils2.isEmpty(data.getHeaddressUrl()) && StringUtils2.isNotEmpty(data.getNobleIcoUrl())) {
            nobleIconView.setVisibility(VISIBLE);
            ImageLoader.getInstance().loadCosImage(appContext, 20, 20,
                    R.drawable.trancolor, nobleIconView, data.getNobleIcoUrl());
        }
        //自己的麦位，当切换头饰时，不解析地址，使用缓存头饰
        if (AppPreferences.getLoginUserSsId() == data.getSsId() && !"headdressUrl_Normal".equals(ChatRoomTempCache.headdressUrlNormal)) {
            // For the logged-in user's own seat, the shared cache takes the new headwear URL in
            // both branches. Headwear reloads only when its URL differs from the previous bind.
            ChatRoomTempCache.headdressUrlNormal = data.getHeaddressUrl();
            if (!TextUtils.equals(lastHeadUrl, data.getHeaddressUrl())) {
                setTireDrawable(ChatRoomTempCache.headdressUrlNormal, null);
            }
        } else {
            if (!TextUtils.equals(lastHeadUrl, data.getHeaddressUrl())) {
                setTireDrawable(data.getHeaddressUrl(), null);
            }
            if (AppPreferences.getLoginUserSsId() == data.getSsId()) {
                ChatRoomTempCache.headdressUrlNormal = data.getHeaddressUrl();
            }
        }
        lastHeadUrl = data.getHeaddressUrl();
        outIconText.setVisibility(GONE);
        controlMask.setVisibility(GONE);
        final long nobleid = data.getNobleId();
        // A valid noble status draws a 1 dp oval ring, using ss_color by default or the per-id
        // colours for ids 2 and 3. The same colour tints the ripple. Without it, the red-circle
        // background and white50 ripple are used.
        if (data.getNobleIsValid() == 1) {
            int color = -1;
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            color = getResources().getColor(R.color.ss_color);
            if (nobleid == 2) {
                //金  #FFDC78
                color = Color.parseColor("#FFDC78");
            } else if (nobleid == 3) {
                //紫  #8878F5
                color = Color.parseColor("#8878F5");
            }
            rippleView.setColor(color);
            drawable.setStroke(MyUtils.dpToPx(1), color);
            circleView.setImageDrawable(drawable);
        } else {
            circleView.setImageDrawable(getResources().getDrawable(R.drawable.bg_mic_red_circle));
            rippleView.setColor(getResources().getColor(R.color.white50));
        }
        // The follow lookup is skipped for the user matching the room status code.
        if (data.getSsId() != NimUserCache.getRoomStatusCode()) {
            updateFollowVisibility(data.getSsId());
        }
        //第一麦位用户才显示魅力值，并且魅力值大于0
        final long phasecharmValue = data.getPhaseCharmValue();
        // The charm counter appears only on the first seat (position 0) with a positive value. Its
        // selected state is set when getSex() returns 1.
        if ((phasecharmValue > 0) && position == 0) {
            charmLayout.setSelected(data.getSex() == 1);
            charmLayout.setVisibility(VISIBLE);
            //超过10000时以K为单位显示
            if (phasecharmValue > 10000) {
                // Values above 10000 are truncated to one decimal of thousands. For example, 12345
                // becomes 12345/1000f = 12.345, which rounds DOWN to 12.3 and displays as "12.3K".
                // Exactly 10000 still shows "10000".
                BigDecimal bigDecimal = new BigDecimal(phasecharmValue / 1000f).setScale(1, RoundingMode.DOWN);
                charmNumText.setText(String.format("%.1fK", bigDecimal.doubleValue()));
            } else {
                charmNumText.setText(String.valueOf(phasecharmValue));
            }
        } else {
            charmLayout.setVisibility(GONE);
        }
    }

    /**
     * The data parameter is not read. A noble icon shows only when url is empty and the bound user
     * has a noble icon URL, and otherwise the icon is hidden. Headwear always loads at 74×74,
     * including an empty url.
     */
    public void setTireDrawable(String url, ChatRoomInfoDomain data) {
        if (layoutType == 2) {
            return;
        }
        if (StringUtils2.isEmpty(url) && micPhoneDomain != null
                && StringUtils2.isNotEmpty(micPhoneDomain.getNobleIcoUrl())) {
            nobleIconView.setVisibility(VISIBLE);
            ImageLoader.getInstance().loadCosImage(appContext, 20, 20,
                    R.drawable.trancolor, nobleIconView, micPhoneDomain.getNobleIcoUrl());
        } else {
            nobleIconView.setVisibility(View.GONE);
        }
        headWearView.loadHeadWear(url, 74, 74);
    }

    /**
     * Empty hook. Stopping the queues is done through release.
     */
    public void onDetach() {
    }

}
