/*
 * Shows the cached shared songs in a dialog, plays them through the room's music player, and
 * reports the play state to the room presenter. Playback has one main path: a row tap, the play
 * button, a next/previous request or a finished song picks `currentMusic`. `refreshPlayingState`
 * then marks that row, the presenter is told, and `playMusic` → `playSong` stops the player and
 * plays the song's path. A one-second timer on the main looper reads the duration and position
 * from the player while `playing` is true, and it pauses while the user drags the progress bar.
 * Play mode and volume are saved in `AppPreferences`, and the very first `show()` closes itself at
 * once.
 */
package com.evmedor.raha.activity.dialog;

import android.content.DialogInterface;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.rtc.MusicPlayer;
import com.evmedor.raha.activity.RaBaseActivity;
import com.evmedor.raha.activity.ipresenter.GroupKRoomPresenter;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.adapter.MusicShareAdapter;
import com.evmedor.raha.dao.cache.MusicCache;
import com.evmedor.raha.dao.listener.MusicModelListener;
import com.evmedor.raha.domain.MusicModelDomain;
import com.evmedor.raha.tkrefreshlayout.RefreshListenerAdapter;
import com.evmedor.raha.tkrefreshlayout.TwinklingRefreshLayout;
import com.evmedor.raha.utils.AppPreferences;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.RoomManager;
import com.evmedor.raha.widget.BaseDialog;
import com.evmedor.raha.widget.MarqueeTextView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * State codes sent to `presenter.shareSong` are 1 for playing, 2 for paused and 0 for stopped with
 * a null song.
 */
public class ShareSongDialog extends BaseDialog implements View.OnClickListener,
        DialogInterface.OnDismissListener {
  /**
   * Used only in `show()`, to read the duration of the current song's file.
   */
  private MediaMetadataRetriever metadataRetriever;
  /**
   * Held weakly, and the progress timer stops re-posting itself once the activity is gone.
   */
  private WeakReference<RaBaseActivity> activityRef;
  private TextView songCountText;
  private List<MusicModelDomain> musicList = new ArrayList<>();
  private SeekBar volumeBar;
  /**
   * Stays within 0–100; the buttons move it in steps of 10, and the volume bar can set any value.
   */
  private int volume;
  private MarqueeTextView songNameView;
  private TextView progressText;
  private SeekBar progressBar;
  private TextView durationText;
  /**
   * Bound to the main looper, so the timer and the work posted by `onPlayCompleted` both touch
   * views on the main thread.
   */
  private Handler handler;
  private RecyclerView songList;
  private MusicShareAdapter listAdapter;

  private ImageView volSubView;
  private ImageView volAddView;
  private LinearLayout volumeLayout;
  private LinearLayout clearLayout;// 点击该按钮追加分享音乐
  private Button btnAddSong;
  private ImageView playModeView;
  private TwinklingRefreshLayout refreshLayout;
  private ImageView playButton;
  private ImageView voiceControlView;
  private ImageView closeView;
  /**
   * True only during a pull-to-refresh, so that `loadMusicList` knows it must end the refresh
   * animation.
   */
  private boolean refreshing;
  private GroupKRoomPresenter presenter;
  /**
   * `paused` and `playing` both false means stopped or nothing chosen yet; `togglePlay` then
   * starts from the first song instead of resuming.
   */
  public boolean paused;
  public boolean playing;
  private FrameLayout progressLayout;
  private int roomType;
  /**
   * Set only by `setPlayState`; `restoreSettings` restores the play icon and row highlight only
   * when it is true.
   */
  private boolean songSet;
  /**
   * False until the first `show()` has made its immediate dismiss.
   */
  private boolean firstShow;
  private LocalMusicDialog localMusicDialog;
  private MusicControlDialog musicControlListener;
  /**
   * True from touch start to touch stop on the progress bar; the timer and `updateProgress` skip
   * their writes then, so the thumb is not moved under the finger.
   */
  private boolean draggingProgress;
  /**
   * 0 is list loop, 1 is random and 2 is single-song loop; next/previous and completion read it
   * again from preferences.
   */
  private int playMode;
  /**
   * Static, so once any instance has called `playMusic` it stays true for all of them.
   */
  public static boolean loaded;// 是否加载过播放数据

  public ShareSongDialog(RaBaseActivity activity, GroupKRoomPresenter presenter, int roomType) {
    super(activity, R.style.send_gift_dialog);
    activityRef = new WeakReference<>(activity);
    this.presenter = presenter;
    this.roomType = roomType;
    handler = new Handler(getContext().getMainLooper());
    setOnDismissListener(this);
    // First run comes one second after construction; each run then schedules the next.
    handler.postDelayed(new Runnable() {

      @Override
      public void run() {
        // Returning without re-posting ends the loop for good once the activity has been
        // collected.
        if (activityRef.get() == null) {
          return;
        }
        // Re-posted before the work, so the early return below and any exception still keep the
        // loop alive.
        handler.postDelayed(this, 1000);
        try {
          if (!draggingProgress && playing) {
            int duration = getPlayer().getDuration();
            // A duration of 100 or less is taken as not yet known, so this tick is skipped.
            if (duration <= 100) {
              return;
            }
            int position = getPlayer().getCurrentPosition();
            // 当前音乐的总时间
            int maxTime = progressBar.getMax();
            // The maximum changes only when the duration does, for example when a new song starts.
            if (maxTime != duration) {
              progressBar.setMax(duration);
            }
            String totalTime = MyUtils.formatDuration(duration, "mm:ss");
            if (!totalTime.equals(durationText.getText().toString())) {
              durationText.setText(totalTime);
            }

            String formatedTime = MyUtils.formatDuration(position, "mm:ss");
            progressText.setText(formatedTime);
            progressBar.setProgress(position);
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

      }
    }, 1000);
  }

  /**
   * The adapter holds `musicList` itself, so later in-place clears and adds only need a notify.
   */
  private void setupList() {
    songList.setLayoutManager(new LinearLayoutManager(context));
    listAdapter = new MusicShareAdapter(context, this, musicList);
    listAdapter.setItemClickListener(new MusicShareAdapter.OnMusicItemClickListener() {

      @Override
      public void onPlayClick(MusicModelDomain music, int position) {
        // The guards return before `paused` is cleared, so a bad tap leaves the play state as it
        // was.
        if (position < 0) {
          return;
        }
        if (music == null) {
          return;
        }
        if (presenter == null) {
          return;
        }
        paused = false;
        // 判断文件是否存在
        try {
          // The existence check uses the list entry at `position`; network songs skip it.
          MusicModelDomain musicModelDomain = musicList.get(position);
          String musicUrl = musicModelDomain.getMusicUrl();
          File file = new File(musicUrl);
          // A missing local file offers to delete the entry and reload the list, and nothing is
          // played either way.
          if (!musicModelDomain.getIsNetSong() && !file.exists()) {
            if (isShowing()) {
              DialogHelper.showMsgDialogWithCancel(context,
                  context.getString(R.string.share_song_file_not_exist),
                  new DialogHelper.ConfirmCancelListener() {

                    @Override
                    public void onConfirm() {
                      MusicCache.getInstance().deleteMusic(music);
                      loadMusicList();// 重新加载列表
                    }

                    @Override
                    public void onCancel2() {}
                  });
            }
            return;
          }
        } catch (Exception e) {}
        // `notifyPresenterState` sends the old `playing` flag here; `playMusic` then reports state
        // 1 for the new song.
        currentMusic = music;
        refreshPlayingState();
        notifyPresenterState();
        // 播放本地音乐
        playMusic(music);
      }

      @Override
      public void onMoreClick(final MusicModelDomain music, int position) {
        confirmDialog = DialogHelper.showShareSongMoreDialog(context, new DialogHelper.ConfirmCancelListener() {

          @Override
          public void onConfirm() {
            // Ids are compared by value, and the song now selected cannot be deleted.
            if (music.getId() != null && currentMusic != null && currentMusic.getId() != null
                && music.getId().longValue() == currentMusic.getId().longValue()) {
              showToast(getString(R.string.share_song_delete_play_music));
              return;
            }
            try {
              // The cache entry is deleted only if the entry was really in the in-memory list.
              boolean remove = musicList.remove(music);// 先移除列表
              if (remove) {
                // 移除成功，刷新列表
                listAdapter.notifyDataSetChanged();
                updateSongCount();
                MusicCache.getInstance().deleteMusic(music);// 删除歌曲
              }
            } catch (Exception e) {
              e.printStackTrace();
            }

          }

          @Override
          public void onCancel2() {}
        });
        if (confirmDialog != null && !confirmDialog.isShowing()) {
          confirmDialog.show();
        }
      }
    });
    songList.setAdapter(listAdapter);
    // Load-more is off, so pull-to-refresh is the only gesture that reloads.
    refreshLayout.setEnableLoadmore(false);
    refreshLayout.setOnRefreshListener(new RefreshListenerAdapter() {
      @Override
      public void onRefresh(TwinklingRefreshLayout refreshLayout) {
        refreshing = true;
        loadMusicList();
      }
    });
  }

  // 加载音乐列表
  private void loadMusicList() {
    // Queries the cache asynchronously and replaces the list contents in place, keeping the
    // adapter's list object.
    MusicCache.getInstance().queryTopAsync(new MusicModelListener() {
      @Override
      public void onMusicModelsLoaded(List<MusicModelDomain> modelDomains) {
        if (refreshing) {
          refreshLayout.finishRefreshing();
        }
        refreshing = false;
        // A null result leaves the current list as it is, but the refresh animation has already
        // been ended above.
        if (modelDomains == null) {
          return;
        }
        musicList.clear();
        musicList.addAll(modelDomains);
        refreshPlayingState();
        // The add button is shown only when no songs are listed.
        if (musicList.isEmpty()) {
          if (btnAddSong.getVisibility() != View.VISIBLE) {
            btnAddSong.setVisibility(View.VISIBLE);
          }
        } else {
          btnAddSong.setVisibility(View.GONE);
        }
      }

      @Override
      public void onClear() {
        if (refreshing) {
          refreshLayout.finishRefreshing();
        }
        refreshing = false;
        if (musicList.isEmpty()) {
          if (btnAddSong.getVisibility() != View.VISIBLE) {
            btnAddSong.setVisibility(View.VISIBLE);
          }
        } else {
          btnAddSong.setVisibility(View.GONE);
        }
      }
    });
  }

  /**
   * Restores the play mode and volume, and restores the play button and highlight only when
   * `songSet` is true.
   */
  private void restoreSettings() {
    // 从配置中恢复播放模式、音量和播放/停止状态
    playMode = AppPreferences.getShareSongMode();
    int vol = AppPreferences.getShareSongVolume();
    // -1 means no stored volume, so the default is full volume, 100.
    if (-1 == vol) {
      volume = 100;
    } else {
      volume = vol;
    }
    setVolume(volume);
    if (songSet) {
      if (playing) {
        playButton.setBackgroundResource(R.drawable.iv_share_song_puase);
      }
      // `setPlayState` keeps the two flags exclusive; if both were true, the paused icon set last
      // would win.
      if (paused) {
        playButton.setBackgroundResource(R.drawable.iv_share_song_play);
      }
      refreshPlayingState();
    }
    updatePlayModeIcon(playMode);
    // When this differs from the bar's current value, the bar's listener saves and applies the
    // volume again.
    volumeBar.setProgress(volume);
  }

  /**
   * The selected song, or null when stopped; list entries are matched to it by id, not by
   * reference.
   */
  public MusicModelDomain currentMusic;

  /**
   * Any exception ends the method silently, which can leave the adapter unnotified.
   */
  private void refreshPlayingState() {
    try {
      if (musicList == null) {
        return;
      }
      if (currentMusic == null) {
        for (MusicModelDomain musicModelDomain : musicList) {
          musicModelDomain.setPlaying(false);
        }
      } else {
        for (MusicModelDomain musicModelDomain : musicList) {
          // Only the matching entry is flagged, and seeking is turned off for network songs.
          if (currentMusic.getId().longValue() == musicModelDomain.getId().longValue()) {
            musicModelDomain.setPlaying(true);
            if (musicModelDomain.getIsNetSong()) {
              progressBar.setEnabled(false);
            } else {
              progressBar.setEnabled(true);
            }
          } else {
            musicModelDomain.setPlaying(false);
          }
        }
        songNameView.setScrollText(currentMusic.getMusicName());
        songNameView.setSelected(true);
        progressLayout.setVisibility(View.VISIBLE);
      }
      listAdapter.notifyDataSetChanged();
      updateSongCount();
    } catch (Exception e) {}
  }

  /**
   * Sends 1 while playing and 2 otherwise, and only when `roomType` is 1.
   */
  private void notifyPresenterState() {
    int state = playing ? 1 : 2;
    if (1 == roomType) {
      if (presenter != null) {
        presenter.shareSong(currentMusic, state);
      }
    }
  }

  /**
   * Returns -1 when the list is empty, nothing is selected or the selected id is not in the list.
   */
  private int findCurrentIndex() {
    if (musicList != null && musicList.size() > 0) {
      int index = 0;
      for (MusicModelDomain modelDomain : musicList) {
        if (currentMusic == null) {
          return -1;
        }
        if (currentMusic.getId().longValue() == modelDomain.getId().longValue()) {
          return index;
        }
        index++;
      }
    }
    return -1;
  }

  /**
   * Mode 0 lowers the volume and any other mode raises it, in steps of 10 with clamping. For
   * example, 95 goes up to 100 rather than 105. Only the bar is set here; its listener saves and
   * applies the value.
   */
  private void adjustVolume(int mode) {
    if (mode == 0) {
      if (volume == 0) {
        return;
      }
      volume -= 10;
      if (volume < 0) {
        volume = 0;
      }
    } else {
      if (volume == 100) {
        return;
      }
      volume += 10;
      if (volume > 100) {
        volume = 100;
      }
    }
    volumeBar.setProgress(volume);
  }

  private void updateSongCount() {
    if (musicList != null) {
      songCountText.setText(String.format(getString(R.string.share_music_num), musicList.size()));
    }
  }

  /**
   * `localMusicDialog` is created here; `restoreSettings` runs before `setupList`, so
   * `listAdapter` is still unset during that first restore.
   */
  private void init() {
    localMusicDialog = new LocalMusicDialog(context, this);
    // 获取播放环境
    restoreSettings();
    setupList();
  }

  /**
   * Unlike `loadMusicList`, this does not end a refresh animation or change the add button.
   */
  public void reloadMusicList() {
    MusicCache.getInstance().queryTopAsync(new MusicModelListener() {
      @Override
      public void onMusicModelsLoaded(List<MusicModelDomain> list) {
        refreshing = false;
        if (list == null) {
          return;
        }
        musicList.clear();
        musicList.addAll(list);
        refreshPlayingState();
      }

      @Override
      public void onClear() {}
    });
  }

  /**
   * `left` true moves to index + 1 and false to index - 1; out of range falls back to 0. With 3
   * songs and current index 2, `left` gives 3, which becomes 0. With index 0 and `!left`, -1 also
   * becomes 0. An empty list in random mode makes `nextInt` throw, and the outer catch ends the
   * call.
   */
  public void playAdjacent(boolean left) {
    try {
      playing = false;
      // 上一首，下一首
      if (musicList == null) {
        return;
      }
      int musicCount = musicList.size();
      int position = 0;
      MusicModelDomain musicDomain = currentMusic;
      // Mode is read again from preferences, so a change made elsewhere applies at once.
      playMode = AppPreferences.getShareSongMode();
      switch (playMode) {
        case 0:
          // 列表循环
          int currentIndex = findCurrentIndex();
          if (left) {
            currentIndex += 1;
          } else {
            currentIndex -= 1;
          }
          if (currentIndex >= musicCount || currentIndex < 0) {
            position = 0;
          } else {
            position = currentIndex;
          }
          // Mode 2 leaves `musicDomain` as `currentMusic`, so the same song is replayed.
          if (musicList.size() > 0) {
            musicDomain = musicList.get(position);
          }
          break;
        case 1:
          // 随机
          position = new Random().nextInt(musicCount);
          if (musicList.size() > 0) {
            musicDomain = musicList.get(position);
          }
          break;
        case 2:
          break;
      }
      if (!musicDomain.getIsNetSong()) {
        final String musicUrl = musicDomain.getMusicUrl();
        File file = new File(musicUrl);
        if (!file.exists()) {
          if (isShowing()) {
            final MusicModelDomain finalMusicDomain = musicDomain;
            DialogHelper.showMsgDialogWithCancel(context,
                context.getString(R.string.share_song_file_not_exist),
                new DialogHelper.ConfirmCancelListener() {

                  @Override
                  public void onConfirm() {
                    MusicCache.getInstance().deleteMusic(finalMusicDomain);
                    loadMusicList();// 重新加载列表
                  }

                  @Override
                  public void onCancel2() {}
                });
          }
          return;
        }
      }
      // `currentMusic` changes only after the file check has passed.
      currentMusic = musicDomain;
      notifyPresenterState();
      refreshPlayingState();
      try {
        // The play icon set here is replaced by the pause icon in `playSong`.
        playButton.setBackgroundResource(R.drawable.iv_share_song_play);
        progressText.setText("00:00");
        durationText.setText("00:00");
      } catch (Exception ex) {
        // 如果界面已经销毁
      }
      // 播放本地音乐
      playMusic(musicDomain);
    } catch (Exception e) {}
  }

  /**
   * Updates only the position text and thumb; the bar's maximum is left to the timer and `show()`.
   */
  public void updateProgress(long duration, long currentTime) {
    try {
      if (draggingProgress) {
        return;
      }
      String formatedTime = MyUtils.formatDuration(currentTime, "mm:ss");
      progressText.setText(formatedTime);
      progressBar.setProgress((int) currentTime);
    } catch (Exception e) {}

  }

  /**
   * A null song shows an error toast and leaves the previous selection cleared.
   */
  public void playMusic(MusicModelDomain music) {
    currentMusic = music;
    if (currentMusic == null) {
      showToast(context.getString(R.string.share_song_room_error));
      return;
    }
    loaded = true;
    // Reports state 1 before playback starts.
    presenter.shareSong(currentMusic, 1);
    // 正在播放音乐
    playSong(currentMusic.getMusicUrl());
    // The progress views are reset after `playSong`, which has already stopped the old track.
    progressBar.setEnabled(true);
    progressText.setText("00:00");
    durationText.setText("00:00");
    progressBar.setProgress(0);
  }

  /**
   * Three cases: playing pauses, paused resumes, and otherwise the first listed song starts.
   */
  public void togglePlay() {
    if (playing) {
      if (musicList != null && currentMusic != null) {
        // 正在播放
        pausePlayback();
      }
      playing = false;
      paused = true;
      playButton.setBackgroundResource(R.drawable.iv_share_song_play);// 播放
      // State 2 is sent even if no song is selected.
      presenter.shareSong(currentMusic, 2);
      listAdapter.notifyDataSetChanged();
    } else {
      if (paused) {
        playing = true;
        paused = false;
        playButton.setBackgroundResource(R.drawable.iv_share_song_puase);// 停止
        // The presenter is told before the player resumes.
        presenter.shareSong(currentMusic, 1);
        if (musicList != null && currentMusic != null) {
          // 继续播放
          resumePlayback();
        }
        listAdapter.notifyDataSetChanged();
        return;
      }
      // 播放列表中的歌曲
      if (musicList != null && musicList.size() > 0) {
        // Starts from index 0 whatever the play mode.
        MusicModelDomain modelDomain = musicList.get(0);
        if (modelDomain == null) {
          showToast(context.getString(R.string.share_song_music_error_music));
          return;
        }
        currentMusic = modelDomain;
        notifyPresenterState();
        refreshPlayingState();
        playMusic(currentMusic);
      }
    }
  }

  /**
   * Removes every pending runnable, including the progress timer, and this class never restarts
   * it.
   */
  public void cancelProgressUpdates() {
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
  }

  /**
   * Moves to the next song by the same rules as `playAdjacent(true)`; the work is posted to the
   * main-looper handler, so it runs on the main thread.
   */
  public void onPlayCompleted() {
    handler.post(new Runnable() {
      @Override
      public void run() {
        try {
          playing = false;
          // 播放下一首
          if (musicList == null) {
            return;
          }
          int musicCount = musicList.size();
          int position = 0;
          MusicModelDomain musicDomain = currentMusic;
          playMode = AppPreferences.getShareSongMode();
          switch (playMode) {
            case 0:
              // 列表循环
              int currentIndex = findCurrentIndex();
              // List loop always moves forward here. With 4 songs and current index 3, the next
              // index is 4, which wraps to 0.
              currentIndex += 1;
              if (currentIndex >= musicCount || currentIndex < 0) {
                position = 0;
              } else {
                position = currentIndex;
              }
              if (musicList.size() > 0) {
                musicDomain = musicList.get(position);
              }
              break;
            case 1:
              // 随机
              position = new Random().nextInt(musicCount);
              if (musicList.size() > 0) {
                musicDomain = musicList.get(position);
              }
              break;
            case 2:
              break;
          }
          if (!musicDomain.getIsNetSong()) {
            final String musicUrl = musicDomain.getMusicUrl();
            File file = new File(musicUrl);
            if (!file.exists()) {
              if (isShowing()) {
                final MusicModelDomain finalMusicDomain = musicDomain;
                DialogHelper.showMsgDialogWithCancel(context,
                    context.getString(R.string.share_song_file_not_exist),
                    new DialogHelper.ConfirmCancelListener() {

                      @Override
                      public void onConfirm() {
                        MusicCache.getInstance().deleteMusic(finalMusicDomain);
                        loadMusicList();// 重新加载列表
                      }

                      @Override
                      public void onCancel2() {}
                    });
              }
              return;
            }
          }
          currentMusic = musicDomain;
          notifyPresenterState();
          refreshPlayingState();
          try {
            playButton.setBackgroundResource(R.drawable.iv_share_song_play);
            progressText.setText("00:00");
            durationText.setText("00:00");
          } catch (Exception ex) {
            // 如果界面已经销毁
          }
          // 播放本地音乐
          playMusic(musicDomain);
        } catch (Exception e) {}
      }
    });

  }

  /**
   * The value comes from the progress bar, which shares its unit with the player's duration.
   */
  public void seekTo(int usec) {
    getPlayer().seekTo(usec);
  }

  /**
   * Clears the selection, the room's shared-song cache entry and its state, then stops the player
   * and reports state 0 with a null song.
   */
  public void stopPlayback() {
    try {
      playing = false;
      paused = false;// 停止状态
      currentMusic = null;
      refreshPlayingState();
      Sheng.getRoomTempCache().setShareSongCurrentDomain(null);
      Sheng.getRoomTempCache().setShareSongState(0);
      stopPlayer();
      playButton.setBackgroundResource(R.drawable.iv_share_song_play);// 播放
      presenter.shareSong(null, 0);
    } catch (Exception e) {}
  }

  /**
   * Takes a state from outside; only 1 and 2 change the flags, and any other value leaves them as
   * they were.
   */
  public void setPlayState(MusicModelDomain currentMusic, int playState) {
    songSet = true;
    this.currentMusic = currentMusic;
    switch (playState) {
      case 1:
        playing = true;
        paused = false;
        break;
      case 2:
        playing = false;
        paused = true;
        break;
    }
  }

  /**
   * Does nothing for an empty path or when there is no presenter.
   */
  private void playSong(String path) {
    if (presenter == null) {
      return;
    }
    if (TextUtils.isEmpty(path)) {
      return;
    }
    // The cast fails when the context is not that room activity, and that failure is ignored.
    try {
      ((RaGroupKRoomActivity) context).dismissShareSong();
    } catch (Exception e) {}
    playing = true;
    paused = false;
    playButton.setBackgroundResource(R.drawable.iv_share_song_puase);
    // The old track is stopped before the new one is played.
    stopPlayer();
    // 播放
    playUrl(path);
  }

  public void resumePlayback() {
    getPlayer().resume();
  }

  public void playUrl(String url) {
    getPlayer().play(url);
  }

  public void pausePlayback() {
    getPlayer().pause();
  }

  public void stopPlayer() {
    getPlayer().stop();
  }

  /**
   * Looked up on every call from the `RoomManager` singleton; nothing is kept here.
   */
  public MusicPlayer getPlayer() {
    return RoomManager.Companion.getInstance().createEventCallback();
  }

  private void updatePlayModeIcon(int playMode) {
    switch (playMode) {
      case 0:
        // 列表循环
        playModeView.setBackgroundResource(R.drawable.iv_share_song_mode_list);
        break;
      case 1:
        // 随机循环
        playModeView.setBackgroundResource(R.drawable.iv_share_song_mode_random);
        break;
      case 2:
        // 单曲循环
        playModeView.setBackgroundResource(R.drawable.iv_share_song_mode_loop);
        break;
    }
  }

  /**
   * Applies the volume to the player only; saving it is left to the volume bar's listener.
   */
  public void setVolume(int volume) {
    getPlayer().setVolume(volume);
  }

  public void release() {
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_voice_control:
        // 显示/隐藏音量
        if (volumeLayout.getVisibility() == View.VISIBLE) {
          volumeLayout.setVisibility(View.GONE);
          voiceControlView.setBackgroundResource(R.drawable.icon_share_song_voice_control);
        } else {
          volumeLayout.setVisibility(View.VISIBLE);
          voiceControlView.setBackgroundResource(R.drawable.icon_share_song_voice_control_select);
        }
        break;
      case R.id.iv_vol_sub:
        // 减小音量
        adjustVolume(0);
        break;
      case R.id.iv_vol_add:
        // 加大音量
        adjustVolume(1);
        break;
      case R.id.iv_share_song_mode:
        // 切换模式
        if (2 < ++playMode) {
          playMode = 0;
        }
        AppPreferences.setShareSongMode(playMode);
        updatePlayModeIcon(playMode);
        switch (playMode) {
          case 0:
            showToast(getString(R.string.share_music_recycle));
            break;
          case 1:
            showToast(context.getString(R.string.share_music_random));
            break;
          case 2:
            showToast(context.getString(R.string.share_music_single_recycle));
            break;
        }
        break;
      case R.id.iv_share_song_play:
        // 开始播放/停止播放
        togglePlay();
        break;
      // Both the clear area and the empty-list add button open the local music picker, creating it
      // if it is missing.
      case R.id.ll_share_song_clear:
      case R.id.btn_share_song_add:
        // 显示添加分享音乐界面
        if (localMusicDialog == null) {
          localMusicDialog = new LocalMusicDialog(context, this);
        }
        localMusicDialog.show();
        break;
      case R.id.iv_close:
        dismiss();
        break;
    }
  }

  private void bindViews() {
    songCountText = (TextView) findView(R.id.tv_share_song_count);
    closeView = (ImageView) findView(R.id.iv_close);
    clearLayout = (LinearLayout) findView(R.id.ll_share_song_clear);
    refreshLayout = (TwinklingRefreshLayout) findView(R.id.refresh_share_song);
    songList = (RecyclerView) findView(R.id.rv_share_song);
    playButton = (ImageView) findView(R.id.iv_share_song_play);
    volumeLayout = (LinearLayout) findView(R.id.llay_vol);
    voiceControlView = (ImageView) findView(R.id.iv_voice_control);
    volSubView = (ImageView) findView(R.id.iv_vol_sub);
    volAddView = (ImageView) findView(R.id.iv_vol_add);
    playModeView = (ImageView) findView(R.id.iv_share_song_mode);
    volumeBar = (SeekBar) findView(R.id.sb_share_song_volume);
    songNameView = (MarqueeTextView) findView(R.id.tv_share_song_name);
    progressLayout = (FrameLayout) findView(R.id.ll_share_song_progress);
    progressText = (TextView) findView(R.id.tv_share_song_process);
    progressBar = (SeekBar) findView(R.id.sb_share_song_process);
    durationText = (TextView) findView(R.id.tv_share_song_duration);
    btnAddSong = (Button) findView(R.id.btn_share_song_add);
    // bind
    closeView.setOnClickListener(this);
    clearLayout.setOnClickListener(this);
    playButton.setOnClickListener(this);
    voiceControlView.setOnClickListener(this);
    volSubView.setOnClickListener(this);
    volAddView.setOnClickListener(this);
    playModeView.setOnClickListener(this);
    btnAddSong.setOnClickListener(this);
    // Runs on every change, from the user or from code, and saves and applies each value.
    volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
      @Override
      public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        volume = progress;
        AppPreferences.setShareSongVolume(volume);
        setVolume(volume);
      }

      @Override
      public void onStartTrackingTouch(SeekBar bar) {

      }

      @Override
      public void onStopTrackingTouch(SeekBar bar) {

      }
    });
    progressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

      // Seeking happens only when the finger is lifted, so a drag makes one seek.
      @Override
      public void onStopTrackingTouch(SeekBar bar) {
        if (currentMusic != null) {
          int usec = bar.getProgress();
          seekTo(usec);
        }
        draggingProgress = false;
      }

      @Override
      public void onStartTrackingTouch(SeekBar bar) {
        draggingProgress = true;
      }

      @Override
      public void onProgressChanged(SeekBar bar, int progress, boolean frombytouch) {
        // While dragging, only the time label follows the thumb.
        if (draggingProgress) {
          String formatTime = MyUtils.formatDuration(progress, "mm:ss");
          progressText.setText(formatTime);
        }
      }
    });
    // Created once per dialog and reused by each `show()`.
    metadataRetriever = new MediaMetadataRetriever();
  }

  private BaseDialog confirmDialog;

  /**
   * `bindViews` must run before `init`, because `restoreSettings` and `setupList` use the bound
   * views.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_share_song);
    getWindow().setWindowAnimations(R.style.AnimCenter);
    setGravityByPosition(2);
    setWidthRatio(0.0);
    setHeightDp(-1.0f);
    updateLayout();
    bindViews();
    init();
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    if (musicControlListener != null) {
      musicControlListener.refreshPlayerSettings();
    }
  }

  /**
   * Its `refreshPlayerSettings` is called each time this dialog is dismissed.
   */
  public void setMusicControlDialog(MusicControlDialog listener) {
    this.musicControlListener = listener;
  }

  /**
   * Reloads the list each time it opens and syncs the play icon with `playing`.
   */
  @Override
  public void show() {
    super.show();
    loadMusicList();// 重新加载列表
    if (currentMusic != null) {
      if (playing) {
        playButton.setBackgroundResource(R.drawable.iv_share_song_puase);
      } else {
        playButton.setBackgroundResource(R.drawable.iv_share_song_play);
      }
      try {
        // The retriever's duration is a millisecond string, so it goes straight into the mm:ss
        // label and the bar's maximum. Any failure, such as a path it cannot read, is ignored.
        metadataRetriever.setDataSource(currentMusic.getMusicUrl());
        long parseLong =
            Long.valueOf(metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        String totalTime = MyUtils.formatDuration(parseLong, "mm:ss");
        durationText.setText(totalTime);
        progressBar.setMax((int) parseLong);
      } catch (Exception e) {}
    }
    // 首次显示后立即关闭，只用于创建界面
    if (!firstShow) {
      dismiss();
      firstShow = true;
    } else {
      restoreSettings();
    }
  }
}
