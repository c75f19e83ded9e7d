/*
 * Row holder that caches child views by id, so repeated lookups during binding skip findViewById,
 * and offers typed getters and chainable setters for text and clicks.
 */
package com.evmedor.raha.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views;//保存view

    public BaseViewHolder(final Context context, View itemView) {
        super(itemView);
        this.views=new SparseArray<>();
    }

    /**
     * The first call for an id walks the view tree and stores the result. The cast is unchecked,
     * so asking for the wrong type fails with ClassCastException where the result is used. A
     * missing id stores null, so the search repeats on every call.
     */
    private <T extends View> T findView(int viewId){
        View view = views.get(viewId);
        if (view==null){
            view = itemView.findViewById(viewId);
            views.put(viewId,view);
        }
        return (T) view;
    }

    public ImageView getImageView(int viewId){
        return (ImageView) getView(viewId);
    }

    public View getView(int viewId){
        return findView(viewId);
    }

    public TextView getTextView(int viewId){
        return (TextView) getView(viewId);
    }

    public BaseViewHolder setOnClick(int viewId, View.OnClickListener listener){
        View view = findView(viewId);
        view.setOnClickListener(listener);
        return this;
    }

    public BaseViewHolder setText2 (int viewId,String text){
        TextView tv = findView(viewId);
        tv.setText(text);
        return this;
    }


}
