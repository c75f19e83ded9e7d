/*
 * Records a voice clip of up to 60 seconds while the user holds a button, optionally over a chosen
 * background track, then lets the user replay it, discard it or upload and publish it. Granting
 * the recording permission creates the KtvRecorder and enables the record button, and touch down
 * and up on that button drive startRecording and stopRecording. Those two methods share
 * isRecording, recordedSeconds from the countdown timer, recordDuration from the recorder callback
 * and the rotating disc animation. Background music comes through BgMusicDialog, which calls back
 * onMusicSelected and the progress methods; AudioStreamer plays it and reports its position to
 * playerListener. A finished take is uploaded through COSClient, then published through
 * TopicService, and the activity finishes on success.
 */
package com.evmedor.raha.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.dialog.BgMusicDialog;
import com.evmedor.raha.activity.service.chat.EventPoster;
import com.evmedor.raha.audio2.AudioStreamer;
import com.evmedor.raha.playback.PlaybackListener;
import com.evmedor.raha.callback.MusicPanelListener;
import com.evmedor.raha.callback.RecordActionListener;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.callback.VoiceFileManager;
import com.evmedor.raha.callback.impl.WavFileHelper;
import com.evmedor.raha.record.KtvRecorder;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.service.cos.COSUploadListener;
import com.evmedor.raha.service.impl.TopicService;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.DialogUtils;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.RoomJoinHelper;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.TimeZone;

public class YYSWorkVoiceRecordActivity extends RaBaseActivity implements View.OnClickListener, MusicPanelListener, RecordActionListener {

    private ImageView closeIcon;
    private TextView tipText;
    private ImageView discImage;
    private TextView recordTimeText;
    private View noPermissionView;
    private LinearLayout emptyLayout;
    private LinearLayout resetLayout;
    private Button resetButton;
    private LinearLayout completeLayout;
    private Button completeButton;
    private TextView addMusicText;
    private LinearLayout tuningLayout;
    private TextView musicNameText;
    private ImageView playIcon;
    private SeekBar musicSeekBar;
    private SeekBar voiceSeekBar;
    private TextView timeText;
    private ImageView volumeUpIcon;
    private ImageView volumeDownIcon;
    private Button playButton;
    private ImageView refreshIcon;
    private AudioStreamer audioPlayer;
    /**
     * Length of the selected background track in milliseconds, read in onMusicSelected; it is the
     * base for seek bar percentages and for the music offset passed to the recorder.
     */
    private long totalDurationMs = 0;
    /**
     * Divisor for setBufferedProgress, taken from the value audioPlayer.seekTo returns in
     * onMusicSelected; it stays 0 until a track is chosen.
     */
    private long bufferLength = 0;
    private MediaMetadataRetriever metadataRetriever;
    String currentMusicPath = "";
    /**
     * Track length formatted as mm:ss, kept so each position update can show "position/duration"
     * without reformatting it.
     */
    private String durationText = "";
    private MediaPlayer mediaPlayer;
    /**
     * Tracks whether the replay MediaPlayer was paused by togglePlayback, so the next tap resumes
     * it instead of pausing it.
     */
    private boolean isPaused = false;


    private VoiceFileManager  voiceFileManager;
    private ObjectAnimator     discAnimator;
    private CountDownTimer     recordTimer;
    private BgMusicDialog      bgMusicDialog;
    private List<String> tipList;

    private String         recordedFilePath;
    /**
     * Elapsed seconds shown by the countdown timer; the record button treats any non-zero value as
     * an existing take, and resetRecording sets it back to 0.
     */
    private long           recordedSeconds;
    private boolean        isRecording      = false;
    /**
     * Disc animation time saved at stop, so the next recording continues the rotation from the
     * same angle instead of jumping back to 0.
     */
    private long           savedPlayTime;
    private KtvRecorder    recorder;
    private String         uploadedAudioUrl;
    private long           audioDuration;
    /**
     * Length reported by the recorder's callback during a take; startRecording sets it to 0, so if
     * it is still 0 after a take the recorder produced nothing.
     */
    private long           recordDuration;



    /**
     * Receives playback events from AudioStreamer; the callbacks that touch views post their work
     * to the UI thread, since they may arrive on the player's own thread.
     */
    PlaybackListener playerListener = new PlaybackListener() {
        @Override
        public void onStart() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onStop() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playIcon.setImageResource(R.drawable.img_work_voice_play_normal);
                }
            });
        }

        @Override
        public void onPositionChanged(final long position) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Converts the position into a 0–100 percentage of the track, e.g. 45000 ms
                    // into a 180000 ms track gives 25.
                    int currentProgress = (int) ((float) position / totalDurationMs * 100);
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
                    // UTC keeps the formatter from shifting the millisecond value by the device's
                    // time zone offset, so 65000 ms shows as 01:05.
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    String positionText = simpleDateFormat.format(new Date(position));
                    timeText.setText(positionText + "/" + durationText);

                    // Only moves the seek bar when the whole percentage changes, which skips
                    // redundant updates because position events arrive more often than the
                    // percentage changes.
                    if (currentProgress != lastProgress) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // From API 24 the two-argument overload is used with animation off, so
                            // frequent updates jump straight to the value.
                            musicSeekBar.setProgress(currentProgress, false);
                        } else {
                            musicSeekBar.setProgress(currentProgress);
                        }
                        lastProgress = currentProgress;
                    }

                }
            });

        }

        @Override
        public void onDurationChanged(long duration) {

        }

        @Override
        public void onComplete() {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    playIcon.setImageResource(R.drawable.img_work_voice_play_normal);
                }
            });
        }
    };
    /**
     * Last percentage written to the music seek bar by onPositionChanged, used to skip repeated
     * identical updates.
     */
    private int lastProgress;


    /**
     * Asks for RECORD_AUDIO through RxPermissions; the result arrives in onPermissionResult, which
     * is what enables the record button.
     */
    private void requestRecordPermission() {
        String[] permissions = new String[]{Manifest.permission.RECORD_AUDIO};
        new com.tbruyelle.rxpermissions2.RxPermissions(this)
                .requestEach(permissions)
                .subscribe(permission -> onPermissionResult(permission));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_refresh_work_voice_record: // 刷新提示
                showRandomTip();
                break;
            case R.id.btn_skill_cer_voice_reset:
                resetRecording();
                break;
            // The record button gets clicks only after a take exists, because its touch listener
            // consumes events until then, so this branch replays the take.
            case R.id.btn_skill_cer_voice_record: // 播放
                if(RoomJoinHelper.isInRoom()){
                    DialogHelper.showKnownDialog(this, "当前正在聊天室中，需要先关闭聊天室再进行哦~", new DialogHelper.ConfirmListener() {
                        @Override
                        public void onConfirm() {

                        }
                    });
                    return;
                }
                EventPoster.init();
                // With no recorded seconds there is nothing to replay, so the click does nothing.
                if (0 < recordedSeconds) {
                    togglePlayback();
                }
                break;
            case R.id.btn_skill_cer_complete: // 完成
                // A take that reached 10 seconds on the timer can still have no recorder length,
                // which is reported as a failure before the length check.
                if(0 >= recordDuration){
                    showShortToast(getString(R.string.fail));
                    return;
                }

                if (recordedSeconds < 10) {
                    showShortToast(getString(R.string.more_10s));
                    return;
                }

                // Uploading needs both the 10 second minimum and a file path; resetRecording
                // clears the path, so a discarded take reaches the else branch.
                if (recordedSeconds >= 10 && !TextUtils.isEmpty(recordedFilePath)) {
                    DialogHelper.showMsgDialogWithCancel(activity, getString(R.string.conform_upload_voice), new DialogHelper.ConfirmCancelListener() {
                        @Override
                        public void onConfirm() {
                            uploadRecording(recordedFilePath, recordedSeconds);
                        }

                        @Override
                        public void onCancel2() {

                        }
                    });
                } else {
                    showShortToast("您还没有录制哦");
                }
                break;
            // Same numeric id that bindViews uses for closeIcon; closing reports RESULT_CANCELED
            // to the caller.
            case 2131297527: // 关闭
                setResult(Activity.RESULT_CANCELED);
                finish();
                break;
            case R.id.iv_play: // 播放背景音乐
                if(RoomJoinHelper.isInRoom()){
                    DialogUtils.showMessageDialog(activity, activity.getString(R.string.video_cant_enter_room));
                    return;
                }
                EventPoster.init();
                // A tap while the music plays pauses it; otherwise the icon switches to the stop
                // image first and is corrected below if resuming fails.
                if(audioPlayer.isPlaying()){
                    audioPlayer.pause();
                    playIcon.setImageResource(R.drawable.img_work_voice_play_normal);
                    return;
                }
                playIcon.setImageResource(R.drawable.img_work_voice_play_stop);
                if (audioPlayer.isPaused()) {
                    if (audioPlayer.resume()) {
                        playIcon.setImageResource(R.drawable.img_work_voice_play_stop);
                    } else {
                        playIcon.setImageResource(R.drawable.img_work_voice_play_normal);
                    }
                } else if (audioPlayer.isStopped()) {
                    // A stopped player is reopened from WavFileHelper.getWavPath() rather than
                    // from currentMusicPath, so playback starts from the start of that file.
                    audioPlayer.setDataSource(WavFileHelper.getWavPath());
                    audioPlayer.open();
                    audioPlayer.play();
                    playIcon.setImageResource(R.drawable.img_work_voice_play_stop);
                }
                break;
            case R.id.view_no_permission:
                requestRecordPermission();
                break;
            case R.id.tv_add_bgMusic: // 添加音乐
                // Creates the dialog on demand in case it does not exist yet; initListeners
                // normally creates it, and later taps reuse the same instance.
                if(bgMusicDialog==null){
                    bgMusicDialog = new BgMusicDialog(this,YYSWorkVoiceRecordActivity.this);
                }
                bgMusicDialog.show();
                break;
            case R.id.tv_musicName: // 重选音乐
                if(bgMusicDialog==null){
                    bgMusicDialog = new BgMusicDialog(this,YYSWorkVoiceRecordActivity.this);
                }
                bgMusicDialog.show();
                break;
        }
    }


    /**
     * On grant, creates the recorder, hooks its length callback into recordDuration, hides the
     * permission overlay and enables the record button. A refusal that may still be asked again
     * only shows a toast, while a permanent refusal shows a dialog.
     */
    private void onPermissionResult(com.tbruyelle.rxpermissions2.Permission permission) throws Exception {
        if (permission.granted) {
            recorder = KtvRecorder.newInstance();
            recorder.setRecordLengthDelegate(new KtvRecorder.RecordLengthListener() {
                @Override
                public void onLengthChanged(long l) {
                    recordDuration = l;
                }
            });
            noPermissionView.setEnabled(false);
            noPermissionView.setClickable(false);
            playButton.setEnabled(true);
            playButton.setClickable(true);
            noPermissionView.setVisibility(View.GONE);
        } else if (permission.shouldShowRequestPermissionRationale) {
            Toast.makeText(activity, "该功能需要录音权限", Toast.LENGTH_SHORT).show();
        } else {
            DialogHelper.showNoInquiryPermissionDialog(this, "该功能需要使用系统录音权限");
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two views that permission handling changes are found before initHelpers requests the
        // permission, so the result callback has views to update; the record button stays disabled
        // until permission is granted.
        setContentView(R.layout.activity_work_voice_record);
        setFullScreenStyle(true);
        noPermissionView = findViewById(R.id.view_no_permission);
        playButton = findViewOf(R.id.btn_skill_cer_voice_record);
        noPermissionView.setEnabled(true);
        noPermissionView.setClickable(true);
        playButton.setEnabled(false);
        playButton.setClickable(false);
        initHelpers();
        bindViews();
        // initListeners runs after bindViews because resetUi and initTimers use the bound views,
        // and the disc animator is built around discImage.
        initListeners();
    }

    private void initListeners() {
        resetUi();
        initTimers();
        // Press-and-hold recording; a touch listener only runs while the button is enabled, which
        // happens once permission is granted and the recorder exists.
        playButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Once a take exists and nothing is recording, returning false lets the normal
                // click handling run, so the same button then works as replay.
                if (0 != recordedSeconds && !isRecording) {
                    return false;
                }
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startRecording();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                    case MotionEvent.ACTION_UP:
                        stopRecording();
                        break;
                }
                // Consuming every event while recording or empty keeps the click listener from
                // firing on release.
                return true;
            }
        });

        bgMusicDialog = new BgMusicDialog(this,YYSWorkVoiceRecordActivity.this);
        if (Sheng.getInstance().isLoggedIn()) {
            String url = COSClient.pullSizeImagePath(this, Sheng.getInstance().getCurrentUser().getProfilePath(), 600, 600);
            ImageLoader.getInstance().loadErrorImage(this, url, 0, discImage);
        }


        onViewsBound();
    }

    private void initHelpers() {
        voiceFileManager = new WavFileHelper(this);
        audioPlayer = new AudioStreamer(playerListener);
        metadataRetriever = new MediaMetadataRetriever();
        requestRecordPermission();
    }


    /**
     * The disc turns one full circle every 30 seconds with no easing and repeats until cancelled;
     * the countdown caps a take at 60 seconds and ticks every 100 ms.
     */
    private void initTimers() {
        discAnimator = ObjectAnimator.ofFloat(discImage, "rotation", 0, 360);
        discAnimator.setRepeatMode(ObjectAnimator.RESTART);
        discAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        discAnimator.setDuration(30000);
        discAnimator.setInterpolator(new LinearInterpolator());
        recordTimer = new CountDownTimer(60000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Whole seconds left are turned into elapsed seconds, e.g. 47300 ms left gives 47,
                // so 13 is shown and stored.
                long secs = millisUntilFinished / 1000;
                recordTimeText.setText(formatTime(60 - secs));
                recordedSeconds = 60 - secs;
            }

            @Override
            public void onFinish() {
                // When the 60 seconds run out while the button is still held, the take is stopped
                // here, and the disc position is saved just as stopRecording saves it.
                if (isRecording) {
                    stopRecording();
                }
                savedPlayTime = discAnimator.getCurrentPlayTime();
                discAnimator.cancel();
            }
        };
    }


    /**
     * Puts the screen in its initial state with no take: reset and complete controls hidden, timer
     * at zero and no file path.
     */
    private void resetUi() {
        resetLayout.setVisibility(View.INVISIBLE);
        completeLayout.setVisibility(View.INVISIBLE);
        recordTimeText.setText("00:00");
        recordedFilePath = "";
    }

    private void togglePlayback() {
        // The first tap builds a player for the recorded file and prepares it synchronously; the
        // completion listener releases it and sets it to null, so the tap after playback ends
        // builds a new one.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            try {
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);//设置类型
                mediaPlayer.setDataSource(recordedFilePath);
                mediaPlayer.prepare();//准备同步
                mediaPlayer.start();//开启播放器
                isPaused = false;
                playButton.setBackgroundResource(R.drawable.voice_pause_work_voice_record);//暂停图标

                //播放结束监听
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        playButton.setBackgroundResource(R.drawable.voice_play_work_voice_record);
                        isPaused = false;

                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                });

            } catch (IOException e) {
                e.printStackTrace();
                // If the file cannot be opened, the take is discarded and the screen returns to
                // recording mode.
                resetRecording();
            }
        } else {
            //如果已经实例化过了，则判断是否暂停，
            try {
                // An existing player toggles between paused and playing; isPaused tells the two
                // apart because isPlaying is false in both the paused and the finished state.
                if (isPaused) {
                    mediaPlayer.start();//重新开始播放
                    playButton.setBackgroundResource(R.drawable.voice_pause_work_voice_record);//暂停图标
                    isPaused = false;
                } else {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();//暂停播放
                        playButton.setBackgroundResource(R.drawable.voice_play_work_voice_record);
                        isPaused = true;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                playButton.setBackgroundResource(R.drawable.voice_play_work_voice_record);
                isPaused = true;
            }
        }
    }


    private void bindViews() {
        closeIcon = findViewOf(2131297527);
        discImage = findViewOf(R.id.iv_head_work_voice_record);
        recordTimeText = findViewOf(R.id.tv_skill_cer_voice_second);
        emptyLayout = findViewOf(R.id.ll_empty_bg_work_voice_record);
        refreshIcon = findViewOf(R.id.iv_refresh_work_voice_record);
        tipText = findViewOf(R.id.tv_text_work_voice_record);
        resetLayout = findViewOf(R.id.ll_reset_work_voice_record);
        resetButton = findViewOf(R.id.btn_skill_cer_voice_reset);
        completeLayout = findViewOf(R.id.ll_complete_work_voice_record);
        completeButton = findViewOf(R.id.btn_skill_cer_complete);
        addMusicText = findViewOf(R.id.tv_add_bgMusic);
        tuningLayout = findViewOf(R.id.ll_tuning);
        musicNameText = findViewOf(R.id.tv_musicName);
        playIcon = findViewOf(R.id.iv_play);
        musicSeekBar = findViewOf(R.id.sb_music);
        timeText = findViewOf(R.id.tv_time);
        volumeUpIcon = findViewOf(R.id.iv_jia);
        voiceSeekBar = findViewOf(R.id.sb_voice);
        volumeDownIcon = findViewOf(R.id.iv_jian);

        musicSeekBar.setOnSeekBarChangeListener(new MusicSeekListener());
        voiceSeekBar.setOnSeekBarChangeListener(new VolumeSeekListener());


        closeIcon.setOnClickListener(this);
        refreshIcon.setOnClickListener(this);
        resetButton.setOnClickListener(this);
        playButton.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        addMusicText.setOnClickListener(this);
        musicNameText.setOnClickListener(this);
        playIcon.setOnClickListener(this);
        volumeUpIcon.setOnClickListener(this);
        volumeDownIcon.setOnClickListener(this);
        noPermissionView.setOnClickListener(this);
    }

    private void onViewsBound() {
    }


    /**
     * Shows a random tip from tipList with each '&' turned into a line break; with a null or empty
     * list it does nothing.
     */
    private void showRandomTip() {
        if (tipList == null || tipList.size() == 0) {
            return;
        }
        int pos = new Random().nextInt(tipList.size());
        // Clamps keep the index inside the list, though nextInt(size) already returns 0 to size-1.
        if (pos >= tipList.size()) {
            pos = tipList.size() - 1;
        }
        if (pos < 0) {
            pos = 0;
        }
        String text = tipList.get(pos);
        if (!TextUtils.isEmpty(text)) {
            text = text.replaceAll("&", "\n");
        } else {
            text = "暂无提示文字";
        }
        tipText.setText(text);
    }

    /**
     * Blocked while in a chat room. Otherwise it starts the timer, the disc and the recorder, and
     * clears the reset and complete controls from the previous take.
     */
    private void startRecording() {
        if(RoomJoinHelper.isInRoom()){
            DialogUtils.showMessageDialog(activity, activity.getString(R.string.video_cant_enter_room));
            return;
        }

        EventPoster.init();

        Sheng.getInstance().getCurrentUser();
        isRecording = true;
        resetLayout.setVisibility(View.INVISIBLE);
        completeLayout.setVisibility(View.INVISIBLE);
        recordTimeText.setText("00:00");
        recordTimer.start();
        //如果有保存的播放时间，则在其基础上继续播放
        if(0<savedPlayTime){
            discAnimator.start();
            discAnimator.setCurrentPlayTime(savedPlayTime);
        }else{
            discAnimator.start();
        }
        // Mixes music only when the background track is playing; the recorder opens it at the seek
        // bar's offset, e.g. 40% of a 200000 ms track gives 80000 ms.
        if (null != audioPlayer && audioPlayer.isPlaying()) {
            int time = (int) (((float) musicSeekBar.getProgress() / 100) * totalDurationMs);
            recorder.openMusic(WavFileHelper.getWavPath(),time);
        }
        recorder.startRecording();
        // Cleared after recording starts; the recorder's length callback then fills it, and
        // stopRecording treats 0 as a failed take.
        recordDuration = 0;
    }

    private void stopRecording() {
        isRecording = false;
        recordTimer.cancel();
        // The recorder returns the file path of the take, which is kept for replay, upload or
        // deletion.
        recordedFilePath = recorder.stopRecording();

        // Background music is tied to the take, so it stops together with the recording.
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.stop();
            playIcon.setImageResource(R.drawable.img_work_voice_play_normal);
        }

        savedPlayTime = discAnimator.getCurrentPlayTime();
        discAnimator.cancel();

        // Takes of 10 seconds or more show the reset and complete controls and switch the button
        // to replay; a shorter take, or one with no recorder length, is discarded with a toast.
        if (10 <= recordedSeconds) {
            resetLayout.setVisibility(View.VISIBLE);
            completeLayout.setVisibility(View.VISIBLE);
            playButton.setBackgroundResource(R.drawable.voice_play_work_voice_record);//播放图标
            if(0>= recordDuration){
                showShortToast(getString(R.string.fail));
                resetRecording();
            }
        } else {
            showShortToast(getString(R.string.more_10s));
            resetRecording();
        }
    }

    /**
     * Returns to the empty state: recordedSeconds 0 re-enables press-to-record, any replay player
     * is released, and the take's file is deleted before its path is cleared.
     */
    private void resetRecording() {
        isRecording = false;
        resetLayout.setVisibility(View.INVISIBLE);
        completeLayout.setVisibility(View.INVISIBLE);
        recordTimeText.setText("00:00");
        playButton.setBackgroundResource(R.drawable.btn_record_work_voice_record);//初始化图标
        recordedSeconds = 0;
        if(mediaPlayer!=null){
            // Release failures are ignored so the file cleanup below still runs.
            try{
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }catch (Exception e){

            }
        }
        if (!TextUtils.isEmpty(recordedFilePath)) {
            File file = new File(recordedFilePath);
            if (file.exists()) {
                file.delete();
            }
            recordedFilePath = "";
        }
    }

    /**
     * Formats elapsed seconds (0–60) as 00:ss, e.g. 37 gives tens 3 and "00:37", while 5 has no
     * tens and gives "00:05".
     */
    private String formatTime(long value) {
        long seconds = value / 10;
        if (0 < seconds) {
            return "00:" + seconds + value % 10;
        }
        return "00:0" + value;
    }

    /**
     * Shows a loading dialog, uploads the file, and on success stores the URL and duration before
     * publishing on the UI thread; each failure path hides the dialog and shows a toast.
     */
    private void uploadRecording(String filePath, long duration) {
        if (TextUtils.isEmpty(filePath) || 0 >= duration) {
            showShortToast("音频出错，请重新录制");
            return;
        }
        DialogHelper.showLoading(this, "loading...");
        COSClient.getInstance().uploadAudio(filePath, new COSUploadListener() {
            @Override
            public void fileCannotRead() {
                showShortToast("音频文件不可用~");
                DialogHelper.hideProgressDialog();
            }

            @Override
            public void onProgress(long currentSize, long totalSize) {
            }

            @Override
            public void upLoadSuccess(final String url) {
                // An empty URL counts as a failure even though the upload reported success.
                if (TextUtils.isEmpty(url)) {
                    DialogHelper.hideProgressDialog();
                    showShortToast(getString(R.string.fail));
                    return;
                }
                uploadedAudioUrl = url;
                audioDuration = duration;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        postVideo();
                    }
                });
            }

            @Override
            public void upLoadFailed(String error) {
                showShortToast("上传音频失败~" + error);
                DialogHelper.hideProgressDialog();
            }
        });
    }

    /**
     * Publishes the uploaded audio URL and duration; a positive result means success and closes
     * the screen, -11 and -12 show their own messages, and any other value shows the generic
     * failure.
     */
    private void postVideo() {
        TopicService.getInstance().publishVideo("", "",
                uploadedAudioUrl, audioDuration, 0L, "", "", 2, "", "", new ResultCallback<Long>() {
                    @Override
                    public void onSuccess(Long result) {
                        DialogHelper.hideProgressDialog();
                        if (result > 0) {
                            showShortToast(activity.getString(R.string.post_success));
                            finish();
                        } else if (result == -11) {
                            showToastById(R.string.The_previous_video_is_under_review);
                        } else if (result == -12) {
                            showToastById(R.string.Topic_supports_up_to_10_choices);
                        } else {
                            showShortToast(activity.getString(R.string.fail));
                        }
                    }

                    @Override
                    public void onError(Exception e) {
                        DialogHelper.hideProgressDialog();
                        showShortToast(activity.getString(R.string.fail));
                    }
                });
    }

    @Override
    public void onRecordReset() {

    }

    @Override
    public void onRecordAbort() {

    }


    /**
     * Called when music loading restarts, clearing both played and buffered progress on the music
     * bar.
     */
    @Override
    public void resetProgress() {
        musicSeekBar.setProgress(0);
        musicSeekBar.setSecondaryProgress(0);
    }

    @Override
    public void markSecondaryFull() {
        musicSeekBar.setSecondaryProgress(100);
    }

    /**
     * Buffered position as a percentage of bufferLength, e.g. 30000 of 120000 gives 25 on the
     * secondary progress.
     */
    @Override
    public void setBufferedProgress(int position) {
        float percentage = (float)position/bufferLength*100;
        musicSeekBar.setSecondaryProgress((int)percentage);
    }

    @Override
    public void onMusicSelected(String musicPath, String musicName) {
        // Picking the track that is already selected is ignored, so the current take is kept.
        if (musicPath.equals(currentMusicPath)) return;
        currentMusicPath = musicPath;

        if(audioPlayer.isPlaying()){
            audioPlayer.stop();

        }

        //重置录音状态
        resetRecording();

        //获取音频时长
        try {
            // If the duration cannot be read, the exception is ignored and the previous
            // totalDurationMs stays in use.
            metadataRetriever.setDataSource(currentMusicPath);
            totalDurationMs = Long.parseLong(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            //ignore
        }


        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("mm:ss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
         durationText = simpleDateFormat.format(new Date(totalDurationMs));
        timeText.setText("00:00"+"/"+durationText);
        // The value returned here is the divisor used by setBufferedProgress.
        bufferLength = audioPlayer.seekTo(totalDurationMs);



        // Hands the track to the file manager, the component whose getWavPath() is used for
        // playback and mixing.
        voiceFileManager.setBackgroundMusic(currentMusicPath);


        // Swaps the empty "add music" area for the tuning controls once a track exists.
        emptyLayout.setVisibility(View.INVISIBLE);
        tuningLayout.setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(musicName)) {

            //如果包含MP3后缀，则去掉后缀
            if (musicName.contains(".mp3") || musicName.contains(".MP3")) {
                musicName = musicName.replace(".mp3","").replace(".MP3","");
            }
            musicNameText.setText(musicName);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The recorder exists only if permission was granted, hence the null check.
        if (null != recorder) {
            recorder.release();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops all audio and clears temporary files when the screen leaves view; because one
        // catch wraps every step, a failure skips the steps after it.
        try {
            audioPlayer.stop();
            voiceFileManager.clearTempFiles();
            KtvRecorder.newInstance().stopRecording();
            if(mediaPlayer!=null){
                mediaPlayer.stop();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception e) {
            //ignore
        }

    }

    /**
     * 音乐进度条监听（可拖动）
     */
    protected class MusicSeekListener implements SeekBar.OnSeekBarChangeListener{

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

        }

        /**
         * Music pauses while the thumb is dragged and resumes at the new spot on release, e.g.
         * progress 30 of a 200000 ms track gives 60000 ms.
         */
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            audioPlayer.pause();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            float f = (float) seekBar.getProgress() / 100;
            int time = (int) (f * totalDurationMs);

            audioPlayer.setPosition(time);

            audioPlayer.resume();
        }
    }

    /**
     * 音量进度条监听
     */
    protected class VolumeSeekListener implements SeekBar.OnSeekBarChangeListener{

        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            // Maps progress to a gain from 0 to 2, e.g. 50 gives 1.0, and applies it to both the
            // music player and the recorder so playback and the mix match.
            float volume = (float) seekBar.getProgress()/100*2;
            if(audioPlayer!=null){
                audioPlayer.setVolume(volume);
            }
            if(recorder!=null){
                recorder.setVolume(volume);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

            // Applies the same gain again on release, so the final thumb position is always set.
            float volume = (float) seekBar.getProgress()/100*2;
            if(audioPlayer!=null){
                audioPlayer.setVolume(volume);
            }
            if(recorder!=null){
                recorder.setVolume(volume);
            }
        }
    }


}
