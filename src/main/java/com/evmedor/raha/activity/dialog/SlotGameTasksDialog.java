/*
 * Shows a bottom sheet with two task rows, help diamonds and compensation diamonds, each with an
 * icon, a title, a description and a GO button. onInitView builds the rows in code and wires each
 * GO button to a claim request for the current room. show() then asks the forest service for each
 * task's status. A row's GO button stays hidden until its status call reports acState 1 with a
 * positive amount, and a successful claim re-runs that status call so the button follows the new
 * state.
 */
package com.evmedor.raha.activity.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.service.IForestService;
import com.evmedor.raha.service.impl.ForestServiceImpl;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.widget.RoundImageView;

public class SlotGameTasksDialog extends BaseDialog {

    /**
     * The container from the layout that receives both task rows; any children it already holds
     * are removed before the rows are added.
     */
    private LinearLayout taskList;
    /**
     * The row references are kept so that the status callbacks can toggle each GO button after the
     * initial build.
     */
    private ItemView helpItem;
    private ItemView compensationItem;


    public SlotGameTasksDialog(Context context) {
        super(context);
    }

    /**
     * Shows the help row's GO button only when the fund reports acState 1 and more than 0
     * diamonds; for example, acState 1 with 0 diamonds hides it. A null response or an error
     * leaves the current visibility untouched.
     */
    private void refreshAssistantFund() {
        ForestServiceImpl.getInstance().getForestAssistantFund(new ResultCallback<IForestService.ForestHuntingAssistantFund>() {
            @Override
            public void onSuccess(IForestService.ForestHuntingAssistantFund data) {
                if (data != null) {
                    if (data.getAcState() == 1 && data.getDiamonds() > 0) {
                        helpItem.goButton.setVisibility(View.VISIBLE);
                    } else {
                        helpItem.goButton.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }


    /**
     * Applies the same rule to the compensation row, keyed on complementDiamonds instead of
     * diamonds; it also runs after a successful compensation claim.
     */
    private void refreshCompensation() {
        ForestServiceImpl.getInstance().getForestHuntingResult(new ResultCallback<IForestService.ForestHuntingResultModel>() {
            @Override
            public void onSuccess(IForestService.ForestHuntingResultModel data) {
                if (data != null) {
                    if (data.getAcState() == 1 && data.getComplementDiamonds() > 0) {
                        compensationItem.goButton.setVisibility(View.VISIBLE);
                    } else {
                        compensationItem.goButton.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    @Override
    protected void applyConfig(DialogConfig config) {
        // The sheet is a fixed 300 dp tall, unlike the rank sheet's screen-relative height; it is
        // full width and anchored at the bottom with the slide animation.
        config.height = DensityUtils.dp2px(context, 300);
        config.width = WindowManager.LayoutParams.MATCH_PARENT;
        config.animationStyle = R.style.AnimBottom;
        config.gravity = Gravity.BOTTOM;
    }

    @Override
    protected Object createContent() {
        return R.layout.dialog_slot_game_tasks;
    }

    @Override
    public void show() {
        super.show();
        // Both status requests run on every show, so button visibility reflects the server state
        // at each opening rather than what was seen the last time.
        refreshAssistantFund();
        refreshCompensation();
    }

    @Override
    protected void onInitView(View contentView) {
        int dp15 = DensityUtils.dp2px(context, 15);
        GradientDrawableBuilder builder = new GradientDrawableBuilder();
        builder.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        builder.setColors(new int[]{Color.parseColor("#521DA7"), Color.parseColor("#3817A1")});
        // Only the top two corners are rounded by 15 dp; the bottom pair of radii is zero because
        // the sheet is flush with the bottom of the screen.
        builder.setCornerRadii(new float[]{dp15, dp15, dp15, dp15, 0, 0, 0, 0});
        builder.applyTo(contentView);
        taskList = contentView.findViewById(R.id.taskParentLL);
        taskList.removeAllViews();
        helpItem = new ItemView(context);
        helpItem.titleText.setText(R.string.dialog_title_help_diamonds);
        helpItem.descText.setText(R.string.Daily_recharge_1_dollar_to_get_help_diamonds);
        helpItem.iconView.setImageResource(R.drawable.icon_slot_assistant_fund);
        // The button stays hidden until refreshAssistantFund confirms there is something to claim.
        helpItem.goButton.setVisibility(View.GONE);
        helpItem.goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The claim uses the room id held in the room cache. A result of exactly 1 counts
                // as success and refreshes this row; any other value is shown after "fail", so 0
                // shows "fail0". A request error shows plain "fail".
                ForestServiceImpl.getInstance().getCrIdValue(Sheng.getRoomTempCache().getRoomId(), new ResultCallback<Long>() {
                    @Override
                    public void onSuccess(Long data) {
                        if (data == 1) {
                            showToast("success");
                            refreshAssistantFund();
                        } else {
                            showToast("fail" + data);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        showToast("fail");
                    }
                });
            }
        });
        taskList.addView(helpItem);
        compensationItem = new ItemView(context);
        compensationItem.titleText.setText(R.string.dialog_title_Compensation_diamonds);
        compensationItem.descText.setText(R.string.spend_5000_diamonds_to_get_help_diamonds);
        compensationItem.iconView.setImageResource(R.drawable.icon_slot_compensation);
        compensationItem.goButton.setVisibility(View.GONE);
        compensationItem.goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The compensation claim uses getCrIdNumber with the same room id and the same
                // result handling, and on success it refreshes only the compensation row.
                ForestServiceImpl.getInstance().getCrIdNumber(Sheng.getRoomTempCache().getRoomId(), new ResultCallback<Long>() {
                    @Override
                    public void onSuccess(Long data) {
                        if (data == 1) {
                            showToast("success");
                            refreshCompensation();
                        } else {
                            showToast("fail" + data);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        showToast("fail");
                    }
                });

            }
        });
        taskList.addView(compensationItem);
        resetTasks();
    }

    private void resetTasks() {

    }

    @SuppressLint("ViewConstructor")
    private class ItemView extends LinearLayout {
        private LinearLayout.LayoutParams itemParams;
        private RoundImageView iconView;
        private TextView titleText;
        private TextView descText;
        private TextView goButton;

        public ItemView(Context context) {
            super(context);
            itemParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dp2px(context, 75));
            itemParams.topMargin = DensityUtils.dp2px(context, 15);
            setLayoutParams(itemParams);
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            buildViews(context);
        }

        private void buildViews(Context context) {
            iconView = new RoundImageView(context, 2);
            int size = DensityUtils.dp2px(context, 75);
            // itemParams is reassigned for each child, so each view gets its own params object and
            // changing one margin never shifts another view.
            itemParams = new LayoutParams(size, size);
            itemParams.setMarginStart(DensityUtils.dp2px(context, 15));
            iconView.setLayoutParams(itemParams);
            int dp15 = DensityUtils.dp2px(context, 15);
            iconView.setRadius(dp15);
            GradientDrawableBuilder builder = new GradientDrawableBuilder();
            // The icon gets a solid background with the same 15 dp corner radius as the image, so
            // the two outlines match.
            builder.setSolidColor(0x11111111);
            builder.setCornerRadius(dp15);
            builder.applyTo(iconView);
            addView(iconView);
            LinearLayout center = new LinearLayout(context);
            itemParams = new LayoutParams(0, LayoutParams.MATCH_PARENT);
            itemParams.weight = 1;
            itemParams.setMarginStart(DensityUtils.dp2px(context, 15));
            itemParams.setMarginEnd(DensityUtils.dp2px(context, 15));
            center.setLayoutParams(itemParams);
            center.setGravity(Gravity.CENTER_VERTICAL);
            center.setOrientation(VERTICAL);
            addView(center);
            titleText = new TextView(context);
            itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            titleText.setLayoutParams(itemParams);
            titleText.setMaxLines(1);
            titleText.setEllipsize(TextUtils.TruncateAt.END);
            titleText.setTextColor(Color.WHITE);
            titleText.setTextSize(15);
            center.addView(titleText);
            descText = new TextView(context);
            itemParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            itemParams.topMargin = DensityUtils.dp2px(context, 15);
            descText.setLayoutParams(itemParams);
            descText.setMaxLines(2);
            descText.setEllipsize(TextUtils.TruncateAt.END);
            descText.setTextColor(Color.WHITE);
            descText.setTextSize(15);
            center.addView(descText);
            goButton = new TextView(context);
            itemParams = new LayoutParams(DensityUtils.dp2px(context, 75), DensityUtils.dp2px(context, 33));
            itemParams.setMarginEnd(DensityUtils.dp2px(context, 15));
            goButton.setLayoutParams(itemParams);
            builder = new GradientDrawableBuilder();
            // A 16.5 dp radius is half of the 33 dp button height, so the two ends form full
            // semicircles.
            builder.setCornerRadius(DensityUtils.dp2px(context, 16.5f));
            builder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            builder.setColors(new int[]{Color.parseColor("#7D30FF"), Color.parseColor("#A145FC")});
            builder.applyTo(goButton);
            goButton.setText("GO");
            goButton.setGravity(Gravity.CENTER);
            goButton.setTextColor(Color.WHITE);
            goButton.setTextSize(15);
            addView(goButton);
        }
    }
}
