/*
 * Renders one chat-room mic seat as a FrameLayout: avatar, nickname, mute icon, headwear, ring
 * colour, charm count and ripple. setOnMicPhoneUser fills these views and clearSeat empties them.
 * The seat also runs two independent FIFO playback queues: expression GIFs (pendingGifs, gated by
 * gifPlaying) shown in resultGifView, and gift WebP animations (pendingIds, gated by webpPlaying)
 * shown in magicImage. Each queue starts an item only when its busy flag is false. When an item
 * ends, fails or is skipped, the flag is cleared and the same play method is called again, so
 * items play strictly one after another. stop() makes later items be discarded until reset() is
 * called.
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
import com.evmedor.raha.cache.NimUserCache;
import com.evmedor.raha.cache.ChatRoomTempCache;
import com.evmedor.raha.callback.MessageSender;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain;
import com.evmedor.raha.domain.RippleExpressionDomain;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.StringUtils2;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.LinkedList;
import java.util.Queue;

public class RippleViewLayout extends FrameLayout {

    private Context context;

    public ChatRoomMicPhoneDomain getChatRoomMicPhoneDomain() {
        return micPhoneUser;
    }

    /**
     * Seat number; clearSeat shows it as the nickname label while the seat is empty.
     */
    private int micPhoneId;

    /**
     * 聊天室麦上用户状态信息
     */
    private ChatRoomMicPhoneDomain micPhoneUser;

    /**
     * Read from styleable index 0 (default 0). Values 4 and 6 select alternative layouts in
     * inflateViews, and 2 makes setTireDrawable do nothing.
     */
    private int layoutType;

    private TextView charmNumText;//魅力值
    private ImageView circleView; //动画外圈;
    private ImageView upMaiImage; //上麦头像
    private ImageView seatBgView; //座位外圈
    private ImageView muteStateView;//麦禁言状态图片
    private UserHeadWearView tireBgView; //头像头饰
    private GifMsgView resultGifView;//动画
    private WaveRippleNewView rippleView; //扩散动画
    private GifMsgView gifView; // 表情
    private LinearLayout charmLayout;//魅力值所在布局
    private ImageView nobleIconView; //贵族icon
    private ImageView magicImage;//魔法表情展示(WebP)
    private TextView upMaiText; //上麦昵称

    /**
     * Gift ids waiting to play; each is looked up in RaGroupKRoomActivity.giftMap only when it is
     * dequeued, not when it is added.
     */
    private Queue<Long> pendingIds = new LinkedList<>();
    /**
     * Set only by stop() and cleared only by reset(). Both queues check it before loading an item,
     * and the WebP path checks it again after loading.
     */
    private boolean stopped;
    private boolean webpPlaying;

    private Queue<RippleExpressionDomain> pendingGifs = new LinkedList<>();
    private boolean gifPlaying;

    /**
     * Starts true; only setOnMicPhoneUser changes it, setting it from whether the user's ssId is
     * 0.
     */
    private boolean seatEmpty = true;
    /**
     * Last headwear URL applied to tireBgView, used to skip reloading an unchanged headwear.
     * clearSeat resets it so the next user's headwear is reloaded.
     */
    private String headdressUrl = "";

    /**
     * Bound to one dequeued item and run when resultGifView's animator finishes. It releases the
     * GIF queue and may forward the result through the item's MessageSender.
     */
    private class PlayEndListener implements GifMsgView.AnimatorFinishListener {
        private RippleExpressionDomain gifInfo;

        PlayEndListener(RippleExpressionDomain gifInfo){
            this.gifInfo = gifInfo;
        }

        @Override
        public void onFinish() {
            if(gifInfo == null ){
                gifPlaying = false;
                playNextGif();
                return;
            }
            String pokerResult = gifInfo.getPokerResult();
            String expressionName = gifInfo.getExpressionName();
            String result = gifInfo.getResult();
            long ssId = gifInfo.getSsId();
            NIMMessage message = gifInfo.getMessage();
            MessageSender sendMessage = gifInfo.getSendMessage();
            // An item with no name or no result frees the queue at once and is always forwarded,
            // whoever sent it.
            if(TextUtils.isEmpty(expressionName) || TextUtils.isEmpty(result)){
                gifPlaying = false;
                playNextGif();
                sendMessage.send(expressionName,result,pokerResult);
            }else {
                // While the delayed runnable is pending, gifPlaying stays true, so enqueueGif
                // calls in that window only queue their items.
                if (TextUtils.isEmpty(pokerResult)){
                    gifPlaying = false;
                    playNextGif();
                }else{
                    // 有扑克结果时延迟 4.5s 再播放下一个
                    resultGifView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            gifPlaying = false;
                            playNextGif();
                        }
                    }, 4500);
                }
                // Only the current user's own expressions are forwarded. If a message is attached,
                // it is forwarded only when its client type is not 4.
                if(ssId == Sheng.getInstance().getCurrentUser().getSsId()) {
                    if (message != null) {
                        if (4 != message.getFromClientType()) {
                            sendMessage.send(expressionName, result, pokerResult);
                        }
                    } else {
                        sendMessage.send(expressionName, result, pokerResult);
                    }
                }
            }
        }
    }

    /**
     * Synchronized, and returns immediately while an item is playing or nothing is queued. Null
     * entries and items dequeued after stop() are dropped by calling itself again, which drains
     * them one per call.
     */
    private synchronized void playNextGif() {
        if (gifPlaying || pendingGifs.isEmpty())
            return;
        final RippleExpressionDomain gifInfo = pendingGifs.poll();
        if (gifInfo == null){
            // Defensive: avoid NPE when the queue contains a null.
            gifPlaying = false;
            playNextGif();
            return;
        }
        if (stopped) {
            gifPlaying = false; // release the busy flag
            playNextGif();      // skip and try the next one
            return;
        }
        // The flag is set before the asynchronous load, so enqueueGif calls made while loading
        // return early instead of starting a second GIF.
        gifPlaying = true;
        ImageLoader.getInstance().loadGif(getContext(), gifInfo.getGifUrl(), 0, resultGifView, new RequestListener<GifDrawable>() {
             @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
            // A failed load frees the queue, so one bad URL does not block the items behind it.
            gifPlaying = false;
            // Advance to the next pending gif.
            playNextGif();
            return false;   //<<<<<<<------False表示没有处理过,走ImageViewTarget------>>>>>>
        }

        @Override
        public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
            // 累加每一帧的延时得到整个 gif 的播放时长
            StandardGifDecoder decoder = new StandardGifDecoder(new GifBitmapProvider(Glide.get(getContext()).getBitmapPool()));
            GifHeaderParser parser = new GifHeaderParser();
            parser.setData(resource.getBuffer());

            decoder.setData(parser.parseHeader(), resource.getBuffer());

            int totalDuration = 0;
            for (int i = 0; i < resource.getFrameCount(); i++) {
                totalDuration += decoder.getDelay(i);
            }

            resultGifView.setImageDrawable(resource);
            // The duration drives GifMsgView's animator; when it ends, the PlayEndListener below
            // fires and advances the queue.
            resultGifView.setDuration(totalDuration);
            // A new listener per item captures this gifInfo, so the finish handler forwards the
            // item that actually played.
            resultGifView.setAnimatorFinishListener(new PlayEndListener(gifInfo));
            resource.start();
            resultGifView.startAnimation();
            // Returning false lets Glide's target also handle the resource, as in the failure
            // branch.
            return false;
                  }
              });
    }

    public RippleViewLayout(Context context){
        this(context,null);
    }

    public RippleViewLayout(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }

    /**
     * layoutType must be read before inflateViews, because it decides which layout is inflated.
     * The TypedArray is recycled in finally even if reading fails.
     */
    public RippleViewLayout(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RippleViewLayout);
        try {
            layoutType=typedArray.getInt(0,0);
        } finally {
            typedArray.recycle();
        }
        inflateViews();
    }

    public int getMicPhoneId() {
        return micPhoneId;
    }

    public void setMicPhoneId(int micPhoneId) {
        this.micPhoneId = micPhoneId;
    }

    public ChatRoomMicPhoneDomain getMicPhoneUser() {
        return micPhoneUser;
    }

    /**
     * 加载View
     */
    private void inflateViews() {
        // Inflating with this as root attaches the chosen layout directly as children of this
        // FrameLayout.
        View mainView;
        if (layoutType==4){
            mainView = View.inflate(context, R.layout.layout_ripple_view_anim, this);
        }else if (layoutType==6){
            mainView = View.inflate(context, R.layout.layout_ripple_view_topic, this);
        }else {
            mainView = View.inflate(context, R.layout.layout_ripple_view, this);
        }
        // The views are used later without null checks (apart from one circleView check in
        // clearSeat), so every one of the three layouts must contain these ids.
        gifView =  mainView.findViewById(R.id.iv_gif);
        rippleView =  mainView.findViewById(R.id.wRippleView);
        upMaiImage =  mainView.findViewById(R.id.iv_imgUpMai);
        circleView =  mainView.findViewById(R.id.iv_circle);
        seatBgView = mainView.findViewById(R.id.sit_bg);
        upMaiImage.setImageResource(R.drawable.img_gkroom_plus_mic);
        tireBgView =  mainView.findViewById(R.id.iv_tireBg);
        upMaiText = mainView.findViewById(R.id.tv_upMai);
        magicImage = mainView.findViewById(R.id.svga_iv_magic);
        muteStateView = mainView.findViewById(R.id.mutestate);
        muteStateView.setVisibility(View.GONE);
        resultGifView = mainView.findViewById(R.id.iv_have_result_gif);
        nobleIconView = mainView.findViewById(R.id.iv_noble_icon);
        charmNumText = mainView.findViewById(R.id.tv_charm_num2);
        charmLayout = mainView.findViewById(R.id.ll_charm);
    }

    /**
     * Mirrors playNextGif for gift WebPs. Unknown gift ids, empty URLs and items dequeued after
     * stop() are skipped by calling itself again.
     */
    public synchronized void playNextWebp() {
        if (webpPlaying || pendingIds.isEmpty())
            return;
        // Unboxing is safe here because enqueueWebp only adds primitive longs.
        long giftId = pendingIds.poll();

        // 在本麦位上播放礼物的 webp_url3
        if(RaGroupKRoomActivity.giftMap.get(giftId) == null){
            // A gift id missing from giftMap is skipped.
            webpPlaying = false;
            playNextWebp();
            return;
        }
        // Uses the gift's third URL; an empty one is skipped below.
        final String webpUrl = RaGroupKRoomActivity.giftMap.get(giftId).getUrl3();
        if (TextUtils.isEmpty(webpUrl)) {
            webpPlaying = false;
            playNextWebp();
            return;
        }
        // Stopped: skip this one.
        if (stopped) {
            webpPlaying = false;
            playNextWebp();
            return;
        }
        // Set before the load so re-entrant calls from enqueueWebp only queue.
        webpPlaying = true;
        ImageLoader.getInstance().loadDrawableCallback(context, webpUrl, 0, new ImageLoader.DrawableCallback() {
            @Override
            public void onDrawableLoaded(Drawable drawable) {
                // Re-check stopped after the load completed; drop the
                // result if the caller stopped us while loading.
                if (stopped) {
                    webpPlaying = false;
                    playNextWebp();
                    return;
                }
                // The cast requires the loader to return a WebpDrawable for these URLs; any other
                // drawable type would throw ClassCastException.
                WebpDrawable webpDrawable = (WebpDrawable) drawable;
                // A single loop lets the animation end so onAnimationEnd can advance the queue.
                // With endless looping the queue would never move on.
                webpDrawable.setLoopCount(1);
                webpDrawable.registerAnimationCallback(new Animatable2Compat.AnimationCallback() {
                    @Override
                    public void onAnimationEnd(Drawable drawable) {
                        super.onAnimationEnd(drawable);
                        // Hides the image between gifts; it becomes visible again only when the
                        // next drawable starts.
                        magicImage.setVisibility(View.GONE);
                        webpPlaying = false;
                        playNextWebp();
                    }

                    @Override
                    public void onAnimationStart(Drawable drawable) {
                        super.onAnimationStart(drawable);
                    }
                });
                magicImage.setImageDrawable(webpDrawable);
                webpDrawable.start();
                magicImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {
                // A failed load frees the queue so the remaining gift ids still play.
                webpPlaying = false;
                // Advance to the next pending webp.
                playNextWebp();
            }

            @Override
            public void onStart(){
            }
        });
    }

    public void startRipple() {
        rippleView.restart();
    }

    /**
     * true shows the muted icon, false hides it.
     */
    public void setMicMuit(boolean state){
        if(state){
            muteStateView.setVisibility(View.VISIBLE);
        }else{
            muteStateView.setVisibility(View.GONE);
        }
    }

    /**
     * The isBoss argument is ignored; the seat background is always set to the plus-mic image.
     */
    public void setIsBoss(boolean isBoss) {
        seatBgView.setImageResource(R.drawable.img_gkroom_plus_mic);
    }

    public void setMicPhoneUser(ChatRoomMicPhoneDomain micPhoneUser) {
        this.micPhoneUser = micPhoneUser;
    }

    public GifMsgView getGifView(){
        return gifView;
    }

    /**
     * Wraps the listener so it receives this layout instead of the avatar ImageView, letting
     * callers read getMicPhoneId and getMicPhoneUser from it.
     */
    public void setAvatarOnClickListener(final OnClickListener listener) {
        upMaiImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(RippleViewLayout.this);
            }
        });
    }

    public void setMaskView(boolean isShow, String tempColor) {
    }

    public void clearRipple() {
    }

    /**
     * 清空麦位信息
     * type 为 1 且麦位锁定状态为 0 时显示锁麦图标
     */
    public void clearSeat(int type) {
        muteStateView.setVisibility(View.GONE);
        // An empty seat shows its seat number as the label.
        upMaiText.setText(micPhoneId + "");
        tireBgView.setNormalBg();
        if(circleView != null){
            circleView.setVisibility(GONE);
        }
        nobleIconView.setVisibility(GONE);
        upMaiImage.setImageResource(R.drawable.trancolor);
        // type 0 shows the plus image. type 1 shows the lock image only when micPhoneUser exists
        // and getLockSate() is 0, otherwise the plus image. Other types leave the background
        // unchanged.
        int drawResId = R.drawable.img_gkroom_plus_mic;
        if (type == 0) {
            seatBgView.setImageResource(R.drawable.img_gkroom_plus_mic);
        } else if (1 == type) {
            if (micPhoneUser != null && micPhoneUser.getLockSate() == 0) {
                drawResId = R.drawable.img_gkroom_plus_mic_lock;
            }
            seatBgView.setImageResource(drawResId);
        }
        charmNumText.setText("0");
        charmLayout.setVisibility(GONE);
        // Cleared so the next user's headwear never matches and is always reloaded.
        headdressUrl = "";
        rippleView.pause();
        rippleView.setColor(getResources().getColor(R.color.white50));
        circleView.setImageDrawable(getResources().getDrawable(R.drawable.bg_mic_red_circle));

        // Empties both playback queues and frees their flags as reset() does, but leaves the
        // stopped flag as it is.
        resultGifView.clearAnimation();
        resultGifView.setImageResource(0);
        pendingGifs.clear();
        pendingIds.clear();
        magicImage.clearAnimation();
        magicImage.setImageResource(0);
        gifPlaying = false;
        webpPlaying = false;
    }

    /**
     * 用户上麦时刷新麦位
     * batchAnim 为 0 时显示魅力值
     */
    public void setOnMicPhoneUser(final ChatRoomMicPhoneDomain user, int batchAnim) {
        // ssId 为 0 表示麦位上没有用户
        if (0L == user.getSsId()) {
            // The user is stored and the seat marked empty, but the views are left unchanged.
            this.micPhoneUser = user;
            seatEmpty = true;
            return;
        }
        // Each branch below decides the final visibility, so this line is always overwritten.
        muteStateView.setVisibility(View.VISIBLE);
        seatEmpty = false;

        // For the user matching NimUserCache.getRoomStatusCode(), the room temp cache's local mute
        // state is used until voice type is synced. Otherwise voiceType 0 means muted.
        if(user.getSsId() == NimUserCache.getRoomStatusCode()){
            if(!Sheng.getRoomTempCache().isVoiceTypeSynced()) {
                if (Sheng.getRoomTempCache().isMicMuted()) {
                    muteStateView.setVisibility(VISIBLE);
                } else {
                    muteStateView.setVisibility(GONE);
                }
            }else{
                if(user.getVoiceType() == 0){
                    muteStateView.setVisibility(VISIBLE);
                }else{
                    muteStateView.setVisibility(GONE);
                }
            }
        }else{
            if(user.getVoiceType() == 0){
                muteStateView.setVisibility(VISIBLE);
            }else{
                muteStateView.setVisibility(GONE);
            }
        }
        this.micPhoneUser = user;
        upMaiText.setText(user.getNickname());
        upMaiImage.setVisibility(View.VISIBLE);
        rippleView.setVisibility(View.VISIBLE);
        ImageLoader.getInstance().loadCosDefault(context,60,upMaiImage ,user.getProfilePathPriority());
        circleView.setVisibility(View.VISIBLE);
        // The noble icon is shown only when the user has no headwear but has a noble icon URL, the
        // same rule setTireDrawable applies.
        if (StringUtils2.isEmpty(user.getHeaddressUrl()) && StringUtils2.isNotEmpty(user.getNobleIcoUrl())) {
            nobleIconView.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().loadCosImage(context,20,20,R.drawable.trancolor,nobleIconView,user.getNobleIcoUrl());
        }
        boolean isSameUrl = false;
        // For the logged-in user the shared ChatRoomTempCache.headdressUrlNormal follows the latest
        // headdress unless it holds the "headdressUrl_Normal" value.
        if(AppPreferences.getLoginUserSsId() == user.getSsId() && !"headdressUrl_Normal".equals(ChatRoomTempCache.headdressUrlNormal)){
            if (!TextUtils.equals(ChatRoomTempCache.headdressUrlNormal, user.getHeaddressUrl())) {
                ChatRoomTempCache.headdressUrlNormal = user.getHeaddressUrl();
            }
            // Reloads the headwear only when the URL differs from the one this seat last applied.
            if (TextUtils.equals(headdressUrl, user.getHeaddressUrl())) {
                isSameUrl = true;
            }
            if (!isSameUrl) {
                setTireDrawable(ChatRoomTempCache.headdressUrlNormal, null);
            }
        }else{
            if (TextUtils.equals(headdressUrl, user.getHeaddressUrl())) {
                isSameUrl = true;
            }
            if (!isSameUrl) {
                setTireDrawable(user.getHeaddressUrl(), null);
            }
            // With the sentinel value stored, the logged-in user's shared value is overwritten
            // with the server URL here.
            if(AppPreferences.getLoginUserSsId() == user.getSsId()){
                ChatRoomTempCache.headdressUrlNormal = user.getHeaddressUrl();
            }
        }
        headdressUrl = user.getHeaddressUrl();
        // A valid noble gets a 1 dp oval ring and ripple in a colour chosen by nobleId. Ids other
        // than 2 and 3 use R.color.ss_color.
        if(user.getNobleIsValid() == 1){
            long nobleId = user.getNobleId();
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.OVAL);
            int defColor = getResources().getColor(R.color.ss_color);
            if(nobleId == 2){
                defColor = Color.parseColor("#FFDC78");
            }else if (nobleId == 3){
                defColor = Color.parseColor("#8878F5");
            }
            rippleView.setColor(defColor);
            gradientDrawable.setStroke(MyUtils.dpToPx(1), defColor);
            circleView.setImageDrawable(gradientDrawable);
        }else{
            circleView.setImageDrawable(getResources().getDrawable(R.drawable.bg_mic_red_circle));
            rippleView.setColor(getResources().getColor(R.color.white50));
        }
        long phaseCharmValue = user.getPhaseCharmValue();
        // The charm badge appears only for a positive value when batchAnim is 0. It is selected
        // when getSex() is 1.
        if (phaseCharmValue > 0 && batchAnim == 0) {
            charmLayout.setSelected(user.getSex() == 1);
            charmLayout.setVisibility(VISIBLE);
            // Values above 10000 are shown in thousands, truncated to one decimal. For example,
            // 15678 becomes 15.678, which RoundingMode.DOWN cuts to 15.6, shown as "15.6K".
            // Exactly 10000 is shown as "10000".
            if(phaseCharmValue > 10000){
                BigDecimal b = new BigDecimal((float)phaseCharmValue/1000);
                double b1 = b.setScale(1, RoundingMode.DOWN).doubleValue();
                charmNumText.setText( String.format("%.1fK",b1));
            }else{
                charmNumText.setText(String.valueOf(phaseCharmValue));
            }

        } else {
            charmLayout.setVisibility(GONE);
        }
    }

    public void setTireDrawable(String headdressUrl, ChatRoomInfoDomain domain) {
        // With layoutType 2, neither the headwear nor the noble icon is changed.
        if(layoutType == 2){
            return;
        }
            // The noble icon shows only when there is no headwear, a seat user exists and that
            // user has a noble icon URL; otherwise it is hidden.
            if(StringUtils2.isEmpty(headdressUrl) && null != micPhoneUser && StringUtils2.isNotEmpty(micPhoneUser.getNobleIcoUrl())){
                nobleIconView.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadCosImage(context,20,20,R.drawable.trancolor,nobleIconView,micPhoneUser.getNobleIcoUrl());
            }else{
                nobleIconView.setVisibility(View.GONE);
            }
            // Loaded at 74 by 74 even when the URL is empty, leaving the result to
            // UserHeadWearView.
            tireBgView.loadHeadWear(headdressUrl, 74, 74);

    }

    public boolean isSeatEmpty() {
        return seatEmpty;
    }

    public void enqueueGif(RippleExpressionDomain rippleExpressionDomain) {
        // Queues the item returned by copy(), built from the item's own fields, then tries to play
        // it at once. If a GIF is already playing, it waits in the queue.
        this.pendingGifs.add(rippleExpressionDomain.copy(rippleExpressionDomain.getSsId(), rippleExpressionDomain.getExpressionName(),rippleExpressionDomain.getGifUrl() ,rippleExpressionDomain.getResult(), rippleExpressionDomain.getMessage(), rippleExpressionDomain.getPokerResult(), rippleExpressionDomain.getSendMessage()));
        playNextGif();
    }

    public void enqueueWebp(long giftId) {
        // Plays at once if nothing is playing; otherwise waits behind earlier gift ids.
        this.pendingIds.add(giftId);
        playNextWebp();
    }

    public void reset() {
        // Re-enables playback and discards anything still queued or showing, so playback restarts
        // from an empty state.
        this.stopped = false;

        magicImage.clearAnimation();
        magicImage.setImageResource(0);
        pendingIds.clear();
        webpPlaying = false;
        resultGifView.clearAnimation();
        resultGifView.setImageResource(0);
        pendingGifs.clear();
        gifPlaying = false;
    }
    public void stop() {
        // Loads already in flight are not cancelled. A WebP that finishes loading afterwards sees
        // this flag and is dropped.
        this.stopped = true;
        magicImage.clearAnimation();
        magicImage.setImageResource(0);
        pendingIds.clear();
        webpPlaying = false;
        resultGifView.clearAnimation();
        resultGifView.setImageResource(0);
        pendingGifs.clear();
        gifPlaying = false;
    }
}
