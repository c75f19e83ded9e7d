/*
 * Shows an emoji picker made of a ViewPager of 7×3 emoji grids, a dot indicator and a row of tab
 * icons, and writes each pick into an attached EditText. The constructor inflates the layout and
 * builds 100 emoji entries, but pages and tabs appear only after refresh, which needs setService
 * to have supplied a non-null id. Each emoji goes into the text as its tag string covered by an
 * ImageSpan, and the delete cell removes a whole tag before the cursor when the emoji map has it
 * as a key. selectedGroup, groupCount and pageCounts are shared by tab clicks and page swipes to
 * map between a tab index and a global page index.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.PagerAdapter;

import com.evmedor.raha.R;
import com.evmedor.raha.adapter.ExpressionAdapter;
import com.evmedor.raha.domain.DefaultExpressDomain;
import com.evmedor.raha.domain.UserExpressBean;
import com.evmedor.raha.utils.EmojiMapUtils;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 表情框视图
 */
public class ExpressionViewLayout extends LinearLayout {

    /**
     * Holds the tab icons; child order matches the tab index stored as each tab's tag, which
     * updateTabBackground relies on when it calls getChildAt(i).
     */
    private LinearLayout expressSelectLayout;

    /**
     * 7 columns × 3 rows give 21 cells per page; one cell is taken by the delete item, leaving 20
     * emoji per page.
     */
    private int columns = 7;
    private int rows = 3;
    private List<View> pageViews = new ArrayList<>();
    private ViewPager viewPager;
    private CircleDotView dotView;
    /**
     * Filled once by loadEmojis with 100 entries in index order; createEmojiPage slices it 20 at a
     * time.
     */
    private List<DefaultExpressDomain> emojiList = new ArrayList<>();
    /**
     * Only its keys are used here, to recognise a complete tag just before the cursor when
     * deleting.
     */
    private Map<String, Integer> emojiMap;

    /**
     * Source of the extra tabs in buildTabs; refresh empties it before the tabs are rebuilt.
     */
    private List<UserExpressBean> userExpressList = new ArrayList<>();

    /**
     * Reset to 0 by buildTabs and set by onPageSelected; createTabView and updateTabBackground
     * highlight the tab whose index equals it.
     */
    private int selectedGroup = 0;// 默认选中的表情包
    /**
     * groupCount and pageCounts are reset together in setupPages; pageCounts must hold an entry
     * for every group below groupCount, since both listeners index it that way.
     */
    private int groupCount = 0;// 表情包的个数
    private List<Integer> pageCounts = new ArrayList<>();// 每组表情，分页的个数

    private EditText inputEditText;
    private Context context;
    /**
     * Only checked for null: refresh does nothing until setService supplies a value.
     */
    private Long serviceId;
    private ExpressionChangeListener expressionChangeListener;

    public ExpressionViewLayout(Context context) {
        this(context, null);
    }

    public ExpressionViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // Only inflates and loads emoji data; the pager stays empty until refresh is called.
        initView(context);
    }

    /**
     * 初始化选择表情的标签
     */
    private void buildTabs() {
        // Reset before any createTabView call so the default tab, index 0, is the one drawn
        // highlighted.
        selectedGroup = 0;
        // Clearing first keeps child positions equal to tab indexes when refresh runs more than
        // once.
        expressSelectLayout.removeAllViews();
        int index = 0;
        // 默认表情
        View defaultEmojiLayout = createTabView(index);
        // The tag carries the tab index that tabClickListener turns into a page index.
        defaultEmojiLayout.setTag(index);
        ImageView defaultEmojiView = defaultEmojiLayout.findViewById(R.id.expressicon);
        defaultEmojiView.setImageDrawable(getResources().getDrawable(R.drawable.putongbiaoqin));
        expressSelectLayout.addView(defaultEmojiLayout);
        defaultEmojiLayout.setOnClickListener(tabClickListener);
        index++;

        // 用户表情
        for (UserExpressBean expressDomain : userExpressList) {
            View expressLayout = createTabView(index);
            expressLayout.setTag(index);
            ImageView expressView = expressLayout.findViewById(R.id.expressicon);
            // 30dp converted to pixels, so the icon keeps the same physical size across screen
            // densities.
            int width = DensityUtils.dip2px(context, 30.0F);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    width, width);
            params.gravity = Gravity.CENTER;
            expressView.setLayoutParams(params);
            ImageLoader.getInstance().loadErrorImage(getContext(), expressDomain.getExCover(),
                    R.drawable.fail_default_img, expressView);
            expressSelectLayout.addView(expressLayout);
            index++;
            expressLayout.setOnClickListener(tabClickListener);
        }

        // 设置按钮
        View settingsLayout = createTabView(index);
        ImageView settingsView = settingsLayout.findViewById(R.id.expressicon);
        settingsView.setImageDrawable(getResources().getDrawable(R.drawable.cog));
        expressSelectLayout.addView(settingsLayout);
        settingsLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (expressionChangeListener != null) {
                    expressionChangeListener.onSettingsClick();
                }
            }
        });
        index++;

        // 透明占位
        View transparentLayout = createTabView(index);
        ImageView transparentView = transparentLayout.findViewById(R.id.expressicon);
        transparentView.setImageDrawable(getResources().getDrawable(
                R.drawable.trancolor));
        expressSelectLayout.addView(transparentLayout);
        transparentLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (expressionChangeListener != null) {
                    expressionChangeListener.onTransparentClick();
                }
            }
        });
    }

    /**
     * Only the first groupCount children are restyled; with groupCount 1, only child 0, the
     * default tab, changes.
     */
    private void updateTabBackground() {
        for (int i = 0; i < groupCount; i++) {
            if (selectedGroup == i) {
                expressSelectLayout.getChildAt(i).setBackgroundDrawable(
                        getResources().getDrawable(R.drawable.express_iconbg_2));
            } else {
                expressSelectLayout.getChildAt(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.express_select_normal_bg));
            }
        }
    }

    private void initView(Context context) {
        // 根据布局文件layout_expression_emoji.xml初始化视图。
        LayoutInflater.from(context).inflate(R.layout.layout_expression_emoji, this);
        viewPager = (ViewPager) findViewById(R.id.face_viewPager);
        dotView = (CircleDotView) findViewById(R.id.circleImages);
        expressSelectLayout = (LinearLayout) findViewById(R.id.express_select);
        dotView.setCircleViewType(1);
        // Runs only here, once per instance, and appends to emojiList.
        loadEmojis();
    }

    /**
     * Inflates a fresh tab item on each call and picks its background by comparing the given index
     * with selectedGroup.
     */
    private View createTabView(int selectPosition) {
        View layout = View.inflate(context, R.layout.express_select_normal_item, null);
        if (selectedGroup == selectPosition) {
            layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.express_iconbg_2));
        } else {
            layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.express_select_normal_bg));
        }
        return layout;
    }

    private int getPagerCount() {
        // One cell per page is reserved for delete, so 7×3−1 = 20 emoji per page; for 100 emoji,
        // 100 % 20 is 0 and the result is 5 pages, while a remainder would add one partial page.
        int count_one_page = columns * rows - 1;
        return (100 % count_one_page == 0 ? 100 / count_one_page : 100 / count_one_page + 1);
    }

    /**
     * 加载默认表情数据
     */
    private void loadEmojis() {
        String mFilename, mExpressTag;
        // Generates 100 entries with zero-padded three-digit filenames and two-digit tags: i = 7
        // gives m007 and [/07], i = 42 gives m042 and [/42].
        for (int i = 0; i < 100; i++) {
            if (i < 10) {
                mFilename = "m00" + i;
                mExpressTag = "[/0" + i + "]";
            } else if (i >= 10 && i < 100) {
                mFilename = "m0" + i;
                mExpressTag = "[/" + i + "]";
            } else {
                mFilename = "m" + i;
                mExpressTag = "[/" + i + "]";
            }
            DefaultExpressDomain emoji = new DefaultExpressDomain();
            emoji.setFilename(mFilename);
            emoji.setExpressTag(mExpressTag);
            emojiList.add(emoji);
        }
        // The map is fetched only when absent or empty, so an already populated map is kept.
        if (emojiMap == null || emojiMap.isEmpty()) {
            emojiMap = EmojiMapUtils.getEmojiMap();
        }
    }

    /**
     * 初始化表情视图
     */
    private void setupPages() {
        // All three are reset so each refresh rebuilds a single group from scratch instead of
        // appending to old pages.
        pageViews.clear();
        pageCounts.clear();
        groupCount = 0;
        int count = getPagerCount();
        for (int i = 0; i < count; i++) {
            pageViews.add(createEmojiPage(i));
        }
        // The dot count is set to this one group's page count, matching what onPageSelected sets
        // on later page changes.
        dotView.setDotCount(count);
        pageCounts.add(Integer.valueOf(count));
        groupCount++;
        // A new adapter is set on each call, wrapping the pageViews list itself.
        viewPager.setAdapter(new ExpressionPagerAdapter(pageViews));
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * 加载表情并且填充进gridview
     */
    private View createEmojiPage(int position) {
        View view = View.inflate(context, R.layout.default_expression_gridview, null);
        GridView gridview = (GridView) view.findViewById(R.id.gridview);
        gridview.setNumColumns(columns);
        // 设置GirdView中Item的选择器为透明的Drawable对象
        gridview.setSelector(new ColorDrawable(Color.TRANSPARENT));
        List<DefaultExpressDomain> list = new ArrayList<>();
        // Pages take consecutive 20-item slices of emojiList; page 2, for example, gets indexes 40
        // to 59.
        if (position == getPagerCount()) {
            list.addAll(emojiList.subList(position * 20, emojiList.size()));
        } else {
            list.addAll(emojiList.subList(position * 20, (position + 1) * 20));
        }
        // The delete cell is appended last, making 21 items to fill the 7×3 grid; its filename
        // express_del is what the click handler checks for.
        DefaultExpressDomain expressDomain = new DefaultExpressDomain();
        expressDomain.setFilename("express_del");
        expressDomain.setExpressTag("express_del_tag");
        list.add(expressDomain);
        final ExpressionAdapter adapter = new ExpressionAdapter(context, 1, list);
        gridview.setAdapter(adapter);
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Here position is the clicked cell within this page's list and shadows the page
                // index; the last cell is the delete item.
                DefaultExpressDomain emojiDomain = (DefaultExpressDomain) adapter.getItem(position);
                String filename = emojiDomain.getFilename();
                String expressTag = emojiDomain.getExpressTag();
                // Needs setInputMes to have been called; nothing happens when the text is empty or
                // the cursor is at the start.
                if (filename.equals("express_del")) {
                    if (!TextUtils.isEmpty(inputEditText.getText())) {
                        int mSelectionStart = inputEditText.getSelectionStart();// 获取光标所在位置
                        if (mSelectionStart > 0) {
                            String body = inputEditText.getText().toString().substring(0, mSelectionStart);// 获取光标前的一串文本
                            // Example: text hi[/07] with the cursor at 7 gives body hi[/07], start
                            // 2 and candidate [/07]; if the map has that key, characters 2 to 7 go
                            // at once. With text a[b and the cursor at 3, [b is no key, so only b
                            // is removed.
                            int start = body.lastIndexOf("[");
                            if (start != -1) {
                                CharSequence tempText = body.substring(start, mSelectionStart);// 截取光标前的最后一个表情标签字符串
                                if (emojiMap.containsKey(tempText.toString())) {// 判断是否包含此表情
                                    int startIndex = mSelectionStart - (tempText.length());// 计算表情标签字符串起始位置
                                    inputEditText.getEditableText().delete(startIndex, mSelectionStart);// 删除掉光标前的表情
                                } else {
                                    inputEditText.getEditableText().delete(
                                            mSelectionStart - 1,
                                            mSelectionStart);// 删除掉光字前的一个字符

                                }
                            } else {
                                // With no [ before the cursor no tag can end there, so one
                                // character is removed.
                                inputEditText.getEditableText().delete(
                                        mSelectionStart - 1, mSelectionStart);
                            }
                        }
                    }
                } else {
                    // The image is looked up by the entry's filename as a drawable resource in
                    // this app's package.
                    int resID = getResources().getIdentifier(filename, "drawable", context.getPackageName());
                    Drawable drawable = getResources().getDrawable(resID);
                    // The image is a square 1.2 times the EditText text size; 40px text gives a
                    // 48×48 drawable.
                    drawable.setBounds(0, 0, (int) (inputEditText.getTextSize() * 1.2), (int) (inputEditText.getTextSize() * 1.2));
                    ImageSpan imageSpan = new ImageSpan(drawable);
                    // The tag string is inserted as real text with the image span over all of it,
                    // so the EditText keeps the tag while showing the picture, and the delete
                    // branch can find it again by its leading [.
                    CharSequence text = expressTag;
                    int tLength = text.length();
                    SpannableString spannableString = new SpannableString(text);
                    spannableString.setSpan(imageSpan, 0, tLength, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                    int index = inputEditText.getSelectionStart();
                    Editable editable = inputEditText.getText();
                    // Inserts at the selection start; a selected range is kept, not replaced.
                    editable.insert(index, spannableString);
                }
            }
        });
        return view;
    }

    /**
     * 刷新表情框数据
     */
    public void refresh() {
        // Without a service id nothing is rebuilt; setupPages resets groupCount and pageCounts
        // that tab clicks and page changes read.
        if (serviceId == null) return;
        userExpressList.clear();
        setupPages();
        buildTabs();
    }

    /**
     * 表情相关监听
     */
    public interface ExpressionChangeListener {
        void onSettingsClick();

        void onTransparentClick();
    }

    /**
     * 设置ExpressionChangeListener
     */
    public void setExpressionChangeListener(ExpressionChangeListener listener) {
        expressionChangeListener = listener;
    }

    /**
     * 表情包菜单点击
     */
    private View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Converts a tab index into the first global page of its group by summing earlier
            // groups' page counts: with pageCounts [5, 3], tab 1 gives page 5. The loop stops at
            // groupCount, so an index past the last group yields the total page count.
            int i = (Integer) v.getTag();
            int pageIndex = 0;
            int group = 0;
            while (group < groupCount && group != i) {
                pageIndex += pageCounts.get(group);
                group++;
            }
            viewPager.setCurrentItem(pageIndex);
        }
    };

    /**
     * 表情包适配器
     */
    public class ExpressionPagerAdapter extends PagerAdapter {

        /**
         * Keeps the list reference passed in, not a copy.
         */
        public List<View> views;

        public ExpressionPagerAdapter(List<View> views) {
            super();
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The bound check keeps destroyItem from failing if the list shrank after the page was
            // created.
            if (position < views.size()) {
                container.removeView(views.get(position));
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Pages are prebuilt, so the view itself is added and returned as the key that
            // isViewFromObject compares by identity.
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

    }

    public void setInputMes(EditText editText) {
        this.inputEditText = editText;
    }

    public void setService(Long serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * 表情页切换时，底部表情切换事件处理
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        public void onPageScrollStateChanged(int state) {
        }

        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
            // Finds the group whose cumulative page range holds position: with pageCounts [5, 3]
            // and position 6, indexTotal first exceeds 6 at group 1 (8), so the page within it is
            // 6 − (8 − 3) = 1. If no group matches, group and page stay 0.
            int group = 0, currentPageIndex = 0, indexTotal = 0;
            // 根据当前页来判断属于哪一组表情
            for (int i = 0; i < groupCount; i++) {
                indexTotal += pageCounts.get(i);
                if (position < indexTotal) {
                    // 修改当前的表情分组
                    selectedGroup = i;
                    group = i;
                    currentPageIndex = position - (indexTotal - pageCounts.get(i));
                    break;
                }
            }
            // 更新当前的表情标签
            updateTabBackground();
            // 更新底部的点图标
            int count = pageCounts.get(group);
            // The dots show only the current group's pages, with the selected dot relative to that
            // group.
            dotView.setDotCount(count);
            dotView.setDotSelectPos(currentPageIndex);
        }
    }
}
