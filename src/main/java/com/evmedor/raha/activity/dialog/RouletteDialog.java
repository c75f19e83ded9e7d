/*
 * Runs a room's elimination-wheel game as a dialog whose content switches between a main wheel
 * view and a start view, where the room host picks a chip and a manual or auto mode. Side dialogs
 * show the finish screen, betting records, bet payouts, lucky rewards and player details. Server
 * callbacks refill the shared lists userList, chipList, bettingRecords and autoResultIds, then
 * update the bound views. When a spin ends, the wheel's rotate-end listener calls
 * playWinnerAnimation. The end of that animation shows any pending finish dialog, re-enables or
 * restarts the host's game, or plays the next queued auto elimination. Outside callers feed in
 * results through showWinner, setAutoResult, setBetResult, setLuckyReward and enqueueUser, and the
 * animation flow reads them later.
 */
package com.evmedor.raha.activity.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaWebViewActivity;
import com.evmedor.raha.activity.image.ImageSaver;
import com.evmedor.raha.activity.ipresenter.GroupKRoomPresenter;
import com.evmedor.raha.adapter.BaseListAdapter;
import com.evmedor.raha.adapter.BaseViewHolder;
import com.evmedor.raha.adapter.ChipListAdapter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.GameChipAutoResultBean;
import com.evmedor.raha.domain.RouletteAliveDomain;
import com.evmedor.raha.domain.RouletteBettingRecordBean;
import com.evmedor.raha.domain.RouletteChipBean;
import com.evmedor.raha.domain.SuperWinnerDataBean;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.service.impl.RouletteServiceImpl;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.RoomJoinHelper;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.widget.BaseDialog;
import com.evmedor.raha.widget.CircleImageView;
import com.evmedor.raha.widget.ToastHelper;
import com.evmedor.raha.widget.TurnTableMainView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * 转盘游戏弹窗
 */
public class RouletteDialog extends BaseDialog {

    /**
     * Built once in initBettingRecordDialog over the bettingRecords list. loadBettingRecords
     * refills that same list object in place and then notifies this adapter, so the list field
     * must never be reassigned.
     */
    private BaseListAdapter<RouletteBettingRecordBean> recordAdapter;
    /**
     * Recreated on every bindStartViews, so it is null until the start view has been shown once.
     * Every caller of loadChips therefore runs showStartDialog first, and loadChips notifies
     * whichever adapter is current.
     */
    private ChipListAdapter chipAdapter;

    /**
     * Main layout root. initMainView inflates a new one on each call and rebinds every main-view
     * field to it, so anything kept only in views (texts, visibility) starts over, while the data
     * lists survive.
     */
    private View rootView;
    private ImageView backgroundImg;     //背景图
    private ImageView closeImg;          //关闭

    //顶部：排行榜入口和加入游戏
    private ImageView joinImg;            //开始游戏/加入/退出

    //转盘
    private TurnTableMainView turnTable;
    private RelativeLayout winnerLayout;
    private TextView winnerNameText;
    private CircleImageView winnerPortrait;

    //等待状态：钻石图标和钻石数量。
    private LinearLayout rouletteInfoLayout;
    private TextView giftNumText;

    //出局信息的描述
    private TextView resultInfoText;
    //出局者用户信息
    private LinearLayout outUserLayout;
    private ImageView outGradeIcon;//等级图标

    //背景区域
    private RelativeLayout bgContainer;
    /**
     * Decoded from a drawable resource and wrapped in a BitmapDrawable for backgroundImg.
     * updateBackground and releaseBitmaps recycle it before any replacement is loaded.
     */
    private Bitmap backgroundBitmap;


    //当前总共用户数量
    private TextView totalText;

    //投注相关
    private LinearLayout bettingLayout,bettingBtnLayout,joinInfoLayout;
    private ImageView bettingAvatar,powerLevelIcon,powerLevelImg;
    private TextView bettingNumText,bettingOnceText,luckyPoolText,joinTipText;
    private ProgressBar bettingProgress;
    /**
     * Shared by three places: the top betting bar (which reads entry 0), the quick-bet button
     * (which bets on entry 0) and the record dialog's adapter. It is always cleared and refilled
     * in place.
     */
    private List<RouletteBettingRecordBean> bettingRecords = new ArrayList<>();
    private BaseDialog bettingRecordDialog;
    /**
     * Mirrors the last setJoinable value. updateBackground treats it as "betting entry visible"
     * when it picks the background image and the container height.
     */
    private boolean poolHigher = false;
    /**
     * True only when the most recent lucky pool value passed to setLuckyPool was above zero.
     */
    private boolean hasLuckyPool = false;

    /**
     * Takes the values 0, 1 or 2 as set in this class. It becomes 1 after placeBet gets code 1,
     * and 2 once a spin starts or auto results arrive. show() writes 0 to the room temp cache for
     * 0 and 1 for anything else, and rebuilds the main view only for 1. The close button asks for
     * confirmation only for a host in state 1.
     */
    private int roomState = 0;

    //转盘上的用户
    private List<UserDomain> userList = new ArrayList<>();
    //自动模式下依次出局的用户
    private List<Long> autoResultIds = new ArrayList<>();

    /**
     * At most one is kept. showUserInfo dismisses a showing one before it builds a fresh dialog
     * for the newly clicked user.
     */
    private BaseDialog userInfoDialog;

    // 自动模式是否正在进行
    private boolean autoRunning=false;
    /**
     * Kept as text and passed through Long.valueOf at every IChatRoomServiceImpl call, so a
     * non-numeric id throws NumberFormatException at the first such call.
     */
    private String roomId;
    private Context context;
    private GroupKRoomPresenter presenter;

    /**
     * Builds the main view and eagerly builds the finish and betting-record dialogs, so later code
     * can rely on them. It then requests the betting-entry state and the lucky pool. roomState
     * stays 0 here.
     */
    public RouletteDialog(Context context, String roomId, GroupKRoomPresenter presenter) {
        super(context, R.style.send_gift_dialog);
        this.roomId = roomId;
        this.context = context;
        this.presenter = presenter;
        AppPreferences.setRoomShowAllMic(false);
        initMainView();
        initFinishDialog();
        initBettingRecordDialog();
        loadJoinState();
        loadLuckyPool();
    }

    /**
     * queryRoomBalance returns a result code. Codes 1 and 3 mark this user joined and set the room
     * temp cache to 1; any other code marks them not joined. The button icon is refreshed before
     * the toast. Only code 1 also reloads the alive users. Code -500 shows nothing, and unlisted
     * codes show the join-failure text. For example, code 9 sets joined false, shows the join icon
     * and shows not_sufficient_funds.
     */
    private void joinGame() {
        IChatRoomServiceImpl.getInstance().queryRoomBalance(Long.valueOf(roomId),new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long aLong) {
                if (aLong==1||aLong==3){
                    joined=true;
                    Sheng.getRoomTempCache().setRoomState(1);
                }else {
                    joined=false;
                }
                updateJoinButton();
                if(aLong == 1) {
                    ToastHelper.showShort(getString(R.string.text_game_join_success));
                    refreshAliveUsers();
                } else if(aLong == 2) {
                    ToastHelper.showShort(getString(R.string.text_game_started));
                } else if(aLong == 3) {
                    ToastHelper.showShort(getString(R.string.text_game_join_success));
                } else if(aLong == 4) {
                    ToastHelper.showShort(getString(R.string.text_game_player_full));
                } else if(aLong == 5) {
                    ToastHelper.showShort(getString(R.string.text_game_no_set_rule));
                } else if(aLong==9){
                    ToastHelper.showShort(getString(R.string.not_sufficient_funds));
                } else if (aLong==13) {
                    ToastHelper.showShort(context.getString(R.string.join_cant_betting));
                } else if(aLong!=-500) {
                    ToastHelper.showShort(getString(R.string.text_game_join_fail));
                }
            }

            @Override
            public void onError(Exception e) {
                ToastHelper.showShort(getString(R.string.text_game_join_fail));
            }
        });
    }

    /**
     * Without room info no request is sent, so the betting entry keeps its current visibility. A
     * result of exactly 1 shows the entry and loads the records. A null result, any other value or
     * an error hides the entry, and updateBackground runs through setJoinable.
     */
    private void loadJoinState() {
        if (presenter.getRoomInfo()==null){
            return;
        }
        RouletteServiceImpl.getInstance().placeBet(presenter.getRoomInfo().getCrId(), new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                // 返回1时显示投注入口
                if (integer!=null&&integer==1){
                    setJoinable(true);
                    loadBettingRecords();
                } else {
                    setJoinable(false);
                }
            }

            @Override
            public void onError(Exception e) {
                setJoinable(false);
            }
        });
    }

    /**
     * Used by the join button's non-host path. For example, with clicks at 10000 ms and 10600 ms,
     * the second click is dropped because 600 < 1000. The stored time changes only for accepted
     * clicks, so a click at 11100 ms passes (1100 after the first).
     */
    private long lastJoinClickTime;          //上次点击加入/退出的时间，与当前点击间隔<1s视为重复点击
    /**
     * Pushes the current userList into the wheel and writes the count over a fixed maximum of 8.
     * For example, 3 users give "3/8". Callers must update userList before calling this.
     */
    private void refreshUserList() {
        turnTable.setListUser(userList,true);
        //设置总人数
        totalText.setText(userList.size() + "/8");
    }
    //加载筹码
    private void loadChips() {
        // Replaces chipList only when the response holds at least one chip, so an empty result
        // keeps the chips already shown. It notifies the adapter made by the latest
        // bindStartViews.
        IChatRoomServiceImpl.getInstance().getRouletteChips(Long.valueOf(roomId), new ResultCallback<RouletteChipBean>() {
            @Override
            public void onSuccess(RouletteChipBean rouletteChipBean) {
           if (rouletteChipBean.getSsGameChipModel().size()>0){
               chipList.clear();
               chipList.addAll(rouletteChipBean.getSsGameChipModel());
               chipAdapter.notifyDataSetChanged();
           }
            }

            @Override
            public void onError(Exception e) {
                ToastHelper.showShort(getString(R.string.share_song_room_error));
            }
        });
    }
    //退出游戏接口
    private void quitGame() {
        // unbanUser returns a code, and only code 1 closes this dialog. Because dismiss is
        // overridden, that close also sends leaveRoomNotify. Codes 2 and 3 and errors only show a
        // toast, and the dialog stays open.
        IChatRoomServiceImpl.getInstance().unbanUser(Long.valueOf(roomId), new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long aLong) {
                if(aLong == 1) {
                    dismiss();
                } else if(aLong == 2){
                    ToastHelper.showShort(getString(R.string.text_game_started));
                } else if(aLong == 3){
                    ToastHelper.showShort(getString(R.string.room_permission_denied));
                } else {
                    ToastHelper.showShort(getString(R.string.share_song_room_error));
                }
            }

            @Override
            public void onError(Exception e) {
                ToastHelper.showShort(getString(R.string.share_song_room_error));
            }
        });
    }

    /**
     * Needs a win count above zero and at least one avatar. If this dialog is hidden and the
     * finish dialog exists but is also hidden, the pending result is discarded. Otherwise avatar 0
     * fills the large image and the others fill a horizontal list, each row labelled with the same
     * amount. For example, urls [a, b, c] with count 50 put a in the large image and b and c in
     * rows that each read 50.
     */
    private void showBettingResult() {
        if (pendingWinCount<=0||betAvatarUrls.isEmpty()){
            return;
        }
        if (!isShowing()){
            if (finishDialog!=null&&!finishDialog.isShowing()){
                pendingWinCount = 0;
                betAvatarUrls.clear();
                return;
            }
        }
        BaseDialog resultDialog = new BaseDialog(context, R.style.dialog_tran);
        resultDialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_roulette_betting_result, null, false));
        resultDialog.getWindow().setWindowAnimations(R.style.AnimCenter);
        resultDialog.setCanceledOnTouchOutside(true);
        resultDialog.setGravityByPosition(2);
        resultDialog.setWidthDp(300);
        resultDialog.setHeightDp(300);
        resultDialog.updateLayout();
        // 下注用户头像
        RecyclerView bettingList = (RecyclerView)resultDialog.findViewById(R.id.rv_betting_avatar);
        ImageView bettingImg = (ImageView)resultDialog.findViewById(R.id.iv_betting_avatar);

        ImageLoader.getInstance().loadCosCircleImage(context,30,bettingImg,betAvatarUrls.get(0));
        // Copied into a final string so the anonymous adapter can read it after the field is reset
        // below.
        final String tmpCoin = "" + pendingWinCount;
        bettingList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        List<String> avatarList = new ArrayList<>();
        // The sublist's elements are copied into a separate list, so clearing betAvatarUrls after
        // show() leaves the adapter's rows intact.
        avatarList.addAll(betAvatarUrls.subList(1, betAvatarUrls.size()));
        bettingList.setAdapter(new BaseListAdapter<String>(context, avatarList) {
            @Override
            public void bindItem(BaseViewHolder holder, final int position, final String item) {
                ImageLoader.getInstance().loadCosCircleImage(context, 30, holder.getImageView(R.id.iv_avatar), item);
                holder.setText2(R.id.tv_coin, tmpCoin);
            }

            @Override
            public int getLayoutId(int position) {
                return R.layout.item_roulette_betting_result;
            }
        });
        resultDialog.show();
        // Reset after showing, so each bet result pops up at most once.
        pendingWinCount = 0;
        betAvatarUrls.clear();
    }

    /**
     * Needs an amount above zero and a non-empty avatar url. If this dialog is hidden, all three
     * pending values are cleared and nothing is shown. A non-empty reward text replaces the number
     * and hides the diamond icon. Otherwise the number is shown next to the icon. The values are
     * cleared after showing, so one reward shows once.
     */
    private void showLuckyReward() {
        if (this.luckyNum<=0||!StringUtils2.isNotEmpty(luckyAvatarUrl)){
            return;
        }

        if (!isShowing()){
            luckyNum = 0;
            luckyAvatarUrl = "";
            luckyRewardText="";
            return;
        }
        BaseDialog luckyDialog = new BaseDialog(context, R.style.dialog_tran);
        luckyDialog.setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_roulette_lucky_reward, null, false));
        luckyDialog.getWindow().setWindowAnimations(R.style.AnimCenter);
        luckyDialog.setCanceledOnTouchOutside(true);
        luckyDialog.setGravityByPosition(2);
        luckyDialog.setWidthDp(300);
        luckyDialog.setHeightDp(300);
        luckyDialog.updateLayout();
        TextView wareHoseCard = (TextView)luckyDialog.findViewById(R.id.tv_lucky_num);
        ImageView ivDiamondIcon = (ImageView) luckyDialog.findViewById(R.id.iv_diamond_icon);
        if (StringUtils2.isNotEmpty(luckyRewardText)){
            ivDiamondIcon.setVisibility(View.GONE);
            wareHoseCard.setText(luckyRewardText);
        }else {
            ivDiamondIcon.setVisibility(View.VISIBLE);
            wareHoseCard.setText("" + luckyNum);

        }
        // 幸运用户头像
        ImageView ivLuckyAvatar = (ImageView)luckyDialog.findViewById(R.id.iv_lucky_avatar);
        ImageLoader.getInstance().loadCosCircleImage(context,100,ivLuckyAvatar,luckyAvatarUrl);
        luckyDialog.show();
        luckyNum = 0;
        luckyAvatarUrl = "";
        luckyRewardText="";
    }

    /**
     * Runs from bindStartViews, so the start view's avatar, name text and powerLevelIcon already
     * exist. The avatar and grade icon come from the response, but the nickname comes from the
     * current user. A null response or an error leaves the views unchanged.
     */
    private void loadSuperWinner() {
        RouletteServiceImpl.getInstance().getSuperWinnerData(new ResultCallback<SuperWinnerDataBean>() {
            @Override
            public void onSuccess(SuperWinnerDataBean superWinnerDataBean) {
                if (superWinnerDataBean!=null){
                    ImageLoader.getInstance().loadCosCircleImage(context,40,startAvatar,superWinnerDataBean.getProfilePath());
                    ImageLoader.getInstance().loadErrorImage(context,superWinnerDataBean.getGradeIcoUrl(),R.drawable.trancolor,powerLevelIcon);
                    startNicknameText.setText(Sheng.getInstance().getCurrentUser().getNickname());
                }
            }
            @Override
            public void onError(Exception e) {

            }
        });
    }
    /**主界面**/
    private void initMainView(){
        // Can run many times: from the constructors, after placeBet codes 1, 3 and -3, and from
        // show() in state 1. Each call swaps the content back from the start view to a freshly
        // inflated main view and then reloads the alive users.
        getWindow().setWindowAnimations(R.style.AnimCenter);
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_roulette,null,false);
        setContentView(rootView);
        bindMainViews();
        setCanceledOnTouchOutside(false);
        setGravityByPosition(2);
        setWidthDp(350);
        setHeightDp(-2);
        updateLayout();

        // Returning true swallows the back key. This happens only for the host while queued auto
        // eliminations are playing, so the dialog can't be backed out of in the middle of that
        // sequence.
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                return (event.getKeyCode() == KeyEvent.KEYCODE_BACK&&betMode==MODE_AUTO_RUNNING&&autoRunning&&isPresenterHost());
            }
        });
        refreshAliveUsers();
    }

    /**
     * Looks up every main-view widget on the current rootView and attaches its listeners. Because
     * rootView changes on each initMainView, these fields always point at the latest inflation.
     */
    private void bindMainViews() {
        backgroundImg       = (ImageView) rootView.findViewById(R.id.iv_background);
        closeImg            = (ImageView)rootView.findViewById(R.id.img_close);
        joinImg             = (ImageView)rootView.findViewById(R.id.img_join);
        turnTable           = (TurnTableMainView)rootView.findViewById(R.id.turn);
        rouletteInfoLayout  = (LinearLayout) rootView.findViewById(R.id.ll_roulette_info);
        giftNumText         = (TextView)rootView.findViewById(R.id.tv_gift_num);
        totalText           = (TextView)rootView.findViewById(R.id.tv_total);
        resultInfoText      = (TextView) rootView.findViewById(R.id.tv_result_info);
        outUserLayout       = (LinearLayout) rootView.findViewById(R.id.ll_out_user);
        outGradeIcon        = (ImageView)rootView.findViewById(R.id.iv_out_grade_icon);
        winnerLayout        = (RelativeLayout) rootView.findViewById(R.id.rl_winner);
        winnerPortrait      = (CircleImageView)rootView.findViewById(R.id.img_winner);
        ImageView toRankIV        =  (ImageView) rootView.findViewById(R.id.iv_torank);
        bgContainer        =  (RelativeLayout) rootView.findViewById(R.id.rl_background_container);
        // 投注信息
        bettingLayout       = (LinearLayout) rootView.findViewById(R.id.ll_betting);
        bettingNumText      = (TextView)rootView.findViewById(R.id.tv_betting_num);
        bettingAvatar       = (ImageView) rootView.findViewById(R.id.iv_betting);
        bettingProgress     = (ProgressBar)rootView.findViewById(R.id.progress_bar);
        bettingOnceText     = (TextView)rootView.findViewById(R.id.tv_betting_once);
        bettingBtnLayout    = (LinearLayout) rootView.findViewById(R.id.ll_betting_btn);
        luckyPoolText       = (TextView)rootView.findViewById(R.id.tv_lucky_pool);
        joinInfoLayout      = (LinearLayout) rootView.findViewById(R.id.ll_join_info);
        powerLevelImg       = (ImageView)rootView.findViewById(R.id.iv_power_level);
        // The join-notice text sits in the main layout under the tv_nickname id.
        // showSuperWinnerNotice writes into it.
        joinTipText = rootView.findViewById(R.id.tv_nickname);
        toRankIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuperWinnerDialog superWinnerDialog=  new SuperWinnerDialog((Activity) context);
                superWinnerDialog.show();
            }
        });
        // Opens the record dialog and requests fresh records. When they arrive, loadBettingRecords
        // refreshes the top bar and the dialog's adapter.
        bettingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bettingRecordDialog!=null) {
                    bettingRecordDialog.show();
                }
                loadBettingRecords();
            }
        });
        // Quick bet: stakes the first record's bet amount on that record's target user. It does
        // nothing when no records are loaded.
        bettingBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!bettingRecords.isEmpty()){
                    RouletteBettingRecordBean bettingRecordBean =bettingRecords.get(0);
                    betOnUser(bettingRecordBean.getToSsId(),bettingRecordBean.getBetCoin());
                }
            }
        });

        // The host always sees the start icon. Other users get the join or quit icon from the
        // joined flag.
        if (isPresenterHost()){
            joinImg.setImageResource(R.drawable.icon_start_roulette);
        } else {
            updateJoinButton();
        }
        if (isPresenterHost()&&roomState==1){
            closeImg.setImageResource(R.drawable.icon_roulette_close2);
        } else{
            closeImg.setImageResource(R.drawable.icon_roulette_close2);
        }
        // Initial background. setLuckyPool and setJoinable later call updateBackground, which
        // recycles this bitmap and loads the one that matches the pool and betting-entry state.
        backgroundBitmap = ImageSaver.loadBitmap(context,R.drawable.bg_roulette_big);
        if (backgroundBitmap!=null){
            backgroundImg.setImageDrawable(new BitmapDrawable(backgroundBitmap));
        }
        // Refused while queued auto eliminations play. Otherwise the wheel is refreshed from
        // userList. A host in state 1 must confirm before quitGame runs, and everyone else just
        // dismisses, which also sends leaveRoomNotify.
        closeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (betMode==MODE_AUTO_RUNNING&&autoRunning){
                    showToast("Game is running");
                    return;
                }
                refreshUserList();
                if (isPresenterHost()&&roomState==1){
                    DialogHelper.showSettingMsgDialog(context,
                    getString(R.string.dialog_title_login_out),
                            getString(R.string.text_quit_roulette),
                            getString(R.string.btn_cancel),
                            getString(R.string.confirm),
                            new DialogHelper.ConfirmCancelListener() {

                        @Override
                        public void onConfirm() {
                            quitGame();
                        }

                        @Override
                        public void onCancel2() {
                        }
                    });
                }else {
                    dismiss();
                }
            }
        });

        // The host can start only with at least two players on the wheel, and further clicks are
        // ignored. Other users pass the one-second repeat guard and then toggle: joined users go
        // through checkGameStatus, and others call joinGame.
        joinImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isPresenterHost()){
                    joinImg.setImageResource(R.drawable.icon_start_roulette);
                    if (userList.size()>=2){
                        startGame();
                    }
                    return;
                }
                if(System.currentTimeMillis() - lastJoinClickTime < 1000) {
                    return;
                }
                lastJoinClickTime = System.currentTimeMillis();

                if(joined) {
                    /*游戏已经加入，再次点击时退出*/
                    checkGameStatus();
                    /*游戏没加入时加入*/
                } else {
                    joinGame();
                }
            }
        });
        // Manual and auto rounds reload the alive users from the server. During queued auto
        // eliminations, an empty queue with one user left prepares that user as the winner, and
        // showWinner then swaps in the auto reward. A non-empty queue redraws the wheel from the
        // locally trimmed list. Each path then plays the knocked-out user's animation and clears
        // joined.
        turnTable.setOnRotateAnimatorListener(new TurnTableMainView.OnRotateAnimatorListener() {
            @Override
            public void onRotateEnd(Animator animation, UserDomain userDomain) {
                if (betMode==MODE_MANUAL||betMode==MODE_AUTO){
                        refreshAliveUsers();
                }else {
                    if (autoResultIds.isEmpty()){
                        if (userList.size()==1){
                            UserDomain winner = userList.get(0);
                            String nickName = winner.getNickname();
                            String profilePath = winner.getProfilePath();
                            showWinner(profilePath,nickName,"1",1);
                        }
                    }else {
                        refreshUserList();
                    }
                }
                playWinnerAnimation(userDomain);
                joined = false;
            }
            @Override
            public void onRotateStart() {
            }
        });
        // A tap on a wheel seat opens that user's stats popup.
        turnTable.setOnUserClickListener(new TurnTableMainView.OnUserClickListener() {
            @Override
            public void onUserClick(long ssId) {
                showUserInfo(ssId);
            }
        });
    }
    /**
     * Without room info nothing is requested and the pool display is left alone. A positive result
     * shows the pool. A null result, zero, a negative value or an error all call setLuckyPool(0),
     * which hides the pool and still recomputes the background.
     */
    private void loadLuckyPool() {
        if (presenter.getRoomInfo()==null){
            return;
        }
        RouletteServiceImpl.getInstance().settleBet(presenter.getRoomInfo().getCrId(), new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                if (integer!=null&&integer>0) {
                    setLuckyPool(integer);
                } else {
                    setLuckyPool(0);
                }
            }

            @Override
            public void onError(Exception e) {
                setLuckyPool(0);
            }
        });
    }

    /**
     * Host-only behaviour (start icon, chip start view, auto restart, back-key lock) keys on the
     * presenter's isOnMic flag. Without a presenter the user is never treated as host.
     */
    private boolean isPresenterHost() {
        if (presenter!=null){
            return presenter.isOnMic;
        }else {
            return false;
        }
    }

    /**
     * Picks one of three icons: start for the host, quit for a joined player, and join for
     * everyone else.
     */
    private void updateJoinButton() {
        if (isPresenterHost()){
            joinImg.setImageResource(R.drawable.icon_start_roulette);
        }else {
            if(joined) {
                joinImg.setImageResource(R.drawable.icon_quit_roulette);
            } else {
                joinImg.setImageResource(R.drawable.icon_join_roulette);
            }
        }
    }

    /**
     * fetchVisitorCount returns the user's profile and game stats. On success any open popup is
     * dismissed and a new one is built, filled and shown. Errors are ignored, so nothing opens.
     */
    private void showUserInfo(long ssId) {
        AccountServiceImpl.getInstance().fetchVisitorCount(ssId, new ResultCallback<UserDomain>() {
            @Override
            public void onSuccess(UserDomain userDomain) {
                if (userInfoDialog!=null&&userInfoDialog.isShowing()){
                    userInfoDialog.dismiss();
                }
                userInfoDialog = new BaseDialog(context, R.style.dialog_tran);
                View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_join_user_info,null,false);
                userInfoDialog.setContentView(rootView);
                userInfoDialog.getWindow().setWindowAnimations(R.style.AnimCenter);
                userInfoDialog.setCanceledOnTouchOutside(true);
                userInfoDialog.setGravityByPosition(2);
                userInfoDialog.setWidthDp(250);
                userInfoDialog.setHeightDp(265);
                userInfoDialog.updateLayout();
                // 背景
                LinearLayout infoLayout = (LinearLayout)rootView.findViewById(R.id.ll_info);
                // 头像
                ImageView portraitTmp = (ImageView)rootView.findViewById(R.id.iv_avatar);
                // 昵称
                TextView nameText = (TextView)rootView.findViewById(R.id.tv_nickname);
                //等级
                ImageView powerLevelIcon = rootView.findViewById(R.id.iv_power_level);
                // 参与次数
                TextView joinCountText = (TextView)rootView.findViewById(R.id.tv_join_times);
                // 胜利次数
                TextView winningTimesText = (TextView)rootView.findViewById(R.id.tv_win_times);
                //胜率
                TextView winningRateText = (TextView)rootView.findViewById(R.id.tv_win_rate);
                // 头像
                ImageLoader.getInstance().loadCosCircleImage(context,55,portraitTmp,userDomain.getProfilePath());
                // 昵称
                nameText.setText(userDomain.getNickname());
                ImageLoader.getInstance().loadErrorImage(context,userDomain.getGradeIcoUrl(),R.drawable.trancolor,powerLevelIcon);
                // 参与次数
                joinCountText.setText(String.valueOf(userDomain.getPlay()));
                // 胜利次数
                winningTimesText.setText(String.valueOf(userDomain.getWin()));
                //胜率
                winningRateText.setText(userDomain.getWinProbability());

                // The rounded dark card background is built in code with a 15 dp radius and is not
                // taken from the layout.
                GradientDrawableBuilder builder = new GradientDrawableBuilder();
                builder.setCornerRadius(MyUtils.dpToPx(15));
                builder.setSolidColor(Color.parseColor("#1B1B35"));
                infoLayout.setBackground(builder.build());
                userInfoDialog.show();
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }

    // 出局用户的头像动画，结束后展示结算或继续下一轮
    private void playWinnerAnimation(final UserDomain userDomain) {
        // Marks the room as in play. Both scale animators run for 2000 ms with overshoot, but only
        // the X animator has a listener, so the start and end logic below runs once for each
        // elimination.
        roomState = 2;
        ImageLoader.getInstance().loadErrorImage(context,userDomain.getProfilePath(),R.drawable.default_head_img,winnerPortrait);
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(winnerPortrait, "scaleX", 0f, 1f);
        scaleXAnimator.setDuration(2000);
        scaleXAnimator.setInterpolator(new OvershootInterpolator());
        scaleXAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                winnerLayout.setVisibility(View.GONE);
                outUserLayout.setVisibility(View.GONE);
                rouletteInfoLayout.setVisibility(View.VISIBLE);
                // winnerPending is set only by showWinner. When it is set, this dialog closes
                // (which also sends leaveRoomNotify), the room temp cache goes to 0 and the finish
                // dialog opens. The host sees play again and others see the congratulations. The
                // bet payout follows, a room message is sent when the message mode is 1, and
                // autoRunning is cleared, which unlocks the close and back keys.
                if (presenter!=null&&winnerPending){
                    winnerPending = false;
                    dismiss();
                    Sheng.getRoomTempCache().setRoomState(0);
                    if (presenter.isOnMic){
                        congratLayout.setVisibility(View.GONE);
                        playAgainLayout.setVisibility(View.VISIBLE);
                    }else {
                        congratLayout.setVisibility(View.VISIBLE);
                        playAgainLayout.setVisibility(View.GONE);
                    }
                    finishDialog.show();
                    showBettingResult();
                    if (presenter.getRoomInfo()!=null&&presenter.getRoomInfo().getMessageMode()==1){
                        presenter.sendRoomMessage(String.format(getString(R.string.text_game_winner_notify),
                                winnerNameText.getText(), "" + winnerGiftCount),
                                userDomain.getSsId(), userDomain.getRoomId());
                    }
                    autoRunning = false;
                }
                // The next step depends on the mode. Manual re-enables the join image, which
                // startGame disabled. Auto starts another round at once for a host with at least
                // two players. Queued auto plays the next elimination 300 ms later, posted through
                // the join image's handler.
                if (betMode==MODE_MANUAL){
                    joinImg.setClickable(true);
                }else if (betMode==MODE_AUTO){
                    if (userList.size()>=2&&isPresenterHost()){
                        startGame();
                    }
                }else {
                    joinImg.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showNextAutoUser();
                        }
                    },300);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Every elimination sends a "player out" room message when the animation starts,
                // before any winner handling.
                presenter.sendRoomMessage(String.format(getString(R.string.text_game_player_out),
                        userDomain.getNickname()), userDomain.getSsId(), userDomain.getRoomId());
                winnerLayout.setVisibility(View.VISIBLE);
                rouletteInfoLayout.setVisibility(View.GONE);
                outUserLayout.setVisibility(View.VISIBLE);
                // The grade icon is loaded only when the knocked-out user has a grade icon url.
                if (StringUtils2.isNotEmpty(userDomain.getGradeIcoUrl())){
                    outGradeIcon.setVisibility(View.VISIBLE);
                    ImageLoader.getInstance().loadErrorImage(context,userDomain.getGradeIcoUrl(),R.drawable.trancolor,outGradeIcon);
                }
                resultInfoText.setText(userDomain.getNickname() + " " + context.getString(R.string.text_game_out));
            }
        });
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(winnerPortrait, "scaleY", 0f, 1f);
        scaleYAnimator.setDuration(2000);
        scaleYAnimator.setInterpolator(new OvershootInterpolator());
        scaleXAnimator.start();
        scaleYAnimator.start();
        // Runs as the animation starts, so a lucky reward set before the spin ended pops up
        // alongside the elimination.
        showLuckyReward();
    }

    /**开始页面**/
    private View startRootView;         //游戏开始弹窗根节点
    private ImageView startCloseImg;    //关闭

    /**
     * Horizontal chip picker. Its adapter is rebuilt on each bindStartViews over the shared
     * chipList.
     */
    private RecyclerView chipRecycler;              //选择筹码
    /**
     * Sends the auto flag of placeBet, separately from the radio buttons, which only set betMode.
     */
    private CheckBox autoCheck;
    private RadioButton manualRadio, autoRadio;
    private Button startButton;                     //开始游戏
    private ImageView startAvatar;
    private TextView startNicknameText;
    /**
     * MODE_AUTO_RUNNING is set only by setAutoResult. The radios switch between MODE_MANUAL and
     * MODE_AUTO, and onAutoEnd moves back to one of those two.
     */
    private final static int MODE_MANUAL = 0;         //手动
    private final static int MODE_AUTO_RUNNING = 1;   //自动结果播放中
    private final static int MODE_AUTO = 2;           //自动
    /**
     * Chooses the spin path. startGame, the rotate-end listener, playWinnerAnimation, showWinner
     * and the close and back handlers all branch on it.
     */
    private int betMode = MODE_MANUAL;

    /**
     * Shared with chipAdapter by reference. loadChips refills it in place and never replaces it.
     */
    private List<RouletteChipBean.SsGameChipModelBean> chipList = new ArrayList<>();

    /**
     * Binds the start layout each time showStartDialog inflates it. It makes a new chip adapter,
     * resets the mode to manual to match the freshly checked manual radio, and loads the avatar
     * section. It also points powerLevelIcon at the start view's icon, which loadSuperWinner then
     * fills.
     */
    private void bindStartViews(){
        startCloseImg       =   (ImageView) startRootView.findViewById(R.id.img_close);
        chipRecycler        =   (RecyclerView)startRootView.findViewById(R.id.recycler_view_chip);
        autoCheck           =   (CheckBox)startRootView.findViewById(R.id.cb_auto);
        manualRadio         =   (RadioButton) startRootView.findViewById(R.id.rb_manual);
        autoRadio           =   (RadioButton) startRootView.findViewById(R.id.rb_auto);
        startButton         =   (Button) startRootView.findViewById(R.id.btn_start);
        LinearLayout powerInfoLayout = (LinearLayout) startRootView.findViewById(R.id.ll_power_info);
        startAvatar         =   (ImageView)startRootView.findViewById(R.id.iv_avatar);
        startNicknameText   =   (TextView)startRootView.findViewById(R.id.tv_nickname);
        powerLevelIcon      =   (ImageView)startRootView.findViewById(R.id.iv_power_level);
        ImageView tv_return=(ImageView) startRootView.findViewById(R.id.toRankIV);
        tv_return.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SuperWinnerDialog superWinnerDialog=  new SuperWinnerDialog((Activity) context);
                superWinnerDialog.show();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        chipRecycler.setLayoutManager(linearLayoutManager);
        chipAdapter = new ChipListAdapter(context, chipList);

        chipRecycler.setAdapter(chipAdapter);

        chipAdapter.setOnItemCheckListener(new ChipListAdapter.OnItemCheckListener() {
            @Override
            public void onItemChecked(View v, int position) {
                // The adapter keeps the chosen index, and the start button reads it back.
                chipAdapter.setSelectedPosition(position);
            }
        });

        startCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // A chip id of 0 means no valid selection, and then no request is sent. For example, with
        // three chips and position 2 selected, chipList.get(2).getId() is used. An out-of-range
        // position such as 5 leaves 0. The checkbox decides whether the auto flag sent is 1 or 0.
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long chipId = 0;
                if (chipAdapter.getSelectedPosition() >= 0 && chipAdapter.getSelectedPosition() < chipList.size()) {
                    chipId = chipList.get(chipAdapter.getSelectedPosition()).getId();
                }

                if (chipId!=0){
                    if (autoCheck.isChecked()){
                        placeBet(chipId,1);
                    }else {
                        placeBet(chipId,0);
                    }
                }
            }
        });

        // Set explicitly because each bind inflates new radios, and their listeners only react to
        // later changes.
        betMode = MODE_MANUAL;
        manualRadio.setChecked(true);
        manualRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    betMode = MODE_MANUAL;
                }
            }
        });
        autoRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b) {
                    betMode = MODE_AUTO;
                }
            }
        });
        powerInfoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the in-app web view on a fixed help page, passing its address under the
                // weburltag extra.
                Intent intent = new Intent(context, RaWebViewActivity.class);
                intent.putExtra("weburltag", "https://help.example/activities/SGStaticPage/SuperWinnerHelp.html");
                context.startActivity(intent);
            }
        });
        loadSuperWinner();
    }
    // 投注结算结果
    private int pendingWinCount;
    /**
     * Bettor avatars. The first is drawn large and the rest in the list.
     */
    private List<String> betAvatarUrls= new ArrayList<>();
    // 游戏结算结果
    private void initFinishDialog() {
        // Built once in each constructor, and rebuilt by showWinner only if missing. The finish
        // views are bound here, and showWinner and playWinnerAnimation fill them later.
        finishDialog = new BaseDialog(context, R.style.send_gift_dialog);
        finishDialog.getWindow().setWindowAnimations(R.style.AnimCenter);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_roulette_finish,null,false);
        finishDialog.setContentView(rootView);
        finishCloseImg         = (ImageView)rootView.findViewById(R.id.img_finish_close);
        finishPortrait         = (CircleImageView) rootView.findViewById(R.id.img_portrait);
        congratLayout       = (LinearLayout)rootView.findViewById(R.id.ll_congratulation);
        finishGiftIcon         = (ImageView)rootView.findViewById(R.id.img_gift);
        finishGiftNum          = (TextView)rootView.findViewById(R.id.tv_gift_num);
        playAgainLayout     = (LinearLayout)rootView.findViewById(R.id.ll_play_again);
        winnerNameText      = (TextView)rootView.findViewById(R.id.tv_winner_name);
        againButton         = (Button)rootView.findViewById(R.id.btn_again);

        finishCloseImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishDialog.dismiss();
            }
        });
        // Play again: closes the finish screen, swaps this dialog to the start view, loads the
        // chips if none are cached, and reopens this dialog, which had been dismissed when the
        // finish screen appeared.
        againButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishDialog.dismiss();
                showStartDialog();
                if (chipList.size()==0){
                    loadChips();
                }
                show();
            }
        });
        finishDialog.setCanceledOnTouchOutside(true);
        finishDialog.setGravityByPosition(2);
        finishDialog.setWidthDp(315);
        finishDialog.setHeightDp(-2);
        finishDialog.updateLayout();
    }

    /**
     * Replaces this dialog's content with a new start layout. The main-view fields keep referring
     * to the previous main views until initMainView runs again.
     */
    private void showStartDialog(){
        getWindow().setWindowAnimations(R.style.AnimCenter);
        startRootView = LayoutInflater.from(context).inflate(R.layout.dialog_roulette_start,null,false);
        setContentView(startRootView);
        bindStartViews();
        setCanceledOnTouchOutside(false);
        setGravityByPosition(2);
        setWidthDp(350);
        setHeightDp(-2);
        updateLayout();
    }
    /**
     * Whether this non-host user is on the wheel. refreshAliveUsers recomputes it from the server
     * list, and joinGame, checkGameStatus and rotate end also set it.
     */
    private boolean joined = false;         //是否已加入
    /**开始游戏**/
    private void startGame() {
        // The join image stays disabled until a result re-enables it. Manual and auto modes call
        // getUserLevel: a positive value starts the wheel with it as the user to knock out, known
        // codes show their toasts, and any value of 0 or below re-enables the button. Queued-auto
        // mode calls getAutoBetResult instead. That branch neither starts the wheel nor re-enables
        // the join image.
        joinImg.setClickable(false);
        if (betMode==MODE_MANUAL||betMode==MODE_AUTO){
            IChatRoomServiceImpl.getInstance().getUserLevel(Long.valueOf(roomId), new ResultCallback<Long>() {
                @Override
                public void onSuccess(Long aLong) {
                    if (aLong > 0) {
                        roomState = 2;
                        turnTable.setOutUserAndStart(aLong);
                    } else if(aLong == -1) {
                        ToastHelper.showShort(getString(R.string.text_game_cant_start));
                    } else if(aLong == -2){
                        ToastHelper.showShort(getString(R.string.room_permission_denied));
                    } else if(aLong!=-500) {
                        ToastHelper.showShort(getString(R.string.operation_failed));
                    }
                    if (aLong <= 0) {
                        joinImg.setClickable(true);
                    }
                }
                @Override
                public void onError(Exception e) {
                    ToastHelper.showShort(getString(R.string.operation_failed));
                    joinImg.setClickable(true);
                }
            });
        }else {
            IChatRoomServiceImpl.getInstance().getAutoBetResult(Long.valueOf(roomId), new ResultCallback<GameChipAutoResultBean>() {
                @Override
                public void onSuccess(GameChipAutoResultBean gameChipAutoResultBean) {
                    // A null bean or a null eliminates list ends the callback with no toast and no
                    // state change.
                    if (gameChipAutoResultBean == null || gameChipAutoResultBean.getEliminates() == null) {
                        return;
                    }
                    Long code = gameChipAutoResultBean.getCode();
                    if (code > 0){
                        roomState = 2;
                    }else if(code == -1) {
                        ToastHelper.showShort(getString(R.string.text_game_cant_start));
                    } else if(code == -2){
                        ToastHelper.showShort(getString(R.string.room_permission_denied));
                    } else if(code!=-500) {
                        ToastHelper.showShort(getString(R.string.operation_failed));
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }

    // 选择筹码后开始游戏，auto为1时自动进行
    private void placeBet(long chipId, long auto) {
        IChatRoomServiceImpl.getInstance().payRouletteBet(Long.valueOf(roomId), chipId, auto, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long aLong) {
                // Code 1 moves to state 1 and rebuilds the main view. Codes 3 and -3 rebuild the
                // main view but leave roomState unchanged. All other codes and errors keep the
                // start view and only show a toast, for example 9 shows not_sufficient_funds.
                if (aLong == 1) {
                    roomState = 1;
                    initMainView();
                } else if (aLong == 2) {
                    ToastHelper.showShort(getString(R.string.text_roulette_chip_error));
                } else if (aLong == 3) {
                    ToastHelper.showShort(getString(R.string.text_game_already));
                    initMainView();
                } else if (aLong == -3) {
                    ToastHelper.showShort(getString(R.string.text_game_already));
                    initMainView();
                } else if (aLong == 9) {
                    ToastHelper.showShort(getString(R.string.not_sufficient_funds));
                } else {
                    ToastHelper.showShort(getString(R.string.share_song_room_error));
                }
            }

            @Override
            public void onError(Exception e) {
                ToastHelper.showShort(getString(R.string.share_song_room_error));
            }
        });
    }

    // 已加入时再次点击，请求退出
    private void checkGameStatus() {
        // getRoomLevel returns a status. Only 1 or 3 clear joined. Any other value shows the "game
        // has begun" toast and keeps the player joined. For example, 2 keeps joined true and the
        // quit icon stays. Errors change nothing.
        IChatRoomServiceImpl.getInstance().getRoomLevel(Long.valueOf(roomId), new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                if (integer != 1 && integer != 3) {
                    ToastHelper.showShortResource(R.string.The_game_has_begun);
                    joined = true;
                } else {
                    joined = false;
                }
                updateJoinButton();
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    // 根据奖池和投注入口切换背景图和高度
    private void updateBackground() {
        // The background combinations work out as follows. Pool with betting entry gives
        // higher_pool at 450 dp. Pool alone gives higher_pool at 400 dp. Betting entry alone gives
        // higher at 450 dp. Neither gives the plain background at 400 dp.
        int bgRes = R.drawable.bg_roulette_big_higher_pool;
        int heightDp = 450;
        if (hasLuckyPool) {
            if (!poolHigher) {
                heightDp = 400;
            }
        } else if (poolHigher) {
            bgRes = R.drawable.bg_roulette_big_higher;
        } else {
            bgRes = R.drawable.bg_roulette_big;
            heightDp = 400;
        }
        ((FrameLayout.LayoutParams) bgContainer.getLayoutParams()).height = MyUtils.dpToPx(heightDp);
        // The old bitmap is recycled before the new one loads, and backgroundImg is given the new
        // drawable right after. A failed load leaves the image view's drawable as it was.
        try {
            if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
                backgroundBitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        backgroundBitmap = ImageSaver.loadBitmap(context, bgRes);
        if (backgroundBitmap != null) {
            backgroundImg.setImageDrawable(new BitmapDrawable(backgroundBitmap));
        }
    }

    // 投注
    private void betOnUser(long ssId,long bettingMount) {
        // Without room info no bet is sent. Otherwise the bet amount, the target user id and the
        // room's crId go to transferCoins. Each known code maps to a toast. An unlisted code such
        // as 7 shows "betting fail code 7", and a null result or an error shows "betting fail".
        if (presenter.getRoomInfo()==null){
            return;
        }
        RouletteServiceImpl.getInstance().transferCoins(bettingMount,ssId, presenter.getRoomInfo().getCrId(), new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                if (integer!=null){
                    if (integer==1){
                        showToast("betting success");
                    } else if (integer==2){
                        showToast(getString(R.string.text_game_started));
                    } else if (integer==3){
                        showToast("this user not join");
                    } else if (integer==4){
                        showToast("exception");
                    } else if (integer==5){
                        showToast("betting coin not enough");
                    } else if (integer==6){
                        showToast("user not exist");
                    } else if (integer==8){
                        showToast("code 8");
                    } else if (integer==9){
                        showToast(getString(R.string.not_sufficient_funds));
                    } else if (integer==10){
                        showToast(getString(R.string.betting_repeat));
                    } else if (integer==11){
                        showToast(getString(R.string.betting_not_enough_user));
                    } else if (integer==12){
                        showToast(getString(R.string.player_cant_join));
                    }else if (integer==13){
                        showToast(getString(R.string.betting_user_limit));
                    } else {
                        showToast("betting fail code "+integer);
                    }
                }else {
                    showToast("betting fail");
                }
            }

            @Override
            public void onError(Exception e) {
                showToast("betting fail");
            }
        });
    }

    /**
     * Called from every dismiss. It sends cancelBet for the room and ignores both success and
     * error, and it sends nothing when room info is missing.
     */
    private void leaveRoomNotify() {

        if (presenter.getRoomInfo()==null){
            return;
        }
        RouletteServiceImpl.getInstance().cancelBet(presenter.getRoomInfo().getCrId(), new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
    /**游戏结束**/
    private BaseDialog finishDialog;
    /**
     * Finish dialog widgets, bound in initFinishDialog and filled by showWinner.
     */
    private ImageView finishCloseImg,finishGiftIcon;              //关闭按钮、奖励图标
    private CircleImageView finishPortrait;              //赢家头像
    private LinearLayout congratLayout, playAgainLayout;            //恭喜
    private TextView finishGiftNum;                      //奖励数量
    private Button againButton;                         //再玩一次

    private boolean winnerPending = false;   //是否有待展示的结算
    /**
     * Reward count of the last showWinner call. It is placed into the winner room message.
     */
    private int winnerGiftCount = 0;
    /**
     * Only the host gets a result: the content becomes the start view, the chips load if none are
     * cached, and the dialog shows. If it is already showing, show() returns early, but the
     * content swap still happens.
     */
    public void resumeIfHost(){
        if (isPresenterHost()){
            showStartDialog();
            if (chipList.size()==0){
                loadChips();
            }
            show();
        }
    }

    public void showSuperWinnerNotice(UserDomain userDomain) {
        if (StringUtils2.isNotEmpty(userDomain.getGradeIcoUrl())){
            ImageLoader.getInstance().loadErrorImage(context,userDomain.getGradeIcoUrl(), R.drawable.bg_translent,powerLevelImg);
            // The nickname is HTML-escaped before it is placed into the coloured markup, so tags
            // in a name show as text. The text is set only when the user has a grade icon url.
            joinTipText.setText(Html.fromHtml("<font color='#FDD43A'>"+TextUtils.htmlEncode(String.valueOf(userDomain.getNickname()))+"</font>"+" join the super winner"));
            joinTipText.setSelected(true);
        }
        joinInfoLayout.setTag(userDomain);
        final int screenWidth;
        if (Sheng.getInstance().isRtl()) {
            // Negating the width flips the direction in RTL layouts. With a width of 1080 px, the
            // notice enters from -1080 and leaves toward +1080.
            screenWidth = -MyUtils.getScreenWidth(context);
        } else {
            screenWidth = MyUtils.getScreenWidth(context);
        }
        ObjectAnimator inAnimator = ObjectAnimator.ofFloat(joinInfoLayout,
                "translationX", screenWidth, 0f);
        inAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        // Animates from 0 to 0, so it acts as a 4500 ms hold between slide-in and slide-out while
        // keeping the chain inside the listeners.
        final ObjectAnimator showAnimator = ObjectAnimator.ofFloat(joinInfoLayout,
                "translationX", 0f, 0f);

        final ObjectAnimator outAnimator = ObjectAnimator.ofFloat(joinInfoLayout,
                "translationX", 0f, -screenWidth);
        outAnimator.setInterpolator(new AccelerateInterpolator());

        // 2500/5*3 is integer math: 500 × 3 = 1500 ms. One notice therefore takes 1500 + 4500 +
        // 1500 = 7500 ms.
        inAnimator.setDuration(2500/5*3);
        showAnimator.setDuration(4500);
        outAnimator.setDuration(2500/5*3);

        inAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                joinInfoLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                showAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                outAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        outAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Hiding the view and resetting its offset clears the visibility gate that
                // showNextNotice checks, so the next queued user can slide in.
                joinInfoLayout.setVisibility(View.GONE);
                joinInfoLayout.setTranslationX(0f);
                showNextNotice();
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        inAnimator.start();
    }

    @Override
    public void show() {
        // An open dialog is not touched. Otherwise the room temp cache gets 0 or 1 from roomState,
        // state 1 rebuilds the main view so it shows the joined game, and the betting-entry and
        // pool requests run again before showing.
        if (isShowing()){
            return;
        }
        if (roomState == 0){
            Sheng.getRoomTempCache().setRoomState(0);
        }else {
            Sheng.getRoomTempCache().setRoomState(1);
        }
        if(roomState == 1){
            initMainView();
        }
        loadJoinState();
        loadLuckyPool();
        super.show();
    }

    /**
     * A plain store. It takes effect at the next show(), close click or constructor check.
     */
    public void setRoomState(int roomState){
        this.roomState = roomState;
    }

    // 准备结算弹窗的赢家信息，自动模式下使用自动结果的奖励
    public void showWinner(String portraitUrl, String nickname, String giftIconUrl, int giftCount) {
        // During queued auto eliminations, the passed gift values are replaced by those from
        // setAutoResultInfo. For example, with autoRewardCount 200 the text reads "X200" whatever
        // count was passed. winnerPending makes the next playWinnerAnimation end open the finish
        // screen. The name view's tag keeps the portrait url.
        if (betMode==MODE_AUTO_RUNNING){
            giftCount = autoRewardCount;
            giftIconUrl = autoRewardIcon;
        }
        winnerPending = true;
        this.winnerGiftCount = giftCount;
        if (finishDialog==null||winnerNameText==null){
            initFinishDialog();
        }
        ImageLoader.getInstance().loadErrorImage(context,portraitUrl,R.drawable.bg_translent,finishPortrait);
        winnerNameText.setText(nickname);
        winnerNameText.setTag(portraitUrl);
        ImageLoader.getInstance().loadErrorImage(context,giftIconUrl,R.drawable.bg_translent,finishGiftIcon);
        finishGiftNum.setText("X" + giftCount);
    }


    /**
     * Pending lucky reward values, read and then cleared by showLuckyReward.
     */
    private int luckyNum;
    private String luckyAvatarUrl;          //幸运玩家头像
    private String luckyRewardText;
    /**
     * Set by setAutoResultInfo and read by showWinner only in queued-auto mode.
     */
    private String autoRewardIcon;
    private int autoRewardCount;
    //排队展示加入提示的用户
    public Queue<UserDomain> pendingUsers = new LinkedList<>();
    public void enqueueUser(String nickname, String gradeIco, long ssId) {
        // A host is not shown a notice about themselves. Every other user, including a non-host
        // current user, is queued.
        if (ssId==Sheng.getInstance().getCurrentUser().getSsId()&&isPresenterHost()){//去掉主持人自己的动画
            return;
        }
        UserDomain user = new UserDomain();
        user.setNickname(nickname);
        user.setGradeIcoUrl(gradeIco);
        user.setSsId(ssId);
        pendingUsers.add(user);
        // Starts the notice at once when none is on screen. Otherwise the running notice pulls
        // this user when its slide-out ends.
        showNextNotice();
    }
    public void loadBettingRecords() {
        if (presenter.getRoomInfo()==null){
            return;
        }
        RouletteServiceImpl.getInstance().getBettingRecords(presenter.getRoomInfo().getCrId(), new ResultCallback<List<RouletteBettingRecordBean>>() {
            @Override
            public void onSuccess(List<RouletteBettingRecordBean> list) {
                // 投注记录数据
                bettingRecords.clear();
                if (list!=null&&!list.isEmpty()){
                    bettingRecords.addAll(list);
                    RouletteBettingRecordBean firstRecord = bettingRecords.get(0);
                    // The top bar shows only the leader, that is, record 0. Its proportion is cast
                    // to int for the progress bar.
                    bettingProgress.setProgress((int) firstRecord.getProportion());
                    ImageLoader.getInstance().loadCosCircleImage(context,45,bettingAvatar,firstRecord.getProfilePath());
                    bettingNumText.setText(""+firstRecord.getCoin());
                    bettingOnceText.setText(""+firstRecord.getBetCoin());
                }
                // 排行
                if (recordAdapter!=null){
                    recordAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });

    }
    public void setLuckyPool(int luckyCoin) {
        // Zero or a negative amount hides the pool text. In every case the background is
        // recomputed, because the pool flag changes which image and height are used.
        hasLuckyPool = luckyCoin > 0 ? true : false;
        if (hasLuckyPool){
            luckyPoolText.setText("" + luckyCoin);
            luckyPoolText.setVisibility(View.VISIBLE);
        }else {
            luckyPoolText.setVisibility(View.GONE);
        }
        updateBackground();
    }
    /**
     * Leaves luckyRewardText as it is. showLuckyReward clears it after each use, so only an unused
     * text from setLuckyRewardWithText would carry over.
     */
    public void setLuckyReward(String avatarUrl, int addCoin) {
        luckyNum = addCoin;
        luckyAvatarUrl = avatarUrl;
    }
    public void setLuckyRewardWithText(String avatarUrl, int addCoin,String reward) {
        luckyNum = addCoin;
        luckyAvatarUrl = avatarUrl;
        luckyRewardText=reward;
    }
    @Override
    public void dismiss() {
        // Every close, whether by the user, quitGame or the winner flow, is followed by the leave
        // notification.
        super.dismiss();
        leaveRoomNotify();
    }
    public void showNextNotice() {
        // Only one notice runs at a time, and the layout's visibility is the flag for that. The
        // check is repeated inside the synchronized block before a user is taken from the queue.
        if (joinInfoLayout.getVisibility()==View.VISIBLE){
            return;
        }
        if (pendingUsers.size() > 0) {
            synchronized (this) {
                if (joinInfoLayout.getVisibility()==View.VISIBLE){
                    return;
                }
            }
            UserDomain userDomain = pendingUsers.poll();
            showSuperWinnerNotice(userDomain);
        }
    }
    public  void dismissBettingRecord(){
        if (bettingRecordDialog!=null&&bettingRecordDialog.isShowing()){
            bettingRecordDialog.dismiss();
        }
    }
    /**赌注记录弹窗*/
    public void initBettingRecordDialog() {
        // Full width and 300 dp high, with gravity position 0, unlike the centred dialogs that use
        // 2. The rows come from the shared bettingRecords list.
        bettingRecordDialog = new BaseDialog(context, R.style.send_gift_dialog);
        View rootView = LayoutInflater.from(context).inflate(R.layout.dialog_roulette_betting_record,null,false);
        bettingRecordDialog.setContentView(rootView);
        bettingRecordDialog.getWindow().setWindowAnimations(R.style.AnimCenter);
        bettingRecordDialog.setCanceledOnTouchOutside(true);
        bettingRecordDialog.setWidthDp(-1);
        bettingRecordDialog.setHeightDp(300);
        bettingRecordDialog.setGravityByPosition(0);
        bettingRecordDialog.updateLayout();
        RecyclerView recordList = (RecyclerView) bettingRecordDialog.findViewById(R.id.rv_record);
        recordList.setLayoutManager(new LinearLayoutManager(context));
        recordAdapter = new BaseListAdapter<RouletteBettingRecordBean>(context,bettingRecords) {
            @Override
            public void bindItem(BaseViewHolder holder, int index, RouletteBettingRecordBean  item) {
                ImageView rankIcon = holder.getImageView(R.id.img_icon);
                ImageView avatarImg = holder.getImageView(R.id.iv_avatar);
                TextView totalBettingText = holder.getTextView(R.id.tv_total_betting);
                TextView bettingOnceText = holder.getTextView(R.id.tv_betting_once);
                ProgressBar progressBar = (ProgressBar) holder.getView(R.id.progress_bar);
                progressBar.setProgress((int)item.getProportion());
                ImageLoader.getInstance().loadCosCircleImage(context,45,avatarImg,item.getProfilePath());
                totalBettingText.setText(""+item.getCoin());
                bettingOnceText.setText(""+item.getBetCoin());
                // Row views are reused, so rows from index 3 on must hide the icon explicitly, or
                // they would keep a medal from an earlier binding.
                if (index == 0) {
                    rankIcon.setVisibility(View.VISIBLE);
                    rankIcon.setImageResource(R.drawable.icon_first_new);
                } else if (index == 1) {
                    rankIcon.setVisibility(View.VISIBLE);
                    rankIcon.setImageResource(R.drawable.icon_second_new);
                }else if (index == 2) {
                    rankIcon.setVisibility(View.VISIBLE);
                    rankIcon.setImageResource(R.drawable.icon_third_new);
                }else {
                    rankIcon.setVisibility(View.GONE);
                }

                // The record travels as the button's tag, so a reused row bets on the record it is
                // bound to now, not the one it was first made for.
                holder.getView(R.id.ll_betting_btn).setTag(item);
                holder.getView(R.id.ll_betting_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() instanceof  RouletteBettingRecordBean){
                            RouletteBettingRecordBean record =(RouletteBettingRecordBean)v.getTag();
                            betOnUser(record.getToSsId(),record.getBetCoin());
                        }
                    }
                });
            }

            @Override
            public int getLayoutId(int position) {
                return R.layout.item_roulette_betting_record;
            }
        };
        recordList.setAdapter(recordAdapter);
    }

    public void refreshAliveUsers(){
        // getRouletteStatus returns the players still on the wheel plus the frozen amount. A null
        // response changes nothing.
        IChatRoomServiceImpl.getInstance().getRouletteStatus(Long.valueOf(roomId), new ResultCallback<RouletteAliveDomain>() {
            @Override
            public void onSuccess(RouletteAliveDomain rouletteAliveDomain) {
                if (rouletteAliveDomain!=null) {
                    if (rouletteAliveDomain.getList()!=null){
                        // 非主持人判断是否已加入游戏
                        if(!isPresenterHost()) {
                            joined = false;
                            for (UserDomain userDomain : rouletteAliveDomain.getList()) {
                                if (userDomain.getSsId()==Sheng.getInstance().getCurrentUser().getSsId()){
                                    joined = true;
                                    break;
                                }
                            }
                            updateJoinButton();
                        }
                    }
                    // userList is replaced only when the list is present. A null list keeps the
                    // current wheel but still updates the amount and redraws.
                    if (rouletteAliveDomain.getList()!=null){
                        userList.clear();
                        userList.addAll(rouletteAliveDomain.getList());
                    }
                    //赠送钻石数量
                    giftNumText.setText("X"+ (rouletteAliveDomain.getForzenMoney() == null ? "0" : rouletteAliveDomain.getForzenMoney()));
                    refreshUserList();
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    // 更新投注入口的显示和背景
    public void setJoinable(boolean joinable) {
        // Stored as poolHigher, which updateBackground reads as the betting-entry flag. Both the
        // bar and its bet button are shown or hidden together.
        poolHigher = joinable;
        if (joinable){
            bettingLayout.setVisibility(View.VISIBLE);
            bettingBtnLayout.setVisibility(View.VISIBLE);
        }else {
            bettingLayout.setVisibility(View.GONE);
            bettingBtnLayout.setVisibility(View.GONE);
        }
        updateBackground();
    }

    /**
     * Kept for showWinner, which uses these in place of the passed gift values while queued auto
     * eliminations play.
     */
    public void setAutoResultInfo(String url,int autoReward) {
        autoRewardIcon = url;
        autoRewardCount = autoReward;
    }

    /**
     * Stores the paid amount and copies the avatars. Both wait until showBettingResult runs after
     * the finish screen opens. The isWin argument is not stored.
     */
    public void setBetResult(int isWin, int amountBet, ArrayList<String> list) {
        pendingWinCount=amountBet;
        betAvatarUrls.clear();
        betAvatarUrls.addAll(list);
    }


    // 用于判断大转盘动画是否仍在进行
    public boolean isAnimating() {
        // True while the wheel reports it is running, or while a view Animation set on the winner
        // portrait has started but not ended.
        if ((turnTable!= null)&&turnTable.isRunning()) {
            return true;
        }
        if (winnerPortrait!= null){
            Animation animation = winnerPortrait.getAnimation();
            if (animation != null && animation.hasStarted() && !animation.hasEnded()) {
                return true;
            }
        }
        return false;
    }
    // 释放转盘占用的内存
    public void releaseBitmaps() {
        // Resets the wheel and recycles the background bitmap. A later updateBackground loads a
        // fresh bitmap.
        if (turnTable!=null){
            turnTable.resetWheel();
        }
        if(backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
            backgroundBitmap.recycle();
        }
    }

    public void onAutoEnd(long autoReward) {
        // Marks the room in play. A host in auto mode stays in auto, and every other case,
        // including queued-auto, drops to manual. A positive value starts the wheel with it, while
        // zero or a negative value leaves the wheel still.
        roomState =2;
        // 重置自动模式
        if (presenter.isOnMic&&betMode==MODE_AUTO){
            betMode = MODE_AUTO;
        }else {
            betMode = MODE_MANUAL;
        }
        if (autoReward>0){
            turnTable.setOutUserAndStart(autoReward);
        }
    }

    public void showNextAutoUser() {
        // At least two users on the wheel and one queued id are required. The first queued id is
        // always taken off the queue. If a matching user is found, it is removed from a copy of the
        // user list and the wheel is started with that id; otherwise the next queued id is played.
        if (userList.size()<2){
            return;
        }
        if (autoResultIds.size()<=0){
            return;
        }
        // For example, with users [A, B, C] and queue [B, X], B matches, so the wheel becomes [A,
        // C] and spins for B, leaving [X]. With queue [X, B] and X not on the wheel, X is dropped
        // and the recursive call plays B. The recursion stops once the queue is empty or fewer
        // than two users remain.
        List<UserDomain> tmp = new ArrayList<>();
        tmp.addAll(userList);
        Iterator<UserDomain> it = tmp.iterator();
        Long waitSsId = autoResultIds.get(0);
        while(it.hasNext()){
            UserDomain userDomain = it.next();
            if (userDomain.getSsId()==waitSsId){
                tmp.remove(userDomain);
                autoResultIds.remove(0);
                break;
            }
        }
        if (tmp.size() == userList.size()) {
            autoResultIds.remove(0);
            showNextAutoUser();
            return;
        }
        userList.clear();
        userList.addAll(tmp);
        turnTable.setOutUserAndStart(waitSsId);
    }

    public void setAutoResult(List<Long> ssIdList) {
        // A null or empty list is ignored. Otherwise the mode switches to queued-auto and
        // autoRunning locks the close and back keys. The queue is replaced, and the first
        // elimination plays immediately.
        if (ssIdList==null||ssIdList.isEmpty()){
            return;
        }
        roomState =2;
        betMode = MODE_AUTO_RUNNING;
        this.autoRunning=true;
        autoResultIds.clear();
        autoResultIds.addAll(ssIdList);
        showNextAutoUser();
    }

    /**
     * Replaces the presenter that host checks, room info lookups and room messages use from here
     * on.
     */
    public void setGroupKRoomPresenter(GroupKRoomPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Same setup as the first constructor, but initMainView and the two loads run before roomState
     * is assigned, so they still see 0. A host in state 0 then gets the start view and the chips.
     * Everyone else gets the main view inflated once more.
     */
    public RouletteDialog(Context context, String roomId, GroupKRoomPresenter presenter, int roomState) {
        super(context, R.style.send_gift_dialog);
        this.roomId = roomId;
        this.context = context;
        this.presenter = presenter;
        AppPreferences.setRoomShowAllMic(false);
        initMainView();
        initFinishDialog();
        initBettingRecordDialog();
        loadJoinState();
        loadLuckyPool();
        this.roomState = roomState;
        if (isPresenterHost()&&roomState==0){
            showStartDialog();
            if (chipList.size()==0){
                loadChips();
            }
        }else {
            initMainView();
        }
    }

}
