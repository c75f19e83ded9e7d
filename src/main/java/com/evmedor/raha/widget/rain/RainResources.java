/*
 * Lists the explosion images in playback order; the renderer shows each for eight frames once a
 * drop is popped.
 */
package com.evmedor.raha.widget.rain;

import com.evmedor.raha.R;

import java.util.Random;

/**
 * 雨点掉落资源，爆炸动画
 */
public class RainResources {
    private static Random random = new Random();
    public static final int[] DROP_DRAWABLES = new int[]{R.drawable.icon_hb_rain_explode_01, R.drawable.icon_hb_rain_explode_02, R.drawable.icon_hb_rain_explode_03, R.drawable.icon_hb_rain_explode_04, R.drawable.icon_hb_rain_explode_05};
}
