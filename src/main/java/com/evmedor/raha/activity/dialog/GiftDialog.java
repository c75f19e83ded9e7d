/*
 * Bottom-sheet dialog for sending a gift to one chosen user in a chat room, with two tabs: the
 * regular gift catalogue and a bag list, each shown as pages of eight items in a four-column grid
 * under a ViewPager. Construction binds the views, wires listeners, then starts four asynchronous
 * loads (catalogue, free-gift cache, bag list, coin balance) whose callbacks build pages and fill
 * labels. Grid taps write selectedGift or giftBagSelected and mirror the choice into currentGift,
 * which the send button reads with bagMode and the quantity in priceCode. Sending disables the
 * button until the service answers, then maps the result code to a toast or, on success, dismisses
 * and forwards the gift to the chat presenter. userList is filled only by onUserSelected; until it
 * is called, sendGift returns without doing anything.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.ipresenter.SingleChatRoomMesPresenter;
import com.evmedor.raha.activity.room.RaSingleKRoomActivity;
import com.evmedor.raha.adapter.GiftListAdapter;
import com.evmedor.raha.adapter.BaseListAdapter;
import com.evmedor.raha.adapter.BaseViewHolder;
import com.evmedor.raha.adapter.ViewPagerAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.GiftDomain;
import com.evmedor.raha.domain.MoneyDomain;
import com.evmedor.raha.domain.SSGiftAjaxModelDomain;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.IChatRoomService;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.service.impl.GiftServiceImpl;
import com.evmedor.raha.utils.CheckSumUtils;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.PollingScheduler;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.widget.CircleDotView;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.BaseDialog;

import java.util.ArrayList;
import java.util.List;

public class GiftDialog extends BaseDialog {
    /**
     * Prompt made visible for two seconds by showTimingPrompt when a free gift on the first
     * catalogue page is tapped while it is not available.
     */
    private TextView timingPromptText;

    private RecyclerView userRecycler;
    /**
     * giftPager shows the regular catalogue (giftList) and giftBagPager the bag list (allGifts);
     * the rb_gift and rb_giftBag tabs decide which one is visible.
     */
    private ViewPager giftPager;
    private ViewPager giftBagPager;

    /**
     * Page indicators; their dot counts are set whenever pages are rebuilt and the page listeners
     * move the selected dot. nobleDotView is only ever hidden in this class.
     */
    private CircleDotView giftDotView;
    private CircleDotView giftBagDotView;
    private CircleDotView nobleDotView;
    private TextView yuanbaoText;
    private TextView rechargeButton;
    /**
     * Empty-state view for the bag tab; loadBagGifts shows it only when the bag list comes back
     * empty while the bag tab is checked.
     */
    private LinearLayout noPackageLayout;
    private RadioButton radioLuckBag;
    private RadioButton radioQuickEnter;
    private LinearLayout luckGiftTab;

    private TextView giftNumText;
    private ImageView addNumButton;
    private FrameLayout sendGiftButton;

    /**
     * Quantity picker with eleven options; PriceCheckListener maps each radio to a quantity and
     * togglePriceMenu maps quantities back to radios, so the two switches must stay in step.
     */
    private RadioGroup priceGroup;
    private RadioButton radioPrice1;
    private RadioButton radioPrice2;
    private RadioButton radioPrice3;
    private RadioButton radioPrice4;
    private RadioButton radioPrice5;
    private RadioButton radioPrice6;
    private RadioButton radioPrice7;
    private RadioButton radioPrice8;
    private RadioButton radioPrice9;
    private RadioButton radioPrice10;
    private RadioButton radioPrice11;

    private ImageButton allMicButton;
    private RadioGroup giftBagGroup;
    private RadioButton radioGift;
    private RadioButton radioGiftBag;

    /**
     * Recipients shown in userRecycler; onUserSelected replaces the list with at most one user,
     * and selectedUserIndex indexes into it.
     */
    private List<UserDomain> userList;
    /**
     * Bag items from getHotGifts; replaced, not appended, on each load and paged by pageGifts
     * using bagCount.
     */
    private List<GiftDomain> allGifts = new ArrayList<>();
    /**
     * Regular catalogue with magic gifts dropped; paged by pageBagGifts using giftCount and used
     * to refill the shared gift cache.
     */
    private List<GiftDomain> giftList;
    /**
     * Scratch list reused by both loadGifts callbacks and cleared at the start of each response.
     */
    List<GiftDomain> filteredGifts = new ArrayList<>();
    /**
     * One inflated page view per eight items; each view's tag holds its GiftListAdapter so the
     * page listeners can re-highlight the pick after a swipe.
     */
    private List<View> giftPageViews = new ArrayList<>();
    private List<View> giftBagPageViews = new ArrayList<>();

    private SingleChatRoomMesPresenter chatPresenter;
    private IChatRoomService chatRoomService;
    private BaseListAdapter<UserDomain> userAdapter;

    /**
     * selectedGift is the last pick in the catalogue tab, giftBagSelected the last pick in the bag
     * tab, and currentGift the one belonging to the visible tab; sendGift and updateGiftType read
     * only currentGift.
     */
    private GiftDomain selectedGift;
    private GiftDomain currentGift;
    private GiftDomain giftBagSelected;

    /**
     * Adapters of page 0 of each pager, kept so later code can highlight the default pick and
     * notify free-gift changes; adapters of later pages live only in their page views' tags.
     */
    GiftListAdapter giftAdapter = null;
    GiftListAdapter bagAdapter = null;

    private String roomId;
    /**
     * Quantity to send: passed as the amount to sendBroadcast, shown in giftNumText, and reset to
     * 1 on user change and for box gifts.
     */
    private int priceCode = 1;
    /**
     * Item counts that drive the page math; starting at 1, each gives one page before any data
     * arrives (1 % 8 != 0, so 1 / 8 + 1 = 1).
     */
    private int giftCount = 1;
    private int bagCount = 1;
    private int selectedUserIndex = 0;
    /**
     * True while the bag tab is checked; picks the bag send path and the local amount check.
     */
    private boolean bagMode = false;
    /**
     * Index into giftList of the default catalogue pick; findFirstPaidIndex sets it, and
     * refreshGiftPages and onUserSelected fall back to it.
     */
    private int selectedGiftIndex = 0;
    /**
     * Position of the free gift last tapped on catalogue page 0, or -1 when the last page-0 tap
     * was not a free gift.
     */
    private int freeGiftIndex = -1;
    private long coinBalance;

    /**
     * All setup runs here through setupDialog, so the network loads begin when the dialog is
     * constructed, before it is shown. roomId goes into every send request and its checksum.
     */
    public GiftDialog(Context context, String roomId,SingleChatRoomMesPresenter presenter) {
        super(context, R.style.dialog_tran);
        this.roomId = roomId;
        this.chatPresenter = presenter;
        setupDialog();
    }

    /**
     * A gift counts as free only when its flag is "free" and its price is 0; anything else is
     * paid. Example: [free/0, free/0, rose/10] sets selectedGiftIndex to 2. If every gift is free
     * the loop finds nothing and the earlier index stays.
     */
    private void findFirstPaidIndex(List<GiftDomain> gifts) {
        for (int i = 0; i < gifts.size(); i++) {
            GiftDomain gift = gifts.get(i);
            if (!"free".equals(gift.getGiftFlag()) || gift.getPrice() != 0) {
                selectedGiftIndex = i;
                return;
            }
        }
    }

    /**
     * Must run after bindViews has assigned every view field, because each listener is attached to
     * one of them.
     */
    private void bindListeners() {
        rechargeButton.setOnClickListener(clickListener);
        giftNumText.setOnClickListener(clickListener);
        addNumButton.setOnClickListener(clickListener);
        sendGiftButton.setOnClickListener(clickListener);
        // BagPageListener serves giftPager (catalogue pages) and GiftPageListener serves
        // giftBagPager (bag pages); each reads the page list and pick of the pager it is attached
        // to.
        giftPager.setOnPageChangeListener(new BagPageListener());
        giftBagPager.setOnPageChangeListener(new GiftPageListener());
        priceGroup.setOnCheckedChangeListener(new PriceCheckListener());
        // Switching tabs points currentGift at that tab's pick and re-checks whether the quantity
        // picker applies to it.
        giftBagGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rb_gift:
                        bagMode = false;
                        currentGift = selectedGift;
                        updateGiftType();
                        noPackageLayout.setVisibility(View.GONE);
                        giftPager.setVisibility(View.VISIBLE);
                        giftDotView.setVisibility(View.VISIBLE);
                        nobleDotView.setVisibility(View.GONE);
                        giftBagPager.setVisibility(View.GONE);
                        giftBagDotView.setVisibility(View.GONE);
                        break;
                    case R.id.rb_giftBag:
                        bagMode = true;
                        currentGift = giftBagSelected;
                        updateGiftType();
                        // The empty-state view is hidden up front; loadBagGifts shows it again
                        // only if the fresh response is empty.
                        noPackageLayout.setVisibility(View.GONE);
                        giftPager.setVisibility(View.GONE);
                        giftDotView.setVisibility(View.GONE);
                        nobleDotView.setVisibility(View.GONE);
                        giftBagPager.setVisibility(View.VISIBLE);
                        giftBagDotView.setVisibility(View.VISIBLE);
                        // 背包模式下刷新列表
                        loadBagGifts();
                        break;
                }
            }
        });
        // Resets the picker for the next showing. clearCheck fires PriceCheckListener with no
        // matching id, so priceCode keeps its value and is only redrawn.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                priceGroup.clearCheck();
                giftNumText.setText("" + priceCode);
                if (priceGroup.getVisibility() == View.VISIBLE) {
                    priceGroup.setVisibility(View.GONE);
                    addNumButton.setBackgroundResource(R.drawable.gift_dialog_show_num);
                }
            }
        });
    }

    /**
     * Shared by the quantity label, the arrow, recharge and send buttons, dispatched by view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.tv_giftNum:
                case R.id.btn_addNum:
                    togglePriceMenu();
                    break;
                // The dialog is dismissed before MyUtils opens the main screen.
                case R.id.btn_recharge:
                    dismiss();
                    MyUtils.openMainScreen(context);
                    break;
                case R.id.btn_sendGift:
                    // Bag mode checks the held amount locally: with 2 of a gift in the bag and a
                    // quantity of 5, the send stops here before any request. The catalogue tab has
                    // no local check; result code 2 from the server covers funds.
                    if (bagMode && currentGift != null && currentGift.getAmount() < priceCode) {
                        showToast("礼物数量不足");
                        return;
                    }
                    sendGift(bagMode);
                    break;
            }
        }
    };

    /*
    ViewPager滑动监听
     */
    class BagPageListener implements ViewPager.OnPageChangeListener {
        /**
         * After a swipe to catalogue page posi, moves the dot and passes selectedGift's id to that
         * page's adapter, read from the tag createGiftPage stored on the view.
         */
        @Override
        public void onPageSelected(int posi) {
            giftDotView.setDotSelectPos(posi);
            GiftListAdapter selectedAdapter = (GiftListAdapter) giftPageViews.get(posi).getTag();
            if (selectedAdapter != null && selectedGift != null) {
                selectedAdapter.setChoseGift(selectedGift.getGiftId());
            }
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    }

    /*
    ViewPager滑动监听
     */
    class GiftPageListener implements ViewPager.OnPageChangeListener {
        /**
         * Same as the catalogue listener but over the bag pages, using giftBagSelected and the
         * tags set by createBagPage.
         */
        @Override
        public void onPageSelected(int posi) {
            giftBagDotView.setDotSelectPos(posi);
            GiftListAdapter preAdapter = (GiftListAdapter) giftBagPageViews.get(posi).getTag();
            if (preAdapter != null && giftBagSelected != null) {
                preAdapter.setChoseGift(giftBagSelected.getGiftId());
            }
        }
        @Override
        public void onPageScrollStateChanged(int state) {
        }
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    }

    /**
     * Rebuilds every bag page from allGifts and bagCount and installs a new pager adapter, so both
     * must be updated first, as loadBagGifts does. Building page 0 reassigns bagAdapter, which the
     * default-pick code below relies on; the first bag item becomes the pick only when nothing was
     * picked before.
     */
    private void refreshBagPages() {
        giftBagPageViews.clear();
        for(int page = 0; page < giftPageCount(); page++){
            giftBagPageViews.add(createBagPage(page));
        }
        giftBagDotView.setDotCount(giftBagPageViews.size());
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(giftBagPageViews);
        giftBagPager.setAdapter(viewPagerAdapter);
        if(allGifts.size() > 0){
            if (giftBagSelected == null) {
                giftBagSelected = bagAdapter.getItem(0);
            }
            if (giftBagSelected != null) {
                bagAdapter.setChoseGift(giftBagSelected.getGiftId());
            }
        }
    }

    /**
     * Copies the eight-item slice for one bag page; the last page takes whatever remains. Example:
     * bagCount 19 gives 3 pages and page 2 copies items 16 to 18. Requires bagCount to equal
     * allGifts.size(), which loadBagGifts keeps by setting both from one result.
     */
    private List<GiftDomain> pageGifts(int page) {
        List<GiftDomain> names = new ArrayList<>();
        if (page == giftPageCount() - 1) {
            names.addAll(allGifts.subList(page * 8, allGifts.size()));
        } else {
            names.addAll(allGifts.subList(page * 8, (page + 1) * 8));
        }
        return names;
    }

    /**
     * Builds one four-column grid page for the bag. Page 0's adapter is stored in bagAdapter;
     * other pages get a local adapter captured by their click handler. Each view's tag keeps its
     * adapter for GiftPageListener, and these adapters are called with setShowAmount(true), unlike
     * catalogue pages.
     */
    private View createBagPage(int currentPage) {
        //定义GridView
        View view = View.inflate(context, R.layout.default_expression_gridview, null);
        GridView gridview = view.findViewById(R.id.gridview);
        gridview.setSelector(R.drawable.kg_gift_selecter);
        gridview.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        gridview.setNumColumns(4);
        gridview.setVerticalSpacing(MyUtils.convertDpToPx(context, 2.0f));
        if (currentPage == 0) {
            bagAdapter = new GiftListAdapter(context, 1, pageGifts(currentPage));
            gridview.setAdapter(bagAdapter);
            bagAdapter.setShowAmount(true);
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap stores the bag pick, highlights it in this page's adapter, makes it
                    // current and re-checks whether the quantity picker applies.
                    giftBagSelected = bagAdapter.getItem(position);
                    bagAdapter.setChoseGift(giftBagSelected.getGiftId());
                    currentGift = giftBagSelected;
                    updateGiftType();
                }
            });
            // clearChoices drops the grid's own checked state, leaving the highlight to the id
            // given to the adapter.
            gridview.clearChoices();
            view.setTag(bagAdapter);
        } else {
            final GiftListAdapter myadapter = new GiftListAdapter(context, 1, pageGifts(currentPage));
            gridview.setAdapter(myadapter);
            myadapter.setShowAmount(true);
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    giftBagSelected = myadapter.getItem(position);
                    myadapter.setChoseGift(giftBagSelected.getGiftId());
                    currentGift = giftBagSelected;
                    updateGiftType();
                }
            });
            gridview.clearChoices();
            view.setTag(myadapter);
        }
        return view;
    }

    /**
     * Catalogue counterpart of createBagPage, filled from giftList through pageBagGifts. Only page
     * 0, held in giftAdapter, guards free gifts: tapping one while giftAdapter.isFreeAvailable is
     * false shows the timing prompt and leaves the pick unchanged.
     */
    private View createGiftPage(int currentPage) {
        //定义GridView
        View view = View.inflate(context, R.layout.default_expression_gridview, null);
        GridView gridview = view.findViewById(R.id.gridview);
        gridview.setSelector(R.drawable.kg_gift_selecter);
        gridview.setChoiceMode(GridView.CHOICE_MODE_SINGLE);
        gridview.setNumColumns(4);
        gridview.setVerticalSpacing(MyUtils.convertDpToPx(context, 2.0f));
        if (currentPage == 0) {
            giftAdapter = new GiftListAdapter(context, 1,pageBagGifts(currentPage));
            gridview.setAdapter(giftAdapter);
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    GiftDomain gift = giftAdapter.getItem(position);
                    if (gift != null && "free".equals(gift.getGiftFlag()) && gift.getPrice() == 0 && !giftAdapter.isFreeAvailable) {
                        showTimingPrompt();
                        return;
                    }
                    // Page 0 starts at item 0, so its positions equal giftList indexes and
                    // freeGiftIndex can be compared with selectedGiftIndex in onUserSelected.
                    if (gift != null && "free".equals(gift.getGiftFlag()) && gift.getPrice() == 0) {
                        freeGiftIndex = position;
                    } else {
                        freeGiftIndex = -1;
                    }
                    selectedGift = giftAdapter.getItem(position);
                    giftAdapter.setChoseGift(selectedGift.getGiftId());
                    currentGift = selectedGift;
                    updateGiftType();
                }
            });
            gridview.clearChoices();
            view.setTag(giftAdapter);
        } else {
            final GiftListAdapter myadapter = new GiftListAdapter(context, 1,pageBagGifts(currentPage));
            gridview.setAdapter(myadapter);
            gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Taps on later pages set the pick without touching freeGiftIndex.
                    selectedGift = myadapter.getItem(position);
                    myadapter.setChoseGift(selectedGift.getGiftId());
                    currentGift = selectedGift;
                    updateGiftType();
                }
            });
            gridview.clearChoices();
            view.setTag(myadapter);
        }
        return view;
    }

    /**
     * Same slicing as pageGifts, over giftList with giftCount; giftCount 16 gives 2 full pages,
     * the second copying items 8 to 15.
     */
    private List<GiftDomain> pageBagGifts(int page) {
        List<GiftDomain> names = new ArrayList<>();
        if (page == giftPageCountAll() - 1) {
            names.addAll(giftList.subList(page * 8, giftList.size()));
        } else {
            names.addAll(giftList.subList(page * 8, (page + 1) * 8));
        }
        return names;
    }

    /**
     * Ceiling of bagCount / 8: 8 gives 1 page, 9 gives 2, 0 gives none.
     */
    private int giftPageCount() {
        return bagCount % 8 == 0 ? bagCount / 8 : bagCount / 8 + 1;
    }
    /**
     * Same ceiling over giftCount for the catalogue pages.
     */
    private int giftPageCountAll() {
        return giftCount % 8 == 0 ? giftCount / 8 : giftCount / 8 + 1;
    }

    /**
     * Repaints every option grey and the checked one red, stores its quantity, shows it and closes
     * the picker.
     */
    class PriceCheckListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            int defaultColor = Color.parseColor("#b5b5b5");
            int checkColor = Color.parseColor("#ff3153");
            radioPrice1.setTextColor(defaultColor);
            radioPrice2.setTextColor(defaultColor);
            radioPrice3.setTextColor(defaultColor);
            radioPrice4.setTextColor(defaultColor);
            radioPrice5.setTextColor(defaultColor);
            radioPrice6.setTextColor(defaultColor);
            radioPrice7.setTextColor(defaultColor);
            radioPrice8.setTextColor(defaultColor);
            radioPrice9.setTextColor(defaultColor);
            radioPrice10.setTextColor(defaultColor);
            radioPrice11.setTextColor(defaultColor);
            // Any id not listed, including the -1 that clearCheck delivers, leaves priceCode
            // unchanged, so clearing only redraws the current quantity.
            switch (checkedId) {
                case R.id.rb_1:
                    priceCode = 1314;
                    radioPrice1.setTextColor(checkColor);
                    break;
                case R.id.rb_2:
                    priceCode = 520;
                    radioPrice2.setTextColor(checkColor);
                    break;
                case R.id.rb_3:
                    priceCode = 188;
                    radioPrice3.setTextColor(checkColor);
                    break;
                case R.id.rb_4:
                    priceCode = 99;
                    radioPrice4.setTextColor(checkColor);
                    break;
                case R.id.rb_5:
                    priceCode = 777;
                    radioPrice5.setTextColor(checkColor);
                    break;
                case R.id.rb_6:
                    priceCode = 77;
                    radioPrice6.setTextColor(checkColor);
                    break;
                case R.id.rb_7:
                    priceCode = 5;
                    radioPrice7.setTextColor(checkColor);
                    break;
                case R.id.rb_8:
                    priceCode = 1;
                    radioPrice8.setTextColor(checkColor);
                    break;
                case R.id.rb_9:
                    priceCode = 3344;
                    radioPrice9.setTextColor(checkColor);
                    break;
                case R.id.rb_10:
                    priceCode = 17;
                    radioPrice10.setTextColor(checkColor);
                    break;
                case R.id.rb_11:
                    priceCode = 7;
                    radioPrice11.setTextColor(checkColor);
                    break;
                default:
                    break;
            }
            // Runs after every change, so even a clear hides the picker and resets the arrow icon.
            giftNumText.setText("" + priceCode);
            priceGroup.setVisibility(View.GONE);
            addNumButton.setBackgroundResource(R.drawable.gift_dialog_show_num);
        }
    }

    /**
     * Looks up every view from the inflated root, hides the luck tab, luck bag, quick-enter and
     * all-mic controls, makes the user list scroll horizontally and styles both dot indicators
     * before attaching listeners.
     */
    private void bindViews(View root) {
        timingPromptText = root.findViewById(R.id.tv_timing_prompt);
        userRecycler = root.findViewById(R.id.rv_user);
        giftPager = root.findViewById(R.id.vp_gift);
        giftBagPager = root.findViewById(R.id.vp_giftBag);
        giftDotView = root.findViewById(R.id.dotView_gfit);
        giftBagDotView = root.findViewById(R.id.dotView_gfitBag);
        nobleDotView = root.findViewById(R.id.dotView_gfitNoble);
        yuanbaoText = root.findViewById(R.id.tv_yuanbaoNum);
        rechargeButton = root.findViewById(R.id.btn_recharge);
        noPackageLayout = root.findViewById(R.id.no_package_data);
        radioLuckBag = root.findViewById(R.id.rb_luckbag);
        radioQuickEnter = root.findViewById(R.id.rb_quickEnter);
        luckGiftTab = root.findViewById(R.id.luck_gift_tab);
        LinearLayout receiverLayout = (LinearLayout) root.findViewById(R.id.receiverUserLayout);
        luckGiftTab.setVisibility(View.GONE);
        radioLuckBag.setVisibility(View.GONE);
        radioQuickEnter.setVisibility(View.GONE);
        giftNumText = root.findViewById(R.id.tv_giftNum);
        addNumButton = root.findViewById(R.id.btn_addNum);
        sendGiftButton = root.findViewById(R.id.btn_sendGift);
        priceGroup = root.findViewById(R.id.rg_giftPrice);
        radioPrice1 = root.findViewById(R.id.rb_1);
        radioPrice2 = root.findViewById(R.id.rb_2);
        radioPrice3 = root.findViewById(R.id.rb_3);
        radioPrice4 = root.findViewById(R.id.rb_4);
        radioPrice5 = root.findViewById(R.id.rb_5);
        radioPrice6 = root.findViewById(R.id.rb_6);
        radioPrice7 = root.findViewById(R.id.rb_7);
        radioPrice8 = root.findViewById(R.id.rb_8);
        radioPrice9 = root.findViewById(R.id.rb_9);
        radioPrice10 = root.findViewById(R.id.rb_10);
        radioPrice11 = root.findViewById(R.id.rb_11);
        allMicButton = root.findViewById(R.id.fl_allMic);
        giftBagGroup = root.findViewById(R.id.rg_giftBag);
        radioGift = root.findViewById(R.id.rb_gift);
        radioGiftBag = root.findViewById(R.id.rb_giftBag);
        allMicButton.setVisibility(View.GONE);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        userRecycler.setLayoutManager(layoutManager);
        giftDotView.setCustomCircleView(R.drawable.gift_dialog_selected_dot, R.drawable.gift_dialog_normal_dot,15,4,4);
        giftBagDotView.setCustomCircleView(R.drawable.gift_dialog_selected_dot, R.drawable.gift_dialog_normal_dot,15,4,4);
        bindListeners();
    }

    /**
     * Creates the recipient adapter over userList and starts the four loads. giftList must exist
     * before loadGifts, whose callback appends to it; the four results arrive through callbacks in
     * any order.
     */
    private void initUserList() {
        chatRoomService = IChatRoomServiceImpl.getInstance();
        giftList = new ArrayList<>();
        userList = new ArrayList<>();
        userAdapter = new BaseListAdapter<UserDomain>(context, userList) {
            @Override
            public void bindItem(BaseViewHolder holder, int position, UserDomain item) {
                CircleImageView avatarView = (CircleImageView) holder.getView(R.id.civ_avater);
                avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if(item != null){
                    String profilePath = item.getProfilePath();
                    // Requests a 30x30 thumbnail path for the avatar, with a default image on load
                    // error; a null item shows a different default instead.
                    String thumbnailPath = COSClient.pullSizeImagePath(GiftDialog.this.getContext(), profilePath, 30, 30);
                    ImageLoader.getInstance().loadErrorImage(GiftDialog.this.getContext(), thumbnailPath, R.drawable.chat_avatar_default_ss, avatarView);
                } else {
                    avatarView.setImageResource(R.drawable.circle_head_default);
                }
                TextView tagText = holder.getTextView(R.id.tv_userTag);
                tagText.setVisibility(View.GONE);
            }
            @Override
            public int getLayoutId(int viewType) {
                return R.layout.item_gift_user;
            }
        };
        userAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Tapping an avatar moves the recipient index and redraws the whole list.
                selectedUserIndex = position;
                userAdapter.notifyDataSetChanged();
            }
        });
        userRecycler.setAdapter(userAdapter);
        loadGifts(true);
        loadGiftMap();
        loadBagGifts();
        loadBalance();
    }

    /**
     * Views are bound and loads started before setContentView; the window settings afterwards go
     * through BaseDialog's helpers and end with updateLayout.
     */
    private void setupDialog() {
        getWindow().setWindowAnimations(R.style.AnimBottom);
        View root = LayoutInflater.from(context).inflate(R.layout.dialog_gift, null, false);
        bindViews(root);
        initUserList();
        setContentView(root);
        setCanceledOnTouchOutside(true);
        setGravityByPosition(0);
        setWidthRatio(0.0);
        setHeightDp(WindowManager.LayoutParams.WRAP_CONTENT);
        updateLayout();
    }

/**
 * Fetches the catalogue from one of two services depending on the stored beforeReview flag; both
 * callbacks do the same work. Magic gifts (getIsMagicGift() == 1) are dropped and the rest
 * appended to giftList. A null or empty response, or an error, changes nothing, so no catalogue
 * pages are built.
 */
private void loadGifts(boolean needNotify) {
    Boolean beforeReview = AppPreferences.getBeforeReview();
    if(!beforeReview) {
        chatRoomService.getGiftList(5, new ResultCallback<List<GiftDomain>>() {
            @Override
            public void onSuccess(List<GiftDomain> gifts) {
                filteredGifts.clear();
                if (gifts != null && gifts.size() > 0) {
                    for (GiftDomain gift : gifts) {
                        if (gift.getIsMagicGift() != 1) {
                            filteredGifts.add(gift);
                        }
                    }
                    // Paging relies on giftCount matching giftList.size(); with the single call
                    // from initUserList both equal the filtered count.
                    giftCount = filteredGifts.size();
                    giftList.addAll(filteredGifts);
                    // loadGiftMap also clears and refills this same shared cache, so its content
                    // is whatever the later of the two callbacks wrote.
                    RaSingleKRoomActivity.giftCache.clear();
                    for (GiftDomain item : giftList) {
                        RaSingleKRoomActivity.giftCache.put(item.getGiftId(), item);
                    }
                    // The default pick becomes the first paid gift, then pages are built and that
                    // pick highlighted.
                    findFirstPaidIndex(filteredGifts);
                    refreshGiftPages(needNotify);
                }
            }

            @Override
            public void onError(Exception ex) {
            }
        });
    } else{
        GiftServiceImpl.getInstance().listGifts(2L, 0L, 10L, new ResultCallback<List<GiftDomain>>() {
            @Override
            public void onSuccess(List<GiftDomain> gifts) {
                filteredGifts.clear();
                if (gifts != null && gifts.size() > 0) {
                    for (GiftDomain gift : gifts) {
                        if (gift.getIsMagicGift() != 1) {
                            filteredGifts.add(gift);
                        }
                    }
                    giftCount = filteredGifts.size();
                    giftList.addAll(filteredGifts);
                    RaSingleKRoomActivity.giftCache.clear();
                    for (GiftDomain item : giftList) {
                        RaSingleKRoomActivity.giftCache.put(item.getGiftId(), item);
                    }
                    findFirstPaidIndex(filteredGifts);
                    refreshGiftPages(needNotify);
                }
            }

            @Override
            public void onError(Exception ex) {
            }
        });
    }
    }

    /**
     * Called at construction, on each switch to the bag tab and after a successful bag send; an
     * error leaves the bag view as it was.
     */
    private void loadBagGifts() {
        chatRoomService.getHotGifts(new ResultCallback<List<GiftDomain>>() {
            @Override
            public void onSuccess(List<GiftDomain> result) {
                if (result != null && result.size() > 0) {
                    bagCount = result.size();
                    // allGifts takes the response list itself, and bagCount is set alongside so
                    // pageGifts stays in range.
                    allGifts = result;
                    noPackageLayout.setVisibility(View.GONE);
                    refreshBagPages();
                } else {
                    // On a null or empty list the bag pager and dots are hidden; the empty-state
                    // view appears only while the bag tab is checked, so a load in catalogue mode
                    // does not cover the catalogue.
                    giftBagPager.setVisibility(View.GONE);
                    giftBagDotView.setVisibility(View.GONE);
                    if(radioGiftBag.isChecked()){
                        noPackageLayout.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Rebuilds all catalogue pages, which reassigns giftAdapter to page 0's adapter, then picks
     * giftList[selectedGiftIndex], using index 0 when that is out of range, and makes it current
     * before re-checking the quantity picker.
     */
    private void refreshGiftPages(boolean needNotify) {
        giftPageViews.clear();
        for (int page = 0; page < giftPageCountAll(); page++) {
            giftPageViews.add(createGiftPage(page));
        }
        giftDotView.setDotCount(giftPageViews.size());
        ViewPagerAdapter giftPageAdapter = new ViewPagerAdapter(giftPageViews);
        giftPager.setAdapter(giftPageAdapter);
        if (giftList.size() > 0) {
            int index = selectedGiftIndex;
            if (index < 0 || index >= giftList.size()) {
                index = 0;
            }
            selectedGift = giftList.get(index);
            giftAdapter.setChoseGift(selectedGift.getGiftId());
            currentGift = selectedGift;
            if (needNotify) {
                currentGift = selectedGift;
            }
            updateGiftType();
        }
    }

    /**
     * Replaces the shared gift cache with the gifts from getFreeGifts; an empty response or an
     * error leaves the cache unchanged.
     */
    private void loadGiftMap() {
        chatRoomService.getFreeGifts(new ResultCallback<List<GiftDomain>>() {
            @Override
            public void onSuccess(List<GiftDomain> gifts) {
                if (gifts != null && gifts.size() > 0) {
                    RaSingleKRoomActivity.giftCache.clear();
                    for (GiftDomain gift : gifts) {
                        RaSingleKRoomActivity.giftCache.put(gift.getGiftId(), gift);
                    }
                }
            }

            @Override
            public void onError(Exception ex) {
            }
        });
    }

    /**
     * Refreshes coinBalance and its label; called at construction, on user change and after a
     * successful catalogue send. A null result or an error keeps the previous value.
     */
    private void loadBalance() {
        AccountServiceImpl.getInstance().fetchMoneyInfo(new ResultCallback<MoneyDomain>() {
            @Override
            public void onSuccess(MoneyDomain money) {
                if (money != null) {
                    coinBalance = money.getCoin();
                    yuanbaoText.setText("" + coinBalance);
                }
            }

            @Override
            public void onError(Exception ex) {
            }
        });
    }

    /**
     * Opens or closes the quantity picker. On opening, checking the radio for priceCode fires
     * PriceCheckListener, which hides the group; the VISIBLE call afterwards is what leaves it
     * open, so it must stay last. A priceCode with no radio opens with nothing checked.
     */
    private void togglePriceMenu() {
        if (priceGroup.isShown()) {
            priceGroup.clearCheck();
            priceGroup.setVisibility(View.GONE);
            addNumButton.setBackgroundResource(R.drawable.gift_dialog_show_num);
        } else {
            // Clearing first makes the following setChecked a real change, so the listener
            // repaints the highlighted option.
            priceGroup.clearCheck();
            switch (priceCode) {
                case 1314:
                    radioPrice1.setChecked(true);
                    break;
                case 520:
                    radioPrice2.setChecked(true);
                    break;
                case 188:
                    radioPrice3.setChecked(true);
                    break;
                case 99:
                    radioPrice4.setChecked(true);
                    break;
                case 777:
                    radioPrice5.setChecked(true);
                    break;
                case 77:
                    radioPrice6.setChecked(true);
                    break;
                case 5:
                    radioPrice7.setChecked(true);
                    break;
                case 1:
                    radioPrice8.setChecked(true);
                    break;
                case 3344:
                    radioPrice9.setChecked(true);
                    break;
                case 17:
                    radioPrice10.setChecked(true);
                    break;
                case 7:
                    radioPrice11.setChecked(true);
                    break;
            }
            priceGroup.setVisibility(View.VISIBLE);
            addNumButton.setBackgroundResource(R.drawable.gift_dialog_dissmis_num);
        }
    }

    /**
     * Returns without a request when there is no recipient or no current gift. Request values are
     * copied into finals first, so the callback works with what was sent even if the pick changes
     * meanwhile. The button stays disabled until onSuccess or onError, which blocks repeated
     * sends.
     */
    private void sendGift(boolean isBackPack) {
        if (userList == null || userList.size() == 0 || userList.get(selectedUserIndex) == null || currentGift == null) {
            return;
        }
        final UserDomain targetUser = userList.get(selectedUserIndex);
        sendGiftButton.setEnabled(false);
        final long targetSsId = targetUser.getSsId();
        final String targetProfile = targetUser.getProfilePath();
        final String targetNickname = userList.get(selectedUserIndex).getNickname();
        final String giftAnimationUrl = currentGift.getUrl3();
        final String giftIconUrl = currentGift.getUrl2();
        final String giftIndicatorUrl = currentGift.getUrl();
        final int amount = priceCode;
        final long giftId = currentGift.getGiftId();
        final int giftPrice = currentGift.getPrice();
        final String giftName = currentGift.getGiftName();
        // This one timestamp goes into the request and into the checksum rebuilt in the callback,
        // so both must use the same value.
        final String timestamp = String.valueOf(System.currentTimeMillis());
        final String giftType = currentGift.getGiftFlag();

        // Catalogue sends pass 2 and bag sends 3 as the fifth argument; the same value is repeated
        // in the checksum parameters.
        if (!isBackPack) {
            chatRoomService.sendBroadcast(targetSsId, giftId, roomId, amount, 2, timestamp, new ResultCallback<SSGiftAjaxModelDomain>() {
                @Override
                public void onSuccess(SSGiftAjaxModelDomain result) {
                    // expectedMemo is rebuilt from the request values plus the returned gift code;
                    // for a null result it is empty and unused, since the success branch needs a
                    // non-null result.
                    long stateCode = result != null ? result.getGiftCode() : (result != null ? result.getGiftCode() : 0);
                    String expectedMemo = result != null ? CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(targetSsId, giftId, roomId, amount, 2, timestamp, stateCode)) : "";
                    sendGiftButton.setEnabled(true);
                    // Code 1 dismisses the dialog, but the presenter is told only when the
                    // returned memo equals expectedMemo. Codes 2, 3 and 4 show specific messages;
                    // a null result or any other code shows the generic failure text.
                    if (result != null && result.getGiftCode() == 1) {
                        dismiss();
                        if (expectedMemo.equals(result.getGiftMemo())) {
                            String giftDesc = "X" + amount;
                            // A zip icon URL or any animation URL passes the real gift id to the
                            // presenter; otherwise -1L is passed in its place.
                            if ((!TextUtils.isEmpty(giftIconUrl) && giftIconUrl.endsWith("zip"))
                                    || !TextUtils.isEmpty(giftAnimationUrl)) {
                                chatPresenter.sendGift(giftName, giftDesc, targetNickname, targetSsId, giftId, giftIndicatorUrl, targetProfile);
                            } else {
                                chatPresenter.sendGift(giftName, giftDesc, targetNickname, targetSsId, -1L, giftIndicatorUrl, targetProfile);
                            }
                            loadBalance();
                            // After a free gift (flag "free", price 0) is sent, the polling
                            // scheduler starts at its default interval and page 0's adapter is
                            // notified.
                            if ("free".equals(giftType) && giftPrice == 0) {
                                if (giftAdapter != null) {
                                    PollingScheduler.getInstance().start(PollingScheduler.defaultInterval);
                                    giftAdapter.notifyDataSetChanged();
                                }
                            }
                        }
                    } else if ((result != null ? result.getGiftCode() : 0) == 2) {
                        showToast(context.getString(R.string.not_sufficient_funds));
                    } else if ((result != null ? result.getGiftCode() : 0) == 3) {
                        showToast(context.getString(R.string.not_gift_yourself));
                    } else if ((result != null ? result.getGiftCode() : 0) == 4) {
                        showToast("您的财富等级暂不够要求哦！");
                    } else {
                        showToast("赠送失败");
                    }
                }

                // Network failure re-enables the button so the user can retry.
                @Override
                public void onError(Exception ex) {
                    sendGiftButton.setEnabled(true);
                    showToast("赠送失败");
                }
            });
        } else {
            // Bag send follows the same flow, except that success also reloads the bag list and
            // skips the balance reload and free-gift polling, and codes 4 and 5 have bag-specific
            // messages.
            chatRoomService.sendBroadcast(targetSsId, giftId, roomId, amount, 3, timestamp, new ResultCallback<SSGiftAjaxModelDomain>() {
                @Override
                public void onSuccess(SSGiftAjaxModelDomain result) {
                    long stateCode = result != null ? result.getGiftCode() : (result != null ? result.getGiftCode() : 0);
                    String expectedMemo = result != null ? CheckSumUtils.getBase64Checksum(CheckSumUtils.joinParams(targetSsId, giftId, roomId, amount, 3, timestamp, stateCode)) : "";
                    sendGiftButton.setEnabled(true);
                    if (result != null && result.getGiftCode() == 1) {
                        dismiss();
                        loadBagGifts();
                        if (expectedMemo.equals(result.getGiftMemo())) {
                            String giftDesc = "X" + amount;
                            if ((!TextUtils.isEmpty(giftIconUrl) && giftIconUrl.endsWith("zip"))
                                    || !TextUtils.isEmpty(giftAnimationUrl)) {
                                chatPresenter.sendGift(giftName, giftDesc, targetNickname, targetSsId, giftId, giftIndicatorUrl, targetProfile);
                            } else {
                                chatPresenter.sendGift(giftName, giftDesc, targetNickname, targetSsId, -1L, giftIndicatorUrl, targetProfile);
                            }
                        }
                    } else if ((result != null ? result.getGiftCode() : 0) == 2) {
                        showToast(context.getString(R.string.not_sufficient_funds));
                    } else if ((result != null ? result.getGiftCode() : 0) == 3) {
                        showToast(context.getString(R.string.not_gift_yourself));
                    } else if ((result != null ? result.getGiftCode() : 0) == 4) {
                        showToast("你的礼物背包没有该礼物");
                    } else if ((result != null ? result.getGiftCode() : 0) == 5) {
                        showToast("礼物背包的礼物数量不足");
                    } else {
                        showToast("赠送失败");
                    }
                }

                @Override
                public void onError(Exception ex) {
                    sendGiftButton.setEnabled(true);
                    showToast("赠送失败");
                }
            });
        }
    }

    /**
     * Makes user the only recipient, or empties the list when user is null, reloads the balance
     * and resets the quantity to 1.
     */
    public void onUserSelected(int position, UserDomain user) {
        userList.clear();
        if (user != null) {
            userList.add(user);
        }
        selectedUserIndex = 0;
        userAdapter.notifyDataSetChanged();
        loadBalance();
        priceCode = 1;
        giftNumText.setText("" + priceCode);
        // In the catalogue tab, if the last page-0 tap was a free gift other than the default, the
        // pick moves back to giftList[selectedGiftIndex]. Example: free gift at 0, default 1, free
        // tapped last, so freeGiftIndex is 0 and the pick reverts to item 1; freeGiftIndex itself
        // stays 0.
        if (radioGift.isChecked()) {
            if (freeGiftIndex >= 0 && selectedGiftIndex != freeGiftIndex && giftAdapter != null && selectedGiftIndex >= 0
                    && selectedGiftIndex < giftList.size()) {
                selectedGift = giftList.get(selectedGiftIndex);
                giftAdapter.setChoseGift(selectedGift.getGiftId());
                currentGift = selectedGift;
            }
        }
    }

    /**
     * Shows the prompt and hides it 2000 ms later through the view's own handler; a call while it
     * is already shown does nothing, so repeated taps do not stack timers.
     */
    public void showTimingPrompt() {
        if (timingPromptText != null && !timingPromptText.isShown()) {
            timingPromptText.setVisibility(View.VISIBLE);
            timingPromptText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    timingPromptText.setVisibility(View.GONE);
                }
            }, 2000);
        }
    }

    /**
     * A gift whose type is "box" is always sent one at a time: the picker closes, the quantity
     * resets to 1 and both picker controls stop taking clicks. Any other gift, or none, makes them
     * clickable again without changing the quantity.
     */
    public void updateGiftType() {
        if (currentGift != null && "box".equals(currentGift.getGiftType())) {
            priceGroup.clearCheck();
            priceGroup.setVisibility(View.GONE);
            priceCode = 1;
            giftNumText.setText("" + priceCode);
            giftNumText.setClickable(false);
            addNumButton.setClickable(false);
        } else {
            giftNumText.setClickable(true);
            addNumButton.setClickable(true);
        }
    }
}
