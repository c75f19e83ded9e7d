package com.evmedor.raha.utils;

/**
 * A room countdown (red-packet rain, cooling time ...) that reports each tick and the end to a
 * listener.
 */
public class RoomHelper extends CountDownBase {

    /** Told the time left on every tick, and the end. */
    public interface Listener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    public interface TimerCallback extends Listener {
    }

    public interface TickCallback extends Listener {
    }

    private final Listener listener;

    public RoomHelper(long millisInFuture, long countDownInterval, Listener listener) {
        super(millisInFuture, countDownInterval);
        this.listener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        listener.onTick(millisUntilFinished);
    }

    @Override
    public void onFinish() {
        listener.onFinish();
    }
}
