/*
 * Shows a paged two-column grid of chat room tiles, either for one game type or as a general list,
 * inside a pull-to-refresh layout. onCreate wires the views, spacing decoration, adapter and
 * refresh listener, reads type and gameName from the intent, and then calls loadData. loadData
 * calls loadRoomsByType when type is above zero and loadRooms otherwise. Both loaders share the
 * offset field: a zero offset replaces the adapter list, any other offset appends, and offset then
 * grows by the number of rooms returned. In typed mode the first page is led by an Integer header
 * item, which the adapter draws as a tile that asks the service for a room of this type and joins
 * it.
 */
package com.evmedor.raha.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cxd.banner.Banner;
import com.cxd.banner.IndicatorConfig;
import com.cxd.banner.BannerItemBinder;
import xyz.doikki.videoplayer.player.VideoView;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.service.impl.ChatRoomRecommendServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.video.ExoVideoView;
import com.evmedor.raha.video.TikTokController;
import com.evmedor.raha.video.cache.PlayerConfig;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.adapter.BaseListAdapter;
import com.evmedor.raha.widget.shape.HornShape;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RaGroupsGameRoomsActivity extends RaBaseActivity {

    private ImageView backIcon;
    private TextView titleText;

    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView roomList;

    /**
     * Read from the "type" intent extra, defaulting to 0; any value above zero selects the typed
     * loader and the header tile.
     */
    private int type;
    private String gameName;

    /**
     * Number of rooms received so far, used as the start index of the next page request; refresh
     * puts it back to 0.
     */
    private int offset = 0;

    private GameRoomAdapter adapter;

    /**
     * Both the first load and every refresh or load-more choose a loader with the same type test.
     */
    private void loadData() {
        if (type > 0) {
            loadRoomsByType();
        } else {
            loadRooms();
        }
    }

    /**
     * Requests 10 rooms from offset behind a loading dialog. For example, offset 0 returning 10
     * rooms replaces the list and sets offset to 10; the next load-more asks from 10, appends, and
     * a 3-room page leaves offset at 13.
     */
    private void loadRooms() {


        DialogHelper.showLoading(activity,"loading....");
        ChatRoomRecommendServiceImpl.getInstance().getChatRoomList(offset, 10, new ResultCallback<List<ChatRoomInfoDomain>>() {
            @Override
            public void onSuccess(List<ChatRoomInfoDomain> result) {

                DialogHelper.hideProgressDialog();

                // A zero offset means first load or refresh, so the old list is replaced rather
                // than extended.
                if (offset == 0) {
                    adapter.setList(new ArrayList<>(result));
                } else {
                    adapter.addList(new ArrayList<>(result));
                }
                // Offset grows by what actually came back, so an empty page adds 0 and the next
                // load-more asks for the same start again.
                offset += result.size();
                // The same callback serves both refresh and load-more, so it stops both indicators
                // whichever one started the request.
                refreshLayout.finishRefreshing();
                if (refreshLayout.isEnableLoadmore()) {
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onError(Exception e) {
                // The dialog and indicators are dismissed on failure too, so the screen does not
                // stay blocked; offset is left unchanged, so a retry requests the same page.
                DialogHelper.hideProgressDialog();
                refreshLayout.finishRefreshing();
                if (refreshLayout.isEnableLoadmore()) {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    /**
     * Same paging as loadRooms but filtered by type, shown without a loading dialog, and with the
     * header tile placed at the top of the first page.
     */
    private void loadRoomsByType() {
        ChatRoomRecommendServiceImpl.getInstance().getChatRoomListByType(type, offset, 10, new ResultCallback<List<ChatRoomInfoDomain>>() {
            @Override
            public void onSuccess(List<ChatRoomInfoDomain> result) {
                if (offset == 0) {
                    // the first page starts with the header item
                    List<Object> list = new ArrayList<>();
                    // Only the Integer type of this item matters; bindItem tests instanceof
                    // Integer and never reads the value.
                    list.add(0x1);
                    list.addAll(result);
                    adapter.setList(list);
                } else {
                    adapter.addList(new ArrayList<>(result));
                }
                // Offset counts rooms only, so the header item does not shift the start index sent
                // to the server.
                offset += result.size();
                refreshLayout.finishRefreshing();
                if (refreshLayout.isEnableLoadmore()) {
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onError(Exception e) {
                // No dialog was shown for typed loads, so failure only has to stop the refresh
                // indicators.
                refreshLayout.finishRefreshing();
                if (refreshLayout.isEnableLoadmore()) {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yys_groups_game_rooms);
        // The statusView spacer is set to the status bar height so the title bar sits below the
        // status bar; the height is changed on the view's existing params.
        setStatusBarTransparent(false);
        View statusView = findViewById(R.id.statusView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ViewGroup.LayoutParams lp = statusView.getLayoutParams();
            lp.height = MyUtils.getStatusBarHeight(activity);
        } else {
            // Below KITKAT the spacer collapses to zero height.
            ViewGroup.LayoutParams lp = statusView.getLayoutParams();
            lp.height = 0;
        }
        backIcon = findViewById(R.id.backIV);
        titleText = findViewById(R.id.titleTV);
        refreshLayout = findViewById(R.id.refreshLayout);
        roomList = findViewById(R.id.roomList);

        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Two equal columns; the decoration below and the adapter's itemWidth both assume this
        // span count.
        roomList.setLayoutManager(new GridLayoutManager(activity, 2));
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            // 15dp converted once to pixels; used as the outer edge inset and split in halves
            // between the two columns.
            private final int spacing = DensityUtils.dpToPx(activity, 15.0F);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Maps adapter position 0, 2, 4 to 1 and 1, 3, 5 to 0, so 1 marks the first column
                // and 0 the second. NO_POSITION (-1) gives 0 and is treated as the second column.
                int pos = (parent.getChildAdapterPosition(view) + 1) % 2;

                // Second column: the outer edge gets full spacing and the inner edge half. At 3x
                // density 15dp is 45px, so the outer edges get 45px and the gap between columns is
                // 22 + 22 = 44px after integer division.
                if (pos == 0) {
                    // In RTL the sides are mirrored, so the full inset goes on the left and the
                    // half inset on the right.
                    if (Sheng.getInstance().isRtl()) {
                        outRect.left = spacing;
                        outRect.right = spacing / 2;
                    } else {
                        outRect.left = spacing / 2;
                        outRect.right = spacing;
                    }

                } else if (pos == 1) {
                    // First column: the same split as above with the sides swapped, again mirrored
                    // for RTL.
                    if (Sheng.getInstance().isRtl()) {
                        outRect.right = spacing;
                        outRect.left = spacing / 2;
                    } else {
                        outRect.right = spacing / 2;
                        outRect.left = spacing;
                    }
                }

                // Only the first row (positions 0 and 1) gets a top inset; every item gets a
                // bottom inset, so rows are separated by exactly one spacing.
                if (parent.getChildAdapterPosition(view) < 2) {
                    outRect.top = spacing;
                }

                outRect.bottom = spacing;
            }

        };
        roomList.addItemDecoration(itemDecoration);

        adapter = new GameRoomAdapter(activity);
        roomList.setAdapter(adapter);

        // Refresh resets offset to 0 so the loader replaces the list; load-more keeps offset so
        // the next page is appended.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                offset = 0;
                if (type > 0) {
                    loadRoomsByType();
                } else {
                    loadRooms();
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                if (type > 0) {
                    loadRoomsByType();
                } else {
                    loadRooms();
                }
            }
        });

        // type must be set before loadData, which branches on it.
        type = getIntent().getIntExtra("type", 0);
        gameName = getIntent().getStringExtra("gameName");
        titleText.setText(gameName);

        // In typed mode the header tile shows at once, before any rooms arrive; the first page's
        // setList then replaces this list with a new header plus rooms.
        if (type > 0) {
            List<Object> del = new ArrayList<>();
            del.add(0x1);
            adapter.setList(del);
        }

        loadData();
    }

    /**
     * Holds a mixed list of Object: an Integer header or ChatRoomInfoDomain rooms. Any other item,
     * or null, binds nothing and leaves the holder showing its previous content.
     */
    private class GameRoomAdapter extends BaseListAdapter<Object, GameRoomAdapter.RoomViewHolder> {

        /**
         * Square tile side: screen width minus 45dp (two 15dp outer insets plus a 15dp column
         * gap), halved. At 1080px and 3x density this is (1080 - 135) / 2 = 472px.
         */
        private final int itemWidth = (MyUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 45.0F)) / 2;

        protected GameRoomAdapter(Context context) {
            super(context);
        }

        /**
         * The player fills the cover layout; the caller adds it to the holder and configures
         * playback.
         */
        private ExoVideoView createVideoView() {
            ExoVideoView videoView = new ExoVideoView(context);
            videoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return videoView;
        }

        private ImageView createImageView() {
            ImageView imageView = new ImageView(context);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(lp);
            return imageView;
        }

        /**
         * Builds an image pager for a room cover with one indicator dot per image. Auto-play and
         * looping are off, so pages change only by swiping. Every page's image joins roomId when
         * tapped.
         */
        private Banner createBanner(List<String> imgList, String roomId) {

            IndicatorConfig.Builder lB = new IndicatorConfig.Builder();
            lB.setCount(imgList.size());
            lB.setSpacing(DensityUtils.dpToPx(context, 5.0F));
            lB.setSelectedColor(Color.WHITE);
            lB.setWidth(DensityUtils.dpToPx(context, 4.0F));
            lB.setHeight(DensityUtils.dpToPx(context, 4.0F));
            lB.setNormalColor(Color.GRAY);
            IndicatorConfig indicator = lB.build();

            Banner.Builder bB = new Banner.Builder();
            // The cast needs the adapter's context to be an Activity; onCreate builds the adapter
            // with the activity.
            bB.setActivity((Activity) context);
            bB.setData(imgList);
            bB.setInterval(2000);
            bB.setAnimDuration(1000);
            bB.setIndicatorStyle(Banner.INDICATOR_STYLE);
            bB.setIndicatorGravity(Banner.INDICATOR_GRAVITY);
            bB.setAutoPlay(false);
            bB.setIndicatorConfig(indicator);
            bB.setLoop(false);
            bB.setItemBinder(new BannerItemBinder<RelativeLayout, String>() {
                @Override
                public void bindItem(RelativeLayout view, String data, int position) {
                    ImageView iv = new ImageView(context);
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                    iv.setLayoutParams(lp);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    view.addView(iv);
                    // Banner images are loaded at the tile size, itemWidth square.
                    ImageLoader.getInstance().loadImage(context, itemWidth, itemWidth, data, iv);
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RoomJoinHelper.joinRoom(context, roomId);
                        }
                    });
                }

                @Override
                public void onPageSelected(int position) {
                }
            });

            return bB.build();
        }

        /**
         * Empty placeholder, full screen width and 500dp tall, moved 15dp to the left in LTR and
         * 15dp to the right in RTL, the size of the decoration's outer column inset.
         */
        @Override
        protected Object getEmptyLayout() {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(MyUtils.getScreenWidth(context), DensityUtils.dpToPx(context, 500.0F));
            View view = LayoutInflater.from(context).inflate(R.layout.adapter_empty_view_small, null, false);
            view.setLayoutParams(lp);
            if (Sheng.getInstance().isRtl()) {
                view.setTranslationX(DensityUtils.dpToPx(context, 15.0F));
            } else {
                view.setTranslationX(-DensityUtils.dpToPx(context, 15.0F));
            }
            return view;
        }

        @Override
        protected void bindItem(RoomViewHolder viewHolder, Object item, int position) {
            // Holders are reused for both item kinds, so each branch sets the visibility of every
            // shared view it depends on.
            if (item != null) {
                if (item instanceof Integer) {
                    // header item: opens a room of this game type
                    viewHolder.nameParentLayout.setGravity(Gravity.CENTER);
                    viewHolder.countryIcon.setVisibility(View.GONE);
                    viewHolder.bottomLayout.setVisibility(View.GONE);
                    viewHolder.heatIcon.setVisibility(View.GONE);
                    viewHolder.roomMedalIcon.setVisibility(View.GONE);
                    viewHolder.lockIcon.setVisibility(View.GONE);
                    viewHolder.redPacketIcon.setVisibility(View.GONE);
                    viewHolder.headImage.setVisibility(View.GONE);
                    viewHolder.roomNameText.setVisibility(View.GONE);
                    viewHolder.signboardLayout.setVisibility(View.GONE);
                    // The header cover is always a fresh ImageView showing a local drawable.
                    // Whatever cover the holder had before is released and removed first.
                    if (viewHolder.coverLayout.getChildCount() > 0) {
                        View child = viewHolder.coverLayout.getChildAt(0);
                        // A banner is stopped and a video player released before removal, so a
                        // recycled holder does not leave a detached cover still running.
                        if (child instanceof Banner) {
                            ((Banner) child).stop();
                        } else if (child instanceof ExoVideoView) {
                            ((ExoVideoView) child).release();
                        }
                    }
                    viewHolder.coverLayout.removeAllViews();

                    ImageView imageView = createImageView();
                    viewHolder.coverLayout.addView(imageView);
                    ImageLoader.getInstance().loadResourceId(activity, R.drawable.img_room_search_icon, imageView);
                    viewHolder.titleText.setText(gameName);
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The click asks the service for a number for this type. Null or 0
                            // shows the "room does not exist" toast; any other value is passed to
                            // joinRoom as the room id. Errors are ignored, so the tap then has no
                            // visible effect.
                            ChatRoomRecommendServiceImpl.getInstance().getRecommendCount(type, new ResultCallback<Long>() {
                                @Override
                                public void onSuccess(Long result) {
                                    if (result == null || result == 0) {
                                        MyUtils.showToast(context, context.getString(R.string.Room_does_not_exist));
                                    } else {
                                        RoomJoinHelper.joinRoom(context, String.valueOf(result));
                                    }
                                }

                                @Override
                                public void onError(Exception e) {

                                }
                            });
                        }
                    });

                } else if (item instanceof ChatRoomInfoDomain) {
                    // Restores the views that a header binding on this holder may have hidden.
                    viewHolder.nameParentLayout.setGravity(Gravity.CENTER_VERTICAL);
                    viewHolder.countryIcon.setVisibility(View.VISIBLE);
                    viewHolder.bottomLayout.setVisibility(View.VISIBLE);
                    viewHolder.heatIcon.setVisibility(View.VISIBLE);
                    viewHolder.roomMedalIcon.setVisibility(View.VISIBLE);
                    viewHolder.lockIcon.setVisibility(View.VISIBLE);
                    viewHolder.redPacketIcon.setVisibility(View.VISIBLE);
                    viewHolder.headImage.setVisibility(View.VISIBLE);
                    viewHolder.roomNameText.setVisibility(View.VISIBLE);
                    viewHolder.signboardLayout.setVisibility(View.VISIBLE);
                    final ChatRoomInfoDomain room = (ChatRoomInfoDomain) item;

                    // The host avatar is loaded as a circle with getHostSex passed along with the
                    // profile path.
                    ImageLoader.getInstance().loadCosHeadCircle(context, 20, room.getHostSex(), viewHolder.headImage, room.getProfilePath());

                    // release the previous cover before reusing the holder
                    if (viewHolder.coverLayout.getChildCount() > 0) {
                        View child = viewHolder.coverLayout.getChildAt(0);
                        if (child instanceof Banner) {
                            ((Banner) child).stop();
                        } else if (child instanceof ExoVideoView) {
                            ((ExoVideoView) child).release();
                        }
                    }

                    viewHolder.coverLayout.removeAllViews();

                    // Cover choice: a non-empty roomVideo gives a video. Otherwise a
                    // comma-separated roomIcon2 with two or more entries gives a banner, for
                    // example "a.jpg,b.jpg" gives two pages. A single entry such as "a.jpg", or no
                    // roomIcon2, shows roomImage as a single image.
                    if (room.getRoomVideo() != null && !room.getRoomVideo().equals("")) {
                        VideoView videoView = createVideoView();
                        viewHolder.coverLayout.addView(videoView);
                        // The room video path is turned into a playable URL by PlayerConfig before
                        // playback.
                        videoView.setUrl(PlayerConfig.getInstance(context).getPlayUrl(room.getRoomVideo()));
                        videoView.setLooping(true);
                        // Audio focus is not requested, and the player is muted and set to zero
                        // volume right after start, so the looping previews play silently.
                        videoView.setEnableAudioFocus(false);
                        TikTokController controller = new TikTokController(context);
                        videoView.setVideoController(controller);
                        videoView.start();
                        videoView.setMute(true);
                        videoView.setVolume(0f, 0f);
                        videoView.setScreenScaleType(VideoView.SCREEN_SCALE_CENTER_CROP);
                    } else if (room.getRoomIcon2() != null && !room.getRoomIcon2().equals("")) {
                        // split(",") on a string with no comma gives a one-element list, which
                        // takes the single-image branch.
                        List<String> bannerImgList = Arrays.asList(room.getRoomIcon2().split(","));
                        if (bannerImgList.size() > 1) {
                            Banner banner = createBanner(bannerImgList, "" + room.getCrId());
                            viewHolder.coverLayout.addView(banner);
                            banner.start();
                        } else {
                            ImageView imageView = createImageView();
                            viewHolder.coverLayout.addView(imageView);
                            ImageLoader.getInstance().loadCosImageDefault(context, 300, 300, room.getRoomImage(), imageView);
                        }
                    } else {
                        ImageView imageView = createImageView();
                        viewHolder.coverLayout.addView(imageView);
                        ImageLoader.getInstance().loadCosImageDefault(context, 300, 300, room.getRoomImage(), imageView);
                    }

                    viewHolder.titleText.setText(room.getRoomTitle());

                    // Only one game badge shows: flight-chess status 1 or 2 wins over gameParse 1
                    // or 2. With neither, the tag icon from getRoomTagUrl3 is shown.
                    if (room.getFlightChessStatus() == 1 || room.getFlightChessStatus() == 2) {
                        viewHolder.ludoIcon.setVisibility(View.VISIBLE);
                        viewHolder.wheelIcon.setVisibility(View.GONE);
                        viewHolder.labelIcon.setVisibility(View.GONE);
                    } else if (room.getGameParse() == 1 || room.getGameParse() == 2) {
                        viewHolder.ludoIcon.setVisibility(View.GONE);
                        viewHolder.wheelIcon.setVisibility(View.VISIBLE);
                        viewHolder.labelIcon.setVisibility(View.GONE);
                    } else {
                        viewHolder.ludoIcon.setVisibility(View.GONE);
                        viewHolder.wheelIcon.setVisibility(View.GONE);
                        viewHolder.labelIcon.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().loadObject(context, room.getRoomTagUrl3(), viewHolder.labelIcon);
                    }

                    if (!TextUtils.isEmpty(room.getHouseOwnerNickName())) {
                        viewHolder.roomNameText.setText(room.getHouseOwnerNickName());
                    } else {
                        // Cleared explicitly so a recycled holder does not keep the previous host
                        // name.
                        viewHolder.roomNameText.setText("");
                    }

                    viewHolder.heatText.setText("" + room.getOnlineNum());

                    if (room.getCountryFlag() != null) {
                        viewHolder.countryIcon.setVisibility(View.VISIBLE);
                        // The flag is loaded at 20x14 and hidden when getCountryFlag is null.
                        ImageLoader.getInstance().loadImage(context, 20, 14, room.getCountryFlag(), viewHolder.countryIcon);
                    } else {
                        viewHolder.countryIcon.setVisibility(View.GONE);
                    }

                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            RoomJoinHelper.joinRoom(context, room.getCrId() + "");
                        }
                    });

                    // The lock shows only when getIsPrivateRoom is exactly 1.
                    if (room.getIsPrivateRoom() == 1) {
                        viewHolder.lockIcon.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.lockIcon.setVisibility(View.GONE);
                    }

                    // Signboards are added as new views on each bind, so the old ones are removed
                    // first. If getRoomMarkRaha is 1, only that mark shows, 100dp wide. Otherwise
                    // up to four marks at 30dp, in the order 5, 2, 4, then the base mark.
                    viewHolder.signboardLayout.removeAllViews();
                    List<String> markList = new ArrayList<>();
                    int width;
                    if (room.getRoomMarkRaha() == 1) {
                        width = DensityUtils.dpToPx(context, 100.0F);
                        markList.add(room.getRoomMarkUrlRaha());
                    } else {
                        width = DensityUtils.dpToPx(context, 30.0F);
                        if (room.getRoomMark5() == 1) {
                            markList.add(room.getRoomMarkUrl5());
                        }
                        if (room.getRoomMark2() == 1) {
                            markList.add(room.getRoomMarkUrl2());
                        }
                        if (room.getRoomMark4() == 1) {
                            markList.add(room.getRoomMarkUrl4());
                        }
                        if (room.getRoomMark() == 1) {
                            markList.add(room.getRoomMarkUrl());
                        }
                    }
                    for (int i = 0; i < markList.size(); i++) {
                        String mark = markList.get(i);
                        // Null or empty mark URLs are skipped, so a flag of 1 with no URL adds no
                        // view.
                        if (mark != null && !mark.equals("")) {
                            ImageView iv = new ImageView(context);
                            // Each mark gets a 5dp end margin and is loaded at its slot width by
                            // 30dp.
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                            lp.setMarginEnd(DensityUtils.dpToPx(context, 5.0F));
                            iv.setLayoutParams(lp);
                            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            ImageLoader.getInstance().loadCosPxImage(context, width, DensityUtils.dpToPx(context, 30.0F), mark, iv);
                            viewHolder.signboardLayout.addView(iv);
                        }
                    }

                    // The red packet icon shows only when isCanGetHb is true.
                    viewHolder.redPacketIcon.setVisibility(room.isCanGetHb() ? View.VISIBLE : View.GONE);

                    // The medal is shown at 50dp square only when getRoomMedal has text; otherwise
                    // it is hidden.
                    if (StringUtils2.hasText(room.getRoomMedal())) {

                        viewHolder.roomMedalIcon.setVisibility(View.VISIBLE);
                        ImageLoader.getInstance().loadCosPxImage(context, DensityUtils.dpToPx(context, 50.0F), DensityUtils.dpToPx(context, 50.0F), room.getRoomMedal(), viewHolder.roomMedalIcon);
                    } else {
                        viewHolder.roomMedalIcon.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        protected RoomViewHolder createItemViewHolder(int viewType, ViewGroup parent) {
            // Inflated without a parent, so the item's own layout params come from the code below
            // rather than from the grid.
            View view = LayoutInflater.from(context).inflate(R.layout.item_main_tab_homepage_hot, null);
            LinearLayout tempLayout = view.findViewById(R.id.tempLL);
            // tempLL is hidden in every holder; realRootRL and tempRootRL are both sized as
            // itemWidth squares.
            tempLayout.setVisibility(View.GONE);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(itemWidth, itemWidth);
            View realView = view.findViewById(R.id.realRootRL);
            realView.setLayoutParams(lp);
            View tempView = view.findViewById(R.id.tempRootRL);
            tempView.setLayoutParams(lp);
            RelativeLayout bottomLayout = view.findViewById(R.id.bottomRL);
            GradientDrawable bgDrawable = new GradientDrawable();
            // The bottom strip fades from fully transparent at the top to #B3000000 black at the
            // bottom.
            bgDrawable.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
            bgDrawable.setColors(new int[]{Color.parseColor("#00000000"), Color.parseColor("#B3000000")});
            float radius = DensityUtils.dpToPx(context, 11.0F);
            // The radii pairs run top-left, top-right, bottom-right, bottom-left, so only the two
            // bottom corners are rounded by 11dp.
            bgDrawable.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
            bottomLayout.setBackground(bgDrawable);
            View topLeftHornView = view.findViewById(R.id.hornLTView);
            View topRightHornView = view.findViewById(R.id.hornRTView);
            View bottomLeftHornView = view.findViewById(R.id.hornLBView);
            View bottomRightHornView = view.findViewById(R.id.hornRBView);
            // The four corner views get white HornShape drawables, one for each corner gravity.
            topLeftHornView.setBackground(new ShapeDrawable(new HornShape(HornShape.Gravity.TOP_LEFT, Color.WHITE)));
            topRightHornView.setBackground(new ShapeDrawable(new HornShape(HornShape.Gravity.TOP_RIGHT, Color.WHITE)));
            bottomLeftHornView.setBackground(new ShapeDrawable(new HornShape(HornShape.Gravity.BOTTOM_LEFT, Color.WHITE)));
            bottomRightHornView.setBackground(new ShapeDrawable(new HornShape(HornShape.Gravity.BOTTOM_RIGHT, Color.WHITE)));
            return new RoomViewHolder(view);
        }

        /**
         * Looks up every view that bindItem changes once per inflated item, so binding does not
         * repeat the findViewById calls.
         */
        public class RoomViewHolder extends RecyclerView.ViewHolder {

            private RelativeLayout bottomLayout;
            private RelativeLayout coverLayout;
            private TextView titleText;
            private LinearLayout nameParentLayout;
            private CircleImageView headImage;
            private TextView roomNameText;
            private ImageView labelIcon;
            private ImageView wheelIcon;
            private ImageView ludoIcon;
            private LinearLayout signboardLayout;
            private ImageView lockIcon;
            private ImageView heatIcon;
            private TextView heatText;
            private ImageView countryIcon;
            private ImageView roomMedalIcon;
            private ImageView redPacketIcon;

            public RoomViewHolder(View view) {
                super(view);
                LinearLayout realLayout = view.findViewById(R.id.realLL);
                LinearLayout tempLayout = view.findViewById(R.id.tempLL);
                heatIcon = view.findViewById(R.id.heatIV);
                bottomLayout = view.findViewById(R.id.bottomRL);
                coverLayout = view.findViewById(R.id.coverRL);
                titleText = view.findViewById(R.id.titleTV);
                nameParentLayout = view.findViewById(R.id.nameParentLL);
                heatText = view.findViewById(R.id.heatTV);
                roomNameText = view.findViewById(R.id.roomNameTV);
                labelIcon = view.findViewById(R.id.labelIV);
                lockIcon = view.findViewById(R.id.lockIV);
                countryIcon = view.findViewById(R.id.countryIV);
                headImage = view.findViewById(R.id.headCIV);
                wheelIcon = view.findViewById(R.id.wheelIV);
                ludoIcon = view.findViewById(R.id.ludoIV);
                signboardLayout = view.findViewById(R.id.signboardLL);
                redPacketIcon = view.findViewById(R.id.redPacketIV);
                roomMedalIcon = view.findViewById(R.id.roomMedalIV);
            }
        }
    }
}
