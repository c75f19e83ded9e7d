/*
 * Lists local karaoke songs by name and artist and turns a tap on a row's select button into a
 * DemandedSongDomain request. Each bind stores an ItemTag with the item and its position on that
 * button. One shared click listener reads the tag back, fills the request from the item and checks
 * the karaoke file on disk. If the file exists, the request goes to the KtvSongCallback; otherwise
 * the item goes to the LocalFileMissingListener. When the matching listener is unset, the tap does
 * nothing.
 */
package com.evmedor.raha.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.callback.KtvSongCallback;
import com.evmedor.raha.domain.DemandedSongDomain;
import com.evmedor.raha.domain.LocalKaraokeDomain;

import java.io.File;
import java.util.List;

/**
 * description：本地的卡拉OK
 */
public class LocalKaraokeAdapter extends BaseListAdapter<LocalKaraokeDomain> {


    /**
     * description：本地文件不存在的监听器
     */
    public interface LocalFileMissingListener{
        //item中文件不存在的回调
        void onFileMissing(LocalKaraokeDomain item, int position);
    }

    /**
     * description：每个ViewHolder对应的标记
     */
    class  ItemTag{
         LocalKaraokeDomain  karaoke;
        /**
         * Position as of the last bind; both listeners receive this value.
         */
        int  position ;
    }

    private  KtvSongCallback ktvSongCallback;

    private LocalFileMissingListener  localFileMissingListener;



    public LocalKaraokeAdapter(Context context, List<LocalKaraokeDomain> data) {
        super(context, data);

    }

    //每个item点击回调
    View.OnClickListener  selectClickListener =new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            // The tag is the ItemTag set in bindItem; a view without one is ignored.
            ItemTag karaokeTag = (ItemTag) view.getTag();

            if(karaokeTag == null) {
                return;
            }

            LocalKaraokeDomain tag  = karaokeTag.karaoke;

            if(tag == null) {
                return;
            }


            DemandedSongDomain demanded = new DemandedSongDomain();
            demanded.setAddDate(tag.getAddTime());
            demanded.setLrcLocalPath("");
            demanded.setIntonationUrlLocalPath("");
            demanded.setOmName(tag.getSongName());

            String fullName = tag.getKaraokeLocalFilePath();

            // Type is 1 only for paths ending in .mp3 or .MP3, else 0: song.mp3 gives 1, while
            // song.Mp3 and a null path give 0.
            int audioType = (fullName != null && ( fullName.endsWith(".mp3") || fullName.endsWith(".MP3")) ) ? 1 : 0;
            demanded.setType( audioType);



            demanded.setSingerName(tag.getArtistName());
            demanded.setKaraokeLocalPath(tag.getKaraokeLocalFilePath());

            File file = new File(demanded.getKaraokeLocalPath());
            // The file is checked at tap time, so a file removed after the list was built is
            // reported as missing instead of being passed on.
            if (file.exists()) {
                if (ktvSongCallback != null) {
                    ktvSongCallback.onSongSelected(demanded,karaokeTag.position);
                }
            } else {
                if(localFileMissingListener != null)
                    localFileMissingListener.onFileMissing(tag, karaokeTag.position);
            }





        }
    };



    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }



    @Override
    public void bindItem(BaseViewHolder holder, int position, LocalKaraokeDomain o) {

        TextView songName =   holder.getTextView(R.id.song_name);//歌曲名字
        TextView artistName =   holder.getTextView(R.id.artist_name);//歌手名字
        TextView recommInfo =    holder.getTextView(R.id.recommInfo);
        // The row view carries the raw item, but the click listener reads only the select button's
        // ItemTag.
        holder.itemView.setTag(o);

       LinearLayout selectButton =  (LinearLayout) holder.getView(R.id.select_button_du);

        //item对应的标记
        ItemTag itemInfo = new ItemTag();
        itemInfo. karaoke = o;
        itemInfo.position = position;

        // Reset on every bind, so a recycled button always points to the item now shown in its
        // row.
        selectButton.setTag(itemInfo);

        selectButton.setOnClickListener(selectClickListener);



        String songNameString = o.getSongName();
        // Null or empty names become empty text, so a recycled row does not keep the previous
        // song's name.
        if (!TextUtils.isEmpty(songNameString)) {
            songName.setText(songNameString);
        } else {
            //无歌曲名
            songName.setText("");
        }

        String artistNameString = o.getArtistName();

        //歌手名为空

        if (TextUtils.isEmpty(artistNameString)) {
            artistName.setText("");
        } else {
            artistName.setText(artistNameString);
        }


    }

    public  void setKtvSongCallBack(KtvSongCallback  ktvSongCallback){

       this.ktvSongCallback =ktvSongCallback;

    }

    //本地的卡拉OK不存在时候的回调


    public void setLocalFileNotExist(LocalFileMissingListener localFileMissingListener){

        this.localFileMissingListener = localFileMissingListener;

    }


    @Override
    public int getLayoutId(int viewType) {
        return   R.layout.item_local_karao ;
    }



}
