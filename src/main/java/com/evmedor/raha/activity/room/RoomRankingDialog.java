/*
 * Shows a bottom-anchored dialog with two swipeable leaderboards for a chat room: page 0 holds the
 * wealth list and page 1 the charm list. Each page's refresh layout fetches its list, either
 * through the presenter by day or week when rankType is 1, or directly from the chat room service
 * when rankType is 3. Results come back through setCharmList and setWealthList. These update the
 * page's adapter and, for the page currently shown, start a background RankLoadTask. That task
 * finds the logged-in user in the list and fills the footer showing the user's own position. The
 * charmSelected flag, set on page changes, decides which list feeds that footer.
 */
package com.evmedor.raha.activity.room;

import android.app.Activity;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.ipresenter.GroupKRoomPresenter;
import com.evmedor.raha.adapter.RoomRankingAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomExpenseInfoBean;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.BaseDialog;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.FixLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The dialog owns both list pages and their data; charmData and wealthData are the adapters'
 * backing lists and are refilled in place, never replaced.
 */
public class RoomRankingDialog extends BaseDialog implements View.OnClickListener {
    private Activity activity;
    /**
     * True while the charm page (index 1) is showing; set only by
     * PageChangeListener.onPageSelected, so it starts false to match the initial wealth page.
     */
    private boolean charmSelected;
    private ImageView closeButton;
    private RadioGroup rankingGroup;
    private ImageView backgroundImage;
    private CircleImageView avatarImage;
    private TextView outTipText, myRankText, valueText;
    private RadioButton charmRadio, wealthRadio;

    private ViewPager pager;
    private LinearLayout inRankLayout;
    /**
     * Starts as an unexecuted task whose running flag is false, so the first loadSelfRank call
     * skips cancelling it.
     */
    private RankLoadTask rankTask = new RankLoadTask();

    private RoomRankingAdapter charmAdapter, wealthAdapter;
    private List<ChatRoomExpenseInfoBean> charmData = new ArrayList<>(), wealthData = new ArrayList<>();
    private TwinklingRefreshLayout charmRefresh, wealthRefresh;
    private RelativeLayout charmRankLayout, wealthRankLayout;
    private RecyclerView charmList, wealthList;
    private LinearLayout charmEmptyLayout, wealthEmptyLayout;
    private TextView charmEmptyText, wealthEmptyText;
    private RadioGroup charmGroup, wealthGroup;
    private RadioButton charmDayRadio, wealthDayRadio;
    public GroupKRoomPresenter presenter;
    /**
     * Compared against 1, 2 and 3 below: 1 loads day/week ranks through the presenter, 3 loads
     * from the service and hides the day/week header, and 2 makes refresh do nothing.
     */
    private int rankType;
    /**
     * Read once from the presenter at construction; loadCharmList and loadWealthList reuse it for
     * every request.
     */
    private long roomId;

    public RoomRankingDialog(Activity activity, GroupKRoomPresenter presenter, int rankType) {
        super(activity, R.style.room_ranking_dialog);
        this.activity = activity;
        this.presenter = presenter;
        this.rankType = rankType;
        this.roomId = presenter.getRoomIdAsLong();
    }

    /**
     * Called from onCreate after setContentView, since every findViewById here needs the inflated
     * layout. It wires both pages, their listeners and the avatar, then starts the first wealth
     * refresh.
     */
    private void initViews() {
        closeButton = (ImageView) findViewById(R.id.iv_close_ranking);
        rankingGroup = (RadioGroup) findViewById(R.id.rg_ranking);
        charmRadio = (RadioButton) findViewById(R.id.rb_charm);
        wealthRadio = (RadioButton) findViewById(R.id.rb_wealth);
        backgroundImage = (ImageView) findView(R.id.iv_room_bg);
        pager = (ViewPager) findViewById(R.id.vpager);
        LinearLayout rankStateLayout = (LinearLayout) findView(R.id.llay_ranking_state);
        avatarImage = (CircleImageView) findView(R.id.iv_my_avatar);
        outTipText = (TextView) findView(R.id.tv_ranking_out);
        inRankLayout = (LinearLayout) findView(R.id.llay_ranking_in);
        myRankText = (TextView) findView(R.id.tv_my_ranking);
        valueText = (TextView) findView(R.id.tv_value);
        closeButton.setOnClickListener(this);
        List<View> viewList = new ArrayList<>();
        // Both pages inflate the same layout separately, so the ids inside each are looked up on
        // their own root view rather than on the dialog.
        View charmView = getLayoutInflater().inflate(R.layout.layout_kroom_zhoubang, null);
        View wealthView = getLayoutInflater().inflate(R.layout.layout_kroom_zhoubang, null);
        charmRefresh = (TwinklingRefreshLayout) charmView.findViewById(R.id.refreshLayout);
        charmList = (RecyclerView) charmView.findViewById(R.id.rv_rank);
        charmEmptyLayout = (LinearLayout) charmView.findViewById(R.id.no_data_layout);
        charmEmptyText = (TextView) charmView.findViewById(R.id.tv_nrc);
        charmRankLayout = (RelativeLayout) charmView.findViewById(R.id.rl_rank);
        charmGroup = (RadioGroup) charmView.findViewById(R.id.rg_ranking);
        charmDayRadio = (RadioButton) charmView.findViewById(R.id.rb_day);
        RadioButton charmWeekRadio = (RadioButton) charmView.findViewById(R.id.rb_week);

        charmEmptyText.setText("no data");
        wealthRefresh = (TwinklingRefreshLayout) wealthView.findViewById(R.id.refreshLayout);
        wealthList = (RecyclerView) wealthView.findViewById(R.id.rv_rank);
        wealthEmptyLayout = (LinearLayout) wealthView.findViewById(R.id.no_data_layout);
        wealthEmptyText = (TextView) wealthView.findViewById(R.id.tv_nrc);
        wealthRankLayout = (RelativeLayout) wealthView.findViewById(R.id.rl_rank);
        wealthGroup = (RadioGroup) wealthView.findViewById(R.id.rg_ranking);
        wealthDayRadio = (RadioButton) wealthView.findViewById(R.id.rb_day);
        RadioButton wealthWeekRadio = (RadioButton) wealthView.findViewById(R.id.rb_week);
        wealthEmptyText.setText("no data");
        charmRefresh.setEnableLoadmore(false);
        wealthRefresh.setEnableLoadmore(false);
        FixLinearLayoutManager charmLayoutManager = new FixLinearLayoutManager(activity);
        charmList.setLayoutManager(charmLayoutManager);
        // Adds 8 density units below the first row only; at a density of 2.0 that is a 16 pixel
        // gap.
        charmList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildPosition(view) == 0) {
                    outRect.bottom = (int) (displayMetrics.density * 8);
                }
            }
        });
        FixLinearLayoutManager wealthLayoutManager = new FixLinearLayoutManager(activity);
        wealthList.setLayoutManager(wealthLayoutManager);
        wealthList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                if (parent.getChildPosition(view) == 0) {
                    outRect.bottom = (int) (displayMetrics.density * 8);
                }
            }
        });

        // The third argument separates the two adapters: 1 for charm and 2 for wealth.
        charmAdapter = new RoomRankingAdapter(activity, charmData, 1);
        charmList.setAdapter(charmAdapter);
        wealthAdapter = new RoomRankingAdapter(activity, wealthData, 2);
        wealthList.setAdapter(wealthAdapter);
        // Order matters: wealth is added first so it is page 0 and charm is page 1, which every
        // position check in this class relies on.
        viewList.add(wealthView);
        viewList.add(charmView);
        RankPagerAdapter fragmentPagerAdapter = new RankPagerAdapter(viewList);
        pager.setAdapter(fragmentPagerAdapter);
        pager.setOnPageChangeListener(new PageChangeListener());
        pager.setCurrentItem(0);
        // Kicks off the first load for the wealth page, which is the page shown at open; its
        // refresh listener below decides which source is used.
        wealthRefresh.startRefresh();
        backgroundImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.bg_charm_bang1));

        // For rankType 3 the day/week header on both pages is hidden, because those lists come
        // from the service and not from the day/week presenter calls.
        if (rankType == 3) {
            charmRankLayout.setVisibility(View.GONE);
            wealthRankLayout.setVisibility(View.GONE);
        } else {
            charmRankLayout.setVisibility(View.VISIBLE);
            wealthRankLayout.setVisibility(View.VISIBLE);
        }

        // Top tabs switch pages and backgrounds. onPageSelected also checks these buttons, which
        // calls back into this listener; the current-item guard makes that call return without
        // touching the pager or background again.
        rankingGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_charm:
                        if (pager.getCurrentItem() == 1) {
                            return;
                        }
                        backgroundImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.bg_charm_bang));
                        pager.setCurrentItem(1);
                        break;
                    case R.id.rb_wealth:
                        if (pager.getCurrentItem() == 0) {
                            return;
                        }
                        backgroundImage.setImageDrawable(getContext().getResources().getDrawable(R.drawable.bg_charm_bang1));
                        pager.setCurrentItem(0);
                        break;
                }
            }
        });

        // Day/week switching only reaches the presenter when rankType is 1; 3 and 4 are the codes
        // passed for charm day and week.
        charmGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_day:
                        if (1 == rankType) {
                            presenter.loadCharmRank(3);
                        }
                        break;
                    case R.id.rb_week:
                        if (1 == rankType) {
                            presenter.loadCharmRank(4);
                        }
                        break;
                }
            }
        });

        // The wealth equivalent passes 1 for day and 2 for week to fetchWealthRank.
        wealthGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_day:
                        if (1 == rankType) {
                            presenter.fetchWealthRank(1);
                        }
                        break;
                    case R.id.rb_week:
                        if (1 == rankType) {
                            presenter.fetchWealthRank(2);
                        }
                        break;
                }
            }
        });

        // Each refresh waits 500 ms on the refresh layout's handler before loading. The spinner
        // stops only when setCharmList runs finishRefreshing, so any branch that never leads there
        // leaves it spinning.
        charmRefresh.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (1 == rankType) {
                            // The day/week choice is read at refresh time, so a pull-to-refresh
                            // reloads whichever period is currently checked.
                            if (charmDayRadio.isChecked()) {
                                presenter.loadCharmRank(3);
                            } else {
                                presenter.loadCharmRank(4);
                            }
                        } else if (2 == rankType) {

                        } else if (3 == rankType) {
                            loadCharmList();
                        }
                    }
                }, 500);
            }
        });

        wealthRefresh.setOnRefreshListener(new RefreshListenerAdapter() {

            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (1 == rankType) {
                            if (wealthDayRadio.isChecked()) {
                                presenter.fetchWealthRank(1);
                            } else {
                                presenter.fetchWealthRank(2);
                            }
                        } else if (2 == rankType) {

                        } else if (3 == rankType) {
                            loadWealthList();
                        }
                    }
                }, 500);
            }
        });

        // The current user's avatar path is rewritten to a 40 by 40 image path before loading,
        // with default_head_img used if loading fails.
        String headPath = Sheng.getInstance().getCurrentUser().getProfilePath();
        headPath = COSClient.pullSizeImagePath(context, headPath, 40, 40);
        ImageLoader.getInstance().loadErrorImage(context, headPath, R.drawable.default_head_img, avatarImage);
    }

    /**
     * Any task still marked running is cancelled first, so an older list can no longer overwrite
     * the footer. A null or empty list skips the background scan and shows the out-of-ranking tip
     * immediately.
     */
    private void loadSelfRank(List<ChatRoomExpenseInfoBean> chatRoomExpenseInfoBeanList) {
        if (rankTask != null && rankTask.running) {
            rankTask.running = false;
            rankTask.cancel(true);
        }
        if (chatRoomExpenseInfoBeanList != null && !chatRoomExpenseInfoBeanList.isEmpty()) {
            rankTask = new RankLoadTask();
            rankTask.execute(chatRoomExpenseInfoBeanList);
        } else {
            inRankLayout.setVisibility(View.GONE);
            outTipText.setVisibility(View.VISIBLE);
            valueText.setText("");
        }
    }

    /**
     * Fetches the charm list for this room with code 1. Success and failure both end in
     * setCharmList, and an error is treated like an empty result.
     */
    public void loadCharmList() {
        IChatRoomServiceImpl.getInstance().updateMicStatus(roomId, 1, new ResultCallback<List<ChatRoomExpenseInfoBean>>() {
            @Override
            public void onSuccess(List<ChatRoomExpenseInfoBean> data) {
                setCharmList(data);
            }

            @Override
            public void onError(Exception exception) {
                setCharmList(null);
            }
        });
    }

    /**
     * Same as loadCharmList but passes code 2 and routes the result into the wealth page.
     */
    public void loadWealthList() {
        IChatRoomServiceImpl.getInstance().updateMicStatus(roomId, 2, new ResultCallback<List<ChatRoomExpenseInfoBean>>() {
            @Override
            public void onSuccess(List<ChatRoomExpenseInfoBean> data) {
                setWealthList(data);
            }

            @Override
            public void onError(Exception exception) {
                setWealthList(null);
            }
        });
    }

    /**
     * Only the close button is registered with this listener, so every other id falls through.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close_ranking:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_kroom_zhoubang);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        setGravityByPosition(0);
        setWidthRatio(0D);
        setHeightDp((int) (MyUtils.getScreenHeightDp(context) * 2D / 3D));
        updateLayout();
        initViews();
    }

    /**
     * Receives charm results from loadCharmList or from outside callers. The footer is updated
     * only while the charm page is selected, so results for the hidden page do not replace the
     * user's shown rank. Null and empty lists both clear the page and show the no-data layout.
     */
    public void setCharmList(List<ChatRoomExpenseInfoBean> chatRoomExpenseInfoBeanList) {
        if (charmSelected) {
            loadSelfRank(chatRoomExpenseInfoBeanList);
        }
        if (chatRoomExpenseInfoBeanList != null && chatRoomExpenseInfoBeanList.size() > 0) {
            charmData.clear();
            charmData.addAll(chatRoomExpenseInfoBeanList);
            charmEmptyLayout.setVisibility(View.GONE);
        } else {
            charmData.clear();
            charmEmptyLayout.setVisibility(View.VISIBLE);
        }
        charmAdapter.notifyDataSetChanged();
        // Runs on every path, which ends the spinner started by startRefresh.
        charmRefresh.finishRefreshing();
    }

    /**
     * Mirror of setCharmList for the wealth page, gated on charmSelected being false.
     */
    public void setWealthList(List<ChatRoomExpenseInfoBean> chatRoomExpenseInfoBeanList) {
        if (!charmSelected) {
            loadSelfRank(chatRoomExpenseInfoBeanList);
        }
        if (chatRoomExpenseInfoBeanList != null && chatRoomExpenseInfoBeanList.size() > 0) {
            wealthData.clear();
            wealthData.addAll(chatRoomExpenseInfoBeanList);
            wealthEmptyLayout.setVisibility(View.GONE);
        } else {
            wealthData.clear();
            wealthEmptyLayout.setVisibility(View.VISIBLE);
        }
        wealthAdapter.notifyDataSetChanged();
        wealthRefresh.finishRefreshing();
    }

    @Override
    public void show() {
        super.show();
        if (charmDayRadio != null) {
            charmDayRadio.setChecked(true);
        }
        if (wealthDayRadio != null) {
            wealthDayRadio.setChecked(true);
        }
    }

    /**
     * Tracks which page is in front. Every selection refreshes that page from its source, syncs
     * the top tab, and recomputes the footer from the data already held, so the footer changes
     * before the new load returns.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (position == 1) {
                charmSelected = true;
                charmRefresh.startRefresh();
                charmRadio.setChecked(true);
                loadSelfRank(charmData);
            } else if (position == 0) {
                charmSelected = false;
                wealthRefresh.startRefresh();
                wealthRadio.setChecked(true);
                loadSelfRank(wealthData);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Pages are the two views built up front. instantiateItem attaches the stored view and returns
     * it as the key, so isViewFromObject can compare by identity.
     */
    private class RankPagerAdapter extends PagerAdapter {
        public List<View> views;

        public RankPagerAdapter(List<View> viewList) {
            views = viewList;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Finds the logged-in user's position in a rank list off the main thread; onPostExecute then
     * shows either the position or the not-ranked tip.
     */
    private class RankLoadTask extends AsyncTask<List<ChatRoomExpenseInfoBean>, Void,
            ChatRoomExpenseInfoBean> {

        /**
         * Set true when the background scan starts and false when it posts its result, so
         * loadSelfRank only cancels a task that is in progress.
         */
        private boolean running;

        @Override
        protected void onPostExecute(ChatRoomExpenseInfoBean o) {
            super.onPostExecute(o);
            running = false;
            ChatRoomExpenseInfoBean chatRoomExpenseInfoBean = o;
            if (chatRoomExpenseInfoBean != null) {
                outTipText.setVisibility(View.GONE);
                // The rank shown is the 1-based position written into the bean's id by
                // doInBackground, placed between the two tip strings.
                myRankText.setText(getContext().getResources().getString(R.string.room_tips_start) + String.valueOf(chatRoomExpenseInfoBean.getId()) + getContext().getResources().getString(R.string.room_tips_end));
                myRankText.setVisibility(View.VISIBLE);
                inRankLayout.setVisibility(View.VISIBLE);
                // The sum is written into valueText, but the view is set to GONE on this path.
                valueText.setText(String.valueOf(chatRoomExpenseInfoBean.getSumPrice()));
                valueText.setVisibility(View.GONE);
            } else {
                inRankLayout.setVisibility(View.GONE);
                myRankText.setVisibility(View.GONE);
                valueText.setVisibility(View.GONE);
                outTipText.setText(getContext().getResources().getString(R.string.tv_room));
                outTipText.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected ChatRoomExpenseInfoBean doInBackground(List<ChatRoomExpenseInfoBean>... params) {
            running = true;
            ChatRoomExpenseInfoBean chatRoomExpenseInfoBean = null;
            List<ChatRoomExpenseInfoBean> chatRoomExpenseInfoBeanList = params[0];
            long userId = AppPreferences.getLoginUserSsId();
            for (int i = 0; i < chatRoomExpenseInfoBeanList.size(); i++) {
                chatRoomExpenseInfoBean = chatRoomExpenseInfoBeanList.get(i);
                if (userId == chatRoomExpenseInfoBean.getSsId()) {
                    chatRoomExpenseInfoBean.setId(i + 1);
                    return chatRoomExpenseInfoBean;
                }
            }
            return null;
        }
    }
}
