/*
 * Shows a horizontally paged banner with a dot indicator that advances one page every 5000 ms.
 * setData installs the adapter and a page-change listener, sets the dot count and, when there is
 * more than one item, starts the auto-scroll. Auto-scroll is a loop between a Runnable and a
 * Handler: the runnable bumps currentPosition, and the handler moves the pager there and reposts
 * the runnable. Touch events pause the loop through the shared flags autoScrollEnabled and
 * touching. Attaching to a window restarts the loop, and detaching clears it.
 */
package com.evmedor.raha.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evmedor.raha.R;

import java.lang.reflect.Field;

/**
 * Viewpager WIDGET
 *
 */
public class PagerTopWidget extends LinearLayout {

    /**
     * Kept so that initView and initScroller can use the context after the constructor has passed
     * it to super.
     */
    private Context context;
    private DurationScroller scroller = null;

    private MyViewPager viewPager;
    private CircleDotView dotView;

    private PageSelectListener pageSelectListener;

    private int currentPosition = 0;
    /**
     * Index of the selected page within the real data, from 0 to realCount-1, which is what the
     * page-select listener receives.
     */
    private int realPosition;
    /**
     * Adapter index the pager started on in loop mode, used as the zero point when folding
     * positions back into real indices.
     */
    private int initialPosition;
    private int realCount = 0;

    private boolean autoScrollEnabled = true;
    private boolean touching = false;
    /**无限轮播*/
    private boolean loopEnabled = true;

    /**
     * 构造器
     * @param context
     */
    public PagerTopWidget(Context context) {
        this(context, null);
    }

    public PagerTopWidget(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initView();
    }

    /**
     * 初始化
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.layout_cp_info_scroll_pager_top,this);
        viewPager = (MyViewPager)findViewById(R.id.pager);
        dotView = (CircleDotView)findViewById(R.id.circleimages);
        dotView.setCircleViewType(0);
        initScroller();

        // Down and move events pause auto-advance. Other actions resume it. The listener returns
        // false, so ViewPager still gets every event and swiping keeps working.
        viewPager.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_MOVE:
                        autoScrollEnabled = false;
                        touching = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        autoScrollEnabled = true;
                        touching = false;
                    default:
                        autoScrollEnabled = true;
                        touching = false;
                        break;
                }
                return false;
            }
        });
    }

    /**
     * 改变viewpager切换时间
     */
    private void initScroller() {
        Field mField;
        try {
            // Swaps ViewPager's private mScroller field for a DurationScroller through reflection,
            // so page changes use that scroller with an accelerate curve and a duration of 600. If
            // the field lookup or assignment throws, the stack trace is printed and the pager
            // keeps its own scroller.
            mField = ViewPager.class.getDeclaredField("mScroller");
            mField.setAccessible(true);
            scroller = new DurationScroller(context, new AccelerateInterpolator());
            scroller.setDuration(600);
            mField.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止自动播放
     */
    public void stopAutoScroll() {
        // Removing every callback and message (null token) ends the runnable and handler cycle
        // wherever it is.
        if (autoScrollHandler != null) {
            autoScrollHandler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 设置adapter
     * @param adapter
     * @param realCount 原始数量
     */
    public void setData(PagerAdapter adapter, int realCount) {
        this.realCount = realCount;
        if (loopEnabled) {
            /**用来实现无极轮播的功能*/
            currentPosition = 1000 * realCount;
            viewPager.setAdapter(adapter);
            initialPosition = 1000 * realCount;
            viewPager.setCurrentItem(initialPosition);
        } else {
            currentPosition = 0;
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(currentPosition);
        }
        viewPager.setOnPageChangeListener(new PageChangeListener());

        // With one item or none, no dots are drawn and auto-scroll is not started.
        if (realCount > 1) {
            dotView.setDotCount(realCount);
            startAutoScroll();
        } else {
            dotView.setDotCount(0);
        }
    }

    public int getRealCount() {
        return this.realCount;
    }

    /**
     * 隐藏指示点
     */
    public void hideDots() {
        dotView.setVisibility(View.GONE);
    }

    /**
     * 开始自动滚动
     */
    public void startAutoScroll() {
        if (realCount > 1 && loopEnabled) {
            // Clearing pending work first keeps repeated calls, from setData and
            // onAttachedToWindow, from running several 5-second loops at once.
            stopAutoScroll();
            autoScrollHandler.postDelayed(autoScrollRunnable, 5000);
        }
    }

    /**
     * 自动滚动更新界面
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // While a touch is in progress, the position is not advanced, but the message is still
            // sent, so the cycle keeps running.
            if (autoScrollEnabled && !touching) {
                currentPosition++;
            }
            autoScrollHandler.sendMessage(Message.obtain());
        }
    };

    /**
     * 自动滚动更新界面
     */
    @SuppressLint("HandlerLeak")
    private Handler autoScrollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (autoScrollEnabled && viewPager.getAdapter() != null
                    && viewPager.getAdapter().getCount() != 0) {
                viewPager.setCurrentItem(currentPosition);
            }
            autoScrollHandler.postDelayed(autoScrollRunnable, 5000);

        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    /**
     * 设置小圆点
     * @param unselectedCircleId
     * @param selectedCircleId
     * @param circleWidth
     * @param circleHeight
     * @param circlePadding
     */
    public void setCustomCircleView(int unselectedCircleId, int selectedCircleId,
                                    int circleWidth, int circleHeight, int circlePadding) {
        dotView.setCustomCircleView(unselectedCircleId, selectedCircleId, circleWidth, circleHeight, circlePadding);
    }

    /**
     * 滑动监听器
     *
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            if (loopEnabled) {
                // Following manual swipes means the next auto step moves on from the page the user
                // left, not from an old index.
                currentPosition = position;
            }
            // realPosition is position's offset from initialPosition, wrapped into 0..realCount-1.
            if (realCount > 0) {
                // Adding realCount before the second modulo keeps the result non-negative for
                // pages left of the start. For example, with realCount 3 and initialPosition 3000,
                // page 2999 gives (-1 % 3 + 3) % 3 = 2. The realCount > 0 check avoids dividing by
                // zero.
                realPosition = ((position - initialPosition) % realCount + realCount) % realCount;
            }
            dotView.setDotSelectPos(position);

            if (pageSelectListener != null) {
                pageSelectListener.onPageSelected(realPosition);
            }
        }
    }

    public void setPageChangeListener(PageSelectListener pageSelectListener) {
        this.pageSelectListener = pageSelectListener;
    }

    public interface PageSelectListener {
        void onPageSelected(int position);
    }

    public void setProgressLayout(int marginLeft, int marginRight, int marginTop,
                                  int marginBottom, int gravity) {
        // The cast needs the dot view's parent in the inflated layout to be a FrameLayout. Any
        // other parent type makes it throw ClassCastException.
        FrameLayout.LayoutParams mPagerProgressParams = (FrameLayout.LayoutParams) dotView.getLayoutParams();
        mPagerProgressParams.leftMargin = marginLeft;
        mPagerProgressParams.rightMargin = marginRight;
        mPagerProgressParams.topMargin = marginTop;
        mPagerProgressParams.bottomMargin = marginBottom;
        mPagerProgressParams.gravity = gravity;

        dotView.setLayoutParams(mPagerProgressParams);
    }

    public void setProgressStyle(int selectedDotRes, int normalDotRes) {
        dotView.setCustomCircleView(selectedDotRes, normalDotRes);
    }

    public void setScrollTouch(boolean isCanTouch) {
        viewPager.setNoScroll(isCanTouch);
    }
}
