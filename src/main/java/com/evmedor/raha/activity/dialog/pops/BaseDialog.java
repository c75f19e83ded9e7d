/*
 * Base for dialogs whose subclasses supply three things: edits to a DialogConfig, content as a
 * layout ID or a View, and view wiring. onCreate applies the config to the window, installs the
 * content and then hands it to onInitView. The config object is made once in the constructor and
 * is read only inside onCreate, so applyConfig is the place to change it. show() adds a guard so
 * the dialog is not shown on a finishing activity whose window is detached.
 */
package com.evmedor.raha.activity.dialog.pops;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cxd.likedouyinframelayout.LikeDouYinFrameLayout;
import com.evmedor.raha.activity.RaBaseActivity;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.widget.ToastHelper;

/**
 * onCreate runs in order: applyConfig, window setup, createContent, setContentView, onInitView.
 */
public abstract class BaseDialog extends Dialog {
    /**
     * Defaults come from DialogConfig, and applyConfig edits this same instance before any window
     * setting reads it.
     */
    private DialogConfig config;
    protected Context context;
    private View contentView;
    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        config = new DialogConfig();
        // Requested in the constructor because window features must be set before content, which
        // is installed later in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * Toast short
     */
    public void showToast(String message) {
        ToastHelper.showShort(message);
    }

    /**
     * Toast short, from a string resource
     */
    protected void showToastRes(int messageResId) {
        ToastHelper.showShort(context.getString(messageResId));
    }

    public void showToast(int messageResId) {
        showToastRes(messageResId);
    }

    protected int toPx(float dp) {
        return DensityUtils.dpToPx(context, dp);
    }

    /**
     * 初始化视图
     * @param contentView 内容视图
     */
    protected abstract void  onInitView(View contentView);

    /**
     * 配置 Dialog 属性
     */
    protected abstract void applyConfig(DialogConfig config);

    /**
     * 创建 Dialog 内容视图（Integer 资源 ID 或 View）
     */
    protected abstract Object createContent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        applyConfig(config);

        // 窗口配置
        Window window = getWindow();
        window.setGravity(config.gravity);
        // Zero decor padding lets lp.width and lp.height below size the content itself, with no
        // default inset around it.
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Dimming is on by default for dialogs, so only the opt-out needs a call.
        if (!config.dimBehind) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (config.animationStyle != null) {
            window.setWindowAnimations(config.animationStyle);
        }

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = config.width;
        lp.height = config.height;
        window.setAttributes(lp);
        // A transparent window background keeps the default dialog frame from covering the rounded
        // shapes drawn by the content.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Object content = createContent();
        // If createContent returns null or any type other than Integer or View, onInitView receives
        // null.
        contentView = null;
        if (content != null) {
            if (content instanceof Integer){
                // Inflating with a null parent drops the layout root's layout_* attributes, so the
                // config width and height decide the size.
                contentView = LayoutInflater.from(context).inflate((Integer) content, null);
            } else if (content instanceof View){
                contentView = (View) content;
            }
        }
        setContentView(contentView);
        setCancelable(config.cancelable);
        setCanceledOnTouchOutside(config.canceledOnTouchOutside);
        if (contentView != null){
            // A LikeDouYinFrameLayout root gets its close callback routed to dismiss, so
            // subclasses using it need no close wiring of their own.
            if (contentView instanceof LikeDouYinFrameLayout){
                ((LikeDouYinFrameLayout) contentView).setOnCloseListener(new LikeDouYinFrameLayout.OnCloseListener() {
                    @Override
                    public void onClose() {
                        dismiss();
                    }
                });
            }
        }
        onInitView(contentView);
    }

    @Override
    public void show() {
        try {
            // The cast throws for any context that is not a RaBaseActivity, and the exception is
            // caught below, so the dialog stays hidden. The early return applies only when the
            // activity is both finishing and reports no attached window.
            RaBaseActivity baseActivity = (RaBaseActivity) context;
            if (baseActivity != null && baseActivity.isFinishing() && !baseActivity.isWindowAttached()){
                return;
            }
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dialog 配置类
     */
    public class DialogConfig {
        /**
         * Defaults are dimmed, wrap-content in both directions, centered, no custom animation, and
         * cancelable by back press and by outside touch. As an inner class it can only be created
         * through a BaseDialog, which makes one per dialog.
         */
        public boolean dimBehind = true;
        public int width = WindowManager.LayoutParams.WRAP_CONTENT;
        public int height = WindowManager.LayoutParams.WRAP_CONTENT;
        public int gravity = Gravity.CENTER;
        /**
         * Null keeps the window's existing animations, while a style resource ID replaces them.
         */
        public Integer animationStyle = null;
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;

        protected DialogConfig() {
            // 默认构造函数
        }
    }
}
