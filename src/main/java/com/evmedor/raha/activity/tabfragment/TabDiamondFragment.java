/*
 * Displays a spending leaderboard with a week tab and a month tab, a panel for the current user's
 * own place, and a panel for the previous period's leader. Each tab asks IChatRoomServiceImpl for
 * 50 entries, using a different call per tab. Each result first updates the user's own row; then
 * the first three entries fill the podium views and the rest go into a RecyclerView adapter. A
 * separate summary request fills the previous-leader panel. The rankType field is state shared
 * across these steps: the tab handlers set it, and showTopThree reads it when a response is shown.
 */
package com.evmedor.raha.activity.tabfragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.tabfragment.lazy_fragment.LazyFragment;
import com.evmedor.raha.adapter.RankListAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomExpenseInfoBean;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.domain.ContributionRankDomain;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.StringUtils2;

import java.util.List;

public class TabDiamondFragment extends LazyFragment {
    /**
     * Views of the previous-leader panel, filled by loadPastRank; they keep older values whenever
     * a summary comes back without a nickname.
     */
    private ImageView lastCircleIV;
    private TextView bestNameTV, bestGoalTV, gapGoalTV;
    private TextView weekListTV, monthListTV;
    private TextView myNickNameTV, myRankingTV, gotFirstTV, gotSecondTV, gotThirdTV;
    private ImageView firstRankGradeIV, secondRankGradeIV, thirdRankGradeIV;
    private ImageView myHeadPortraitIV, firstRankHeadIV, secondRankHeadIV, thirdRankHeadIV, secIconIV,
            thirdIconIV, firstIconIV;
    private TextView firstRankNameTV, secondRankNameTV, thirdRankNameTV;
    private RecyclerView rankListRV;
    /**
     * Replaced by a new instance on every successful load, with mode 1 for the week list and 0 for
     * the month list, so rows from the other tab do not remain.
     */
    private RankListAdapter rankAdapter;
    /**
     * Set by the tab click handlers and read by showTopThree when a response arrives; the podium
     * sum labels are shown only while it is 1.
     */
    private int rankType = 1; // 1.周榜  2.月榜

    /**
     * Returns the three podium slots to their empty look: default avatar, blank name, and hidden
     * sum and grade. A new list with fewer than three entries then can't leave an earlier list's
     * people in the slots it doesn't reach.
     */
    private void resetRankViews() {
        firstRankHeadIV.setImageResource(R.drawable.chat_avatar_default_ss);
        firstRankNameTV.setText("");
        gotFirstTV.setVisibility(View.GONE);
        firstRankGradeIV.setVisibility(View.GONE);

        secondRankHeadIV.setImageResource(R.drawable.chat_avatar_default_ss);
        secondRankNameTV.setText("");
        gotSecondTV.setVisibility(View.GONE);
        secondRankGradeIV.setVisibility(View.GONE);

        thirdRankHeadIV.setImageResource(R.drawable.chat_avatar_default_ss);
        thirdRankNameTV.setText("");
        gotThirdTV.setVisibility(View.GONE);
        thirdRankGradeIV.setVisibility(View.GONE);
    }

    /**
     * Month-tab request through setMicSeat, passing 0 and 50. The parameter shadows the field of
     * the same name and only goes to the service; the field itself is not touched here.
     */
    private void loadMonthRank(int rankType) {
        IChatRoomServiceImpl.getInstance()
                .setMicSeat(rankType, 0, 50,
                        new ResultCallback<List<ChatRoomExpenseInfoBean>>() {
                            @Override
                            public void onSuccess(List<ChatRoomExpenseInfoBean> bean) {
                                onRankDataLoaded(bean);
                                if (bean != null) {
                                    rankAdapter = new RankListAdapter(activity, 0);
                                    rankListRV.setAdapter(rankAdapter);
                                    rankAdapter.clearData();
                                    if (bean.size() > 3) {
                                        showTopThree(bean.subList(0, 3));
                                        rankAdapter.setData(bean.subList(3, bean.size()));
                                    } else {
                                        showTopThree(bean);
                                    }
                                    rankAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onError(Exception e) {}
                        });
    }

    /**
     * Binds every view from rootView, so it must run after the layout exists and before any
     * request callback touches these fields.
     */
    private void initViews() {
        RelativeLayout mineRL = (RelativeLayout) rootView.findViewById(R.id.mineRL);
        myNickNameTV = (TextView) rootView.findViewById(R.id.myNickNameTV);
        myRankingTV = (TextView) rootView.findViewById(R.id.myRankingTV);
        myHeadPortraitIV = (ImageView) rootView.findViewById(R.id.myHeadPortraitCIV);
        firstRankHeadIV = (ImageView) rootView.findViewById(R.id.iv_rank_first_head);
        secondRankHeadIV = (ImageView) rootView.findViewById(R.id.iv_rank_second_head);
        thirdRankHeadIV = (ImageView) rootView.findViewById(R.id.iv_rank_third_head);
        firstRankNameTV = (TextView) rootView.findViewById(R.id.tv_rank_first_name);
        secondRankNameTV = (TextView) rootView.findViewById(R.id.tv_rank_second_name);
        thirdRankNameTV = (TextView) rootView.findViewById(R.id.tv_rank_three_name);
        rankListRV = (RecyclerView) rootView.findViewById(R.id.rl_rank_list);
        gotFirstTV = (TextView) rootView.findViewById(R.id.tv_got_first);
        gotSecondTV = (TextView) rootView.findViewById(R.id.tv_got_second);
        gotThirdTV = (TextView) rootView.findViewById(R.id.tv_got_third);
        firstRankGradeIV = (ImageView) rootView.findViewById(R.id.iv_first_rank_grade);
        secondRankGradeIV = (ImageView) rootView.findViewById(R.id.iv_second_rank_grade);
        thirdRankGradeIV = (ImageView) rootView.findViewById(R.id.iv_third_rank_grade);
        lastCircleIV = (ImageView) rootView.findViewById(R.id.lastCircle);
        bestNameTV = (TextView) rootView.findViewById(R.id.bestName);
        bestGoalTV = (TextView) rootView.findViewById(R.id.bestGoal);
        ImageView bestIconIV = (ImageView) rootView.findViewById(R.id.bestIcon);
        gapGoalTV = (TextView) rootView.findViewById(R.id.gapGoal);
        weekListTV = (TextView) rootView.findViewById(R.id.weekList);
        monthListTV = (TextView) rootView.findViewById(R.id.monthList);
        secIconIV = (ImageView) rootView.findViewById(R.id.secIconIV);
        firstIconIV = (ImageView) rootView.findViewById(R.id.firstIconIV);
        thirdIconIV = (ImageView) rootView.findViewById(R.id.thirdIconIV);

        // Initial week-mode adapter; the first successful response swaps in a fresh one.
        rankAdapter = new RankListAdapter(activity, 1);
        rankListRV.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,
                false));
        // Every row gets 15dp below it, and the row at adapter position 0 also gets 5dp above it.
        rankListRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent,
                                       @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = DensityUtils.dp2px(activity, 15.0F);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = DensityUtils.dp2px(activity, 5.0F);
                }
            }
        });

        // Starts the week list and the week summary panel, matching the tab shown by default.
        loadWeekRank(1); // 默认显示周榜
        loadPastRank(1L, 1);
        // Runs after the requests are started; responses handled later replace this adapter.
        rankListRV.setAdapter(rankAdapter);
        // Selecting week reloads both panels and highlights this tab while clearing the other
        // tab's background and whitening its text. It also shows the three podium icons.
        weekListTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadWeekRank(1);
                loadPastRank(1L, 1);
                weekListTV.setBackgroundResource(R.drawable.week_day_bangdan);
                monthListTV.setBackgroundResource(0);
                weekListTV.setTextColor(Color.parseColor("#FF1CB5FF"));
                monthListTV.setTextColor(Color.parseColor("#FFFFFF"));
                secIconIV.setVisibility(View.VISIBLE);
                firstIconIV.setVisibility(View.VISIBLE);
                thirdIconIV.setVisibility(View.VISIBLE);
                // Set after the requests are sent; showTopThree reads it only when a response is
                // processed.
                rankType = 1;
            }
        });
        // Mirror of the week handler for the month tab, except that it hides the three podium
        // icons.
        monthListTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadMonthRank(1);
                loadPastRank(1L, 2);
                monthListTV.setBackgroundResource(R.drawable.week_day_bangdan);
                weekListTV.setBackgroundResource(0);
                monthListTV.setTextColor(Color.parseColor("#FF1CB5FF"));
                weekListTV.setTextColor(Color.parseColor("#FFFFFF"));
                secIconIV.setVisibility(View.GONE);
                firstIconIV.setVisibility(View.GONE);
                thirdIconIV.setVisibility(View.GONE);
                rankType = 2;
            }
        });

        // Issues one more week list request through reloadWeekRank.
        reloadWeekRank();
    }

    /**
     * Fetches the previous-period summary. The type follows the tab, 1 for week and 2 for month,
     * and the first argument is 0 at every call here.
     */
    private void loadPastRank(long ssId, int type) {
        IChatRoomServiceImpl.getInstance()
                .getRoomSummary(0L, ssId, type,
                        new ResultCallback<ContributionRankDomain>() {
                            @Override
                            public void onSuccess(ContributionRankDomain bean) {
                                // Only a summary with a nickname updates the panel; otherwise the
                                // avatar, name, sum and gap from an earlier summary stay on
                                // screen.
                                if (bean.getPastNickname() != null) {
                                    ImageLoader.getInstance()
                                            .loadCircleImage(activity, bean.getPastProfilePath(),
                                                    R.drawable.default_head_img, lastCircleIV);
                                    bestNameTV.setText(bean.getPastNickname());
                                    bestGoalTV.setText(String.valueOf(bean.getPastSumPrice()));
                                    // The string resource is used as a format pattern, with
                                    // nextSumPrice as its one argument.
                                    gapGoalTV.setText(String.format(getResources().getString(R.string.is_needed_to_improve_ranking), bean
                                            .getNextSumPrice()));
                                }
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
    }

    /**
     * Expects up to three entries in rank order. Each slot gets an avatar and a name, plus a grade
     * icon only when vipIcoUrl2 is non-empty and vipIsValid equals 1. The sum is shown only in
     * week mode.
     */
    private void showTopThree(List<ChatRoomExpenseInfoBean> rankList) {
        resetRankViews();
        // With fewer than three entries, the first get past the end throws, and the catch ends the
        // filling there. A two-entry list fills the first and second slots and leaves the third as
        // reset; an empty list leaves all three reset.
        try {
            if (rankList.get(0) != null) {
                ImageLoader.getInstance()
                        .loadErrorImage(activity, rankList.get(0).getProfilePath(),
                                R.drawable.chat_avatar_default_ss, firstRankHeadIV);
                firstRankNameTV.setText(rankList.get(0).getNickname());
                String vipIcoUrl2 = rankList.get(0).getVipIcoUrl2();
                if (StringUtils2.isNotEmpty(vipIcoUrl2) && rankList.get(0).getVipIsValid() == 1L) {
                    firstRankGradeIV.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance()
                            .loadErrorImage(activity, vipIcoUrl2, R.drawable.chat_avatar_default_ss, firstRankGradeIV);
                } else {
                    firstRankGradeIV.setVisibility(View.GONE);
                }
                // In month mode the entries show only avatar, name and grade icon, and the sum
                // label stays hidden.
                if (rankType == 1) {
                    gotFirstTV.setVisibility(View.VISIBLE);
                    gotFirstTV.setText(String.valueOf(rankList.get(0).getSumPrice()));
                } else {
                    gotFirstTV.setVisibility(View.GONE);
                }
            }
            if (rankList.get(1) != null) {
                ImageLoader.getInstance()
                        .loadErrorImage(activity, rankList.get(1).getProfilePath(),
                                R.drawable.chat_avatar_default_ss, secondRankHeadIV);
                secondRankNameTV.setText(rankList.get(1).getNickname());
                String vipIcoUrl2 = rankList.get(1).getVipIcoUrl2();
                if (StringUtils2.isNotEmpty(vipIcoUrl2) && rankList.get(1).getVipIsValid() == 1L) {
                    secondRankGradeIV.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance()
                            .loadErrorImage(activity, vipIcoUrl2, R.drawable.chat_avatar_default_ss, secondRankGradeIV);
                } else {
                    secondRankGradeIV.setVisibility(View.GONE);
                }
                if (rankType == 1) {
                    gotSecondTV.setVisibility(View.VISIBLE);
                    gotSecondTV.setText(String.valueOf(rankList.get(1).getSumPrice()));
                } else {
                    gotSecondTV.setVisibility(View.GONE);
                }
            }
            if (rankList.get(2) != null) {
                ImageLoader.getInstance()
                        .loadErrorImage(activity, rankList.get(2).getProfilePath(),
                                R.drawable.chat_avatar_default_ss, thirdRankHeadIV);
                thirdRankNameTV.setText(rankList.get(2).getNickname());
                String vipIcoUrl2 = rankList.get(2).getVipIcoUrl2();
                if (StringUtils2.isNotEmpty(vipIcoUrl2) && rankList.get(2).getVipIsValid() == 1L) {
                    thirdRankGradeIV.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadErrorImage(activity, vipIcoUrl2, R.drawable.chat_avatar_default_ss, thirdRankGradeIV);
                } else {
                    thirdRankGradeIV.setVisibility(View.GONE);
                }
                if (rankType == 1) {
                    gotThirdTV.setVisibility(View.VISIBLE);
                    gotThirdTV.setText(String.valueOf(rankList.get(2).getSumPrice()));
                } else {
                    gotThirdTV.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single hook for every loaded list, called before the list is split, so updateMyRank sees all
     * entries.
     */
    private void onRankDataLoaded(List<ChatRoomExpenseInfoBean> rankList) {
        updateMyRank(rankList);
    }

    /**
     * Layout resource for this fragment; every id bound in initViews must exist in it.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_diamond;
    }

    @Override
    protected void initView(View rootView) {
        initViews();
        loadPastRank(1L, 1); // 默认
    }

    /**
     * Re-requests the week list with type 1; it is called once, at the end of initViews.
     */
    private void reloadWeekRank() {
        loadWeekRank(1);
    }

    /**
     * Week-tab request through getIncomeRecords, passing the type, 0 and 50. The success path
     * matches loadMonthRank except that the adapter mode is 1.
     */
    private void loadWeekRank(int type) {
        IChatRoomServiceImpl.getInstance()
                .getIncomeRecords(type, 0, 50,
                        new ResultCallback<List<ChatRoomExpenseInfoBean>>() {
                            @Override
                            public void onSuccess(List<ChatRoomExpenseInfoBean> bean) {
                                onRankDataLoaded(bean);
                                if (bean != null) {
                                    rankAdapter = new RankListAdapter(activity, 1);
                                    rankListRV.setAdapter(rankAdapter);
                                    rankAdapter.clearData();
                                    if (bean.size() > 3) {
                                        showTopThree(bean.subList(0, 3));
                                        rankAdapter.setData(bean.subList(3, bean.size()));
                                    } else {
                                        showTopThree(bean);
                                    }
                                    rankAdapter.notifyDataSetChanged();
                                }
                            }

                            @Override
                            public void onError(Exception e) {}
                        });
    }

    /**
     * 更新我的排名
     */
    private void updateMyRank(List<ChatRoomExpenseInfoBean> list) {
        // Read before the null check, but used only when the user is not found in the list.
        UserDomain currentUser = Sheng.getInstance().getCurrentUser();
        long ssid = AppPreferences.getLoginUserSsId();
        // A null list clears the user's name, rank and avatar.
        if (list == null) {
            myNickNameTV.setText(null);
            myRankingTV.setText(null);
            myHeadPortraitIV.setImageBitmap(null);
            return;
        }
        // Scans the whole list, podium entries included, for the logged-in ssId. The first match
        // wins and its position is shown 1-based, so a match at index 4 shows rank 5.
        for (int i = 0; i < list.size(); i++) {
            ChatRoomExpenseInfoBean domain = list.get(i);
            if (domain.getSsId() == ssid) {
                myNickNameTV.setText(domain.getNickname());
                myRankingTV.setText(String.valueOf(i + 1));
                // The avatar comes from the matched entry's own sex and profile path, not from the
                // current user object.
                ImageLoader.getInstance().loadCosHeadCircle(activity, 50, domain.getSex(), myHeadPortraitIV, domain.getProfilePath());
                return;
            }
        }
        // With no match, the user is outside the 50 entries requested, so the panel shows the
        // current user's own name and avatar with the rank text 50+.
        myNickNameTV.setText(currentUser.getNickname());
        myRankingTV.setText("50+"); // 默认50+
        ImageLoader.getInstance()
                .loadCosHeadCircle(activity, 50, currentUser.getSex(), myHeadPortraitIV, currentUser.getProfilePath());
    }

    /**
     * Nothing is loaded here; every request starts from initView.
     */
    @Override
    protected void loadData() {

    }
}
