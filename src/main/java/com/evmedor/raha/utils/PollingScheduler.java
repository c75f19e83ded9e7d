/*
 * Counts time on a Handler in 500 ms steps. start stores a target and posts tick; each tick adds
 * 500 to elapsed and posts itself again until elapsed reaches the target, then sets elapsed back
 * to -1. For example, start(1500) fires ticks at 500, 1000 and 1500 ms, and the third one sets
 * elapsed to -1. stop drops every pending post and clears the state.
 */
package com.evmedor.raha.utils;

import android.os.Handler;

// 轮询调度器，基于 Handler 以固定毫秒节拍累计时间，直到达到目标时长

public class PollingScheduler {

    private static PollingScheduler instance; // 单例

    private PollingScheduler() {
    }

    public static PollingScheduler getInstance() {
        if (instance == null) {
            synchronized (PollingScheduler.class) {
                if (instance == null) {
                    instance = new PollingScheduler();
                    return instance;
                }
            }
        }
        return instance;
    }

    /**
     * A no-argument Handler binds to the Looper of the thread creating the instance, so the first
     * getInstance call must come from a thread that has a Looper; ticks then run on that thread.
     */
    private Handler handler = new Handler();
    public static int defaultInterval = 300000;

    // 基准时间单位（500ms）、当前累计时间与目标时间、运行状态与任务 tick 回调
    private int elapsed = -1;
    private int baseInterval = 500;
    private int maxInterval;
    private boolean isRunning = false;
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            // 执行轮询任务

            try {
                // 每次累计 baseInterval（500ms）直到达到 maxInterval
                elapsed += baseInterval;
                // 如果时间够了，重置环境
                if (elapsed >= maxInterval) {
                    // 重置环境
                    elapsed = -1;
                    // 关闭轮询
                    handler.removeCallbacks(this);
                } else {
                    // 注册下一次轮询
                    handler.postDelayed(this, baseInterval);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    /**
     * 开始轮询（基准步长为 500ms）
     *
     * @param maxInterval 最大轮询时间
     */
    public void start(int maxInterval) {
        // 外部传入的毫秒值（用作目标累计时间）
        this.maxInterval = maxInterval;
        // 重置当前累计时间为 0
        this.elapsed = 0;
        this.isRunning = true;
        handler.postDelayed(tick, baseInterval);
    }

    public void stop() {
        // removeCallbacksAndMessages(null) clears every pending post on this Handler, including a
        // queued tick.
        maxInterval = 0;
        elapsed = -1;
        isRunning = false;
        handler.removeCallbacksAndMessages(null);
    }


    public int getElapsed() {
        return elapsed;
    }

    public boolean isRunning() {
        return isRunning;
    }

}
