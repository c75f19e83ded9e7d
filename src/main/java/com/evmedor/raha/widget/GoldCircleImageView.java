package com.evmedor.raha.widget;

import android.content.Context;

/**
 * Circle avatar with a gold border ring, used for the players on the roulette wheel.
 */
public class GoldCircleImageView extends CircleImageView {

    public GoldCircleImageView(Context context) {
        super(context);
        setBorderColor(0xFFFFD700);
    }
}
