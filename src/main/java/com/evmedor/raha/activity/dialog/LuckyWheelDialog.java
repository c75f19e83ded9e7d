/*
 * Runs a lucky-wheel lottery screen inside a dialog. onCreate inflates the layout, wires the
 * controls through initViews, and fetches the coin/ticket info and the prize list from
 * LuckyWheelServiceImpl. Pressing start calls startLottery, which locks the controls, asks the
 * service to spin drawCount times, stores a successful response in lotteryResult and hands its
 * prop id to the turntable. When the rotation ends, the controls unlock and a result dialog is
 * built from lotteryResult. Service callbacks write the shared fields wheelInfo, lotteryResult and
 * records, and the buy-ticket, record and result dialogs read them later.
 */
package com.evmedor.raha.activity.dialog;

import android.animation.Animator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.adapter.BaseListAdapter;
import com.evmedor.raha.adapter.BaseViewHolder;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.LuckyWheelInfoBean;
import com.evmedor.raha.domain.LuckyWheelPrizeBean;
import com.evmedor.raha.domain.LuckyWheelResultBean;
import com.evmedor.raha.service.impl.LuckyWheelServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.BaseDialog;
import com.evmedor.raha.widget.FixLinearLayoutManager;
import com.evmedor.raha.widget.TurnTableMainViewNew;

import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the click listener for the controls wired in initViews; onClick routes each tap by
 * view id.
 */
public class LuckyWheelDialog extends BaseDialog implements View.OnClickListener {

    private ImageView cancelButton;
    private TextView ticketNumText;
    private TextView bagText;
    private RadioGroup countGroup;
    private TextView diamondText;
    private TurnTableMainViewNew turnTable;
    private ImageView startButton;
    /**
     * Created on first use by showRankDialog and reused on every later call.
     */
    private LuckyTurntableHandLuckRankDialog rankDialog;
    /**
     * Holds the last non-null info response and stays null until one arrives. The buy-ticket
     * dialog reads the ticket price from it, and uses a price of 0 while it is null.
     */
    private LuckyWheelInfoBean wheelInfo;
    /**
     * Optional listener set through setCallback. It runs just before the dialog dismisses itself
     * on a bag tap.
     */
    private OnBagClickListener bagCallback;
    /**
     * Cleared and refilled on each prize-list response. Only the first eight entries reach the
     * turntable.
     */
    private List<LuckyWheelPrizeBean> prizes = new ArrayList<>();
    /**
     * Starts at 1. Only checking rb_hit1 or rb_hit10 changes it, to 1 or 10, and it is sent as the
     * draw count on each spin.
     */
    private int drawCount = 1;
    /**
     * Backing list for prizeAdapter. loadRecords replaces its contents for offset 0 and appends
     * for any other offset.
     */
    private List<LuckyWheelPrizeBean> records = new ArrayList<>();
    /**
     * Stays null until showRecordDialog runs, so loadRecords checks it before notifying.
     */
    private BaseListAdapter<LuckyWheelPrizeBean> prizeAdapter;
    /**
     * Kept so that a request to open the buy dialog while one is already showing is ignored.
     */
    private AlertDialog buyTicketDialog;
    /**
     * Cleared at the start of every spin response and set only when the code is 1. The
     * rotation-end handler and both exchange buttons in the result dialog read it.
     */
    private LuckyWheelResultBean lotteryResult;
    private String activityCode;

    /**
     * activityCode is forwarded unchanged to every spinWheel call.
     */
    public LuckyWheelDialog(Context context, String activityCode){
        super(context, R.style.send_gift_dialog);
        this.activityCode = activityCode;
    }

    /**
     * refreshLayout is null for the initial record load in showRecordDialog. Load-more is finished
     * only while it is active, and the refresh is always finished, so the spinner stops on both
     * success and error.
     */
    private void finishRefresh(TwinklingRefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            if (refreshLayout.isLoadingMore()) {
                refreshLayout.finishLoadmore();
            }
            refreshLayout.finishRefreshing();
        }
    }

    /**
     * Locks or unlocks the count radios, the bag, cancel and start buttons, and back-button
     * cancelling together. This keeps the dialog from being closed or spun again while a spin is
     * pending.
     */
    private void setControlsEnabled(boolean enabled) {
        if (enabled) {
            enableGroup(countGroup);
        } else {
            disableGroup(countGroup);
        }
        bagText.setEnabled(enabled);
        setCancelable(enabled);
        cancelButton.setEnabled(enabled);
        startButton.setEnabled(enabled);
    }

    /**
     * Must run after setContentView, because every findView call here looks up views in the
     * inflated layout.
     */
    private void initViews() {
        cancelButton = (ImageView) findView(R.id.iv_cancel);
        View buyTicketButton = findView(R.id.ll_buy_ticket);
        ticketNumText = (TextView) findView(R.id.tv_ticket_num);
        bagText = (TextView) findView(R.id.tv_bag);
        TextView recordButton = (TextView) findView(R.id.tv_record);
        TextView ruleButton = (TextView) findView(R.id.tv_rule);
        countGroup = (RadioGroup) findView(R.id.radio_group);
        diamondText = (TextView) findView(R.id.tv_diamond_num);
        cancelButton.setOnClickListener(this);
        buyTicketButton.setOnClickListener(this);
        bagText.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        ruleButton.setOnClickListener(this);
        turnTable = (TurnTableMainViewNew) findView(R.id.turn);
        startButton = (ImageView) findView(R.id.iv_start);
        startButton.setOnClickListener(this);
        findView(R.id.tv_hand_luck_rank).setOnClickListener(this);
        // Both a finished rotation and a failed one unlock the controls. Only a finished rotation
        // with a stored result of code 1 opens the result dialog, with isHit false.
        turnTable.setOnRotateAnimatorListener(new TurnTableMainViewNew.OnRotateAnimatorListener() {
            @Override
            public void onRotateStart() {

            }

            @Override
            public void onRotateEnd(Animator animator, LuckyWheelPrizeBean prize) {
                setControlsEnabled(true);
                if (lotteryResult != null && lotteryResult.getCode() == 1){
                    showResultDialog(lotteryResult.getList(), false);
                }
            }

            @Override
            public void onRotateFail() {
                setControlsEnabled(true);
            }
        });
        // Tapping a wheel slot builds a one-item list that copies the name, price and image and
        // sets the count to 1. It opens it with isHit true, so the dialog shows the gift price
        // instead of the exchange actions.
        turnTable.setItemClickListener(new TurnTableMainViewNew.OnItemClickListener() {
            @Override
            public void onItemClick(LuckyWheelPrizeBean item) {
                List<LuckyWheelPrizeBean> result = new ArrayList<>();
                LuckyWheelPrizeBean bean = new LuckyWheelPrizeBean();
                bean.setGiftName(item.getGiftName());
                bean.setGiftPrice(item.getGiftPrice());
                bean.setGiftUrl(item.getGiftUrl());
                bean.setGiftNum(1);
                result.add(bean);
                showResultDialog(result, true);
            }
        });
        // Any id other than the two known radios leaves drawCount as it was.
        countGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.rb_hit1:
                        drawCount = 1;
                        break;
                    case R.id.rb_hit10:
                        drawCount = 10;
                        break;
                }
            }
        });
    }

    /**
     * Controls stay locked for a code-1 response until the turntable reports the rotation ended or
     * failed. Every other outcome, a null result or an error unlocks them right away.
     */
    private void startLottery() {
        setControlsEnabled(false);
        LuckyWheelServiceImpl.getInstance().spinWheel(drawCount, activityCode,new ResultCallback<LuckyWheelResultBean>() {
            @Override
            public void onSuccess(LuckyWheelResultBean result) {
                // Cleared first so that a failed or rejected spin cannot leave the previous spin's
                // result to be shown at the next rotation end.
                lotteryResult = null;
                if (result != null) {
                    long code = result.getCode();
                    if (code == 1){
                        lotteryResult = result;
                        // Starts the wheel toward the returned prop id, then reloads the info so
                        // the ticket and coin labels reflect the spend.
                        turnTable.setReuslt(result.getPropId());
                        loadWheelInfo();
                    }else if (code == 2){
                        showToast("抽奖券不足");
                        showBuyTicketDialog();
                    }else if (code == 3){
                        showToast("谢谢参与~");
                    }else if (code == 4){
                        showToast("抽奖暂未开启~");
                    }else {
                        showToast("抽奖失败");
                    }
                    if (code != 1){
                        setControlsEnabled(true);
                    }
                } else {
                    showToast("抽奖异常");
                    setControlsEnabled(true);
                }
            }

            @Override
            public void onError(Exception e) {
                lotteryResult = null;
                setControlsEnabled(true);
                showToast("抽奖异常");
            }
        });
    }

    /**
     * A null result or an error leaves wheelInfo and both labels at their previous values.
     */
    private void loadWheelInfo() {
        LuckyWheelServiceImpl.getInstance().getWheelInfo(new ResultCallback<LuckyWheelInfoBean>() {
            @Override
            public void onSuccess(LuckyWheelInfoBean result) {
                if (result != null) {
                    wheelInfo = result;
                    // Each label is the resource text followed directly by the number. For
                    // example, a coin count of 120 is appended right after the diamond prefix.
                    diamondText.setText(String.format(getString(R.string.wheel_diamond_num)+result.getCoin()));
                    ticketNumText.setText(getString(R.string.chat_square_dialog_raffle)+String.valueOf(result.getTurntableNum()));
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Requests a page of 20 records starting at offset, with 1 as the fixed first argument. For
     * example, with 40 records loaded, load-more asks for offset 40 and appends. A null or empty
     * page leaves records unchanged, even on a refresh with offset 0.
     */
    private void loadRecords(TwinklingRefreshLayout refreshLayout, int offset) {
        LuckyWheelServiceImpl.getInstance().getRewardRecords(1, offset, 20, new ResultCallback<List<LuckyWheelPrizeBean>>() {
            @Override
            public void onSuccess(List<LuckyWheelPrizeBean> result) {
                finishRefresh(refreshLayout);
                if (result != null && !result.isEmpty()) {
                    if (offset == 0) records.clear();
                    records.addAll(result);
                    if (prizeAdapter != null) prizeAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Exception e) {
                finishRefresh(refreshLayout);
            }
        });
    }

    /**
     * If 10 prizes arrive, the turntable gets subList(0, 8), which is a view backed by prizes. An
     * empty or failed response clears or keeps prizes without touching what the turntable already
     * shows.
     */
    private void loadPrizes() {
        LuckyWheelServiceImpl.getInstance().getPrizeList(new ResultCallback<List<LuckyWheelPrizeBean>>() {
            @Override
            public void onSuccess(List<LuckyWheelPrizeBean> result) {
                prizes.clear();
                if (result != null && result.size() > 0) {
                    prizes.addAll(result);
                }
                if (!prizes.isEmpty()){
                    if (prizes.size() > 8) {
                        turnTable.setPrizes(prizes.subList(0, 8), true);
                    } else {
                        turnTable.setPrizes(prizes, true);
                    }
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Casts context to Activity, so the dialog must be built with an Activity. Nothing is shown
     * once that Activity is finishing.
     */
    private void showRankDialog() {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        if (null == rankDialog) {
            rankDialog = new LuckyTurntableHandLuckRankDialog((Activity) context);
        }
        rankDialog.show();
    }

    /**
     * The AlertDialog is shown before its window is customised, so setContentView replaces the
     * builder's content. The window is then pinned to the bottom, set to full width, and given a
     * transparent background. Only the close icon dismisses it.
     */
    public void showRuleDialog() {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(context).show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_lucky_wheel_rule);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(0));
        ((ImageView) window.findViewById(R.id.iv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Opens a centred purchase form whose quantity field drives a live price. The minus and plus
     * buttons step the quantity by 10, the text watcher clamps it to 1..10000, and buying sends
     * the quantity to getWinCoins.
     */
    public void showBuyTicketDialog() {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        if (null != buyTicketDialog && buyTicketDialog.isShowing()) return;
        buyTicketDialog = new AlertDialog.Builder(context).show();
        Window window = buyTicketDialog.getWindow();
        window.setContentView(R.layout.dialog_lucky_wheel_buy_ticket);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the EditText inside the AlertDialog window take the
        // soft keyboard, and SOFT_INPUT_STATE_VISIBLE asks for it to appear at once.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        TextView buyButton = window.findViewById(R.id.tv_buy);
        ImageView cancelButton = window.findViewById(R.id.iv_cancel);
        ImageView subButton = window.findViewById(R.id.iv_sub);
        ImageView addButton = window.findViewById(R.id.iv_add);
        final EditText numEdit = window.findViewById(R.id.edt_num);
        final TextView priceText = window.findViewById(R.id.tv_price);
        // Starts the price label at the price of one ticket when info has loaded; otherwise the
        // layout's own text remains.
        if (null != wheelInfo) {
            priceText.setText("" + wheelInfo.getTurntablePrice());
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyTicketDialog.dismiss();
            }
        });
        // Subtracts 10 but never goes below 1. For example, 25 becomes 15, while 10 or 7 becomes
        // 1. Non-numeric text only shows a toast.
        subButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String num = numEdit.getText().toString();
                try {
                    int count = Integer.valueOf(num);
                    if (10 >= count) {
                        numEdit.setText(String.valueOf(1));
                    } else {
                        numEdit.setText(String.valueOf(count - 10));
                    }
                } catch (Exception e) {
                    showToast("数量错误");
                }
            }
        });
        // Adds 10 while the count is under 10000. For example, 9995 becomes 10005, and the text
        // watcher then pulls that back to 10000.
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String num = numEdit.getText().toString();
                try {
                    int count = Integer.valueOf(num);
                    if (10000 > count) {
                        numEdit.setText(String.valueOf(count + 10));
                    }
                } catch (Exception e) {
                    showToast("数量错误");
                }
            }
        });
        numEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Price is count times the ticket price; for example, 3 tickets at 20 shows 60.
            // Calling setText here fires this method again with the corrected text, which then
            // takes the normal branch. Text too large for an int, such as 99999999999, throws and
            // resets the quantity to 1. Empty text shows a price of 0.
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                try {
                    long raffleMoneys = 0;
                    if (wheelInfo == null) {
                        showToast("无法获取抽奖券价格");
                    } else {
                        raffleMoneys = wheelInfo.getTurntablePrice();
                    }
                    if (charSequence != null && charSequence.length() != 0) {
                        int count = Integer.valueOf(charSequence.toString());
                        if (10000 < count) {
                            showToast(getString(R.string.wheel_dialog_max_raffle));
                            numEdit.setText(String.valueOf(10000));
                            priceText.setText("" + (10000 * raffleMoneys));
                        } else if (count <= 0) {
                            showToast(getString(R.string.wheel_dialog_min_raffle));
                            numEdit.setText(String.valueOf(1));
                            priceText.setText("" + raffleMoneys);
                        } else {
                            // Rewrites input such as "05" as "5" so leading zeros do not stay in
                            // the field.
                            if (charSequence.toString().startsWith("0")) {
                                numEdit.setText(count + "");
                            }
                            priceText.setText("" + (count * raffleMoneys));
                        }
                    } else {
                        priceText.setText("0");
                    }
                } catch (Exception e) {
                    showToast("请输入正确的数量");
                    numEdit.setText(String.valueOf(1));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // The form is dismissed before the request, and unparsable text falls back to buying 1.
        // Result 1 refreshes the info. Result 2 opens a confirmation whose confirm closes this
        // wheel dialog and opens the main screen. Anything else, including null or an error, shows
        // a failure toast.
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                buyTicketDialog.dismiss();
                int buyCount;
                try {
                    buyCount = Integer.valueOf(numEdit.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                    buyCount = 1;
                }
                LuckyWheelServiceImpl.getInstance().getWinCoins(buyCount, new ResultCallback<Long>() {
                    @Override
                    public void onSuccess(Long result) {
                        if (result != null) {
                            if (result == 1) {
                                showToast(getString(R.string.edit_info_success));
                                loadWheelInfo();
                            } else if (result == 2) {
                                showToast("钻石余额不足");
                                DialogHelper.showMsgDialogWithCancel(context, getString(R.string.bablance_not_enough), new DialogHelper.ConfirmCancelListener() {
                                    @Override
                                    public void onConfirm() {
                                        dismiss();
                                        MyUtils.openMainScreen(context);
                                    }

                                    @Override
                                    public void onCancel2() {

                                    }
                                });
                            } else {
                                showToast(getString(R.string.fail));
                            }
                        } else {
                            showToast(getString(R.string.fail));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        showToast(getString(R.string.fail));
                    }
                });
            }
        });
    }

    /**
     * Does nothing without a live Activity or without prizes. isHit true previews one wheel slot
     * and shows only its price. false presents a real draw, taking the total value and exchange
     * amount from lotteryResult and showing both exchange buttons.
     */
    public void showResultDialog(List<LuckyWheelPrizeBean> prizes, boolean isHit) {
        if (context == null || ((Activity) context).isFinishing() || prizes == null || prizes.isEmpty()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(context).show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_lucky_wheel_result);
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawable(new ColorDrawable(0));
        TextView diamondButton = window.findViewById(R.id.iv_diamond);
        TextView priceText = window.findViewById(R.id.iv_price);
        LinearLayout giftPriceLayout = window.findViewById(R.id.gift_price_layout);
        TextView titleText = window.findViewById(R.id.wheel_result_title);
        TextView descText = window.findViewById(R.id.wheel_result_des);
        LinearLayout actionsLayout = window.findViewById(R.id.actionsLL);
        TextView exchangeValText = window.findViewById(R.id.exchangeValTV);
        TextView exchangeButton = window.findViewById(R.id.exchangeTV);
        // Both buttons get a top-to-bottom two-colour gradient with 20dp corners. builder1 styles
        // the exchange button and builder2 styles the diamond button.
        GradientDrawableBuilder builder1 = new GradientDrawableBuilder();
        builder1.setCornerRadius(DensityUtils.dp2px(context, 20.0F));
        builder1.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        builder1.setColors(new int[]{Color.parseColor("#77F3FF"), Color.parseColor("#17E1E1")});
        builder1.applyTo(exchangeButton);
        GradientDrawableBuilder builder2 = new GradientDrawableBuilder();
        builder2.setCornerRadius(DensityUtils.dp2px(context, 20.0F));
        builder2.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        builder2.setColors(new int[]{Color.parseColor("#FFE077"), Color.parseColor("#E19517")});
        builder2.applyTo(diamondButton);
        if (isHit) {
            actionsLayout.setVisibility(View.GONE);
            giftPriceLayout.setVisibility(View.VISIBLE);
            // Only the first prize's price is shown, which matches the single-item list built by
            // the wheel item-click handler.
            priceText.setText(""+prizes.get(0).getGiftPrice());
            titleText.setText(context.getString(R.string.wheel_gift_title_result));
            descText.setText(context.getString(R.string.wheel_gift_title_tips_result));
            exchangeValText.setText(null);
        } else {
            actionsLayout.setVisibility(View.VISIBLE);
            giftPriceLayout.setVisibility(View.GONE);
            titleText.setText(context.getString(R.string.wheel_gift_title));
            descText.setText(Html.fromHtml(String.format(context.getString(R.string.it_value_s_diamonds),"<font color='#FFC02C' weight='bold'>"+lotteryResult.getTotalGiftPrice()+"</font>")));
            exchangeValText.setText(Html.fromHtml(String.format(context.getString(R.string.can_be_exchanged_to_s_diamonds),"<font color='#FFC02C' weight='bold'>"+lotteryResult.getDiamonds()+"</font>")));
        }
        // Exchanges the draw's reward with 1 as the second argument. Code 1 only dismisses the
        // dialog, code 6 shows the daily-limit message, other codes show the raw code, and null
        // results and errors are ignored.
        diamondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LuckyWheelServiceImpl.getInstance().exchangeReward(lotteryResult.getRewardId(),1,new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer result) {
                        if (result != null){
                            int code = result;
                            if (code == 1){
                                dialog.dismiss();
                            }else if (code == 6){
                                showToastRes(R.string.Diamond_exchange_reached_the_limit_today);
                            }else {
                                showToast("error:"+result);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception ex) {

                    }
                });
            }
        });

        // Same request with 2 as the second argument. On code 1 it also shows a success toast and
        // reloads the info before dismissing, so the labels pick up the change.
        exchangeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LuckyWheelServiceImpl.getInstance().exchangeReward(lotteryResult.getRewardId(),2,new ResultCallback<Integer>() {
                    @Override
                    public void onSuccess(Integer result) {
                        if (result != null){
                            int code = result;
                            if (code == 1){
                                showToast("success");
                                loadWheelInfo();
                                dialog.dismiss();
                            }else if (code == 6){
                                showToastRes(R.string.Diamond_exchange_reached_the_limit_today);
                            }else {
                                showToast("error:"+result);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception ex) {

                    }
                });
            }
        });
        // Lists the won items horizontally, each with its count as "xN", its name and a 50x50
        // image.
        RecyclerView resultList = window.findViewById(R.id.result_list);
        resultList.setLayoutManager(new FixLinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        resultList.setAdapter(new BaseListAdapter<LuckyWheelPrizeBean>(context, prizes) {
            @Override
            public void bindItem(BaseViewHolder helper, int position, LuckyWheelPrizeBean item) {
                helper.setText2(R.id.tv_num, "x" + item.getGiftNum());
                helper.setText2(R.id.tv_name, item.getGiftName());
                ImageLoader.getInstance().loadCosImage(LuckyWheelDialog.this.context, 50, 50, R.drawable.trancolor, helper.getImageView(R.id.iv_head), item.getGiftUrl());
            }

            @Override
            public int getLayoutId(int viewType) {
                return R.layout.item_lucky_wheel_result;
            }
        });
    }

    /**
     * Enables each direct child radio; the RadioGroup's own enabled state is never changed here.
     */
    public void enableGroup(RadioGroup ll) {
        for (int i = 0; i < ll.getChildCount(); i++) {
            ll.getChildAt(i).setEnabled(true);
        }
    }

    /**
     * Each opening builds a new window and adapter over the same shared records list, so entries
     * from an earlier opening show until the first load returns. Pull-to-refresh and load-more
     * reuse loadRecords with the offsets below.
     */
    public void showRecordDialog() {
        if (context == null || ((Activity) context).isFinishing()) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(context).show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_lucky_wheel_record);
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        window.setBackgroundDrawable(new ColorDrawable(0));
        ((ImageView) window.findViewById(R.id.iv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TwinklingRefreshLayout ptrRefreshLayout = window.findViewById(R.id.ptrRefreshLayout);
        ptrRefreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // onLoadMore passes the current record count as the offset, which appends.
                // onRefresh passes 0, which replaces.
                loadRecords(refreshLayout, records.size());
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                loadRecords(refreshLayout, 0);
            }
        });
        RecyclerView itemList = window.findViewById(R.id.result_list);
        itemList.setLayoutManager(new LinearLayoutManager(context));
        // The field now points at this window's adapter, so later loadRecords calls notify the
        // most recently opened record list.
        itemList.setAdapter(prizeAdapter = new BaseListAdapter<LuckyWheelPrizeBean>(context, records) {

            @Override
            public void bindItem(BaseViewHolder helper, int position, LuckyWheelPrizeBean item) {
                helper.setText2(R.id.tv_num, "x" + item.getGiftNum());
                helper.setText2(R.id.tv_price, ""+item.getGiftPrice());
                ImageLoader.getInstance().loadCosImage(LuckyWheelDialog.this.context, 50, 50, R.drawable.trancolor, helper.getImageView(R.id.iv_head), item.getGiftUrl());
                // Shows the record's add date in the "yyyy.MM.dd HH:mm" pattern.
                helper.setText2(R.id.tv_time, MyUtils.formatTime(item.getAddDate(), "yyyy.MM.dd HH:mm"));
            }

            @Override
            public int getLayoutId(int viewType) {
                return R.layout.item_lucky_wheel_record;
            }
        });
        // Initial load with no refresh layout, so finishRefresh skips the spinner handling.
        loadRecords(null, 0);
    }

    /**
     * Disables each direct child radio so the draw count cannot change during a spin.
     */
    public void disableGroup(RadioGroup ll) {
        for (int i = 0; i < ll.getChildCount(); i++) {
            ll.getChildAt(i).setEnabled(false);
        }
    }


    /**
     * The rule, record and buy dialogs also contain an iv_cancel view, but those get their own
     * listeners on their own windows, so only the main close icon reaches this switch. A bag tap
     * notifies the callback before dismissing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_cancel:
                dismiss();
                break;
            case R.id.iv_start:
                startLottery();
                break;
            case R.id.ll_buy_ticket:
                showBuyTicketDialog();
                break;
            case R.id.tv_bag:
                if (bagCallback != null) bagCallback.onBagClicked();
                dismiss();
                break;
            case R.id.tv_hand_luck_rank:
                showRankDialog();
                break;
            case R.id.tv_record:
                showRecordDialog();
                break;
            case R.id.tv_rule:
                showRuleDialog();
                break;
            default:
                break;
        }
    }

    /**
     * The layout is set before initViews so its lookups succeed. Back-button cancelling starts
     * disabled and is re-enabled only through setControlsEnabled(true) after a spin. The info and
     * prize loads run independently, and each updates its own views when it returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_lucky_wheel);
        getWindow().setWindowAnimations(R.style.AnimCenter);
        setCancelable(false);
        setWidthRatio(-1.0);
        setHeightDp(-1.0F);
        updateLayout();
        initViews();
        loadWheelInfo();
        loadPrizes();
    }

    /**
     * Optional. A null callback is allowed, because onClick checks for null before invoking it.
     */
    public void setCallback(OnBagClickListener callback) {
        this.bagCallback = callback;
    }

    public interface OnBagClickListener {
        void onBagClicked();
    }
}
