/*
 * Animates RecyclerView items whose bounds change size, on top of the default item animations.
 * animatePersistence draws such an item at its old size, scaled from its top-left corner, and
 * queues it. runPendingAnimations then animates each queued view back to scale 1. animateRemove,
 * runPendingAnimations and the end listener share animationStartTime, so changes queued after a
 * removal wait one remove duration.
 */
package com.evmedor.raha.activity.manager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.ViewPropertyAnimator;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class ScaleChangeItemAnimator extends DefaultItemAnimator {

    private class ChangeInfo {
        public RecyclerView.ViewHolder holder;
        public float translationX;
        public float translationY;
        public float scaleX, scaleY;

        ChangeInfo(RecyclerView.ViewHolder holder, float oldScaleX, float oldScaleY, float scaleX, float scaleY, float fromX, float fromY, float toX, float toY) {
            this.holder = holder;
            this.scaleX = scaleX;
            this.scaleY = scaleY;
            this.translationX = toX;
            this.translationY = toY;
        }
    }

    /**
     * Filled by animatePersistence and emptied by runPendingChanges once each entry's animation
     * has started.
     */
    private List<ChangeInfo> pendingChanges = new ArrayList<>();
    /**
     * Holds the remove duration after animateRemove and returns to 0 when a change animation ends;
     * while it is 0, queued changes start at once.
     */
    private long animationStartTime = 0;


    private void runPendingChanges() {
        for (ChangeInfo changeInfo : pendingChanges) {
            animateChangeInfo(changeInfo);
        }
        pendingChanges.clear();
    }

    private void animateChangeInfo(ChangeInfo changeInfo) {
        ViewPropertyAnimator animator = changeInfo.holder.itemView.animate();
        animator.scaleX(changeInfo.scaleX);
        animator.scaleY(changeInfo.scaleY);
        // Translation is animated back to 0 together with the scale, so the view ends at its
        // laid-out position.
        animator.translationX(0f);
        animator.translationY(0f);
        animator.setDuration(getChangeDuration())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Lets the next batch of changes start without the remove delay.
                        animationStartTime = 0;
                    }
                }).start();
    }


    @Override
    public boolean animateMove(RecyclerView.ViewHolder holder,
                               int fromLeft, int fromTop, int toLeft, int toTop) {
        return super.animateMove(holder, fromLeft, fromTop, toLeft, toTop);
    }

    @Override
    public boolean animatePersistence(RecyclerView.ViewHolder viewHolder, RecyclerView.ItemAnimator.ItemHolderInfo preInfo, RecyclerView.ItemAnimator.ItemHolderInfo postInfo) {

        int currentWidth = preInfo.right - preInfo.left;
        int currentHeight = preInfo.bottom - preInfo.top;

        int nextWidth = postInfo.right - postInfo.left;
        int nextHeight = postInfo.bottom - postInfo.top;

        // When the size changed, show the item at its old size on the new bounds and queue a scale back to 1
        do {
            // A zero new width or height would divide by zero below, and an unchanged size needs
            // no scaling.
            if (nextWidth == 0 || nextHeight == 0) {
                break;
            }
            if (currentHeight == nextHeight && currentWidth == nextWidth) {
                break;
            }

            // For example, an item shrinking from 200 to 100 pixels wide gets sx 2, so it still
            // looks 200 wide and then shrinks to its new width.
            float sx = (float) currentWidth / nextWidth;
            float sy = (float) currentHeight / nextHeight;
            // A pivot at the top-left keeps the item's left and top edges fixed while it scales.
            viewHolder.itemView.setPivotX(0);
            viewHolder.itemView.setPivotY(0);
            viewHolder.itemView.setScaleX(sx);
            viewHolder.itemView.setScaleY(sy);
            pendingChanges.add(new ChangeInfo(viewHolder, sx, sy, 1f, 1f, preInfo.left,
                    preInfo.top, postInfo.left, postInfo.top));

        } while (false);

        // The default handling still runs for every item, animating any position change.
        return super.animatePersistence(viewHolder, preInfo, postInfo);
    }




    @Override
    public void runPendingAnimations() {
        if (!pendingChanges.isEmpty()) {
            Runnable changer = new Runnable() {
                public void run() {
                    runPendingChanges();
                }
            };
            if (animationStartTime == 0) {
                changer.run();
            } else {
                // Posting on the first queued view delays the whole batch by one remove duration,
                // so removals play before sizes change.
                ViewCompat.postOnAnimationDelayed(
                        pendingChanges.get(0).holder.itemView, changer, getRemoveDuration());
            }
        }

        super.runPendingAnimations();
    }

    @Override
    public boolean animateRemove(
            RecyclerView.ViewHolder holder) {
        // A nonzero value here makes the next runPendingAnimations delay its scale changes.
        animationStartTime = getRemoveDuration();

        return super.animateRemove(holder);
    }

}
