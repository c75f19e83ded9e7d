/*
 * Shows a spending ranking for one session. onCreate sizes the status-bar spacer, binds views, and
 * reads the crId and ssId extras; the default is 0 when an extra is absent. It then requests
 * transaction history for ssId. On success, the current user's row is found by session id, the
 * first three entries fill a podium, and entries from the fourth onward go to a RecyclerView
 * adapter. The back button finishes, and the gift button joins the room named by crId.
 */
package com.evmedor.raha.activity;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.adapter.CloseListAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomExpenseInfoBean;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class CloseListActivity extends RaBaseActivity{

    private RecyclerView rankList;
    private ImageView firstRankHead;
    private ImageView secondRankHead;
    private ImageView thirdRankHead;

    private TextView firstRankName;
    private TextView secondRankName;
    private TextView thirdRankName;

    private TextView firstRankScore;
    private TextView secondRankScore;
    private TextView thirdRankScore;

    private ImageView firstRankGrade;
    private ImageView secondRankGrade;
    private ImageView thirdRankGrade;

    private LinearLayout sendGiftButton;
    private TextView myNickNameText;
    private TextView myRankingText;
    private ImageView myHeadImage;

    private View statusBarSpacer;
    /**
     * Used only as a string room id for RoomJoinHelper when the gift button is tapped.
     */
    private long chatRoomId;
    /**
     * Keys the history request in loadRankList.
     */
    private long sessionId;
    private ImageView backButton;

    /**
     * Cleared and refilled with the full result on every successful load.
     */
    private List<ChatRoomExpenseInfoBean> expenseList = new ArrayList<>();
    private CloseListAdapter rankAdapter;


    /**
     * Each slot gets an avatar (the default drawable on load error), a nickname and getSumPrice as
     * text. The VIP badge shows only when its URL is non-empty and getVipIsValid() equals 1. With
     * fewer than three entries, get throws on the first missing index and the catch ends the
     * method; earlier slots stay filled and later ones keep their layout values.
     */
    private void showTopThree(List<ChatRoomExpenseInfoBean> topTree) {
        try {
            if (topTree.get(0) != null) {
                ImageLoader.getInstance().loadErrorImage(activity, topTree.get(0).getProfilePath(), R.drawable.chat_avatar_default_ss, this.firstRankHead);
                this.firstRankName.setText(topTree.get(0).getNickname());
                String vipIconUrl = topTree.get(0).getVipIcoUrl2();
                if (StringUtils2.isNotEmpty(vipIconUrl) && topTree.get(0).getVipIsValid() == 1L) {
                    this.firstRankGrade.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadErrorImage(activity, vipIconUrl, R.drawable.chat_avatar_default_ss, this.firstRankGrade);
                } else {
                    this.firstRankGrade.setVisibility(View.GONE);
                }

                this.firstRankScore.setText(String.valueOf(topTree.get(0).getSumPrice()));
            }

            if (topTree.get(1) != null) {
                ImageLoader.getInstance().loadErrorImage(activity, topTree.get(1).getProfilePath(), R.drawable.chat_avatar_default_ss, this.secondRankHead);
                this.secondRankName.setText(topTree.get(1).getNickname());
                String vipIconUrl = topTree.get(1).getVipIcoUrl2();
                if (StringUtils2.isNotEmpty(vipIconUrl) && topTree.get(1).getVipIsValid() == 1L) {
                    this.secondRankGrade.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadErrorImage(activity, vipIconUrl, R.drawable.chat_avatar_default_ss, this.secondRankGrade);
                } else {
                    this.secondRankGrade.setVisibility(View.GONE);
                }

                this.secondRankScore.setText(String.valueOf(topTree.get(1).getSumPrice()));
            }

            if (topTree.get(2) != null) {
                ImageLoader.getInstance().loadErrorImage(activity, topTree.get(2).getProfilePath(), R.drawable.chat_avatar_default_ss, this.thirdRankHead);
                this.thirdRankName.setText(topTree.get(2).getNickname());
                String vipIconUrl = topTree.get(2).getVipIcoUrl2();
                if (StringUtils2.isNotEmpty(vipIconUrl) && topTree.get(2).getVipIsValid() == 1L) {
                    this.thirdRankGrade.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadErrorImage(activity, vipIconUrl, R.drawable.chat_avatar_default_ss, this.thirdRankGrade);
                } else {
                    this.thirdRankGrade.setVisibility(View.GONE);
                }

                this.thirdRankScore.setText(String.valueOf(topTree.get(2).getSumPrice()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Scans in list order, so the shown rank is index + 1. If the logged-in session is third in
     * the list, the label reads "3" and that entry's nickname and avatar are used.
     */
    private void showMyRank(List<ChatRoomExpenseInfoBean> ranking) {
        UserDomain user = Sheng.getInstance().getCurrentUser();
        long selfSesId = AppPreferences.getLoginUserSsId();
        // A null list blanks the row, and neither the current user's profile nor "50+" is shown.
        if (ranking == null) {
            this.myNickNameText.setText((CharSequence)null);
            this.myRankingText.setText((CharSequence)null);
            this.myHeadImage.setImageBitmap((Bitmap)null);
        } else {
            for(int i = 0; i < ranking.size(); ++i) {
                ChatRoomExpenseInfoBean rankUser = ranking.get(i);
                if (rankUser.getSsId() == selfSesId) {
                    this.myNickNameText.setText(rankUser.getNickname());
                    this.myRankingText.setText(String.valueOf(i + 1));
                    ImageLoader.getInstance().loadCosHead(this.activity, 50, rankUser.getSex(), this.myHeadImage, rankUser.getProfilePath());
                    return;
                }
            }

            // Reached only when no entry matches the logged-in session id; the row then falls back
            // to the current user's own profile.
            this.myNickNameText.setText(user.getNickname());
            this.myRankingText.setText("50+");
            ImageLoader.getInstance().loadCosHead(this.activity, 50, user.getSex(), this.myHeadImage, user.getProfilePath());
        }

    }

    private void bindViews() {
        this.rankList = (RecyclerView)this.findViewById(R.id.close_recycleView);
        this.firstRankHead = this.findViewById(R.id.iv_rank_first_head);
        this.secondRankHead = this.findViewById(R.id.iv_rank_second_head);
        this.thirdRankHead = this.findViewById(R.id.iv_rank_third_head);
        this.firstRankName = this.findViewById(R.id.tv_rank_first_name);
        this.secondRankName = this.findViewById(R.id.tv_rank_second_name);
        this.thirdRankName = this.findViewById(R.id.tv_rank_three_name);
        this.firstRankScore = this.findViewById(R.id.tv_got_first);
        this.secondRankScore = this.findViewById(R.id.tv_got_second);
        this.thirdRankScore = this.findViewById(R.id.tv_got_third);
        this.firstRankGrade = this.findViewById(R.id.iv_first_rank_grade);
        this.secondRankGrade = this.findViewById(R.id.iv_second_rank_grade);
        this.thirdRankGrade = this.findViewById(R.id.iv_third_rank_grade);
        this.sendGiftButton = this.findViewById(R.id.sendGift);
        this.myNickNameText = this.findViewById(R.id.myNickNameTV);
        this.myRankingText = this.findViewById(R.id.myRankingTV);
        this.myHeadImage = this.findViewById(R.id.myHeadPortraitCIV);
        this.backButton = this.findViewById(R.id.iv_msg);
        this.chatRoomId = this.getIntent().getLongExtra("crId", 0L);
        this.sessionId = this.getIntent().getLongExtra("ssId", 0L);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                CloseListActivity.this.finish();
            }
        });
        this.sendGiftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                RoomJoinHelper.joinRoom(CloseListActivity.this.activity, "" + CloseListActivity.this.chatRoomId);
            }
        });
    }

    private void loadRankList() {
        // showMyRank runs first and gets the full list, so the user's own rank counts the podium
        // entries too.
        IChatRoomServiceImpl.getInstance().getTransactionHistory(this.sessionId, 0L, 50L, new ResultCallback<List<ChatRoomExpenseInfoBean>>() {
            public void onSuccess(List<ChatRoomExpenseInfoBean> resultList) {
                CloseListActivity.this.showMyRank(resultList);
                CloseListActivity.this.expenseList.clear();
                CloseListActivity.this.expenseList.addAll(resultList);
                // With exactly three or fewer entries, no adapter is built and setupRankList is
                // not called, so the RecyclerView stays empty.
                if (resultList.size() > 3) {
                    CloseListActivity.this.showTopThree(resultList.subList(0, 3));
                    // The adapter gets a subList view starting at the fourth entry, so its
                    // position 0 is overall rank 4.
                    CloseListActivity.this.rankAdapter = new CloseListAdapter(CloseListActivity.this.activity, resultList.subList(3, resultList.size()));
                    CloseListActivity.this.setupRankList();
                } else {
                    CloseListActivity.this.showTopThree(resultList);
                }

            }

            public void onError(Exception e) {
                // On error, the list is set up with whatever rankAdapter holds; it is null unless
                // an earlier success created one.
                CloseListActivity.this.setupRankList();
            }
        });
    }

    /**
     * Adds a new item decoration on each call, so the spacing below is applied once for each time
     * this runs.
     */
    private void setupRankList() {
        this.rankList.setAdapter(this.rankAdapter);
        // Vertical, not reversed.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this.getContext(), LinearLayoutManager.VERTICAL, false);
        this.rankList.setLayoutManager(layoutManager);
        this.rankList.addItemDecoration(new RecyclerView.ItemDecoration() {
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Each item gets 15 dp below it, and only adapter position 0 also gets 5 dp above,
                // which separates the list from the podium.
                outRect.bottom = DensityUtils.dpToPx(CloseListActivity.this.activity, 15.0F);
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.top = DensityUtils.dpToPx(CloseListActivity.this.activity, 5.0F);
                }

            }
        });
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_close_list);
        this.statusBarSpacer = this.findViewById(R.id.v_status_bar_spacer);
        this.setFullScreenStyle(false);
        // The height is written into the existing LayoutParams object, set to the status bar
        // height, before the views are bound.
        ViewGroup.LayoutParams layoutParams = this.statusBarSpacer.getLayoutParams();
        layoutParams.height = MyUtils.getStatusBarHeight(this);
        this.bindViews();
        this.loadRankList();
    }
}
