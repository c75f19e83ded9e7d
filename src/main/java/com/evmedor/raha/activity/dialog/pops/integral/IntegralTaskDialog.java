/*
 * Shows a bottom-sheet task and reward dialog with a treasure-box progress bar, a daily check-in
 * row, a routine task list, two staged progress bars (super winner and on-mic challenge) and, for
 * users with a family id, a banner carousel. onInitView finds and styles the views, builds the
 * adapters and wires the fixed click listeners once. Every show() then calls loadTaskData, which
 * fetches an IntegralTaskBean and pushes its counters and lists into the views through those
 * adapters. The claim, check-in and box-open actions call IntegralServiceImpl and, on a success
 * code, call loadTaskData again so the whole sheet redraws from fresh data. The fields
 * superWinSelectedIndex and durationSelectedIndex carry state from loadTaskData into the progress
 * adapters' bindItem, and the row view and hint popup are built in code rather than from layouts.
 */
package com.evmedor.raha.activity.dialog.pops.integral;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cxd.banner.Banner;
import com.cxd.banner.BannerConfig;
import com.cxd.banner.BannerItemBinder;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaWebViewActivity;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.BannerDomain;
import com.evmedor.raha.domain.IntegralTaskBean;
import com.evmedor.raha.domain.IntegralTaskBean.Bean;
import com.evmedor.raha.service.IIntegralService;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.IntegralServiceImpl;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.UrlConstants;
import com.evmedor.raha.widget.RoundImageView;
import com.evmedor.raha.widget.ToastHelper;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;
import com.evmedor.raha.widget.integral_progresses.IntegralTaskProgressView;
import com.evmedor.raha.widget.integral_progresses.TreasureBoxProgressView;
import com.evmedor.raha.widget.shape.BubbleShape;

import java.util.List;

/**
 * Plugs into BaseDialog through its hooks: createContent names the layout, applyConfig sets the
 * window, onInitView prepares views, and show is overridden so each display refetches the task
 * data.
 */
public class IntegralTaskDialog extends BaseDialog {

    /**
     * Filled in loadTaskData from getTaskIntegral, getDayPoints and getDayP2 respectively, always
     * as plain decimal strings.
     */
    private TextView myIntegralVal1Text,myIntegralVal2Text,myIntegralVal3Text;
    private TreasureBoxProgressView treasureBoxView;
    private IntegralTaskProgressView superWinProgressView,onMicProgressView;
    private TextView checkInDaysText,checkInButton,superWinTaskDescText,onMicTaskDescText;
    private RecyclerView taskRecyclerView;
    private ImageView superWinHeadImage,onMicHeadImage,helpImage;
    private FrameLayout bannerContainer;

    /**
     * Raw-typed reference to the routine list adapter built in initAdapters; loadTaskData replaces
     * its contents with setList on each successful fetch.
     */
    private EmptyAwareListAdapter routineTaskAdapter;
    /**
     * Created once in initAdapters and handed to treasureBoxView.setAdapter together with fresh
     * data on every load.
     */
    private TreasureBoxProgressView.TreasureBoxAdapter<IntegralTaskBean.Bean> treasureBoxAdapter;
    /**
     * Both adapters share the same label and size logic and differ only in which selected-index
     * field their bindItem reads.
     */
    private IntegralTaskProgressView.TaskItemAdapter<IntegralTaskBean.Bean> superWinProgressAdapter,durationProgressAdapter;

    /**
     * An index of -1 means no item is auto-clicked when the bar binds; loadTaskData sets these to
     * 0 or higher only when the matching list is non-empty.
     */
    private int superWinSelectedIndex = -1;
    private int durationSelectedIndex = -1;

    /**
     * Created lazily on the first tap of a box that is not in state 1, then reused for every later
     * tap.
     */
    private IntegralHintPopup hintPopup;

    public IntegralTaskDialog(Context context) {
        super(context);
    }

    @Override
    protected void onInitView(View view) {
        myIntegralVal1Text = view.findViewById(R.id.myIntegralVal1TV);
        myIntegralVal2Text = view.findViewById(R.id.myIntegralVal2TV);
        myIntegralVal3Text = view.findViewById(R.id.myIntegralVal3TV);
        treasureBoxView = view.findViewById(R.id.tbpv);
        superWinProgressView = view.findViewById(R.id.superWinnerITPV);
        onMicProgressView = view.findViewById(R.id.onMicITPV);
        checkInDaysText = view.findViewById(R.id.checkInDaysTV);
        checkInButton = view.findViewById(R.id.checkedInTV);
        taskRecyclerView = view.findViewById(R.id.treasureBoxRV);
        superWinHeadImage = view.findViewById(R.id.superWinnerTaskHeadIV);
        onMicHeadImage = view.findViewById(R.id.onMicTaskHeadIV);
        superWinTaskDescText = view.findViewById(R.id.superWinnerTaskDescTV);
        onMicTaskDescText = view.findViewById(R.id.onMicTaskDescTV);
        helpImage = view.findViewById(R.id.helpIV);
        bannerContainer = view.findViewById(R.id.bannerFL);

        // The header background height is the screen width divided by a fixed ratio, and these
        // params are applied to topBgView, not to the banner container.
        int bannerHeight = (int) (MyUtils.getScreenWidth(context) / 2.0107238f);
        RelativeLayout.LayoutParams bannerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, bannerHeight);
        view.findViewById(R.id.topBgView).setLayoutParams(bannerParams);

        // One 15dp radius shared by the progress, check-in and task panels so their corners match.
        int radius = DensityUtils.dp2px(context, 15);

        GradientDrawableBuilder integralProgressBuilder = new GradientDrawableBuilder();
        integralProgressBuilder.setSolidColor(Color.WHITE);
        integralProgressBuilder.setCornerRadius(radius);
        integralProgressBuilder.applyTo(view.findViewById(R.id.progressParentLL));

        GradientDrawableBuilder checkInButtonBuilder = new GradientDrawableBuilder();
        checkInButtonBuilder.setSolidColor(Color.WHITE);
        checkInButtonBuilder.setCornerRadius(radius);
        checkInButtonBuilder.applyTo(view.findViewById(R.id.checkInParentLL));

        GradientDrawableBuilder taskListBuilder = new GradientDrawableBuilder();
        taskListBuilder.setSolidColor(Color.WHITE);
        // Unlike the uniform radius of the two panels above, only the first four entries carry the
        // radius and the last four are zero.
        taskListBuilder.setCornerRadii(new float[]{radius,radius,radius,radius,0,0,0,0});
        taskListBuilder.applyTo(view.findViewById(R.id.taskParentLL));

        // The check-in button starts disabled with a gray fill; loadTaskData enables it and gives
        // it the gradient only when the response's getCheck() is not 1.
        checkInButton.setEnabled(false);
        GradientDrawableBuilder checkInButtonBuilder2 = new GradientDrawableBuilder();
        checkInButtonBuilder2.setCornerRadius(DensityUtils.dp2px(context, 17.5f));
        checkInButtonBuilder2.setSolidColor(Color.parseColor("#E8E5E9"));
        checkInButtonBuilder2.applyTo(checkInButton);

        GradientDrawableBuilder headImageBuilder = new GradientDrawableBuilder();
        headImageBuilder.setCornerRadius(DensityUtils.dp2px(context, 25f));
        headImageBuilder.setSolidColor(Color.parseColor("#FCF9E6"));
        // A single drawable instance is set as the background of both task head images.
        GradientDrawable headImageDrawable = headImageBuilder.build();
        superWinHeadImage.setBackground(headImageDrawable);
        onMicHeadImage.setBackground(headImageDrawable);

        // Both calls need the view fields assigned above, so they must stay after the findViewById
        // block.
        initAdapters();
        bindClickListeners();
    }

    @Override
    protected void applyConfig(DialogConfig config) {
        // The sheet sits at the bottom, spans the full width and takes 75% of the screen height,
        // e.g. 1200px on a 1600px-tall screen.
        config.gravity = Gravity.BOTTOM;
        config.width = ViewGroup.LayoutParams.MATCH_PARENT;
        config.height = (int) (MyUtils.getScreenHeight(context)*0.75f);
        config.animationStyle = R.style.AnimBottom;
        config.cancelable = true;
    }

    @Override
    protected Object createContent() {
        return R.layout.dialog_integral_task;
    }

    /**
     * Data is reloaded on each display, after the base class has shown the window, so reopening
     * the dialog always reflects the server state.
     */
    @Override
    public void show() {
        super.show();
        loadTaskData();
    }

    private void initAdapters() {
        // Vertical scrolling is turned off in the layout manager, so the task list never scrolls
        // by itself.
        taskRecyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL,false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Each row is an ItemView built in code; its reward button look and click action depend on
        // the task state.
        EmptyAwareListAdapter<Bean> adapter = new EmptyAwareListAdapter<Bean>(context) {

            @Override
            protected Object getItemLayout() {
                return new ItemView(context);
            }

            @Override
            protected Object getEmptyLayout() {
                // Returning null means no separate empty layout is supplied for an empty task
                // list.
                return null;
            }

            @Override
            protected void bindItem(ViewHolder holder, Bean item, int position) {
                ItemView itemView = (ItemView) holder.getItemView();
                ImageLoader.getInstance().loadImage(context, 50, 50, item.getUrl(), itemView.headImage);
                // In RTL mode the row shows getTaskDesc2, otherwise getTaskDesc.
                itemView.titleText.setText(Sheng.getInstance().isRtl() ? item.getTaskDesc2() : item.getTaskDesc());
                itemView.rewardText.setText(String.valueOf(item.getRewardIntegral()));
                // State 3 hides the reward button, state 1 shows the active gradient and claims
                // the reward on tap, and state 2 shows it grayed with no action; any other state
                // leaves the row's reward area as it was last bound.
                if (item.getState() == 3) {
                    itemView.rewardContainer.setVisibility(View.GONE);
                    itemView.rewardContainer.setOnClickListener(null);
                } else if (item.getState() == 1) {
                    itemView.rewardContainer.setVisibility(View.VISIBLE);
                    itemView.activate();
                    itemView.rewardContainer.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            receiveTaskReward(item.getTaskId());
                        }
                    });
                } else if (item.getState() == 2) {
                    itemView.rewardContainer.setVisibility(View.VISIBLE);
                    itemView.deactivate();
                    itemView.rewardContainer.setOnClickListener(null);
                }
            }
        };
        taskRecyclerView.setAdapter(adapter);
        this.routineTaskAdapter = adapter;

        // Binds each box of the treasure progress bar: the label is the box's reward amount and
        // the icon and tap action follow its state.
        treasureBoxAdapter = new TreasureBoxProgressView.TreasureBoxAdapter<IntegralTaskBean.Bean>() {
            @Override
            protected void bindLabel(Bean bean, TextView labelText) {
                labelText.setText(String.valueOf(bean.getRewardIntegral()));
            }

            @Override
            protected void bindItem(Bean item, TreasureBoxProgressView.ItemView itemView) {
                if (item != null) {
                    int state = item.getState();
                    // Only state 3 shows the open-box image; every other state shows the closed
                    // box.
                    itemView.setImageResource(state == 3 ? R.drawable.icon_integral_treasure_box_open : R.drawable.icon_integral_treasure_box_close);
                    if (state == 1) {
                        // A state 1 box rocks between -10 and 15 degrees every 300ms, repeating
                        // without end, and tapping it opens the box through openTreasureBox.
                        ObjectAnimator animator = ObjectAnimator.ofFloat(itemView, "rotation", new float[]{-10f, 15f, -10f});
                        animator.setDuration(300);
                        animator.setRepeatCount(ValueAnimator.INFINITE);
                        animator.start();
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                openTreasureBox();
                            }
                        });
                    } else {
                        // Boxes not in state 1 show the hint bubble under the tapped box, with the
                        // item's URL loaded as its icon.
                        itemView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (hintPopup == null) {
                                    hintPopup = new IntegralHintPopup(context);
                                }
                                hintPopup.showAt(v, item.getUrl());
                            }
                        });
                    }
                }
            }
        };

        // Binds the super winner progress bar; getLabel shows the reward amount and getValue sizes
        // each marker, 30dp for a state 1 item and 20dp otherwise, with 0 for a null slot.
        superWinProgressAdapter = new IntegralTaskProgressView.TaskItemAdapter<IntegralTaskBean.Bean>() {

            @Override
            protected String getLabel(IntegralTaskBean.Bean item) {
                if (item == null) {
                    return null;
                }
                return String.valueOf(item.getRewardIntegral());
            }

            @Override
            protected int getValue(IntegralTaskBean.Bean item) {
                if (item != null) {
                    int value = item.getState() == 1 ? 30 : 20;
                    return DensityUtils.dp2px(context, value);
                }
                return 0;
            }

            @Override
            protected void bindItem(IntegralTaskBean.Bean item, IntegralTaskProgressView.ItemView itemView, IntegralTaskProgressView.ItemTextView itemTextView, int index) {
                if (item != null) {
                    // State 1 gives a gradient marker and an enabled label that claims the reward;
                    // state 2 grays both and disables the label; state 3 keeps the marker gradient
                    // but grays and disables the label.
                    if (item.getState() == 1) {
                        itemView.applyGradientBackground();
                        itemTextView.applyGradientBackground();
                        itemTextView.setEnabled(true);
                        itemTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                receiveTaskReward(item.getTaskId());
                            }
                        });
                    } else if (item.getState() == 2) {
                        itemView.applyGrayBackground();
                        itemTextView.applyGrayBackground();
                        itemTextView.setEnabled(false);
                    } else if (item.getState() == 3) {
                        itemView.applyGradientBackground();
                        itemTextView.applyGrayBackground();
                        itemTextView.setEnabled(false);
                    }
                    // Simulates a click on the item chosen by loadTaskData, so the bar opens on
                    // the first claimable stage or on the stage after the last state 3 one.
                    if (superWinSelectedIndex == index) {
                        itemView.callOnClick();
                    }
                }
            }
        };

        // Same logic as the super winner adapter, applied to the on-mic challenge bar and keyed on
        // durationSelectedIndex.
        durationProgressAdapter = new IntegralTaskProgressView.TaskItemAdapter<IntegralTaskBean.Bean>() {

            @Override
            protected String getLabel(IntegralTaskBean.Bean item) {
                if (item == null) {
                    return null;
                }
                return String.valueOf(item.getRewardIntegral());
            }

            @Override
            protected int getValue(IntegralTaskBean.Bean item) {
                if (item != null) {
                    int value = item.getState() == 1 ? 30 : 20;
                    return DensityUtils.dp2px(context, value);
                }
                return 0;
            }

            @Override
            protected void bindItem(IntegralTaskBean.Bean item, IntegralTaskProgressView.ItemView itemView, IntegralTaskProgressView.ItemTextView itemTextView, int index) {
                if (item != null) {
                    if (item.getState() == 1) {
                        itemView.applyGradientBackground();
                        itemTextView.applyGradientBackground();
                        itemTextView.setEnabled(true);
                        itemTextView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                receiveTaskReward(item.getTaskId());
                            }
                        });
                    } else if (item.getState() == 2) {
                        itemView.applyGrayBackground();
                        itemTextView.applyGrayBackground();
                        itemTextView.setEnabled(false);
                    } else if (item.getState() == 3) {
                        itemView.applyGradientBackground();
                        itemTextView.applyGrayBackground();
                        itemTextView.setEnabled(false);
                    }
                    if (durationSelectedIndex == index) {
                        itemView.callOnClick();
                    }
                }
            }
        };

        // A family id of 0 hides the banner area and skips the request; any other value shows it
        // and fetches banners.
        if (Sheng.getInstance().getCurrentUser().getFamilyId() == 0) {
            bannerContainer.setVisibility(View.GONE);
        } else {
            bannerContainer.setVisibility(View.VISIBLE);
            loadBanners();
        }
    }

    private void bindClickListeners() {
        checkInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestCheckIn();
            }
        });
        // The help icon opens the web activity on a static page, picking the Arabic page when the
        // layout is RTL.
        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RaWebViewActivity.class);
                intent.putExtra("weburltag", Sheng.getInstance().isRtl() ?
                        UrlConstants.H5_BASE_URL + "/activities/SGStaticPage/IntegralArabic.html" :
                        UrlConstants.H5_BASE_URL + "/activities/SGStaticPage/Integral.html");
                context.startActivity(intent);
            }
        });
    }

    private void loadTaskData() {

        // Reset before the request so that, if a list comes back empty, its bar does not reuse an
        // index from the previous load.
        superWinSelectedIndex = -1;
        durationSelectedIndex = -1;

        IntegralServiceImpl.getInstance().getIntegralTask(new ResultCallback<IntegralTaskBean>() {

            @Override
            public void onSuccess(IntegralTaskBean taskInfo) {
                // A null response or an error leaves every view as it was; onError does nothing.
                if (taskInfo == null) {
                    return;
                }

                myIntegralVal1Text.setText(String.valueOf(taskInfo.getTaskIntegral()));
                myIntegralVal2Text.setText(String.valueOf(taskInfo.getDayPoints()));
                myIntegralVal3Text.setText(String.valueOf(taskInfo.getDayP2()));
                //显示百宝箱进度条
                if (taskInfo.getBoxTaskList() != null) {
                    List<Bean> beans = taskInfo.getBoxTaskList();
                    long progress = taskInfo.getTaskIntegral();
                    float targetProgress = 0;
                    // Each box after the first that the current total has reached adds a quarter,
                    // and the first unreached box adds its fractional share of the gap from the
                    // previous box before the loop stops. With rewards 100, 200, 300, 400, 500 and
                    // a total of 250, index 1 adds 0.25 and index 2 adds (250-200)/(300-200)*0.25
                    // = 0.125, giving 0.375.
                    for (int i = 0; i < beans.size(); i++) {
                        Bean bean = beans.get(i);
                        if (progress >= bean.getRewardIntegral()) {
                            if (i > 0) {
                                targetProgress += .25f;
                            }
                        } else {
                            if (i > 0) {
                                Bean prev = beans.get(i - 1);
                                long prevReward = prev.getRewardIntegral();
                                float value = (progress - prevReward) / (1f * (bean.getRewardIntegral() - prevReward));
                                targetProgress += value * .25f;
                            }
                            break;
                        }
                    }
                    //用 任务中 的百宝箱个数，给treasureBoxView 赋值 targetProgress

                    int boxNum = Math.max(0, taskInfo.getBoxNum() - 1);
                    // The server's box count sets a floor on the bar: getBoxNum() of 3 gives
                    // max(0, 2)/4 = 0.5, which overrides the 0.375 computed above, and a count of
                    // 0 or 1 gives a floor of 0.
                    targetProgress = Math.max(targetProgress, boxNum / 4f);
                    treasureBoxView.setAdapter(targetProgress, taskInfo.getBoxTaskList(), true, treasureBoxAdapter);
                }

                //显示签到信息
                checkInDaysText.setText(String.format(context.getString(R.string.Checked_in_for_X_days), String.valueOf(taskInfo.getSignNum())));
                // A check value of 1 leaves the button disabled and gray; any other value enables
                // it with a yellow-to-orange gradient whose direction follows the layout
                // direction.
                if (taskInfo.getCheck() == 1) {
                    checkInButton.setEnabled(false);
                    GradientDrawableBuilder builder = new GradientDrawableBuilder();
                    builder.setCornerRadius(DensityUtils.dp2px(context, 17.5f));
                    builder.setSolidColor(Color.parseColor("#E8E5E9"));
                    builder.applyTo(checkInButton);
                } else {
                    checkInButton.setEnabled(true);
                    GradientDrawableBuilder builder = new GradientDrawableBuilder();
                    builder.setCornerRadius(DensityUtils.dp2px(context, 17.5f));
                    builder.setOrientation(Sheng.getInstance().isRtl() ? GradientDrawable.Orientation.RIGHT_LEFT : GradientDrawable.Orientation.LEFT_RIGHT);
                    builder.setGradientColors(new int[]{Color.parseColor("#FFC600"), Color.parseColor("#FE9D00")});
                    builder.applyTo(checkInButton);
                }

                //显示日常任务列表
                routineTaskAdapter.setList(taskInfo.getRoutineTaskList());

                //显示超级赢家任务进度
                if (taskInfo.getSuperWinTaskList() != null && taskInfo.getSuperWinTaskList().size() > 0) {
                    // The selected stage is the first state 1 entry if there is one; otherwise it
                    // is the index after the last state 3 entry, capped at 4. States 3, 3, 2, 2, 2
                    // select index 2, five state 3 entries select 4, and a list with no state 1 or
                    // 3 entry keeps 0.
                    superWinSelectedIndex = 0;
                    for (int j = 0; j < taskInfo.getSuperWinTaskList().size(); j++) {
                        Bean bean = taskInfo.getSuperWinTaskList().get(j);
                        if (bean.getState() == 1) {
                            superWinSelectedIndex = j;
                            break;
                        } else if (bean.getState() == 3) {
                            superWinSelectedIndex = Math.min(j + 1, 4);
                        }
                    }
                    //显示超级赢家任务进度条
                    Bean superWinTask = taskInfo.getSuperWinTaskList().get(0);
                    // The first entry of the list supplies the head image and the description for
                    // the whole super winner row.
                    ImageLoader.getInstance().loadImage(context, 50, 50, superWinTask.getUrl(), superWinHeadImage);
                    superWinTaskDescText.setText( Sheng.getInstance().isRtl() ? superWinTask.getTaskDesc2():superWinTask.getTaskDesc());
                    //计算目前的超级赢家任务进度
                    int playTimes = taskInfo.getPlayTimes();
                    int commonTims = taskInfo.getCommonTims();
                    // Progress counts whole fifths of the goal, minus the first, as quarters, plus
                    // the partial fifth, using integer division. With commonTims 50 the step is
                    // 10, and 23 plays give (2-1)*0.25 + 3*0.25/10 = 0.325; fewer than 10 plays
                    // stay at 0, and 50 or more plays give 1.
                    int valueTimes = commonTims / 5;
                    float superWinProgress = 0;
                    if (playTimes >= commonTims) {
                        superWinProgress = 1;
                    } else if (playTimes >= valueTimes) {
                        superWinProgress = Math.max(0, playTimes / valueTimes - 1) * .25f + (playTimes % valueTimes) * .25f / (valueTimes * 1f);
                    }
                    superWinProgressView.setAdapter(superWinProgress, taskInfo.getSuperWinTaskList(), superWinProgressAdapter);
                }

                //显示上麦挑战任务进度
                if (taskInfo.getDurationTaskList() != null && taskInfo.getDurationTaskList().size() > 0) {
                    // Chooses the selected on-mic stage with the same rule as the super winner
                    // list: the first state 1 entry, else the index after the last state 3 entry,
                    // capped at 4.
                    durationSelectedIndex = 0;
                    for (int j = 0; j < taskInfo.getDurationTaskList().size(); j++) {
                        Bean bean = taskInfo.getDurationTaskList().get(j);
                        if (bean.getState() == 1) {
                            durationSelectedIndex = j;
                            break;
                        } else if (bean.getState() == 3) {
                            durationSelectedIndex = Math.min(j + 1, 4);
                        }
                    }
                    //显示上麦赢家任务进度条
                    Bean durationTask = taskInfo.getDurationTaskList().get(0);
                    // The first on-mic entry supplies the head image and the description for the
                    // row.
                    ImageLoader.getInstance().loadImage(context, 50, 50, durationTask.getUrl(), onMicHeadImage);
                    onMicTaskDescText.setText(Sheng.getInstance().isRtl() ? durationTask.getTaskDesc2():durationTask.getTaskDesc());
                    //计算目前的上麦赢家任务进度
                    int duration = taskInfo.getDuration();
                    int totalDuration = taskInfo.getTotalDuration();
                    // Same fifths-to-quarters formula as the super winner bar, applied to duration
                    // and totalDuration: with a total of 100 the step is 20, and a duration of 45
                    // gives (2-1)*0.25 + 5*0.25/20 = 0.3125.
                    int valueTimes = totalDuration / 5;
                    float superWinProgress = 0;
                    if (duration >= totalDuration) {
                        superWinProgress = 1;
                    } else if (duration >= valueTimes) {
                        superWinProgress = Math.max(0, duration / valueTimes - 1) * .25f + (duration % valueTimes) * .25f / (valueTimes * 1f);
                    }
                    onMicProgressView.setAdapter(superWinProgress, taskInfo.getDurationTaskList(), durationProgressAdapter);
                }

            }

            @Override
            public void onError(Exception e) {
            }

        });
    }

    private void loadBanners() {
        // Passes 26 to fetchLevelInfo when the layout is RTL and 25 otherwise, and the result is
        // treated as the banner list.
        long token = Sheng.getInstance().isRtl() ? 26l : 25l;
        AccountServiceImpl.getInstance().fetchLevelInfo(token, new ResultCallback<List<BannerDomain>>() {

            @Override
            public void onSuccess(List<BannerDomain> list) {
                // A null or empty list returns early, leaving the container as initAdapters set
                // it, with no banner added.
                if (list == null || list.size() <= 0) {
                    return;
                }
                bannerContainer.setVisibility(View.VISIBLE);
                BannerConfig.Builder builder = new BannerConfig.Builder();
                builder.setIndicatorCount(list.size());
                builder.setIndicatorSpace(DensityUtils.dp2px(context, 5));
                builder.setSelectedColor(Color.WHITE);
                builder.setIndicatorWidth(DensityUtils.dp2px(context, 4));
                builder.setIndicatorHeight(DensityUtils.dp2px(context, 4));
                builder.setNormalColor(Color.GRAY);
                BannerConfig indicatorConfig = builder.build();

                // The banner builder takes an Activity, so no banner is built when the dialog's
                // context is not an Activity.
                if (!(context instanceof android.app.Activity)) {
                    return;
                }
                Banner.Builder builder2 = new Banner.Builder();
                builder2.setActivity((Activity) context);
                builder2.setData(list);
                builder2.setDelayTime(3000);
                builder2.setScrollDuration(1000);
                // A single banner uses single-page mode; two or more switch to multi-page mode
                // with autoplay every 3 seconds and a 1 second scroll.
                builder2.setPageMode(list.size() == 1 ? Banner.PAGE_MODE_SINGLE : Banner.PAGE_MODE_MULTIPLE);
                builder2.setIndicatorMode(Banner.INDICATOR_MODE_NORMAL);
                builder2.setAutoPlay(true);
                builder2.setIndicatorConfig(indicatorConfig);
                builder2.setVertical(false);
                builder2.setItemBinder(new BannerItemBinder<RelativeLayout, BannerDomain>() {

                    @Override
                    public void bindItem(RelativeLayout layout, BannerDomain domain, int pos) {
                        // Each page holds a rounded image 25dp narrower than the screen and
                        // centered in the page; the image is requested at that width and 65dp
                        // high, and tapping the page uses the shared banner click handler.
                        int width = MyUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 25);
                        RoundImageView imageView = new RoundImageView(context, 2);
                        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, -1);
                        params.addRule(RelativeLayout.CENTER_IN_PARENT);
                        imageView.setLayoutParams(params);
                        imageView.setRadius(DensityUtils.dp2px(context, 32.5f));
                        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        layout.addView(imageView);
                        ImageLoader.getInstance().loadCosPxImage(context, width, DensityUtils.dp2px(context, 65), domain.getImgUrl2(), imageView);
                        layout.setOnClickListener(MyUtils.createBannerClickListener(context, domain));
                    }

                    @Override
                    public void onPageSelected(int position) {
                    }
                });
                Banner banner = builder2.build();
                // Clearing the container first keeps a repeated load from stacking a second banner
                // on top of the old one.
                bannerContainer.removeAllViews();
                bannerContainer.addView(banner);
                banner.start();

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * The reply code decides the outcome: 1 or 6 reload the sheet, 3 or 4 show the raw code in a
     * toast, 5 asks the user to try later, and any other code or a null reply does nothing.
     */
    private void requestCheckIn() {
        IntegralServiceImpl.getInstance().getIntegralCount(new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer code) {
                if (code == null) {
                    return;
                }
                switch (code) {
                    case 1:
                    case 6:
                        loadTaskData();
                        break;
                    case 3:
                    case 4:
                        ToastHelper.showShort("error:" + code);
                        break;
                    case 5:
                        ToastHelper.showShort(context.getString(R.string.Please_try_later));
                        break;
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Claims the reward for one task id from a routine row or a progress bar label. Code 1 reloads
     * the sheet, 2 or 4 show the raw code, 3 shows the task-not-finished message, 5 asks to try
     * later, and other codes are ignored.
     */
    private void receiveTaskReward(long taskId) {
        IntegralServiceImpl.getInstance().completeTask(taskId, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer code) {
                if (code == null) {
                    return;
                }

                switch (code) {
                    case 1:
                        loadTaskData();
                        break;
                    case 2:
                    case 4:
                        ToastHelper.showShort("error:" + code);
                        break;
                    case 3:
                        ToastHelper.showShort(context.getString(R.string.task_isnt_finished));
                        break;
                    case 5:
                        ToastHelper.showShort(context.getString(R.string.Please_try_later));
                        break;
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * The reply's code is cast to int before the switch. Code 1 shows the reward dialog and
     * reloads, 3, 4 or 7 show the raw code, 5 asks to try later, 6 shows the low-balance message,
     * and other codes are ignored.
     */
    private void openTreasureBox() {
        IntegralServiceImpl.getInstance().openTreasureBox(new ResultCallback<IIntegralService.TreasureBoxRewardBean>() {
            @Override
            public void onSuccess(IIntegralService.TreasureBoxRewardBean treasureBoxRewardBean) {
                if (treasureBoxRewardBean == null) {
                    return;
                }
                switch ((int) treasureBoxRewardBean.getCode()) {
                    case 1:
                        // The reward dialog opens before the reload starts, so it is shown over
                        // this sheet while the task data refreshes underneath.
                        new TreasureBoxRewardDialog(context, treasureBoxRewardBean,false).show();
                        loadTaskData();
                        break;
                    case 3:
                    case 4:
                    case 7:
                        ToastHelper.showShort("error:" + treasureBoxRewardBean.getCode());
                        break;
                    case 5:
                        ToastHelper.showShort(context.getString(R.string.Please_try_later));
                        break;
                    case 6:
                        ToastHelper.showShort(context.getString(R.string.low_integral_text));
                        break;
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * One 65dp routine task row built in code, made of a round head image, a single-line title
     * that takes the remaining width, and a reward button with an icon and an amount.
     */
    class ItemView extends LinearLayout {

        private LinearLayout rewardContainer;
        private ImageView iconImage;
        public TextView titleText,rewardText;
        public ImageView headImage;

        public ItemView(Context context) {
            super(context);
            setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 65)));
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);

            //头像
            headImage = new ImageView(context);
            LayoutParams headParams = new LayoutParams(DensityUtils.dp2px(context, 50), DensityUtils.dp2px(context, 50));
            headParams.setMarginStart(DensityUtils.dp2px(context, 15));
            headImage.setLayoutParams(headParams);
            int padding = DensityUtils.dp2px(context, 8);
            headImage.setPadding(padding, padding, padding, padding);
            GradientDrawableBuilder builder = new GradientDrawableBuilder();
            builder.setCornerRadius(DensityUtils.dp2px(context, 25f));
            builder.setSolidColor(Color.parseColor("#FCF9E6"));
            builder.applyTo(headImage);
            addView(headImage);

            //标题
            titleText = new TextView(context);
            LayoutParams titleParams = new LayoutParams(0, -2);
            titleParams.weight = 1;
            titleParams.setMarginStart(DensityUtils.dp2px(context, 10));
            titleText.setLayoutParams(titleParams);
            titleText.setMaxLines(1);
            titleText.setEllipsize(TextUtils.TruncateAt.END);
            titleText.setTextColor(Color.parseColor("#333333"));
            titleText.setTextSize(12);
            addView(titleText);

            //奖励
            rewardContainer = new LinearLayout(context);
            LayoutParams rewardParams = new LayoutParams(DensityUtils.dp2px(context, 75), DensityUtils.dp2px(context, 35));
            rewardParams.setMarginStart(DensityUtils.dp2px(context, 10));
            rewardParams.setMarginEnd(DensityUtils.dp2px(context, 15));
            rewardContainer.setLayoutParams(rewardParams);
            rewardContainer.setGravity(Gravity.CENTER);
            addView(rewardContainer);

            //奖励图标
            iconImage = new ImageView(context);
            LayoutParams iconParams = new LayoutParams(DensityUtils.dp2px(context,20), DensityUtils.dp2px(context,20));
            iconImage.setLayoutParams(iconParams);
            iconImage.setImageResource(R.drawable.icon_integral_new);
            rewardContainer.addView(iconImage);

            //奖励话术
            rewardText = new TextView(context);
            LayoutParams rewardTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rewardTextParams.setMarginStart(DensityUtils.dp2px(context, 5));
            rewardText.setLayoutParams(rewardTextParams);
            rewardText.setTextColor(Color.WHITE);
            rewardText.setTextSize(12);
            rewardText.setMaxLines(1);
            rewardText.setEllipsize(TextUtils.TruncateAt.END);
            rewardContainer.addView(rewardText);

            // New rows start in the active look until bindItem applies the state of their task.
            activate();
        }

        /**
         * Enables the reward button, paints a cyan-to-blue gradient running in the layout
         * direction, and sets saturation 1, which keeps the icon's original colors.
         */
        public void activate() {
            rewardContainer.setEnabled(true);
            GradientDrawableBuilder builder = new GradientDrawableBuilder();
            builder.setOrientation(Sheng.getInstance().isRtl() ? GradientDrawable.Orientation.RIGHT_LEFT : GradientDrawable.Orientation.LEFT_RIGHT);
            builder.setCornerRadius(DensityUtils.dp2px(context, 17.5f));
            builder.setGradientColors(new int[]{Color.parseColor("#31F4ED"), Color.parseColor("#1DB8FF")});
            builder.applyTo(rewardContainer);
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(1);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            iconImage.setColorFilter(filter);

        }

        /**
         * Disables the reward button, paints it flat gray and sets saturation 0, which draws the
         * icon in grayscale.
         */
        public void deactivate() {
            rewardContainer.setEnabled(false);
            GradientDrawableBuilder builder = new GradientDrawableBuilder();
            builder.setCornerRadius(DensityUtils.dp2px(context, 17.5f));
            builder.setSolidColor(Color.parseColor("#E8E5E9"));
            builder.applyTo(rewardContainer);
            ColorMatrix colorMatrix = new ColorMatrix();
            colorMatrix.setSaturation(0);
            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
            iconImage.setColorFilter(filter);
        }
    }

    /**
     * Bubble popup shown under a treasure box that cannot be opened; its icon comes from the box
     * item's URL, and tapping it opens the help page.
     */
    public class IntegralHintPopup extends PopupWindow {

        private ImageView iconView;
        private BubbleShape bubbleShape;
        private LinearLayout container;

        public IntegralHintPopup(Context context) {
            super(context);

            setWidth(DensityUtils.dp2px(context, 110));
            setHeight(DensityUtils.dp2px(context, 115));

            container = new LinearLayout(context);
            container.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT));
            container.setOrientation(LinearLayout.VERTICAL);
            container.setGravity(Gravity.CENTER);
            container.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // With a transparent window background, only the bubble shape set on the container in
            // showAt is visible.
            setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            int padding = DensityUtils.dp2px(context, 5);
            container.setPadding(padding, padding * 2, padding, padding);

            iconView = new ImageView(context);
            iconView.setLayoutParams(new RelativeLayout.LayoutParams(DensityUtils.dp2px(context, 50), DensityUtils.dp2px(context, 50)));
            container.addView(iconView);

            setOutsideTouchable(true);
            setContentView(container);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, RaWebViewActivity.class);
                    intent.putExtra("weburltag", Sheng.getInstance().isRtl() ?
                            UrlConstants.H5_BASE_URL + "/activities/SGStaticPage/IntegralArabic.html" :
                            UrlConstants.H5_BASE_URL + "/activities/SGStaticPage/Integral.html");
                    context.startActivity(intent);
                }
            });

        }

        /**
         * Any open bubble is dismissed first, so at most one bubble is visible, and each call
         * rebuilds the bubble so its arrow can follow the new target.
         */
        public void showAt(View target, String imageUrl) {
            if (isShowing()) {
                dismiss();
            }

            int[] location = new int[2];
            target.getLocationInWindow(location);
            int screenWidth = MyUtils.getScreenWidth(context);
            int popupWidth = DensityUtils.dp2px(context, 110);

            int arrowWidth = DensityUtils.dp2px(context, 30);
            //靠近屏幕边缘时，偏移气泡箭头位置
            int offsetX = 0;
            // When the target sits near a screen edge, the arrow is shifted toward it. At 1px per
            // dp the popup is 110 wide and the arrow 30, so the threshold is 40: a target at x 20
            // gives offsetX -20, and on a 360-wide screen a target at x 330 has 15 left, below 55,
            // giving offsetX 40.
            if (location[0] < (popupWidth / 2 - arrowWidth / 2)) {
                offsetX = location[0] - (popupWidth / 2 - arrowWidth / 2);
            } else if (screenWidth - location[0] - arrowWidth / 2 < popupWidth / 2) {
                offsetX = (popupWidth / 2) - (screenWidth - location[0] - arrowWidth / 2);
            }

            // The bubble shape is given a 5dp size value and the edge offset computed above.
            bubbleShape = new BubbleShape(context, DensityUtils.dp2px(context, 5), offsetX);
            ShapeDrawable background = new ShapeDrawable(bubbleShape);

            container.setBackground(background);
            ImageLoader.getInstance().loadImage(context, 50, 50, imageUrl, iconView);

            // Shifting left by half the popup width (55dp) and right by half the target width
            // lines up the popup's center with the target's center, directly below it.
            showAsDropDown(target, -DensityUtils.dp2px(context, 55) + (target.getWidth() / 2), 0, Gravity.BOTTOM);
        }

    }

}
