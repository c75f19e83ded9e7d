/*
 * WebView that notifies an optional callback each time it finishes drawing.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.webkit.WebView;

public class MyWebView extends WebView {

    public interface DrawCallback {
        public void onDrawFinished();
    }

    public MyWebView(Context context) {
        super(context);
    }

    public MyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    DrawCallback drawCallback;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Runs after the WebView's own drawing, on every onDraw pass, not only the first.
        if (drawCallback != null) drawCallback.onDrawFinished();
    }

    /**
     * Passing null stops the notifications.
     */
    public void setDf(DrawCallback df) {
        this.drawCallback = df;
    }
}
