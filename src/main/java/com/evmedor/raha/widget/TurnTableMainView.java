/*
 * Builds a spinning wheel of up to eight users: a TurnTableView background, a centred start image,
 * and one round avatar per user placed around the rim. Callers hand users to setListUser and place
 * them with layoutItems once the view has a size. setOutUserAndStart or startRotate then rotates
 * this whole container to a target computed from the chosen slot and records that user in the
 * loser list. The wheel's accumulated angle and last landed slot live in turnTableView and feed
 * each next spin. The busy flag blocks a second spin until the animation ends or is cancelled.
 */
package com.evmedor.raha.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.UserDomain;
import com.evmedor.raha.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TurnTableMainView extends RelativeLayout {
    private TurnTableView turnTableView;
    private ImageView startImageView;
    private float itemSize;
    private Context context;
    /**
     * Avatar views added by layoutItems, kept so the next layout removes exactly these children
     * and leaves turnTableView and the start image in place.
     */
    List<GoldCircleImageView> itemViews = new ArrayList<>();
    /**
     * Spin duration in milliseconds passed to the animator; an XML attribute can replace the 3000
     * default.
     */
    private int rotateTime = 3000;
    /**
     * Set as soon as startRotate accepts a spin and cleared when the animation ends or is
     * cancelled; it, not running, is what rejects overlapping spins.
     */
    private boolean busy = false;
    private List<UserDomain> listUser = new ArrayList<>();
    /**
     * Users passed to setOutUserAndStart, appended in call order; nothing here removes them, and
     * getListLoswer returns this same list.
     */
    private List<UserDomain> listLoser = new ArrayList<>();
    private List<String> result = new ArrayList<>();
    /**
     * True only between the animator's start and end callbacks, so it turns on slightly after busy
     * does.
     */
    private boolean running = false;
    private OnRotateAnimatorListener rotateListener = null;

    private OnUserClickListener userClickListener = null;

    public TurnTableMainView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    public TurnTableMainView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }


    /**
     * Reads attributes before creating children so rotateTime and itemSize are ready; when attrs
     * is null, itemSize stays 0 and avatars later get zero size. The table is added before the
     * start image so the image draws on top of it.
     */
    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        int imgId = 0;
        if (attrs != null) {
            // styleable indices: 8 = start image, 0 = item size, 5 = rotate time
            TypedArray typedArray = getContext().obtainStyledAttributes(
                    attrs, R.styleable.TurnTableView);
            imgId = typedArray.getResourceId(
                    8, 0);

            itemSize = typedArray.getDimension(
                    0, 40);

            rotateTime = typedArray.getInt(5, rotateTime);

            typedArray.recycle();
        }

        this.turnTableView = new TurnTableView(context, attrs);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.turnTableView.setLayoutParams(params);

        addView(this.turnTableView);

        this.startImageView = new ImageView(context);
        if (imgId != 0) {
            this.startImageView.setImageResource(imgId);
        }
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.startImageView.setLayoutParams(params);

        addView(this.startImageView);
    }

    /**
     * Rebuilds the avatars from listUser and must run after layout, because getWidth and getHeight
     * are 0 before measuring. It resets this container's rotation to 0 first so positions are
     * computed in an unrotated frame. Each avatar centre sits at distance r/2 + r/10 from the
     * middle (integer division, so r = 200 gives 120 px).
     */
    public void layoutItems() {
        int count = this.listUser.size();
        setRotation(0);
        // An empty list passes 8 instead of 0, so the table is never given a zero count.
        this.turnTableView.setSum(this.listUser.size() == 0 ? 8 : this.listUser.size());
        this.turnTableView.prepare();
        for (View itemView : itemViews) {
            removeView(itemView);
        }
        itemViews.clear();

        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();

        int turnTableRadius = turnTableView.getRadius();

        // Starts at -90 degrees because Android's y axis points down, so -90 is straight up;
        // adding angle/2 centres each avatar in its slot. If getAngle returned 45, user 0 would
        // sit at -67.5 degrees and user 1 at -22.5, going clockwise.
        float over = -90;
        final float angle = this.turnTableView.getAngle();
        for (int i = 0; i < this.listUser.size(); i++) {
            GoldCircleImageView itemView = new GoldCircleImageView(context);

            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // A single user ignores the slot angle and sits at 0 degrees, directly right of
            // centre.
            float x = (float) ((w / 2) + (turnTableRadius / 2 + turnTableRadius / 10) * (Math.cos((float) Math.toRadians(count == 1 ? 0.0f : ((angle / 2f) + over)))));
            float y = (float) ((h / 2) + (turnTableRadius / 2 + turnTableRadius / 10) * (Math.sin((float) Math.toRadians(count == 1 ? 0.0f : ((angle / 2f) + over)))));
            // Moves from the computed centre to the top-left corner that the margins need; the 0.5
            // additions below round to the nearest pixel.
            y = y - this.itemSize / 2;
            x = x - this.itemSize / 2;
            params.width = params.height = (int) (this.itemSize + 0.5f);
            params.leftMargin = (int) (x + 0.5f);
            params.topMargin = (int) (y + 0.5f);
            itemView.setLayoutParams(params);

            ImageLoader.getInstance().loadErrorImage(getContext(), listUser.get(i).getProfilePath(), R.drawable.default_head_img, itemView);
            if (count != 1) {
                // Equals the position angle plus 90, so the avatar faces outward; with angle 45,
                // user 0 gets 22.5 and user 1 gets 67.5.
                final float rotation = ((i + 1) * angle) - (angle / 2f);
                itemView.setRotation(rotation);
            }

            // The index is captured per view and rechecked against listUser on click, because
            // setListUser with refresh false can swap in a shorter list without rebuilding views.
            final int index = i;
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (index < listUser.size() && userClickListener != null) {
                        userClickListener.onUserClick(listUser.get(index).getSsId());
                    }
                }
            });

            addView(itemView);

            this.itemViews.add(itemView);

            over = over + angle;
        }
    }

    /**
     * Rotates to the 1-based slot position; an out-of-range position or a spin already in progress
     * is ignored without calling any listener.
     */
    public void startRotate(final int position, final UserDomain user) {
        if (this.busy) {
            return;
        }

        if (position <= 0 || position > listUser.size()) {
            return;
        }

        this.busy = true;
        int times = this.turnTableView.getMinTimes();
        final float angle = this.turnTableView.getAngle();
        final float currAngle = this.turnTableView.getCurrAngle();
        final int lastPosition = this.turnTableView.getLastPosition();
        // param measures the new target from slot 1: on the first spin it is minus half a slot,
        // otherwise the previous slot's offset. With getMinTimes 3, angle 45, currAngle 0 and no
        // prior spin, position 3 gives 1080 - 90 + 0 - 22.5 = 967.5, which the int cast truncates
        // to 967.
        float param = lastPosition == 0 ? -(angle / 2f) : ((lastPosition - 1) * angle);
        int targetAngle = (int) (times * 360 - (position - 1) * angle + currAngle + param);

        final ObjectAnimator animator = ObjectAnimator.ofFloat(this, "rotation", currAngle, targetAngle);
        // The stored angle and slot are updated before the animation runs, so the next spin is
        // computed from this target even if this one is cancelled partway.
        this.turnTableView.setCurrAngle(targetAngle);
        this.turnTableView.setLastPosition(position);
        animator.setDuration(rotateTime);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {

            }
        });
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                busy = false;
            }


            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // When a rotateStateListener is present it replaces rotateListener for the start
                // event, while at the end both are notified, rotateListener first.
                if (rotateStateListener != null)
                    rotateStateListener.onRotateStart();
                else {
                    if (rotateListener != null) {
                        rotateListener.onRotateStart();
                    }
                }
                running = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                running = false;
                if (rotateListener != null) {
                    rotateListener.onRotateEnd(animation, user);
                }
                // busy is cleared only after rotateListener returns, so a startRotate call made
                // from inside onRotateEnd is still rejected.
                busy = false;
                if (rotateStateListener != null) {
                    rotateStateListener.onRotateEnd(animation, user);
                    return;
                }
                if (listUser.size() == 1) {
                }
            }
        });
        animator.start();
    }

    public boolean isRunning() {
        return running;
    }

    private RotateStateListener rotateStateListener;

    /**
     * Linear search returning the first user whose ssid matches, or -1; duplicate ids resolve to
     * the earliest.
     */
    public int indexOfUser(long ssid) {
        if (this.listUser == null)
            return -1;

        for (int i = 0; i < this.listUser.size(); i++) {
            if (this.listUser.get(i).getSsId() == ssid) {
                return i;
            }
        }
        return -1;
    }

    public List<UserDomain> getListLoswer() {
        return listLoser;
    }

    public List<UserDomain> getListUser() {
        return listUser;
    }

    public List<String> getResult() {
        return result;
    }

    public int getRotateTime() {
        return rotateTime;
    }

    /**
     * Copies the list so later changes by the caller do not move avatars; more than 8 users are
     * rejected without notice and the old list stays.
     */
    public void setListUser(List<UserDomain> listUser, boolean refresh) {
        if (listUser.size() < 0 || listUser.size() > 8) {
            return;
        }

        this.listUser = new ArrayList<>(listUser);
        if (refresh) {
            layoutItems();
        }
    }

    public void resetWheel() {
        if (this.turnTableView != null)
            this.turnTableView.reset();
    }

    public void setOnRotateAnimatorListener(OnRotateAnimatorListener listener) {
        this.rotateListener = listener;
    }

    public void setOnUserClickListener(OnUserClickListener listener) {
        this.userClickListener = listener;
    }

    /**
     * Converts the 0-based index to the 1-based slot startRotate expects. The user is added to
     * listLoser before startRotate checks busy, so a call during a spin still records the user
     * without spinning.
     */
    public void setOutUserAndStart(long ssid) {
        int index = this.indexOfUser(ssid);
        if (index < 0 || index >= this.listUser.size()) {
            return;
        }

        if (index >= 0) {
            UserDomain user = this.listUser.get(index);
            this.listLoser.add(user);
            this.startRotate(index + 1, user);
        }
    }

    public void setResult(List<String> result) {
        this.result = result;
    }

    public void setRotateTime(int rotateTime) {
        this.rotateTime = rotateTime;
    }

    public void setStartImageDrawable(Drawable drawable) {
        if (this.startImageView != null)
            this.startImageView.setImageDrawable(drawable);
    }

    public void setStartImageOnClickLisenter(View.OnClickListener l) {
        if (this.startImageView != null)
            this.startImageView.setOnClickListener(l);
    }

    public interface OnRotateAnimatorListener {
        void onRotateStart();

        void onRotateEnd(Animator animator, UserDomain user);
    }

    public interface OnUserClickListener {
        void onUserClick(long id);
    }

    /**
     * Callback class with empty bodies, so an instance overrides only the events it needs.
     */
    public class RotateStateListener {
        public void onRotateStart() {
        }

        public void onRotateEnd(Animator animator, UserDomain user) {
        }
    }
}
