/*
 * Binds the song list of a sharing dialog, showing each song's number, name, duration and singer,
 * plus a play or pause icon taken from the dialog's currentMusic and playing fields. Those fields
 * are read only during binding, so the icons change only after rows are rebound. There are two
 * click paths. Taps on a row's more icon go through the adapter's own onClick, which finds the
 * holder stored as the view's tag. Taps on the play icon go through a listener created in each
 * holder. Both paths pass the song and its position to OnMusicItemClickListener.
 */
package com.evmedor.raha.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.dialog.ShareSongDialog;
import com.evmedor.raha.domain.MusicModelDomain;
import com.evmedor.raha.utils.MyUtils;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 歌曲列表适配器
 */

@SuppressLint("All")
public class MusicShareAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private OnMusicItemClickListener itemClickListener;
    /**
     * Dialog whose currentMusic and playing fields decide which row shows the pause drawable.
     */
    private ShareSongDialog player;
    private Context context;
    private List<MusicModelDomain> musics;

    public void setItemLongClickListener(OnItemLongClickListener itemLongClickListener) {
    }

    public void setTopSongListener(OnTopSongListener topSongListener) {
    }

    public MusicShareAdapter(Context context,ShareSongDialog player, List<MusicModelDomain> musics) {
        this.context = context;
        this.musics = musics;
        this.player = player;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return musics == null ? 0 : musics.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int i) {
        MusicModelDomain music = musics.get(i);
        MusicViewHolder musicViewHolder = (MusicViewHolder) holder;

        musicViewHolder.playingIcon.setVisibility(View.VISIBLE);
        musicViewHolder.musicName.setText(music.getMusicName());
        // Numbering starts at one: the row at position 0 shows "1.".
        musicViewHolder.index.setText(String.format("%d.", i + 1));
        // If the duration formats as 03:25 and the singer is empty, the row reads "03:25  |
        // <unKnow>".
        musicViewHolder.musicInfo.setText(String.format("%s  |  %s", MyUtils.formatDuration(music.getDuration(), "mm:ss"),
                TextUtils.isEmpty(music.getSinger()) ? "<unKnow>" : music.getSinger()));

        // One adapter instance handles every row's more icon; the holder is stored as the tag so
        // onClick can look up the row's position at click time.
        musicViewHolder.moreIcon.setOnClickListener(this);
        musicViewHolder.moreIcon.setTag(musicViewHolder);

        // Only the row whose id matches currentMusic while playing is true shows the pause
        // drawable. Every other row, and the current one while paused, gets the play drawable,
        // which is set explicitly so that a recycled holder drops the drawable of the row it
        // showed before.
        if (player.currentMusic != null && player.currentMusic.getId() == music.getId()) {
            if (player.playing) {
                musicViewHolder.playingIcon.setBackgroundResource(R.drawable.iv_share_song_puase);
            } else {
                musicViewHolder.playingIcon.setBackgroundResource(R.drawable.iv_share_song_play);
            }
        }else {
            musicViewHolder.playingIcon.setBackgroundResource(R.drawable.iv_share_song_play);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the view with id ll_more is handled, which is the view the holder looks up as
        // moreIcon.
        if (id == R.id.ll_more) {
            MusicViewHolder holder = (MusicViewHolder) v.getTag();
            // getAdapterPosition may be -1 for a row being removed or waiting for layout; the
            // range check excludes that value and any index past the end of the list.
            int position = holder.getAdapterPosition();

            if (position > -1 && position < getItemCount()) {
                if (null != itemClickListener) {
                    itemClickListener.onMoreClick(musics.get(position), position);

                }

            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View root = LayoutInflater.from(context).inflate(R.layout.item_share_song, viewGroup, false);
        return new MusicViewHolder(root);
    }

    public void setItemClickListener(OnMusicItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    class MusicViewHolder extends RecyclerView.ViewHolder {
        TextView musicInfo;
        ImageView moreIcon;
        TextView index;
        ImageView playingIcon;
        TextView musicName;

        MusicViewHolder(View itemView) {
            super(itemView);
            musicInfo = itemView.findViewById(R.id.tv_music_info);
            moreIcon = itemView.findViewById(R.id.ll_more);
            index = itemView.findViewById(R.id.tv_index);

            LinearLayout layout_song = itemView.findViewById(R.id.ll_share_song_item);
            musicName = itemView.findViewById(R.id.tv_name_share_song_item);
            playingIcon = itemView.findViewById(R.id.iv_playing_share_song_item);

            // Play taps read the layout position when the tap happens and skip NO_POSITION or
            // stale indexes before taking the song from the list.
            playingIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != itemClickListener) {


                        int position = getLayoutPosition();
                        if (position != RecyclerView.NO_POSITION && position < getItemCount()) {
                            itemClickListener.onPlayClick(musics.get(position), position);
                        }

                    }
                }
            });
        }
    }

    public interface OnItemLongClickListener {
    }

    /**
     * onPlayClick is fired by the play icon and onMoreClick by the more icon, each with the song
     * and its current position.
     */
    public interface OnMusicItemClickListener {
        void onPlayClick(MusicModelDomain music, int position);

        void onMoreClick(MusicModelDomain music, int position);

    }

    public interface OnTopSongListener {
    }


}
