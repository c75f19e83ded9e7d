/*
 * Shows two lists of topic rooms in a pager: rooms the user follows and rooms friends take part
 * in. Each list has its own refresh layout, adapter and paging offset. onCreate sizes the status
 * bar spacer, then runs initViews, initPages and bindListeners in that order, because the later
 * two use views that initViews assigns. Tab clicks are the only way to change pages, and in RTL
 * the page order is reversed, so followed is index 1 and friends index 0. Each load method asks
 * for 20 rooms from its offset, replaces the list when the offset is 0 and appends otherwise, then
 * advances the offset by the count returned.
 */
package com.evmedor.raha.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.room.RaTopicRoomModeSettingActivity;
import com.evmedor.raha.activity.tabfragment.main_tabs.home.adapter.TopicRoomAdapter;
import com.evmedor.raha.adapter.ViewPagerAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.service.impl.TopicService;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.adapter.NoSwipeViewPager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 *   我关注的和好友参与的话题房间
 * 
 * **/
public class RaMyFollowedAndFriendsTopicRoomsActivity extends RaBaseActivity {
    // view
    private ImageView backImage;
    private TextView followedTab, friendsTab;
    private NoSwipeViewPager contentPager;
    private LinearLayout createRoomLayout;// 创建房间布局
    /**
     * Number of rooms already loaded into each list, sent as the next request offset.
     * Pull-to-refresh resets it to 0 so the next result replaces the list instead of extending it;
     * after two full pages of 20 it is 40.
     */
    private int followedOffset = 0, friendsOffset = 0;
    private TwinklingRefreshLayout followedRefreshLayout, friendsRefreshLayout;
    private RecyclerView followedRecyclerView, friendsRecyclerView;
    private TopicRoomAdapter followedAdapter, friendsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yys_my_followed_topic_rooms);
        setStatusBarTransparent(false);
        View statusView = findViewById(R.id.statusView);
        // On KitKat and later the spacer is shown at the status bar's height so content starts
        // below the bar; on older versions it is collapsed to zero height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusView.setVisibility(View.VISIBLE);
            statusView.getLayoutParams().height = MyUtils.getStatusBarHeight(activity);
        } else {
            statusView.getLayoutParams().height = 0;
            statusView.setVisibility(View.GONE);
        }

        // initViews must come first, since initPages uses contentPager and followedTab and
        // bindListeners uses every view it looks up.
        initViews();
        initPages();
        bindListeners();
    }

    /*
     *  初始化viewpager的内容布局
     * */
    private void initPages() {
        //  我关注的房间
        View view1 = LayoutInflater.from(activity).inflate(R.layout.fragment_twink_recyler, null);
        // Views are looked up on the inflated page, not the activity, because the page is not yet
        // in the activity's view hierarchy and both pages share the same ids.
        followedRefreshLayout = view1.findViewById(R.id.refreshLayout);
        followedRecyclerView = view1.findViewById(R.id.recyclerView);
        // 好友参加的房间
        View view2 = LayoutInflater.from(activity).inflate(R.layout.fragment_twink_recyler, null);
        friendsRefreshLayout = view2.findViewById(R.id.refreshLayout);
        friendsRecyclerView = view2.findViewById(R.id.recyclerView);
        // 显示页面
        List<View> viewList = new ArrayList<>();
        viewList.add(view1);
        viewList.add(view2);
        // In RTL the list becomes friends, followed, so the followed page ends up at index 1; the
        // tab listener and setCurrentItem below mirror this mapping.
        if (Sheng.getInstance().isRtl()) {
            Collections.reverse(viewList);
        }
        contentPager.setAdapter(new ViewPagerAdapter(viewList));
        // Swiping is disabled so the page always matches the highlighted tab, which only changes
        // on tab clicks.
        contentPager.setCanSwipe(false);
        // 初始化数据,布局显示
        final RecyclerView.ItemDecoration decoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = DensityUtils.dp2px(activity, 15.0F);
                }
                outRect.bottom = DensityUtils.dp2px(activity, 10.0F);
            }
        };
        followedRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        followedRecyclerView.addItemDecoration(decoration);
        followedAdapter = new TopicRoomAdapter(activity);
        followedRecyclerView.setAdapter(followedAdapter);
        friendsRecyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        friendsRecyclerView.addItemDecoration(decoration);
        friendsAdapter = new TopicRoomAdapter(activity);
        friendsRecyclerView.setAdapter(friendsAdapter);
        // Opens on the followed page, which is index 1 when the pages were reversed for RTL.
        contentPager.setCurrentItem(Sheng.getInstance().isRtl() ? 1 : 0);
        // 默认选择tab
        GradientDrawableBuilder builder = new GradientDrawableBuilder();
        builder.setColor(0x55FFFFFF);
        builder.setCornerRadius(DensityUtils.dp2px(activity, 20.0F));
        builder.applyTo(followedTab);

        // 数据加载
        loadFollowedRooms();
        loadFriendsRooms();
    }

    /*
     *  初始化控件
     * */
    private void initViews() {
        backImage = findViewById(R.id.backIV);
        followedTab = findViewById(R.id.tabFollowedTV);
        friendsTab = findViewById(R.id.tabFriendsTV);
        contentPager = findViewById(R.id.viewPagerV);
        createRoomLayout = findViewById(R.id.createRoomLL);

        // Defaults to false, so launch() and any intent without this extra hide the create-room
        // button.
        boolean isShowCreateButton = getIntent().getBooleanExtra("isShowCreateButton", false);
        createRoomLayout.setVisibility(isShowCreateButton ? View.VISIBLE : View.GONE);
        GradientDrawableBuilder builder = new GradientDrawableBuilder();
        builder.setColor(0x33FFFFFF);
        builder.setCornerRadius(DensityUtils.dp2px(activity, 20.0F));
        builder.applyTo(findViewById(R.id.tabLL));
        int radius = DensityUtils.dp2px(activity, 15.0F);
        GradientDrawableBuilder bb = new GradientDrawableBuilder();
        // GradientDrawable takes radii as x/y pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the top corners of the pager background are rounded.
        bb.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        bb.setColor(Color.WHITE);
        bb.applyTo(contentPager);
        // 创建房间按钮背景
        int roundRadius = DensityUtils.dp2px(activity, 25.0F);
        GradientDrawableBuilder buttonBuilder = new GradientDrawableBuilder();
        buttonBuilder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        buttonBuilder.setCornerRadius(roundRadius);
        // With LEFT_RIGHT orientation the first color is on the left edge and the second on the
        // right.
        buttonBuilder.setColors(new int[]{Color.parseColor("#B628FF"), Color.parseColor("#1FD9FF")});
        buttonBuilder.applyTo(createRoomLayout);
    }

    /*
     *  响应事件
     * */
    private void bindListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // 切换tab
        View.OnClickListener tabSwitchListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GradientDrawableBuilder builder = new GradientDrawableBuilder();
                builder.setColor(0x55FFFFFF);
                builder.setCornerRadius(DensityUtils.dp2px(activity, 20.0F));
                builder.applyTo(view);
                if (view == followedTab) {
                    friendsTab.setBackground(null);
                    contentPager.setCurrentItem(Sheng.getInstance().isRtl() ? 1 : 0);
                } else if (view == friendsTab) {
                    followedTab.setBackground(null);
                    contentPager.setCurrentItem(Sheng.getInstance().isRtl() ? 0 : 1);
                }
            }
        };
        followedTab.setOnClickListener(tabSwitchListener);
        friendsTab.setOnClickListener(tabSwitchListener);
        // 我关注的话题
        followedRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Load-more keeps the current offset, so the next page is appended after the rooms
                // already shown.
                super.onLoadMore(refreshLayout);
                loadFollowedRooms();
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Setting the offset to 0 before loading makes onSuccess replace the list rather
                // than append to it.
                followedOffset = 0;
                loadFollowedRooms();
            }
        });
        // 好友参与的话题
        friendsRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                loadFriendsRooms();
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                friendsOffset = 0;
                loadFriendsRooms();
            }
        });
        // 创建房间
        createRoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RaTopicRoomModeSettingActivity.launchNewRoom(activity);
            }
        });
    }

    /*
     *   打开页面
     * **/
    public static void launch(Context context) {
        // Same as launchWithCreateButton with the button hidden.
        launchWithCreateButton(context, false);
    }

    /*
     *  打开页面,指定是否显示创建房间的按钮
     * **/
    public static void launchWithCreateButton(Context context, boolean isShowCreateButton) {
        Intent intent = new Intent(context, RaMyFollowedAndFriendsTopicRoomsActivity.class);
        intent.putExtra("isShowCreateButton", isShowCreateButton);
        context.startActivity(intent);
    }

    /*
     *  加载我关注的话题房间
     * */
    private void loadFollowedRooms() {
        // Passes 2 as the first argument, where the friends list passes 1. It asks for 20 rooms
        // starting at followedOffset.
        TopicService.getInstance().getTopicRooms(2, followedOffset, 20, new ResultCallback<List<ChatRoomInfoDomain>>() {
            @Override
            public void onSuccess(List<ChatRoomInfoDomain> bean) {
                // An offset of 0 means an initial load or a refresh, so the result replaces the
                // adapter contents; otherwise it is a load-more page added to the end.
                if (followedOffset == 0) {
                    followedAdapter.setList(bean);
                } else {
                    followedAdapter.addList(bean);
                }
                if (bean != null) {
                    // Advances by the count actually returned: offset 20 with 20 returned becomes
                    // 40. An empty list or null leaves the offset unchanged, so the next load-more
                    // asks for the same position.
                    followedOffset += bean.size();
                }
                // finishRefreshing is called on every success so a pull-to-refresh indicator
                // stops. finishLoadmore is called only when a load-more is in progress.
                followedRefreshLayout.finishRefreshing();
                if (followedRefreshLayout.isLoadingMore()) {
                    followedRefreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onError(Exception e) {
                // On failure the offset and list stay as they were, so a later load-more or
                // refresh retries the same page; only the indicators are stopped.
                followedRefreshLayout.finishRefreshing();
                if (followedRefreshLayout.isLoadingMore()) {
                    followedRefreshLayout.finishLoadmore();
                }
            }
        });
    }

    /*
     *  加载好友参与的话题房间
     * */
    private void loadFriendsRooms() {
        // Mirrors loadFollowedRooms with 1 as the first argument, using friendsOffset,
        // friendsAdapter and friendsRefreshLayout.
        TopicService.getInstance().getTopicRooms(1, friendsOffset, 20, new ResultCallback<List<ChatRoomInfoDomain>>() {
            @Override
            public void onSuccess(List<ChatRoomInfoDomain> bean) {
                if (friendsOffset == 0) {
                    friendsAdapter.setList(bean);
                } else {
                    friendsAdapter.addList(bean);
                }
                if (bean != null) {
                    friendsOffset += bean.size();
                }
                friendsRefreshLayout.finishRefreshing();
                if (friendsRefreshLayout.isLoadingMore()) {
                    friendsRefreshLayout.finishLoadmore();
                }

            }

            @Override
            public void onError(Exception e) {
                // Leaves friendsOffset and the list unchanged so a retry requests the same page
                // again.
                friendsRefreshLayout.finishRefreshing();
                if (friendsRefreshLayout.isLoadingMore()) {
                    friendsRefreshLayout.finishLoadmore();
                }
            }
        });
    }
}
