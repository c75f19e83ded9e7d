/*
 * A frame layout that inflates one seat view and lets callers fill it with a seated user's name
 * and avatar, show or hide a mute icon and an invite label, draw a headdress over the avatar, and
 * briefly show a row of card images. The headdress overload that takes a flag reads the singer or
 * boss record stored earlier. It can also read or write the shared
 * ChatRoomTempCache.headdressUrlNormal field, so several seat views can show the same headdress
 * URL for the logged-in user.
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

import com.evmedor.raha.R;
import com.evmedor.raha.cache.ChatRoomTempCache;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;

public class SingleNewRippleViewLayout extends FrameLayout {
    private Context      context;
    private TextView     upMaiText;
    private ImageView    upMaiImage;
    private TextView     inviteText;
    private GifMsgView   gifView;
    private ImageView    tireBg;
    private ImageView    muitImage;
    private UserDomain   bossInfo;
    private UserDomain   singerInfo;
    private LinearLayout zhiPaiLayout;
    private ImageView    zhiPai01;
    private ImageView    zhiPai02;
    private ImageView    zhiPai03;
    private ImageView    zhiPai04;
    private ImageView    zhiPai05;
    /**
     * The five card slots in display order, passed together to MyUtils.loadImageSet so it can fill
     * them as a group.
     */
    private ImageView[]  zhiPaiImages;


    public SingleNewRippleViewLayout(Context context) {
        this(context, null);
    }

    public SingleNewRippleViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleNewRippleViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private void initViews() {
        View view = inflate(context, R.layout.layout_single_ripple_view, this);
        gifView = (GifMsgView) view.findViewById(R.id.iv_gif);
        WaveRippleNewView rippleView = (WaveRippleNewView) view.findViewById(R.id.wRippleView);
        upMaiImage = (ImageView) view.findViewById(R.id.iv_imgUpMai);
        muitImage = (ImageView) view.findViewById(R.id.singe_muit);
        upMaiText = (TextView) view.findViewById(R.id.tv_upMai);
        inviteText = (TextView) view.findViewById(R.id.tv_invite);
        View maskHeader = view.findViewById(R.id.maskHeader);
        // Starts with no name shown until setOnSingerUser supplies one.
        upMaiText.setText("");
        tireBg = (ImageView) view.findViewById(R.id.iv_tireBg);
        zhiPaiLayout = (LinearLayout) view.findViewById(R.id.ll_zhipai);
        // The card row starts hidden; only setZhiPaiImage or setLlZhiPaiVisibility show it.
        zhiPaiLayout.setVisibility(GONE);

        zhiPai01 = (ImageView) view.findViewById(R.id.zhipai01);
        zhiPai02 = (ImageView) view.findViewById(R.id.zhipai02);
        zhiPai03 = (ImageView) view.findViewById(R.id.zhipai03);
        zhiPai04 = (ImageView) view.findViewById(R.id.zhipai04);
        zhiPai05 = (ImageView) view.findViewById(R.id.zhipai05);

        zhiPaiImages = new ImageView[]{zhiPai01, zhiPai02, zhiPai03, zhiPai04, zhiPai05};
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
        // userDomain must be non-null; a null argument throws here, before the avatar load is
        // started.
        upMaiText.setText(userDomain.getNickname());
        // R.drawable.trancolor is shown if the avatar fails to load.
        ImageLoader.getInstance().loadErrorImage(getContext(), userDomain.getProfilePath(), R.drawable.trancolor, upMaiImage);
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
            // Asks COSClient for a 120x120 sized variant of the headdress image before loading it.
            String imageUrl = COSClient.pullSizeImagePath(context, tireUrl, 120, 120);
            ImageLoader.getInstance().loadErrorImage(context, imageUrl, 0, tireBg);
        } else {
            tireBg.setVisibility(GONE);
        }
    }

    /**
     * Picks the boss record when isBos is true and the singer record otherwise, and does nothing
     * if that record is null. If the record is the logged-in user and the cache holds anything but
     * the "headdressUrl_Normal" marker, the cached URL is shown instead of tireUrl. Otherwise
     * tireUrl is shown, and for the logged-in user it is written to the cache. Example: logged-in
     * ssId 7, singer ssId 7, cache "a.png", tireUrl "b.png" shows "a.png"; with the cache at the
     * marker it shows "b.png" and stores it.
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

    public void setLlZhiPaiVisibility(int visibility) {
        zhiPaiLayout.setVisibility(visibility);
    }

    public GifMsgView getGifView() {
        return gifView;
    }

    public void setZhiPaiImage(String images, String name) {
        // Returns without changing anything unless images is non-empty and contains a comma and
        // name is non-empty, so a single URL such as "a.png" is ignored.
        if (TextUtils.isEmpty(images) || !images.contains(",") || TextUtils.isEmpty(name)) return;

        zhiPaiLayout.setVisibility(View.VISIBLE);
        // All five slots are hidden first, so slots shown by an earlier call start hidden before
        // loadImageSet runs.
        zhiPai01.setVisibility(View.GONE);
        zhiPai02.setVisibility(View.GONE);
        zhiPai03.setVisibility(View.GONE);
        zhiPai04.setVisibility(View.GONE);
        zhiPai05.setVisibility(View.GONE);
        MyUtils.loadImageSet(context, images, name, zhiPaiImages);
        // Hides the whole row 4500 ms later. Each call posts its own timer and none is cancelled,
        // so a second call made within 4.5 s is hidden when the first call's timer fires.
        zhiPaiLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                zhiPaiLayout.setVisibility(View.GONE);
            }
        }, 4500);

    }


}
