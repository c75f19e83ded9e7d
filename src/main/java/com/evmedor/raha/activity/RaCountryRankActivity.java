/*
 * Shows one country's ranking page: a three-place podium of top rooms, three ranked person avatars
 * and a two-column grid of recommended rooms with pull-to-refresh and load-more. onCreate sizes
 * the status-bar spacer, then bindViews looks up and styles the views, initRankList reads the
 * intent extras and starts both loads, and setListeners wires back, refresh, load-more and the
 * rank banner. The field offset is shared by every loadRoomPage call: refresh resets it to 0, it
 * decides whether a result replaces or extends the list, and it grows by each page's size. Rank
 * data is fetched once at creation and again on every refresh.
 */
package com.evmedor.raha.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.tabfragment.main_tabs.home.adapter.ChatRoomAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.CountryRankBean;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class RaCountryRankActivity extends RaBaseActivity {
    private ImageView backView;
    private TextView titleView;
    private TwinklingRefreshLayout refreshLayout;
    private View top2Bg, top1Bg, top3Bg;
    private RoundImageView top2Head, top1Head, top3Head;

    private CircleImageView rank1Avatar, rank2Avatar, rank3Avatar;

    private RelativeLayout rankLayout;

    private TextView top2Nick, top1Nick, top3Nick;

    private RecyclerView rankList;

    /**
     * Count of rooms already received; sent as the paging offset, and 0 means the next result
     * replaces the adapter's list instead of being appended.
     */
    private int offset = 0;
    /**
     * Read from the intent in initRankList; it falls back to 0 when the extra is absent.
     */
    private int countryCode;
    private String countryName;

    private ChatRoomAdapter roomAdapter;

    /**
     * The extra keys written here must match the ones initRankList reads, or the page loads with
     * code 0 and a null title.
     */
    public static void start(Context context, int countryCode, String countryName) {
        Intent intent = new Intent(context, RaCountryRankActivity.class);
        intent.putExtra("countryCode", countryCode);
        intent.putExtra("countryName", countryName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yyscountry_rank);
        setStatusBarTransparent(false);
        View statusBarView = findViewById(R.id.statusView);
        // From KitKat on, the spacer takes the status bar's height so the content starts below the
        // bar; on older versions it is collapsed to zero and hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBarView.setVisibility(View.VISIBLE);
            int statusBarHeight = MyUtils.getStatusBarHeight(activity);
            statusBarView.getLayoutParams().height = statusBarHeight;
        } else {
            statusBarView.getLayoutParams().height = 0;
            statusBarView.setVisibility(View.GONE);
        }
        // Order matters: initRankList and setListeners use the views that bindViews looks up, so
        // calling them first would hit null fields.
        bindViews();
        initRankList();
        setListeners();
    }

    private void bindViews() {
        backView = (ImageView) findViewById(R.id.backIV);
        titleView = (TextView) findViewById(R.id.titleTV);

        refreshLayout = (TwinklingRefreshLayout) findViewById(R.id.twinkRFL);
        rankList = (RecyclerView) findViewById(R.id.roomRV);

        rankLayout = (RelativeLayout) findViewById(R.id.rankRL);

        LinearLayout top2Layout = (LinearLayout) findViewById(R.id.top2LL);
        LinearLayout top1Layout = (LinearLayout) findViewById(R.id.top1LL);
        LinearLayout top3Layout = (LinearLayout) findViewById(R.id.top3LL);

        top2Bg = findViewById(R.id.top2BgView);
        top1Bg = findViewById(R.id.top1BgView);
        top3Bg = findViewById(R.id.top3BgView);

        top2Head = (RoundImageView) findViewById(R.id.top2HeadRIV);
        top1Head = (RoundImageView) findViewById(R.id.top1HeadRIV);
        top3Head = (RoundImageView) findViewById(R.id.top3HeadRIV);

        top2Nick = (TextView) findViewById(R.id.top2NickTV);
        top1Nick = (TextView) findViewById(R.id.top1NickTV);
        top3Nick = (TextView) findViewById(R.id.top3NickTV);

        rank1Avatar = (CircleImageView) findViewById(R.id.rankCIV1);
        rank2Avatar = (CircleImageView) findViewById(R.id.rankCIV2);
        rank3Avatar = (CircleImageView) findViewById(R.id.rankCIV3);

        // All three podium backgrounds share this gradient, fading from an opaque colour at the
        // top to transparent at the bottom.
        int[] colors = new int[]{Color.parseColor("#D142FF"), Color.TRANSPARENT};

        int topHeadRadius = DensityUtils.dpToPx(activity, 15);
        // 第二名背景：外侧上角圆角
        GradientDrawableBuilder grdTop2 = new GradientDrawableBuilder();
        grdTop2.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        // GradientDrawable corner radii are four x/y pairs in the order top-left, top-right,
        // bottom-right, bottom-left, so only the first two pairs are ever non-zero here. The RTL
        // branch rounds the top-right corner instead of the top-left, mirroring which top corner
        // of second place is rounded.
        float[] top2Corner;
        if (Sheng.getInstance().isRtl()) {
            top2Corner = new float[]{0, 0,
                    topHeadRadius, topHeadRadius,
                    0, 0, 0, 0};
        } else {
            top2Corner = new float[]{topHeadRadius, topHeadRadius
                    , 0, 0,
                    0, 0, 0, 0};
        }
        grdTop2.setCornerRadii(top2Corner);
        grdTop2.setColors(colors);
        grdTop2.applyTo(top2Bg);

        // 第一名背景：两个上角都是圆角
        GradientDrawableBuilder grdTop1 = new GradientDrawableBuilder();
        grdTop1.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        float[] top1Corner = new float[]{topHeadRadius, topHeadRadius
                , topHeadRadius, topHeadRadius,
                0, 0, 0, 0};
        grdTop1.setCornerRadii(top1Corner);
        grdTop1.setColors(colors);
        grdTop1.applyTo(top1Bg);

        // 第三名背景：外侧上角圆角
        GradientDrawableBuilder grdTop3 = new GradientDrawableBuilder();
        grdTop3.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        float[] top3Corner;
        // Third place gets the mirror image of second place: top-right rounded in left-to-right
        // layouts, top-left in right-to-left ones.
        if (Sheng.getInstance().isRtl()) {
            top3Corner = new float[]{topHeadRadius, topHeadRadius,
                    0, 0,
                    0, 0, 0, 0};
        } else {
            top3Corner = new float[]{0, 0,
                    topHeadRadius, topHeadRadius,
                    0, 0, 0, 0};
        }

        grdTop3.setCornerRadii(top3Corner);
        grdTop3.setColors(colors);
        grdTop3.applyTo(top3Bg);


        // A semi-transparent white rounded background is applied to the view with id arrowAIV.
        GradientDrawableBuilder grdTop = new GradientDrawableBuilder();
        grdTop.setCornerRadius(DensityUtils.dpToPx(activity, 15));
        grdTop.setColor(Color.parseColor("#33FFFFFF"));
        grdTop.applyTo(findViewById(R.id.arrowAIV));

        // The rank banner gets a horizontal three-stop gradient with a 32.5dp corner radius.
        GradientDrawableBuilder grdRank = new GradientDrawableBuilder();
        grdRank.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        grdRank.setColors(new int[]{Color.parseColor("#FFB901"), Color.parseColor("#F9CC02"), Color.parseColor("#FFB901")});
        grdRank.setCornerRadius(DensityUtils.dpToPx(activity,32.5f));
        grdRank.applyTo(rankLayout);

    }

    private void initRankList() {
        Intent intent = getIntent();
        countryCode = intent.getIntExtra("countryCode", 0);
        countryName = intent.getStringExtra("countryName");

        titleView.setText(countryName);

        // Two columns per row; canScrollVertically returns false, so the RecyclerView itself does
        // not scroll vertically.
        GridLayoutManager mLayoutManager = new GridLayoutManager(activity, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };

        rankList.setLayoutManager(mLayoutManager);
        rankList.addItemDecoration(new RecyclerView.ItemDecoration() {
            private final int margin = DensityUtils.dpToPx(activity, 15);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Column is derived from the adapter position: position 0 gives (0+1)%2 = 1, the
                // first column; position 1 gives 0, the second; position 4 gives 1 again. A view
                // with no adapter position (-1) yields 0 and is treated as a second-column item.
                int position = parent.getChildAdapterPosition(view);
                switch ((position + 1) % 2) {

                    // 第一列：外侧边距为 margin，内侧为一半
                    case 1:
                        if (Sheng.getInstance().isRtl()) {
                            // The outer edge gets the full margin and the inner edge half, so the
                            // two halves add up to one full gap between columns. With a margin of
                            // 45px, margin / 2 is integer division and gives 22px. In RTL the
                            // first column sits on the right, so the sides swap.
                            outRect.left = margin / 2;
                            outRect.right = margin;
                        } else {
                            outRect.left = margin;
                            outRect.right = margin / 2;
                        }
                        break;

                    // 第二列：外侧边距为 margin，内侧为一半
                    case 0:
                        if (Sheng.getInstance().isRtl()) {
                            outRect.left = margin;
                            outRect.right = margin / 2;
                        } else {
                            outRect.left = margin / 2;
                            outRect.right = margin;

                        }

                        break;
                }

                // 第一行的两个条目需要 25dp 上边距
                if (position + 1 <= 2) {
                    int marginTop = DensityUtils.dpToPx(activity, 25);
                    outRect.top = marginTop;
                }

                outRect.bottom = margin;
            }
        });

        roomAdapter = new ChatRoomAdapter(activity);
        rankList.setAdapter(roomAdapter);


        // Both requests start at once and finish independently; neither waits for the other.
        loadRankData();
        loadRoomPage();
    }

    private void loadRoomPage() {
        Long countryCode2 = Long.valueOf(countryCode);
        Long mode = Long.valueOf(Sheng.getInstance().getMode());
        // Requests a page of up to 20 rooms starting at offset, for this country and the mode
        // currently held by Sheng.
        IChatRoomServiceImpl.getInstance().getRecommendedRooms(countryCode2, mode, offset, 20, new ResultCallback<List<ChatRoomInfoDomain>>() {
            @Override
            public void onSuccess(List<ChatRoomInfoDomain> roomDomains) {
                // offset is tested before it is increased. Example: the first call sees 0 and
                // replaces the list; 20 rooms then raise offset to 20, and the next load-more
                // requests from 20 and appends.
                if (offset == 0) {
                    roomAdapter.setList(roomDomains);
                } else {
                    roomAdapter.addList(roomDomains);
                }
                // A null page leaves offset unchanged, so the next load-more asks for the same
                // offset again.
                if (roomDomains != null) {
                    offset += roomDomains.size();
                }

                // Whichever gesture triggered the load, both the refresh and, when enabled, the
                // load-more indicators are stopped; the error path does the same.
                refreshLayout.finishRefreshing();
                if (refreshLayout.isEnableLoadmore()) {
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onError(Exception e) {
                // A failed page changes neither the list nor offset, so retrying requests the same
                // page.
                refreshLayout.finishRefreshing();
                if (refreshLayout.isEnableLoadmore()) {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    private void loadRankData() {
        IChatRoomServiceImpl.getInstance().getCountryRank(3, countryCode, new ResultCallback<CountryRankBean>() {
            @Override
            public void onSuccess(CountryRankBean countryRankBean) {
                if (countryRankBean != null) {
                    List<CountryRankBean.Bean> roomList = countryRankBean.getRoomModel();
                    if (roomList != null) {
                        // Copied into a new ArrayList because the bind methods remove entries from
                        // the front; this gives them a mutable list and leaves the bean's own list
                        // intact.
                        ArrayList<CountryRankBean.Bean> rooms = new ArrayList<>(roomList);
                        bindTopRooms(rooms);
                    }

                    List<CountryRankBean.Bean> personList = countryRankBean.getPersonModel();
                    if (personList != null) {
                        ArrayList<CountryRankBean.Bean> persons = new ArrayList<>(personList);
                        bindTopPersons(persons);
                    }
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Consumes up to three entries from the front of the list: the first fills the centre slot
     * with a size of 75, the second and third the side slots with 50; any extra entries are
     * ignored. For an empty slot only the click listener is cleared, so the old image and title
     * stay. Example: with two entries, top1 and top2 are filled and top3 just loses its click
     * listener.
     */
    private void bindTopRooms(List<CountryRankBean.Bean> list) {
        if (list != null) {
            if (list.size() > 0) {
                CountryRankBean.Bean bean = list.remove(0);
                ImageLoader.getInstance().loadCosCircleImage(activity, 75, top1Head, bean.getRoomIcon());
                top1Nick.setText(bean.getTitle());
                top1Head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Tapping a podium room joins it, passing its crId as a string.
                        RoomJoinHelper.joinRoom(activity, String.valueOf(bean.getCrId()));
                    }
                });
            } else {
                top1Head.setOnClickListener(null);
            }

            if (list.size() > 0) {
                CountryRankBean.Bean bean2 = list.remove(0);
                ImageLoader.getInstance().loadCosCircleImage(activity, 50, top2Head, bean2.getRoomIcon());
                top2Nick.setText(bean2.getTitle());
                top2Head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RoomJoinHelper.joinRoom(activity, String.valueOf(bean2.getCrId()));
                    }
                });
            } else {
                top2Head.setOnClickListener(null);
            }

            if (list.size() > 0) {
                CountryRankBean.Bean bean3 = list.remove(0);
                ImageLoader.getInstance().loadCosCircleImage(activity, 50, top3Head, bean3.getRoomIcon());
                top3Nick.setText(bean3.getTitle());
                top3Head.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RoomJoinHelper.joinRoom(activity, String.valueOf(bean3.getCrId()));
                    }
                });
            } else {
                top3Head.setOnClickListener(null);
            }
        }

    }

    /**
     * Expects a non-null list; loadRankData checks for null before calling. Entries are consumed
     * in order for avatars 1 to 3, and an avatar with no matching entry is left untouched.
     */
    private void bindTopPersons(List<CountryRankBean.Bean> list) {
        if (list.size() > 0) {
            CountryRankBean.Bean bean = list.remove(0);
            ImageLoader.getInstance().loadCosHeadCircle(activity, 32, Integer.valueOf(bean.getSex()), rank1Avatar, bean.getProfilePath());
        }

        if (list.size() > 0) {
            CountryRankBean.Bean bean = list.remove(0);
            ImageLoader.getInstance().loadCosHeadCircle(activity, 32, Integer.valueOf(bean.getSex()), rank2Avatar, bean.getProfilePath());
        }

        if (list.size() > 0) {
            CountryRankBean.Bean bean = list.remove(0);
            ImageLoader.getInstance().loadCosHeadCircle(activity, 32, Integer.valueOf(bean.getSex()), rank3Avatar, bean.getProfilePath());
        }
    }

    private void setListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Load-more continues from the current offset; refresh reloads the ranks and restarts the
        // room list from the beginning.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                loadRoomPage();
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);

                loadRankData();

                // offset must be reset before loadRoomPage runs; otherwise the request would start
                // after the rooms already shown and its result would be appended instead of
                // replacing them.
                offset = 0;
                loadRoomPage();
            }
        });
        rankLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full ranking screen filtered to this page's country code.
                RaRankActivity.startWithCountryCode(activity, countryCode);
            }
        });

    }
}
