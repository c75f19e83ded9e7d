/*
 * Binds a phone number to the account in two steps. The send button requests a code for the typed
 * number and, unless the service answers 2, starts a 90-second countdown that keeps the button
 * unclickable. The bind button checks the number and a six-character code, then submits both
 * through AccountServiceImpl. A successful bind posts a MessageEvent 1080 carrying the number and
 * closes the page. The timer is created in onCreate, before any click can reach sendCode.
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
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.service.impl.AccountServiceImpl;

import org.greenrobot.eventbus.EventBus;

/**
 * Binding a mobile number
 * <p>
 */
public class RaPhoneBindActivity extends RaBaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private RaPhoneBindActivity.SendCodeTimer timer; // timer
    private EditText phoneInput;
    private EditText codeInput;
    private Button sendButton;
    private Button registerButton;
    /**
     * Also read by the bind success callback, which puts it in the posted event.
     */
    private String phone;
    private String code;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_bind);
        initData();
        initViews();
        // The timer must exist before sendCode's success callback calls start on it.
        createTimer();
    }

    private void initData() {

    }

    private void initViews() {
        backButton = findViewOf(R.id.iv_top_back);
        phoneInput = findViewOf(R.id.et_phone);
        codeInput = findViewOf(R.id.et_code);
        sendButton = findViewOf(R.id.bt_send);
        registerButton = findViewOf(R.id.bt_register);

        backButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);

    }

    /**
     * Send a captcha
     */
    private void sendCode() {
        // The number is only checked for being non-empty after trimming, not for format.
        phone = phoneInput.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            showShortToast("请输入正确的手机号");
            return;
        }
        AccountServiceImpl.getInstance().bindAccount(phone, 0, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long data) {
                // A result of 2 shows a toast and starts no countdown, so the button stays usable.
                // Any other value starts the 90-second countdown.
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
        // Both fields are read again at submit time rather than reused from sendCode.
        phone = phoneInput.getText().toString().trim();

        if (TextUtils.isEmpty(phone)) {
            showShortToast("请输入正确的手机号");
            return;
        }

        // The trimmed code must be exactly six characters, so "12345" and "1234567" are both
        // rejected. Only the length is checked, not that it is made of digits.
        if (TextUtils.isEmpty(code) || code.length() != 6) {
            showShortToast("验证码错误");
            return;
        }

        AccountServiceImpl.getInstance().updateAccountField(phone, code, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                showShortToast("手机号绑定成功");
                MessageEvent event = new MessageEvent(1080);
                // Subscribers receive the number as it stood in the field at submit time.
                event.setEventStr(phone);
                EventBus.getDefault().post(event);//Mobile phone number refresh
                finish();
            }

            @Override
            public void onError(Exception e) {
                showShortToast("手机号绑定失败");
            }
        });
    }

    private void createTimer() {
        // Runs for 90000 ms in total and ticks every 1000 ms.
        timer = new RaPhoneBindActivity.SendCodeTimer(90000, 1000);
    }

    class SendCodeTimer extends CountDownTimer {

        public SendCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            sendButton.setText("发送验证码");
            // Restores the button's text and makes it clickable again once the countdown ends.
            sendButton.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            sendButton.setClickable(false);
            // Integer division drops the fraction, so 89500 ms left shows as 89 seconds.
            sendButton.setText(millisUntilFinished / 1000 + "s重新发送");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_back:
                onBackPressed();
                break;
            case R.id.bt_send:
                sendCode();
                break;
            case R.id.bt_register:
                bindPhone();
                break;
            default:
                break;
        }
    }
}
