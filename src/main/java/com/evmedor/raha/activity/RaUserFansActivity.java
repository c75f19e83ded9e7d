/*
 * Shows a paged list of UserFollowDomain rows, and the "data_type" intent extra picks where they
 * come from. Types 0 and 1 request rows for the user id in "mainpageyyid", and type 2 requests a
 * list without a user id. readIntent must run before initViews because it creates the adapter that
 * setupListeners and setupRecycler attach, and dataType also sets the title. The offset field
 * counts loaded rows: loadUsers resets it on a first-page result and advances it by each page's
 * size, and load-more passes it back as the next offset. A row tap opens a private message screen,
 * the message button joins the user's current room, and an avatar tap opens the user zone.
 */
package com.evmedor.raha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.adapter.FriendListAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.UserFollowDomain;
import com.evmedor.raha.service.impl.SocialServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.widget.FullyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class RaUserFansActivity extends RaBaseActivity {
    private ImageView backButton;
    private TextView titleView;
    private LinearLayout noDataLayout;
    private FriendListAdapter adapter;
    private RecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;
    private List<UserFollowDomain> users = new ArrayList<>();
    /**
     * Next load-more offset, equal to the number of rows loaded since the last first-page load;
     * only loadUsers' success path and the refresh/resume resets change it.
     */
    private int offset;
    /**
     * Defaults to 0 when the intent carries no "mainpageyyid" extra.
     */
    private long userId;
    /**
     * Value 2 is also handled by requestUsers and initViews; any other value matches no branch, so
     * no request is sent.
     */
    private int dataType = 0;//0代表粉丝列表，1代表关注列表

    /**
     * The parameter offset shadows the field, so the field is reached as
     * RaUserFansActivity.this.offset. Example: a first page of 20 sets the field to 20, load-more
     * then asks from 20, and a reply of 5 rows makes it 25.
     */
    private void loadUsers(final int offset) {
        requestUsers(offset, new ResultCallback<List<UserFollowDomain>>() {
            @Override
            public void onSuccess(List<UserFollowDomain> data) {
                if (offset == 0) {
                    users.clear();
                    RaUserFansActivity.this.offset = 0;
                }
                if (data != null && data.size() > 0) {
                    users.addAll(data);
                    RaUserFansActivity.this.offset += data.size();
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    // An empty first page means no data at all, but an empty later page only means
                    // the end, so the rows already shown stay visible.
                    if (offset == 0) {
                        noDataLayout.setVisibility(View.VISIBLE);
                    } else {
                        noDataLayout.setVisibility(View.GONE);
                    }
                }
                adapter.notifyDataSetChanged();

                // Ends whichever indicator started this load, refresh or load-more.
                if (!refreshLayout.isRefreshing()) {
                    refreshLayout.finishLoadmore();
                } else {
                    refreshLayout.finishRefreshing();
                }
            }

            @Override
            public void onError(Exception error) {
                // On failure the rows already held stay visible, and the empty view appears only
                // for a first-page load with nothing held.
                if (offset == 0 && users.size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                }

                if (!refreshLayout.isRefreshing()) {
                    refreshLayout.finishLoadmore();
                } else {
                    refreshLayout.finishRefreshing();
                }
            }
        });
    }

    /**
     * The limit is fixed at 20, and dataType chooses the service call. Each wrapper passes the
     * result or error to callback unchanged. Type 2 does not send userId.
     */
    private void requestUsers(int offset, final ResultCallback<List<UserFollowDomain>> callback) {
        Integer limit = 20;
        if (dataType == 0) {
            SocialServiceImpl.getInstance().sendGiftToUser(userId, offset, limit, new ResultCallback<List<UserFollowDomain>>() {
                @Override
                public void onSuccess(List<UserFollowDomain> data) {
                    callback.onSuccess(data);
                }
                @Override
                public void onError(Exception error) {
                    callback.onError(error);
                }
            });
        } else if (dataType == 1) {
            SocialServiceImpl.getInstance().reportUser(userId, offset, limit, new ResultCallback<List<UserFollowDomain>>() {
                @Override
                public void onSuccess(List<UserFollowDomain> data) {
                    callback.onSuccess(data);
                }
                @Override
                public void onError(Exception error) {
                    callback.onError(error);
                }
            });
        } else if (dataType == 2) {
            SocialServiceImpl.getInstance().getOnlineUsers(offset, limit, new ResultCallback<List<UserFollowDomain>>() {
                @Override
                public void onSuccess(List<UserFollowDomain> data) {
                    callback.onSuccess(data);
                }
                @Override
                public void onError(Exception error) {
                    callback.onError(error);
                }
            });
        }
    }

    private void readIntent() {
        userId = getIntent().getLongExtra("mainpageyyid", 0);
        dataType = getIntent().getIntExtra("data_type", 0);
        // The adapter is built over the shared users list, which loadUsers changes in place before
        // notifyDataSetChanged.
        adapter = new FriendListAdapter(activity, users);
    }

    private void setupRecycler() {
        FullyLinearLayoutManager manager = new FullyLinearLayoutManager(this);
        recyclerView.setLayoutManager(manager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setHasFixedSize(true);
        recyclerView.setFocusable(false);
        recyclerView.setAdapter(adapter);
    }

    private void setupListeners() {
        adapter.setOnItemClickListener(new FriendListAdapter.OnUserActionListener() {
            @Override
            public void onMessageClick(UserFollowDomain user, int pos) {
                if (user == null) return;
                // The room id is passed as the decimal string of the user's current room id.
                RoomJoinHelper.joinRoom(RaUserFansActivity.this, String.valueOf(user.getCurrentRoomId()));
            }

            @Override
            public void onItemClick(UserFollowDomain user, int pos) {
                if(user == null) return;
                Intent intent = new Intent(RaUserFansActivity.this, RaSendPrivateMsgActivity.class);
                intent.putExtra("private_msg_ssid", user.getSsId());
                // The account id is "rh" followed by the ssId, so ssId 1234 gives "rh1234"; both
                // are sent as extras.
                String accId = "rh" + user.getSsId();
                intent.putExtra("private_msg_accid", accId);
                startActivity(intent);
            }
        });

        adapter.setOnHeadClickListener(new FriendListAdapter.OnUserActionListener() {
            // Avatar taps never trigger the message action, so this is left empty.
            @Override
            public void onMessageClick(UserFollowDomain user, int pos) {}

            @Override
            public void onItemClick(UserFollowDomain user, int pos) {
                if (user == null) return;
                MyUtils.openUserZone(RaUserFansActivity.this, user.getSsId());
            }
        });
    }

    private void initViews() {
        refreshLayout = (TwinklingRefreshLayout) findViewOf(R.id.refresh_contact_fragment);
        recyclerView = (RecyclerView) findViewOf(R.id.rv_fans_contact_fragment);
        noDataLayout =  (LinearLayout) findViewOf(R.id.ll_no_data_fans_contact_fragment);
        backButton = (ImageView) findViewOf(R.id.iv_title_back_regiest);
        titleView = (TextView) findViewOf(R.id.title_no_online);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(final TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                loadUsers(offset);
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Refresh restarts from 0; the success path resets the field to 0 again before
                // counting the new page.
                offset = 0;
                loadUsers(offset);
            }
        });

        // The title resource follows the same dataType values that requestUsers uses to choose its
        // source.
        if (dataType == 0) {
            titleView.setText(getString(R.string.user_zone_Fans));
        } else if (dataType == 1) {
            titleView.setText(getString(R.string.user_zone_Follow));
        } else if (dataType == 2) {
            titleView.setText(getString(R.string.buddy));
        }

        setupListeners();
        setupRecycler();

        // The first page is requested only after the listeners and adapter are attached, so the
        // callback can update the views.
        offset = 0;
        loadUsers(offset);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yysuser_fans);
        setFullScreenStyle(true);
        readIntent();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads from the first page, which replaces the loaded rows and resets the
        // load-more offset.
        offset = 0;
        loadUsers(offset);
    }
}
