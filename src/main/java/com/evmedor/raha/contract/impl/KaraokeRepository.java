package com.evmedor.raha.contract.impl;

import android.media.MediaMetadataRetriever;
import android.os.Environment;
import android.text.TextUtils;

import com.evmedor.raha.contract.KaraokeSongSource;
import com.evmedor.raha.dao.cache.LocalKaraokeCache;
import com.evmedor.raha.dao.listener.LocalKaraokeListener;
import com.evmedor.raha.domain.LocalKaraokeDomain;

import java.io.File;

/**
 * The karaoke songs of the local song database, which takes in the accompaniments the user put in the phone's
 * Raha/localsongs folder before it is read.
 */
public class KaraokeRepository implements KaraokeSongSource {

    private static final KaraokeRepository instance = new KaraokeRepository();

    public static KaraokeRepository getInstance() {
        return instance;
    }

    @Override
    public void queryLocalSongs(final LocalKaraokeListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                addFolderSongs();
                LocalKaraokeCache.getInstance().loadRecentAsync(listener);
            }
        }).start();
    }

    /** Each file of the folder not yet in the database (same song and artist) is added, titled by its tags or name. */
    private void addFolderSongs() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "Raha/localsongs").listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (!file.isFile()) {
                continue;
            }
            String name = file.getName().contains(".") ? file.getName().substring(0, file.getName().lastIndexOf('.')) : file.getName();
            String artist = "";
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(file.getPath());
                String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                name = TextUtils.isEmpty(title) ? name : title;
                String by = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                artist = by == null ? "" : by;
            } catch (RuntimeException e) {
                // untagged: the file's name stands
            } finally {
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
            }
            LocalKaraokeDomain song = new LocalKaraokeDomain(null, name, artist, file.getPath(), file.lastModified());
            if (LocalKaraokeCache.getInstance().queryBySongAndArtist(song).isEmpty()) {
                LocalKaraokeCache.getInstance().insertKaraoke(song);
            }
        }
    }
}
