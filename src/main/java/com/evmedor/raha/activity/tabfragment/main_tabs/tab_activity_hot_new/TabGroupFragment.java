/*
 * Builds the group tab of the home screen. After the view is created it wires up the widgets, then
 * the listeners, then the tabs, and loads a banner carousel, a row of country flags (only through
 * ReviewGate) and one dialog per virtual prop from service callbacks. A TabHotChildGroupFragment
 * is placed as a child fragment, and the pull-to-refresh layout passes refresh and load-more to
 * whichever child fragment reports itself visible. The fragment listens on the default EventBus
 * from onCreateView until onDestroyView. Sheng's isRtl flag picks request parameters, gradient
 * direction and the tab indicator's offset.
 */
package com.evmedor.raha.activity.tabfragment.main_tabs.tab_activity_hot_new;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.cxd.banner.Banner;
import com.cxd.banner.BannerViewBinder;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaControyListActivity;
import com.evmedor.raha.activity.RaCountryRankActivity;
import com.evmedor.raha.activity.RaCreateGroupActivity;
import com.evmedor.raha.activity.RaMyGroupActivity;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.activity.login.RaLoginInputPhoneActivity;
import com.evmedor.raha.activity.tabfragment.BaseFragment;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.BannerDomain;
import com.evmedor.raha.domain.ChatCountryListDomain;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.domain.VirtualPropBean;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.service.impl.LoginServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.ReviewGate;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.widget.RoundImageView;
import com.evmedor.raha.widget.banner.FingerMoveBanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TabGroupFragment extends BaseFragment {
    /**
     * Latest carousel built by loadBanners; it is replaced on each successful load that returns at
     * least one banner.
     */
    private FingerMoveBanner banner;
    public TwinklingRefreshLayout refreshLayout;
    private LinearLayout countriesLayout;
    private FrameLayout bannerContainer;
    private TextView popularTabText;
    private TextView newTabText;
    private View slideIndicator;
    private FrameLayout myGroupsLayout;
    private View groupView;
    private TabHotChildGroupFragment groupFragment;
    private ImageView moreCountriesEntrance;
    private List<TextView> tabTextViews;
    private NestedScrollView scrollView;
    /**
     * Dialogs received through events with state 2028, kept newest first because each one is added
     * with addFirst.
     */
    private LinkedList<Object> pendingDialogs = new LinkedList<>();
    /**
     * Measured width of the popular tab text, set inside setupTabs' posted runnable; it stays zero
     * until that runnable runs.
     */
    private int indicatorWidth;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Registering with the view and unregistering in onDestroyView keeps one registration per
        // view lifetime, so a recreated view does not register the same subscriber twice, which
        // EventBus rejects with an exception.
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_main_tab_homepage_group, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Dialog for one VirtualPropBean that shows two commodity images and a description; its
     * confirm button sends the prop id to getUserBalance and reacts to the returned status code.
     */
    private class VirtualPropDialog extends BaseDialog {
        private VirtualPropBean prop;
        private ImageView imageOne;
        private ImageView imageTwo;
        private TextView contentText;
        private TextView confirmText;

        public VirtualPropDialog(Context context, VirtualPropBean virtualPropBean) {
            super(context);
            this.prop = virtualPropBean;
        }

        @Override
        protected void onInitView(View rootView) {
            imageOne = (ImageView) rootView.findViewById(R.id.iv1);
            imageTwo = (ImageView) rootView.findViewById(R.id.iv2);
            contentText = (TextView) rootView.findViewById(R.id.contentTV);
            confirmText = (TextView) rootView.findViewById(R.id.confirmTV);

            GradientDrawableBuilder bgBuilder = new GradientDrawableBuilder();
            bgBuilder.setSolidColor(Color.WHITE);
            bgBuilder.setCornerRadius(toPx(15));
            bgBuilder.applyTo(rootView);

            GradientDrawableBuilder confirmBgBuilder = new GradientDrawableBuilder();
            confirmBgBuilder.setCornerRadius(toPx(25));
            // In RTL the gradient runs right to left, so the first colour stays on the
            // reading-start side of the button.
            confirmBgBuilder.setOrientation(Sheng.getInstance().isRtl() ? GradientDrawable.Orientation.RIGHT_LEFT : GradientDrawable.Orientation.LEFT_RIGHT);
            confirmBgBuilder.setColors(new int[]{0xFFB628FF, 0xFF1FD9FF});
            confirmBgBuilder.applyTo(confirmText);

            // With a null prop the dialog still shows with its styled backgrounds, but the images,
            // the text and the confirm click stay unset.
            if (prop != null) {
                ImageLoader.getInstance().loadCosImageDefault(context, 80, 80, prop.getCommodityUrl(), imageOne);
                ImageLoader.getInstance().loadCosImageDefault(context, 80, 80, prop.getCommodityUrl2(), imageTwo);
                contentText.setText(prop.getDes());
                confirmText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LoginServiceImpl.getInstance().getUserBalance(prop.getPropsId(), new ResultCallback<Integer>() {
                            @Override
                            public void onSuccess(Integer statusCode) {
                                // A status of 1 shows a toast and closes the dialog, 2 to 5 show
                                // the code and keep it open, and null or any other value does
                                // nothing, leaving the dialog open.
                                if (statusCode != null) {
                                    switch (statusCode) {
                                        case 1:
                                            showToast("receive success");
                                            dismiss();
                                            break;
                                        case 2:
                                        case 3:
                                        case 4:
                                        case 5:
                                            showToast("code:" + statusCode);
                                            break;
                                    }
                                }
                            }

                            // Failures are ignored, so the dialog simply stays open.
                            @Override
                            public void onError(Exception error) {

                            }
                        });
                    }
                });
            }
        }

        @Override
        protected void applyConfig(DialogConfig config) {
            // Width is fixed at 250dp through toPx, while the height follows the layout's content.
            config.width = toPx(250);
            config.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            config.gravity = Gravity.CENTER;
            config.cancelable = true;
        }

        @Override
        protected Object createContent() {
            // Returns a layout resource id as the dialog's content object.
            return R.layout.dialog_hot_virtual_props;
        }
    }

    /**
     * Shows a dialog right away for each returned prop, so three props stack three dialogs; a null
     * or empty list shows none, and errors are ignored.
     */
    private void loadVirtualProps() {
        LoginServiceImpl.getInstance().getVirtualProps(new ResultCallback<List<VirtualPropBean>>() {
            @Override
            public void onSuccess(List<VirtualPropBean> virtualProps) {
                if (virtualProps != null) {
                    for (VirtualPropBean virtualProp : virtualProps) {
                        VirtualPropDialog dialog = new VirtualPropDialog(context, virtualProp);
                        dialog.show();
                    }
                }
            }

            @Override
            public void onError(Exception error) {

            }
        });
    }

    private void onMyGroupsClick(View v) {
        RaMyGroupActivity.Companion.start(context);
    }

    /**
     * Looks up and styles the views and commits the child fragment; setListeners and setupTabs use
     * these fields, so this must run first.
     */
    private void initViews(View rootView) {
        refreshLayout = (TwinklingRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        scrollView = (NestedScrollView) rootView.findViewById(R.id.nsv);
        bannerContainer = (FrameLayout) rootView.findViewById(R.id.bannerContainer);
        moreCountriesEntrance = (ImageView) rootView.findViewById(R.id.moreCountriesEntranceIV);
        countriesLayout = (LinearLayout) rootView.findViewById(R.id.countriesLL);
        popularTabText = (TextView) rootView.findViewById(R.id.tabPopularTV);
        newTabText = (TextView) rootView.findViewById(R.id.tabNewTV);
        slideIndicator = (View) rootView.findViewById(R.id.slideView);
        groupView = (View) rootView.findViewById(R.id.group);
        myGroupsLayout = (FrameLayout) rootView.findViewById(R.id.myGroups);

        // The country section's visibility is decided by ReviewGate.
        ReviewGate.updateVisibilityByReview(rootView.findViewById(R.id.rlCountry));

        // Two fading overlays sit at the ends of the country strip: each is solid white at its
        // outer edge and fades to nearly transparent, START_END for the start view and END_START
        // for the end view.
        GradientDrawableBuilder ovalBgBuilder = new GradientDrawableBuilder();
        ovalBgBuilder.setGravity(GradientDrawableBuilder.Gravity.START_END);
        ovalBgBuilder.setColors(new int[]{0xFFFFFFFF, 0x88FFFFFF, 0x11FFFFFF});
        ovalBgBuilder.applyTo(rootView.findViewById(R.id.countryCoverStartView));
        ovalBgBuilder = new GradientDrawableBuilder();
        ovalBgBuilder.setGravity(GradientDrawableBuilder.Gravity.END_START);
        ovalBgBuilder.setColors(new int[]{0xFFFFFFFF, 0xCCFFFFFF, 0x11FFFFFF});
        ovalBgBuilder.applyTo(rootView.findViewById(R.id.countryCoverEndView));

        // The variable r is reused: 25dp for the outer tab background, then 20dp for the inner
        // one.
        int r = DensityUtils.dpToPx(context, 25);
        GradientDrawableBuilder tabParentBgBuilder = new GradientDrawableBuilder();
        tabParentBgBuilder.setSolidColor(Color.parseColor("#F9F1FF"));
        tabParentBgBuilder.setCornerRadius(r);
        tabParentBgBuilder.applyTo(rootView.findViewById(R.id.tabParentFL));

        r = DensityUtils.dpToPx(context, 20);
        GradientDrawableBuilder tabParentRLBgBuilder = new GradientDrawableBuilder();
        tabParentRLBgBuilder.setSolidColor(Color.parseColor("#F2E1FF"));
        tabParentRLBgBuilder.setCornerRadius(r);
        tabParentRLBgBuilder.applyTo(rootView.findViewById(R.id.tabParentRL));

        tabTextViews = new ArrayList<>(2);
        tabTextViews.add(popularTabText);
        if (Sheng.getInstance().isRtl()) {
            Collections.reverse(tabTextViews);
        }

        // Using replace means the container holds only this child. The commit is asynchronous, so
        // the child is attached on a later pass, not on return.
        groupFragment = new TabHotChildGroupFragment();
        FragmentManager childFragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment, groupFragment);
        fragmentTransaction.commit();
    }

    /**
     * Requests the country list with parameter 2 in RTL and 1 otherwise, then draws one rounded
     * flag per entry in a horizontal row.
     */
    private void loadCountries() {
        long country = Sheng.getInstance().isRtl() ? 2 : 1;
        IChatRoomServiceImpl.getInstance().getCountryList(country, new ResultCallback<List<ChatCountryListDomain>>() {
            @Override
            public void onSuccess(List<ChatCountryListDomain> countries) {
                final List<ChatCountryListDomain> showedCountries;
                if (countries != null && countries.size() >= 6) {
                    showedCountries = new ArrayList<>(countries.subList(0, 6));
                    showedCountries.add(new ChatCountryListDomain("-1"));
                } else {
                    showedCountries = countries;
                }

                int w = DensityUtils.dpToPx(context, 54);
                int h = DensityUtils.dpToPx(context, 34);
                int interval = DensityUtils.dpToPx(context, 19);
                int r = DensityUtils.dpToPx(context, 6);
                // Clearing first makes a repeated load replace the row instead of appending to it.
                countriesLayout.removeAllViews();
                // A null list leaves the row empty, and onLoadMore then tries again because the
                // child count is zero. Each flag is 54 by 34 dp with a 6dp radius, and every flag
                // after the first gets a 19dp start margin.
                for (int i = 0; countries != null && i < countries.size(); i++) {
                    final ChatCountryListDomain country = countries.get(i);
                    RoundImageView iv = new RoundImageView(context, 2);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, h);
                    if (i != 0) {
                        lp.setMarginStart(interval);
                    }
                    iv.setLayoutParams(lp);
                    iv.setRadius(r);
                    iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoader.getInstance().loadCosImageDefault(context, 54, 34, country.getCountryFlag(), iv);
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The country code must be a decimal integer string; any other value
                            // makes Integer.parseInt throw NumberFormatException on tap.
                            RaCountryRankActivity.start(context, Integer.parseInt(country.getCountryCode()), country.getCountry());
                        }
                    });
                    countriesLayout.addView(iv);
                }
            }

            @Override
            public void onError(Exception error) {

            }
        });

    }

    /**
     * Fetches room info for the current mode with up to 20 portraits. A false update-group flag
     * opens the create-group screen, and a true one joins the room by its crId.
     */
    private void checkGroupEntry() {
        final int mode = Sheng.getInstance().getMode();
        final int maxPortraitNum = 20;
        IChatRoomServiceImpl.getInstance().getRoomInfo(mode, maxPortraitNum, new ResultCallback<ChatRoomInfoDomain>() {
            @Override
            public void onSuccess(ChatRoomInfoDomain info) {
                // Expects a non-null info object; the callback reads it without a check.
                if (!info.isUpdateGroupFlag()) {
                    startActivity(new Intent(context, RaCreateGroupActivity.class));
                } else {
                    RoomJoinHelper.joinRoom(context, String.valueOf(info.getCrId()));
                }
            }

            @Override
            public void onError(Exception error) {

            }
        });
    }

    /**
     * Logged-out users are sent to the phone login screen and nothing else happens; otherwise the
     * room check is sent and the clicked view is disabled for a while through MyUtils.
     */
    private void onCreateGroupClick(View v) {
        if (!Sheng.getInstance().isLoggedIn()) {
            RaLoginInputPhoneActivity.launch(TabGroupFragment.this.context);
            return;
        }

        checkGroupEntry();

        MyUtils.disableViewTemporarily(v);
    }

    private void setListeners() {
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            // Returns the first child, in FragmentManager order, that is non-null and whose
            // user-visible hint is true, or null when there is none; with null, neither refresh
            // branch below runs.
            private Fragment findVisibleFragment() {
                List<Fragment> fragments = getChildFragmentManager().getFragments();
                Fragment fragment = null;
                for (Fragment f : fragments) {
                    if (f != null && f.getUserVisibleHint()) {
                        fragment = f;
                        break;
                    }
                }
                return fragment;
            }

            @Override
            public void onRefresh(TwinklingRefreshLayout refreshLayout) {
                super.onRefresh(refreshLayout);

                Fragment fragment = findVisibleFragment();
                // Refresh calls the child's refresh with false, and load-more calls it with true.
                if (fragment instanceof TabHotChildPopularFragment) {
                    ((TabHotChildPopularFragment) fragment).refresh(false);
                } else if (fragment instanceof TabHotChildGroupFragment) {
                    ((TabHotChildGroupFragment) fragment).refresh(false);
                }
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);

                Fragment fragment = findVisibleFragment();
                if (fragment instanceof TabHotChildPopularFragment) {
                    ((TabHotChildPopularFragment) fragment).refresh(true);
                } else if (fragment instanceof TabHotChildGroupFragment) {
                    ((TabHotChildGroupFragment) fragment).refresh(true);
                }

                // Load-more also reloads the banners, and reloads the countries when the flag row
                // is empty, so a failed first load can recover on a later pull.
                loadBanners();

                if (countriesLayout.getChildCount() == 0) {
                    ReviewGate.runIfBeforeReview(() -> loadCountries());
                }

                if (bannerContainer.getChildCount() == 0) {
                    loadBanners();
                }
            }
        });

        myGroupsLayout.setOnClickListener(v -> onMyGroupsClick(v));

        moreCountriesEntrance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full country list, using the hosting activity as the intent's source.
                context.startActivity(new Intent(TabGroupFragment.this.getActivity(), RaControyListActivity.class));
            }
        });

        groupView.setOnClickListener(v -> onCreateGroupClick(v));

    }

    /**
     * The tab setup is posted so it runs after layout; reading getWidth directly here would return
     * 0. Example: an 80px label plus a 5dp offset at density 3 (15px) gives a 95px indicator.
     */
    private void setupTabs() {
        popularTabText.post(new Runnable() {
            @Override
            public void run() {
                int w = popularTabText.getWidth();
                int offset = DensityUtils.dpToPx(context, 5);
                indicatorWidth = w;
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w + offset, RelativeLayout.LayoutParams.MATCH_PARENT);
                lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                slideIndicator.setLayoutParams(lp);

                GradientDrawableBuilder bgBuilder = new GradientDrawableBuilder();
                bgBuilder.setCornerRadius(DensityUtils.dpToPx(context, 20));
                bgBuilder.setGravity(GradientDrawableBuilder.Gravity.START_END);
                bgBuilder.setColors(new int[]{0xFFB83AF3, 0xFF8C46F7});
                bgBuilder.applyTo(slideIndicator);

                // The indicator is aligned to the parent's left. In RTL it is shifted right by the
                // label width so it sits under the popular tab on the other side.
                if (!Sheng.getInstance().isRtl()) {
                    slideIndicator.setTranslationX(0);
                } else {
                    slideIndicator.setTranslationX(w);
                }

                popularTabText.setTextColor(Color.WHITE);
                newTabText.setTextColor(Color.parseColor("#A73EF4"));
                popularTabText.setSelected(true);
            }
        });

        // Banners and virtual props load each time the view is created, while countries load only
        // when ReviewGate allows it.
        loadBanners();
        ReviewGate.runIfBeforeReview(() -> loadCountries());

        loadVirtualProps();
    }

    /**
     * Requests banners with parameter 34 in RTL and 33 otherwise. The container is cleared first,
     * so a null or empty result leaves no carousel. It builds a FingerMoveBanner that loops every
     * 3000 ms with a 1000 ms animation, and hides its indicator even though one is configured.
     */
    public void loadBanners() {

        long address = Sheng.getInstance().isRtl() ? 34 : 33;
        AccountServiceImpl.getInstance().fetchLevelInfo(address, new ResultCallback<List<BannerDomain>>() {
            @Override
            public void onSuccess(List<BannerDomain> banners) {
                bannerContainer.removeAllViews();
                if (banners != null && banners.size() > 0) {

                    // The indicator has one dot per banner; each dot is 4dp square, 5dp apart,
                    // white when selected and grey otherwise.
                    com.cxd.banner.IndicatorConfig.Builder builder = new com.cxd.banner.IndicatorConfig.Builder();
                    builder.setCount(banners.size());
                    builder.setSpacing(DensityUtils.dpToPx(context, 5));
                    builder.setSelectedColor(Color.WHITE);
                    builder.setWidth(DensityUtils.dpToPx(context, 4));
                    builder.setHeight(DensityUtils.dpToPx(context, 4));
                    builder.setNormalColor(Color.GRAY);
                    com.cxd.banner.IndicatorConfig config = builder.build();
                    final FingerMoveBanner.Builder bannerBuilder = new FingerMoveBanner.Builder();
                    bannerBuilder.setActivity(activity);
                    bannerBuilder.setData(banners);
                    bannerBuilder.setInterval(3000);
                    bannerBuilder.setAnimDuration(1000);
                    bannerBuilder.setIndicatorGravity(Banner.INDICATOR_GRAVITY);
                    bannerBuilder.setIndicatorStyle(Banner.INDICATOR_STYLE);
                    bannerBuilder.setAutoLoop(true);
                    bannerBuilder.setIndicatorConfig(config);
                    bannerBuilder.setShowIndicator(false);
                    bannerBuilder.setViewBinder(new BannerViewBinder<RelativeLayout, BannerDomain>() {
                        @Override
                        public void onPageSelected(int i) {

                        }

                        @Override
                        public void onBindView(RelativeLayout relativeLayout, BannerDomain itemData, int i) {

                            RoundImageView iv = new RoundImageView(context, 2);
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            lp.setMargins(DensityUtils.dpToPx(context, 15), 0, DensityUtils.dpToPx(TabGroupFragment.this.context, 15), 0);
                            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                            iv.setLayoutParams(lp);
                            iv.setRadius(DensityUtils.dpToPx(TabGroupFragment.this.context, 15));
                            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            relativeLayout.addView(iv);

                            int w = MyUtils.getScreenWidthDp(context) - 30;
                            ImageLoader.getInstance().loadCosImageDefault(context, w, 130, itemData.getImgUrl2(), iv);
                            relativeLayout.setOnClickListener(MyUtils.createBannerClickListener(context, itemData));
                        }
                    });
                    banner = bannerBuilder.build();
                    // Clearing again just before adding means the container holds only this
                    // carousel.
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(banner);
                    banner.startPlay();

                }
            }

            @Override
            public void onError(Exception error) {

            }
        });




    }

    /**
     * initViews, setListeners and setupTabs run in this order because each depends on the fields
     * set by the one before.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);
        setListeners();
        setupTabs();
    }

    /**
     * Delivered on the main thread, so the views can be changed directly. State 2026 scrolls to
     * the top and refreshes, and state 2028 queues a dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventMainThread(MessageEvent eventType) {
        int state = eventType.getState();
        if (state == 2026) {
            // Acts only while this fragment's user-visible hint is true and both views exist.
            if (getUserVisibleHint()) {
                if (refreshLayout != null && scrollView != null) {
                    // scroll back to the top, then trigger a refresh
                    scrollView.smoothScrollTo(0, 0);
                    // The 250 ms delay lets the smooth scroll move toward the top before the
                    // refresh header starts. The no-argument Handler uses this thread's looper,
                    // which is the main thread here.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.startRefresh();
                        }
                    }, 250);
                }
            }
        } else if (state == 2028) {
            // Queues a dialog only while the hosting activity is neither finishing nor destroyed.
            // The instanceof test also rejects a null object, so only BaseDialog instances are
            // added.
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                if (eventType.getObj() != null && eventType.getObj() instanceof BaseDialog) {
                    BaseDialog newDialog = (BaseDialog) eventType.getObj();
                    pendingDialogs.addFirst(newDialog);
                }
            }
        }
    }
}
