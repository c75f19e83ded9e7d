/*
 * Bottom-sheet dialog for choosing a singing sound effect and setting the accompaniment and
 * microphone volumes. It holds no audio logic of its own and reports every choice through the
 * ToneEffectListener passed to its constructor. onCreate sizes the window through BaseDialog's
 * layout fields, then calls initViews. initViews builds the eight-entry effect grid and restores
 * the saved selection and volumes from AppPreferences, and only after that attaches the callbacks.
 * A grid click becomes either an effect index or a voice constant, and slider progress is scaled
 * by 2/100 into a float volume.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.sheng.agora.AudioVideoPreProcessing;

import com.evmedor.raha.R;
import com.evmedor.raha.adapter.AudioFilterAdapter;
import com.evmedor.raha.domain.AudioFilterDomain;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class AudioToneDialog extends BaseDialog {


    // 配置滚动视图
    private RecyclerView toneListView;
    // 音调列表data
    private List<AudioFilterDomain> toneList;
    // 音调列表适配器
    private AudioFilterAdapter toneAdapter;

    private AdjustTonesView adjustTonesView;

    /**
     * Every click and slider callback calls this directly with no null check, so the constructor
     * must receive a non-null listener.
     */
    private ToneEffectListener listener;

    private SeekBar soundSeekBar,micSeekBar;

    private TextView soundValueText;
    private TextView micValueText;

    public AudioToneDialog(Context context,ToneEffectListener i) {
        super(context, R.style.send_gift_dialog);
        this.listener = i;
    }




    /**
     * Creates one AudioFilterDomain per localized title, giving eight entries whose indexes 0–7
     * match the cases in the click handler. It must run before the adapter is built in initViews.
     */
    private void initToneList(){
        String[] titles = new String[]{
                context.getString(R.string.sound_effect_original),
                context.getString(R.string.sound_effect_radio),
                context.getString(R.string.sound_effect_studio),
                context.getString(R.string.sound_effect_karaoke),
                context.getString(R.string.sound_effect_hall),
                context.getString(R.string.sound_effect_child),
                context.getString(R.string.sound_effect_man),
                context.getString(R.string.sound_effect_woman)
        };
        toneList = new ArrayList<>();
        for (int i=0;i<titles.length;i++){
            AudioFilterDomain audioFilterDomain = new AudioFilterDomain(titles[i]);
            toneList.add(audioFilterDomain);
        }
    }


    /**
     * Must run after setContentView, because every findView lookup searches the inflated layout;
     * onCreate keeps that order.
     */
    void initViews() {
        initToneList();
        adjustTonesView = findView(R.id.adjustTonesView);
        toneListView = findView(R.id.toneListView);
        soundSeekBar = findView(R.id.soundbar);
        micSeekBar = findView(R.id.microbar);
        CheckBox erfanSwitch = findView(R.id.erfanSwitch);
        LinearLayout earBackLayout = findView(R.id.earBackLayout);
        soundValueText = findView(R.id.tv_sound_value);
        micValueText = findView(R.id.tv_mic_value);

        // 初始化音调调整列表
        toneAdapter = new AudioFilterAdapter(toneList,context);

        // The stored value is used directly as the grid position to highlight, so it must be in
        // the same 0–7 position space that the click handler writes with setSelectedPosition.
        int effectValue = AppPreferences.getEffectVolume();
        toneAdapter.setSelectedPosition(effectValue);

        toneListView.setAdapter(toneAdapter);
        // Four columns turn the eight tiles into two rows. Nested scrolling is off so the grid
        // does not scroll on its own inside the dialog.
        final FullyGridLayoutManager layoutManager = new FullyGridLayoutManager(context, 4);
        toneListView.setLayoutManager(layoutManager);
        toneListView.setNestedScrollingEnabled(false);

        toneAdapter.setOnItemClickListener(new AudioFilterAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(AudioFilterDomain data, int position) {
                // Positions do not map one to one onto effect indexes: 0 sends 0, 1 sends 5, 2
                // sends 1, 3 sends 2 and 4 sends 3. Positions 5–7 switch to onVoiceChanged with a
                // voice constant instead. Any other position sends nothing but is still
                // highlighted.
                if(position == 0){
                    listener.onEffectChanged(0);
                }else if(position ==1){
                    listener.onEffectChanged(5);
                }else if(position == 2){
                    listener.onEffectChanged(1);
                }else if(position == 3){
                    listener.onEffectChanged(2);
                }else if(position == 4){
                    listener.onEffectChanged(3);
                }else if(position == 5){
                    listener.onVoiceChanged(AudioVideoPreProcessing.MC_VOICE_CHILD);
                }else if(position == 6){
                    listener.onVoiceChanged(AudioVideoPreProcessing.MC_VOICE_BOY);
                }else if(position == 7){
                    listener.onVoiceChanged(AudioVideoPreProcessing.MC_VOICE_GIRL);
                }

                // The selection is kept in the adapter, and the whole grid is rebound so the
                // previous highlight clears.
                toneAdapter.setSelectedPosition(position);
                toneAdapter.notifyDataSetChanged();
            }
        });


        // The saved volume is scaled by 100/2 into seek bar progress, the inverse of the i*2/100
        // used in the callback. A saved 1.0 becomes progress 50, which maps back to 1.0f. The cast
        // truncates, so 0.015 becomes 0.
        int soundProcess = (int) (AppPreferences.getAccompanyVolume()*100/2);
        // Progress is set before the change listener is attached, so restoring the saved values
        // does not call back into the listener.
        soundSeekBar.setProgress(soundProcess);
        soundValueText.setText(String.valueOf(soundProcess));

        int micProcess = (int) (AppPreferences.getMicroVolume()*100/2);
        micSeekBar.setProgress(micProcess);
        micValueText.setText(String.valueOf(micProcess));

        soundSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                soundValueText.setText(String.valueOf(i));
                // This fires for drags and programmatic changes alike; progress 75, for example,
                // sends 1.5f.
                listener.onSoundVolumeChanged(i * 2.f / 100.f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        micSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                micValueText.setText(String.valueOf(i));
                // Uses the same scaling as the accompaniment slider: progress 20 sends 0.4f.
                listener.onMicVolumeChanged(i * 2.f / 100.f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        adjustTonesView.setChangeAdjustTonesListener(new AdjustTonesView.AdjustTonesListener() {
            @Override
            public void onTonesDown() {
            }

            @Override
            public void onPitchRatioChanged(float v) {

            }

            @Override
            public void onTonesUp() {

            }
        });
    }



    public List<AudioFilterDomain> getToneList() {
        return toneList;
    }

    public void onEarBackChanged(View view, boolean isChecked) {

        show();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Layout settings must be stored before updateLayout applies them. Position 0 puts the
        // window at the bottom and 182 dp sets its height. A width ratio of 0, with no fixed or dp
        // width, makes updateLayout use the full display width.
        setContentView(R.layout.kmusic_tonepopup_sing);
        getWindow().setWindowAnimations(R.style.AnimBottom);
        setGravityByPosition(0);
        setHeightDp(182);
        setWidthRatio(0);
        updateLayout();
        initViews();
    }


    /**
     * Receives the dialog's choices: effect and voice calls come from grid clicks, and volume
     * calls come from slider progress scaled to a float.
     */
    public interface ToneEffectListener{
        void onEffectChanged(int index);
        void onVoiceChanged(int index);
        void onMicVolumeChanged(float value);
        void onSoundVolumeChanged(float value);
    }
}
