// Stand-in for com.cxd.banner.Banner (com.cxd banner library, not served): a carousel view. It makes one page
// (a RelativeLayout) per data item, has the binder the app gives fill it, shows the pages in a ViewPager with a
// row of dots, tells the binder each page selected and, when auto-play is on and it is started, turns the page
// every interval, from the last back to the first. The library's builder names the same setting in several
// ways; each spelling the app uses is here. Vertical direction, scroll speed, titles and indicator gravity are
// kept but not applied.
package com.cxd.banner;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * The Builder serves as the banner's live settings, so data, interval and binder are read from it
 * each time they are used. The dots are made once, in the constructor, from the list's size at
 * that moment, and only when there are two or more items. A main-thread Handler posts the turn
 * Runnable, which keeps reposting itself while playing is set. start() must be called to set
 * playing, and stop() clears it. Detaching drops the pending turn, and attaching posts it again if
 * playing is still set. A null context fails in the constructor.
 */
public class Banner<V extends View, T> extends FrameLayout {

    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int MODE_NONE = 0;
    public static final int MODE_MANUAL = 1;
    public static final int MODE_AUTO = 2;
    public static final int MODE_SINGLE = 3;
    public static final int MODE_LOOP = 4;
    public static final int PAGE_MODE_SINGLE = 0;
    public static final int PAGE_MODE_MULTIPLE = 1;
    public static final int INDICATOR_NONE = 0;
    public static final int INDICATOR_CIRCLE = 1;
    public static final int INDICATOR_STYLE = INDICATOR_CIRCLE;
    public static final int INDICATOR_GRAVITY = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    public static final int INDICATOR_MODE_NORMAL = 0;
    public static final int STYLE_DEFAULT = 0;

    /** Fills one page; every binder kind of the builder ends up as one of these. */
    interface PageBinder {
        void bind(RelativeLayout page, Object item, int position);

        void selected(int position);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final ViewPager pager;
    private final LinearLayout dots;
    private final Builder options;
    private boolean playing;

    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            int count = options.data.size();
            if (playing && count > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % count, pager.getCurrentItem() + 1 < count);
                handler.postDelayed(this, options.interval);
            }
        }
    };

    protected Banner(Context context, final Builder options) {
        super(requireContext(context));
        this.options = options;
        pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        dots = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        addView(dots, lp);
        IndicatorConfig ic = options.indicator != null ? options.indicator : new IndicatorConfig();
        int n = options.data.size();
        boolean showDots = options.showIndicator && options.indicatorStyle != INDICATOR_NONE && n > 1;
        for (int i = 0; showDots && i < n; i++) {
            View dot = new View(context);
            LinearLayout.LayoutParams dlp = new LinearLayout.LayoutParams(Math.max(ic.width, 8), Math.max(ic.height, 8));
            dlp.setMargins(i == 0 ? 0 : ic.spacing, 0, 0, ic.padding);
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            dot.setBackground(shape);
            dots.addView(dot, dlp);
        }
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return options.data.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                RelativeLayout page = new RelativeLayout(container.getContext());
                container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                if (options.binder != null) {
                    options.binder.bind(page, options.data.get(position), position);
                }
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
        if (n > 0) {
            showPage(0);
        }
    }

    private static Context requireContext(Context context) {
        if (context == null) {
            throw new IllegalStateException("Banner.Builder needs setContext or setActivity");
        }
        return context;
    }

    private void showPage(int position) {
        IndicatorConfig ic = options.indicator != null ? options.indicator : new IndicatorConfig();
        for (int i = 0; i < dots.getChildCount(); i++) {
            ((GradientDrawable) dots.getChildAt(i).getBackground()).setColor(i == position ? ic.selectedColor : ic.normalColor);
        }
        if (options.binder != null) {
            options.binder.selected(position);
        }
    }

    /** Starts turning the pages if auto-play is on. */
    public void start() {
        handler.removeCallbacks(turn);
        playing = options.autoPlay && options.data.size() > 1;
        if (playing) {
            handler.postDelayed(turn, options.interval);
        }
    }

    public void startAutoPlay() {
        start();
    }

    public void startPlay() {
        start();
    }

    public void stop() {
        playing = false;
        handler.removeCallbacks(turn);
    }

    public void stopAutoPlay() {
        stop();
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(turn);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (playing) {
            handler.removeCallbacks(turn);
            handler.postDelayed(turn, options.interval);
        }
    }

    public static class Builder {
        protected Context context;
        List<?> data = new ArrayList<>();
        int interval = 3000;
        int animDuration = 800;
        boolean autoPlay;
        boolean loop;
        boolean vertical;
        boolean showIndicator = true;
        boolean showTitle;
        boolean manualScroll = true;
        int indicatorStyle = INDICATOR_CIRCLE;
        int indicatorGravity = INDICATOR_GRAVITY;
        IndicatorConfig indicator;
        PageBinder binder;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setActivity(Activity activity) {
            return setContext(activity);
        }

        public Builder setData(List<?> data) {
            this.data = data != null ? data : new ArrayList<>();
            return this;
        }

        public Builder setDatas(List<?> data) {
            return setData(data);
        }

        public Builder setInterval(int ms) {
            interval = ms;
            return this;
        }

        public Builder setDelay(int ms) {
            return setInterval(ms);
        }

        public Builder setDelayTime(int ms) {
            return setInterval(ms);
        }

        public Builder setAnimDuration(int ms) {
            animDuration = ms;
            return this;
        }

        public Builder setAnimationDuration(int ms) {
            return setAnimDuration(ms);
        }

        public Builder setScrollDuration(int ms) {
            return setAnimDuration(ms);
        }

        public Builder setScrollTime(int ms) {
            return setAnimDuration(ms);
        }

        public Builder setAutoPlay(boolean autoPlay) {
            this.autoPlay = autoPlay;
            return this;
        }

        public Builder setAutoLoop(boolean autoLoop) {
            return setAutoPlay(autoLoop).setLoop(autoLoop);
        }

        /** MODE_AUTO turns pages by themselves, MODE_NONE not. */
        public Builder setAutoScrollMode(int mode) {
            return setAutoPlay(mode == MODE_AUTO);
        }

        /** MODE_NONE: no swiping by hand. */
        public Builder setManualScrollMode(int mode) {
            manualScroll = mode != MODE_NONE;
            return this;
        }

        /** MODE_LOOP turns pages by themselves and round; MODE_SINGLE shows one page still. */
        public Builder setMode(int mode) {
            return setAutoPlay(mode == MODE_LOOP).setLoop(mode == MODE_LOOP);
        }

        /** PAGE_MODE_SINGLE shows one page still. */
        public Builder setPageMode(int mode) {
            return mode == PAGE_MODE_SINGLE ? setAutoPlay(false) : this;
        }

        public Builder setLoop(boolean loop) {
            this.loop = loop;
            return this;
        }

        public Builder setVertical(boolean vertical) {
            this.vertical = vertical;
            return this;
        }

        public Builder setDirection(int direction) {
            return setVertical(direction == VERTICAL);
        }

        public Builder setShowIndicator(boolean show) {
            showIndicator = show;
            return this;
        }

        public Builder setShowTitle(boolean show) {
            showTitle = show;
            return this;
        }

        public Builder setIndicatorStyle(int style) {
            indicatorStyle = style;
            return this;
        }

        public Builder setBannerStyle(int style) {
            return this;
        }

        public Builder setIndicatorMode(int mode) {
            return this;
        }

        public Builder setIndicatorGravity(int gravity) {
            indicatorGravity = gravity;
            return this;
        }

        public Builder setIndicatorConfig(IndicatorConfig config) {
            indicator = config;
            return this;
        }

        public Builder setIndicator(IndicatorConfig config) {
            return setIndicatorConfig(config);
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public Builder setItemBinder(final BannerItemBinder<?, ?> b) {
            binder = new PageBinder() {
                public void bind(RelativeLayout page, Object item, int position) {
                    ((BannerItemBinder) b).bindItem(page, item, position);
                }

                public void selected(int position) {
                    b.onPageSelected(position);
                }
            };
            return this;
        }

        public Builder setItemView(BannerItemBinder<?, ?> b) {
            return setItemBinder(b);
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public Builder setViewBinder(final BannerViewBinder<?, ?> b) {
            binder = new PageBinder() {
                public void bind(RelativeLayout page, Object item, int position) {
                    ((BannerViewBinder) b).onBindView(page, item, position);
                }

                public void selected(int position) {
                    b.onPageSelected(position);
                }
            };
            return this;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public Builder setHolder(final BannerHolder<?, ?> b) {
            binder = new PageBinder() {
                public void bind(RelativeLayout page, Object item, int position) {
                    ((BannerHolder) b).onBind(page, item, position);
                }

                public void selected(int position) {
                    b.onPageSelected(position);
                }
            };
            return this;
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        public Builder setBannerListener(final BannerListener<?> b) {
            binder = new PageBinder() {
                public void bind(RelativeLayout page, Object item, int position) {
                    ((BannerListener) b).onBind(page, item, position);
                }

                public void selected(int position) {
                    b.onPageSelected(position);
                }
            };
            return this;
        }

        @SuppressWarnings("rawtypes")
        public Banner build() {
            return new Banner(context, this);
        }
    }
}
