/*
 * Bottom-anchored dialog for editing a room topic: showTopicEditor stores a confirm listener,
 * shows the dialog, then fills the input with the current topic. The first show runs onCreate,
 * which inflates the layout, sets up the window and binds one shared click handler to the close
 * icon and both buttons. Close and cancel just dismiss, while done hands the trimmed input to the
 * listener and then dismisses.
 */
package com.evmedor.raha.activity.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.widget.BaseDialog;

public class RoomTopicDialog extends BaseDialog {

    private TextView cancelButton, doneButton;
    private EditText topicInput;
    private ImageView closeIcon;
    private OnTopicConfirmListener listener;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_cancel:
                case R.id.tv_cancel:
                    dismiss();
                    break;

                // With no listener set, done does nothing and the dialog stays open; an input of "
                // x " reaches the listener as "x".
                case R.id.tv_done:
                    if (listener != null) {
                        String text = topicInput.getText().toString().trim();
                        listener.onConfirm(text);
                        dismiss();
                    }
                    break;
            }
        }
    };

    private void bindClickListeners() {
        closeIcon.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        doneButton.setOnClickListener(clickListener);
    }

    private void initViews() {
        cancelButton = findView(R.id.tv_cancel);
        doneButton   = findView(R.id.tv_done);
        topicInput   = findView(R.id.modify_chatroom_topic_edit);
        closeIcon    = findView(R.id.iv_cancel);

        bindClickListeners();
    }

    public void showTopicEditor(String currentTopic, OnTopicConfirmListener listener) {
        this.listener = listener;
        show();
        // Must come after show(): the first show runs onCreate, and that is where topicInput is
        // looked up, so calling setText earlier would hit a null field.
        topicInput.setText(currentTopic); // Set current topic
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be set before initViews, whose findView calls look up ids inside it.
        setContentView(R.layout.dialog_room_topic);

        getWindow().setWindowAnimations(R.style.AnimBottom);
        setGravityByPosition(2);

        setWidthDp(329);
        setHeightDp(-2);
        updateLayout();

        initViews();
    }

    public interface OnTopicConfirmListener {
        void onConfirm(String text);
    }

    public RoomTopicDialog(Activity context) {
        super(context, R.style.send_gift_dialog);
    }
}
