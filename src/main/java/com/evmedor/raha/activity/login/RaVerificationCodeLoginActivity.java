/*
 * Screen where the user types the SMS verification code sent to the area code plus the phone
 * number. On launch it requests a code and starts a 60-second countdown that blocks the resend
 * button. Next checks the code through the account service. For a new user it then logs in through
 * LoginManager2, which reports back through this activity's LoginCallback methods. For an existing
 * user it opens the password reset screen. A successful login saves login preferences and the
 * current user. It then opens either the password reset screen (first login) or the main tab
 * screen, and closes this one.
 */
package com.evmedor.raha.activity.login;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaBaseActivity;
import com.evmedor.raha.activity.RaMainTabNewActivity;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CountryCodeBean;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.callback.LoginCallback;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.login.LoginManager2;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.widget.CheckCodeEditText;

/**
 * 功能：验证码登录
 */
public class RaVerificationCodeLoginActivity extends RaBaseActivity implements LoginCallback {

    /**
     * Falls back to an empty bean when no extra is passed, so later getAreaCode calls do not hit a
     * null bean.
     */
    private CountryCodeBean countryCode;
    private LoginManager2 loginManager;
    private String phoneNum;

    private boolean isNewUser = false;

    private CheckCodeEditText codeEditText;
    private ImageView backView;
    private TextView nextView;
    private TextView remainTimeView;
    private TextView resendView;
    private TextView phoneNumView;
    /**
     * Created in initData, so onResendClick depends on initData having run first.
     */
    private CountDownTimer countDownTimer;

    /**
     * These extra keys must match the ones read in initData.
     */
    public static void start2(Context context, CountryCodeBean countryCode, String phoneNum, boolean isNewUser) {
        Intent starter = new Intent(context, RaVerificationCodeLoginActivity.class);
        starter.putExtra("bean", countryCode);
        starter.putExtra("phoneNum", phoneNum);
        starter.putExtra("isNewUser", isNewUser);
        context.startActivity(starter);
    }

    private void bindListeners() {
        backView.setOnClickListener(this::onBackClick);
        resendView.setOnClickListener(this::onResendClick);
        codeEditText.setInputCompleteListener(new CheckCodeEditText.InputCompleteListener() {
            @Override
            public void onInputComplete(int textIndex) {
                // Only a completion index of exactly 4 turns Next on; any other index turns it
                // off. setNextEnabled only swaps the background and never calls setEnabled.
                if (textIndex == 4) {
                    setNextEnabled(true);
                } else {
                    setNextEnabled(false);
                }
            }

            @Override
            public void onInputIncomplete() {

            }
        });

        nextView.setOnClickListener(this::onNextClick);
    }

    private void onBackClick(View view) {
        activity.finish();
    }

    /**
     * Restarts the 60-second countdown and greys out and disables resend until the timer's
     * onFinish turns it back on.
     */
    private void onResendClick(View view) {
        countDownTimer.start();
        resendView.setTextColor(Color.parseColor("#CCCCCC"));
        resendView.setEnabled(false);
        requestSmsCode();
    }

    private void onNextClick(View view) {
        // The account is the area code and number joined as plain strings. For example, "86" +
        // "12345678" gives "8612345678".
        final String account = countryCode.getAreaCode() + phoneNum;
        String code = codeEditText.getTextContent();
        DialogHelper.showLoading(activity, "waiting...");

        AccountServiceImpl.getInstance().changePassword(account, code, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
                DialogHelper.hideProgressDialog();
                // A reply of 1 means the code was accepted, 2 shows the wrong-code message, and
                // any other value shows the expired-code message. For a new user,
                // loginWithVerifyCode's outcome arrives later in onLoginSuccess or the error
                // callbacks below.
                if (result == 1) {
                    if (isNewUser) {
                        loginManager.loginWithVerifyCode(account, code);
                    } else {
                        RaResetPasswordActivity.start(activity, countryCode, phoneNum,
                                codeEditText.getTextContent(), isNewUser);
                    }
                } else if (result == 2) {
                    showShortToast(getString(R.string.SMS_verification_code_error));
                } else {
                    showShortToast("你的验证码已失效，请重新收取验证码填写");
                }
            }

            @Override
            public void onError(Exception e) {
                DialogHelper.hideProgressDialog();
            }
        });
    }

    private void initData() {
        // Must run after initViews, because it writes to phoneNumView and resendView, and before
        // the user can tap resend, because it creates the timer.
        countryCode = (CountryCodeBean) getIntent().getSerializableExtra("bean");
        if (countryCode == null) {
            countryCode = new CountryCodeBean();
        }
        phoneNum = getIntent().getStringExtra("phoneNum");
        this.isNewUser = getIntent().getBooleanExtra("isNewUser", false);

        phoneNumView.setText(getString(R.string.enter_sms_code) + " " + phoneNum);
        loginManager = new LoginManager2(this);

        countDownTimer = new CountDownTimer(60 * 1000, 1 * 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division shows whole seconds. For example, 59,500 ms left shows "59".
                remainTimeView.setText("（" + (millisUntilFinished / 1000) + "S)");
            }

            @Override
            public void onFinish() {
                remainTimeView.setText(null);
                resendView.setTextColor(Color.parseColor("#4CADFF"));
                resendView.setEnabled(true);
            }
        };
        countDownTimer.start();
        resendView.setTextColor(Color.parseColor("#CCCCCC"));
        resendView.setEnabled(false);
        requestSmsCode();
    }

    private void requestSmsCode() {
        String account = countryCode.getAreaCode() + phoneNum;
        // The reply strings map only to toast messages, except "13", which also closes the screen.
        // Unlisted strings and replies that are not strings are ignored.
        AccountServiceImpl.getInstance().sendSmsCode(account, 23, countryCode.getAreaCode(), new ResultCallback<Object>() {
            @Override
            public void onSuccess(Object obj) {
                if (obj instanceof String) {
                    String result = (String) obj;
                    switch (result) {
                        case "13":
                            showToastById(R.string.phone_number_wrong);
                            finish();
                            break;
                        case "2":
                        case "12":
                            showShortToast(activity.getString(R.string.Single_phone_exceeds_registration_limit));
                            break;
                        case "3":
                            showShortToast("unknown error");
                            break;
                        case "6":
                            showShortToast("language error");
                            break;
                        case "1":
                            showShortToast("Send successfully");
                            break;
                    }
                }

            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    private void initViews() {
        backView = findViewById(R.id.backIV);
        resendView = findViewById(R.id.sendAgainTV);
        // Starts blue, but initData greys and disables the button right away while the first
        // countdown runs.
        resendView.setTextColor(Color.parseColor("#4CADFF"));
        phoneNumView = findViewById(R.id.phoneNumTV);
        nextView = findViewById(R.id.nextTV);
        remainTimeView = findViewById(R.id.remainTimeTV);
        remainTimeView.setText(null);
        codeEditText = findViewById(R.id.codeCCET);
        setNextEnabled(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_yysverification_code_login);
        setFullScreenStyle(true);
        checkAndRequestPermission(Manifest.permission.READ_PHONE_STATE, 1);

        // This order matters: views first, then data (which uses the views and starts the timer),
        // then listeners.
        initViews();
        initData();
        bindListeners();
    }

    @Override
    public void onUserInfo(UserDomain userInfo, int clientType) {
        // Re-enables Next and reports device info using the login key from the returned user.
        nextView.setEnabled(true);
        loginManager.reportDeviceInfo(this, userInfo.getLoginKey());
    }

    @Override
    public void onLoginError(int code) {
        DialogHelper.hideProgressDialog();
        showShortToast("登录通信服务器失败 " + code);
    }

    @Override
    public void onRequestFailed(Exception e) {
        nextView.setEnabled(true);
    }

    /**
     * Enabled shows a left-to-right blue gradient; disabled shows flat grey. Both use a 28dp
     * corner radius.
     */
    public void setNextEnabled(boolean enabled) {
        if (enabled) {
            GradientDrawable drawable = new GradientDrawable();
            int[] colors = new int[2];
            colors[0] = 0xff5EC9FF;
            colors[1] = 0xff79F1FE;
            drawable.setColors(colors);
            drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            drawable.setCornerRadius(DensityUtils.dpToPx(activity, 28));
            nextView.setBackground(drawable);
        } else {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(0xffD8D8D8);
            drawable.setCornerRadius(DensityUtils.dpToPx(activity, 28));
            nextView.setBackground(drawable);
        }

    }

    @Override
    public void onLogout() {

    }

    @Override
    public void onLoginFailed(Exception e) {
        DialogHelper.hideProgressDialog();
    }

    @Override
    public void onLoginSuccess(LoginInfo info, UserDomain userInfo, int clientType) {
        // The dialog is hidden only while the activity is not finishing.
        if (!isFinishing()) {
            DialogHelper.hideProgressDialog();
        }

        // Saves the login method and username, marks the password as kept, and sets the user as
        // the app-wide current user.
        AppPreferences.setLoginMethod(clientType);
        AppPreferences.setKeepPassword(true);
        AppPreferences.setUserName(userInfo.getUsername());

        Sheng.getInstance().setCurrentUser(userInfo);

        // A first login (getIsFirst == 1) goes to the password reset screen with the entered code.
        // Any other value opens the main tab. In both cases this screen then finishes, so it
        // leaves the back stack.
        if (userInfo.getIsFirst() == 1) {
            RaResetPasswordActivity.start(activity, countryCode, phoneNum,
                    codeEditText.getTextContent(), isNewUser);
        } else {
            Intent intent = new Intent(activity, RaMainTabNewActivity.class);
            startActivity(intent);
        }
        overridePendingTransition(R.anim.login_bottom_enter, R.anim.login_bottom_exit);
        refreshSystemMessageUnread();
        finish();
    }
}
