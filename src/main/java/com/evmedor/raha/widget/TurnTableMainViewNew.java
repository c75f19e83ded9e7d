/*
 * Lays out up to eight prizes around a wheel of fixed 145 dp radius and spins this container to a
 * prize chosen by gift id. setPrizes stores the list and, on request, layoutPrizes rebuilds the
 * prize views. setReuslt looks the gift up and calls startRotate with its 1-based slot, or reports
 * onRotateFail when the id is absent. The accumulated angle and last slot are kept in
 * turnTableView across spins. Taps on a prize reach OnItemClickListener with the bean stored in
 * that view's tag.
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
import com.evmedor.raha.domain.LuckyWheelPrizeBean;
import com.evmedor.raha.utils.MyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Prize wheel: a TurnTableView with a fixed radius, a centred start image, and one prize view
 * per prize around the rim. It holds at most 8 prizes. A spin rotates this whole container.
 */
public class TurnTableMainViewNew extends RelativeLayout {
    private TurnTableView turnTableView;
    private ImageView startImageView;
    private Context context;
    /**
     * Prize views added by layoutPrizes, tracked so a relayout removes only these children.
     */
    List<LuckWheelPrizeView> itemViews = new ArrayList<>();
    private int rotateTime = 3000;
    /**
     * Set when startRotate accepts a spin and cleared on end or cancel; the only guard against
     * overlapping spins in this class.
     */
    private boolean running = false;
    private List<LuckyWheelPrizeBean> prizes = new ArrayList<>();
    private List<String> result = new ArrayList<>();

    public TurnTableMainViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView(context, attrs);
    }

    public TurnTableMainViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {
        this.context = context;
        // Keeps this container left-to-right whatever the locale, matching the left margins used
        // to place prizes.
        this.setLayoutDirection(LAYOUT_DIRECTION_LTR);
        int imgId = 0;
        if (attrs != null) {
            // styleable indices: 8 = start image, 5 = rotate time
            TypedArray typedArray = getContext().obtainStyledAttributes(
                    attrs, R.styleable.TurnTableView);
            imgId = typedArray.getResourceId(
                    8, 0);

            rotateTime = typedArray.getInt(5, rotateTime);

            typedArray.recycle();
        }

        this.turnTableView = new TurnTableView(context, attrs);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.turnTableView.setLayoutParams(params);
        // The radius is fixed here rather than read from attributes, and layoutPrizes spaces
        // prizes from it.
        this.turnTableView.setRadius(MyUtils.dpToPx(145.0f));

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
     * Keeps the caller's list itself, not a copy, so later edits to it change what indexOfPrize
     * and a later layout see; null or more than 8 prizes are ignored.
     */
    public void setPrizes(List<LuckyWheelPrizeBean> prizes, boolean refresh) {
        if (prizes == null || prizes.size() > 8) {
            return;
        }
        this.prizes = prizes;
        if (refresh) {
            layoutPrizes();
        }

    }

    /**
     * Returns the first index whose gift id matches, or -1.
     */
    public int indexOfPrize(long giftId) {
        if (this.prizes == null)
            return -1;

        for (int i = 0; i < this.prizes.size(); i++) {
            if (this.prizes.get(i).getGiftId() == giftId) {
                return i;
            }
        }
        return -1;
    }

    public List<String> getResult() {
        return result;
    }

    public int getRotateTime() {
        return rotateTime;
    }

    /**
     * Needs a laid-out view, since positions come from getWidth and getHeight. Each prize view is
     * 35 by 55 dp, centred at distance r/2 + r/6 from the middle (integer division, so a 300 px
     * radius gives 150 + 50 = 200). Its angle is angle/2 - 90 + i*angle degrees, starting at 12
     * o'clock and going clockwise because Android's y axis points down.
     */
    public void layoutPrizes() {
        int count = this.prizes.size();
        setRotation(0);
        // An empty list passes 8 rather than 0, so the table is never given a zero count.
        this.turnTableView.setSum(this.prizes.size() == 0 ? 8 : this.prizes.size());
        this.turnTableView.prepare();
        for (View itemView : itemViews) {
            removeView(itemView);
        }
        itemViews.clear();

        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();

        int turnTableRadius = turnTableView.getRadius();

        float over = -90;
        final float angle = this.turnTableView.getAngle();
        for (int i = 0; i < this.prizes.size(); i++) {
            LuckWheelPrizeView itemView = new LuckWheelPrizeView(context);
            // The bean rides in the tag so the shared click listener can recover it without an
            // index that could go stale.
            itemView.setTag(this.prizes.get(i));
            itemView.setOnClickListener(itemViewClickListener);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            float x = (float) ((w / 2) + (turnTableRadius / 2 + turnTableRadius / 6) * (Math.cos((float) Math.toRadians(count == 1 ? 0.0f : ((angle / 2f) + over)))));
            float y = (float) ((h / 2) + (turnTableRadius / 2 + turnTableRadius / 6) * (Math.sin((float) Math.toRadians(count == 1 ? 0.0f : ((angle / 2f) + over)))));
            float offsetW = MyUtils.dpToPx(35f);
            float offsetH = MyUtils.dpToPx(55f);
            params.width = (int) (offsetW + 0.5f);
            params.height = (int) (offsetH + 0.5f);
            x -= offsetW / 2f;
            y -= offsetH / 2f;
            params.leftMargin = (int) (x + 0.5f);
            params.topMargin = (int) (y + 0.5f);
            itemView.setLayoutParams(params);
            itemView.setPrizeInfo(this.prizes.get(i));
            // Rotates each prize by i*angle + angle/2, its position angle plus 90, so it faces
            // outward; a lone prize sits right of centre and stays unrotated.
            if (count != 1) {
                final float rotation = ((i + 1) * angle) - (angle / 2f);
                itemView.setRotation(rotation);
            }


            addView(itemView);

            this.itemViews.add(itemView);

            over = over + angle;
        }
    }

    /**
     * Shared by every prize view; forwards the bean that layoutPrizes stored in the tag to
     * itemSelectListener.
     */
    View.OnClickListener itemViewClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            LuckyWheelPrizeBean bean = (LuckyWheelPrizeBean) v.getTag();
            itemSelectListener.onItemClick(bean);
        }
    };

    public void startRotate(final int position, final LuckyWheelPrizeBean prize) {
        if (this.running) {
            return;
        }

        if (position <= 0 || position > prizes.size()) {
            return;
        }

        // Set before the animator starts rather than in its start callback, so a second call in
        // the same frame is already rejected.
        this.running = true;
        int times = this.turnTableView.getMinTimes();
        final float angle = this.turnTableView.getAngle();
        final float currAngle = this.turnTableView.getCurrAngle();
        final int lastPosition = this.turnTableView.getLastPosition();
        // Same landing formula as the user wheel. With getMinTimes 2, angle 60, currAngle 0 and
        // last slot 2, param is 60, and position 1 gives 720 - 0 + 0 + 60 = 780.
        float param = lastPosition == 0 ? -(angle / 2f) : ((lastPosition - 1) * angle);
        int targetAngle = (int) (times * 360 - (position - 1) * angle + currAngle + param);

        final ObjectAnimator animator = ObjectAnimator.ofFloat(this, "rotation", currAngle, targetAngle);
        // Stored before animating, so the next spin starts from this target even if this one is
        // cancelled midway.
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
                running = false;
            }


            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (rotateListener != null) {
                    rotateListener.onRotateStart();
                }


            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (rotateListener != null) {
                    rotateListener.onRotateEnd(animation, prize);
                }
                // Cleared only after onRotateEnd returns, so starting a new spin from inside that
                // callback is rejected.
                running = false;


            }
        });
        animator.start();
    }

    private OnItemClickListener itemSelectListener;

    public void setItemClickListener(OnItemClickListener listener) {
        itemSelectListener = listener;
    }

    private OnRotateAnimatorListener rotateListener = null;

    public void setOnRotateAnimatorListener(OnRotateAnimatorListener listener) {
        this.rotateListener = listener;
    }

    public interface OnRotateAnimatorListener {
        /**
         * 开始旋转
         */
        void onRotateStart();

        /**
         * 结束旋转
         */
        void onRotateEnd(Animator animator, LuckyWheelPrizeBean prize);

        /**
         * 旋转出错
         */
        void onRotateFail();
    }

    public interface OnItemClickListener {
        void onItemClick(LuckyWheelPrizeBean prizeBean);

    }

    public void setResult(List<String> result) {
        this.result = result;
    }

    /**
     * An unknown gift id reports onRotateFail instead of spinning; a known id spins to slot index
     * + 1.
     */
    public void setReuslt(long giftId) {
        int index = this.indexOfPrize(giftId);
        if (index < 0 || index >= this.prizes.size()) {
            rotateListener.onRotateFail();
            return;
        } else {
            LuckyWheelPrizeBean prize = this.prizes.get(index);
            startRotate(index + 1, prize);
        }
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

}
