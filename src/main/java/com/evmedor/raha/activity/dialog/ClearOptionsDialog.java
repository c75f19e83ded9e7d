/*
 * Popup with two actions, empty and clear. Each button closes the popup first and then reports the
 * tap to the listener passed to the constructor.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.widget.BasePopupWindow;

public class ClearOptionsDialog extends BasePopupWindow {

    private TextView emptyButton;
    private TextView clearButton;
    /**
     * Gets exactly one callback per button tap, always after dismiss() has run.
     */
    private ClearOptionsListener listener;

    public interface ClearOptionsListener {
        public void onClearClicked();
        public void onEmptyClicked();
    }

    public ClearOptionsDialog(Context context, ClearOptionsListener listener) {
        super(context, R.layout.select_videoquality_layout);
        this.listener = listener;
    }

    @Override
    public void initView() {
        emptyButton = findView(R.id.empty);
        clearButton = findView(R.id.clear);
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing before notifying means the listener already sees the popup closed, so
                // it can open another window without stacking it over this one.
                dismiss();
                listener.onEmptyClicked();
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                listener.onClearClicked();
            }
        });
    }
}
