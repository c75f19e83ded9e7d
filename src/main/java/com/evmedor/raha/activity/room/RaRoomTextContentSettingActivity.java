/*
 * Collects one line or block of text for a room setting and returns it through a callback.
 * startTextSetting stores the callback in a static field and launches the screen with an integer
 * type. onCreate sizes the status bar spacer, looks up and styles the views, configures the input
 * for that type and wires the buttons. The type selects the title, input kind, height, gravity and
 * maximum length, and an unknown type closes the screen. Save passes the trimmed text to the
 * stored callback and closes; back clears the callback without reporting anything.
 */
package com.evmedor.raha.activity.room;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaBaseActivity;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.MyUtils;

public class RaRoomTextContentSettingActivity extends RaBaseActivity {

    /**
     * Static so the launched activity can reach the callback set before launch; only one pending
     * request is held, and a second startTextSetting call replaces the first.
     */
    public static  TextContentCallback listener;
    private ImageView backIcon;
    private TextView titleText, saveText, ruleText;
    private EditText inputEdit;


    public interface TextContentCallback{
        void onTextSubmitted(String text);
    }

    /**
     * Does nothing when type is 0 or the callback is null, so no screen opens without a receiver;
     * 0 is also the default that configureInputView treats as unknown.
     */
    public static void startTextSetting(Context context, int type, TextContentCallback callback){
        if (type!=0&&callback!=null){
            listener = callback;
            Intent intent = new Intent(context, RaRoomTextContentSettingActivity.class);
            intent.putExtra("type", type);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yys_room_text_content_setting);
        setStatusBarTransparent(false);

        // 设置状态栏高度
        View statusView = findViewById(R.id.statusView);
        // From KitKat the spacer takes the status bar height so content starts below the
        // transparent bar; on older versions it collapses to zero and is hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusView.setVisibility(View.VISIBLE);
            ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
            layoutParams.height = MyUtils.getStatusBarHeight(activity);
        } else {
            ViewGroup.LayoutParams layoutParams = statusView.getLayoutParams();
            layoutParams.height = 0;
            statusView.setVisibility(View.GONE);
        }

        // initViews must run first, because configureInputView and bindClickListeners use the view
        // fields it fills.
        initViews();
        // 根据类型配置布局
        configureInputView();

        // 设置点击事件
        bindClickListeners();
    }

    private void bindClickListeners() {
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the static callback on back means the caller gets no notice of a
                // cancel.
                listener = null;
                finish();
            }
        });
        saveText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is ignored, and so is a save with no stored callback;
                // whitespace-only input passes this check but is delivered as an empty string
                // after trim.
                if (!TextUtils.isEmpty(inputEdit.getText())) {
                    if (listener!=null){
                        listener.onTextSubmitted(inputEdit.getText().toString().trim());
                        finish();
                    }
                }
            }
        });
    }

    private void configureInputView() {
        LinearLayout.LayoutParams layoutParams;
        // A missing extra reads as 0 and falls to the default branch.
        int selectType = getIntent().getIntExtra("type", 0);
        switch (selectType) {
            case 1: // 会员费
                titleText.setText(R.string.member_fee_new);
                ruleText.setText(R.string.member_fee_des);
                inputEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(activity, 50));
                inputEdit.setGravity(Gravity.CENTER_VERTICAL);
                // Numeric keyboard limited to 6 characters, so a fee of at most 999999 can be
                // typed.
                inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
                break;

            case 2: // 房间名字
                titleText.setText(R.string.room_name);
                inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(activity, 50));
                inputEdit.setGravity(Gravity.CENTER_VERTICAL);
                inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
                break;

            case 3: // 公告
                titleText.setText(R.string.announcement);
                inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                // Announcements get a 150dp box with text starting at the top and a 300-character
                // limit; welcome words below use the same settings.
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(activity, 150));
                inputEdit.setGravity(Gravity.TOP);
                inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
                break;

            case 4: // 欢迎词
                titleText.setText(R.string.welcome_words);
                inputEdit.setInputType(InputType.TYPE_CLASS_TEXT);
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(activity, 150));
                inputEdit.setGravity(Gravity.TOP);
                inputEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(300)});
                break;

            default:
                // finish() only schedules closing, so the return keeps the shared code below from
                // running with layoutParams unassigned.
                finish();
                return; // 防止执行其他逻辑
        }

        // 设置通用布局参数
        int paddingV = DensityUtils.dpToPx(activity, 10);
        int paddingH = DensityUtils.dpToPx(activity, 20);
        inputEdit.setPadding(paddingH, paddingV, paddingH, paddingV);
        // The 10dp vertical padding doubles as the top margin; the start and end margins are
        // 17.5dp each.
        layoutParams.topMargin = paddingV;
        layoutParams.setMarginStart(DensityUtils.dpToPx(activity, 17.5f));
        layoutParams.setMarginEnd(DensityUtils.dpToPx(activity, 17.5f));
        inputEdit.setLayoutParams(layoutParams);
        inputEdit.invalidate();
    }
    private void initViews(){
        backIcon = findViewById(R.id.backIV);
        titleText = findViewById(R.id.titleT);
        saveText = findViewById(R.id.saveTV);
        inputEdit = findViewById(R.id.inputET);
        ruleText = findViewById(R.id.ruleTV);

        // A dark fill with a 25dp corner radius gives the input a rounded background, set before
        // configureInputView resizes it.
        GradientDrawableBuilder builder = new GradientDrawableBuilder();
        builder.setSolidColor(Color.parseColor("#FF111125"));
        builder.setCornerRadius(DensityUtils.dpToPx(activity, 25));
        builder.applyTo(inputEdit);
    }
}
