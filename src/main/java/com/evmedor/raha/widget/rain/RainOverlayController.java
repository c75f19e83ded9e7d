/*
 * Lays a transparent TextureView over the activity's decor view and runs a RainRenderer thread on
 * it, turning touches into hit tests and renderer events into Callback calls. start() calls
 * onStart and builds the view and renderer. The renderer's onReady makes the view visible and
 * calls onShown. A touched drop calls onHit and then pops that drop. When rendering stops,
 * onFinished runs on the UI thread and the view and renderer are torn down; clearing started then
 * lets start() run again, and until then it refuses.
 */
package com.evmedor.raha.widget.rain;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

/**
 *  雨点掉落
 */
public class RainOverlayController {
    private Activity activity;
    private Callback callback;
    private RainRenderer renderer;
    private TextureView textureView;
    /**
     * Set by start() and cleared only by the stop handler, so runs can't overlap.
     */
    private boolean started;

    public interface Callback {
        /**
         * 准备就绪
         */
        void onStart();

        /**
         * 红包雨掉落
         */
        void onShown();

        /**
         * 点到了红包
         */
        void onHit();

        /**
         * 掉落完成
         */
        void onFinished();
    }


    public RainOverlayController(Activity activity) {
        this.activity = activity;
    }

    //点了红包
    private void onRainDropTouched(int index) {
        // The renderer is null after teardown, so a late touch does nothing.
        if (renderer == null) {
            return;
        }
        callback.onHit();
        renderer.popDrop(index);
    }

    /**
     *  创建布局
     */
    @SuppressLint("ClickableViewAccessibility")
    private void createRainView(int count) {
        textureView = new TextureView(activity);
        if (textureView == null) {
            return;
        }

        textureView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN is the only action hit-tested. A miss on down
                // returns false, so the view gets no more events from that gesture.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Raw screen coordinates are hit-tested directly against drop positions.
                    int touched = renderer.hitDrop((int) event.getRawX(), (int) event.getRawY());
                    if (touched >= 0) {
                        RainOverlayController.this.onRainDropTouched(touched);
                        return true;
                    }
                    return false;
                }
                // Later events of a gesture that began on a drop are consumed.
                return true;
            }
        });
        textureView.setOpaque(false);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(textureView);
        renderer = new RainRenderer(activity.getResources(), count);
        // The listener is set before renderer.start() because run() calls onReady first thing.
        renderer.setOnStateChangeListener(new RainRenderer.AudioPlayer2() {
            @Override
            public void onReady() {
                // onReady and onStopped run on the renderer's thread, hence runOnUiThread for view
                // and callback work.
                if (textureView == null || activity == null || activity.isFinishing()) {
                    return;
                }
                //开始掉落
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        if (RainOverlayController.this.textureView != null) {
                            RainOverlayController.this.textureView.setVisibility(View.VISIBLE);
                            callback.onShown();
                        }
                    }
                });
            }

            @Override
            public void onStopped() {
                // When the activity is finishing, onFinished is not called and the view is left in
                // place.
                if (RainOverlayController.this.activity == null || RainOverlayController.this.activity.isFinishing()) {
                    return;
                }
                //停止掉落
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        callback.onFinished();

                        if (textureView != null) {
                            textureView.setVisibility(View.GONE);
                            // The view is hidden, detached from the renderer and removed from the
                            // decor view. Nulling renderer and started lets start() build a new
                            // view and renderer.
                            textureView.setSurfaceTextureListener(null);
                            ((ViewGroup) activity.getWindow().getDecorView()).removeView(textureView);
                            textureView = null;
                            renderer = null;

                            started = false;
                        }
                    }
                });
            }
        });
        // The renderer receives the SurfaceTexture through this listener, and its thread waits for
        // it before drawing.
        textureView.setSurfaceTextureListener(this.renderer);
        // A Thread can be started only once, so each run builds a new renderer.
        renderer.start();
    }

    /**
     * 开始
     */
    public boolean start(int count, Callback callback) {
        if (this.started) {
            // Returns false while a run is active, without calling the callback.
            return false;
        }
        this.started = true;
        this.callback = callback;
        // onStart is called before the view or renderer exists.
        callback.onStart();
        createRainView(count);
        return true;
    }

    /**
     * 结束
     */
    public void stop() {
        if (renderer != null) {
            // stopRendering leads to the same onStopped teardown as a run that ends by itself.
            renderer.stopRendering();
        }
    }

}
