package com.evmedor.raha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** What the wallet and store tests share: an account of their own, the screens the "me" drawer opens, lists laid out. */
final class WalletScreens {
    private WalletScreens() {}

    /** A new account of the test's own (mobile 96552600xxxx) with these diamonds, signed in as the app does. */
    static BackendState.User signInNew(String mobile, long diamonds, long incomeCoins) throws Exception {
        BackendState.User u = Backend.start().getState().addUser(mobile, "123456", "Wallet " + mobile.substring(8), 1, diamonds);
        u.charmNum = incomeCoins;
        Backend.signIn(mobile, "123456");
        return u;
    }

    /** The stand-in's account of the user signed in now. */
    static BackendState.User signedInUser() throws Exception {
        return Backend.start().getState().find(String.valueOf(com.evmedor.raha.Sheng.getInstance().getCurrentUser().getSsId()));
    }

    /** Opens the main tabs, taps "me" and then the drawer's row, and builds the screen that row starts. */
    static <T extends Activity> ActivityController<T> fromDrawer(int rowId, Class<T> screen) throws InterruptedException {
        ActivityController<RaMainTabNewActivity> main = Robolectric.buildActivity(RaMainTabNewActivity.class).setup();
        Backend.await(() -> false, 2);
        // the drawer is one instance for the process until it is dismissed: one an earlier test left open would still
        // start its screens from that test's activity
        com.evmedor.raha.activity.dialog.UserProfileDialog.Companion.getInstance2(main.get()).dismiss();
        main.get().findViewById(R.id.tv_main_tab_me).performClick();
        Dialog[] drawer = {null};
        Backend.await(() -> (drawer[0] = drawer()) != null, 3);
        while (next(main.get()) != null) {
            // what the main tabs started on their own before the tap
        }
        drawer[0].findViewById(rowId).performClick();
        Intent[] next = {null};
        Backend.await(() -> (next[0] = next(main.get())) != null, 3);
        drawer[0].dismiss();
        main.pause().stop().destroy();
        return open(next[0], screen);
    }

    /** The "me" drawer shown last (other dialogs, such as the home popups, may show over it). */
    private static Dialog drawer() {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof com.evmedor.raha.activity.dialog.UserProfileDialog && d.isShowing()) {
                found = d;
            }
        }
        return found;
    }

    /** Builds the screen this intent starts (as the app asked for it) and lets its requests come back. */
    static <T extends Activity> ActivityController<T> open(Intent intent, Class<T> screen) throws InterruptedException {
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        ActivityController<T> c = Robolectric.buildActivity(screen, intent).setup();
        Backend.await(() -> false, 2);
        layOut(c.get());
        return c;
    }

    /** The screen started next from this one, or null. */
    static Intent next(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lays the window out at the test screen's size (360x640dp at xhdpi), so that lists bind their rows. */
    static void layOut(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** The row at this position of a list, laid out. */
    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 720, Math.max(list.getMeasuredHeight(), 1280));
        RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, h);
        return h.itemView;
    }

    /** The view under root that shows this text (a dialog's button built in code has no id). */
    static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) root;
            for (int i = 0; i < g.getChildCount(); i++) {
                View v = withText(g.getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Taps the OK button of the confirm dialog shown last. */
    static void confirm() {
        Dialog d = ShadowDialog.getLatestDialog();
        View ok = d.findViewById(R.id.btnOk) != null ? d.findViewById(R.id.btnOk) : d.findViewById(R.id.tv_ok);
        ok.performClick();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
