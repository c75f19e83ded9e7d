/*
 * Shows an ID-and-password login screen, hands the credentials to LoginManager2 and receives the
 * outcome through the LoginCallback methods it implements. onCreate binds the views, wires the
 * listeners and prefills saved credentials before it creates the login manager. On success it
 * saves login settings, posts event 1005, sets the current user, opens the main tab screen and
 * closes itself. The failure callbacks dismiss the loading dialog, and onLoginError also shows the
 * error code. When user info arrives, its login key is sent with device details to
 * DeviceInfoReporter.
 */
package com.evmedor.raha.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaBaseActivity;
import com.evmedor.raha.activity.RaMainTabNewActivity;
import com.evmedor.raha.cache.ChatRoomTempCache;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.callback.LoginCallback;
import com.evmedor.raha.service.impl.DeviceInfoReporter;
import com.evmedor.raha.service.login.LoginManager2;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.DeviceUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.StringUtils2;
import com.evmedor.raha.utils.TitleBarHolder;
import com.evmedor.raha.widget.ToastHelper;
import com.umeng.analytics.MobclickAgent;

import org.greenrobot.eventbus.EventBus;

/**
 * Login
 */
public class RaIdPasswordLoginActivity extends RaBaseActivity implements View.OnClickListener, LoginCallback {
    private View topBar;
    private TitleBarHolder titleBar;
    private EditText accountInput;
    private EditText passwordInput;
    private Button clearAccountButton;
    private Button clearPasswordButton;
    private Button nextButton;
    private LoginManager2 loginPresenter;
    /**
     * Set by attemptLogin so that onLoginSuccess saves exactly the trimmed values that were
     * submitted.
     */
    private String password;
    private int loginType = 1;
    private String account;

    /**
     * 清除密码
     */
    private void clearPassword() {
        passwordInput.setText("");
    }

    /**
     * 执行登陆操作
     */
    private void attemptLogin() {
        // Both values are trimmed, so whitespace-only input counts as empty and surrounding spaces
        // are never sent or saved.
        account = accountInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastHelper.showShort("ID is Empty");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            ToastHelper.showShort("Password is Empty");
            return;
        }
        // This dialog is hidden by onLoginError, onRequestFailed, onLoginFailed and
        // onLoginSuccess, but not by onUserInfo or onLogout.
        DialogHelper.showLoading(activity, "正在登录...");
        // Returns without a result; the outcome arrives later through this activity's
        // LoginCallback methods.
        loginPresenter.loginWithAccount(false, this, account, password);
    }

    /**
     * 绑定View
     */
    private void bindViews() {
        // Must run after setContentView, because findViewById searches the layout that call
        // inflated.
        topBar = findViewById(R.id.top_bar_login);
        accountInput = (EditText) findViewById(R.id.edtLoginShengAccount);
        passwordInput = (EditText) findViewById(R.id.edtLoginShengPwd);
        clearAccountButton = (Button) findViewById(R.id.btnLoginShengClearPhone);
        clearPasswordButton = (Button) findViewById(R.id.btnLoginShengClearPwd);
        nextButton = (Button) findViewById(R.id.btnLoginShengNext);
    }

    /**
     * 清空手机号
     */
    private void clearAccount() {
        accountInput.setText("");
    }

    private void loginWithKey(final String key) {
        // Device details sent with the key: the MAC address and versionCode are read at runtime
        // and the version name is a fixed string. Both callback outcomes are ignored, so a failed
        // report has no effect on login.
        String macAddress = DeviceUtils.getLocalMacAddress();
        int versionCode = DeviceUtils.getAppVersionCode(this);
        DeviceInfoReporter.getInstance().saveRoomSettings(key, "", macAddress, 1,
                "v1.24.13550.760000", "", versionCode, "", "", 0.0, 0.0, new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean response) {
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
    }

    /**
     * 设置点击事件监听器
     */
    private void setupViews() {
        titleBar = new TitleBarHolder(this, topBar);
        // The title bar action leaves with the same transition as the back key.
        titleBar.setIvAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.login_top_enter, R.anim.login_top_exit);
            }
        });
        clearAccountButton.setOnClickListener(this);
        clearPasswordButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        // Each clear button is visible only while its field has text. These watchers are attached
        // before the saved values are set below, so prefilled fields show their clear buttons
        // right away.
        passwordInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    clearPasswordButton.setVisibility(View.INVISIBLE);
                } else {
                    clearPasswordButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        accountInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    clearAccountButton.setVisibility(View.INVISIBLE);
                } else {
                    clearAccountButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Prefills from preferences, which onLoginSuccess writes only when the login method is 1.
        if (StringUtils2.isNotEmpty(AppPreferences.getUserName())) {
            accountInput.setText(AppPreferences.getUserName());
        }
        if (StringUtils2.isNotEmpty(AppPreferences.getUserPassword())) {
            passwordInput.setText(AppPreferences.getUserPassword());
        }
    }

    @Override
    public void onUserInfo(UserDomain responseObject, int loginType) {
        // Only forwards the login key; the loading dialog stays open until a success or failure
        // callback.
        loginWithKey(responseObject.getLoginKey());
    }

    @Override
    public void onLoginError(int errorCode) {
        DialogHelper.hideProgressDialog();
        showShortToast("登录通信服务器失败 " + errorCode);
    }

    @Override
    public void onRequestFailed(Exception e) {
        DialogHelper.hideProgressDialog();
    }

    @Override
    public void onLoginFailed(Exception e) {
        DialogHelper.hideProgressDialog();
    }

    @Override
    public void onLoginSuccess(LoginInfo loginInfo, UserDomain loginResult, int i) {
        DialogHelper.hideProgressDialog();
        // The keep-password flag and method i are always stored; the account and password from
        // attemptLogin are stored only when i is 1.
        AppPreferences.setKeepPassword(true);
        AppPreferences.setLoginMethod(i);
        if (i == 1) {
            AppPreferences.setUserPassword(password);
            AppPreferences.setUserName(account);
        }
        // Order: the 1005 event is posted and the current user set before the main screen starts
        // and this activity finishes.
        MessageEvent event = new MessageEvent(1005);
        EventBus.getDefault().post(event);
        Sheng.getInstance().setCurrentUser(loginResult);
        startActivity(new Intent(RaIdPasswordLoginActivity.this, RaMainTabNewActivity.class));
        refreshSystemMessageUnread();
        finish();
    }

    @Override
    public void onBackPressed() {
        // overridePendingTransition must follow finish directly to replace the default exit
        // animation.
        this.finish();
        overridePendingTransition(R.anim.login_top_enter, R.anim.login_top_exit);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnLoginShengClearPhone:
                clearAccount();
                break;
            case R.id.btnLoginShengClearPwd:
                clearPassword();
                break;
            case R.id.btnLoginShengNext:
                // The analytics event is recorded before validation, so taps with empty fields are
                // counted too.
                MobclickAgent.onEvent(activity, "35");
                attemptLogin();
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_sheng);
        setFullScreenStyle(true);
        bindViews();
        setupViews();
        // loginPresenter stays null until this line; attemptLogin depends on it, and clicks are
        // only delivered after onCreate returns.
        loginPresenter = new LoginManager2(this);
        // Overwrites a shared static value each time this screen is created.
        ChatRoomTempCache.headdressUrlNormal = "headdressUrl_Normal";
    }

    @Override
    public void onLogout() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
