/*
 * Shows a ranking board with a week list and a month list, both fetched from the chat room
 * service. The first three entries fill a podium of avatar, name, VIP badge and amount views; the
 * rest go to a RecyclerView, and the current user's own position is shown in a separate row. A
 * summary of the previous period's best user is fetched too, along with the amount needed to
 * improve the ranking. The tab click handlers share the `type` field with showTopThree, which
 * reads it to decide whether podium amounts are visible.
 */
package com.evmedor.raha.activity.tabfragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.tabfragment.lazy_fragment.LazyFragment;
import com.evmedor.raha.adapter.RankListAdapter2;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomExpenseInfoBean;
import com.evmedor.raha.domain.ContributionRankDomain;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.StringUtils2;

import java.util.List;

public class TabCharmFragment extends LazyFragment {

    private ImageView firstRankHead;
    private ImageView secondRankHead;
    private ImageView thirdRankHead;
    private TextView firstRankName;
    private TextView secondRankName;
    private TextView thirdRankName;
    private RankListAdapter2 rankAdapter;
    private TextView firstGot;
    private TextView secondGot;
    private TextView thirdGot;
    private RecyclerView rankList;
    private TextView weekTab;
    private TextView monthTab;
    /**
     * Holds 1 while the week tab is selected and 2 while the month tab is selected; showTopThree
     * shows podium amounts only for 1, so it must match the list being loaded.
     */
    private int type = 1;
    private ImageView myHeadPortrait;
    private TextView myNickName;
    private TextView myRanking;
    private TextView bestName;
    private TextView bestGoal;
    private ImageView lastCircle;
    private ImageView firstRankGrade;
    private ImageView secondRankGrade;
    private ImageView thirdRankGrade;
    private ImageView secondIcon;
    private ImageView firstIcon;
    private ImageView thirdIcon;
    private TextView gapGoal;

    /**
     * Puts all three podium slots back to the default avatar with an empty name and hidden amount
     * and badge. Without this, a shorter list would leave the previous tab's entries in the
     * unfilled slots: with two entries, the third slot keeps these defaults.
     */
    private void resetViews() {
        firstRankHead.setImageResource(R.drawable.chat_avatar_default_ss);
        firstRankName.setText("");
        firstGot.setVisibility(View.GONE);
        firstRankGrade.setVisibility(View.GONE);
        secondRankHead.setImageResource(R.drawable.chat_avatar_default_ss);
        secondRankName.setText("");
        secondGot.setVisibility(View.GONE);
        secondRankGrade.setVisibility(View.GONE);
        thirdRankHead.setImageResource(R.drawable.chat_avatar_default_ss);
        thirdRankName.setText("");
        thirdGot.setVisibility(View.GONE);
        thirdRankGrade.setVisibility(View.GONE);
    }

    /**
     * Requests the month list for the given gift type, passing 0 and 50 to setMicSeat, then splits
     * the result between the podium and the list.
     */
    private void loadMonthRanking(int giftType) {
        IChatRoomServiceImpl.getInstance().setMicSeat(giftType, 0, 50, new ResultCallback<List<ChatRoomExpenseInfoBean>>() {
            @Override
            public void onSuccess(List<ChatRoomExpenseInfoBean> data) {
                // Runs before the null check because bindMyRank handles a null list itself by
                // clearing the user's row.
                refreshMyRank(data);
                if (data != null) {
                    // Each response builds a fresh adapter in mode 2, replacing whichever adapter
                    // the list held before, so no rows from the other tab carry over.
                    rankAdapter = new RankListAdapter2(activity, 2);
                    rankList.setAdapter(rankAdapter);
                    rankAdapter.clearData();
                    // Example: with 10 entries, indices 0 to 2 go to the podium and indices 3 to
                    // 9, seven rows, go to the adapter.
                    if (data.size() > 3) {
                        showTopThree(data.subList(0, 3));
                        rankAdapter.setData(data.subList(3, data.size()));
                    } else {
                        // With three or fewer entries the whole list goes to the podium and the
                        // adapter stays empty. A missing index makes data.get throw inside
                        // showTopThree's try block, which leaves the later slots in their reset
                        // state.
                        showTopThree(data);
                    }
                    rankAdapter.notifyDataSetChanged();
                }
            }

            // Errors are ignored, so the board keeps whatever it showed before.
            @Override
            public void onError(Exception error) {

            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tab_charm;
    }

    @Override
    protected void initView(View rootView) {
        initViews();
        loadBestUser(2, 1);
    }

    private void initViews() {
        RelativeLayout myRL = rootView.findViewById(R.id.mineRL);
        myNickName = rootView.findViewById(R.id.myNickNameTV);
        myRanking = rootView.findViewById(R.id.myRankingTV);
        myHeadPortrait = rootView.findViewById(R.id.myHeadPortraitCIV);
        firstRankHead = rootView.findViewById(R.id.iv_rank_first_head);
        secondRankHead = rootView.findViewById(R.id.iv_rank_second_head);
        thirdRankHead = rootView.findViewById(R.id.iv_rank_third_head);
        firstRankName = rootView.findViewById(R.id.tv_rank_first_name);
        secondRankName = rootView.findViewById(R.id.tv_rank_second_name);
        thirdRankName = rootView.findViewById(R.id.tv_rank_three_name);
        rankList = rootView.findViewById(R.id.rl_rank_list);
        firstGot = rootView.findViewById(R.id.tv_got_first);
        secondGot = rootView.findViewById(R.id.tv_got_second);
        thirdGot = rootView.findViewById(R.id.tv_got_third);
        firstRankGrade = rootView.findViewById(R.id.iv_first_rank_grade);
        secondRankGrade = rootView.findViewById(R.id.iv_second_rank_grade);
        thirdRankGrade = rootView.findViewById(R.id.iv_third_rank_grade);
        lastCircle = rootView.findViewById(R.id.lastCircle);
        bestName = rootView.findViewById(R.id.bestName);
        bestGoal = rootView.findViewById(R.id.bestGoal);
        ImageView bestIcon = rootView.findViewById(R.id.bestIcon);
        weekTab = rootView.findViewById(R.id.weekList);
        monthTab = rootView.findViewById(R.id.monthList);
        secondIcon = rootView.findViewById(R.id.secIconIV);
        firstIcon = rootView.findViewById(R.id.firstIconIV);
        thirdIcon = rootView.findViewById(R.id.thirdIconIV);
        gapGoal = rootView.findViewById(R.id.gapGoal);
        // Initial adapter in mode 1 for the week tab; each successful load replaces it.
        rankAdapter = new RankListAdapter2(activity,1);
        NestedScrollView nest = rootView.findViewById(R.id.nest);

        rankList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Adds 15dp below every row and an extra 5dp above the first row only.
        rankList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = DensityUtils.dp2px(activity, 15);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = DensityUtils.dp2px(activity, 5);
                }
            }
        });
        rankList.setAdapter(rankAdapter);
        // Switches to the week list: reloads the ranking and the summary with type 1, highlights
        // this tab, and shows the three podium icons.
        weekTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadWeekRanking(2);
                loadBestUser(2, 1);
                weekTab.setBackgroundResource(R.drawable.week_day_bangdan);
                monthTab.setBackgroundResource(0);
                secondIcon.setVisibility(View.VISIBLE);
                firstIcon.setVisibility(View.VISIBLE);
                thirdIcon.setVisibility(View.VISIBLE);
                weekTab.setTextColor(Color.parseColor("#FF1CB5FF"));
                monthTab.setTextColor(Color.parseColor("#FFFFFF"));
                // Set after both requests have started, so the podium reads the new value only
                // when the response arrives.
                type = 1;
            }
        });

        // Switches to the month list: reloads with type 2, moves the highlight, and hides the
        // podium icons. Because type becomes 2, podium amounts are hidden for this tab.
        monthTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMonthRanking(2);
                loadBestUser(2, 2);
                monthTab.setBackgroundResource(R.drawable.week_day_bangdan);
                weekTab.setBackgroundResource(0);
                secondIcon.setVisibility(View.GONE);
                firstIcon.setVisibility(View.GONE);
                thirdIcon.setVisibility(View.GONE);

                monthTab.setTextColor(Color.parseColor("#FF1CB5FF"));
                weekTab.setTextColor(Color.parseColor("#FFFFFF"));
                type = 2;
            }
        });
        // The initial load is always the week list, which is consistent with type starting at 1.
        loadDefaultRanking();
    }

    /**
     * Fetches the summary from getRoomSummary, passing 0L, the gift type and the period type (1
     * for week, 2 for month).
     */
    private void loadBestUser(int giftType, int type){
        IChatRoomServiceImpl.getInstance().getRoomSummary(0L, giftType, type, new ResultCallback<ContributionRankDomain>() {
            @Override
            public void onSuccess(ContributionRankDomain data) {
                // The views are filled only when a past nickname is present; otherwise they keep
                // their earlier values.
                if (data.getPastNickname() != null) {
                    ImageLoader.getInstance().loadCircleImage(activity, data.getPastProfilePath(), R.drawable.default_head_img, lastCircle);
                    bestName.setText(data.getPastNickname());
                    bestGoal.setText(String.valueOf(data.getPastSumPrice()));
                    // Inserts the next sum price into the string resource's format pattern.
                    gapGoal.setText(String.format(getResources().getString(R.string.is_needed_to_improve_ranking), data.getNextSumPrice()));
                }
            }

            @Override
            public void onError(Exception error) {

            }
        });
    }

    /**
     * Fills up to three podium slots from indices 0, 1 and 2 after resetting all of them. Each
     * present entry gets an avatar, a name, an optional VIP badge and, for the week tab, its sum
     * price. The whole sequence sits in one try block, so an exception at one index stops all
     * later slots.
     */
    private void showTopThree(List<ChatRoomExpenseInfoBean> data) {
        resetViews();
        try {
            if (data.get(0) != null) {
                ImageLoader.getInstance().loadImage(activity, data.get(0).getProfilePath(), R.drawable.chat_avatar_default_ss, firstRankHead);
                firstRankName.setText(data.get(0).getNickname());

                String vipIcoUrl2 = data.get(0).getVipIcoUrl2();
                // The badge is shown only when the icon URL is non-empty and the VIP flag equals
                // 1; otherwise it is hidden.
                if (StringUtils2.isNotEmpty(vipIcoUrl2) && data.get(0).getVipIsValid() == 1) {
                    firstRankGrade.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadImage(activity, vipIcoUrl2, R.drawable.chat_avatar_default_ss, firstRankGrade);
                } else {
                    firstRankGrade.setVisibility(View.GONE);
                }

                // Amounts are shown only on the week tab (type 1); the month tab hides them.
                if(type == 1){
                    firstGot.setVisibility(View.VISIBLE);
                    firstGot.setText(String.valueOf(data.get(0).getSumPrice()));
                }else{
                    firstGot.setVisibility(View.GONE);
                };

            }
            if (data.get(1) != null) {
                ImageLoader.getInstance().loadImage(activity, data.get(1).getProfilePath(), R.drawable.chat_avatar_default_ss, secondRankHead);
                secondRankName.setText(data.get(1).getNickname());

                String vipIcoUrl2 = data.get(1).getVipIcoUrl2();
                if (StringUtils2.isNotEmpty(vipIcoUrl2) && data.get(1).getVipIsValid() == 1) {
                    secondRankGrade.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadImage(activity, vipIcoUrl2, R.drawable.chat_avatar_default_ss, secondRankGrade);
                } else {
                    secondRankGrade.setVisibility(View.GONE);
                }

                if(type == 1) {
                    secondGot.setVisibility(View.VISIBLE);
                    secondGot.setText(String.valueOf(data.get(1).getSumPrice()));
                }else{
                    secondGot.setVisibility(View.GONE);
                }
            }
            if (data.get(2) != null) {
                ImageLoader.getInstance().loadImage(activity, data.get(2).getProfilePath(), R.drawable.chat_avatar_default_ss, thirdRankHead);
                thirdRankName.setText(data.get(2).getNickname());

                String vipIcoUrl2 = data.get(2).getVipIcoUrl2();
                if (StringUtils2.isNotEmpty(vipIcoUrl2) && data.get(2).getVipIsValid() == 1) {
                    thirdRankGrade.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadImage(activity, vipIcoUrl2, R.drawable.chat_avatar_default_ss, thirdRankGrade);
                } else {
                    thirdRankGrade.setVisibility(View.GONE);
                }

                if(type == 1) {
                    thirdGot.setVisibility(View.VISIBLE);
                    thirdGot.setText(String.valueOf(data.get(2).getSumPrice()));
                }else{
                    thirdGot.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Single entry point for the user's own row; both load callbacks call it with the raw
     * response, including null.
     */
    private void refreshMyRank(List<ChatRoomExpenseInfoBean> data) {
        bindMyRank(data);
    }

    /**
     * Left empty; loading is driven by initView and the tab click handlers instead.
     */
    @Override
    protected void loadData() {
    }


    /**
     * 加载默认排行榜
     */
    private void loadDefaultRanking() {
        loadWeekRanking(2);
    }

    /**
     * Same flow as loadMonthRanking, but it calls getIncomeRecords and builds the adapter in mode
     * 1.
     */
    private void loadWeekRanking(int giftType) {
        IChatRoomServiceImpl.getInstance().getIncomeRecords(giftType, 0, 50, new ResultCallback<List<ChatRoomExpenseInfoBean>>() {
            @Override
            public void onSuccess(List<ChatRoomExpenseInfoBean> data) {
                refreshMyRank(data);
                if (data != null) {
                    rankAdapter = new RankListAdapter2(activity,1);
                    rankList.setAdapter(rankAdapter);
                    rankAdapter.clearData();
                    if (data.size() > 3) {
                        showTopThree(data.subList(0, 3));
                        rankAdapter.setData(data.subList(3, data.size()));
                    } else {
                        showTopThree(data);
                    }
                    rankAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Exception error) {

            }
        });
    }

    /**
     * Finds the logged-in user in the full response by comparing each entry's ssId with the id
     * stored in AppPreferences. The rank is the index plus one: a match at index 4 shows "5". The
     * search covers the whole list, podium entries included.
     */
    private void bindMyRank(List<ChatRoomExpenseInfoBean> data) {
        UserDomain info = Sheng.getInstance().getCurrentUser();
        long loginUserSsId = AppPreferences.getLoginUserSsId();
        // A null list blanks the name, the rank and the avatar, and nothing else is shown.
        if (data == null) {
            myNickName.setText(null);
            myRanking.setText(null);
            myHeadPortrait.setImageBitmap(null);
            return;
        }

        for (int i = 0; i < data.size(); i++) {
            ChatRoomExpenseInfoBean item = data.get(i);
            if (item.getSsId() == loginUserSsId) {
                myNickName.setText(item.getNickname());
                myRanking.setText(String.valueOf(i + 1));
                ImageLoader.getInstance().loadCosHeadCircle(activity, 50, item.getSex(), myHeadPortrait, item.getProfilePath());
                // Stops at the first match, so the fallback below runs only when the user is
                // absent from the list.
                return;
            }
        }

        // Not ranked: shows the current user's own profile from Sheng with the label "50+", which
        // matches the 50 passed to both list requests.
        myNickName.setText(info.getNickname());
        myRanking.setText("50+");
        ImageLoader.getInstance().loadCosHeadCircle(activity, 50, info.getSex(), myHeadPortrait, info.getProfilePath());
    }
}
