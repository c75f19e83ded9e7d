/*
 * Replaces the account's bound phone number. The user gives the old number (filled in and locked
 * when a view mobile is stored), the password, a new number, and a code sent to that new number.
 * The send button requests the code and, unless the service answers 2, starts a 90-second
 * countdown on itself. The bind button checks the four fields in a fixed order and calls
 * resetPassword, turning its numeric result into a toast and closing the page only on 1. The
 * current user is read once, when the views are set up.
 */
package com.evmedor.raha.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.utils.AppPreferences;

/**
 * Resetting the bound mobile number
 * <p>
 */
public class RaPhoneBindResetActivity extends RaBaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private RaPhoneBindResetActivity.SendCodeTimer timer;
    private EditText phoneInput;
    private EditText passwordInput;
    private EditText newPhoneInput;
    private EditText codeInput;
    private Button sendButton;
    private Button bindButton;

    private String phone;
    private String password;
    private String newPhone;
    private String code;

    /**
     * Read from Sheng at setup. Its mobile fills the old-number field only when a view mobile is
     * stored.
     */
    private UserDomain user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bind_reset);
        initViews();
    }

    private void initViews() {
        user = Sheng.getInstance().getCurrentUser();
        // Created before the click listeners are attached, so sendCode's callback always has a
        // timer to start.
        timer = new RaPhoneBindResetActivity.SendCodeTimer(90000, 1000);
        backButton = findViewOf(R.id.iv_top_back);
        phoneInput = findViewOf(R.id.et_phone);
        passwordInput = findViewOf(R.id.et_password);
        newPhoneInput = findViewOf(R.id.et_newPhone);
        codeInput = findViewOf(R.id.et_code);
        sendButton = findViewOf(R.id.bt_send);
        bindButton = findViewOf(R.id.bt_bind);

        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);

        String viewMobile = AppPreferences.getViewMobile();
        // When a view mobile is stored, the field shows user.getMobile() rather than that stored
        // value and is disabled. Otherwise the user types the old number.
        if (!TextUtils.isEmpty(viewMobile)) {
            phoneInput.setText(user.getMobile());
            phoneInput.setEnabled(false);
        }
    }

    /**
     * Send a captcha
     */
    private void sendCode() {
        // The code is requested for the new number, not the old one.
        newPhone = newPhoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(newPhone)) {
            showShortToast("请输入正确的新手机号");
            return;
        }
        AccountServiceImpl.getInstance().bindAccount(newPhone, 0, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long data) {
                // A result of 2 shows a toast and starts no countdown. Any other value starts the
                // countdown.
                if (data == 2) {
                    showShortToast("超过每天验证码请求上限~");
                } else {
                    timer.start();
                }
            }

            @Override
            public void onError(Exception e) {
                showShortToast("未知错误");
            }
        });
    }

    /**
     * Binding mobile phone number
     */
    private void bindPhone() {
        code = codeInput.getText().toString().trim();
        phone = phoneInput.getText().toString().trim();
        newPhone = newPhoneInput.getText().toString().trim();
        password = passwordInput.getText().toString().trim();

        // Checks run in this order: password, old number, new number, code. Only the first failure
        // is shown. The trimmed password must be at least six characters, so "abc12" is rejected.
        if (TextUtils.isEmpty(password) || password.length() < 6) {
            showShortToast("请输入正确的密码");
            return;
        }

        if (TextUtils.isEmpty(phone)) {
            showShortToast("请输入正确的手机号");
            return;
        }

        if (TextUtils.isEmpty(newPhone)) {
            showShortToast("请输入正确的新手机号");
            return;
        }

        // As on the plain bind page, only an exact length of six is required.
        if (TextUtils.isEmpty(code) || code.length() != 6) {
            showShortToast("验证码错误");
            return;
        }

        // The old number sent is the stored view mobile when one exists, otherwise the field text.
        // The field is only checked for emptiness.
        String viewMobile = AppPreferences.getViewMobile();
        // The account change goes through resetPassword with the old number, password, new number
        // and code, in that order.
        AccountServiceImpl.getInstance().resetPassword(TextUtils.isEmpty(viewMobile) ? phone : viewMobile, password, newPhone, code, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long data) {
                // Every branch checks for null before comparing. 1 is success and closes the page,
                // 2 to 6 each show their own toast, and null or any other value falls through to
                // the generic failure toast.
                if (data != null && data == 1) {
                    showShortToast("手机号绑定成功");
                    finish();
                } else if (data != null && data == 4) {
                    showShortToast("密码错误");
                } else if (data != null && data == 5) {
                    showShortToast("新手机号已被使用");
                } else if (data != null && data == 6) {
                    showShortToast("验证码错误");
                } else if (data != null && data == 2) {
                    showShortToast("登录失效");
                } else if (data != null && data == 3) {
                    showShortToast("旧手机号错误");
                } else {
                    showShortToast("手机号绑定失败");
                }
            }

            @Override
            public void onError(Exception e) {
                // A transport error shows the same toast as an unrecognised result.
                showShortToast("手机号绑定失败");
            }
        });
    }

    class SendCodeTimer extends CountDownTimer {

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendButton.setText("发送验证码");
            sendButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendButton.setClickable(false);
            // For example, 45200 ms left shows as 45, because integer division drops the fraction.
            sendButton.setText(millisUntilFinished / 1000 + "s重新发送");
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id. Any id other than these three does nothing.
        int i = v.getId();
        if (i == R.id.iv_top_back) {
            onBackPressed();
        } else if (i == R.id.bt_send) {
            sendCode();
        } else if (i == R.id.bt_bind) {
            bindPhone();
        }
    }
}
