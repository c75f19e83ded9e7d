package com.evmedor.raha.activity.room;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evmedor.raha.domain.ChatRoomMsgDomain;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;
import com.evmedor.raha.utils.RoomJoinHelper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The room tests' shared steps: accounts and rooms of their own, the room screen opened as a room card opens it. */
public final class Rooms {
    private static ActivityController<RaGroupKRoomActivity> room;
    private static Activity from;

    private Rooms() {}

    public static BackendState state() throws Exception {
        return Backend.start().getState();
    }

    /** The test's own account (made once a run). */
    public static BackendState.User user(String mobile, String nickname, long coin) throws Exception {
        BackendState.User u = state().find(mobile);
        return u != null ? u : state().addUser(mobile, "123456", nickname, 1, coin);
    }

    /** Signs the account in through the app. */
    public static BackendState.User signIn(BackendState.User u) throws Exception {
        Backend.signIn(u.mobile, "123456");
        return u;
    }

    /** A room card's tap (RoomJoinHelper.enterRoom) from a screen; the screen it started, if any, is set up. */
    public static RaGroupKRoomActivity enter(long crId) throws Exception {
        RoomJoinHelper.reset();
        from = Robolectric.buildActivity(Activity.class).setup().get();
        RoomJoinHelper.enterRoom(from, String.valueOf(crId));
        return started();
    }

    /** The room screen the last tap started, set up, or null if none started within a few seconds. */
    public static RaGroupKRoomActivity started() throws Exception {
        return started(from);
    }

    /** The room screen that the given screen started, set up (the one open before is closed), or null. */
    public static RaGroupKRoomActivity started(Activity by) throws Exception {
        Intent[] next = new Intent[1];
        if (!Backend.await(() -> (next[0] = shadowOf(by).getNextStartedActivity()) != null, 5)) {
            return null;
        }
        ActivityController<RaGroupKRoomActivity> before = room;
        room = Robolectric.buildActivity(RaGroupKRoomActivity.class, next[0]).setup();
        if (before != null) {
            before.pause().stop().destroy();
        }
        RaGroupKRoomActivity screen = room.get();
        assertTrue("room info not loaded", Backend.await(() -> screen.presenter.roomInfo != null, 10));
        return screen;
    }

    /** Enters the room and waits until its seats came in. */
    public static RaGroupKRoomActivity open(long crId) throws Exception {
        RaGroupKRoomActivity screen = enter(crId);
        assertTrue("the room screen did not open", screen != null);
        assertTrue("no seats", Backend.await(() -> screen.presenter.micPhoneList.size() > 0, 10));
        return screen;
    }

    /** Closes the room screen a test opened, once the app's requests in flight have been answered. */
    public static void close() {
        try {
            Backend.settle();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (room != null) {
            room.pause().stop().destroy();
            room = null;
        }
        RoomJoinHelper.reset();
    }

    /** The lines of the room's chat, newest last. */
    public static String chat(RaGroupKRoomActivity screen) {
        StringBuilder sb = new StringBuilder();
        for (ChatRoomMsgDomain m : screen.presenter.getChatRoomMsgList()) {
            sb.append(m.getMsg()).append('\n');
        }
        return sb.toString();
    }

    /** The voice engine's client role (Constants.CLIENT_ROLE_BROADCASTER or CLIENT_ROLE_AUDIENCE) as the room set it. */
    public static int voiceRole(RaGroupKRoomActivity screen) {
        try {
            java.lang.reflect.Field role = io.agora.rtc.RtcEngine.class.getDeclaredField("role");
            role.setAccessible(true);
            return role.getInt(screen.getRtcEngine());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The user has let the app use the microphone. */
    public static void allowMicrophone() {
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The latest shown dialog of that class, or null. */
    public static <T extends Dialog> T dialog(Class<T> type) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i))) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    /** Another user's app calls the stand-in backend (form values after the user's loginKey as "loginKey"). */
    public static Object call(BackendState.User as, String path, String... form) throws Exception {
        if (as.loginKey == null) {
            state().signIn(as);
        }
        StringBuilder body = new StringBuilder("loginKey=" + as.loginKey);
        for (int i = 0; i < form.length; i += 2) {
            body.append('&').append(form[i]).append('=').append(URLEncoder.encode(form[i + 1], StandardCharsets.UTF_8));
        }
        HttpResponse<String> r = HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(Backend.start().getBaseUrl() + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString())).build(), HttpResponse.BodyHandlers.ofString());
        JSONObject o = JSON.parseObject(r.body());
        return o.get("content");
    }

    /** Another user's session (signing the user in on the stand-in if needed). */
    public static String loginKey(BackendState.User as) throws Exception {
        if (as.loginKey == null) {
            state().signIn(as);
        }
        return as.loginKey;
    }

    /** The code another user's app gets back from the stand-in backend. */
    public static long code(BackendState.User as, String path, String... form) throws Exception {
        return ((Number) call(as, path, form)).longValue();
    }
}
