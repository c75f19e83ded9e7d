/*
 * Runs the sign-in entry screen: on first launch it shows the privacy web dialog, then routes taps
 * to Google sign-in, Facebook sign-in, account and password login, or phone-number login. Google
 * and Facebook results are turned into a ThridPartInfoDomain and passed to the LoginManager2 built
 * at the end of onCreate, which is constructed with this activity as its LoginCallback. Google
 * results come back through onActivityResult under request code 1001, and Facebook results come
 * through the CallbackManager that the same method feeds. On a successful login it saves
 * preferences, posts a MessageEvent, stores the user, then opens the main tabs or the profile
 * screen and finishes.
 */
package com.evmedor.raha.activity.login;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaBaseActivity;
import com.evmedor.raha.activity.RaMainTabNewActivity;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.CosSignDomain;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.domain.ThridPartInfoDomain;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.service.callback.LoginCallback;
import com.evmedor.raha.service.cos.sign.SignImpl;
import com.evmedor.raha.service.impl.DeviceInfoReporter;
import com.evmedor.raha.service.login.LoginManager2;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.DeviceUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.StringUtils2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 登录页面：Google、Facebook第三方登录及手机号、账号登录入口
 */
public class RaLoginInputPhoneActivity extends RaBaseActivity implements android.view.View.OnClickListener, LoginCallback {


    private LinearLayout loginTypeLayout;
    private View facebookLayout;
    private View googleLayout;

    // 手机号登录入口
    private ConstraintLayout phoneLoginLayout;


    /**
     * Created only when Facebook reports success before a current Profile exists; onDestroy stops
     * it.
     */
    private ProfileTracker profileTracker;

    /**
     * Passed to requestPermissions; onRequestPermissionsResult below ignores the result, so this
     * code is not checked anywhere.
     */
    private int permissionRequestCode = 1; // 权限请求code，用于回调该code校验权限申请结果

    //Google登录重要数据
    private GoogleSignInClient googleSignInClient;
    //隐私协议布局
    private TextView privacyText;
    /**
     * Built after setupListeners, which is safe because the Google and Facebook callbacks only
     * reach it after the user taps, once onCreate has finished.
     */
    private LoginManager2 loginPresenter;
    /**
     * Must be non-null before onActivityResult runs, since that method forwards every result to
     * it; setupListeners creates it.
     */
    private CallbackManager callbackManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_overseas);
        setFullScreenStyle(false);

        enableTranslucentNavigation();
        View vNavBar = findViewById(R.id.v_nav_bar);
        vNavBar.setVisibility(View.VISIBLE);
        // Sizes the placeholder bar to the navigation bar height so content is not drawn under the
        // translucent navigation bar.
        vNavBar.getLayoutParams().height = getNavigationBarHeight(getContext());

        bindViews();
        setupListeners();
        // Runs before loginPresenter exists, which is fine because neither dialog button uses the
        // presenter.
        showPrivacyDialog();

        loginPresenter = new LoginManager2(this);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void requestRequiredPermissions() {
        // Permission requests exist only from API 23, and requestPermissions is called only when
        // perms has at least one entry.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> perms = new ArrayList<>();

            if (perms.size() > 0) {
                requestPermissions(perms.toArray(new String[perms.size()]), permissionRequestCode);
            }
        }
    }


    /**
     * 根据Google账号信息构建第三方登录数据并登录
     */
    private void handleGoogleSignIn(GoogleSignInAccount acct) {
        // A null account returns with no message or toast to the user.
        if(acct == null) return;
        String personId = acct.getId();
        String accountJson = acct.zad(); // the account as JSON (play-services-auth 20.7.0), with "obfuscatedIdentifier"
        acct.getDisplayName();
        acct.getPhotoUrl();
        // The Google id becomes the openId; nickname and profile path are sent empty and sex is
        // fixed at 2 for every Google login.
        ThridPartInfoDomain googleAccount = new ThridPartInfoDomain();
        googleAccount.setOpenId(personId);
        try{
            // Reads an identifier field from the account JSON into the access token; if parsing
            // fails the exception is printed, the token stays unset, and login still goes ahead.
            JSONObject jsonObject = JSON.parseObject(accountJson);
            String identify = jsonObject.getString("obfuscatedIdentifier");
            googleAccount.setAccessToken(identify);
        }catch (Exception e){
            e.printStackTrace();
        }
        googleAccount.setNickName("");
        googleAccount.setProfilePath("");
        googleAccount.setSex(2);
        // Saved to preferences before the login call, so the domain is stored even if that login
        // later fails.
        AppPreferences.setGoogleDomain(googleAccount);
        loginPresenter.loginWithGoogle(googleAccount);
    }

    private void bindViews() {
        googleLayout = findViewById(R.id.lLayoutLoginWithGoogle);
        facebookLayout = findViewById(R.id.lLayoutLoginWithFacebook);
        loginTypeLayout = findViewById(R.id.login_type);
        phoneLoginLayout = findViewById(R.id.toPhoneNumLoginCL);

        AppPreferences.getBeforeReview().booleanValue();
        //初始化隐私协议布局
        privacyText = findViewById(R.id.tv_privacy);
    }

    private void showPrivacyDialog() {
        // -1 means the policy has not been accepted. Confirm stores 0, requests permissions and
        // initialises the SDKs; cancel keeps -1 and ends the process, so the dialog shows again on
        // the next launch.
        if (AppPreferences.getLoginPrivacy() == -1) {
            DialogHelper.showWebViewDialog(this, "file:///android_asset/RahaPrivacy.html", new DialogHelper.ConfirmCancelListener() {
                @Override
                public void onConfirm() {
                    AppPreferences.setLoginPrivacy(0);
                    requestRequiredPermissions();
                    Sheng.getInstance().initSdks();
                }

                @Override
                public void onCancel2() {
                    AppPreferences.setLoginPrivacy(-1);
                    System.exit(0);
                }
            });
        }
    }

    /**
     * Starts the screen with no extras.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, RaLoginInputPhoneActivity.class);
        context.startActivity(intent);
    }

    private void setupListeners() {
        findViewById(R.id.lLayoutLoginWithHuaWei).setOnClickListener(this);
        googleLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        loginTypeLayout.setOnClickListener(this);
        phoneLoginLayout.setOnClickListener(this);
        privacyText.setOnClickListener(this);//隐私协议
        // Must run before any Google tap, because startGoogleSignIn uses the googleSignInClient
        // created here.
        initGoogleSignIn();

        // 初始化 callbackManager
        callbackManager = CallbackManager.Factory.create();
        // The callback is registered with this callbackManager, so it only fires once
        // onActivityResult forwards the Facebook result.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<com.facebook.login.LoginResult>() {

            @Override
            public void onSuccess(com.facebook.login.LoginResult loginResult) {
                // 登陆成功的回调
                Profile profile = Profile.getCurrentProfile();
                // When the profile is already loaded, login starts at once; otherwise a
                // ProfileTracker waits for a non-null profile and builds the same data there.
                if (profile != null) {
                    ThridPartInfoDomain thridPartInfoDomain = new ThridPartInfoDomain();
                    thridPartInfoDomain.setNickName(profile.getName());
                    thridPartInfoDomain.setProfilePath("");
                    thridPartInfoDomain.setSex(2);
                    thridPartInfoDomain.setOpenId(profile.getId());
                    com.facebook.AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    thridPartInfoDomain.setAccessToken(accessToken.getToken());
                    loginPresenter.loginWithFacebook(thridPartInfoDomain);
                } else {
                    profileTracker = new ProfileTracker() {
                        @Override
                        protected void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile) {
                            if (currentProfile != null) {
                                ThridPartInfoDomain thridPartInfoDomain = new ThridPartInfoDomain();
                                thridPartInfoDomain.setNickName(currentProfile.getName());
                                thridPartInfoDomain.setProfilePath("");
                                thridPartInfoDomain.setSex(2);
                                thridPartInfoDomain.setOpenId(currentProfile.getId());
                                com.facebook.AccessToken accessToken = AccessToken.getCurrentAccessToken();
                                thridPartInfoDomain.setAccessToken(accessToken.getToken());
                                loginPresenter.loginWithFacebook(thridPartInfoDomain);
                            }
                        }
                    };
                }
            }

            // Cancel and error both end silently, with no toast and no dialog change.
            @Override
            public void onCancel() {
            }

            @Override
            public void onError(FacebookException e) {
                // 发生错误的回调
            }
        });
        // Starts the upload token request as soon as the listeners are set, without waiting for
        // login.
        fetchUploadToken();
    }

    /** The upload token and domain (COSClient); the main tabs fetch them too, for a kept sign-in skips this screen. */
    public static void fetchUploadToken() {
        //初始化COS信息 审核和非审核
        if (AppPreferences.getBeforeReview()) {
            // In review mode the token comes from getSignShenhe with argument 2, otherwise from
            // getSign. Both paths store signStr as the image token and cosPath as the domain on
            // Sheng; a null result or an error leaves earlier values unchanged.
            SignImpl.getInstance().getSignShenhe(2, new com.evmedor.raha.callback.ResultCallback<CosSignDomain>() {
                @Override
                public void onSuccess(CosSignDomain result) {
                    if (result != null) {
                        Sheng.getInstance().setImageToken(result.getSignStr());
                        Sheng.getInstance().setDomain(result.getCosPath());
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            });
        } else {
            SignImpl.getInstance().getSign(new com.evmedor.raha.callback.ResultCallback<CosSignDomain>() {
                @Override
                public void onSuccess(CosSignDomain result) {
                    if (result != null) {
                        Sheng.getInstance().setImageToken(result.getSignStr());
                        Sheng.getInstance().setDomain(result.getCosPath());
                    }
                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * 登录成功后提交loginKey及设备信息
     *
     * @param loginKey
     */
    private void submitLoginKey(String loginKey) {
        // Reports the login key with the MAC address and phone type; the outcome is ignored on
        // both success and error.
        String mac = DeviceUtils.getLocalMacAddress();
        int phoneType = DeviceUtils.getPhoneType(this);
        DeviceInfoReporter.getInstance().saveRoomSettings(loginKey, "", mac, 1, "v1.24.13550.760000", "", phoneType, "", "", 0.0d, 0.0d, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean result) {
            }

            @Override
            public void onError(Exception e) {

            }
        });

    }


    /**
     * Requests id, profile and email, then builds the client that startGoogleSignIn uses.
     */
    private void initGoogleSignIn() {
        // 配置 Google SignIn
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestId().requestProfile().requestEmail().build();

        // 构建 GoogleSignInClient 对象
        googleSignInClient = GoogleSignIn.getClient(this, gso);
    }

    private void startGoogleSignIn() {
        // Records the start time on the presenter before the Google screen opens.
        loginPresenter.setLoginTime(System.currentTimeMillis());
        // 启动 Google SignIn 界面
        Intent signInIntent = googleSignInClient.getSignInIntent();
        // 1001 must match the check in onActivityResult, or the Google result is never handled.
        startActivityForResult(signInIntent, 1001);
    }

    /**
     * 处理Google登录结果
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        // getResult throws ApiException when sign-in fails or is cancelled; it is caught with no
        // message shown.
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            // 处理成功登录后的逻辑
            handleGoogleSignIn(account);
        } catch (ApiException e) {
            // 处理登录失败的逻辑
        }
    }


    /**
     * Called with the logged-in user; only the login key is used, through submitLoginKey.
     */
    @Override
    public void onUserInfo(UserDomain domain, int loginType) {
        //需要回调登录
        submitLoginKey(domain.getLoginKey());
    }

    @Override
    public void onLoginError(int code) {
        // The dialog is hidden only while the activity is not finishing, but the toast with the
        // error code is always shown.
        if (!isFinishing()) {
            DialogHelper.hideProgressDialog();
        }
        showShortToast(getResources().getString(R.string.login_failed) + " code : " +  + code);
    }

    @Override
    public void onRequestFailed(Exception e) {
        if (!isFinishing()) {
            DialogHelper.hideProgressDialog();
        }

        // The toast appears only when the exception has a non-empty message; otherwise the failure
        // passes silently.
        if (e != null && StringUtils2.isNotEmpty(e.getMessage())) {
            showShortToast("exception loginFail");
        }
    }

    @Override
    public void onLoginFailed(Exception e) {
        if (!isFinishing()) {
            DialogHelper.hideProgressDialog();
        }
        showShortToast(getResources().getString(R.string.login_failed) + " : " + e.getMessage());
    }

    @Override
    public void onLoginSuccess(LoginInfo info, UserDomain domain, int loginType) {
        if (!isFinishing()) {
            DialogHelper.hideProgressDialog();
        }
        // Marks the sign-in to be kept and stores which login type succeeded.
        AppPreferences.setKeepPassword(true);
        AppPreferences.setLoginMethod(loginType);

        // Event 1005 is posted on the default EventBus for any subscribers to react to the login.
        MessageEvent messageEvent = new MessageEvent(1005);
        EventBus.getDefault().post(messageEvent);

        Sheng.getInstance().setCurrentUser(domain);
        // registerUser 2 opens the main tabs; any other value opens the profile-completion screen.
        if (domain.getRegisterUser() == 2) {
            //跳转到主界面
            Intent intent = new Intent();
            intent.setClass(this, RaMainTabNewActivity.class);
            startActivity(intent);
        } else {
            //跳转到完善资料页面
            LoginSuccessFillInfoActivity.Launcher.start(activity);
        }
        this.refreshSystemMessageUnread();
        // Finishing removes this screen, so back from the next screen does not return to login.
        finish();
    }


    /**
     * Shows the loading dialog with the logging-in text.
     */
    @Override
    public void onLogout() {
        DialogHelper.showLoading(RaLoginInputPhoneActivity.this, getResources().getString(R.string.logining));
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //Facebook相关
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Only request 1001 is treated as a Google result; Facebook results were already passed to
        // callbackManager above.
        if (requestCode == 1001) {
            Task<GoogleSignInAccount> account = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(account);
        }
    }


    @Override
    public void onBackPressed() {
        // Back shows the exit-app dialog instead of closing this screen.
        DialogHelper.showExitAppDialog(RaLoginInputPhoneActivity.this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lLayoutLoginWithGoogle:
                // 点击事件的回调
                startGoogleSignIn();
                break;
            case R.id.lLayoutLoginWithFacebook:
                // 点击事件的回调
                LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile"));
                break;

            case R.id.login_type: {
                Intent intent = new Intent(RaLoginInputPhoneActivity.this, RaIdPasswordLoginActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.toPhoneNumLoginCL: {
                RaPhoneNumberLoginActivity.launch(activity);
                break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because the tracker exists only when a Facebook login had to wait for its
        // profile.
        if(profileTracker != null){
            profileTracker.stopTracking();
        }

    }
}
