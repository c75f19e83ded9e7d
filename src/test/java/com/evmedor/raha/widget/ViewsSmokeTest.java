/*
 * Robolectric smoke tests for several custom views. Each test builds a view in code or from a
 * layout and sizes it with the layout helper where needed. It then drives the view with touch
 * events, a real bitmap or direct calls, and checks the results. Native graphics mode lets bitmaps
 * really be drawn, PNG-encoded and read back pixel by pixel, which the crop, ludo drawing and blur
 * checks need. Main-thread work that a check depends on is run with ShadowLooper first.
 */
package com.evmedor.raha.widget;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.evmedor.raha.R;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.widget.crop.ImageCropper;
import com.evmedor.raha.widget.crop.view.GestureCropImageView;
import com.evmedor.raha.widget.crop.view.TransformImageView;
import com.evmedor.raha.widget.crop.view.UCropSquareView;
import com.evmedor.raha.widget.crop.view.UCropView;
import com.evmedor.raha.widget.ludo.ChessPosition;
import com.evmedor.raha.widget.ludo.LudoView;
import com.evmedor.raha.widget.blurkit.BlurKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The refresh layout, the crop view, the ludo board and the blur do their work. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewsSmokeTest {

    /**
     * EXACTLY specs force the view to w×h whatever size it asks for. Laying it out at the origin
     * then makes touch and child coordinates equal to parent-relative pixels, which views built
     * without a window need.
     */
    private static void layout(View v, int w, int h) {
        v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, w, h);
    }

    @Test
    public void refreshAndLoadMore() {
        Context c = RuntimeEnvironment.getApplication();
        TwinklingRefreshLayout l = new TwinklingRefreshLayout(c);
        FrameLayout content = new FrameLayout(c);
        l.addView(content);
        layout(l, 400, 800);
        List<String> calls = new ArrayList<>();
        l.setOnRefreshListener(new RefreshListenerAdapter() {
            @Override public void onRefresh(TwinklingRefreshLayout r) { calls.add("refresh"); }
            @Override public void onLoadMore(TwinklingRefreshLayout r) { calls.add("more"); }
            @Override public void onRefreshComplete() { calls.add("refreshDone"); }
            @Override public void onLoadComplete() { calls.add("moreDone"); }
        });
        // Every event shares the down time t, and its event time grows by 10 ms per step so the
        // layout sees an ordered gesture.
        long t = SystemClock.uptimeMillis();
        // pull down
        l.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        l.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
        l.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100, 500, 0));
        l.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 100, 500, 0));
        assertTrue(l.isRefreshing());
        // Runs work the layout posted during the gesture before refreshing is finished.
        ShadowLooper.idleMainLooper();
        l.finishRefreshing();
        assertFalse(l.isRefreshing());
        // pull up
        l.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_DOWN, 100, 700, 0));
        l.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
        l.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_MOVE, 100, 300, 0));
        l.dispatchTouchEvent(MotionEvent.obtain(t, t + 70, MotionEvent.ACTION_UP, 100, 300, 0));
        assertTrue(l.isLoadingMore());
        l.finishLoadmore();
        // Each callback must fire once and in this order: refresh, its completion, load more, its
        // completion.
        assertEquals("[refresh, refreshDone, more, moreDone]", calls.toString());
        // With refresh disabled, startRefresh must not put the layout into the refreshing state.
        l.setEnableRefresh(false);
        l.startRefresh();
        assertFalse(l.isRefreshing());
    }

    @Test
    public void cropsRealBitmap() throws Exception {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        File in = new File(a.getCacheDir(), "in.png");
        // A solid red 200×100 source, so any square crop of it should be red and at most 100 px
        // high.
        Bitmap src = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        src.eraseColor(Color.RED);
        try (FileOutputStream o = new FileOutputStream(in)) { src.compress(Bitmap.CompressFormat.PNG, 100, o); }
        UCropSquareView v = new UCropSquareView(a, null);
        layout(v, 300, 300);
        GestureCropImageView iv = v.getCropImageView();
        final boolean[] loaded = {false};
        iv.setTransformImageListener(new TransformImageView.TransformImageListener() {
            public void onLoadComplete() { loaded[0] = true; }
            public void onLoadFailed(Exception e) { fail(e.toString()); }
            public void onRotate(float f) {}
            public void onScale(float f) {}
        });
        iv.setImageUri(Uri.fromFile(in));
        // No looper is idled between these lines, so the listener must fire before setImageUri
        // returns.
        assertTrue(loaded[0]);
        iv.setImageToWrapCropBounds();
        Bitmap out = iv.getCroppedBitmap();
        // Wrapping the square crop bounds around a 200×100 image makes the height the limit. The
        // crop comes out 100×100, and its centre (50, 50) must still be red.
        assertEquals(out.getWidth(), out.getHeight());
        assertEquals(100, out.getHeight());
        assertEquals(Color.RED, out.getPixel(50, 50));
        // ImageCropper round trip
        Intent data = new Intent().putExtra("com.evmedor.raha.OutputUri", Uri.fromFile(in));
        assertEquals(Uri.fromFile(in), ImageCropper.getOutput(data));
        // Source and destination are the same file. Only the launch is exercised; no result is
        // awaited.
        ImageCropper.of(Uri.fromFile(in), Uri.fromFile(in)).withAspectRatio(1, 1).setActivityClass(Activity.class).start(a);
    }

    @Test
    public void ludoBoardMovesPieces() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LudoView v = new LudoView(a, null);
        final boolean[] laid = {false};
        v.setLudoLayoutListener(() -> laid[0] = true);
        a.setContentView(v, new android.view.ViewGroup.LayoutParams(750, 750));
        // Idle, lay out, idle again: the layout listener may run from posted work, so the looper
        // runs both before and after the explicit layout.
        ShadowLooper.idleMainLooper();
        layout(v, 750, 750);
        ShadowLooper.idleMainLooper();
        assertTrue(laid[0]);
        v.setAirportIdArray(new int[]{1, 4});
        assertEquals(8, v.getChildCount());
        ChessPosition p = new ChessPosition(4, 2);
        final ChessPosition[] done = {null};
        v.moveChess(p, new int[]{27, 28, 29}, chess -> done[0] = chess);
        // Advances two seconds of simulated main-thread time so the move animation finishes and
        // the completion callback receives the piece.
        ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(p, done[0]);
        final ChessPosition[] clicked = {null};
        v.setChessClickListener((chess, view) -> clicked[0] = chess);
        v.setMoveCallback(new ChessPosition[]{p});
        // the piece of airport 4 slot 2 is at ring cell 29
        View target = null;
        // The board is 15 cells of 750/15 = 50 px. The expected piece sits at x = (int)(50 × 11.1)
        // = 555 and y = 50 × 8.1 = 405, within 2 px. The last child that matches is kept.
        for (int i = 0; i < v.getChildCount(); i++) { View ch = v.getChildAt(i); if (Math.abs(ch.getX() - (int)(750/15f*(11+0.1f))) < 2 && Math.abs(ch.getY() - 750/15f*8.1f) < 2) target = ch; }
        assertNotNull(target);
        target.performClick();
        assertEquals(p, clicked[0]);
        // Drawing into a real bitmap checks only that drawing the board with its pieces throws
        // nothing.
        Bitmap b = Bitmap.createBitmap(750, 750, Bitmap.Config.ARGB_8888);
        v.draw(new android.graphics.Canvas(b));
    }

    @Test
    public void blurAverages() {
        // One white pixel in a 20×20 black bitmap, blurred in place with radius 6. The centre must
        // lose some white and its right neighbour must gain some, showing the colour spread.
        BlurKit.init(RuntimeEnvironment.getApplication());
        Bitmap b = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.BLACK);
        b.setPixel(10, 10, Color.WHITE);
        BlurKit.getInstance().blur(b, 6);
        assertNotEquals(Color.WHITE, b.getPixel(10, 10));
        assertNotEquals(Color.BLACK, b.getPixel(11, 10));
    }

    @Test
    public void screensInflateTheirViews() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        LayoutInflater li = LayoutInflater.from(a);
        // instanceof is false for null, so each check fails both when the id is missing and when
        // it is another view class.
        assertTrue(li.inflate(R.layout.activity_crop, null).findViewById(R.id.crop_view) instanceof UCropView);
        assertTrue(li.inflate(R.layout.activity_crop_square, null).findViewById(R.id.crop_view) instanceof UCropSquareView);
        assertTrue(li.inflate(R.layout.detail_list_layout, null).findViewById(R.id.mRefreshLayout) instanceof TwinklingRefreshLayout);
        assertNotNull(li.inflate(R.layout.layout_photo_gallery_item, null));
        assertNotNull(li.inflate(R.layout.dialog_ludo_dice, null));
        assertNotNull(li.inflate(R.layout.dialog_edit_match_info_gender, null));
    }
}
