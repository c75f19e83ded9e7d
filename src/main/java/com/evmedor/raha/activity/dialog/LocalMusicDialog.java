/*
 * The two static helpers are also used by BgMusicDialog: initMusicDialog sets up the layout and
 * list adapter, and queryLocalMusic reads the media store. Each show reloads the list. A tap
 * writes the song into MusicCache, stamped with the current user and time, then asks the
 * ShareSongDialog to reload and closes.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.adapter.BaseListAdapter;
import com.evmedor.raha.adapter.BaseViewHolder;
import com.evmedor.raha.dao.cache.MusicCache;
import com.evmedor.raha.domain.MusicModelDomain;
import com.evmedor.raha.widget.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The music files on the device. A tapped song is added to the room's shared-song list, which the
 * share dialog then reloads.
 */
public class LocalMusicDialog extends BaseDialog {
    /**
     * The share dialog that is told to reload after each tap, so its list shows the new song.
     */
    private ShareSongDialog shareSongDialog;
    private BaseListAdapter<MusicModelDomain> adapter;

    public LocalMusicDialog(Context context, ShareSongDialog shareSongDialog) {
        super(context, R.style.send_gift_dialog);
        this.shareSongDialog = shareSongDialog;
        adapter = initMusicDialog(this);
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                MusicModelDomain music = adapter.getData().get(position);
                // A song already in the list is not added twice.
                if (MusicCache.getInstance().queryByUrl(music).isEmpty()) {
                    music.setSsId(Sheng.getInstance().getCurrentUser().getSsId());
                    music.setTopDate(System.currentTimeMillis());
                    music.setIsAdded(true);
                    MusicCache.getInstance().insertMusic(music);
                }
                // The reload and dismiss run even when the song was already in the cache.
                LocalMusicDialog.this.shareSongDialog.reloadMusicList();
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        adapter.setData(queryLocalMusic(getContext()));
        super.show();
    }

    /**
     * Lays out a music list dialog from the bottom and gives it its list adapter (name and singer
     * per row).
     */
    static BaseListAdapter<MusicModelDomain> initMusicDialog(final BaseDialog dialog) {
        dialog.setContentView(R.layout.dialog_local_music);
        dialog.setGravityByPosition(0);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setWidthRatio(1.0);
        dialog.setHeightDp(400.0f);
        dialog.updateLayout();
        // The close button dismisses without picking anything.
        dialog.findViewById(R.id.iv_local_music_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.rv_local_music);
        list.setLayoutManager(new LinearLayoutManager(dialog.getContext()));
        // Only name and singer are bound here; each caller sets its own click listener on the
        // returned adapter.
        BaseListAdapter<MusicModelDomain> adapter = new BaseListAdapter<MusicModelDomain>(dialog.getContext()) {
            @Override
            public void bindItem(BaseViewHolder holder, int position, MusicModelDomain item) {
                holder.getTextView(R.id.tv_local_music_name).setText(item.getMusicName());
                holder.getTextView(R.id.tv_local_music_singer).setText(item.getSinger());
            }

            @Override
            public int getLayoutId(int viewType) {
                return R.layout.item_local_music;
            }
        };
        list.setAdapter(adapter);
        return adapter;
    }

    /**
     * The audio files the media store lists as music, newest first; the path is the music url.
     */
    static List<MusicModelDomain> queryLocalMusic(Context context) {
        List<MusicModelDomain> musics = new ArrayList<>();
        // The order of these columns matches the indexes read below: 0 path, 1 title, 2 artist, 3
        // duration.
        String[] columns = {MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DURATION};
        Cursor cursor = null;
        try {
            // IS_MUSIC != 0 keeps only files the media store marks as music, and DATE_ADDED DESC
            // puts the most recently added first.
            cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, columns,
                    MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
            // The query can return null, which this check turns into an empty list.
            while (cursor != null && cursor.moveToNext()) {
                MusicModelDomain music = new MusicModelDomain();
                music.setMusicUrl(cursor.getString(0));
                music.setMusicName(cursor.getString(1));
                music.setSinger(cursor.getString(2));
                music.setDuration(cursor.getLong(3));
                // Marks the entry as a file on the device rather than a network song.
                music.setIsNetSong(false);
                musics.add(music);
            }
        } catch (Exception e) {
            // No read permission or no media store: the list stays empty.
        } finally {
            // Runs on success and on any exception, so the cursor is always closed.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Never null; it is empty when nothing matched or the query failed.
        return musics;
    }
}
