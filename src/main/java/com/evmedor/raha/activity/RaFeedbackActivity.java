/*
 * Lets the user type feedback of up to 300 characters with a live counter, then submits the text
 * through AccountServiceImpl.fetchBalance. A returned 1 counts as success and closes the screen;
 * any other value or an error shows a failure toast and keeps the screen open.
 */
package com.evmedor.raha.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.service.impl.AccountServiceImpl;

/**
 * 建议反馈
 */
public class RaFeedbackActivity extends  RaBaseActivity {
    private TextView lengthText;
    private EditText feedbackEdit;
    private ImageButton backButton;
    private Button submitButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yysfeedback);
        initViews();
    }
    private void initViews() {
        backButton=(ImageButton)findViewOf(R.id.ibt_back);
        feedbackEdit=(EditText)findViewOf(R.id.edt_feedback);
        lengthText=(TextView)findViewOf(R.id.tv_feedback_length);
        submitButton=(Button)findViewOf(R.id.btn_submit);
        // LengthFilter rejects input beyond 300 characters, so the counter never exceeds 300/300.
        feedbackEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
        // Listeners are bound after the views are found and the filter is set, since they use
        // those fields.
        bindListeners();
    }
    private void bindListeners(){
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        feedbackEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Counter shows current length over the cap, e.g. 42 typed characters gives
                // "42/300".
                lengthText.setText(s.length()+"/300");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              submitFeedback();
            }
        });
    }
    private void submitFeedback() {
        // The text is sent as typed, with no trimming or empty check before the request.
        String text=feedbackEdit.getText().toString();
        AccountServiceImpl.getInstance().fetchBalance(text, new ResultCallback<Long>() {
            @Override
            public void onSuccess(Long data) {
                // Only a result equal to 1 counts as success; the toast then shows and the
                // activity finishes.
                if (data!=1){
                    showShortToast("反馈失败");
                } else {
                    showShortToast("反馈成功");
                    finish();
                }
            }
            @Override
            public void onError(Exception exception) {
                // Request errors show the same failure toast as a non-1 result and leave the typed
                // text in place.
                showShortToast("反馈失败");
            }
        });
    }
}
