/*
 * Bottom-sheet dialog that shows a chat room's rocket gift box for one of five levels. The
 * constructor inflates the layout, binds the views and wires the clicks. Picking a level in the
 * radio group, or calling showAtLevel or refreshIfSelected, asks ChatRoomServiceImpl.submitStage
 * for that level's stage data. updateStage then draws one of three layouts, chosen by the stage
 * description. updateStage also stores that description in toGiftBox's tag, and onClick later
 * reads the tag to decide whether to notify OnGiftBoxOpenListener and dismiss. A rule page can be
 * swapped in for the main page and back.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cxd.likedouyinframelayout.LikeDouYinFrameLayout;
import com.evmedor.raha.R;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.RocketContributionDomain;
import com.evmedor.raha.domain.RocketStageAwardDomain;
import com.evmedor.raha.domain.StageRewardDomain;
import com.evmedor.raha.service.impl.ChatRoomServiceImpl;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.widget.BaseDialog;
import com.evmedor.raha.widget.CoustomProgressView;
import com.evmedor.raha.widget.RoundImageView;

import java.util.List;

/**
 * 火箭礼盒弹窗
 */
public class RocketGiftBoxDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Notified when toGiftBox is tapped while the last loaded stage description is 2; registered
     * through setCallback.
     */
    public interface OnGiftBoxOpenListener {
        void onGiftBoxOpen();
    }

    // region 字段
    private String roomId;

    // 规则相关
    private ImageView ruleBtn;
    private ImageView ruleBack;
    private LinearLayout rulePage;
    private LinearLayout mainPage;

    // 等级相关
    private RadioGroup giftLevelGroup;
    /**
     * selectedLevel is the level last passed to showAtLevel or setLevel; currentLevel is the level
     * last picked in the radio group. refreshIfSelected reloads only when the two are equal.
     */
    private int selectedLevel = 1;
    private int currentLevel = 1;

    // 进度与礼包
    private LinearLayout toGiftBox;
    private CoustomProgressView valueProgress;
    /**
     * Parallel to awardGiftIds, rewardLayouts and rewardIcons: index i in each refers to the same
     * reward slot. initViews loops over giftPriceIds.length, so the other three arrays must be at
     * least that long.
     */
    private int[] giftPriceIds = {R.id.gift_price_1, R.id.gift_price_2, R.id.gift_price_3,
            R.id.gift_price_4};
    private int[] awardGiftIds = {R.id.awardGift_1, R.id.awardGift_2, R.id.awardGift_3,
            R.id.awardGift_4};

    private FrameLayout[] rewardLayouts = new FrameLayout[4];
    private ImageView[] rewardIcons = new ImageView[4];
    private ImageView rocketIcon;

    // 贡献榜相关
    private RoundImageView kingRankAvatar, secondRankAvatar, thirdRankAvatar;
    private TextView kingRankName, secondRankName, thirdRankName;
    private TextView bottomDescription;
    private TextView coinTitle;
    private ImageView awardIcon;
    private ImageView bottomIcon;
    private ImageView arrowRight;

    // 阶段奖励布局
    private LinearLayout stageProgressLayout; // 进度布局（包含进度条列表）
    private LinearLayout stageAwardLayout; // 奖品列表布局
    private FrameLayout myAwardLayout; // 单个奖品图标布局

    private LinearLayout finishedGradeLayout; // 通关布局
    private OnGiftBoxOpenListener callback;

    private ImageView helpIcon;


    // region 构造与初始化
    public RocketGiftBoxDialog(Context context, String roomId) {
        // initDialog runs here, so every view field is bound before any public method can be
        // called.
        super(context, R.style.send_gift_dialog);
        this.roomId = roomId;
        initDialog();
    }

    /**
     * findView resolves against the content view, so this must run after setContentView in
     * initDialog.
     */
    private void initViews() {
        // 规则按钮与页面
        ruleBtn = findView(R.id.ruleBtn);
        ruleBack = findView(R.id.rule_back);
        rulePage = findView(R.id.rulePage);
        mainPage = findView(R.id.main_page);

        // 主内容
        toGiftBox = findView(R.id.toGiftBox);
        valueProgress = findView(R.id.valueProgress);
        giftLevelGroup = findView(R.id.gift_level_layout);
        rocketIcon = findView(R.id.topIcon);
        LinearLayout currentProgressLayout = findView(R.id.ll_current_progress);
        helpIcon = findView(R.id.helpIcon);

        // 贡献榜
        kingRankAvatar = findView(R.id.iv_box_gongxian_rank_king);
        secondRankAvatar = findView(R.id.iv_box_gongxian_rank_second);
        thirdRankAvatar = findView(R.id.iv_box_gongxian_rank_third);
        kingRankName = findView(R.id.tv_box_gongxian_rank_king_name);
        secondRankName = findView(R.id.tv_box_gongxian_rank_second_name);
        thirdRankName = findView(R.id.tv_box_gongxian_rank_third_name);
        bottomDescription = findView(R.id.bottom_describetion);
        coinTitle = findView(R.id.cion_title);
        awardIcon = findView(R.id.iv_award_icon);
        // The help icon stays hidden on the main page; onClick shows it only while the rule page
        // is open.
        helpIcon.setVisibility(View.GONE);
        bottomIcon = findView(R.id.bottom_ico);

        // 阶段奖励布局
        stageProgressLayout = findView(R.id.stageProgressLayout);
        stageAwardLayout = findView(R.id.stageawardLayout);
        myAwardLayout = findView(R.id.myawardLayout);

        finishedGradeLayout = findView(R.id.ll_finished_grade);

        arrowRight = findView(R.id.arrow_right);

        // Every reward slot starts hidden; showRewards is the only place that makes one visible.
        for (int i = 0; i < giftPriceIds.length; i++) {
            rewardLayouts[i] = findView(giftPriceIds[i]);
            rewardIcons[i] = findView(awardGiftIds[i]);
            rewardLayouts[i].setVisibility(View.GONE);
        }

        // 点击事件
        ruleBtn.setOnClickListener(this);
        ruleBack.setOnClickListener(this);
        toGiftBox.setOnClickListener(this);

        // 等级切换
        giftLevelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int id) {
                // Each case records the level, requests its stage data, swaps the rocket image and
                // tells the progress view the level. Radio ids not listed change nothing. Checking
                // a button from code, as showAtLevel does, also reaches this listener when the
                // checked button actually changes.
                switch (id) {
                    case R.id.giftLeve1: {
                        currentLevel = 1;
                        loadStage(roomId, 1);
                        rocketIcon.setImageResource(R.drawable.rocket_level_1);
                        valueProgress.setCurLevelStage(1);
                        break;
                    }
                    case R.id.giftLeve2: {
                        currentLevel = 2;
                        loadStage(roomId, 2);
                        rocketIcon.setImageResource(R.drawable.rocket_level_2);
                        valueProgress.setCurLevelStage(2);
                        break;
                    }
                    case R.id.giftLeve3: {
                        currentLevel = 3;
                        loadStage(roomId, 3);
                        rocketIcon.setImageResource(R.drawable.rocket_level_3);
                        valueProgress.setCurLevelStage(3);
                        break;
                    }
                    case R.id.giftLeve4: {
                        currentLevel = 4;
                        loadStage(roomId, 4);
                        rocketIcon.setImageResource(R.drawable.rocket_level_4);
                        valueProgress.setCurLevelStage(4);
                        break;
                    }
                    case R.id.giftLeve5: {
                        currentLevel = 5;
                        loadStage(roomId, 5);
                        rocketIcon.setImageResource(R.drawable.rocket_level_5);
                        valueProgress.setCurLevelStage(5);
                        break;
                    }
                }
            }
        });

    }

    /**
     * Hides all four slots first, so rewards from a previously shown level never linger. A null or
     * empty list, or one with more than six rewards, leaves every slot hidden. Otherwise only the
     * first min(4, size) rewards are considered. Example: 5 rewards fill slots 0 to 3 and the
     * fifth is ignored; 7 rewards show none.
     */
    private void showRewards(List<StageRewardDomain> rewards) {
        for (int i = 0; i < rewardLayouts.length; i++) {
            rewardLayouts[i].setVisibility(View.GONE);
        }
        if (rewards == null || rewards.size() == 0 || rewards.size() > 6) {
            return;
        }
        for (int index = 0; index < rewardLayouts.length && index < rewards.size(); index++) {
            String rewardIcon = rewards.get(index).getRewardIcon();
            // A reward with an empty icon leaves its slot hidden, so the visible slots can have
            // gaps.
            if (StringUtils2.isNotEmpty(rewardIcon)) {
                rewardLayouts[index].setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadErrorImage(context, rewardIcon, R.drawable.trancolor,
                        rewardIcons[index]);
            }
        }

    }

    // endregion

    // region 数据加载
    private void loadStage(String roomId, final int level) {
        // The request is asynchronous. Because level is captured as final, the result is drawn for
        // the level that was requested. Errors are ignored, so the dialog keeps whatever it showed
        // before.
        ChatRoomServiceImpl.getInstance().submitStage(level, roomId,
                new ResultCallback<RocketStageAwardDomain>() {
                    @Override
                    public void onSuccess(RocketStageAwardDomain rocketStageAward) {
                        updateStage(rocketStageAward, level);
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });

    }

    /**
     * 更新数据
     */
    private void updateStage(RocketStageAwardDomain rocketStageAward, int index) {
        // onClick unboxes this tag as a Long. A tag of any other type throws inside onClick's try,
        // and the tap then does nothing.
        this.toGiftBox.setTag(rocketStageAward.getStageDescription());

        // Description 1 shows the finished layout in place of the progress layout. If
        // getIsParticipateInLuckDraw is 0, the reward list is shown; any other value shows only
        // the single award image from getAwardUrl.
        if (rocketStageAward.getStageDescription() == 1) {
            stageProgressLayout.setVisibility(View.GONE);
            finishedGradeLayout.setVisibility(View.VISIBLE);
            //抢礼物/打开礼物
            if (rocketStageAward.getIsParticipateInLuckDraw() == 0) {
                stageAwardLayout.setVisibility(View.VISIBLE);
                myAwardLayout.setVisibility(View.GONE);
                showRewards(rocketStageAward.getStateAwards());

            } else {
                //不显示奖品列表
                stageAwardLayout.setVisibility(View.GONE);
                myAwardLayout.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadErrorImage(context, rocketStageAward.getAwardUrl(),
                        R.drawable.trancolor, awardIcon);
            }

            showTopRankers(rocketStageAward.getRocketContributionModels());
            // INVISIBLE rather than GONE, so the button's space in the layout is kept.
            toGiftBox.setVisibility(View.INVISIBLE);

            return;
        } else if (rocketStageAward.getStageDescription() == 3) {
            valueProgress.setProgressValueText(0);
            valueProgress.setProgress(0);
            stageProgressLayout.setVisibility(View.VISIBLE);
            finishedGradeLayout.setVisibility(View.GONE);
            myAwardLayout.setVisibility(View.GONE);
            stageAwardLayout.setVisibility(View.VISIBLE);
            showRewards(rocketStageAward.getStateAwards());
            toGiftBox.setVisibility(View.VISIBLE);
            bottomDescription.setText(String.format(context.getString(R.string.gift_box_bottom_text), index <= 1 ? 1 : index - 1));
            bottomIcon.setVisibility(View.GONE);
            arrowRight.setVisibility(View.GONE);
            coinTitle.setText(String.format(context.getString(R.string.gift_box_coin_title), rocketStageAward.getStageContributeLimit()));

            return;
        }

        // Every other description, including 2 (the one onClick treats as openable), shows live
        // progress toward the stage limit.
        stageProgressLayout.setVisibility(View.VISIBLE);
        finishedGradeLayout.setVisibility(View.GONE);
        myAwardLayout.setVisibility(View.GONE);
        stageAwardLayout.setVisibility(View.VISIBLE);

        // A limit of zero or less returns here, so the ratio below never divides by zero. The
        // button visibility, texts, progress and rewards then keep their earlier values.
        if (rocketStageAward.getStageContributeLimit() <= 0) {
            return;
        }
        toGiftBox.setVisibility(View.VISIBLE);

        bottomDescription.setText(context.getString(R.string.gift_box_bottom_text_1));
        bottomIcon.setVisibility(View.VISIBLE);
        arrowRight.setVisibility(View.VISIBLE);

        //具体处理每个阶梯的完成与进度显示
        float progress = ((float) rocketStageAward.getStageContribute()) / rocketStageAward.getStageContributeLimit();
        // The number shown is capped at the limit: 250 against a limit of 200 displays 200.
        valueProgress.setProgressValueText(rocketStageAward.getStageContribute() > rocketStageAward.getStageContributeLimit() ? rocketStageAward.getStageContributeLimit() : rocketStageAward.getStageContribute());
        // The int cast truncates: 199/200 = 0.995 gives 99, not 100.
        valueProgress.setProgress((int) (progress * 100));

        showRewards(rocketStageAward.getStateAwards());

        coinTitle.setText(String.format(context.getString(R.string.gift_box_coin_title), rocketStageAward.getStageContributeLimit()));
    }

    /**
     * 初始化弹窗
     */
    private void initDialog() {
        // The window animation and layout settings go on the dialog window before it is shown.
        getWindow().setWindowAnimations(R.style.AnimBottom);
        View view = LayoutInflater.from(context).inflate(R.layout.gift_box_dialog_layout,
                null, false);
        // The dismiss-on-close hook is attached only when the inflated root is a
        // LikeDouYinFrameLayout; any other root gets no close hook.
        if (view instanceof LikeDouYinFrameLayout) {
            ((LikeDouYinFrameLayout) view)
                    .setOnCloseListener(new LikeDouYinFrameLayout.OnCloseListener() {
                        @Override
                        public void onClose() {
                            RocketGiftBoxDialog.this.dismiss();
                        }
                    });
        }
        // setContentView comes before initViews because the views are looked up in this content.
        setContentView(view);
        initViews();
        setCanceledOnTouchOutside(true);
        setGravityByPosition(0);
        setWidthRatio(0);
        setHeightDp(505.45f);
        updateLayout();
        afterSetup();
    }

    private void afterSetup() {

    }

    /**
     * 展示前几个用户展示
     */
    private void showTopRankers(List<RocketContributionDomain> list) {
        // All three podium slots first reset to the placeholder name and default avatar, so an
        // empty list, or one shorter than three, leaves the unfilled slots as placeholders. The
        // blocks below then fill the first one, two or three entries depending on the size;
        // entries beyond the third are ignored.
        kingRankName.setText(context.getString(R.string.no_body));
        secondRankName.setText(context.getString(R.string.no_body));
        thirdRankName.setText(context.getString(R.string.no_body));
        kingRankAvatar.setImageResource(R.drawable.circle_head_default);
        secondRankAvatar.setImageResource(R.drawable.circle_head_default);
        thirdRankAvatar.setImageResource(R.drawable.circle_head_default);

        if (list.size() == 1) {
            kingRankName.setText(list.get(0).getNickname());
            ImageLoader.getInstance().loadCosImage(context, 80, 80,
                    R.drawable.circle_head_default, kingRankAvatar, list.get(0).getProfilePath());
        }

        if (list.size() == 2) {
            kingRankName.setText(list.get(0).getNickname());
            secondRankName.setText(list.get(1).getNickname());
            ImageLoader.getInstance().loadCosImage(context, 80, 80,
                    R.drawable.circle_head_default, kingRankAvatar, list.get(0).getProfilePath());
            ImageLoader.getInstance().loadCosImage(context, 80, 80,
                    R.drawable.circle_head_default, secondRankAvatar, list.get(1).getProfilePath());
        }

        if (list.size() >= 3) {
            kingRankName.setText(list.get(0).getNickname());
            secondRankName.setText(list.get(1).getNickname());
            thirdRankName.setText(list.get(2).getNickname());
            ImageLoader.getInstance().loadCosImage(context, 80, 80,
                    R.drawable.circle_head_default, kingRankAvatar, list.get(0).getProfilePath());
            ImageLoader.getInstance().loadCosImage(context, 80, 80,
                    R.drawable.circle_head_default, secondRankAvatar, list.get(1).getProfilePath());
            ImageLoader.getInstance().loadCosImage(context, 80, 80,
                    R.drawable.circle_head_default, thirdRankAvatar, list.get(2).getProfilePath());
        }
    }

    // endregion

    // region 外部可调用方法
    public void showAtLevel(int level) {
        // The dialog is shown before any data arrives. A level outside 1 to 5 still shows it, but
        // loads nothing and leaves the rocket image unchanged. getChildAt(level - 1) assumes the
        // radio group's first five children are its RadioButtons in level order.
        super.show();
        if (level >= 1 && level <= 5) {
            ((RadioButton) giftLevelGroup.getChildAt(level - 1)).setChecked(true);
            // The explicit loadStage below also runs when the button was already checked, which is
            // the case where the listener would not fire.
            selectedLevel = level;
            loadStage(roomId, level);
        }
        if (level == 1) {
            rocketIcon.setImageResource(R.drawable.rocket_level_1);
        } else if (level == 2) {
            rocketIcon.setImageResource(R.drawable.rocket_level_2);
        } else if (level == 3) {
            rocketIcon.setImageResource(R.drawable.rocket_level_3);
        } else if (level == 4) {
            rocketIcon.setImageResource(R.drawable.rocket_level_4);
        } else if (level == 5) {
            rocketIcon.setImageResource(R.drawable.rocket_level_5);
        }
    }

    /**
     * Reloads only when the externally set level matches the level picked in the radio group.
     * Otherwise a refresh could draw one level's data while the radio group shows another level.
     */
    public void refreshIfSelected() {
        if (selectedLevel == currentLevel) {
            loadStage(roomId, selectedLevel);
        }
    }

    /**
     * Updates the rocket image and the progress view's level only. It neither checks a radio
     * button nor loads data, so it does not change currentLevel.
     */
    public void setLevel(int level) {
        selectedLevel = level;
        if (level == 1) {
            rocketIcon.setImageResource(R.drawable.rocket_level_1);
        } else if (level == 2) {
            rocketIcon.setImageResource(R.drawable.rocket_level_2);
        } else if (level == 3) {
            rocketIcon.setImageResource(R.drawable.rocket_level_3);
        } else if (level == 4) {
            rocketIcon.setImageResource(R.drawable.rocket_level_4);
        } else if (level == 5) {
            rocketIcon.setImageResource(R.drawable.rocket_level_5);
        }

        this.valueProgress.setCurLevelStage(level);
    }

    @Override
    public void onClick(View view) {
        // The two rule cases mirror each other: the rule page with its back and help buttons
        // replaces the main page and rocket image, and the other case swaps them back.
        switch (view.getId()) {
            case R.id.ruleBtn:
                rulePage.setVisibility(View.VISIBLE);
                ruleBack.setVisibility(View.VISIBLE);
                ruleBtn.setVisibility(View.GONE);
                mainPage.setVisibility(View.GONE);
                rocketIcon.setVisibility(View.GONE);
                helpIcon.setVisibility(View.VISIBLE);

                break;
            case R.id.rule_back:
                rulePage.setVisibility(View.GONE);
                ruleBack.setVisibility(View.GONE);
                ruleBtn.setVisibility(View.VISIBLE);
                mainPage.setVisibility(View.VISIBLE);
                rocketIcon.setVisibility(View.VISIBLE);
                helpIcon.setVisibility(View.GONE);
                break;
            case R.id.toGiftBox:
                try {
                    // Before any successful load the tag is null, so unboxing throws. The catch
                    // then turns the tap into a no-op.
                    long stage = (long) toGiftBox.getTag();
                    // Only description 2 opens the box. Other values, such as 3, which still shows
                    // this button, are ignored.
                    if (stage == 2) {
                        callback.onGiftBoxOpen();
                        dismiss();
                    }
                } catch (Exception e) {

                }
                break;
        }
    }

    /**
     * The listener is held until it is replaced; onClick calls it without a null check, inside its
     * try.
     */
    public void setCallback(OnGiftBoxOpenListener callback) {
        this.callback = callback;
    }
    // endregion
}
