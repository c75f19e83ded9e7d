/*
 * Shows one user's badge page: a header with avatar and nickname, a row of that user's badges, and
 * a two-page pager of badge grids for type 1 (honor) and type 2 (activity). onCreate sizes the
 * status-bar spacer and then runs initViews, initPages and setClickListeners in that order.
 * initPages starts the user-info request and both per-type badge requests, and onResume reloads
 * the header badge row. Tapping a type-1 grid item opens a BadgePagesFragment over the page at
 * that position. Back hides that fragment first and finishes on a later press.
 */
package com.evmedor.raha.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.tabfragment.BadgePagesFragment;
import com.evmedor.raha.adapter.ViewPagerAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.BadgeBean;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.BadgeServiceImpl;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.TextViewBuilder;
import com.evmedor.raha.utils.UrlConstants;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

import java.util.ArrayList;
import java.util.List;

public class RaBadgeActivity extends RaBaseActivity {

    /**
     * Read from the "ssId" extra, which is 0 when the extra is missing. It is passed to every
     * service query and compared with the signed-in user to decide whether the wear row appears.
     */
    private long userSsId;
    private CircleImageView headImage;
    private ImageView backImage, helpImage;
    private TextView nickText, wearText, honorTab, activityTab;
    private RelativeLayout wearLayout;
    private LinearLayout myBadgesLayout, tabLayout;
    private ViewPager viewPager;
    private RecyclerView honorRecycler, activityRecycler;
    /**
     * honorAdapter receives type-1 results and activityAdapter type-2 results; only taps in the
     * type-1 grid open the pages fragment.
     */
    private BadgeAdapter honorAdapter, activityAdapter;
    /**
     * Created on the first honor-item tap and reused afterwards; onBackPressed checks whether it
     * is added and whether it is hidden.
     */
    private BadgePagesFragment badgePagesFragment;

    private void initViews() {
        backImage = (ImageView) findViewById(R.id.backIV);
        helpImage = (ImageView) findViewById(R.id.helpIV);
        headImage = (CircleImageView) findViewById(R.id.headCIV);
        nickText = (TextView) findViewById(R.id.nickTV);
        wearText = (TextView) findViewById(R.id.wearTV);
        wearLayout = (RelativeLayout) findViewById(R.id.wearParentRL);
        // Stays hidden unless initPages finds the page belongs to the signed-in user.
        wearLayout.setVisibility(View.GONE);
        myBadgesLayout = (LinearLayout) findViewById(R.id.myBadgesLL);
        // Drops any children declared in the layout, so the row shows only icons added by
        // loadMyBadges.
        myBadgesLayout.removeAllViews();
        tabLayout = (LinearLayout) findViewById(R.id.tabParentLL);
        honorTab = (TextView) findViewById(R.id.tabHonorTV);
        activityTab = (TextView) findViewById(R.id.tabActivityTV);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // Corner radii are given in dp and converted to pixels, so the rounding scales with screen
        // density; the same variable is reused for each builder.
        int cShiping = DensityUtils.dpToPx(activity, 17);
        GradientDrawableBuilder wgBuilder = new GradientDrawableBuilder();
        wgBuilder.setCornerRadius(cShiping);
        wgBuilder.setSolidColor(Color.WHITE);
        wgBuilder.applyTo(wearText);
        cShiping = DensityUtils.dpToPx(activity, 19);
        GradientDrawableBuilder wlBuilder = new GradientDrawableBuilder();
        wlBuilder.setCornerRadius(cShiping);
        // ARGB with alpha 0x88 (136 of 255), i.e. semi-transparent white behind the wear button.
        wlBuilder.setSolidColor(0x88FFFFFF);
        wlBuilder.applyTo(findViewById(R.id.wearParentRL));
        cShiping = DensityUtils.dpToPx(activity, 15);
        GradientDrawableBuilder cnBuilder = new GradientDrawableBuilder();
        // Only the first four of the eight radii are non-zero, so only the corners described by
        // those four values are rounded.
        cnBuilder.setCornerRadii(new float[] {cShiping, cShiping, cShiping, cShiping, 0, 0, 0, 0});
        cnBuilder.setSolidColor(0xFFFFFFFF);
        cnBuilder.applyTo(findViewById(R.id.contentLL));
        GradientDrawableBuilder pslBuilder = new GradientDrawableBuilder();
        pslBuilder.setSolidColor(0xFFF7F0FF);
        pslBuilder.setCornerRadius(DensityUtils.dpToPx(activity, 20));
        pslBuilder.applyTo(tabLayout);
    }

    private void initPages() {
        // Must run before any request below, because every load call reads userSsId.
        userSsId = getIntent().getLongExtra("ssId", 0);
        // Equality with the current user's id is the only case that shows the wear row, so
        // visitors never get the wear entry.
        if(userSsId == Sheng.getInstance().getCurrentUser().getSsId()) {
            findViewById(R.id.wearParentRL).setVisibility(View.VISIBLE);
        }
        //荣誉
        View honorView = LayoutInflater.from(activity).inflate(R.layout.fragment_twink_recyler, null, false);
        TwinklingRefreshLayout honorRefreshLayout = honorView.findViewById(R.id.refreshLayout);
        // Pull-to-refresh and load-more are both off, so this layout only wraps the grid; each
        // list arrives in a single request.
        honorRefreshLayout.setEnableRefresh(false);
        honorRefreshLayout.setEnableLoadmore(false);
        honorRecycler = (RecyclerView) honorView.findViewById(R.id.recyclerView);
        // Three badges per row.
        honorRecycler.setLayoutManager(new GridLayoutManager(activity, 3));
        honorRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // Adds 30 dp below every cell, which spaces the grid rows apart; horizontal
                // offsets are left as the superclass sets them.
                outRect.bottom = DensityUtils.dpToPx(activity, 30);
            }
        });
        // Type 1 matches the value passed to loadBadges(1), which fills this adapter.
        honorAdapter = new BadgeAdapter(activity, 1);
        honorRecycler.setAdapter(honorAdapter);
        //相关
        View relevantView = LayoutInflater.from(activity).inflate(R.layout.fragment_twink_recyler, null, false);
        TwinklingRefreshLayout relevantRefreshLayout = relevantView.findViewById(R.id.refreshLayout);
        relevantRefreshLayout.setEnableRefresh(false);
        relevantRefreshLayout.setEnableLoadmore(false);
        activityRecycler = (RecyclerView) relevantView.findViewById(R.id.recyclerView);
        activityRecycler.setLayoutManager(new GridLayoutManager(activity, 3));
        activityRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = DensityUtils.dpToPx(activity, 30);
            }
        });
        activityAdapter = new BadgeAdapter(activity, 2);
        activityRecycler.setAdapter(activityAdapter);
        //ViewPager
        List<View> views = new ArrayList<View>();
        views.add(honorView);
        views.add(relevantView);
        PagerAdapter pagerAdapter = new ViewPagerAdapter(views);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the tab highlight in step with swipes; any other position leaves the tabs
                // unchanged.
                if(position == 0) {
                    selectTab(honorTab);
                } else if(position == 1) {
                    selectTab(activityTab);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Called directly because setCurrentItem(0) on a pager that is already at 0 does not
        // report a page selection.
        selectTab(honorTab);
        viewPager.setCurrentItem(0);
        //加载数据
        loadUserInfo();
        loadBadges(1);
        loadBadges(2);
    }

    /**
     * Loops over both tabs so exactly one is styled as selected when the argument is one of them;
     * any other argument clears both.
     */
    private void selectTab(TextView textView) {
        for(TextView tv : new TextView[]{ honorTab, activityTab }) {
            if (tv == textView) {
                GradientDrawableBuilder selectedBuilder = new GradientDrawableBuilder();
                selectedBuilder.setOrientation(GradientDrawableBuilder.Gravity.START_END);
                selectedBuilder.setColors(new int[]{Color.parseColor("#5EC9FF"), Color.parseColor("#79F1FE")});
                selectedBuilder.setCornerRadius(DensityUtils.dpToPx(activity, 20));
                selectedBuilder.applyTo(tv);
                tv.setTextColor(Color.WHITE);
                // The typeface is set on the paint, which makes the selected tab bold and resets
                // the other tab to normal weight.
                tv.getPaint().setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                tv.setBackground(null);
                tv.setTextColor(Color.parseColor("#9C41F5"));
                tv.getPaint().setTypeface(Typeface.DEFAULT);
            }
        }
    }

    /**
     * type chooses the target adapter: 1 feeds honorAdapter, 2 feeds activityAdapter, and any
     * other value is fetched but dropped.
     */
    private void loadBadges(final int type) {
        BadgeServiceImpl.getInstance().queryBadgesByType(userSsId, type, new ResultCallback<List<BadgeBean>>() {
            @Override
            public void onSuccess(List<BadgeBean> beans) {
                if(type == 1) {
                    honorAdapter.setList(beans);
                } else if(type == 2) {
                    activityAdapter.setList(beans);
                }
            }
            @Override
            public void onError(Exception e) { }
        });
    }

    /**
     * fetchVisitorCount is used here only for the UserDomain it returns, whose avatar path and
     * nickname fill the header.
     */
    private void loadUserInfo() {
        AccountServiceImpl.getInstance().fetchVisitorCount(userSsId, new ResultCallback<UserDomain>() {
            @SuppressLint("NewApi")
            @Override
            public void onSuccess(UserDomain ud) {
                // Both success and error hide the progress dialog, so it cannot outlive the
                // request.
                DialogHelper.hideProgressDialog();
                if(ud != null) {
                    // A null result leaves the header unchanged; otherwise the avatar is requested
                    // at 56 by 56.
                    ImageLoader.getInstance().loadCosImageDefault(activity, 56, 56, ud.getProfilePath(), headImage);
                    nickText.setText(ud.getNickname());
                }
            }
            @Override
            public void onError(Exception e) {
                DialogHelper.hideProgressDialog();
            }
        });
    }

    private void setClickListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        wearText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the wear screen; when the user returns, onResume reloads the header badge
                // row.
                RaBadgeWearActivity.start(activity);
            }
        });
        helpImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RaWebViewActivity.class);
                // The help page is a static page under UrlConstants.baseUrl, passed to the web
                // view through the "weburltag" extra.
                intent.putExtra("weburltag", UrlConstants.baseUrl + "/activities/SGStaticPage/Badge.html");
                activity.startActivity(intent);
            }
        });
        //切换
        honorTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tabs only move the pager; the highlight then changes through onPageSelected, the
                // same path a swipe takes.
                viewPager.setCurrentItem(0);
            }
        });
        activityTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);
            }
        });
    }

    /**
     * Called from onResume so the row reflects changes made elsewhere, such as on the wear screen.
     */
    private void loadMyBadges() {
        BadgeServiceImpl.getInstance().queryBadgesByRole(userSsId, new ResultCallback<List<BadgeBean>>() {
            @Override
            public void onSuccess(List<BadgeBean> list) {
                if(list != null) {
                    // Cleared before adding, so repeated resumes replace the icons instead of
                    // appending duplicates; a null list leaves the old row in place.
                    myBadgesLayout.removeAllViews();
                    // Each icon is a 28 dp square with a 5 dp end margin, and the image is
                    // requested at 25 by 25.
                    int iconWidth = DensityUtils.dpToPx(activity, 28);
                    int marginEnd = DensityUtils.dpToPx(activity, 5);
                    for(BadgeBean bb : list) {
                        ImageView imageView = new ImageView(activity);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(iconWidth, iconWidth);
                        lp.setMarginEnd(marginEnd);
                        imageView.setLayoutParams(lp);
                        ImageLoader.getInstance().loadCosImageDefault(activity, 25, 25, bb.getMinIconUrl(), imageView);
                        myBadgesLayout.addView(imageView);
                    }
                }
            }

            @Override
            public void onError(Exception e) { }
        });
    }

    /**
     * The single entry point that sets the "ssId" extra read by initPages.
     */
    public static void launch(Context context, long userSsId) {
        Intent intent = new Intent(context, RaBadgeActivity.class);
        intent.putExtra("ssId", userSsId);
        context.startActivity(intent);
    }

    /**
     * Grid adapter for one badge type; type decides whether a tap opens the pages fragment.
     */
    private class BadgeAdapter extends EmptyAwareListAdapter<BadgeBean> {

        private final int type;

        protected BadgeAdapter(Context context, int type) {
            super(context);
            this.type = type;
        }

        @Override
        protected void bindItem(ViewHolder viewHolder, final BadgeBean bean, final int position) {
            // Depends on ItemView's child order: index 0 is the image and index 1 the caption.
            ItemView iv = (ItemView) viewHolder.getItemView();
            ImageView imageView = (ImageView) iv.getChildAt(0);
            TextView textView = (TextView) iv.getChildAt(1);
            ImageLoader.getInstance().loadCosImageDefault(context, 90, 90, bean.getIconUrl(), imageView);
            textView.setText(bean.getName());
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Activity badges (type 2) ignore taps.
                    if(type == 2) {
                        return;
                    }
                    if(badgePagesFragment == null) {
                        badgePagesFragment = new BadgePagesFragment();
                    }
                    FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                    // The first open passes the whole honor list and the tapped position as
                    // arguments. Later taps reuse the added fragment: they show it and move it to
                    // the new position.
                    if(!badgePagesFragment.isAdded()) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("curPage", position);
                        bundle.putSerializable("beans", getList());
                        badgePagesFragment.setArguments(bundle);
                        ft.add(R.id.fragment, badgePagesFragment);
                    } else {
                        ft.show(badgePagesFragment);
                        badgePagesFragment.setCurrentPage(position);
                    }
                    ft.commit();
                }
            });
        }

        @Override
        protected Object getEmptyLayout() {
            // No empty-state layout is supplied.
            return null;
        }

        @Override
        protected Object getItemLayout() {
            // Each cell is built in code instead of inflated.
            return new ItemView(context);
        }
    }

    /**
     * A vertical, horizontally centred cell with a 90 dp square image and, 10 dp below it, a grey
     * one-line caption cut with an ellipsis.
     */
    private class ItemView extends LinearLayout {
        /**
         * Reused in turn for the cell, the image and the caption, each getting a new instance
         * before use.
         */
        private LayoutParams params;
        public ItemView(Context context) {
            super(context);
            int imageWidth = DensityUtils.dpToPx(context, 90);
            params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setLayoutParams(params);
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER_HORIZONTAL);
            params = new LayoutParams(imageWidth, imageWidth);
            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(params);
            addView(imageView);
            params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = DensityUtils.dpToPx(context, 10);
            TextViewBuilder builder = new TextViewBuilder();
            builder.setContext(context);
            builder.setLayoutParams(params);
            builder.setTextColor(0xFF999999);
            builder.setTextSize(12);
            builder.setMaxLines(1);
            builder.setEllipsize(TextUtils.TruncateAt.END);
            TextView textView = builder.build();
            addView(textView);
        }
    }

    /**
     * Three cases. If the pages fragment is visible, back hides it and stays on this screen. If it
     * is added but hidden, back removes it and finishes. If it was never added, back just
     * finishes.
     */
    @Override
    public void onBackPressed() {
        FragmentTransaction tran = getSupportFragmentManager().beginTransaction();
        if(badgePagesFragment != null && badgePagesFragment.isAdded()) {
            if (!badgePagesFragment.isHidden()) {
                tran.hide(badgePagesFragment);
                tran.commit();
            } else {
                tran.remove(badgePagesFragment);
                tran.commit();
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yys_badge);
        setFullScreenStyle(false);
        View statusView = findViewById(R.id.statusView);
        // 只有4.4以上的版本才能有状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusView.setVisibility(View.VISIBLE);
            statusView.getLayoutParams().height = MyUtils.getStatusBarHeight(activity);
        } else {
            statusView.getLayoutParams().height = 0;
            statusView.setVisibility(View.GONE);
        }
        // initViews must run first, because initPages and setClickListeners use the views it looks
        // up.
        initViews();
        initPages();
        setClickListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the header badge row every time the screen returns to the foreground, including
        // the first start.
        loadMyBadges();
    }
}
