/*
 * Shows the current user's follow list with pull-to-refresh and load-more, plus a search box that
 * shows or hides a result panel. friendList is one list shared with FriendListAdapter. loadFriends
 * changes it in place and notifies the adapter, and the refresh callbacks call loadFriends.
 * onResume loads from index 0, and it also runs after onCreate, so setupList has already created
 * the adapter before the first load. Tapping a row opens private messaging, and tapping the avatar
 * opens that user's zone.
 */
package com.evmedor.raha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.adapter.FriendListAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.domain.UserFollowDomain;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.SocialServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.FixLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：搜索我的好友
 */
public class RaMessageFriendActivity extends RaBaseActivity implements View.OnClickListener {

    private LinearLayout noDataLayout; //无数据时显示
    private LinearLayout resultLayout; //搜索结果界面
    private EditText searchET; //搜索输入框
    private ImageButton cleanBtn; //清除按钮

    private RecyclerView friendListRV;
    private FriendListAdapter friendAdapter;
    private TwinklingRefreshLayout refreshLayout;
    private String keyword;
    private List<UserFollowDomain> friendList;
    private long currentUserId; //当前用户ID
    /**
     * The page size sent with every follow-list request.
     */
    private int pageSize = 20; //每页显示多少数据

    private android.widget.ImageView backIV;

    /**
     * friendList is created here so that it already exists when setupList hands the same instance
     * to the adapter.
     */
    public RaMessageFriendActivity() {
        friendList = new ArrayList<>();
    }

    /**
     * 初始控件
     */
    private void initViews() {
        //初始化数据
        currentUserId = Sheng.getInstance().getCurrentUser().getSsId();

        // The activity handles back and clean taps itself, in onClick, by view id.
        backIV = (ImageView) findViewOf(R.id.tv_template_back);
        searchET = (EditText) findViewOf(R.id.et_search);
        cleanBtn = (ImageButton) findViewOf(R.id.ibt_clean);
        resultLayout = (LinearLayout) findViewOf(R.id.layout_result);
        refreshLayout = (TwinklingRefreshLayout) findViewOf(R.id.refreshLayout);
        friendListRV = (RecyclerView) findViewOf(R.id.list);
        noDataLayout = (LinearLayout) findViewOf(R.id.no_data_layout);
        backIV.setOnClickListener(this);
        cleanBtn.setOnClickListener(this);
        searchET.addTextChangedListener(new SearchTextWatcher());
    }

    /**
     * 加载好友列表
     */
    private void loadFriends(final int pageIndex) {

        // On success, a non-empty result replaces the list when pageIndex is 0 and is appended
        // otherwise. A null or empty result leaves the list unchanged. Either way the active
        // refresh indicator is then finished, and the no-data layout is shown only if the list is
        // still empty.
        SocialServiceImpl.getInstance().getFollowList(currentUserId, pageIndex, pageSize, new ResultCallback<List<UserFollowDomain>>() {

            @Override
            public void onSuccess(List<UserFollowDomain> data) {
                if (data != null && data.size() > 0) {
                    if (pageIndex == 0) {
                        friendList.clear();
                    }
                    friendList.addAll(data);
                    friendAdapter.notifyDataSetChanged();
                }
                // Success and error make the same pair of calls on refreshLayout, chosen by
                // isLoadingMore(), so either outcome leaves it in the same state.
                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.finishLoadmore();
                } else {
                    refreshLayout.finishRefreshing();
                }
                if (friendList.size() > 0) {
                    noDataLayout.setVisibility(View.GONE);
                } else {
                    noDataLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(final Exception error) {
                // On failure the no-data layout is shown whatever friendList currently holds.
                noDataLayout.setVisibility(View.VISIBLE);
                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.finishLoadmore();
                } else {
                    refreshLayout.finishRefreshing();
                }
            }
        });
    }

    /**
     * 搜索会员
     */
    private void searchUsers(String keyword) {
        // Requests index 0 with a page size of Integer.MAX_VALUE for the given keyword. It runs
        // once for every text change that leaves the box non-empty.
        AccountServiceImpl.getInstance().fetchPageOfAccounts(0, Integer.MAX_VALUE, keyword, new ResultCallback<List<UserDomain>>() {


            @Override
            public void onSuccess(List<UserDomain> data) {
                if (data != null) {
                    data.size();
                }
            }

            @Override
            public void onError(final Exception error) {


            }
        });
    }

    /**
     * 初始列表(关注列表)相关数据
     */
    private void setupList() {


        // The adapter wraps friendList directly, so the in-place changes made in loadFriends
        // appear after notifyDataSetChanged.
        friendAdapter = new FriendListAdapter(this, friendList);
        this.friendListRV.setAdapter(friendAdapter);

        FixLinearLayoutManager layoutManager = new FixLinearLayoutManager(this);
        this.friendListRV.setLayoutManager(layoutManager);

        friendAdapter.setOnItemClickListener(new FriendListAdapter.OnUserActionListener() {
            @Override
            public void onItemClick(final UserFollowDomain user, int position) {
                // The chat screen receives the follow's ssId, plus an account id built as "rh"
                // followed by that ssId.
                Intent it = new Intent(activity, RaSendPrivateMsgActivity.class);
                it.putExtra("private_msg_ssid", user.getSsId());
                it.putExtra("private_msg_accid", "rh" + user.getSsId());
                startActivity(it);
            }

            @Override
            public void onMessageClick(UserFollowDomain member, int position) {

            }

        });



        friendAdapter.setOnHeadClickListener(new FriendListAdapter.OnUserActionListener() {
            @Override
            public void onItemClick(final UserFollowDomain user, int position) {
                MyUtils.openUserZone(activity, user.getSsId());
            }

            @Override
            public void onMessageClick(UserFollowDomain member, int position) {

            }

        });


        this.refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Load-more passes the number of friends already loaded as the index. For example,
                // after 20 items the request uses 20, and since that is not 0 the new page is
                // appended.
                loadFriends(friendList.size());
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // Refresh uses index 0, which replaces the list, but only when the response is
                // non-empty.
                loadFriends(0);

            }
        });

    }

    //监听搜索文本框事件
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void afterTextChanged(Editable s) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // Empty text hides the keyboard, the result panel and the clear button; INVISIBLE
            // keeps the button's space in the layout. Non-empty text shows the panel and the
            // button, and starts a search on every keystroke.
            String text = searchET.getText().toString();
            keyword = text;
            if (TextUtils.isEmpty(text)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchET.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                resultLayout.setVisibility(View.GONE);
                cleanBtn.setVisibility(View.INVISIBLE);
            } else {
                resultLayout.setVisibility(View.VISIBLE);
                cleanBtn.setVisibility(View.VISIBLE);
                searchUsers(text);
            }
        }

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_template_back) {
            this.onBackPressed();
        } else if (id == R.id.ibt_clean) {
            // Clearing the text fires onTextChanged with an empty string, which hides the panel,
            // the clear button and the keyboard.
            searchET.setText("");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_friend);
        initViews();
        setupList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads from index 0, so coming back from a chat or a user zone refreshes
        // the list.
        loadFriends(0);
    }
}
