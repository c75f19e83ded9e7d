package com.evmedor.raha.activity.tabfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaMainTabNewActivity;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.ViewTree;
import com.evmedor.raha.utils.AppPreferences;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The games and bonus tabs of the main tabs: the games tab's pages come from the tab list the stand-in backend
 * keeps, the bonus tab's three pages are the app's own; each page is on the app's site with the user's loginKey.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class GamesAndBonusTabsTest {

    private ActivityController<RaMainTabNewActivity> tabs;

    @After
    public void close() {
        if (tabs != null) {
            tabs.pause().stop().destroy();
        }
    }

    /** Opens the main tabs on the given tab and returns the pager of its fragment. */
    private ViewPager openTab(int tab, int index, int pager) throws Exception {
        tabs = Robolectric.buildActivity(RaMainTabNewActivity.class).setup();
        Backend.await(() -> false, 2);
        tabs.get().findViewById(tab).performClick();
        Backend.await(() -> false, 2);
        Fragment f = tabs.get().getSupportFragmentManager().findFragmentByTag("main_tab_" + index);
        assertTrue(f.isVisible());
        return f.getView().findViewById(pager);
    }

    private static String loaded(ViewPager pager, int page) {
        return shadowOf(webView(pager, page)).getLastLoadedUrl();
    }

    private static WebView webView(ViewPager pager, int page) {
        Fragment item = ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(page);
        return item.getView().findViewById(R.id.webView);
    }

    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url.split("#")[0]).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The tab list is what the games tab shows while the version is in review (the flag the splash stores from the
     * stand-in's review switch); once it has passed, the tab shows the fruit game alone.
     */
    @Test
    public void theGamesTabShowsTheTabsOfTheStandInAndTheirPages() throws Exception {
        UserDomain me = Backend.signIn("966500000001", "123456");
        AppPreferences.setBeforeReview(true);
        ViewPager pager = openTab(R.id.tv_main_tab_games, 3, R.id.view_pager);
        assertEquals(2, pager.getAdapter().getCount());
        View strip = ((View) pager.getParent()).findViewById(R.id.tab_layout);
        String titles = ViewTree.dump(strip);
        assertTrue(titles, titles.contains("text=\"Games\"") && titles.contains("text=\"Ranking\""));
        String site = Backend.start().getBaseUrl() + "web/activities/games/";
        assertTrue(loaded(pager, 0), loaded(pager, 0).startsWith(site + "rooms.html?loginKey=" + me.getLoginKey() + "&lan="));
        assertTrue(loaded(pager, 1), loaded(pager, 1).startsWith(site + "ranking.html?loginKey=" + me.getLoginKey() + "&lan="));

        // the games page lists the rooms; its link opens the room screen
        Matcher room = Pattern.compile("href=\"(room\\.html\\?roomId=\\d+)\"").matcher(fetch(loaded(pager, 0)));
        assertTrue(room.find());
        WebView web = webView(pager, 0);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, site + room.group(1)));
        Intent[] next = {null};
        Backend.await(() -> (next[0] = shadowOf(tabs.get()).getNextStartedActivity()) != null, 5);
        assertEquals(RaGroupKRoomActivity.class.getName(), next[0].getComponent().getClassName());
    }

    @Test
    public void theBonusTabLoadsItsThreePagesWithTheLoginKey() throws Exception {
        UserDomain me = Backend.signIn("966500000001", "123456");
        ViewPager pager = openTab(R.id.tv_main_tab_bonus, 4, R.id.viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        String page = Backend.start().getBaseUrl() + "web/activities/dist/index.html#/sigoBonus/";
        String[] tails = {"task?loginKey=", "room?crId=" + me.getCrId() + "&loginKey=", "rating?loginKey="};
        for (int i = 0; i < 3; i++) {
            assertTrue(loaded(pager, i), loaded(pager, i).startsWith(page + tails[i] + me.getLoginKey() + "&lan="));
        }
    }
}
