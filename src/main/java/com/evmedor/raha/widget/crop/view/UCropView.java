/*
 * Stacks a crop image view and, above it, an overlay that draws its crop rectangle. The image view
 * is linked to the overlay and pushes each new rectangle to it. Subclasses choose the image view
 * by overriding createCropImageView.
 */
package com.evmedor.raha.widget.crop.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The crop area: a crop image view with the overlay that marks its crop rectangle on top.
 */
public class UCropView extends FrameLayout {

    private final GestureCropImageView cropImageView;
    private final OverlayView overlayView;

    public UCropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This factory runs inside the constructor, so overrides must not depend on subclass
        // fields.
        cropImageView = createCropImageView(context);
        overlayView = new OverlayView(context);
        cropImageView.setOverlayView(overlayView);
        addView(cropImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Added second, so the overlay draws over the image. It does not handle touches, so they
        // fall through to the image view.
        addView(overlayView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected GestureCropImageView createCropImageView(Context context) {
        return new GestureCropImageView(context);
    }

    public GestureCropImageView getCropImageView() {
        return cropImageView;
    }

    public OverlayView getOverlayView() {
        return overlayView;
    }
}
