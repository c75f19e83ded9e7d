/*
 * Subclass of the platform WebView that only adds the single-context constructor.
 */
package com.evmedor.raha.widget;

import android.content.Context;
import android.webkit.WebView;

public class X5WebView extends WebView {

    public X5WebView(Context context) {
        super(context);
    }
}
