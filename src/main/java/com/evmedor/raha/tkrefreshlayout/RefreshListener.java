/*
 * Callbacks for pull-down refresh and pull-up load-more. Progress and releasing calls, onRefresh
 * and onLoadMore receive the TwinklingRefreshLayout, and progress and releasing calls also get a
 * fraction. Start and completion events take no arguments. Implementers must supply all ten
 * methods; RefreshListenerAdapter provides empty defaults.
 */
package com.evmedor.raha.tkrefreshlayout;

public interface RefreshListener {

    /**
     *下拉过程中调用的进度回调
     */
    void onPullDownProgress(TwinklingRefreshLayout refreshLayout,float fraction);
    /**
     *上拉过程中调用的进度回调
     */
    void onPullUpProgress(TwinklingRefreshLayout refreshLayout,float fraction);

    /**
     * 下拉刷新
     */
    void  onRefresh(TwinklingRefreshLayout refreshLayout);

    /**
     * 下拉刷新完成
     */
    void onRefreshComplete();
    /**
     * 下拉释放过程中调用
     * @param fraction 下拉的占比系数
     */
    void  onPullDownReleasing(TwinklingRefreshLayout refreshLayout,float fraction);

    /**
     * 开始下拉
     */
    void onPullDownStart();
    /**
     * 上拉释放过程中调用
     * @param fraction 上拉的占比系数
     */
    void  onPullUpReleasing(TwinklingRefreshLayout refreshLayout,float fraction);
    /**
     * 上拉加载完成
     */
    void onLoadComplete();
    /**
     * 上拉加载更多
     */
    void onLoadMore(TwinklingRefreshLayout refreshLayout);

    /**
     * 开始刷新
     */
    void onRefreshStart();
}
