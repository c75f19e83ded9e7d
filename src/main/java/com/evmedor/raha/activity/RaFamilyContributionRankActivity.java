/*
 * Shows a page of ranked families, gated by the current user's own family membership. On every
 * resume, refresh or load-more, loadFamilyMemberInfo first fetches the user's member record.
 * Unless that record is a state-2, role-1 member, it reveals the list and calls loadRankList,
 * which pages families 20 at a time. loadedCount is the shared paging offset: it is reset to 0
 * before a fresh load, so the first page replaces the adapter's list and later pages append to it.
 * Each callback path ends the TwinklingRefreshLayout's refresh and load-more animations.
 */
package com.evmedor.raha.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.FamilyInfoBean;
import com.evmedor.raha.domain.FamilyMemberInfoBean;
import com.evmedor.raha.service.impl.FamilyServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

import java.util.List;

public class RaFamilyContributionRankActivity extends RaBaseActivity {
    private ImageView explainImage;
    private ImageView backImage;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private TextView operateText;
    private RelativeLayout operateLayout;
    private TextView createFamilyVerifyingText;
    private EmptyAwareListAdapter<FamilyInfoBean> adapter;
    /**
     * Number of families received since the last reset, used as the offset of the next page
     * request; while it is 0 the next successful response replaces the list instead of appending.
     */
    private int loadedCount=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_contribution_rank);
        // The statusView spacer is sized to the status bar height on KitKat and later so the
        // header sits below the bar; on older versions it is collapsed to zero height.
        setStatusBarTransparent(false);
        View statusView=findViewById(R.id.statusView);
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT) {
            statusView.setVisibility(View.VISIBLE);
            statusView.getLayoutParams().height= MyUtils.getStatusBarHeight(activity);
        } else {
            statusView.getLayoutParams().height=0;
            statusView.setVisibility(View.GONE);
        }
        // initViews must run first, because initRecycler and bindListeners dereference the view
        // fields it assigns.
        initViews();
        initRecycler();
        bindListeners();
    }

    private void bindListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Both gestures go through loadFamilyMemberInfo, so membership is rechecked before every
        // page; refresh zeroes the offset first so its result replaces the list.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                loadedCount=0;
                loadFamilyMemberInfo();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // loadedCount is left as is, so after a first page of 20 families the next request
                // starts at offset 20.
                loadFamilyMemberInfo();
            }
        });
        operateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RaCreateFamilyActivity.Companion.start(activity);
            }
        });
        explainImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(activity, RaWebViewActivity.class);
                // The explanation page is chosen by layout direction: right-to-left locales get
                // the Arabic page, all others the English one.
                if (Sheng.getInstance().isRtl()){
                    intent.putExtra("weburltag","http://share.example/static/Arabic.html");
                } else {
                    intent.putExtra("weburltag","http://share.example/static/English.html");
                }
                activity.startActivity(intent);
            }
        });
    }

    /**
     * 加载排行榜列表
     */
    private void loadRankList(){
        // Requests up to 20 families starting at the current offset.
        FamilyServiceImpl.getInstance().getFamilyList(loadedCount, 20, new ResultCallback<List<FamilyInfoBean>>() {
            @Override
            public void onSuccess(List<FamilyInfoBean> data) {
                // Example: after a refresh loadedCount is 0, so setList replaces the rows; 20
                // results raise it to 20, and the next load-more goes to addList.
                if (loadedCount==0){
                    adapter.setList(data);
                } else {
                    adapter.addList(data);
                }
                // A null page leaves the offset unchanged; a short or empty page adds only its
                // actual size.
                if (data!=null){
                    loadedCount+=data.size();
                }
                // finishRefreshing is called only while refreshing, but finishLoadmore is always
                // called, so whichever gesture started the load is ended.
                if (refreshLayout.isRefreshing()){
                    refreshLayout.finishRefreshing();
                }
                refreshLayout.finishLoadmore();
            }

            @Override
            public void onError(Exception exception) {
                if (refreshLayout.isRefreshing()){
                    refreshLayout.finishRefreshing();
                }
                refreshLayout.finishLoadmore();
            }
        });
    }

    /**
     * 加载家族成员信息
     */
    private void loadFamilyMemberInfo() {
        FamilyServiceImpl.getInstance().getMyFamilyMemberInfo(new ResultCallback<FamilyMemberInfoBean>() {
            @Override
            public void onSuccess(FamilyMemberInfoBean data) {
                // A null record is treated like a user outside any family: the verifying text is
                // hidden, the list is shown and ranks are loaded; loadRankList's callbacks end the
                // animations on this path.
                if (data == null) {
                    createFamilyVerifyingText.setVisibility(View.GONE);
                    operateLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);
                    loadRankList();
                } else {
                    //有加入家族
                    if (data.getState() == 2 && data.getRole() == 1) {
                        //审核中的族长
                        createFamilyVerifyingText.setVisibility(View.VISIBLE);
                        operateLayout.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        createFamilyVerifyingText.setVisibility(View.GONE);
                        operateLayout.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.VISIBLE);
                        loadRankList();
                    }
                    // In this branch the animations end right away, even when a rank request was
                    // just started.
                    if (refreshLayout.isRefreshing()){
                        refreshLayout.finishRefreshing();
                    }
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onError(Exception exception) {
                // On failure the operate bar and list are hidden; the verifying text keeps
                // whatever visibility it had.
                operateLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                if (refreshLayout.isRefreshing()){
                    refreshLayout.finishRefreshing();
                }
                refreshLayout.finishLoadmore();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each time the screen comes back to the foreground, membership is rechecked and the list
        // reloads from the first page.
        loadedCount=0;
        loadFamilyMemberInfo();
    }

    private void initRecycler() {
        // Vertical scrolling is disabled in this layout manager, so the RecyclerView never scrolls
        // its rows by itself.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity,LinearLayoutManager.VERTICAL,false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Rows use the rank item layout, and the adapter switches to the empty layout when it has
        // no items.
        adapter = new EmptyAwareListAdapter<FamilyInfoBean>(activity) {
            @Override
            protected Object getItemLayout() {
                return R.layout.item_family_contribution_rank;
            }

            @Override
            protected void bindItem(ViewHolder viewHolder, FamilyInfoBean data, int position) {
                CircleImageView familyHeadCIV=viewHolder.getView(R.id.familyHeadCIV);
                TextView familyTitleTV=viewHolder.getView(R.id.familyTitleTV);
                TextView familyNoticeTV=viewHolder.getView(R.id.familyNoticeTV);
                TextView familyPeopleTV=viewHolder.getView(R.id.familyPeopleTV);
                ImageView familyCountryIV=viewHolder.getView(R.id.familCountryIV);
                ImageLoader.getInstance().loadCosCircleImage(context,40,familyHeadCIV,data.getFamilyCover());
                // Member count is shown as active over limit, e.g. 12 active of 50 gives "12/50".
                familyPeopleTV.setText(data.getActiveNumber()+"/"+data.getUpperLimit());
                familyTitleTV.setText(data.getTitile());
                familyNoticeTV.setText(data.getNotice());
                // The flag view is hidden when there is no flag, so recycled rows don't keep an
                // earlier row's flag.
                if (StringUtils2.isEmpty(data.getCountryFlag())) {
                    familyCountryIV.setVisibility(View.GONE);
                } else {
                    familyCountryIV.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadCosImageDefault(context,20,14,data.getCountryFlag(),familyCountryIV);
                }
                // Tapping a row opens that family's center page by its id.
                viewHolder.getItemView().setOnClickListener(v -> {
                    RaFamilyCenterActivity.start(context, data.getFamilyId());
                });
            }

            @Override
            protected Object getEmptyLayout() {
                return R.layout.adapter_empty_family_contribution_rank;
            }
        };
        recyclerView.setAdapter(adapter);
    }

    private void initViews() {
        explainImage=(ImageView)findViewById(R.id.explainIV);
        backImage=(ImageView)findViewById(R.id.backIV);
        refreshLayout=(TwinklingRefreshLayout)findViewById(R.id.twinkRFL);
        recyclerView=(RecyclerView)findViewById(R.id.familyRankRV);
        operateText=(TextView)findViewById(R.id.operateTV);
        operateLayout=(RelativeLayout)findViewById(R.id.operateRL);
        createFamilyVerifyingText=(TextView)findViewById(R.id.createFamilyVerifyingTV);
        // Stays hidden until the membership check decides which state to show.
        createFamilyVerifyingText.setVisibility(View.GONE);
        // Header background is a two-colour gradient running from top-right to bottom-left.
        GradientDrawable headBgDrawable=new GradientDrawable();
        headBgDrawable.setOrientation(GradientDrawable.Orientation.TR_BL);
        headBgDrawable.setColors(new int[]{Color.parseColor("#B83AF3"),Color.parseColor("#8C46F7")});
        findViewById(R.id.headTopLayout).setBackground(headBgDrawable);
        // The operate button gets a white background with 20dp rounded corners.
        GradientDrawable shenheDrawable=new GradientDrawable();
        shenheDrawable.setColor(Color.WHITE);
        shenheDrawable.setCornerRadius(DensityUtils.dpToPx(activity,20));
        operateText.setBackground(shenheDrawable);
    }
}
