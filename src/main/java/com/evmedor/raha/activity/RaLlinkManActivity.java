/*
 * Shows three contact tabs (friends, followings and fans), each with its own recycler, empty view
 * and adapter over a list that the loaders fill from the social service in pages of 20. onCreate
 * builds the adapters and lists first, then initViews binds the views, wires the clicks, picks the
 * starting tab and loads all three lists; onResume loads all three again from offset 0. One shared
 * refresh layout drives pull-to-refresh and load-more for whichever tab currentTab names, and each
 * tab keeps its own next-start offset. Tapping a row opens a private chat, tapping a head opens
 * that user's zone, and the message action enters the user's current room.
 */
package com.evmedor.raha.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.login.RaLoginInputPhoneActivity;
import com.evmedor.raha.adapter.FriendListAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.UserFollowDomain;
import com.evmedor.raha.service.UserSocialService;
import com.evmedor.raha.service.impl.SocialServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.widget.FullyLinearLayoutManager;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的好友
 */
public class RaLlinkManActivity extends RaBaseActivity implements View.OnClickListener {
    /**
     * Shared by all three tabs, so every loader's callback closes whichever refresh or load-more
     * is in progress.
     */
    private TwinklingRefreshLayout refreshLayout;

    private FrameLayout friendTab;
    private TextView friendTabText;
    private FrameLayout attentionTab;
    private TextView attentionTabText;
    private FrameLayout fansTab;
    private TextView fansTabText;
    private View friendBottom;
    private View attentionBottom;
    private View fansBottom;

    private FrameLayout friendContainer;
    private LinearLayout newFriendButton;
    private RecyclerView friendRecycler;
    private LinearLayout friendEmptyView;

    private FrameLayout attentionContainer;
    private RecyclerView attentionRecycler;
    private LinearLayout attentionEmptyView;

    private FrameLayout fansContainer;
    private RecyclerView fansRecycler;
    private LinearLayout fansEmptyView;

    private ImageView backButton;
    private ImageView addFriendButton;
    private LinearLayout findNewFriendsLayout;

    /**
     * Tab index: 0 friends, 1 followings, 2 fans. initAdapters resets it to 0 and selectTab sets
     * it; the refresh listener reads it to choose which list to reload.
     */
    private int currentTab;

    private FriendListAdapter friendAdapter;
    private FriendListAdapter attentionAdapter;
    private FriendListAdapter fansAdapter;

    /**
     * The loaders clear and refill these same list objects instead of replacing them, then call
     * notifyDataSetChanged on the adapter that was built from them.
     */
    private List<UserFollowDomain> friendList;
    private List<UserFollowDomain> attentionList;
    /**
     * Created with the field, unlike the other two lists, which initAdapters creates; both happen
     * before initViews starts any load.
     */
    private List<UserFollowDomain> fansList = new ArrayList<>();

    /**
     * Used only by loadFans, and set in initAdapters. The other two loaders call
     * SocialServiceImpl.getInstance() directly.
     */
    private UserSocialService followService;
    /**
     * These are row offsets, not page numbers: each holds the start value for the tab's next
     * load-more request, and a load from 0 resets it.
     */
    private int friendPage;
    private int attentionPage;
    private int fansPage;

    /**
     * Passed through the "type" intent extra; initViews maps Followings to tab 1, Fans to tab 2
     * and Friends to tab 0.
     */
    public enum Type implements Serializable {
        Friends,
        Followings,
        Fans
    }

    /**
     * Entry point for other screens; the chosen Type only decides which tab is shown first.
     */
    public static void launch(Context context, Type type) {
        Intent intent = new Intent(context, RaLlinkManActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Sets up the followings tab. A row tap opens a private chat, the message action enters the
     * user's current room, and a head tap opens the user's zone.
     */
    private void setupAttentionRecycler() {
        attentionAdapter.setOnItemClickListener(new FriendListAdapter.OnUserActionListener() {
            @Override
            public void onItemClick(UserFollowDomain user, int position) {
                if (user == null) {
                    return;
                }
                Intent intent = new Intent(RaLlinkManActivity.this, RaSendPrivateMsgActivity.class);
                intent.putExtra("private_msg_ssid", user.getSsId());
                // The chat account id is the user's id with "rh" prepended, so an id of 42 gives
                // "rh42".
                intent.putExtra("private_msg_accid", "rh" + user.getSsId());
                startActivity(intent);
            }

            @Override
            public void onMessageClick(UserFollowDomain user, int position) {
                if (user == null) {
                    return;
                }
                // The room id is converted to a string because enterRoom takes it as text.
                RoomJoinHelper.enterRoom(RaLlinkManActivity.this, String.valueOf(user.getCurrentRoomId()));
            }
        });
        // Head taps get their own listener. Its onItemClick opens the user's zone instead of a
        // chat.
        attentionAdapter.setOnHeadClickListener(new FriendListAdapter.OnUserActionListener() {

            @Override
            public void onMessageClick(UserFollowDomain user, int position) {
                if (user == null) {
                    return;
                }
                RoomJoinHelper.enterRoom(RaLlinkManActivity.this, String.valueOf(user.getCurrentRoomId()));
            }

            @Override
            public void onItemClick(UserFollowDomain user, int position) {
                if (user == null) {
                    return;
                }
                MyUtils.openUserZone(RaLlinkManActivity.this, user.getSsId());
            }
        });
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        attentionRecycler.setLayoutManager(layoutManager);
        // With nested scrolling off, the recycler does not send nested scroll events to its
        // parent.
        attentionRecycler.setNestedScrollingEnabled(false);
        attentionRecycler.setHasFixedSize(true);
        attentionRecycler.setFocusable(false);
        attentionRecycler.setAdapter(attentionAdapter);
    }

    /**
     * Only sets up the layout here; the fans adapter's click listeners are attached in
     * bindFriendListeners.
     */
    private void setupFansRecycler() {
        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        fansRecycler.setLayoutManager(layoutManager);
        fansRecycler.setNestedScrollingEnabled(false);
        fansRecycler.setHasFixedSize(true);
        fansRecycler.setFocusable(false);
        fansRecycler.setAdapter(fansAdapter);
    }

    /**
     * Must run before initViews, which attaches listeners to these adapters and starts loads that
     * write into these lists.
     */
    private void initAdapters() {
        currentTab = 0;
        friendList = new ArrayList<>();
        friendAdapter = new FriendListAdapter(activity, friendList);
        attentionList = new ArrayList<>();
        attentionAdapter = new FriendListAdapter(activity, attentionList);
        fansAdapter = new FriendListAdapter(activity, fansList);
        followService = SocialServiceImpl.getInstance();
    }

    /**
     * Attaches row and head listeners to both the friends and fans adapters, then sets up the
     * friends recycler. The friends behaviour matches the followings tab.
     */
    private void bindFriendListeners() {
        friendAdapter.setOnItemClickListener(new FriendListAdapter.OnUserActionListener() {
            @Override
            public void onItemClick(UserFollowDomain user, int position) {
                if (user == null) {
                    return;
                }
                Intent intent = new Intent(RaLlinkManActivity.this, RaSendPrivateMsgActivity.class);
                intent.putExtra("private_msg_ssid", user.getSsId());
                intent.putExtra("private_msg_accid", "rh" + user.getSsId());
                startActivity(intent);
            }

            @Override
            public void onMessageClick(UserFollowDomain user, int position) {
                if (user == null) {
                    return;
                }
                RoomJoinHelper.enterRoom(RaLlinkManActivity.this, String.valueOf(user.getCurrentRoomId()));
            }
        });
        friendAdapter.setOnHeadClickListener(new FriendListAdapter.OnUserActionListener() {
            @Override
            public void onItemClick(UserFollowDomain user, int position) {
                if (user == null) {
                    return;
                }
                MyUtils.openUserZone(RaLlinkManActivity.this, user.getSsId());
            }

            @Override
            public void onMessageClick(UserFollowDomain user, int position) {
                if (user == null) {
                    return;
                }
                RoomJoinHelper.enterRoom(RaLlinkManActivity.this, String.valueOf(user.getCurrentRoomId()));
            }
        });
        fansAdapter.setOnItemClickListener(new FriendListAdapter.OnUserActionListener() {
            @Override
            public void onItemClick(UserFollowDomain user, int position) {
                if (user == null) {
                    return;
                }
                Intent intent = new Intent(RaLlinkManActivity.this, RaSendPrivateMsgActivity.class);
                intent.putExtra("private_msg_ssid", user.getSsId());
                intent.putExtra("private_msg_accid", "rh" + user.getSsId());
                startActivity(intent);
            }

            @Override
            public void onMessageClick(UserFollowDomain user, int position) {
                if (user == null) {
                    return;
                }
                RoomJoinHelper.enterRoom(RaLlinkManActivity.this, String.valueOf(user.getCurrentRoomId()));
            }
        });
        fansAdapter.setOnHeadClickListener(new FriendListAdapter.OnUserActionListener() {
            @Override
            public void onItemClick(UserFollowDomain user, int position) {
                if (user == null) {
                    return;
                }
                MyUtils.openUserZone(RaLlinkManActivity.this, user.getSsId());
            }

            // Left empty, so the room action on a fan's head does nothing.
            @Override
            public void onMessageClick(UserFollowDomain user, int position) {
            }
        });

        FullyLinearLayoutManager layoutManager = new FullyLinearLayoutManager(this);
        friendRecycler.setLayoutManager(layoutManager);
        friendRecycler.setNestedScrollingEnabled(false);
        friendRecycler.setHasFixedSize(true);
        friendRecycler.setFocusable(false);
        friendRecycler.setAdapter(friendAdapter);
    }

    /**
     * Finds every view, routes taps to onClick, applies the requested starting tab, installs the
     * refresh listener, finishes recycler setup and then loads all three lists from offset 0.
     */
    private void initViews() {
        refreshLayout = findViewOf(R.id.refresh_contact_fragment);
        friendTab = findViewOf(R.id.fl_friend_contact_tab_fragment);
        friendTabText = findViewOf(R.id.tv_friend_contact_tab_fragment);
        attentionTab = findViewOf(R.id.fl_attention_contact_tab_fragment);
        attentionTabText = findViewOf(R.id.tv_attention_contact_tab_fragment);
        fansTab = findViewOf(R.id.fl_cp_contact_tab_fragment);
        fansTabText = findViewOf(R.id.tv_cp_contact_tab_fragment);
        friendContainer = findViewOf(R.id.fl_friend_contact_fragment);
        newFriendButton = findViewOf(R.id.ll_new_friend_contact_friend);
        friendRecycler = findViewOf(R.id.rv_friend_contact_fragment);
        friendEmptyView = findViewOf(R.id.ll_no_data_friend_contact_fragment);
        attentionContainer = findViewOf(R.id.fl_attention_contact_fragment);
        attentionRecycler = findViewOf(R.id.rv_attention_contact_fragment);
        attentionEmptyView = findViewOf(R.id.ll_no_data_attention_contact_fragment);
        fansContainer = findViewOf(R.id.fl_fans_contact_fragment);
        fansRecycler = findViewOf(R.id.rv_fans_contact_fragment);
        fansEmptyView = findViewOf(R.id.ll_no_data_fans_contact_fragment);
        friendBottom = findViewOf(R.id.v_friend_bottom);
        attentionBottom = findViewOf(R.id.v_attention_bottom);
        fansBottom = findViewOf(R.id.v_cp_bottom);
        backButton = findViewOf(R.id.iv_link_back);
        addFriendButton = findViewOf(R.id.iv_link_add_friend);
        findNewFriendsLayout = findViewOf(R.id.find_new_friends);

        // Each of these views reaches the single onClick below, which dispatches on the view id.
        friendTab.setOnClickListener(this);
        attentionTab.setOnClickListener(this);
        fansTab.setOnClickListener(this);
        newFriendButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        addFriendButton.setOnClickListener(this);
        findNewFriendsLayout.setOnClickListener(this);

        // With no extra the value is null and no tab is clicked, so the screen stays on tab 0, set
        // by initAdapters. callOnClick goes through onClick, so choosing Followings or Fans also
        // records that tab's analytics event.
        Type type = (Type) getIntent().getSerializableExtra("type");
        if (type != null) {
            switch (type) {
                case Followings:
                    attentionTab.callOnClick();
                    break;
                case Fans:
                    fansTab.callOnClick();
                    break;
                case Friends:
                    friendTab.callOnClick();
                    break;
            }
        }

        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            // Refresh restarts the current tab from offset 0, so its list is cleared and
            // replaced when the response arrives.
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                switch (currentTab) {
                    case 0:
                        friendPage = 0;
                        loadFriends(friendPage);
                        break;
                    case 1:
                        attentionPage = 0;
                        loadAttention(attentionPage);
                        break;
                    case 2:
                        fansPage = 0;
                        loadFans(fansPage);
                        break;
                }

            }

            // Load-more continues the current tab from its stored offset. For example, after a
            // followings first page of 20 rows, attentionPage is 20 and the next request starts
            // there.
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                switch (currentTab) {
                    case 0:
                        loadFriends(friendPage);
                        break;
                    case 1:
                        loadAttention(attentionPage);
                        break;
                    case 2:
                        loadFans(fansPage);
                        break;
                }
            }
        });

        bindFriendListeners();

        setupAttentionRecycler();

        setupFansRecycler();

        // Applies currentTab to the tab views; if the extra already selected a tab, this repeats
        // the same selection.
        selectTab(currentTab);

        // Loads all three lists, not just the visible one, so switching tabs shows data without
        // waiting for another request.
        friendPage = 0;
        loadFriends(friendPage);
        attentionPage = 0;
        loadAttention(attentionPage);
        fansPage = 0;
        loadFans(fansPage);
    }

    /**
     * Any index other than 0, 1 or 2 returns before any change, so currentTab keeps its old value.
     */
    private void selectTab(int tabId) {
        if (0 != tabId && 1 != tabId && 2 != tabId) {
            return;
        }
        switch (tabId) {
            case 0:
                // The selected tab's frame is made non-clickable, so tapping the active tab again
                // does nothing; the other two stay clickable.
                friendTab.setClickable(false);
                attentionTab.setClickable(true);
                fansTab.setClickable(true);
                friendTabText.setSelected(true);
                attentionTabText.setSelected(false);
                fansTabText.setSelected(false);
                friendBottom.setVisibility(View.VISIBLE);
                attentionBottom.setVisibility(View.GONE);
                fansBottom.setVisibility(View.GONE);
                friendContainer.setVisibility(View.VISIBLE);
                attentionContainer.setVisibility(View.GONE);
                fansContainer.setVisibility(View.GONE);
                break;
            case 1:
                friendTab.setClickable(true);
                attentionTab.setClickable(false);
                fansTab.setClickable(true);
                friendTabText.setSelected(false);
                attentionTabText.setSelected(true);
                fansTabText.setSelected(false);
                friendBottom.setVisibility(View.GONE);
                attentionBottom.setVisibility(View.VISIBLE);
                fansBottom.setVisibility(View.GONE);
                friendContainer.setVisibility(View.GONE);
                attentionContainer.setVisibility(View.VISIBLE);
                fansContainer.setVisibility(View.GONE);
                break;
            case 2:
                friendTab.setClickable(true);
                attentionTab.setClickable(true);
                fansTab.setClickable(false);
                friendTabText.setSelected(false);
                attentionTabText.setSelected(false);
                fansTabText.setSelected(true);
                friendBottom.setVisibility(View.GONE);
                attentionBottom.setVisibility(View.GONE);
                fansBottom.setVisibility(View.VISIBLE);
                friendContainer.setVisibility(View.GONE);
                attentionContainer.setVisibility(View.GONE);
                fansContainer.setVisibility(View.VISIBLE);
                break;
        }

        // Set only after the views are updated, so the refresh listener always acts on the tab
        // that is actually showing.
        currentTab = tabId;
    }


    @Override
    public void onClick(View view) {
        // Tab frames switch tabs; the followings and fans tabs also record analytics events. The
        // other ids start new screens or close this one.
        switch (view.getId()) {
            case R.id.fl_attention_contact_tab_fragment:
                MobclickAgent.onEvent(activity, "26");
                selectTab(1);
                break;
            case R.id.fl_cp_contact_tab_fragment:
                MobclickAgent.onEvent(activity, "27");
                selectTab(2);
                break;
            case R.id.fl_friend_contact_tab_fragment:
                selectTab(0);
                break;
            case R.id.ll_new_friend_contact_friend:
//找人
                MobclickAgent.onEvent(activity, "25");
                // Guests are sent to the phone login screen, and the new-friend screen opens only
                // for a logged-in user.
                if (!Sheng.getInstance().isLoggedIn()) {
                    startActivity(new Intent(this, RaLoginInputPhoneActivity.class));
                    return;
                }
                startActivity(new Intent(this, RaNewFriendActivity.class));
                break;
            case R.id.iv_link_back:
//返回
                finish();
                break;
            case R.id.iv_link_add_friend:
//搜索用户
                startActivity(new Intent(this, RaSearchActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up any view by id.
        setContentView(R.layout.fragment_tab_contact);
        setFullScreenStyle(true);

        // Order matters: initViews uses the adapters and lists that initAdapters creates.
        initAdapters();
        initViews();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs after onCreate too, so on first start each list is requested twice from offset 0.
        // Each response with start 0 clears its list first, so the later response replaces the
        // earlier one and rows are not added twice.
        friendPage = 0;
        loadFriends(friendPage);
        attentionPage = 0;
        loadAttention(attentionPage);
        fansPage = 0;
        loadFans(fansPage);
    }

    /**
     * Requests up to 20 rows of getOnlineUsers starting at start, and shows them in the friends
     * tab.
     */
    private void loadFriends(final int start) {

        SocialServiceImpl.getInstance().getOnlineUsers(start, 20, new ResultCallback<List<UserFollowDomain>>() {
            @Override
            public void onSuccess(List<UserFollowDomain> userFollows) {
                // A load from offset 0 (first load, refresh or resume) throws away the old rows
                // and the offset before appending the new page.
                if (start == 0) {
                    friendPage = 0;
                    friendList.clear();
                }
                if (userFollows != null && userFollows.size() > 0) {
                    friendList.addAll(userFollows);
                    // Unlike the other two tabs, this offset grows by the fixed 20 instead of by
                    // the number of rows returned. For example, a first page of 12 rows still sets
                    // friendPage to 20.
                    friendPage = friendPage + 20;
                    friendEmptyView.setVisibility(View.GONE);
                } else {
                    // The empty view appears only when the first page has no rows; an empty later
                    // page keeps the rows already shown.
                    if (start == 0) {
                        friendEmptyView.setVisibility(View.VISIBLE);
                    } else {
                        friendEmptyView.setVisibility(View.GONE);
                    }
                    friendPage = friendPage + 20;
                }
                // Closes whichever gesture is in progress: finishRefreshing during a
                // pull-to-refresh, finishLoadmore otherwise.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                }
                friendAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception e) {
                // A failed request keeps any rows already shown; the empty view appears only if a
                // first-page load fails and the list is empty.
                if (start == 0 && friendList.size() == 0) {
                    friendEmptyView.setVisibility(View.VISIBLE);
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    /**
     * Requests up to 20 of the current user's followings starting at start; it reads the current
     * user's id from Sheng at call time.
     */
    private void loadAttention(final int start) {

        SocialServiceImpl.getInstance().getFollowList(Sheng.getInstance().getCurrentUser().getSsId(), start, 20, new ResultCallback<List<UserFollowDomain>>() {
            @Override
            public void onSuccess(List<UserFollowDomain> userFollows) {
                if (start == 0) {
                    attentionPage = 0;
                    attentionList.clear();
                }
                if (userFollows != null && userFollows.size() > 0) {
                    attentionList.addAll(userFollows);
                    // The offset grows by the rows actually returned. For example, pages of 20 and
                    // then 7 rows give 20 and then 27, and an empty page leaves it unchanged.
                    attentionPage = attentionPage + userFollows.size();
                    attentionEmptyView.setVisibility(View.GONE);
                } else if (start == 0) {
                    attentionEmptyView.setVisibility(View.VISIBLE);
                } else {
                    attentionEmptyView.setVisibility(View.GONE);
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                }
                attentionAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Exception e) {
                if (start == 0 && attentionList.size() == 0) {
                    attentionEmptyView.setVisibility(View.VISIBLE);
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefreshing();
                } else {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    /**
     * Fills the fans tab from followService.sendGiftToUser with the current user's id, offset
     * start and a page size of 20; the callback follows the same rules as loadAttention.
     */
    private void loadFans(final int start) {
        followService.sendGiftToUser(Sheng.getInstance().getCurrentUser().getSsId(), start, 20, new ResultCallback<List<UserFollowDomain>>() {
            @Override
            public void onSuccess(List<UserFollowDomain> userFollows) {
                if (start == 0) {
                    fansList.clear();
                    // Clearing the list and resetting the offset together makes this page start
                    // the list again, like a first load.
                    fansPage = 0;
                }
                if (userFollows != null && userFollows.size() > 0) {
                    fansList.addAll(userFollows);
                    fansPage = fansPage + userFollows.size();
                    fansEmptyView.setVisibility(View.GONE);
                } else if (start == 0) {
                    fansEmptyView.setVisibility(View.VISIBLE);
                } else {
                    fansEmptyView.setVisibility(View.GONE);
                }
                // The adapter is notified before the refresh gesture is closed, so the new rows
                // are in place when the indicator disappears.
                fansAdapter.notifyDataSetChanged();
                if (!refreshLayout.isRefreshing()) {
                    refreshLayout.finishLoadmore();
                } else {
                    refreshLayout.finishRefreshing();
                }
            }

            @Override
            public void onError(Exception e) {
                // As with the other tabs, an error after earlier pages keeps the loaded fans and
                // shows the empty view only for a failed first page with no rows.
                if (start == 0 && fansList.size() == 0) {
                    fansEmptyView.setVisibility(View.VISIBLE);
                }
                if (!refreshLayout.isRefreshing()) {
                    refreshLayout.finishLoadmore();
                } else {
                    refreshLayout.finishRefreshing();
                }
            }
        });
    }
}
