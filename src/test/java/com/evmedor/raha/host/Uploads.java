package com.evmedor.raha.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.login.RaLoginInputPhoneActivity;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * What the upload tests share: the upload token the sign-in screen fetches, a picture the user picks, the
 * picker's answer, and the file the stand-in serves at a URL the app saved.
 */
public final class Uploads {
    private Uploads() {}

    /** The sign-in screen, which the user passed and which fetched the upload token (opened, then closed again). */
    public static void token() throws Exception {
        ActivityController<RaLoginInputPhoneActivity> signIn = Robolectric.buildActivity(RaLoginInputPhoneActivity.class).setup();
        assertTrue("no upload token", Backend.await(() -> !Sheng.getInstance().getImageToken().isEmpty(), 10));
        Backend.settle();
        signIn.pause().stop().destroy();
    }

    /** A picture on the device, to be picked: a PNG of the size given. */
    public static File picture(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(width, height, java.awt.image.BufferedImage.TYPE_INT_RGB),
                "png", file);
        return file;
    }

    /** Answers the picker the screen has just opened (its request code given) with the files the user picked. */
    public static void pick(Activity screen, int requestCode, File... picked) {
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("no picker was opened", picker);
        assertEquals(requestCode, picker.requestCode);
        Intent answer = new Intent().setData(Uri.fromFile(picked[0]));
        if (picked.length > 1) {
            answer.setClipData(ClipData.newRawUri("picked", Uri.fromFile(picked[0])));
            for (int i = 1; i < picked.length; i++) {
                answer.getClipData().addItem(new ClipData.Item(Uri.fromFile(picked[i])));
            }
        }
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, answer);
    }

    /** The file the stand-in serves at the URL (an uploaded file's, under the folder given); fails if it serves none. */
    public static byte[] served(String url, String folder) throws Exception {
        assertTrue(url, url != null && url.startsWith(Backend.start().getBaseUrl() + "files/" + folder + "/"));
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(url, 200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            byte[] file = in.readAllBytes();
            assertTrue(url + " is empty", file.length > 0);
            return file;
        }
    }
}
