/*
 * Shows a positive combo count as a row of digit images, pulses the row once per update and hides
 * the whole view four seconds after the latest update. setComboNum is the entry point: it hides
 * the view for counts of 0 or less. Otherwise it lays out the digits with showNumber, plays the
 * pulse on the inflated container and restarts the delayed hide posted through a Handler. The five
 * ImageViews are looked up once from the inflated layout and reused for every count.
 */
package com.evmedor.raha.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evmedor.raha.R;

public class ComboNumView extends FrameLayout {
    /**
     * Created with the no-argument Handler, so it is bound to the Looper of the thread that
     * constructs the view, and hideRunnable runs on that thread.
     */
    private Handler handler;
    private Context context;
    private View numContainer;
    private ImageView digitView1;
    private ImageView digitView2;
    private ImageView digitView3;
    private ImageView digitView4;
    private ImageView digitView5;

    /**
     * Indexed by digit value, so entry i must show digit i; showNumber relies on that mapping.
     */
    public int[] digitDrawables = {

            R.drawable.img_gift_combo_0,
            R.drawable.img_gift_combo_1,
            R.drawable.img_gift_combo_2,
            R.drawable.img_gift_combo_3,
            R.drawable.img_gift_combo_4,
            R.drawable.img_gift_combo_5,
            R.drawable.img_gift_combo_6,
            R.drawable.img_gift_combo_7,
            R.drawable.img_gift_combo_8,
            R.drawable.img_gift_combo_9,
    };


    public ComboNumView(Context context) {
        this(context, null);
    }

    public ComboNumView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ComboNumView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        handler = new Handler();
        // Inflating with this view as root adds the layout's views as children, which is why
        // findViewById finds the digit views right after.
        inflate(this.context, R.layout.view_gift_combo_num, this);

        numContainer = findViewById(R.id.gift_num_view);
        digitView1 = (ImageView) findViewById(R.id.send_gift_num01);
        digitView2 = (ImageView) findViewById(R.id.send_gift_num02);
        digitView3 = (ImageView) findViewById(R.id.send_gift_num03);
        digitView4 = (ImageView) findViewById(R.id.send_gift_num04);
        digitView5 = (ImageView) findViewById(R.id.send_gift_num05);

    }

    public static ObjectAnimator createPulseAnimator(View view) {
        // The keyframes are evenly spaced over 300 ms: scale peaks at 1.5 around 100 ms, is back
        // to 1 by 200 ms and then holds, while alpha stays at 1 throughout.
        return ObjectAnimator.ofPropertyValuesHolder(
                view, PropertyValuesHolder.ofFloat("scaleX", 1.0f, 1.5f, 1.0f, 1.0f),
                PropertyValuesHolder.ofFloat("scaleY", 1.0f, 1.5f, 1.0f, 1.0f),
                PropertyValuesHolder.ofFloat("alpha", 1.0f, 1.0f, 1.0f)).setDuration(300);
    }

    private void showNumber(int number) {
        // All five digits are hidden first, so a shorter number does not leave digits of a longer
        // previous one visible.
        digitView1.setVisibility(View.GONE);
        digitView2.setVisibility(View.GONE);
        digitView3.setVisibility(View.GONE);
        digitView4.setVisibility(View.GONE);
        digitView5.setVisibility(View.GONE);
        // Each branch reads the decimal string left to right, e.g. 237 shows 2, 3 and 7 in the
        // first three views; counts of 100000 or more match no branch and leave every digit
        // hidden.
        String numstr = String.valueOf(number);
        if (number < 10) {
            digitView1.setVisibility(View.VISIBLE);
            digitView1.setImageResource(digitDrawables[number]);
        } else if (number >= 10 && number < 100) {
            int first = Integer.valueOf(numstr.substring(0, 1));
            int second = Integer.valueOf(numstr.substring(1, 2));
            digitView1.setVisibility(View.VISIBLE);
            digitView2.setVisibility(View.VISIBLE);
            digitView1.setImageResource(digitDrawables[first]);
            digitView2.setImageResource(digitDrawables[second]);
        } else if (number >= 100 && number < 1000) {
            int first = Integer.valueOf(numstr.substring(0, 1));
            int second = Integer.valueOf(numstr.substring(1, 2));
            int third = Integer.valueOf(numstr.substring(2, 3));
            digitView1.setVisibility(View.VISIBLE);
            digitView2.setVisibility(View.VISIBLE);
            digitView3.setVisibility(View.VISIBLE);
            digitView1.setImageResource(digitDrawables[first]);
            digitView2.setImageResource(digitDrawables[second]);
            digitView3.setImageResource(digitDrawables[third]);
        } else if (number >= 1000 && number < 10000) {
            int first = Integer.valueOf(numstr.substring(0, 1));
            int second = Integer.valueOf(numstr.substring(1, 2));
            int third = Integer.valueOf(numstr.substring(2, 3));
            int fourth = Integer.valueOf(numstr.substring(3, 4));
            digitView1.setVisibility(View.VISIBLE);
            digitView2.setVisibility(View.VISIBLE);
            digitView3.setVisibility(View.VISIBLE);
            digitView4.setVisibility(View.VISIBLE);
            digitView1.setImageResource(digitDrawables[first]);
            digitView2.setImageResource(digitDrawables[second]);
            digitView3.setImageResource(digitDrawables[third]);
            digitView4.setImageResource(digitDrawables[fourth]);
        } else if (number >= 10000 && number < 100000) {
            int first = Integer.valueOf(numstr.substring(0, 1));
            int second = Integer.valueOf(numstr.substring(1, 2));
            int third = Integer.valueOf(numstr.substring(2, 3));
            int fourth = Integer.valueOf(numstr.substring(3, 4));
            int fifth = Integer.valueOf(numstr.substring(4, 5));
            digitView1.setVisibility(View.VISIBLE);
            digitView2.setVisibility(View.VISIBLE);
            digitView3.setVisibility(View.VISIBLE);
            digitView4.setVisibility(View.VISIBLE);
            digitView5.setVisibility(View.VISIBLE);
            digitView1.setImageResource(digitDrawables[first]);
            digitView2.setImageResource(digitDrawables[second]);
            digitView3.setImageResource(digitDrawables[third]);
            digitView4.setImageResource(digitDrawables[fourth]);
            digitView5.setImageResource(digitDrawables[fifth]);
        }
    }

    public void setComboNum(int number) {
        // Zero or a negative count hides the view at once, so showNumber never receives a negative
        // value, which would index digitDrawables out of range.
        if (number <= 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        showNumber(number);
        ObjectAnimator pulseAnimator = createPulseAnimator(numContainer);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.play(pulseAnimator);
        animatorSet.start();
        // Removing the pending hide before posting restarts the four-second countdown, so rapid
        // combos keep the view up until four seconds after the last one.
        handler.removeCallbacks(hideRunnable);
        handler.postDelayed(hideRunnable,4000);
    }

    /**
     * A single shared instance, so removeCallbacks in setComboNum matches the hide that was posted
     * earlier.
     */
    Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            setVisibility(View.GONE);
        }
    };


}
