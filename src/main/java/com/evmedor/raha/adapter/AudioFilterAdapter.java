/*
 * Shows a list of audio filters as RecyclerView rows, each a named item whose background and text
 * colour mark whether it is the selected one. The selected index lives only in selectedPosition,
 * which callers set, and binding reads it to choose the highlighted or plain look. A tap on a
 * row's container goes to the optional OnItemClickListener with that row's filter and position.
 * setDatas swaps the whole list and redraws every row.
 */
package com.evmedor.raha.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.AudioFilterDomain;

import java.util.List;

public class AudioFilterAdapter extends RecyclerView.Adapter<AudioFilterAdapter.FilterViewHolder> {

    private List<AudioFilterDomain> dataList;
    private Context context;
    private OnItemClickListener onItemClickListener;
    /**
     * Defaults to 0, so the first row is highlighted until a caller sets another index; an index
     * outside the list highlights no row.
     */
    private int selectedPosition;

    public AudioFilterAdapter(List<AudioFilterDomain> dataList, Context context) {
        this.dataList = dataList;
        this.context = context;
    }

    @Override
    public FilterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.videofilter_item, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    /**
     * Only stores the index; the caller must notify the adapter so the old and new rows rebind
     * with their new look.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    @Override
    public void onBindViewHolder(FilterViewHolder holder, int position) {
        AudioFilterDomain domain = dataList.get(position);
        // Both branches set background and text colour, so a recycled row never keeps the
        // highlight of the row it showed before.
        if(position == getSelectedPosition()){
            holder.layoutContainer.setBackgroundResource(R.drawable.audio_item_bg_select);
            holder.nameText.setTextColor(Color.parseColor("#ffffff"));
        }else{
            holder.layoutContainer.setBackgroundResource(R.drawable.audio_item_bg_nomal);
            holder.nameText.setTextColor(Color.parseColor("#000000"));
        }
        holder.nameText.setText(domain.getName());
    }


    public void setDatas(List<AudioFilterDomain> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public interface OnItemClickListener{
        void onItemClick(AudioFilterDomain domain, int position);
    }


    public class FilterViewHolder extends RecyclerView.ViewHolder{

        private View layoutContainer;
        private TextView nameText;

        public FilterViewHolder(View itemView) {
            super(itemView);
            layoutContainer = itemView.findViewById(R.id.ll_audio_item);
            nameText = (TextView)itemView.findViewById(R.id.filterName);

            layoutContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if(onItemClickListener != null){
                        // Reads the layout position at tap time, so the filter passed is the one
                        // this row shows now, even after the holder has been reused for another
                        // row.
                        int position = getLayoutPosition();
                        onItemClickListener.onItemClick(dataList.get(position), position);
                    }
                }
            });
        }
    }

}
