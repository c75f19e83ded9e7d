/*
 * Keeps an AlertDialog.Builder and builds a new dialog on each show(). The single-choice listener
 * records the row tapped last, and getSelectedPosition reads it, typically from the OK listener.
 */
package com.evmedor.raha.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * Single-choice list dialog with an OK button; the OK listener may be set after show().
 */
public class CheckableListView {

    private final AlertDialog.Builder builder;
    private int selectedPosition;
    private DialogInterface.OnClickListener okListener;

    public CheckableListView(Context context, List<String> items, int checked) {
        selectedPosition = checked;
        // selectedPosition starts at checked, so pressing OK without tapping a row reports the
        // initial choice. The items are copied into an array once, so later changes to the list
        // are not shown. Cancel has no listener and only closes the dialog.
        builder = new AlertDialog.Builder(context)
                .setSingleChoiceItems(items.toArray(new String[0]), checked, (dialog, which) -> selectedPosition = which)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (okListener != null) okListener.onClick(dialog, which);
                })
                .setNegativeButton(android.R.string.cancel, null);
    }

    public void setTitle(String title) {
        builder.setTitle(title);
    }

    public void show() {
        builder.show();
    }

    public void setOnOKButtonListener(DialogInterface.OnClickListener listener) {
        okListener = listener;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }
}
