/*
 * Only drawing is overridden. The span's width and line metrics still come from ImageSpan's
 * sizing, which is based on the drawable's bounds.
 */
package com.evmedor.raha.widget;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Image span (emoji, level or badge icon) drawn centred on the line of text it stands in.
 */
public class EmojiImageSpan extends ImageSpan {

    public EmojiImageSpan(Drawable drawable) {
        super(drawable);
    }

    public EmojiImageSpan(Bitmap bitmap) {
        // The bitmap is wrapped with the system Resources and given its intrinsic size as bounds.
        // Without bounds the drawable is empty and nothing would be drawn or measured.
        this(withBounds(new BitmapDrawable(Resources.getSystem(), bitmap)));
    }

    private static Drawable withBounds(Drawable drawable) {
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // Centres the drawable vertically in the line. With top 0, bottom 60 and a 40 px drawable,
        // it is drawn 10 px down. Subtracting bounds.top cancels any offset in the bounds.
        canvas.translate(x, (top + bottom - drawable.getBounds().height()) / 2f - drawable.getBounds().top);
        drawable.draw(canvas);
        canvas.restore();
    }
}
