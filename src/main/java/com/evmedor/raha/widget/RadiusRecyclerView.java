/*
 * Rounds the corners with a view outline rather than clipping in onDraw, so the list's content and
 * all its children are cut to the rounded shape.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView clipped to a rectangle with 15dp rounded corners.
 */
public class RadiusRecyclerView extends RecyclerView {

    public RadiusRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 15dp is converted to pixels once at construction, for example 45 px at density 3.
        final float radius = 15 * getResources().getDisplayMetrics().density;
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Uses the view's size at the moment the outline is built, so the shape matches
                // the current bounds.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Without this, the outline would shape only the shadow. With it, the content is clipped
        // as well.
        setClipToOutline(true);
    }
}
