/*
 * Extends the lazy-loading base with argument parsing and a second setup stage, keeping its own
 * activity, view and loaded-flag fields because its onCreateView replaces the parent's without
 * calling it. onCreateView inflates, stores the host activity, runs parseArguments then initView,
 * and registers the lazy loadData listener. Later, onActivityCreated runs initViews then initData,
 * so both can already use contentView. loadData follows the parent's rule of once per visible
 * period.
 */
package com.evmedor.raha.activity.tabfragment.lazy_fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evmedor.raha.widget.ToastHelper;

public abstract class LazyNewFragment extends LazyFragment {
    protected Activity hostActivity;
    protected View contentView;
    private Boolean isDataLoaded = false;

    /**
     * 带有固定时长的弹窗方法
     * @param message 提示内容
     * @param displayDuration  时长
     */
    public void showToastWithDuration(String message,  int displayDuration) {
        try {
            ToastHelper.showToast(message,  displayDuration);
        } catch (Exception e) {
            // 捕获异常防止崩溃
        }
    }


    /**
     * 显示 Toast 消息
     *
     * @param messageResId 提示内容
     */
    public void showToastResId(int messageResId) {
        try {
            // getString fails when the fragment is not attached; that failure, or one from
            // ToastHelper, is caught and printed instead of thrown.
            ToastHelper.showToast(getString(messageResId), Toast.LENGTH_SHORT);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 解析Fragment参数（实现类必须重写）
     */
    protected abstract void parseArguments(Bundle arguments);

    /**
     * 初始化视图和一次性数据（初始化视图和view类）
     */
    protected abstract void initViews();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * Overridden to use hostActivity, since the parent's activity field is never set when this
     * class's onCreateView runs in place of the parent's.
     */
    protected void showToast(String toastInfo) {
        Toast.makeText(hostActivity, toastInfo, Toast.LENGTH_SHORT).show();
    }

    @Override
    public View getView() {
        // The parent's rootView likewise stays null here, so the parent version would always
        // throw; this one returns contentView instead.
        if (contentView != null) {
            return contentView;
        } else {
            throw new RuntimeException("view未完成初始化！");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 初始化视图
        initViews();
        // 初始化一次数据（获取数据）
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = LayoutInflater.from(getContext()).inflate(getLayoutId(), container, false);
        String tag = getClass().getSimpleName() + "_TAG";
        hostActivity = getActivity();
        // getArguments returns null when no arguments were set, so implementations of
        // parseArguments must accept null.
        parseArguments(getArguments());
        initView(contentView);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                if (LazyNewFragment.this.getUserVisibleHint() && !isDataLoaded) {
                    loadData();
                    isDataLoaded = true;
                }
            }
        });
        return contentView;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!isVisibleToUser) {
            isDataLoaded = false;
        }
    }
}
