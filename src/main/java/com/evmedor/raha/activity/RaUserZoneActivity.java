/*
 * Shows one user's profile page, either the signed-in user's own page or another user's. onCreate
 * sizes the status-bar spacer and toolbar, binds views, switches between the self layout and the
 * other-user layout, and wires the click and scroll listeners. onResume then reloads the user each
 * time through loadUserInfo. That reload fills the info fragment pager, blurred wallpaper, label
 * chips, single or paired avatars and rank badges, and can chain a car SVGA animation into a CP
 * SVGA animation on the shared cpSvgaView. The callbacks share userSsId from the launch intent,
 * plus the later userDomain, chatRoomInfo and isFollowed fields, which drive the follow, chat,
 * preview and room buttons.
 */
package com.evmedor.raha.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGADynamicEntity;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.dialog.ImagePreviewDialog;
import com.evmedor.raha.activity.tabfragment.UserZoneInfoFragment;
import com.evmedor.raha.adapter.FragmentPageAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.service.impl.ImageService;
import com.evmedor.raha.service.impl.SocialServiceImpl;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.widget.AgeGenderView;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.UserHeadWearView;
import com.evmedor.raha.widget.blurkit.BlurKit;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Activity for a single user's zone. Most UI state is filled in asynchronously from service
 * callbacks, so most callbacks first check that the activity has not started finishing.
 */
public class RaUserZoneActivity extends RaBaseActivity {
    private RelativeLayout cardLayout;
    private LinearLayout operationsLayout;
    private LinearLayout bottomEditLayout;
    private LinearLayout tagScrollLayout;
    private FrameLayout backLayout, moreLayout;
    private CircleImageView headView;
    private CircleImageView inRoomHeadView;
    private CircleImageView cardCp1HeadView, cardCp2HeadView;
    private RelativeLayout cardCpHeadParentLayout;
    private RelativeLayout headParentLayout;
    private UserHeadWearView headWearView;
    private TextView nickText, inRoomNameText;
    private LinearLayout meiliLayout;
    private TextView meiliText;
    private LinearLayout gongxianLayout;
    private TextView gongxianText, visitorText;
    private AgeGenderView ageGenderView;
    private ImageView constellationView;
    private ImageView vipIconView;
    private ImageView statusIconView;
    private TextView statusLabelText;
    private RelativeLayout extraCardLayout;
    private LinearLayout fansLayout, followsLayout, visitorsLayout, roomsLayout;
    /**
     * Replaced with a new parser on every car or CP decode, so only the most recent decode keeps
     * its parser here.
     */
    SVGAParser svgaParser;
    /**
     * Shared target for both the car animation and the CP animation; whichever finishes decoding
     * last sets the drawable shown.
     */
    SVGAImageView cpSvgaView;
    private LinearLayout editTagLayout;
    private LinearLayout inRoomLayout;
    private ImageView roomOnlineView;
    private LinearLayout inRoomContainer;
    private ViewPager viewPager;

    private TextView followText;
    private View chatView;
    private ImageView wallpaperView;
    private CollapsingToolbarLayout toolbarLayout;

    /**
     * Null until the first successful loadUserInfo; click handlers that need profile data check it
     * first and do nothing while it is null.
     */
    private UserDomain userDomain;
    /**
     * Set only when loadChatRoom finds the viewed user in a room with crId > 0; the join handlers
     * ignore clicks while it is null.
     */
    private ChatRoomInfoDomain chatRoomInfo;
    /**
     * Drives the follow button: true hides it, false shows it; updated by checkFollowStatus,
     * followUser, unfollowUser and the result from PersonPopDialogActivity.
     */
    private boolean isFollowed = false;
    /**
     * Pixel height of the collapsing header card, also used as the target height for the wallpaper
     * image request; computed in setupLayout before any load runs.
     */
    private int headerHeight;
    /**
     * Profile owner's id, read from the "userzonessid" extra with 0 when absent.
     */
    private long userSsId;
    private View cardCp1CoverView, cardCp2CoverView;

    /**
     * Starts this activity with the profile id under "userzonessid" and the gift flag under
     * "userzonegift"; callers need a Context that can start activities.
     */
    static public void launch(Context context, long ssId, boolean needShowUserGift) {
        Intent intent = new Intent(context, RaUserZoneActivity.class);
        intent.putExtra("userzonessid", ssId);
        intent.putExtra("userzonegift", needShowUserGift);
        context.startActivity(intent);
    }

    /**
     * Must run after bindViews because it touches the bound views; it also starts the room lookup
     * and, for other users, the follow-status lookup.
     */
    private void setupLayout() {
        userSsId = getIntent().getLongExtra("userzonessid", 0);
        // Keeps the header at the 320:375 design ratio, e.g. a 1080 px wide screen gives 1080 *
        // 320 / 375 = 921.6, truncated to 921 px.
        headerHeight = (int) (MyUtils.getScreenWidth(activity) * 320f / 375f);
        // The owner sees the bottom edit bar; everyone else sees the follow/chat operations row
        // instead.
        if (isSelf()) {
            bottomEditLayout.setVisibility(View.VISIBLE);
            operationsLayout.setVisibility(View.GONE);
        } else {
            bottomEditLayout.setVisibility(View.GONE);
            operationsLayout.setVisibility(View.VISIBLE);
        }
        // Replaces the card's layout params outright, so its height is fixed at headerHeight and
        // width matches the toolbar.
        CollapsingToolbarLayout.LayoutParams layoutParams = new CollapsingToolbarLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
        cardLayout.setLayoutParams(layoutParams);
        // For the owner this only hides the in-room container; for others it queries the user's
        // current room.
        loadChatRoom();

        // Unlike isSelf, this comparison has no > 0 guard, so an id of 0 on both sides takes the
        // self branch here.
        if (Sheng.getInstance().getCurrentUser().getSsId() != userSsId) {
            checkFollowStatus();
            editTagLayout.setVisibility(View.GONE);
        } else {
            followText.setVisibility(View.GONE);
            editTagLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false when no valid id was passed (0 or negative), even if the signed-in user's id
     * matches.
     */
    private boolean isSelf() {
        return userSsId > 0 && userSsId == Sheng.getInstance().getCurrentUser().getSsId();
    }

    /**
     * Looks up every view the activity keeps, gives the edit bar and in-room pill their rounded
     * yellow backgrounds, and starts with the in-room views hidden; later methods assume these
     * fields are set.
     */
    private void bindViews() {
        NestedScrollView nsv = findViewById(R.id.nsv);
        cardLayout = findViewById(R.id.cardRL);
        wallpaperView = findViewById(R.id.wallpaperIV);
        backLayout = findViewById(R.id.backLL);
        moreLayout = findViewById(R.id.moreLL);
        cardCpHeadParentLayout = findViewById(R.id.cardCpHeadParentRL);
        cardCp1CoverView = findViewById(R.id.cardCp1HeadCoverView);
        cardCp2CoverView = findViewById(R.id.cardCp2HeadCoverView);
        cardCp1HeadView = findViewById(R.id.cardCp1HeadCIV);
        cardCp2HeadView = findViewById(R.id.cardCp2HeadCIV);
        headParentLayout = findViewById(R.id.headParentRL);
        headView = findViewById(R.id.headCIV);
        headWearView = findViewById(R.id.headUHWV);
        visitorText = findViewById(R.id.tvVisitor);
        editTagLayout = findViewById(R.id.llEditTag);
        tagScrollLayout = findViewById(R.id.scrollTag);
        nickText = findViewById(R.id.nickTV);
        gongxianLayout = findViewById(R.id.gongxianLL);
        gongxianText = findViewById(R.id.gongxianTV);
        meiliLayout = findViewById(R.id.meiliLL);
        meiliText = findViewById(R.id.meiliTV);
        ageGenderView = findViewById(R.id.agv);
        statusLabelText = findViewById(R.id.status_label_view);
        extraCardLayout = findViewById(R.id.extra_card_layout);
        TextView extraContentText = findViewById(R.id.extra_content_text);
        statusIconView = findViewById(R.id.status_icon_view);
        vipIconView = findViewById(R.id.vipIconView);
        TextView fanText = findViewById(R.id.fansTV);
        TextView fansNumText = findViewById(R.id.fans_num_text_view);
        TextView followsText = findViewById(R.id.followsTV);
        TextView visitorsText = findViewById(R.id.visitorsTV);
        TextView roomsText = findViewById(R.id.roomsTV);
        fansLayout = findViewById(R.id.fansLL);
        followsLayout = findViewById(R.id.followsLL);
        visitorsLayout = findViewById(R.id.visitorsLL);
        roomsLayout = findViewById(R.id.roomsLL);
        constellationView = findViewById(R.id.constellationIV);
        cpSvgaView = findViewById(R.id.svga_cp);
        followText = findViewById(R.id.followIV);
        chatView = findViewById(R.id.chatIV);
        inRoomLayout = findViewById(R.id.inRoomLL);
        inRoomContainer = findViewById(R.id.inRoom);
        roomOnlineView = findViewById(R.id.iv_room_online);
        inRoomHeadView = findViewById(R.id.inRoomHeadCIV);
        inRoomNameText = findViewById(R.id.inRoomRoomNameTV);
        operationsLayout = findViewById(R.id.operationsLL);
        bottomEditLayout = findViewById(R.id.bottomEditInfoLL);

        // Corner radius of 37.5 dp turned into pixels for the current density, giving a pill shape
        // in the same yellow used for the room entry below.
        GradientDrawableBuilder editBuilder = new GradientDrawableBuilder();
        editBuilder.setCornerRadius(DensityUtils.dip2px(activity, 37.5f));
        editBuilder.setColor(0xffffd133);
        editBuilder.applyBackground(bottomEditLayout);

        GradientDrawableBuilder enterRoomBuilder = new GradientDrawableBuilder();
        enterRoomBuilder.setColor(Color.parseColor("#FFD133"));
        enterRoomBuilder.setCornerRadius(DensityUtils.dip2px(activity, 35f));
        enterRoomBuilder.applyBackground(inRoomLayout);

        // Both stay hidden until loadChatRoom reports a room with a positive crId.
        inRoomContainer.setVisibility(View.GONE);
        roomOnlineView.setVisibility(View.GONE);
    }

    /**
     * Decodes the car SVGA from getCarSvg, puts the optional avatar bitmap and a nickname text
     * into the slots named by the domain keys, and plays it on cpSvgaView. When the car finishes
     * and getCpFirst is 1, it hands off to loadCpSvga, so the car plays first and the CP animation
     * second.
     */
    private void playCarSvga(final UserDomain userZoneDomain, final Bitmap bitmap) {
        // Skipped once the activity is finishing, since the parser is built with the activity as
        // its Context.
        if (activity != null && !activity.isFinishing()) {
            svgaParser = new SVGAParser(activity);
            try {
                // The URL is built here, so an invalid car address throws MalformedURLException
                // and nothing plays; decode failures reach the empty onError and also leave the
                // view unchanged.
                svgaParser.decodeFromURL(new URL(userZoneDomain.getCarSvg()), new SVGAParser.ParseCompletion() {
                    @Override
                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                        SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                        // With a null bitmap the avatar slot keeps whatever image the SVGA file
                        // itself contains.
                        if (bitmap != null) {
                            dynamicEntity.setDynamicImage(bitmap, userZoneDomain.getSendCommodityUserAvatorKey());
                        }
                        // Used as a raw pixel text size on the TextPaint below; 0 or negative
                        // skips the text slot entirely.
                        long fontSize = userZoneDomain.getCommodityTextFontSize();
                        // The text slot is filled only when a color, a positive size and a target
                        // key are all present.
                        if (StringUtils2.isNotEmpty(userZoneDomain.getCommodityTextColor()) && fontSize > 0 && StringUtils2.isNotEmpty(userZoneDomain.getSendCommodityUserNicknameKey())) {
                            TextPaint nicknamePaint = new TextPaint();
                            try {
                                nicknamePaint.setTextSize(fontSize);
                                // The server color has no leading '#', e.g. "FF0000" becomes
                                // "#FF0000"; a malformed value throws and is caught, leaving the
                                // paint's default color while the text is still bound.
                                int color = Color.parseColor("#" + userZoneDomain.getCommodityTextColor());
                                nicknamePaint.setColor(color);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The bound text is the signed-in user's nickname taken from Sheng,
                            // not the profile owner's.
                            dynamicEntity.setDynamicText(Sheng.getInstance().getCurrentUser().getNickname(),nicknamePaint, userZoneDomain.getSendCommodityUserNicknameKey());
                        }
                        // Combining the decoded entity with the dynamic entity lets the same
                        // animation file show per-user images and text.
                        SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                        cpSvgaView.setImageDrawable(drawable);
                        cpSvgaView.startAnimation();
                        cpSvgaView.setCallback(new SVGACallback() {
                            @Override
                            public void onPause() {
                            }

                            @Override
                            public void onFinished() {
                                // after the car animation, play the CP animation if it should follow
                                cpSvgaView.setCallback(null);
                                if (userZoneDomain.getCpFirst() == 1) {
                                    loadCpSvga(userZoneDomain);
                                }
                            }

                            @Override
                            public void onRepeat() {
                            }

                            @Override
                            public void onStep(int i, double v) {
                            }
                        });
                    }

                    @Override
                    public void onError() {

                    }
                }, new SVGAParser.PlayCallback() {
                    @Override
                    public void onPlay(List<? extends File> list) {
                    }
                });
            } catch (MalformedURLException e) {
                // Only printed; the car animation is then skipped and the CP hand-off in
                // onFinished never happens.
                e.printStackTrace();
            }
        }
    }

    private void onAddTagClick(View view) {
        TagLabelSelectActivity.Companion.start(activity, 0);
    }

    /**
     * Loads the owner's avatar and then the best profile's avatar one after the other, each scaled
     * to 100x100 through COSClient. Only after both arrive does it decode getCpSvgaUrl and bind
     * the first image to the sender key and the second to the receiver key. If either image load
     * fails, the chain stops and nothing plays.
     */
    final void loadCpSvga(final UserDomain userZoneDomain) {
        // First avatar comes from getProfilePath and ends up in the sender slot.
        String avatar1Url = COSClient.pullSizeImagePath(Sheng.getInstance(), userZoneDomain.getProfilePath(), 100, 100);
        ImageLoader.getInstance().loadBitmapCallbackAlt(Sheng.getInstance(), avatar1Url, 0, new ImageLoader.BitmapCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onBitmapLoaded(final Bitmap bitmap1) {
                // Requested only inside the first success callback, so the two images are never
                // loaded in parallel.
                String avatar2Url = COSClient.pullSizeImagePath(Sheng.getInstance(), userZoneDomain.getBestProfilePath(), 100, 100);
                ImageLoader.getInstance().loadBitmapCallbackAlt(Sheng.getInstance(), avatar2Url, 0, new ImageLoader.BitmapCallback() {

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onBitmapLoaded(final Bitmap bitmap2) {
                        // Checked before building the parser because image loading is asynchronous
                        // and the page may already be closing.
                        if (activity != null && !activity.isFinishing()) {
                            svgaParser = new SVGAParser(activity);
                            try {
                                svgaParser.decodeFromURL(new URL(userZoneDomain.getCpSvgaUrl()), new SVGAParser.ParseCompletion() {
                                    @Override
                                    public void onComplete(SVGAVideoEntity svgaVideoEntity) {
                                        // Checked again because SVGA decoding is also asynchronous
                                        // and can finish after the activity starts finishing.
                                        if (activity != null && !activity.isFinishing()) {
                                            SVGADynamicEntity dynamicEntity = new SVGADynamicEntity();
                                            // The sender/receiver keys come from the domain; if a
                                            // key does not match a slot in the animation, that
                                            // slot keeps its original image.
                                            dynamicEntity.setDynamicImage(bitmap1, userZoneDomain.getSendCpUserAvatorKey());
                                            dynamicEntity.setDynamicImage(bitmap2, userZoneDomain.getReceiveCpUserAvatorKey());
                                            SVGADrawable drawable = new SVGADrawable(svgaVideoEntity, dynamicEntity);
                                            cpSvgaView.setImageDrawable(drawable);
                                            cpSvgaView.startAnimation();
                                        }
                                    }

                                    @Override
                                    public void onError() {
                                    }
                                }, new SVGAParser.PlayCallback() {
                                    @Override
                                    public void onPlay(List<? extends File> list) {
                                    }
                                });
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError() {
                    }
                });
            }

            // An error loading the first avatar ends the chain silently with no CP animation.
            @Override
            public void onError() {
            }

        });
    }

    /**
     * Same join behaviour as the in-room pill's listener: uses the crId cached by loadChatRoom and
     * does nothing before a room was found.
     */
    private void onRoomClick(View view) {
        if (null != chatRoomInfo) {
            RoomJoinHelper.joinRoom(activity, String.valueOf(chatRoomInfo.getCrId()));
        }
    }

    /**
     * Entry point for the car animation. When the domain names an avatar slot, the owner's 100x100
     * profile image is fetched first and passed to playCarSvga; otherwise the car plays at once
     * without an avatar. A failed avatar load means the car never plays.
     */
    private void showCarWithAvatar(final UserDomain userZoneDomain) {
        if (StringUtils2.isEmpty(userZoneDomain.getSendCommodityUserAvatorKey())) {
            playCarSvga(userZoneDomain, null);
        } else {
            String avatarUrl = COSClient.pullSizeImagePath(Sheng.getInstance(), userZoneDomain.getProfilePath(), 100, 100);
            ImageLoader.getInstance().loadBitmapCallbackAlt(Sheng.getInstance(), avatarUrl, 0, new ImageLoader.BitmapCallback() {
                @Override
                public void onStart() {
                }

                @Override
                public void onBitmapLoaded(final Bitmap bitmap) {
                    playCarSvga(userZoneDomain, bitmap);
                }

                @Override
                public void onError() {
                }

            });
        }
    }

    /**
     * Asks SocialServiceImpl.getUserBadges for the relationship state and shows the follow button
     * only when the state is neither 1 nor 2; errors leave the button as the layout set it.
     */
    private void checkFollowStatus() {
        SocialServiceImpl.getInstance().getUserBadges(userSsId, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long data) {
                if (activity != null && !activity.isFinishing()) {
                    // states 1 and 2 both mean the user is already followed
                    if (data == 1 || data == 2) {
                        isFollowed = true;
                        followText.setVisibility(View.GONE);
                    } else {
                        isFollowed = false;
                        followText.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Exception exception) {

            }
        });
    }

    /**
     * Setup order matters: the layout is inflated first, then the status spacer and toolbar are
     * sized, then views are bound, then setupLayout (which needs the bound views) runs, then
     * listeners are attached. User data itself arrives later from onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yys_user_zone);
        setFullScreenStyle(false);

        View statusView = findViewById(R.id.statusView);

        // On KitKat and later the spacer takes the status bar height, otherwise 0; the params
        // object is changed in place before the first layout pass.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams params = statusView.getLayoutParams();
            params.height = MyUtils.getStatusBarHeight(activity);
        } else {
            ViewGroup.LayoutParams params = statusView.getLayoutParams();
            params.height = 0;
        }
        toolbarLayout = findViewById(R.id.toolbar);
        // Collapsed toolbar height is 50 dp plus the spacer height, so the collapsed bar sits
        // fully below the status bar.
        toolbarLayout.setMinimumHeight(MyUtils.dp2px(50f) + statusView.getLayoutParams().height);
        // Must be initialised before loadWallpaper calls BlurKit.getInstance().blur.
        BlurKit.init(activity);
        viewPager = findViewById(R.id.view_pager);
        FrameLayout giftLayout = findViewById(R.id.gift_fragment_container);

        // Read here as well as in setupLayout so the id is available to the fetch just below.
        userSsId = getIntent().getLongExtra("userzonessid", 0);
        // Both callbacks are empty, so this fetch's result is never used; onResume triggers
        // loadUserInfo, which fetches again and renders.
        AccountServiceImpl.getInstance().fetchVisitorCount(userSsId, new ResultCallback<UserDomain>() {
            @Override
            public void onSuccess(UserDomain data) {

            }

            @Override
            public void onError(Exception exception) {

            }
        });

        // bindViews must come first, because both setupLayout and setListeners dereference the
        // bound view fields.
        bindViews();

        setupLayout();
        setListeners();
    }

    private void onEmptyTagClick(View view) {
        TagLabelSelectActivity.Companion.start(activity, 0);
    }

    /**
     * Picks a wallpaper source in order: the first image from the user's image list, then the
     * owner's profile picture, then the bundled default head drawable. It blurs the bitmap with
     * radius 20 and shows it. Depends on headerHeight and, for the second choice, on userDomain
     * already being set by loadUserInfo.
     */
    private void loadWallpaper() {

        ImageService.getInstance().listImages(userSsId, 0, 5, new ResultCallback<List<String>>() {
            @Override
            public void onSuccess(List<String> data) {
                if (activity != null && !activity.isFinishing()) {
                    String avatarUrl = null;
                    // A null or empty image list falls through to the profile path, sized to
                    // screen width by headerHeight in pixels.
                    if (data != null && !data.isEmpty()) {
                        avatarUrl = COSClient.getInstance().pullSizeImagePathPx(activity, data.get(0), MyUtils.getScreenWidth(activity), headerHeight);
                    } else if (null != userDomain && !StringUtils2.isEmpty(userDomain.getProfilePath())) {
                        avatarUrl = COSClient.getInstance().pullSizeImagePathPx(activity, userDomain.getProfilePath(), MyUtils.getScreenWidth(activity), headerHeight);
                    }
                    // A null url here means no images and no profile path, so the local default
                    // drawable is blurred instead.
                    if (avatarUrl != null) {
                        ImageLoader.getInstance().loadBitmapCallbackCopy(activity, avatarUrl, R.drawable.circle_head_default, new ImageLoader.BitmapCallback() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onBitmapLoaded(Bitmap bitmap) {
                                if (bitmap != null) {
                                    try {
                                        // Blurs the loaded bitmap in place before showing it; a
                                        // blur exception is printed and the wallpaper stays
                                        // unchanged.
                                        BlurKit.getInstance().blur(bitmap, 20);
                                        wallpaperView.setImageBitmap(bitmap);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onError() {
                            }

                        });
                    } else {
                        // Same blur-and-show step as above, but any exception is swallowed without
                        // logging.
                        ImageLoader.getInstance().loadResourceBitmap(activity, R.drawable.circle_head_default, R.drawable.circle_head_default, new ImageLoader.BitmapCallback() {
                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onBitmapLoaded(Bitmap bitmap) {
                                if (bitmap != null) {
                                    try {
                                        BlurKit.getInstance().blur(bitmap, 20);
                                        wallpaperView.setImageBitmap(bitmap);
                                    } catch (Exception ignore) {
                                    }
                                }
                            }

                            @Override
                            public void onError() {

                            }
                        });
                    }
                }
            }

            @Override
            public void onError(Exception exception) {
            }
        });
    }

    /**
     * Fetches the full UserDomain and renders the whole header. It caches the domain, rebuilds the
     * one-page pager, starts the wallpaper and labels, chooses the paired CP avatars when
     * getBestGuard is non-zero, sets rank badges, nickname, age/gender, constellation and VIP
     * icon, and may start the car animation. The progress dialog is hidden on both success and
     * error.
     */
    private void loadUserInfo(long userSsId) {
        AccountServiceImpl.getInstance().fetchVisitorCount(userSsId, new ResultCallback<UserDomain>() {
            @Override
            @SuppressLint("NewApi")
            public void onSuccess(UserDomain data) {
                // Hidden before the finishing check, so the dialog is dismissed even when the
                // result is discarded.
                DialogHelper.hideProgressDialog();
                if (activity != null && !activity.isFinishing() && data != null) {
                    userDomain = data;
                    // A fresh adapter with a single UserZoneInfoFragment is built on each call,
                    // i.e. on every onResume, replacing the previous one.
                    List<Fragment> fragmentList = new ArrayList<>();
                    UserZoneInfoFragment fragment = UserZoneInfoFragment.newInstance(data);
                    fragmentList.add(fragment);
                    FragmentPageAdapter adapter = new FragmentPageAdapter(getSupportFragmentManager(), fragmentList);
                    viewPager.setAdapter(adapter);
                    loadWallpaper();
                    showLabels(data);
                    // When viewing your own page, the fetched info text is copied onto the cached
                    // current user so other screens see it.
                    if (isSelf()) {
                        Sheng.getInstance().getCurrentUser().setInfo(userDomain.getInfo());
                    }
                    // A non-zero best guard id switches to the two-avatar CP card and hides the
                    // single avatar with its head wear.
                    if (data.getBestGuard() != 0) {
                        cardCpHeadParentLayout.setVisibility(View.VISIBLE);
                        headParentLayout.setVisibility(View.GONE);
                        ImageLoader.getInstance().loadCosCircleImage(activity, 65, cardCp1HeadView, data.getProfilePath());
                        ImageLoader.getInstance().loadCosCircleImage(activity, 65, cardCp2HeadView, data.getBestProfilePath());
                        int resId;
                        // Value 2 selects the rank head cover; any other value picks the wearless
                        // cover matching the layout direction, the Arabic asset for RTL and the
                        // English one otherwise.
                        if (data.getSpecialHeaddressLogo() == 2) {
                            resId = R.drawable.img_cp_rank_head;
                        } else {
                            if (Sheng.getInstance().isRtl()) {
                                resId = R.drawable.user_zone_guard_wearless_ar;
                            } else {
                                resId = R.drawable.user_zone_guard_wearless_en;
                            }
                        }
                        cardCp1CoverView.setBackgroundResource(resId);
                        cardCp2CoverView.setBackgroundResource(resId);
                        // With cpFirst 1 and no car SVGA, the CP animation starts right away; when
                        // a car SVGA exists, playCarSvga's onFinished starts it after the car
                        // instead.
                        if (data.getCpFirst() == 1) {
                            if (StringUtils2.isEmpty(data.getCarSvg())) {
                                loadCpSvga(userDomain);
                            }
                        }
                    } else {
                        cardCpHeadParentLayout.setVisibility(View.GONE);
                        headParentLayout.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().loadCosCircleImage(activity, 65, headView, data.getProfilePath());
                        headWearView.loadHeadWear(data.getHeaddressUrl(), 90, 90);
                    }
                    // Shared 15 dp corner radius for both rank badges; only the corners on one
                    // side are rounded.
                    float radius = MyUtils.dp2px(15f);

                    // Contribution rank badge appears only for a positive rank, e.g. rank 3 shows
                    // "TOP:3" on a purple left-to-right gradient.
                    if (data.getRankGX() > 0) {
                        gongxianLayout.setVisibility(View.VISIBLE);
                        GradientDrawableBuilder builder = new GradientDrawableBuilder();
                        builder.setColors(new int[]{0xffB83AF3, 0xff8C46F7});
                        builder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                        // The RTL branch swaps which corners receive the radius, mirroring the
                        // badge for right-to-left layouts.
                        if (Sheng.getInstance().isRtl()) {
                            builder.setCornerRadii(0f, radius, radius, 0f);
                        } else {
                            builder.setCornerRadii(radius, 0f, 0f, radius);
                        }
                        gongxianLayout.setBackground(builder.build());
                        gongxianText.setText("TOP:" + data.getRankGX());
                    } else {
                        gongxianLayout.setVisibility(View.GONE);
                    }
                    // The trigger checks getCarUrl, while playCarSvga decodes getCarSvg.
                    if (StringUtils2.isNotEmpty(data.getCarUrl())) {
                        showCarWithAvatar(data);
                    }

                    if (data.getRankML() > 0) {
                        meiliLayout.setVisibility(View.VISIBLE);

                        GradientDrawableBuilder builder = new GradientDrawableBuilder();
                        builder.setColors(new int[]{0xfff3b53a, 0xffda46f7});
                        builder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                        if (Sheng.getInstance().isRtl()) {
                            builder.setCornerRadii(0f, radius, radius, 0f);
                        } else {
                            builder.setCornerRadii(radius, 0f, 0f, radius);
                        }
                        meiliLayout.setBackground(builder.build());

                        meiliText.setText("TOP:" + data.getRankML());
                    } else {
                        meiliLayout.setVisibility(View.GONE);
                    }
                    // Value 2 turns the nickname gold; other values leave whatever color the text
                    // already has.
                    if (data.getRechargeLevelDiscoloration() == 2) {
                        nickText.setTextColor(0xfff4cc27);
                    }
                    // Shown as the localized visitor title followed by ": " and the count, e.g.
                    // "<title>: 12".
                    visitorText.setText(getString(R.string.title_is_visitor) + ": " + data.getVisitNum());
                    nickText.setText(data.getNickname());
                    ageGenderView.setAgeAndGender(data.getAge(), data.getSex());

                    ImageLoader.getInstance().loadCosImageDefault(activity, 34, 14, data.getConstellationUrl(), constellationView);

                    // The VIP icon shows only when the VIP flag is 1 and the icon URL is present,
                    // loaded at 55x18.
                    if (data.getVipIsValid() == 1 && data.getVipIcoUrl2() != null) {
                        vipIconView.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().loadCosImageDefault(activity, 55, 18, data.getVipIcoUrl2(), vipIconView);
                    } else {
                        vipIconView.setVisibility(View.GONE);
                    }

                    // Status label, status icon and extra card visibilities are never changed in
                    // this activity, so they keep what the layout declares; the VIP icon set just
                    // above is the only one changed here.
                    boolean hasOtherInfo = statusLabelText.getVisibility() != View.GONE ||
                            vipIconView.getVisibility() != View.GONE ||
                            statusIconView.getVisibility() != View.GONE ||
                            extraCardLayout.getVisibility() != View.GONE;

                    // hide the row holding these badges when none of them is shown
                    ViewParent parent = vipIconView.getParent();
                    if (parent instanceof View) {
                        ((View) parent).setVisibility(hasOtherInfo ? View.VISIBLE : View.GONE);
                    }

                }
            }

            @Override
            public void onError(Exception exception) {
                DialogHelper.hideProgressDialog();
            }
        });
    }

    /**
     * Rebuilds the label row from scratch each time, so repeated calls (onResume, label-change
     * events) never stack duplicates. The owner also gets an add affordance that opens
     * TagLabelSelectActivity.
     */
    private void showLabels(UserDomain user) {
        // Clears the previous chips before any new ones are added.
        tagScrollLayout.removeAllViews();
        // A null list and an empty list are treated the same, using a single placeholder chip with
        // its icon hidden.
        if (user.getLabelList() == null || user.getLabelList().isEmpty()) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_user_zone_label, null);
            ImageView icon = view.findViewById(R.id.icon);
            TextView name = view.findViewById(R.id.name);
            icon.setVisibility(View.GONE);
            // For the owner the placeholder reads "add" and is clickable; for others its text
            // becomes "not set", but the view is not added to the row, so the row stays empty.
            if (user.getSsId() == Sheng.getInstance().getCurrentUser().getSsId()) {
                name.setText(R.string.p_add);
                name.setOnClickListener(v -> onEmptyTagClick(v));
                tagScrollLayout.addView(view);
            } else {
                name.setText(R.string.not_set);
            }
            editTagLayout.setVisibility(Sheng.getInstance().getCurrentUser().getSsId() == user.getSsId() ? View.VISIBLE : View.GONE);
        } else {
            editTagLayout.setVisibility(View.GONE);
            // One chip per label in list order, each 25 dp tall with 5 dp side margins; duplicate
            // labels produce duplicate chips.
            for (int i = 0; i < user.getLabelList().size(); ++i) {
                View view = LayoutInflater.from(activity).inflate(R.layout.item_user_zone_label, null);
                ImageView icon = view.findViewById(R.id.icon);
                TextView name = view.findViewById(R.id.name);
                icon.setVisibility(View.GONE);
                name.setText(user.getLabelList().get(i));
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, MyUtils.dp2px(25f));
                p.leftMargin = MyUtils.dp2px(5f);
                p.rightMargin = MyUtils.dp2px(5f);
                view.setLayoutParams(p);
                tagScrollLayout.addView(view);
            }
            // The owner gets a trailing 25x25 dp add button after the chips, with the same
            // margins.
            if (user.getSsId() == Sheng.getInstance().getCurrentUser().getSsId()) {
                ImageView addButton = new ImageView(activity);
                LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(MyUtils.dp2px(25f), MyUtils.dp2px(25f));
                p.leftMargin = MyUtils.dp2px(5f);
                p.rightMargin = MyUtils.dp2px(5f);
                addButton.setLayoutParams(p);
                addButton.setImageResource(R.drawable.img_user_zone_add_tag);
                addButton.setOnClickListener(v -> onAddTagClick(v));
                tagScrollLayout.addView(addButton);
            }

        }
    }

    /**
     * Wires the collapsing-header fade and every click handler. It relies on the fields bound in
     * bindViews; handlers that need userDomain or chatRoomInfo do nothing until those loads
     * finish.
     */
    private void setListeners() {

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Each of the back and more containers holds two icons: child 0 is shown while
                // expanded and child 1 while collapsed, and the two are cross-faded below.
                View backImageView1 = backLayout.getChildAt(0);
                View moreImageView1 = moreLayout.getChildAt(0);
                View backImageView2 = backLayout.getChildAt(1);
                View moreImageView2 = moreLayout.getChildAt(1);

                //处理监听几个view随着      CollapsingToolbarLayout         大小变化而改变
                //计算改变系数，取值范围：0-1
                float percentage = (Math.abs(verticalOffset)) / (float) appBarLayout.getTotalScrollRange();
                //根据系数变化实现透明度渐变
                backImageView2.setAlpha(percentage);
                // E.g. verticalOffset -150 with a total scroll range of 600 gives 0.25, so the
                // collapsed icons sit at alpha 0.25 and the expanded icons at 0.75.
                moreImageView2.setAlpha(percentage);
                backImageView1.setAlpha(1 - percentage);
                moreImageView1.setAlpha(1 - percentage);
            }
        });


        editTagLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TagLabelSelectActivity.Companion.start(activity, 0);
            }
        });
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // The same "more" button does different things: edit for the owner, or the person menu for
        // others once data is loaded.
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isSelf()) {
                    // Delegates to the edit bar's listener, which re-checks the login id before
                    // opening the editor.
                    bottomEditLayout.callOnClick();
                } else if (userDomain != null) {
                    // Started for result with request code 0; onActivityResult reads back the
                    // possibly changed follow state.
                    Intent intent = new Intent(activity, PersonPopDialogActivity.class);
                    intent.putExtra("ssId", userDomain.getSsId());
                    intent.putExtra("isFollowed", isFollowed);
                    startActivityForResult(intent, 0);
                }
            }
        });
        // Fans and follows open the same list activity; data_type 0 selects fans and 1 selects
        // follows for this profile's id.
        fansLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, RaUserFansActivity.class);
                intent.putExtra("mainpageyyid", userSsId);
                intent.putExtra("data_type", 0);
                startActivity(intent);
            }
        });
        followsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, RaUserFansActivity.class);
                intent.putExtra("mainpageyyid", userSsId);
                intent.putExtra("data_type", 1);
                startActivity(intent);
            }
        });
        // Opens the visitor list without passing any user id.
        visitorsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, RaVisitorActivity.class);
                activity.startActivity(intent);
            }
        });
        // Opens the fragment box with screen index 4 and the profile id in the bundle under
        // "ssId".
        roomsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle b = new Bundle();
                b.putLong("ssId", userSsId);
                RaFragmentBoxActivity.startWithBundle(activity, 4, b);
            }
        });

        // Shared by the single avatar and the first CP avatar; both preview only the owner's
        // profile path as a single-image list starting at index 0.
        View.OnClickListener imgListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userDomain != null) {
                    List<Object> list = new ArrayList<Object>();
                    list.add(userDomain.getProfilePath());
                    ImagePreviewDialog imagePreviewDialog = new ImagePreviewDialog(activity, list, 0) {
                        @Override
                        public String getImageUrl(Object imageUrl) {
                            String url = (String) imageUrl;
                            return resolveUrl(url);
                        }

                        // Returns the stored path unchanged, so the dialog receives the raw
                        // profile path.
                        public String resolveUrl(String imageUrl) {
                            return imageUrl;
                        }
                    };
                    imagePreviewDialog.show();
                }
            }
        };
        headView.setOnClickListener(imgListener);
        cardCp1HeadView.setOnClickListener(imgListener);
        // The second CP avatar opens the best guard's own zone instead of previewing an image.
        cardCp2HeadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (userDomain != null && userDomain.getBestGuard() != 0) {
                    MyUtils.openUserZone(activity, userDomain.getBestGuard());
                }
            }
        });
        // Toggles based on the cached state; the button is hidden once following, so the unfollow
        // branch runs only if it is still visible while isFollowed is true.
        followText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFollowed) {
                    followUser();
                } else {
                    unfollowUser();
                }
            }
        });
        // Opens the profile editor only when this page's id matches the login id stored in
        // AppPreferences.
        bottomEditLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (userSsId == AppPreferences.getLoginUserSsId()) {
                    RuEditUserInfoActivity.Companion.start(activity);
                }
            }
        });
        // Starts a private chat using the loaded user's ssId and accId; does nothing before
        // userDomain arrives.
        chatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != userDomain) {
                    Intent intent = new Intent(activity, RaSendPrivateMsgActivity.class);
                    intent.putExtra("private_msg_ssid", userDomain.getSsId());
                    intent.putExtra("private_msg_accid", userDomain.getAccId());
                    startActivity(intent);
                }
            }
        });

        // Joins the cached room by its crId as a string; ignored until loadChatRoom has found one.
        inRoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != chatRoomInfo) {
                    RoomJoinHelper.joinRoom(activity, String.valueOf(chatRoomInfo.getCrId()));
                }
            }
        });

        // Same action as the in-room pill, routed through onRoomClick.
        roomOnlineView.setOnClickListener(v -> onRoomClick(v));

        meiliLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RaRankActivity.start(activity);
            }
        });
        gongxianLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RaRankActivity.start(activity);
            }
        });
    }

    /**
     * Calls the base handler first, then ignores null events; other event states need no work on
     * this page.
     */
    @Override
    public void onSystemEvent(MessageEvent event) {
        super.onSystemEvent(event);
        if (event == null) return;
        int msgType = event.getState();
        // 2036: the label list changed, reload it
        if (msgType == 2036) {
            // Fetches the full user again but only rebuilds the label row from it; other header
            // parts stay as they were.
            AccountServiceImpl.getInstance().fetchVisitorCount(userSsId, new ResultCallback<UserDomain>() {
                @Override
                public void onSuccess(UserDomain data) {
                    showLabels(data);
                }

                @Override
                public void onError(Exception exception) {

                }
            });
        }
    }

    /**
     * Only a returned state of 1 counts as success and hides the button; any other state or an
     * error leaves the UI unchanged.
     */
    public void followUser() {
        SocialServiceImpl.getInstance().followUser(userSsId, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long state) {
                // Unboxes the Long result and compares it with 1.
                if (state == 1L) {
                    isFollowed = true;
                    followText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Exception exception) {

            }
        });
    }

    /**
     * Only state 1 marks the user as unfollowed and shows the follow button again; other results
     * change nothing.
     */
    public void unfollowUser() {
        SocialServiceImpl.getInstance().unfollowUser(userSsId, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long state) {
                if (activity != null && !activity.isFinishing()) {
                    if (state == 1L) {
                        isFollowed = false;
                        followText.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Exception exception) {

            }
        });
    }

    /**
     * For other users, asks IChatRoomServiceImpl.exitRoom for the viewed user's room and treats a
     * positive crId as being in a room. It shows the room pill with avatar and title and caches
     * chatRoomInfo for the join handlers. For the owner the room container is simply hidden.
     */
    public void loadChatRoom() {
        if (!isSelf()) {
            // The callback updates views without a finishing check, so it assumes the activity is
            // still alive when it returns.
            IChatRoomServiceImpl.getInstance().exitRoom(userSsId, new ResultCallback<ChatRoomInfoDomain>() {
                @Override
                public void onSuccess(ChatRoomInfoDomain data) {
                    // A null result or crId of 0 or less counts as not in a room and hides both
                    // room views.
                    if (data != null && data.getCrId() > 0) {
                        inRoomContainer.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().loadResourceId(activity, R.drawable.gif_live, roomOnlineView);
                        chatRoomInfo = data;
                        ImageLoader.getInstance().loadCosAvatar(activity, 40, 40, data.getRoomImage(), inRoomHeadView);
                        inRoomNameText.setText(data.getRoomTitle());
                    } else {
                        inRoomContainer.setVisibility(View.GONE);
                        roomOnlineView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Exception exception) {

                }
            });
        } else {
            // The owner never sees an in-room entry on their own page.
            inRoomContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Handles only request code 0 (the person menu) with RESULT_OK, taking isFollowed from the
     * result extra with false as the default and matching the button to it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                isFollowed = data.getBooleanExtra("isFollowed", false);
                followText.setVisibility(isFollowed ? View.GONE : View.VISIBLE);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reloads the user on every resume, so changes made on the edit, tag or menu screens appear
     * after returning.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadUserInfo(userSsId);
    }
}
