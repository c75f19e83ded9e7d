/*
 * Builds and runs a family page that shows a family's header, banner carousel, members, top-three
 * contribution ranking, notice and a paged grid of chat rooms. onCreate first finds and styles the
 * views, then reads the family id from the launching Intent, starts six independent service
 * requests and attaches the click and scroll handlers. Each request's callback fills its own views
 * when it returns, and the requests can finish in any order. familyInfo, set by the family-info
 * load, is shared state that the join message, the exit popup and the notice dialog all need
 * before they act. Chat rooms are paged through chatRoomOffset, which grows with each returned
 * page and is advanced again by the refresh layout's load-more callback.
 */
package com.evmedor.raha.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cxd.banner.Banner;
import com.cxd.banner.BannerIndicator;
import com.cxd.banner.BannerItemBinder;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.activity.dialog.pops.BasePopupWindow;
import com.evmedor.raha.activity.tabfragment.main_tabs.home.adapter.ChatRoomAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.BannerDomain;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.FamilyInfoBean;
import com.evmedor.raha.domain.FamilyMemberInfoBean;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.FamilyServiceImpl;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.ChatMessageSender;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.UrlConstants;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.RoundImageView;
import com.evmedor.raha.widget.ToastHelper;
import com.evmedor.raha.widget.shape.HornShape;

import java.util.AbstractMap;
import java.util.List;

/**
 * 家族中心
 */
public class RaFamilyCenterActivity extends RaBaseActivity {

    /**
     * Click target that closes the page.
     */
    private ImageView backIcon;

    /**
     * Holds the carousel; its visibility is set by both the banner load and the member-state load,
     * so whichever callback runs later decides it.
     */
    private FrameLayout bannerContainer;
    private Banner bannerView;

    /**
     * Gradient header whose height is 230dp, plus the status bar height on KitKat and later.
     */
    private View topBgView;
    /**
     * The two corner decorations start hidden and are shown only after the page scrolls past
     * 140dp.
     */
    private View leftHornView;
    private View rightHornView;
    private TextView titleText;

    /**
     * White content card with rounded top corners.
     */
    private LinearLayout cardLayout;

    private NestedScrollView scrollView;
    private ImageView seeAllMembersIcon;
    /**
     * Row of member avatars that loadMembers rebuilds on each successful response.
     */
    private LinearLayout familyMembersLayout;

    private ImageView familyIcon;
    private TextView familyPeopleText;
    private TextView familyIdText;
    private TextView familyLevelText;

    private TwinklingRefreshLayout refreshLayout;
    /**
     * Grid of chat rooms, two per row, filled by loadChatRooms through memberAdapter.
     */
    private RecyclerView memberRecycler;
    /**
     * Shows chat room entries, not members; the first page replaces its list and later pages are
     * appended.
     */
    private ChatRoomAdapter memberAdapter;

    private ImageView familyCoverIcon;
    private TextView familyMembersText;
    private ImageView helpIcon;
    private TextView noticeText;
    /**
     * Hidden until the member-state load finds the current user in this family with state 1 and
     * role 1.
     */
    private TextView noticeEditText;
    private CircleImageView contribution1Avatar;
    private TextView contribution1Nick;
    private CircleImageView contribution2Avatar;
    private TextView contribution2Nick;
    private CircleImageView contribution3Avatar;
    private TextView contribution3Nick;

    private RelativeLayout contribution1Layout;
    private RelativeLayout contribution2Layout;
    private RelativeLayout contribution3Layout;

    /**
     * Id of the family shown, read from the "family_id" extra with default 0; every service call
     * on this page uses it.
     */
    private long familyId;
    /**
     * Number of chat rooms already received, passed as the offset of the next page request; 0
     * means the next response replaces the list.
     */
    private int chatRoomOffset = 0;
    /**
     * Hidden until the member-state load finds the current user in this family with state 1 and a
     * role other than 1.
     */
    private ImageView quitFamilyIcon;
    /**
     * Shows either the join label or the pending label; clicking it always sends a join request.
     */
    private TextView joinFamilyStateText;
    /**
     * Stays hidden, and the owner branch of the member-state load hides it again.
     */
    private LinearLayout accountFamilyLayout;

    /**
     * Last family info received; null until the first successful load, and actions that need it
     * return early while it is null.
     */
    private FamilyInfoBean familyInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById reads from it.
        setContentView(R.layout.activity_family_center);
        setStatusBarTransparent(false);

        // initViews must run before initData, since initData configures memberRecycler and the
        // loads write to the views found here.
        initViews();
        initData();
        // Listeners are attached last; the load-more listener calls loadChatRooms, which relies on
        // the adapter that initData installed.
        bindListeners();
    }

    /**
     * Looks up every view, hides the state-dependent controls, sizes the header for the status bar
     * and builds the gradient and shape backgrounds.
     */
    private void initViews() {

        backIcon = findViewById(R.id.backIV);
        bannerContainer = findViewById(R.id.bannerContainer);

        topBgView = findViewById(R.id.topBgView);
        leftHornView = findViewById(R.id.leftHornView);// 左边角标
        rightHornView=findViewById(R.id.rightHornView);
        cardLayout = findViewById(R.id.cardLayout);// 内容卡片

        scrollView = findViewById(R.id.nsv);
        seeAllMembersIcon = findViewById(R.id.seeAllFamilyMembersIV);
        familyMembersLayout = findViewById(R.id.familyMembersLL);// 家族成员列表

        familyIcon = findViewById(R.id.familyIconIV);
        familyIdText = findViewById(R.id.familyIdTV);
        familyPeopleText = findViewById(R.id.familyPeopleTV);
        // familyIdText is looked up a second time with the same id, so it still holds the same
        // view.
        familyIdText = findViewById(R.id.familyIdTV);
        familyLevelText = findViewById(R.id.familyLevelTV);

        refreshLayout = findViewById(R.id.twinkRFL);
        memberRecycler = findViewById(R.id.memberRV);
        familyCoverIcon = findViewById(R.id.familyCoverIV);
        titleText = findViewById(R.id.titleTV);

        // 家族成员
        familyMembersText = findViewById(R.id.familyMembersTV);
        helpIcon = findViewById(R.id.helpIV);// 帮助
        noticeText = findViewById(R.id.noticeTV);// 公告内容
        noticeEditText = findViewById(R.id.noticeEditTV);// 编辑公告
        // The edit and quit controls and the fund layout start hidden; loadMemberState reveals
        // only the ones that fit the user's role and state.
        noticeEditText.setVisibility(View.GONE);

        contribution1Avatar = findViewById(R.id.contributionVal1CIV);// 头像1
        contribution2Avatar = findViewById(R.id.contributionVal2CIV);
        contribution3Avatar = findViewById(R.id.contributionVal3CIV);
        contribution1Nick = findViewById(R.id.contributionVal1nickTV);// 用户昵称1
        contribution2Nick = findViewById(R.id.contributionVal2nickTV);
        contribution3Nick = findViewById(R.id.contributionVal3nickTV);
        contribution1Layout = findViewById(R.id.contributionVal1RL);// 头像+昵称布局
        contribution2Layout = findViewById(R.id.contributionVal2RL);
        contribution3Layout = findViewById(R.id.contributionVal3RL);

        quitFamilyIcon = findViewById(R.id.quitFamilyIV);// 退出家族
        quitFamilyIcon.setVisibility(View.GONE);
        joinFamilyStateText = findViewById(R.id.joinFamilyStateTV);// 加入家族 Join the family ；审核中 Pending
        joinFamilyStateText.setVisibility(View.GONE);
        accountFamilyLayout = findViewById(R.id.accountFamilyLL);// 家族资金
        accountFamilyLayout.setVisibility(View.GONE);


        // 状态栏高度适配
        final View statusView = findViewById(R.id.statusView);
        // From KitKat on, the header sits under a transparent status bar. Its height and the
        // corner-decoration margins therefore include the status bar height, for example 230dp
        // plus a 24dp bar gives 254dp.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusView.setVisibility(View.VISIBLE);
            statusView.getLayoutParams().height = MyUtils.getStatusBarHeight(activity);

            final RelativeLayout.LayoutParams topBgLp = (RelativeLayout.LayoutParams) topBgView.getLayoutParams();
            topBgLp.height = DensityUtils.dpToPx(activity, 230f) + MyUtils.getStatusBarHeight(activity);
            final RelativeLayout.LayoutParams leftHornLp = (RelativeLayout.LayoutParams) leftHornView.getLayoutParams();
            leftHornLp.topMargin = MyUtils.getStatusBarHeight(activity) + DensityUtils.dpToPx(activity, 50f);
            final RelativeLayout.LayoutParams rightHornLp=(RelativeLayout.LayoutParams)rightHornView.getLayoutParams();
            rightHornLp.topMargin=MyUtils.getStatusBarHeight(activity)+DensityUtils.dpToPx(activity, 50f);

        } else {
            // Below KitKat the status spacer is removed and only the fixed dp sizes are used.
            statusView.getLayoutParams().height = 0;
            statusView.setVisibility(View.GONE);

            final RelativeLayout.LayoutParams topBgLp = (RelativeLayout.LayoutParams) topBgView.getLayoutParams();
            topBgLp.height = DensityUtils.dpToPx(activity, 230f);
            final RelativeLayout.LayoutParams leftHornLp = (RelativeLayout.LayoutParams) leftHornView.getLayoutParams();
            leftHornLp.topMargin = DensityUtils.dpToPx(activity, 50f);
            final RelativeLayout.LayoutParams rightHornLp=(RelativeLayout.LayoutParams)rightHornView.getLayoutParams();
            rightHornLp.topMargin=DensityUtils.dpToPx(activity, 50f);
        }

        // 左右角标背景
        if (!Sheng.getInstance().isRtl()) {

            // In left-to-right layouts the left decoration uses TOP_LEFT with the first colour. In
            // RTL the two views swap both gravity and colour.
            ShapeDrawable leftDrawable = new ShapeDrawable(new HornShape(HornShape.Gravity.TOP_LEFT, Color.parseColor("#8C46F7")));
            leftHornView.setBackground(leftDrawable);

            ShapeDrawable rightDrawble=new ShapeDrawable(new HornShape(HornShape.Gravity.TOP_RIGHT, Color.parseColor("#B83AF3")));
            rightHornView.setBackground(rightDrawble);

        } else {
            ShapeDrawable leftDrawable = new ShapeDrawable(new HornShape(HornShape.Gravity.TOP_RIGHT, Color.parseColor("#B83AF3")));
            leftHornView.setBackground(leftDrawable);

            ShapeDrawable rightDrawble=new ShapeDrawable(new HornShape(HornShape.Gravity.TOP_LEFT, Color.parseColor("#8C46F7")));
            rightHornView.setBackground(rightDrawble);
        }

        // 顶部背景色
        final GradientDrawable gd = new GradientDrawable();
        // The gradient runs right to left, so it starts with the first colour on the right edge.
        gd.setColors(new int[]{Color.parseColor("#B83AF3"), Color.parseColor("#8C46F7")});
        gd.setOrientation(GradientDrawable.Orientation.RIGHT_LEFT);
        topBgView.setBackground(gd);

        int cardRadius = DensityUtils.dpToPx(activity, 32.5f);

        // 内容白色背景
        final GradientDrawable cardGd = new GradientDrawable();
        cardGd.setColor(Color.WHITE);
        // The eight values are x/y radius pairs for top-left, top-right, bottom-right and
        // bottom-left, so only the two top corners are rounded, by 32.5dp.
        cardGd.setCornerRadii(new float[]{cardRadius, cardRadius, cardRadius, cardRadius, 0f, 0f, 0f, 0f});
        cardLayout.setBackground(cardGd);

        // Join the family 背景色
        GradientDrawable joinBgGD = new GradientDrawable();
        // Pill background for the join/pending label: the same two colours, left to right, with
        // 20dp corners.
        joinBgGD.setColors(new int[]{Color.parseColor("#8C46F7"), Color.parseColor("#B83AF3")});
        joinBgGD.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        joinBgGD.setCornerRadius(DensityUtils.dpToPx(activity, 20f));
        joinFamilyStateText.setBackground(joinBgGD);

        // 家族资金 背景色
        GradientDrawableBuilder gdb = new GradientDrawableBuilder();
        // The fund layout gets the same pill style, applied through GradientDrawableBuilder.
        gdb.setCornerRadius(DensityUtils.dpToPx(activity, 20));
        gdb.setColors(new int[]{Color.parseColor("#8C46F7"), Color.parseColor("#B83AF3")});
        gdb.applyTo(accountFamilyLayout);
    }

    /**
     * Reads the family id, sets up the chat room grid and then starts every data load; the loads
     * depend on familyId being set first.
     */
    private void initData() {

        // A missing extra yields 0, and the service calls then run with family id 0.
        familyId = getIntent().getLongExtra("family_id", 0);


        // 设置RecycyclerView
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(activity, 2) {
            // Turning off the grid's own vertical scrolling lets the outer NestedScrollView scroll
            // the whole page.
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        memberRecycler.setLayoutManager(gridLayoutManager);
        memberRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            // 15dp gap in pixels, computed once when the decoration is created.
            private final int spacing = DensityUtils.dpToPx(activity, 15);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // The base implementation clears outRect, and the fields below are then set on it.
                super.getItemOffsets(outRect, view, parent, state);

                // Can be RecyclerView.NO_POSITION (-1) for a view being removed; -1 then takes the
                // even-column branch and also gets the top gap.
                final int position = parent.getChildAdapterPosition(view);// 当前item的位置

                // (position+1)%2 is 1 for the first column and 0 for the second. For example,
                // position 0 gives 1 and position 1 gives 2%2=0.
                switch (((position + 1) % 2)) {
                    case 0:

                        // Layout direction 1 is View.LAYOUT_DIRECTION_RTL. The second column gets
                        // the full gap on its outer edge and half on the inner edge, so two
                        // neighbours together leave one full gap between them.
                        if (memberRecycler.getLayoutDirection() == 1) {
                            outRect.left = spacing;
                            outRect.right = outRect.left / 2;
                        } else {
                            outRect.right = spacing;
                            outRect.left = outRect.right / 2;
                        }


                        break;
                    // The first column mirrors case 0: full gap on the outer side, half gap
                    // (integer-divided, such as 45/2=22 px) toward the neighbour.
                    case 1:
                        if (memberRecycler.getLayoutDirection() == 1) {
                            outRect.right = spacing;
                            outRect.left = outRect.right / 2;
                        } else {
                            outRect.left = spacing;
                            outRect.right = outRect.left / 2;
                        }
                        break;
                }
                // Only positions 0 and 1, the first row, get a top gap.
                if (position + 1 <= 2) {
                    outRect.top = DensityUtils.dpToPx(activity, 15);
                }
                // Every item gets a bottom gap, which also separates rows.
                outRect.bottom = spacing;
            }
        });


        memberAdapter = new ChatRoomAdapter(activity);
        memberRecycler.setAdapter(memberAdapter);

        // The six loads run in parallel with no ordering between their callbacks.
        loadBanners();
        loadFamilyInfo();
        loadTopMembers();
        loadMembers();
        loadChatRooms();
        loadMemberState();
    }

    /**
     * Wires the clicks, the scroll-driven corner decorations and the load-more paging.
     */
    private void bindListeners() {
        // 返回
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The family icon opens a web page chosen by the RTL flag in RaWebViewActivity.
        familyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(activity, RaWebViewActivity.class);
                // The page URL is passed under the "weburltag" key, which RaWebViewActivity reads.
                if (Sheng.getInstance().isRtl()) {
                    intent.putExtra("weburltag", "https://share.app.example/share-web/activities/SGStaticPage/FamilyStarArabic.html");
                } else {
                    intent.putExtra("weburltag", "https://share.app.example/share-web/activities/SGStaticPage/FamilyStar.html");
                }
                activity.startActivity(intent);
            }
        });


        // 帮助
        helpIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(activity, RaWebViewActivity.class);
                if (Sheng.getInstance().isRtl()) {
                    intent.putExtra("weburltag", "http://share.app.example/share-web/activities/SGStaticPage/Arabic.html");
                } else {
                    intent.putExtra("weburltag", "http://share.app.example/share-web/activities/SGStaticPage/English.html");
                }
                activity.startActivity(intent);
            }
        });

        // 滑动监听
        final int topRatio = DensityUtils.dpToPx(activity, 140f);

        // Scrolling shows the two corner decorations at or past 140dp and hides them below that.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The 140dp threshold is converted to pixels once, outside the listener, and
                // compared with the pixel scrollY.
                if (scrollY >= topRatio) {
                    leftHornView.setVisibility(View.VISIBLE);
                    rightHornView.setVisibility(View.VISIBLE);
                } else {
                    leftHornView.setVisibility(View.GONE);
                    rightHornView.setVisibility(View.GONE);
                }
            }
        });

        // 查看所有成员
        seeAllMembersIcon.setOnClickListener(this::onMembersClick);


        // Only load-more is handled. It requests the next chat room page from the current
        // chatRoomOffset.
        refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override
            public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
                super.onLoadMore(refreshLayout);
                // Each load-more request reuses the shared offset, so a second request sent before
                // the first returns asks for the same page.
                loadChatRooms();
            }
        });

        // Join the family
        joinFamilyStateText.setOnClickListener(this::onJoinClick);

        // 退出家族
        quitFamilyIcon.setOnClickListener(this::onQuitClick);

        // 编辑公告
        noticeEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new RoomTitleDialog(activity).show();
            }
        });

        // 家族资金
        accountFamilyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, RaWebViewActivity.class);
                // The fund page URL is built from UrlConstants.baseUrl plus a fixed path and
                // passed to the web view.
                intent.putExtra("weburltag", UrlConstants.baseUrl + "/activities/SGFamilyNotice/index.html?loginKey=");
                activity.startActivity(intent);
            }
        });

    }

    /**
     * Sends a join request whatever the label currently says, including pending.
     */
    private void onJoinClick(View v) {
        joinFamily();
    }

    /**
     * 退出家族
     */
    private void onQuitClick(View v) {
        // 弹出退出家族界面
        final ExitFamilyPopup popup = new ExitFamilyPopup(activity);
        // Shows the exit popup at the bottom of the screen; the exit itself happens in the
        // activity that the popup's button opens.
        popup.show2();
    }

    /**
     * Opens the full member list for this family id.
     */
    private void onMembersClick(View view) {
        RaFamilyMembersActivity.start(activity, familyId);
    }

    /**
     * Fetches the family details, stores them in familyInfo and writes the header, title, counts
     * and notice.
     */
    private void loadFamilyInfo() {
        FamilyServiceImpl.getInstance().getFamilyInfo(familyId, new ResultCallback<FamilyInfoBean>() {
            @Override
            public void onSuccess(FamilyInfoBean indo) {

                // A null result leaves familyInfo and every view unchanged.
                if (indo == null) return;

                // Stored before any view is filled, so the join, exit and notice-edit actions can
                // proceed from this point on.
                familyInfo = indo;

                ImageLoader.getInstance().loadObject(activity, indo.getFamilyIcon(), familyIcon);// 展示头像图片
                // The cover is requested at 92 by 92.
                ImageLoader.getInstance().loadCosImageDefault(activity, 92, 92, indo.getFamilyCover(), familyCoverIcon);// 展示封面图片

                // Numbers are turned into text by concatenating an empty string.
                familyIdText.setText(indo.getFamilyId() + "");

                familyPeopleText.setText(indo.getActiveNumber() + "");

                familyLevelText.setText("LV." + indo.getFamilyLevel());

                titleText.setText(indo.getTitile());

                // Label, four spaces, then active count over upper limit; 12 active with a limit
                // of 50 gives "<label>    12/50".
                familyMembersText.setText(getString(R.string.Family_Member) + "    " + indo.getActiveNumber() + "/" + indo.getUpperLimit());

                // The notice is also refreshed when the notice dialog saves successfully and calls
                // this method again.
                noticeText.setText(indo.getNotice());

            }

            @Override
            public void onError(Exception exp) {
            }
        });
    }

    /**
     * 加载当前用户在家族中的状态
     */
    private void loadMemberState() {
        // state == 1 已加入；state == 2 审核中
        FamilyServiceImpl.getInstance().getMyFamilyMemberInfo(new ResultCallback<FamilyMemberInfoBean>() {
            // Chooses which of the join label, pending label, edit-notice link and quit icon to
            // show from the user's own family membership.
            @Override
            public void onSuccess(FamilyMemberInfoBean member) {

                // A null result changes nothing, so every state control stays hidden.
                if (member == null) return;

                // Family id 0 means the user is in no family: the join label is shown and the
                // banner container is hidden.
                if (member.getFamilyId() == 0) {// 未加入任何家族
                    joinFamilyStateText.setVisibility(View.VISIBLE);

                    bannerContainer.setVisibility(View.GONE);
                    joinFamilyStateText.setText(R.string.Join_the_family);

                } else {
                    // The user belongs to another family: the join label is shown, and the banner
                    // is left as it is.
                    if (member.getFamilyId() != familyId) {
                        joinFamilyStateText.setVisibility(View.VISIBLE);
                        joinFamilyStateText.setText(R.string.Join_the_family);

                    } else {
                        // 已加入
                        if (member.getFamilyId() == familyId && member.getState() == 2) {// 当前家族加入请求审核中
                            // Same family with state 2: the label switches to pending. This is the
                            // path that the reload after a successful join can reach.
                            joinFamilyStateText.setVisibility(View.VISIBLE);
                            joinFamilyStateText.setText(R.string.Pending);

                        } else {
                            // Same family and state 1. Role 1 gets the edit-notice link and no
                            // fund layout; any other role gets the quit icon. Other states show
                            // nothing.
                            if (member.getFamilyId() == familyId) {// 当前已加入

                                if ((member.getState() == 1)) {
                                    if (member.getRole() == 1) {

                                        // 显示编辑公告
                                        accountFamilyLayout.setVisibility(View.GONE);
                                        // Controls are only ever made visible here, never hidden
                                        // again on a later reload.
                                        noticeEditText.setVisibility(View.VISIBLE);

                                    } else {
                                        quitFamilyIcon.setVisibility(View.VISIBLE);

                                    }
                                }
                            }
                        }

                    }

                }
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    // 加入家族
    private void joinFamily() {
        // Sends a join request for this family; action argument 1 is passed as given to
        // applyFamilyAction.
        FamilyServiceImpl.getInstance().applyFamilyAction(familyId, 1, new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object o) {

                // The result is only acted on when it is an AbstractMap carrying a String "code".
                if (o == null) return;

                if (o instanceof AbstractMap) {
                    // The cast assumes the "code" value is a String.
                    final String code = (String) ((AbstractMap) o).get("code");

                    // Codes not listed below produce no feedback.
                    switch (code) {

                        // Code "1": the request was accepted. A family apply message is sent, then
                        // the member state is reloaded so the label can update.
                        case "1"://申请成功

                            // 发送家族申请消息
                            if (familyInfo != null) {

                                // The message goes only if family info has loaded; the target id
                                // is "rh" followed by the family's ssId, the same form the exit
                                // popup uses.
                                ChatMessageSender.sendFamilyApplyMessage(familyInfo.getFamilyId(), "rh" + familyInfo.getSsId());
                            }

                            // Reloading may switch the label to pending through the state-2 branch
                            // of loadMemberState.
                            loadMemberState();

                            break;
                        // Codes "3", "12", "14" and "10" each show a fixed localized toast and
                        // leave the page unchanged.
                        case "3"://已经申请过家族（审核中）
                            ToastHelper.showShort(activity.getString(R.string.already_pending));
                            break;
                        case "12"://家族成员数量已达上限
                            ToastHelper.showShort(activity.getString(R.string.family_members_number_limit));
                            break;
                        case "14"://24小时冷却后才可加入家族
                            ToastHelper.showShort(activity.getString(R.string.cold_24_hours_to_join_family));
                            break;
                        case "10"://家族长不能申请加入其他家族
                            ToastHelper.showShort(activity.getString(R.string.family_head_cant_join_family));
                            break;
                    }
                }
            }

            @Override
            public void onError(Exception exp) {
            }
        });
    }

    /**
     * 加载家族成员
     */
    private void loadMembers() {
        // Requests members with arguments 0, 4 and 2 and rebuilds the avatar row from whatever
        // list returns.
        FamilyServiceImpl.getInstance().getFamilyMembers(familyId, 0, 4, 2, new ResultCallback<List<FamilyMemberInfoBean>>() {
            @Override
            public void onSuccess(List<FamilyMemberInfoBean> members) {

                // Cleared first, so repeated loads never stack avatars; a null or empty list
                // leaves the row empty.
                familyMembersLayout.removeAllViews();

                if (members != null && members.size() > 0) {
                    for (FamilyMemberInfoBean member : members) {
                        // Each member gets a 53dp square container with a 30dp start margin; the
                        // margin is at the end that follows the layout direction.
                        final RelativeLayout itemLayout = new RelativeLayout(activity);
                        final LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                DensityUtils.dpToPx(activity, 53),
                                DensityUtils.dpToPx(activity, 53));
                        lp.setMarginStart(DensityUtils.dpToPx(activity, 30f));
                        itemLayout.setLayoutParams(lp);
                        // The lambda captures this iteration's member, so each avatar opens its
                        // own user.
                        itemLayout.setOnClickListener(view -> openMemberZone(member, view));
                        familyMembersLayout.addView(itemLayout);

                        final ImageView memberIcon = new CircleImageView(activity);//成员头像
                        final RelativeLayout.LayoutParams memberLP = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(activity, 53),
                                DensityUtils.dpToPx(activity, 53));
                        memberIcon.setLayoutParams(memberLP);

                        // Loads the profile image as a 53-size circle into the avatar view.
                        ImageLoader.getInstance().loadCosCircleImage(activity, 53, memberIcon, member.getProfilePath());
                        itemLayout.addView(memberIcon);


                        // 所有者
                        if (member.getRole() == 1) {
                            // Role 1 adds a 20x15dp owner badge, centred horizontally at the
                            // bottom of the avatar container.
                            final ImageView ownerIconIV = new ImageView(activity);
                            final RelativeLayout.LayoutParams ownerIconLP = new RelativeLayout.LayoutParams(
                                    DensityUtils.dpToPx(activity, 20),
                                    DensityUtils.dpToPx(activity, 15));
                            ownerIconLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
                            ownerIconLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            ownerIconIV.setLayoutParams(ownerIconLP);
                            ownerIconIV.setImageResource(R.drawable.family_owner_icon);// 所有者图标
                            itemLayout.addView(ownerIconIV);
                        }
                    }
                }

            }

            @Override
            public void onError(Exception exp) {
            }
        });
    }

    /**
     * 打开成员页面
     */
    private void openMemberZone(FamilyMemberInfoBean member, View view) {
        // Opens the user page by the member's ssId; the view argument is not used.
        MyUtils.openUserZone(activity, member.getSsId());
    }

    /**
     * 家族二级列表（聊天室列表）
     */
    private void loadChatRooms() {
        // Requests 20 rooms starting at chatRoomOffset.
        FamilyServiceImpl.getInstance().getFamilyChatRooms(familyId, chatRoomOffset, 20, new ResultCallback<List<ChatRoomInfoDomain>>() {
            @Override
            public void onSuccess(List<ChatRoomInfoDomain> cmPost) {
                // The first response, at offset 0, replaces the adapter list and later ones
                // append. For example, pages of 20 and 20 give offsets 20, then 40.
                if (chatRoomOffset == 0) {
                    memberAdapter.setList(cmPost);
                } else {
                    memberAdapter.addList(cmPost);
                }

                // A null page leaves the offset unchanged, so the next load-more asks for the same
                // range again.
                if (cmPost != null) {
                    chatRoomOffset += cmPost.size();
                }
                // Ends the refresh layout's load-more animation after a successful response.
                refreshLayout.finishLoadmore();
            }

            @Override
            public void onError(Exception exp) {
            }
        });

    }

    /**
     * 加载轮播图
     */
    private void loadBanners() {
        // The banner type passed to fetchLevelInfo depends only on the RTL flag: 20 for RTL, 19
        // otherwise.
        long bannerType = Sheng.getInstance().isRtl() ? 20 : 19;
        AccountServiceImpl.getInstance().fetchLevelInfo(bannerType, new ResultCallback<List<BannerDomain>>() {
            @Override
            public void onSuccess(List<BannerDomain> data) {
                // An empty or null list leaves the carousel container as it is.
                if (data != null && data.size() > 0) {
                    bannerContainer.setVisibility(View.VISIBLE);

                    final BannerIndicator.Builder indicatorBuilder = new BannerIndicator.Builder();
                    // One indicator dot per banner, 4dp square with 5dp spacing, white when
                    // selected and gray otherwise.
                    indicatorBuilder.setCount(data.size());
                    indicatorBuilder.setSpacing(DensityUtils.dpToPx(activity, 5));
                    indicatorBuilder.setSelectedColor(Color.WHITE);
                    indicatorBuilder.setItemWidth(DensityUtils.dpToPx(activity, 4));
                    indicatorBuilder.setItemHeight(DensityUtils.dpToPx(activity, 4));
                    indicatorBuilder.setNormalColor(Color.GRAY);

                    final BannerIndicator indicator = indicatorBuilder.build();

                    final Banner.Builder lx = new Banner.Builder();
                    lx.setContext(activity);
                    lx.setData(data);
                    // The interval is 3000 and the scroll duration 1000, passed as given to the
                    // carousel builder.
                    lx.setInterval(3000);
                    lx.setScrollDuration(1000);
                    // Exactly one banner uses single mode; two or more loop.
                    lx.setMode(data.size() == 1 ? Banner.MODE_SINGLE : Banner.MODE_LOOP);
                    lx.setDirection(Banner.HORIZONTAL);
                    lx.setAutoPlay(true);
                    lx.setIndicator(indicator);//设置指示器
                    lx.setShowTitle(false);
                    lx.setItemBinder(new BannerItemBinder<RelativeLayout, BannerDomain>() {
                        @Override
                        public void bindItem(RelativeLayout parent, BannerDomain data, int index) {
                            // Each page is an image 25dp narrower than the screen, centred in its
                            // parent, with 32.5dp corners. It is loaded at that width and 65dp
                            // tall.
                            final int width = MyUtils.getScreenWidth(activity) - DensityUtils.dpToPx(activity, 25);
                            final RoundImageView imageView = new RoundImageView(activity, 2);
                            final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
                            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                            imageView.setLayoutParams(lp);
                            imageView.setRadius(DensityUtils.dpToPx(activity, 32.5f));// 设置 imageView 的圆角半径
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            parent.addView(imageView);
                            ImageLoader.getInstance().loadCosPxImage(activity, width, DensityUtils.dpToPx(activity, 65), data.getImgUrl2(), imageView);//展示图片

                            // The whole page area is clickable, with behaviour built from the
                            // banner's data by MyUtils.
                            parent.setOnClickListener(MyUtils.createBannerClickListener(activity, data));
                        }

                        @Override
                        public void onPageSelected(int pos) {
                        }
                    });

                    // The built carousel replaces any earlier one in the container before it
                    // starts playing.
                    bannerView = lx.build();
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(bannerView);
                    bannerView.start();
                }
            }

            @Override
            public void onError(Exception exp) {
            }
        });
    }

    /**
     * 加载贡献榜前三名成员
     */
    private void loadTopMembers() {
        // Requests members with arguments 0, 3 and 1 and fills the three contribution slots in
        // order.
        FamilyServiceImpl.getInstance().getFamilyMembers(familyId, 0, 3, 1, new ResultCallback<List<FamilyMemberInfoBean>>() {
            @Override
            public void onSuccess(List<FamilyMemberInfoBean> top) {

                // A null list changes nothing, leaving the slots as the layout defines them.
                if (top != null) {
                    if (top.size() > 0) {
                        // Each slot takes and removes the head of the list, so the list is
                        // consumed. For example, two members fill slots one and two, and slot
                        // three shows the default avatar and the no_body text.
                        FamilyMemberInfoBean member = top.remove(0);// 第一个成员
                        ImageLoader.getInstance().loadCosCircleImage(activity, 65, contribution1Avatar, member.getProfilePath());// 第一个成员头像
                        contribution1Nick.setText(member.getNickname());// 第一个成员昵称
                        // The lambda captures this slot's member; an empty slot clears its click
                        // listener instead.
                        contribution1Layout.setOnClickListener(view -> openFirstMemberZone(member, view));

                    } else {
                        contribution1Avatar.setImageResource(R.drawable.circle_head_default);
                        contribution1Nick.setText(R.string.no_body);
                        contribution1Layout.setOnClickListener(null);

                    }

                    if (top.size() > 0) {
                        FamilyMemberInfoBean member = top.remove(0);// 第二个成员
                        ImageLoader.getInstance().loadCosCircleImage(activity, 65, contribution2Avatar, member.getProfilePath());// 第二个成员头像
                        contribution2Nick.setText(member.getNickname());// 第二个成员昵称
                        contribution2Layout.setOnClickListener(view -> openSecondMemberZone(member, view));

                    } else {
                        contribution2Avatar.setImageResource(R.drawable.circle_head_default);
                        contribution2Nick.setText(R.string.no_body);
                        contribution2Layout.setOnClickListener(null);

                    }

                    if (top.size() > 0) {
                        FamilyMemberInfoBean member = top.remove(0);// 第三个成员
                        ImageLoader.getInstance().loadCosCircleImage(activity, 65, contribution3Avatar, member.getProfilePath());// 第三个成员头像
                        contribution3Nick.setText(member.getNickname());// 第三个成员昵称
                        contribution3Layout.setOnClickListener(view -> openThirdMemberZone(member, view));

                    } else {
                        contribution3Avatar.setImageResource(R.drawable.circle_head_default);
                        contribution3Nick.setText(R.string.no_body);
                        contribution3Layout.setOnClickListener(null);

                    }
                }


            }

            // On error all three slots are hidden and their nicknames cleared; a later successful
            // load does not make them visible again.
            @Override
            public void onError(Exception exp) {
                contribution1Layout.setVisibility(View.GONE);
                contribution1Nick.setText(null);

                contribution2Layout.setVisibility(View.GONE);
                contribution2Nick.setText(null);

                contribution3Layout.setVisibility(View.GONE);
                contribution3Nick.setText(null);

            }
        });
    }


    /**
     * 打开成员页面 第一名
     */
    private void openFirstMemberZone(FamilyMemberInfoBean member, View view) {
        // The three open methods all just open the member's user page; the view argument is
        // unused.
        MyUtils.openUserZone(activity, member.getSsId());
    }

    /**
     * 打开成员页面 第二名
     */
    private void openSecondMemberZone(FamilyMemberInfoBean member, View view) {
        MyUtils.openUserZone(activity, member.getSsId());
    }

    /**
     * 打开成员页面 第三名
     */
    private void openThirdMemberZone(FamilyMemberInfoBean member, View view) {
        MyUtils.openUserZone(activity, member.getSsId());
    }

    /**
     * Launches this page; the long extra "family_id" is the one initData reads, defaulting to 0.
     */
    public static void start(Context context, long familyId) {
        final Intent intent = new Intent(context, RaFamilyCenterActivity.class);
        intent.putExtra("family_id", familyId);
        context.startActivity(intent);
    }

    /**
     * 房间标题修改 Dialog
     */
    private class RoomTitleDialog extends BaseDialog {

        /**
         * This dialog's own title view; it shadows the activity's titleText inside the dialog.
         */
        private TextView titleText;
        private EditText inputField;
        private TextView cancelText;
        private TextView confirmText;

        /**
         * Dialog for editing the family text. Its input is sent to updateFamilyInfo along with the
         * current cover.
         */
        public RoomTitleDialog(Context ctx) {
            super(ctx);
        }

        @Override
        protected Object createContent() {
            return R.layout.dialog_topic_roomtitle_change;
        }

        @Override
        protected void applyConfig(DialogConfig config) {
            // A fixed 250 by 250dp dialog, centred, using the AnimCenter animation.
            config.width = DensityUtils.dpToPx(context, 250);
            config.height = DensityUtils.dpToPx(context, 250);
            config.gravity = Gravity.CENTER;
            config.animationStyle = R.style.AnimCenter;
        }

        @Override
        protected void onInitView(View parent) {
            titleText = parent.findViewById(R.id.titleTV);
            titleText.setText(R.string.tips);
            inputField = parent.findViewById(R.id.inputET);
            // setMaxEms sets the field's width in ems and does not cap the number of characters
            // typed.
            inputField.setMaxEms(50);
            cancelText = parent.findViewById(R.id.cancelTV);
            confirmText = parent.findViewById(R.id.confirmTV);

            // Rounded backgrounds are applied in code: white 15dp for the dialog, light gray 5dp
            // for the input, gray 20dp for cancel and a left-to-right gradient for confirm.
            final GradientDrawableBuilder parentBuilder = new GradientDrawableBuilder();
            parentBuilder.setSolidColor(Color.WHITE);
            parentBuilder.setCornerRadius(DensityUtils.dpToPx(context, 15));
            parentBuilder.applyTo(parent);

            final GradientDrawableBuilder inputBuilder = new GradientDrawableBuilder();
            inputBuilder.setSolidColor(Color.parseColor("#F0F0F0"));
            inputBuilder.setCornerRadius(DensityUtils.dpToPx(context, 5));
            inputBuilder.applyTo(inputField);

            final GradientDrawableBuilder cancelBuilder = new GradientDrawableBuilder();
            cancelBuilder.setCornerRadius(DensityUtils.dpToPx(context, 20));
            cancelBuilder.setSolidColor(Color.parseColor("#C1C1C1"));
            cancelBuilder.applyTo(cancelText);

            final GradientDrawableBuilder confirmBuilder = new GradientDrawableBuilder();
            confirmBuilder.setCornerRadius(DensityUtils.dpToPx(context, 20));
            confirmBuilder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            confirmBuilder.setColors(new int[]{Color.parseColor("#B628FF"), Color.parseColor("#1FD9FF")});
            confirmBuilder.applyTo(confirmText);

            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            // Confirm sends the input to the server and closes only on a result of 1.
            confirmText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty input is ignored and the dialog stays open.
                    if (TextUtils.isEmpty(inputField.getText())) {
                        return;
                    }

                    // Nothing is sent until family info has loaded, because the family id and
                    // cover come from it.
                    if (familyInfo == null) return;

                    // The current familyInfo reference is captured before the request is sent.
                    final FamilyInfoBean bean = familyInfo;

                    // Sends the family id, the existing cover and the typed text unchanged.
                    FamilyServiceImpl.getInstance().updateFamilyInfo(bean.getFamilyId(), bean.getFamilyCover(), inputField.getText().toString(), new ResultCallback<Integer>() {
                        @Override
                        public void onSuccess(Integer integer) {

                            // A null result keeps the dialog open with no message.
                            if (integer == null) return;

                            switch (integer) {

                                // Success: toast, reload the family info so the notice and title
                                // on the page refresh, then close.
                                case 1:
                                    showToast("success");
                                    loadFamilyInfo();

                                    dismiss();

                                    break;

                                // Results 2, 3 and 4 show an error toast containing the number and
                                // keep the dialog open; any other value does nothing.
                                case 2:
                                case 3:
                                case 4:
                                    showToast("error:" + integer);
                                    break;
                            }

                        }

                        @Override
                        public void onError(Exception exp) {
                        }
                    });
                }
            });

        }
    }

    /**
     * Bottom popup holding a single exit button. The button opens the exit-request screen rather
     * than leaving the family directly.
     */
    private class ExitFamilyPopup extends BasePopupWindow {

        public ExitFamilyPopup(Activity activity) {
            super(activity);

            // Full width and 52.5dp tall, with the bottom slide animation style.
            setAnimationStyle(R.style.pop_bottom_animation);
            setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            setHeight(DensityUtils.dpToPx(activity, 52.5f));
        }

        /**
         * Builds the content in code: a RelativeLayout whose first and only child is the button.
         */
        @Override
        protected Object getContentLayout() {
            final RelativeLayout layout = new RelativeLayout(activity);
            layout.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // A 40dp white pill button with 37.5dp side margins and centred text.
            final TextView button = new TextView(activity);
            final RelativeLayout.LayoutParams btnLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(activity, 40f));
            int margin = DensityUtils.dpToPx(activity, 37.5f);
            btnLp.setMargins(margin, 0, margin, 0);
            button.setLayoutParams(btnLp);
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(Color.WHITE);
            gd.setCornerRadius(DensityUtils.dpToPx(activity, 20f));
            button.setBackground(gd);
            button.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
            button.setTextColor(Color.parseColor("#8E06DC"));
            button.setTextSize(15f);
            button.setText(R.string.Exit_family);
            layout.addView(button);
            // initViews attaches the click to child 0, so the button must stay the first child
            // added here.
            return layout;
        }

        // 退出按钮点击事件
        @Override
        protected void initViews(View root) {
            ((RelativeLayout) root).getChildAt(0).setOnClickListener(view -> onExitClick(view));
        }

        /**
         * Reached from the button's click, which initViews attaches to child 0 of the root layout.
         */
        private void onExitClick(View view) {
            // Nothing happens until family info has loaded.
            if (familyInfo == null) return;
            // Passes the family id and "rh" plus the family's ssId, the same id form used for the
            // join message.
            RaOutFamilyApplyActivity.LAUNCHER.start(RaFamilyCenterActivity.this.activity, familyInfo.getFamilyId(), "rh" + familyInfo.getSsId());
        }

        /**
         * Named show2 to sit alongside the base class's own show methods.
         */
        public void show2() {
            // The anchor passed to showAtLocation is a fresh copy inflated from the activity's
            // layout, not the view currently on screen.
            View parentView = LayoutInflater.from(activity).inflate(R.layout.activity_family_center, null);
            // Places the popup at the bottom edge with no offset.
            showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        }

    }
}
