/*
 * Builds a TextView from settings collected through chained setters, each returning the builder so
 * calls can be strung together before one build(). Setters only store values; build() creates the
 * view from the stored context and applies them, skipping options left at their defaults.
 */
package com.evmedor.raha.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

public class TextViewBuilder {
    private Context context;
    private int textSize;
    private int textColor;

    private ViewGroup.LayoutParams layoutParams;

    private int width;
    private int height;

    private int minWidth;
    private int minHeight;

    private boolean bold = false;
    private boolean italic = false;

    private int maxLines;

    private int gravity;

    private TextUtils.TruncateAt ellipsize;

    public TextViewBuilder setGravity(int gravity) {

        this.gravity = gravity;
        return this;
    }

    public TextViewBuilder setWidth(int width) {
        this.width = width;
        return this;
    }

    public TextViewBuilder setTextSize(int textSize) {
        this.textSize = textSize;
        return this;
    }

    public TextViewBuilder setLayoutParams(ViewGroup.LayoutParams layoutParams) {
        this.layoutParams = layoutParams;
        return this;
    }

    public TextViewBuilder setEllipsize(TextUtils.TruncateAt ellipsize) {
        this.ellipsize = ellipsize;
        return this;
    }

    public TextViewBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public TextViewBuilder setBold(boolean bold) {
        this.bold = bold;
        return this;
    }

    public TextViewBuilder setHeight(int height) {
        this.height = height;
        return this;
    }

    public TextViewBuilder setTextColor(int textColor) {
        this.textColor = textColor;
        return this;

    }

    public TextViewBuilder setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        return this;

    }

    /**
     * context must be set before build; layoutParams wins over width and height, and with neither
     * set the view gets new LayoutParams(0, 0), a size of zero by zero.
     */
    public TextView build() {
        TextView textView = new TextView(context);
        textView.setLayoutParams((null == layoutParams) ? new ViewGroup.LayoutParams(width, height) : layoutParams);
        // setTextSize reads the int as scaled pixels; size and color are always applied, so an
        // unset color is 0, which is fully transparent.
        textView.setTextSize(textSize);
        textView.setTextColor(textColor);

        // The typeface follows the bold and italic flags; with both false the default typeface is
        // kept.
        if (bold && italic) {
            textView.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD_ITALIC));
        } else if (bold) {
            textView.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else if (italic) {
            textView.getPaint().setTypeface(Typeface.defaultFromStyle(Typeface.ITALIC));
        }

        // Zero gravity, maxLines of 0 or less, a null ellipsize and zero minimum sizes all count
        // as unset and leave the TextView's own defaults.
        if (gravity != 0) {
            textView.setGravity(gravity);
        }

        if (maxLines > 0) {
            textView.setMaxLines(maxLines);
        }

        if (ellipsize != null) {
            textView.setEllipsize(ellipsize);
        }
        if (minWidth != 0){
            textView.setMinWidth(minWidth);
        }
        if (minHeight != 0) {
            textView.setMinHeight(minHeight);
        }

        return textView;
    }

    public TextViewBuilder setMinWidth(int minWidth) {
        this.minWidth = minWidth;
        return this;
    }

    public TextViewBuilder setMinHeight(int minHeight) {
        this.minHeight = minHeight;
        return this;
    }
}
