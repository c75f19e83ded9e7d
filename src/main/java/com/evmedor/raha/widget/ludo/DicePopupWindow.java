/*
 * Builds a one-row popup of 36 dp square labels, one per step in list order. Each label dismisses
 * the popup and hands its own value, not its index, to the listener. show() lifts the row above
 * the anchor.
 */
package com.evmedor.raha.widget.ludo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

/**
 * A row of the dice values a piece may use, shown above the tapped piece; tapping one chooses it.
 */
public class DicePopupWindow extends PopupWindow {

    public interface ChooseListener {
        void onChoose(int pos);
    }

    public DicePopupWindow(Context context, List<Integer> steps, ChooseListener listener) {
        super(context);
        LinearLayout row = new LinearLayout(context);
        row.setBackgroundColor(0xCC000000);
        int size = (int) (36 * context.getResources().getDisplayMetrics().density);
        for (final Integer step : steps) {
            TextView dice = new TextView(context);
            dice.setText(String.valueOf(step));
            dice.setTextColor(0xFFFFFFFF);
            dice.setGravity(Gravity.CENTER);
            dice.setOnClickListener(v -> {
                dismiss();
                listener.onChoose(step);
            });
            row.addView(dice, new LinearLayout.LayoutParams(size, size));
        }
        setContentView(row);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(size);
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void show(View anchor) {
        // A drop-down starts at the anchor's bottom edge, so moving up by both heights puts the
        // popup's bottom on the anchor's top. At 3x density with a 90 px anchor, the offset is
        // -(90 + 108) = -198 px.
        showAsDropDown(anchor, 0, -anchor.getHeight() - getHeight());
    }
}
