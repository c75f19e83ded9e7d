/*
 * Shows a settings screen with the session user's avatar, nickname and username, the combined size
 * of the app's internal and external cache folders, and one switch toggle, and sends taps to cache
 * clearing, login or logout, and other settings screens. onCreate sets the layout, then initData
 * reads the session user and services, then initViews binds the widgets, before the switch state
 * and user view are loaded. onResume rereads the user and merges server data through loadUserInfo.
 * Cache clearing and logout both go through showConfirmDialog, which dispatches on an action code.
 * The toggle's meaning lives in switchInfo, which loadSwitchInfo replaces and onClick reads to
 * pick the state to request.
 */
package com.evmedor.raha.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.login.RaLoginInputPhoneActivity;
import com.evmedor.raha.activity.service.chat.EventPoster;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.domain.PersonalSwitchInfoDomain;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.domain.merge.UserUtils;
import com.evmedor.raha.service.IAccountService;
import com.evmedor.raha.service.UserAccountService;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.LoginServiceImpl;
import com.evmedor.raha.service.impl.PrivacyService;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.CacheUtils;
import com.evmedor.raha.utils.DialogUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.RoomManager;
import com.evmedor.raha.widget.ludo.LudoManager;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class RaSettingNewActivity extends RaBaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private LinearLayout reportLayout;
    private LinearLayout clearCacheLayout;
    private ImageView avatarView;
    private ToggleButton stateToggle;
    private TextView nicknameView;
    private TextView usernameView;
    private LinearLayout userBlackLayout;
    private LinearLayout privacyLayout;

    private TextView cacheSizeView;
    private TextView exitButton;
    private LinearLayout accountLayout;

    private UserAccountService sessionService;
    private IAccountService accountService;
    /**
     * Snapshot of the session user drawn by refreshUserView; replaced in onResume and again after
     * a successful fetch in loadUserInfo.
     */
    private UserDomain currentUser;
    /**
     * Read once in initData and reused by every switch query, so it keeps the id of the user
     * present when the screen was created.
     */
    private long currentUserId;
    /**
     * Holds the last non-empty list returned by loadSwitchInfo; only its final element is used for
     * the toggle.
     */
    private List<PersonalSwitchInfoDomain> switchInfoList = new ArrayList<>();
    /**
     * Stays null until a non-empty switch list arrives, and toggle taps in onClick are ignored
     * while it is null.
     */
    private PersonalSwitchInfoDomain switchInfo;

    private void initData() {
        // Dereferences the current user directly, so a session user must exist when the screen is
        // created.
        currentUserId = Sheng.getInstance().getCurrentUser().getSsId();
        accountService = AccountServiceImpl.getInstance();
        sessionService = LoginServiceImpl.getInstance();
        currentUser = Sheng.getInstance().getCurrentUser();
    }

    /**
     * 弹出确认或取消弹出框
     * @param title 对话框标题文字资源id
     * @param msg 对话框消息文字资源id
     * @param actionType 操作类型：1:清除缓存；3：退出登录
     */
    private void showConfirmDialog(int title,int msg,final int actionType) {
        // Confirm runs the chosen action and cancel does nothing; an action code other than 1 or 3
        // matches no case and has no effect.
        DialogHelper.showSettingMsgDialog(this, getResources().getString(title),
                getResources().getString(msg), getResources().getString(R.string.btn_cancel),
                getResources().getString(R.string.confirm), new DialogHelper.ConfirmCancelListener() {
                    @Override
                    public void onConfirm() {
                        switch (actionType) {
                            case 1: //清除缓存
                                //先清除自定义缓存文件
                                //(1)清除内部缓存
                                CacheUtils.clearInternalCache(RaSettingNewActivity.this);
                                //(2)清除外部缓存
                                CacheUtils.clearExternalCache(RaSettingNewActivity.this);
                                //清除完毕，刷新显示
                                cacheSizeView.setText(RaSettingNewActivity.this.getString(R.string.all_clean)+ "（0KB）");
                                break;
                            case 3: //退出登录
                                // The loading dialog stays up until the logout callback hides it
                                // in the success, failure or error branch.
                                DialogHelper.showLoading(RaSettingNewActivity.this, getResources().getString(R.string.logining));

                                sessionService.logout(new ResultCallback<Long>() {
                                    @Override
                                    public void onSuccess(Long data) {
                                        DialogHelper.hideProgressDialog();
                                        // Only a non-null result whose int value is 1 counts as
                                        // success; any other value, including null, shows the
                                        // failure toast and leaves the session as it was.
                                        if (data != null && 1 == data.intValue()) {
                                            observeOnlineStatus2(false);

                                            //设置登录按钮文字
                                            exitButton.setText(getResources().getString(R.string.login));

                                            // The outgoing user is passed to onUserUpdated before
                                            // setCurrentUser(null) clears it, so that call still
                                            // receives the user object rather than null.
                                            Sheng.getInstance().onUserUpdated(Sheng.getInstance().getCurrentUser());
                                            Sheng.getInstance().setCurrentUser(null);
                                            // The saved user id is set to -1 here, and the login
                                            // method is set to -1 further down.
                                            AppPreferences.setLoginUserSsId(-1L);
                                            MessageEvent setEvent = new MessageEvent(1005);
                                            EventBus.getDefault().post(setEvent);

                                            EventPoster.postEvent9003();

                                            AppPreferences.setKeepPassword(false);
                                            stopRoom();

                                            // 将LoginMethod改为退出初始值-1
                                            AppPreferences.setLoginMethod(-1);

                                            //登出云信
                                            NIMClient.getService(AuthService.class).logout();

                                            Intent intent = new Intent(getContext(),RaLoginInputPhoneActivity.class);
                                            // Clearing the task keeps Back from returning to
                                            // screens of the logged-out session, and NO_HISTORY
                                            // drops the login screen from the stack once the user
                                            // leaves it.
                                            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TOP
                                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                            startActivity(intent);

                                            finish();
                                        }
                                        else{
                                            showShortToast(getResources().getString(R.string.logout_failed));
                                        }
                                    }
                                    @Override
                                    public void onError(Exception e){
                                        showShortToast(getResources().getString(R.string.logout_failed));

                                        DialogHelper.hideProgressDialog();
                                    }
                                });
                                break;
                        }
                    }
                    @Override
                    public void onCancel2() {}
                });
    }

    private void loadUserInfo(){
        //先取出本地存在的
        final UserDomain fromUser = Sheng.getInstance().getCurrentUser();
        // fromUser is captured before the request; on success the server result is copied into it
        // and it becomes currentUser, while on error the view is redrawn with the user that
        // onResume already read.
        accountService.fetchVisitorCount(Sheng.getInstance().getCurrentUser().getSsId(),new ResultCallback<UserDomain>() {
            @Override
            public void onSuccess(UserDomain userDomain) {
                UserUtils.copyUserInfo(fromUser, userDomain);
                currentUser = fromUser;
                refreshUserView();
            }
            @Override
            public void onError(Exception e) {
                refreshUserView();
            }
        });
    }

    private void loadSwitchInfo(){
        PrivacyService.getInstance().getPersonalSwitches(currentUserId, new ResultCallback<List<PersonalSwitchInfoDomain>>() {
            @Override
            public void onSuccess(List<PersonalSwitchInfoDomain> domains) {
                // A null or empty response leaves the previous list, switchInfo and toggle
                // untouched. With three entries, index 2 becomes switchInfo.
                if (null != domains && domains.size() > 0) {
                    switchInfoList.clear();
                    switchInfoList.addAll(domains);
                    switchInfo = switchInfoList.get(domains.size()-1);
                    // A state of 1 shows the toggle checked; any other value shows it unchecked.
                    if(switchInfo.getState() == 1){
                        stateToggle.setChecked(true);
                    }
                    else{
                        stateToggle.setChecked(false);
                    }
                }
            }
            @Override
            public void onError(Exception e) {
            }
        });
    }

    /**
     * Called from the exit button. When nobody is logged in it opens the login screen without
     * finishing this one; otherwise it restores the room and asks for logout with action code 3.
     */
    private void logout2() {
        // The returned user is not used.
        Sheng.getInstance().getCurrentUser();
        if (!Sheng.getInstance().isLoggedIn()) {
            Intent intent = new Intent(RaSettingNewActivity.this, RaLoginInputPhoneActivity.class);
            startActivity(intent);
        } else {
            RoomManager.Companion.getInstance().restoreRoom();

            showConfirmDialog(R.string.dialog_title_login_out, R.string.dialog_msg_login_out, 3);
        }
    }

    private void refreshUserView() {
        // The avatar and name labels are only set when a user is present; otherwise they keep
        // their previous content.
        if (currentUser != null) {
            ImageLoader.getInstance().loadCosDefault(activity, 60, avatarView,currentUser.getProfilePathPriority());
            nicknameView.setText(currentUser.getNickname());
            usernameView.setText(currentUser.getUsername());
        }
        // Same login check as onResume, so the button reads login or sign out to match the
        // session.
        if (!Sheng.getInstance().isLoggedIn()) {
            exitButton.setText(getString(R.string.login));
        } else {
            exitButton.setText(getString(R.string.sign_out));
        }

        //设置缓存文件大小
        try {
            //设置缓存文件夹显示的大小
            long cc = CacheUtils.getFolderSize(getCacheDir());
            //需要清理的所有缓存= 内部缓存 + 外部缓存
            long cacheSize = cc;
            // The external cache directory, which clearing empties too, is added to the total only
            // when external storage reports MEDIA_MOUNTED. Otherwise the total is the cache
            // directory alone.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {// 手機上有扩展存储卡(外部存储)
                long sdcardCache = CacheUtils.getFolderSize(getExternalCacheDir());
                cacheSize += sdcardCache;
            }
            String cacheSizeText = CacheUtils.formatFileSize(cacheSize);
            // The formatted size goes inside full-width parentheses after the all_clean text,
            // matching the "（0KB）" form written after clearing.
            cacheSizeView.setText(getString(R.string.all_clean) + "（" + cacheSizeText + "）");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openMessageSwitch(View view){
        startActivity(new Intent(activity,RaMessageSwitchActivity.class));
    }

    /**
     * Sends the requested state and the switch type; only a Boolean true result reloads the switch
     * list so the toggle shows the server's state, while false, null or an error change nothing
     * here.
     */
    private void updateSwitchState(int  state, int type){
        PrivacyService.getInstance().isSwitchEnabled(state, type, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean confirmed) {
                if(null != confirmed && confirmed){
                    loadSwitchInfo();
                }
            }
            @Override
            public void onError(Exception e) {
            }
        });
    }

    private void initViews() {
        backButton = (ImageView) findViewOf(R.id.layout_back);
        reportLayout =(LinearLayout)findViewOf(R.id.layout_setting_report);
        avatarView = (ImageView) findViewOf(R.id.ivAvatar);
        nicknameView = (TextView) findViewOf(R.id.tvNickname);
        usernameView = (TextView) findViewOf(R.id.tvUsername);
        clearCacheLayout =(LinearLayout)findViewOf(R.id.layout_setting_clear);
        cacheSizeView=(TextView)findViewOf(R.id.tv_setting_cache_size);
        exitButton=(TextView)findViewOf(R.id.btn_setting_exit);
        accountLayout=(LinearLayout)findViewOf(R.id.accountLL);
        userBlackLayout = (LinearLayout)findViewOf(R.id.ll_userBlack);
        privacyLayout = (LinearLayout)findViewOf(R.id.ll_privacy);
        stateToggle = (ToggleButton)findViewOf(R.id.tb_state);

        backButton.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        clearCacheLayout.setOnClickListener(this);
        exitButton.setOnClickListener(this);
        userBlackLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        stateToggle.setOnClickListener(this);
        accountLayout.setOnClickListener(this);
        // A long press shows a dialog whose message is the screen width in dp, and both of its
        // buttons do nothing.
        accountLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override public boolean onLongClick(View v) {
                DialogHelper.showMsgDialogWithCancel(activity,"" + MyUtils.getScreenWidthDp(activity), new DialogHelper.ConfirmCancelListener() {
                    @Override
                    public void onCancel2() {
                    }
                    @Override
                    public void onConfirm() {
                    }
                });
                // Returning false leaves the long press unconsumed, so releasing the finger can
                // also run the ordinary click that opens account binding.
                return false;
            }
        });

        // This row uses a method reference instead of the shared onClick, and looks its view up
        // with findViewById rather than findViewOf.
        findViewById(R.id.llMsgSwitch).setOnClickListener(this::openMessageSwitch);
    }

    @Override
    public void onClick(View view) {
        // The intent is only given a target and started by the blacklist and privacy cases.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.layout_back: //返回
                finish();
                break;
            case R.id.layout_setting_clear: //清除缓存
                showConfirmDialog(R.string.dialog_title_clear, R.string.dialog_msg_clear, 1);
                break;
            case R.id.accountLL: //账号设置
                MyUtils.disableViewTemporarily(view);
                RaAccountBindingActivity.start(activity);
                break;
            case R.id.ll_userBlack:
                intent.setClass(this, RaUserBlackActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_privacy:
                intent.setClass(this, RaPrivacyActivity.class);
                startActivity(intent);
                break;
            case R.id.btn_setting_exit:
                // While a Ludo game is active the user must confirm first; confirming exits that
                // room before logout2 runs, and cancelling leaves both the game and the session
                // alone.
                if(LudoManager.Companion.getInstance().isActive()){
                    DialogUtils.showConfirmCancelDialog(activity,getString(R.string.ludoing_join_other_roon),new DialogUtils.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            LudoManager.Companion.getInstance().exitRoom();
                            logout2();
                        }

                        @Override
                        public void onCancel() {}
                    });
                }
                else{
                    logout2();
                }
                break;
            case R.id.tb_state:
                // The request flips the stored state: a switch with state 1 and type t sends
                // updateSwitchState(2, t), and any other state sends state 1 with the same type.
                if (null != switchInfo) {
                    if(switchInfo.getState() == 1){
                        updateSwitchState(2,switchInfo.getType());
                    }
                    else{
                        updateSwitchState(1,switchInfo.getType());
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up widgets, and initData must run before
        // loadSwitchInfo because the query uses currentUserId.
        setContentView(R.layout.activity_setting_new);
        setFullScreenStyle(true);
        initData();
        initViews();
        loadSwitchInfo();
        //加载用戶信息
        refreshUserView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rereading the session user here means returning from the login or account screens shows
        // the current user before loadUserInfo merges server data.
        currentUser = Sheng.getInstance().getCurrentUser();
        if (!Sheng.getInstance().isLoggedIn()) {
            exitButton.setText(getString(R.string.login));
        } else {
            exitButton.setText(getString(R.string.sign_out));
        }
        loadUserInfo();
    }
}
