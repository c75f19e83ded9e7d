package com.evmedor.raha.service.cos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaMainTabNewActivity;
import com.evmedor.raha.host.Backend;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Uploads through the upload SDK to the stand-in (a picked avatar's upload is in NewAccountProfileTest): a token the
 * upload host refuses is reported, and the app fetches a new one, with which the next upload goes through.
 * The first token comes from the main tabs of a kept sign-in.
 */
@RunWith(RobolectricTestRunner.class)
public class COSClientUploadTest {

    /** What the upload reports: the URL, or the failure. */
    private static AtomicReference<String> upload(File picture) throws InterruptedException {
        AtomicReference<String> result = new AtomicReference<>();
        COSClient.getInstance().uploadImage(picture.getPath(), new COSUploadListener() {
            @Override public void onProgress(long progress, long max) {}
            @Override public void upLoadSuccess(String cosPaths) { result.set(cosPaths); }
            @Override public void upLoadFailed(String message) { result.set("failed " + message); }
            @Override public void fileCannotRead() { result.set("unreadable"); }
        });
        assertTrue("the upload did not finish", Backend.await(() -> result.get() != null, 10));
        return result;
    }

    private static File picked() throws Exception {
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(8, 8, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", picture);
        return picture;
    }

    /** A kept sign-in's main tabs, which fetch the upload token (the sign-in screen, which fetches it too, is skipped). */
    private static void signedInWithAnUploadToken(String mobile) throws Exception {
        Backend.start().getState().addUser(mobile, "123456", "Uploader", 1, 0);
        Backend.signIn(mobile, "123456");
        ActivityController<RaMainTabNewActivity> tabs = Robolectric.buildActivity(RaMainTabNewActivity.class).setup();
        assertTrue("no upload token", Backend.await(() -> !Sheng.getInstance().getImageToken().isEmpty(), 10));
        Backend.settle();
        tabs.pause().stop().destroy();
    }

    @Test
    public void aRefusedTokenIsReportedAndReplaced() throws Exception {
        signedInWithAnUploadToken("965517000002");
        String[] token = Sheng.getInstance().getImageToken().split(":");
        String forged = token[0] + ":" + token[1].substring(1) + "A:" + token[2];
        Sheng.getInstance().setImageToken(forged);
        assertEquals("failed error:bad token", upload(picked()).get());
        assertTrue("no new token", Backend.await(() -> !Sheng.getInstance().getImageToken().equals(forged), 10));
        assertTrue(upload(picked()).get().startsWith(Backend.start().getBaseUrl() + "files/pic/"));
    }
}
