/*
 * Runs a two-tab search screen: tab 0 searches chat rooms and tab 1 searches users. Each tab has a
 * pane inflated from the same layout, and a ViewPager linked to a TabLayout holds both panes. The
 * keyboard search action or a tab switch increments a shared sequence counter and calls
 * searchRooms or searchUsers, whose callbacks drop any reply carrying an older sequence. User
 * results grow in pages of 20 through load-more, while each room reply replaces the room list
 * whole. Each pane also has a refresh button that steps through a recommendation list four items
 * at a time, and the clean button returns both panes to that recommendation view.
 */
package com.evmedor.raha.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.evmedor.raha.R;
import com.evmedor.raha.adapter.ChatRoomListAdapter;
import com.evmedor.raha.adapter.UserSearchAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.FixLinearLayoutManager;
import com.evmedor.raha.widget.MyFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class RaSearchActivity extends RaBaseActivity implements View.OnClickListener {

    private EditText searchInput;
    private ImageButton cleanButton;
    private TextView backButton;
    private TabLayout tabLayout;
    /**
     * Page indicators; PageChangeListener shows the one matching the selected page and hides the
     * other.
     */
    private ImageView dotFirst, dotSecond;
    private ViewPager viewPager;
    /**
     * Latest non-empty text from the watcher or the search action; tab switches and load-more
     * reuse it. It stays null until the user types.
     */
    private String lastKeyword;
    //当前的tab
    private int currentTab;

    //聊天室面板
    private View roomResultHint;

    //查询聊天室列表
    private LinearLayout roomContentLayout;
    /**
     * Shows roomResults, which searchRooms refills in place.
     */
    private ChatRoomListAdapter roomAdapter;

    //用户面板
    private View userResultHint;

    //查询用户列表
    private LinearLayout contentLayout;
    private UserSearchAdapter userAdapter;
    /**
     * Collects user results across load-more pages; only a reply to a request that started at
     * offset 0 clears it.
     */
    private List<UserDomain> userResults = new ArrayList<>();
    private List<ChatRoomInfoDomain> roomResults = new ArrayList<>();
    private TwinklingRefreshLayout userRefreshLayout, roomRefreshLayout;
    private RecyclerView userList, roomList;

    private ImageView userRefreshButton, roomRefreshButton;
    private TextView userResultTitle, resultTitle;
    private TextView noResultText, roomNoResultText;
    //总记录的偏移量
    private int roomOffset = 0;
    /**
     * Number of user results loaded for the current keyword, sent as the start of the next page.
     * It is reset to 0 before each new search, on both the search action and a tab switch.
     */
    private int userOffset;
    //查询聊天室时屏幕显示的记录
    private List<ChatRoomInfoDomain> roomPage = new ArrayList<>();
    /**
     * Source of the room recommendation pages; loadMoreRooms does nothing while it is null or
     * empty.
     */
    private List<ChatRoomInfoDomain> allChatRooms;
    private ChatRoomListAdapter roomRecommendAdapter;
    private RecyclerView roomRecommendList;
    private TextView roomRecommendTitle;

    //查询用户列表时的推荐列表
    private RecyclerView userRecommendList;
    private TextView userRecommendTitle;
    /**
     * Start position of the next online-user request; it returns to 0 on an empty reply or an
     * error.
     */
    private int recommendOffset = 0;
    private List<UserDomain> recommendUsers = new ArrayList<>();
    private UserSearchAdapter recommendUserAdapter;

    public RaSearchActivity() {
        MyUtils.dpToPx(15.0F);
    }

    /**
     * When non-empty, load-more searches with this instead of lastKeyword. resetSearch and an
     * emptied input set it back to "".
     */
    private String pendingKeyword = "";
    /**
     * Incremented for every new search. Each request captures the value it was started with, so a
     * reply from a superseded request can be recognised and ignored.
     */
    private int searchSequence;


    /**
     * Looks views up inside paneView rather than the activity because both panes come from one
     * layout and share ids.
     */
    private void initUserPane(View paneView) {
        userResultHint = paneView.findViewById(R.id.tv_search_result_hint);
        userResultHint.setVisibility(View.GONE);

        userRefreshLayout = paneView.findViewById(R.id.refreshLayout);
        userRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Load-more passes the current searchSequence, so its reply is accepted.
                // userOffset is not reset, so the reply is appended as the next page.
                if (TextUtils.isEmpty(pendingKeyword)) {
                    searchUsers(lastKeyword, searchSequence);
                } else {
                    searchUsers(pendingKeyword, searchSequence);
                }
            }

        });
        // Both gestures stay off until searchUsers enables load-more for a real result list.
        userRefreshLayout.setEnableRefresh(false);
        userRefreshLayout.setEnableLoadmore(false);

        userResultTitle = paneView.findViewById(R.id.tv_search_result_title);
        TextView tv_search_history_empty = paneView.findViewById(R.id.tv_search_history_empty);
        ImageView iv_del_history = paneView.findViewById(R.id.iv_del_history);
        userRefreshButton = paneView.findViewById(R.id.iv_search_refresh);
        MyFlowLayout flowLayout = paneView.findViewById(R.id.flowLayout);
        contentLayout = paneView.findViewById(R.id.ll_content);
        noResultText = paneView.findViewById(R.id.tv_no_search_result);
        userList = paneView.findViewById(R.id.rv_recommend);
        //推荐列表
        userRecommendList = paneView.findViewById(R.id.rv);
        userRecommendTitle = paneView.findViewById(R.id.tv_recommend_title);

        // 搜索刷新
        userRefreshButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap asks for the next four online users from recommendOffset; after the end
                // is reached the offset wraps to 0.
                loadRecommendUsers(recommendOffset);
            }
        });


        userResultTitle.setText("");
        userResultTitle.setVisibility(View.GONE);
        userRecommendTitle.setText("");

        FixLinearLayoutManager mLayoutManager = new FixLinearLayoutManager(this);
        userList.setLayoutManager(mLayoutManager);
        userList.setNestedScrollingEnabled(false);
        // userAdapter holds userResults itself, so the callbacks change that list and then notify.
        userAdapter = new UserSearchAdapter(this, userResults);
        userList.setAdapter(userAdapter);

        userAdapter.setOnItemClickListener(new UserSearchAdapter.UserSearchClickListener() {

            @Override
            public void onItemClick(UserDomain userDomain, int position) {
                MyUtils.openUserZone(activity, userDomain.getSsId());
            }

        });
        // A separate adapter over recommendUsers with the same click behaviour as the result list.
        recommendUserAdapter = new UserSearchAdapter(this, recommendUsers);
        userRecommendList.setNestedScrollingEnabled(false);
        userRecommendList.setAdapter(recommendUserAdapter);
        recommendUserAdapter.setOnItemClickListener(new UserSearchAdapter.UserSearchClickListener() {

            @Override
            public void onItemClick(UserDomain userDomain, int position) {
                MyUtils.openUserZone(activity, userDomain.getSsId());
            }

        });
    }

    /**
     * Shows the next page of up to four rooms from allChatRooms. For example, with 10 rooms, taps
     * give 0-3, 4-7, then 8-9 (roomOffset 10), and the next tap wraps to 0.
     */
    private void loadMoreRooms(int offset) {
        if (allChatRooms == null || allChatRooms.isEmpty()) {
            return;
        }
        try {
            int size = allChatRooms.size();
            // An offset that has reached the end restarts paging from the first room.
            if (offset == size) {
                roomOffset = 0;
                offset = 0;
            }
            // Page end is offset + 4, clamped to size so the last page can be shorter.
            int endIndex = offset + 4;
            endIndex = endIndex < size ? endIndex : size;
            List<ChatRoomInfoDomain> subList = allChatRooms.subList(offset, endIndex);
            // The page is replaced inside the existing list because roomRecommendAdapter holds a
            // reference to roomPage.
            roomPage.clear();
            roomPage.addAll(subList);

            roomRecommendAdapter.notifyDataSetChanged();
            // Advances by the number actually shown, so a short last page leaves roomOffset equal
            // to size and triggers the wrap on the next tap.
            roomOffset += roomPage.size();
        } catch (Exception e) {
            e.printStackTrace();
            roomOffset = 0;
        }
    }

    /**
     * Requests 20 accounts starting at userOffset, matching keyword. An empty keyword returns
     * without changing anything.
     */
    private void searchUsers(String keyword, final int sequence) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Hides the recommendation content of both panes, not only the user pane, so neither pane
        // shows it once results are requested.
        if (contentLayout.getVisibility() == View.VISIBLE) {
            contentLayout.setVisibility(View.GONE);
        }
        if (roomContentLayout.getVisibility() == View.VISIBLE) {
            roomContentLayout.setVisibility(View.GONE);
        }

        // Captured here so the callback uses the offset this request started from, even if
        // userOffset changes before the reply arrives.
        int lastUid = userOffset;
        userRefreshLayout.setEnableRefresh(false);
        // Enables load-more, which calls back into this method for the next page.
        userRefreshLayout.setEnableLoadmore(true);
        userRefreshLayout.setVisibility(View.VISIBLE);
        AccountServiceImpl.getInstance().fetchPageOfAccounts(lastUid, 20, keyword, new ResultCallback<List<UserDomain>>() {
            @Override
            public void onSuccess(List<UserDomain> result) {
                // Drops replies from superseded requests. For example, a search started with
                // sequence 1, then a tab switch raised searchSequence to 2, so the reply for 1 is
                // ignored.
                if (sequence < searchSequence) {
                    searchInput.requestFocus();
                    return;
                }
                // A reply to the first page replaces earlier results; later pages append.
                if (lastUid == 0) {
                    userResults.clear();
                }
                if (result != null && result.size() > 0) {
                    userResults.addAll(result);
                    userAdapter.notifyDataSetChanged();
                    userList.setVisibility(View.VISIBLE);
                    // For example, a first page of 20 gives userOffset 20, and the next load-more
                    // starts at 20 and leaves 40 after another full page.
                    userOffset = lastUid + result.size();
                }
                // Visibility follows the accumulated list, so an empty later page keeps the rows
                // already loaded.
                if (userResults.size() > 0) {
                    userList.setVisibility(View.VISIBLE);
                    noResultText.setVisibility(View.GONE);
                } else {
                    userList.setVisibility(View.GONE);
                    noResultText.setVisibility(View.VISIBLE);
                }
                searchInput.requestFocus();
                userRefreshLayout.finishLoadmore();
            }

            @Override
            public void onError(Exception error) {
                userRefreshLayout.finishLoadmore();
                userList.setVisibility(View.GONE);
                noResultText.setVisibility(View.VISIBLE);
            }
        });
    }


    /**
     * Sets up the room pane. Room search has no paging, so pull and load-more both stay off.
     */
    private void initRoomPane(View paneView) {
        roomResultHint = paneView.findViewById(R.id.tv_search_result_hint);
        roomResultHint.setVisibility(View.GONE);

        roomRefreshLayout = paneView.findViewById(R.id.refreshLayout);
        roomRefreshLayout.setEnableLoadmore(false);
        roomRefreshLayout.setEnableRefresh(false);

        resultTitle = paneView.findViewById(R.id.tv_search_result_title);
        ImageView iv_del_history = paneView.findViewById(R.id.iv_del_history);
        roomRefreshButton = paneView.findViewById(R.id.iv_search_refresh);
        MyFlowLayout flowLayout = paneView.findViewById(R.id.flowLayout);
        roomContentLayout = paneView.findViewById(R.id.ll_content);
        roomNoResultText = paneView.findViewById(R.id.tv_no_search_result);
        roomList = paneView.findViewById(R.id.rv_recommend);

        TextView tv_search_history_empty = paneView.findViewById(R.id.tv_search_history_empty);

        roomRecommendList = paneView.findViewById(R.id.rv);
        roomRecommendTitle = paneView.findViewById(R.id.tv_recommend_title);

        // 搜索刷新
        roomRefreshButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Shows the next four recommended rooms and wraps at the end of allChatRooms.
                loadMoreRooms(roomOffset);
            }
        });


        resultTitle.setText("");
        resultTitle.setVisibility(View.GONE);
        roomRecommendTitle.setText("");

        FixLinearLayoutManager mLayoutManager = new FixLinearLayoutManager(this);
        roomList.setLayoutManager(mLayoutManager);
        roomList.setNestedScrollingEnabled(false);

        roomRecommendList.setNestedScrollingEnabled(false);

        roomAdapter = new ChatRoomListAdapter(this, roomResults);
        roomList.setAdapter(roomAdapter);

        // The recommendation list shows roomPage, which loadMoreRooms rewrites.
        roomRecommendAdapter = new ChatRoomListAdapter(this, roomPage);
        roomRecommendList.setAdapter(roomRecommendAdapter);


        // Result rows and recommendation rows lead to the same acceptInvite call; a null model is
        // ignored.
        roomAdapter.setOnItemClickListener(new ChatRoomListAdapter.OnRoomClickListener() {
            @Override
            public void onRoomClick(ChatRoomInfoDomain model, int position) {
                if (model != null) {
                    acceptInvite(model.getCrId(), null);
                }
            }
        });

        roomRecommendAdapter.setOnItemClickListener(new ChatRoomListAdapter.OnRoomClickListener() {
            @Override
            public void onRoomClick(ChatRoomInfoDomain model, int position) {
                if (model != null) {
                    acceptInvite(model.getCrId(), null);
                }
            }
        });

    }


    /**
     * Requires setContentView to have run first, because every lookup here reads the activity
     * layout.
     */
    private void bindViews() {
        backButton = (TextView) findViewOf(R.id.tv_back);
        searchInput = (EditText) findViewOf(R.id.et_search);
        cleanButton = (ImageButton) findViewOf(R.id.ibt_clean);
        tabLayout = (TabLayout) findViewOf(R.id.tabLayout);
        dotFirst = (ImageView) findViewOf(R.id.iv_dian1);
        dotSecond = (ImageView) findViewOf(R.id.iv_dian2);
        viewPager = (ViewPager) findViewOf(R.id.viewPager);

        backButton.setOnClickListener(this);
        cleanButton.setOnClickListener(this);
        searchInput.addTextChangedListener(new SearchTextWatcher());
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. Both branches return false, so the editor's
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchInput.getText().toString();
                    lastKeyword = keyword;
                    // Submitting empty text hides the keyboard and the clean button but leaves any
                    // shown results untouched.
                    if (TextUtils.isEmpty(keyword)) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        cleanButton.setVisibility(View.INVISIBLE);
                    } else {
                        cleanButton.setVisibility(View.VISIBLE);
                        // A new search restarts user paging and raises the sequence, so replies to
                        // older requests are discarded.
                        userOffset = 0;
                        searchSequence += 1;
                        if (1 == currentTab) {
                            searchUsers(keyword, searchSequence);
                        } else if (currentTab == 0) {
                            searchRooms(keyword, searchSequence);
                        }
                    }
                    return false;
                }
                return false;
            }

        });
    }

    /**
     * Page 0 is the room pane and page 1 the user pane; currentTab checks and PageChangeListener
     * rely on this order.
     */
    private void setupViewPager() {
        final List<View> paneViews = new ArrayList<>();
        paneViews.add(getLayoutInflater().inflate(R.layout.fragment_search_room, null));
        paneViews.add(getLayoutInflater().inflate(R.layout.fragment_search_room, null));

        View roomPane = paneViews.get(0);
        View userPane = paneViews.get(1);
        initRoomPane(roomPane);
        initUserPane(userPane);

        PageAdapter mAdapter = new PageAdapter(paneViews);
        // 绑定适配器
        viewPager.setAdapter(mAdapter);
        viewPager.setOnPageChangeListener(new PageChangeListener());

        // 让TabLayout与ViewPager联动
        tabLayout.setupWithViewPager(viewPager);
        // Selected before the tab listener is added, so this initial selection starts no search.
        tabLayout.getTabAt(0).select(); // 默认选中0

        //禁止长按弹窗
        tabLayout.getTabAt(0).view.setLongClickable(false);
        // setTooltipText exists only from API 26 (O), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tabLayout.getTabAt(0).view.setTooltipText(null);
        }

        //禁止长按弹窗
        tabLayout.getTabAt(1).view.setLongClickable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            tabLayout.getTabAt(1).view.setTooltipText(null);
        }

        // On a tab change, re-runs lastKeyword against the new tab with a fresh sequence and user
        // offset. With no keyword yet, only currentTab changes.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                currentTab = tab.getPosition();
                if (!TextUtils.isEmpty(lastKeyword)) {
                    userOffset = 0;
                    searchSequence += 1;
                    if (currentTab == 0) {
                        searchRooms(lastKeyword, searchSequence);
                    } else if (1 == currentTab) {
                        searchUsers(lastKeyword, searchSequence);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    /**
     * Replaces recommendUsers with up to four users from offset. For example, offset 0 returning 4
     * users moves recommendOffset to 4. An empty reply leaves the list as it is and resets the
     * offset so the next tap starts over.
     */
    private void loadRecommendUsers(int offset) {
        IChatRoomServiceImpl.getInstance().getOnlineUsers(offset, 4, new ResultCallback<List<UserDomain>>() {
            @Override
            public void onSuccess(List<UserDomain> result) {
                if (result != null && !result.isEmpty()) {
                    recommendUsers.clear();
                    recommendUsers.addAll(result);
                    recommendOffset += result.size();
                    recommendUserAdapter.notifyDataSetChanged();
                } else {
                    recommendOffset = 0;
                }
            }

            @Override
            public void onError(Exception error) {
                recommendOffset = 0;
            }
        });
    }

    /**
     * Returns both panes to their initial state: recommendation content shown, result areas
     * hidden, load-more off. Nothing is cleared from userResults or roomResults.
     */
    private void resetSearch() {
        roomRefreshLayout.setVisibility(View.GONE);
        roomList.setVisibility(View.GONE);
        roomContentLayout.setVisibility(View.VISIBLE);
        resultTitle.setVisibility(View.GONE);
        roomResultHint.setVisibility(View.GONE);


        userResultHint.setVisibility(View.GONE);
        userRefreshLayout.setVisibility(View.GONE);
        userRefreshLayout.setEnableRefresh(false);
        userRefreshLayout.setEnableLoadmore(false);
        contentLayout.setVisibility(View.VISIBLE);
        userList.setVisibility(View.GONE);
        userResultTitle.setVisibility(View.GONE);

        pendingKeyword = "";
    }


    /**
     * Every reply replaces roomResults as a whole. An empty reply clears the previous rooms and
     * shows the no-result text.
     */
    private void searchRooms(String keyword, final int sequence) {
        // An empty keyword returns before any view changes.
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        // Only the room pane's recommendation content is hidden here, unlike searchUsers, which
        // hides both.
        if (roomContentLayout.getVisibility() == View.VISIBLE) {
            roomContentLayout.setVisibility(View.GONE);
        }

        roomRefreshLayout.setVisibility(View.VISIBLE);

        IChatRoomServiceImpl.getInstance().getRoomAnnouncement(keyword, new ResultCallback<List<ChatRoomInfoDomain>>() {
            @Override
            public void onSuccess(List<ChatRoomInfoDomain> models) {
                // Same stale-reply check as in searchUsers, using the sequence captured when this
                // request started.
                if (sequence < searchSequence) {
                    searchInput.requestFocus();
                    return;
                }
                roomResults.clear();
                if (models != null && models.size() > 0) {
                    roomResults.addAll(models);
                    roomList.setVisibility(View.VISIBLE);
                }
                // Notifies even when the reply is empty, so rows cleared from roomResults
                // disappear from the list.
                roomAdapter.notifyDataSetChanged();
                if (roomResults.size() > 0) {
                    roomList.setVisibility(View.VISIBLE);
                    roomNoResultText.setVisibility(View.GONE);
                } else {
                    roomList.setVisibility(View.GONE);
                    roomNoResultText.setVisibility(View.VISIBLE);
                }
                searchInput.requestFocus();
            }

            @Override
            public void onError(Exception error) {
                roomList.setVisibility(View.GONE);
                roomNoResultText.setVisibility(View.VISIBLE);
            }
        });
    }


    @Override
    public void onClick(View v) {
        // setText("") triggers SearchTextWatcher, which hides the keyboard and clears
        // pendingKeyword before resetSearch runs.
        int id = v.getId();
        if (id != R.id.ibt_clean) {
            if (id == R.id.tv_back) {
                onBackPressed();
            }
        } else {
            searchInput.setText("");
            resetSearch();
        }
    }


    /**
     * ── 适配器
     */
    private class PageAdapter extends PagerAdapter {
        /**
         * The same pre-inflated pane views are handed out on every instantiate, never re-created.
         */
        public List<View> views;
        private String[] titles;

        /**
         * Titles come from a string array resource; its length sets the page count.
         */
        public PageAdapter(List<View> views) {
            this.views = views;
            titles = MyUtils.getStringArrayById(R.array.tab_names5);
        }

        // ---- 必须重写的方法
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the pane from the container but keeps it in views, so instantiateItem can
            // add it back later.
            container.removeView(views.get(position));
        }

        @Override
        public int getCount() {
            // The page count comes from the title array, so the array must not have more entries
            // than views has panes, or instantiateItem would read past the list.
            return titles.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pane view itself serves as the page key, which is why isViewFromObject compares
            // by identity.
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        // ---- 重点是这个方法，返回给tab显示字符
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }

    /**
     * Keeps the two indicator dots in step with the selected page.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * 页面滚动中
         */
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        /**
         * 页面状态改变
         */
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        /**
         * 页面被选择中
         */
        @Override
        public void onPageSelected(int position) {
            // Any position other than 0 or 1 leaves both dots as they were.
            if (position == 0) {
                dotFirst.setVisibility(View.VISIBLE);
                dotSecond.setVisibility(View.INVISIBLE);
            } else if (position == 1) {
                dotFirst.setVisibility(View.INVISIBLE);
                dotSecond.setVisibility(View.VISIBLE);
            }
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_find);
        setFullScreenStyle(true);

        // bindViews must come first because setupViewPager uses the viewPager and tabLayout fields
        // it fills.
        bindViews();
        setupViewPager();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Tracks typed text. Typing does not start a search; it only keeps lastKeyword current for the
     * search action and tab switches.
     */
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Reads the input field rather than s; both hold the same text during this callback.
            String keyword = searchInput.getText().toString();
            // Emptying the field hides the keyboard and the clean button but keeps lastKeyword, so
            // a later tab switch still searches the previous text.
            if (TextUtils.isEmpty(keyword)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(android.content.Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                cleanButton.setVisibility(View.INVISIBLE);
                pendingKeyword = "";
            } else {
                // Every non-empty edit updates lastKeyword immediately, even without pressing
                // search.
                lastKeyword = keyword;
                cleanButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
