package com.evmedor.raha.activity;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.utils.ReviewGate;

import org.robolectric.shadows.ShadowToast;

/** What the moments tests share: the start's review check, a list's rows laid out, the latest toast's text. */
public final class MomentScreens {
    private MomentScreens() {
    }

    /** The start's review check, as the splash runs it: the stand-in says this version passed review. */
    public static void passReview() throws InterruptedException {
        boolean[] done = {false};
        ReviewGate.checkBeforeReview(() -> done[0] = true, () -> done[0] = true);
        Backend.await(() -> done[0], 5);
    }

    /** Lays the list out on a 720 x 2400 px screen, so that its first rows have views. */
    public static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 2400);
    }

    public static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The latest toast's text: the app's own toast view (ToastHelper) or a plain one. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        return t.getView() != null ? text(t.getView(), R.id.content) : ShadowToast.getTextOfLatestToast();
    }
}
