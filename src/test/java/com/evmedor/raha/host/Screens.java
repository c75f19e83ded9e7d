package com.evmedor.raha.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.evmedor.raha.R;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The screens a test opens, kept so that they are all closed after it: a test keeps one as a field and calls
 * close() in its @After, so that no screen outlives it in the suite's one JVM.
 */
public final class Screens {
    private final List<ActivityController<?>> opened = new ArrayList<>();

    /** Opens the screen from the intent (null for none), as the program starts it, and lets it load for 2 s. */
    public <T extends Activity> T open(Class<T> type, Intent intent) throws InterruptedException {
        return open(type, intent, 2);
    }

    /** Opens the screen from the intent and lets the main looper run for this many seconds (0: none). */
    public <T extends Activity> T open(Class<T> type, Intent intent, long seconds) throws InterruptedException {
        ActivityController<T> c = keep(Robolectric.buildActivity(type, intent).setup());
        Backend.await(() -> false, seconds);
        return c.get();
    }

    /** Keeps a screen the test set up itself, so that close() closes it too; returns its controller. */
    public <T extends Activity> ActivityController<T> keep(ActivityController<T> c) {
        opened.add(c);
        return c;
    }

    /** Pauses, stops and destroys the screens kept, the last opened first, and forgets them. */
    public void close() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            opened.get(i).pause().stop().destroy();
        }
        opened.clear();
    }

    /**
     * The next screen the activity started, waiting up to 10 s; pickers of other apps (which have no component here)
     * are passed over.
     */
    public static Intent next(Activity from) throws InterruptedException {
        Intent[] next = {null};
        assertTrue("no screen opened", Backend.await(
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null, 10));
        return next[0];
    }

    /** The text of the latest toast: the app's own toast view (ToastHelper) or a plain one; null before any. */
    public static String toast() {
        Toast t = ShadowToast.getLatestToast();
        if (t == null) {
            return null;
        }
        TextView content = t.getView() == null ? null : t.getView().findViewById(R.id.content);
        return content != null ? content.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** A finger's pull up over a refresh layout whose list is at its end: the layout loads more. */
    public static void pullUp(TwinklingRefreshLayout refresh) {
        long t = SystemClock.uptimeMillis();
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 900, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 200, 0));
    }
}
