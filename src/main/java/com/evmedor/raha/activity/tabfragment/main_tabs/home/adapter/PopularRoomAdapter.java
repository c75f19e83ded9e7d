/*
 * Adapts a list of chat rooms into square room cards, each as wide as half the screen after 45dp
 * of margins are taken off. The base adapter calls createItemViewHolder to build a card,
 * getEmptyLayout for the empty state and bindItem to fill a card for one position. bindItem gives
 * each card one cover: a looping muted video, a swipeable image banner or one rounded image. It
 * then sets an activity badge, the text fields and a row of sign images, and makes a click join
 * the room. A null item shows a placeholder instead of room content.
 */
package com.evmedor.raha.activity.tabfragment.main_tabs.home.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cxd.banner.Banner;
import com.cxd.banner.IndicatorConfig;
import com.cxd.banner.BannerItemBinder;
import xyz.doikki.videoplayer.player.VideoView;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.video.ExoVideoView;
import com.evmedor.raha.video.TikTokController;
import com.evmedor.raha.video.cache.PlayerConfig;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.RoundImageView;
import com.evmedor.raha.widget.adapter.BaseListAdapter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PopularRoomAdapter extends BaseListAdapter<ChatRoomInfoDomain, PopularRoomAdapter.RoomViewHolder> {

    /**
     * Set only by the constructors, where the one-argument form passes 0, and read only when a
     * card is clicked.
     */
    private int mode; // 1: finish the hosting activity before joining a room
    /**
     * Side length in pixels of every card and of every cover image requested from the loader; for
     * example, a 1080 px screen at density 3 gives (1080 - 135) / 2 = 472 with integer division.
     */
    private final int itemWidth;

    public PopularRoomAdapter(Context context) {
        this(context, 0);
    }

    public PopularRoomAdapter(Context context, int mode) {
        super(context);
        this.mode = mode;
        // Computed once here, so a later change in screen width does not reach cards built by this
        // adapter.
        itemWidth = (MyUtils.getScreenWidth(this.context) - DensityUtils.dpToPx(this.context, 45f)) / 2;
    }

    @Override
    protected RoomViewHolder createItemViewHolder(int viewType, ViewGroup parent) {
        // With a null parent the root's XML layout params are not applied, which is why the card
        // size is set in code just below.
        View v = LayoutInflater.from(context).inflate(R.layout.item_main_tab_new_popular_room, null);
        // The placeholder starts hidden; bindItem shows it again only for a null item.
        v.findViewById(R.id.tempLL).setVisibility(View.GONE);
        // Both the real content and the placeholder are given the same itemWidth by itemWidth
        // square size.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
        v.findViewById(R.id.realLL).setLayoutParams(layoutParams);
        v.findViewById(R.id.tempLL).setLayoutParams(layoutParams);
        LinearLayout mRlBottom = v.findViewById(R.id.bottomRL);
        // The vertical gradient runs from fully transparent at the top to about 70% black at the
        // bottom of the info bar.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        drawable.setColors(new int[]{Color.parseColor("#00000000"), Color.parseColor("#B3000000")});
        // Radii are given as pairs in top-left, top-right, bottom-right, bottom-left order, so
        // only the two bottom corners are rounded, by 9dp.
        drawable.setCornerRadii(new float[]{0, 0, 0, 0, DensityUtils.dpToPx(context, 9f), DensityUtils.dpToPx(context, 9f),
                DensityUtils.dpToPx(context, 9f), DensityUtils.dpToPx(context, 9f)});
        mRlBottom.setBackground(drawable);
        return new RoomViewHolder(v);
    }

    @Override
    protected Object getEmptyLayout() {
        // The empty view spans the full screen width and is 500dp tall.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(MyUtils.getScreenWidth(context), DensityUtils.dpToPx(context, 500f));
        View v = LayoutInflater.from(context).inflate(R.layout.adapter_empty_view_small, null, false);
        v.setLayoutParams(layoutParams);
        // The view is shifted 15dp to the right when isRtl is true and 15dp to the left otherwise.
        if (Sheng.getInstance().isRtl()) {
            v.setTranslationX(DensityUtils.dpToPx(context, 15f));
        } else {
            v.setTranslationX(-DensityUtils.dpToPx(context, 15f));
        }
        return v;
    }

    @Override
    protected void bindItem(RoomViewHolder h, ChatRoomInfoDomain info, int position) {
        // A null item takes the placeholder branch at the end of this method.
        if (info != null) {
            if (info.isMyRoomCheck()) {
                h.myRoom.setVisibility(View.VISIBLE);
            }else {
                h.myRoom.setVisibility(View.GONE);
            }
            h.realLL.setVisibility(View.VISIBLE);
            h.tempLL.setVisibility(View.GONE);
            // A card marked as the user's own room shows the house owner's avatar; any other card
            // shows the item's profile path.
            if (info.isMyRoomCheck()){
                ImageLoader.getInstance().loadCosHeadCircle(context, 18,info.getHostSex(), h.headCIV, info.getHouseOwnerProfilePath());
            }else {
                ImageLoader.getInstance().loadCosHeadCircle(context, 18,info.getHostSex(), h.headCIV, info.getProfilePath());
            }
            // Release the previous cover (banner or video) before reuse
            if (h.coverRL.getChildCount() > 0) {
                // Checking only the first child is enough, because each bind below adds exactly
                // one cover view to coverRL. Stopping or releasing that view before removeAllViews
                // keeps a recycled card from holding a running banner or player.
                View v = h.coverRL.getChildAt(0);
                if (v instanceof Banner) {
                    Banner banner = (Banner) v;
                    banner.stop();
                } else if (v instanceof ExoVideoView) {
                    ExoVideoView videoView = (ExoVideoView) v;
                    videoView.release();
                }
            }
            h.coverRL.removeAllViews();
            // The cover is chosen in this order: a non-empty video URL plays as video. Otherwise,
            // if roomIcon2 splits on commas into two or more entries (for example "a.jpg,b.jpg"),
            // a banner is shown. Anything else, including a single entry such as "a.jpg", loads
            // getRoomImage rather than roomIcon2 into one rounded image.
            if (info.getRoomVideo() != null && !info.getRoomVideo().equals("")) {
                VideoView mVideoView = createVideoView();
                h.coverRL.addView(mVideoView);
                // The raw video path is passed through PlayerConfig.getPlayUrl before it reaches
                // the player.
                mVideoView.setUrl(PlayerConfig.getInstance(context).getPlayUrl(info.getRoomVideo()));
                mVideoView.setLooping(true);
                mVideoView.setEnableAudioFocus(false);
                mVideoView.setVideoController(new TikTokController(context));
                // Playback starts before muting, and the volume is also set to 0, so the preview
                // plays silently; audio focus is turned off as well.
                mVideoView.start();
                mVideoView.setMute(true);
                mVideoView.setVolume(0, 0);
                mVideoView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
            } else {
                if (info.getRoomIcon2() != null && !info.getRoomIcon2().equals("")) {
                    List<String> roomIcons = Arrays.asList(info.getRoomIcon2().split(","));
                    if (roomIcons.size() > 1) {
                        Banner banner = createBanner(roomIcons, info.getCrId() + "");
                        h.coverRL.addView(banner);
                        banner.start();
                    } else {
                        ImageView imageView = createRoundImageView();
                        h.coverRL.addView(imageView);
                        ImageLoader.getInstance().loadCosImageDefaultPx(context, itemWidth, itemWidth, info.getRoomImage(), imageView);
                    }
                } else {
                    ImageView imageView = createRoundImageView();
                    h.coverRL.addView(imageView);
                    ImageLoader.getInstance().loadCosImageDefaultPx(context, itemWidth, itemWidth, info.getRoomImage(), imageView);
                }
            }
            h.roomTitle.setText(info.getRoomTitle());

            // Badge priority: a flight-chess status of 1 or 2 wins, then a game value of 1 or 2,
            // then a non-empty PK profile path, and otherwise the room tag image. Every branch
            // sets all four badge views, so state left on a recycled card is always overwritten.
            if (info.getFlightChessStatus() == 1 || info.getFlightChessStatus() == 2) {
                h.ludoIV.setVisibility(View.VISIBLE);
                h.wheelIV.setVisibility(View.GONE);
                h.labelIV.setVisibility(View.GONE);
                h.pkFL.setVisibility(View.GONE);
            } else if (info.getGameParse() == 1 || info.getGameParse() == 2) {
                h.ludoIV.setVisibility(View.GONE);
                h.wheelIV.setVisibility(View.VISIBLE);
                h.labelIV.setVisibility(View.GONE);
                h.pkFL.setVisibility(View.GONE);
            } else {
                if (StringUtils2.isNotEmpty(info.getPkUseProfilePath())) {
                    h.pkFL.setVisibility(View.VISIBLE);
                    h.ludoIV.setVisibility(View.GONE);
                    h.wheelIV.setVisibility(View.GONE);
                    h.labelIV.setVisibility(View.GONE);

                    ImageLoader.getInstance().loadObject(context, info.getPkUseProfilePath(), h.pkUserIV);
                    ImageLoader.getInstance().loadObject(context, info.getPkUseProfilePath2(), h.pkUser2IV);
                    // A PK type of 2 adds the extra PK room icon on top of the two PK avatars.
                    if (info.getPkType() == 2) {
                        h.pkRoomIV.setVisibility(View.VISIBLE);
                    } else {
                        h.pkRoomIV.setVisibility(View.GONE);
                    }
                } else {
                    h.ludoIV.setVisibility(View.GONE);
                    h.wheelIV.setVisibility(View.GONE);
                    h.labelIV.setVisibility(View.VISIBLE);
                    h.pkFL.setVisibility(View.GONE);
                    ImageLoader.getInstance().loadObject(context, info.getRoomTagUrl3(), h.labelIV);
                }
            }
            // An empty text is set when there is no owner name, so a recycled card never shows the
            // previous room's owner.
            if (!TextUtils.isEmpty(info.getHouseOwnerNickName())) {
                h.roomNameTV.setText(info.getHouseOwnerNickName());
            } else {
                h.roomNameTV.setText("");
            }
            // Appending to "" turns the count into a String; passing the int to setText would
            // treat it as a resource id.
            h.heatTV.setText(info.getOnlineNum()+"");

            // Only null hides the flag; an empty string still leaves the view visible and is
            // passed to the loader.
            if (info.getCountryFlag() != null){
                h.countryIV.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadCosImageDefault(context,20,14,info.getCountryFlag(),h.countryIV);
            } else {
                h.countryIV.setVisibility(View.GONE);
            }

            // A new listener is set on every bind, so it captures the current item's room id.
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In mode 1 the hosting Activity is finished before joinRoom is called, using
                    // the same context.
                    if (mode == 1) {
                        if (context != null && context instanceof Activity) {
                            ((Activity) context).finish();
                        }
                    }
                    RoomJoinHelper.joinRoom(context, info.getCrId() + "");
                }
            });
            if (info.getIsPrivateRoom() == 1) {
                h.lockIV.setVisibility(View.VISIBLE);
            } else {
                h.lockIV.setVisibility(View.GONE);
            }

            // Sign images are created fresh on each bind, so the old ones must be cleared first or
            // they would pile up on recycled cards.
            h.signboardLL.removeAllViews();
            List<String> signList = new ArrayList<>();
            int w;
            int h2;
            // The Raha mark excludes all others and is drawn as one 48x18dp image. Without it, up
            // to four 30x30dp marks are added in the order 5, 2, 4, then the plain mark.
            if (info.getRoomMarkRaha() == 1) {
                w = DensityUtils.dpToPx(context,48f);
                h2 = DensityUtils.dpToPx(context,18f);
                signList.add(info.getRoomMarkUrlRaha());
            } else {
                w = DensityUtils.dpToPx(context, 30f);
                h2 = DensityUtils.dpToPx(context,30f);

                if (info.getRoomMark5() == 1) {
                    signList.add(info.getRoomMarkUrl5());
                }
                if (info.getRoomMark2() == 1) {
                    signList.add(info.getRoomMarkUrl2());
                }
                if (info.getRoomMark4() == 1) {
                    signList.add(info.getRoomMarkUrl4());
                }
                if (info.getRoomMark() == 1) {
                    signList.add(info.getRoomMarkUrl());
                }
            }
            for (int i = 0; i < signList.size(); i++) {
                String url = signList.get(i);
                // Null or empty URLs are skipped, so a flag set to 1 with no URL adds no image.
                if (url != null && !url.equals("")) {
                    ImageView image = new ImageView(context);
                    LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(w, h2);
                    // Each sign gets a 5dp end margin, which spaces the images apart in the row.
                    ilp.setMarginEnd(DensityUtils.dpToPx(context, 5f));
                    image.setLayoutParams(ilp);
                    image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoader.getInstance().loadCosImageDefault(context, w, h2, url, image);
                    h.signboardLL.addView(image);
                }
            }

            // The red packet icon follows only isCanGetHb.
            h.redPacketIV.setVisibility(info.isCanGetHb()?View.VISIBLE:View.GONE);

            // The medal is requested from the loader at 50dp square.
            if (StringUtils2.isNotEmpty(info.getRoomMedal())){
                h.roomMedalIV.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadCosImageDefault(context,DensityUtils.dpToPx(context,50f),DensityUtils.dpToPx(context,50f),info.getRoomMedal(), h.roomMedalIV);
            }else {
                h.roomMedalIV.setVisibility(View.GONE);
            }
        }else {
            // The placeholder card has its listener removed, so a listener left from an earlier
            // bind cannot fire.
            h.tempLL.setVisibility(View.VISIBLE);
            h.realLL.setVisibility(View.GONE);
            h.itemView.setOnClickListener(null);
        }
    }

    /**
     * Builds the multi-image cover, with one page per URL and a dot indicator whose count equals
     * the number of images. The cast requires the adapter's context to be an Activity. Pages
     * change every 2000 ms with a 1000 ms animation; autoplay and looping are both off in the
     * builder, and bindItem calls start() after adding the banner.
     */
    private Banner createBanner(List<String> images, String crId) {
        IndicatorConfig.Builder indicatorBuilder = new IndicatorConfig.Builder();
        // Indicator dots are 4dp by 4dp and spaced 5dp apart, white when selected and gray
        // otherwise.
        indicatorBuilder.setCount(images.size());
        indicatorBuilder.setSpacing(DensityUtils.dpToPx(context, 5f));
        indicatorBuilder.setSelectedColor(Color.WHITE);
        indicatorBuilder.setWidth(DensityUtils.dpToPx(context, 4f));
        indicatorBuilder.setHeight(DensityUtils.dpToPx(context, 4f));
        indicatorBuilder.setNormalColor(Color.GRAY);
        IndicatorConfig indicator = indicatorBuilder.build();
        Banner.Builder bannerBuilder = new Banner.Builder();
        bannerBuilder.setActivity((Activity) context);
        bannerBuilder.setData(images);
        bannerBuilder.setInterval(2000);
        bannerBuilder.setAnimDuration(1000);
        bannerBuilder.setIndicatorStyle(Banner.INDICATOR_STYLE);
        bannerBuilder.setIndicatorGravity(Banner.INDICATOR_GRAVITY);
        bannerBuilder.setAutoPlay(false);
        bannerBuilder.setIndicatorConfig(indicator);
        bannerBuilder.setLoop(false);
        bannerBuilder.setItemBinder(new BannerItemBinder<RelativeLayout, String>() {
            @Override
            public void bindItem(RelativeLayout parent, String data, int position) {
                RoundImageView imageView = new RoundImageView(context, 2);
                imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setRadius(MyUtils.dpToPx(10f));
                parent.addView(imageView);
                ImageLoader.getInstance().loadCosImageDefault(context,itemWidth, itemWidth, data, imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        RoomJoinHelper.joinRoom(context, crId);
                    }
                });
            }

            @Override
            public void onPageSelected(int pos) {

            }
        });
        return bannerBuilder.build();
    }

    /**
     * Fills the whole cover with a center-cropped image that has 10dp rounded corners.
     */
    private ImageView createRoundImageView() {
        RoundImageView imageView = new RoundImageView(context, 2);
        ViewGroup.LayoutParams ilp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(ilp);
        imageView.setRadius(MyUtils.dpToPx(10f));
        return imageView;
    }

    /**
     * The player fills the whole cover area; bindItem sets its URL and playback options after
     * adding it.
     */
    private ExoVideoView createVideoView() {
        ExoVideoView videoView = new ExoVideoView(context);
        videoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return videoView;
    }

    /**
     * Each subview is looked up once here, so bindItem can reach it directly on every rebind.
     */
    public class RoomViewHolder extends RecyclerView.ViewHolder {

        private ImageView labelIV, lockIV;
        private ImageView countryIV;
        private TextView roomTitle, heatTV, roomNameTV;
        private CircleImageView headCIV;
        private ImageView wheelIV, ludoIV;
        private RelativeLayout coverRL;
        private LinearLayout signboardLL;
        private ImageView redPacketIV, roomMedalIV;

        /**
         * realLL holds the room content and tempLL the placeholder; bindItem always shows exactly
         * one of them.
         */
        private LinearLayout realLL, tempLL;
        private FrameLayout pkFL;
        private RoundImageView pkUserIV, pkUser2IV;
        private ImageView pkRoomIV;
        /**
         * Made visible only for items whose isMyRoomCheck is true.
         */
        private TextView myRoom;

        public RoomViewHolder(View itemView) {
            super(itemView);
            realLL = itemView.findViewById(R.id.realLL);
            tempLL = itemView.findViewById(R.id.tempLL);
            coverRL = itemView.findViewById(R.id.coverRL);
            roomTitle = itemView.findViewById(R.id.roomTitle);
            heatTV = itemView.findViewById(R.id.heatTV);
            roomNameTV = itemView.findViewById(R.id.roomNameTV);
            labelIV = itemView.findViewById(R.id.labelIV);
            lockIV = itemView.findViewById(R.id.lockIV);
            countryIV = itemView.findViewById(R.id.countryIV);
            headCIV = itemView.findViewById(R.id.headCIV);
            wheelIV = itemView.findViewById(R.id.wheelIV);
            ludoIV = itemView.findViewById(R.id.ludoIV);
            signboardLL = itemView.findViewById(R.id.signboardLL);
            redPacketIV = itemView.findViewById(R.id.redPacketIV);
            roomMedalIV = itemView.findViewById(R.id.roomMedalIV);

            pkFL = itemView.findViewById(R.id.pkFL);
            pkUserIV = itemView.findViewById(R.id.pkUserIV);
            pkUser2IV = itemView.findViewById(R.id.pkUser2IV);
            pkRoomIV = itemView.findViewById(R.id.pkRoomIV);
            myRoom = itemView.findViewById(R.id.my_room);
        }
    }
}
