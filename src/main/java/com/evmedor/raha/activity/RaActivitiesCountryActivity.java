/*
 * Shows a two-column grid of chat rooms, loaded page by page. It loads recommended rooms for a
 * country, or that family's followed rooms when the launching Intent carries a nonzero family_id.
 * onCreate reads the Intent extras, builds the views in initViews and loads the first page from
 * offset 0. Pull-to-refresh and load-more call the same two loaders with a start offset. Both
 * loaders share one callback pattern: offset 0 replaces the adapter list and any other offset
 * appends. loadedCount tracks the rooms received, and the refresh layout's pending animation is
 * ended on both success and error.
 */
package com.evmedor.raha.activity;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.tabfragment.main_tabs.home.adapter.ChatRoomAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.StatusBarUtils;
import com.evmedor.raha.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class RaActivitiesCountryActivity extends RaBaseActivity {

    private Context context;
    private Long countryCode;
    private String countryName;
    private Long languageId;
    /**
     * Zero means no family was passed, which selects the country loader wherever a page is
     * requested.
     */
    private long familyId;

    private TextView countryNameView;

    private RecyclerView roomList;

    private ChatRoomAdapter roomAdapter;
    /**
     * Nothing in this class adds to this list, so its size, used as the refresh offset, stays 0
     * and a refresh always reloads from the first page.
     */
    private ArrayList<ChatRoomInfoDomain> rooms = new ArrayList<>();
    /**
     * Running total of rooms received, used as the next load-more offset; for example a first page
     * of 20 then a page of 15 gives 20, then 35.
     */
    private int loadedCount = 0;
    private int pageSize = 20;

    private TwinklingRefreshLayout refreshLayout;
    private View statusBarView;

    /**
     * Requests one page of followed rooms; familyId comes from the field, while language, offset
     * and page size come in as arguments.
     */
    private void loadFamilyRooms(Long languageId, final int start, final int size) {
        IChatRoomServiceImpl.getInstance().getFollowedRooms(
                familyId,
                languageId,
                start,
                size,
                new ResultCallback<List<ChatRoomInfoDomain>>() {
                    @Override
                    public void onSuccess(List<ChatRoomInfoDomain> list) {
                        // Offset 0 means a fresh first page, so the adapter content is replaced
                        // rather than appended.
                        if (start == 0) {
                            roomAdapter.setList(list);
                        } else {
                            roomAdapter.addList(list);
                        }

                        if (list != null) {
                            // Resets the total on a first page and adds to it otherwise; a null
                            // list leaves the count unchanged, so the next load-more repeats the
                            // same offset.
                            loadedCount = (start == 0 ? 0 : loadedCount) + list.size();
                        }

                        // Ends whichever gesture started this load: the pull-down spinner if still
                        // refreshing, otherwise the load-more footer.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefreshing();
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        // Errors only stop the animation; the adapter list and loadedCount keep
                        // their previous values.
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefreshing();
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                    }
                });
    }

    /**
     * Same paging and adapter handling as loadFamilyRooms, but fetches recommended rooms for the
     * given country code.
     */
    private void loadCountryRooms(Long countryCode, Long languageId, final int start, final int size) {
        IChatRoomServiceImpl.getInstance().getRecommendedRooms(
                countryCode,
                languageId,
                start,
                size,
                new ResultCallback<List<ChatRoomInfoDomain>>() {
                    @Override
                    public void onSuccess(List<ChatRoomInfoDomain> list) {
                        if (start == 0) {
                            roomAdapter.setList(list);
                        } else {
                            roomAdapter.addList(list);
                        }

                        if (list !=null) {
                            loadedCount = (start == 0 ? 0 : loadedCount) + list.size();
                        }

                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefreshing();
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.finishRefreshing();
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                    }
                });
    }

    private void initViews() {
        countryNameView = findViewById(R.id.country_name);
        countryNameView.setText(StringUtils2.isNotEmpty(this.countryName) ? countryName : "");

        roomList = findViewById(R.id.room_recyclerView);
        roomAdapter = new ChatRoomAdapter(context);
        roomList.addItemDecoration(new RecyclerView.ItemDecoration() {
            // 15dp converted to pixels once, when the decoration is created.
            private final int spacing = DensityUtils.dp2px(context, 15);
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                // Full spacing on the outer edge, half on the inner edge, mirrored for RTL
                int position = parent.getChildAdapterPosition(view);
                // Maps even adapter positions to 1 and odd ones to 0, matching the two-column
                // grid: position 0 gives 1 (first column), 1 gives 0 (second column), 2 gives 1
                // again.
                int column = (position + 1) % 2;
                switch (column) {
                    case 1:
                        // The first column gets the full gap on its outer edge; in RTL that column
                        // sits on the right, so the full gap moves to the right. If spacing were
                        // 30px, LTR gives left 30 and right 15.
                        if (roomList.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                            outRect.left = spacing / 2;
                            outRect.right = spacing;
                        } else {
                            outRect.left = spacing;
                            outRect.right = spacing / 2;
                        }
                        break;
                    case 0:
                        // The second column mirrors the first: full gap on its outer edge, which
                        // is the left side in RTL.
                        if (roomList.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                            outRect.left = spacing;
                            outRect.right = spacing / 2;
                        } else {
                            outRect.left = spacing / 2;
                            outRect.right = spacing;
                        }
                        break;
                }
                // Every item also gets a full gap below it, separating rows.
                outRect.bottom = spacing;
            }
        });
        // The decoration's column arithmetic assumes exactly this span count of 2.
        roomList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        roomList.setAdapter(roomAdapter);

        refreshLayout = findViewById(R.id.refreshLayout);
        refreshLayout.setEnableLoadmore(true);
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                if (familyId == 0) {
                    // rooms.size() is 0 here, so a refresh hits the start == 0 branch and replaces
                    // the list.
                    loadCountryRooms(countryCode, languageId, rooms.size(), pageSize);
                } else {
                    loadFamilyRooms(languageId, rooms.size(), pageSize);
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                if (familyId == 0) {
                    // Load-more continues from the count already received, so the next page is
                    // appended after the last shown room.
                    loadCountryRooms(countryCode, languageId, loadedCount, pageSize);
                } else {
                    loadFamilyRooms(languageId, loadedCount, pageSize);
                }
            }
        });

    }

    /**
     * Only the back button acts here, closing the screen; other ids are ignored.
     */
    public void mOnViewClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_all_country_layout);

        MyUtils.setTransparentStatusBar(this);
        StatusBarUtils.setStatusBarDarkMode(this);

        context = this;

        familyId = getIntent().getLongExtra("family_id", 0);
        // Missing numeric extras default to 0.
        countryCode = getIntent().getLongExtra("countryCode", 0L);
        languageId = getIntent().getLongExtra("language", 0L);
        countryName = getIntent().getStringExtra("countryName").isEmpty() ? "" : getIntent().getStringExtra("countryName");

        this.statusBarView = findViewById(R.id.statusBar_v);
        // Sizes the spacer view to the status bar height so content starts below the transparent
        // status bar.
        statusBarView.getLayoutParams().height = MyUtils.getStatusBarHeight(this);

        initViews();

        // Initial load always starts at offset 0, so the adapter receives a fresh list.
        if (familyId == 0) {
            loadCountryRooms(countryCode, languageId, 0, pageSize);
        } else {
            loadFamilyRooms(languageId, 0, pageSize);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
