/*
 * Single-method callback that receives the View that was clicked.
 */
package com.evmedor.raha.utils;

import android.view.View;

public interface OnViewClickListener {
    void onClick(View view);
}
