package com.evmedor.raha.activity.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.stub.backend.BackendState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/**
 * A web game of the room's games collection (the capsule toys) in the half-screen sheet: the app's own site serves its
 * page for the player and room, and the page's draw pays the prize drawn; a draw without the coins is refused.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WebGameSheetTest {

    private BottomFilletH5Dialog sheet;

    @After
    public void close() throws Exception {
        if (sheet != null) sheet.dismiss();
        RoomGames.leave();
    }

    private static WebView webView(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the capsule toys from the collection and returns the page the sheet loaded. */
    private String open(String mobile, long coins) throws Exception {
        RaGroupKRoomActivity room = RoomGames.enter(mobile, coins);
        RoomGames.open(room, "Capsule toys");
        sheet = RoomGames.shown(BottomFilletH5Dialog.class);
        String url = shadowOf(webView(sheet.getWindow().getDecorView())).getLastLoadedUrl();
        BackendState st = Backend.start().getState();
        assertTrue(url, url.startsWith(Backend.start().getBaseUrl() + "web/activities/games/capsule.html?loginKey=" + st.find(mobile).loginKey));
        assertTrue(url, url.endsWith("&crId=" + st.find("966500000001").crId));
        return url;
    }

    /** The page's draw button: its form posted to the page. */
    private static String draw(String url) throws Exception {
        String loginKey = url.replaceAll(".*loginKey=([^&]*).*", "$1");
        return HttpClient.newHttpClient().send(HttpRequest.newBuilder(URI.create(url)).header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString("loginKey=" + loginKey + "&draw=1")).build(), HttpResponse.BodyHandlers.ofString()).body();
    }

    @Test
    public void theCapsuleToysOpenInTheSheetAndADrawPaysItsPrize() throws Exception {
        String url = open("966522000501", 500);
        String page = draw(url);
        assertTrue(page, page.contains("You got: "));
        long prize = Long.parseLong(page.replaceAll("(?s).*You got: [^(]*\\((\\d+) coins\\).*", "$1"));
        assertEquals(500 - 100 + prize, Backend.start().getState().find("966522000501").coin);
    }

    @Test
    public void aDrawWithoutTheCoinsIsRefused() throws Exception {
        String page = draw(open("966522000502", 50));
        assertTrue(page, page.contains("Not enough coins"));
        assertEquals(50, Backend.start().getState().find("966522000502").coin);
    }
}
