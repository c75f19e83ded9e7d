/*
 * Shows a bottom sheet of chat-room expressions in pages of 10, with each page a 5-column grid
 * inside a ViewPager and a dot indicator below it. Building the dialog loads the list right away.
 * The first load fetches it for the room and caches it in allExpressions. The list is filtered to
 * drop type 3 unless showAllTypes is set, then bindPages builds the pages and records the filter
 * in a shared preference. Later calls compare against that preference to skip rebuilding. Tapping
 * an item dismisses the dialog and sends the listener a selection whose arguments depend on the
 * expression's type, static image, id and frame count.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evmedor.raha.R;
import com.evmedor.raha.adapter.BaseListAdapter;
import com.evmedor.raha.adapter.BaseViewHolder;
import com.evmedor.raha.adapter.ViewPagerAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ExpressionDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.BaseDialog;
import com.evmedor.raha.widget.CircleDotView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Description: 表情dialog
 */

public class ExpressionDialog extends BaseDialog {
    private ViewPager viewPager;
    private CircleDotView dotView;
    private OnExpressionSelectListener listener;
    private int itemWidth;
    private boolean showAllTypes;
    /**
     * Cache of every fetched expression; filled only while empty, and also searched by
     * getExpressionById.
     */
    private List<ExpressionDomain> allExpressions = new ArrayList<>();
    /**
     * The filtered list that the pages are cut from, in chunks of 10.
     */
    private List<ExpressionDomain> pageExpressions = new ArrayList<>();
    private List<View> pageViews = new ArrayList<>();
    private String roomId = "";

    public ExpressionDialog(Context context, String roomId) {
        super(context, R.style.send_gift_dialog);
        // Resets the shared flag that loadExpressions compares with showAllTypes, so no filter is
        // recorded as bound before this dialog binds its own pages.
        AppPreferences.setRoomShowAllMic(false);
        // Must be set before initDialog, because initDialog ends in loadExpressions, which sends
        // roomId with the request.
        this.roomId = roomId;
        initDialog();
    }

    public void setExpressionListener(boolean showAllTypes, OnExpressionSelectListener listener) {
        this.showAllTypes = false;
        this.listener = listener;  //参数showAllTypes不生效，始终不展示type为3的表情
    }

    private void initDialog() {
        getWindow().setWindowAnimations(R.style.AnimBottom);
        setContentView(LayoutInflater.from(context).inflate(R.layout.expression_dialog, null, false));
        // initViews sets itemWidth and the dot drawables, which the pages built by loadExpressions
        // depend on.
        initViews();
        setCanceledOnTouchOutside(true);
        setGravityByPosition(0);
        setWidthRatio(0);
        setHeightDp(180);
        updateLayout();
        loadExpressions();
    }

    /**
     * Precondition: pagePosition lies in 0..getPageCount()-1. With 23 items, page 0 takes 0..10,
     * page 1 takes 10..20, and the last page takes 20..23. The slice is copied into a new list, so
     * each page's adapter holds its own list.
     */
    private List<ExpressionDomain> getPageItems(int pagePosition) {
        List<ExpressionDomain> list = new ArrayList<>();
        if (pagePosition == getPageCount() - 1) {
            //最后一页
            list.addAll(pageExpressions.subList(pagePosition * 10, pageExpressions.size()));
        } else {
            list.addAll(pageExpressions.subList(pagePosition * 10, (pagePosition + 1) * 10));
        }
        return list;
    }

    /**
     * Ceiling division by 10: 23 items give 2+1 = 3 pages, 20 give 2, and 0 give 0, so an empty
     * list builds no pages.
     */
    private int getPageCount() {
        int pageCount = 0;
        int itemCount = pageExpressions.size();
        if (itemCount % 10 == 0) {
            pageCount = itemCount / 10;
        } else {
            pageCount = itemCount / 10 + 1;
        }
        return pageCount;
    }

    private void bindPages() {
        // Page views are rebuilt from scratch each time, so the dot count always equals the
        // current page count.
        pageViews.clear();
        for (int i = 0; i < getPageCount(); i++) {
            pageViews.add(createPageView(i));
        }
        dotView.setDotCount(pageViews.size());
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(pageViews);
        viewPager.setAdapter(viewPagerAdapter);
        // Records which filter is now bound; loadExpressions reads this to decide whether a
        // rebuild is needed.
        AppPreferences.setRoomShowAllMic(showAllTypes);
    }

    public void loadExpressions() {
        if (allExpressions.size() > 0) {
            //数据已加载
            if (AppPreferences.isRoomShowAllMic() && showAllTypes || !AppPreferences.isRoomShowAllMic() && !showAllTypes) {
                return;
            }
            pageExpressions.clear();
            if (showAllTypes) {
                //显示全部表情
                pageExpressions.addAll(allExpressions);
                bindPages();
            } else {
                //非全部表情，不含type为3的表情
                for (ExpressionDomain expressionDomain : allExpressions) {
                    if (expressionDomain.getType() != 3) {
                        pageExpressions.add(expressionDomain);
                    }
                }
                bindPages();
            }
        } else {
            //数据没有加载
            IChatRoomServiceImpl.getInstance().getEmojiList(roomId, new ResultCallback<List<ExpressionDomain>>() {
                @Override
                public void onSuccess(List<ExpressionDomain> dataList) {
                    pageExpressions.clear();
                    if (dataList != null) {
                        // Filling the cache only while it is empty means overlapping responses
                        // never add the list twice.
                        if (allExpressions.size() <= 0) {
                            allExpressions.clear();
                            allExpressions.addAll(dataList);
                        }
                        if (showAllTypes) {
                            //显示全部表情
                            pageExpressions.addAll(dataList);
                            bindPages();
                        } else {
                            //非全部表情，不含type为3的表情
                            for (ExpressionDomain expressionDomain : dataList) {
                                if (expressionDomain.getType() != 3) {
                                    pageExpressions.add(expressionDomain);
                                }
                            }
                            bindPages();
                        }
                    }
                }

                @Override
                public void onError(Exception e) {
                }
            });
        }
    }

    private void initViews() {
        viewPager = (ViewPager) findView(R.id.vp_expression);
        dotView = (CircleDotView) findView(R.id.dotView_expression);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // One fifth of the screen width, matching the 5 grid columns; a 1080 px screen gives 216
        // px per item.
        itemWidth = MyUtils.getScreenWidth(context) / 5;
        dotView.setCustomCircleView(R.drawable.dot_exp_select, R.drawable.dot_exp_unselect);
    }

    private View createPageView(int position) {
        View pageView = View.inflate(context, R.layout.layout_recycler_view, null);
        RecyclerView recyclerView = (RecyclerView) pageView.findViewById(R.id.recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(context, 5);
        recyclerView.setLayoutManager(layoutManager);
        BaseListAdapter<ExpressionDomain> listAdapter = new BaseListAdapter<ExpressionDomain>(context, getPageItems(position)) {
            @Override
            public void bindItem(BaseViewHolder holder, int position, ExpressionDomain item) {
                ImageView ivAllExp = holder.getImageView(R.id.iv_allExp);
                ImageView ivExpression = holder.getImageView(R.id.iv_expression);
                LinearLayout.LayoutParams ivParams = (LinearLayout.LayoutParams) ivExpression.getLayoutParams();
                // Stretches every icon to the column width set in initViews.
                ivParams.width = itemWidth + 0;
                ivExpression.setLayoutParams(ivParams);
                String imageUrl = COSClient.pullSizeImagePath(context, item.getIconUrl(), 35, 35);

                ImageLoader.getInstance().loadErrorImage(ExpressionDialog.this.context, imageUrl, R.drawable.fail_default_img, ivExpression);
                ivAllExp.setVisibility(View.GONE);
                holder.setText2(R.id.tv_expression, item.getName());
                // The item is stored on the row view so the click handler can read it from the
                // view rather than by position.
                holder.itemView.setTag(item);
            }

            @Override
            public int getLayoutId(int viewType) {
                return R.layout.item_expression;
            }
        };
        recyclerView.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Dismisses before dispatching, so the dialog closes even when no branch below
                // calls the listener.
                dismiss();
                ExpressionDomain expressionDomain = (ExpressionDomain) view.getTag();
                if (listener != null && expressionDomain != null) {
                    String staticUrl = expressionDomain.getStaticUrl();
                    if (expressionDomain.getType() == 3) {
                        //特殊表情
                        listener.onExpressionSelected(true, expressionDomain.getId(), null, null, null, null);
                    } else if (!TextUtils.isEmpty(staticUrl)) {
                        //有静态图，则选中时发送静态表情
                        String aniUrl = expressionDomain.getAniUrl();
                        // The numbers returned here go to the listener as the amount argument,
                        // alongside the animated and static URLs.
                        String picValues = MyUtils.randomNumbersString(expressionDomain.getTotalNum(), expressionDomain.getShowNum());
                        listener.onExpressionSelected(false, expressionDomain.getId(), aniUrl, expressionDomain.getName(), picValues, staticUrl);
                    } else if (expressionDomain.getId() == 20) {
                        //没有静态图，id为20时不带资源地址
                        listener.onExpressionSelected(false, expressionDomain.getId(), "", expressionDomain.getName(), "", "");
                    } else {
                        //没有静态图的话，从1-totalNum中随机取一个数，替换动图地址并取对应的amount
                        if (expressionDomain.getTotalNum() > 0) {
                            int totalNum = expressionDomain.getTotalNum();
                            String aniUrl = expressionDomain.getAniUrl();
                            Random random = new Random();
                            // Picks 1..totalNum; the totalNum > 0 check above avoids nextInt(0),
                            // which throws. With totalNum 6 the result is 1..6.
                            int randomNum = random.nextInt(totalNum) + 1;
                            if (totalNum > 0) {
                                // With randomNum 4, a URL containing "{n}" gets "4" in its place;
                                // a URL without the placeholder is sent unchanged.
                                if (aniUrl.contains("{n}")) {
                                    aniUrl = aniUrl.replace("{n}", String.valueOf(randomNum));
                                }
                            }
                            String amountStr = expressionDomain.getPicName();
                            String amountTmp = "";
                            if (!TextUtils.isEmpty(amountStr)) {
                                String[] amountArr = amountStr.split(",");
                                // picName holds comma-separated amounts indexed by randomNum - 1.
                                // For "a,b,c,d,e,f" and randomNum 4 the amount is "d". If there
                                // are fewer entries than randomNum, the amount stays "".
                                if (amountArr != null && randomNum - 1 >= 0 && randomNum - 1 < amountArr.length) {
                                    amountTmp = amountArr[randomNum - 1];
                                }
                            }
                            listener.onExpressionSelected(false, expressionDomain.getId(), aniUrl, expressionDomain.getName(), amountTmp, staticUrl);
                        }
                    }
                }
            }
        });
        // Tags the page view with its adapter.
        pageView.setTag(listAdapter);
        return pageView;
    }

    /**
     * Linear search of the cache; returns null until the list has loaded or when no id matches.
     */
    public ExpressionDomain getExpressionById(long id) {
        if (allExpressions != null && allExpressions.size() > 0) {
            for (ExpressionDomain domain : allExpressions) {
                if (id == domain.getId()) {
                    return domain;
                }
            }
        }
        return null;
    }

    public interface OnExpressionSelectListener {
        /**
         * The second argument receives the expression's id. isSpecial is true only for type 3, and
         * then only the id is passed, with nulls for the rest.
         */
        void onExpressionSelected(boolean isSpecial, long type, String resourceUrl, String sendTxt, String amount, String staticUrl);
    }

    /**
     * Description:ViewPager滑动监听器
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the dot indicator in step with the visible page.
            dotView.setDotSelectPos(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }
}
