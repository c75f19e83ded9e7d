/*
 * Lists the users who visited the current user, in a pull-to-refresh list with an empty-state
 * view. onCreate sets up the views, the adapter and the listeners, then passes 0 for "visit_count"
 * and sets the visit-change mark to false. onResume and every pull-to-refresh call
 * loadVisitors(0), which fills the visitors list that the adapter was built on and then chooses
 * between the list and the empty view. Tapping a row opens a private chat, the room the visitor is
 * in, or the visitor's user zone.
 */
package com.evmedor.raha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.adapter.VisitorAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.UserVisitorDomain;
import com.evmedor.raha.service.impl.SocialServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.widget.FixLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

// 访客界面
public class RaVisitorActivity extends RaBaseActivity implements View.OnClickListener {
    /**
     * Owned by this activity and handed to VisitorAdapter, so loadVisitors changes it in place and
     * only needs to call notifyDataSetChanged.
     */
    private List<UserVisitorDomain> visitors = new ArrayList<>();
    private VisitorAdapter adapter;
    private TextView titleView;
    private ImageView backView;
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView emptyView;

    private void onInitData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yysuser_fans_new);
        setFullScreenStyle(true);
        onInitData();
        initViews();
        setupListeners();
        // Runs once for each creation of the activity, not on every resume.
        AppPreferences.updateCountValue("visit_count",0,true);
        AppPreferences.setVisitChangeMark(false);
    }

    private void initViews() {
        // The back view is found by a raw resource id, and onClick matches the same raw id to
        // finish.
        backView = findViewOf(2131297527);
        recyclerView = findViewOf(R.id.rv_fans_contact_fragment);
        refreshLayout = findViewOf(R.id.refresh_contact_fragment);
        titleView = findViewOf(R.id.tv_center_nav_view2);
        emptyView = findViewOf(R.id.ll_no_data_fans_contact_fragment);
        titleView.setText(getString(R.string.user_zone_Visitors));
        backView.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the screen comes back, including the first time it is shown after
        // onCreate.
        loadVisitors(0);
    }

    /**
     * An i of 0 means a fresh load that clears the old entries, while other values append. Both
     * calls shown pass 0.
     */
    private void loadVisitors(int i) {
        SocialServiceImpl.getInstance().getVisitors(new ResultCallback<List<UserVisitorDomain>>() {
            @Override
            public void onSuccess(List<UserVisitorDomain> domains) {
                // A null or empty response keeps the current entries, so a refresh that returns
                // nothing leaves the old visitors on screen.
                if (domains != null && domains.size() > 0) {
                    if (i == 0) {
                        visitors.clear();
                    }
                    visitors.addAll(domains);
                    adapter.notifyDataSetChanged();
                }
                // Visibility depends on the accumulated list, not on this response alone.
                if (visitors.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                }
                // Ends whichever gesture is active; because load more is disabled, this is
                // normally finishRefreshing.
                if (!refreshLayout.isLoadingMore()) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onError(Exception e) {
                // On failure the list is shown or hidden depending on whether earlier entries
                // exist; the empty view is not changed here.
                if (visitors.size() > 0) {
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                }
                if (!refreshLayout.isLoadingMore()) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    private void setupListeners() {
        recyclerView.setLayoutManager(new FixLinearLayoutManager(this));
        adapter = new VisitorAdapter(this, visitors);
        recyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new VisitorAdapter.VisitorClickListener() {
            @Override
            public void onItemClick(UserVisitorDomain domains, int i) {
                if (domains == null) {
                    return;
                }
                Intent intent = new Intent(RaVisitorActivity.this, RaSendPrivateMsgActivity.class);
                intent.putExtra("private_msg_ssid", domains.getSsId());
                // The chat screen gets both the ssId and an account id built by putting "rh" in
                // front of it.
                intent.putExtra("private_msg_accid", "rh" + domains.getSsId());
                startActivity(intent);
            }

            @Override
            public void onRoomClick(UserVisitorDomain domains, int i) {
                if (domains == null) {
                    return;
                }
                // Joins the room the visitor is currently in, passing its id as a string.
                RoomJoinHelper.joinRoom(RaVisitorActivity.this,String.valueOf(domains.getCurrentRoomId()));
            }

            @Override
            public void onAvatarClick(UserVisitorDomain domains, int i) {
                if (domains == null) {
                    return;
                }
                MyUtils.openUserZone(RaVisitorActivity.this, domains.getSsId());
            }
        });

        // Only pull-to-refresh is active, and onLoadMore is left empty.
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter(){
                @Override
                public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                    // 刷新重新拉取
                    loadVisitors(0);
                }

                @Override
                public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                }
            });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back view is registered with this listener.
            case 2131297527:
                finish();
        }
    }
}
