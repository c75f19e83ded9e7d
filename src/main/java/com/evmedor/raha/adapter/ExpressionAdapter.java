/*
 * Fills a list of expression icons with one image per DefaultExpressDomain. Each item's file name
 * is resolved to a drawable of this app at display time.
 */
package com.evmedor.raha.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.evmedor.raha.R;
import com.evmedor.raha.domain.DefaultExpressDomain;

import java.util.List;

public class ExpressionAdapter extends ArrayAdapter<DefaultExpressDomain> {

    public ExpressionAdapter(Context context, int resource, List<DefaultExpressDomain> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.row_expression, null);
        }

        ImageView iv = (ImageView) convertView.findViewById(R.id.iv_expression);
        DefaultExpressDomain emotionDomain = getItem(position);

        // getIdentifier looks the file name up as a drawable name in this package, so the name
        // must match a drawable resource. It returns 0 when nothing matches.
        iv.setImageResource(getContext().getResources().getIdentifier(emotionDomain.getFilename(), "drawable", getContext().getPackageName()));

        return convertView;
    }
}
