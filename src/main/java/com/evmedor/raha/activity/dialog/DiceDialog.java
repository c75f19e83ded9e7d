/*
 * Runs one player's dice throw in a dialog anchored to the top of the screen. A 10-second
 * countdown waits for a tap on the throw area, and taps it itself when auto-throw is on or when
 * time runs out. The tap plays a rolling GIF and an optional sound while DiceRollService is asked
 * for the value for requestId. The service callback stores that value in rollResult, and each end
 * of the animation checks the field, replaying until it is filled. The value then goes to
 * DiceListener.onResult and its face is shown; the dialog closes, or on a six re-arms the
 * countdown for another throw.
 */
package com.evmedor.raha.activity.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.service.impl.DiceRollService;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.FileLog;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.ludo.CircleCountDownView;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class DiceDialog extends BaseDialog {

    /**
     * Receives each rolled value, and onTimeout when the countdown ends; onFinish clicks the throw
     * area before calling onTimeout, so a roll is still started in that case.
     */
    public interface DiceListener {
        void onResult(int point);
        void onTimeout();
    }

    private ImageView iconView;
    private GifImageView gifView;
    private CircleCountDownView countDownView;
    private LinearLayout throwLayout;
    private boolean autoThrow = false;
    /**
     * Value answered for the current throw; null while the service has not answered, and reset to
     * null at the start of every throw.
     */
    private Integer rollResult;
    private MediaPlayer mediaPlayer;
    /**
     * Taken from gifView the first time the animation plays and kept, so the completion listener
     * is added only once.
     */
    private GifDrawable gifDrawable;
    private DiceListener listener;
    /**
     * Created in the constructor, so it posts to the looper of the thread that builds the dialog;
     * every delay and replay goes through it, and all are cleared on detach.
     */
    private Handler handler;
    private boolean soundEnabled = true;
    private long requestId;

    public DiceDialog(Context context, long requestId,boolean soundEnabled, DiceListener listener) {
        super(context);
        this.requestId = requestId;
        this.listener = listener;
        this.soundEnabled = soundEnabled;
        this.handler = new Handler();
    }

    /**
     * show() runs before the countdown so the dialog is visible, and autoThrow is set before
     * startCountDown because the countdown's onStart reads it.
     */
    public void showAndStart(boolean autoThrow) {
        super.show();
        this.autoThrow = autoThrow;
        startCountDown();
    }

    @Override
    @SuppressLint("Range")
    protected void onInitView(View view) {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // With gravity TOP from applyConfig, the offset from the top is screen height minus screen
        // width minus 55dp; e.g. a 1920px-high, 1080px-wide screen where 55dp is 165px gives y =
        // 675.
        params.y = MyUtils.getScreenHeight(this.context) - MyUtils.getScreenWidth(this.context) - DensityUtils.dpToPx(this.context, 55);
        window.setAttributes(params);
        this.iconView = view.findViewById(R.id.iconIV);
        this.gifView = view.findViewById(R.id.gifIV);
        this.countDownView = view.findViewById(R.id.countDownView);
        this.throwLayout = view.findViewById(R.id.throwLL);

        GradientDrawableBuilder roundRectDrawable = new GradientDrawableBuilder();
        roundRectDrawable.setRadius(DensityUtils.dpToPx(this.context, 75));
        roundRectDrawable.setColor(0x33111111);
        roundRectDrawable.applyTo(view.findViewById(R.id.diceRL));

        this.iconView.setImageResource(R.drawable.dice_cover);
        this.gifView.setVisibility(View.GONE);

        // Every throw goes through this listener, including the countdown's auto-throw and timeout
        // calls to callOnClick; it swaps the cover for the GIF, hides the button and stops the
        // countdown, then starts the animation before requesting the roll.
        this.throwLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iconView.setVisibility(View.GONE);
                gifView.setVisibility(View.VISIBLE);
                throwLayout.setVisibility(View.INVISIBLE);
                countDownView.stop();
                if (soundEnabled) {
                    // The player is created on the first throw with sound and reused after that;
                    // onDetachedFromWindow releases it and clears the field.
                    if (mediaPlayer == null) {
                        mediaPlayer = MediaPlayer.create(context, R.raw.roll);
                    }
                    mediaPlayer.start();
                }
                playRollAnimation();
                requestRoll();
            }
        });
    }

    @Override
    protected void applyConfig(DialogConfig config) {
        config.width = DensityUtils.dpToPx(this.context, 250);
        config.height = DensityUtils.dpToPx(this.context, 265);
        config.animationStyle = R.style.AnimCenter;
        config.gravity = Gravity.TOP;
        config.cancelable = false;
        config.canceledOnTouchOutside = false;
    }

    @Override
    protected Object createContent() {
        return R.layout.dialog_ludo_dice;
    }

    /**
     * Called at each end of the roll animation, or 300ms after a throw when no GIF drawable is
     * present. A result is only delivered while a listener exists and the dialog is showing;
     * otherwise nothing further happens.
     */
    private void onRollAnimationEnd() {
        if (rollResult != null) {
            if (listener != null && isShowing()) {
                listener.onResult(rollResult);
                gifView.setVisibility(View.GONE);
                iconView.setImageResource(getDiceImageRes());
                iconView.setVisibility(View.VISIBLE);
                // Example: a 3 is reported, shows face 3 and closes after 800ms; a 6 shows face 6,
                // then after 800ms restores the cover and restarts the countdown for another
                // throw; the error value Integer.MIN_VALUE + 1 falls to default and closes at
                // once.
                switch (rollResult) {
                    case -4:
                        dismissDelayed();
                        break;
                    case 6:
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isShowing()) {
                                    throwLayout.setVisibility(View.VISIBLE);
                                    iconView.setImageResource(R.drawable.dice_cover);
                                    gifView.setVisibility(View.GONE);
                                    startCountDown();
                                }
                            }
                        }, 800);
                        break;
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        dismissDelayed();
                        break;
                    default:
                        dismiss();
                        break;
                }
            }
        } else {
            // Result not received yet: play the animation again
            playRollAnimation();
        }
    }

    /**
     * Starts a 10,000ms countdown. With autoThrow set, onStart clicks the throw area right away;
     * when time runs out, onFinish throws for the player and then reports onTimeout. Does nothing
     * before the views are bound.
     */
    private void startCountDown() {
        if (this.countDownView != null) {
            this.countDownView.start(10 * 1000, new CircleCountDownView.CountDownListener() {
                @Override
                public void onStart() {
                    if (autoThrow) {
                        throwLayout.callOnClick();
                    }
                }

                @Override
                public void onFinish() {
                    throwLayout.callOnClick();
                    if (listener != null) {
                        listener.onTimeout();
                    }
                }
            });
        }
    }

    private void requestRoll() {
        // Cleared before the request so a value kept from an earlier throw, such as a six, is not
        // shown again for this one.
        rollResult = null;
        DiceRollService.getInstance().rollDice(this.requestId, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer integer) {
                if(integer!=null) {
                    FileLog.Companion.getInstance().writeDebug("rollTheDice :" + integer);
                }
                rollResult = integer;
            }

            @Override
            public void onError(Exception e) {
                FileLog.Companion.getInstance().writeDebug("rollTheDice :onError");
                // A failure becomes a value outside every named case of the result switch, so the
                // animation loop still ends, the listener receives that value in onResult, and the
                // dialog dismisses without delay.
                rollResult = Integer.MIN_VALUE + 1;
            }
        });
    }

    @SuppressLint("Range")
    private void playRollAnimation() {
        // The listener is attached only once. A loop count of 1 makes each start fire
        // onAnimationCompleted exactly once. Without a rolling GIF in the gif view (its decoder is
        // native code the host may lack), the face shows once the roll is answered.
        if (!(gifView.getDrawable() instanceof GifDrawable)) {
            handler.postDelayed(this::onRollAnimationEnd, 300);
            return;
        }
        if (gifDrawable == null) {
            gifDrawable = (GifDrawable) gifView.getDrawable();
            gifDrawable.setLoopCount(1);
            gifDrawable.addAnimationListener(new AnimationListener() {
                @Override
                public void onAnimationCompleted(int loopNumber) {
                    onRollAnimationEnd();
                }
            });
        }
        // Rewinding before each start lets a second throw after a six replay the roll from its
        // first frame.
        gifDrawable.reset();
        gifDrawable.start();
    }

    /**
     * Leaves the shown face visible for 800ms before the dialog closes.
     */
    private void dismissDelayed() {
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
            }
        }, 800);
    }

    /**
     * Maps 1 to 5 to their faces and both 6 and -4 to the six face; any other value gives 0.
     * rollResult must be non-null here because the switch unboxes it.
     */
    private int getDiceImageRes() {
        int resid = 0;
        switch (rollResult) {
            case 1:
                resid = R.drawable.dice_1;
                break;
            case 2:
                resid = R.drawable.dice_2;
                break;
            case 3:
                resid = R.drawable.dice_3;
                break;
            case 4:
                resid = R.drawable.dice_4;
                break;
            case 5:
                resid = R.drawable.dice_5;
                break;
            case 6:
            case -4:
                resid = R.drawable.dice_6;
                break;
            default:
                break;
        }
        return resid;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
        }
        if (this.countDownView != null) {
            this.countDownView.stop();
        }
        if (this.mediaPlayer != null) {
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }
}
