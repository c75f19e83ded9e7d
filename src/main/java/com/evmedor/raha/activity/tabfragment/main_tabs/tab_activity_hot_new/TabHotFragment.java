/*
 * Builds the home "hot" tab: a pull-to-refresh page with a banner carousel, entrance icons that
 * open ranking, family, country and room screens, a row of country flags, and a child fragment
 * that lists popular content. onViewCreated runs initViews, setListeners and initData in that
 * order, because the listeners and loaders use the views that initViews looks up. Each loader asks
 * a service singleton for data and rebuilds its container in the ResultCallback success branch.
 * Recommended popups from the server are queued in dialogLinkList and shown one at a time, and
 * each dismissal opens the next. An EventBus subscription, registered in onCreateView and removed
 * in onDestroyView, lets other code start a scroll-to-top refresh or push a dialog onto the front
 * of the queue.
 */
package com.evmedor.raha.activity.tabfragment.main_tabs.tab_activity_hot_new;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.cxd.banner.Banner;
import com.cxd.banner.BannerItemBinder;
import com.cxd.banner.IndicatorConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaControyListActivity;
import com.evmedor.raha.activity.RaCountryRankActivity;
import com.evmedor.raha.activity.RaFamilyRankActivity;
import com.evmedor.raha.activity.RaNewRankActivity;
import com.evmedor.raha.activity.RaRankActivity;
import com.evmedor.raha.activity.dialog.BannerDialog;
import com.evmedor.raha.activity.dialog.InvitationCodeDialog;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.activity.dialog.pops.BasePopupWindow;
import com.evmedor.raha.activity.dialog.pops.integral.DailyCheckInDialog;
import com.evmedor.raha.activity.login.RaLoginInputPhoneActivity;
import com.evmedor.raha.activity.room.RaRoomModeSettingActivity;
import com.evmedor.raha.activity.tabfragment.BaseFragment;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.BannerDomain;
import com.evmedor.raha.domain.ChatCountryListDomain;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.IntegralCheckInAndTreasureBoxBean;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.domain.VirtualPropBean;
import com.evmedor.raha.service.IInvitationService;
import com.evmedor.raha.service.IRecommendService;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.ChatRoomRecommendServiceImpl;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.service.impl.LoginServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.ChatMessageSender;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.ReviewGate;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.RoundImageView;
import com.evmedor.raha.widget.banner.FingerMoveBanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The view fields are filled by initViews and read by the listeners and loaders, so none of them
 * is usable before onViewCreated has run.
 */
public class TabHotFragment extends BaseFragment {
    private ImageView activities;
    private ImageView cp;
    public TwinklingRefreshLayout refreshLayout;
    private NestedScrollView nestedScrollView;
    private LinearLayout llCountry;
    /**
     * Holds the tab labels in visual order. In RTL the list is reversed so that index 0 is the
     * rightmost label.
     */
    private List<TextView> tabTextViews;
    private TabHotChildPopularFragment hotChildFragment;
    private TextView popularTabText;
    private TextView newTabText;
    private View slideView;
    /**
     * Set from the measured width of the popular tab label inside initData's posted runnable.
     * Until that runnable runs, it stays 0.
     */
    private int popularTabWidth;
    /**
     * A FIFO queue of pending popups, each a BaseDialog or a BasePopupWindow. loadRecommendDialogs
     * appends to it, the 2028 event pushes onto its front, and showNextDialog drains it one item
     * per dismissal.
     */
    private LinkedList<Object> dialogLinkList = new LinkedList<>();
    private FrameLayout rank;
    private ImageView family;
    private ImageView ranking;
    private ImageView moreCountries;
    private FrameLayout bannerContainer;
    /**
     * The carousel most recently built by loadBanners. Each successful load replaces it and puts
     * it into bannerContainer.
     */
    private FingerMoveBanner finger;

    /**
     * Removes the head of the queue and shows it, then attaches a dismiss listener that calls this
     * method again, so popups appear strictly one after another until the queue is empty. If the
     * queue is empty, poll returns null and nothing happens. An item of any other type is removed
     * without being shown and gets no listener, so the chain stops at that item. The method is
     * synchronized on the fragment, so a poll cannot overlap with another call to this method.
     */
    private synchronized void showNextDialog() {
        Object instance = dialogLinkList.poll();
        if (instance != null) {
            if (instance instanceof BaseDialog) {
                BaseDialog dialog = (BaseDialog) instance;
                dialog.show();
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        showNextDialog();
                    }
                });
            } else if (instance instanceof BasePopupWindow) {
                BasePopupWindow popupWindow = (BasePopupWindow) instance;
                popupWindow.showInContent();
                popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        showNextDialog();
                    }
                });
            }
        }
    }

    /**
     * Looks up every view that the other methods use and applies sizing and backgrounds. It also
     * attaches the popular child fragment, so it must run before setListeners and initData.
     */
    private void initViews(View view) {
        refreshLayout = view.findViewById(R.id.refreshLayout);
        nestedScrollView = view.findViewById(R.id.nsv);
        bannerContainer = view.findViewById(R.id.banner);
        activities = view.findViewById(R.id.activitiesEntranceIV);
        party = view.findViewById(R.id.party);
        cp = view.findViewById(R.id.cpEntranceIV);
        ranking = view.findViewById(R.id.rankingEntranceIV);
        family = view.findViewById(R.id.familyEntranceIV);
        moreCountries = view.findViewById(R.id.moreCountriesEntranceIV);
        llCountry = view.findViewById(R.id.countriesLL);
        popularTabText = view.findViewById(R.id.tabPopularTV);
        newTabText = view.findViewById(R.id.tabNewTV);
        slideView = view.findViewById(R.id.slideView);
        rank = view.findViewById(R.id.rank);

        View rlCountry = view.findViewById(R.id.rlCountry);
        // ReviewGate decides whether the country row is shown, based on its review state.
        ReviewGate.updateVisibilityByReview(rlCountry);
        LinearLayout parentALLBtn = view.findViewById(R.id.entrancesParentLL);
        // Each entrance icon becomes a square, a quarter of the screen width after a 15dp margin.
        // For example, a 1080px screen at density 3 gives (1080 - 45) / 4 = 258px, since integer
        // division drops the .75.
        int screenWidth = MyUtils.getScreenWidth(context);
        int margin = DensityUtils.dpToPx(context, 15);
        int size = (screenWidth - margin) / 4;
        // Every child of entrancesParentLL must be a LinearLayout whose first child is the icon;
        // any other child type makes the cast throw ClassCastException.
        for (int i = 0; i < parentALLBtn.getChildCount(); i++) {
            LinearLayout linearLayout = (LinearLayout) parentALLBtn.getChildAt(i);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            linearLayout.getChildAt(0).setLayoutParams(layoutParams);
        }

        // Paints white-to-transparent gradients over both ends of the country row, so the flags
        // fade out at the edges. The end-side overlay uses the mirrored direction and a slightly
        // more opaque middle stop.
        GradientDrawableBuilder gradientDrawableBuilder2 = new GradientDrawableBuilder();
        gradientDrawableBuilder2.setGravity(GradientDrawableBuilder.Gravity.START_END);
        gradientDrawableBuilder2.setColors(new int[]{Color.WHITE, 0x88ffffff, 0x11ffffff});
        gradientDrawableBuilder2.applyTo(view.findViewById(R.id.countryCoverStartView));

        GradientDrawableBuilder gradientDrawableBuilder3 = new GradientDrawableBuilder();
        gradientDrawableBuilder3.setGravity(GradientDrawableBuilder.Gravity.END_START);
        gradientDrawableBuilder3.setColors(new int[]{Color.WHITE, 0xccffffff, 0x11ffffff});
        gradientDrawableBuilder3.applyTo(view.findViewById(R.id.countryCoverEndView));

        // Rounded backgrounds for the two tab containers: a 25dp radius on the outer one and a
        // 20dp radius on the inner one.
        int dp = DensityUtils.dpToPx(context, 25);
        GradientDrawableBuilder gradientDrawableBuilder = new GradientDrawableBuilder();
        gradientDrawableBuilder.setSolidColor(Color.parseColor("#F9F1FF"));
        gradientDrawableBuilder.setCornerRadius(dp);
        gradientDrawableBuilder.applyTo(view.findViewById(R.id.tabParentFL));

        int cornerRadius = DensityUtils.dpToPx(context, 20);
        GradientDrawableBuilder gradientDrawableBuilder1 = new GradientDrawableBuilder();
        gradientDrawableBuilder1.setSolidColor(Color.parseColor("#F2E1FF"));
        gradientDrawableBuilder1.setCornerRadius(cornerRadius);
        gradientDrawableBuilder1.applyTo(view.findViewById(R.id.tabParentRL));

        // The entrance icons come from webp files bundled in the app's assets and are loaded
        // through the shared ImageLoader.
        ImageLoader.getInstance().loadErrorImage(context,"file:///android_asset/webps/Activities.webp",0,activities);
        ImageLoader.getInstance().loadErrorImage(context,"file:///android_asset/webps/Cp.webp",0,cp);
        ImageLoader.getInstance().loadErrorImage(context,"file:///android_asset/webps/Ranking.webp",0,ranking);
        ImageLoader.getInstance().loadErrorImage(context,"file:///android_asset/webps/Family.webp",0,family);
        {
            // Only the popular tab label goes into the list, so reversing it in RTL leaves a
            // one-element list unchanged.
            tabTextViews = new ArrayList<>(2);
            tabTextViews.add(popularTabText);
            if (Sheng.getInstance().isRtl()) {
                Collections.reverse(tabTextViews);
            }
            // replace puts a single popular child fragment into R.id.fragment. commit is
            // asynchronous, so the child is attached after this method returns. The refresh
            // listener later finds it through getChildFragmentManager().getFragments().
            hotChildFragment = new TabHotChildPopularFragment();
            FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment, hotChildFragment);
            fragmentTransaction.commit();
        }
    }

    private View party;

    /**
     * A logged-in user is sent into their chat room. The tapped view is briefly disabled so
     * repeated taps do not start several room requests. A user who is not logged in is sent to the
     * phone login screen instead.
     */
    private void onPartyClicked(View view) {
        boolean loggedIn = Sheng.getInstance().isLoggedIn();
        if (loggedIn) {
            enterChatRoom();
            MyUtils.disableViewTemporarily(view);
        } else {
            RaLoginInputPhoneActivity.launch(context);
        }
    }

    /**
     * Requests the country list with a language value chosen by the RTL flag: 2 in RTL, 1
     * otherwise. It then fills llCountry with one tappable flag per returned country.
     */
    private void loadCountryFlags() {
        long countryListLang = Sheng.getInstance().isRtl() ? 2 : 1;
        IChatRoomServiceImpl.getInstance().getCountryList(countryListLang, new ResultCallback<List<ChatCountryListDomain>>() {
            @Override
            public void onSuccess(final List<ChatCountryListDomain> countries) {
                // A null list returns early and leaves any flags from an earlier load in place.
                if (countries == null) {
                    return;
                }
                if (countries != null && countries.size() >= 6) {
                    // the shortened copy is not used; every country below is shown
                    List<ChatCountryListDomain> filteredCountries = new ArrayList<>(countries.subList(0, 6));
                    ChatCountryListDomain chatCountryListDomain = new ChatCountryListDomain("-1");
                    filteredCountries.add(chatCountryListDomain);
                }
                // The flags are 54x34dp with 6dp corners and a 19dp gap between them. These dp
                // values are converted to pixels here, but the image loader receives the raw 54x34
                // values.
                int realW = DensityUtils.dpToPx(context, 54);
                int realH = DensityUtils.dpToPx(context, 34);
                int margin = DensityUtils.dpToPx(context, 19);
                int radius = DensityUtils.dpToPx(context, 6);
                // The row is cleared first so that a reload from pull-to-refresh replaces the
                // flags instead of appending a second set.
                llCountry.removeAllViews();
                for (int i = 0; i < countries.size(); i++) {
                    final ChatCountryListDomain country = countries.get(i);
                    RoundImageView imageView = new RoundImageView(context, 2);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(realW, realH);
                    // Only flags after the first get a start margin, so the gaps fall between
                    // flags and not before the first one.
                    if (i != 0) {
                        layoutParams.setMarginStart(margin);
                    }
                    imageView.setLayoutParams(layoutParams);
                    imageView.setRadius(radius);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    ImageLoader.getInstance().loadCosImageDefault(context,54,34,country.getCountryFlag(),imageView);
                    imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The country code must be a decimal integer string such as "86";
                            // anything else makes parseInt throw NumberFormatException when the
                            // flag is tapped.
                            int countryCode = Integer.parseInt(country.getCountryCode());
                            RaCountryRankActivity.start(context, countryCode, country.getCountry());
                        }
                    });
                    llCountry.addView(imageView);
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Opens one VirtualPropDialog per returned prop, all at once. These dialogs bypass
     * dialogLinkList, so they can appear on top of the queued recommendation popups. A null list
     * opens nothing.
     */
    private void loadVirtualProps() {

        LoginServiceImpl.getInstance().getVirtualProps(new ResultCallback<List<VirtualPropBean>>() {
            @Override
            public void onSuccess(List<VirtualPropBean> virtualPropBeans) {
                if (virtualPropBeans != null) {
                    for (VirtualPropBean virtualPropBean : virtualPropBeans) {
                        new VirtualPropDialog(context, virtualPropBean).show();
                    }
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Fetches the user's room data first. If getFirst() returns 1, the user is sent to the room
     * mode setup screen with mode "common". Otherwise the room info is sent back through
     * updateRoomInfo, and the numeric result decides whether to join the room or show a message.
     */
    private void enterChatRoom() {
        IChatRoomServiceImpl.getInstance().fetchHomeData(new ResultCallback<ChatRoomInfoDomain>() {
            @Override
            public void onSuccess(final ChatRoomInfoDomain chatRoomInfoDomain) {
                // chatRoomInfoDomain is dereferenced without a null check, so the service must
                // deliver a non-null object on success.
                if (chatRoomInfoDomain.getFirst() == 1) {
                    RaRoomModeSettingActivity.start(context, "common");
                } else {
                    // The loading dialog is hidden in both the success and the error callback of
                    // updateRoomInfo, so it does not stay on screen after either outcome.
                    DialogHelper.showLoading(context, "Loading....");
                    IChatRoomServiceImpl.getInstance().updateRoomInfo(chatRoomInfoDomain, new ResultCallback<Long>() {
                        @Override
                        public void onSuccess(Long aLong) {
                            DialogHelper.hideProgressDialog();
                            if (aLong != null) {
                                // The Long is matched as a string; for example, a result of 12L
                                // becomes "12" and takes the last case. Codes with no case, and a
                                // null result, produce no message.
                                switch (aLong.toString()) {
                                    case "1":
                                        // A message is sent to the room's chat id only when that
                                        // id is positive. The room is joined for result "1"
                                        // whether or not the message was sent.
                                        if (chatRoomInfoDomain.getNeteaseChatId() > 0) {
                                            ChatMessageSender.sendChatRoomText(String.valueOf(chatRoomInfoDomain.getNeteaseChatId()));
                                        }
                                        RoomJoinHelper.joinRoom(context);
                                        break;
                                    case "2":
                                        showToastRes(R.string.login_again);
                                        break;
                                    case "3":
                                        showToastRes(R.string.Insufficient_permissions);
                                        break;
                                    case "5":
                                        showToastRes(R.string.Image_detection_failed);
                                        break;
                                    // Codes 0 and 6 show the raw value, for example "error:6".
                                    case "0":
                                    case "6":
                                        showToast("error:" + aLong);
                                        break;
                                    case "7":
                                        showToast(context.getString(R.string.you_can_change_country_setting_every_30_days));
                                        break;
                                    case "12":
                                        showToast(context.getString(R.string.video_posted_is_still_under_review));


                                }
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            DialogHelper.hideProgressDialog();
                        }
                    });
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Sets up the tab indicator after layout and then starts the loaders. Country flags are loaded
     * only when ReviewGate allows it, and recommendation popups only when AppPreferences says the
     * daily dialog should show.
     */
    private void initData() {
        // The runnable is posted to popularTabText so that it runs after the label has been
        // measured. Run directly here, getWidth() would still be 0.
        popularTabText.post(new Runnable() {
            @Override
            public void run() {
                int popularTabTextWidth = popularTabText.getWidth();
                int spaceWidth = DensityUtils.dpToPx(context, 5);
                popularTabWidth = popularTabTextWidth;
                // The indicator is the label width plus 5dp of padding. For example, a 200px label
                // at density 3 gives a 215px indicator.
                RelativeLayout.LayoutParams layoutParams_slideView = new RelativeLayout.LayoutParams(popularTabTextWidth + spaceWidth, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams_slideView.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                slideView.setLayoutParams(layoutParams_slideView);

                GradientDrawableBuilder gradientDrawableBuilder = new GradientDrawableBuilder();
                gradientDrawableBuilder.setCornerRadius(DensityUtils.dpToPx(context, 20));
                gradientDrawableBuilder.setGravity(GradientDrawableBuilder.Gravity.START_END);
                gradientDrawableBuilder.setColors(new int[]{Color.parseColor("#B83AF3"), Color.parseColor("#8C46F7")});
                gradientDrawableBuilder.applyTo(slideView);

                // The indicator is aligned to the parent's left edge, so in RTL it is shifted
                // right by the popular tab's width to sit under the popular label.
                slideView.setTranslationX(Sheng.getInstance().isRtl() ? popularTabWidth : 0);
                // The popular tab starts selected: white text over the gradient, while the other
                // label uses the accent purple.
                popularTabText.setTextColor(Color.WHITE);
                newTabText.setTextColor(Color.parseColor("#A73EF4"));
                popularTabText.setSelected(true);

            }
        });
        loadBanners();
        ReviewGate.runIfBeforeReview(() -> loadCountryFlags());
        loadVirtualProps();
        boolean shouldShowDialog = AppPreferences.shouldShowHotDailyDialog();
        if (shouldShowDialog) {
            loadRecommendDialogs();
        }

    }

    /**
     * Wires pull-to-refresh and load-more to the visible child fragment and sets the click
     * handlers for the entrance icons.
     */
    private void setListeners() {
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {

            // Returns the first child fragment whose user-visible hint is true, or null if there
            // is none. The instanceof checks below also reject null.
            private Fragment getVisibleChildFragment() {
                List<Fragment> fragmentList = getChildFragmentManager().getFragments();
                Fragment fragmentItem = null;
                for (Fragment fragment : fragmentList) {
                    if (fragment != null && fragment.getUserVisibleHint()) {
                        fragmentItem = fragment;
                        break;
                    }
                }
                return fragmentItem;
            }

            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                // Load-more asks the popular child to load its next page, with refresh(false).
                super.onLoadMore(refreshLayout);
                Fragment visibleFragment = getVisibleChildFragment();
                if (visibleFragment instanceof TabHotChildPopularFragment) {
                    ((TabHotChildPopularFragment) visibleFragment).refresh(false);
                }
            }


            @Override
            public void onRefresh(final TwinklingRefreshLayout refreshLayout) {
                // Pull-to-refresh reloads the child from the start with refresh(true) and reloads
                // the banners. Country flags are requested again only when the row is still empty.
                super.onRefresh(refreshLayout);
                Fragment visibleFragment = getVisibleChildFragment();
                if (visibleFragment instanceof TabHotChildPopularFragment) {
                    ((TabHotChildPopularFragment) visibleFragment).refresh(true);
                }
                loadBanners();
                if (llCountry.getChildCount()==0) {
                    ReviewGate.runIfBeforeReview(() -> loadCountryFlags());
                }
                // This count reflects the container before the request above completes. When it is
                // empty, a second banner request is sent.
                if (bannerContainer.getChildCount()==0) {
                    loadBanners();
                }
            }
        });

        rank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RaNewRankActivity.class);
                startActivity(intent);
            }
        });

        moreCountries.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The list of all countries is opened from the same entrance icon that heads the
                // country row.
                context.startActivity(new Intent(getActivity(), RaControyListActivity.class));
            }
        });

        activities.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        ranking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RaRankActivity.start(context);
            }
        });
        family.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                RaFamilyRankActivity.start(context);
            }
        });
        // Party taps go through onPartyClicked, which checks login before entering a room.
        party.setOnClickListener(this::onPartyClicked);
    }

    /**
     * Builds the recommendation popup queue from the server's dialog list and then starts showing
     * it. The method returns at once while AppPreferences reports the before-review state.
     */
    private void loadRecommendDialogs() {
        if (AppPreferences.getBeforeReview()) {
            return;
        }
        ChatRoomRecommendServiceImpl.getInstance().getDialogs(new ResultCallback<List<IRecommendService.DialogsBean>>() {
            @Override
            public void onSuccess(final List<IRecommendService.DialogsBean> dialogsBeans) {
                // The list is serialized to JSON and parsed back with a TypeToken, so the result
                // is a freshly typed List<DialogsBean>. An empty or null result ends the method
                // without showing anything.
                Gson gson = new Gson();
                String json = gson.toJson(dialogsBeans);
                List<IRecommendService.DialogsBean> dialogList = new Gson().fromJson(json, new TypeToken<List<IRecommendService.DialogsBean>>() {
                }.getType());
                if (dialogList == null || dialogList.isEmpty()) {
                    return;
                }
                for (int i = 0; i < dialogList.size(); i++) {
                    final IRecommendService.DialogsBean dialogsBean = dialogList.get(i);

                    int propType = dialogsBean.getPropType();
                    // getData() holds a loosely typed payload. It is turned back into JSON here so
                    // that each case can parse it into the concrete bean that its propType
                    // implies.
                    String data = new Gson().toJson(dialogsBean.getData());
                    // Entries with null data, or with a propType other than 1 to 4, add nothing to
                    // the queue.
                    if (dialogsBean.getData() != null) {
                        switch (propType) {
                            case 1://每日签到

                                IntegralCheckInAndTreasureBoxBean integralCheckInAndTreasureBoxBean = new Gson().fromJson(data, IntegralCheckInAndTreasureBoxBean.class);
                                // Type 1 parses into one IntegralCheckInAndTreasureBoxBean, and
                                // the check-in dialog is built with the host activity.
                                dialogLinkList.add(new DailyCheckInDialog(activity, integralCheckInAndTreasureBoxBean));
                                break;
                            case 2:

                                // Type 2 parses into a list of honor entries, shown as a carousel
                                // in HotHonorDialog.
                                List<IRecommendService.HotHonorBean> hotHonorBeans = new Gson().fromJson(data, new TypeToken<List<IRecommendService.HotHonorBean>>() {
                                }.getType());
                                dialogLinkList.add(new HotHonorDialog(context, hotHonorBeans));

                                break;
                            case 3://banner 弹窗
                                List<BannerDomain> bannerDomains = new Gson().fromJson(data, new TypeToken<List<BannerDomain>>() {
                                }.getType());
                                // A banner popup is queued only when the parsed list has at least
                                // one banner.
                                if (!bannerDomains.isEmpty()) {
                                    dialogLinkList.add(new BannerDialog(activity, bannerDomains));
                                }

                                break;

                            case 4:
                                // Type 4 is queued only when its bean's isPopup flag is set, and
                                // the dialog shows the bean's image.
                                IInvitationService.HotInvitationDialogBean hotInvitationDialogBean = new Gson().fromJson(data, IInvitationService.HotInvitationDialogBean.class);
                                if (hotInvitationDialogBean.isPopup()) {
                                    dialogLinkList.add(new InvitationCodeDialog(context, hotInvitationDialogBean.getImage()));
                                }

                                break;

                        }
                    }
                    // showNextDialog is called once, after the last entry, so the whole queue is
                    // built before the first popup opens. This holds even when the last entry
                    // added nothing.
                    if (i == dialogList.size() - 1) {
                        showNextDialog();
                    }

                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Requests the banner list with a language value chosen by the RTL flag: 34 in RTL, 33
     * otherwise. It then replaces bannerContainer's content with a new auto-playing
     * FingerMoveBanner. A null or empty list leaves the container empty.
     */
    public void loadBanners() {
        long lang = Sheng.getInstance().isRtl() ? 34 : 33;
        AccountServiceImpl.getInstance().fetchLevelInfo(lang, new ResultCallback<List<BannerDomain>>() {
            @Override
            public void onSuccess(List<BannerDomain> banners) {

                bannerContainer.removeAllViews();
                if (banners != null && banners.size() > 0) {
                    IndicatorConfig.Builder indicatorBuilder = new IndicatorConfig.Builder();
                    // Creates one indicator dot per banner, each 4x4dp with 5dp spacing; the
                    // selected dot is white and the others are gray.
                    indicatorBuilder.setIndicatorCount(banners.size());
                    indicatorBuilder.setIndicatorSpace(DensityUtils.dpToPx(context, 5));
                    indicatorBuilder.setSelectedColor(Color.WHITE);
                    indicatorBuilder.setIndicatorWidth(DensityUtils.dpToPx(context, 4));
                    indicatorBuilder.setIndicatorHeight(DensityUtils.dpToPx(context, 4));
                    indicatorBuilder.setNormalColor(Color.GRAY);
                    IndicatorConfig indicatorConfig = indicatorBuilder.build();
                    FingerMoveBanner.Builder bannerBuilder = new FingerMoveBanner.Builder();
                    bannerBuilder.setActivity(activity);
                    bannerBuilder.setData(banners);
                    // Each page stays for 3000ms, the transition takes 1000ms, and looping is off.
                    bannerBuilder.setDelay(3000);
                    bannerBuilder.setAnimDuration(1000);
                    bannerBuilder.setIndicatorStyle(Banner.INDICATOR_STYLE);
                    bannerBuilder.setIndicatorGravity(Banner.INDICATOR_GRAVITY);
                    bannerBuilder.setAutoPlay(true);
                    bannerBuilder.setIndicatorConfig(indicatorConfig);
                    bannerBuilder.setLoop(false);
                    bannerBuilder.setItemView(new BannerItemBinder<RelativeLayout, BannerDomain>() {
                                @Override
                                public void bindItem(RelativeLayout itemLayout, BannerDomain bannerDomain, int i) {
                                    // Each page is a rounded, center-cropped image with a 15dp
                                    // margin on each side.
                                    RoundImageView imageView = new RoundImageView(context, 2);
                                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                                    layoutParams.setMargins(DensityUtils.dpToPx(context, 15), 0, DensityUtils.dpToPx(context, 15), 0);
                                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                    imageView.setLayoutParams(layoutParams);
                                    imageView.setRadius(DensityUtils.dpToPx(context, 15));
                                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                    itemLayout.addView(imageView);
                                    // The requested image size is in dp: the screen width minus
                                    // the two 15dp margins, by 130. For example, a 360dp-wide
                                    // screen asks for 330x130.
                                    int width = MyUtils.getScreenWidthDp(context) - 30;
                                    int height = 130;
                                    ImageLoader.getInstance().loadCosImageDefault(context, width, height, bannerDomain.getImgUrl2(), imageView);
                                    // MyUtils builds the tap handler from the banner's own data.
                                    itemLayout.setOnClickListener(MyUtils.createBannerClickListener(context, bannerDomain));

                                }

                                @Override
                                public void onPageSelected(int i) {

                                }
                            });
                    finger = bannerBuilder.build();
                    // The container is cleared again right before the add, so that only one
                    // carousel is ever attached.
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(finger);
                    finger.startPlay();
                }
            }


            @Override
            public void onError(Exception e) {

            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registration happens once per view creation and is paired with the unregister in
        // onDestroyView. EventBus throws if the same subscriber is registered twice while still
        // registered.
        EventBus.getDefault().register(this);
        View view=null;


        view = inflater.inflate(R.layout.fragment_main_tab_homepage_hot_new, container, false);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread because both cases touch views or the dialog queue.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEventMainThread(MessageEvent messageEvent) {
        switch (messageEvent.getState()) {
            case 2026:
                // The event is acted on only while this tab is visible and its views exist.
                if (getUserVisibleHint() && refreshLayout != null && nestedScrollView != null) {
                    nestedScrollView.smoothScrollTo(0, 0);
                    // The handler is created on the main thread, so the delayed refresh also runs
                    // there. The 250ms delay gives the smooth scroll time to reach the top before
                    // the refresh starts.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.startRefresh();
                        }
                    }, 250);
                }
                break;
            case 2028:
                // The dialog is pushed onto the front of the queue, ahead of queued
                // recommendations, and only while the host activity is neither finishing nor
                // destroyed. Objects that are not a BaseDialog are ignored. Nothing is shown at
                // this point; the pushed dialog waits its turn in dialogLinkList.
                if (!activity.isFinishing() && !activity.isDestroyed() && messageEvent.getObj() != null) {
                    if (messageEvent.getObj() instanceof BaseDialog) {
                        BaseDialog baseDialog = (BaseDialog) messageEvent.getObj();
                        dialogLinkList.addFirst(baseDialog);
                    }
                }


                break;
        }
    }


    /**
     * The order matters: initViews fills the fields that setListeners and initData read.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setListeners();
        initData();
    }

    /**
     * A fixed-size centered dialog that shows honor entries in an auto-playing carousel, one page
     * per entry.
     */
    private class HotHonorDialog extends BaseDialog {
        private List<IRecommendService.HotHonorBean> hotHonorBeans;
        private Banner banner;
        public HotHonorDialog(Context context, List<IRecommendService.HotHonorBean> hotHonorBeans) {
            super(context);
            this.hotHonorBeans = hotHonorBeans;
        }

        @Override
        protected void applyConfig(DialogConfig config) {
            // The dialog window is 330x400dp, while the content frame built in createContent is
            // 300dp wide.
            int width = DensityUtils.dpToPx(context, 330);
            int height = DensityUtils.dpToPx(context, 400);
            config.width = width;
            config.height = height;
            config.gravity = Gravity.CENTER;
            config.animationStyle = R.style.AnimCenter;
        }

        @Override
        protected Object createContent() {
            int width = DensityUtils.dpToPx(context, 300);
            int height = DensityUtils.dpToPx(context, 400);
            FrameLayout parentLayout = new FrameLayout(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
            parentLayout.setLayoutParams(params);
            return parentLayout;
        }

        /**
         * The frame is cleared first, and a carousel is built only for a non-empty list.
         */
        @Override
        protected void onInitView(View rootView) {
            FrameLayout parentLayout = (FrameLayout) rootView;
            parentLayout.removeAllViews();
            if (hotHonorBeans != null && hotHonorBeans.size() > 0) {
                IndicatorConfig.Builder indicatorBuilder = new IndicatorConfig.Builder();
                indicatorBuilder.setIndicatorCount(hotHonorBeans.size());
                indicatorBuilder.setIndicatorSpace(DensityUtils.dpToPx(context, 5));
                indicatorBuilder.setSelectedColor(Color.WHITE);
                indicatorBuilder.setIndicatorWidth(DensityUtils.dpToPx(context, 4));
                indicatorBuilder.setIndicatorHeight(DensityUtils.dpToPx(context, 4));
                indicatorBuilder.setNormalColor(Color.GRAY);
                IndicatorConfig indicatorConfig = indicatorBuilder.build();
                Banner.Builder bannerBuilder = new Banner.Builder();
                // The cast requires the dialog's context to be an Activity; any other context
                // throws ClassCastException.
                bannerBuilder.setActivity((Activity) context);
                bannerBuilder.setData(hotHonorBeans);
                // Honor pages advance every 1500ms, faster than the home banners.
                bannerBuilder.setDelay(1500);
                bannerBuilder.setAnimDuration(1000);
                bannerBuilder.setIndicatorStyle(Banner.INDICATOR_STYLE);
                bannerBuilder.setIndicatorGravity(Banner.INDICATOR_GRAVITY);
                bannerBuilder.setAutoPlay(true);
                bannerBuilder.setIndicatorConfig(indicatorConfig);
                bannerBuilder.setLoop(false);
                bannerBuilder.setItemView(new BannerItemBinder<RelativeLayout, IRecommendService.HotHonorBean>() {
                            @Override
                            public void bindItem(RelativeLayout itemLayout, final IRecommendService.HotHonorBean hotHonorBean, int i) {
                                ViewGroup contentLayout = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.dialog_hot_honors, null);
                                final CircleImageView civ = contentLayout.findViewById(R.id.civ);
                                TextView nickTV = contentLayout.findViewById(R.id.nickTV);
                                ImageView crown = contentLayout.findViewById(R.id.crownIV);
                                TextView honorTypeTV = contentLayout.findViewById(R.id.honorTypeTV);
                                TextView contentTV = contentLayout.findViewById(R.id.tvDesc);
                                GradientDrawableBuilder drawableBuilder = new GradientDrawableBuilder();
                                drawableBuilder.setSolidColor(0x55ffffff);
                                drawableBuilder.setCornerRadius(DensityUtils.dpToPx(context, 15));
                                drawableBuilder.applyTo(contentTV);
                                // A null entry leaves the inflated layout with its default
                                // content. Entry types other than 1, 2 or 3 get the avatar and
                                // nickname but keep the layout's default border, title, text and
                                // crown.
                                if (hotHonorBean != null) {
                                    ImageLoader.getInstance().loadCosCircleImage(context, 100, civ, hotHonorBean.getProfilePath());
                                    nickTV.setText(hotHonorBean.getNickname());
                                    civ.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The dialog's own context is used here, not the
                                            // fragment's.
                                            MyUtils.openUserZone(HotHonorDialog.this.context, hotHonorBean.getSsId());
                                        }
                                    });
                                    switch (hotHonorBean.getType()) {
                                        case 1:
                                            civ.setBorderColor(0xff3596ff);
                                            // getString is called on the fragment, so the fragment
                                            // must still be attached when a page is bound.
                                            honorTypeTV.setText(TabHotFragment.this.getString(R.string.support_star));
                                            contentTV.setText("Contributors who consume the most diamonds every day");
                                            crown.setImageResource(R.drawable.icon_hot_honor_crown);
                                            break;
                                        case 2:
                                            civ.setBorderColor(0xffff52c8);
                                            honorTypeTV.setText(TabHotFragment.this.getString(R.string.charm_star));
                                            contentTV.setText("Charm Star users who get the most gifts in the room every day");
                                            crown.setImageResource(R.drawable.icon_hot_charm_crown);
                                            break;
                                        case 3:
                                            civ.setBorderColor(0xffffda64);
                                            honorTypeTV.setText(TabHotFragment.this.getString(R.string.compete_Star));
                                            contentTV.setText("The super winner gets the most diamond users every day");
                                            crown.setImageResource(R.drawable.icon_hot_athletics_crown);
                                            break;
                                    }
                                }
                                int padding = DensityUtils.dpToPx(context, 15);
                                itemLayout.setPadding(padding, 0, padding, 0);
                                itemLayout.addView(contentLayout);
                            }

                            @Override
                            public void onPageSelected(int i) {

                            }
                        });
                banner = bannerBuilder.build();
                parentLayout.removeAllViews();
                parentLayout.addView(banner);
                banner.startAutoPlay();
            }
        }

        /**
         * Autoplay is stopped when the dialog closes so that the carousel stops advancing pages.
         */
        @Override
        public void dismiss() {
            super.dismiss();
            if (banner != null) {
                banner.stopAutoPlay();
            }

        }
    }

    /**
     * Shows one virtual prop with two images and a description. Tapping confirm asks the server
     * for the prop and reports the result.
     */
    private class VirtualPropDialog extends BaseDialog {
        private TextView tvYes;
        private VirtualPropBean virtualPropBean;
        private ImageView iv1, iv2;
        private TextView tvDesc;

        public VirtualPropDialog(Context context, VirtualPropBean virtualPropBean) {
            super(context);
            this.virtualPropBean = virtualPropBean;
        }

        @Override
        protected void applyConfig(DialogConfig config) {
            // The dialog is 250dp wide, grows with its content, and can be cancelled.
            config.width = toPx(250);
            config.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            config.gravity = Gravity.CENTER;
            config.cancelable = true;
        }

        @Override
        protected Object createContent() {
            // createContent may return a layout id, as here, or a ready-made view, as
            // HotHonorDialog does.
            return R.layout.dialog_hot_virtual_props;
        }

        @Override
        protected void onInitView(View rootView) {
            iv1 = rootView.findViewById(R.id.iv1);
            iv2 = rootView.findViewById(R.id.iv2);
            tvDesc = rootView.findViewById(R.id.tvDesc);
            tvYes = rootView.findViewById(R.id.confirmTV);
            GradientDrawableBuilder gradientDrawableBuilder = new GradientDrawableBuilder();
            gradientDrawableBuilder.setSolidColor(Color.WHITE);
            gradientDrawableBuilder.setCornerRadius(toPx(15));
            gradientDrawableBuilder.applyTo(rootView);

            GradientDrawableBuilder gradientDrawableBuilder2 = new GradientDrawableBuilder();
            gradientDrawableBuilder2.setCornerRadius(toPx(25));
            // The confirm button's gradient runs right to left in RTL, so it always starts at the
            // reading start.
            gradientDrawableBuilder2.setOrientation(Sheng.getInstance().isRtl() ? GradientDrawable.Orientation.RIGHT_LEFT : GradientDrawable.Orientation.LEFT_RIGHT);
            gradientDrawableBuilder2.setColors(new int[]{0xffb628ff, 0xff1fd9ff});
            gradientDrawableBuilder2.applyTo(tvYes);
            // With a null bean, the images and text stay unset and the confirm button gets no
            // click handler.
            if (virtualPropBean != null) {
                ImageLoader.getInstance().loadCosImageDefault(context, 80, 80, virtualPropBean.getCommodityUrl(), iv1);
                ImageLoader.getInstance().loadCosImageDefault(context, 80, 80, virtualPropBean.getCommodityUrl2(), iv2);
                tvDesc.setText(virtualPropBean.getDes());
                tvYes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the prop id and receives a result code. Code 1 shows a success
                        // message and closes the dialog. Codes 2 to 5 show the raw code, for
                        // example "code:3", and keep the dialog open. Any other code, a null code,
                        // or an error does nothing.
                        LoginServiceImpl.getInstance().getUserBalance(virtualPropBean.getPropsId(), new ResultCallback<Integer>() {
                            @Override
                            public void onSuccess(Integer code) {
                                if (code != null) {
                                    switch (code) {
                                        case 1:
                                            showToast("receive success");
                                            dismiss();
                                            break;
                                        case 2:
                                        case 3:
                                        case 4:
                                        case 5:
                                            showToast("code:" + code);
                                            break;
                                    }
                                }
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
                    }
                });
            }

        }

    }

}
