// Stand-in for com.qzs.android.fuzzybackgroundlibrary.Fuzzy_Background (blur library, not served): blurs a bitmap
// plainly, by scaling it down by the radius and back up (no native RenderScript blur).
package com.qzs.android.fuzzybackgroundlibrary;

import android.content.Context;
import android.graphics.Bitmap;

public class Fuzzy_Background {
    private Bitmap bitmap;
    private int radius = 1;

    private Fuzzy_Background() {
    }

    public static Fuzzy_Background with(Context context) {
        return new Fuzzy_Background();
    }

    public Fuzzy_Background bitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        return this;
    }

    public Fuzzy_Background radius(int radius) {
        this.radius = Math.max(1, radius);
        return this;
    }

    public Bitmap blur() {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, w / radius), Math.max(1, h / radius), true);
        return Bitmap.createScaledBitmap(small, w, h, true);
    }
}
