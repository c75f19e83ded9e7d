package com.evmedor.raha.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.dialog.UserProfileDialog;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.login.RaLoginInputPhoneActivity;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.utils.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The in-app web pages: about with its terms and privacy pages, help, the pages that need the loginKey, and
 * the app links a page routes to. The pages are the app's own site (the app's api.share.url): the test asserts the
 * address the screen loads and the screens a link opens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WebPagesTest {

    private final Screens screens = new Screens();

    @After
    public void close() {
        screens.close();
    }

    /** Clicks a row of the "me" drawer on the main tabs and returns the screen it starts. */
    private Intent fromTheDrawer(int row) throws Exception {
        RaMainTabNewActivity tabs = screens.open(RaMainTabNewActivity.class, null, 1);
        Backend.await(() -> false, 1);
        // the drawer is one instance until dismissed: one that an earlier test left open is bound to its closed screen
        UserProfileDialog.Companion.reset();
        tabs.findViewById(R.id.tv_main_tab_me).performClick();
        Backend.await(() -> false, 1);
        Dialog drawer = ShadowDialog.getLatestDialog();
        drawer.findViewById(row).performClick();
        drawer.dismiss();
        return shadowOf(tabs).getNextStartedActivity();
    }

    private static String loaded(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    private static String site() throws Exception {
        return Backend.start().getBaseUrl() + "web";
    }

    @Test
    public void aboutOpensTheTermsAndThePrivacyPolicyOfTheSite() throws Exception {
        Backend.signIn("966500000001", "123456");
        Intent about = fromTheDrawer(R.id.rl_about_b);
        assertEquals(RaAboutUsNewActivity.class.getName(), about.getComponent().getClassName());
        RaAboutUsNewActivity a = screens.open(RaAboutUsNewActivity.class, about, 1);
        int[] rows = {R.id.layout_terms_of_service, R.id.layout_privacy_policy};
        String[] pages = {"/info/UserAgreement.html?lan=", "/info/PrivacyPolicy.html?lan="};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            RaWebViewActivity web = screens.open(RaWebViewActivity.class, shadowOf(a).getNextStartedActivity(), 1);
            assertTrue(loaded(web), loaded(web).startsWith(site() + pages[i]));
        }
    }

    @Test
    public void helpFromTheDrawerOpensTheHelpPage() throws Exception {
        Backend.signIn("966500000001", "123456");
        RaWebViewActivity web = screens.open(RaWebViewActivity.class, fromTheDrawer(R.id.rl_help_b), 1);
        assertTrue(loaded(web), loaded(web).startsWith(site() + "/help.html?lan="));
    }

    /** A page whose address ends in "loginKey=" gets the signed-in user's key; signed out, the sign-in screen opens. */
    @Test
    public void aLoginKeyPageGetsTheKeyOrAsksToSignIn() throws Exception {
        UserDomain me = Backend.signIn("966500000001", "123456");
        String page = site() + "/activities/games/rooms.html?loginKey=";
        RaWebViewActivity web = screens.open(RaWebViewActivity.class, new Intent().putExtra("weburltag", page), 1);
        assertTrue(loaded(web), loaded(web).startsWith(page + me.getLoginKey() + "&lan="));

        // signed out, as the logout leaves it
        UserDomain kept = Sheng.getInstance().getCurrentUser();
        Sheng.getInstance().setCurrentUser(null);
        AppPreferences.setLoginUserSsId(-1L);
        try {
            RaWebViewActivity signedOut = screens.open(RaWebViewActivity.class, new Intent().putExtra("weburltag", page), 1);
            Intent next = shadowOf(signedOut).getNextStartedActivity();
            assertNotNull(next);
            assertEquals(RaLoginInputPhoneActivity.class.getName(), next.getComponent().getClassName());
        } finally {
            AppPreferences.setLoginUserSsId(kept.getSsId());
            Sheng.getInstance().setCurrentUser(kept);
        }
    }

    /** The links of a page: a room opens the room screen, a user the profile, a finished payment closes the page. */
    @Test
    public void aPagesLinksOpenTheAppsScreens() throws Exception {
        UserDomain me = Backend.signIn("966500000001", "123456");
        String page = site() + "/activities/games/rooms.html?loginKey=";
        RaWebViewActivity web = screens.open(RaWebViewActivity.class, new Intent().putExtra("weburltag", page), 1);
        WebView view = web.findViewById(R.id.webView);
        WebViewClient client = shadowOf(view).getWebViewClient();
        String base = loaded(web).substring(0, loaded(web).lastIndexOf('/') + 1);

        assertTrue(client.shouldOverrideUrlLoading(view, base + "room.html?roomId=" + me.getCrId()));
        Intent[] next = {null};
        Backend.await(() -> (next[0] = shadowOf(web).getNextStartedActivity()) != null, 5);
        assertNotNull(next[0]);
        assertEquals(RaGroupKRoomActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(String.valueOf(me.getCrId()), next[0].getStringExtra("chatroomid"));

        assertTrue(client.shouldOverrideUrlLoading(view, base + "info.html?ssId=100002"));
        Intent zone = shadowOf(web).getNextStartedActivity();
        assertEquals(RaUserZoneActivity.class.getName(), zone.getComponent().getClassName());
        assertEquals(100002L, zone.getLongExtra("userzonessid", 0));

        // a page of the site itself stays in the web view
        assertFalse(client.shouldOverrideUrlLoading(view, site() + "/help.html"));
        assertTrue(client.shouldOverrideUrlLoading(view, base + "pay.html?tradeToken=t1&status=SUCCESS"));
        assertTrue(web.isFinishing());
    }
}
