/*
 * Runs a recording dialog with a volume icon that flickers while the dialog is shown. show builds
 * a new Dialog and starts a tick loop. Every 500 ms the runnable re-posts itself and sends message
 * 10, and the handler then shows a random volume image. showRecording and showCancel only swap
 * icon visibility and images while the dialog is showing. dismiss drops the dialog and clears the
 * handler queue, which ends the loop.
 */
package com.evmedor.raha.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmedor.raha.R;

import java.util.Random;

public class VoiceRecordDialog {
    private Dialog dialog;

    private ImageView iconImage;
    private ImageView volumeImage;
    private TextView hintText;
    private Context context;
    Random random = new Random();

    /**
     * Posting itself again before sending the message keeps the 500 ms cycle going until the
     * callbacks are removed.
     */
    Runnable tickRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(tickRunnable, 500);
            handler.sendEmptyMessage(10);
        }
    };
    Handler handler = new Handler() {//每次收到消息随机切换音量图标
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 10) {
                // nextInt(6) + 1 gives a level from 1 to 6.
                setVolumeLevel(random.nextInt(6) + 1);
            }
        }
    };

    public VoiceRecordDialog(Context context) {
        this.context = context;

    }

    public void setVolumeLevel(int level){
        // Ignores ticks that arrive when no dialog is showing.
        if (null==dialog||!dialog.isShowing())return;
        String vlue = "v"+level;
        // The image is looked up by name, so level 3 resolves the drawable named "v3" in the app's
        // package.
        int drawableId = context.getResources().getIdentifier(vlue, "drawable",context.getPackageName());
        volumeImage.setImageResource(drawableId);
    }

    //显示窗口
    public void show() {
        dialog = new Dialog(context, R.style.Theme_audioDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_manager, null);
        dialog.setContentView(view);

        iconImage = (ImageView) dialog.findViewById(R.id.dialog_icon);
        volumeImage = (ImageView) dialog.findViewById(R.id.dialog_voice);
        hintText = (TextView) dialog.findViewById(R.id.recorder_dialogtext);
        dialog.show();
        handler.postDelayed(tickRunnable, 500);
    }

    //显示录音中
    public void showRecording() {
        if (dialog != null && dialog.isShowing()) {
            iconImage.setVisibility(View.VISIBLE);
            volumeImage.setVisibility(View.VISIBLE);
            hintText.setVisibility(View.VISIBLE);
            iconImage.setImageResource(R.drawable.recorder);
        }
    }

    // 显示想要取消
    public void showCancel() {
        if (dialog != null && dialog.isShowing()) {
            iconImage.setVisibility(View.VISIBLE);
            volumeImage.setVisibility(View.GONE);
            hintText.setVisibility(View.VISIBLE);
            iconImage.setImageResource(R.drawable.img_private_recorder_cancel);
        }
    }

    //释放
    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
            // Passing null removes both the pending tickRunnable and any queued message 10, which
            // stops the flicker.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
