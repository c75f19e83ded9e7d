/*
 * Shows a bottom dialog where a room user picks a gift and a count and sends it to mic users, from
 * a backpack, or, in all-user mode, through one room-wide request. Construction runs findViews,
 * which builds the tab pages and wires listeners, then initData, which creates the mic adapter and
 * starts the gift, balance, jackpot and banner loads; showGiftBoard then fills the mic strip and
 * recipient map. Tab radios and pager pages drive each other, and each gift tap sets selectedGift
 * and calls refreshGiftSelection. Sending runs sendSelectedGift, which validates and calls
 * sendGiftToMic per recipient or sendGiftToAllRoom; their callbacks check a checksum, post chat
 * messages, toggle the combo button and throttle balance refreshes.
 */
package com.evmedor.raha.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaStoreActivity;
import com.evmedor.raha.activity.RaVipCenterActivity;
import com.evmedor.raha.activity.RaWebViewActivity;
import com.evmedor.raha.activity.dialog.BottomFilletH5Dialog;
import com.evmedor.raha.activity.ipresenter.ChatRoomMessaePresenter;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.adapter.BaseListAdapter;
import com.evmedor.raha.adapter.BaseViewHolder;
import com.evmedor.raha.adapter.GiftListAdapter2;
import com.evmedor.raha.adapter.ViewPagerAdapter;
import com.evmedor.raha.callback.ActionCallback;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.AjaxJson;
import com.evmedor.raha.domain.AwardModel;
import com.evmedor.raha.domain.BannerDomain;
import com.evmedor.raha.domain.ChatRoomMicPhoneDomain;
import com.evmedor.raha.domain.ChatRoomMsgDomain;
import com.evmedor.raha.domain.FamilyInfoBean;
import com.evmedor.raha.domain.GiftDomain;
import com.evmedor.raha.domain.LuckyBoxRewardPoolBean;
import com.evmedor.raha.domain.MoneyDomain;
import com.evmedor.raha.domain.SSGiftAjaxModelDomain;
import com.evmedor.raha.service.IChatRoomService;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.GiftServiceImpl;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.service.impl.LuckyBoxServiceImpl;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.CheckSumUtils;
import com.evmedor.raha.utils.PollingScheduler;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.DialogUtils;
import com.evmedor.raha.utils.GiftComboUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.utils.UrlConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class GiftBoardDialog extends BaseDialog {
    /**
     * Orders mics by ascending microphone id by subtracting the ids: ids 3 and 1 give 2, so the
     * mic with id 1 comes first. showGiftBoard sorts a copy of the passed list with it, so the
     * strip reads in microphone-id order while the caller's list keeps its own order.
     */
    private static Comparator<ChatRoomMicPhoneDomain> micPhoneComparator = new Comparator<ChatRoomMicPhoneDomain>() {
        @Override
        public int compare(ChatRoomMicPhoneDomain o1, ChatRoomMicPhoneDomain o2) {
            return o1.getMicrophoneId() - o2.getMicrophoneId();
        }
    };
    private RadioButton rbCount7;
    /**
     * Last gift tapped on the type-101 page. The rb_naming_gift tab copies it into selectedGift,
     * and selectFirstGift101 fills it with the first entry only while it is still null.
     */
    private GiftDomain namingGift;
    /**
     * Last gift picked on the common page, set by taps, selectDefaultCommonGift and showGiftBoard;
     * the rb_gift tab copies it back into selectedGift.
     */
    private GiftDomain commonGift;
    private LinearLayout noPackageLayout;
    private RadioButton rbCount1;
    private LinearLayout firstRechargeLayout;
    private RadioGroup giftPriceGroup;
    private TextView yuanbaoNumText;
    private RadioButton rbNamingGift;
    private String lotteryAwardTips;
    private TextView bannerText;
    private LinearLayout fundsTypeLayout;
    private LinearLayout giftNumLayout;
    /**
     * Last gift tapped on the type-102 page, copied back by the rb_flag_gift tab and defaulted by
     * selectFirstGift102.
     */
    private GiftDomain flagGift;
    private ImageView bannerImage;
    private TextView rechargeButton;
    private ImageView giftDetailIcon;
    private LinearLayout firstRechargeBtnLayout;
    private LinearLayout rechargeLayout;
    private LinearLayout bagGiftLayout;
    private RadioButton rbLuckyGift;
    private TextView timingPromptText;
    /**
     * Size of the last non-empty backpack list from loadBoxGifts; an empty response leaves it as
     * it was.
     */
    private int giftCount;
    private LinearLayout sendLayout;
    private BannerDomain bannerDomain;
    /**
     * Personal coin balance cached by refreshMoney. sendSelectedGift compares it against price
     * times recipients times count when fundsType is 0, and the funds popup prints it.
     */
    private long coinBalance;
    /**
     * Scrolling text for the lucky tab, built in loadLuckyBoxRewardPool from one formatted line
     * per timeList entry; empty when that list is empty.
     */
    private String luckyBoxCarousel;
    /**
     * Amount of the backpack gift last tapped, re-read after a successful backpack send lowers it
     * locally.
     */
    private int bagGiftAmount;
    /**
     * Pool text from the lucky box info, shown in place of the jackpot while a lottery gift or one
     * of the -1 and -2 entries is selected.
     */
    private String lotteryPool;
    /**
     * Last gift tapped on the type-100 page, copied back into selectedGift by the rb_lucky_gift
     * tab.
     */
    private GiftDomain luckyGift;
    private TextView fundsTypeText;
    private FrameLayout sendButton;
    private ImageView fundsTypeIcon;
    private RelativeLayout bannerLayout;
    private ImageView allMicIcon;
    /**
     * Selected backpack gift. It survives list reloads, so after loadBoxGifts it may be an object
     * from the previous list; the adapter highlight matches it by gift id.
     */
    private GiftDomain bagGift;
    private FundsTypePopup fundsTypePopup;
    private TextView luckyBoxTipText;
    private TextView lotteryButton;
    /**
     * The gift every send, panel and button decision reads. Tab switches copy the per-tab field
     * into it, so it can be null on a tab that has never had a selection; sendSelectedGift then
     * only shows a prompt.
     */
    private GiftDomain selectedGift;
    private RelativeLayout luckGiftTabLayout;
    private RadioButton rbCount777;
    private ImageView addNumIcon;
    private RadioButton rbQuickEnter;
    private LinearLayout wearsLayout;
    private LinearLayout carsLayout;
    private RadioButton rbGift;
    private ViewPager giftPager;
    private RadioGroup giftBagGroup;
    private LinearLayout nobleLayout;
    private BaseListAdapter<ChatRoomMicPhoneDomain> micAdapter;
    private TextView giftNumText;
    /**
     * Position of the last tapped mic in the strip, written on each mic tap.
     */
    private int micSelectedIndex = 0;
    /**
     * Size of the last non-empty common list response.
     */
    private int giftListSize;
    /**
     * Jackpot text from loadLuckyBoxRewardPool, shown on the lucky tab.
     */
    private String jackpot;
    private TextView giftDetailText;
    private RecyclerView micRecycler;
    private RadioButton rbCount17;
    /**
     * Mics shown in the horizontal strip and the list micAdapter renders. After initData it is
     * only cleared and refilled in place by showGiftBoard and updateMics, so the adapter keeps
     * seeing the same list.
     */
    private List<ChatRoomMicPhoneDomain> selectedMics;
    private RadioButton rbGiftBag;
    private RadioButton rbCount77;
    private RadioButton rbFlagGift;
    private IChatRoomService chatRoomService;
    private TextView luckyBoxCountText;
    private BatchSendPopup allMicPopup;
    private LinearLayout giftDetailLayout;
    /**
     * Backing lists for the five grid adapters. Loaders clear and addAll instead of assigning,
     * because each adapter was built around these exact list objects.
     */
    private List<GiftDomain> normalGifts = new ArrayList<GiftDomain>();
    private List<GiftDomain> gifts100 = new ArrayList<GiftDomain>();
    private List<GiftDomain> gifts102 = new ArrayList<GiftDomain>();
    private List<GiftDomain> gifts101 = new ArrayList<GiftDomain>();
    private List<GiftDomain> boxGifts = new ArrayList<GiftDomain>();
    /**
     * The actual recipients, keyed by ssId so a user appears once. The strip only marks them;
     * sendSelectedGift sends one request per value here, not per entry of selectedMics.
     */
    private HashMap<Long, ChatRoomMicPhoneDomain> selectedMicMap = new HashMap<>();
    /**
     * Count per recipient: 1, 7, 17, 77 or 777 from the count panel, or any number a combo tap
     * passes to sendCombo. showGiftBoard and box gifts reset it to 1.
     */
    private int giftNum = 1;
    /**
     * Position of the selected free gift on the common page, or -1; showGiftBoard moves the
     * selection off it to the first paid gift.
     */
    private int freeGiftIndex = -1;
    /**
     * Index of the first entry in the last common response that is not a free, zero-price gift,
     * used as the default selection; it keeps its earlier value when every entry is free.
     */
    private int firstPaidIndex = 0;
    private long familyCoinBalance = 0;
    /**
     * True when every strip mic is a recipient. showGiftBoard sets it and a single mic tap clears
     * it; it also gates the float banner and is sent as isAllMic in chat messages.
     */
    private boolean allMicMode = false;
    /**
     * True while the backpack tab is active; sendSelectedGift then checks owned amounts instead of
     * balance, and sendGiftToMic uses the backpack request.
     */
    private boolean bagMode = false;
    /**
     * Set by the all-users option of the batch popup; sendSelectedGift then skips per-mic sends
     * and makes one sendGiftToAllRoom request.
     */
    private boolean allRoomMode = false;
    // 赠送资金类型：0自己的资金，1：家族账户
    private int fundsType = 0;
    /**
     * Created inside the page builders in findViews; all but normalGiftAdapter exist only when
     * getBeforeReview is false, which is why their loaders are gated by the same flag.
     */
    GiftListAdapter2 normalGiftAdapter;
    GiftListAdapter2 gifts100Adapter;
    GiftListAdapter2 gifts101Adapter;
    GiftListAdapter2 gifts102Adapter;
    GiftListAdapter2 boxGiftAdapter;
    /**
     * Passed into every send request; sendGift parses it with Long.valueOf, so that path needs a
     * numeric string.
     */
    private String roomId;
    /**
     * Receives the chat messages, float banners and gift-user list requests after successful
     * sends.
     */
    private ChatRoomMessaePresenter chatPresenter;

    /**
     * All view lookup, page building and the first gift, balance and banner requests run inside
     * this constructor through initView; roomId and the presenter are stored before that starts.
     */
    public GiftBoardDialog(Context context, String roomId, ChatRoomMessaePresenter chatPresenter) {
        super(context, R.style.dialog_tran);
        this.roomId = roomId;
        this.chatPresenter = chatPresenter;
        initView();
    }

    /**
     * Stores the index of the first entry that is not both flagged "free" and priced 0, stopping
     * at the first hit. Example: [free/0, free/0, paid/10] gives 2, and a free gift with a nonzero
     * price already counts as paid. If every entry is free, the field keeps its earlier value. The
     * index is relative to the list passed in, which the callers then append to normalGifts.
     */
    private void findFirstPaidIndex(List<GiftDomain> giftList) {
        for (int i = 0; i < giftList.size(); i++) {
            GiftDomain giftDomain = giftList.get(i);
            if (!("free".equals(giftDomain.getGiftFlag()) && giftDomain.getPrice() == 0)) {
                firstPaidIndex = i;
                break;
            }
        }
    }

    /**
     * Hides the count panel if it is showing, otherwise checks the button for the current giftNum
     * and opens it. clearCheck and setChecked both fire GiftNumCheckedListener, which hides the
     * panel each time, so VISIBLE has to be set after the checks or the panel would close at once.
     * A giftNum outside the five choices, as after a combo, leaves no button checked.
     */
    private void toggleGiftNumPanel() {
        if (giftPriceGroup.isShown()) {
            giftPriceGroup.clearCheck();
            giftPriceGroup.setVisibility(View.GONE);
            addNumIcon.setBackgroundResource(R.drawable.gift_dialog_show_num);
        } else {
            giftPriceGroup.clearCheck();
            switch (giftNum) {
                case 1:
                    rbCount1.setChecked(true);
                    break;
                case 7:
                    rbCount7.setChecked(true);
                    break;
                case 17:
                    rbCount17.setChecked(true);
                    break;
                case 77:
                    rbCount77.setChecked(true);
                    break;
                case 777:
                    rbCount777.setChecked(true);
                    break;
            }
            giftPriceGroup.setVisibility(View.VISIBLE);
            addNumIcon.setBackgroundResource(R.drawable.gift_dialog_dissmis_num);
        }
    }


    /**
     * Builds the four-column grid for the type-100 list, pager page 1. A tap stores the gift as
     * luckyGift, highlights it by id and makes it the current selection; the adapter is kept as
     * the page's tag.
     */
    private View createNormalGiftPage() {
        View itemView = View.inflate(context, R.layout.gift_page_view, null);
        RecyclerView recyclerView = itemView.findViewById(R.id.gridview);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        gifts100Adapter = new GiftListAdapter2(context, gifts100);
        recyclerView.setAdapter(gifts100Adapter);
        gifts100Adapter.setOnItemClickListener(new GiftListAdapter2.GiftItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                luckyGift = gifts100Adapter.getGift(position);
                gifts100Adapter.setChoseGift(luckyGift.getGiftId());
                selectedGift = luckyGift;
                refreshGiftSelection();
            }
        });
        itemView.setTag(gifts100Adapter);
        return itemView;
    }


    /**
     * One listener for every clickable view on the board, dispatched on view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_banner:
                    // Banner taps hand the last loaded bannerDomain to MyUtils.
                    MyUtils.handleBannerAction(context, bannerDomain);
                    break;
                case R.id.ll_first_recharge_btn:
                case R.id.ll_first_recharge:
                    DialogHelper.showFirstRechargeDialog(context);
                    break;
                case R.id.btn_sendGift:
                    //赠送礼物
                    if (rbQuickEnter.isChecked()) {
                        return;
                    }
                    // Nothing is sent while the quick-enter tab is checked.
                    sendSelectedGift();
                    break;
                case R.id.btn_recharge:
                    //充值
                    MyUtils.openMainScreen(context);
                    break;
                case R.id.ll_gift_num:
                    //切换显示礼物赠送的数量
                    toggleGiftNumPanel();
                    break;
                case R.id.ll_funds_type:
                    //切换资金类型
                    if (fundsTypePopup == null) {
                        fundsTypePopup = new FundsTypePopup(context, new ActionCallback() {
                            @Override
                            public void onAction() {
                                if (fundsType == 0) {
                                    yuanbaoNumText.setText(String.valueOf(coinBalance));
                                    fundsTypeText.setText(R.string.mine_funds);
                                } else if (fundsType == 1) {
                                    yuanbaoNumText.setText(String.valueOf(familyCoinBalance));
                                    fundsTypeText.setText(R.string.family_funds);
                                }
                            }
                        });
                    }
                    // The negative 130 dp y offset places the popup above the funds selector
                    // rather than below it.
                    fundsTypePopup.showAsDropDownDimmed(fundsTypeLayout, 0, -DensityUtils.dp2px(context, 130));

                    break;
                case R.id.tv_lottery:
                    // Ids -1 and -2 mark two lottery entries rather than real gifts;
                    // updateSendButtons swaps the send row for this button only when one of them
                    // is selected, so this branch acts only on them.
                    if (selectedGift != null) {
                        if (selectedGift.getGiftId() == -1) {
                            // Result codes: 1 reloads the backpack and closes the board, 3 and 4
                            // show their toasts, and any other code or an error does nothing.
                            GiftServiceImpl.getInstance().fetchCount(new ResultCallback<Integer>() {
                                @Override
                                public void onSuccess(Integer response) {
                                    if (response == 1) {
                                        showToast(context.getString(R.string.synthetic_lottery_success));
                                        loadBoxGifts();
                                        dismiss();
                                    } else if (response == 3) {//活动已结束
                                        showToast(context.getString(R.string.period_has_ended));
                                    } else if (response == 4) {
                                        showToast(context.getString(R.string.debris_less));
                                    }
                                }

                                @Override
                                public void onError(Exception e) {

                                }
                            });
                        } else if (selectedGift.getGiftId() == -2) {
                            // The window is available only once the AlertDialog is shown, so show
                            // comes first and the content is replaced afterwards. Clearing the two
                            // focus flags lets the number field take focus and bring up the
                            // keyboard.
                            final AlertDialog dialog = new AlertDialog.Builder(context).show();
                            final Window window = dialog.getWindow();
                            window.setContentView(R.layout.dialog_composite_piece);
                            window.setGravity(Gravity.CENTER);
                            window.setBackgroundDrawable(new ColorDrawable(0));
                            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
                            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                            final LinearLayout layout = (LinearLayout) window.findViewById(R.id.llay);
                            final TextView titleText = (TextView) window.findViewById(R.id.tv_title);
                            final LotteryInputView lotteryInput = (LotteryInputView) window.findViewById(R.id.lottery_input);
                            final TextView numberConfirm = (TextView) window.findViewById(R.id.tv_number_confirm);
                            final TextView hint1 = (TextView) window.findViewById(R.id.tv_hint1);
                            final TextView hint2 = (TextView) window.findViewById(R.id.tv_hint2);
                            final TextView okButton = (TextView) window.findViewById(R.id.tv_ok);
                            final TextView cancelButton = (TextView) window.findViewById(R.id.tv_cancel);
                            final LinearLayout buttonLayout = (LinearLayout) window.findViewById(R.id.llay_button);
                            // Builds the dialog backgrounds: a left-to-right gradient card, a
                            // faint pill behind the confirmed number, an outlined cancel button
                            // and a filled white OK button.
                            GradientDrawableBuilder builder = new GradientDrawableBuilder();
                            builder.setCornerRadius(MyUtils.dpToPx(15));
                            builder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                            builder.setColors(new int[]{0xFFCB5AFF, 0xFF7E34FF});//渐变色
                            layout.setBackground(builder.build());
                            GradientDrawableBuilder builder2 = new GradientDrawableBuilder();
                            builder2.setCornerRadius(MyUtils.dpToPx(32));
                            builder2.setSolidColor(0x1A000000);
                            numberConfirm.setBackground(builder2.build());
                            GradientDrawableBuilder builder3 = new GradientDrawableBuilder();
                            builder3.setCornerRadius(MyUtils.dpToPx(25));
                            builder3.setStrokeWidth(MyUtils.dpToPx(.5f));
                            builder3.setStrokeColor(0xffffffff);
                            cancelButton.setBackground(builder3.build());
                            GradientDrawableBuilder builder4 = new GradientDrawableBuilder();
                            builder4.setCornerRadius(MyUtils.dpToPx(25));
                            builder4.setSolidColor(0xffffffff);
                            okButton.setBackground(builder4.build());
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // OK works in two steps. While the input is visible it needs
                                    // at least 7 characters, then swaps the input for a read-only
                                    // copy of the number; once the input is hidden, the next OK
                                    // submits that copied text.
                                    if (lotteryInput.getVisibility() == View.VISIBLE) {
                                        String inputText = lotteryInput.get();
                                        if (inputText == null || inputText.length() < 7) {
                                            showToast(context.getString(R.string.lottery_number_failed));
                                        } else {
                                            lotteryInput.setVisibility(View.GONE);
                                            numberConfirm.setVisibility(View.VISIBLE);
                                            hint1.setVisibility(View.VISIBLE);
                                            hint1.setText(R.string.lottery_number_click_confirm);
                                            numberConfirm.setText(inputText);
                                        }
                                    } else if (buttonLayout.getVisibility() == View.VISIBLE) {
                                        // Both buttons and outside taps are disabled until the
                                        // request answers, so the same number cannot be submitted
                                        // twice; both callbacks turn them back on.
                                        String code = numberConfirm.getText().toString();
                                        okButton.setEnabled(false);
                                        cancelButton.setEnabled(false);
                                        dialog.setCanceledOnTouchOutside(false);
                                        titleText.setText(R.string.number_preview_confirm);
                                        GiftServiceImpl.getInstance().submitLottery(code, new ResultCallback<Integer>() {
                                            @Override
                                            public void onSuccess(Integer response) {
                                                okButton.setEnabled(true);
                                                cancelButton.setEnabled(true);
                                                dialog.setCanceledOnTouchOutside(true);
                                                // Code 1 reloads the backpack and closes only the
                                                // lottery dialog; codes 3 and 6 show toasts and
                                                // leave it open for another try.
                                                if (response == 1) {
                                                    loadBoxGifts();
                                                    dialog.dismiss();
                                                } else if (response == 3) {//活动已结束
                                                    showToast(context.getString(R.string.period_has_ended));
                                                } else if (response == 6) {
                                                    showToast("lottery not enough");
                                                }
                                            }

                                            @Override
                                            public void onError(Exception e) {
                                                okButton.setEnabled(true);
                                                cancelButton.setEnabled(true);
                                                dialog.setCanceledOnTouchOutside(true);
                                            }
                                        });
                                    }
                                }
                            });
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancel closes the dialog from the input step, and from the
                                    // confirm step goes back to editing the number.
                                    if (lotteryInput.getVisibility() == View.VISIBLE) {
                                        dialog.dismiss();
                                    } else {
                                        lotteryInput.setVisibility(View.VISIBLE);
                                        numberConfirm.setVisibility(View.GONE);
                                    }
                                }
                            });
                        }
                    }
                    break;
                case R.id.nobleLL:
                    RaVipCenterActivity.start(context);
                    break;
                case R.id.carsLL:
                    //跑车
                    RaStoreActivity.start(context, 0);
                    break;
                case R.id.wearsLL:
                    //佩饰
                    RaStoreActivity.start(context, 1);
                    break;
                case R.id.luck_gift_tab:
                    // In backpack mode, or with a lottery gift selected, the panel opens a lottery
                    // page in a web activity, with the login key and the mode value as query
                    // parameters, and closes the board. Otherwise it opens another page in a
                    // bottom dialog sized from 500 dp and 25 dp and leaves the board open.
                    if (bagMode || (selectedGift != null && selectedGift.isLotteryGift())) {
                        String url = UrlConstants.baseUrl + "/activities/SGlottery/index.html";
                        String loginKey = Sheng.getInstance().getCurrentUserLoginKey();
                        url += "?loginKey=" + loginKey + "&lan=" + Sheng.getInstance().getMode();
                        RaWebViewActivity.start(context, url);
                        dismiss();
                        return;
                    }
                    BottomFilletH5Dialog bottomFilletH5Dialog = new BottomFilletH5Dialog(context, DensityUtils.dp2px(context, 500), DensityUtils.dp2px(context, 25));
                    bottomFilletH5Dialog.showUrl(UrlConstants.baseUrl + "/activities/SGSuperPrize/index.html?loginKey=" + Sheng.getInstance().getCurrentUserLoginKey());
                    break;
                case R.id.fl_allMic:
                    // The batch popup opens only when the strip has mics.
                    if (selectedMics == null || selectedMics.isEmpty()) {
                        return;
                    }
                    if (allMicPopup == null) {
                        // Runs after the user picks an option: either batch mode makes every strip
                        // mic a recipient, rebuilding the map from selectedMics, and lights the
                        // icon.
                        allMicPopup = new BatchSendPopup(context, new ActionCallback() {
                            @Override
                            public void onAction() {
                                if (allMicMode || allRoomMode) {
                                    selectedMicMap.clear();
                                    for (ChatRoomMicPhoneDomain mic : selectedMics) {
                                        long ssId = mic.getSsId();
                                        selectedMicMap.put(ssId, mic);
                                    }
                                    ImageLoader.getInstance().loadResourceId(context, R.drawable.all_mic_selected, allMicIcon);
                                } else {
                                    ImageLoader.getInstance().loadResourceId(context, R.drawable.img_gift_board_all_mic_normal, allMicIcon);
                                }

                                micAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                    // On opening, the map is rebuilt from the current allMicMode before any choice
                    // is made, so closing the popup without choosing keeps every strip mic
                    // selected in all-mic mode, or leaves no recipient at all if a single mic had
                    // been tapped.
                    allMicPopup.showAsDropDownDimmed(allMicIcon, -DensityUtils.dp2px(context, 40), DensityUtils.dp2px(context, 10));

                    //清空之前已经选择的
                    selectedMicMap.clear();
                    if (allMicMode) {
                        for (ChatRoomMicPhoneDomain mic : selectedMics) {
                            long ssId = mic.getSsId();
                            selectedMicMap.put(ssId, mic);
                        }
                        ImageLoader.getInstance().loadResourceId(context, R.drawable.all_mic_selected, allMicIcon);
                    } else {
                        ImageLoader.getInstance().loadResourceId(context, R.drawable.img_gift_board_all_mic_normal, allMicIcon);
                    }
                    micAdapter.notifyDataSetChanged();
                    break;
                case R.id.blank_view:
                    // A tap on the blank area closes the board only when none of the four info
                    // panels is showing; otherwise it is ignored.
                    if (luckGiftTabLayout.getVisibility() != View.VISIBLE
                            && giftDetailLayout.getVisibility() != View.VISIBLE
                            && bannerLayout.getVisibility() != View.VISIBLE
                            && bagGiftLayout.getVisibility() != View.VISIBLE) {
                        dismiss();
                    }
                    break;
            }
        }
    };

    /**
     * Builds the grid for the type-102 list, pager page 3; a tap stores the gift as flagGift and
     * selects it.
     */
    private View createGifts102Page() {
        View itemView = View.inflate(context, R.layout.gift_page_view, null);
        RecyclerView recyclerView = itemView.findViewById(R.id.gridview);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        gifts102Adapter = new GiftListAdapter2(context, gifts102);
        recyclerView.setAdapter(gifts102Adapter);
        gifts102Adapter.setOnItemClickListener(new GiftListAdapter2.GiftItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                flagGift = gifts102Adapter.getGift(position);
                gifts102Adapter.setChoseGift(flagGift.getGiftId());
                selectedGift = flagGift;
                refreshGiftSelection();
            }
        });
        itemView.setTag(gifts102Adapter);

        return itemView;
    }


    /**
     * Sends a "box" gift for sendGiftToMic. Family funds are refused here, and the send button is
     * re-enabled because sendGiftToMic disabled it before calling. The checksum joins toSsId,
     * giftId, roomId, type, timestamp and the returned code, without the count the other send
     * paths include, and must equal the returned memo before any chat message is posted.
     */
    private void sendGift(final int type, final long toSsId, final String toName, final String url3, final String url2, String url, int num, final long giftId, final int price, final String timestamp, final String giftName, final String toAvatar) {
        if (1 == fundsType) {
            showToast(context.getString(R.string.family_account_cant_support));
            sendButton.setEnabled(true);
            return;
        }
        chatRoomService.sendGiftToUser(toSsId, giftId, Long.valueOf(roomId), type, timestamp, new ResultCallback<SSGiftAjaxModelDomain>() {
            @Override
            public void onSuccess(SSGiftAjaxModelDomain result) {
                // The checksum is computed before any branch so every success is signed the same
                // way; a null result gives an empty string, but null results fall through to the
                // failure toast and never reach the comparison.
                String checksum = result != null
                        ? CheckSumUtils.sign(CheckSumUtils.join(Long.valueOf(toSsId), Long.valueOf(giftId), roomId,
                        Integer.valueOf(type), timestamp, Long.valueOf(result.getGiftCode()))) : "";
                sendButton.setEnabled(true);
                // Code 1 closes the board even when the checksum does not match; only the chat
                // message and the balance refresh depend on the match.
                if (result != null && result.getGiftCode() == 1L) {
                    dismiss();
                    // 签名与服务端返回一致才展示
                    if (checksum.equals(result.getGiftMemo())) {
                        String msg = "X" + 1;
                        String giftUrl2 = result.getGiftUrl2();
                        String giftUrl3 = result.getGiftUrl3();
                        String boxRewardUrl = result.getBoxRewardUrl();
                        String boxRewardCount = result.getBoxRewardCount();
                        // Flag 0 posts a plain box message with the locally captured urls.
                        // Otherwise a result whose url2 ends in "zip" or that carries a url3 is
                        // posted with the returned gift id and url; the rest get id -1 and the
                        // returned url2.
                        if (result.getFlag() == 0) {
                            chatPresenter.sendBoxMessage(url3, url2, giftName, type == 5);
                        } else {
                            if (!TextUtils.isEmpty(giftUrl2) && giftUrl2.endsWith("zip") || !TextUtils.isEmpty(giftUrl3)) {
                                chatPresenter.sendBoxRewardMessage(msg, toName, toSsId, result.getGiftId(), result.getGiftUrl(),
                                        url3, giftName, result.getGiftName(), boxRewardUrl, boxRewardCount, toAvatar,
                                        type == 5);
                            } else {
                                chatPresenter.sendBoxRewardMessage(msg, toName, toSsId, -1L, giftUrl2, url3, giftName,
                                        result.getGiftName(), boxRewardUrl, boxRewardCount, toAvatar, type == 5);
                                if (!allMicMode) {
                                    long total = price * 1;
                                    int compareResult = total < 700L ? -1 : total == 700L ? 0 : 1;
                                }
                            }
                            // 1.5 秒内只刷新一次余额
                            long currentTimeMillis = System.currentTimeMillis();
                            // The last-refresh time lives in AppPreferences and is shared by every
                            // send path. Example: three mics succeed within 200 ms; the first
                            // callback stores the time and posts one refresh 1.5 s later, the
                            // other two see a gap under 1500 ms and skip.
                            if (currentTimeMillis - AppPreferences.getMyMoneyTime() >= 1500L) {
                                AppPreferences.setMyMoneyTime(currentTimeMillis);
                                sendButton.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        refreshMoney();
                                    }
                                }, 1500L);
                            }
                        }
                    }
                } else if (result != null && result.getGiftCode() == 2L) {
                    // Code 2 hides the combo button and offers to close the board and open the
                    // main screen.
                    stopCombo();
                    DialogHelper.showConfirmDialog(context, context.getString(R.string.not_sufficient_funds),
                            new DialogUtils.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            dismiss();
                            MyUtils.openMainScreen(context);
                        }

                        @Override
                        public void onCancel() {}
                    });
                } else if (result != null && result.getGiftCode() == 3L) {
                    showToast(context.getString(R.string.not_gift_yourself));
                } else if (result == null || result.getGiftCode() != 11L) {
                    // Code 11 is silent; a null result or any other unlisted code shows the
                    // generic failure toast.
                    showToast("\u8d60\u9001\u5931\u8d25");
                }
            }

            @Override
            public void onError(Exception e) {
                sendButton.setEnabled(true);
                showToast("\u8d60\u9001\u5931\u8d25");
            }
        });
    }

    /**
     * Keeps the backpack selection across reloads and falls back to the first entry only when
     * nothing was chosen yet; the highlight is set by gift id, so an older object with the same id
     * still matches. It does not touch selectedGift.
     */
    private void selectFirstBoxGift() {
        if (boxGifts.size() > 0) {
            if (bagGift == null) {
                bagGift = boxGiftAdapter.getGift(0);
            }
            if (bagGift != null) {
                bagGift.getAmount();
                boxGiftAdapter.setChoseGift(bagGift.getGiftId());
            }
        }
    }

    /**
     * Fetches the backpack list with getHotGifts and replaces boxGifts in place. A non-empty list
     * hides the empty-state view on any tab and refreshes the buttons on the backpack tab. An
     * empty or null list shows the empty state and clears selectedGift only while the backpack tab
     * is checked, so other tabs keep their selection. Errors leave the list as it was.
     */
    private void loadBoxGifts() {
        chatRoomService.getHotGifts(new ResultCallback<List<GiftDomain>>() {
            @Override
            public void onSuccess(List<GiftDomain> response) {
                if (response != null && response.size() > 0) {
                    giftCount = response.size();
                    boxGifts.clear();
                    boxGifts.addAll(response);
                    boxGiftAdapter.notifyDataSetChanged();
                    noPackageLayout.setVisibility(View.GONE);
                    selectFirstBoxGift();
                    if (rbGiftBag.isChecked()) {
                        updateSendButtons();
                    }
                } else {
                    boxGifts.clear();
                    boxGiftAdapter.notifyDataSetChanged();
                    if (rbGiftBag.isChecked()) {
                        noPackageLayout.setVisibility(View.VISIBLE);
                    }
                    if (rbGiftBag.isChecked()) {
                        selectedGift = null;
                        updateSendButtons();
                    }
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Wires every view to the shared click listener, the pager and count-panel listeners, the tab
     * handler and the dismiss reset. findViews calls it last, after all fields, including the cart
     * layouts, are looked up.
     */
    private void initListeners() {
        bannerLayout.setOnClickListener(clickListener);
        allMicIcon.setOnClickListener(clickListener);
        rechargeButton.setOnClickListener(clickListener);
        carsLayout.setOnClickListener(clickListener);
        wearsLayout.setOnClickListener(clickListener);
        nobleLayout.setOnClickListener(clickListener);
        luckGiftTabLayout.setOnClickListener(clickListener);
        giftNumLayout.setOnClickListener(clickListener);
        sendButton.setOnClickListener(clickListener);
        firstRechargeLayout.setOnClickListener(clickListener);
        firstRechargeBtnLayout.setOnClickListener(clickListener);
        fundsTypeLayout.setOnClickListener(clickListener);
        lotteryButton.setOnClickListener(clickListener);
        giftPager.addOnPageChangeListener(new GiftPageChangeListener());
        giftPriceGroup.setOnCheckedChangeListener(new GiftNumCheckedListener());
        giftBagGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each tab change first hides the four info panels and leaves backpack mode, then
                // the chosen case reopens what it needs.
                luckGiftTabLayout.setVisibility(View.GONE);
                giftDetailLayout.setVisibility(View.GONE);
                bagGiftLayout.setVisibility(View.GONE);
                bannerLayout.setVisibility(View.GONE);
                bagMode = false;
                switch (checkedId) {
                    case R.id.rb_flag_gift:
                        // Setting the page fires GiftPageChangeListener, which checks this same
                        // radio again; a radio that is already checked fires no change, so the two
                        // listeners do not loop.
                        selectedGift = flagGift;
                        giftPager.setCurrentItem(3);
                        refreshGiftSelection();
                        noPackageLayout.setVisibility(View.GONE);
                        if (rbGiftBag.isChecked() && selectedGift != null && selectedGift.getIsMagicGift() == 3) {
                            bagGiftLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.rb_gift:
                        // The common tab restores commonGift and shows the detail panel for magic
                        // types 1 and 2; the banner appears only when one is loaded and neither
                        // the detail nor the lucky panel is open.
                        selectedGift = commonGift;
                        refreshGiftSelection();
                        giftPager.setCurrentItem(0);
                        noPackageLayout.setVisibility(View.GONE);
                        if (selectedGift != null
                                && (selectedGift.getIsMagicGift() == 1 || selectedGift.getIsMagicGift() == 2)) {
                            giftDetailLayout.setVisibility(View.VISIBLE);
                        }
                        if (bannerDomain != null && giftDetailLayout.getVisibility() == View.GONE
                                && luckGiftTabLayout.getVisibility() == View.GONE) {
                            bannerLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.rb_giftBag:
                        // Backpack mode is set before the reload so the next send checks owned
                        // amounts. bagGift may still be null here, and selectFirstBoxGift later
                        // only highlights a default without copying it into selectedGift.
                        bagMode = true;
                        selectedGift = bagGift;
                        refreshGiftSelection();
                        giftPager.setCurrentItem(4);
                        loadBoxGifts();
                        break;
                    case R.id.rb_lucky_gift:
                        // Shows the lucky panel with the cached jackpot and carousel text; a later
                        // jackpot reload updates them only while this tab is still checked.
                        selectedGift = luckyGift;
                        luckGiftTabLayout.setVisibility(View.VISIBLE);
                        luckyBoxCountText.setText(jackpot);
                        luckyBoxTipText.setText(luckyBoxCarousel);
                        giftPager.setCurrentItem(1);
                        luckyBoxCountText.setVisibility(View.VISIBLE);
                        luckyBoxTipText.setVisibility(View.VISIBLE);
                        refreshGiftSelection();
                        noPackageLayout.setVisibility(View.GONE);
                        if (rbGiftBag.isChecked() && selectedGift != null && selectedGift.getIsMagicGift() == 3) {
                            bagGiftLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.rb_naming_gift:
                        selectedGift = namingGift;
                        giftPager.setCurrentItem(2);
                        refreshGiftSelection();
                        noPackageLayout.setVisibility(View.GONE);
                        if (rbGiftBag.isChecked() && selectedGift != null && selectedGift.getIsMagicGift() == 3) {
                            bagGiftLayout.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.rb_quickEnter:
                        // Quick enter changes the page but keeps selectedGift; the send button
                        // ignores taps while this tab is checked.
                        giftPager.setCurrentItem(5);
                        noPackageLayout.setVisibility(View.GONE);
                        break;
                    default:
                        break;
                }
            }
        });
        // On dismiss the count panel is closed. clearCheck fires GiftNumCheckedListener with no
        // checked id, which keeps giftNum and rewrites its label, so the chosen count carries over
        // to the next opening unless showGiftBoard resets it.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                giftPriceGroup.clearCheck();
                giftNumText.setText("" + giftNum);
                if (giftPriceGroup.getVisibility() == View.VISIBLE) {
                    giftPriceGroup.setVisibility(View.GONE);
                    addNumIcon.setBackgroundResource(R.drawable.gift_dialog_show_num);
                }
            }
        });
    }

    /**
     * Builds the grid for the type-101 list, pager page 2; a tap stores the gift as namingGift and
     * selects it.
     */
    private View createGifts101Page() {
        View itemView = View.inflate(context, R.layout.gift_page_view, null);
        RecyclerView recyclerView = itemView.findViewById(R.id.gridview);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        gifts101Adapter = new GiftListAdapter2(context, gifts101);
        recyclerView.setAdapter(gifts101Adapter);
        gifts101Adapter.setOnItemClickListener(new GiftListAdapter2.GiftItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                namingGift = gifts101Adapter.getGift(position);
                gifts101Adapter.setChoseGift(namingGift.getGiftId());
                selectedGift = namingGift;
                refreshGiftSelection();
            }
        });
        itemView.setTag(gifts101Adapter);
        return itemView;
    }

    /**
     * Loads type 101 into gifts101 and defaults namingGift. Errors and empty responses leave the
     * page unchanged.
     */
    private void loadGifts101() {
        chatRoomService.getGiftList(101, new ResultCallback<List<GiftDomain>>() {
            @Override
            public void onSuccess(List<GiftDomain> response) {
                if (response != null && response.size() > 0) {
                    // The price filter walks from the end down to index 1, dropping gifts priced
                    // above 1000 and keeping the first entry whatever its price.
                    if (AppPreferences.getBeforeReview()) {
                        for (int i = response.size() - 1; i > 0; i--) {
                            if (response.get(i).getPrice() > 1000) {
                                response.remove(i);
                            }
                        }
                    }
                    gifts101.clear();
                    gifts101.addAll(response);
                    gifts101Adapter.notifyDataSetChanged();
                    for (GiftDomain gift : gifts101) {
                        // giftMap is a static field of RaGroupKRoomActivity; entries are added
                        // only for missing ids, so those already written by loadAllGifts or
                        // another loader are kept.
                        if (!RaGroupKRoomActivity.giftMap.containsKey(gift.getGiftId())) {
                            RaGroupKRoomActivity.giftMap.put(gift.getGiftId(), gift);
                        }
                    }
                    selectFirstGift101();
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Builds the common grid, pager page 0. A tap on a free, zero-price gift while the adapter's
     * freeAvailable is false shows the cooldown prompt and keeps the previous selection. Otherwise
     * it sets the detail panel for magic types 1 and 2, shows the banner only on the common tab
     * when no other panel is open, records freeGiftIndex and selects the gift.
     */
    private View createCommonGiftPage(int index) {
        View itemView = View.inflate(context, R.layout.gift_page_view, null);
        RecyclerView recyclerView = itemView.findViewById(R.id.gridview);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        normalGiftAdapter = new GiftListAdapter2(context, normalGifts);
        recyclerView.setAdapter(normalGiftAdapter);
        normalGiftAdapter.setOnItemClickListener(new GiftListAdapter2.GiftItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position comes from the adapter but is looked up in normalGifts, which works
                // because the adapter holds this same list and loaders refill it in place.
                GiftDomain giftDomain = normalGifts.get(position);
                // 免费礼物冷却中不可选
                if (giftDomain != null && "free".equals(giftDomain.getGiftFlag()) && giftDomain.getPrice() == 0) {
                    if (!normalGiftAdapter.freeAvailable) {
                        showTimingPrompt();
                        return;
                    }
                }
                if (giftDomain != null && giftDomain.getIsMagicGift() == 1) {
                    giftDetailLayout.setVisibility(View.VISIBLE);
                    giftDetailText.setText(context.getString(R.string.gift_detail_magic));
                    giftDetailIcon.setImageResource(R.drawable.magic_icon);
                } else if (giftDomain != null && giftDomain.getIsMagicGift() == 2) {
                    giftDetailLayout.setVisibility(View.VISIBLE);
                    giftDetailIcon.setImageResource(R.drawable.love_gift);
                    giftDetailText.setText(context.getString(R.string.gift_detail_zhenai));
                } else {
                    giftDetailLayout.setVisibility(View.GONE);
                }
                if (rbGift.isChecked() && bannerDomain != null
                        && giftDetailLayout.getVisibility() == View.GONE
                        && luckGiftTabLayout.getVisibility() == View.GONE) {
                    bannerLayout.setVisibility(View.VISIBLE);
                } else {
                    bannerLayout.setVisibility(View.GONE);
                }
                if (giftDomain != null && "free".equals(giftDomain.getGiftFlag()) && giftDomain.getPrice() == 0) {
                    freeGiftIndex = position;
                } else {
                    freeGiftIndex = -1;
                }
                commonGift = normalGifts.get(position);
                normalGiftAdapter.setChoseGift(commonGift.getGiftId());
                selectedGift = commonGift;
                refreshGiftSelection();
            }
        });
        itemView.setTag(normalGiftAdapter);
        return itemView;
    }

    /**
     * Looks up every view, builds the pager pages, styles the funds selector, then wires listeners
     * through initListeners.
     */
    private void findViews(View view) {
        allMicIcon = (ImageView) view.findViewById(R.id.fl_allMic);
        view.findViewById(R.id.blank_view).setOnClickListener(clickListener);
        // The all-mic icon starts in its selected look, matching showGiftBoard, which turns
        // all-mic mode on.
        ImageLoader.getInstance().loadResourceId(context, R.drawable.all_mic_selected, allMicIcon);
        micRecycler = (RecyclerView) view.findViewById(R.id.rv_user);
        timingPromptText = (TextView) view.findViewById(R.id.tv_timing_prompt);
        giftPager = (ViewPager) view.findViewById(2131300236);
        luckGiftTabLayout = (RelativeLayout) view.findViewById(R.id.luck_gift_tab);
        yuanbaoNumText = (TextView) view.findViewById(R.id.tv_yuanbaoNum);
        rechargeButton = (TextView) view.findViewById(R.id.btn_recharge);
        noPackageLayout = (LinearLayout) view.findViewById(R.id.no_package_data);
        giftNumText = (TextView) view.findViewById(R.id.tv_giftNum);
        giftNumLayout = (LinearLayout) view.findViewById(R.id.ll_gift_num);
        addNumIcon = (ImageView) view.findViewById(R.id.btn_addNum);
        sendButton = (FrameLayout) view.findViewById(R.id.btn_sendGift);
        giftPriceGroup = (RadioGroup) view.findViewById(R.id.rg_giftPrice);
        // The count buttons pair rb_5 with 777, rb_6 with 77, rb_8 with 1, rb_10 with 17 and rb_11
        // with 7, the same pairs GiftNumCheckedListener uses.
        rbCount777 = (RadioButton) view.findViewById(R.id.rb_5);
        rbCount77 = (RadioButton) view.findViewById(R.id.rb_6);
        rbCount1 = (RadioButton) view.findViewById(R.id.rb_8);
        rbCount17 = (RadioButton) view.findViewById(R.id.rb_10);
        rbCount7 = (RadioButton) view.findViewById(R.id.rb_11);
        giftDetailIcon = (ImageView) view.findViewById(R.id.gift_detail_icon);
        giftDetailLayout = (LinearLayout) view.findViewById(R.id.gift_detail_layout);
        giftDetailText = (TextView) view.findViewById(R.id.gift_detail_text);
        bagGiftLayout = (LinearLayout) view.findViewById(R.id.ll_bag_gift);
        giftBagGroup = (RadioGroup) view.findViewById(R.id.rg_giftBag);
        rbGift = (RadioButton) view.findViewById(R.id.rb_gift);
        rbLuckyGift = (RadioButton) view.findViewById(R.id.rb_lucky_gift);
        rbNamingGift = (RadioButton) view.findViewById(R.id.rb_naming_gift);
        rbFlagGift = (RadioButton) view.findViewById(R.id.rb_flag_gift);
        rbLuckyGift = (RadioButton) view.findViewById(R.id.rb_lucky_gift);
        rbGiftBag = (RadioButton) view.findViewById(R.id.rb_giftBag);
        RadioButton luckBagButton = (RadioButton) view.findViewById(R.id.rb_luckbag);
        rbQuickEnter = (RadioButton) view.findViewById(R.id.rb_quickEnter);
        firstRechargeLayout = (LinearLayout) view.findViewById(R.id.ll_first_recharge);
        firstRechargeBtnLayout = (LinearLayout) view.findViewById(R.id.ll_first_recharge_btn);
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        micRecycler.setLayoutManager(manager);
        bannerLayout = (RelativeLayout) view.findViewById(R.id.rl_banner);
        bannerImage = (ImageView) view.findViewById(2131297536);
        bannerText = (TextView) view.findViewById(R.id.tv_banner);
        rechargeLayout = (LinearLayout) view.findViewById(R.id.ll_recharge);
        fundsTypeLayout = (LinearLayout) view.findViewById(R.id.ll_funds_type);
        fundsTypeText = (TextView) view.findViewById(R.id.tv_funds_type);
        fundsTypeIcon = (ImageView) view.findViewById(R.id.iv_funds_type);
        luckyBoxCountText = (TextView) view.findViewById(R.id.luckyBoxRewardPoolCountTV);
        luckyBoxTipText = (TextView) view.findViewById(R.id.luckyBoxTipTV);
        lotteryButton = (TextView) view.findViewById(R.id.tv_lottery);
        sendLayout = (LinearLayout) view.findViewById(R.id.ll_send);
        luckyBoxTipText.setSelected(true);
        luckGiftTabLayout.setVisibility(View.GONE);
        // Page order fixes the tab positions: 0 common, 1 type 100, 2 type 101, 3 type 102 and 4
        // backpack. With getBeforeReview true only page 0 is added and the other tab radios are
        // not made visible here.
        List<View> pages = new ArrayList<>();
        pages.add(createCommonGiftPage(0));
        if (!AppPreferences.getBeforeReview()) {
            rbLuckyGift.setVisibility(View.VISIBLE);
            rbNamingGift.setVisibility(View.VISIBLE);
            rbFlagGift.setVisibility(View.VISIBLE);
            rbGiftBag.setVisibility(View.VISIBLE);
            pages.add(createNormalGiftPage());
            pages.add(createGifts101Page());
            pages.add(createGifts102Page());
            pages.add(createBoxGiftPage(0));
        }
        // The cart layout is inflated only to find the cars, wears and noble views for the shared
        // click listener; it is not added to the pages list.
        View cartView = View.inflate(context, R.layout.layout_gift_board_cart, null);
        carsLayout = (LinearLayout) cartView.findViewById(R.id.carsLL);
        wearsLayout = (LinearLayout) cartView.findViewById(R.id.wearsLL);
        nobleLayout = (LinearLayout) cartView.findViewById(R.id.nobleLL);
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(pages);
        giftPager.setAdapter(pagerAdapter);
        // Gives the funds selector a faint background with 15 dp corners.
        LinearLayout layout = fundsTypeLayout;
        GradientDrawableBuilder builder = new GradientDrawableBuilder();
        builder.setSolidColor(0x1AD8D8D8);
        builder.setCornerRadius(MyUtils.dpToPx(15));
        layout.setBackground(builder.build());
        initListeners();
    }

    /**
     * Highlights the first paid gift of the common list, or entry 0 when firstPaidIndex is out of
     * range. Example: three gifts and firstPaidIndex 5 give position 0. With select false,
     * commonGift and the highlight change but selectedGift does not; refreshGiftSelection runs
     * either way.
     */
    private void selectDefaultCommonGift(boolean select) {
        if (normalGifts.size() > 0) {
            int index = firstPaidIndex;
            int position = index >= 0 && index < normalGifts.size() ? firstPaidIndex : 0;
            GiftDomain giftDomain = commonGift = normalGifts.get(position);
            normalGiftAdapter.setChoseGift(giftDomain.getGiftId());
            if (select) {
                selectedGift = commonGift;
            }
            refreshGiftSelection();
        }
    }

    /**
     * Fetches both balances, caches them for the send checks and the funds popup, and updates the
     * label only for the active funds type. Errors keep the old values.
     */
    private void refreshMoney() {
        AccountServiceImpl.getInstance().fetchMoneyInfo(new ResultCallback<MoneyDomain>() {
            @Override
            public void onSuccess(MoneyDomain response) {
                if (response != null) {
                    coinBalance = response.getCoin();
                    familyCoinBalance = response.getFamilyCoin();
                    if (fundsType == 1) {
                        yuanbaoNumText.setText("" + familyCoinBalance);
                    } else if (fundsType == 0) {
                        yuanbaoNumText.setText("" + coinBalance);
                    }
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Highlights the kept type-101 selection, or the first entry when there is none yet;
     * selectedGift is left alone.
     */
    private void selectFirstGift101() {
        if (gifts101.size() > 0) {
            if (namingGift == null) {
                namingGift = gifts101Adapter.getGift(0);
            }
            GiftDomain gift = namingGift;
            if (gift != null) {
                gifts101Adapter.setChoseGift(gift.getGiftId());
            }
        }
    }

    /**
     * Reads the lucky box info: jackpot and pool text, one carousel line per timeList entry with
     * nickname and diamond count, and one award line per award user with nickname and coin count.
     * With no award lines it falls back to a fixed string. Labels change now only if the lucky tab
     * is checked; otherwise the cached text appears on the next switch. A null response keeps the
     * old text.
     */
    private void loadLuckyBoxRewardPool() {
        LuckyBoxServiceImpl.getInstance().fetchLuckyBoxInfo(new ResultCallback<LuckyBoxRewardPoolBean>() {
            @Override
            public void onSuccess(LuckyBoxRewardPoolBean response) {
                if (response == null) {
                    return;
                }
                jackpot = response.getJackpot();
                lotteryPool = response.getLotteryPool();
                StringBuffer carouselBuffer = new StringBuffer();
                if (response.getTimeList() != null && response.getTimeList().size() > 0) {
                    for (LuckyBoxRewardPoolBean.RewardBean reward : response.getTimeList()) {
                        // A run of spaces after each formatted line keeps the entries apart in the
                        // scrolling text.
                        carouselBuffer.append(String.format(getString(R.string.luck_box_carousel) + "           ",
                                reward.getNickname(), reward.getDiamond()));
                    }
                }
                StringBuffer awardBuffer = new StringBuffer();
                if (response.getLotteryAwardUsers() != null && response.getLotteryAwardUsers().size() > 0) {
                    for (LuckyBoxRewardPoolBean.RewardBean reward : response.getLotteryAwardUsers()) {
                        awardBuffer.append(String.format(getString(R.string.lottery_gift_notify) + "           ",
                                reward.getNickname(), reward.getCoin()));
                    }
                }
                luckyBoxCarousel = carouselBuffer.toString();
                lotteryAwardTips = awardBuffer.toString();
                if (StringUtils2.isEmpty(lotteryAwardTips.trim())) {
                    lotteryAwardTips = getString(R.string.the_million_diamond_award);
                }
                if (rbLuckyGift.isChecked()) {
                    luckyBoxCountText.setText(jackpot);
                    luckyBoxTipText.setText(luckyBoxCarousel);
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Builds the backpack grid, pager page 4, with per-item counts shown. A tap inside the list
     * selects the gift, records its amount and shows the backpack info panel only for magic type
     * 3; the position check ignores taps past the current list size.
     */
    private View createBoxGiftPage(int index) {
        View itemView = View.inflate(context, R.layout.gift_page_view, null);
        RecyclerView recyclerView = itemView.findViewById(R.id.gridview);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        boxGiftAdapter = new GiftListAdapter2(context, boxGifts);
        recyclerView.setAdapter(boxGiftAdapter);
        boxGiftAdapter.setShowCount(true);
        boxGiftAdapter.setOnItemClickListener(new GiftListAdapter2.GiftItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (position < boxGifts.size()) {
                    bagGift = boxGiftAdapter.getGift(position);
                    boxGiftAdapter.setChoseGift(bagGift.getGiftId());
                    selectedGift = bagGift;
                    bagGiftAmount = bagGift.getAmount();
                    refreshGiftSelection();
                    if (selectedGift != null && selectedGift.getIsMagicGift() == 3) {
                        bagGiftLayout.setVisibility(View.VISIBLE);
                    } else {
                        bagGiftLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        itemView.setTag(boxGiftAdapter);
        return itemView;
    }

    /**
     * Loads type 102 the same way as type 101, into gifts102, and defaults flagGift.
     */
    private void loadGifts102() {
        chatRoomService.getGiftList(102, new ResultCallback<List<GiftDomain>>() {
            @Override
            public void onSuccess(List<GiftDomain> response) {
                if (response != null && response.size() > 0) {
                    if (AppPreferences.getBeforeReview()) {
                        for (int i = response.size() - 1; i > 0; i--) {
                            if (response.get(i).getPrice() > 1000) {
                                response.remove(i);
                            }
                        }
                    }
                    gifts102.clear();
                    gifts102.addAll(response);
                    gifts102Adapter.notifyDataSetChanged();
                    for (GiftDomain gift : gifts102) {
                        if (!RaGroupKRoomActivity.giftMap.containsKey(gift.getGiftId())) {
                            RaGroupKRoomActivity.giftMap.put(gift.getGiftId(), gift);
                        }
                    }
                    selectFirstGift102();
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Validates the selection and sends it. Order: no gift gives a prompt; all-user mode needs the
     * common tab and a paid gift and makes one room-wide request; otherwise the strip and
     * recipient map must be non-empty, then owned amounts or balance are checked, then free-gift
     * limits, and finally one request goes out per recipient.
     */
    private void sendSelectedGift() {
        if (selectedGift == null) {
            showToast("\u8bf7\u9009\u62e9\u6253\u8d4f\u793c\u7269~");
            return;
        }
        if (allRoomMode) {
            if (!rbGift.isChecked()) {
                showToast(getString(R.string.gift_board_all_room_limit));
                return;
            }
            if ("free".equals(selectedGift.getGiftFlag()) && selectedGift.getPrice() == 0) {
                showToast(getString(R.string.text_gift_dialog_cant_all_mic));
                return;
            }
            // All-user mode ignores the recipient map and sends once for the room with the current
            // count.
            sendGiftToAllRoom(selectedGift.getGiftId(), giftNum);
            return;
        }
        List<ChatRoomMicPhoneDomain> mics = selectedMics;
        if (mics != null && !mics.isEmpty()) {
            // An empty recipient map returns without any message.
            if (selectedMicMap.isEmpty()) {
                return;
            }
            int size = selectedMicMap.size();
            // The backpack check needs count times recipients owned. Example: 10 owned, count 7
            // and 2 recipients need 14, so the toast shows and nothing is sent.
            if (bagMode) {
                GiftDomain gift = selectedGift;
                if (gift != null && gift.getAmount() < giftNum * size) {
                    showToast(getString(R.string.text_gift_dialog_num_enough));
                    return;
                }
            } else {
                // The balance check uses the family or personal cache by fundsType. Example:
                // balance 500, price 100, 2 recipients and count 3 need 600, so the
                // insufficient-funds dialog appears and the combo button is hidden. The caches are
                // only as fresh as the last refreshMoney.
                long balance = fundsType == 1 ? familyCoinBalance : coinBalance;
                GiftDomain gift = selectedGift;
                if (gift != null && balance < gift.getPrice() * size * giftNum) {
                    stopCombo();
                    DialogHelper.showConfirmDialog(context, context.getString(R.string.not_sufficient_funds),
                            new DialogUtils.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            dismiss();
                            MyUtils.openMainScreen(context);
                        }

                        @Override
                        public void onCancel() {}
                    });
                    return;
                }
            }
            // On the common tab a free, zero-price gift may go to only one recipient, and only
            // with count 1.
            if (rbGift.isChecked() && size > 1 && "free".equals(selectedGift.getGiftFlag())
                    && selectedGift.getPrice() == 0) {
                showToast(getString(R.string.text_gift_dialog_cant_all_mic));
                return;
            }
            if (rbGift.isChecked() && size == 1 && "free".equals(selectedGift.getGiftFlag())
                    && selectedGift.getPrice() == 0 && giftNum > 1) {
                showToast(getString(R.string.text_gift_dialog_num_enough));
                return;
            }
            // Each recipient gets its own request through sendGiftToMic, in the map's iteration
            // order; count and firstMic feed the banner decision below, and firstMic is whichever
            // entry the HashMap yields first.
            int count = 0;
            ChatRoomMicPhoneDomain firstMic = null;
            for (ChatRoomMicPhoneDomain mic : selectedMicMap.values()) {
                sendGiftToMic(mic, bagMode);
                if (++count == 1) {
                    firstMic = mic;
                }
            }
            // Shows a float banner once per whole send totalling 700 or more, but only for gifts
            // without a big animation (url2 not ending ".zip" and no url3). Example: price 100,
            // count 7, one mic in all-mic mode gives 700 and shows it; outside all-mic mode the
            // send callback shows it on success. Several mics use mode 1 with a fixed label
            // in place of a name.
            GiftDomain gift = selectedGift;
            if (gift != null) {
                long total = gift.getPrice() * count * giftNum;
                if (count == 1) {
                    if (allMicMode && firstMic != null && total >= 700L) {
                        String url2 = selectedGift.getUrl2();
                        String url3 = selectedGift.getUrl3();
                        if ((TextUtils.isEmpty(url2) || !url2.endsWith(".zip")) && TextUtils.isEmpty(url3)) {
                            chatPresenter.showGiftFloat(0, selectedGift.getUrl(), giftNum,
                                    firstMic.getNickname(), firstMic.getProfilePath());
                        }
                    }
                } else if (total >= 700L) {
                    String url = selectedGift.getUrl();
                    String url2 = selectedGift.getUrl2();
                    String url3 = selectedGift.getUrl3();
                    if ((TextUtils.isEmpty(url2) || !url2.endsWith(".zip")) && TextUtils.isEmpty(url3)) {
                        chatPresenter.showGiftFloat(1, url, giftNum, "\u5168\u9ea6", firstMic.getProfilePath());
                    }
                }
            }
        }
    }

    /**
     * Creates the service and mic adapter, starts the list, balance, jackpot and banner loads, and
     * hooks the activity's combo button to sendCombo. It runs after findViews because the adapter
     * goes onto micRecycler and the load callbacks write to adapters created there.
     */
    private void initData() {
        chatRoomService = IChatRoomServiceImpl.getInstance();
        selectedMics = new ArrayList<>();
        micAdapter = new BaseListAdapter<ChatRoomMicPhoneDomain>(context, selectedMics) {
            @Override
            public void bindItem(BaseViewHolder holder, int position, ChatRoomMicPhoneDomain mic) {
                TextView userTag = holder.getTextView(R.id.tv_userTag);
                userTag.setVisibility(View.VISIBLE);
                holder.getView(R.id.iv_control_tag).setVisibility(View.GONE);
                // Microphone id 0 shows the control icon instead of a number, positive ids show
                // the number, negative ids show neither. The selected look comes from
                // selectedMicMap by ssId.
                if (mic.getMicrophoneId() == 0) {
                    userTag.setVisibility(View.GONE);
                    holder.getView(R.id.iv_control_tag).setVisibility(View.VISIBLE);
                } else if (mic.getMicrophoneId() > 0) {
                    holder.setText2(R.id.tv_userTag, String.valueOf(mic.getMicrophoneId()));
                } else {
                    userTag.setVisibility(View.GONE);
                }
                ImageView avatar = (ImageView) holder.getView(R.id.civ_avater);
                ImageLoader.getInstance().loadCosCircleImage(mContext, 60, avatar, mic.getProfilePathPriority());
                ImageView stateIcon = holder.getImageView(R.id.img_state);
                ImageLoader.getInstance().loadResourceId(GiftBoardDialog.this.context, R.drawable.img_gift_user_selected, stateIcon);
                if (selectedMicMap.containsKey(mic.getSsId())) {
                    stateIcon.setVisibility(View.VISIBLE);
                    userTag.setSelected(true);
                } else {
                    stateIcon.setVisibility(View.GONE);
                    userTag.setSelected(false);
                }
            }

            @Override
            public int getLayoutId(int viewType) {
                return R.layout.item_gift_user_new;
            }
        };
        micAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A mic tap makes that mic the only recipient, leaves both batch modes and resets
                // the all-mic icon.
                micSelectedIndex = position;
                ChatRoomMicPhoneDomain mic = selectedMics.get(position);
                long ssId = mic.getSsId();
                selectedMicMap.clear();
                if (selectedMicMap.containsKey(ssId)) {
                    selectedMicMap.remove(Long.valueOf(ssId));
                } else {
                    selectedMicMap.put(ssId, mic);
                }
                micAdapter.notifyDataSetChanged();
                allRoomMode = false;
                allMicMode = false;
                ImageLoader.getInstance().loadResourceId(context, R.drawable.img_gift_board_all_mic_normal, allMicIcon);
            }
        });
        micRecycler.setAdapter(micAdapter);
        loadCommonGifts(true);
        loadAllGifts();
        // The extra lists load only when getBeforeReview is false, the same condition under which
        // findViews created their adapters.
        if (!AppPreferences.getBeforeReview()) {
            loadBoxGifts();
            loadGifts100();
            loadGifts101();
            loadGifts102();
        }
        refreshMoney();
        Context ctx = context;
        // When hosted by the room activity, combo taps call sendCombo, which sends the current
        // selection again with the combo count.
        if (ctx instanceof RaGroupKRoomActivity) {
            GiftComboButtonView comboButton = ((RaGroupKRoomActivity) ctx).getComboButton();
            if (comboButton != null) {
                comboButton.setComboListener(new GiftComboButtonView.ComboListener() {
                    @Override
                    public void onComboSelected(int count) {
                        sendCombo(count);
                    }
                });
            }
        }
        loadLuckyBoxRewardPool();
        loadBanner();
    }

    /**
     * Loads type 100 the same way as type 101, into gifts100, and defaults luckyGift.
     */
    private void loadGifts100() {
        chatRoomService.getGiftList(100, new ResultCallback<List<GiftDomain>>() {
            @Override
            public void onSuccess(List<GiftDomain> response) {
                if (response != null && response.size() > 0) {
                    if (AppPreferences.getBeforeReview()) {
                        for (int i = response.size() - 1; i > 0; i--) {
                            if (response.get(i).getPrice() > 1000) {
                                response.remove(i);
                            }
                        }
                    }
                    gifts100.clear();
                    gifts100.addAll(response);
                    gifts100Adapter.notifyDataSetChanged();
                    for (GiftDomain gift : gifts100) {
                        if (!RaGroupKRoomActivity.giftMap.containsKey(gift.getGiftId())) {
                            RaGroupKRoomActivity.giftMap.put(gift.getGiftId(), gift);
                        }
                    }
                    selectFirstGift100();
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Highlights the kept type-102 selection or the first entry; selectedGift is not changed.
     */
    private void selectFirstGift102() {
        if (gifts102.size() > 0) {
            if (flagGift == null) {
                flagGift = gifts102Adapter.getGift(0);
            }
            GiftDomain gift = flagGift;
            if (gift != null) {
                gifts102Adapter.setChoseGift(gift.getGiftId());
            }
        }
    }

    /**
     * Makes the single room-wide request used in all-user mode, passing the gift id, room, count
     * and a fixed 2. Code 1 closes the board and schedules a throttled balance refresh, 2 opens
     * the insufficient-funds dialog, 3 shows a toast, and other codes do nothing. No checksum is
     * compared and no chat message is posted on this path.
     */
    private void sendGiftToAllRoom(long giftId, int num) {
        chatRoomService.transferRoomOwner(giftId, roomId, num, 2, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long code) {
                sendButton.setEnabled(true);
                if (code != null && code.longValue() == 1L) {
                    dismiss();
                    long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis - AppPreferences.getMyMoneyTime() >= 1500L) {
                        AppPreferences.setMyMoneyTime(currentTimeMillis);
                        sendButton.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                refreshMoney();
                            }
                        }, 1500L);
                    }
                } else if (code != null && code.longValue() == 2L) {
                    stopCombo();
                    DialogHelper.showConfirmDialog(context, context.getString(R.string.not_sufficient_funds),
                            new DialogUtils.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            dismiss();
                            MyUtils.openMainScreen(context);
                        }

                        @Override
                        public void onCancel() {}
                    });
                } else if (code != null && code.longValue() == 3L) {
                    showToast(context.getString(R.string.not_gift_yourself));
                } else if (code != null) {
                    code.longValue();
                }
            }

            @Override
            public void onError(Exception e) {
                stopCombo();
                sendButton.setEnabled(true);
                showToast("\u8d60\u9001\u5931\u8d25");
            }
        });
    }

    /**
     * First load of the common list. It appends to normalGifts without clearing, then picks the
     * default gift. Before review it reads listGifts(2, 0, 10) instead of type 5.
     */
    private void loadCommonGifts(final boolean select) {
        // Both request routes feed the same steps; selectDefaultCommonGift runs before the adapter
        // is told about the new items.
        if (!AppPreferences.getBeforeReview()) {
            chatRoomService.getGiftList(5, new ResultCallback<List<GiftDomain>>() {
                @Override
                public void onSuccess(List<GiftDomain> response) {
                    if (response != null && response.size() > 0) {
                        if (AppPreferences.getBeforeReview()) {
                            for (int i = response.size() - 1; i > 0; i--) {
                                if (response.get(i).getPrice() > 1000) {
                                    response.remove(i);
                                }
                            }
                        }
                        giftListSize = response.size();
                        findFirstPaidIndex(response);
                        normalGifts.addAll(response);
                        selectDefaultCommonGift(select);
                        normalGiftAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            });
        } else {
            GiftServiceImpl.getInstance().listGifts(2L, 0L, 10L, new ResultCallback<List<GiftDomain>>() {
                @Override
                public void onSuccess(List<GiftDomain> response) {
                    if (response != null && response.size() > 0) {
                        if (AppPreferences.getBeforeReview()) {
                            for (int i = response.size() - 1; i > 0; i--) {
                                if (response.get(i).getPrice() > 1000) {
                                    response.remove(i);
                                }
                            }
                        }
                        giftListSize = response.size();
                        findFirstPaidIndex(response);
                        normalGifts.addAll(response);
                        selectDefaultCommonGift(select);
                        normalGiftAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    /**
     * Highlights the kept type-100 selection or the first entry; selectedGift is not changed.
     */
    private void selectFirstGift100() {
        if (gifts100.size() > 0) {
            if (luckyGift == null) {
                luckyGift = gifts100Adapter.getGift(0);
            }
            GiftDomain gift = luckyGift;
            if (gift != null) {
                gifts100Adapter.setChoseGift(gift.getGiftId());
            }
        }
    }

    /**
     * The window animation is set before any content. findViews must come before initData, which
     * uses the views and adapters made there, and the content view is set only after both. The
     * base dialog's layout params put the board at y 0 with no dimming.
     */
    private void initView() {
        getWindow().setWindowAnimations(R.style.AnimBottom);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_gift_new, null, false);
        findViews(view);
        initData();
        setContentView(view);
        setCanceledOnTouchOutside(true);
        layoutParams.y = 0;
        layoutParams.dimAmount = 0f;
        setHeightDp(-2.0F);
        updateLayout();
    }

    /**
     * Sends the selected gift to one mic. It copies the gift's fields into finals first, so
     * callbacks report what was sent even if the user picks another gift meanwhile, and disables
     * the send button until a callback runs. Backpack gifts use sendRedPacket, "box" gifts go to
     * sendGift, and the rest go to sendGift or sendGiftToRoom by tab. It does nothing when the
     * strip is empty or nothing is selected.
     */
    private void sendGiftToMic(ChatRoomMicPhoneDomain mic, boolean fromBag) {
        List<ChatRoomMicPhoneDomain> mics = selectedMics;
        if (mics != null && mics.size() != 0 && selectedGift != null) {
            // Any send closes the count panel and restores its toggle icon.
            if (giftPriceGroup.getVisibility() == View.VISIBLE) {
                giftPriceGroup.setVisibility(View.GONE);
                addNumIcon.setBackgroundResource(R.drawable.gift_dialog_show_num);
            }
            sendButton.setEnabled(false);
            final long toSsId = mic.getSsId();
            final String toName = mic.getNickname();
            final String toAvatar = mic.getProfilePath();
            final String url3 = selectedGift.getUrl3();
            final String url2 = selectedGift.getUrl2();
            final String url = selectedGift.getUrl();
            final int num = giftNum;
            final long giftId = selectedGift.getGiftId();
            final int price = selectedGift.getPrice();
            // The timestamp enters both the request and the checksum, and each recipient gets its
            // own.
            final String timestamp = String.valueOf(System.currentTimeMillis());
            final String giftName = selectedGift.getGiftName();
            final GiftDomain gift = selectedGift;
            final String giftFlag = gift.getGiftFlag();
            final int isAllMic = allMicMode ? 1 : 0;
            if (fromBag) {
                // The backpack request passes the count and a fixed 2, and its checksum joins
                // toSsId, giftId, roomId, count, 2, timestamp and the returned code.
                chatRoomService.sendRedPacket(toSsId, giftId, roomId, num, 2, timestamp,
                        new ResultCallback<SSGiftAjaxModelDomain>() {
                    @Override
                    public void onSuccess(SSGiftAjaxModelDomain result) {
                        String checksum = result != null
                                ? CheckSumUtils.sign(CheckSumUtils.join(Long.valueOf(toSsId), Long.valueOf(giftId),
                                roomId, Integer.valueOf(num), Integer.valueOf(2), timestamp,
                                Long.valueOf(result.getGiftCode()))) : "";
                        sendButton.setEnabled(true);
                        if (result != null && result.getGiftCode() == 1L) {
                            int sentCount = num;
                            // 签名与服务端返回一致才展示
                            if (checksum.equals(result.getGiftMemo())) {
                                String msg = "X" + sentCount;
                                String bigUrl = url2;
                                String svgaUrl = url3;
                                List<AwardModel> rtList = result.getRtList();
                                // Each returned reward entry and each lottery piece opens its own
                                // reward dialog.
                                if (rtList != null && result.getRtList().size() > 0) {
                                    for (AwardModel model : result.getRtList()) {
                                        DialogHelper.showOnlineRewardDialog(context,
                                                model.getDialGiftName() + "*" + model.getDayNum(), 0, model.getUrl(),
                                                null);
                                    }
                                }
                                if (result.getLotteryPiecesModels() != null
                                        && result.getLotteryPiecesModels().size() > 0) {
                                    for (SSGiftAjaxModelDomain.LotteryPiecesModel model : result.getLotteryPiecesModels()) {
                                        DialogHelper.showOnlineRewardDialog(context, model.awardName, 0, model.awardUrl, null);
                                    }
                                }
                                // The backpack list is reloaded from the server after each
                                // success, and the local amount is also lowered below.
                                loadBoxGifts();
                                // A url2 ending in "zip" or a url3 marks a big animation: the
                                // board closes and the combo state is cleared. Other gifts refresh
                                // the strip from the presenter's gift users, start the combo
                                // button and show the float for totals of 700 or more outside
                                // all-mic mode. Example: price 100 and count 7 give 700, so the
                                // float shows.
                                if (!TextUtils.isEmpty(bigUrl) && bigUrl.endsWith("zip") || !TextUtils.isEmpty(svgaUrl)) {
                                    dismiss();
                                    ChatRoomMsgDomain msgDomain = new ChatRoomMsgDomain();
                                    msgDomain.setGiftNum(sentCount);
                                    msgDomain.setSmallGiftId(giftId);
                                    msgDomain.setMsg(msg);
                                    msgDomain.setToName(toName);
                                    msgDomain.setToSsId(toSsId);
                                    msgDomain.setBigGiftId(giftId);
                                    msgDomain.setImgUrl(url);
                                    msgDomain.setGiftName(giftName);
                                    msgDomain.setToAvator(toAvatar);
                                    GiftComboUtils.Companion.getInstance().updateCombo(null);
                                    chatPresenter.sendBagGiftMessage(msgDomain);
                                } else {
                                    // A null presenter or a null gift-user list makes updateMics
                                    // close the board.
                                    updateMics(chatPresenter != null ? chatPresenter.getGiftUsers() : null);
                                    ChatRoomMsgDomain msgDomain = new ChatRoomMsgDomain();
                                    msgDomain.setGiftNum(sentCount);
                                    msgDomain.setSmallGiftId(giftId);
                                    msgDomain.setMsg(msg);
                                    msgDomain.setToName(toName);
                                    msgDomain.setToSsId(toSsId);
                                    msgDomain.setBigGiftId(-1L);
                                    msgDomain.setImgUrl(url2);
                                    msgDomain.setIsAllMic(isAllMic);
                                    msgDomain.setGiftName(giftName);
                                    msgDomain.setToAvator(toAvatar);
                                    GiftComboUtils.Companion.getInstance().updateCombo(msgDomain);
                                    startCombo();
                                    chatPresenter.sendBagGiftMessage(msgDomain);
                                    if (!allMicMode && price * sentCount >= 700L) {
                                        chatPresenter.showGiftFloat(0, url, sentCount, toName, toAvatar);
                                    }
                                }
                                GiftListAdapter2 adapter = boxGiftAdapter;
                                if (adapter != null) {
                                    // Lowers the owned amount by the count only when it would not
                                    // go negative. Example: 10 owned and 7 sent leave 3; with 5
                                    // owned the amount is left as is.
                                    if (gift != null && gift.getAmount() - num >= 0) {
                                        gift.setAmount(gift.getAmount() - num);
                                        bagGiftAmount = bagGift.getAmount();
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else if (result != null && result.getGiftCode() == 2L) {
                            stopCombo();
                            DialogHelper.showConfirmDialog(context, context.getString(R.string.not_sufficient_funds),
                                    new DialogUtils.DialogCallback() {
                                @Override
                                public void onConfirm() {
                                    dismiss();
                                    MyUtils.openMainScreen(context);
                                }

                                @Override
                                public void onCancel() {}
                            });
                        } else if (result != null && result.getGiftCode() == 3L) {
                            showToast(context.getString(R.string.not_gift_yourself));
                        } else if (result != null && result.getGiftCode() == 4L) {
                            // Code 4 shows a fixed toast; code 5 hides the combo button and shows
                            // the not-enough toast; anything else shows the failure toast.
                            showToast("\u4f60\u7684\u793c\u7269\u80cc\u5305\u6ca1\u6709\u8be5\u793c\u7269");
                        } else if (result != null && result.getGiftCode() == 5L) {
                            stopCombo();
                            showToast(getString(R.string.text_gift_dialog_num_enough));
                        } else {
                            showToast("\u8d60\u9001\u5931\u8d25");
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        sendButton.setEnabled(true);
                        stopCombo();
                        showToast("\u8d60\u9001\u5931\u8d25");
                    }
                });
            } else {
                final int allMicFlag = isAllMic;
                final int count = num;
                // Gifts typed "box" go through sendGift with type 2, where family funds are
                // refused.
                if ("box".equals(selectedGift.getGiftType())) {
                    sendGift(2, toSsId, toName, url3, url2, url, count, giftId, price, timestamp, giftName, toAvatar);
                } else {
                    // A positive VIP type blocks the send with a toast and re-enables the button.
                    if (selectedGift.getGiftVipType() > 0) {
                        showToast("\u8d35\u5bbe\u5361\u672a\u8fbe\u5230\u7b49\u7ea7~");
                        sendButton.setEnabled(true);
                        return;
                    }
                    int type;
                    // Family funds use type 5 and personal funds type 2; the chosen type enters
                    // the request, the checksum and the family flag of the chat message.
                    if (fundsType == 1) {
                        type = 5;
                    } else {
                        type = 2;
                    }
                    final int sendType = type;
                    // One callback serves both request routes below. Code 1 closes the board;
                    // then, only if the checksum matches, it handles rewards, posts the chat
                    // message, restarts the free-gift timer and schedules the balance refresh.
                    ResultCallback<SSGiftAjaxModelDomain> sendCallback = new ResultCallback<SSGiftAjaxModelDomain>() {
                        @Override
                        public void onSuccess(final SSGiftAjaxModelDomain result) {
                            String checksum = result != null
                                    ? CheckSumUtils.sign(CheckSumUtils.join(Long.valueOf(toSsId), Long.valueOf(giftId),
                                    roomId, Integer.valueOf(count), Integer.valueOf(sendType), timestamp,
                                    Long.valueOf(result.getGiftCode()))) : "";
                            sendButton.setEnabled(true);
                            if (result != null && result.getGiftCode() == 1L) {
                                int sentCount = count;
                                dismiss();
                                // 签名与服务端返回一致才展示
                                if (checksum.equals(result.getGiftMemo())) {
                                    // The lucky star dialog needs both a reward and an id above
                                    // zero; confirming it sends the star gift and toasts on a
                                    // successful reply.
                                    if (result.getGiftLuckStarReward() > 0L && result.getGiftLuckStarId() > 0L) {
                                        DialogHelper.showLuckyStarGiftDialog(context, "" + result.getGiftLuckStarReward(),
                                                new ActionCallback() {
                                            @Override
                                            public void onAction() {
                                                GiftServiceImpl.getInstance().sendLuckStarGift(
                                                        result.getGiftLuckStarId(), new ResultCallback<AjaxJson>() {
                                                    @Override
                                                    public void onSuccess(AjaxJson json) {
                                                        if (json.isSuccess()) {
                                                            showToast(context.getString(R.string.success));
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(Exception e) {}
                                                });
                                            }
                                        });
                                    }
                                    if (result.getLotteryPiecesModels() != null
                                            && result.getLotteryPiecesModels().size() > 0) {
                                        for (SSGiftAjaxModelDomain.LotteryPiecesModel model : result.getLotteryPiecesModels()) {
                                            DialogHelper.showOnlineRewardDialog(context, model.awardName, 0, model.awardUrl, null);
                                        }
                                    }
                                    String msg = "X" + sentCount;
                                    String bigUrl = url2;
                                    String svgaUrl = url3;
                                    // Magic type 1 posts a magic message, with the big-gift id
                                    // only for big animations, and its float threshold is 9900
                                    // instead of 700. Example: price 99 and count 100 give 9900,
                                    // so the float shows.
                                    if (selectedGift.getIsMagicGift() == 1) {
                                        ChatRoomMsgDomain msgDomain = new ChatRoomMsgDomain();
                                        msgDomain.setGiftNum(sentCount);
                                        msgDomain.setSmallGiftId(giftId);
                                        msgDomain.setMsg(msg);
                                        msgDomain.setToName(toName);
                                        msgDomain.setToSsId(toSsId);
                                        msgDomain.setBigGiftId(-1L);
                                        msgDomain.setImgUrl(url2);
                                        msgDomain.setIsAllMic(allMicFlag);
                                        msgDomain.setGiftName(giftName);
                                        msgDomain.setToAvator(toAvatar);
                                        msgDomain.setGiftLuckReward(result.getGiftLuckReward());
                                        if (!TextUtils.isEmpty(bigUrl) && bigUrl.endsWith("zip") || !TextUtils.isEmpty(svgaUrl)) {
                                            msgDomain.setBigGiftId(giftId);
                                            chatPresenter.sendMagicGiftMessage(msgDomain, sendType == 5);
                                        } else {
                                            chatPresenter.sendMagicGiftMessage(msgDomain, sendType == 5);
                                            if (!allMicMode && price * sentCount >= 9900) {
                                                chatPresenter.showGiftFloat(0, url, sentCount, toName, toAvatar);
                                            }
                                        }
                                    } else if (!TextUtils.isEmpty(bigUrl) && bigUrl.endsWith("zip") || !TextUtils.isEmpty(svgaUrl)) {
                                        // Big animations close the board, clear the combo state
                                        // and post with the big-gift id and the small image url.
                                        dismiss();
                                        ChatRoomMsgDomain msgDomain = new ChatRoomMsgDomain();
                                        msgDomain.setGiftNum(sentCount);
                                        msgDomain.setSmallGiftId(giftId);
                                        msgDomain.setMsg(msg);
                                        msgDomain.setToName(toName);
                                        msgDomain.setToSsId(toSsId);
                                        msgDomain.setBigGiftId(giftId);
                                        msgDomain.setImgUrl(url);
                                        msgDomain.setGiftName(giftName);
                                        msgDomain.setToAvator(toAvatar);
                                        msgDomain.setGiftLuckReward(result.getGiftLuckReward());
                                        GiftComboUtils.Companion.getInstance().updateCombo(null);
                                        chatPresenter.sendGiftMessage(msgDomain, sendType == 5);
                                    } else {
                                        // Small gifts post with id -1 and the url2 image, start
                                        // the combo button and show the float at 700 or more
                                        // outside all-mic mode.
                                        ChatRoomMsgDomain msgDomain = new ChatRoomMsgDomain();
                                        msgDomain.setGiftNum(sentCount);
                                        msgDomain.setSmallGiftId(giftId);
                                        msgDomain.setMsg(msg);
                                        msgDomain.setToName(toName);
                                        msgDomain.setToSsId(toSsId);
                                        msgDomain.setBigGiftId(-1L);
                                        msgDomain.setImgUrl(url2);
                                        msgDomain.setIsAllMic(allMicFlag);
                                        msgDomain.setGiftName(giftName);
                                        msgDomain.setToAvator(toAvatar);
                                        msgDomain.setGiftLuckReward(result.getGiftLuckReward());
                                        GiftComboUtils.Companion.getInstance().updateCombo(msgDomain);
                                        startCombo();
                                        chatPresenter.sendGiftMessage(msgDomain, sendType == 5);
                                        if (!allMicMode && price * sentCount >= 700L) {
                                            chatPresenter.showGiftFloat(0, url, sentCount, toName, toAvatar);
                                        }
                                    }
                                    // 免费礼物送出后重新开始倒计时
                                    if ("free".equals(giftFlag) && price == 0 && normalGiftAdapter != null) {
                                        PollingScheduler.getInstance().start(PollingScheduler.defaultInterval);
                                        // The common grid is redrawn so the free entry is rendered
                                        // again with its new state.
                                        normalGiftAdapter.notifyDataSetChanged();
                                    }
                                    long currentTimeMillis = System.currentTimeMillis();
                                    if (currentTimeMillis - AppPreferences.getMyMoneyTime() >= 1500L) {
                                        AppPreferences.setMyMoneyTime(currentTimeMillis);
                                        sendButton.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                refreshMoney();
                                            }
                                        }, 1500L);
                                    }
                                }
                            } else if (result != null && result.getGiftCode() == 2L) {
                                stopCombo();
                                DialogHelper.showConfirmDialog(context, context.getString(R.string.not_sufficient_funds),
                                        new DialogUtils.DialogCallback() {
                                    @Override
                                    public void onConfirm() {
                                        dismiss();
                                        MyUtils.openMainScreen(context);
                                    }

                                    @Override
                                    public void onCancel() {}
                                });
                            } else if (result != null && result.getGiftCode() == 3L) {
                                showToast(context.getString(R.string.not_gift_yourself));
                            } else if ((result == null || result.getGiftCode() != 4L) && result != null) {
                                result.getGiftCode();
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            stopCombo();
                            sendButton.setEnabled(true);
                            showToast("\u8d60\u9001\u5931\u8d25");
                        }
                    };
                    // The lucky tab goes through sendGiftToRoom. Both routes share one callback and
                    // one signature check.
                    if (rbLuckyGift.isChecked()) {
                        GiftServiceImpl.getInstance()
                                .sendGiftToRoom(toSsId, giftId, roomId, count, type, timestamp, sendCallback);
                    } else {
                        chatRoomService.sendGift(toSsId, giftId, roomId, count, type, timestamp, sendCallback);
                    }
                }
            }
        }
    }

    /**
     * Replaces the activity's static gift map with the full list; an empty or failed response
     * keeps the old map. The per-type loaders only add ids that are missing, so their results
     * never replace entries written here.
     */
    private void loadAllGifts() {
        chatRoomService.getAllGifts(new ResultCallback<List<GiftDomain>>() {
            @Override
            public void onSuccess(List<GiftDomain> response) {
                if (response != null && response.size() > 0) {
                    RaGroupKRoomActivity.giftMap.clear();
                    for (GiftDomain gift : response) {
                        RaGroupKRoomActivity.giftMap.put(gift.getGiftId(), gift);
                    }
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Replaces the strip contents in place with the given mics; a null list closes the board
     * instead. The recipient map is not changed.
     */
    private void updateMics(List<ChatRoomMicPhoneDomain> mics) {
        if (mics == null) {
            dismiss();
            return;
        }
        List<ChatRoomMicPhoneDomain> currentMics = selectedMics;
        if (currentMics != null && micAdapter != null) {
            currentMics.clear();
            selectedMics.addAll(mics);
            micAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Hides and resets the activity's combo button if it is showing; called on insufficient funds,
     * on send errors and whenever the board is shown.
     */
    public void stopCombo() {
        Context ctx = context;
        if (ctx instanceof RaGroupKRoomActivity) {
            GiftComboButtonView comboButton = ((RaGroupKRoomActivity) ctx).getComboButton();
            if (comboButton != null && comboButton.getVisibility() == View.VISIBLE) {
                comboButton.hideAndReset();
            }
        }
    }

    /**
     * Shows a fresh combo button only when it is hidden, closing the board first, so the board and
     * the combo button are not on screen together.
     */
    public void startCombo() {
        Context ctx = context;
        if (ctx instanceof RaGroupKRoomActivity) {
            GiftComboButtonView comboButton = ((RaGroupKRoomActivity) ctx).getComboButton();
            if (comboButton != null && comboButton.getVisibility() == View.GONE) {
                dismiss();
                comboButton.showAndReset();
            }
        }
    }

    /**
     * Chooses between the send row and the lottery button for selectedGift. Ids -1 and -2 show the
     * lottery button with their own labels and the pool panel; a lottery gift shows the pool panel
     * and hides the other panels but keeps the send row; no selection shows the send row. The
     * lucky panel is also closed when the lucky tab is not checked.
     */
    public void updateSendButtons() {
        if (!rbLuckyGift.isChecked() && luckGiftTabLayout.getVisibility() == View.VISIBLE) {
            luckGiftTabLayout.setVisibility(View.GONE);
        }
        GiftDomain gift = selectedGift;
        if (gift != null) {
            if (gift.getGiftId() == -1L) {
                lotteryButton.setVisibility(View.VISIBLE);
                lotteryButton.setText(R.string.five_synthesis);
                sendLayout.setVisibility(View.GONE);
                // Both lottery ids get the same left-to-right gradient with 15 dp corners.
                GradientDrawableBuilder builder = new GradientDrawableBuilder();
                builder.setColors(new int[]{0xFF8C46F7, 0xFFB83AF3});
                builder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                builder.setCornerRadius(MyUtils.dpToPx(15));
                lotteryButton.setBackground(builder.build());
                luckGiftTabLayout.setVisibility(View.VISIBLE);
                luckyBoxCountText.setText(lotteryPool);
                luckyBoxTipText.setText(lotteryAwardTips);
            } else if (selectedGift.getGiftId() == -2L) {
                lotteryButton.setVisibility(View.VISIBLE);
                lotteryButton.setText(R.string.fill_in_lottery_number);
                sendLayout.setVisibility(View.GONE);
                GradientDrawableBuilder builder = new GradientDrawableBuilder();
                builder.setColors(new int[]{0xFF8C46F7, 0xFFB83AF3});
                builder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                builder.setCornerRadius(MyUtils.dpToPx(15));
                lotteryButton.setBackground(builder.build());
                luckGiftTabLayout.setVisibility(View.VISIBLE);
                luckyBoxCountText.setText(lotteryPool);
                luckyBoxTipText.setText(lotteryAwardTips);
            } else {
                if (selectedGift.isLotteryGift()) {
                    giftDetailLayout.setVisibility(View.GONE);
                    bannerLayout.setVisibility(View.GONE);
                    bagGiftLayout.setVisibility(View.GONE);
                    luckGiftTabLayout.setVisibility(View.VISIBLE);
                    luckyBoxCountText.setText(lotteryPool);
                    luckyBoxTipText.setText(lotteryAwardTips);
                }
                lotteryButton.setVisibility(View.GONE);
                sendLayout.setVisibility(View.VISIBLE);
            }
        } else {
            lotteryButton.setVisibility(View.GONE);
            sendLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the common list in place. Unlike loadCommonGifts it neither recomputes
     * firstPaidIndex nor picks a default, so commonGift and the highlight stay as they were.
     */
    public void reloadCommonGifts() {
        if (!AppPreferences.getBeforeReview()) {
            chatRoomService.getGiftList(5, new ResultCallback<List<GiftDomain>>() {
                @Override
                public void onSuccess(List<GiftDomain> response) {
                    if (response != null && response.size() > 0) {
                        if (AppPreferences.getBeforeReview()) {
                            for (int i = response.size() - 1; i > 0; i--) {
                                if (response.get(i).getPrice() > 1000) {
                                    response.remove(i);
                                }
                            }
                        }
                        giftListSize = response.size();
                        normalGifts.clear();
                        normalGifts.addAll(response);
                        normalGiftAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            });
        } else {
            GiftServiceImpl.getInstance().listGifts(2L, 0L, 10L, new ResultCallback<List<GiftDomain>>() {
                @Override
                public void onSuccess(List<GiftDomain> response) {
                    if (response != null && response.size() > 0) {
                        if (AppPreferences.getBeforeReview()) {
                            for (int i = response.size() - 1; i > 0; i--) {
                                if (response.get(i).getPrice() > 1000) {
                                    response.remove(i);
                                }
                            }
                        }
                        giftListSize = response.size();
                        normalGifts.clear();
                        normalGifts.addAll(response);
                        normalGiftAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    /**
     * Shows the cooldown prompt for two seconds; the isShown guard stops repeated taps from
     * posting extra hide runnables while it is up.
     */
    public void showTimingPrompt() {
        TextView promptText = timingPromptText;
        if (promptText != null && !promptText.isShown()) {
            timingPromptText.setVisibility(View.VISIBLE);
            timingPromptText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    timingPromptText.setVisibility(View.GONE);
                }
            }, 2000L);
        }
    }

    /**
     * Prepares the board for a new opening and returns at once if it is already showing. It resets
     * the count to 1, turns on all-mic mode, and fills the recipient map with every passed mic
     * unless hideAllMic, which leaves it empty. A positive targetSsId narrows the strip to that
     * mic and adds it to the map; otherwise the strip lists every mic in microphone-id order. It
     * then refreshes balance, reloads the backpack on that tab, moves off a free gift and checks
     * the backpack tab for tab 1, else the common tab.
     */
    public void showGiftBoard(boolean hideAllMic, long targetSsId, List<ChatRoomMicPhoneDomain> mics, int tab) {
        if (isShowing()) {
            return;
        }
        giftNum = 1;
        selectedMics.clear();
        List<ChatRoomMicPhoneDomain> sortedMics = new ArrayList<>(mics);
        Collections.sort(sortedMics, micPhoneComparator);
        allMicMode = true;
        allRoomMode = false;
        selectedMicMap.clear();
        ImageLoader.getInstance().loadResourceId(context, R.drawable.all_mic_selected, allMicIcon);
        // With hideAllMic the batch icon disappears and only a target can become a recipient.
        if (hideAllMic) {
            allMicIcon.setVisibility(View.GONE);
        } else {
            allMicIcon.setVisibility(View.VISIBLE);
            for (ChatRoomMicPhoneDomain mic : mics) {
                selectedMicMap.put(mic.getSsId(), mic);
            }
        }
        // With hideAllMic false every passed mic is already a recipient, so the target loop only
        // narrows what the strip shows.
        if (targetSsId > 0L) {
            for (ChatRoomMicPhoneDomain mic : sortedMics) {
                if (mic.getSsId() == targetSsId) {
                    selectedMics.add(mic);
                    selectedMicMap.put(targetSsId, mic);
                }
            }
        } else {
            selectedMics.addAll(sortedMics);
        }
        micAdapter.notifyDataSetChanged();
        refreshMoney();
        giftNum = 1;
        giftNumText.setText("" + giftNum);
        if (rbGiftBag.isChecked()) {
            loadBoxGifts();
        }
        // On the common tab, a free gift left selected from last time is replaced by the first
        // paid gift when that index is valid and different.
        if (rbGift.isChecked()) {
            int freeIndex = freeGiftIndex;
            if (freeIndex >= 0) {
                int paidIndex = firstPaidIndex;
                if (paidIndex != freeIndex && normalGiftAdapter != null && paidIndex >= 0 && paidIndex < normalGifts.size()) {
                    GiftDomain giftDomain = commonGift = normalGifts.get(firstPaidIndex);
                    normalGiftAdapter.setChoseGift(giftDomain.getGiftId());
                    selectedGift = commonGift;
                    normalGiftAdapter.notifyDataSetChanged();
                }
            }
        }
        // Checking a radio that is already checked fires no change, so the tab handler and its
        // panel logic run only when the tab actually changes.
        if (tab == 1 && !AppPreferences.getBeforeReview()) {
            rbGiftBag.setChecked(true);
        } else {
            rbGift.setChecked(true);
        }
    }

    /**
     * Combo taps set the count to the combo number and send again; the new count stays for later
     * sends until it is changed.
     */
    public void sendCombo(int num) {
        this.giftNum = num;
        sendSelectedGift();
    }

    /** Reloads the lucky gift lists (types 100, 101 and 102), outside before-review mode, as initData loads them. */
    public void reloadLuckGifts() {
        if (!AppPreferences.getBeforeReview()) {
            loadGifts100();
            loadGifts101();
            loadGifts102();
        }
    }

    /**
     * Box gifts are always sent one at a time: the count panel closes, the count resets to 1 and
     * its toggle becomes unclickable. Other gifts re-enable the toggle. Either way the buttons are
     * updated.
     */
    public void refreshGiftSelection() {
        GiftDomain gift = selectedGift;
        if (gift != null && "box".equals(gift.getGiftType())) {
            giftPriceGroup.clearCheck();
            giftPriceGroup.setVisibility(View.GONE);
            giftNum = 1;
            giftNumText.setText("" + giftNum);
            giftNumLayout.setClickable(false);
        } else {
            giftNumLayout.setClickable(true);
        }
        updateSendButtons();
    }

    /**
     * Mode 1 asks for banner type 15, any other mode 16. The first returned banner is kept and its
     * image and text filled; an empty or failed response clears it, so no later tab switch shows
     * the banner.
     */
    public void loadBanner() {
        long type = Sheng.getInstance().getMode() == 1 ? 15L : 16L;
        AccountServiceImpl.getInstance().fetchLevelInfo(type, new ResultCallback<List<BannerDomain>>() {
            @Override
            public void onSuccess(List<BannerDomain> response) {
                if (response != null && !response.isEmpty()) {
                    bannerDomain = response.get(0);
                    ImageLoader.getInstance().loadImage(context, bannerDomain.getImgUrl2(), R.drawable.trancolor,
                            bannerImage);
                    bannerText.setText(bannerDomain.getDes());
                } else {
                    bannerDomain = null;
                }
            }

            @Override
            public void onError(Exception e) {
                bannerDomain = null;
            }
        });
    }

    /**
     * The base show runs first, then the combo button is hidden and the jackpot reloaded. Detail,
     * banner and backpack panels reopen for the kept selection. The funds selector replaces the
     * recharge row only when the cached family info's ssId equals the current user's.
     */
    @Override
    public void show() {
        super.show();
        stopCombo();
        loadLuckyBoxRewardPool();
        GiftDomain gift = selectedGift;
        if (gift != null && (gift.getIsMagicGift() == 1 || selectedGift.getIsMagicGift() == 2)) {
            giftDetailLayout.setVisibility(View.VISIBLE);
        }
        if (bannerDomain != null && rbGift.isChecked() && luckGiftTabLayout.getVisibility() == View.GONE
                && giftDetailLayout.getVisibility() == View.GONE) {
            bannerLayout.setVisibility(View.VISIBLE);
        }
        if (rbGiftBag.isChecked()) {
            GiftDomain current = selectedGift;
            if (current != null && current.getIsMagicGift() == 3) {
                bagGiftLayout.setVisibility(View.VISIBLE);
            }
        }
        FamilyInfoBean familyInfoBean = Sheng.getRoomTempCache().getFamilyInfoBean();
        if (familyInfoBean != null && familyInfoBean.getSsId() == Sheng.getInstance().getCurrentUser().getSsId()) {
            fundsTypeLayout.setVisibility(View.VISIBLE);
            rechargeLayout.setVisibility(View.GONE);
        } else {
            fundsTypeLayout.setVisibility(View.GONE);
            rechargeLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Dropdown for choosing personal or family funds. Each option writes fundsType on the board,
     * runs the callback that updates the balance label and closes itself; showing it refills both
     * balances and check marks and flips the selector arrow, which dismiss flips back.
     */
    private class FundsTypePopup extends BasePopupWindow {
        ImageView familyFundsIcon;
        LinearLayout familyFundsLayout;
        LinearLayout personalFundsLayout;
        TextView familyFundsText;
        ImageView personalFundsIcon;
        TextView personalFundsText;
        ActionCallback callback;

        public FundsTypePopup(Context context, ActionCallback callback) {
            super(context, R.layout.layout_gift_board_funds_type);
            this.callback = callback;
        }

        @Override
        public void afterInit() {
            super.afterInit();
            // Width -2 is wrap content; height is fixed at 90 dp.
            setWidth(-2);
            setHeight(MyUtils.dpToPx(90.0F));
        }

        @Override
        public void initView() {
            familyFundsLayout = (LinearLayout) findView(R.id.ll_family_funds);
            familyFundsIcon = (ImageView) findView(R.id.iv_family_funds);
            familyFundsText = (TextView) findView(R.id.tv_family_funds);
            personalFundsLayout = (LinearLayout) findView(R.id.ll_personal_funds);
            personalFundsIcon = (ImageView) findView(R.id.iv_personal_funds);
            personalFundsText = (TextView) findView(R.id.tv_personal_funds);
            familyFundsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    familyFundsIcon.setSelected(true);
                    personalFundsIcon.setSelected(false);
                    GiftBoardDialog.this.fundsType = 1;
                    callback.onAction();
                    FundsTypePopup.this.dismiss();
                }
            });
            personalFundsLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    familyFundsIcon.setSelected(false);
                    personalFundsIcon.setSelected(true);
                    GiftBoardDialog.this.fundsType = 0;
                    callback.onAction();
                    FundsTypePopup.this.dismiss();
                }
            });
        }

        @Override
        public void showAsDropDownDimmed(View anchor, int xoff, int yoff) {
            super.showAsDropDownDimmed(anchor, xoff, yoff);
            personalFundsText.setText(GiftBoardDialog.this.getString(R.string.mine_funds) + ":"
                    + GiftBoardDialog.this.coinBalance);
            familyFundsText.setText(GiftBoardDialog.this.getString(R.string.family_funds) + ":"
                    + GiftBoardDialog.this.familyCoinBalance);
            familyFundsIcon.setSelected(GiftBoardDialog.this.fundsType == 1);
            personalFundsIcon.setSelected(GiftBoardDialog.this.fundsType == 0);
            GiftBoardDialog.this.fundsTypeIcon.setImageResource(R.drawable.gift_dialog_dissmis_num);
        }

        @Override
        public void dismiss() {
            super.dismiss();
            GiftBoardDialog.this.fundsTypeIcon.setImageResource(R.drawable.gift_dialog_show_num);
        }
    }

    /**
     * Dropdown with the all-mic and all-users options. Each choice sets one mode, clears the
     * other, highlights its text, runs the board's callback and closes; showing it highlights
     * whichever mode is active.
     */
    private class BatchSendPopup extends BasePopupWindow {
        TextView allUserText;
        TextView allMicText;
        ActionCallback callback;

        public BatchSendPopup(Context context, ActionCallback callback) {
            super(context, R.layout.layout_gift_board_batch_send);
            this.callback = callback;
        }

        @Override
        public void afterInit() {
            super.afterInit();
            // Fixed size of 120 by 80 dp.
            setWidth(MyUtils.dpToPx(120.0F));
            setHeight(MyUtils.dpToPx(80.0F));
        }

        @Override
        public void initView() {
            allMicText = (TextView) findView(R.id.tv_all_mic);
            allUserText = (TextView) findView(R.id.tv_all_user);
            allMicText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    allMicText.setTextColor(Color.parseColor("#84C4FF"));
                    allUserText.setTextColor(Color.parseColor("#FFFFFF"));
                    GiftBoardDialog.this.allMicMode = true;
                    GiftBoardDialog.this.allRoomMode = false;
                    callback.onAction();
                    BatchSendPopup.this.dismiss();
                }
            });
            allUserText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    allUserText.setTextColor(Color.parseColor("#84C4FF"));
                    allMicText.setTextColor(Color.parseColor("#FFFFFF"));
                    GiftBoardDialog.this.allRoomMode = true;
                    GiftBoardDialog.this.allMicMode = false;
                    callback.onAction();
                    BatchSendPopup.this.dismiss();
                }
            });
        }

        @Override
        public void showAsDropDownDimmed(View anchor, int xoff, int yoff) {
            super.showAsDropDownDimmed(anchor, xoff, yoff);
            allMicText.setTextColor(Color.parseColor("#FFFFFF"));
            allUserText.setTextColor(Color.parseColor("#FFFFFF"));
            if (GiftBoardDialog.this.allMicMode) {
                allMicText.setTextColor(Color.parseColor("#84C4FF"));
            }
            if (GiftBoardDialog.this.allRoomMode) {
                allUserText.setTextColor(Color.parseColor("#84C4FF"));
            }
        }
    }

    /**
     * Keeps the tab radios in step with swipes: pages 0 to 5 check the common, lucky, naming,
     * flag, backpack and quick-enter radios, which in turn run the tab handler.
     */
    class GiftPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            if (position == 0) {
                rbGift.setChecked(true);
            } else if (position == 1) {
                rbLuckyGift.setChecked(true);
            } else if (position == 2) {
                rbNamingGift.setChecked(true);
            } else if (position == 3) {
                rbFlagGift.setChecked(true);
            } else if (position == 4) {
                rbGiftBag.setChecked(true);
            } else if (position == 5) {
                rbQuickEnter.setChecked(true);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {}

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    }

    /**
     * Applies a count choice: every count button gets the normal color, the chosen one the
     * highlight color, giftNum takes its value and the panel closes. clearCheck delivers -1, which
     * hits the default case and keeps giftNum, so only the label is rewritten.
     */
    class GiftNumCheckedListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int normalColor = Color.parseColor("#FF999999");
            int checkedColor = Color.parseColor("#F53F83");
            rbCount777.setTextColor(normalColor);
            rbCount77.setTextColor(normalColor);
            rbCount1.setTextColor(normalColor);
            rbCount17.setTextColor(normalColor);
            rbCount7.setTextColor(normalColor);
            switch (checkedId) {
                case R.id.rb_10:
                    giftNum = 17;
                    rbCount17.setTextColor(checkedColor);
                    break;
                case R.id.rb_11:
                    giftNum = 7;
                    rbCount7.setTextColor(checkedColor);
                    break;
                case R.id.rb_5:
                    giftNum = 777;
                    rbCount777.setTextColor(checkedColor);
                    break;
                case R.id.rb_6:
                    giftNum = 77;
                    rbCount77.setTextColor(checkedColor);
                    break;
                case R.id.rb_8:
                    giftNum = 1;
                    rbCount1.setTextColor(checkedColor);
                    break;
                default:
                    break;
            }
            giftNumText.setText("" + giftNum);
            giftPriceGroup.setVisibility(View.GONE);
            addNumIcon.setBackgroundResource(R.drawable.gift_dialog_show_num);
        }
    }

}
