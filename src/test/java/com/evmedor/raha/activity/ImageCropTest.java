/*
 * Checks the crop screens and the picture viewer under Robolectric, each opened by hand through
 * Screens with the intent the previous screen started. In the picker flow, RaPickPicBaseActivity's
 * dialog starts the album for result and the test answers with a file from Uploads.picture. The
 * square crop screen is then opened with the intent that follows, and its result code and data are
 * passed back so the picker's callback fires. Sizes are read from the saved files with bounds-only
 * BitmapFactory decoding. The viewer test checks that paging wraps around and that saving writes
 * one file under external storage.
 */
package com.evmedor.raha.activity;

import static com.evmedor.raha.host.Uploads.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.host.Backend;
import com.evmedor.raha.host.Screens;
import com.evmedor.raha.widget.crop.ImageCropper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Cropping, previewing and saving pictures: a picture picked on a screen that picks pictures is cropped to
 * the screen's shape and saved as a file; the multiple-picture crop saves one file a picture; the viewer pages
 * through pictures and saves the one shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ImageCropTest {

    /**
     * Keeps the screens each test opened so close() can shut them afterwards.
     */
    private final Screens screens = new Screens();

    @After
    public void close() {
        screens.close();
    }

    private static int[] size(String path) {
        BitmapFactory.Options o = new BitmapFactory.Options();
        // Bounds-only decoding fills outWidth and outHeight without loading pixels; if the file
        // can't be decoded, both are -1.
        o.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, o);
        return new int[]{o.outWidth, o.outHeight};
    }

    /** Crops on the crop screen that the intent opens and returns its result (code, data). */
    private Object[] crop(Class<? extends Activity> screen, Intent intent) throws Exception {
        Activity c = screens.open(screen, intent, 1);
        c.findViewById(R.id.btn_crop_commit).performClick();
        // Waits up to 5 seconds for the crop screen to finish, then reads the result it set.
        assertTrue(Backend.await(c::isFinishing, 5));
        return new Object[]{shadowOf(c).getResultCode(), shadowOf(c).getResultIntent()};
    }

    /** The picker screen: its dialog, the album, the picked file, then the square crop screen it opens. */
    private ShadowActivity.IntentForResult pickFromTheAlbum(RaPickPicBaseActivity a, File picked, String[] path, Bitmap[] bitmap,
                                                            boolean[] failed) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The callback writes into one-element arrays so the test can read the path, bitmap and
        // error flag after the flow returns.
        a.showWithCrop(new RaPickPicBaseActivity.PickCallback() {
            @Override public void onImageSelected(String p, Bitmap b) {
                path[0] = p;
                bitmap[0] = b;
            }

            @Override public void onError() {
                failed[0] = true;
            }
        });
        Dialog d = ShadowDialog.getLatestDialog();
        d.findViewById(R.id.btn_user_album).performClick();
        ShadowActivity.IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
        // 10035 is the request code the picker uses when it starts the album.
        assertEquals(10035, album.requestCode);
        // The album's answer carries the picked file's Uri as its data.
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(RaCropSquareActivity.class.getName(), crop.intent.getComponent().getClassName());
        return crop;
    }

    @Test
    public void aPickedPictureIsCroppedSquareAndSavedAsAFile() throws Exception {
        RaPickPicBaseActivity a = screens.open(RaPickPicBaseActivity.class, null, 1);
        String[] path = {null};
        Bitmap[] bitmap = {null};
        // A 400 by 200 picture, wider than tall.
        ShadowActivity.IntentForResult crop = pickFromTheAlbum(a, picture("wide.png", 400, 200), path, bitmap, new boolean[1]);
        Object[] result = crop(RaCropSquareActivity.class, crop.intent);
        assertEquals(Activity.RESULT_OK, result[0]);
        shadowOf(a).receiveResult(crop.intent, (int) result[0], (Intent) result[1]);
        assertNotNull(path[0]);
        assertTrue(new File(path[0]).length() > 0);
        int[] size = size(path[0]);
        // A square crop of a 400 by 200 picture is at most 200 on a side, its shorter edge.
        assertEquals(size[0], size[1]);
        assertEquals(200, size[1]);
        assertEquals(bitmap[0].getWidth(), bitmap[0].getHeight());
    }

    /** The picked file is gone before it is cropped: the crop screen answers an error, which the picker reads only among successful results. */
    @Test
    public void aPictureThatCantBeReadEndsInTheCropsError() throws Exception {
        RaPickPicBaseActivity a = screens.open(RaPickPicBaseActivity.class, null, 1);
        File picked = picture("gone.png", 300, 300);
        boolean[] failed = {false};
        ShadowActivity.IntentForResult crop = pickFromTheAlbum(a, picked, new String[1], new Bitmap[1], failed);
        // Deleting the file after it is picked but before the crop screen opens makes the crop
        // fail as it loads.
        assertTrue(picked.delete());
        Activity c = screens.open(RaCropSquareActivity.class, crop.intent, 1);
        // The crop screen finishes as soon as it opens, with result code 96 rather than RESULT_OK.
        assertTrue(c.isFinishing());
        assertEquals(96, shadowOf(c).getResultCode());
        shadowOf(a).receiveResult(crop.intent, 96, shadowOf(c).getResultIntent());
        assertFalse(failed[0]);
    }

    /** The room's crop (RaCropActivity through ImageCropper, as the room screen starts it). */
    @Test
    public void theRoomsCropSavesTheShapeItIsGiven() throws Exception {
        Activity host = screens.open(RaPickPicBaseActivity.class, null, 1);
        File out = new File(host.getCacheDir(), "cropped.png");
        // A 1:1 ratio on a 300 by 600 picture gives 300 by 300, the shorter side.
        ImageCropper.of(Uri.fromFile(picture("room.png", 300, 600)), Uri.fromFile(out)).withAspectRatio(1.0f, 1.0f)
                .setActivityClass(RaCropActivity.class).start(host);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        // The crop is started for result with REQUEST_CROP, and getOutput later reads the output
        // Uri back from the result intent.
        assertEquals(ImageCropper.REQUEST_CROP, started.requestCode);
        Object[] result = crop(RaCropActivity.class, started.intent);
        assertEquals(Activity.RESULT_OK, result[0]);
        assertEquals(Uri.fromFile(out), ImageCropper.getOutput((Intent) result[1]));
        assertEquals(300, size(out.getPath())[0]);
        assertEquals(300, size(out.getPath())[1]);
    }

    /** Several pictures (a room cover, a custom background): each crop is saved, the list comes back at the end. */
    @Test
    public void severalPicturesAreCroppedOneAfterTheOther() throws Exception {
        Activity host = screens.open(RaPickPicBaseActivity.class, null, 1);
        List<String> paths = Arrays.asList(picture("a.png", 800, 800).getPath(), picture("b.png", 600, 900).getPath());
        List<String> saved = new ArrayList<>();
        // 2f is width over height; saved::addAll receives the saved paths once every picture is
        // cropped.
        RaCropMultipleSquareActivity.start(host, paths, 2f, saved::addAll);
        Activity c = screens.open(RaCropMultipleSquareActivity.class, shadowOf(host).getNextStartedActivity(), 1);
        // One commit per picture; the wait between commits lets the second picture load.
        c.findViewById(R.id.btn_crop_commit).performClick();
        Backend.await(() -> false, 1);
        c.findViewById(R.id.btn_crop_commit).performClick();
        assertTrue(Backend.await(() -> saved.size() == 2, 5));
        assertTrue(c.isFinishing());
        for (String p : saved) {
            int[] size = size(p);
            // Each saved picture is twice as wide as it is tall, within 0.02.
            assertEquals(2f, size[0] / (float) size[1], 0.02f);
        }
        // The pictures keep their own widths: 800 by 800 cropped 2:1 gives 800 by 400, and 600 by
        // 900 gives 600 by 300.
        assertEquals(800, size(saved.get(0))[0]);
        assertEquals(600, size(saved.get(1))[0]);
    }

    /** The viewer, as a moment's photo opens it: it pages through the pictures and saves the one shown. */
    @Test
    public void theViewerPagesThroughThePicturesAndSavesOne() throws Exception {
        ArrayList<String> pictures = new ArrayList<>();
        for (String n : new String[]{"p1.png", "p2.png", "p3.png"}) {
            pictures.add(picture(n, 120, 80).getPath());
        }
        RaImageDetailActivity a = screens.open(RaImageDetailActivity.class,
                new Intent().putExtra("uri", pictures.get(1)).putStringArrayListExtra("imgs", pictures), 1);
        TextView page = a.findViewById(R.id.tv_pageIndicator);
        assertEquals("2/3", page.getText().toString());
        // Next from the last picture wraps to the first, and previous from the first wraps to the
        // last.
        a.findViewById(R.id.ibt_next).performClick();
        assertEquals("3/3", page.getText().toString());
        a.findViewById(R.id.ibt_next).performClick();
        assertEquals("1/3", page.getText().toString());
        a.findViewById(R.id.ibt_pre).performClick();
        assertEquals("3/3", page.getText().toString());

        // Waits 2 seconds so the shown picture loads before it is saved.
        Backend.await(() -> false, 2);
        a.findViewById(R.id.ibt_save).performClick();
        // The viewer saves into rumi under external storage; exactly one file there shows one
        // save.
        File[] saved = new File(Environment.getExternalStorageDirectory(), "rumi").listFiles();
        assertNotNull(saved);
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().startsWith("IMG_") && saved[0].length() > 0);
    }
}
