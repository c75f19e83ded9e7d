package com.evmedor.raha.tkrefreshlayout;

import android.view.View;

/**
 * Contract for the bottom view. onPull, onRelease and onMove receive the pull fraction and
 * heights, and onRefreshFinish marks the end of loading.
 */
public interface RefreshFooter {

    /**
     * @param fraction 上拉的占比系数。
     * @param maxHeight 最大的height。
     * @param footerHeight 底部组件的height。
     */
    void onPull(float fraction, float maxHeight, float footerHeight);

    /**
     * @param fraction 上拉的占比系数。
     * @param maxHeight 最大的height。
     * @param footerHeight 底部组件的height。
     * 手指抬起时调用
     */
    void onRelease(float fraction, float maxHeight, float footerHeight);

    /**
     * @param fraction 上拉的占比系数。
     * @param maxHeight 最大的height。
     */
    void onMove(float fraction, float maxHeight);

    /**
     * 刷新完成时调用
     */
    void onRefreshFinish();

    /**
     * 实际的底部view
     */
    View getView();

    /**
     * 重置底部组件
     */
    void reset();
}
