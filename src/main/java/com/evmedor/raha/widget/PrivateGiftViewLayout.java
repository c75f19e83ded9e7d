/*
 * A gift panel for sending a gift to one target (tossId): it loads up to eight gifts, shows them
 * in a paged four-column grid with a dot indicator, lets the user pick a quantity from a radio
 * group, and sends the chosen gift. setGiftType stores the send route and starts loadGifts, whose
 * callback fills gifts and calls setupPager, which builds the pages and preselects the first gift.
 * The send button runs onSendClicked, which checks coinBalance against price times sendNum before
 * sendGift calls the chat-room or gift service. A reply counts as a success only when its memo
 * matches a locally computed checksum; success then notifies GiftSendListener and may refresh the
 * balance through getAccountMoney. tossId must be set and getAccountMoney must have succeeded
 * before a paid gift can pass the balance check.
 */
package com.evmedor.raha.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.evmedor.raha.R;
import com.evmedor.raha.adapter.GiftAdapter;
import com.evmedor.raha.adapter.ViewPagerAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.GiftDomain;
import com.evmedor.raha.domain.MoneyDomain;
import com.evmedor.raha.domain.SSGiftAjaxModelDomain;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.GiftServiceImpl;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.CheckSumUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

public class PrivateGiftViewLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Picks the send route: 0 uses the chat-room service with type 3, 1 uses the gift service with
     * type 4 and workId, and any other value makes sendGift just re-enable the button.
     */
    private int giftType = 0;
    /**
     * onGiftSent is called only after the server reports code 1 and its memo matches the local
     * checksum, never on failure.
     */
    public interface GiftSendListener {
        void onGiftSent(GiftDomain gift, int num);
    }

    private GiftSendListener giftListener;  // 公共的监听器
    /**
     * Stays 0 until setTossid is called, and sendGift refuses to send while it is 0.
     */
    private long tossId;
    /**
     * Read only on the giftType 1 route.
     */
    private int workId;  // 作品Id
    /**
     * Starts at 0, so until getAccountMoney succeeds any gift whose total cost is above 0 opens
     * the recharge dialog instead of being sent.
     */
    private long coinBalance;    // 余额
    private TextView rechargeText, moneyText, giftNumText;
    private ViewPager facePager;
    private CircleDotView dotIndicator;
    private GiftAdapter gridAdapter;

    private ImageView addNumButton;     // 添加点击
    private RadioButton rb1, rb2, rb3, rb4, rb5, rb6, rb7, rb8, rb9, rb10, rb11;
    private LinearLayout giftNumLayout;     // 选择礼物数量布局
    private List<GiftDomain> gifts;
    private FrameLayout sendButton;
    /**
     * Number of loaded gifts, at most 8, used by getPagerCount to size the pager.
     */
    private int giftCount = 1;
    /**
     * One inflated grid page per pager index, rebuilt from scratch by setupPager.
     */
    private List<View> pagerViews = new ArrayList<>();
    /**
     * The gift that will be sent; set by setupPager to the first gift and replaced by any grid
     * tap.
     */
    private GiftDomain selectedGift;
    /**
     * Quantity passed to the server and multiplied by the price in the balance check; a fresh gift
     * selection resets it to 1.
     */
    private int sendNum = 1;    // 发送礼物个数
    private Context context;
    private RadioGroup priceGroup;

    /**
     * Maps each of the eleven quantity radio buttons to a fixed count, highlights only the chosen
     * button, shows the count and collapses the quantity panel.
     */
    class PriceCheckListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Grey for unselected buttons, pink for the chosen one; all eleven are greyed first so
            // only one stays highlighted.
            int left_color = Color.parseColor("#FF999999");
            int count_color = Color.parseColor("#F53F83");
            rb1.setTextColor(left_color); rb2.setTextColor(left_color);
            rb3.setTextColor(left_color); rb4.setTextColor(left_color);
            rb5.setTextColor(left_color); rb6.setTextColor(left_color);
            rb7.setTextColor(left_color); rb8.setTextColor(left_color);
            rb9.setTextColor(left_color); rb10.setTextColor(left_color);
            rb11.setTextColor(left_color);

            // The counts come from the ids, not from the order of the fields: for example rb_8
            // gives 1 and rb_9 gives 3344.
            switch (checkedId) {
                case R.id.rb_1:
                    sendNum = 1314;
                    rb1.setTextColor(count_color);
                    break;
                case R.id.rb_10:
                    sendNum = 17;
                    rb10.setTextColor(count_color);
                    break;
                case R.id.rb_11:
                    sendNum = 7;
                    rb11.setTextColor(count_color);
                    break;
                case R.id.rb_2:
                    sendNum = 520;
                    rb2.setTextColor(count_color);
                    break;
                case R.id.rb_3:
                    sendNum = 188;
                    rb3.setTextColor(count_color);
                    break;
                case R.id.rb_4:
                    sendNum = 99;
                    rb4.setTextColor(count_color);
                    break;
                case R.id.rb_5:
                    sendNum = 777;
                    rb5.setTextColor(count_color);
                    break;
                case R.id.rb_6:
                    sendNum = 77;
                    rb6.setTextColor(count_color);
                    break; case R.id.rb_7:
                    sendNum = 5;
                    rb7.setTextColor(count_color);
                    break;
                case R.id.rb_8:
                    sendNum = 1;
                    rb8.setTextColor(count_color);
                    break;
                case R.id.rb_9:
                    sendNum = 3344;
                    rb9.setTextColor(count_color);
                    break;
            }
            // The displayed count and sendNum stay in step because both are set here.
            giftNumText.setText(sendNum + "");
            // Picking a count closes the panel and resets the arrow to its closed image, matching
            // toggleGiftPanel's hidden state.
            priceGroup.setVisibility(GONE);
            addNumButton.setImageResource(R.drawable.img_private_gift_up);
        }
    }

    public PrivateGiftViewLayout(Context context) {
        this(context, null);
    }

    public PrivateGiftViewLayout(Context context, AttributeSet xml_attributes) {
        super(context, xml_attributes);
        this.context = context;
        initViews(context);
    }

    /**
     * Inflating with this as the root attaches the layout to this view, which is why every
     * findViewById below runs on the inflated root.
     */
    private void initViews(Context context) {
        gifts = new ArrayList<>();
        LayoutInflater inflater = LayoutInflater.from(context);
        View rootView = inflater.inflate(R.layout.layout_private_gift, this);

        priceGroup = (RadioGroup) rootView.findViewById(R.id.rg_giftPrice);
        facePager = (ViewPager) rootView.findViewById(R.id.face_viewPager);
        dotIndicator = (CircleDotView) rootView.findViewById(R.id.circleImages);
        giftNumLayout = (LinearLayout) rootView.findViewById(R.id.ll_gift_num);
        moneyText = (TextView) rootView.findViewById(R.id.tv_money);
        rechargeText = (TextView) rootView.findViewById(R.id.tv_chongzhi);
        giftNumText = (TextView) rootView.findViewById(R.id.tv_giftNum);
        addNumButton = (ImageView) rootView.findViewById(R.id.btn_addNum);
        sendButton = (FrameLayout) rootView.findViewById(R.id.btn_sendGift);

        giftNumLayout.setOnClickListener(this);
        rechargeText.setOnClickListener(this);
        sendButton.setOnClickListener(this);

        rb1 = (RadioButton) rootView.findViewById(R.id.rb_1);
        rb2 = (RadioButton) rootView.findViewById(R.id.rb_2);
        rb3 = (RadioButton) rootView.findViewById(R.id.rb_3);
        rb4 = (RadioButton) rootView.findViewById(R.id.rb_4);
        rb5 = (RadioButton) rootView.findViewById(R.id.rb_5);
        rb6 = (RadioButton) rootView.findViewById(R.id.rb_6);
        rb7 = (RadioButton) rootView.findViewById(R.id.rb_7);
        rb8 = (RadioButton) rootView.findViewById(R.id.rb_8);
        rb9 = (RadioButton) rootView.findViewById(R.id.rb_9);
        rb10 = (RadioButton) rootView.findViewById(R.id.rb_10);
        rb11 = (RadioButton) rootView.findViewById(R.id.rb_11);

        // The quantity listener is installed before any gift is loaded, so a check made later by a
        // grid tap also goes through it.
        priceGroup.setOnCheckedChangeListener(new PriceCheckListener());
        addNumButton.setImageResource(R.drawable.img_private_gift_up);
    }

    /**
     * Requests the gift list from the chat-room service; the grid is built only in the success
     * callback, so nothing is shown until it returns.
     */
    private void loadGifts() {
        ResultCallback<List<GiftDomain>> giftCallback = new ResultCallback<List<GiftDomain>>(){
            @Override
            public void onSuccess(List<GiftDomain> domain_list) {
                // A null or empty reply leaves the previous gifts and pages untouched.
                if (domain_list == null || domain_list.isEmpty()) {
                    return;
                }
                gifts.clear();
                // Keeps at most the first eight gifts, e.g. a reply of 12 gives entries 0 to 7, so
                // one page of 4 x 2 is always enough.
                if (domain_list.size() >= 8) {      // 最多取8个
                    gifts.addAll(domain_list.subList(0,8));
                } else {
                    gifts.addAll(domain_list);
                }
                giftCount = gifts.size();
                // Rebuilding the pager here is what makes the new gifts visible and preselects the
                // first one.
                setupPager(true);
            }
            @Override
            public void onError(Exception e) {
            }
        };
        IChatRoomServiceImpl.getInstance().getGiftGroups(giftCallback);
    }

    /**
     * 切换礼物数量选项的显示
     */
    private void toggleGiftPanel() {
        // isShown also depends on the ancestors being visible, and the arrow image is flipped
        // together with the panel so it reflects its state.
        if (priceGroup.isShown()){
            addNumButton.setImageResource(R.drawable.img_private_gift_up);
            priceGroup.setVisibility(GONE);
        }else {
            priceGroup.setVisibility(VISIBLE);
            addNumButton.setImageResource(R.drawable.img_private_gift_down);
        }
    }

    /**
     * 礼物页数，每页8个
     * @return
     */
    private int getPagerCount() {
        // Rounds up to whole pages of eight: 8 gifts give 1 page, 5 give 0 + 1 = 1, 9 give 2, and
        // 0 gives 0 pages so setupPager builds none.
        return giftCount % 8 == 0 ? giftCount / 8 : (giftCount / 8 + 1);
    }

    /**
     * Builds one grid page with its own GiftAdapter and tags the page with that adapter; only page
     * 0's adapter is kept in gridAdapter, which setupPager uses for the default selection.
     */
    private View createPagerView(final int position) {
        View pagerView = View.inflate(context, R.layout.default_expression_gridview_private, null);
        GridView expressionGridView = (GridView) pagerView.findViewById(R.id.gridview);
        expressionGridView.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        List<GiftDomain> lst;
        expressionGridView.setNumColumns(4);
        // setNestedScrollingEnabled exists only from API 21, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            expressionGridView.setNestedScrollingEnabled(false);
        }
        expressionGridView.setVerticalSpacing(MyUtils.convertDpToPx(context, 2.0F)); // 表情选项的竖直间距
        // Both branches build the page the same way; the first page differs only in storing its
        // adapter in the shared gridAdapter field instead of a local.
        if (position == 0) {
            lst = getPageGifts(position);
            gridAdapter = new GiftAdapter(context, 1, lst);
            expressionGridView.setAdapter(gridAdapter);
            expressionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int currentPosition, long id) {
                    // Tapping a gift makes it the one to send and marks it in this page's adapter
                    // by id.
                    selectedGift = (GiftDomain) gridAdapter.getItem(currentPosition);
                    gridAdapter.setChoseGift(selectedGift.getGiftId());

                    priceGroup.setVisibility(GONE);
                    addNumButton.setImageResource(R.drawable.img_private_gift_up);
                    // Checking the button for quantity 1 fires PriceCheckListener only if it was
                    // not already checked, so sendNum is also set and the panel hidden directly
                    // for the case where it was.
                    rb8.setChecked(true);
                    sendNum = 1;
                }
            });
            expressionGridView.clearChoices();
            pagerView.setTag(gridAdapter);
        } else {
            lst = getPageGifts(position);
            final GiftAdapter adapter = new GiftAdapter(context, 1, lst);
            expressionGridView.setAdapter(adapter);
            expressionGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int currentPosition, long id) {
                    selectedGift = (GiftDomain) adapter.getItem(currentPosition);
                    adapter.setChoseGift(selectedGift.getGiftId());

                    priceGroup.setVisibility(GONE);
                    addNumButton.setImageResource(R.drawable.img_private_gift_up);
                    rb8.setChecked(true);
                    sendNum = 1;
                }
            });
            expressionGridView.clearChoices();
            pagerView.setTag(adapter);
        }
        return pagerView;
    }

    /**
     * Returns the slice for one page: page 0 of 8 gifts is subList(0, 8), and for 5 gifts page 0
     * is also the last page so it is subList(0, 5).
     */
    private List<GiftDomain> getPageGifts(int pageIndex) {
        List<GiftDomain> list = new ArrayList<>();
        if (pageIndex == getPagerCount() - 1) {
            list.addAll(gifts.subList(pageIndex * 8, gifts.size()));
        } else {
            list.addAll(gifts.subList(pageIndex * 8, (pageIndex + 1) * 8));
        }
        return list;
    }

    /**
     * 发送礼物
     */
    private void sendGift(final GiftDomain gift, final int num) {
        // With no target or no gift the button is re-enabled, undoing the disable done in
        // onSendClicked, and no request is made.
        if (tossId == 0 || gift == null) {
            sendButton.setEnabled(true);
            return;
        }
        // The button stays disabled until the callback runs, which blocks repeat sends while a
        // request is in flight.
        sendButton.setEnabled(false);
        final long giftId = gift.getGiftId();
        // The same timestamp string is sent with the request and reused in the checksum, so both
        // sides hash the same value.
        final String time = String.valueOf(System.currentTimeMillis());
        if (giftType == 0) {
            String conversationId = "-1";
            // Chat-room route: conversation id "-1" and send type 3; these exact values are
            // repeated in the checksum parameters below.
            IChatRoomServiceImpl.getInstance().sendGift(tossId, giftId, conversationId, num, 3,time, new ResultCallback<SSGiftAjaxModelDomain>() {
                @Override
                public void onSuccess(SSGiftAjaxModelDomain domain) {
                    String localCryptCheckSum = "";
                    if (domain != null) {
                        // Rebuilds the checksum from the request values plus the returned gift
                        // code; a null reply leaves it empty, and only code 1 with a matching memo
                        // counts as success.
                        Object[] params = {tossId, giftId, conversationId, num, 3, time, domain.getGiftCode()};
                        String checkSumData = CheckSumUtils.joinParams(params);
                        localCryptCheckSum = CheckSumUtils.getBase64Checksum(checkSumData);
                    }
                    sendButton.setEnabled(true);
                    // Code 1 with a memo that does not match the checksum shows nothing and skips
                    // the listener.
                    if (domain != null && domain.getGiftCode() == 1) {            //成功
                        // 验证回包数据 通过之后更新 UI
                        if (localCryptCheckSum.equals(domain.getGiftMemo())) {
                            if (giftListener != null){
                                giftListener.onGiftSent(gift, num);
                            }
                            showToast(context.getString(R.string.send_success));
                            // This local shadows the captured request timestamp; from here on time
                            // means now, used only for the balance refresh throttle.
                            long time = System.currentTimeMillis();
                            // 尝试更新自已的金额
                            if (time - AppPreferences.getMyMoneyTime() >= 1500L) {
                                AppPreferences.setMyMoneyTime(time);
                                // At most one balance refresh per 1500 ms, stored in
                                // AppPreferences; the fetch runs 500 ms later on the button's UI
                                // thread.
                                sendButton.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getAccountMoney();
                                    }
                                }, 500);
                            }
                        }

                    } else if (domain != null && domain.getGiftCode() == 2) {           //余额不足，引导充值
                        // Code 2 is the server refusing for lack of coins; confirming opens the
                        // main screen, as the recharge link in onClick does.
                        DialogHelper.showMsgDialogWithCancel(context, context.getString(R.string.send_headwear_no_coin), new DialogHelper.ConfirmCancelListener() {
                            @Override
                            public void onConfirm() {
                                MyUtils.openMainScreen(context);
                            }
                            @Override
                            public void onCancel2() {
                            }
                        });
                    } else if (domain != null && domain.getGiftCode() == 3) {           //是自己，不能送给自己
                        // Code 3 is a gift to oneself; any other code or a null reply falls to the
                        // generic failure toast.
                        showToast(context.getString(R.string.text_send_gift_to_myself));
                    } else {
                        showToast(context.getString(R.string.fail));
                    }
                }

                @Override
                public void onError(Exception e) {
                    sendButton.setEnabled(true);
                    showToast(context.getString(R.string.fail));
                }
            });
        } else if (giftType == 1) {
            // Gift-service route: no conversation id in the request, send type 4 and workId
            // instead.
            GiftServiceImpl.getInstance().sendGift(tossId, giftId, num, 4, workId, time, new ResultCallback<SSGiftAjaxModelDomain>() {
                @Override
                public void onSuccess(SSGiftAjaxModelDomain domain) {
                    String localCryptCheckSum = "";
                    if (domain != null) {
                        // The checksum still includes "-1" as the conversation value even though
                        // this request does not send one, and workId is not part of it.
                        Object[] params = {tossId, giftId, "-1", num, 4, time, domain.getGiftCode()};
                        String checkSumData = CheckSumUtils.joinParams(params);
                        localCryptCheckSum = CheckSumUtils.getBase64Checksum(checkSumData);
                    }
                    sendButton.setEnabled(true);
                    if (domain != null && domain.getGiftCode() == 1) {            //成功
                        // 验证回包数据 通过之后更新 UI
                        if (localCryptCheckSum.equals(domain.getGiftMemo())) {
                            if (giftListener != null){
                                giftListener.onGiftSent(gift, num);
                            }
                            showToast(context.getString(R.string.send_success));
                            long time = System.currentTimeMillis();
                            // 尝试更新自已的金额
                            if (time - AppPreferences.getMyMoneyTime() >= 1500L) {
                                AppPreferences.setMyMoneyTime(time);
                                sendButton.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        getAccountMoney();
                                    }
                                }, 500);
                            }
                        }

                    } else if (domain != null && domain.getGiftCode() == 2) {           //余额不足，引导充值
                        DialogHelper.showMsgDialogWithCancel(context, context.getString(R.string.send_headwear_no_coin), new DialogHelper.ConfirmCancelListener() {
                            @Override
                            public void onConfirm() {
                                MyUtils.openMainScreen(context);
                            }

                            @Override
                            public void onCancel2() {
                            }
                        });
                    } else if (domain != null && domain.getGiftCode() == 3) {           //是自己，不能送给自己
                        showToast(context.getString(R.string.text_send_gift_to_myself));
                    } else {
                        showToast(context.getString(R.string.fail));
                    }
                }

                @Override
                public void onError(Exception e) {
                    sendButton.setEnabled(true);
                    showToast(context.getString(R.string.fail));
                }
            });
        } else {
            sendButton.setEnabled(true);
        }
    }

    /**
     * The view disabled here is the send button; every early return must enable it again or the
     * button stays dead.
     */
    private void onSendClicked(View view) {
        view.setEnabled(false);
        if (selectedGift == null) {
            view.setEnabled(true);
            return;
        }
        // Local check before any request: with price 10 and sendNum 99 a balance of 989 is refused
        // and 990 passes.
        if (coinBalance < selectedGift.getPrice() * sendNum) {
            DialogHelper.showMsgDialogWithCancel(context, context.getString(R.string.send_headwear_no_coin), new DialogHelper.ConfirmCancelListener() {
                @Override
                public void onConfirm() {
                    MyUtils.openMainScreen(context);
                }

                @Override
                public void onCancel2() {
                }
            });
            view.setEnabled(true);
            return;
        }

        sendGift(selectedGift, sendNum);
    }

    /* 更新界面 */
    private void setupPager(boolean makeSelection) {
        // Clears the old pages so a second successful load does not append duplicates.
        pagerViews.clear();
        for (int j = 0; j < getPagerCount(); j++) {
            pagerViews.add(createPagerView(j));
        }
        // The dot count equals the page count, and the dots start on page 0 to match the pager's
        // first page.
        dotIndicator.setDotCount(pagerViews.size());
        dotIndicator.setCustomCircleView(R.drawable.private_dot_blue, R.drawable.private_dot_normal);
        dotIndicator.setDotSelectPos(0);

        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(pagerViews);
        facePager.setAdapter(viewPagerAdapter);
        facePager.addOnPageChangeListener(new PageChangeListener());

        // Preselects the first gift through page 0's adapter; with no gifts, selectedGift keeps
        // its previous value.
        if (gifts.size() > 0) {
            selectedGift = gridAdapter.getItem(0);
            gridAdapter.setChoseGift(selectedGift.getGiftId());
        }
    }

    class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageSelected(int pagePosition) {
            dotIndicator.setDotSelectPos(pagePosition);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Fetches the account's coins and stores them in coinBalance, which onSendClicked checks, and
     * shows them in moneyText.
     */
    @SuppressLint("SetTextI18n")
    public void getAccountMoney() {
        AccountServiceImpl.getInstance().fetchMoneyInfo(new ResultCallback<MoneyDomain>() {
            @Override
            public void onSuccess(MoneyDomain data) {
                if (data != null) {
                    coinBalance = data.getCoin();
                    if (moneyText != null) {
                        moneyText.setText(coinBalance + "");
                    }
                }
            }

            @Override
            public void onError(Exception error) {
                // A failed fetch sets the balance to 0, which blocks any paid send until a later
                // fetch succeeds.
                coinBalance = 0;
                if (moneyText != null) {
                    moneyText.setText(coinBalance + "");
                }
            }
        });
    }

    /**
     * Any exception from the toast helper is swallowed, so a toast failure never breaks the send
     * callbacks that call this.
     */
    public void showToast(String msg) {
        try {
            ToastHelper.showToast(msg, Toast.LENGTH_SHORT);
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches the three clickable views registered in initViews by id.
        switch (view.getId()) {
            case R.id.ll_gift_num:  //选择礼物数量
                this.toggleGiftPanel();
                break;
            case R.id.btn_sendGift: //发送礼物
                this.onSendClicked(view);
                break;
            case R.id.tv_chongzhi:  //充值
                MyUtils.openMainScreen(this.context);
                break;
        }
    }

    public void onReset(){

    }

    public void setGiftListener(GiftSendListener giftListener) {
        this.giftListener = giftListener;
    }

    /**
     * Setting the type always starts a new gift load, so it must be called before the panel can
     * show gifts.
     */
    public void setGiftType(int giftType) {
        this.giftType = giftType;
        this.loadGifts();
    }

    /**
     * Must be non-zero before sending, since sendGift aborts while tossId is 0.
     */
    public void setTossid(long tossid) {
        this.tossId = tossid;
    }

    public void setWorkId(int workid) {
        this.workId = workid;
    }
}
