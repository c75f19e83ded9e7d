package com.evmedor.raha.widget.banner;

import android.content.Context;
import android.widget.RelativeLayout;

import com.cxd.banner.Banner;

/**
 * The home tabs' banner: a Banner whose pages follow the finger when swiped and turn by themselves
 * when auto-play is on.
 */
public class FingerMoveBanner extends Banner<RelativeLayout, Object> {

    protected FingerMoveBanner(Context context, Builder builder) {
        super(context, builder);
    }

    public static class Builder extends Banner.Builder {
        @Override
        public FingerMoveBanner build() {
            return new FingerMoveBanner(context, this);
        }
    }
}
