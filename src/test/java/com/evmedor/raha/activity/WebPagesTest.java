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

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The in-app web pages (A#73): about with its terms and privacy pages, help, the pages that need the loginKey, and
 * the app links a page routes to. The pages are the app's own site, served by the stand-in backend (the app's
 * api.share.url); the test plays the web engine: it fetches the page the screen loads and follows its links.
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

    /** What the web engine gets for the URL (without its "#" part). */
    static String fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url.split("#")[0]).openConnection();
        assertEquals(200, c.getResponseCode());
        assertTrue(c.getContentType().startsWith("text/html"));
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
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
        String[] titles = {"<title>User Agreement</title>", "<title>Privacy Policy</title>"};
        String[] pages = {"/info/UserAgreement.html?lan=", "/info/PrivacyPolicy.html?lan="};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            RaWebViewActivity web = screens.open(RaWebViewActivity.class, shadowOf(a).getNextStartedActivity(), 1);
            assertTrue(loaded(web), loaded(web).startsWith(site() + pages[i]));
            assertTrue(fetch(loaded(web)).contains(titles[i]));
        }
    }

    @Test
    public void helpFromTheDrawerOpensTheHelpPage() throws Exception {
        Backend.signIn("966500000001", "123456");
        RaWebViewActivity web = screens.open(RaWebViewActivity.class, fromTheDrawer(R.id.rl_help_b), 1);
        assertTrue(loaded(web), loaded(web).startsWith(site() + "/help.html?lan="));
        assertTrue(fetch(loaded(web)).contains("<title>Help</title>"));
    }

    /** A page whose address ends in "loginKey=" gets the signed-in user's key; signed out, the sign-in screen opens. */
    @Test
    public void aLoginKeyPageGetsTheKeyOrAsksToSignIn() throws Exception {
        UserDomain me = Backend.signIn("966500000001", "123456");
        String page = site() + "/activities/games/rooms.html?loginKey=";
        RaWebViewActivity web = screens.open(RaWebViewActivity.class, new Intent().putExtra("weburltag", page), 1);
        assertTrue(loaded(web), loaded(web).startsWith(page + me.getLoginKey() + "&lan="));
        assertTrue(fetch(loaded(web)).contains("<p>Raha Tester</p>"));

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
        Backend.signIn("966500000001", "123456");
        String page = site() + "/activities/games/rooms.html?loginKey=";
        RaWebViewActivity web = screens.open(RaWebViewActivity.class, new Intent().putExtra("weburltag", page), 1);
        WebView view = web.findViewById(R.id.webView);
        WebViewClient client = shadowOf(view).getWebViewClient();
        String base = loaded(web).substring(0, loaded(web).lastIndexOf('/') + 1);

        Matcher room = Pattern.compile("href=\"(room\\.html\\?roomId=\\d+)\"").matcher(fetch(loaded(web)));
        assertTrue(room.find());
        assertTrue(client.shouldOverrideUrlLoading(view, base + room.group(1)));
        Intent[] next = {null};
        Backend.await(() -> (next[0] = shadowOf(web).getNextStartedActivity()) != null, 5);
        assertNotNull(next[0]);
        assertEquals(RaGroupKRoomActivity.class.getName(), next[0].getComponent().getClassName());

        Matcher user = Pattern.compile("href=\"(info\\.html\\?ssId=\\d+)\"").matcher(fetch(site() + "/activities/games/ranking.html"));
        assertTrue(user.find());
        assertTrue(client.shouldOverrideUrlLoading(view, base + user.group(1)));
        assertEquals(RaUserZoneActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        // a page of the site itself stays in the web view
        assertFalse(client.shouldOverrideUrlLoading(view, site() + "/help.html"));
        assertTrue(client.shouldOverrideUrlLoading(view, base + "pay.html?tradeToken=t1&status=SUCCESS"));
        assertTrue(web.isFinishing());
    }
}
