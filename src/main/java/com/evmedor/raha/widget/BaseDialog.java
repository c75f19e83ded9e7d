/*
 * Dialog base that sizes and places its window from a set of public layout fields. Subclasses call
 * the setters or assign the fields, then call updateLayout, which resolves width and height in a
 * fixed order of precedence and writes them into the window's attributes. The constructors capture
 * the window attributes and display metrics up front, which requires an Activity context. show and
 * dismiss wrap the platform calls so that failures are logged instead of thrown. show also skips
 * finishing activities, and dismiss notifies an optional DismissCallback.
 */
package com.evmedor.raha.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.evmedor.raha.activity.RaBaseActivity;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.MyUtils;

import java.lang.reflect.Field;

public class BaseDialog extends Dialog {


    /**
     * Taken from the window's own attributes at construction. updateLayout edits it and pushes it
     * back with setAttributes.
     */
    public WindowManager.LayoutParams layoutParams;

    private Window window;

    private Display display;

    /**
     * The width and height fields are read only by updateLayout, so changing them has no effect on
     * a visible window until updateLayout runs again.
     */
    public double widthRatio = 0;

    public double heightRatio = 0;

    /**
     * A positive value is a size in dp. In updateLayout, -1 selects MATCH_PARENT, -2 selects
     * WRAP_CONTENT, and 0 means unset.
     */
    public float heightDp = 0;

    public float widthDp = 0;

    public int fixedHeight = 0,fixedWidth = 0;

    /**
     * Copied straight into the window's gravity by updateLayout; it stays 0 until set here or
     * through setGravityByPosition.
     */
    public int gravity = 0;

    private boolean heightFollowsWidth;

    public Context context;

    /** The same context, under the name the subclasses use (Dialog keeps its own mContext private). */
    public Context mContext;

    public DisplayMetrics displayMetrics;

    private DismissCallback callback;

    public BaseDialog(Context context) {
        super(context);
        this.context = context;
        this.mContext = context;
        initWindow();
    }

    /**
     * Casts the context to Activity, so constructing the dialog with any other context throws
     * ClassCastException.
     */
    private void initWindow() {
        window = getWindow();
        layoutParams = window.getAttributes();
        WindowManager wm = ((Activity)context).getWindowManager();
        display = wm.getDefaultDisplay();
        displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
    }

    public void setWidthDp(float widthDp ){
        this.widthDp = widthDp;
    }

    public BaseDialog(Context context, int theme) {
        super(context,theme);
        this.context = context;
        this.mContext = context;
        initWindow();
    }

    public void showToastRes(int res){
        try{
            ToastHelper.showToast(getString(res), Toast.LENGTH_SHORT);
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    public String getString(int res) {
        return context.getString(res);
    }

    public void setWidthRatio(double widthRatio){
        this.widthRatio = widthRatio;
    }


    public  void setStatusBarColor(int color){
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setStatusBarColor(color);
    }

    /**
     * Only 0, 1, 2, 3 and 5 are mapped, to bottom, top, center, left and right; any other value
     * leaves gravity unchanged.
     */
    public void setGravityByPosition(int position){
        if(0 == position){
            gravity = Gravity.BOTTOM;
        }
        if(1 == position){
            gravity = Gravity.TOP;
        }
        if(2 == position){
            gravity = Gravity.CENTER;
        }
        if(position == 3){
            gravity = Gravity.LEFT;
        }
        if(position == 5){
            gravity = Gravity.RIGHT;
        }
    }

    /**
     * Reads the status bar dimension id from the platform's internal resource class by reflection
     * and converts it to pixels. If that throws or yields zero or less, the value from
     * MyUtils.getStatusBarHeightRes is used instead.
     */
    public int getStatusBarHeight(){
        int statusBarHeight = 0;
        try {
            Class<?> aClass = Class.forName("com.android.internal.R$dimen");
            Object dimenInstance = aClass.newInstance();
            Field status_bar_height = aClass.getField("status_bar_height");
            Object resIdValue = status_bar_height.get(dimenInstance);
            int resId = Integer.parseInt(resIdValue.toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(statusBarHeight <= 0){
            statusBarHeight = MyUtils.getStatusBarHeightRes(context);
        }
        return statusBarHeight;
    }

    public void showToast(String msg){
        try {
            ToastHelper.showToast(msg, Toast.LENGTH_SHORT);
        } catch (Exception e) {

        }
    }

    /**
     * Width precedence is widthRatio of the display width, then fixedWidth in pixels, then
     * widthDp, and otherwise the full display width. For example, widthRatio 0.8 on a 1080 px
     * display gives 864.
     */
    public void updateLayout() {
        layoutParams.gravity = gravity;

        if(widthRatio > 0){
            layoutParams.width = (int) (display.getWidth() * widthRatio);
        }else{
            if(fixedWidth > 0){
                layoutParams.width = fixedWidth;
            }else{
                if(widthDp > 0){
                    layoutParams.width = DensityUtils.convertDpToPx(context,widthDp);
                }else if(widthDp == -2){
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else if(widthDp == -1){
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                }else{
                    layoutParams.width = display.getWidth();
                }
            }
        }

        // Height follows the same order. When heightFollowsWidth is set, the ratio applies to the
        // width just computed rather than to the display height.
        if(heightRatio > 0){
            if(heightFollowsWidth){
                layoutParams.height = (int) (layoutParams.width * heightRatio);
            }else{
                layoutParams.height = (int) (display.getHeight() * heightRatio);
            }
        }else{
            if(fixedHeight > 0){
                layoutParams.height = fixedHeight;
            }else{
                // With nothing else set, the height is the display height minus the status bar,
                // for example 2340 − 80 = 2260 px.
                int statusBarHeight = getStatusBarHeight();
                if(heightDp > 0){
                    layoutParams.height = DensityUtils.convertDpToPx(context,heightDp);
                }else if(heightDp == -2){
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }else if(heightDp == -1){
                    layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                }else{
                    layoutParams.height = display.getHeight()-statusBarHeight;
                }
            }
        }
        window.setAttributes(layoutParams);
    }



    /**
     * Unchecked cast: if the view's class does not match the type the caller assigns it to, a
     * ClassCastException surfaces at the call site.
     */
    public <T extends View> T findView(int id) {
        return (T) findViewById(id);
    }


    /**
     * The callback runs only after super.dismiss returns normally. If that call throws, the
     * exception is logged and the callback is skipped.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
            if(callback!=null){
                callback.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setFixedWidth(int fixedWidth){
        this.fixedWidth = fixedWidth;
    }

    public void setHeightDp(float dp){
        this.heightDp = dp;
    }

    public void setGravity(int gravity){
        this.gravity = gravity;
    }


    public  void setNavigationBarColor(int color){
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        getWindow().setNavigationBarColor(color);
    }


    public void setCallback(DismissCallback callback) {
        this.callback = callback;
    }

    public interface DismissCallback{
        void dismiss();
    }

    /**
     * Only a RaBaseActivity context can show the dialog. Any other context makes the cast throw,
     * and the exception is caught and logged, so nothing appears. A finishing activity whose
     * window is detached is skipped as well.
     */
    @Override
    public void show() {
        try {
            RaBaseActivity raBaseActivity = (RaBaseActivity) context;
            if(raBaseActivity != null &&raBaseActivity.isFinishing()&&!raBaseActivity.isWindowAttached()){
                return;
            }
            super.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
