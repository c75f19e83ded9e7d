/*
 * Gives every RefreshListener method an empty body, so a subclass overrides only the callbacks it
 * needs.
 */
package com.evmedor.raha.tkrefreshlayout;

/**
 * Abstract though it declares no abstract methods, so it is used only through a subclass, such as
 * an anonymous one.
 */
public abstract class RefreshListenerAdapter implements RefreshListener {
    @Override
    public void onPullDownProgress(TwinklingRefreshLayout refreshLayout, float fraction) {

    }

    @Override
    public void onPullUpProgress(TwinklingRefreshLayout refreshLayout, float fraction) {

    }

    @Override
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {

    }

    @Override
    public void onRefreshComplete() {

    }

    @Override
    public void onPullDownReleasing(TwinklingRefreshLayout refreshLayout, float fraction) {

    }

    @Override
    public void onPullDownStart() {

    }

    @Override
    public void onPullUpReleasing(TwinklingRefreshLayout refreshLayout, float fraction) {

    }

    @Override
    public void onLoadComplete() {

    }

    /**
     * Like every default here, onLoadMore ignores the layout and does nothing until overridden.
     */
    @Override
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {

    }

    @Override
    public void onRefreshStart() {

    }
}
