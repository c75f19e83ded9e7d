/*
 * Draws falling drops onto a TextureView's surface on its own thread. run() reports onReady, then
 * waits on lock until onSurfaceTextureAvailable hands over a SurfaceTexture, and renderFrames lays
 * out dropCount drops and loops: clear, move each drop by elapsed time, step explosion images for
 * popped drops, draw, post and sleep toward a 10 ms frame. The loops end when no drop is left
 * inside the view or stopRendering is called, and the listener gets onStopped. hitDrop and popDrop
 * are called from the UI thread and change drops that the render thread reads through the
 * CopyOnWriteArrayList.
 */
package com.evmedor.raha.widget.rain;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.SurfaceTexture;
import android.os.SystemClock;
import android.view.Surface;
import android.view.TextureView;

import com.evmedor.raha.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * TextureView 雨点掉落
 */
public class RainRenderer extends Thread implements TextureView.SurfaceTextureListener {
    /**
     * Static, so shared by all instances; renderFrames recomputes it from the bitmap height.
     */
    private static int dropSpeed = 40;
    private Bitmap rainBitmap;

    private AudioPlayer2 stateListener;
    private final int dropCount;
    /**
     * Guards the handoff of surfaceTexture and stopped between the UI and render threads.
     */
    private final Object lock = new Object();
    /**
     * Decoded bitmaps keyed by drawable resource id, emptied when renderFrames ends.
     */
    private Map<Integer, Bitmap> bitmapCache = new ConcurrentHashMap();

    //当前红包
    private List<RainDrop> drops = new CopyOnWriteArrayList();
    private Paint paint;
    private Resources resources;
    private Random random = new Random();
    /**
     * Volatile so the render loop sees a stop set from another thread.
     */
    private volatile boolean stopped;

    private SurfaceTexture surfaceTexture;
    private int viewWidth;
    private int viewHeight;

    /**
     * 掉落动画回调
     */
    public interface AudioPlayer2 {
        void onStopped();

        void onReady();
    }

    /**
     * 构造
     */
    public RainRenderer(Resources resources, int dropCount) {
        super("TextureViewCanvas Renderer");
        this.resources = resources;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.rainBitmap = BitmapFactory.decodeResource(this.resources, R.drawable.icon_hb_rain_fall);
        this.dropCount = dropCount;
    }

    //加载
    private Bitmap loadBitmap(int resKey) {
        Bitmap bitmap;
        if (this.bitmapCache.containsKey(resKey)) {
            bitmap = this.bitmapCache.get(resKey);
        } else {
            bitmap = BitmapFactory.decodeResource(this.resources, resKey);
            this.bitmapCache.put(Integer.valueOf(resKey), bitmap);
        }
        return bitmap;
    }


    private RainDrop findDrop(int index) {
        RainDrop item = null;
        // Tries the slot at index * 2 first and scans the whole list for a drop carrying that
        // index if the slot doesn't hold it.
        if (this.drops.size() > index * 2) {
            item = this.drops.get(index * 2);
        }
        if (item != null && item.getIndex() == index) {
            return item;
        }
        for (RainDrop itm : this.drops) {
            if (itm.getIndex() == index) {
                return itm;
            }
        }
        return item;
    }

    private void renderFrames() {
        Surface surface;
        // The Surface is built under lock so onSurfaceTextureDestroyed can't clear the texture
        // halfway through.
        synchronized (this.lock) {
            SurfaceTexture st = this.surfaceTexture;
            if (st == null) {
                return;
            }
            surface = new Surface(st);
        }

        drops.clear();
        // Scales speed with bitmap height: height 325 gives 10 and height 250 gives 10 * 250 / 325
        // = 7.69, stored as 7.
        dropSpeed = (int) (10 * rainBitmap.getHeight() / 325f);

        // 密度因子
        float density = resources.getDisplayMetrics().density;

        // 红包图片尺寸
        int bitmapWidth = rainBitmap.getWidth();
        int bitmapHeight = rainBitmap.getHeight();
        // This keeps a drop wholly inside the view. If the view is not wider than the bitmap,
        // sWidth <= 0 and every drop starts at x = 0.
        int sWidth = this.viewWidth - bitmapWidth;
        int xforRand = bitmapWidth * 35 / 230;

        int rangeA = sWidth * 16 / 30;
        int rangeB = sWidth * 7 / 30;

        int rangeC = sWidth * 5 / 6;

        // A drop whose y is at or above minus one bitmap height is wholly above the view and is
        // not drawn.
        int minvalue = -1 * this.rainBitmap.getHeight();
        int loop2Posy = 7 * this.rainBitmap.getHeight() / 10;

        int sHeight = this.viewHeight;

        // For example, bitmapWidth = 230 gives (368 - 230) / 2 = 69, and bitmapHeight = 250 gives
        // yOffset (400 - 250) / 2 = 75.
        int xOffset = ((368 * bitmapWidth) / 230 - bitmapWidth) / 2;
        int yOffset = ((400 * bitmapHeight) / 250 - bitmapHeight) / 2;

        int width = this.resources.getDisplayMetrics().widthPixels;
        // Clamped to 0 so nextInt gets at least 1. For example, sWidth 900 and bitmapWidth 200 give
        // 50, a jitter of -50..50.
        int jitterRange = Math.max(0, (sWidth - (bitmapWidth * 3)) / 6);

        int randomYOffset = 0;

        for (int i = 0; i < this.dropCount; i++) {
            if (i >= 3) {
                //y随机偏移
                randomYOffset = this.random.nextInt((2 * jitterRange) + 1) - jitterRange;
            }

            //初始位置 随机排列
            RainDrop drop = new RainDrop(this.random.nextInt(Math.max(1, sWidth)), (loop2Posy - (sHeight * i) / 10) + randomYOffset);
            drop.setDrawableRes(R.drawable.icon_hb_rain_fall);
            drop.setIndex(i);
            drops.add(drop);
        }

        // Holds the previous frame's nanoTime; 0 marks the first frame.
        long lastInterval = 0;
        //循环绘制
        while (!this.stopped) {
            long start = System.nanoTime();
            Canvas canvas = null;
            try {
                // A failed lock leaves canvas null, which ends the loop and goes on to release the
                // Surface.
                canvas = surface.lockCanvas(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (canvas == null) {
                break;
            }
            long now;
            try {
                if (canvas.getWidth() == this.viewWidth) {
                    canvas.getHeight();
                    int expectedHeight = this.viewHeight;
                }
                // CLEAR mode makes the whole frame transparent so only the drops show over the
                // activity.
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                long timeIntervel;
                now = System.nanoTime();
                if (lastInterval == 0) {
                    timeIntervel = dropSpeed;
                } else {
                    // Later frames move by elapsed milliseconds times dropSpeed / 10: 16 ms at
                    // dropSpeed 7 gives 11.2, rounded to 11 pixels.
                    timeIntervel = Math.round((((float) (now - lastInterval)) / 1000000.0f) * ((float) dropSpeed) / 10.0f);
                }

                boolean hasLiving = false;
                for (RainDrop drop : drops) {
                    int currentX;
                    int currentY = drop.moveY((int) timeIntervel);
                    int movedX = drop.moveX(0);
                    if (drop.getState() == 12) {
                        currentY = drop.moveY((int) (((float) timeIntervel) * 0.31f));
                    }
                    // Drops outside the vertical band keep moving but are neither drawn nor
                    // frame-counted, and they don't keep the run alive.
                    if (currentY <= minvalue || currentY >= this.viewHeight) {
                        currentX = movedX;
                    } else {
                        hasLiving = true;
                        int mi = drop.advanceFrames(1);
                        int mIdx = mi - 1;
                        if (drop.getState() == 5) {
                            // Frames restart at zero when setState(5) changes the state, so mIdx
                            // 0..7 shows image 0, 8..15 image 1, up to 32..39 image 4; at mIdx 40
                            // the drop jumps 5000 pixels down and leaves the band.
                            int transFrames = (int) (mIdx / 8.0f);
                            if (transFrames < RainResources.DROP_DRAWABLES.length) {
                                drop.setDrawableRes(RainResources.DROP_DRAWABLES[transFrames]);
                                if (mIdx == 0) {
                                    // On the first explosion frame only, the drop moves left and
                                    // up by half the growth of a frame 368/230 as wide and 400/250
                                    // as tall.
                                    movedX = drop.moveX(-xOffset);
                                    currentY = drop.moveY(-yOffset);
                                }
                            } else {
                                drop.moveY(5000);
                            }
                        }
                        currentX = movedX;
                        canvas.drawBitmap(loadBitmap(drop.getDrawableRes()), (float) currentX, (float) currentY, this.paint);
                    }
                }
                if (!hasLiving) {
                    drops.clear();
                    // With no drop inside the band, stopping here calls onStopped on the render
                    // thread.
                    stopRendering();
                }
            } finally {
                try {
                    // Runs even when drawing throws, so a locked canvas is always posted; an
                    // IllegalArgumentException ends the loop.
                    surface.unlockCanvasAndPost(canvas);
                } catch (IllegalArgumentException iae) {
                    String message = "unlockCanvasAndPost failed: " + iae.getMessage();
                    break;
                }
            }
            // Aims at 10 ms per frame: a frame that took 4 ms sleeps 6, and one over 10 ms doesn't
            // sleep.
            long sleepTime = ((long) 10) - ((System.nanoTime() - start) / 1000000);
            if (sleepTime > 0) {
                SystemClock.sleep(sleepTime);
            }
            lastInterval = now;
        }
        // Releases the Surface built above; with the cache emptied, the next run decodes its
        // bitmaps again.
        surface.release();
        drops.clear();
        this.bitmapCache.clear();
    }

    /**
     * 点击红包
     */
    public int hitDrop(int x, int y) {
        if (this.stopped) {
            return -1;
        }
        if (this.rainBitmap != null && this.drops.size() > 0) {
            Iterator<RainDrop> iterator = this.drops.iterator();
            while (iterator.hasNext()) {
                RainDrop itm = iterator.next();
                // Every drop is tested with the falling bitmap's size, and the first active drop
                // in list order wins; state 3 keeps it from being hit twice before popDrop.
                if (itm.isActive() && itm.containsPoint(x, y, this.rainBitmap.getWidth(), this.rainBitmap.getHeight())) {
                    itm.setState(3);
                    return itm.getIndex();
                }
            }
        }
        return -1;
    }

    /**
     * 点到了
     */
    public void popDrop(int index) {
        RainDrop dropItem = findDrop(index);
        if (dropItem != null) {
            // State 5 makes the render loop play the explosion images for this drop.
            dropItem.setState(5);
        }
    }

    /**
     * 结束
     */
    public void stopRendering() {
        synchronized (this.lock) {
            this.stopped = true;
            // Wakes run() if it is waiting for a surface so it can see stopped and exit.
            this.lock.notify();
        }
        if (this.stateListener != null) {
            // The listener runs on the caller's thread: the render thread at natural end, the UI
            // thread from stop().
            this.stateListener.onStopped();

        }
    }

    /**
     * 创建完成
     */
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        String message = "onSurfaceTextureAvailable(" + width + "x" + height + ")";
        // Written outside lock and read by renderFrames for layout and the band check.
        this.viewWidth = width;
        this.viewHeight = height;
        synchronized (this.lock) {
            this.surfaceTexture = surface;
            // Wakes run() waiting in lock.wait for a surface.
            this.lock.notify();
        }
    }

    /**
     * 销毁
     */
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        synchronized (this.lock) {
            this.surfaceTexture = null;
        }
        // Returning true tells the TextureView to release the SurfaceTexture itself.
        return true;
    }

    /**
     * 大小改变
     */
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        String message = "onSurfaceTextureSizeChanged(" + width + "x" + height + ")";
        this.viewWidth = width;
        this.viewHeight = height;
    }

    /**
     * 更新
     */
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * 开始
     */
    public void run() {
        if (this.stateListener != null) {
            // onReady fires as soon as the thread starts, before any surface arrives.
            this.stateListener.onReady();
        }
        this.stopped = false;
        // If renderFrames returns without a stop, for example on a null canvas, the thread waits
        // for a surface again and lays out new drops.
        while (!this.stopped) {
            SurfaceTexture sTexture = null;
            synchronized (this.lock) {
                while (!this.stopped && surfaceTexture == null) {
                    try {
                        this.lock.wait();
                    } catch (InterruptedException iex) {
                        // An interrupt while waiting ends the thread with a RuntimeException.
                        throw new RuntimeException(iex);
                    }
                }
                if (this.stopped) {
                    break;
                }
                sTexture = surfaceTexture;
                String message = "Got surfaceTexture=" + sTexture;
            }
            renderFrames();
        }
    }

    /**
     * 监听
     */
    public void setOnStateChangeListener(AudioPlayer2 listener) {
        this.stateListener = listener;
    }

}
