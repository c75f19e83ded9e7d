/*
 * Family ranking page: a vertical list of family ranks loaded from FamilyServiceImpl 20 at a time,
 * with pull-to-refresh and load-more from TwinklingRefreshLayout, plus a create-family button
 * whose visibility depends on the user's family role. initViews sets up the list and starts two
 * requests. The member-info request decides the button's visibility and tells a
 * RaFamilyRankActivity host which family id, if any, to use. The rank request fills the list. The
 * offset field is shared by refresh, load-more and the rank callback: an offset of 0 makes a
 * result replace the list, and any other value makes it append. Rows are ItemView instances built
 * entirely in code.
 */
package com.evmedor.raha.activity.tabfragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cxd.regularpolygonview.RegularPolygonView;
import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaCreateFamilyActivity;
import com.evmedor.raha.activity.RaFamilyCenterActivity;
import com.evmedor.raha.activity.RaFamilyRankActivity;
import com.evmedor.raha.activity.tabfragment.lazy_fragment.LazyNewFragment;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.FamilyMemberInfoBean;
import com.evmedor.raha.service.IFamilyNewService;
import com.evmedor.raha.service.impl.FamilyServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.TextViewBuilder;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

import java.util.List;

public class FamilyNewFragment extends LazyNewFragment {

    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView createButton;
    private EmptyAwareListAdapter<IFamilyNewService.FamilyRankBean> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_family_new;
    }

    @Override
    protected void loadData() {
    }

    @Override
    protected void parseArguments(Bundle bundle) {

    }

    @Override
    protected void initData() {
        // Opens the create-family screen through the activity's Kotlin companion starter.
        createButton.setOnClickListener(view -> {
            RaCreateFamilyActivity.Companion.start(hostActivity);
        });

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Resetting offset before loading makes the result replace the list rather than
                // append to it.
                offset = 0;
                loadFamilyRank();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Leaves offset as it is, so the next page starts after the ranks already shown.
                super.onLoadMore(refreshLayout);
                //加载更多
                loadFamilyRank();
            }
        });
    }

    @Override
    protected void initViews() {
        recyclerView.setLayoutManager(new LinearLayoutManager(hostActivity, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Puts a 30dp gap below every row, including the last one.
                outRect.bottom = DensityUtils.dp2px(hostActivity, 30);
            }
        });

        // getItemLayout hands back a ready View while getEmptyLayout hands back a layout resource
        // id, hence the Object return types.
        adapter = new EmptyAwareListAdapter<IFamilyNewService.FamilyRankBean>(hostActivity) {
            @Override
            protected void bindItem(ViewHolder holder, final IFamilyNewService.FamilyRankBean bean, int position) {
                ItemView itemView = (ItemView) holder.getItemView();
                // Loads the cover at 50 by 50 into the polygon cover view of the row.
                ImageLoader.getInstance().loadImage(context, 50, 50, bean.getFamilyCover(), itemView.coverView);
                // Shows members over capacity, for example 12 members of a 50 limit as "12/50".
                itemView.memberCountView.setText(bean.getMemberCount() + "/" + bean.getUpperLimit());
                itemView.titleView.setText(bean.getFamilyTitle());
                itemView.noticeView.setText(bean.getNotice());
                // The listener is replaced on every bind, so a recycled row opens the family of
                // the bean it currently shows.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        RaFamilyCenterActivity.start(context, bean.getFamilyId());
                    }
                });
            }

            @Override
            protected Object getItemLayout() {
                return new ItemView(context);
            }

            @Override
            protected Object getEmptyLayout() {
                return R.layout.adapter_empty_view_small;
            }
        };
        recyclerView.setAdapter(adapter);
        // The two requests run independently. offset is still 0 here on the first call, so the
        // first rank result replaces the list.
        loadMyFamily();
        loadFamilyRank();
    }

    @Override
    protected void initView(View view) {
        FrameLayout topLayout = view.findViewById(R.id.topLayout);

        createButton = view.findViewById(R.id.createTV);
        // Starts hidden and is shown only after member info reports role 0.
        createButton.setVisibility(View.GONE);
        refreshLayout = view.findViewById(R.id.refreshLayout);
        recyclerView = view.findViewById(R.id.recyclerView);

        int topRadiusPx = DensityUtils.dp2px(hostActivity, 15);
        GradientDrawableBuilder builder = new GradientDrawableBuilder();
        builder.setColor(Color.WHITE);
        // The radii come in x and y pairs for the top-left, top-right, bottom-right and
        // bottom-left corners, so only the top corners are rounded by 15dp.
        builder.setCornerRadii(new float[]{topRadiusPx, topRadiusPx, topRadiusPx, topRadiusPx, 0, 0, 0, 0});
        builder.applyTo(view.findViewById(R.id.contentLL));

        int bottomRadiusPx = DensityUtils.dp2px(hostActivity, 20);
        GradientDrawableBuilder builder2 = new GradientDrawableBuilder();
        builder2.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        // Left-to-right gradient between two orange tones, with all corners rounded by 20dp.
        builder2.setColors(new int[]{Color.parseColor("#FFAC4C"), Color.parseColor("#FFD588")});
        builder2.setCornerRadius(bottomRadiusPx);
        builder2.applyTo(createButton);
    }

    private void loadMyFamily() {
        FamilyServiceImpl.getInstance().getMyFamilyMemberInfo(new ResultCallback<FamilyMemberInfoBean>() {
            @Override
            public void onSuccess(FamilyMemberInfoBean familyMemberInfoBean) {
                // A null result leaves the button hidden and the host untouched.
                if (familyMemberInfoBean == null) return;
                if (familyMemberInfoBean.getRole() == 0) {
                    createButton.setVisibility(View.VISIBLE);
                } else {
                    createButton.setVisibility(View.GONE);
                }

                if (hostActivity instanceof RaFamilyRankActivity) {
                    RaFamilyRankActivity activity = (RaFamilyRankActivity) hostActivity;
                    // The host gets null when the role is 0, or when the role is 1 or 2 with state
                    // 2. Every other combination passes the member's family id, for example role 1
                    // with state 1.
                    if (familyMemberInfoBean.getRole() == 0 ||
                            (familyMemberInfoBean.getRole() == 1 && familyMemberInfoBean.getState() == 2) ||
                            (familyMemberInfoBean.getRole() == 2 && familyMemberInfoBean.getState() == 2)) {
                        activity.setFamily(null);
                    } else {
                        activity.setFamily(familyMemberInfoBean.getFamilyId());
                    }
                }
            }

            // A failed member-info request changes nothing, so the button stays hidden.
            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Number of ranks loaded so far, which is also the start index of the next page request.
     */
    private int offset = 0;

    private void loadFamilyRank() {
        // Asks for 20 ranks from offset. After a full first page, offset is 20 and the next load
        // asks for ranks 20 to 39. If that page returns 7 ranks, offset becomes 27.
        FamilyServiceImpl.getInstance().getFamilyRankPage(offset, 20, new ResultCallback<List<IFamilyNewService.FamilyRankBean>>() {
            @Override
            public void onSuccess(List<IFamilyNewService.FamilyRankBean> familyRankBeans) {
                // Branches on offset before it is advanced, so only a page fetched from 0 replaces
                // the list. A null list is handed on as is and leaves offset unchanged.
                if (offset == 0) {
                    adapter.setList(familyRankBeans);
                } else {
                    adapter.addList(familyRankBeans);
                }

                if (familyRankBeans != null) {
                    offset += familyRankBeans.size();
                }

                // Both refresh and load-more end here, so refreshing is always finished and
                // load-more only when it is active.
                refreshLayout.finishRefreshing();

                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onError(Exception e) {
                // On failure, offset is untouched, so the next attempt requests the same page
                // again.
                refreshLayout.finishRefreshing();

                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    /**
     * A horizontal row: the cover on the left, a column with title and notice taking the remaining
     * width, and the member count on the right. The params field is overwritten for each child in
     * turn.
     */
    private class ItemView extends LinearLayout {

        private ImageView coverView;
        private TextView titleView;
        private TextView noticeView;
        private TextView memberCountView;

        private LinearLayout.LayoutParams params;

        public ItemView(Context context) {
            super(context);

            // Each row is full width and 50dp tall, with its children centred vertically.
            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 50));
            setLayoutParams(params);
            setOrientation(LinearLayout.HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);

            buildChildViews(context);
        }

        private void buildChildViews(Context context) {
            // The cover is a RegularPolygonView made 50dp square with a 20dp start margin.
            coverView = new RegularPolygonView(context, 6, DensityUtils.dp2px(context, 12), 0, 0);
            int wh = DensityUtils.dp2px(context, 50);
            params = new LinearLayout.LayoutParams(wh, wh);
            params.setMarginStart(DensityUtils.dp2px(context, 20));

            coverView.setLayoutParams(params);
            addView(coverView);

            LinearLayout layout = new LinearLayout(context);
            // Zero width with weight 1 makes the column fill the space between the cover and the
            // member count.
            params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
            params.setMarginStart(DensityUtils.dp2px(context, 15));
            params.weight = 1;
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            layout.setLayoutParams(params);

            addView(layout);

            TextViewBuilder tvBuilder = new TextViewBuilder();
            tvBuilder.setContext(context);
            tvBuilder.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            tvBuilder.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // The title is kept to one line and cut with an ellipsis at the end.
            tvBuilder.setMaxLines(1);
            tvBuilder.setEllipsize(TextUtils.TruncateAt.END);
            tvBuilder.setTextColor(0xff151515);
            tvBuilder.setTextSize(14);
            tvBuilder.setBold(true);

            titleView = tvBuilder.build();
            layout.addView(titleView);

            // Places the notice 8dp below the title, in the same single-line ellipsized bold
            // style.
            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = DensityUtils.dp2px(context, 8);

            TextViewBuilder tvBuilder2 = new TextViewBuilder();
            tvBuilder2.setContext(context);
            tvBuilder2.setLayoutParams(params);
            tvBuilder2.setMaxLines(1);
            tvBuilder2.setEllipsize(TextUtils.TruncateAt.END);
            tvBuilder2.setTextColor(0xff151515);
            tvBuilder2.setTextSize(14);
            tvBuilder2.setBold(true);

            noticeView = tvBuilder2.build();
            layout.addView(noticeView);

            params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The 20dp end margin on the member count mirrors the cover's 20dp start margin.
            params.setMarginEnd(DensityUtils.dp2px(context, 20));
            TextViewBuilder tvBuilder3 = new TextViewBuilder();
            tvBuilder3.setContext(context);
            tvBuilder3.setLayoutParams(params);
            tvBuilder3.setTextSize(12);
            tvBuilder3.setTextColor(0xff333333);
            tvBuilder3.setMaxLines(1);

            memberCountView = tvBuilder3.build();
            addView(memberCountView);
        }
    }
}
