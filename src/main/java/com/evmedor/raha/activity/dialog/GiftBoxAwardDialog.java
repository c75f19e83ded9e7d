/*
 * Shows a centred prize prompt that cannot be cancelled by an outside touch and has close and open
 * buttons. Showing it starts a 10-second timer. The open button dismisses and then notifies the
 * listener; the close button only dismisses. If the timer fires while the dialog is still showing,
 * it notifies the listener itself and then dismisses. Any dismissal clears the handler, so a timer
 * pending after the dialog closes never runs.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.widget.BaseDialog;

/**
 * 盲盒开奖页面
 */

public class GiftBoxAwardDialog extends BaseDialog implements View.OnClickListener, DialogInterface.OnDismissListener {

    private ImageView ivClose;
    private TextView tvOpenPrize;
    private Handler handler = new Handler();
    private OnPrizeOpenListener listener;

    public GiftBoxAwardDialog(Context context, OnPrizeOpenListener listener) {
        super(context, R.style.send_gift_dialog);
        initDialog();
        this.listener = listener;
    }

    private void initDialog() {
        getWindow().setWindowAnimations(R.style.AnimCenter);
        setContentView(LayoutInflater.from(context).inflate(R.layout.gift_box_open_award_dialog_layout, null, false));
        bindViews();
        setCanceledOnTouchOutside(false);
        setGravityByPosition(2);
        setWidthDp(295.0f);
        setHeightDp(323.5f);
        updateLayout();
        setOnDismissListener(this);
    }

    private void bindViews() {
        ivClose = findViewById(R.id.iv_close);
        tvOpenPrize = findViewById(R.id.tv_open_prize);

        ivClose.setOnClickListener(this);
        tvOpenPrize.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_open_prize:
                //点击打开按钮后
                if (listener != null) {
                    // Dismissing first runs onDismiss, which cancels the timer, so the listener is
                    // notified once and not again on timeout.
                    dismiss();
                    listener.onPrizeOpen();
                }
                break;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        handler.removeCallbacks(dismissRunnable);
        // Clears every pending callback and message on this handler, covering the timer even if
        // its removal above missed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void show() {
        super.show();
        // 10 * 1000 ms is 10 seconds until the automatic open.
        handler.postDelayed(dismissRunnable, 10 * 1000L);
    }

    Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            if (isShowing()) {
                //超时仍在显示时自动回调
                if (listener != null) {
                    listener.onPrizeOpen();
                }
            }
            //关闭自身
            dismiss();
        }
    };

    public interface OnPrizeOpenListener {
        public void onPrizeOpen();

    }
}
