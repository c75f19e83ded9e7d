/*
 * Shows a music control panel that sends user actions to a ShareSongDialog and the room's
 * MusicPlayer and reflects their state. The constructor inflates and binds the views at once, so
 * the public update methods can touch them before the first show. bindViews wires every listener,
 * loads mode and volume from AppPreferences, starts an async music-list load and begins a
 * one-second Handler loop that polls the player for duration and position. The isSeeking flag is
 * shared by the seek-bar callbacks, the loop and updateProgress, so a drag in progress is not
 * overwritten. stopProgressUpdates ends the loop.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.rtc.MusicPlayer;
import com.evmedor.raha.dao.cache.MusicCache;
import com.evmedor.raha.dao.listener.MusicModelListener;
import com.evmedor.raha.domain.MusicModelDomain;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.RoomManager;
import com.evmedor.raha.widget.BaseDialog;
import com.evmedor.raha.widget.MarqueeTextView;

import java.util.ArrayList;
import java.util.List;

public class MusicControlDialog extends BaseDialog implements View.OnClickListener,
		SeekBar.OnSeekBarChangeListener{
	private ImageView toMusicListBtn;
	private ImageView panelDismissBtn;
	private ImageView panelCloseBtn;
	private SeekBar progressBar;
	private SeekBar volumeBar;
	private ImageView circleTypeBtn;
	private ImageView musicPreBtn;
	private ImageView musicNextBtn;
	private ImageView playControlBtn;
	private MarqueeTextView musicName;
	private TextView progressText;
	private TextView durationText;
	/**
	 * Source of the playing flag and the target of play, skip and stop commands.
	 */
	private ShareSongDialog playerController;
	/**
	 * Replaced by each async load; stays empty when the load returns null or nothing.
	 */
	private List<MusicModelDomain> musicList = new ArrayList<>();
	private int volume;
	/**
	 * Cycles 0, 1, 2; 0 shows the list icon, 1 the random icon and any other value the single
	 * icon.
	 */
	private int playMode;
	/**
	 * True only between start and stop of a drag on the progress bar.
	 */
	private boolean isSeeking;
	private MusicModelDomain currentMusic;
	/**
	 * Made without a Looper argument, so it posts to the Looper of the thread that builds the
	 * dialog.
	 */
	private Handler handler = new Handler();
	private MusicPanelListener listener;

	public MusicControlDialog(Context context, ShareSongDialog playerController) {
		super(context, R.style.send_gift_dialog);
		this.playerController = playerController;
		setupPanel();
	}

	private void bindViews() {
		toMusicListBtn = (ImageView) findView(R.id.to_musiclist);
		panelDismissBtn = (ImageView) findView(R.id.panelDismiss);
		panelCloseBtn = (ImageView) findView(R.id.panelClose);
		progressBar = (SeekBar) findView(R.id.music_progress_bar);
		volumeBar = (SeekBar) findView(R.id.music_volume_bar);
		musicName = (MarqueeTextView) findView(R.id.music_name);
		circleTypeBtn = (ImageView) findView(R.id.circleTypeBtn);
		musicPreBtn = (ImageView) findView(R.id.musicPreBtn);
		musicNextBtn = (ImageView) findView(R.id.musicNextBtn);
		playControlBtn = (ImageView) findView(R.id.playControl);
		progressText = (TextView) findView(R.id.music_progress_time);
		durationText = (TextView) findView(R.id.duration);

		progressBar.setOnSeekBarChangeListener(this);
		volumeBar.setOnSeekBarChangeListener(this);
		toMusicListBtn.setOnClickListener(this);
		panelCloseBtn.setOnClickListener(this);
		panelDismissBtn.setOnClickListener(this);
		playControlBtn.setOnClickListener(this);
		circleTypeBtn.setOnClickListener(this);
		musicNextBtn.setOnClickListener(this);
		musicPreBtn.setOnClickListener(this);

		// Runs before the polling loop starts, so volume and mode controls show saved values from
		// the start.
		syncState();

		// 定时更新进度条
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Reposts before doing any work, so the loop keeps going even when this tick
				// returns early or throws.
				handler.postDelayed(this, 1000);
				try {
					if (context != null && !isSeeking && playerController != null && playerController.playing) {
						int duration = getPlayer().getDuration(); // 最大的长度
						// A duration of 100 or less is treated as not ready, and this tick does
						// nothing.
						if (duration <= 100) {
							return;
						}
						int progress = getPlayer().getCurrentPosition();
						// 设置Seekbar长度
						if (progressBar.getMax() != duration) {
							progressBar.setMax(duration);
						}
						// 总时间
						String formatStr = MyUtils.formatDuration(duration, "mm:ss");
						if (!formatStr.equals(durationText.getText().toString())) {
							durationText.setText(formatStr);
						}
						// 当前时间
						String currentStr = MyUtils.formatDuration(progress, "mm:ss");
						progressText.setText(currentStr);
						// 更新进度条
						progressBar.setProgress(progress);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}, 1000);
	}

	private void loadMusicList() {
		MusicCache.getInstance().queryTopAsync(new MusicModelListener() {
			@Override
			public void onMusicModelsLoaded(List<MusicModelDomain> musicModelDomains) {
				musicList.clear();
				if (musicModelDomains != null && musicModelDomains.size() > 0) {
					musicList.addAll(musicModelDomains);
				}
			}

			@Override
			public void onClear() {
			}
		});
	}

	private void setupPanel() {
		getWindow().setWindowAnimations(R.style.AnimBottom);
		View rootView = LayoutInflater.from(context).inflate(R.layout.music_control_layout, null, false);
		setContentView(rootView);
		bindViews();
		setCanceledOnTouchOutside(true);
		setGravityByPosition(0);
		setWidthRatio(0.0);
		setHeightDp(215);
		updateLayout();
	}



	private void syncState() {
		refreshPlayerSettings();
		loadMusicList();
	}

	/**
	 * A state of 1 loads the song into the panel and shows the playing icon; any other value only
	 * shows the pause icon and keeps currentMusic, so seeking stays enabled.
	 */
	public void updatePlayState(MusicModelDomain domain, int state) {
		if (state == 1) {
			currentMusic = domain;
			durationText.setText(MyUtils.formatDuration(domain.getDuration(), "mm:ss"));
			musicName.setScrollText(domain.getMusicName());
			musicName.setSelected(true);
			progressBar.setMax((int) domain.getDuration());
			playControlBtn.setBackgroundResource(R.drawable.music_panel_playing);
		} else {
			playControlBtn.setBackgroundResource(R.drawable.music_panel_pause);
		}
	}

	/**
	 * Fetched from the RoomManager singleton on every call rather than kept in a field.
	 */
	public MusicPlayer getPlayer() {
		return RoomManager.Companion.getInstance().createEventCallback();
	}

	/**
	 * Removes every pending callback, including the polling Runnable; only bindViews starts it,
	 * and that runs once from the constructor.
	 */
	public void stopProgressUpdates() {
		if (handler != null) {
			handler.removeCallbacksAndMessages(null);
		}
	}

	/**
	 * Push-style update next to the polling loop; it changes only position text and progress,
	 * skips while dragging, and ignores any exception.
	 */
	public void updateProgress(long duration, long currentPosition) {
		try {
			if (isSeeking) return;
			// 当前时间
			String formatStr = MyUtils.formatDuration(currentPosition, "mm:ss");
			progressText.setText(formatStr);
			progressBar.setProgress((int)currentPosition);
		}catch (Exception e){
		}
	}

	public void refreshPlayerSettings(){
		playMode = AppPreferences.getShareSongMode();
		int cachedVolume = AppPreferences.getShareSongVolume();
		// A stored -1 means no saved volume: -1 gives 100, while a stored 40 stays 40.
		volume = cachedVolume == -1 ? 100 : cachedVolume;
		volumeBar.setProgress(volume);
		if (playMode == 0) {
			circleTypeBtn.setBackgroundResource(R.drawable.music_panel_circle_list);
		} else if (playMode == 1) {
			circleTypeBtn.setBackgroundResource(R.drawable.music_panel_circle_random);
		} else {
			circleTypeBtn.setBackgroundResource(R.drawable.music_panel_circle_single);
		}
		getPlayer().setVolume(volume);
		// With no current song in the room cache, the panel resets to an empty, paused state.
		if(Sheng.getRoomTempCache().getShareSongCurrentDomain() == null){
			playControlBtn.setBackgroundResource(R.drawable.music_panel_pause);
			durationText.setText(MyUtils.formatDuration(0L, "mm:ss"));
			musicName.setScrollText("");
			musicName.setSelected(true);
			progressBar.setMax(0);
			progressText.setText("00:00");
			progressBar.setProgress(0);
		}
	}

	public void onPanelClosed(){
	}

	public interface MusicPanelListener{
		void onMusicListClick();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.panelClose: {
				// Clearing currentMusic makes later seek releases do nothing until updatePlayState
				// loads a song again.
				currentMusic = null;
				playerController.stopPlayback();
				this.dismiss();
				break;
			}
			case R.id.panelDismiss: {
				this.dismiss();
				break;
			}
			case R.id.to_musiclist: {
				// The listener must be set through setMusicPanelHandle first, since it is called
				// without a null check.
				listener.onMusicListClick();
				break;
			}
			case R.id.musicPreBtn: {
				// false steps to the previous song, true to the next.
				playerController.playAdjacent(false);
				break;
			}
			case R.id.musicNextBtn: {
				playerController.playAdjacent(true);
				break;
			}
			case R.id.playControl: {
				playerController.togglePlay();
				// The icon follows the playing flag as read after the toggle.
				if (playerController.playing) {
					playControlBtn.setBackgroundResource(R.drawable.music_panel_playing);
				} else {
					playControlBtn.setBackgroundResource(R.drawable.music_panel_pause);
				}
				break;
			}
			case R.id.circleTypeBtn: {
				// 列表 -> 随机 -> 单曲 -> 列表
				if (playMode == 0) {
					playMode = 1;
					circleTypeBtn.setBackgroundResource(R.drawable.music_panel_circle_random);
				} else if (playMode == 1) {
					playMode = 2;
					circleTypeBtn.setBackgroundResource(R.drawable.music_panel_circle_single);
				} else {
					playMode = 0;
					circleTypeBtn.setBackgroundResource(R.drawable.music_panel_circle_list);
				}
				// Saved so that refreshPlayerSettings restores the same mode on the next show.
				AppPreferences.setShareSongMode(playMode);
				break;
			}
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		int id = seekBar.getId();
		if (id == R.id.music_progress_bar) {
			// During a drag only the time label follows the thumb; the actual seek happens on
			// release in onStopTrackingTouch.
			if (isSeeking) {
				String formatStr = MyUtils.formatDuration(progress, "mm:ss");
				progressText.setText(formatStr);
			}
		} else if (id == R.id.music_volume_bar) {
			// Any change to the volume bar is saved and applied to the player at once.
			volume = progress;
			AppPreferences.setShareSongVolume(volume);
			getPlayer().setVolume(volume);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (seekBar.getId() == R.id.music_progress_bar) {
			isSeeking = true;
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (seekBar.getId() == R.id.music_progress_bar) {
			// Without a loaded song the release only ends seeking; isSeeking is cleared in both
			// cases.
			if (currentMusic != null) {
				getPlayer().seekTo(seekBar.getProgress());
			}
			isSeeking = false;
		}
	}

	public void setMusicPanelHandle(MusicPanelListener listener) {
		this.listener = listener;
	}

	@Override
	public void show() {
		super.show();
		// Re-reads the saved mode, volume and current song so that changes made while hidden
		// appear.
		refreshPlayerSettings();
	}
}
