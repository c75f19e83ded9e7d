package com.evmedor.raha.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The family tests' own accounts and families in the stand-in backend (each test its own, password 123456), and the
 * steps they share: signing in, opening a screen as its opener starts it, the IM session's
 * messages. Every screen opened here is closed by closeAll.
 */
final class FamilyFixture {
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    private FamilyFixture() {}

    static BackendState state() throws Exception {
        return Backend.start().getState();
    }

    static BackendState.User user(String mobile, String nickname) throws Exception {
        return state().addUser(mobile, "123456", nickname, 1, 30000);
    }

    /** A family led by the leader, with the members joined (role 2). */
    static BackendState.Family family(BackendState.User leader, String title, BackendState.User... members) throws Exception {
        BackendState st = state();
        BackendState.Family f = st.addFamily(leader, title, "Welcome to " + title, "", 966);
        for (BackendState.User m : members) {
            st.addFamilyMember(f, m, 2, 1);
        }
        return f;
    }

    static UserDomain signIn(BackendState.User u) throws Exception {
        return Backend.signIn(u.mobile, "123456");
    }

    /** Starts the screen from the intent and lets its first requests finish. */
    static <A extends Activity> A open(Class<A> screen, Intent intent) throws Exception {
        ActivityController<A> c = Robolectric.buildActivity(screen, intent).setup();
        opened.add(c);
        Backend.await(() -> false, 2);
        return c.get();
    }

    /** Runs the user's action on the screen and opens the screen it starts, which must be the one named. */
    static <A extends Activity> A next(Activity from, Class<A> screen, Runnable action) throws Exception {
        return open(screen, started(from, screen, action));
    }

    static Intent started(Activity from, Class<?> screen, Runnable action) throws Exception {
        shadowOf(from).clearNextStartedActivities();
        action.run();
        Intent[] next = {null};
        assertTrue(screen.getSimpleName() + " was not started",
                Backend.await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null, 5));
        assertTrue("started " + next[0].getComponent().getClassName(),
                next[0].getComponent().getClassName().equals(screen.getName()));
        return next[0];
    }

    /** Taps the view that shows this text (the nearest clickable one holding it), as a user taps a word. */
    static void tap(View root, String text) {
        View v = find(root, text);
        assertTrue("no \"" + text + "\" shown", v != null);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        v.performClick();
    }

    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The messages the IM service keeps in this session, oldest first. */
    static List<IMMessage> imSession(String sessionId, SessionTypeEnum type) throws Exception {
        List<IMMessage> found = new ArrayList<>();
        boolean[] done = {false};
        NIMClient.getService(MsgService.class)
                .queryMessageListEx(MessageBuilder.createEmptyMessage(sessionId, type, 0), QueryDirectionEnum.QUERY_OLD, 100, true)
                .setCallback(new RequestCallbackWrapper<List<IMMessage>>() {
                    @Override
                    public void onResult(int code, List<IMMessage> messages, Throwable e) {
                        if (messages != null) found.addAll(messages);
                        done[0] = true;
                    }
                });
        Backend.await(() -> done[0], 5);
        return found;
    }

    static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            ActivityController<?> c = opened.get(i);
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished by the screen itself
            }
        }
        opened.clear();
        ShadowToast.reset();
    }
}
