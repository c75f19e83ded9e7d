/*
 * Lets the user link a phone number, a Facebook login or a Google sign-in to the account. On every
 * resume it fetches binding states and, for each bound method, shows its icon and disables its
 * row. Phone opens the phone binding screen. Facebook and Google run their sign-in flows, whose
 * results come back through onActivityResult. The account id is then sent to the server with bind
 * type 5 for Facebook or 6 for Google. callbackManager is created in onCreate because both the
 * Facebook click and onActivityResult use it.
 */
package com.evmedor.raha.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;
import com.evmedor.raha.R;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.AccountThirdPartStatesBean;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.utils.MyUtils;

import java.util.Arrays;

public class RaAccountBindingActivity extends RaBaseActivity {

    private RelativeLayout phoneLayout, facebookLayout, googleLayout;
    private ImageView phoneIcon, facebookIcon, googleIcon;
    private ImageView backButton;

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.disableViewTemporarily(v);

                RaPhoneBindingActivity.start(activity);
            }
        });
        facebookLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.disableViewTemporarily(v);

                // Each tap registers a new callback on the shared LoginManager for the same
                // callbackManager before starting login.
                LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // The id comes from the current Profile, not from loginResult; if no
                        // profile is loaded yet, nothing is bound.
                        Profile profile = Profile.getCurrentProfile();
                        if(profile != null) {
                            bindThirdParty(5, profile.getId());
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onError(FacebookException error) {

                    }
                });
                // Asks only for public_profile; the login result arrives in onActivityResult,
                // which forwards it to callbackManager.
                LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList("public_profile"));
            }
        });
        googleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyUtils.disableViewTemporarily(v);

                // Id, profile and email are requested, but only the account id is used once
                // sign-in returns.
                GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestId().requestProfile().requestEmail().build();
                GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(activity, gso);
                Intent signInIntent = googleSignInClient.getSignInIntent();
                // Request code 1001 is the value onActivityResult checks to pick out the Google
                // result.
                startActivityForResult(signInIntent, 1001);
            }
        });
    }

    private void refreshBindingStates() {
        AccountServiceImpl.getInstance().fetchThirdPartyStates(new ResultCallback<AccountThirdPartStatesBean>() {
            @Override
            public void onSuccess(AccountThirdPartStatesBean data) {
                // A null reply leaves the rows as they were; on the first load that means disabled
                // with icons hidden.
                if (data != null) {
                    // Only a value of 1 counts as bound. For example, mobile=1 and facebook=0
                    // disables the phone row and shows its icon, while the Facebook row is enabled
                    // with its icon hidden.
                    boolean mobileBinded = (data.getMobile() == 1);
                    boolean facebookBinded = (data.getFacebook() == 1);
                    boolean googleBinded = (data.getGoogle() == 1);

                    phoneLayout.setEnabled(!mobileBinded);
                    phoneIcon.setVisibility(mobileBinded ? View.VISIBLE : View.GONE);
                    facebookLayout.setEnabled(!facebookBinded);
                    facebookIcon.setVisibility(facebookBinded ? View.VISIBLE : View.GONE);
                    googleLayout.setEnabled(!googleBinded);
                    googleIcon.setVisibility(googleBinded ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }
    /**
     * Sends the bind type and third-party id through fetchRoomTag. A reply of 1 means bound and
     * triggers a refresh. Replies 2 to 4 show the raw code, and 5 or 6 show a long toast from
     * string resources. Null, any other reply, and errors show nothing.
     */
    private void bindThirdParty(long bindType, String openId) {
        AccountServiceImpl.getInstance().fetchRoomTag(bindType, openId, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer data) {
                if(data != null) {
                    switch (data) {
                        case 1:
                            showToastById(R.string.The_account_is_binded);
                            // The refresh disables the newly bound row and shows its icon.
                            refreshBindingStates();
                            break;
                        case 2:
                        case 3:
                        case 4:
                            showShortToast("error:" + data);
                            break;
                        case 5:
                            showToast(activity.getString(R.string.Your_Facebook_account_is_registered_with_SIGO), Toast.LENGTH_LONG);
                            break;
                        case 6:
                            showToast(activity.getString(R.string.Your_Google_account_is_registered_wiht_SIGO), Toast.LENGTH_LONG);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    /**
     * Created in onCreate and used without a null check in onActivityResult and by the Facebook
     * click.
     */
    private CallbackManager callbackManager;

    private void initCallbackManager() {
        callbackManager = CallbackManager.Factory.create();
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, RaAccountBindingActivity.class);
        context.startActivity(starter);
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.backIV);
        phoneLayout = (RelativeLayout) findViewById(R.id.phoneRL);
        facebookLayout = (RelativeLayout) findViewById(R.id.facebookRL);
        googleLayout = (RelativeLayout) findViewById(R.id.googleRL);
        phoneIcon = (ImageView) findViewById(R.id.phoneIV);
        facebookIcon = (ImageView) findViewById(R.id.facebookIV);
        googleIcon = (ImageView) findViewById(R.id.googleIV);

        // Every row starts hidden and disabled until refreshBindingStates answers, so no row can
        // be tapped before its state is known.
        phoneIcon.setVisibility(View.GONE);
        facebookIcon.setVisibility(View.GONE);
        googleIcon.setVisibility(View.GONE);

        phoneLayout.setEnabled(false);
        facebookLayout.setEnabled(false);
        googleLayout.setEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //　facebook callback
        callbackManager.onActivityResult(requestCode, resultCode, data);

        // google
        if(requestCode == 1001) {
            // getResult throws ApiException when sign-in fails or is cancelled; the exception is
            // swallowed, so nothing is bound.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            try {
                GoogleSignInAccount account = task.getResult(ApiException.class);
                // Bind type 6 is used for Google, matching the code the server reply uses for
                // Google.
                bindThirdParty(6, account.getId());
            } catch (ApiException e) {

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yys_account_binding);
        setFullScreenStyle(true);

        initViews();
        // Created before any listener can run, since the Facebook click registers with it.
        initCallbackManager();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate and every return from the phone screen or a sign-in flow, so
        // the states are refetched each time.
        refreshBindingStates();
    }

}
