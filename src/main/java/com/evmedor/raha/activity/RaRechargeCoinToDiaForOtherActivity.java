/*
 * Exchanges a chosen package for the user named in the intent: the screen shows that user's avatar
 * and name, a three-column grid of packages from CoinShopService, and the current charm number
 * from AccountServiceImpl. Tapping a package marks it through selectedId, redraws the grid and
 * asks for confirmation; on confirm the package id and name go to getCommodityStatus, whose
 * integer result becomes a toast, and a result of 1 reloads the charm number. onCreate calls
 * initViews before initData because initData fills and wires the views initViews looks up.
 */
package com.evmedor.raha.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChangeCoinDomain;
import com.evmedor.raha.domain.MoneyDomain;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.CoinShopService;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

import java.util.List;

/**
 * 物品兑换界面（为他人兑换）
 */
public class RaRechargeCoinToDiaForOtherActivity extends RaBaseActivity {

    private ImageView backButton;
    private ImageView headImage;
    private TextView idText;
    private RecyclerView recyclerView;
    private EmptyAwareListAdapter coinAdapter;
    private TextView coinText;
    private String userName;
    /**
     * Id of the tapped package, drawn with the corner marker; 0 means none chosen, so a package
     * whose id is 0 can never be marked.
     */
    long selectedId = 0;

    /**
     * Puts the extras this screen reads; "username" and "headUrl" are picked up by initData.
     */
    public static void start(Context ctx,long toSsId,String userName,String headUrl){
        Intent intent=new Intent(ctx,RaRechargeCoinToDiaForOtherActivity.class);
        intent.putExtra("toSsId",toSsId);
        intent.putExtra("username",userName);
        intent.putExtra("headUrl",headUrl);
        ctx.startActivity(intent);
    }

    /**
     * Shows the charm number from the money info in coinText; a null result or an error leaves the
     * previous text.
     */
    private void loadCharmNum(){
        AccountServiceImpl.getInstance().fetchMoneyInfo(new ResultCallback<MoneyDomain>() {
            @Override
            public void onSuccess(MoneyDomain data) {
                if(data!=null){
                    coinText.setText(""+data.getCharmNum());
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    private void setListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews(){
        backButton = (ImageView) findViewById(R.id.backIV);
        headImage = findViewById(R.id.headCIV);
        idText = (TextView) findViewById(R.id.idTV);
        recyclerView = (RecyclerView) findViewById(R.id.coinRV);
        coinText = (TextView) findViewById(R.id.coinTV);

        // 15 dp converted to pixels fills the first four of the eight corner-radius values; the
        // last four are 0.
        int dp15 = DensityUtils.dpToPx(activity, 15.0F);
        GradientDrawableBuilder builder = new GradientDrawableBuilder();
        builder.setColor(Color.parseColor("#F7F7F7"));
        builder.setCornerRadii(new float[]{dp15, dp15, dp15, dp15, 0, 0, 0, 0});
        builder.applyTo(findViewById(R.id.contentRL));

    }

    private void initData(){
        userName = getIntent().getStringExtra("username");
        String headUrl = getIntent().getStringExtra("headUrl");
        // Loads the avatar as a circle; headImage must already be bound, which is why initViews
        // runs first.
        ImageLoader.getInstance().loadCosCircleImage(activity,90,headImage,headUrl);

        // The label shows the username extra after "ID:", and the same name is later sent with the
        // exchange request.
        idText.setText("ID:"+ userName);

        recyclerView.setLayoutManager(new GridLayoutManager(this,3));
        // Anonymous adapter whose bindItem reads the activity's selectedId and userName, so
        // changes to those fields show on the next bind.
        coinAdapter = new EmptyAwareListAdapter<ChangeCoinDomain>(activity) {
            @Override
            protected Object getEmptyLayout() {
                return null;
            }

            @Override
            protected Object getItemLayout() {
                return R.layout.change_balance_item_new;
            }

            @Override
            protected void bindItem(EmptyAwareListAdapter<ChangeCoinDomain>.ViewHolder viewHolder, ChangeCoinDomain item, int position) {
                // Each item gets a white 5 dp rounded background on its first child, rebuilt on
                // every bind.
                ViewGroup containerView = (ViewGroup) viewHolder.getItemView();

                GradientDrawableBuilder drawableBuilder = new GradientDrawableBuilder();
                drawableBuilder.setColor(Color.WHITE);
                drawableBuilder.setCornerRadius(DensityUtils.dpToPx(context, 5.0F));
                drawableBuilder.applyTo(containerView.getChildAt(0));

                TextView coinNumText = (TextView) containerView.findViewById(R.id.tv_coin);
                TextView coinShowText = (TextView) containerView.findViewById(R.id.tv_coin_num_show);
                ImageView cornerImage = (ImageView) containerView.findViewById(R.id.rechange_corner_ioc);
                ImageView diaImageView = (ImageView) viewHolder.getView(R.id.diaIV);
                diaImageView.setImageResource(R.drawable.img_diamond_yellow);

                // The marker is set hidden as well as visible on each bind, since recycled views
                // may still carry a previous VISIBLE state.
                if(selectedId!=0&&selectedId==item.getId()){
                    cornerImage.setVisibility(View.VISIBLE);
                }else{
                    cornerImage.setVisibility(View.GONE);
                }

                coinNumText.setText(""+item.getGoldCoin());
                coinShowText.setText(""+item.getCoin());
                // The tap marks the package and refreshes the grid before the dialog opens, so the
                // mark stays even if the dialog is dismissed.
                containerView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View view) {
                        MyUtils.disableViewTemporarily(view);
                        selectedId = item.getId();
                        notifyDataSetChanged();
                        DialogUtils.showConfirmCancelDialog(context
                                , context.getString(R.string.click_OK_coins_will_be_decuted_from_your_account_and_recharge_diamonds_for_you)
                                , new DialogUtils.DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        // The exchange runs only on confirm, keyed by package id
                                        // and userName; an error shows nothing.
                                        CoinShopService.getInstance().getCommodityStatus(item.getId(),userName, new ResultCallback<Integer>() {
                                            @Override
                                            public void onSuccess(Integer integer) {
                                                // Result 1 toasts "success" and refreshes the charm
                                                // number; 3, 5 and 8 map to their string resources;
                                                // any other value is shown raw, e.g. "error:7".
                                                switch (integer){
                                                    case 1:
                                                        showShortToast("success");
                                                        loadCharmNum();
                                                        break;
                                                    case 3:
                                                        showToastById(R.string.coin_is_not_enough);
                                                        break;
                                                    case 5:
                                                        showToastById(R.string.Please_try_later);
                                                        break;
                                                    case 8:
                                                        showToastById(R.string.Does_not_support_redemption_to_yourself);
                                                        break;
                                                    default:
                                                        showShortToast("error:"+integer);
                                                }
                                            }

                                            @Override
                                            public void onError(Exception e) {

                                            }
                                        });
                                    }
                                });
                    }
                });
            }
        };
        recyclerView.setAdapter(coinAdapter);

        loadCoinList();
        loadCharmNum();

    }

    private void loadCoinList(){
        // Requests the package list with 9 as the type and passes it straight to the adapter,
        // replacing the grid contents.
        CoinShopService.getInstance().getChangeCoinsByType(9, new ResultCallback<List<ChangeCoinDomain>>() {
            @Override
            public void onSuccess(List<ChangeCoinDomain> data) {
                coinAdapter.setList(data);
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yys_recharge_coin_to_dia_for_other);
        // On KitKat and later the spacer takes the status bar height so the layout clears the bar;
        // on older versions it collapses to zero height.
        setStatusBarTransparent(false);
        final View statusView = findViewById(R.id.statusView);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            statusView.setVisibility(View.VISIBLE);
            statusView.getLayoutParams().height = MyUtils.getStatusBarHeight(activity);
        }else {
            statusView.getLayoutParams().height=0;
            statusView.setVisibility(View.GONE);
        }
        // initViews must run first: initData and setListeners use views it assigns.
        initViews();
        initData();
        setListeners();
    }
}
