package com.evmedor.raha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.login.RaLoginInputPhoneActivity;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.utils.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The splash's advert: downloaded on one start, shown on the next with its skip countdown; its link and a
 * deep-linked room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class SplashAdvertTest {

    private final Screens screens = new Screens();

    @After
    public void close() throws InterruptedException {
        Backend.settle(); // the last splash's own sign-in answers before it closes, not in the next test
        screens.close();
    }

    private ActivityController<RaStartNewActivity> splash(Intent intent) {
        return screens.keep(Robolectric.buildActivity(RaStartNewActivity.class, intent).setup());
    }

    private static Intent next(ActivityController<?> c) throws InterruptedException {
        Intent[] next = new Intent[1];
        assertTrue("no screen was opened", Backend.await(() -> (next[0] = shadowOf(c.get()).getNextStartedActivity()) != null, 15));
        return next[0];
    }

    /** A first start downloads the advert (the user has let the app store files) and goes on to sign in. */
    private ActivityController<RaStartNewActivity> splashWithTheKeptAdvert() throws Exception {
        return splashWithTheKeptAdvert(true);
    }

    /** keep: whether close() closes the second splash (if not, the test closes it itself). */
    private ActivityController<RaStartNewActivity> splashWithTheKeptAdvert(boolean keep) throws Exception {
        String advertUrl = Backend.start().getBaseUrl() + "files/advert/1.png";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(RaLoginInputPhoneActivity.class.getName(), next(splash(null)).getComponent().getClassName());
        assertTrue("the advert was not kept", Backend.await(() -> advertUrl.equals(AppPreferences.getStartActivityUrl()), 10));
        ActivityController<RaStartNewActivity> c = keep ? splash(null) : Robolectric.buildActivity(RaStartNewActivity.class).setup();
        TextView skip = c.get().findViewById(R.id.tv_time_start);
        assertTrue("the advert is not shown", Backend.await(() -> skip.getVisibility() == View.VISIBLE, 10));
        assertEquals(View.VISIBLE, c.get().findViewById(R.id.iv_start).getVisibility());
        return c;
    }

    @Test
    public void theKeptAdvertShowsItsCountdownAndSkipLeaves() throws Exception {
        ActivityController<RaStartNewActivity> c = splashWithTheKeptAdvert();
        TextView skip = c.get().findViewById(R.id.tv_time_start);
        assertEquals("3s | Skip", skip.getText().toString());
        assertTrue(Backend.await(() -> "2s | Skip".equals(skip.getText().toString()), 3));
        skip.performClick();
        assertEquals(RaLoginInputPhoneActivity.class.getName(), shadowOf(c.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(c.get().isFinishing());
    }

    /** Back during the advert's countdown leaves the app: no screen opens once the countdown would have ended. */
    @Test
    public void backDuringTheCountdownOpensNothingLater() throws Exception {
        ActivityController<RaStartNewActivity> c = splashWithTheKeptAdvert(false);
        c.get().onBackPressed();
        c.pause().stop().destroy();
        assertFalse("a screen opened after the splash was left",
                Backend.await(() -> shadowOf(c.get()).getNextStartedActivity() != null, 6));
    }

    /** Without leave to store files, the advert is not downloaded and the splash goes on at once. */
    @Test
    public void withoutStorageTheAdvertIsNotKept() throws Exception {
        Backend.start();
        assertEquals(RaLoginInputPhoneActivity.class.getName(), next(splash(null)).getComponent().getClassName());
        Backend.await(() -> false, 2);
        assertEquals("", AppPreferences.getStartActivityUrl());
    }

    @Test
    public void theAdvertOpensItsPage() throws Exception {
        ActivityController<RaStartNewActivity> c = splashWithTheKeptAdvert();
        c.get().findViewById(R.id.iv_start).performClick();
        Intent page = shadowOf(c.get()).getNextStartedActivity();
        assertEquals(RaWebViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(Backend.start().getBaseUrl() + "web/activities/welcome.html", page.getStringExtra("weburltag"));
        // the splash waits while the page is open
        Backend.await(() -> false, 4);
        assertEquals(null, shadowOf(c.get()).getNextStartedActivity());
    }

    /** A room's shared link opens the app at the room (a kept sign-in); a game's link is not a room. */
    @Test
    public void aDeepLinkedRoomOpensInTheMainTabs() throws Exception {
        Backend.start().getState().addUser("965517000101", "123456", "Link Opener", 1, 0);
        // a room of its own, which no earlier test has filled
        String crId = String.valueOf(Backend.start().getState().addRoom(
                Backend.start().getState().addUser("965517000102", "123456", "Link Host", 2, 0), "Linked Room").crId);
        AppPreferences.setKeepPassword(true);
        AppPreferences.setLoginMethod(1);
        AppPreferences.setUserName("965517000101");
        AppPreferences.setUserPassword("123456");
        // signed in already (the app's last run), so that the splash's choice doesn't race its own sign-in against the
        // advert's answer
        Backend.signIn("965517000101", "123456");
        String site = Backend.start().getBaseUrl() + "web/h5Share/";
        Intent main = next(splash(new Intent(Intent.ACTION_VIEW, Uri.parse(site + "roomShare.html?roomId=" + crId))));
        assertEquals(RaMainTabNewActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(crId, main.getStringExtra("chatroomid"));
        Backend.settle(); // the splash's own sign-in answered: its session is the one the main tabs go on with
        ActivityController<RaMainTabNewActivity> tabs = screens.keep(Robolectric.buildActivity(RaMainTabNewActivity.class, main).setup());
        Intent room = next(tabs);
        assertEquals(RaGroupKRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(crId, room.getStringExtra("chatroomid"));

        Intent game = next(splash(new Intent(Intent.ACTION_VIEW, Uri.parse(site + "joingame.html?roomId=" + crId))));
        assertEquals(null, game.getStringExtra("chatroomid"));
    }
}
