/*
 * Runs on the UI thread after the high-VIP banner has waited; it starts the three stored exit
 * slides at the same moment.
 */
package com.evmedor.raha.activity.ipresenter;

class DelayedStartRunnable implements Runnable {
    final EnterAnimEndListener owner;

    DelayedStartRunnable(EnterAnimEndListener listener) {
        owner = listener;
    }

    @Override
    public void run() {
        owner.badgeAnimator.start();
        owner.headAnimator.start();
        owner.textAnimator.start();
    }
}
