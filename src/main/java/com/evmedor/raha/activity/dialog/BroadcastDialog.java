/*
 * Lets the user type a text and send it through IChatRoomServiceImpl.sendVerifyCode with the done
 * button, while the cancel button dismisses. The constructor styles the window, inflates the
 * layout and binds the views. During a send the done button is disabled, and both callbacks enable
 * it again, so only one request is in flight at a time. A status of 1 shows a success toast and
 * closes the dialog.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.ipresenter.SingleKRoomPresenter;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.widget.BaseDialog;

public class BroadcastDialog extends BaseDialog implements View.OnClickListener {
    private TextView tvDone;
    private EditText etContent;
    private TextView tvCancel;

    public BroadcastDialog(Context context, SingleKRoomPresenter singleKRoomPresenter) {
        super(context, R.style.send_gift_dialog);
        setGravityByPosition(2);
        if (getWindow() != null) {
            getWindow().setWindowAnimations(R.style.AnimCenter);
        }
        setWidthDp(-2f);
        setHeightDp(-2f);
        setContentView(R.layout.dialog_single_broadcast);
        setCanceledOnTouchOutside(true);
        initViews();
        updateLayout();
    }


    private void initViews() {
        tvDone = (TextView) findView(R.id.tv_done);
        tvDone.setOnClickListener(this);
        etContent = (EditText) findView(R.id.et_content);
        tvCancel = (TextView) findView(R.id.iv_cancel);
        tvCancel.setOnClickListener(this);
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                s.length();
            }
        });
    }

    /**
     * 发送广播
     */
    private void sendBroadcast(String content) {
        // Only a zero-length string is skipped, and the button is left untouched then. A text of
        // spaces alone is not empty and is sent.
        if (content.isEmpty()) {
            return;
        }
        // Blocks repeated taps until the request answers.
        tvDone.setEnabled(false);

        // The text is sent with an empty second argument.
        IChatRoomServiceImpl.getInstance().sendVerifyCode(content, "", new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long status) {
                // Any status other than 1 leaves the dialog open with no message, so the user can
                // try again.
                if (status == 1) {
                    showToast(getString(R.string.operation_success));
                    dismiss();
                }
                // The button is enabled again whether or not the dialog was just dismissed.
                tvDone.setEnabled(true);
            }

            @Override
            public void onError(Exception e) {
                tvDone.setEnabled(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_cancel:
                dismiss();
                break;
            case R.id.tv_done:
                sendBroadcast(etContent.getText().toString());
                break;
        }
    }


}
