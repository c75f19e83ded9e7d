/*
 * Collects fill, corner and stroke settings through chained setters, and turns them into a new
 * GradientDrawable each time build runs. Gradient colors win over the solid color, the per-corner
 * radii win over the single radius, and a stroke is added only when its width is positive. Many
 * setters and apply methods are aliases that lead to the same few methods, so the builder can be
 * reused for several views.
 */
package com.evmedor.raha.utils;

import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;

/**
 * Builds a GradientDrawable (solid or gradient fill, corners, stroke) and sets it as a view's
 * background.
 */
public class GradientDrawableBuilder {

    /** A gradient direction that follows the layout direction (start to end, end to start). */
    public enum Gravity {
        /**
         * START_END runs from the start side of the reading direction to its end side.
         */
        START_END, END_START
    }

    /**
     * 0 by default, which as an ARGB color is fully transparent.
     */
    private int solidColor;
    private int[] colors;
    /**
     * Used only when gradient colors are set.
     */
    private GradientDrawable.Orientation orientation = GradientDrawable.Orientation.LEFT_RIGHT;
    private float cornerRadius;
    private float[] cornerRadii;
    private int strokeWidth;
    private int strokeColor;

    public GradientDrawableBuilder setSolidColor(int color) {
        this.solidColor = color;
        return this;
    }

    public GradientDrawableBuilder setColor(int color) {
        return setSolidColor(color);
    }

    public GradientDrawableBuilder setColors(int[] colors) {
        this.colors = colors;
        return this;
    }

    public GradientDrawableBuilder setGradientColors(int[] colors) {
        return setColors(colors);
    }

    public GradientDrawableBuilder setOrientation(GradientDrawable.Orientation orientation) {
        this.orientation = orientation;
        return this;
    }

    public GradientDrawableBuilder setOrientation(Gravity gravity) {
        boolean rtl = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL;
        // The two flags are XORed. START_END in a right-to-left locale gives true != true, which
        // is false, so RIGHT_LEFT is used; END_START in a left-to-right locale also gives
        // RIGHT_LEFT. The direction comes from the default locale, not from the view's own layout
        // direction.
        boolean leftToRight = (gravity == Gravity.START_END) != rtl;
        return setOrientation(leftToRight ? GradientDrawable.Orientation.LEFT_RIGHT : GradientDrawable.Orientation.RIGHT_LEFT);
    }

    public GradientDrawableBuilder setGravity(Gravity gravity) {
        return setOrientation(gravity);
    }

    public GradientDrawableBuilder setGradientDirection(Gravity gravity) {
        return setOrientation(gravity);
    }

    public GradientDrawableBuilder setCornerRadius(float radius) {
        this.cornerRadius = radius;
        return this;
    }

    public GradientDrawableBuilder setCornerRadius(int radius) {
        return setCornerRadius((float) radius);
    }

    public GradientDrawableBuilder setRadius(float radius) {
        return setCornerRadius(radius);
    }

    /** Eight values: x and y of the top-left, top-right, bottom-right and bottom-left corners. */
    public GradientDrawableBuilder setCornerRadii(float[] radii) {
        this.cornerRadii = radii;
        return this;
    }

    /** One radius each for the top-left, top-right, bottom-right and bottom-left corners. */
    public GradientDrawableBuilder setCornerRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // Each radius is repeated for x and y, so every corner is a circular arc.
        return setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
    }

    public GradientDrawableBuilder setRadii(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        return setCornerRadii(topLeft, topRight, bottomRight, bottomLeft);
    }

    public GradientDrawableBuilder setStrokeWidth(int width) {
        this.strokeWidth = width;
        return this;
    }

    public GradientDrawableBuilder setStrokeColor(int color) {
        this.strokeColor = color;
        return this;
    }

    public GradientDrawable build() {
        GradientDrawable drawable = new GradientDrawable();
        // A non-null color array means a gradient, and solidColor is then ignored.
        if (colors != null) {
            drawable.setOrientation(orientation);
            drawable.setColors(colors);
        } else {
            drawable.setColor(solidColor);
        }
        // A non-null radii array replaces the single cornerRadius.
        if (cornerRadii != null) {
            drawable.setCornerRadii(cornerRadii);
        } else {
            drawable.setCornerRadius(cornerRadius);
        }
        // A width of 0 or less means no stroke; the stroke color defaults to 0.
        if (strokeWidth > 0) {
            drawable.setStroke(strokeWidth, strokeColor);
        }
        return drawable;
    }

    public GradientDrawable buildGradientDrawable() {
        return build();
    }

    /** Sets the built drawable as the view's background. */
    public void applyTo(View view) {
        // Builds a fresh drawable on each call, so views never share one instance.
        view.setBackground(build());
    }

    public void into(View view) {
        applyTo(view);
    }

    public void apply(View view) {
        applyTo(view);
    }

    public void setBackgroundOf(View view) {
        applyTo(view);
    }

    public void applyBackground(View view) {
        applyTo(view);
    }

    public void setBackgroundView(View view) {
        applyTo(view);
    }
}
