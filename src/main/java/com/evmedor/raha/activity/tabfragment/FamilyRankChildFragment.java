/*
 * Shows one family ranking in a tab, along with a card for the current user's own family, both
 * loaded through FamilyServiceImpl for the ranking type passed in the arguments. On the first
 * page, the first three entries fill three fixed podium slots and the rest go to a RecyclerView
 * that does not scroll itself and sits inside a NestedScrollView. Later pages are appended to that
 * list. rankOffset is the shared cursor: pull-to-refresh resets it to zero and reloads both the
 * card and the first page, while load-more requests from wherever it stands. initView must run
 * before initViews and initData, because both of those read view fields that only initView
 * assigns.
 */
package com.evmedor.raha.activity.tabfragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cxd.regularpolygonview.RegularPolygonView;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaFamilyCenterActivity;
import com.evmedor.raha.activity.tabfragment.lazy_fragment.LazyNewFragment;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.FamilyInfoBean;
import com.evmedor.raha.service.IFamilyNewService;
import com.evmedor.raha.service.impl.FamilyServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.TextViewBuilder;
import com.evmedor.raha.widget.RadiusRecyclerView;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;
import com.evmedor.raha.widget.shape.HornShape;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab fragment for a single ranking type, read from the "type" argument; the list below the podium
 * is built from ItemView rows created in code.
 */
public class FamilyRankChildFragment extends LazyNewFragment {

    private TwinklingRefreshLayout refreshLayout;
    private RadiusRecyclerView rankList;
    private LinearLayout myFamilyLayout;
    private TextView myFamilyOrder;
    private ImageView myFamilyCover;
    private TextView myFamilyTitle;
    private TextView myFamilyPeopleNum;
    private TextView myFamilyContribution;
    private LinearLayout secondRankLayout;
    private LinearLayout firstRankLayout;
    private LinearLayout thirdRankLayout;
    private View secondRankBg;
    private View firstRankBg;
    private View thirdRankBg;
    private ImageView secondRankHead;
    private ImageView firstRankHead;
    private ImageView thirdRankHead;
    private TextView secondRankNick;
    private TextView firstRankNick;
    private TextView thirdRankNick;
    private TextView secondRankVal;
    private TextView firstRankVal;
    private TextView thirdRankVal;
    private View leftHornView;
    private View rightHornView;
    /**
     * Sent unchanged to both the ranking request and the my-family request; parseArguments
     * overwrites this default.
     */
    private int rankType = 3;
    /**
     * Number of ranking entries already consumed, podium included, and used as the start of the
     * next page request. For example, a full first page of 20 moves it from 0 to 20, so the next
     * load-more asks for entries from 20 onward.
     */
    private int rankOffset = 0;
    /**
     * Holds only the entries ranked fourth and below; the first three live in the podium views.
     */
    private EmptyAwareListAdapter<IFamilyNewService.FamilyRankBean> rankAdapter;
    /**
     * Most recent successful my-family response, stored so the card's click handler can read the
     * family id; it stays null until a response arrives.
     */
    private FamilyInfoBean myFamilyInfo;

    /**
     * Fetches one page of 20 entries starting at rankOffset, and ends whichever refresh or
     * load-more gesture is in progress when the result comes back.
     */
    private void loadRank() {
        FamilyServiceImpl.getInstance().getFamilyRank(rankType, rankOffset, 20, new ResultCallback<List<IFamilyNewService.FamilyRankBean>>() {

            @Override
            public void onSuccess(List<IFamilyNewService.FamilyRankBean> data) {
                if (data != null) {
                    // An offset of zero marks a fresh first page, so the podium is rebuilt and the
                    // adapter list is replaced rather than appended to. A page with fewer than
                    // three entries goes to the podium only, and the adapter is not touched in
                    // that branch.
                    if (rankOffset == 0) {
                        if (data.size() < 3) {
                            bindTopThree(data);
                        } else {
                            // The sublists are copied because bindTopThree removes items from the
                            // list it is given, and removing through a subList view would change
                            // data as well. With 20 results, 3 go to the podium and 17 go to the
                            // list.
                            List<IFamilyNewService.FamilyRankBean> topThree = new ArrayList<>(data.subList(0, 3));
                            bindTopThree(topThree);
                            List<IFamilyNewService.FamilyRankBean> other = new ArrayList<>(data.subList(3, data.size()));
                            rankAdapter.setList(other);
                        }
                    } else {
                        // Pages after the first are appended after the rows already in the list.
                        rankAdapter.addList(data);
                    }
                    // On later pages, and on first pages of three or more, data is unchanged at
                    // this point, so the offset grows by the full page size. When fewer than three
                    // arrived on the first page, bindTopThree has already emptied data, so zero is
                    // added and the offset stays at 0.
                    rankOffset += data.size();
                    // finishLoadmore is only called if a load-more is running, while
                    // finishRefreshing is always called, so one handler ends either gesture.
                    if (refreshLayout.isLoadingMore()) {
                        refreshLayout.finishLoadmore();
                    }
                    refreshLayout.finishRefreshing();
                }
            }

            @Override
            public void onError(Exception e) {
                // rankOffset is not advanced on failure, so the next load-more asks for the same
                // page again.
                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.finishLoadmore();
                }
                refreshLayout.finishRefreshing();
            }
        });
    }

    /**
     * Takes entries from the front of the list in order: first place, then second, then third. A
     * slot with no entry left is hidden and its click listener cleared; for example, two entries
     * fill first and second and hide third. The list is emptied in the process.
     */
    private void bindTopThree(List<IFamilyNewService.FamilyRankBean> topThree) {
        if (topThree != null) {
            //first
            if (topThree.size() > 0) {
                firstRankLayout.setVisibility(View.VISIBLE);
                IFamilyNewService.FamilyRankBean rankItem = topThree.remove(0);
                // First place passes a larger size argument (86) to the image loader than second
                // and third (64).
                ImageLoader.getInstance().loadCosCircleImage(hostActivity, 86, firstRankHead, rankItem.getFamilyCover());
                firstRankNick.setText(rankItem.getFamilyTitle());
                firstRankVal.setText(String.valueOf(rankItem.getCharm()));
                // Each slot's listener captures its own rankItem, so tapping an avatar opens that
                // family's center page.
                firstRankHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RaFamilyCenterActivity.start(hostActivity, rankItem.getFamilyId());
                    }
                });
            } else {
                firstRankLayout.setVisibility(View.GONE);
                firstRankHead.setOnClickListener(null);
            }
            //second
            if (topThree.size() > 0) {
                secondRankLayout.setVisibility(View.VISIBLE);
                IFamilyNewService.FamilyRankBean rankItem = topThree.remove(0);
                ImageLoader.getInstance().loadCosCircleImage(hostActivity, 64, secondRankHead, rankItem.getFamilyCover());
                secondRankNick.setText(rankItem.getFamilyTitle());
                secondRankVal.setText(String.valueOf(rankItem.getCharm()));
                secondRankHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RaFamilyCenterActivity.start(hostActivity, rankItem.getFamilyId());
                    }
                });
            } else {
                secondRankLayout.setVisibility(View.GONE);
                secondRankHead.setOnClickListener(null);
            }
            //third
            if (topThree.size() > 0) {
                thirdRankLayout.setVisibility(View.VISIBLE);
                IFamilyNewService.FamilyRankBean rankItem = topThree.remove(0);
                ImageLoader.getInstance().loadCosCircleImage(hostActivity, 64, thirdRankHead, rankItem.getFamilyCover());
                thirdRankNick.setText(rankItem.getFamilyTitle());
                thirdRankVal.setText(String.valueOf(rankItem.getCharm()));
                thirdRankHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RaFamilyCenterActivity.start(hostActivity, rankItem.getFamilyId());
                    }
                });
            } else {
                thirdRankLayout.setVisibility(View.GONE);
                thirdRankHead.setOnClickListener(null);
            }
        }
    }

    /**
     * Fills the user's family card. A family id of 0 hides the card and sends no request. On error
     * nothing changes, so the card keeps whatever it showed before.
     */
    private void loadMyFamily() {
        long myFamilyId = Sheng.getInstance().getCurrentUser().getFamilyId();
        if (myFamilyId == 0) {
            myFamilyLayout.setVisibility(View.GONE);
        } else {
            // The request carries rankType, so the returned ranking and contribution match this
            // tab's ranking type.
            FamilyServiceImpl.getInstance().getFamilyInfoByType(myFamilyId, rankType, new ResultCallback<FamilyInfoBean>() {
                @Override
                public void onSuccess(FamilyInfoBean data) {
                    if (data != null) {
                        // Saved before the views are filled; the card only becomes visible after a
                        // successful, non-null response.
                        myFamilyInfo = data;
                        // The people text is shown as active number over upper limit, for example
                        // "12/50".
                        myFamilyPeopleNum.setText(data.getActiveNumber() + "/" + data.getUpperLimit());
                        myFamilyContribution.setText(String.valueOf(data.getContribution()));
                        ImageLoader.getInstance().loadCosImageDefault(hostActivity, 50, 50, data.getFamilyCover(), myFamilyCover);
                        myFamilyOrder.setText(data.getRanking());
                        myFamilyTitle.setText(data.getTitile());
                        myFamilyLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(Exception e) {
                }
            });
        }
    }

    @Override
    protected void initData() {
        // Load-more continues from rankOffset. Refresh resets the offset first, so loadRank treats
        // the response as a new first page.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            // loads the next page
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                loadRank();
            }

            // reloads my family and the first page
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                loadMyFamily();
                // This reset must happen before loadRank; otherwise the refreshed page would be
                // appended to the old list instead of replacing it.
                rankOffset = 0;
                loadRank();
            }
        });
        myFamilyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored until family info has loaded, and also when the loaded family
                // id is 0.
                if (myFamilyInfo != null && myFamilyInfo.getFamilyId() != 0) {
                    RaFamilyCenterActivity.start(hostActivity, myFamilyInfo.getFamilyId());
                }
            }
        });
        // A 196dp threshold converted to pixels; at a density of 3 this is 588px. Both horn views
        // show once the scroll offset reaches it and hide again below it.
        final int threshold = DensityUtils.dpToPx(hostActivity, 196);
        NestedScrollView nsv = contentView.findViewById(R.id.nsv);
        nsv.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (scrollY >= threshold) {
                    leftHornView.setVisibility(View.VISIBLE);
                    rightHornView.setVisibility(View.VISIBLE);
                } else {
                    leftHornView.setVisibility(View.GONE);
                    rightHornView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    protected void initViews() {
        // Vertical scrolling is turned off in the list's layout manager, so all scrolling goes
        // through the enclosing NestedScrollView.
        rankList.setLayoutManager(new LinearLayoutManager(hostActivity, RecyclerView.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Adds a 10dp gap above the first row only; every other row gets the default offsets.
        rankList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int pos = parent.getChildAdapterPosition(view);
                if (pos == 0) {
                    outRect.top = DensityUtils.dpToPx(hostActivity, 10);
                }
            }
        });
        // Rows are ItemView instances built in code and not inflated; getEmptyLayout returns null.
        rankAdapter = new EmptyAwareListAdapter<IFamilyNewService.FamilyRankBean>(hostActivity) {
            @Override
            protected Object getItemLayout() {
                return new ItemView(context);
            }

            @Override
            protected Object getEmptyLayout() {
                return null;
            }

            @Override
            protected void bindItem(ViewHolder viewHolder, final IFamilyNewService.FamilyRankBean item, final int pos) {
                final ItemView itemView = (ItemView) viewHolder.getItemView();
                ImageLoader.getInstance().loadCosCircleImage(context, 50, itemView.coverView, item.getFamilyCover());
                itemView.titleView.setText(item.getFamilyTitle());
                // Adapter position 0 is overall rank 4, since the podium holds ranks 1 to 3.
                // Position 16 shows "20".
                itemView.rankNumView.setText(String.valueOf(pos + 4));
                itemView.coinValView.setText(String.valueOf(item.getCharm()));
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RaFamilyCenterActivity.start(context, item.getFamilyId());
                    }
                });
                // Member text is shown as member count over upper limit.
                itemView.memberCountView.setText(item.getMemberCount()+"/"+item.getUpperLimit());
            }
        };
        rankList.setAdapter(rankAdapter);
        // The first loads start here, once the list and adapter exist, using rankType as it stands
        // when this runs.
        loadMyFamily();
        loadRank();
    }

    @Override
    protected void initView(View contentView) {
        refreshLayout = contentView.findViewById(R.id.twinkRFL);
        rankList = contentView.findViewById(R.id.rankList);
        myFamilyLayout = contentView.findViewById(R.id.myFamilyParentLL);
        myFamilyOrder = contentView.findViewById(R.id.myFamilyOrderTV);
        myFamilyCover = contentView.findViewById(R.id.myFamilyCoverIV);
        myFamilyTitle = contentView.findViewById(R.id.myFamilyTitleTV);
        myFamilyPeopleNum = contentView.findViewById(R.id.myFamilyPeopleNumTV);
        myFamilyContribution = contentView.findViewById(R.id.myFamilyContributionValTV);
        secondRankLayout = contentView.findViewById(R.id.top2LL);
        firstRankLayout = contentView.findViewById(R.id.top1LL);
        thirdRankLayout = contentView.findViewById(R.id.top3LL);
        secondRankBg = contentView.findViewById(R.id.top2BgView);
        firstRankBg = contentView.findViewById(R.id.top1BgView);
        thirdRankBg = contentView.findViewById(R.id.top3BgView);
        secondRankHead = contentView.findViewById(R.id.top2HeadIV);
        firstRankHead = contentView.findViewById(R.id.top1HeadIV);
        thirdRankHead = contentView.findViewById(R.id.top3HeadIV);
        secondRankNick = contentView.findViewById(R.id.top2NickTV);
        firstRankNick = contentView.findViewById(R.id.top1NickTV);
        thirdRankNick = contentView.findViewById(R.id.top3NickTV);
        secondRankVal = contentView.findViewById(R.id.top2ValTV);
        firstRankVal = contentView.findViewById(R.id.top1ValTV);
        thirdRankVal = contentView.findViewById(R.id.top3ValTV);
        leftHornView = contentView.findViewById(R.id.leftHornView);
        rightHornView = contentView.findViewById(R.id.rightHornView);

        // The two horn colors swap sides in right-to-left layouts, so the color pattern mirrors
        // with the layout direction.
        leftHornView.setBackground(new ShapeDrawable(new HornShape(HornShape.Gravity.TOP_LEFT, Color.parseColor(Sheng.getInstance().isRtl() ? "#8C46F7" : "#B83AF3"))));
        rightHornView.setBackground(new ShapeDrawable(new HornShape(HornShape.Gravity.TOP_RIGHT, Color.parseColor(Sheng.getInstance().isRtl() ? "#B83AF3" : "#8C46F7"))));
        Color.parseColor("#D142FF");
        // 15dp corner radius for the my-family card background.
        int radius = DensityUtils.dpToPx(hostActivity, 15);

        // All three podium background views are hidden no matter what data is loaded.
        firstRankBg.setVisibility(View.GONE);
        secondRankBg.setVisibility(View.GONE);
        thirdRankBg.setVisibility(View.GONE);
        // Gradient from start to end with rounded corners, used as the my-family card background.
        GradientDrawableBuilder drawableBuilder2 = new GradientDrawableBuilder();
        drawableBuilder2.setCornerRadius(radius);
        drawableBuilder2.setGradientDirection(GradientDrawableBuilder.Gravity.START_END);
        drawableBuilder2.setColors(new int[]{0xff0094ff, 0xff00deff});
        drawableBuilder2.applyTo(myFamilyLayout);

        GradientDrawableBuilder drawableBuilder3 = new GradientDrawableBuilder();
        // Translucent white pill behind the ranking text, with a corner radius of half a 21dp
        // height.
        drawableBuilder3.setCornerRadius(DensityUtils.dpToPx(hostActivity, 10.5f));
        drawableBuilder3.setColor(0x22ffffff);
        drawableBuilder3.applyTo(myFamilyOrder);

        GradientDrawableBuilder drawableBuilder4 = new GradientDrawableBuilder();
        drawableBuilder4.setColor(0x1affffff);
        drawableBuilder4.setCornerRadius(DensityUtils.dpToPx(hostActivity, 12.5f));
        // A similar translucent pill behind the contribution group.
        drawableBuilder4.applyTo(contentView.findViewById(R.id.myFamilyContributionParentLL));
    }

    @Override
    protected void parseArguments(Bundle bundle) {
        // Bundle.getInt returns 0 when "type" is missing, so the default of 3 only survives if
        // this method is never called.
        rankType = bundle.getInt("type");
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_family_rank_tab_child;
    }

    /**
     * One ranking row, 77dp tall: a horizontal row holding rank badge, cover, title and coin
     * column, and member count, with a thin divider pinned to the bottom.
     */
    class ItemView extends RelativeLayout {
        /**
         * Reused as a scratch variable, replaced for each child view before that child is added.
         */
        private RelativeLayout.LayoutParams layoutParams;

        private TextView rankNumView;
        private ImageView coverView;
        private TextView titleView;
        private TextView coinValView;
        private TextView memberCountView;

        public ItemView(Context context) {
            super(context);
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 77));
            setLayoutParams(layoutParams);

            //content
            LinearLayout contentLayout = new LinearLayout(context);
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            contentLayout.setLayoutParams(layoutParams);
            contentLayout.setOrientation(LinearLayout.HORIZONTAL);
            contentLayout.setGravity(Gravity.CENTER_VERTICAL);
            addView(contentLayout);

            rankNumView = new TextView(context);
            // The rank badge is a fixed 21dp square, and its 10.5dp corner radius makes it round.
            layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(context, 21), DensityUtils.dpToPx(context, 21));
            layoutParams.setMarginStart(DensityUtils.dpToPx(context, 15));
            rankNumView.setLayoutParams(layoutParams);
            rankNumView.setGravity(Gravity.CENTER);
            rankNumView.setTextColor(Color.parseColor("#333333"));
            rankNumView.setTextSize(12);
            rankNumView.setMaxLines(1);
            contentLayout.addView(rankNumView);
            GradientDrawableBuilder drawableBuilder3 = new GradientDrawableBuilder();
            drawableBuilder3.setCornerRadius(DensityUtils.dpToPx(context, 10.5f));
            drawableBuilder3.setColor(Color.parseColor("#F7F7F7"));
            drawableBuilder3.applyTo(rankNumView);

            // The cover is a RegularPolygonView, which is why bindItem loads the cover image into
            // it like any ImageView.
            coverView = new RegularPolygonView(context, 6, DensityUtils.dpToPx(context, 12), 0, 0);
            layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(context, 50), DensityUtils.dpToPx(context, 50));
            layoutParams.setMarginStart(DensityUtils.dpToPx(context, 10));
            coverView.setLayoutParams(layoutParams);
            contentLayout.addView(coverView);

            LinearLayout mTextLL = new LinearLayout(context);
            // Zero width with weight 1 lets the title column take all leftover width, which pushes
            // the member count to the end of the row.
            LinearLayout.LayoutParams paramsContent = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
            paramsContent.weight = 1;
            paramsContent.setMarginStart(DensityUtils.dpToPx(context, 10));
            paramsContent.setMarginEnd(DensityUtils.dpToPx(context, 20));
            mTextLL.setLayoutParams(paramsContent);
            mTextLL.setOrientation(LinearLayout.VERTICAL);
            mTextLL.setGravity(Gravity.START);
            contentLayout.addView(mTextLL);

            titleView = new TextView(context);
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            titleView.setLayoutParams(layoutParams);
            titleView.setMaxLines(1);
            // Long titles are cut to one line with an ellipsis, so the row height stays fixed.
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextSize(14);
            titleView.setTextColor(Color.parseColor("#333333"));
            mTextLL.addView(titleView);

            LinearLayout coinLayout = new LinearLayout(context);
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // 12dp gap between the title and the coin row below it.
            layoutParams.topMargin = DensityUtils.dpToPx(context, 12);
            coinLayout.setLayoutParams(layoutParams);
            coinLayout.setOrientation(LinearLayout.HORIZONTAL);
            coinLayout.setGravity(Gravity.CENTER_VERTICAL);
            mTextLL.addView(coinLayout);

            ImageView coinIcon = new ImageView(context);
            layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(context, 15), DensityUtils.dpToPx(context, 15));
            coinIcon.setLayoutParams(layoutParams);
            coinIcon.setImageResource(R.drawable.icon_my_coin);
            coinLayout.addView(coinIcon);

            coinValView = new TextView(context);
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMarginStart(DensityUtils.dpToPx(context, 5));
            coinValView.setLayoutParams(layoutParams);
            coinValView.setTextColor(Color.parseColor("#999999"));
            coinValView.setTextSize(12);
            coinLayout.addView(coinValView);


            // Builds the view that bindItem fills with the members-over-limit text; it is added
            // last to the content row, after the weighted column.
            TextViewBuilder user_id_tv = new TextViewBuilder();
            user_id_tv.setContext(context);
            LinearLayout.LayoutParams user_id_tv_param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            user_id_tv_param.setMarginEnd(DensityUtils.dpToPx(context, 20));
            user_id_tv.setLayoutParams(user_id_tv_param);
            user_id_tv.setTextSize(12);
            user_id_tv.setTextColor(0xff333333);
            user_id_tv.setMaxLines(1);
            memberCountView = user_id_tv.build();
            contentLayout.addView(memberCountView);

            //bottom
            View bottomLine = new View(context);
            // Half-dp divider inset 15dp on both sides and pinned to the bottom of the row.
            layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 0.5f));
            layoutParams.leftMargin = layoutParams.rightMargin = DensityUtils.dpToPx(context, 15);
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            bottomLine.setLayoutParams(layoutParams);
            bottomLine.setBackgroundColor(Color.parseColor("#F7F7F7"));
            addView(bottomLine);
        }

    }
}
