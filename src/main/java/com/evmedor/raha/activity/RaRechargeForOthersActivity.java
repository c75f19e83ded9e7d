/*
 * Shows a grid of coin recharge products for paying on behalf of another user, whose id and avatar
 * URL arrive as Intent extras written by start(). onCreate sizes the status-bar spacer and then
 * runs initViews, initData and initListeners in that order. initData fills the header views that
 * initViews found, connects billing and loads the products. Tapping a product shows a loading
 * dialog and hands the product id, the recipient id and the USD price to PayManager. The outcome
 * comes back through onSystemEvent, which hides the dialog and shows a toast, and activity results
 * are forwarded to PayManager.
 */
package com.evmedor.raha.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.adapter.ChangeCoinAdapter;
import com.evmedor.raha.adapter.CoinChangeAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChangeCoinDomain;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.pay.PayManager;
import com.evmedor.raha.service.impl.CoinShopService;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.FullyGridLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 给他人充值界面
 */
public class RaRechargeForOthersActivity extends RaBaseActivity {
    private ImageView backButton;//返回按钮
    private TextView walletText;//钱包明细入口
    private RecyclerView coinRecycler;//以格子形式显示各档金币的RecyclerView
    private ChangeCoinAdapter coinAdapter;
    private CircleImageView headImage;
    private TextView idText;
    /**
     * Recipient id; stays 0 when the launching Intent has no "toSSid" extra, and the pay and
     * avatar handlers read it at click time.
     */
    private long toSsid = 0;
    /**
     * Holds the first loaded product, then whichever product was tapped last.
     */
    private ChangeCoinDomain selectedDomain;


    /**
     * 初始化控件，并给内容区设置上方圆角的背景
     */
    private void initViews() {


        backButton = findViewOf(R.id.leftIV);
        walletText = findViewOf(R.id.wallet_detailsTV);
        coinRecycler = findViewOf(R.id.coinRV);
        headImage = findViewOf(R.id.headCIV);
        idText = findViewOf(R.id.idTV);

        // Radius of 20dp converted to pixels so the rounding looks the same across screen
        // densities.
        float r = DensityUtils.dp2px(activity, 20);
        GradientDrawableBuilder builder = new GradientDrawableBuilder();
        builder.setSolidColor(Color.parseColor("#F7F7F7"));
        builder.setCornerRadii(new float[]{r, r, r, r, 0, 0, 0, 0});
        builder.applyTo(findViewById(R.id.allCL));
    }

    /**
     * coinList：展示服务器请求回来的各式ChangeCoinDomain
     * coinAdapter：把数据源加入到适配器，然后绑定到coinRecycler
     * getChangeCoins()【CoinShopService类的】：获取各档商品，刷新列表
     */
    private void initCoinList() {
        //下面这个数据源，为了展示服务器请求回来的各式ChangeCoinDomain
        List<ChangeCoinDomain> coinList = new ArrayList<>();
        // Three columns, so six products fill two rows; nested scrolling is turned off so the grid
        // moves with its parent instead of scrolling on its own.
        FullyGridLayoutManager fullyGridLayoutManager = new FullyGridLayoutManager(activity, 3);
        coinRecycler.setLayoutManager(fullyGridLayoutManager);
        coinRecycler.setNestedScrollingEnabled(false);
        coinAdapter = new ChangeCoinAdapter(this, coinList, CoinChangeAdapter.TYPE_DISCOUNT); //这个适配器为了展示数据源 coinList
        coinRecycler.setAdapter(coinAdapter);


        coinAdapter.setOnItemClickListener(new ChangeCoinAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ChangeCoinDomain domain, int position) {
                selectedDomain = domain;
                // The dialog stays up until an event with state 2034 reaches onSystemEvent, which
                // hides it whatever the result code.
                DialogHelper.showLoading(activity, "waiting...");
                PayManager.getInstance().pay(RaRechargeForOthersActivity.this, domain.getAppleId(), toSsid, domain.getUsd());
            }
        });
        //获取各档充值商品
        CoinShopService.getInstance().getChangeCoins(new ResultCallback<List<ChangeCoinDomain>>() {
            @Override
            public void onSuccess(List<ChangeCoinDomain> result) {
                // Refills the same list instance the adapter was built with, so
                // notifyDataSetChanged shows the new items; a null result leaves the grid empty.
                coinList.clear();
                if (result != null) {
                    coinList.addAll(result);
                }

                coinAdapter.notifyDataSetChanged();
                if (result != null && result.size() > 0) {
                    int coinIndex = 0;  //默认选第一个 这里就是选择是哪一个充值选项的索引
                    selectedDomain = result.get(coinIndex);

                    selectedDomain.getRatio();

                }
            }

            // Failures are ignored, leaving the grid as it was, which is empty on first load.
            @Override
            public void onError(Exception error) {
            }
        });
    }

    /*活动的跳转*/
    public static void start(Context context, long toSsid, String headUrl) {
        Intent intent = new Intent(context, RaRechargeForOthersActivity.class);
        intent.putExtra("toSSid", toSsid);
        intent.putExtra("headUrl", headUrl);
        context.startActivity(intent);
    }

//监听
    private void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });

        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.openUserZone(activity, toSsid);
            }
        });

        //点击钱包入口 跳转到 RaWalletDetailActivity
        walletText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RaWalletDetailActivity.class);
                startActivity(intent);
            }
        });
    }
    //initData
    private void initData() {
        // Keys must match those written in start(); a missing id falls back to 0 and is then shown
        // as "ID:0".
        toSsid = getIntent().getLongExtra("toSSid", 0);
        String headUrl = getIntent().getStringExtra("headUrl");
        ImageLoader.getInstance().loadCosCircleImage(activity, 90, headImage, headUrl);
        idText.setText("ID:" + toSsid);
        // Billing connects before the product list loads, ahead of any tap that calls pay.
        PayManager.getInstance().connectBilling(this);
        initCoinList();
    }

    @Override
    public void onSystemEvent(MessageEvent eventManager) {
        if (eventManager.getState() == 2034) {
            DialogHelper.hideProgressDialog();
            int code = eventManager.getEventInt();
            // Codes 0, 1, 2, 4 and 5 each get a toast; any other code only closes the loading
            // dialog.
            switch (code) {
                case 0:
                    showShortToast("recharge successful");
                    break;
                case 1:
                    showShortToast("recharge failed");
                    break;
                case 2:
                    showShortToast("server error, try again");
                    break;
                case 5: //cancel pay
                    MyUtils.showToast(activity, "cancel");
                    break;
                case 4:
                    MyUtils.showToast(activity, "Pay server disconnected");
                    break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only requestCode and data are passed on; resultCode is not forwarded.
        PayManager.getInstance().onActivityResult(this, requestCode, data);
    }

    //onCreate
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yysrecharge_for_others);
        setStatusBarTransparent(false);
        View statusView = findViewById(R.id.statusView);
        // On KitKat and later the spacer takes the status bar height so content starts below the
        // transparent bar; on older versions it collapses to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusView.getLayoutParams().height = MyUtils.getStatusBarHeight(activity);
        } else {
            statusView.getLayoutParams().height = 0;
        }
        // initViews must run first, since initData writes into headImage and idText.
        initViews(); //初始化控件
        initData();
        initListeners();
    }
}
