/*
 * Shows a bottom-anchored ranking dialog with a header for the first entry of the response's
 * yesterday list and a paged RecyclerView for its today list, driven by pull-to-refresh and
 * load-more. Opening the dialog and each refresh reset loadedCount to 0 and call loadRankData,
 * while load-more calls it without resetting. loadRankData asks LuckyWheelServiceImpl for 20
 * entries starting at loadedCount, replaces the list and header when loadedCount is 0, and appends
 * otherwise. The response then advances loadedCount, which every load path shares as its paging
 * offset. Rows are ItemView instances built entirely in code, and their badge and gift views are
 * rebuilt on every bind.
 */
package com.evmedor.raha.activity.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.evmedor.raha.R;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.LuckyTurntableHandLuckRankBean;
import com.evmedor.raha.service.impl.LuckyWheelServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

import java.util.List;

public class LuckyTurntableHandLuckRankDialog extends BaseDialog {

    private TwinklingRefreshLayout refreshLayout;
    /**
     * Paging offset for the next request, equal to the number of today-list items received since
     * the last reset; a value of 0 when a response arrives makes that response a first page.
     */
    private int loadedCount = 0;
    private RecyclerView rankList;

    private CircleImageView top1AvatarView;
    private TextView top1NicknameView;
    private TextView top1SumPriceView;
    private EmptyAwareListAdapter<LuckyTurntableHandLuckRankBean.DataBean> rankAdapter;
    private ImageView closeButton;

    public LuckyTurntableHandLuckRankDialog(Activity activity) {
        super(activity);
    }

    /**
     * Needs closeButton and refreshLayout already found, so onInitView calls it only after the
     * findViewById calls.
     */
    private void bindListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);
                // Resetting here makes the response take the first-page branch, which replaces the
                // list and refreshes the header instead of appending.
                loadedCount = 0;
                loadRankData();
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // No reset, so the request continues from the current offset; after a first page
                // of 20 items the next request starts at 20.
                loadRankData();
            }
        });
    }

    /**
     * Fetches one page of up to 20 entries at offset loadedCount and, on success or error, stops
     * whichever refresh indicators are running.
     */
    private void loadRankData() {
        LuckyWheelServiceImpl.getInstance().getRankList(loadedCount, 20, new ResultCallback<LuckyTurntableHandLuckRankBean>() {
            @Override
            public void onSuccess(LuckyTurntableHandLuckRankBean data) {
                if (data != null) {
                    // The first-page check reads loadedCount when the response arrives, after the
                    // reset made by show or onRefresh.
                    if (loadedCount == 0) {
                        // The header is only rewritten when that list has at least one entry; with
                        // a null or empty list it keeps whatever text it showed before.
                        if (data.getYesterdayList() != null && data.getYesterdayList().size() > 0) {
                            LuckyTurntableHandLuckRankBean.DataBean top1 = data.getYesterdayList().get(0);
                            ImageLoader.getInstance().loadCosCircleImage(context, 40, top1AvatarView, top1.getProfilePath());
                            top1NicknameView.setText(top1.getNickname());
                            top1SumPriceView.setText(top1.getSumPrice());
                        }
                        // setList replaces the adapter's rows, so a refresh discards previously
                        // appended pages.
                        rankAdapter.setList(data.getTodayList());
                    } else {
                        rankAdapter.addList(data.getTodayList());
                    }
                }
                // Advances the offset by the rows actually returned, for example 20 then 13 gives
                // 33; a null response or null today list leaves the offset unchanged.
                if (data != null && data.getTodayList() != null) {
                    loadedCount += data.getTodayList().size();
                }
                // The pull-to-refresh indicator is finished unconditionally, while the load-more
                // indicator is only finished if it is active.
                refreshLayout.finishRefreshing();
                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.finishLoadmore();
                }
            }

            @Override
            public void onError(Exception e) {
                // On failure loadedCount and the list stay as they were, so the next load-more
                // asks for the same offset again.
                refreshLayout.finishRefreshing();
                if (refreshLayout.isLoadingMore()) {
                    refreshLayout.finishLoadmore();
                }
            }
        });
    }

    /**
     * Must run before any loadRankData call, because the callback writes to rankAdapter;
     * onInitView calls it first.
     */
    private void setupRankList() {
        rankList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        rankAdapter = new EmptyAwareListAdapter<LuckyTurntableHandLuckRankBean.DataBean>(context) {
            @Override
            protected Object getItemLayout() {
                // Rows are View objects built in code, while the empty state further down is given
                // as a layout resource id.
                return new ItemView(context);
            }

            @SuppressLint("ClickableViewAccessibility")
            @Override
            protected void bindItem(ViewHolder holder, LuckyTurntableHandLuckRankBean.DataBean bean, int position) {
                ItemView itemView = (ItemView) holder.getItemView();
                // The adapter position is zero-based, so position 0 gets the first rank icon and
                // position 3 shows the number 4.
                itemView.setRankBadge(position);
                ImageLoader.getInstance().loadCosCircleImage(context, 40, itemView.avatarView, bean.getProfilePath());
                itemView.nameView.setText(bean.getNickname());
                itemView.scoreView.setText(bean.getSumPrice());
                Glide.with(context).load(bean.getVipIcoUrl()).into(itemView.vipIconView);
                itemView.setGifts(bean.getList());
            }

            @Override
            protected Object getEmptyLayout() {
                return R.layout.adapter_empty_view_small;
            }
        };
        rankList.setAdapter(rankAdapter);
    }

    @Override
    protected void onInitView(View view) {
        closeButton = view.findViewById(R.id.closeIV);
        refreshLayout = view.findViewById(R.id.refreshView);
        rankList = view.findViewById(R.id.rankList);
        top1AvatarView = view.findViewById(R.id.top1CIV);
        top1NicknameView = view.findViewById(R.id.top1NicknameTV);
        top1SumPriceView = view.findViewById(R.id.top1SumPriceTV);
        setupRankList();
        bindListeners();
    }

    @Override
    protected void applyConfig(DialogConfig config) {
        config.gravity = Gravity.BOTTOM;
        config.animationStyle = R.style.AnimBottom;
        config.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // The sheet fills the screen width and is 551 units tall after toPx conversion, sliding in
        // from the bottom.
        config.height = toPx(551);
    }

    @Override
    protected Object createContent() {
        return R.layout.dialog_lucky_turntable_hand_luck;
    }

    @Override
    public void show() {
        // Each opening restarts from offset 0, so the first response refills the header and
        // replaces any rows left from an earlier showing.
        super.show();
        loadedCount = 0;
        loadRankData();
    }

    /**
     * One 70-unit-tall row whose children are placed by fixed start margins: badge at 9, avatar at
     * 47, text column at 97, and score aligned to the end.
     */
    class ItemView extends RelativeLayout {

        /**
         * Scratch params reused for each child in turn; every step assigns a fresh LayoutParams to
         * it before configuring that child.
         */
        private RelativeLayout.LayoutParams layoutParams;
        private RelativeLayout badgeContainer;
        private CircleImageView avatarView;
        private TextView nameView;
        private TextView scoreView;
        private ImageView vipIconView;
        private LinearLayout giftsLayout;

        public ItemView(Context context) {
            super(context);
            setLayoutParams(layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, toPx(70)));
            initViews();
        }

        private void initViews() {
            //排名
            badgeContainer = new RelativeLayout(context);
            layoutParams = new LayoutParams(toPx(30), toPx(30));
            layoutParams.addRule(CENTER_VERTICAL);
            layoutParams.setMarginStart(toPx(9));
            badgeContainer.setLayoutParams(layoutParams);
            addView(badgeContainer);
            //头像
            avatarView = new CircleImageView(context);
            layoutParams = new LayoutParams(toPx(40), toPx(40));
            layoutParams.addRule(CENTER_VERTICAL);
            // Start margin 47 equals the badge's 9 margin plus its 30 width plus an 8 gap.
            layoutParams.setMarginStart(toPx(47));
            avatarView.setLayoutParams(layoutParams);
            addView(avatarView);
            //名称与奖励
            LinearLayout tmp = new LinearLayout(context);
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            // Start margin 97 equals the avatar's 47 margin plus its 40 width plus a 10 gap,
            // putting the name column just right of the avatar.
            layoutParams.setMarginStart(toPx(97));
            tmp.setLayoutParams(layoutParams);
            tmp.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            tmp.setOrientation(LinearLayout.VERTICAL);
            addView(tmp);
            //名称与VIP
            LinearLayout inviteLayout = new LinearLayout(context);
            inviteLayout.setLayoutParams(layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            inviteLayout.setGravity(Gravity.CENTER_VERTICAL);
            inviteLayout.setOrientation(LinearLayout.HORIZONTAL);
            tmp.addView(inviteLayout);

            //用户名
            nameView = new TextView(context);
            // Name is capped at one line of about 10 ems and ellipsized at the end so long
            // nicknames do not push the VIP icon off the row.
            nameView.setLayoutParams(layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            nameView.setTextSize(12f);
            nameView.setTextColor(Color.WHITE);
            nameView.setMaxEms(10);
            nameView.setMaxLines(1);
            nameView.setSingleLine(true);
            nameView.setEllipsize(TextUtils.TruncateAt.END);
            inviteLayout.addView(nameView);

            //VIP
            vipIconView = new ImageView(context);
            vipIconView.setLayoutParams(layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, toPx(16)));
            layoutParams.setMarginStart(toPx(10));
            inviteLayout.addView(vipIconView);

            //礼物
            giftsLayout = new LinearLayout(context);
            giftsLayout.setLayoutParams(layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, toPx(21)));
            giftsLayout.setOrientation(LinearLayout.HORIZONTAL);
            giftsLayout.setGravity(Gravity.CENTER_VERTICAL);
            tmp.addView(giftsLayout);

            //分数
            scoreView = new TextView(context);
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(ALIGN_PARENT_END);
            layoutParams.addRule(CENTER_VERTICAL);
            layoutParams.setMarginEnd(toPx(15));
            scoreView.setLayoutParams(layoutParams);
            scoreView.setTextSize(12f);
            scoreView.setTextColor(Color.WHITE);
            addView(scoreView);

            //分割线
            View line = new View(context);
            // A half-unit divider across the row bottom, inset 15 on both sides.
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, toPx(0.5f));
            layoutParams.setMarginEnd(toPx(15));
            layoutParams.setMarginStart(toPx(15));
            layoutParams.addRule(ALIGN_PARENT_BOTTOM);
            line.setLayoutParams(layoutParams);
            line.setBackgroundColor(Color.parseColor("#22EDEDED"));
            addView(line);
        }

        /**
         * Clears the badge container first because rows are reused across positions; positions 0
         * to 2 get an icon, any other position gets a numbered circle.
         */
        public void setRankBadge(int position) {
            badgeContainer.removeAllViews();
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            switch (position) {
                case 0: {
                    ImageView img = new ImageView(context);
                    img.setLayoutParams(layoutParams);
                    img.setImageResource(R.drawable.lucky_turntable_hand_luck_rank_icon_1);
                    badgeContainer.addView(img);
                }
                break;
                case 1: {
                    ImageView img = new ImageView(context);
                    img.setLayoutParams(layoutParams);
                    img.setImageResource(R.drawable.lucky_turntable_hand_luck_rank_icon_2);
                    badgeContainer.addView(img);
                }
                break;
                case 2: {
                    ImageView img = new ImageView(context);
                    img.setLayoutParams(layoutParams);
                    img.setImageResource(R.drawable.lucky_turntable_hand_luck_rank_icon_3);
                    badgeContainer.addView(img);
                }
                break;
                default: {
                    TextView text = new TextView(context);
                    // A 25-unit circle centered in the 30-unit container; a corner radius of 13,
                    // just over half of 25, rounds it fully.
                    layoutParams = new LayoutParams(toPx(25), toPx(25));
                    layoutParams.addRule(CENTER_IN_PARENT);
                    text.setLayoutParams(layoutParams);
                    text.setGravity(Gravity.CENTER);
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setCornerRadius(toPx(13));
                    drawable.setColor(Color.parseColor("#44FFFFFF"));
                    text.setBackground(drawable);
                    text.setTextSize(12f);
                    text.setTextColor(Color.WHITE);
                    badgeContainer.addView(text);
                    text.setText((position + 1) + "");
                }
                break;
            }
        }

        /**
         * Rebuilds the gift strip from scratch, showing at most the first two gifts as an icon
         * followed by its count; a null or empty list leaves the strip empty.
         */
        public void setGifts(List<LuckyTurntableHandLuckRankBean.DataBean.GiftBean> list) {
            giftsLayout.removeAllViews();
            if (list != null && list.size() > 0) {
                for (int i = 0; i < Math.min(2, list.size()); i++) {
                    LuckyTurntableHandLuckRankBean.DataBean.GiftBean gift = list.get(i);
                    ImageView img = new ImageView(context);
                    layoutParams = new LayoutParams(toPx(21), toPx(21));
                    // Only the second icon gets a left gap, so it sits 5 units after the first
                    // gift's count text.
                    if (i > 0) {
                        layoutParams.leftMargin = toPx(5);
                    }
                    img.setLayoutParams(layoutParams);
                    ImageLoader.getInstance().loadCosImageDefault(context, 21, 21, gift.getPrizeIcon(), img);
                    giftsLayout.addView(img);

                    TextView object = new TextView(context);
                    layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    layoutParams.setMarginStart(toPx(5));
                    object.setLayoutParams(layoutParams);
                    object.setTextSize(12f);
                    object.setTextColor(Color.parseColor("#FCBC3C"));
                    // Count is prefixed with x, so a gift number of 3 renders as x3.
                    object.setText("x" + gift.getGiftNum());
                    giftsLayout.addView(object);
                }
            }
        }
    }
}
