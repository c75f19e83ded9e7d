/*
 * Static hub for a two-thread gift playback pipeline. UI code calls the enqueue methods, which
 * register the views and put GiftDomain entries on pendingGiftQueue. boxThread (BoxGiftProcessor)
 * prepares them and moves them to giftShowQueue. giftShowThread (GiftShowLoop) posts one
 * GiftShowTask at a time to the main thread and waits on giftShowQueue's monitor, which playback
 * callbacks notify when a gift ends or fails. Both threads start in the static initializer, so the
 * first use of this class starts the pipeline.
 */
package com.evmedor.raha.utils;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.callback.BoxGiftShowListener;
import com.evmedor.raha.domain.BlindFullAnimDomain;
import com.evmedor.raha.domain.ChatRoomMsgDomain;
import com.evmedor.raha.domain.GiftBoxDomain;
import com.evmedor.raha.domain.GiftDomain;
import com.evmedor.raha.widget.fallingview.FallingView;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;

import okhttp3.OkHttpClient;

public class GiftAnimationManager {

    /**
     * Built from the application cache directory, so Sheng.getInstance() must already be usable
     * when this class first loads.
     */
    public static final String giftCacheDir;
    /**
     * Gifts awaiting preparation by BoxGiftProcessor; its monitor is also where that thread waits
     * for a zip download.
     */
    public static LinkedBlockingDeque<GiftDomain> pendingGiftQueue;
    /**
     * Gifts ready to show; beyond its queue role, its monitor is what GiftShowLoop waits on and
     * what the completion callbacks notify.
     */
    public static LinkedBlockingQueue<GiftDomain> giftShowQueue;
    public static boolean running;
    public static Handler mainHandler;
    /**
     * These three views are replaced by each enqueue call, and playback code uses whichever view
     * was set last.
     */
    public static SVGAImageView svgaView;
    public static LottieAnimationView lottieView;
    public static FallingView fallingView;
    private static MediaPlayer mediaPlayer;
    public static final OkHttpClient httpClient;
    public static Thread boxThread;
    public static Thread giftShowThread;
    /**
     * Replaced with a new parser for each SVGA gift.
     */
    public static SVGAParser svgaParser;

    static {
        giftCacheDir = Sheng.getInstance().getCacheDir() + "/gift/";
        pendingGiftQueue = new LinkedBlockingDeque<>();
        giftShowQueue = new LinkedBlockingQueue<>();

        running = true;
        mainHandler = new Handler(Looper.getMainLooper());
        httpClient = new OkHttpClient();

        // One player reused for all gift sounds; playSound resets it, so a new sound cuts off the
        // one before.
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(false);


        boxThread = new Thread(new BoxGiftProcessor());
        giftShowThread = new Thread(new GiftShowLoop());

        // Started once at class load; nothing here restarts them, and running stays true.
        boxThread.start();
        giftShowThread.start();

    }


    static final String getDataJsonPath(GiftDomain domain) {
        return getGiftDirPath(domain) + "data.json";
    }

    static final String getImagesDirPath(GiftDomain domain) {
        return getGiftDirPath(domain) + "images/";
    }

    /**
     * One folder per gift: the id followed by PasswordEncoder.encode of url2, then a slash. The
     * same id with a different url2 therefore gets its own folder, which getDataJsonPath and
     * getImagesDirPath extend.
     */
    static final String getGiftDirPath(GiftDomain domain) {
        long giftId = domain.getGiftId();
        return giftCacheDir + giftId + PasswordEncoder.encode(domain.getUrl2()) + "/";
    }

    /**
     * Empties both queues and cancels the current Lottie or SVGA animation. The worker threads
     * keep running and block on the empty queues.
     */
    public static final void stopAll() {
        pendingGiftQueue.clear();
        giftShowQueue.clear();

        if (lottieView != null && lottieView.isAnimating()) {
            lottieView.cancelAnimation();
        }

        if (svgaView != null && svgaView.isAnimating()) {
            svgaView.stopAnimation(true);
        }

    }

    /**
     * Registers the views and queues one gift looked up by id in the caller's map; an id absent
     * from the map is dropped. Ids 80000 and 80003 ignore the map entry and get a fresh GiftDomain
     * carrying tempBlindDomain. When isMagicGift is 2, the avatar paths and names are attached to
     * the map's own GiftDomain instance, so the next enqueue of that id overwrites them.
     */
    public static final void enqueueGift(LottieAnimationView lottieAnimationView, Map<Long, GiftDomain> hashMap, long giftId, BlindFullAnimDomain tempBlindDomain, SVGAImageView avGiftShowAnimationSgaIV, String toHeadImg, String fromHeadImg, String toName, String fromName) {
        lottieView = lottieAnimationView;
        svgaView = avGiftShowAnimationSgaIV;
        // A null map drops the call even for ids 80000 and 80003, which otherwise don't read it.
        if (null == hashMap) {
            return;
        }

        GiftDomain domain = null;
        if (hashMap != null) {
            domain = hashMap.get(giftId);
        }
        if (80000L == giftId || 80003L == giftId) {
            domain = new GiftDomain();
            domain.setGiftId(giftId);
            domain.setBlindFullAnimDomain(tempBlindDomain);
        }
        if (domain == null) return;
        if (domain.getIsMagicGift() == 2) {
            BlindFullAnimDomain blindFullAnimDomain = new BlindFullAnimDomain();
            blindFullAnimDomain.setProFilePath1(toHeadImg);
            blindFullAnimDomain.setProFilePath2(fromHeadImg);
            blindFullAnimDomain.setNickname1(toName);
            blindFullAnimDomain.setNickname2(fromName);
            domain.setBlindFullAnimDomain(blindFullAnimDomain);
        }
        try {
            // The deque is created without a capacity limit, so this put does not wait for space.
            pendingGiftQueue.put(domain);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips empty urls and muted rooms. Preparation runs asynchronously; the listener starts
     * playback once and then clears itself.
     */
    static final void playSound(final String url) {
        boolean muted = Sheng.getRoomTempCache().muted;
        if (TextUtils.isEmpty(url) == false && muted == false) {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mediaPlayer.start();
                        mediaPlayer.setOnPreparedListener(null);
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A non-empty url3 marks a gift as SVGA; BoxGiftProcessor and GiftShowTask both branch on it.
     */
    public static final boolean hasUrl3(GiftDomain domain) {
        if (domain != null && !TextUtils.isEmpty(domain.getUrl3())) {
            return true;
        }
        return false;
    }

    /**
     * Queues a box gift as a new GiftDomain typed "box". It takes id and urls from the map entry;
     * a missing id becomes -1, and id 80005 starts from a blank domain. It then attaches a
     * GiftBoxDomain with the open and empty box urls, listener, seat positions and chat message.
     * BoxGiftProcessor later splits this into an open-box SVGA entry and the gift itself.
     */
    public static final void enqueueBoxGift(LottieAnimationView lottieAnimationView, SVGAImageView giftShowAnimationSgaIV, Map<Long, GiftDomain> giftHashMap, long giftId, String mOpenBoxUrl, String mEmptyBoxUrl, BoxGiftShowListener boxGiftShowListener, String imgUrl, int senderPos, int receiverPos, ChatRoomMsgDomain mChatRoomMsgDomain) {
        lottieView = lottieAnimationView;
        svgaView = giftShowAnimationSgaIV;
        if (null == giftHashMap) {
            return;
        }
        GiftDomain oriDomain = null;

        if (80005L == giftId) {
            oriDomain = new GiftDomain();
            oriDomain.setGiftId(80005L);

        } else {
            oriDomain = giftHashMap.get(giftId);
            if (oriDomain == null) {
                oriDomain = new GiftDomain();
                oriDomain.setGiftId(-1);
            }
        }
        GiftDomain lastBoxDomain = new GiftDomain();
        lastBoxDomain.setGiftId(oriDomain.getGiftId());
        lastBoxDomain.setUrl(oriDomain.getUrl());
        lastBoxDomain.setUrl2(oriDomain.getUrl2());
        lastBoxDomain.setUrl3(oriDomain.getUrl3());
        lastBoxDomain.setUrl4(oriDomain.getUrl4());
        lastBoxDomain.setGiftType("box");

        GiftBoxDomain mGiftBoxDomain = new GiftBoxDomain();
        mGiftBoxDomain.setmOpenBoxUrl(mOpenBoxUrl);
        mGiftBoxDomain.setmEmptyBoxUrl(mEmptyBoxUrl);
        mGiftBoxDomain.setBoxNormalGiftShowListener(boxGiftShowListener);
        mGiftBoxDomain.setImgurl(imgUrl);
        // The caller's chat message object is changed in place to carry imgUrl.
        mChatRoomMsgDomain.setImgUrl(imgUrl);
        mGiftBoxDomain.setSenderPos(senderPos);
        mGiftBoxDomain.setReceiverPos(receiverPos);
        mGiftBoxDomain.setmChatRoomMsgDomain(mChatRoomMsgDomain);
        // Both entries that BoxGiftProcessor derives share this GiftBoxDomain. SvgaDoneCallback
        // clears the reward after reporting it, so a reward is reported at most once per box.
        mGiftBoxDomain.setBoxRewardUrl(mChatRoomMsgDomain.getBoxRewardUrl());
        mGiftBoxDomain.setBoxRewardCount(mChatRoomMsgDomain.getBoxRewardCount());
        lastBoxDomain.setGiftBoxDomain(mGiftBoxDomain);
        try {
            pendingGiftQueue.put(lastBoxDomain);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Queues a falling gift with fixed id 80004. giftName is later passed to
     * ImageLoader.loadBitmapCallbackCopy, and amount to fallingView.
     */
    public static final void enqueueFallingGift(FallingView fallingview, String giftName, int amount) {
        fallingView = fallingview;
        GiftDomain domain = new GiftDomain();
        domain.setGiftId(80004L);
        domain.setGiftName(giftName);
        domain.setAmount(amount);
        try {
            pendingGiftQueue.put(domain);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
