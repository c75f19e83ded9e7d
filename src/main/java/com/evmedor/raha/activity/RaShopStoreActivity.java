/*
 * Runs a shop screen whose main pager holds a mounts grid, a second goods grid, an id grid and an
 * owned-goods page, which has its own pager with two lists of owned goods that can be worn or
 * taken off. onCreate must build the lists, inflate and look up the page views, fill the page
 * lists, and only then create adapters and pagers, because each step reads what the one before
 * made. onResume then fetches every list from its current offset through ShoppingServiceImpl.
 * Choosing a grid item fills shared price fields that onClick reads. Buying sends a price type and
 * gets back a result code, and code 1 reloads the matching owned list. Mount previews play an SVGA
 * or an animated WebP together with a MediaPlayer sound.
 */
package com.evmedor.raha.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.rastermill.FrameSequenceDrawable;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.integration.webp.decoder.WebpDrawable;
import com.bumptech.glide.util.ByteBufferUtil;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.adapter.AvatarBoxAdapter;
import com.evmedor.raha.adapter.ShoppingMineAdapter;
import com.evmedor.raha.adapter.TitledViewPagerAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.cache.ChatRoomTempCache;
import com.evmedor.raha.domain.ShoppingCommodityDomain;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.service.impl.ShoppingServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ProxyCacheHolder;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.UserHeadWearView;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;
import com.evmedor.raha.widget.flycotablayout.SlidingTabLayout;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 商店
 */
public class RaShopStoreActivity extends RaBaseActivity implements View.OnClickListener {
    private View settingView;
    private CircleImageView userHeadView;//用户头像
    /**
     * Read once in initData from Sheng. loadHeadAvatar and the non-SVGA mount preview use it,
     * while the SVGA path asks Sheng for the current user again.
     */
    private UserDomain currentUser;
    private UserHeadWearView userHeadWearView;//用户佩戴的头饰

    private SlidingTabLayout mainTabLayout;
    private SlidingTabLayout mineTabLayout;
    private ViewPager mainViewPager;
    private ViewPager mineViewPager;

    /**
     * initRefresh turns pull refresh off on the two grid pages and load-more off on the two owned
     * lists. Each loader stops whichever indicator is running.
     */
    private TwinklingRefreshLayout avatarBoxRefreshLayout;
    private TwinklingRefreshLayout myAvatarBoxRefreshLayout;
    private TwinklingRefreshLayout mountsRefreshLayout;
    private TwinklingRefreshLayout framesRefreshLayout;

    /**
     * myAvatarBoxRecycler and myFramesRecycler come from two inflations of one layout, so
     * findViews looks each one up under its own page root.
     */
    private RecyclerView myAvatarBoxRecycler;
    private RecyclerView myFramesRecycler;
    private RecyclerView idsRecycler;//房间靓号
    private RecyclerView mountsRecycler;
    private RecyclerView avatarBoxRecycler;
    /**
     * Owned goods fetched with 1 as first argument and shown by myAvatarBoxAdapter.
     * loadAvatarBoxes clears it at offset 0 and appends otherwise. The wear handlers and
     * onPageSelected index into it by the adapter's selected position.
     */
    private List<ShoppingCommodityDomain> avatarBoxList;
    private List<ShoppingCommodityDomain> mountsList; //普通座驾列表
    /**
     * Backs mountsGridAdapter in avatarBoxRecycler on main page 1. loadMoreMineAvatarBoxes only
     * ever appends to it.
     */
    private List<ShoppingCommodityDomain> myMountsList;
    /**
     * Owned goods fetched with 2 as first argument and shown by myFramesAdapter. loadFramesList
     * clears it at offset 0, and a successful buyMounts reloads it from 0.
     */
    private List<ShoppingCommodityDomain> myFramesList;

    /**
     * An item offset, not a page index. Each successful load adds the number of items received, so
     * a first batch of 15 moves it from 0 to 15.
     */
    private int myFramesPage;
    private ShoppingMineAdapter myAvatarBoxAdapter;//头像框列表
    private ShoppingMineAdapter myFramesAdapter;//座驾列表
    private AvatarBoxAdapter mountsAdapter;
    private RelativeLayout mountsShowLayout;
    private SVGAImageView mountsSvgaView;
    private CircleImageView mountsUserHeadView;
    private TextView mountsUserNameView;
    private TextView mountsNameView;
    private ImageView mountsPreviewImage;
    private ImageView closeView;

    /**
     * The offset loadMoreMineAvatarBoxes sends, raised only by a non-empty batch.
     */
    private int mineAvatarBoxPage; // 头像框列表页码
    /**
     * The offset for loadAvatarBoxes. A pull refresh or a successful buyFrames sets it back to 0,
     * so the next reply replaces avatarBoxList instead of adding to it.
     */
    private int avatarBoxPage;
    /**
     * loadMoreMineAvatarBoxes sends its request only while this is 0.
     */
    private int mineMountsPage = 0;
    /**
     * Adapter of the main-page-1 grid over myMountsList. Its choices set selectedFramesCommodity
     * and isFramesSelected.
     */
    private AvatarBoxAdapter mountsGridAdapter;

    private LinearLayout mountsBuyLayout;
    private LinearLayout framesBuyLayout;
    private LinearLayout idsBottomBuyLayout;
    private TextView framesPriceOneView;
    private TextView framesPriceTwoView;
    private TextView framesBuyButton;
    private TextView avatarBoxPriceView;

    private TitledViewPagerAdapter mainPagerAdapter;
    private TitledViewPagerAdapter minePagerAdapter;

    private View mountsPageView, framesPageView2, idsPageView, minePageView,
            myAvatarBoxPageView, myFramesPageView;

    //座驾
    private TextView mountsPriceOneView;
    private TextView mountsPriceTwoView;
    private TextView mountsBuyButton;
    private TextView mountsPriceView;

    private EmptyAwareListAdapter<Object> idsAdapter;

    private List<View> pageViews;
    private List<View> mineTitles;
    /**
     * Found inside minePageView, so both owned-list loaders set its visibility, and whichever
     * reply arrives last decides whether it shows.
     */
    private LinearLayout emptyView;
    private View shareSongClearView;

    /**
     * A new parser replaces this on every playSvgaCar call that gets past the animating check.
     */
    public static SVGAParser svgaParser = null;

    /**
     * Prices of the last item chosen in either grid, kept as text. The two option taps copy one of
     * them into the price view of the page picked by isFramesSelected.
     */
    private String selectedPriceOne = "";
    private String selectedPriceTwo = "";
    private String[] mainTabTitles = MyUtils.getStringArrayById(R.array.shop_view_tab);
    /**
     * Last item chosen in the main-page-1 grid, and the one buyFrames buys. While it is non-null,
     * later choices skip showing the buy bar, which is already visible.
     */
    private ShoppingCommodityDomain selectedFramesCommodity;
    /**
     * Last item chosen in the mounts grid, and the one buyMounts buys. It plays the same role for
     * mountsBuyLayout.
     */
    private ShoppingCommodityDomain mountsCommodity;
    /**
     * Shared by both grids: the last item chosen on either page sets this, and onClick uses it to
     * decide whether the shared price ids act on the frames views or the mounts views,
     * whichever page is visible.
     */
    private boolean isFramesSelected = false;
    private int mountsPage = 0;
    /**
     * Created by the first playVoice call and reused through stop and reset. onDestroy stops and
     * releases it.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Holds the select_position extra read in onCreate.
     */
    private int selectPosition;
    private String[] mineTabTitles = MyUtils.getStringArrayById(R.array.shop_mine_view_tab);

    public RaShopStoreActivity() {
        new ArrayList<>();
    }

    /**
     * Fetches up to 15 owned goods of the first kind from offset avatarBoxPage and feeds
     * avatarBoxList. At offset 0 the list is cleared first, so a refresh or a reload after a
     * purchase replaces the items rather than duplicating them.
     */
    private void loadAvatarBoxes(){
        ShoppingServiceImpl.getInstance().getHotCommodities(1, avatarBoxPage,
                15, new ResultCallback<List<ShoppingCommodityDomain>>() {
                    @Override
                    public void onSuccess(List<ShoppingCommodityDomain> data) {
                        // Stops whichever indicator is active. When the call came from onResume
                        // and nothing is refreshing, finishLoadmore is the one called.
                        if (!myAvatarBoxRefreshLayout.isRefreshing()) {
                            myAvatarBoxRefreshLayout.finishLoadmore();
                        } else {
                            myAvatarBoxRefreshLayout.finishRefreshing();
                        }

                        // A null reply adds nothing and leaves the offset alone. At offset 0 it
                        // shows the empty view.
                        if (data != null) {
                            if(avatarBoxPage==0){
                                avatarBoxList.clear();
                            }
                            // Offset 0 with 0 items shows the empty view. Offset 15 with 0 items
                            // hides it, because the earlier items are still listed.
                            if(data.size() == 0 && avatarBoxPage == 0){
                                emptyView.setVisibility(View.VISIBLE);
                            }else {
                                emptyView.setVisibility(View.GONE);
                            }
                            avatarBoxList.addAll(data);
                            // The offset advances by the batch size, so 0 plus a batch of 15 gives
                            // 15 for the next call.
                            avatarBoxPage += data.size();
                            myAvatarBoxAdapter.notifyDataSetChanged();
                        }else{
                            if(avatarBoxPage == 0){
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (!myAvatarBoxRefreshLayout.isRefreshing()) {
                            myAvatarBoxRefreshLayout.finishLoadmore();
                        } else {
                            myAvatarBoxRefreshLayout.finishRefreshing();
                        }

                        // On error only offset 0 changes anything: the refresh layout is made
                        // visible, and the list and offset stay as they were.
                        if(avatarBoxPage==0){
                            myAvatarBoxRefreshLayout.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Decodes the SVGA at the item's dynamic URL, plays it in mountsSvgaView and then starts the
     * item's voice without looping. Failures before decoding, such as a malformed URL, are caught
     * and printed, and a decode error does nothing.
     */
    private void playSvgaCar(final ShoppingCommodityDomain goodsCommodity, final Bitmap bitmap) {
        try {
            // A call that arrives while an animation is running returns at once, so repeated taps
            // do not restart or stack animations.
            if (mountsSvgaView.isAnimating()) {
                return;
            }
            svgaParser = new SVGAParser(activity);
            svgaParser.decodeFromURL(new URL(goodsCommodity.getDynamicUrl()), new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    SVGADynamicEntity dynamicItem = new SVGADynamicEntity();
                    // The user's avatar fills the image under the item's avatar key only when a
                    // bitmap was loaded. With null the SVGA keeps its own image there.
                    if (bitmap != null) {
                        dynamicItem.setDynamicImage(bitmap, goodsCommodity.getSendCommodityUserAvatorKey());
                    }

                    long nicknameSize = goodsCommodity.getCommodityTextFontSize();
                    // Nickname text is added only when a colour, a positive font size and the
                    // nickname key are all present. The colour is stored without '#', so FF3366
                    // becomes #FF3366 for parseColor.
                    if (StringUtils2.isNotEmpty(goodsCommodity.getCommodityTextColor()) &&
                            nicknameSize > 0
                            && StringUtils2.isNotEmpty(goodsCommodity.getSendCommodityUserNicknameKey())) {
                        TextPaint nicknamePaint = new TextPaint();
                        nicknamePaint.setTextSize(nicknameSize);
                        nicknamePaint.setColor(Color.parseColor("#" + goodsCommodity.getCommodityTextColor()));
                        // Passes the nickname, the paint and the item's nickname key to
                        // setDynamicText.
                        dynamicItem.setDynamicText(Sheng.getInstance().getCurrentUser().getNickname(), nicknamePaint, goodsCommodity.getSendCommodityUserNicknameKey());
                    }

                    // Wraps the decoded entity and the dynamic overrides into a drawable, so the
                    // overrides apply only to this playback.
                    com.opensource.svgaplayer.SVGADrawable drawable = new com.opensource.svgaplayer.SVGADrawable(videoItem, dynamicItem);

                    mountsSvgaView.setImageDrawable(drawable);
                    mountsSvgaView.setCallback(new com.opensource.svgaplayer.SVGACallback() {
                        @Override
                        public void onFinished() {
                            // Clears the callback once the run finishes, so this listener does not
                            // stay attached after its animation ends.
                            mountsSvgaView.setCallback(null);
                        }

                        @Override
                        public void onRepeat() {

                        }

                        @Override
                        public void onStep(int i, double v) {

                        }

                        @Override
                        public void onPause() {

                        }
                    });

                    mountsSvgaView.startAnimation();

                    String voiceUrl = goodsCommodity.getVoiceUrl();
                    // false means no looping, so the sound plays once alongside the animation,
                    // unlike the looping sound of the WebP preview.
                    playVoice(voiceUrl, false);
                }

                @Override
                public void onError() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //展播
    private void showMountsPreview(final ShoppingCommodityDomain commodity) {
        // A null item from the adapter gets a toast and no preview.
        if (commodity == null) {
            showShortToast("商品信息异常，请尝试重新进入");
            return;
        }

        // Devices below KitKat get a toast and no preview.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            showShortToast("您的系统版本暂不支持座驾哦~");
            return;
        }

        String dynamicUrl = commodity.getDynamicUrl();
        // The choice is made by file suffix: only non-empty URLs ending in .svga take the SVGA
        // path.
        if (StringUtils2.isNotEmpty(dynamicUrl) && dynamicUrl.endsWith(".svga")) {
            showSvgaPreview(commodity);
            return;
        }

        String littleProfilePath = currentUser.getProfilePath();
        // Requests the profile image resized to 60x60 for the small round head in the overlay.
        String littleHeadIcon = COSClient.pullSizeImagePath(activity, littleProfilePath, 60, 60);
        ImageLoader.getInstance().loadCircle(activity, littleHeadIcon, 0, mountsUserHeadView);
        String nickname = currentUser.getNickname();

        mountsUserNameView.setText(nickname);
        String commodityName = commodity.getCommodityName();
        mountsNameView.setText(commodityName);
        String dynamicUrl2 = commodity.getDynamicUrl();
        ImageLoader.getInstance().loadDrawableCallback(this, dynamicUrl2, R.drawable.img_bg_default, new ImageLoader.DrawableCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onDrawableLoaded(Drawable previewDrawable) {
                // The cast requires the loaded drawable to be an animated WebP. Its bytes are
                // copied out and decoded again as a FrameSequenceDrawable that loops forever.
                WebpDrawable drawable = (WebpDrawable) (previewDrawable);
                ByteBuffer byteBuffer = drawable.getBuffer();
                InputStream stream = new ByteArrayInputStream(ByteBufferUtil.toBytes(byteBuffer));
                FrameSequenceDrawable sequenceDrawable = new FrameSequenceDrawable(stream);
                sequenceDrawable.setLoopBehavior(FrameSequenceDrawable.LOOP_INF);
                sequenceDrawable.setOnFinishedListener(new FrameSequenceDrawable.OnFinishedListener() {
                    @Override
                    public void onFinished(FrameSequenceDrawable drawable) {

                    }
                });
                mountsPreviewImage.setImageDrawable(sequenceDrawable);
                // The image is shown only once decoding succeeds. The overlay below becomes
                // visible at once, even while the image is still loading.
                mountsPreviewImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onError() {

            }
        });

        String voiceUrl = commodity.getVoiceUrl();
        // true makes the sound loop for as long as the overlay is open, and hideMountsShow stops
        // it.
        playVoice(voiceUrl, true);
        mountsShowLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Plays the audio at voiceUrl through the proxy cache server's local URL, looping when isPlay
     * is true. The one player is stopped and reset before each new source so it can be reused. Any
     * exception during setup is printed, and the player is left in whatever state it reached.
     */
    private void playVoice(String voiceUrl, boolean isPlay) {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        try {
            // Stop and reset put the player back in the idle state that setDataSource needs, and
            // also cut off any sound that is still playing.
            mediaPlayer.stop();
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

            // Hands the proxy URL to the player instead of the remote one.
            String retUrl = ProxyCacheHolder.getHttpProxyCacheServer().getProxyUrl(voiceUrl);
            mediaPlayer.setDataSource(retUrl);

            // Preparation runs off the calling thread, and playback begins only when onPrepared
            // fires.
            mediaPlayer.prepareAsync();
            mediaPlayer.setLooping(isPlay);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    player.start();
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {

                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the current user's 100x100 avatar only when the item names an avatar key to fill.
     * Without a key, or when the image fails to load, the SVGA plays with no bitmap.
     */
    private void showSvgaPreview(final ShoppingCommodityDomain commodity) {
        if (StringUtils2.isEmpty(commodity.getSendCommodityUserAvatorKey())) {
            playSvgaCar(commodity, null);
            return;
        }

        String url = COSClient.pullSizeImagePath(Sheng.getInstance(), Sheng.getInstance().getCurrentUser().getProfilePath(), 100, 100);
        ImageLoader.getInstance().loadBitmapCallbackAlt(Sheng.getInstance(), url, 0, new ImageLoader.BitmapCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap) {
                playSvgaCar(commodity, bitmap);
            }

            @Override
            public void onError() {
                playSvgaCar(commodity, null);
            }
        });
    }

    /**
     * Marks one of two price options as chosen. Type 1 selects the first view and type 2 the
     * second; the chosen one gets white text and shop_day_ico, the other #FF999999 text and
     * shop_day_ico2, and any other type changes nothing. buyMounts and buyFrames read the
     * isSelected state set here to pick the price type.
     */
    private void switchPriceTab(int type, TextView selected, TextView normal) {
        Drawable selectDrawable = getResources().getDrawable(R.drawable.shop_day_ico);
        selectDrawable.setBounds(5, 0, selectDrawable.getMinimumWidth(), selectDrawable.getMinimumHeight());
        Drawable normalDrawable = getResources().getDrawable(R.drawable.shop_day_ico2);
        // setCompoundDrawables uses the bounds already set on a drawable, so both icons get their
        // bounds before they are attached.
        normalDrawable.setBounds(5, 0, selectDrawable.getMinimumWidth() + 5, normalDrawable.getMinimumHeight());

        switch (type) {
            case 1:
                selected.setSelected(true);
                selected.setTextColor(getResources().getColor(R.color.white));
                selected.setCompoundDrawables(selectDrawable, null, null, null);
                normal.setSelected(false);
                normal.setTextColor(Color.parseColor("#FF999999"));
                normal.setCompoundDrawables(normalDrawable, null, null, null);
                break;
            case 2:
                selected.setSelected(false);
                selected.setTextColor(Color.parseColor("#FF999999"));
                selected.setCompoundDrawables(normalDrawable, null, null, null);
                normal.setSelected(true);
                normal.setTextColor(getResources().getColor(R.color.white));
                normal.setCompoundDrawables(selectDrawable, null, null, null);
                break;
            default:
        }
    }

    /**
     * Hides the overlay and its preview image and stops the sound. Does nothing when the overlay
     * is not visible.
     */
    private void hideMountsShow() {
        int vis = mountsShowLayout.getVisibility();
        if (vis == View.VISIBLE) {
            mountsShowLayout.setVisibility(View.INVISIBLE);
            mountsPreviewImage.setVisibility(View.INVISIBLE);
            stopVoice();
        }
    }

    /**
     * Buys mountsCommodity after a confirm dialog. Code 1 reloads the list behind myFramesAdapter
     * from offset 0 and shows a success dialog, 3 shows the recharge tip, 4 the purchase-failure
     * toast, and 2 or 5 to 8 show nothing. Any other code, or an error, opens the recharge dialog,
     * and a null reply does nothing.
     */
    private void buyMounts() {
        if (mountsCommodity != null) {
            String message;
            int type = 1;
            // The price type is 1 for the first option and 3 for the second. With neither selected
            // it stays 1.
            if (mountsPriceOneView.isSelected()) {
                message = mountsCommodity.getDays() + "天";
                type = 1;
            } else if (mountsPriceTwoView.isSelected()) {
                type =3;
                long timeLimit = mountsCommodity.getDays2();
                if (10000L > timeLimit) {
                    message = timeLimit + "天";
                }
            }

            // Copied into a final local so the anonymous callback can read it.
            final int priceType = type;
            DialogHelper.showShopStoreMsgDialog(this,
                    getResources().getString(R.string.shop_buy_tips_title),
                    getResources().getString(R.string.shop_buy_cars_tips),
                    getResources().getString(R.string.shop_buy_cancel),
                    getResources().getString(R.string.shop_buy),
                    new DialogHelper.ConfirmCancelListener() {
                        @Override
                        public void onConfirm() {
                            // Sends the item id, a fixed 1 and the price type.
                            ShoppingServiceImpl.getInstance().getCommodityPrice(mountsCommodity.getCommodityId(),
                                    1,
                                    priceType, new ResultCallback<Long>() {
                                @Override
                                public void onSuccess(Long data) {
                                    if (data != null) {
                                        if (1 == data) {
                                            // Offset 0 makes loadFramesList clear myFramesList
                                            // before adding the fresh batch, so the new purchase
                                            // appears without duplicates.
                                            myFramesPage = 0;
                                            loadFramesList();
                                            DialogHelper.showSingleButtonDialog(
                                                    RaShopStoreActivity.this,
                                                    getString(R.string.purchase_success),
                                                    getString(R.string.btn_ok),
                                                    new DialogHelper.ConfirmListener() {
                                                        @Override
                                                        public void onConfirm() {

                                                        }
                                                    });
                                        } else if (2 == data) {
                                        } else if (3 == data) {
                                            showShortToast(getString(R.string.tips_recharge));
                                        } else if (4 == data) {
                                            showShortToast(getString(R.string.purchase_failure));
                                        } else if (5 == data || 6 == data || 7 == data || 8 == data) {
                                        }else {
                                            showRechargeDialog();
                                        }
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    showRechargeDialog();
                                }
                            });
                        }

                        @Override
                        public void onCancel2() {

                        }
                    });

        } else {
            // Reached when no mount has been chosen yet.
            showShortToast("商品信息异常");
        }
    }

    /**
     * Sets up the two-column grid on main page 1 over myMountsList. Choosing an item makes it
     * selectedFramesCommodity, sets isFramesSelected, fills both option labels and prices, always
     * resets to the first option and previews the item on the user's head. A null choice hides the
     * buy bar.
     */
    private void initAvatarBoxGrid() {
        switchPriceTab(1, framesPriceOneView, framesPriceTwoView);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        avatarBoxRecycler.setLayoutManager(layoutManager);
        mountsGridAdapter = new AvatarBoxAdapter(this, myMountsList);
        mountsGridAdapter.setChooseItemListener(new AvatarBoxAdapter.OnChooseItemListener() {
            @Override
            public void onChooseItem(ShoppingCommodityDomain commodity, int id) {
                if (commodity != null) {
                    // The buy bar is shown on the first choice. After that the field is never
                    // null, so later choices skip this step.
                    if (selectedFramesCommodity == null) {

                        framesBuyLayout.setVisibility(View.VISIBLE);
                    }
                    selectedFramesCommodity = commodity;
                    isFramesSelected = true;

                    // With days 7 and days2 30 and prices 100 and 300, the labels read 7Days and
                    // 30Days and the price shows 100; tapping the second option then shows 300.
                    String price1 = commodity.getDays() + "Days";
                    String price2 = commodity.getDays2() + "Days";
                    // An item with no second duration hides that option and selects the first.
                    if (commodity.getDays2() == 0) {
                        framesPriceTwoView.setVisibility(View.GONE);
                        switchPriceTab(1, framesPriceOneView, framesPriceTwoView);
                    } else {
                        framesPriceTwoView.setVisibility(View.VISIBLE);
                    }

                    // These shared fields are overwritten by any later choice in the mounts grid
                    // as well.
                    selectedPriceOne = String.valueOf(commodity.getShellPrice());
                    selectedPriceTwo = String.valueOf(commodity.getShellPrice2());
                    switchPriceTab(1, framesPriceOneView, framesPriceTwoView);
                    avatarBoxPriceView.setText(selectedPriceOne);
                    framesPriceOneView.setText(price1);
                    framesPriceTwoView.setText(price2);

                    String url = commodity.getPreviewUrl();
                    // Previews the chosen item on the user's head at 115x115.
                    userHeadWearView.loadHeadWear(url, 115, 115);

                } else {
                    framesBuyLayout.setVisibility(View.GONE);
                }
            }
        });

        avatarBoxRecycler.setAdapter(mountsGridAdapter);
    }

    /**
     * Sets up the mounts page (main page 0) the same way, over mountsList. Here choices set
     * mountsCommodity and clear isFramesSelected, there is no head preview, and the play button
     * opens showMountsPreview.
     */
    private void initMountsGrid() {
        switchPriceTab(1, mountsPriceOneView, mountsPriceTwoView);
        GridLayoutManager layoutManager = new GridLayoutManager(activity, 2);
        mountsRecycler.setLayoutManager(layoutManager);
        mountsAdapter = new AvatarBoxAdapter(this, mountsList);
        mountsAdapter.setChooseItemListener(new AvatarBoxAdapter.OnChooseItemListener() {
            @Override
            public void onChooseItem(ShoppingCommodityDomain commodity, int id) {
                if (commodity != null) {
                    if (mountsCommodity == null) {
                        mountsBuyLayout.setVisibility(View.VISIBLE);
                    }
                    mountsCommodity = commodity;
                    isFramesSelected = false;

                    String price1 = commodity.getDays() + "Days";
                    String price2 = commodity.getDays2() + "Days";
                    if (commodity.getDays2() == 0) {
                        switchPriceTab(1, mountsPriceOneView, mountsPriceTwoView);
                        mountsPriceTwoView.setVisibility(View.GONE);
                    } else {
                        mountsPriceTwoView.setVisibility(View.VISIBLE);
                    }

                    selectedPriceOne = String.valueOf(commodity.getShellPrice());
                    selectedPriceTwo = String.valueOf(commodity.getShellPrice2());
                    switchPriceTab(1, mountsPriceOneView, mountsPriceTwoView);
                    mountsPriceView.setText(selectedPriceOne);
                    mountsPriceOneView.setText(price1);
                    mountsPriceTwoView.setText(price2);


                } else {
                    mountsBuyLayout.setVisibility(View.GONE);
                }
            }
        });
        // The play button in a cell previews the mount instead of choosing it.
        mountsAdapter.setMountsPlayListener(new AvatarBoxAdapter.OnMountsPlayListener() {
            @Override
            public void onMountsPlay(ShoppingCommodityDomain commodity, int id) {
                showMountsPreview(commodity);
            }
        });

        mountsRecycler.setAdapter(mountsAdapter);
    }

    /**
     * Loads the user's avatar resized to 80x80 into the round head view, with img_default_head as
     * the placeholder.
     */
    private void loadHeadAvatar() {
        String headPath = currentUser.getProfilePath();
        String headUrl = COSClient.pullSizeImagePath(this, headPath, 80, 80);
        ImageLoader.getInstance().loadCircle(this, headUrl, R.drawable.img_default_head, userHeadView);
    }

    /**
     * Fetches up to 15 mounts from offset mountsPage and appends them. The list is never cleared
     * here. An empty or null reply leaves both the list and the offset alone, so the next call
     * asks for the same offset again.
     */
    private void loadMountsList() {
        ShoppingServiceImpl.getInstance().getCommodities(2, 1,  mountsPage,
                15, new ResultCallback<List<ShoppingCommodityDomain>>() {
                    @Override
                    public void onSuccess(List<ShoppingCommodityDomain> data) {
                        if (mountsRefreshLayout.isRefreshing()) {
                            mountsRefreshLayout.finishRefreshing();
                        }
                        if (data != null && data.size() > 0) {
                            mountsPage += data.size();
                            mountsList.addAll(data);
                            mountsAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (mountsRefreshLayout.isRefreshing()) {
                            mountsRefreshLayout.finishRefreshing();
                        }
                    }
                });
    }

    /**
     * Must run before findViews and initRefresh. The adapters built there keep references to these
     * lists, and the loaders add to the same instances.
     */
    private void initData() {
        currentUser = Sheng.getInstance().getCurrentUser();

        myMountsList = new ArrayList<>();
        mountsList = new ArrayList<>();

        avatarBoxList = new ArrayList<>();
        myFramesList = new ArrayList<>();
    }

    /**
     * Appends up to 15 items from getCommodityByCategory at offset mineAvatarBoxPage to
     * myMountsList for the main-page-1 grid. Nothing is cleared, so each onResume adds the next
     * batch after the items already shown.
     */
    private void loadMoreMineAvatarBoxes(){
        if(mineMountsPage==0){
            ShoppingServiceImpl.getInstance().getCommodityByCategory(1, mineAvatarBoxPage,
                    15, new ResultCallback<List<ShoppingCommodityDomain>>() {
                        @Override
                        public void onSuccess(List<ShoppingCommodityDomain> data) {
                            if (avatarBoxRefreshLayout.isRefreshing()) {
                                avatarBoxRefreshLayout.finishRefreshing();
                            }
                            // Only a non-empty batch moves the offset, so an empty reply leaves
                            // the next request at the same offset.
                            if (data != null && data.size() > 0) {
                                mineAvatarBoxPage += data.size();
                                myMountsList.addAll(data);
                                mountsGridAdapter.notifyDataSetChanged();
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            if (avatarBoxRefreshLayout.isRefreshing()) {
                                avatarBoxRefreshLayout.finishRefreshing();
                            }
                        }
                    });
        }
    }

    /**
     * Follows the same flow as loadAvatarBoxes for goods of the second kind: offset myFramesPage,
     * list myFramesList, adapter myFramesAdapter and indicator framesRefreshLayout. Unlike that
     * method, an error at offset 0 shows the shared empty view.
     */
    private void loadFramesList() {
        ShoppingServiceImpl.getInstance().getHotCommodities(2, myFramesPage,
                15, new ResultCallback<List<ShoppingCommodityDomain>>() {
                    @Override
                    public void onSuccess(List<ShoppingCommodityDomain> data) {
                        if (!framesRefreshLayout.isRefreshing()) {
                            framesRefreshLayout.finishLoadmore();
                        } else {
                            framesRefreshLayout.finishRefreshing();
                        }

                        if (data != null) {
                            // At offset 0 the old items go first, so a refresh or a reload after a
                            // purchase does not duplicate rows.
                            if(myFramesPage==0){
                                myFramesList.clear();
                            }
                            if(data.size() == 0 && myFramesPage == 0){
                                emptyView.setVisibility(View.VISIBLE);
                            }else {
                                emptyView.setVisibility(View.GONE);
                            }
                            myFramesList.addAll(data);
                            myFramesPage += data.size();
                            myFramesAdapter.notifyDataSetChanged();
                        }else{
                            if(myFramesPage == 0){
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        if (!framesRefreshLayout.isRefreshing()) {
                            framesRefreshLayout.finishLoadmore();
                        } else {
                            framesRefreshLayout.finishRefreshing();
                        }

                        if(myFramesPage == 0){
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Stops playback without releasing the player. Any exception, including the one from a player
     * that was never created, is swallowed.
     */
    private void stopVoice() {
        try {
            mediaPlayer.stop();
        } catch (Exception e) {
        }
    }

    /**
     * Mirrors buyMounts for selectedFramesCommodity, with the frames dialog text. On code 1 it
     * resets avatarBoxPage and reloads avatarBoxList instead of the other owned list.
     */
    private void buyFrames() {
        if (selectedFramesCommodity != null) {
            String message;
            int type = 1;
            if (framesPriceOneView.isSelected()) {
                message = selectedFramesCommodity.getDays() + "天";
                type = 1;
            } else if (framesPriceTwoView.isSelected()) {
                type = 3;
                long timeLimit = selectedFramesCommodity.getDays2();
                if (10000L > timeLimit) {
                    message = timeLimit + "天";
                }
            }

            final int priceType = type;
            DialogHelper.showShopStoreMsgDialog(this,
                    getResources().getString(R.string.shop_buy_tips_title),
                    getResources().getString(R.string.shop_buy_frames_tips),
                    getResources().getString(R.string.shop_buy_cancel),
                    getResources().getString(R.string.shop_buy),
                    new DialogHelper.ConfirmCancelListener() {
                        @Override
                        public void onConfirm() {
                            ShoppingServiceImpl.getInstance().getCommodityPrice(selectedFramesCommodity.getCommodityId(),
                                    1,
                                    priceType, new ResultCallback<Long>() {
                                @Override
                                public void onSuccess(Long data) {
                                    if (data != null) {
                                        if (1 == data) {
                                            // Offset 0 makes loadAvatarBoxes replace
                                            // avatarBoxList, so the bought item shows up in the
                                            // owned list.
                                            avatarBoxPage = 0;
                                            loadAvatarBoxes();
                                            DialogHelper.showSingleButtonDialog(
                                                    RaShopStoreActivity.this,
                                                    getString(R.string.purchase_success),
                                                    getString(R.string.btn_ok),
                                                    new DialogHelper.ConfirmListener() {
                                                        @Override
                                                        public void onConfirm() {

                                                        }
                                                    });
                                        } else if (2 == data) {
                                        } else if (3 == data) {
                                            showShortToast(getString(R.string.tips_recharge));
                                        } else if (4 == data) {
                                            showShortToast(getString(R.string.purchase_failure));
                                        } else if (5 == data || 6 == data || 7 == data || 8 == data) {
                                        }else{
                                            showRechargeDialog();
                                        }
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    showRechargeDialog();
                                }
                            });
                        }

                        @Override
                        public void onCancel2() {

                        }
                    });
        } else {
            showShortToast("商品信息异常");
        }
    }

    /**
     * Builds the vertical owned list over avatarBoxList. Tapping a row previews the item on the
     * head view, then calls getCommodityTotal with 1 as second argument: third argument 1 for an
     * item in wear state 2, and 2 for one in state 1. Every reply, success or error, first hides
     * the progress dialog and unlocks the adapter.
     */
    private void initMineAvatarList(){
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        myAvatarBoxRecycler.setLayoutManager(layoutManager);
        myAvatarBoxAdapter = new ShoppingMineAdapter(this,avatarBoxList);
        myAvatarBoxRecycler.setAdapter(myAvatarBoxAdapter);
        myAvatarBoxAdapter.setRenewClickListener(new ShoppingMineAdapter.RenewClickListener() {
            @Override
            public void onRenewClick(final int position,final ShoppingCommodityDomain data) {
                if(data!=null){

                    userHeadWearView.loadHeadWear(data.getPreviewUrl(), 115, 115);
                    if(2 == data.getWearState()){
                        ShoppingServiceImpl.getInstance().getCommodityTotal(data.getCommodityId(), 1,
                                1, new ResultCallback<Long>() {
                                    @Override
                                    public void onSuccess(Long result) {
                                        DialogHelper.hideProgressDialog();
                                        myAvatarBoxAdapter.setLocked(false);

                                        // On code 1 the row at the adapter's old selected position
                                        // goes back to state 2 and this row becomes 1. The
                                        // selected position then moves here, and the worn URL is
                                        // stored in ChatRoomTempCache.
                                        if (1== result) {
                                            int sp = myAvatarBoxAdapter.getSelectedPosition();
                                            // -1 means nothing is selected. The size check keeps
                                            // an old position from indexing past a list that a
                                            // reload has made shorter.
                                            if(-1!=sp && sp < avatarBoxList.size()){
                                                ShoppingCommodityDomain d =  avatarBoxList.get(sp);

                                                if(d!=null){
                                                    d.setWearState(2);
                                                }

                                            }
                                            data.setWearState(1);
                                            myAvatarBoxAdapter.setSelectedPosition(position);
                                            myAvatarBoxAdapter.notifyDataSetChanged();

                                            ChatRoomTempCache.headdressUrlNormal = data.getPreviewUrl();
                                        }else if(2==result){
                                            showShortToast("设置失败");
                                        }else if(3!=result && 4!=result && 5!=result){
                                            showShortToast("设置失败");
                                        }
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        showShortToast("设置失败");
                                        DialogHelper.hideProgressDialog();
                                        myAvatarBoxAdapter.setLocked(false);
                                    }
                                });
                    } else if(1 == data.getWearState()){
                        // The head preview is cleared at once, before the server answers the
                        // take-off request.
                        userHeadWearView.loadHeadWear("", 115, 115);
                        ShoppingServiceImpl.getInstance().getCommodityTotal(data.getCommodityId(), 1,
                                2, new ResultCallback<Long>() {
                                    @Override
                                    public void onSuccess(Long result) {
                                        DialogHelper.hideProgressDialog();
                                        myAvatarBoxAdapter.setLocked(false);

                                        // On code 1 the row goes to state 2, and the cache gets
                                        // the fixed text headdressUrl_Normal, where wearing stored
                                        // the item's preview URL.
                                        if (1== result) {
                                            data.setWearState(2);
                                            myAvatarBoxAdapter.setSelectedPosition(position);
                                            myAvatarBoxAdapter.notifyDataSetChanged();

                                            ChatRoomTempCache.headdressUrlNormal = "headdressUrl_Normal";
                                        }else if(3== result){
                                            showShortToast("设置失败");
                                        }else if(2==result){
                                            showShortToast("设置失败");
                                        }else if(4==result){
                                            showShortToast("Vip已过期");
                                        }else if(5==result){
                                            showShortToast("未达到vip等级");
                                        }else {
                                            showShortToast("设置失败");
                                        }
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        DialogHelper.hideProgressDialog();
                                        myAvatarBoxAdapter.setLocked(false);
                                        showShortToast("设置失败");
                                    }
                                });
                    }
                }
            }
        });
    }

    /**
     * Offers a recharge. Confirming calls MyUtils.openMainScreen, and cancelling does nothing.
     */
    private void showRechargeDialog(){
        DialogHelper.showShopStoreMsgDialog(
                activity,
                getString(R.string.tips),
                getString(R.string.not_sufficient_funds),
                getString(R.string.btn_cancel),
                getString(R.string.recharge_title),
                new DialogHelper.ConfirmCancelListener() {
                    @Override
                    public void onConfirm() {
                        MyUtils.openMainScreen(activity);
                    }

                    @Override
                    public void onCancel2() {

                    }
                });
    }
    /**
     * Builds the owned list over myFramesList, using 2 as the second getCommodityTotal argument.
     * Wearing swaps states with the row at the adapter's selected position but leaves that
     * position where it was. Only code 1 changes anything; other codes and errors just hide the
     * progress dialog and unlock the adapter.
     */
    private void initMineMountsList() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        myFramesRecycler.setLayoutManager(layoutManager);
        myFramesAdapter = new ShoppingMineAdapter(this, myFramesList);
        myFramesRecycler.setAdapter(myFramesAdapter);

        myFramesAdapter.setRenewClickListener(new ShoppingMineAdapter.RenewClickListener() {
            @Override
            public void onRenewClick(final int position, final ShoppingCommodityDomain data) {
                if(data!=null) {
                    if(2 == data.getWearState()){
                        ShoppingServiceImpl.getInstance().getCommodityTotal(data.getCommodityId(), 2,
                                1, new ResultCallback<Long>() {
                                    @Override
                                    public void onSuccess(Long result) {
                                        DialogHelper.hideProgressDialog();
                                        myFramesAdapter.setLocked(false);

                                        if (1== result) {
                                            int sp = myFramesAdapter.getSelectedPosition();
                                            if(-1!=sp && sp < myFramesList.size()){
                                                ShoppingCommodityDomain d =  myFramesList.get(sp);
                                                if(d!=null){
                                                    d.setWearState(2);
                                                }
                                            }
                                            data.setWearState(1);
                                            myFramesAdapter.notifyDataSetChanged();
                                        }else if(3== result){
                                        }else if(2==result){
                                        }else if(4==result){
                                        }else if(5==result){
                                        }else {
                                        }
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        DialogHelper.hideProgressDialog();
                                        myFramesAdapter.setLocked(false);
                                    }
                                });
                    } else if(1 == data.getWearState()){
                        ShoppingServiceImpl.getInstance().getCommodityTotal(data.getCommodityId(), 2,
                                2, new ResultCallback<Long>() {
                                    @Override
                                    public void onSuccess(Long result) {
                                        DialogHelper.hideProgressDialog();
                                        myFramesAdapter.setLocked(false);

                                        if (1== result) {
                                            data.setWearState(2);
                                            myFramesAdapter.notifyDataSetChanged();

                                            // Taking an item off here also resets the same
                                            // headdress cache entry that the other owned list
                                            // uses.
                                            ChatRoomTempCache.headdressUrlNormal = "headdressUrl_Normal";
                                        }else if(3== result){
                                        }else if(2==result){
                                        }else if(4==result){
                                        }else if(5==result){
                                        }else {
                                        }
                                    }

                                    @Override
                                    public void onError(Exception e) {
                                        DialogHelper.hideProgressDialog();
                                        myFramesAdapter.setLocked(false);
                                    }
                                });
                    }
                }
            }
        });
    }

    /**
     * Sets up a two-column grid whose cells are bound from their position alone; the bound object
     * is never read.
     */
    private void initIdsPage() {
        idsRecycler.setLayoutManager(new GridLayoutManager(activity, 2));
        // 7.5 dp of recycler padding plus 7.5 dp item offsets on each side give 15 dp at both
        // edges and 15 dp between the two cells of a row.
        final int padding = DensityUtils.dpToPx(activity, 7.5f);
        idsRecycler.setPadding(padding, 0, padding, 0);
        idsRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = padding;
                outRect.right = padding;
                outRect.bottom = DensityUtils.dpToPx(activity, 15f);

                int pos = parent.getChildAdapterPosition(view);
                // Positions below 2 are the first row of two columns, so only that row gets the 15
                // dp top gap; every cell gets 15 dp below.
                if (pos < 2) {
                    outRect.top = DensityUtils.dpToPx(activity, 15f);
                }
            }
        });

        idsAdapter = new EmptyAwareListAdapter<Object>(activity) {
            @Override
            protected void bindItem(ViewHolder holder, Object object, int position) {
                TextView goodIdTV = holder.findViewById(R.id.goodIdTV);
                TextView feeTV = holder.findViewById(R.id.feeTV);
                ImageView selectedIV = holder.findViewById(R.id.selectedIV);

                // Even positions show the selected icon, and the fee is the position times 50.
                // Position 3 shows no icon and a fee of 150.
                int selected = position % 2 == 0 ? View.VISIBLE : View.INVISIBLE;
                selectedIV.setVisibility(selected);
                goodIdTV.setText("123456");
                feeTV.setText(String.valueOf(position * 50));

                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (idsBottomBuyLayout.getVisibility() != View.VISIBLE) {
                            idsBottomBuyLayout.setVisibility(View.VISIBLE);
                        }
                        // A tap shows the bottom buy bar the first time and rebinds every cell.
                        // The marks come from positions, so they stay the same.
                        notifyDataSetChanged();
                    }
                });
            }

            @Override
            protected Object getItemLayout() {
                // Each cell is 90 dp tall, with a white background and an 11 dp corner radius.
                ViewGroup itemGroup = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_shop_store_id, null, false);
                itemGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 90)));
                GradientDrawableBuilder gBuilder = new GradientDrawableBuilder();
                gBuilder.setCornerRadius(DensityUtils.dpToPx(context, 11));
                gBuilder.setColor(0xffffffff);
                gBuilder.applyTo(itemGroup);
                return itemGroup;
            }

            @Override
            protected Object getEmptyLayout() {
                // No empty layout is supplied.
                return null;
            }
        };

        idsRecycler.setAdapter(idsAdapter);
        // Asks the adapter for 20 placeholders, so cells are shown without any bound data.
        idsAdapter.setPlaceholderCount(20);
    }


    /**
     * The order fixes the tab indices used elsewhere: main page 0 is mounts, 1 is the grid filled
     * by loadMoreMineAvatarBoxes, 2 is ids and 3 is the owned-goods page. Inside page 3, index 0
     * holds myFramesPageView and 1 holds myAvatarBoxPageView.
     */
    private void initPageViews() {
        pageViews.add(mountsPageView);
        pageViews.add(framesPageView2);
        pageViews.add(idsPageView);
        pageViews.add(minePageView);

        mineTitles.add(myFramesPageView);
        mineTitles.add(myAvatarBoxPageView);
    }

    private void initViewPager() {
        mainPagerAdapter = new TitledViewPagerAdapter(pageViews, mainTabTitles);

        // With four pages the limit is 3, so every page stays attached and keeps its list, scroll
        // position and refresh state across tab switches.
        mainViewPager.setOffscreenPageLimit(pageViews.size() - 1);
        mainViewPager.setAdapter(mainPagerAdapter);
        mainTabLayout.setViewPager(mainViewPager);

        mainViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 shows the chosen grid item on the head view again, because an owned-list
                // tap may have replaced it.
                if(1==position){
                    if(selectedFramesCommodity!=null) {
                        userHeadWearView.loadHeadWear(selectedFramesCommodity.getPreviewUrl(), 115, 115);
                    }
                }else if(2==position){
                    // Page 2 shows the owned avatar box at myAvatarBoxAdapter's selected position
                    // if it is worn (state 1). It clears the head view otherwise, or when the
                    // position is out of range.
                    int sp = myAvatarBoxAdapter.getSelectedPosition();
                    if(sp >= 0 && sp < avatarBoxList.size() && avatarBoxList.get(sp)!=null){
                        if(avatarBoxList.get(sp).getWearState()==1){
                            userHeadWearView.loadHeadWear(avatarBoxList.get(sp).getPreviewUrl(), 115, 115);
                        }else{
                            userHeadWearView.loadHeadWear("", 115, 115);
                        }
                    }else {
                        userHeadWearView.loadHeadWear("", 115, 115);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The inner pager shows the two owned lists under the mine tab titles.
        minePagerAdapter = new TitledViewPagerAdapter(mineTitles, mineTabTitles);
        mineViewPager.setAdapter(minePagerAdapter);
        mineTabLayout.setViewPager(mineViewPager);
    }

    /**
     * Looks up the activity views, inflates each page and finds page views inside their own roots.
     * The mounts page and main page 1 share the ids for price options, price text and buy button,
     * and both owned pages inflate layout_my_avatar_box, so every lookup is scoped to one inflated
     * root. Also creates pageViews and mineTitles, which initPageViews fills.
     */
    private void findViews() {
        shareSongClearView = findViewOf(R.id.ll_share_song_clear);
        closeView = findViewOf(R.id.iv_avatar_box_close);
        settingView=findViewOf(R.id.tv_kroom_info_setting);
        userHeadView = findViewOf(R.id.iv_avatar_box_head);

        userHeadWearView = findViewOf(R.id.uhwv_decorate_mine);
        ImageView avatarBoxHeadBg = findViewOf(R.id.iv_avatar_box_head_bg);
        mountsSvgaView = findViewOf(R.id.svga_car);
        mountsShowLayout = findViewOf(R.id.rl_store_mounts_show);
        mountsUserHeadView = findViewOf(R.id.iv_store_mounts_show_head);
        mountsUserNameView = findViewOf(R.id.tv_store_mounts_show_name);
        mountsNameView = findViewOf(R.id.tv_store_mounts_show_mounts);
        mountsPreviewImage = findViewOf(R.id.iv_store_mounts_show_mounts);
        ImageView closeSvgaView = findViewOf(R.id.iv_store_mounts_show_close);

        mainTabLayout = findViewOf(R.id.tabLayout);
        mainViewPager = findViewOf(R.id.mainViewPager);

        pageViews = new ArrayList<>();

        mountsPageView = getLayoutInflater().inflate(R.layout.view_shop_store_cars_page, null);
        framesPageView2 = getLayoutInflater().inflate(R.layout.view_shop_store_frames_page, null);

        minePageView = getLayoutInflater().inflate(R.layout.view_shop_store_mine_page, null);
        mineViewPager = findViewInView(minePageView, R.id.vp_2);
        mineTitles = new ArrayList<>();
        mineTabLayout = findViewInView(minePageView, R.id.tl_3);
        // The empty view belongs to the owned-goods page, so it is shared by both owned lists.
        emptyView = findViewInView(minePageView,R.id.ll_my_avatar_box_no_data);

        myAvatarBoxPageView = getLayoutInflater().inflate(R.layout.layout_my_avatar_box, null);
        myAvatarBoxRefreshLayout = myAvatarBoxPageView.findViewById(R.id.refresh_my_avatar_box);
        myAvatarBoxRecycler = myAvatarBoxPageView.findViewById(R.id.rv_my_avatar_box);

        // A second inflation of the same layout gives the other owned list its own refresh layout
        // and recycler.
        myFramesPageView = getLayoutInflater().inflate(R.layout.layout_my_avatar_box, null);
        framesRefreshLayout = myFramesPageView.findViewById(R.id.refresh_my_avatar_box);
        myFramesRecycler = myFramesPageView.findViewById(R.id.rv_my_avatar_box);

        mountsRefreshLayout = findViewInView(mountsPageView, R.id.refresh_mounts_page);
        mountsRecycler = findViewInView(mountsPageView, R.id.rv_mounts_page);

        mountsPriceOneView = findViewInView(mountsPageView, R.id.tv_shop_store_price_one);
        mountsPriceTwoView = findViewInView(mountsPageView, R.id.tv_shop_store_price_two);
        mountsBuyButton = findViewInView(mountsPageView, R.id.tv_avatar_box_price_buy);
        mountsBuyLayout = findViewInView(mountsPageView, R.id.ll_avatar_box_buy);
        mountsPriceView = findViewInView(mountsPageView, R.id.tv_avatar_box_price);

        avatarBoxRefreshLayout = findViewInView(framesPageView2, R.id.refresh_avatar_box);
        avatarBoxRecycler = findViewInView(framesPageView2, R.id.rv_avatar_box);
        framesBuyLayout = findViewInView(framesPageView2, R.id.ll_avatar_box_buy);
        framesPriceOneView = findViewInView(framesPageView2, R.id.tv_shop_store_price_one);
        framesPriceTwoView = findViewInView(framesPageView2, R.id.tv_shop_store_price_two);
        framesBuyButton = findViewInView(framesPageView2, R.id.tv_avatar_box_price_buy);
        avatarBoxPriceView = findViewInView(framesPageView2, R.id.tv_avatar_box_price);

        idsPageView = getLayoutInflater().inflate(R.layout.view_shop_store_ids_page, null);
        idsRecycler = idsPageView.findViewById(R.id.idsRecycler);
        idsBottomBuyLayout = idsPageView.findViewById(R.id.idsBottomBuyLL);


        // setOnClick listener
        closeView.setOnClickListener(this);
        // Every clickable view routes to onClick, which tells the two pages' shared ids apart by
        // isFramesSelected or by which view was clicked.
        settingView.setOnClickListener(this);
        mountsShowLayout.setOnClickListener(this);
        framesPriceOneView.setOnClickListener(this);
        framesPriceTwoView.setOnClickListener(this);
        framesBuyButton.setOnClickListener(this);

        mountsPriceOneView.setOnClickListener(this);
        mountsPriceTwoView.setOnClickListener(this);
        mountsBuyButton.setOnClickListener(this);
        shareSongClearView.setOnClickListener(this);
    }

    /**
     * Wires the four refresh layouts, then builds the avatar, the pagers and the lists.
     * initViewPager needs pageViews filled by initPageViews, and the adapters made here must exist
     * before onResume's loaders call notifyDataSetChanged.
     */
    private void initRefresh() {
        // Pull refresh is off on both grid pages, so their loaders run from onResume.
        avatarBoxRefreshLayout.setEnableRefresh(false);
        avatarBoxRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                loadMoreMineAvatarBoxes();
            }
        });

        mountsRefreshLayout.setEnableRefresh(false);
        mountsRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                loadMountsList();
            }
        });

        framesRefreshLayout.setEnableLoadmore(false);
        framesRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // A pull resets the offset to 0, so it reloads the first batch instead of
                // appending.
                myFramesPage = 0;
                loadFramesList();
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
            }
        });

        // Load-more is off here as well. A pull resets avatarBoxPage, so loadAvatarBoxes replaces
        // avatarBoxList with the first batch.
        myAvatarBoxRefreshLayout.setEnableLoadmore(false);
        myAvatarBoxRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                avatarBoxPage = 0;
                loadAvatarBoxes();
            }

            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
            }
        });

        // Runs after the refresh setup so the pager and adapters exist before onCreate returns.
        loadHeadAvatar();
        initViewPager();
        initAvatarBoxGrid();
        initMountsGrid();
        initMineMountsList();
        initMineAvatarList();
        initIdsPage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_avatar_box_close: {
                finish();
                break;
            }
            case R.id.tv_kroom_info_setting: {
                doNothing();
                break;
            }
            // A tap anywhere on the preview overlay closes it and stops its sound.
            case R.id.rl_store_mounts_show: {
                hideMountsShow();
                break;
            }
            // Choose a mount after an avatar box, and this tap updates the mounts views and shows
            // that mount's first price.
            case R.id.tv_shop_store_price_one: {
                if (isFramesSelected) {
                    switchPriceTab(1, framesPriceOneView, framesPriceTwoView);
                    avatarBoxPriceView.setText(selectedPriceOne);
                } else {
                    switchPriceTab(1, mountsPriceOneView, mountsPriceTwoView);
                    mountsPriceView.setText(selectedPriceOne);
                }
                break;
            }
            case R.id.tv_shop_store_price_two: {
                if (isFramesSelected) {
                    switchPriceTab(2, framesPriceOneView, framesPriceTwoView);
                    avatarBoxPriceView.setText(selectedPriceTwo);
                } else {
                    switchPriceTab(2, mountsPriceOneView, mountsPriceTwoView);
                    mountsPriceView.setText(selectedPriceTwo);
                }
                break;
            }

            case R.id.tv_avatar_box_price_buy: {
                // The buy buttons share an id, but here the clicked view itself is compared, so
                // the page that was tapped decides which purchase runs.
                if (v == mountsBuyButton) {
                    buyMounts();
                } else {
                    buyFrames();
                }
                break;
            }
            case R.id.ll_share_song_clear: {
                doNothing();
                break;
            }
            default:
        }
    }

    /**
     * Handler for the setting view and the clear view; both clicks are ignored.
     */
    private void doNothing(){

    }

    /**
     * Calls run in dependency order: lists, then views, then page lists, then adapters and pagers.
     * Loading waits for onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_store);

        initData();
        findViews();
        initPageViews();
        initRefresh();

        // The default is -1. Only 0 or 1 switches to main tab 3 and that mine tab.
        selectPosition = getIntent().getIntExtra("select_position",-1);

        if(selectPosition==0 || selectPosition==1){
            // Index 3 is the owned-goods page. Within it, 0 is the list fed by loadFramesList and
            // 1 is the list fed by loadAvatarBoxes.
            mainViewPager.setCurrentItem(3);
            mineViewPager.setCurrentItem(selectPosition);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // Stops and releases the player only if one was created; any error is ignored.
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
            }
        } catch (Exception e) {}
    }

    /**
     * Runs on every resume. The two grid loaders append from their current offsets, so each resume
     * adds the next batch. The two owned-list loaders clear only at offset 0, so the first resume
     * fills them and later ones append.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadMoreMineAvatarBoxes();
        loadMountsList();
        loadAvatarBoxes();
        loadFramesList();
    }
}
