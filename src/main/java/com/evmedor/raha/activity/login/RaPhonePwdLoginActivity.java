/*
 * Second step of phone login: the screen takes a country code bean, a phone number and a new-user
 * flag from start, asks for a password, and submits the area code plus number with the password
 * through LoginManager2. Results come back through the LoginCallback methods implemented here.
 * onUserInfo reports device details to DeviceInfoReporter with the user's login key.
 * onLoginSuccess saves login preferences, posts an EventBus event, sets the current user and opens
 * the main tab, while the error callbacks close the loading dialog. The forgot-password link hands
 * the same account data to the verification-code login screen.
 */
package com.evmedor.raha.activity.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaBaseActivity;
import com.evmedor.raha.activity.RaMainTabNewActivity;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CountryCodeBean;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.callback.LoginCallback;
import com.evmedor.raha.service.impl.DeviceInfoReporter;
import com.evmedor.raha.service.login.LoginManager2;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.DeviceUtils;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.umeng.analytics.MobclickAgent;
import org.greenrobot.eventbus.EventBus;

import java.io.Serializable;

public class RaPhonePwdLoginActivity extends RaBaseActivity implements LoginCallback {

    private LoginManager2 loginPresenter;
    private ImageView backView;
    private TextView nextView;
    private TextView forgetPwdView;
    private EditText passwordEdit;
    private ImageView eyeView;
    /**
     * Never null once readIntentExtras has run: it is either the bean passed to start or a fresh
     * empty bean, so attemptLogin can call getAreaCode on it.
     */
    private CountryCodeBean countryCode;
    private String phoneNum;
    /**
     * Trimmed text of the last submitted attempt; onLoginSuccess stores this value, not whatever
     * the field holds at that moment.
     */
    private String password;
    private TextView bigTitleView;
    private TextView subtitleView;
    private boolean newUser;

    /**
     * Request code passed to checkAndRequestPermission for the phone-state permission.
     */
    private int permissionRequestCode = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yysphone_pwd_login);
        setFullScreenStyle(true);
        checkAndRequestPermission(Manifest.permission.READ_PHONE_STATE, permissionRequestCode);
        // Views are found before intent extras are read, and both happen before listeners are
        // attached, so every click handler sees bound views and a non-null countryCode.
        loginPresenter = new LoginManager2(this);
        initViews();
        readIntentExtras();
        setListeners();
    }

    private void setListeners() {
        backView.setOnClickListener(view -> {onBackClicked(view);});
        eyeView.setOnClickListener(view -> {togglePasswordVisibility(view); });
        forgetPwdView.setOnClickListener(view -> {openVerificationLogin(view);});
        nextView.setOnClickListener(view -> {attemptLogin(view);});
    }

    private void initViews() {
        backView = findViewById(R.id.backIV);
        bigTitleView = findViewById(R.id.lTitleBigTV);
        subtitleView = findViewById(R.id.lTitleTV);
        bigTitleView.setText(getString(R.string.Enter_password));
        subtitleView.setText(R.string.enter_the_password_to_login);
        forgetPwdView = findViewById(R.id.forgetPwdTV);
        LinearLayout pwdLayout = findViewById(R.id.enterPwdLL);
        nextView = findViewById(R.id.nextTV);
        passwordEdit = findViewById(R.id.enterPwdET);
        eyeView = findViewById(R.id.eyeIV);
        // Pill background for the next button: a left-to-right gradient between the two colors,
        // with a 28 dp corner radius converted to pixels for the screen density.
        GradientDrawable bg = new GradientDrawable();
        bg.setColors(new int[]{ 0xFF5EC9FF, 0xFF79F1FE });
        bg.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        bg.setCornerRadius(DensityUtils.dpToPx(activity, 28.0F));
        nextView.setBackground(bg);
    }
    private void onBackClicked(View view) {
        finish();
    }


    /**
     * Passes the same country code, phone number and new-user flag, so code login continues for
     * the account entered earlier.
     */
    private void openVerificationLogin(View view) {
        RaVerificationCodeLoginActivity.start2(activity, countryCode, phoneNum, newUser);
    }

    // 显示/隐藏密码
    private void togglePasswordVisibility(View view) {
        // Matches only the exact hidden-password type; any other type, including the visible one,
        // is switched back to hidden.
        if (this.passwordEdit.getInputType() == (InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            this.eyeView.setImageResource(R.drawable.icon_eye_open); // 密码可见
            this.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            this.eyeView.setImageResource(R.drawable.icon_eye_close); // 密码不可见
            this.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        this.passwordEdit.setSelection(this.passwordEdit.getText().length()); // 光标移到末尾
    }

    // 校验并登录
    private void attemptLogin(View view) {
        DialogHelper.showLoading(activity, "Logging in ...");

        // Whitespace-only input trims to an empty string, which takes the else branch and closes
        // the dialog without sending a request.
        password = passwordEdit.getText().toString().trim();
        // 登录逻辑
        if (password != null && password.length()!=0) {
            DialogHelper.showLoading(activity, "logging in...");
            MobclickAgent.onEvent(activity, "35");
            // The account is the area code string followed by the phone number; the outcome
            // arrives later through this activity's LoginCallback methods, which close the dialog.
            loginPresenter.loginWithAccount(false, this,
                    countryCode.getAreaCode() + phoneNum, password);
        } else {
            DialogHelper.hideProgressDialog();
        }
    }

    private void readIntentExtras() {
        Serializable serial = getIntent().getSerializableExtra("bean");
        if (serial == null) {
            this.countryCode = new CountryCodeBean();
        } else {
            this.countryCode = (CountryCodeBean)serial;
        }
        phoneNum = getIntent().getStringExtra("phoneNum");
        newUser = getIntent().getBooleanExtra("isNewUser", false);
    }

    /**
     * Reached from onUserInfo; sends the login key, local MAC address, a fixed version string and
     * the app version code, with empty strings and zero coordinates for the other fields. Neither
     * callback changes the screen.
     */
    private void loginToServer(String loginKey) {
        String macAddress = DeviceUtils.getLocalMacAddress();
        int versionCode = DeviceUtils.getVersionCode(this);

        DeviceInfoReporter.getInstance().saveRoomSettings(
                loginKey,
                "",
                macAddress, 1,
                "v1.24.13550.760000",
                "",
                versionCode,
                "",
                "",
                0.0, 0.0,
                new ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean dto) {
                    }

                    @Override
                    public void onError(Exception e) {

                    }
                }
        );
    }

    /**
     * Extra keys here must match the ones readIntentExtras reads: bean, phoneNum and isNewUser.
     */
    public static void start(Context context, CountryCodeBean countryCode, String phoneNumber, boolean isNewUser) {
        Intent intent = new Intent(context, RaPhonePwdLoginActivity.class);
        intent.putExtra("bean", countryCode);
        intent.putExtra("phoneNum", phoneNumber);
        intent.putExtra("isNewUser", isNewUser);
        context.startActivity(intent);
    }

    @Override
    public void onLoginSuccess(LoginInfo loginInfo, UserDomain user, int loginMethod) {

        DialogHelper.hideProgressDialog();

        AppPreferences.setKeepPassword(true);

        AppPreferences.setLoginMethod(loginMethod);

        // Password and user name are stored only when loginMethod is 1; for any other method only
        // the keep-password flag and the method are saved.
        if (loginMethod == 1) {
            AppPreferences.setUserPassword(password);
            AppPreferences.setUserName(user.getUsername());
        }

        // Posted on the default EventBus with code 1005 so subscribers elsewhere are told of the
        // login.
        MessageEvent messageEvent = new MessageEvent(1005);
        EventBus.getDefault().post(messageEvent);

        // The user is set before the main tab starts, and finish runs last so this screen leaves
        // the back stack after the next one is launched.
        Sheng.getInstance().setCurrentUser(user);
        startActivity(new Intent(this, RaMainTabNewActivity.class));
        refreshSystemMessageUnread();
        finish();
    }

    @Override
    public void onLoginError(int errorCode) {
        DialogHelper.hideProgressDialog();
        // Only this failure path shows a message; onLoginFailed and onRequestFailed just close the
        // dialog.
        showToastById(R.string.Login_to_the_communication_server_failed);
    }

    @Override
    public void onLoginFailed(Exception e) {
        DialogHelper.hideProgressDialog();
    }

    @Override
    public void onUserInfo(UserDomain user, int loginType) {
        loginToServer(user.getLoginKey());
    }

    @Override
    public void onRequestFailed(Exception e) {
        DialogHelper.hideProgressDialog();
    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onBackPressed() {
        // The transition override follows finish so closing uses the login animations instead of
        // the default ones.
        finish();
        overridePendingTransition(R.anim.login_top_enter,R.anim.login_top_exit);
    }
}
