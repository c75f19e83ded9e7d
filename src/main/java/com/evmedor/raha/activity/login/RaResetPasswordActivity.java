/*
 * Password-entry screen reused for setting or resetting a password after a verification code. It
 * shares the phone-password layout, hides the forgot-password link and titles itself Set or Reset
 * password from the new-user flag. The next button stays disabled until the field holds at least
 * six characters; on click the trimmed password is checked again and sent to
 * AccountServiceImpl.bindPhone with the area code plus phone number and the code. A result string
 * of "true" opens the profile-fill screen for new users or phone-number login for others; any
 * other result or an error only closes the loading dialog.
 */
package com.evmedor.raha.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaBaseActivity;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CountryCodeBean;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogHelper;

import java.io.Serializable;

public class RaResetPasswordActivity extends RaBaseActivity {

    private TextView forgetPwdView;
    private TextView subtitleView;
    private ImageView backView;
    private TextView nextView;
    private EditText passwordEdit;
    private ImageView eyeView;
    private TextView titleView;

    private CountryCodeBean countryCode;
    private String verifyCode;
    private String phoneNum;
    /**
     * Also false when the isNewUser extra is missing; it chooses both the title and the screen
     * opened after success.
     */
    private boolean newUser = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yysphone_pwd_login);
        setFullScreenStyle(true);
        // initViews must run before readIntentExtras, which writes into titleView and
        // subtitleView; in the other order those fields would still be null.
        initViews();
        readIntentExtras();
        bindListeners();
    }

    /**
     * The code argument is the verification code that submitNewPassword later sends along with the
     * new password.
     */
    public static void start(Context context, CountryCodeBean countryCode, String phoneNumber,
                             String code, boolean isNewUser) {
        Intent intent = new Intent(context, RaResetPasswordActivity.class);
        intent.putExtra("bean",countryCode);
        intent.putExtra("phoneNum", phoneNumber);
        intent.putExtra("code", code);
        intent.putExtra("isNewUser", isNewUser);
        context.startActivity(intent);
    }

    private void bindListeners() {
        this.backView.setOnClickListener(view ->{onBackClicked(view);});
        this.eyeView.setOnClickListener(view ->{togglePasswordVisibility(view);});
        // Starts disabled and half transparent; the watcher below is the only place that enables
        // it.
        this.nextView.setEnabled(false);
        this.nextView.setAlpha(0.5f);
        this.passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts raw length, spaces included: six spaces enable the button, but
                // submitNewPassword trims them to zero characters and shows the length toast.
                if (passwordEdit.getText() != null &&
                        passwordEdit.getText().toString().length() >= 6) {
                    nextView.setEnabled(true);
                    nextView.setAlpha(1f);
                } else {
                    nextView.setEnabled(false);
                    nextView.setAlpha(0.5f);
                }
            }
        });
        this.nextView.setOnClickListener(view -> {
            submitNewPassword(view);
        });
    }

    private void togglePasswordVisibility(View view) {
        if (passwordEdit.getInputType() == (InputType.TYPE_CLASS_TEXT
                | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
            this.eyeView.setImageResource(R.drawable.icon_eye_open); // 密码可见
            this.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        } else {
            this.eyeView.setImageResource(R.drawable.icon_eye_close); // 密码不可见
            this.passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT
                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        // 光标移到末尾
        if (this.passwordEdit.getText() != null) {
            this.passwordEdit.setSelection(this.passwordEdit.getText().length());
        }
    }

    private void submitNewPassword(View view) {
        // Second check on trimmed text, since the watcher counts untrimmed characters.
        if (this.passwordEdit.getText() == null
                || this.passwordEdit.getText().toString().trim().length() < 6) {
            showShortToast("Password length must not be less than 6");
            return;
        }
        DialogHelper.showLoading(activity, "waiting...");
        // The account is the area code followed by the phone number, as on the password login
        // screen, and the trimmed password is sent.
        AccountServiceImpl.getInstance().bindPhone(countryCode.getAreaCode() + phoneNum,
                verifyCode, passwordEdit.getText().toString().trim(),
                new ResultCallback<String>() {
                    @Override
                    public void onSuccess(String dto) {
                        DialogHelper.hideProgressDialog();
                        // A null result leaves the screen as it is; only the exact string true
                        // navigates, and any other value does nothing once the dialog is closed.
                        if (dto == null) {
                            return;
                        }
                        if (dto.equals("true")) {
                            // New users go on to fill in their profile; existing users go back to
                            // phone-number login for the same number.
                            if (newUser) {
                                LoginSuccessFillInfoActivity.Launcher.start(activity);
                            } else {
                                RaPhoneNumberLoginActivity.launchWithPhone(activity, countryCode, phoneNum);
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        DialogHelper.hideProgressDialog();
                    }
                });
    }

    private void onBackClicked(View view) {
        finish();
    }

    private void readIntentExtras() {
        Serializable serial = getIntent().getSerializableExtra("bean");
        if (serial == null) {
            this.countryCode = new CountryCodeBean();
        } else {
            this.countryCode = (CountryCodeBean)serial;
        }
        verifyCode = getIntent().getStringExtra("code");
        phoneNum = getIntent().getStringExtra("phoneNum");
        newUser = getIntent().getBooleanExtra("isNewUser", false);
        // Title depends on newUser: Set password for new users, Reset password otherwise.
        if (newUser) {
            titleView.setText(getString(R.string.Set_password));
        } else {
            titleView.setText(getString(R.string.Reset_password));
        }
        subtitleView.setText(R.string.create_a_new_password);
    }

    private void initViews() {
        this.backView = this.findViewById(R.id.backIV);
        this.subtitleView = this.findViewById(R.id.lTitleTV);
        this.titleView = this.findViewById(R.id.lTitleBigTV);
        LinearLayout pwdLayout = findViewById(R.id.enterPwdLL);
        this.nextView = findViewById(R.id.nextTV);
        this.passwordEdit = findViewById(R.id.enterPwdET);
        this.eyeView = findViewById(R.id.eyeIV);
        this.forgetPwdView = findViewById(R.id.forgetPwdTV);
        // INVISIBLE rather than GONE, so the link still takes its space in the shared layout.
        this.forgetPwdView.setVisibility(View.INVISIBLE);
        // Same gradient pill as on the password login screen: two colors left to right, 28 dp
        // corners converted to pixels.
        GradientDrawable bg = new GradientDrawable();
        bg.setColors(new int[]{ 0xFF5EC9FF, 0xFF79F1FE });
        bg.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        bg.setCornerRadius(DensityUtils.dpToPx(activity, 28.0F));
        this.nextView.setBackground(bg);
    }



}
