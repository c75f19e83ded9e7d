/*
 * A horizontally scrolling tab strip, built entirely in code through its Builder: build() passes
 * the Builder itself to the private constructor, which keeps it as the live config, creates one
 * TabView per title inside a LinearLayout, and wires up clicks and pager callbacks. A tab click
 * only moves the attached ViewPager or ViewPager2; that pager's onPageSelected then calls
 * setSelected, so the highlight follows the page. Without a pager, a click changes nothing visible
 * unless the OnTabClickListener calls setSelected itself. setSelected moves the selected flag
 * between two TabViews and scrolls so the previous tab stays in view.
 */
package com.evmedor.raha.widget.tab;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager2.widget.ViewPager2;

import com.evmedor.raha.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

/*
 * 带下划线的tab控件
 *
 *  注意： 仅java代码实现，无需在xml文件中写布局，通过Builder创建
 */
public class CustomLineTabView extends HorizontalScrollView {

    /**
     * The Builder passed to build(), kept by reference rather than copied; every TabView reads its
     * styling from this same object each time its selection changes.
     */
    private Builder config;
    /**
     * The one TabView drawn as selected; null until the first setSelected call.
     */
    private TabView selectedTabView;
    /**
     * Parallel to config.tabTitles by index, so tabViews.get(i) shows title i.
     */
    private List<TabView> tabViews;
    private LinearLayout container;
    private OnTabClickListener tabClickListener;
    /**
     * Assigned in the constructor only after the TabViews exist, which is why TabView's click
     * handler checks it for null.
     */
    private InternalTabListener internalClickListener;

    /**
     * 最后位置添加tab
     */
    public void addTab(String title) {
        insertTab(config.tabTitles.size(), title);
    }

    /**
     * 指定位置插入tab
     */
    public void insertTab(int position, String title) {
        // This mutates the list the caller gave to setTabTitles; a position outside 0..size throws
        // IndexOutOfBoundsException from the List.
        config.tabTitles.add(position, title);
        // Every TabView is rebuilt, not only the new one, because each stores its index and, in
        // even-share mode, a width of screen width divided by the title count: 3 titles on 1080 px
        // give 360 each, and a fourth makes them 270.
        tabViews.clear();
        for (int i = 0; i < config.tabTitles.size(); i++) {
            tabViews.add(new TabView(getContext(), config, i));
        }
        container.removeAllViews();
        for (TabView tabView : tabViews) {
            container.addView(tabView);
        }
        // selectedTabView still points at a removed TabView here, so setSelected clears that one
        // and flags the rebuilt tab at the current page.
        int current = config.viewPager != null ? config.viewPager.getCurrentItem()
                : config.viewPager2 != null ? config.viewPager2.getCurrentItem() : config.selectedIndex;
        setSelected(current);
    }

    public List<TabView> getTabViews() {
        return tabViews;
    }

    public ViewPager getViewPager() {
        return this.config.viewPager;
    }

    public ViewPager2 getViewPager2() {
        return this.config.viewPager2;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    /**
     * 设置子tab选中状态
     */
    public void setSelected(int index) {
        // An index outside 0..size-1 fails inside get with IndexOutOfBoundsException; this check
        // only catches a null entry.
        if (tabViews.get(index) == null) {
            throw new RuntimeException("tabViews.get(position)为空，请检查viewpager内fragment与tabs数量是否相等！！！");
        }
        TabView tabView = tabViews.get(index);
        // The first selection only sets the flag and returns without scrolling.
        if (selectedTabView == null) {
            tabView.setSelected(true);
            selectedTabView = tabView;
            return;
        } else {
            // Reselecting the same tab skips the flag swap but still runs the scroll below.
            if (selectedTabView != tabView) {
                tabView.setSelected(true);
                selectedTabView.setSelected(false);
                selectedTabView = tabView;
            }
        }
        // Scrolls so the tab before the selected one sits at the start edge, keeping one neighbour
        // visible: selecting index 3 when tab 2 starts at x=400 scrolls to 400.
        if (index > 0) {
            int left = tabViews.get(index - 1).getLeft();
            // In RTL, the previous tab's right edge minus the strip width lines that edge up with
            // the strip's right side: right 1500 on a 1080 px strip scrolls to 420.
            if (container.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
                left = tabViews.get(index - 1).getRight() - getWidth();
            }
            smoothScrollTo(left, 0);
        } else {
            smoothScrollTo(0, 0);
        }
    }

    /**
     * 添加视图布局监听，首次布局完成后回调一次并移除
     */
    public void setViewFinishedDrawListener(OnViewFinishedDrawListener listener) {
        // The listener removes itself in its first callback, so it fires once, after the first
        // layout pass, when getLeft and getRight hold real positions.
        getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        listener.onViewFinishedDraw();
                        getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                });
    }

    /**
     * tab内部点击事件：联动viewpager切换页面
     */
    private interface InternalTabListener {
        void onTabClick(int position);
    }

    /**
     * tab点击监听
     */
    public interface OnTabClickListener {
        void onTabClick(int position);
    }

    /**
     * 控件绘制完成监听
     */
    public interface OnViewFinishedDrawListener {
        void onViewFinishedDraw();
    }

    /**
     * 私有构造函数，通过Builder创建
     */
    private CustomLineTabView(Context context, Builder builder) {
        // The Builder must have a context and a non-null title list before build(), since both are
        // used here without checks.
        super(context);

        this.config = builder;
        // tab容器
        setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT));
        setHorizontalScrollBarEnabled(false);
        container = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        container.setLayoutParams(layoutParams);
        // Without ViewPager2 the row is forced to LTR; with ViewPager2 it is switched to the
        // locale's direction further down, so the tab order mirrors in RTL locales.
        if (builder.viewPager2 == null) {
            container.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }
        addView(container);
        // Padding goes on the scroll view, while the relative padding on the row adds space before
        // the first and after the last tab, swapping sides in RTL.
        setPadding(builder.paddingLeft, builder.paddingTop, builder.paddingRight, builder.paddingBottom);
        container.setPaddingRelative(builder.tabMarginStart, 0, builder.tabMarginEnd, 0);
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setOrientation(LinearLayout.HORIZONTAL);

        // 子tab
        tabViews = new ArrayList<>();
        for (int i = 0; i < builder.tabTitles.size(); i++) {
            tabViews.add(new TabView(context, builder, i));
        }
        container.removeAllViews();
        for (TabView tabView : tabViews) {
            container.addView(tabView);
        }
        // 点击事件
        internalClickListener = new InternalTabListener() {
            @Override
            public void onTabClick(int position) {
                if (builder.viewPager != null) {
                    builder.viewPager.setCurrentItem(position);
                }
                if (builder.viewPager2 != null) {
                    builder.viewPager2.setCurrentItem(position);
                }
            }
        };
        // Only onPageSelected does anything; the other two callbacks are required by the
        // interface.
        if (builder.viewPager != null) {
            builder.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    setSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }
            });
        }
        if (builder.viewPager2 != null) {
            container.setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
            builder.viewPager2.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    setSelected(position);
                }
            });
        }

        // 初始选中
        if (builder.selectedIndex >= 0) {
            setViewFinishedDrawListener(new OnViewFinishedDrawListener() {
                @Override
                public void onViewFinishedDraw() {
                    if (builder.selectedIndex < builder.tabTitles.size()) {
                        setSelected(builder.selectedIndex);
                    }
                }
            });
        }
    }


    /**
     * 子tab
     */
    public class TabView extends FrameLayout {
        /**
         * Fixed at creation; insertTab rebuilds all tabs rather than renumbering them.
         */
        private int index;
        private Builder config;
        public TextView titleView;
        public View indicator;
        private GradientDrawable indicatorDrawable;
        private LayoutParams layoutParams;
        private TextPaint textPaint;

        public TabView(Context context, Builder config, int index) {
            super(context);

            this.config = config;
            this.index = index;

            initViews(context);

            // Starts with the indicator hidden and the unselected colour and size.
            setSelected(false);
            setClickable(true);
            // The pager is moved before the external listener runs, and both receive the same
            // fixed index.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // tab内部点击事件：viewpager滚动
                    if (internalClickListener != null) {
                        internalClickListener.onTabClick(index);
                    }
                    // tab外部点击事件
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(index);
                    }
                }
            });
        }

        /**
         * view初始化
         */
        private void initViews(Context context) {
            // tabView设置
            if (config.tabPadding != 0) {
                layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                setPadding(config.tabPadding / 2, 0, config.tabPadding / 2, 0);
            } else if (config.tabWidth != 0) {
                layoutParams = new LayoutParams(config.tabWidth, LayoutParams.WRAP_CONTENT);
            } else {
                // The title count is at least 1 here, because a TabView is only created for a
                // title already in the list.
                layoutParams = new LayoutParams(MyUtils.getScreenWidth(context) / config.tabTitles.size(), LayoutParams.WRAP_CONTENT);
            }
            setLayoutParams(layoutParams);
            // 标题设置
            titleView = new TextView(context);
            // The layoutParams field is reused for each child; the tab's own params were already
            // applied above.
            layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            titleView.setLayoutParams(layoutParams);
            titleView.setText(config.tabTitles.get(index));
            titleView.setMaxLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setGravity(Gravity.CENTER);
            if (config.textSize != 0) {
                // TextView.setTextSize with a single number uses sp.
                titleView.setTextSize(config.textSize);
            }
            textPaint = titleView.getPaint();
            // Every title starts bold; with boldText false nothing later turns it off, so all
            // titles stay bold.
            textPaint.setFakeBoldText(true);
            // 提前measure，以便获取标题的测量宽高
            int measureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            titleView.measure(measureSpec, measureSpec);
            // 底部线条设置
            indicator = new View(context);
            // Width 0 makes the line as wide as the title, measured at the unselected textSize,
            // not selectedTextSize.
            int indicatorWidth = config.indicatorWidth == 0 ? titleView.getMeasuredWidth() : config.indicatorWidth;
            layoutParams = new LayoutParams(indicatorWidth, config.indicatorHeight);
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            // The top margin makes the wrapped frame taller so the bottom-aligned line sits under
            // the title: title height 50, marginTop 8 and line height 6 give a 64 px frame with
            // the line in its bottom 6 px.
            layoutParams.setMargins(0, config.indicatorMarginTop + titleView.getMeasuredHeight(), 0, 0);
            indicator.setLayoutParams(layoutParams);
            // A supplied drawable is the same instance set as background on every tab.
            if (config.indicatorDrawable != null) {
                indicatorDrawable = config.indicatorDrawable;
            } else {
                indicatorDrawable = new GradientDrawable();
                indicatorDrawable.setColor(config.indicatorColor);
                indicatorDrawable.setCornerRadius(config.indicatorRadius);
            }
            indicator.setBackground(indicatorDrawable);
            // Added first so the title, added after it, draws on top of the line.
            addView(indicator);
            // 为布局添加顺序，标题在线条之上
            addView(titleView);
        }

        @Override
        public void setSelected(boolean selected) {
            // Does not call super, so the View's own selected state is left unchanged; only the
            // indicator's visibility and the title's colour, size and boldness change.
            if (selected) {
                indicator.setVisibility(View.VISIBLE);
                titleView.setTextColor(config.selectedTextColor);
                // A size of 0 keeps whatever size the title currently has.
                if (config.selectedTextSize != 0) {
                    titleView.setTextSize(config.selectedTextSize);
                }
                if (config.boldText) {
                    titleView.getPaint().setFakeBoldText(true);
                }
            } else {
                indicator.setVisibility(View.INVISIBLE);
                titleView.setTextColor(config.unselectedTextColor);
                if (config.textSize != 0) {
                    titleView.setTextSize(config.textSize);
                }
                if (config.boldText) {
                    titleView.getPaint().setFakeBoldText(false);
                }
            }
        }
    }

    public static class Builder {
        private ViewPager viewPager;
        private ViewPager2 viewPager2;
        private List<String> tabTitles;
        /**
         * Defaults to 0; a negative value skips the initial selection when no pager is attached.
         */
        private int selectedIndex;
        private Context context;

        //indicator
        private int indicatorWidth = 0;
        /**
         * The line's height in pixels; at 0 the line has no height and does not show.
         */
        private int indicatorHeight = 0;
        private int indicatorColor;
        private int indicatorRadius;
        private int indicatorMarginTop;
        private GradientDrawable indicatorDrawable;

        //text
        private int tabPadding;
        private int textSize;
        private int selectedTextSize;
        private int selectedTextColor;
        private int unselectedTextColor;
        /**
         * When true, only the selected title is bold; when false, all titles keep the bold set at
         * creation.
         */
        private boolean boldText;

        // body
        private int tabWidth;
        // row: space before the first and after the last tab, and the padding of the row
        private int tabMarginStart;
        private int tabMarginEnd;
        private int paddingLeft;
        private int paddingTop;
        private int paddingRight;
        private int paddingBottom;

        public Builder setViewPager2(ViewPager2 viewPager2) {
            this.viewPager2 = viewPager2;
            return this;
        }

        public Builder setTextSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder setTabPadding(int tabPadding) {
            this.tabPadding = tabPadding;
            return this;
        }

        public Builder setIndicatorMarginTop(int indicatorMarginTop) {
            this.indicatorMarginTop = indicatorMarginTop;
            return this;
        }

        public Builder setBoldText(boolean boldText) {
            this.boldText = boldText;
            return this;
        }

        public Builder setTabWidth(int tabWidth) {
            this.tabWidth = tabWidth;
            return this;
        }

        public Builder setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            return this;
        }

        public Builder setIndicatorRadius(int indicatorRadius) {
            this.indicatorRadius = indicatorRadius;
            return this;
        }

        public Builder setSelectedTextSize(int selectedTextSize) {
            this.selectedTextSize = selectedTextSize;
            return this;
        }

        public Builder setUnselectedTextColor(int unselectedTextColor) {
            this.unselectedTextColor = unselectedTextColor;
            return this;
        }

        public Builder setSelectedTextColor(int selectedTextColor) {
            this.selectedTextColor = selectedTextColor;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setIndicatorDrawable(GradientDrawable indicatorDrawable) {
            this.indicatorDrawable = indicatorDrawable;
            return this;
        }

        public Builder setIndicatorWidth(int indicatorWidth) {
            this.indicatorWidth = indicatorWidth;
            return this;
        }

        public Builder setTabTitles(List<String> tabTitles) {
            this.tabTitles = tabTitles;
            return this;
        }

        public Builder setIndicatorColor(int indicatorColor) {
            this.indicatorColor = indicatorColor;
            return this;
        }

        public Builder setIndicatorHeight(int indicatorHeight) {
            this.indicatorHeight = indicatorHeight;
            return this;
        }

        /**
         * The Builder is kept by the new view, so setters called on it afterwards affect later
         * styling.
         */
        public CustomLineTabView build() {
            return new CustomLineTabView(context, this);
        }

        public Builder setViewPager(ViewPager viewPager) {
            this.viewPager = viewPager;
            return this;
        }

        // The callers' other names for the settings above.

        public Builder setViewPager(ViewPager2 viewPager2) {
            return setViewPager2(viewPager2);
        }

        public Builder setTitles(List<String> titles) {
            return setTabTitles(titles);
        }

        public Builder setTabs(List<String> titles) {
            return setTabTitles(titles);
        }

        public Builder setTitleList(List<String> titles) {
            return setTabTitles(titles);
        }

        public Builder setSelectTextColor(int color) {
            return setSelectedTextColor(color);
        }

        public Builder setUnselectTextColor(int color) {
            return setUnselectedTextColor(color);
        }

        /** The selected title's size, in sp. */
        public Builder setTextStyle(int selectedTextSize) {
            return setSelectedTextSize(selectedTextSize);
        }

        public CustomLineTabView buildTab() {
            return build();
        }

        public Builder setSelectedColor(int color) {
            return setSelectedTextColor(color);
        }

        public Builder setTextSelectedColor(int color) {
            return setSelectedTextColor(color);
        }

        public Builder setTextColorSelected(int color) {
            return setSelectedTextColor(color);
        }

        public Builder setUnselectedColor(int color) {
            return setUnselectedTextColor(color);
        }

        public Builder setNormalTextColor(int color) {
            return setUnselectedTextColor(color);
        }

        public Builder setTextColorNormal(int color) {
            return setUnselectedTextColor(color);
        }

        public Builder setTextColor(int color) {
            return setUnselectedTextColor(color);
        }

        /** The dimmed colour of the unselected titles. */
        public Builder setHintColor(int color) {
            return setUnselectedTextColor(color);
        }

        public Builder setNormalTextSize(int size) {
            return setTextSize(size);
        }

        /** Title sizes are in sp already. */
        public Builder setTextSizeSp(int size) {
            return setTextSize(size);
        }

        public Builder setTabSpacing(int spacing) {
            return setTabPadding(spacing);
        }

        public Builder setTabPaddingHorizontal(int padding) {
            return setTabPadding(padding);
        }

        public Builder setIndicatorMargin(int margin) {
            return setIndicatorMarginTop(margin);
        }

        /** Moves the line from just below the title; a negative offset raises it under the text. */
        public Builder setIndicatorOffset(int offset) {
            return setIndicatorMarginTop(offset);
        }

        /** Mode 0 is the only one: tabs sized by padding, else by width, else by an even share. */
        public Builder setTabMode(int tabMode) {
            // The argument is ignored.
            return this;
        }

        /** Style 0, the line under the title, is the only one the strip draws. */
        public Builder setIndicatorStyle(int indicatorStyle) {
            // The argument is ignored.
            return this;
        }

        /** The space between the title and the line below it. */
        public Builder setTextPadding(int padding) {
            return setIndicatorMarginTop(padding);
        }

        /** True gives every tab an even share of the width, over a padding or width set before. */
        public Builder setEqualWidth(boolean equalWidth) {
            // false leaves earlier values alone, and a setTabPadding or setTabWidth called after
            // this brings fixed sizing back.
            if (equalWidth) {
                this.tabPadding = 0;
                this.tabWidth = 0;
            }
            return this;
        }

        public Builder setTabMarginStart(int margin) {
            // Applied as relative start padding on the row, so it sits on the right in RTL.
            this.tabMarginStart = margin;
            return this;
        }

        public Builder setTabMarginEnd(int margin) {
            this.tabMarginEnd = margin;
            return this;
        }

        public Builder setPaddingLeft(int padding) {
            this.paddingLeft = padding;
            return this;
        }

        public Builder setPaddingTop(int padding) {
            this.paddingTop = padding;
            return this;
        }

        public Builder setPaddingRight(int padding) {
            this.paddingRight = padding;
            return this;
        }

        public Builder setPaddingBottom(int padding) {
            this.paddingBottom = padding;
            return this;
        }
    }
}
