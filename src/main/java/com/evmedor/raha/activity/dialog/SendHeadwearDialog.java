/*
 * Bottom dialog for gifting a headwear item to another user. showForUser records the room and
 * recipient, then asynchronously loads the coin balance and the category-1 commodity list. The
 * list is split into pages of six items, each shown as a three-column GridView inside the
 * ViewPager, with the dot view tracking the current page. Tapping a grid item stores it in
 * selectedCommodity, which the send button submits as a purchase for the recipient. The server's
 * result code picks the toast or follow-up dialog, and on success a private text message and a
 * room custom message can follow.
 */
package com.evmedor.raha.activity.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.ipresenter.GroupKRoomPresenter;
import com.evmedor.raha.adapter.ShoppingCommodityAdapter;
import com.evmedor.raha.adapter.ViewPagerAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.MoneyDomain;
import com.evmedor.raha.domain.ResultDomain;
import com.evmedor.raha.domain.ShoppingCommodityDomain;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.ShoppingServiceImpl;
import com.evmedor.raha.utils.CheckSumUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.MessageExtUtils;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.BaseDialog;
import com.evmedor.raha.widget.CircleDotView;

import java.util.ArrayList;
import java.util.List;

/**
 * 赠送头饰dialog
 */
public class SendHeadwearDialog extends BaseDialog implements View.OnClickListener {
    private Button sendButton;
    private ViewPager headwearPager;//viewpager
    private CircleDotView pageDots;//圆点
    private TextView coinText; // 金币余额
    /**
     * Starts at 1 so getPageCount yields one page before any data arrives; it is only overwritten
     * when a non-empty list is loaded.
     */
    private int commodityCount = 1; // 头饰数目
    /**
     * Shared across all pages and null until a grid item is tapped; while it is null the send
     * button does nothing.
     */
    private ShoppingCommodityDomain selectedCommodity; // 选中的头饰
    private List<ShoppingCommodityDomain> commodities = new ArrayList<>(); // 头饰列表
    private List<View> pageViews = new ArrayList<View>();//view容器
    private UserDomain currentUser;
    private long coinBalance;
    private String roomId;
    private String targetAccount;
    /**
     * Must be positive, otherwise sending stops with a toast before any request is made.
     */
    private long targetUserId; // 接收用户id

    /**
     * Null when built with the one-argument constructor, in which case no room custom message is
     * sent after a successful gift.
     */
    GroupKRoomPresenter presenter = null;

    public SendHeadwearDialog(Context context) {
        super(context, R.style.send_gift_dialog);
        initView();
    }

    public SendHeadwearDialog(Context context, GroupKRoomPresenter presenter) {
        super(context, R.style.send_gift_dialog);
        this.presenter = presenter;
        initView();
    }

    private void bindViews(View view) {
        // The current user is read once here at construction, and the VIP check in
        // sendSelectedHeadwear uses this snapshot rather than a fresh value.
        currentUser = Sheng.getInstance().getCurrentUser();
        headwearPager = (ViewPager) findView(R.id.head_wear_page);
        headwearPager.setOnPageChangeListener(new PageChangeListener());
        pageDots = (CircleDotView) findView(R.id.head_wear_dot);
        coinText = (TextView) findView(R.id.tv_yuanbao);
        sendButton = (Button) findView(R.id.sendBtn);
        sendButton.setOnClickListener(this);
        // Selected and normal dot drawables plus spacing and size values for the page indicator.
        pageDots.setCustomCircleView(R.drawable.gift_dialog_selected_dot, R.drawable.gift_dialog_normal_dot,
                15, 4, 4);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.sendBtn) {
            sendSelectedHeadwear();
        }
    }

    // 计算多少页
    private int getPageCount() {
        // Items are laid out six per page, rounded up: 14 items leave a remainder of 2, so 14/6+1
        // = 3 pages; 12 items give exactly 2.
        if (commodityCount % 6 == 0) {
            return commodityCount / 6;
        }
        return commodityCount / 6 + 1;
    }

    private void loadCoinBalance() {
        // Asynchronous; a null result or an error leaves the previously shown balance text
        // unchanged.
        AccountServiceImpl.getInstance().fetchMoneyInfo(new ResultCallback<MoneyDomain>() {
            @Override
            public void onSuccess(MoneyDomain moneyDomain) {
                if (moneyDomain != null) {
                    coinBalance = moneyDomain.getCoin();
                    coinText.setText(coinBalance + "");
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Wraps plain text in a one-to-one (P2P) message and sends it as a first send, not a resend.
     */
    private void sendPrivateTextMessage(String sessionId, String text) {
        IMMessage message = MessageBuilder.createTextMessage(sessionId,
                SessionTypeEnum.P2P, text);
        sendPrivateMessage(message, false);
    }

    private void sendPrivateMessage(IMMessage message, boolean resend) {

        // The base remote extension is attached before sending, so every private message from this
        // dialog carries it; only success reaches the user, as a toast.
        message.setRemoteExtension(MessageExtUtils.getBaseExtension());
        NIMClient.getService(MsgService.class)
                .sendMessage(message, resend)
                .setCallback(new RequestCallback<Void>() {
                    @Override
                    public void onSuccess(Void param) {
                        showToast("已通过私信告知");
                    }

                    @Override
                    public void onFailed(int code) {
                        String error = "私信发送失败 code : " + code;
                    }

                    @Override
                    public void onException(Throwable exception) {
                        String error = "私信发送异常" + exception.getLocalizedMessage();
                    }
                });
    }

    private void initView() {
        getWindow().setWindowAnimations(R.style.AnimBottom);
        @SuppressLint("InflateParams")
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_send_headwear, null, false);
        setContentView(contentView);
        bindViews(contentView);

        setCanceledOnTouchOutside(true);
        setGravityByPosition(Gravity.NO_GRAVITY);
        setWidthRatio(0d);
        setHeightDp(285);
        updateLayout();
    }

    private void loadCommodities() {
        // Requests category 1, passing 0 and Integer.MAX_VALUE as the next two arguments, with the
        // result delivered asynchronously.
        ShoppingServiceImpl.getInstance().getCommodityByCategory(1,
                0,
                Integer.MAX_VALUE,
                new ResultCallback<List<ShoppingCommodityDomain>>() {
                    @Override
                    public void onSuccess(List<ShoppingCommodityDomain> data) {
                        // A null or empty result keeps the previous list and pages untouched, and
                        // errors are silently ignored.
                        if (data != null && data.size() > 0) {
                            commodityCount = data.size();
                            commodities.clear();
                            commodities.addAll(data);
                            refreshPages();
                        }
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                });
    }

    public void showForUser(String roomId, long targetUserId, String targetAccount) {
        // The dialog is shown before the recipient fields are set; both loads run asynchronously,
        // so each call refetches the balance and rebuilds the pages.
        super.show();
        this.roomId = roomId;
        this.targetUserId = targetUserId;
        this.targetAccount = targetAccount;
        loadCoinBalance();
        loadCommodities();
    }

    private void sendSelectedHeadwear() {
        if (selectedCommodity != null) {
            // Items with a VIP level above 1 need a valid VIP user whose level is at least the
            // item's: an item at level 3 is blocked for a valid level-2 user and for any user
            // whose VIP is not valid.
            if (selectedCommodity.getVip() > 1 && (currentUser.getVipIsValid() != 1 || currentUser.getVip() < selectedCommodity.getVip())) {
                showToast("您当前还不能赠送该头饰哦~");
                return;
            }
            String timeStr = selectedCommodity.getDays() + "天";
            selectedCommodity.getShellPrice();
            String commodityName = selectedCommodity.getCommodityName();
            final long commodityId = selectedCommodity.getCommodityId();
            final String commodityPreviewUrl = selectedCommodity.getPreviewUrl();
            final long days = selectedCommodity.getDays();
            if (0 >= targetUserId) {
                showToast("您要赠送的用户信息异常，请尝试重新选择TA再试");
                return;
            }
            // The same timestamp string goes into the purchase request and into the local checksum
            // below, so both must use this single value.
            final String timestamp = String.valueOf(System.currentTimeMillis());
            ShoppingServiceImpl.getInstance().purchaseCommodity(targetUserId,
                    commodityId,
                    1,
                    timestamp,
                    new ResultCallback<ResultDomain>() {
                        @Override
                        public void onSuccess(ResultDomain data) {
                            if (data != null) {
                                // The checksum is built from the returned code, recipient,
                                // commodity id, quantity 1 and timestamp, but is only compared
                                // against the memo when the code is 1.
                                String localMD5 = CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(
                                        data.getCode(),
                                        targetUserId,
                                        commodityId,
                                        1,
                                        timestamp));
                                if (1L == data.getCode()) {
                                    // A mismatch returns silently: no success dialog, no private
                                    // message and no room message.
                                    if (!localMD5.equals(data.getMemo())) {
                                        return;
                                    }
                                    int headWearType = 3;
                                    // Confirming sends a private notice to the session id formed
                                    // by prefixing "rh" to the recipient id, then closes this
                                    // dialog; cancelling only closes it.
                                    DialogHelper.showTwoButtonDialog(context,
                                            context.getString(R.string.send_success),
                                            context.getString(R.string.send_success_tips),
                                            context.getString(R.string.cancel),
                                            context.getString(R.string.btn_ok),
                                            new DialogHelper.ConfirmCancelListener() {
                                                @Override
                                                public void onConfirm() {
                                                    String msg = context.getString(R.string.send_headwear_msg_detail);
                                                    sendPrivateTextMessage("rh" + targetUserId, msg);
                                                    dismiss();
                                                }

                                                @Override
                                                public void onCancel2() {
                                                    dismiss();
                                                }
                                            });
                                    long sendDays = days;
                                    if (headWearType == 1 && 1000 <= days) {
                                        sendDays = -1L;
                                    }
                                    // This runs right after the success dialog is shown, not after
                                    // the user's choice, and narrows the day count to int for the
                                    // presenter.
                                    if (presenter != null) {
                                        presenter.sendCustomMessage(commodityName, commodityPreviewUrl, (int) sendDays, roomId, targetUserId);
                                    }
                                } else if (2L == data.getCode()) {
                                    showToast("登录信息失效，请尝试重新登录");
                                } else if (3L == data.getCode()) {
                                    // Code 3 offers to open the main screen, which also closes
                                    // this dialog; cancelling leaves this dialog open.
                                    DialogHelper.showTwoButtonDialog(context, context.getString(R.string.send_headwear_fail),
                                            context.getString(R.string.send_headwear_no_coin),
                                            context.getString(R.string.cancel),
                                            context.getString(R.string.btn_ok),
                                            new DialogHelper.ConfirmCancelListener() {
                                                @Override
                                                public void onConfirm() {
                                                    MyUtils.openMainScreen(context);
                                                    dismiss();
                                                }

                                                @Override
                                                public void onCancel2() {
                                                }
                                            });
                                } else if (4L == data.getCode()) {
                                    showToast(context.getString(R.string.send_headwear_fail));
                                } else if (5L == data.getCode()) {
                                    showToast("你的好友已经永久拥有了该头饰，无需赠送");
                                } else if (6L == data.getCode()) {
                                    showToast("头饰已下架，无法赠送");
                                } else {
                                    showToast(context.getString(R.string.send_headwear_fail));
                                }
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            // A request failure only shows a generic toast, and the selection and
                            // dialog stay as they were.
                            showToast("赠送失败");
                        }
                    });
        }
    }

    private void refreshPages() {
        // Rebuilds every page from commodities and installs a fresh adapter, so earlier page views
        // and their grid adapters are discarded; the dot count always equals the page count.
        pageViews.clear();
        for (int i = 0; i < getPageCount(); i++) {
            pageViews.add(createPageView(i));
        }
        pageDots.setDotCount(pageViews.size());
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(pageViews);
        headwearPager.setAdapter(viewPagerAdapter);
    }

    /**
     * position is the page index used to slice the commodity list.
     */
    private View createPageView(final int position) {
        @SuppressLint("InflateParams") View page = View.inflate(context, R.layout.send_headwear_gridview, null);
        GridView gridView = (GridView) page.findViewById(R.id.gridview);
        gridView.setSelector(R.drawable.send_headwear_item_select);
        gridView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        gridView.setNumColumns(3);
        // Each grid gets its own adapter over a copy of that page's slice of up to six items.
        ShoppingCommodityAdapter adapter = new ShoppingCommodityAdapter(context, 1, getPageCommodities(position));
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedCommodity = (ShoppingCommodityDomain) adapter.getItem(position);
                adapter.setSelected(selectedCommodity.getCommodityId(), targetAccount);
            }
        });
        gridView.clearChoices();
        // The adapter is stored as the page tag so onPageSelected can reach it to reapply the
        // selection.
        page.setTag(adapter);
        return page;
    }

    /**
     * The last page takes the remainder: with 14 items, page 2 copies subList(12, 14), two items,
     * while page 0 copies indices 0 to 5.
     */
    private List<ShoppingCommodityDomain> getPageCommodities(int position) {
        List<ShoppingCommodityDomain> pageCommodities = new ArrayList<ShoppingCommodityDomain>();
        if (position == getPageCount() - 1) {
            pageCommodities.addAll(commodities.subList(position * 6, commodities.size()));
        } else {
            pageCommodities.addAll(commodities.subList(position * 6, (position + 1) * 6));
        }
        return pageCommodities;
    }

    /**
     * Only page selection acts; the scroll callbacks are left empty.
     */
    class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
            // arg0有三种状态（0,1,2）ViewPager.SCROLL_STATE_IDLE 是什么都没做停留在某一页面时
            // ViewPager.SCROLL_STATE_DRAGGING 是开始滑动
            // ViewPager.SCROLL_STATE_SETTLING 是滑动后自动滑向某一页面
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // arg0表示当前页面，arg1表示页面偏移的百分比如0.5，arg2表示偏移的像素
        }

        @Override
        public void onPageSelected(int position) {
            // pageViews indices match pager positions because refreshPages adds one view per page
            // in order.
            pageDots.setDotSelectPos(position);
            ShoppingCommodityAdapter adapter = (ShoppingCommodityAdapter) pageViews.get(position).getTag();
            // Reapplies the current selection to the newly visible page's adapter, since the
            // selection is shared across pages but each grid has its own adapter.
            if (adapter != null && selectedCommodity != null) {
                adapter.setSelected(selectedCommodity.getCommodityId(), targetAccount);
            }
        }

    }
}
