/*
 * Collects a phone number with a country area code and picks the next login step. The area code
 * comes from the launch intent, from a country picker, or from a server lookup delayed by one
 * second that falls back to code 1 with a USA flag. Next asks the server about the full number: a
 * result of 0 is treated as a new user and goes to SMS verification only when switch 58 is on,
 * otherwise a toast asks for third-party login, and any other result goes to password login.
 */
package com.evmedor.raha.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaBaseActivity;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CountryCodeBean;
import com.evmedor.raha.domain.SwitchBean;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.LoginServiceImpl;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.ImageLoader;

/***
 * 手机号码登录界面
 */
public class RaPhoneNumberLoginActivity extends RaBaseActivity {
    private ImageView backIcon;//上一页按钮
    private LinearLayout areaCodeLayout;//区域码布局

    private TextView areaCodeText;//区域码显示
    private EditText phoneNumEdit;//用户输入手机号码
    private TextView nextButton;//下一步按钮;

    private ImageView countryFlagView;//国家旗帜显示

    private String phoneNumber;//手机号码
    /**
     * Shared by the picker callback, initPhoneNumber and onNextClick; it is the bean passed on to
     * the next screen.
     */
    private CountryCodeBean countryCode;//国家代码bean

    private void onBackClick(View view) {
        activity.finish();
    }

    /**
     * The picker result is ignored if it or the text view is null; otherwise it shows "+" and the
     * area code and loads a 30 by 22 flag.
     */
    private void onAreaCodeClick(View view) {
        RaSelectAreaCodeActivity.start(activity, new RaSelectAreaCodeActivity.CountrySelectListener() {
            @Override
            public void onCountrySelected(CountryCodeBean bean) {
                if (areaCodeText == null || bean == null) {
                    return;
                }
                countryCode = bean;
                areaCodeText.setText("+" + countryCode.getAreaCode());
                ImageLoader.getInstance().loadCosImageDefault(activity, 30, 22, countryCode.getCountryFlag(), countryFlagView);
            }
        });
    }

    /**
     * Launched without extras, so initPhoneNumber will fetch a default country.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, RaPhoneNumberLoginActivity.class);
        context.startActivity(intent);
    }

    private void onNextClick(View view) {
        if (TextUtils.isEmpty(phoneNumEdit.getText())) {
            showShortToast(activity.getString(R.string.Please_enter_phone_number));
            return;
        }

        // Takes the area code from the shown text and drops its leading "+": "+44" becomes "44".
        // Text of one character or less is used unchanged.
        String areaCode = areaCodeText.getText().toString();
        if (areaCode != null && areaCode.length() > 1) {
            areaCode = areaCode.substring(1);
        }
        String phoneNumber = phoneNumEdit.getText().toString().trim();
        // Without a bean, one with area code 1 is created for the next screens; the lookup below
        // still uses the areaCode taken from the text.
        if (countryCode == null || countryCode.getAreaCode() == null) {
            countryCode = new CountryCodeBean();
            countryCode.setAreaCode(String.valueOf(1));
        }

        DialogHelper.showLoading(activity, "waiting...");
        // Area code and number are joined with no separator: "1" and "5551234" are sent as
        // "15551234".
        LoginServiceImpl.getInstance().checkPhoneRegistered(areaCode + phoneNumber, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer result) {
                DialogHelper.hideProgressDialog();
                // The dialog is already hidden, so a null result just stops here with no message.
                if (result == null) return;

                // Result 0 counts as a new user, and this flag is also passed to the next screen.
                boolean isNewUser = result.intValue() == 0;
                if (isNewUser) {
                    //查询开关状态，开启时跳转短信验证码界面
                    AccountServiceImpl.getInstance().fetchSwitchByType(58, new ResultCallback<SwitchBean>() {
                        @Override
                        public void onSuccess(SwitchBean result) {
                            // The switch state decides whether new users may use SMS verification;
                            // if it is off, or the request fails, a toast asks for third-party
                            // login.
                            if (result.isState()) {
                                RaVerificationCodeLoginActivity.start2(activity, countryCode, phoneNumber, isNewUser);
                            }else{
                                //提示使用第三方登录
                                showToastById(R.string.please_use_a_third_party_login);
                            }
                        }

                        @Override
                        public void onError(Exception e) {
                            //提示使用第三方登录
                            showToastById(R.string.please_use_a_third_party_login);
                        }
                    });
                } else {
                    //输入密码登录
                    RaPhonePwdLoginActivity.start(activity, countryCode, phoneNumber, isNewUser);
                }
            }

            @Override
            public void onError(Exception e) {
                // A failed lookup only hides the dialog, with no message shown.
                DialogHelper.hideProgressDialog();
            }
        });
    }

    /**
     * 绑定控件
     */
    private void bindViews() {
        //Views
        backIcon = findViewById(R.id.backIV);
        areaCodeLayout = findViewById(R.id.areaCodeLL);
        areaCodeText = findViewById(R.id.areaCodeTV);
        LinearLayout phoneNumberLayout = findViewById(R.id.phoneNumLL);
        phoneNumEdit = findViewById(R.id.phoneNumET);
        nextButton = findViewById(R.id.nextTV);
        countryFlagView = findViewById(R.id.countryFlagIV);
        // The delete icon clears the number field.
        findViewById(R.id.iv_del).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                phoneNumEdit.setText("");
            }
        });

        //Style
        GradientDrawable drawable = new GradientDrawable();
        drawable = new GradientDrawable();
        // Gives the Next button a left-to-right light blue gradient with 28 dp rounded corners.
        drawable.setColors(new int[]{0xff5ec9ff, 0xff79f1fe});
        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        drawable.setCornerRadius(DensityUtils.dp2px(activity, 28.0F));
        nextButton.setBackground(drawable);
    }


    /**
     * Puts the "bean" and "phoneNum" extras that initPhoneNumber reads; both must be present for
     * them to be shown.
     */
    public static void launchWithPhone(Context context, CountryCodeBean countryCode, String phoneNum) {
        Intent intent = new Intent(context, RaPhoneNumberLoginActivity.class);
        intent.putExtra("bean", countryCode);
        intent.putExtra("phoneNum", phoneNum);
        context.startActivity(intent);
    }

    /**
     * 初始化手机号码
     */
    private void initPhoneNumber() {
        //如果上个界面带电话号码信息调转到此界面使用存在电话号码，如果没有就想服务器请求
        phoneNumber = getIntent().getStringExtra("phoneNum");
        countryCode = (CountryCodeBean) getIntent().getSerializableExtra("bean");

        // The extras are shown only when both exist; if either is missing, neither is displayed
        // and a default country is fetched instead.
        if (countryCode == null || phoneNumber == null) {

            DialogHelper.showLoading(activity, "");
            // The lookup starts 1000 ms later on the Handler of the thread running onCreate, with
            // the loading dialog already up.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AccountServiceImpl.getInstance().fetchCountryCodes("-1", new ResultCallback<CountryCodeBean>() {
                        @Override
                        public void onSuccess(CountryCodeBean bean) {
                            DialogHelper.hideProgressDialog();
                            countryCode = bean;

                            areaCodeText.setText("+" + countryCode.getAreaCode());
                            ImageLoader.getInstance().loadCosImageDefault(activity, 30, 22, countryCode.getCountryFlag(), countryFlagView);
                        }

                        @Override
                        public void onError(Exception e) {
                            DialogHelper.hideProgressDialog();
                            // On error the code falls back to area code 1 with the bundled USA
                            // flag, so onNextClick always has a code to send.
                            countryCode = new CountryCodeBean();
                            countryCode.setAreaCode(String.valueOf(1));

                            countryFlagView.setImageResource(R.drawable.country_usa);
                            areaCodeText.setText("+" + countryCode.getAreaCode());
                        }
                    });
                }
            }, 1000);
        } else {
            areaCodeText.setText("+" + countryCode.getAreaCode());
            phoneNumEdit.setText(phoneNumber);

            ImageLoader.getInstance().loadCosImageDefault(activity, 30, 22, countryCode.getCountryFlag(), countryFlagView);
        }
    }


    /**
     * 设置事件监听器
     */
    private void setListeners() {
        // Clicks are routed to the private handlers above.
        backIcon.setOnClickListener(view -> onBackClick(view));
        areaCodeLayout.setOnClickListener(view -> onAreaCodeClick(view));
        nextButton.setOnClickListener(view -> onNextClick(view));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yysphone_number_login);
        setFullScreenStyle(true);
        bindViews();

        // Must follow bindViews, because it writes into areaCodeText, phoneNumEdit and
        // countryFlagView.
        initPhoneNumber();

        setListeners();
    }
}
