/*
 * Shows one box-reward banner inside a FrameLayout. setGiftMess fills the sender name, target
 * name, reward count, gift image and round avatar from a chat message, makes the view visible and
 * slides the inner layout in from the left. Each entry also schedules a hide on a Handler; 3000 ms
 * later the finish animation runs, and when it ends the view turns invisible, showing and gift are
 * cleared, and the listener is told. The showing flag is set true only from outside through
 * setIsShow, so callers must set it themselves when they start a banner.
 */
package com.evmedor.raha.widget;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.ChatRoomMsgDomain;
import com.evmedor.raha.domain.GiftDomain;
import com.evmedor.raha.utils.ImageLoader;

public class BoxRewardComboView extends FrameLayout {

    private Context context;
    /**
     * Created without arguments, so it is bound to the Looper of the thread that constructs this
     * view.
     */
    private Handler handler = new Handler();
    /**
     * Becomes false only at the end of the finish animation.
     */
    private boolean showing = false;
    private ComboFinishListener listener;
    private GiftDomain gift;
    //头像昵称
    private RelativeLayout comboLayout;
    private ImageView avatarView;
    private TextView nickNameView;
    //目标昵称
    private TextView toNameView;
    //礼物
    private ImageView giftImageView;
    //礼物数量
    private TextView rewardCountView;

    public BoxRewardComboView(Context context) {
        this(context,null);
    }

    public BoxRewardComboView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public BoxRewardComboView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_box_reward_combo,null);
        comboLayout = (RelativeLayout) view.findViewById(R.id.rl_combo);
        avatarView = (ImageView)view.findViewById(R.id.iv_avatar);
        nickNameView = (TextView) view.findViewById(R.id.tv_nickname);
        toNameView = (TextView) view.findViewById(R.id.tv_to_nickname);
        giftImageView = (ImageView) view.findViewById(R.id.iv_gift);
        rewardCountView = (TextView) view.findViewById(R.id.tv_reward_num);
        addView(view);
    }


    public interface ComboFinishListener {
       public void onComboFinished();
    }

    /**
     * A single shared instance, so removeCallbacks in scheduleHide can find and cancel the pending
     * hide.
     */
    Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            playFinishAnimation();
        }
    };

    public void playFinishAnimation() {
        Animation animation = AnimationUtils.loadAnimation(context,R.anim.gift_combo_finish_translate);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The state is reset before the listener runs, so the listener sees an idle view
                // and can start the next banner on it right away.
                setVisibility(INVISIBLE);
                showing = false;
                gift = null;
                if(listener!=null) {
                    listener.onComboFinished();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        this.startAnimation(animation);
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * @param start 起始偏移距离
     * @param end   结束偏移距离
     * @param time  持续时间
     */
    public ObjectAnimator createTranslateAnimator(View view, float start, float end, int time, TimeInterpolator style) {
        ObjectAnimator translateAnim = ObjectAnimator.ofFloat(view, "translationX", start, end);
        translateAnim.setInterpolator(style);
        translateAnim.setDuration(time);
        return translateAnim;
    }

    /**
     * Any pending hide is removed first, so repeated calls restart the 3000 ms countdown instead
     * of adding extra hides. isCombo is not read.
     */
    public void scheduleHide(boolean isCombo) {
        handler.removeCallbacks(hideTask);
        handler.postDelayed(hideTask, 3000);
    }


    public void playEnterAnimation() {
        // The start offset is the view's current width taken negative, e.g. a width of 720 slides
        // from -720 to 0. A width of 0, before the first layout, gives no visible slide.
        ObjectAnimator comboAnimator = createTranslateAnimator(comboLayout,-this.getWidth(),0, 300, new DecelerateInterpolator());

        AnimatorSet comboSet = new AnimatorSet();
        comboSet.play(comboAnimator);
        comboSet.start();
        scheduleHide(true);
    }


    public void setGiftMess(final ChatRoomMsgDomain msg, final ComboFinishListener listener) {
        // A null message returns before any state changes, so no listener is stored and no hide is
        // scheduled.
        if (msg == null) {
            return;
        }
        // Each call replaces the listener, so only the most recent caller gets onComboFinished.
        this.listener = listener;
        this.setVisibility(View.VISIBLE);
        nickNameView.setText(msg.getNickName());
        toNameView.setText(msg.getToName());
        rewardCountView.setText(msg.getBoxRewardCount());
        int width = 15;
        int height = 15;
        ImageLoader.getInstance().loadCosImage(context, width, height, R.drawable.trancolor, giftImageView, msg.getImgUrl());
        ImageLoader.getInstance().loadCosCircleImage(context, 40, avatarView, msg.getAvator());
        //动画
        playEnterAnimation();
    }

    public void setIsShow(boolean b){
        this.showing = b;
    }


}
