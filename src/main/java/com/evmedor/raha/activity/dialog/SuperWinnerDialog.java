/*
 * A bottom-sheet dialog with three leaderboards (super winners, lucky winners, winning rooms), a
 * scrolling ticker of recent winners, and the current user's own figures and power progress.
 * onInitView finds, sizes and styles the views, sets up the rank list, starts loadData and then
 * wires the click listeners. show() calls loadData again, so each display fetches fresh data. The
 * loadData callback stores the three lists and userInfo in fields that the tab buttons read later,
 * and fills the super-winner tab by default. Each tab splits its list the same way: the first
 * three entries go to the podium via showTopThree and the rest to rankAdapter.
 */
package com.evmedor.raha.activity.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaWebViewActivity;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.SuperWinnerDataBean;
import com.evmedor.raha.service.impl.RouletteServiceImpl;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.utils.UrlConstants;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;

import java.util.List;

public class SuperWinnerDialog extends BaseDialog{
    /**
     * The tab icons are resolved once here, so a tab click only swaps an already loaded Drawable
     * into tabIcon.
     */
    public SuperWinnerDialog(Activity context) {
        super(context);
        this.context = context;
        superWinnerIcon = context.getResources().getDrawable(R.drawable.pop_superwinner_tab_superwinner);
        luckyWinnerIcon = context.getResources().getDrawable(R.drawable.pop_superwinner_tab_luckywinner);
        superRoomIcon = context.getResources().getDrawable(R.drawable.pop_superwinner_tab_superroom);
    }

    /**
     * view references
     */
    private TextView marqueeView;
    private LinearLayout dataLayout;
    private RelativeLayout tabLayout;
    private ImageView tabIcon;
    private Button superWinnerButton;
    private Button luckyWinnerButton;
    private Button superRoomButton;
    private RecyclerView rankRecycler;
    private LinearLayout top2Layout;
    private LinearLayout top1Layout;
    private LinearLayout top3Layout;
    private CircleImageView top2HeadView;
    private CircleImageView top1HeadView;
    private CircleImageView top3HeadView;
    private TextView top2NickView;
    private TextView top1NickView;
    private TextView top3NickView;
    private TextView top2CountView;
    private TextView top1CountView;
    private TextView top3CountView;
    private RelativeLayout htpItem1Layout;
    private RelativeLayout htpItem2Layout;
    private RelativeLayout htpItem3Layout;
    private TextView htpItem1NumView;
    private TextView htpItem2NumView;
    private TextView htpItem3NumView;
    private LinearLayout mineLayout;
    private CircleImageView myHeadView;
    private TextView myNickView;
    private TextView myCountView;
    private LinearLayout myPowerLayout;
    private CircleImageView myPowerHeadView;
    private TextView myPowerNickView;
    private ImageView myPowerIcon;
    private ImageView proPowerIcon1;
    private ImageView proPowerIcon2;
    private ProgressBar powerProgressBar;
    private TextView powerLevelView;
    private TextView winCountView;
    private TextView playCountView;
    private TextView winProbabilityView;

    /**
     * drawables
     */
    private final Drawable superWinnerIcon;
    private final Drawable luckyWinnerIcon;
    private final Drawable superRoomIcon;

    /**
     * data
     */
    private EmptyAwareListAdapter rankAdapter;
    /**
     * Holds the whole last server result. The super-winner tab reads its money, the lucky-winner
     * tab its coin, and the user row and power card read the rest.
     */
    private SuperWinnerDataBean userInfo;
    /**
     * These are the last super-winner, lucky-winner and room rankings. loadData replaces each one
     * only when the server sends a non-null list, so a list the server omits keeps its previous
     * value.
     */
    private List<SuperWinnerDataBean.DataBean> superWinners;
    private List<SuperWinnerDataBean.DataBean> luckyWinners;
    private List<SuperWinnerDataBean.DataBean> crIdWinners;

    /**
     * tab, how-to-play and profile click listeners
     */
    private void bindClickListeners() {
        // Each tab repeats the same split. With five entries, subList(0,3) fills the podium and
        // subList(3,5) gives the adapter two rows, which are ranked 04 and 05.
        superWinnerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabIcon.setImageDrawable(superWinnerIcon);
                if(superWinners!=null) {
                    // Math.min keeps subList in range. With two entries the podium gets both and
                    // showTopThree hides the third slot; an empty list hides all three slots.
                    showTopThree(superWinners.subList(0,Math.min(3,superWinners.size())));
                    if(superWinners.size()>3){
                        rankAdapter.setList(superWinners.subList(3,superWinners.size()));
                    }else{
                        // Setting the list to null clears rows left over from a previously
                        // selected tab when this tab has three or fewer entries.
                        rankAdapter.setList(null);
                    }
                }else{
                    showTopThree(null);
                    rankAdapter.setList(null);
                }
                // The room tab hides the user's row, so each user tab must show it again.
                mineLayout.setVisibility(View.VISIBLE);
                if(userInfo!=null){
                    // The super-winner tab shows the user's money, the same figure its podium and
                    // rows display.
                    myCountView.setText(String.valueOf(userInfo.getMoney()));
                }else{
                    myCountView.setText(null);
                }
            }
        });
        luckyWinnerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabIcon.setImageDrawable(luckyWinnerIcon);
                if(luckyWinners!=null) {
                    showTopThree(luckyWinners.subList(0,Math.min(3,luckyWinners.size())));
                    if(luckyWinners.size()>3){
                        rankAdapter.setList(luckyWinners.subList(3,luckyWinners.size()));
                    }else{
                        rankAdapter.setList(null);
                    }
                }else{
                    showTopThree(null);
                    rankAdapter.setList(null);
                }
                mineLayout.setVisibility(View.VISIBLE);
                if(userInfo!=null){
                    // Unlike the super-winner tab, the lucky-winner tab shows the user's coin
                    // value here, while its podium still shows money.
                    myCountView.setText(String.valueOf(userInfo.getCoin()));
                }else{
                    myCountView.setText(null);
                }
            }
        });
        superRoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tabIcon.setImageDrawable(superRoomIcon);
                if(crIdWinners!=null) {
                    showTopThree(crIdWinners.subList(0,Math.min(3,crIdWinners.size())));
                    if(crIdWinners.size()>3){
                        rankAdapter.setList(crIdWinners.subList(3,crIdWinners.size()));
                    }else{
                        rankAdapter.setList(null);
                    }
                }else{
                    showTopThree(null);
                    rankAdapter.setList(null);
                }
                // Room rankings have no per-user figure, so the user's row is hidden on this tab.
                mineLayout.setVisibility(View.GONE);
            }
        });
        // One listener serves all three how-to-play items. The clicked view id picks the anchor
        // number, and any other id keeps the default 1.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int num = 1;
                switch (v.getId()){
                    case R.id.htpItem1RL:
                        num = 1;
                        break;
                    case R.id.htpItem2RL:
                        num = 2;
                        break;
                    case R.id.htpItem3RL:
                        num = 3;
                        break;
                }
                Intent intent = new Intent(context, RaWebViewActivity.class);
                // A getMode() value of 1 selects the first static page; any other value selects
                // the second.
                String url = Sheng.getInstance().getMode()==1?"https://share.sample.example/share-web/activities/SGStaticPage/SuperWinner.html":"https://share.sample.example/share-web/activities/SGStaticPage/SuperWinnerArabic.html";
                // The anchor travels in its own extra, so for item 2 the web activity receives the
                // base page URL plus "#2".
                String end = "#"+num;
                intent.putExtra("weburltag",url );
                intent.putExtra("weburlendtext",end);
                context.startActivity(intent);
            }
        };
        htpItem1Layout.setOnClickListener(l);
        htpItem2Layout.setOnClickListener(l);
        htpItem3Layout.setOnClickListener(l);

        myPowerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RaWebViewActivity.class);
                // The three %s slots are filled in order with the login key, the signed-in user's
                // ssId and the mode value; for example, mode 2 yields lan=2.
                String url = UrlConstants.baseUrl + "/activities/SGCombatPowerRank/index.html?loginKey=%s&ssId=%s&lan=%s";
                Sheng instance = Sheng.getInstance();
                intent.putExtra("weburltag",String.format(url,instance.getCurrentUserLoginKey(), instance.getCurrentUser().getSsId(), instance.getMode()));
                context.startActivity(intent);
            }
        });
        mineLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user row opens the signed-in user's page, taking the ssId from Sheng rather
                // than from userInfo.
                MyUtils.openUserZone(context, Sheng.getInstance().getCurrentUser().getSsId());
            }
        });

    }

    /**
     * Fills the podium from a list of up to three entries: index 0 goes to top1, index 1 to top2
     * and index 2 to top3. A slot with no entry becomes invisible and loses its listener, so no
     * stale tap target remains. A null list instead makes all three slots visible with no
     * listeners, leaving their previous images and text in place.
     */
    private void showTopThree(List<SuperWinnerDataBean.DataBean> subList) {
        if(subList!=null) {
            if(subList.size()>0) {
                final SuperWinnerDataBean.DataBean data = subList.get(0);
                // An entry counts as a room when ssId is 0 and crId is not. For example, ssId 0
                // with crId 812 shows the room icon and title, and a tap joins room "812". Any
                // entry with a non-zero ssId is treated as a user.
                final boolean isRoom = data.getSsId() == 0 && data.getCrId() != 0;
                top1Layout.setVisibility(View.VISIBLE);
                top1Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isRoom){
                            RoomJoinHelper.joinRoom(context, String.valueOf(data.getCrId()));
                        }else{
                            MyUtils.openUserZone(context, data.getSsId());
                        }
                    }
                });
                ImageLoader.getInstance().loadCosCircleImage(context, 50, top1HeadView, isRoom?data.getRoomIcon():data.getProfilePath());
                top1NickView.setText(isRoom?data.getRoomTitle():data.getNickname());
                // The image and name follow the isRoom flag, but the count is money in every tab,
                // including the lucky-winner and room tabs.
                top1CountView.setText(String.valueOf(data.getMoney()));
            }else{
                top1Layout.setVisibility(View.INVISIBLE);
                top1Layout.setOnClickListener(null);
            }
            // Slots 2 and 3 repeat slot 1's logic on their own views, so a change to one block
            // must be repeated in the other two to keep the slots consistent.
            if(subList.size()>1) {
                final SuperWinnerDataBean.DataBean data = subList.get(1);
                final boolean isRoom = data.getSsId() == 0 && data.getCrId() != 0;
                top2Layout.setVisibility(View.VISIBLE);
                top2Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isRoom){
                            RoomJoinHelper.joinRoom(context, String.valueOf(data.getCrId()));
                        }else{
                            MyUtils.openUserZone(context, data.getSsId());
                        }
                    }
                });
                ImageLoader.getInstance().loadCosCircleImage(context, 50, top2HeadView,isRoom?data.getRoomIcon(): data.getProfilePath());
                top2NickView.setText(isRoom?data.getRoomTitle(): data.getNickname());
                top2CountView.setText(String.valueOf(data.getMoney()));
            }else{
                top2Layout.setVisibility(View.INVISIBLE);
                top2Layout.setOnClickListener(null);
            }
            if(subList.size()>2) {
                final SuperWinnerDataBean.DataBean data = subList.get(2);
                final boolean isRoom = data.getSsId() == 0 && data.getCrId() != 0;
                top3Layout.setVisibility(View.VISIBLE);
                top3Layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(isRoom){
                            RoomJoinHelper.joinRoom(context, String.valueOf(data.getCrId()));
                        }else{
                            MyUtils.openUserZone(context, data.getSsId());
                        }
                    }
                });
                ImageLoader.getInstance().loadCosCircleImage(context, 50, top3HeadView, isRoom?data.getRoomIcon(): data.getProfilePath());
                top3NickView.setText(isRoom?data.getRoomTitle(): data.getNickname());
                top3CountView.setText(String.valueOf(data.getMoney()));
            }else{
                top3Layout.setVisibility(View.INVISIBLE);
                top3Layout.setOnClickListener(null);
            }
        }else{
            top1Layout.setVisibility(View.VISIBLE);
            top2Layout.setVisibility(View.VISIBLE);
            top3Layout.setVisibility(View.VISIBLE);
            top1Layout.setOnClickListener(null);
            top2Layout.setOnClickListener(null);
            top3Layout.setOnClickListener(null);
        }

    }

    /**
     * Fetches the ranking data asynchronously. It is called from initRecycler and again from
     * show(), so the same fields can be written more than once. Errors are ignored, and the views
     * keep whatever they already show.
     */
    private void loadData() {
        RouletteServiceImpl.getInstance().getSuperWinnerData(new ResultCallback<SuperWinnerDataBean>() {
            @Override
            public void onError(Exception ex) {
            }

            @Override
            public void onSuccess(SuperWinnerDataBean result) {
                // tabIcon is set only in onInitView, so a null value here means the views were
                // never bound and none of the updates below can run.
                if(tabIcon==null){
                    return;
                }
                // The fields are assigned before any view update, so tab clicks made later read
                // the newest data.
                if(result!=null){
                    userInfo = result;
                    if(result.getSuperWinner()!=null){
                        superWinners = result.getSuperWinner();
                    }
                    if(result.getLuckyWinner()!=null){
                        luckyWinners = result.getLuckyWinner();
                    }
                    if(result.getCrIdWinner()!=null){
                        crIdWinners = result.getCrIdWinner();
                    }
                    // Each successful load resets the icon to the super-winner tab, and the podium
                    // and list below are filled from the super-winner data to match.
                    tabIcon.setImageDrawable(superWinnerIcon);
                    if(result==null){
                      return;
                    }
                    if(result.getRecentWinner()!=null){
                        // The recent winners are joined into one ticker string. Each is formatted
                        // with nickname and money and followed by three spaces to keep entries
                        // apart while the text scrolls.
                        StringBuilder sb = new StringBuilder();
                        for (int i = 0; i < result.getRecentWinner().size(); i++) {
                            SuperWinnerDataBean.DataBean datum = result.getRecentWinner().get(i);
                            String s = String.format(context.getString(R.string.super_winner_marquee), datum.getNickname(), String.valueOf(datum.getMoney()));
                            sb.append(s);
                            sb.append("   ");
                        }
                        marqueeView.setText(sb);
                        // A TextView's marquee scrolling runs only while the view is selected, so
                        // selection is set again after the text changes.
                        marqueeView.setSelected(true);
                    }
                    if(superWinners!=null) {
                        showTopThree(superWinners.subList(0,Math.min(3,superWinners.size())));
                        // The adapter list is replaced only when there are more than three super
                        // winners; otherwise the adapter keeps its current rows.
                        if(superWinners.size()>3){
                             rankAdapter.setList(superWinners.subList(3,superWinners.size()));
                        }
                    }
                    if(userInfo!=null){

                        // The same profile image and current grade icon go to both the user row
                        // and the power card. proPowerIcon2 gets the next grade's icon, shown
                        // beside the progress bar.
                        ImageLoader.getInstance().loadCosCircleImage(context, 45, myHeadView, userInfo.getProfilePath());
                        ImageLoader.getInstance().loadCosCircleImage(context, 45, myPowerHeadView, userInfo.getProfilePath());

                        ImageLoader.getInstance().loadCosImageDefault(context, 47, 20, userInfo.getGradeIcoUrl(), myPowerIcon);
                        ImageLoader.getInstance().loadCosImageDefault(context, 47, 20, userInfo.getGradeIcoUrl(), proPowerIcon1);
                        ImageLoader.getInstance().loadCosImageDefault(context, 47, 20, userInfo.getGradeIcoUrlNext(), proPowerIcon2);

                        myNickView.setText(userInfo.getNickname());
                        myPowerNickView.setText(userInfo.getNickname());
                        myCountView.setText(String.valueOf(userInfo.getMoney()));

                        // The max is set before the progress because ProgressBar clamps progress
                        // to the current max. For example, power 30 with gradePower 100 fills 30%
                        // of the bar and reads "(30/100)".
                        powerProgressBar.setMax(userInfo.getGradePower());
                        powerProgressBar.setProgress(userInfo.getPower());
                        powerLevelView.setText("("+userInfo.getPower()+"/"+userInfo.getGradePower()+")");

                        winCountView.setText(String.valueOf(result.getWin()));
                        playCountView.setText(String.valueOf(result.getPlay()));
                        // The win probability is shown exactly as returned in the result, with no
                        // formatting here.
                        winProbabilityView.setText(result.getWinProbability());
                    }

                }
            }
        });
    }

    /**
     * Sets up the rank list and starts the first fetch. rankAdapter must exist before loadData's
     * callback calls setList on it.
     */
    private void initRecycler() {
        // With canScrollVertically returning false, this list never scrolls on its own.
        rankRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The dialog is passed in, but the adapter does not keep it; rows use only the context.
        rankAdapter = new SuperWinnerRankAdapter(this,context);
        rankRecycler.setAdapter(rankAdapter);
        //loadData
        loadData();
    }

    /**
     * Runs once the content view exists. It finds the views, hides the podium until data arrives,
     * sizes the tab header from the screen width, paints the gradient backgrounds, then sets up
     * the list and the listeners. bindClickListeners comes last because its listeners use the
     * views and rankAdapter created above.
     */
    @Override
    protected void onInitView(View view) {
        /**
         * find view
         */
        marqueeView = (TextView) view.findViewById(R.id.marqueeTV);
        marqueeView.setSelected(true);
        dataLayout = (LinearLayout) view.findViewById(R.id.dataLL);
        tabLayout = (RelativeLayout) view.findViewById(R.id.tabRL);
        tabIcon = (ImageView) view.findViewById(R.id.tabIV);
        superWinnerButton = (Button) view.findViewById(R.id.superWinnerButton);
        luckyWinnerButton = (Button) view.findViewById(R.id.luckyWinnerButton);
        superRoomButton = (Button) view.findViewById(R.id.superRoomButton);
        rankRecycler = (RecyclerView) view.findViewById(R.id.rankRV);
        top2Layout = (LinearLayout) view.findViewById(R.id.top2LL);
        top1Layout = (LinearLayout) view.findViewById(R.id.top1LL);
        top3Layout = (LinearLayout) view.findViewById(R.id.top3LL);
        top2HeadView = (CircleImageView) view.findViewById(R.id.top2HeadCIV);
        top1HeadView = (CircleImageView) view.findViewById(R.id.top1HeadCIV);
        top3HeadView = (CircleImageView) view.findViewById(R.id.top3HeadCIV);
        top2NickView = (TextView) view.findViewById(R.id.top2NickTV);
        top1NickView = (TextView) view.findViewById(R.id.top1NickTV);
        top3NickView = (TextView) view.findViewById(R.id.top3NickTV);
        top2CountView = (TextView) view.findViewById(R.id.top2CountTV);
        top1CountView = (TextView) view.findViewById(R.id.top1CountTV);
        top3CountView = (TextView) view.findViewById(R.id.top3CountTV);
        htpItem1Layout = (RelativeLayout) view.findViewById(R.id.htpItem1RL);
        htpItem2Layout = (RelativeLayout) view.findViewById(R.id.htpItem2RL);
        htpItem3Layout = (RelativeLayout) view.findViewById(R.id.htpItem3RL);
        htpItem1NumView = (TextView) view.findViewById(R.id.htpItem1NumTV);
        htpItem2NumView = (TextView) view.findViewById(R.id.htpItem2NumTV);
        htpItem3NumView = (TextView) view.findViewById(R.id.htpItem3NumTV);
        mineLayout = (LinearLayout) view.findViewById(R.id.mineLL);
        myHeadView = (CircleImageView) view.findViewById(R.id.myHeadCIV);
        myNickView = (TextView) view.findViewById(R.id.myNickTV);
        myCountView = (TextView) view.findViewById(R.id.myCountTV);
        myPowerLayout = (LinearLayout) view.findViewById(R.id.myPowerRootLL);
        myPowerHeadView = (CircleImageView) view.findViewById(R.id.myPowerHeadCIV);
        myPowerNickView = (TextView) view.findViewById(R.id.myPowerNickTV);
        myPowerIcon = (ImageView) view.findViewById(R.id.myPowerIcoIV);
        proPowerIcon1 = (ImageView) view.findViewById(R.id.proPowerIcoIV1);
        proPowerIcon2 = (ImageView) view.findViewById(R.id.proPowerIcoIV2);
        powerProgressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        powerLevelView = (TextView) view.findViewById(R.id.powerLevelTV);
        winCountView = (TextView) view.findViewById(R.id.winCountTV);
        playCountView = (TextView) view.findViewById(R.id.playCountTV);
        winProbabilityView = (TextView) view.findViewById(R.id.winProbabilityTV);

        /**
         * init params
         */
        top1Layout.setVisibility(View.INVISIBLE);
        // The podium stays hidden until showTopThree receives entries. INVISIBLE keeps the slots'
        // space, so the layout does not shift when they appear.
        top2Layout.setVisibility(View.INVISIBLE);
        top3Layout.setVisibility(View.INVISIBLE);

        // The tab header spans the screen width minus 25dp, with a height that is a fixed fraction
        // of that width. On a 1080px screen at 3x density, the width is 1080-75=1005 and the
        // height is (int)(1005*0.17142858)=172.
        int width = MyUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 25f);
        int height = (int) (width * 0.17142858F);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        tabLayout.setLayoutParams(layoutParams);

        // The button row gets a fraction of the header height; for example,
        // (int)(172*0.73333335)=126.
        RelativeLayout.LayoutParams tabButtonsParams = new RelativeLayout.LayoutParams(width, (int) (height * 0.73333335F));
        view.findViewById(R.id.tabButtonsLL).setLayoutParams(tabButtonsParams);

        // tabC scales with the header height, so 172*16/60 gives 45px. dataC is a fixed 25dp
        // regardless of screen size.
        int tabC = (int) Math.abs(height * (16f / 60));
        int dataC = DensityUtils.dpToPx(context, 25f);
        /**
         * init background
         */
        GradientDrawableBuilder tabButtonBuilder = new GradientDrawableBuilder();
        // The radii are four x/y pairs in GradientDrawable order (top-left, top-right,
        // bottom-right, bottom-left), so only the content panel's top two corners are rounded.
        tabButtonBuilder.setCornerRadii(new float[]{dataC,dataC,dataC,dataC,0,0,0,0});
        tabButtonBuilder.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        tabButtonBuilder.setColors(new int[]{Color.parseColor("#3BE5FC"),Color.parseColor("#5041FF")});
        tabButtonBuilder.applyTo(view.findViewById(R.id.contentLL));

        GradientDrawableBuilder tabDataBuilder = new GradientDrawableBuilder();
        tabDataBuilder.setCornerRadius(tabC);
        tabDataBuilder.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        tabDataBuilder.setColors(new int[]{Color.parseColor("#10AAF1"),Color.parseColor("#06EFB3")});
        tabDataBuilder.applyTo(dataLayout);

        GradientDrawableBuilder tahHtpBuilder = new GradientDrawableBuilder();
        tahHtpBuilder.setCornerRadius(tabC);
        tahHtpBuilder.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        tahHtpBuilder.setColors(new int[]{Color.parseColor("#10AAF1"),Color.parseColor("#06EFB3")});
        tahHtpBuilder.applyTo(view.findViewById(R.id.howToPlayLL));

        // This is half of 65dp, or 32.5dp. The item corner at the reading start edge stays square:
        // top-left in left-to-right layouts and top-right in right-to-left ones.
        int tab3C = DensityUtils.dpToPx(context, 65/2f);
        GradientDrawableBuilder htpItemBuilder = new GradientDrawableBuilder();
        htpItemBuilder.setCornerRadii(Sheng.getInstance().isRtl()?new float[]{tab3C,tab3C,0,0,tab3C,tab3C,tab3C,tab3C}:new float[]{0,0,tab3C,tab3C,tab3C,tab3C,tab3C,tab3C});
        htpItemBuilder.setSolidColor(Color.parseColor("#11111111"));
        // One drawable instance backs all three items, so changing it later changes all three.
        GradientDrawable htpItemDrawable = htpItemBuilder.build();

        htpItem1Layout.setBackground(htpItemDrawable);
        htpItem2Layout.setBackground(htpItemDrawable);
        htpItem3Layout.setBackground(htpItemDrawable);

        int tab4C = DensityUtils.dpToPx(context, 12f);
        GradientDrawableBuilder htpItemNumBuilder = new GradientDrawableBuilder();
        // Only the bottom-right and bottom-left corners are rounded, each by 12dp.
        htpItemNumBuilder.setCornerRadii(new float[]{0,0,0,0,tab4C,tab4C,tab4C, tab4C});
        htpItemNumBuilder.setSolidColor(Color.parseColor("#FFEF5F"));
        GradientDrawable htpItemNumDrawable = htpItemNumBuilder.build();

        htpItem1NumView.setBackground(htpItemNumDrawable);
        htpItem2NumView.setBackground(htpItemNumDrawable);
        htpItem3NumView.setBackground(htpItemNumDrawable);


        GradientDrawableBuilder mineLayoutBuilder = new GradientDrawableBuilder();
        mineLayoutBuilder.setOrientation(GradientDrawable.Orientation.TOP_BOTTOM);
        mineLayoutBuilder.setColors(new int[]{Color.parseColor("#2FB8FE"),Color.parseColor("#3CE3FF")});
        mineLayoutBuilder.applyTo(mineLayout);


        // This must run before bindClickListeners, and it creates rankAdapter before the fetch it
        // starts can call setList.
        initRecycler();

        /**
         * bind click listeners
         */
        bindClickListeners();

    }

    @Override
    protected void applyConfig(DialogConfig dialogConfig) {
        // The dialog appears as a full-width sheet from the bottom at 76% of the screen height;
        // for example, 1520px on a 2000px-tall screen.
        dialogConfig.gravity = Gravity.BOTTOM;
        dialogConfig.animationStyle = R.style.AnimBottom;
        dialogConfig.width = ViewGroup.LayoutParams.MATCH_PARENT;
        dialogConfig.height = (int) (MyUtils.getScreenHeight(context) * 0.76f);
    }

    @Override
    protected Object createContent() {
        return R.layout.dialog_superwinner_new;
    }

    @Override
    public void show() {
        // The fetch runs after super.show(), so every reopening refreshes the rankings and the
        // user's figures.
        super.show();
        loadData();
    }
}
