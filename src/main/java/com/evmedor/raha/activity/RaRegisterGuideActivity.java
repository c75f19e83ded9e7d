/*
 * Shows a post-registration guide screen with a horizontal strip of suggested people and a
 * two-column grid of chat rooms, both fetched for the current user's country code. onCreate finds
 * the views, then initRecyclerViews installs both adapters and fires the first loads, and
 * initListeners attaches pull-to-refresh, load-more and the skip action. The room grid pages by
 * roomOffset: a zero offset replaces the grid's contents and any other value appends, and each
 * success advances the offset by the number of rooms received. Tapping a person or the skip text
 * opens RaMainTabNewActivity and finishes this screen, while the back key and back press are
 * ignored.
 */
package com.evmedor.raha.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.tabfragment.main_tabs.home.adapter.ChatRoomAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.RegisterGuidePeopleBean;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

import java.util.List;

public class RaRegisterGuideActivity extends RaBaseActivity {
    private TwinklingRefreshLayout refreshLayout;
    private RecyclerView guideRecycler;
    private RecyclerView roomRecycler;
    private TextView skipText;

    /**
     * Offset of the next room page to request; it is reset to 0 on pull-to-refresh so the next
     * successful load replaces the grid instead of appending to it.
     */
    private int roomOffset = 0;

    public static void launch(Context context) {
        context.startActivity(new Intent(context, RaRegisterGuideActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yys_register_guide);
        setFullScreenStyle(true);
        findViews();
        initRecyclerViews();
        initListeners();
    }

    // The back key is swallowed so the guide can only be left via skip or a selection
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Empty on purpose, so a back press that reaches this method does nothing either, matching
     * onKeyDown.
     */
    @Override
    public void onBackPressed() {
    }

    private void findViews() {
        refreshLayout = findViewById(R.id.refresh_layout);
        guideRecycler = findViewById(R.id.recycler1);
        roomRecycler = findViewById(R.id.recycler2);
        skipText = findViewById(R.id.skipTV);
    }

    private void initRecyclerViews() {
        //用户列表
        guideRecycler.setLayoutManager(new LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false));
        // In left-to-right layouts each person card gets a 10dp right gap and the first card also
        // gets a 10dp left gap, so the strip has 10dp at both ends and between cards; in
        // right-to-left layouts the same gaps are mirrored.
        guideRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (Sheng.getInstance().isRtl()) {
                    outRect.left = DensityUtils.dpToPx(activity, 10);
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.right = DensityUtils.dpToPx(activity, 10);
                    }
                } else {
                    outRect.right = DensityUtils.dpToPx(activity, 10);
                    if (parent.getChildAdapterPosition(view) == 0) {
                        outRect.left = DensityUtils.dpToPx(activity, 10);
                    }
                }
            }
        });
        // The row view is built in code rather than inflated, and bindItem depends on the order in
        // which its children are added.
        guideRecycler.setAdapter(new EmptyAwareListAdapter<RegisterGuidePeopleBean>(activity) {
            @Override
            protected Object getItemLayout() {
                // A fixed 100x115dp rounded card holding child 0 (the 65dp circular avatar) and
                // child 1 (the one-line name); bindItem reads the children back by these indexes.
                LinearLayout layout = new LinearLayout(activity);
                layout.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dpToPx(activity, 100), DensityUtils.dpToPx(activity, 115)));
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER);

                GradientDrawableBuilder builder = new GradientDrawableBuilder();
                builder.setCornerRadius(DensityUtils.dpToPx(activity, 15));
                builder.setColor(0xFFF7F7F7);
                builder.applyTo(layout);

                CircleImageView imageView = new CircleImageView(activity);
                imageView.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dpToPx(activity, 65), DensityUtils.dpToPx(activity, 65)));
                layout.addView(imageView);

                TextView textView = new TextView(activity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.topMargin = DensityUtils.dpToPx(activity, 10);
                textView.setLayoutParams(layoutParams);
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setTextSize(12);
                textView.setTextColor(0xFF000000);
                layout.addView(textView);
                return layout;
            }

            @Override
            protected Object getEmptyLayout() {
                return null;
            }

            @Override
            protected void bindItem(ViewHolder holder, RegisterGuidePeopleBean item, int position) {
                ViewGroup layout = (ViewGroup) holder.getItemView();
                CircleImageView imageView = (CircleImageView) layout.getChildAt(0);
                TextView textView = (TextView) layout.getChildAt(1);
                // The 65 passed here matches the 65dp size of the avatar view built in
                // getItemLayout.
                ImageLoader.getInstance().loadCosCircleImage(context, 65, imageView, item.getProfilePath());
                textView.setText(item.getNickname());
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the main tabs at the chosen user's zone, then finishes so the
                        // guide is not left behind it.
                        RaMainTabNewActivity.startByUserZoneSsid(context, item.getSsId());
                        finish();
                    }
                });
            }
        });

        roomRecycler.setLayoutManager(new GridLayoutManager(activity, 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        roomRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            // 15dp gap used for the outer edges of the grid; the gap between the two columns is
            // built from two halves of it.
            private final int spacing = DensityUtils.dpToPx(activity, 15);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);

                int pos = parent.getChildAdapterPosition(view);
                // Even positions (0, 2, 4...) give (pos + 1) % 2 == 1 and sit in one column, odd
                // positions in the other; with spacing at 30px, position 0 in left-to-right gets
                // left 30 and right 15, and position 1 gets left 15 and right 30, so the middle
                // gap totals 30px like the outer edges.
                switch ((pos + 1) % 2) {
                    case 1:
                        if (Sheng.getInstance().isRtl()) {
                            outRect.left = spacing / 2;
                            outRect.right = spacing;
                        } else {
                            outRect.left = outRect.right = spacing;
                            outRect.right /= 2;
                        }
                        break;
                    default:
                        if (Sheng.getInstance().isRtl()) {
                            outRect.left = outRect.right = spacing;
                            outRect.right /= 2;
                        } else {
                            outRect.left = spacing / 2;
                            outRect.right = spacing;
                        }
                        break;
                }

                // Only positions 0 and 1, the first row, get a top gap; every cell gets the bottom
                // gap, which also separates rows.
                if ((pos + 1) <= 2) {
                    outRect.top = DensityUtils.dpToPx(activity, 15);
                }
                outRect.bottom = spacing;
            }
        });
        roomRecycler.setAdapter(new ChatRoomAdapter(activity, 1));

        // Both loads start only after the adapters are set, because their callbacks cast
        // getAdapter() to the adapter types installed above.
        loadGuidePeople();
        loadChatRooms();
    }

    private void initListeners() {
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                loadChatRooms();
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                // roomOffset must be zeroed before loadChatRooms runs, since the request sends the
                // offset and the success callback uses a zero offset to choose replace over
                // append.
                super.onRefresh(refreshLayout);
                loadGuidePeople();
                roomOffset = 0;
                loadChatRooms();
            }
        });

        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RaMainTabNewActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void loadGuidePeople() {
        AccountServiceImpl.getInstance().fetchGuidePeople(Sheng.getInstance().getCurrentUser().getCountryCode(), new ResultCallback<List<RegisterGuidePeopleBean>>() {
            @Override
            public void onSuccess(List<RegisterGuidePeopleBean> data) {
                // The cast holds only because initRecyclerViews installed an EmptyAwareListAdapter
                // on this recycler.
                EmptyAwareListAdapter<RegisterGuidePeopleBean> adapter = (EmptyAwareListAdapter<RegisterGuidePeopleBean>) guideRecycler.getAdapter();
                adapter.setList(data);

                // Both load callbacks end the refresh, so the indicator stops when whichever of
                // the two requests completes first, even if the other is still running.
                refreshLayout.finishRefreshing();
                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onError(Exception e) {
                refreshLayout.finishRefreshing();
                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    private void loadChatRooms() {
        // Requests up to 20 rooms starting at roomOffset, filtered by the current user's country
        // code and the app mode.
        IChatRoomServiceImpl.getInstance().searchRoomsByKeyword(Sheng.getInstance().getCurrentUser().getCountryCode(), (long) Sheng.getInstance().getMode(), roomOffset, 20, new ResultCallback<List<ChatRoomInfoDomain>>() {
            @Override
            public void onSuccess(List<ChatRoomInfoDomain> data) {
                ChatRoomAdapter chatRoomAdapter = (ChatRoomAdapter) roomRecycler.getAdapter();
                // Example: the first load at offset 0 replaces the list and, with 20 rooms
                // returned, moves the offset to 20; the next load-more requests from 20 and
                // appends; a null result leaves the offset where it was.
                if (roomOffset == 0) {
                    chatRoomAdapter.setList(data);
                } else {
                    chatRoomAdapter.addList(data);
                }
                if (data != null) {
                    roomOffset += data.size();
                }

                refreshLayout.finishRefreshing();
                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onError(Exception e) {
                refreshLayout.finishRefreshing();
                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }
}
