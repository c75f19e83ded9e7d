/*
 * Shows the user's coin and charm balances and a three-column grid of exchange offers, and
 * exchanges an offer when it is tapped. onCreate binds the views first, then initContent wires the
 * adapter to coinList and starts three separate requests whose callbacks fill the two labels and
 * refill the list. Tapping a grid item stores it in selectedCoin and opens a confirmation dialog.
 * Confirming sends the exchange request, and on result code 1 both balances are requested again so
 * the labels show the new amounts.
 */
package com.evmedor.raha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.adapter.ChangeCoinAdapter2;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChangeCoinDomain;
import com.evmedor.raha.domain.MoneyDomain;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.CoinShopService;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.widget.FixGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class RaExChangeDiamondActivity extends RaBaseActivity implements View.OnClickListener {
    private TextView balanceText;
    private ImageView backButton;
    private FrameLayout titleView;
    private RecyclerView coinRecycler;

    private TextView charmText;
    private GridLayoutManager gridLayoutManager;
    private ChangeCoinAdapter2 coinAdapter;
    /**
     * Refilled in place by loadChangeCoinList, which then calls notifyDataSetChanged on the
     * adapter this list was given to.
     */
    private List<ChangeCoinDomain> coinList = new ArrayList<>();
    /**
     * The offer the exchange request uses. It is preset to the first loaded item and replaced by
     * whichever grid item is tapped.
     */
    private ChangeCoinDomain selectedCoin;

    private void initContent() {
        gridLayoutManager = new FixGridLayoutManager(this, 3);
        coinRecycler.setLayoutManager(gridLayoutManager);
        coinAdapter = new ChangeCoinAdapter2(this, coinList, ChangeCoinAdapter2.TYPE_DIAMOND);
        coinRecycler.setAdapter(coinAdapter);
        // A tap both selects the item and opens the confirmation dialog right away. There is no
        // separate confirm button in this screen.
        coinAdapter.setOnItemClickListener(new ChangeCoinAdapter2.CoinItemClickListener() {
            @Override
            public void onItemClick(ChangeCoinDomain domain, int position) {
                selectedCoin = domain;
                confirmExchange();
            }
        });
        // The three requests are independent and their callbacks may arrive in any order. Each one
        // updates different state: the coin label, the charm label, or the offer list.
        loadCoinBalance();
        // 获取魅力值金额值
        loadCharmBalance();
        // 获取充值钻石列表
        loadChangeCoinList();
    }

    private void loadCoinBalance() {
        // Reads only the coin field of the money info. A null result or an error leaves the label
        // unchanged.
        AccountServiceImpl.getInstance().fetchMoneyInfo(new ResultCallback<MoneyDomain>() {
            @Override
            public void onSuccess(MoneyDomain domain) {
                if (domain != null) {
                    balanceText.setText(String.valueOf(domain.getCoin()));
                }
            }
            @Override
            public void onError(Exception e) {}
        });
    }
    private void confirmExchange() {
        if (selectedCoin == null) {
            showShortToast("商品信息异常");
            return;
        }
        DialogHelper.showShopStoreMsgDialog(this, getResources().getString(R.string.shop_buy_tips_title), getResources().getString(R.string.exchange_diamonds),
                getResources().getString(R.string.shop_buy_cancel), getResources().getString(R.string.shop_buy), new DialogHelper.ConfirmCancelListener() {
                    @Override
                    public void onConfirm() {
                        // The loading dialog is hidden in both the success and error callbacks, so
                        // the request closes it whichever way it ends.
                        DialogHelper.showLoading(activity, getString(R.string.waitting_text));
                        // 执行兑换逻辑
                        AccountServiceImpl.getInstance().fetchGiftCount(1, selectedCoin.getId(), new ResultCallback<Long>() {
                            @Override
                            public void onSuccess(Long l) {
                                DialogHelper.hideProgressDialog();
                                // The service answers with a status code. 1 shows success and
                                // reloads both balances, 2 shows its own message, and any other
                                // value, such as 0 or 3, shows the generic failure string.
                                switch (l.intValue()) {
                                    case 1:
                                        showShortToast(getString(R.string.exchange_diamond_successfull));
                                        // 重新加载余额和魅力值
                                        loadCoinBalance();
                                        loadCharmBalance();
                                        break;
                                    case 2:
                                        showShortToast("登陆失效");
                                        break;
                                    default:
                                        showShortToast(getString(R.string.exchange_diamond_failed));
                                        break;
                                }
                            }

                            @Override
                            public void onError(Exception e) {
                                DialogHelper.hideProgressDialog();
                                showShortToast(getString(R.string.exchange_diamond_failed));
                            }
                        });
                    }

                    @Override
                    public void onCancel2() {

                    }
                });
    }

    private void loadCharmBalance() {
        // Makes its own money-info request, separate from the one in loadCoinBalance, and reads
        // only the charm count.
        AccountServiceImpl.getInstance().fetchMoneyInfo(new ResultCallback<MoneyDomain>() {
            @Override
            public void onSuccess(MoneyDomain domain) {
                if (domain != null) {
                    charmText.setText(domain.getCharmNum() + "");
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    private void loadChangeCoinList() {
        CoinShopService.getInstance().getChangeCoinsByType(3, new ResultCallback<List<ChangeCoinDomain>>() {
            @Override
            public void onSuccess(List<ChangeCoinDomain> list) {
                // The list is cleared before the null check, so a null response empties the grid
                // instead of keeping the old items.
                coinList.clear();
                if (list != null) {
                    coinList.addAll(list);
                }
                coinAdapter.notifyDataSetChanged();
                // Preselects the first offer. On an empty or null list the previous selection is
                // kept.
                if (list != null && list.size() > 0) {
                    selectedCoin = list.get(0);
                }
            }

            @Override
            public void onError(Exception e) {
                showShortToast("获取充值钻石列表失败");
            }
        });
    }

    private void initViews() {
        Intent intent = getIntent();
        int type = intent.getIntExtra("type", 1);
        titleView = findViewOf(R.id.title_view);
        titleView.bringToFront();
        backButton = findViewOf(R.id.back_btn);
        balanceText = findViewOf(R.id.balance_num_text);
        coinRecycler = findViewOf(R.id.balance_recyclerview);
        charmText = findViewOf(R.id.charm_num_text);
        backButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up the views. initViews must run before
        // initContent, which uses coinRecycler and, through the loaders, both labels.
        setContentView(R.layout.activity_change_diamond);
        initViews();
        initContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
