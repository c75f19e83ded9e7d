/*
 * Shows a bottom-animated sheet with three actions, theme and two others, and forwards the tapped
 * one to a RoomMoreListener. The window and views are built in the constructor, so the dialog is
 * ready before it is shown. showWithListener sets the receiver and then shows the dialog.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.evmedor.raha.R;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.BaseDialog;

/***
 * Single Room More Functions
 */
public class RoomMoreDialog extends BaseDialog {
    private LinearLayout actionTwoView;
    private LinearLayout actionOneView;
    private LinearLayout themeView;
    private RoomMoreListener listener;
    /**
     * With no listener the click is dropped and the dialog stays open. Otherwise the dialog closes
     * after dispatching, even for an id that matches no case.
     */
    private View.OnClickListener clickHandler = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (listener == null) return;
            switch (v.getId()) {
                case R.id.llay_theme:
                    listener.onThemeClick();
                    break;
                case R.id.llay_action_one:
                    listener.onActionOneClick();
                    break;
                case R.id.llay_action_two:
                    listener.onActionTwoClick();
                    break;
            }
            dismiss();
        }
    };

    public RoomMoreDialog(Context context) {
        super(context, R.style.send_gift_dialog);
        setupWindow();
    }

    private void bindViews() {
        actionTwoView = (LinearLayout) findView(R.id.llay_action_two);
        actionOneView = (LinearLayout) findView(R.id.llay_action_one);
        themeView = (LinearLayout) findView(R.id.llay_theme);
        actionTwoView.setOnClickListener(clickHandler);
        actionOneView.setOnClickListener(clickHandler);
        themeView.setOnClickListener(clickHandler);
    }

    private void setupWindow() {
        getWindow().setWindowAnimations(R.style.AnimBottom);
        setContentView(LayoutInflater.from(context).inflate(R.layout.dialog_singleroom_more, null, false));
        bindViews();
        setCanceledOnTouchOutside(true);
        setGravityByPosition(0);
        // The width is the screen width in dp minus 46; for example, a 360 dp screen gives 314 dp.
        setWidthDp(MyUtils.getScreenWidthDp(context) - 46);
        setHeightDp(-2);
        updateLayout();
    }


    public void showWithListener(RoomMoreListener listener) {
        // The listener is kept after dismiss, so a later plain show reuses it.
        this.listener = listener;
        show();
    }


    public interface RoomMoreListener {
        /***
         * theme listener
         */
        void onThemeClick();

        void onActionOneClick();

        void onActionTwoClick();
    }
}
