// Stand-in for com.bigkoo.pickerview.view.TimePickerView (Android-PickerView, not served). show() lets the user pick
// the date with the platform DatePickerDialog and, when hours or minutes are wanted, the time with TimePickerDialog,
// within the given range, then tells the listener the chosen time. Cancelling tells it nothing.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * One Calendar, starting at today or at the range start if that is later, takes the date and then,
 * only if type asks for hours or minutes, a 24-hour time.
 */
public class TimePickerView {
    private final Context context;
    private final OnTimeSelectListener listener;
    private final boolean[] type;
    private final String submitText;
    private final String cancelText;
    private final boolean cancelable;
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(Context context, OnTimeSelectListener listener, boolean[] type, String submitText,
                          String cancelText, boolean cancelable, Calendar start, Calendar end) {
        this.context = context;
        this.listener = listener;
        this.type = type;
        this.submitText = submitText;
        this.cancelText = cancelText;
        this.cancelable = cancelable;
        this.start = start;
        this.end = end;
    }

    public void show() {
        final Calendar picked = Calendar.getInstance();
        if (start != null && picked.before(start)) {
            picked.setTimeInMillis(start.getTimeInMillis());
        }
        DatePickerDialog dateDialog = new DatePickerDialog(context, (view, year, month, day) -> {
            picked.set(year, month, day);
            boolean wantsTime = type.length > 4 && (type[3] || type[4]);
            if (!wantsTime) {
                listener.onTimeSelect(picked.getTime(), null);
                return;
            }
            TimePickerDialog timeDialog = new TimePickerDialog(context, (v, hour, minute) -> {
                picked.set(Calendar.HOUR_OF_DAY, hour);
                picked.set(Calendar.MINUTE, minute);
                // Seconds are always 0 here and type[5] is ignored, unlike the library, whose
                // seconds wheel gives the second the user picked.
                picked.set(Calendar.SECOND, 0);
                listener.onTimeSelect(picked.getTime(), null);
            }, picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE), true);
            timeDialog.setCancelable(cancelable);
            timeDialog.show();
        }, picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
        if (start != null) {
            dateDialog.getDatePicker().setMinDate(start.getTimeInMillis());
        }
        if (end != null) {
            dateDialog.getDatePicker().setMaxDate(end.getTimeInMillis());
        }
        if (submitText != null) {
            dateDialog.setButton(DialogInterface.BUTTON_POSITIVE, submitText, dateDialog);
        }
        if (cancelText != null) {
            dateDialog.setButton(DialogInterface.BUTTON_NEGATIVE, cancelText, dateDialog);
        }
        dateDialog.setCancelable(cancelable);
        dateDialog.show();
    }
}
