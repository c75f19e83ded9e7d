/*
 * Binds a phone number and password to the account. After a one-second delay it loads a default
 * country code from the account service, and if that fails it falls back to area code 1 with a
 * bundled flag. The user can pick another country, request an SMS code, and submit the phone
 * number, encoded password and code for verification. The countryCode field is shared by the
 * display, send and submit paths, and both request paths check it and its area code before use. A
 * 61-second countdown replaces the send button between requests.
 */
package com.evmedor.raha.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.login.RaSelectAreaCodeActivity;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CountryCodeBean;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.utils.CountDownBase;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.PasswordEncoder;

public class RaPhoneBindingActivity extends RaBaseActivity {

    private LinearLayout countryCodeLayout;
    private ImageView countryFlagView;
    private TextView countryCodeView;
    private EditText phoneNumberEdit;
    private EditText passwordEdit;
    private EditText verificationCodeEdit;
    private ImageView eyeView;
    private TextView sendSmsView;
    private TextView countDownView;
    private TextView submitView;

    private ImageView backView;

    /**
     * Current country. It starts as a placeholder and is replaced by the fetched bean, the
     * fallback bean or the user's pick. The send and submit handlers return early when this or its
     * area code is null.
     */
    private CountryCodeBean countryCode;

    /**
     * The latest countdown. Its tick and finish callbacks act only while they are still the object
     * stored here, so an older timer that is replaced or cleared does nothing.
     */
    private CountDownBase smsCountDown;

    public static void start(Context context) {
        context.startActivity(new Intent(context, RaPhoneBindingActivity.class));
    }

    /**
     * Shows a loading dialog and waits 1000 ms before asking the service for a country code. Both
     * callbacks hide the dialog and refresh the area-code label, so views must already be bound
     * when this runs.
     */
    private void loadDefaultCountryCode() {
        // Placeholder so countryCode is not null during the delay and the request.
        countryCode = new CountryCodeBean(String.valueOf(1));
        DialogHelper.showLoading(activity, "");
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AccountServiceImpl.getInstance().fetchCountryCodes("-1", new ResultCallback<CountryCodeBean>() {
                    @Override
                    public void onSuccess(CountryCodeBean bean) {
                        DialogHelper.hideProgressDialog();
                        countryCode = bean;
                        countryCodeView.setText("+" + countryCode.getAreaCode());
                        ImageLoader.getInstance().loadCosImageDefault(activity, 30, 22, countryCode.getCountryFlag(), countryFlagView);
                    }

                    @Override
                    public void onError(Exception e) {
                        DialogHelper.hideProgressDialog();
                        // On failure the screen shows "+1" with the bundled flag. Send and submit
                        // then still find a non-null area code.
                        countryCode = new CountryCodeBean();
                        countryCode.setAreaCode(String.valueOf(1));
                        countryFlagView.setImageResource(R.drawable.country_usa);
                        countryCodeView.setText("+" + countryCode.getAreaCode());
                    }
                });
            }
        }, 1000);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreenStyle(true);
        setContentView(R.layout.activity_yys_phone_binding);
        // Views must be bound before loadDefaultCountryCode, whose callbacks write into them, and
        // before setListeners attaches handlers to them.
        initViews();
        loadDefaultCountryCode();
        setListeners();
    }

    private void initViews() {
        backView = findViewById(R.id.backIV);
        countryCodeLayout = findViewById(R.id.countryCodeLL);
        countryFlagView = findViewById(R.id.countryFlagIV);
        countryCodeView = findViewById(R.id.countryCodeTV);
        phoneNumberEdit = findViewById(R.id.phoneNumET);
        passwordEdit = findViewById(R.id.enterPwdET);
        verificationCodeEdit = findViewById(R.id.verificationCodeET);
        eyeView = findViewById(R.id.eyeIV);
        sendSmsView = findViewById(R.id.sendSmsTV);
        countDownView = findViewById(R.id.countDownTV);
        // The countdown label stays hidden until a code is sent. Send button and countdown are
        // swapped by visibility.
        countDownView.setVisibility(View.GONE);
        submitView = findViewById(R.id.submitTV);

        GradientDrawableBuilder sendCodeButtonGradientBuilder = new GradientDrawableBuilder();
        sendCodeButtonGradientBuilder.setColor(Color.parseColor("#FDD43A"));
        // Corner radii are given in dp and converted to pixels for the device density.
        sendCodeButtonGradientBuilder.setCornerRadius(DensityUtils.dpToPixel(activity, 16.0F));
        sendCodeButtonGradientBuilder.applyTo(sendSmsView);

        GradientDrawableBuilder countDownButtonGradientBuilder = new GradientDrawableBuilder();
        countDownButtonGradientBuilder.setColor(Color.parseColor("#CCCCCC"));
        countDownButtonGradientBuilder.setCornerRadius(DensityUtils.dpToPixel(activity, 16.0F));
        countDownButtonGradientBuilder.applyTo(countDownView);

        GradientDrawableBuilder submitButtonGradientBuilder = new GradientDrawableBuilder();
        submitButtonGradientBuilder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        submitButtonGradientBuilder.setCornerRadius(DensityUtils.dpToPixel(activity, 25.0F));
        submitButtonGradientBuilder.setGradientColors(new int[] {
                Color.parseColor("#B628FF"),
                Color.parseColor("#1FD9FF")
        });
        submitButtonGradientBuilder.applyTo(submitView);
    }

    /**
     * The area code is prepended with no "+" or separator: area code "1" and input " 5551234 "
     * give "15551234". The password is encoded before sending. A null or false result, or an
     * error, hides the dialog and shows a message.
     */
    private void bindPhone() {
        DialogHelper.showLoading(activity, "Loading...");
        String phone = countryCode.getAreaCode() + phoneNumberEdit.getText().toString().trim();
        String password = PasswordEncoder.encode(passwordEdit.getText().toString().trim());
        String code = verificationCodeEdit.getText().toString().trim();
        AccountServiceImpl.getInstance().verifyCode(phone, code, password, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean success) {
                DialogHelper.hideProgressDialog();
                // The null check avoids an unboxing exception when the service passes a null
                // Boolean.
                if (success != null && success) {
                    showToastById(R.string.The_account_is_binded);
                    // Disabling submit prevents a second bind during the 500 ms before the
                    // activity finishes.
                    submitView.setEnabled(false);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            finish();
                        }
                    }, 500);
                } else {
                    showShortToast("unknown error");
                }
            }

            @Override
            public void onError(Exception e) {
                DialogHelper.hideProgressDialog();
                showShortToast(e != null && e.getMessage() != null ? e.getMessage() : "unknown error");
            }
        });
    }

    /**
     * Only the exact hidden-password type switches to visible. Any other input type, including the
     * visible one, switches back to hidden.
     */
    private void togglePasswordVisibility(View view) {
        if (passwordEdit.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            eyeView.setImageResource(R.drawable.icon_eye_open);
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            eyeView.setImageResource(R.drawable.icon_eye_close);
            passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // Keeps the cursor after the last character once the input type has changed.
        passwordEdit.setSelection(passwordEdit.getText().length());
    }

    private void setListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        countryCodeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.disableViewTemporarily(v);
                RaSelectAreaCodeActivity.start(activity, new RaSelectAreaCodeActivity.CountrySelectListener() {
                    @Override
                    public void onCountrySelected(CountryCodeBean bean) {
                        // Drops the pick when the activity field or the selected bean is null,
                        // leaving the previous country in place.
                        if (activity == null || bean == null) return;
                        countryCode = bean;
                        countryCodeView.setText("+" + countryCode.getAreaCode());
                        ImageLoader.getInstance().loadCosImageDefault(activity, 30, 22, countryCode.getCountryFlag(), countryFlagView);
                    }
                });
            }
        });

        eyeView.setOnClickListener(view -> togglePasswordVisibility(view));

        // Needs a non-empty phone number and an area code, otherwise it silently returns. It then
        // swaps the button for the countdown and sends the request.
        sendSmsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.disableViewTemporarily(v);
                if (TextUtils.isEmpty(phoneNumberEdit.getText())) {
                    return;
                }
                if (countryCode ==null || countryCode.getAreaCode() == null) {
                    return;
                }
                sendSmsView.setVisibility(View.GONE);
                // Resend countdown; the send button comes back when it ends
                smsCountDown = new CountDownBase(61000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A timer that is no longer the stored one, replaced by a newer send or
                        // cleared on error, ignores its ticks.
                        if (smsCountDown != this) return;
                        // Integer division drops the remainder, so 60999 ms left shows "60s".
                        countDownView.setText(millisUntilFinished / 1000 + "s");
                    }

                    @Override
                    public void onFinish() {
                        if (smsCountDown != this) return;
                        countDownView.setVisibility(View.GONE);
                        sendSmsView.setVisibility(View.VISIBLE);
                    }
                };
                smsCountDown.start();

                countDownView.setVisibility(View.VISIBLE);
                // The request is sent after the countdown starts, so a failed request can undo the
                // countdown in onError.
                sendVerificationCode();
            }
        });

        // All three fields must be non-empty and an area code present before bindPhone runs.
        // Otherwise the tap does nothing.
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.disableViewTemporarily(v);
                if (TextUtils.isEmpty(phoneNumberEdit.getText())) {
                    return;
                }
                if (TextUtils.isEmpty(passwordEdit.getText())) {
                    return;
                }
                if (TextUtils.isEmpty(verificationCodeEdit.getText())) {
                    return;
                }
                if (countryCode==null || countryCode.getAreaCode() == null) {
                    return;
                }
                bindPhone();
            }
        });
    }

    private void sendVerificationCode() {
        // Builds the number the same way as bindPhone: area code and trimmed input with no
        // separator. The area code is also passed separately.
        String phone = countryCode.getAreaCode() + phoneNumberEdit.getText().toString().trim();
        AccountServiceImpl.getInstance().sendSmsCode(phone, 21, countryCode.getAreaCode(), new ResultCallback() {
            @Override
            public void onSuccess(Object response) {
                // The service answers with a status code string
                if (response instanceof String) {
                    String s = (String) response;
                    // Codes not listed here, and responses that are not strings, show no message.
                    // "2" and "12" share the limit message.
                    switch (s) {
                        case "1": {
                            showShortToast("Send successfully");
                            break;
                        }
                        case "3": {
                            showShortToast("unknown error");
                            break;
                        }
                        case "2":
                        case "12": {
                            showToast(getResources().getString(R.string.Single_phone_exceeds_registration_limit), Toast.LENGTH_LONG);
                            break;
                        }
                        case "6": {
                            showShortToast("language error");
                            break;
                        }
                        case "13": {
                            showToast(getResources().getString(R.string.phone_number_wrong), Toast.LENGTH_LONG);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onError(Exception e) {
                // Clearing the field makes the running timer's callbacks return early, so it
                // neither updates the label nor re-shows the button later. The button is shown at
                // once instead.
                smsCountDown = null;
                countDownView.setVisibility(View.GONE);
                sendSmsView.setVisibility(View.VISIBLE);
                showShortToast(e != null && e.getMessage() != null ? e.getMessage() : "unknown error");
            }
        });
    }
}
