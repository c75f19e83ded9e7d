/*
 * Runs the wallet screen: it shows the coin balance, a grid of coin packages, an optional recharge
 * offer and a banner carousel, and starts purchases through PayManager. Setup in onCreate binds
 * and styles the views, opens the billing connection, requests banners, builds the package grid
 * and loads the balance. onResume reloads the packages and the offer each time the screen comes to
 * the front. Tapping a package or the offer shows a loading dialog and starts a payment; the
 * result arrives later as a MessageEvent in onSystemEvent, which hides the dialog, reports the
 * outcome, updates the app mode after a success and reloads the balance.
 */
package com.evmedor.raha.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cxd.banner.Banner;
import com.cxd.banner.BannerHolder;
import com.cxd.banner.BannerIndicator;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.adapter.ChangeCoinAdapter;
import com.evmedor.raha.adapter.CoinChangeAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.BannerDomain;
import com.evmedor.raha.domain.ChangeCoinDomain;
import com.evmedor.raha.domain.FirstRechargeBean;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.domain.MoneyDomain;
import com.evmedor.raha.pay.PayManager;
import com.evmedor.raha.service.ICommoditySheetService;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.CoinShopService;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.UrlConstants;
import com.evmedor.raha.widget.FullyGridLayoutManager;
import com.evmedor.raha.widget.RoundImageView;

import java.util.ArrayList;
import java.util.List;

public class RaMyWalletActivity extends RaBaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;
    private TextView detailText;
    private Banner banner;
    private FrameLayout bannerContainer;
    private RecyclerView coinRecycler;
    private TextView balanceText;
    private LinearLayout discountLayout;
    private TextView discountValueText;
    private TextView discountCostText;
    private TextView discountTitleText;
    private TextView discountDescText;
    private ChangeCoinAdapter changeCoinAdapter;
    /**
     * The same list instance is handed to ChangeCoinAdapter, so the load callback refills it in
     * place and notifies the adapter instead of swapping in a new list.
     */
    final List<ChangeCoinDomain> coinList = new ArrayList<>();
    /**
     * Set to the first package after each load and to the package tapped by the user.
     */
    private ChangeCoinDomain selectedCoin;

    /**
     * Called on every onResume. A failed request is ignored, so the grid keeps whatever it showed
     * before.
     */
    private void loadChangeCoins() {
        CoinShopService.getInstance().getChangeCoins(new ResultCallback<List<ChangeCoinDomain>>() {
            @Override
            public void onSuccess(List<ChangeCoinDomain> result) {
                // Clearing first stops repeated resumes from appending duplicates. A null result
                // leaves the grid empty.
                coinList.clear();
                if (result != null) {
                    coinList.addAll(result);
                }
                changeCoinAdapter.notifyDataSetChanged();
                // The first package becomes the default selection only when the list is non-empty.
                // An empty result keeps the previous selection.
                if (result != null && result.size() > 0) {
                    selectedCoin = result.get(0);
                    selectedCoin.getRatio();
                }


            }

            @Override
            public void onError(Exception e) {

            }
        });
    }


    //获取优惠
    private void loadDiscount() {
        // The offer panel is shown only when the reward is above zero; any other result, including
        // null, hides it. A failed request changes nothing, so the panel stays hidden until a good
        // response arrives.
        CoinShopService.getInstance().getDiscount(new ResultCallback<ICommoditySheetService.DiscountBean>() {
            @Override
            public void onSuccess(ICommoditySheetService.DiscountBean result) {

                if (result != null && result.getReward() > 0) {
                    discountLayout.setVisibility(View.VISIBLE);
                    discountValueText.setText(String.valueOf(result.getCoin()));
                    discountCostText.setText("USD  " + result.getRmb());
                    // The month value is inserted into the localized title template.
                    discountTitleText.setText(String.format(activity.getString(R.string.Recharge_discount_on_recharge_levels_in_XXXX_month), result.getMon()));
                    // The reward is wrapped in a font tag before formatting, and Html.fromHtml
                    // renders it in orange. For example, a reward of 500 appears as a highlighted
                    // 500 inside the template sentence.
                    discountDescText.setText(Html.fromHtml(String.format(activity.getString(R.string.XXX_diamonds_will_be_returned_after_recharge), "<font color='#FF6D00' weight='bold'>" + result.getReward() + "</font>")));

                    discountLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog stays open until onSystemEvent receives the payment
                            // result.
                            DialogHelper.showLoading(activity, "waiting...");
                            // The offer is bought with its product id, the current user's id and
                            // its price, the same arguments a grid purchase uses.
                            PayManager.getInstance().pay(RaMyWalletActivity.this, result.getAppleId(), Sheng.getInstance().getCurrentUser().getSsId(), result.getRmb());
                        }
                    });
                } else {
                    discountLayout.setVisibility(View.GONE);
                    // Removing the listener means an offer from an earlier load can no longer be
                    // started from the hidden panel.
                    discountLayout.setOnClickListener(null);
                }

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Runs on create and after every payment result. A null result or an error leaves the shown
     * balance unchanged.
     */
    private void loadBalance() {
        AccountServiceImpl.getInstance().fetchMoneyInfo(new ResultCallback<MoneyDomain>() {
            @Override
            public void onSuccess(MoneyDomain result) {

                if (result != null) {
                    // Concatenating with an empty string produces a CharSequence, so the text
                    // overload of setText is used, whatever type getCoin returns.
                    balanceText.setText("" + result.getCoin());
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    private void initViews() {
        backButton = findViewOf(R.id.iv_back);//返回按钮
        titleText = findViewOf(R.id.title);
        detailText = findViewOf(R.id.tv_detail);//详情
        bannerContainer = (FrameLayout) findViewById(R.id.flBanner);
        coinRecycler = findViewOf(R.id.rv_coins);
        balanceText = findViewOf(R.id.tv_balance);
        discountLayout = findViewById(R.id.discountLL);
        // Hidden until loadDiscount confirms a reward above zero.
        discountLayout.setVisibility(View.GONE);
        discountValueText = findViewById(R.id.discountValTV);
        discountCostText = findViewById(R.id.discountCostTV);
        discountTitleText = findViewById(R.id.discountTitleTV);
        discountDescText = findViewById(R.id.discountDesTV);

        // 20dp is converted to pixels for the screen density. The radii array fills its first four
        // slots with this value and its last four with zero.
        float radius = DensityUtils.dpToPx(activity, 20);
        GradientDrawableBuilder moneyInfoBuilder = new GradientDrawableBuilder();
        moneyInfoBuilder.setColor(Color.parseColor("#F7F7F7"));
        moneyInfoBuilder.setCornerRadii(new float[]{
                radius, radius, radius, radius, 0, 0, 0, 0
        });
        moneyInfoBuilder.apply(findViewById(R.id.clMoneyInfo));

        GradientDrawableBuilder discountBuilder = new GradientDrawableBuilder();
        discountBuilder.setColor(Color.WHITE);
        discountBuilder.setCornerRadius(DensityUtils.dpToPx(activity, 15));
        discountBuilder.apply(discountLayout);

        GradientDrawableBuilder discountDiamondBuilder = new GradientDrawableBuilder();
        discountDiamondBuilder.setCornerRadius(DensityUtils.dpToPx(activity, 15));
        discountDiamondBuilder.setStrokeWidth(DensityUtils.dpToPx(activity, 1.5f));
        discountDiamondBuilder.setStrokeColor(Color.parseColor("#7CB7FF"));
        discountDiamondBuilder.setColor(Color.parseColor("#F0FCFF"));
        discountDiamondBuilder.apply(findViewById(R.id.discountDiaLL));

        backButton.setOnClickListener(this);
        detailText.setOnClickListener(this);
        findViewById(R.id.h5TV).setOnClickListener(this);

        titleText.setText(getString(R.string.recharge_title));
        // Billing is connected during setup, before any package or offer can be tapped.
        PayManager.getInstance().connectBilling(activity);

        loadBanners();
        findViewById(R.id.rechargeListTV).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RaRechargeObjectListActivity.start(activity);
            }
        });

    }


    /**
     * A non-empty list builds and starts a carousel and sets the grid's top margin to 80dp. A null
     * or empty list leaves the container empty and sets the margin to 10dp.
     */
    private void showBanners(List<BannerDomain> list) {
        // Clearing the container first means a repeated call replaces the carousel instead of
        // stacking a second one.
        bannerContainer.removeAllViews();
        if (list != null && list.size() > 0) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) coinRecycler.getLayoutParams();
            lp.topMargin = DensityUtils.dpToPx(activity, 80);


            BannerIndicator.Builder indicatorBuilder = new BannerIndicator.Builder();
            indicatorBuilder.setCount(list.size());
            indicatorBuilder.setSpacing(DensityUtils.dpToPx(activity, 5));
            indicatorBuilder.setSelectedColor(Color.WHITE);
            indicatorBuilder.setWidth(DensityUtils.dpToPx(activity, 4));
            indicatorBuilder.setHeight(DensityUtils.dpToPx(activity, 4));
            indicatorBuilder.setUnselectedColor(Color.GRAY);
            BannerIndicator indicator = indicatorBuilder.build();

            Banner.Builder builder = new Banner.Builder();
            builder.setContext(activity);
            builder.setData(list);
            // Pages advance every 3000 ms, and each transition takes 1000 ms.
            builder.setInterval(3000);
            builder.setAnimationDuration(1000);
            // With a single banner, manual swiping is turned off. Auto scroll is still set for
            // every list size.
            builder.setManualScrollMode(list.size() == 1 ? Banner.MODE_NONE : Banner.MODE_MANUAL);
            builder.setAutoScrollMode(Banner.MODE_AUTO);
            builder.setShowIndicator(true);
            builder.setIndicator(indicator);
            builder.setShowTitle(false);
            builder.setHolder(new BannerHolder<RelativeLayout, BannerDomain>() {
                @Override
                public void onBind(RelativeLayout holder, BannerDomain domain, int position) {
                    RoundImageView imageView = new RoundImageView(activity, 2);
                    RelativeLayout.LayoutParams imageParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    imageParams.setMargins(DensityUtils.dpToPx(activity, 15), 0, DensityUtils.dpToPx(activity, 15), 0);
                    imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    imageView.setLayoutParams(imageParams);
                    imageView.setRadius(DensityUtils.dpToPx(activity, 15));
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    holder.addView(imageView);

                    // The load size is given in dp: screen width minus 15dp on each side. For
                    // example, a 360dp screen gives 330 by 130.
                    int bannerWidth = MyUtils.getScreenWidthDp(activity) - 15 * 2;
                    ImageLoader.getInstance().loadCosImageDefault(activity, bannerWidth, 130, domain.getImgUrl2(), imageView);


                    holder.setOnClickListener(MyUtils.createBannerClickListener(activity, domain));
                }

                @Override
                public void onPageSelected(int index) {

                }
            });

            banner = builder.build();

            bannerContainer.removeAllViews();
            bannerContainer.addView(banner);
            banner.start();
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) coinRecycler.getLayoutParams();
            lp.topMargin = DensityUtils.dpToPx(activity, 10);
        }
    }

    private void initCoinList() {

        // Packages are laid out in three columns.
        FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(activity, 3);
        coinRecycler.setLayoutManager(layoutManager);
        coinRecycler.setNestedScrollingEnabled(false);
        // The adapter receives coinList itself, so later in-place changes only need
        // notifyDataSetChanged.
        changeCoinAdapter = new ChangeCoinAdapter(this, coinList, CoinChangeAdapter.TYPE_DISCOUNT);
        coinRecycler.setAdapter(changeCoinAdapter);

        changeCoinAdapter.setOnItemClickListener(new ChangeCoinAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ChangeCoinDomain domain, int position) {
                // Records the tapped package and starts its purchase. The loading dialog is closed
                // when the result event reaches onSystemEvent.
                selectedCoin = domain;
                DialogHelper.showLoading(activity, "waiting...");
                PayManager.getInstance().pay(RaMyWalletActivity.this, domain.getAppleId(), Sheng.getInstance().getCurrentUser().getSsId(), domain.getRmb());
            }
        });

    }


    /**
     * Only events with state 2034 are handled, as recharge results. Codes 0, 1, 2 and 4 each show
     * a message. Any other code shows nothing but still hides the dialog and reloads the balance.
     */
    @Override
    public void onSystemEvent(MessageEvent event) {
        // 充值结果
        if (event.getState() == 2034) {
            DialogHelper.hideProgressDialog();
            int result = event.getEventInt();

            switch (result) {
                case 0:
                    showShortToast("recharge successful");

                    // After a success, the first-recharge status picks the mode: a null or
                    // completed status gives 0, an incomplete status gives 1, and a failed request
                    // falls back to 0.
                    AccountServiceImpl.getInstance().fetchFirstRecharge(new ResultCallback<FirstRechargeBean>() {
                        @Override
                        public void onSuccess(FirstRechargeBean result) {
                            if (result == null || result.isFirstRechargeComplete()) {
                                Sheng.getInstance().onModeChanged(0);
                            } else {
                                Sheng.getInstance().onModeChanged(1);
                            }

                        }

                        @Override
                        public void onError(Exception e) {
                            Sheng.getInstance().onModeChanged(0);
                        }
                    });





                    break;
                case 4:
                    MyUtils.showToast(activity, "Pay server disconnected");
                    break;
                case 2:
                    showShortToast("server error, try again");
                    break;
                case 1:
                    showShortToast("recharge failed");
                    break;
            }
            // The balance is reloaded after every result code, failures included.
            loadBalance();

        }
    }


    public void loadBanners() {

        // Banner type 4 is requested when the mode is 2; any other mode, for example 0 or 1,
        // requests type 2.
        long type = Sheng.getInstance().getMode() == 2 ? 4 : 2;

        // A failed request is ignored, so showBanners does not run and the grid keeps its layout
        // margin.
        AccountServiceImpl.getInstance().fetchLevelInfo(type, new ResultCallback<List<BannerDomain>>() {
            @Override
            public void onSuccess(List<BannerDomain> result) {
                showBanners(result);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // The back arrow, the detail text and the h5 text all route here; the recharge-list link
        // has its own listener.
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_detail:
                startActivity(new Intent(this, RaWalletDetailActivity.class));
                break;
            case R.id.h5TV:


                // Opens the recharge-level web page in the in-app web view, passing the URL under
                // the weburltag extra.
                Intent intent = new Intent(activity, RaWebViewActivity.class);
                intent.putExtra("weburltag", UrlConstants.webBaseUrl + "/activities/SGRechargeLevel/index.html?loginKey=");
                startActivity(intent);

                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters here: the layout must be set before any view lookup, and initViews must
        // bind coinRecycler before initCoinList attaches the adapter. The adapter must also exist
        // before onResume's package load calls notifyDataSetChanged on it.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_wallet_page_new);
        setStatusBarTransparent(false);

        View statusView = findViewById(R.id.statusView);
        // On KitKat and later, the spacer is sized to the status bar height; on older versions it
        // collapses to zero height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusView.getLayoutParams().height = MyUtils.getStatusBarHeight(activity);
        } else {
            statusView.getLayoutParams().height = 0;
        }

        initViews();
        initCoinList();
        loadBalance();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Packages and the offer are refreshed on every return to the screen, for example after
        // leaving the web page or the detail screen.
        loadChangeCoins();
        loadDiscount();
    }
}
