/*
 * Shows a room ranking tab made of a podium for the first three rooms, a RecyclerView for the
 * rest, the current user's own standing and a best-user header. initView builds the views, starts
 * the weekly load and requests the best user; the week and month tabs reload the list through
 * their own service calls. Each successful list response takes the same path: showMyRank over the
 * full list, then a new RankRoomAdapter, then a split in which entries 0 to 2 feed the podium and
 * the remainder feed the adapter. Failed requests leave the views as they were.
 */
package com.evmedor.raha.activity.tabfragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.tabfragment.lazy_fragment.LazyFragment;
import com.evmedor.raha.adapter.RankRoomAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomExpenseInfoBean;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.domain.ContributionRankDomain;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.ImageLoader;

import java.util.List;

public class TabRoomFragment extends LazyFragment {

    private ImageView myHeadView;
    private TextView myNickName;
    private TextView myRanking;
    private ImageView firstRankHead;
    private ImageView secondRankHead;
    private ImageView thirdRankHead;
    private TextView firstRankName;
    private TextView secondRankName;
    private TextView thirdRankName;
    private RecyclerView rankRecycle;
    private RankRoomAdapter rankAdapter;

    private TextView firstRankGot;
    private TextView secondRankGot;
    private TextView thirdRankGot;
    private ImageView firstRankGrade;
    private ImageView secondRankGrade;
    private ImageView thirdRankGrade;
    private ImageView bestAvatar;
    private TextView bestName;
    private TextView weekTab;
    private TextView monthTab;

    /**
     * 处理刷新后的结果
     */
    private void handleRankResult(List<ChatRoomExpenseInfoBean> list) {
        //显示自己排名
        showMyRank(list);
    }

    /**
     * resetTopThree runs first, so slots without an entry fall back to the default avatar and a
     * blank name. With a two-item list, slots one and two are filled, list.get(2) throws
     * IndexOutOfBoundsException, the catch swallows it, and slot three stays reset. A null list
     * throws at once and leaves all three reset.
     */
    private void showTopThree(List<ChatRoomExpenseInfoBean> list) {
        //贡献榜前三
        resetTopThree();
        try {
            if (list.get(0) != null) {
                ImageLoader.getInstance().loadErrorImage(activity, list.get(0).getRoomIcon(), R.drawable
                        .chat_avatar_default_ss, firstRankHead);
                firstRankName.setText(list.get(0).getRoomTitle());
            }
            if (list.get(1) != null) {
                ImageLoader.getInstance().loadErrorImage(activity, list.get(1).getRoomIcon(), R.drawable
                        .chat_avatar_default_ss, secondRankHead);
                secondRankName.setText(list.get(1).getRoomTitle());
            }
            if (list.get(2) != null) {
                ImageLoader.getInstance().loadErrorImage(activity, list.get(2).getRoomIcon(), R.drawable
                        .chat_avatar_default_ss, thirdRankHead);
                thirdRankName.setText(list.get(2).getRoomTitle());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests up to 50 entries from offset 0 for the given type and fills the user row, podium
     * and list from the response.
     */
    private void loadWeekRank(int type) {
        //获取最新排行榜
        IChatRoomServiceImpl.getInstance().getIncomeRecords(type,
                0, 50, new ResultCallback<List<ChatRoomExpenseInfoBean>>() {
                    @Override
                    public void onSuccess(List<ChatRoomExpenseInfoBean> list) {
                        handleRankResult(list);
                        if (list != null) {
                            // A new adapter replaces the one built in initViews or by an earlier
                            // response, so rows from a previous tab do not carry over.
                            rankAdapter = new RankRoomAdapter(activity);
                            rankRecycle.setAdapter(rankAdapter);
                            rankAdapter.clearData();

                            // With ten entries, the podium gets indices 0 to 2 and the adapter
                            // gets the seven at indices 3 to 9; with three or fewer entries,
                            // everything goes to the podium and the adapter stays empty.
                            if (list.size() > 3) {
                                showTopThree(list.subList(0, 3));
                                rankAdapter.setData(list.subList(3, list.size()));
                            } else {
                                showTopThree(list);
                            }
                            rankAdapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
    }

    /**
     * Matches by the login ssId rather than by the user object; the first match wins and its
     * 1-based index is shown, so the entry at index 0 shows rank "1".
     */
    private void showMyRank(List<ChatRoomExpenseInfoBean> list) {
        UserDomain user = Sheng.getInstance().getCurrentUser();
        long currentSsid = AppPreferences.getLoginUserSsId();
        if (list == null) {
            //列表为空，清空自己的排名信息
            myNickName.setText(null);
            myRanking.setText(null);
            myHeadView.setImageBitmap(null);
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            ChatRoomExpenseInfoBean item = list.get(i);
            //如果列表中有你的ssId就迅速显示上去
            if (item.getSsId() == currentSsid) {
                myNickName.setText(item.getNickname());
                myRanking.setText(String.valueOf(i + 1));
                ImageLoader.getInstance().loadCosHead(activity, 50, item.getSex(), myHeadView, item.getProfilePath());
                return;
            }
        }
        //列表的所有ssId和你的对不上，显示50+
        myNickName.setText(user.getNickname());
        // The label points past the 50 entries requested, and the nickname and avatar come from
        // the locally held current user rather than from the list.
        myRanking.setText("50+");
        ImageLoader.getInstance().loadCosHead(activity, 50, user.getSex(), myHeadView, user.getProfilePath());

    }

    /**
     * Asks for the room summary with arguments 0L, 1L and 1; the header is filled only when the
     * response carries a nickname, and otherwise keeps its previous contents.
     */
    private void loadBestUser() {
        IChatRoomServiceImpl.getInstance().getRoomSummary(0L, 1L, 1, new
                ResultCallback<ContributionRankDomain>
                        () {
                    @Override
                    public void onSuccess(ContributionRankDomain rank) {
                        if (rank.getNickname() != null){
                            ImageLoader.getInstance().loadCircle(activity, rank.getPastProfilePath(),R.drawable
                                    .default_head_img,bestAvatar);
                            bestName.setText(rank.getNickname());
                        }
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
    }

    /**
     * Returns all three podium slots to the default avatar with an empty name and hides their got
     * and grade views; nothing in this class makes those views visible again.
     */
    private void resetTopThree() {
        //贡献榜前三
        firstRankHead.setImageResource(R.drawable.chat_avatar_default_ss);
        firstRankName.setText("");
        firstRankGot.setVisibility(View.GONE);
        firstRankGrade.setVisibility(View.GONE);
        secondRankHead.setImageResource(R.drawable.chat_avatar_default_ss);
        secondRankName.setText("");
        secondRankGot.setVisibility(View.GONE);
        secondRankGrade.setVisibility(View.GONE);
        thirdRankHead.setImageResource(R.drawable.chat_avatar_default_ss);
        thirdRankName.setText("");
        thirdRankGot.setVisibility(View.GONE);
        thirdRankGrade.setVisibility(View.GONE);

    }

    private void initViews() {
        RelativeLayout mineRL = rootView.findViewById(R.id.mineRL);
        myNickName = rootView.findViewById(R.id.myNickNameTV);
        myRanking = rootView.findViewById(R.id.myRankingTV);
        myHeadView = rootView.findViewById(R.id.myHeadPortraitCIV);
        //前三名贡献榜
        firstRankHead = rootView.findViewById(R.id.iv_rank_first_head);
        secondRankHead = rootView.findViewById(R.id.iv_rank_second_head);
        thirdRankHead = rootView.findViewById(R.id.iv_rank_third_head);
        firstRankName = rootView.findViewById(R.id.tv_rank_first_name);
        secondRankName = rootView.findViewById(R.id.tv_rank_second_name);
        thirdRankName = rootView.findViewById(R.id.tv_rank_three_name);
        rankRecycle = rootView.findViewById(R.id.rl_rank_list);
        firstRankGot = rootView.findViewById(R.id.tv_got_first);
        secondRankGot = rootView.findViewById(R.id.tv_got_second);
        thirdRankGot = rootView.findViewById(R.id.tv_got_third);
        firstRankGrade = rootView.findViewById(R.id.iv_first_rank_grade);
        secondRankGrade = rootView.findViewById(R.id.iv_second_rank_grade);
        thirdRankGrade = rootView.findViewById(R.id.iv_third_rank_grade);
        bestAvatar = rootView.findViewById(R.id.lastCircle);
        bestName = rootView.findViewById(R.id.bestName);
        weekTab = rootView.findViewById(R.id.weekList);
        monthTab = rootView.findViewById(R.id.monthList);

        // Gives the list an adapter before any response arrives; each successful load swaps in a
        // new one.
        rankAdapter = new RankRoomAdapter(activity);
        rankRecycle.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Each row gets 15dp of space below it, plus 5dp above the row at adapter position 0.
        rankRecycle.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = DensityUtils.dpToPx(activity, 15.0F);
                if (parent.getChildAdapterPosition(view) == 0)
                    outRect.top = DensityUtils.dpToPx(activity, 5.0F);
            }
        });
        rankRecycle.setAdapter(rankAdapter);

        weekTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request starts before the tab styles change, and its result arrives later
                // through the callback. Both tabs write to the same views, so whichever response
                // arrives last is the one shown. The selected tab gets the drawable background and
                // blue text; the other loses its background (resource 0) and turns white.
                loadWeekRank(3);
                weekTab.setBackgroundResource(R.drawable.week_day_bangdan);
                monthTab.setBackgroundResource(0);
                weekTab.setTextColor(Color.parseColor("#FF1CB5FF"));
                monthTab.setTextColor(Color.parseColor("#FFFFFF"));
            }
        });
        monthTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Mirrors the week handler: the month call also passes 3 and goes through the same
                // split and display steps in its callback.
                loadMonthRank(3);
                monthTab.setBackgroundResource(R.drawable.week_day_bangdan);
                weekTab.setBackgroundResource(0);
                monthTab.setTextColor(Color.parseColor("#FF1CB5FF"));
                weekTab.setTextColor(Color.parseColor("#FFFFFF"));
            }
        });
        loadDefaultRank();
    }

    /**
     * Follows the same steps as loadWeekRank, but the list comes from setMicSeat with the given
     * cycle, offset 0 and a limit of 50.
     */
    private void loadMonthRank(int cycle) {
        IChatRoomServiceImpl.getInstance().setMicSeat(cycle, 0, 50, new ResultCallback<List<ChatRoomExpenseInfoBean>>() {
            @Override
            public void onSuccess(List<ChatRoomExpenseInfoBean> list) {
                handleRankResult(list);
                if (list != null) {
                    rankAdapter = new RankRoomAdapter(activity);
                    rankRecycle.setAdapter(rankAdapter);
                    rankAdapter.clearData();

                    if (list.size() > 3) {
                        showTopThree(list.subList(0, 3));
                        rankAdapter.setData(list.subList(3, list.size()));
                    } else {
                        showTopThree(list);
                    }
                    rankAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    private void loadDefaultRank() {
        // The default view is the weekly list with the same argument 3 that the week tab sends.
        loadWeekRank(3);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_room;
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void initView(View rootView) {
        // initViews ends by starting the weekly load, so both requests are in flight once this
        // method returns.
        initViews();//初始化视图
        loadBestUser();

    }
}
