/*
 * Shows a ranking for the cycle and country given to newInstance, with three tabs to switch
 * between kinds. selectTab stores the tab index, recolours the tabs and requests that kind's data.
 * Its callback draws only if the same kind is still selected, filling three podium slots and
 * giving the rest to an adapter picked by kind. With cycle 0 the data comes from getExpenseRecords
 * with start 0 and limit 50; any other cycle uses followRoom. loadData reloads the stored index,
 * which starts at 0, so the first tab is shown first.
 */
package com.evmedor.raha.activity.tabfragment;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.tabfragment.lazy_fragment.LazyFragment;
import com.evmedor.raha.adapter.RankListAdapter;
import com.evmedor.raha.adapter.RankRoomAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomExpenseInfoBean;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.ImageLoader;

import java.util.List;

/**
 * The weekly (cycle 0) or monthly (cycle 1) ranking of one country, in three kinds: diamonds,
 * charm and rooms (types 1, 2, 3 of the ranking endpoints). The first three entries fill the
 * podium, the rest the list. The selected kind is the index of the header image the hosting
 * screen shows.
 */
public class TabRankFragment extends LazyFragment {
    /**
     * Tab index i sends type TYPES[i] to the service, so the diamond tab at index 0 asks for type
     * 1 and the room tab at index 2 asks for type 3.
     */
    private static final int[] TYPES = {1, 2, 3};

    private int cycle;
    private long countryCode;
    private TabOffsetListener listener;
    /**
     * Selected tab index, 0 to 2. Pending callbacks read it to drop answers for a tab that is no
     * longer selected.
     */
    private int topImageIndex;
    private TextView[] tabViews;
    private ImageView[] podiumHeads;
    private TextView[] podiumNames;
    private RecyclerView rankList;

    /**
     * Tells the hosting screen which header image (0 to 3) goes with the selected kind.
     */
    public interface TabOffsetListener {
        void setTopImage(int offset);
    }

    /**
     * The fields are set directly on the new instance. The listener may be null, and the tab click
     * checks for that.
     */
    public static TabRankFragment newInstance(int cycle, long countryCode, TabOffsetListener listener) {
        TabRankFragment fragment = new TabRankFragment();
        fragment.cycle = cycle;
        fragment.countryCode = countryCode;
        fragment.listener = listener;
        return fragment;
    }

    public int getTopImageIndex() {
        return topImageIndex;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_rank;
    }

    @Override
    protected void initView(View rootView) {
        tabViews = new TextView[] {
                (TextView) rootView.findViewById(R.id.tv_rank_tab_diamond),
                (TextView) rootView.findViewById(R.id.tv_rank_tab_charm),
                (TextView) rootView.findViewById(R.id.tv_rank_tab_room)};
        podiumHeads = new ImageView[] {
                (ImageView) rootView.findViewById(R.id.iv_rank_first_head),
                (ImageView) rootView.findViewById(R.id.iv_rank_second_head),
                (ImageView) rootView.findViewById(R.id.iv_rank_third_head)};
        podiumNames = new TextView[] {
                (TextView) rootView.findViewById(R.id.tv_rank_first_name),
                (TextView) rootView.findViewById(R.id.tv_rank_second_name),
                (TextView) rootView.findViewById(R.id.tv_rank_three_name)};
        rankList = (RecyclerView) rootView.findViewById(R.id.rl_rank_list);
        rankList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        for (int i = 0; i < tabViews.length; i++) {
            // Each listener captures its own final copy of the loop index, so every tab selects
            // its own position.
            final int index = i;
            tabViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectTab(index);
                    // Only a tap changes the header; the pages' first loads leave it to the pager.
                    if (listener != null) {
                        listener.setTopImage(index);
                    }
                }
            });
        }
    }

    @Override
    protected void loadData() {
        selectTab(topImageIndex);
    }

    private void selectTab(int index) {
        topImageIndex = index;
        for (int i = 0; i < tabViews.length; i++) {
            // The selected tab is drawn blue and the others white.
            tabViews[i].setTextColor(i == index ? Color.parseColor("#FF1CB5FF") : Color.WHITE);
        }
        loadRank(TYPES[index]);
    }

    private void loadRank(final int type) {
        ResultCallback<List<ChatRoomExpenseInfoBean>> callback = new ResultCallback<List<ChatRoomExpenseInfoBean>>() {
            @Override
            public void onSuccess(List<ChatRoomExpenseInfoBean> list) {
                // An answer for a kind no longer selected, or after the view is gone, is dropped.
                if (list == null || TYPES[topImageIndex] != type || activity == null) {
                    return;
                }
                showRank(type, list);
            }

            @Override
            public void onError(Exception e) {

            }
        };
        // Both endpoints get the same type, country code and callback; only the cycle decides
        // which one is called.
        if (cycle == 0) {
            IChatRoomServiceImpl.getInstance().getExpenseRecords(type, 0, 50, countryCode, callback);
        } else {
            IChatRoomServiceImpl.getInstance().followRoom(type, countryCode, callback);
        }
    }

    private void showRank(int type, List<ChatRoomExpenseInfoBean> list) {
        // Slots with no entry get an empty name and the default avatar; a list of 2 leaves the
        // third slot blank. Type 3 shows the room's title and icon, the other kinds the user's
        // nickname and profile picture.
        for (int i = 0; i < 3; i++) {
            ChatRoomExpenseInfoBean bean = i < list.size() ? list.get(i) : null;
            podiumNames[i].setText(bean == null ? "" : (type == 3 ? bean.getRoomTitle() : bean.getNickname()));
            if (bean == null) {
                podiumHeads[i].setImageResource(R.drawable.chat_avatar_default_ss);
            } else {
                ImageLoader.getInstance().loadErrorImage(activity, type == 3 ? bean.getRoomIcon() : bean.getProfilePath(),
                        R.drawable.chat_avatar_default_ss, podiumHeads[i]);
            }
        }
        // The list adapters number their rows from 4, after the podium.
        List<ChatRoomExpenseInfoBean> rest = list.subList(Math.min(3, list.size()), list.size());
        if (type == 3) {
            RankRoomAdapter adapter = new RankRoomAdapter(activity);
            adapter.setData(rest);
            rankList.setAdapter(adapter);
        } else {
            // The adapter's second argument is 1 for the diamond kind (type 1) and 0 for charm
            // (type 2).
            RankListAdapter adapter = new RankListAdapter(activity, type == 1 ? 1 : 0);
            adapter.setData(rest);
            rankList.setAdapter(adapter);
        }
    }
}
