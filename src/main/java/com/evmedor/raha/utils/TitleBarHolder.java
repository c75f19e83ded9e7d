/*
 * Wraps an inflated title bar layout: the constructor looks up its left image and right layout
 * once, and setIvAction then hides the right side and gives the left image a click handler.
 */
package com.evmedor.raha.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.raha.R;

public class TitleBarHolder {
    private View rootView;

    private ImageView leftImage;
    private LinearLayout rightLayout;

    /**
     * rootView must already contain the title bar views, since they are looked up here.
     */
    public TitleBarHolder(Context context, View rootView) {
        this.rootView = rootView;
        initViews();
    }

    private void initViews() {
        leftImage = rootView.findViewById(R.id.ivLoginTitleLeft);
        rightLayout = rootView.findViewById(R.id.lLayoutLoginTitleRight);
        TextView tvLanguage = rootView.findViewById(R.id.tvLoginTitleRight);


        TextView tvLoginTitleRight = rootView.findViewById(R.id.tvLoginTitleRight);

    }

    public void setIvAction(View.OnClickListener listener) {
        rightLayout.setVisibility(View.GONE);
        leftImage.setOnClickListener(listener);
    }

}
