/*
 * Centered 280dp dialog telling the user a room is locked. It shows a close icon, a lock image,
 * tip text chosen by lockType, and an OK button that dismisses the dialog and then calls the
 * confirm listener. createContent builds the whole view tree in code, and onInitView finds its
 * pieces by child index rather than by ID, so the two methods must keep the same child order.
 * Window sizing comes from applyConfig through BaseDialog's onCreate and matches the root layout's
 * own 280dp width.
 */
package com.evmedor.raha.activity.dialog.pops;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;

/**
 * 房间锁定信息弹窗
 */
public class RoomLockTipPop extends BaseDialog {
    // 1: free tip, 2: buy tip
    private int lockType = 2;
    /**
     * Assigned in onInitView from the built tree, while the same-named local in createContent is a
     * separate variable.
     */
    private TextView tipText;
    /**
     * Invoked without a null check, so callers must pass a listener.
     */
    private OnConfirmListener confirmListener;

    /**
     * lockType 1 shows the free tip and 2 the buy tip; other values leave the text empty. Views
     * are built in onCreate, so lockType is already set when onInitView reads it.
     */
    public RoomLockTipPop(Activity activity,int lockType, OnConfirmListener onConfirmListener) {
        super(activity);
        this.lockType = lockType;
        this.confirmListener = onConfirmListener;
    }

    @Override
    protected void onInitView(View view) {
        // The root is the RelativeLayout from createContent. Child 0 is the close icon, 1 is the
        // lock image and 2 is the content column, which holds the tip text at 0 and the OK button
        // at 1; reordering addView calls breaks these casts.
        RelativeLayout relativeLayout = (RelativeLayout) view;
        View closeIV = relativeLayout.getChildAt(0);
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        LinearLayout contentLL = (LinearLayout) relativeLayout.getChildAt(2);
        tipText = (TextView) contentLL.getChildAt(0);
        View confirmTV = contentLL.getChildAt(1);
        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismiss is requested before onConfirm runs, so the listener is called with the
                // dialog already on its way out.
                dismiss();
                confirmListener.onConfirm();
            }
        });
        if (lockType == 1){
            tipText.setText(context.getString(R.string.room_lock_for_free_tip));
        } else if (lockType == 2) {
            tipText.setText(context.getString(R.string.room_lock_buy_tip));
        }


    }

    @Override
    protected void applyConfig(DialogConfig config) {
        // Kept equal to the 280dp root width from createContent so the white rounded background
        // fills the window exactly.
        config.width = toPx(280f);
        config.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    protected Object createContent() {
        RelativeLayout relativeLayout = new RelativeLayout(context);
        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(toPx(280f),ViewGroup.LayoutParams.WRAP_CONTENT));
        GradientDrawableBuilder drawableBuilder = new GradientDrawableBuilder();
        drawableBuilder.setColor(Color.WHITE);
        // 15dp corners on the white root, made visible by BaseDialog's transparent window
        // background.
        drawableBuilder.setCornerRadius(DensityUtils.dpToPx(context,15));
        drawableBuilder.applyTo(relativeLayout);
        ImageView closeIV = new ImageView(context);
        // A 40dp touch box with 12.5dp padding on each side leaves a 15dp icon area, inset 7.5dp
        // from the top and end. ALIGN_PARENT_END moves it to the left in right-to-left layouts.
        RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(toPx(40f),toPx(40f));
        iconLp.topMargin = toPx(7.5f);
        iconLp.setMarginEnd(toPx(7.5f));
        iconLp.addRule(RelativeLayout.ALIGN_PARENT_END);
        closeIV.setLayoutParams(iconLp);
        int padding = toPx(12.5f);
        closeIV.setPadding(padding,padding,padding,padding);
        closeIV.setImageResource(R.drawable.img_close_blcak);

        relativeLayout.addView(closeIV);

        ImageView lockIV = new ImageView(context);
        // The 90dp lock image sits 25dp from the top, so its bottom edge is at 115dp.
        RelativeLayout.LayoutParams lockIconParams = new RelativeLayout.LayoutParams(toPx(90f),toPx(90f));
        lockIconParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lockIconParams.topMargin = toPx(25f);
        lockIV.setLayoutParams(lockIconParams);
        lockIV.setImageResource(R.drawable.icon_dialog_room_lock_tip_close);
        relativeLayout.addView(lockIV);

        LinearLayout contentLayou = new LinearLayout(context);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        contentParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // RelativeLayout children overlap unless positioned, so the 135dp top margin places the
        // text column 20dp below the lock image's 115dp bottom edge.
        contentParams.topMargin = toPx(135f);
        contentParams.bottomMargin = toPx(20f);
        contentParams.setMarginStart(toPx(20f));
        contentParams.setMarginEnd(toPx(20f));
        contentLayou.setLayoutParams(contentParams);
        contentLayou.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayou.setOrientation(LinearLayout.VERTICAL);

        relativeLayout.addView(contentLayou);

        // This local shadows the field; the field is assigned in onInitView.
        TextView tipText = new TextView(context);
        LinearLayout.LayoutParams tiptxtParams = new LinearLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        tipText.setLayoutParams(tiptxtParams);
        tipText.setTextSize(15f);
        tipText.setTextColor(Color.parseColor("#333333"));
        tipText.setGravity(Gravity.CENTER);
        contentLayou.addView(tipText);

        TextView okBtn = new TextView(context);
        // The 25dp corner radius set below is half of this 50dp height, which makes the button's
        // ends fully round.
        LinearLayout.LayoutParams paramsButton = new LinearLayout.LayoutParams(toPx(200f),toPx(50f));
        paramsButton.topMargin = toPx(20f);
        okBtn.setLayoutParams(paramsButton);
        okBtn.setGravity(Gravity.CENTER);
        okBtn.setTextColor(Color.WHITE);
        okBtn.setTextSize(15f);
        okBtn.setText(context.getString(R.string.OK));
        contentLayou.addView(okBtn);

        GradientDrawableBuilder buttonShape = new GradientDrawableBuilder();
        buttonShape.setCornerRadius(toPx(25f));
        // The gradient runs from ss_color at the reading-start edge to ee_color at the end, and
        // flips direction in right-to-left layouts.
        buttonShape.setOrientation(Sheng.getInstance().isRtl() ? GradientDrawable.Orientation.RIGHT_LEFT:GradientDrawable.Orientation.LEFT_RIGHT);
        buttonShape.setColors(new int[]{
                context.getResources().getColor(R.color.ss_color),
                context.getResources().getColor(R.color.ee_color)
        });
        buttonShape.applyTo(okBtn);

        // Returned as a View, so BaseDialog uses it directly instead of inflating. It is not a
        // LikeDouYinFrameLayout, so closing relies on the icon wired in onInitView.
        return relativeLayout;
    }

    /**
     * Called after dismiss when OK is tapped, while the close icon dismisses without calling it.
     */
    public interface OnConfirmListener{
        void onConfirm();
    }
}
