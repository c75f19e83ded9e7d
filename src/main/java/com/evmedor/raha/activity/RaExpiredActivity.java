/*
 * Lists purchasable commodities in a paged, pull-to-refresh list and lets the user buy one for a
 * day-limited or permanent term. The list is fetched 20 items at a time from pageOffset; both the
 * refresh listener and a finished purchase reset that offset to 0, so the next response replaces
 * the list. Tapping an item's buy control stores it in selectedCommodity, fills and shows the two
 * price tabs, and preselects the day tab. The buy button then checks which tab is selected to
 * choose the purchase type and asks for confirmation in a dialog. Each result code of the purchase
 * has its own message.
 */
package com.evmedor.raha.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.adapter.MyAvatarBoxAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ShoppingCommodityDomain;
import com.evmedor.raha.service.impl.ShoppingServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.DialogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 过期
 */
public class RaExpiredActivity extends RaBaseActivity implements View.OnClickListener {

    private RecyclerView recyclerView;
    private TwinklingRefreshLayout refreshLayout;
    /**
     * Created in initList before the adapter is built with it. loadShoppingList edits it in place
     * and then notifies the adapter.
     */
    private List<ShoppingCommodityDomain> shoppingList;
    private MyAvatarBoxAdapter shoppingAdapter;
    /**
     * Count of items already loaded. It is the offset of the next page request and grows by the
     * size of each response.
     */
    private int pageOffset;
    private LinearLayout buyLayout, emptyLayout;

    // 选中的商品
    private ShoppingCommodityDomain selectedCommodity;
    // 1天 2永久
    private TextView daysPriceText, lifetimePriceText, buyButton;
    private ImageView backButton;

    private void initList() {
        shoppingList = new ArrayList<>();
    }

    private void initViews() {
        backButton = findViewOf(R.id.back_btn);
        refreshLayout = findViewOf(R.id.refresh_expired);
        recyclerView = findViewOf(R.id.rv_expired);
        buyLayout = findViewOf(R.id.ll_my_avatar_box_buy);
        daysPriceText = findViewOf(R.id.tv_my_avatar_box_price_one);
        lifetimePriceText = findViewOf(R.id.tv_my_avatar_box_price_two);
        buyButton = findViewOf(R.id.tv_my_avatar_box_price_buy);
        emptyLayout = findViewOf(R.id.ll_my_avatar_box_no_data);

        // The tabs only change the selection. The purchase type is decided later, when the buy
        // button is pressed.
        daysPriceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTabSelection(daysPriceText, lifetimePriceText, 1);
            }
        });
        lifetimePriceText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateTabSelection(daysPriceText, lifetimePriceText, 2);
            }
        });
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBuyDialog();
            }
        });

        backButton.setOnClickListener(this);
    }

    // 加载商品列表
    private void loadShoppingList() {
        // Example of paging: the first call asks for 20 items from offset 0. If 20 come back, the
        // offset becomes 20 and the next load-more asks from 20. A reply of 5 items then moves the
        // offset to 25.
        ShoppingServiceImpl.getInstance().getCommodityPage(pageOffset, 20, new ResultCallback<List<ShoppingCommodityDomain>>() {
            @Override
            public void onSuccess(List<ShoppingCommodityDomain> list) {
                // Ends whichever gesture started the request, so either the refresh header or the
                // load-more footer stops.
                if (!refreshLayout.isLoadingMore()) refreshLayout.finishRefreshing();
                else refreshLayout.finishLoadmore();
                if (list != null) {
                    // The list is cleared only when the response arrives, so the old items stay
                    // visible while a refresh is in progress.
                    if (pageOffset == 0) {
                        shoppingList.clear();
                    }
                    // The empty view appears only when the first page is empty. An empty later
                    // page just means there are no more items, and the list stays shown.
                    if (0 == list.size() && pageOffset == 0) {
                        emptyLayout.setVisibility(View.VISIBLE);
                    } else {
                        emptyLayout.setVisibility(View.GONE);
                    }
                    // Every successful load hides the purchase panel, including the reload after a
                    // purchase, so the user must tap an item again to bring it back.
                    buyLayout.setVisibility(View.GONE);
                    shoppingList.addAll(list);
                    pageOffset += list.size();
                    shoppingAdapter.notifyDataSetChanged();
                } else if (pageOffset == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onError(Exception e) {
                if (!refreshLayout.isLoadingMore()) refreshLayout.finishRefreshing();
                else refreshLayout.finishLoadmore();
                if (pageOffset == 0) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * The refresh listener and the adapter are set up before the first request, so its response
     * has an adapter to notify.
     */
    private void initData() {
        setupRecyclerView();
        loadShoppingList();
    }

    private void showBuyDialog() {
        if (selectedCommodity == null) {
            showShortToast("商品信息异常");
            return;
        }
        String daysText = "";
        // Type 1 is sent for the day tab and 3 for the permanent tab. If neither tab is selected,
        // type stays 1 and the dialog shows no term text.
        int type = 1;
        if (daysPriceText.isSelected()) {
            daysText = selectedCommodity.getDays() + "天";
            type = 1;
        } else if (lifetimePriceText.isSelected()) {
            type = 3;
            long days = selectedCommodity.getDays2();
            // A day count of 10000 or more is shown as the permanent label. For example, 30 shows
            // as 30 followed by the day suffix, while 36500 shows the permanent label.
            if (10000L <= days) {
                daysText = "永久";
            } else {
                daysText = days + "天";
            }
        }
        // Copied to a final local so the anonymous callback can use it.
        final int buyType = type;
        DialogHelper.showTwoButtonDialog(this, "购买提示",
                "您将购买[" + selectedCommodity.getCommodityName() + "] 有效期 " + daysText + ",是否继续?",
                "取消", "确定购买", new DialogHelper.ConfirmCancelListener() {
                    @Override
                    public void onConfirm() {
                        // 进行购买
                        ShoppingServiceImpl.getInstance()
                                .getCommodityPrice(selectedCommodity.getCommodityId(), 2, buyType,
                                        new ResultCallback<Long>() {
                                            @Override
                                            public void onSuccess(Long result) {
                                                // The list is reset and reloaded on every success
                                                // response, before the result code is checked. This
                                                // happens even for a null or failure code, so the
                                                // list is refreshed whatever the outcome.
                                                pageOffset = 0;
                                                loadShoppingList();
                                                // Result codes are 1 success with a usage hint, 2
                                                // login invalid, 3 insufficient funds, 4 failure, 5
                                                // already owned permanently, and 6 taken off sale.
                                                // Any other code shows the failure message, and a
                                                // null result shows nothing.
                                                if (null != result) {
                                                    if (1L == result.longValue()) {
                                                        // Classify 2 chooses one wording and any other value
                                                        // the other. The same test picks the texts for codes
                                                        // 5 and 6.
                                                        String tip = 2 == selectedCommodity.getClassify() ? "您可在商城我的商品选择使用显示。" : "您可在房间“+”里,点击“我的头饰”选择使用显示。";
                                                        DialogHelper.showSingleButtonDialog(RaExpiredActivity.this, tip, "知道了", new DialogHelper.ConfirmListener() {
                                                            @Override
                                                            public void onConfirm() {

                                                            }
                                                        });
                                                    } else if (2L == result.longValue()) {
                                                        showShortToast("登录信息失效，请尝试重新登录");
                                                    } else if (3L == result.longValue()) {
                                                        showShortToast(getString(R.string.not_sufficient_funds));
                                                    } else if (4L == result.longValue()) {
                                                        showShortToast("购买失败");
                                                    } else if (5L == result.longValue()) {
                                                        String text = 2 == selectedCommodity.getClassify() ? "你已经永久拥有了该座驾，无需再次购买" : "你已经永久拥有了该头饰，无需再次购买";
                                                        showShortToast(text);
                                                    } else if (6L == result.longValue()) {
                                                        String text = 2 == selectedCommodity.getClassify() ? "座驾已下架，无法购买" : "头饰已下架，无法购买";
                                                        showShortToast(text);
                                                    } else {
                                                        showShortToast("购买失败");
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                showShortToast("购买失败");
                                            }
                                        });
                    }

                    @Override
                    public void onCancel2() {

                    }
                });
    }

    // 按钮切换
    private void updateTabSelection(TextView daysButton, TextView lifetimeButton, int index) {
        // Any index other than 1 or 2 leaves both tabs unchanged. Selection and text color always
        // switch together, so the highlighted tab is the one showBuyDialog will use.
        switch (index) {
            case 1:
                // 设置选中状态和字体颜色
                daysButton.setSelected(true);
                daysButton.setTextColor(getResources().getColor(R.color.ss_color));
                lifetimeButton.setSelected(false);
                lifetimeButton.setTextColor(Color.parseColor("#1f1f1f"));
                break;
            case 2:
                daysButton.setSelected(false);
                daysButton.setTextColor(Color.parseColor("#1f1f1f"));
                lifetimeButton.setSelected(true);
                lifetimeButton.setTextColor(getResources().getColor(R.color.ss_color));
                break;
        }
    }

    private void setupRecyclerView() {
        // onRefresh resets pageOffset and reloads from the first item. onLoadMore loads from
        // the current offset.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout layout) {
                loadShoppingList();
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout layout) {
                pageOffset = 0;
                loadShoppingList();
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        shoppingAdapter = new MyAvatarBoxAdapter(this, shoppingList);
        // The adapter reports buy taps with the tapped domain. A null domain is ignored and leaves
        // the current selection and panel as they were.
        shoppingAdapter.setBuyClickListener(new MyAvatarBoxAdapter.OnBuyClickListener() {
            @Override
            public void onBuyClick(int position, ShoppingCommodityDomain domain) {
                if (domain != null) {
                    selectedCommodity = domain;
                    // Builds the day tab label from the price, a slash, the day count and the day
                    // suffix.
                    String daysText = selectedCommodity.getShellPrice() + "/" + selectedCommodity.getDays() + "天";
                    daysPriceText.setText(daysText);
                    long days = domain.getDays2();
                    if (10000L <= days) {
                        daysText = "永久";
                    } else {
                        daysText = days + "天";
                    }
                    // The permanent tab uses the second price and the same 10000-day rule as
                    // showBuyDialog, so the tab label and the confirmation text match.
                    String lifetimeText = domain.getShellPrice2() + "/" + daysText;
                    lifetimePriceText.setText(lifetimeText);
                    // 如果天数配置是0（不支持永久购买）
                    if (0L >= domain.getDays2()) {
                        lifetimePriceText.setVisibility(View.GONE);
                    } else {
                        lifetimePriceText.setVisibility(View.VISIBLE);
                    }
                    // Each new selection starts on the day tab and overrides the tab chosen for
                    // the previous item. This way a hidden permanent tab is never left selected.
                    updateTabSelection(daysPriceText, lifetimePriceText, 1);
                    if (buyLayout.getVisibility() != View.VISIBLE) {
                        buyLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        recyclerView.setAdapter(shoppingAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_expired);
        // initList must run before initData, because setupRecyclerView gives shoppingList to the
        // adapter. initViews must run before both, since the loaders and listeners use the views
        // it finds.
        initList();
        initViews();
        initData();
    }
}
