/*
 * Generic base for list adapters: subclasses supply a layout id per view type and fill each row in
 * bindItem. This class inflates rows into BaseViewHolder, owns the backing list and wires
 * row-level click and long-click callbacks. Data is replaced through setData or clearData, and
 * both refresh the whole list with notifyDataSetChanged.
 */
package com.evmedor.raha.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<BaseViewHolder>{
    protected final List<T> data;
    public final Context context;
    protected LayoutInflater inflater;

    public OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    public abstract void bindItem(BaseViewHolder holder, int position, T item);
    public abstract int getLayoutId(int viewType);

    public BaseListAdapter(Context context) {
        this.data = new ArrayList<>();
        this.context = context;
        this.inflater= LayoutInflater.from(context);
    }

    public BaseListAdapter(Context context, List<T> data) {
        // A null list becomes a fresh empty one. A non-null list is kept by reference, so the
        // caller and the adapter share it.
        this.data = data == null ? new ArrayList<>() : data;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view=inflater.inflate(getLayoutId(viewType),parent,false);
        return new BaseViewHolder(context,view);
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        T item=data.get(position);
        // Null entries still count in getItemCount but get no bindItem call and no new handlers.
        if( item!=null) {
            bindItem(holder,position,item);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Position is read when the tap happens and checked against the current list
                    // size, so a holder that was removed since binding (position -1) fires
                    // nothing.
                    int position = holder.getLayoutPosition();
                    if(itemClickListener != null && position < data.size() && position > -1){
                        itemClickListener.onItemClick(holder.itemView,position);
                    }
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int position = holder.getLayoutPosition();
                    if(itemLongClickListener != null && position < data.size() && position > -1){
                        itemLongClickListener.onItemLongClick(holder.itemView, position);
                    }
                    // Returns true even without a listener, so a long press is always consumed and
                    // never also triggers the click handler.
                    return true;
                }
            });
        }

    }

    /**
     * Converts a dimension resource to whole pixels using the adapter's context.
     */
    public int getDimensionOffset(int resId) {
       return  context.getResources().getDimensionPixelOffset(resId);
    }



    public List<T> getData(){
        return data;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public OnItemClickListener getOnItemClickListener() {
        return itemClickListener;
    }


    public interface OnItemLongClickListener{
        void onItemLongClick(View view, int position);
    }

    public interface OnItemClickListener{
        void onItemClick(View view, int position);
    }

    public void clearData(){
        data.clear();
        notifyDataSetChanged();
    }

    public void setData(List<T> data){
        // Clears before copying, so passing getData() itself would leave the list empty; the
        // argument must be a different list object.
        this.data.clear();
        this.data.addAll(data);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener itemLongClickListener){
        this.itemLongClickListener = itemLongClickListener;
    }

}
