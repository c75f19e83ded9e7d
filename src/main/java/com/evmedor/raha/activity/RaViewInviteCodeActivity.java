/*
 * Shows the current user's invite code, with a back button and a copy button. onCreate sets the
 * layout and sizes the status-bar and navigation-bar spacer views. It then finds the views, blanks
 * the code text, wires the listeners and requests the code from the account service. The text is
 * filled in only when the request succeeds.
 */
package com.evmedor.raha.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.RaMyInviteCodeModel;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.utils.MyUtils;

/**
 * 我的邀请码界面
 */
public class RaViewInviteCodeActivity extends RaBaseActivity {

    private ImageView backButton;
    private TextView inviteCodeText, copyInviteCodeButton;

    public static void start(Context context) {
        Intent intent = new Intent(context, RaViewInviteCodeActivity.class);
        context.startActivity(intent);
    }


    /**
     * Must run after setContentView, because each view is looked up in the inflated layout.
     */
    private void initViews() {
        backButton = findViewById(R.id.btn_back);
        inviteCodeText = findViewById(R.id.my_invite_code);
        copyInviteCodeButton = findViewById(R.id.copy_invite_code);

    }

    private void setListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        copyInviteCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever the text view shows at the moment of the tap, so before loading
                // succeeds this is an empty string.
                ClipboardManager cmb = (ClipboardManager)activity.getSystemService(CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText("Label", inviteCodeText.getText()));
                showShortToast(getString(R.string.text_view_invite_code_copy_success));
            }
        });
    }

    private void loadInviteCode() {
        // The request goes through fetchBannerList with the app mode from Sheng. A null result or
        // an error leaves the code text blank.
        AccountServiceImpl.getInstance().fetchBannerList(Sheng.getInstance().getMode(), new ResultCallback<RaMyInviteCodeModel>() {
            @Override
            public void onSuccess(RaMyInviteCodeModel data) {
                if(null != data) {
                    RaMyInviteCodeModel model = data;
                    inviteCodeText.setText(model.getCode());
                }
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    private void clearInviteCode() {
        this.inviteCodeText.setText("");

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yys_view_invite_code);
        setStatusBarTransparent(false);
        final View navigationView = findViewById(R.id.navigation_view);
        // On KitKat and later, the spacer takes the status bar's height so the content starts
        // below it. On older versions it is hidden and given zero height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            navigationView.setVisibility(View.VISIBLE);
            navigationView.getLayoutParams().height = MyUtils.getStatusBarHeight(activity);
        } else {
            navigationView.setVisibility(View.GONE);
            navigationView.getLayoutParams().height = 0;
        }

        enableTranslucentNavigation();
        final View navigationBarView = findViewById(R.id.navigation_bar_view);
        navigationBarView.setVisibility(View.VISIBLE);
        navigationBarView.getLayoutParams().height = getNavigationBarHeight(getContext());
        // Views are found before clearing and wiring, since both steps use them. Blanking happens
        // before the request, whose callback writes the code.
        initViews();
        clearInviteCode();
        setListeners();

        this.loadInviteCode();
    }
}
