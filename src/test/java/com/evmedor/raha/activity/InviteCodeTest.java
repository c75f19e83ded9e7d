package com.evmedor.raha.activity;

import static com.evmedor.raha.activity.ProfileScreens.dialog;
import static com.evmedor.raha.activity.ProfileScreens.follow;
import static com.evmedor.raha.activity.ProfileScreens.open;
import static com.evmedor.raha.activity.ProfileScreens.pastReview;
import static com.evmedor.raha.activity.ProfileScreens.signUp;
import static com.evmedor.raha.activity.ProfileScreens.tap;
import static com.evmedor.raha.activity.ProfileScreens.text;
import static com.evmedor.raha.activity.ProfileScreens.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;

import com.evmedor.raha.R;
import com.evmedor.raha.host.Backend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A#50: my invite code from the "me" drawer, made by the stand-in, and copying it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class InviteCodeTest {

    @After
    public void close() {
        ProfileScreens.closeAll();
    }

    @Test
    public void myInviteCodeShowsAndCopies() throws Exception {
        com.evmedor.raha.stub.backend.BackendState.User me = signUp("965525000601", "Inviter", 1, 0);
        pastReview();
        RaMainTabNewActivity tabs = open(RaMainTabNewActivity.class);
        tap(tabs.findViewById(R.id.tv_main_tab_me));
        tap(dialog().findViewById(R.id.rl_invite_code));
        RaViewInviteCodeActivity screen = follow(tabs, RaViewInviteCodeActivity.class);
        String code = "RH" + Long.toString(me.ssId, 36).toUpperCase();
        assertTrue(Backend.await(() -> text(screen.getWindow().getDecorView(), R.id.my_invite_code).equals(code), 5));
        tap(screen.findViewById(R.id.copy_invite_code));
        ClipboardManager clip = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(screen.getString(R.string.text_view_invite_code_copy_success), toast());
    }
}
