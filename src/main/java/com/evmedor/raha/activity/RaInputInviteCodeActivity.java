/*
 * Lets the user enter an invite code and submits it through AccountServiceImpl, then reports the
 * numeric result with toasts and, for results 1 to 3, a modal dialog. Two static launchers record
 * in the intent where to go afterwards: TAG_FROM_TYPE 1 carries a chatroom id, and TAG_FROM_TYPE 2
 * carries a jump type. navigateBack reads those extras when the user goes back, skips, or confirms
 * a successful bind. onCreate inflates the layout before initViews looks up the views, and
 * setClickListeners must come after initViews because its listeners use those fields.
 */
package com.evmedor.raha.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.utils.MyUtils;

public class RaInputInviteCodeActivity extends RaBaseActivity {
    private ImageView backIV;
    private TextView skipTV;
    private EditText inviteCodeInput;
    private TextView commitTV;


    /**
     * Launches this screen so that leaving it reopens the main tab activity on the given chatroom;
     * the value 1 selects that branch in navigateBack.
     */
    public static void openForChatroom(Context context, long chatroomId) {
        Intent intent = new Intent(context, RaInputInviteCodeActivity.class);
        intent.putExtra("chatroomid", chatroomId);
        intent.putExtra("TAG_FROM_TYPE", 1);
        context.startActivity(intent);
    }

    /**
     * Sends the code with the current mode and maps the returned number. 1 shows the success
     * dialog, 2 and 3 show the retry dialog, 4 and 5 only show a toast, and any other value shows
     * the generic message. A null result shows nothing at all.
     */
    private void bindInviteCode(String inviteCode) {
        AccountServiceImpl.getInstance().fetchRankList(Sheng.getInstance().getMode(), inviteCode, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long result) {
                if (result != null) {
                    // result is a Long, and comparing it with 1L unboxes it, which is why the null
                    // check must come first.
                    if (result == 1L) {
                        showToastById(R.string.text_input_invite_code_bind_result_code1);
                        showBindResultDialog(true);
                    } else if (result == 2L) {
                        showToastById(R.string.text_input_invite_code_bind_result_code2);
                        showBindResultDialog(false);
                    } else if (result == 3L) {
                        showToastById(R.string.text_input_invite_code_bind_result_code3);
                        showBindResultDialog(false);
                    } else if (result == 4L) {
                        showToastById(R.string.text_input_invite_code_bind_result_code4);
                    } else if (result == 5L) {
                        showToastById(R.string.text_input_invite_code_bind_result_code5);
                    } else {
                        showToastById(R.string.text_input_invite_code_bind_result_code0);
                    }
                }
            }

            @Override
            public void onError(Exception error) {
                // A failed request shows the same message as an unrecognised result code.
                showToastById(R.string.text_input_invite_code_bind_result_code0);
            }
        });
    }

    /**
     * Back and skip do the same thing: both route by the launch type and then close this screen.
     */
    private void setClickListeners() {
        this.backIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
                finish();
            }
        });
        this.skipTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
                finish();
            }
        });
        this.commitTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String inviteCode = inviteCodeInput.getText().toString();

                // Only codes of at least six characters are sent. For example, "12345" only shows
                // the length toast, while "123456" makes a request.
                if (!inviteCode.isEmpty() && inviteCode.length() >= 6) {
                    bindInviteCode(inviteCode);
                } else {
                    showShortToast(getString(R.string.text_input_invite_code_length_not_enough));
                }
            }
        });
    }


    /**
     * Launches this screen so that leaving it opens the main tab activity with the given jumpType
     * passed on; the value 2 selects that branch in navigateBack.
     */
    public static void openForJump(Context context, int jumpType) {
        Intent intent = new Intent(context, RaInputInviteCodeActivity.class);
        intent.putExtra("jumpType", jumpType);
        intent.putExtra("TAG_FROM_TYPE", 2);
        context.startActivity(intent);
    }

    /**
     * Success shows the success text and a complete button that routes back and finishes. Failure
     * shows the invalid text and a retry button that clears the input for a new code. The close
     * icon only dismisses the dialog, so the user stays on this screen.
     */
    private void showBindResultDialog(final boolean success) {

        // show() runs before getWindow, so setContentView below replaces the content of a dialog
        // window that is already on screen.
        AlertDialog dialog = new AlertDialog.Builder(activity).show();
        final Window window = dialog.getWindow();

        window.setContentView(R.layout.dialog_commit_invite_code_result);
        window.setGravity(Gravity.CENTER);

        // 解决dialog边角白色
        window.setBackgroundDrawable(new ColorDrawable(0));

        // 点击外部时Dialog不消失
        dialog.setCanceledOnTouchOutside(false);

        // These views are looked up on the dialog window, because that is where the content was
        // set, not on the activity layout.
        final ImageView closeIV = window.findViewById(R.id.tv_close);
        final TextView messageTV = window.findViewById(R.id.message);
        final TextView confirmTV = window.findViewById(R.id.tv_ok);

        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        if (success) {
            messageTV.setText(getString(R.string.text_input_invite_code_bind_success));
        } else {
            messageTV.setText(getString(R.string.text_input_invite_code_invalid));
        }

        if (success) {
            confirmTV.setText(getString(R.string.text_input_invite_code_complete));
        } else {
            confirmTV.setText(getString(R.string.text_input_invite_code_renew_commit));
        }

        confirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The dialog is dismissed before finishing, so it does not outlive the activity
                // that owns it.
                if (success) {
                    navigateBack();
                    finish();
                } else {
                    inviteCodeInput.setText("");
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yys_input_invite_code);
        setFullScreenStyle(false);

        View statusBar = findViewById(R.id.statusBarView);

        // On KitKat and later the status bar spacer is sized to the real status bar height so
        // content starts below it. On older versions the spacer collapses to zero height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusBar.setVisibility(View.VISIBLE);

            statusBar.getLayoutParams().height = MyUtils.getStatusBarHeight(activity);
        } else {
            statusBar.setVisibility(View.GONE);
            statusBar.getLayoutParams().height = 0;
        }

        enableTranslucentNavigation();

        // enableTranslucentNavigation lets content draw under the navigation bar, so this spacer
        // is given that bar's height to keep the layout clear of it.
        final View navigationBar = findViewById(R.id.navi_tab_host);
        navigationBar.setVisibility(View.VISIBLE);
        navigationBar.getLayoutParams().height = getNavigationBarHeight(getContext());
        initViews();
        emptyHook();
        setClickListeners();
    }

    private void initViews() {
        this.backIV = findViewById(R.id.tv_template_back);
        this.skipTV = findViewById(R.id.skip);
        this.inviteCodeInput = findViewById(R.id.input_invite_code);
        this.commitTV = findViewById(R.id.commit_invite_code);
    }

    /**
     * Type 1 opens the main tabs on the stored chatroom id, which is 0 if the extra is absent.
     * Type 2 opens them with the stored jumpType. Any other value, including a launch without
     * TAG_FROM_TYPE, starts nothing, so callers only finish this screen.
     */
    private void navigateBack() {
        int type = getIntent().getIntExtra("TAG_FROM_TYPE", 0);
        if (type == 1) {
            long chatroomId = getIntent().getLongExtra("chatroomid", 0L);
            RaMainTabNewActivity.startByChatRoomId(activity, chatroomId);
        } else if (type == 2) {
            int jumpType = getIntent().getIntExtra("jumpType", 0);
            Intent intent = new Intent(activity, RaMainTabNewActivity.class);
            intent.putExtra("jumpType", jumpType);
            startActivity(intent);
        }
    }

    private void emptyHook() {
    }

}
