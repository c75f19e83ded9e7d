/*
 * Shows a row of eleven tone bars between a minus and a plus button, and keeps an integer tone
 * value that starts at 100 and moves in steps of 3 between 85 and 115. Each click first checks
 * stored preferences and the flags set by setSingModel, and shows a toast instead of changing
 * anything when accompaniment is local or follow-singing is on. After a change, updateToneBarImage
 * clears every bar and lights only the bar matching the value when that value is on the grid. A
 * registered AdjustTonesListener then receives the value divided by 100 as a pitch ratio, followed
 * by an up or down callback. setAdjustTones lets callers restore a value, which redraws the bars
 * but notifies no listener.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.MyUtils;

/**
 * Extends FrameLayout so the inflated layout is added as its single child, and handles clicks on
 * both buttons itself.
 */
public class AdjustTonesView extends FrameLayout implements View.OnClickListener{
    /**
     * Tone in percent of the original pitch. Grid values satisfy (value - 1) % 3 == 0 within
     * 85..115, giving 85, 88, ..., 100, ..., 115, which is eleven steps, one per bar.
     */
    private int adjustTones = 100;
    private ImageView minusButton, plusButton;
    /**
     * toneBar1 through toneBar11 map in order to tone values 85, 88, ..., 115, so toneBar6 matches
     * the starting value 100.
     */
    private ImageView toneBar1;
    private ImageView toneBar2;
    private ImageView toneBar3;
    private ImageView toneBar4;
    private ImageView toneBar5;
    private ImageView toneBar6;
    private ImageView toneBar7;
    private ImageView toneBar8;
    private ImageView toneBar9;
    private ImageView toneBar10;
    private ImageView toneBar11;
    /**
     * Kept for loading the bar drawables in updateToneBarImage.
     */
    private Context context;

    private AdjustTonesListener listener;
    /**
     * Set through setSingModel; if either flag is true, onClick refuses any tone change.
     */
    boolean localAccompaniment,followSinging;

    public AdjustTonesView(Context context) {
        this(context,null);
    }

    public AdjustTonesView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public AdjustTonesView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init(context);
    }

    private void init(Context context) {
        // Inflated without a parent and then attached with addView, so the layout becomes this
        // view's child.
        View view = LayoutInflater.from(context).inflate(R.layout.adjust_tones_view,null);
        minusButton = view.findViewById(R.id.iv_jian);
        plusButton = view.findViewById(R.id.iv_jia);
        toneBar1 = view.findViewById(R.id.iv_tiao01);
        toneBar2 = view.findViewById(R.id.iv_tiao02);
        toneBar3 = view.findViewById(R.id.iv_tiao03);
        toneBar4 = view.findViewById(R.id.iv_tiao04);
        toneBar5 = view.findViewById(R.id.iv_tiao05);
        toneBar6 = view.findViewById(R.id.iv_tiao06);
        toneBar7 = view.findViewById(R.id.iv_tiao07);
        toneBar8 = view.findViewById(R.id.iv_tiao08);
        toneBar9 = view.findViewById(R.id.iv_tiao09);
        toneBar10 = view.findViewById(R.id.iv_tiao10);
        toneBar11 = view.findViewById(R.id.iv_tiao11);
        addView(view);
        minusButton.setOnClickListener(this);
        plusButton.setOnClickListener(this);
    }

    /**
     * Sets all eleven bars to a transparent drawable, so only the bar set afterwards stays
     * visible.
     */
    private void clearToneBars() {
        toneBar1.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        toneBar2.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        toneBar3.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        toneBar4.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        toneBar5.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        toneBar6.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        toneBar7.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        toneBar8.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        toneBar9.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        toneBar10.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
        toneBar11.setImageDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    private void updateToneBarImage() {
        // Tone steps run from 85 to 115 in steps of 3; only clear bars on a valid step
        if(adjustTones<=115&&adjustTones>=85) {
            if((adjustTones-1) % 3 == 0){
                clearToneBars();
            }
        }
        // Picks the single bar matching an exact grid value. An off-grid value such as 101 lights
        // nothing, and because it also failed the check above, the previous bar stays in place.
        if (adjustTones == 85) {
            toneBar1.setImageDrawable(context.getResources().getDrawable(R.drawable.tiaoyin02_01));
        } else if (adjustTones == 88) {
            toneBar2.setImageDrawable(context.getResources().getDrawable(R.drawable.tiaoyin02_02));
        } else if (adjustTones == 91) {
            toneBar3.setImageDrawable(context.getResources().getDrawable(R.drawable.tiaoyin02_03));
        } else if (adjustTones == 94) {
            toneBar4.setImageDrawable(context.getResources().getDrawable(R.drawable.tiaoyin02_04));
        } else if (adjustTones == 97) {
            toneBar5.setImageDrawable(context.getResources().getDrawable(R.drawable.tiaoyin02_05));
        } else if (adjustTones == 100) {
            toneBar6.setImageDrawable(context.getResources().getDrawable(R.drawable.tiaoyin02_06));
        } else if (adjustTones == 103) {
            toneBar7.setImageDrawable(context.getResources().getDrawable(R.drawable.tiaoyin02_07));
        } else if (adjustTones == 106) {
            toneBar8.setImageDrawable(context.getResources().getDrawable(R.drawable.tiaoyin02_08));
        } else if (adjustTones == 109) {
            toneBar9.setImageDrawable(context.getResources().getDrawable(R.drawable.tiaoyin02_09));
        } else if (adjustTones == 112) {
            toneBar10.setImageDrawable(context.getResources().getDrawable(R.drawable.tiaoyin02_10));
        } else if (adjustTones == 115) {
            toneBar11.setImageDrawable(context.getResources().getDrawable(R.drawable.tiaoyin02_11));
        }
    }

    public int getAdjustTones() {
        return adjustTones;
    }

    @Override
    public void onClick(View view) {
        // A stored id of -1 or -2 is treated like local accompaniment: a toast is shown and the
        // tone stays unchanged.
        final Integer kRoomSongInfoId = AppPreferences.getKRoomSongInfoId();
        if(kRoomSongInfoId==-1||localAccompaniment||kRoomSongInfoId==-2){
            MyUtils.showToast(Sheng.getInstance(),"本地伴奏暂不支持升降调功能");
            return;
        }
        // The stored preference and the followSinging flag block changes in the same way.
        if(AppPreferences.getBooleanByKey("kroom_orginalmodel")||followSinging){
            MyUtils.showToast(Sheng.getInstance(),"跟唱模式下暂不支持升降调功能");
            return;
        }
        switch (view.getId()) {
            case R.id.iv_jia:
                // Values below 115 step up by 3, which can overshoot for an off-grid value: 114
                // becomes 117, and the next press clamps it to 115. At 115 the value stays put,
                // yet the listener is still called again.
                if (adjustTones < 115) {
                    adjustTones = adjustTones + 3;
                } else {
                    adjustTones = 115;
                }
                updateToneBarImage();
                if (listener != null) {
                    // Listeners hear only grid values. The ratio is the tone over 100, so 103
                    // gives 1.03 and 115 gives 1.15.
                    if(adjustTones<=115&&adjustTones>=85&&(adjustTones-1)%3==0){
                        listener.onPitchRatioChanged(adjustTones / 100f);
                        listener.onTonesUp();
                    }
                }
                break;

            case R.id.iv_jian:
                // Mirrors the plus branch: 86 becomes 83, and a further press clamps it to 85. At
                // 85 the listener still receives 0.85 again.
                if (adjustTones > 85) {
                    adjustTones = adjustTones - 3;
                } else {
                    adjustTones = 85;
                }
                updateToneBarImage();
                if (listener != null) {
                    if(adjustTones<=115&&adjustTones>=85&&(adjustTones-1)%3==0) {
                        listener.onPitchRatioChanged(adjustTones / 100f);
                        listener.onTonesDown();
                    }
                }
                break;
        }
    }

    /**
     * Callback for tone changes. Within one click, onPitchRatioChanged is called before onTonesUp
     * or onTonesDown.
     */
    public interface AdjustTonesListener {
        void onPitchRatioChanged(float pitchRatio);
        void onTonesUp();
        void onTonesDown();
    }

    /**
     * Stores any value without a range check and redraws the bars, but does not call the listener,
     * so no pitch ratio is reported for it.
     */
    public void setAdjustTones(int tone) {
        this.adjustTones = tone;
        updateToneBarImage();
    }

    public void setChangeAdjustTonesListener(AdjustTonesListener listener) {
        this.listener = listener;
    }

    /**
     * Only stores the flags; they take effect on the next click.
     */
    public void setSingModel(boolean localAccompaniment, boolean followSinging) {
        this.localAccompaniment=localAccompaniment;
        this.followSinging=followSinging;
    }
}
