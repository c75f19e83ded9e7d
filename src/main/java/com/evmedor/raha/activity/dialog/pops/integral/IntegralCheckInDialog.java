/*
 * Shows the daily check-in reward dialog. It styles its panels and button, then asks the integral
 * service for treasure-box task info and fills in today's points, the user's total and a progress
 * bar of box thresholds. Tapping the confirm button asks the service to open a box. A success code
 * hands a TreasureBoxRewardDialog to the EventBus as MessageEvent 2028 and closes this dialog,
 * while the other handled codes show a toast. Both service calls answer through callbacks with
 * empty error handlers, so a failed call leaves the views as the layout defines them.
 */
package com.evmedor.raha.activity.dialog.pops.integral;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.IntegralCheckInAndTreasureBoxBean;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.service.IIntegralService;
import com.evmedor.raha.service.impl.IntegralServiceImpl;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.widget.ToastHelper;
import com.evmedor.raha.widget.integral_progresses.TreasureBoxProgressView;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

public class IntegralCheckInDialog extends BaseDialog {

    /**
     * The view fields are bound in onInitView before loadData starts its request, because the
     * asynchronous callbacks and the click listeners read them later.
     */
    private TextView integralValueView;
    private TextView myIntegralView;
    private TreasureBoxProgressView progressView;
    private TextView confirmView;
    private RelativeLayout closeLayout;

    public IntegralCheckInDialog(Context context) {
        super(context);
    }

    @Override
    protected void onInitView(View contentView) {
        progressView = contentView.findViewById(R.id.tbpv);
        confirmView = contentView.findViewById(R.id.confirmTV);
        closeLayout = contentView.findViewById(R.id.closeRL);
        integralValueView = contentView.findViewById(R.id.integralValTV);
        myIntegralView = contentView.findViewById(R.id.myIntegralValTV);
        int cornerRadius = DensityUtils.dpToPx(context, 15f);
        GradientDrawableBuilder topContentLLBuilder = new GradientDrawableBuilder();
        topContentLLBuilder.setSolidColor(0xffffffff);
        // The eight radii are x/y pairs in GradientDrawable's order: top-left, top-right,
        // bottom-right, bottom-left. The top panel therefore keeps square top corners and rounds
        // only its bottom two by 15dp.
        topContentLLBuilder.setCornerRadii(new float[]{0, 0, 0, 0, cornerRadius, cornerRadius, cornerRadius, cornerRadius});
        topContentLLBuilder.apply(contentView.findViewById(R.id.topContentLL));

        GradientDrawableBuilder contentLLBuilder = new GradientDrawableBuilder();
        contentLLBuilder.setSolidColor(0xffffffff);
        contentLLBuilder.setCornerRadius(DensityUtils.dpToPx(context, 15f));
        contentLLBuilder.apply(contentView.findViewById(R.id.contentLL));

        GradientDrawableBuilder progressLLBuilder = new GradientDrawableBuilder();
        progressLLBuilder.setSolidColor(Color.parseColor("#F7F7F7"));
        progressLLBuilder.setCornerRadius(DensityUtils.dpToPx(context, 15f));
        progressLLBuilder.apply(contentView.findViewById(R.id.progressContentLL));

        GradientDrawableBuilder builder = new GradientDrawableBuilder();
        // In right-to-left layouts the gradient is reversed, so it always runs from the
        // reading-start side to the end.
        builder.setOrientation(Sheng.getInstance().isRtl() ? GradientDrawable.Orientation.RIGHT_LEFT : GradientDrawable.Orientation.LEFT_RIGHT);
        builder.setColors(new int[]{Color.parseColor("#FFC600"), Color.parseColor("#FE9D00")});
        builder.setCornerRadius(DensityUtils.dpToPx(context, 25f));
        builder.apply(confirmView);
        // loadData only starts a request; its callback writes into the views found above, so it
        // must come after the findViewById calls.
        loadData();
        bindClickListeners();
    }

    @Override
    protected void applyConfig(DialogConfig config) {
        config.width = DensityUtils.dpToPx(context, 335f);
        config.animationStyle = R.style.AnimCenter;
        config.gravity = Gravity.CENTER;
        config.cancelable = true;
    }

    @Override
    protected Object createContent() {
        return R.layout.pop_daily_check_in_reward;
    }


    /**
     * Asks the service to open a box and branches on the returned code. Code 1 opens the reward
     * dialog, 3, 4 and 7 toast the raw code, 5 asks to retry later and 6 reports too few points.
     * Any other code, a null result or an error does nothing, and this dialog stays open.
     */
    private void fetchTreasureBoxReward() {
        IntegralServiceImpl.getInstance().openTreasureBox(new ResultCallback<IIntegralService.TreasureBoxRewardBean>() {
            @Override
            public void onSuccess(IIntegralService.TreasureBoxRewardBean data) {
                if (data != null) {
                    switch ((int) data.getCode()) {
                        case 1:
                            openRewardDialog(data);
                            break;
                        case 3:
                        case 4:
                        case 7:
                            ToastHelper.showShort("error:" + data.getCode());
                            break;
                        case 5:
                            ToastHelper.showShort(context.getString(R.string.Please_try_later));
                            break;
                        case 6:
                            ToastHelper.showShort(context.getString(R.string.low_integral_text));
                            break;
                    }
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    // 绑定点击事件
    private void bindClickListeners() {
        // closeLayout
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // confirmView
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 拆开宝箱，获取奖励
                fetchTreasureBoxReward();
            }
        });
    }

    // 加载数据
    private void loadData() {
        loadIntegralInfo();
    }


    /**
     * The reward dialog is not shown here; it is posted as MessageEvent 2028 for the event's
     * receiver to display, and this dialog dismisses right after posting. Passing true lets the
     * reward dialog go on to the popup activity when the reward carries no URL action.
     */
    private void openRewardDialog(IIntegralService.TreasureBoxRewardBean rewardBean) {
        TreasureBoxRewardDialog dialog = new TreasureBoxRewardDialog(context, rewardBean, true); // 是否打开弹窗活动
        MessageEvent messageEvent = new MessageEvent(2028, dialog);
        EventBus.getDefault().post(messageEvent);
        dismiss();
    }

    /**
     * Fetches the box task info, writes the daily points and the user's total, then computes how
     * far along the box thresholds the total lies and hands that to the progress bar.
     */
    private void loadIntegralInfo() {
        IntegralServiceImpl.getInstance().getTreasureBoxTaskInfo(new ResultCallback<IntegralCheckInAndTreasureBoxBean>() {
            @Override
            public void onSuccess(IntegralCheckInAndTreasureBoxBean data) {
                if (data == null) {
                    return;
                }
                integralValueView.setText(String.valueOf(data.getDayPoints()));
                myIntegralView.setText(String.valueOf(data.getTaskIntegral()));
                // The texts are already set at this point, so only the progress bar depends on the
                // task list being present.
                if (data == null || data.getBoxTaskList() == null) {
                    return;
                }
                // Each gap between consecutive thresholds fills a quarter of the bar, so four gaps
                // fill it. For example, thresholds 10, 30, 60, 100, 150 with 45 points give 0.25
                // for reaching box 1, plus (45-30)/(60-30)*0.25 = 0.125 toward box 2, for a total
                // of 0.375.
                float progress = 0f;
                List<IntegralCheckInAndTreasureBoxBean.Bean> boxTaskList = data.getBoxTaskList();
                long taskIntegral = data.getTaskIntegral();
                for (int i = 0; i < boxTaskList.size(); i++) {
                    if (taskIntegral >= boxTaskList.get(i).getRewardIntegral()) {
                        // Reaching the first box adds nothing, because it is the bar's starting
                        // point; each later reached box adds a full quarter.
                        if (i - 1 >= 0) {
                            progress += 1f / 4;
                        }
                        continue;
                    }
                    // The loop only gets here with points at or above the previous threshold and
                    // below the current one. With ascending thresholds the divisor is positive and
                    // the added share lies between 0 and 1/4. At index 0 nothing is added, so
                    // points below the first threshold leave the bar at 0.
                    if (i - 1 >= 0) {
                        long preValue = boxTaskList.get(i - 1).getRewardIntegral();
                        progress += (taskIntegral - preValue) / ((boxTaskList.get(i).getRewardIntegral() - preValue) * 1f) * (1f / 4);
                    }
                    break;
                }
                // p uses the same quarter-per-gap scale, and the larger of p and the computed
                // progress is what the bar receives.
                int boxNum = Math.min(0, data.getBoxNum() - 1);
                float p = boxNum / 4f;
                progressView.setAdapter(Math.max(progress, p), data.getBoxTaskList(), true, new TreasureBoxProgressView.TreasureBoxAdapter<IntegralCheckInAndTreasureBoxBean.Bean>() {

                    @Override
                    protected void bindLabel(IntegralCheckInAndTreasureBoxBean.Bean item, TextView tv) {
                        tv.setText(String.valueOf(item.getRewardIntegral()));
                    }

                    @Override
                    protected void bindItem(IntegralCheckInAndTreasureBoxBean.Bean item, TreasureBoxProgressView.ItemView iv) {
                        if (item != null) {
                            // 宝箱状态为 3 时显示已开启图标
                            iv.setImageResource(item.getState() == 3 ? R.drawable.icon_integral_treasure_box_open : R.drawable.icon_integral_treasure_box_close);
                            if (item.getState() == 1) { // 左右摇晃
                                // The rotation runs -10, 15, then -10 degrees over 300ms and
                                // repeats with an infinite count.
                                ObjectAnimator animKey1 = ObjectAnimator.ofFloat(iv, "rotation", -10f, 15f, -10f);
                                animKey1.setDuration(300);
                                animKey1.setRepeatCount(ValueAnimator.INFINITE);
                                animKey1.start();
                            }
                        }
                    }
                });
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
}
