/*
 * Moves one content child by touch, so pulling it past its scroll edge triggers a refresh or a
 * load-more. onInterceptTouchEvent remembers where the finger went down and claims the gesture
 * once a vertical drag passes the touch slop in a direction the content can no longer scroll.
 * onTouchEvent then moves the content by half the finger's travel, capped at two header heights,
 * and reports progress. On release it starts the action if the content moved at least one header
 * height, and otherwise springs it back. The refreshing and loadingMore flags stop any new gesture
 * until the matching finish method clears them.
 */
package com.evmedor.raha.tkrefreshlayout;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container around one content view. Dragging the content down while it is at its
 * top past the header height starts a refresh (listener's onRefresh), dragging it up at its bottom
 * starts a load-more (onLoadMore). The content stays pulled until finishRefreshing / finishLoadmore.
 */
public class TwinklingRefreshLayout extends FrameLayout {

    /**
     * May stay null; every callback is checked first, so the layout works without a listener.
     */
    private RefreshListener listener;
    /**
     * refreshing and loadingMore never hold together: each start method returns while either is
     * set.
     */
    private boolean enableRefresh = true, enableLoadmore = true, refreshing, loadingMore;
    private final int touchSlop;
    /**
     * 60dp in pixels, e.g. 120px at density 2. The content rests at this offset while busy, must
     * be pulled this far to trigger, and is capped at twice this.
     */
    private final float headerHeight;
    /**
     * Set on ACTION_DOWN by both touch methods; every drag distance is measured from here.
     */
    private float downY;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        headerHeight = 60 * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(RefreshListener listener) {
        this.listener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    public boolean isEnableLoadmore() {
        return enableLoadmore;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public boolean isLoadingMore() {
        return loadingMore;
    }

    public void startRefresh() {
        // Also callable from code. A second call while busy, or a call with refresh turned off, is
        // ignored without moving anything.
        if (refreshing || loadingMore || !enableRefresh) return;
        refreshing = true;
        moveContent(headerHeight, true);
        // heard on the next pass of the looper, as the library does: callers start a refresh, then set its listener
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onRefreshStart();
                listener.onRefresh(this);
            }
        });
    }

    private void startLoadMore() {
        // Unlike startRefresh, onLoadMore is called at once, on the same pass as the release.
        if (refreshing || loadingMore || !enableLoadmore) return;
        loadingMore = true;
        moveContent(-headerHeight, true);
        if (listener != null) listener.onLoadMore(this);
    }

    public void finishRefreshing() {
        // Without a running refresh this does nothing, so repeated calls fire onRefreshComplete
        // only once.
        if (!refreshing) return;
        refreshing = false;
        moveContent(0, true);
        if (listener != null) listener.onRefreshComplete();
    }

    public void finishLoadmore() {
        if (!loadingMore) return;
        loadingMore = false;
        moveContent(0, true);
        if (listener != null) listener.onLoadComplete();
    }

    private View content() {
        // Only the first child is moved. Without a child both touch methods hand every event to
        // FrameLayout.
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private void moveContent(float y, boolean animate) {
        View content = content();
        if (content == null) return;
        // Animated moves take 200ms. During a drag the offset is set directly, so the content
        // keeps up with the finger.
        if (animate) content.animate().translationY(y).setDuration(200).start();
        else content.setTranslationY(y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        // While busy, touches go to the children as usual, so the content can still be used at its
        // pulled offset.
        if (content == null || refreshing || loadingMore) return super.onInterceptTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // dy > 0 means the finger moved down, and canScrollVertically(-1) being false
                // means the content is at its top; both must hold before the pull is claimed.
                if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
                    if (listener != null) listener.onPullDownStart();
                    return true;
                }
                if (dy < -touchSlop && enableLoadmore && !content.canScrollVertically(1)) return true;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (content() == null || refreshing || loadingMore) return super.onTouchEvent(ev);
        // Half the finger's travel. With headerHeight 180, a 300px drag gives offset 150 and
        // fraction 0.83, which springs back on release; a 400px drag gives 200 and 1.11, which
        // refreshes.
        float offset = (ev.getY() - downY) / 2;
        // && binds tighter than ||, so a pull in a direction that is turned off is held at zero.
        if (offset > 0 && !enableRefresh || offset < 0 && !enableLoadmore) offset = 0;
        offset = Math.max(-2 * headerHeight, Math.min(2 * headerHeight, offset));
        float fraction = Math.abs(offset) / headerHeight;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the down event. Returning true makes the later events
                // of the gesture come here.
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                moveContent(offset, false);
                if (listener != null) {
                    if (offset > 0) listener.onPullDownProgress(this, fraction);
                    else listener.onPullUpProgress(this, fraction);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    if (offset > 0) listener.onPullDownReleasing(this, fraction);
                    else if (offset < 0) listener.onPullUpReleasing(this, fraction);
                }
                // A fraction of at least 1 means the finger travelled at least twice the header
                // height. A release with zero offset only springs back.
                if (fraction >= 1 && offset > 0) startRefresh();
                else if (fraction >= 1 && offset < 0) startLoadMore();
                else moveContent(0, true);
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
