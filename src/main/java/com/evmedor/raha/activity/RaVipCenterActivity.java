/*
 * Shows a three-tab membership-tier screen. On creation it sizes the header, styles the tab strip
 * and buttons, requests the tier list, then attaches click handlers. When the list arrives with at
 * least three entries, it builds one pager page per tier, records each tier's config id in tab
 * order, and selects a tab by clicking it programmatically. The shared tab handler restyles the
 * tabs, chooses between the buy and renew button areas, switches the page and stores the selected
 * config id. Both buttons open a confirmation dialog that submits that id; on success the list is
 * reloaded and the current user refreshed.
 */
package com.evmedor.raha.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.tabfragment.VipCenterFragment;
import com.evmedor.raha.adapter.FragmentPageAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.NobleInfoBean;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.domain.merge.UserUtils;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.NobleServiceImpl;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.adapter.NoSwipeViewPager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RaVipCenterActivity extends RaBaseActivity {

    private ImageView backImage;
    private View statusView;
    private View topBgView;
    private TextView lordText;
    private TextView viscountText;
    private TextView countText;
    private RelativeLayout tabsLayout;
    private NoSwipeViewPager viewPager;
    private TextView goToBuyVipText;
    private TextView renewVipText;
    private RelativeLayout buyVipLayout;
    private RelativeLayout renewVipLayout;
    private TextView vipCostText;
    private TextView vipDateText;
    private TextView expiryDateText;
    
    private List<NobleInfoBean> nobleList;
    /**
     * Index i here matches tabViews[i], pager page i and list item i. Entries stay 0 until a list
     * with three or more items has loaded.
     */
    private long[] configIds = new long[3]; // 与tabViews顺序对应
    /**
     * Remembered so that a later list reload re-selects the same tab instead of falling back to
     * the default choice.
     */
    private View selectedTab = null;
    private TextView[] tabViews = null;
    /**
     * Stays 0 until a tab click runs after a successful load; this is the id the purchase dialog
     * submits.
     */
    private long selectedConfigId; // 选中的Tab对应的configId


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yysvip_center);
        
        setStatusBarTransparent(false);
        
        initViews();

        loadInitialData();

        bindListeners();
    }



    private void initViews() {

        backImage = findViewById(R.id.backIV);
        ImageView explainImage = findViewById(R.id.explainIV);
        topBgView = findViewById(R.id.topBgView);
        statusView = findViewById(R.id.statusView);
        lordText = findViewById(R.id.LordTV);
        viscountText = findViewById(R.id.ViscountTV);
        countText = findViewById(R.id.CountTV);
        tabsLayout = findViewById(R.id.tabsRL);
        viewPager = findViewById(R.id.viewPagerVip);
        // Pages change only through the tab clicks, which keeps the visible page, the highlighted
        // tab and selectedConfigId in step.
        viewPager.setCanSwipe(false);
        goToBuyVipText = findViewById(R.id.goToBuyVipTV);
        renewVipText = findViewById(R.id.renewVipTV);
        buyVipLayout = findViewById(R.id.goToBuyVipRL);
        renewVipLayout = findViewById(R.id.renewVipRL);
        vipCostText = findViewById(R.id.vipCostTV);
        vipDateText = findViewById(R.id.vipDateTV);
        expiryDateText = findViewById(R.id.expiryDateTV);
        // A TextView must be in the selected state for a marquee to run, if the layout sets one on
        // it.
        expiryDateText.setSelected(true);

        // From KitKat on, the spacer takes the status bar height and the header grows by the same
        // amount. For example, a 24px bar at density 2 gives 182 + 24 = 206px. Earlier versions
        // get a zero spacer and a plain 91dp header.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 设置 statusView 高度
            ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
            layoutParams.height = MyUtils.getStatusBarHeight(activity);
            // 设置 topBgView 高度（状态栏高度 + 91dp）
            ViewGroup.LayoutParams layoutParamsBg = topBgView.getLayoutParams();
            layoutParamsBg.height = DensityUtils.dpToPx(activity, 91.0F) + MyUtils.getStatusBarHeight(activity);
        } else {
            // 设置 statusView 高度
            ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
            layoutParams.height = 0;
            // 设置 topBgView 高度（91dp）
            ViewGroup.LayoutParams layoutParamsBg = topBgView.getLayoutParams();
            layoutParamsBg.height = DensityUtils.dpToPx(activity, 91.0F);
        }

        // The tab strip gets a translucent white pill background with 20dp corner radius; the two
        // action buttons below get solid gold pills of the same radius.
        GradientDrawable tabDrawable = new GradientDrawable();
        tabDrawable.setColor(Color.parseColor("#33FFFFFF"));
        tabDrawable.setCornerRadius(DensityUtils.dpToPx(activity, 20.0F)); // 圆角
        tabsLayout.setBackground(tabDrawable);

        GradientDrawable goToBuyVipDrawable = new GradientDrawable();
        goToBuyVipDrawable.setColor(Color.parseColor("#D7BA81"));
        goToBuyVipDrawable.setCornerRadius(DensityUtils.dpToPx(activity, 20.0F)); // 圆角
        goToBuyVipText.setBackground(goToBuyVipDrawable);

        GradientDrawable renewVipDrawable = new GradientDrawable();
        renewVipDrawable.setColor(Color.parseColor("#D7BA81"));
        renewVipDrawable.setCornerRadius(DensityUtils.dpToPx(activity, 20.0F)); // 圆角
        renewVipText.setBackground(renewVipDrawable);

        // This order fixes the index mapping used everywhere else: lord is 0, viscount is 1, count
        // is 2.
        tabViews = new TextView[]{lordText, viscountText, countText};
    }

    private void loadInitialData() {
        loadNobleList();
    }

    private void bindListeners() {

        backImage.setOnClickListener(this::onBackClicked);

        // Tab点击：切换选中样式、按钮区域和页面
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All three tabs are visited so that only the clicked one ends up bold on gold
                // while the others return to normal on transparent. Views are matched by identity.
                for (int i=0, length=tabViews.length; i < length; i++) {
                    TextView textView = tabViews[i];
                    textView.getPaint().setFakeBoldText(textView == view);
                    textView.invalidate();

                    // 创建背景
                    GradientDrawable drawable = new GradientDrawable();
                    drawable.setColor(textView == view ? Color.parseColor("#D7BA81"): Color.TRANSPARENT);
                    drawable.setCornerRadius(DensityUtils.dpToPx(activity, 20.0F)); // 圆角
                    textView.setBackground(drawable);

                    // 选中状态
                    if (textView == view) {
                        selectedTab = view;
                        // 根据选中的Tab切换按钮显示
                        if (nobleList != null && nobleList.size() >= 3) {
                            NobleInfoBean nobleInfo = nobleList.get(i);
                            // Type 2 shows the renew area with the expiry date; type 1 shows the
                            // buy area with cost and duration; any other type hides both.
                            if (nobleInfo.getType() == 2) {
                                // 续费：显示renewVipRL，隐藏goToBuyVipRL
                                buyVipLayout.setVisibility(View.GONE);
                                renewVipLayout.setVisibility(View.VISIBLE);
                                // 显示有效期（格式：年月日 时分）
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                // The expiry value is read as epoch milliseconds and formatted in
                                // the device's default time zone.
                                String expiryDateStr = sdf.format(new Date(nobleInfo.getExpiryDate()));
                                expiryDateText.setText(expiryDateStr);
                            } else if (nobleInfo.getType() == 1) {
                                // 购买：隐藏renewVipRL，显示goToBuyVipRL
                                renewVipLayout.setVisibility(View.GONE);
                                buyVipLayout.setVisibility(View.VISIBLE);
                                // 显示所需钻石数量
                                String costFormat = activity.getString(R.string.cost_diamonds);
                                // The coin count and the day count are inserted as strings into
                                // format resources that must each contain one string placeholder.
                                vipCostText.setText(String.format(costFormat, String.valueOf(nobleInfo.getCoin())));
                                // 显示天数
                                String dateFormat = activity.getString(R.string.need_days);
                                vipDateText.setText(String.format(dateFormat, String.valueOf(nobleInfo.getNobleDays())));
                            } else {
                                // 其他类型：两个按钮区域都隐藏
                                buyVipLayout.setVisibility(View.GONE);
                                renewVipLayout.setVisibility(View.GONE);
                            }
                        }
                        
                        // The config id is assigned after setCurrentItem inside the same try
                        // block, so if the page switch throws, selectedConfigId keeps its previous
                        // value.
                        try {
                            viewPager.setCurrentItem(i);
                            // 同步更新selectedConfigId
                            selectedConfigId = configIds[i];
                        } catch (Exception ignored) {
                        }
                    }
                }
            }
        };
        lordText.setOnClickListener(onClickListener);
        viscountText.setOnClickListener(onClickListener);
        countText.setOnClickListener(onClickListener);
        
        // 购买VIP按钮点击事件
        goToBuyVipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBuyDialog();
            }
        });

        // 续费VIP按钮点击事件
        renewVipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBuyDialog();
            }
        });

    }

    /**
     * 显示购买/续费对话框
     */
    private void showBuyDialog() {
        DialogHelper.showTwoButtonDialog(activity, 
            activity.getString(R.string.Purchase_confirmation),
            activity.getString(R.string.but_vip_dialog_content), 
            activity.getString(R.string.CANCEL), 
            activity.getString(R.string.CONFIRM), 
            new DialogHelper.ConfirmCancelListener() {
                @Override
                public void onConfirm() {
                    // The server's integer reply drives the outcome: 1 reloads the tiers and the
                    // user and shows a success toast, -3 opens the main screen, -5 asks the user
                    // to try later. Any other code, and any error, changes nothing.
                    NobleServiceImpl.getInstance().getNobleConfig(selectedConfigId, new ResultCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer result) {
                            // The switch unboxes the Integer, so a null result would throw without
                            // this early return.
                            if (result==null) return;
                            switch (result) {
                                case 1: // 1：购买成功
                                    // 重新获取尊贵会员列表
                                    loadNobleList();
                                    // 重新获取用户信息
                                    refreshUser();
                                    // 提示：购买成功
                                    showShortToast(activity.getString(R.string.Buy_success));
                                    break;
                                case -3:
                                    // 打开主界面
                                    MyUtils.openMainScreen(activity);
                                    break;
                                case -5:
                                    // 提示：请稍后再试
                                    showShortToast(activity.getString(R.string.Please_try_later));
                                    break;
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
                }

                @Override
                public void onCancel2() {
                    // 取消，不执行任何操作
                }
            }
        );
    }

    private void onBackClicked(View view) {
        activity.finish();
    }


    //页面跳转
    public static void start(Context context){
        // A null context is ignored rather than starting anything.
        if (context!=null) context.startActivity(new Intent(context, RaVipCenterActivity.class));
    }

    private void loadNobleList() {
        NobleServiceImpl.getInstance().getNobleList(new ResultCallback<List<NobleInfoBean>>() {
            @Override
            public void onSuccess(List<NobleInfoBean> result) {
                // A null result or one with fewer than three items leaves the current pages and
                // selection untouched. Items beyond the third are ignored.
                if (result!=null && result.size()>=3) {
                    nobleList = result;
                    
                    // 初始化Fragment列表
                    List<Fragment> fragmentList = new ArrayList<>();
                    // Each of the first three tiers gets its own fragment, and its config id is
                    // stored at the same index as its tab.
                    for (int i = 0; i < 3; i++) {
                        NobleInfoBean nobleInfo = result.get(i);
                        VipCenterFragment fragment = VipCenterFragment.newInstance(nobleInfo);
                        fragmentList.add(fragment);
                        // 保存configId
                        configIds[i] = nobleInfo.getConfigId();
                    }
                    
                    // 设置ViewPager适配器
                    try {
                        // A new adapter is built on every successful load, including the reload
                        // after a purchase, so the pages show fresh tier data.
                        FragmentPageAdapter fragmentPageAdapter = new FragmentPageAdapter(
                                getSupportFragmentManager(),
                                fragmentList
                        );
                        viewPager.setAdapter(fragmentPageAdapter);
                    } catch (Exception ignored) {
                    }
                    
                    // 根据currentNoble值设置默认选中Tab
                    if (selectedTab!=null) {
                        selectedTab.callOnClick();
                    } else {
                        // Picks the first tier flagged as current. For example, currentNoble
                        // values 0, 1, 0 select the viscount tab. If none is flagged, the lord tab
                        // is selected.
                        for (int i = 0; i < 3; i++) {
                            NobleInfoBean nobleInfo = result.get(i);
                            if (nobleInfo.getCurrentNoble()==1) {
                                tabViews[i].callOnClick();
                                // Returning here leaves onSuccess, so the lord-tab fallback below
                                // runs only when no tier is current.
                                return;
                            }
                        }
                        lordText.callOnClick();
                    }
                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * 重新获取用户信息
     */
    private void refreshUser() {
        // The current user's ssId is sent, and a non-null reply is merged into the same user
        // object held by Sheng, so other readers of it see the update. A null reply and errors are
        // ignored.
        AccountServiceImpl.getInstance().fetchVisitorCount(Sheng.getInstance().getCurrentUser().getSsId(),
                new ResultCallback<UserDomain>() {
                    @Override
                    public void onSuccess(UserDomain result) {
                        if (result != null) {
                            // 获取当前用户并更新信息
                            UserDomain user = Sheng.getInstance().getCurrentUser();
                            UserUtils.copyUserInfo(user, result);
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
    }
}
