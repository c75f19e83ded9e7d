/*
 * Uses LocalMusicDialog's helpers: the constructor builds the list through initMusicDialog, and
 * each show reloads the device's music, so songs added since it was last opened appear. A tap
 * hands the song's file path and name to the listener, then closes the dialog.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.view.View;

import com.evmedor.raha.adapter.BaseListAdapter;
import com.evmedor.raha.callback.MusicPanelListener;
import com.evmedor.raha.domain.MusicModelDomain;
import com.evmedor.raha.widget.BaseDialog;

/**
 * Picks the background music of a voice work from the music files on the device.
 */
public class BgMusicDialog extends BaseDialog {
    private BaseListAdapter<MusicModelDomain> adapter;

    public BgMusicDialog(Context context, final MusicPanelListener listener) {
        super(context, com.evmedor.raha.R.style.send_gift_dialog);
        adapter = LocalMusicDialog.initMusicDialog(this);
        adapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the list that show loaded most recently.
                MusicModelDomain music = adapter.getData().get(position);
                listener.onMusicSelected(music.getMusicUrl(), music.getMusicName());
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        adapter.setData(LocalMusicDialog.queryLocalMusic(getContext()));
        super.show();
    }
}
