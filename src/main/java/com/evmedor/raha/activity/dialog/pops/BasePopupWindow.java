/*
 * Deprecated popup base that builds its content in the constructor. While the popup is shown, it
 * dims the host activity's whole window by animating that window's alpha from 1 down to
 * getTargetAlpha over getAnimDuration, and back up to 1 on dismiss. Showing goes through
 * showAtLocation or the four-argument showAsDropDown, and both refuse when the activity is
 * finishing or destroyed or the popup is already showing. Because the constructor calls
 * getContentLayout, getAnimDuration and initViews, subclass overrides run before the subclass's
 * own constructor body.
 */
package com.evmedor.raha.activity.dialog.pops;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.PopupWindow;

import com.evmedor.raha.R;

@Deprecated
public abstract class BasePopupWindow extends PopupWindow {

    protected Activity activity;
    protected View contentView;

    private ValueAnimator alphaAnimator;

    /**
     * Subclass fields assigned in initViews must have no initializer in their declaration, because
     * declaration initializers run after this constructor returns and would overwrite the values.
     */
    public BasePopupWindow(Activity activity) {
        super(activity);
        this.activity = activity;

        // 设置布局
        if ( getContentLayout() instanceof Integer) {
            contentView = LayoutInflater.from(activity)
                    .inflate((Integer)getContentLayout(), null, false);
        }else if ( getContentLayout() instanceof View) {
            contentView = (View)getContentLayout();
        }
        setContentView(contentView);

        // 设置弹窗属性
        setOutsideTouchable(true);
        // When an outside touch or a back press dismisses the popup, it still goes through the
        // dismiss override below, so the alpha restore runs.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); // 透明背景
        setAnimationStyle(R.style.pop_alpha_animation);
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        // 初始化动画
        alphaAnimator = new ValueAnimator();
        alphaAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        alphaAnimator.setDuration(getAnimDuration());
        alphaAnimator.addUpdateListener(this::onAnimationUpdate);

        // 初始化视图
        initViews(contentView);
    }

    private void onAnimationUpdate(ValueAnimator animation) {
        float value = (float) animation.getAnimatedValue();
        setWindowAlpha(value);
    }

    /**
     * Alpha is applied to the activity window, not the popup. At exactly 1 the dim flag is cleared
     * so the restored window draws normally, and any lower value adds it.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = alpha;

        if (alpha == 1) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 清除变暗
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); // 设置变暗
        }

        activity.getWindow().setAttributes(layoutParams);
    }

    /**
     * 填充布局并显示
     *
     * @param anchor 布局资源 ID
     */
    public void inflateAndShow(int anchor) {
        // The parameter is a layout resource; the popup is shown centered over the activity
        // window's decor view, which has a window token.
        View view = LayoutInflater.from(activity)
                .inflate(anchor, null, false);
        showCentered(activity.getWindow().getDecorView());
    }

    /**
     * 隐藏弹窗
     */
    @Override
    public void dismiss() {
        // The popup is removed at once, and the activity window then animates from getTargetAlpha
        // back to 1, which is 0.5 to 1.0 over 200 ms with the defaults.
        super.dismiss();
        // 恢复透明度
        alphaAnimator.setFloatValues(getTargetAlpha(), 1.0f);
        alphaAnimator.start();
    }

    /**
     * 居中显示
     *
     * @param view 弹窗视图
     */
    public void showCentered(View view) {
        showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * 中于 Activity Content 显示
     *
     */
    public void showInContent(){
        try {
            // Anchors to the first child of the activity content frame. Any exception while
            // finding it or showing is swallowed, and the popup stays hidden.
            View contentParent = ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
            showCentered(contentParent);
        } catch (Exception ignored) {
        }
    }

    /**
     * 锚点显示
     * @param anchor 锚点的View
     * @param xoff 设置左右偏移
     * @param yoff 设置上下偏移
     * @param gravity 对齐方式
     */
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff, int gravity) {
        // The isShowing check keeps a second call from restarting the dim animation at 1.
        if (activity == null || activity.isFinishing() || activity.isDestroyed() || isShowing()) return;

        super.showAsDropDown(anchor, xoff, yoff, gravity);

        // 设置背景透明度动画
        alphaAnimator.setFloatValues(1.0f, getTargetAlpha());
        alphaAnimator.start();
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {

        if (activity == null || activity.isFinishing() || activity.isDestroyed() || isShowing()) return;
        super.showAtLocation(parent, gravity, x, y);

        // 设置背景透明度动画
        alphaAnimator.setFloatValues(1.0f, getTargetAlpha());
        alphaAnimator.start();
    }

    /**
     * 设置布局资源 ID
     *
     * @return 布局资源 ID 或 View
     */
    protected abstract Object getContentLayout();

    /**
     * 获取动画时长
     *
     * @return 动画时长
     */
    protected long getAnimDuration() {
        return 200;
    }

    /**
     * 初始化布局
     *
     * @param view 弹窗根视图
     */
    protected abstract void initViews(View view);

    /**
     * 获取目标透明度
     *
     * @return 透明度（0.0 - 1.0）
     */
    protected float getTargetAlpha() {
        // Used both as the end of the show animation and as the start of the dismiss one, so an
        // override changes both.
        return 0.5f;
    }
}
