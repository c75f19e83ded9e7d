/*
 * Gives TextView text a two-colour linear gradient, or removes it, depending on a rank.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.widget.TextView;

import com.evmedor.raha.R;

public class TextGradientHelper {

    /**
     * color1 and color2 are colour resource ids, not colour values. The gradient runs from (0, 0)
     * to (width, text size) and repeats past that span.
     */
    public static void applyGradient(TextView tv, int color1, int color2) {
        if (tv == null || tv.getContext() == null) {
            return;
        }
        Context context = tv.getContext();
        int startColor = context.getResources().getColor(color1);
        int endColor = context.getResources().getColor(color2);
        float tvSize = tv.getPaint().getTextSize();
        // This is a rough width of text size times character count; 40 px text with 5 characters
        // gives 200.
        float tvWidth = tv.getPaint().getTextSize() * tv.getText().length();
        LinearGradient linearGradient = new LinearGradient(0, 0, tvWidth, tvSize, startColor, endColor, Shader.TileMode.REPEAT);
        tv.getPaint().setShader(linearGradient);
        tv.invalidate();
    }

    public static void setLevelColor(long rank, TextView textView,int color) {
        // At rank 12 and above the text gets the fixed gradient. Below that, the shader is cleared
        // first, because a paint shader takes the place of the plain text colour.
        if (rank >= 12) {
            applyGradient(textView, R.color.color_ffd588,R.color.color_ffac4c);
        } else {
            clearGradient(textView);
            textView.setTextColor(color);
        }
    }


    public static void clearGradient(TextView textView) {
        textView.getPaint().setShader(null);
        textView.invalidate();
    }
}
