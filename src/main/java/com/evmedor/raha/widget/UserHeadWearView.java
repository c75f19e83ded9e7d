package com.evmedor.raha.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.evmedor.raha.utils.ImageLoader;

/**
 * The headwear (avatar frame) drawn over a user's avatar.
 */
public class UserHeadWearView extends AppCompatImageView {

    public UserHeadWearView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Loads the headwear at the given size in dp; an empty url shows none. */
    public void loadHeadWear(String url, int widthDp, int heightDp) {
        if (TextUtils.isEmpty(url)) {
            setNormalBg();
            return;
        }
        ImageLoader.getInstance().loadImage(getContext(), widthDp, heightDp, url, this);
    }

    /** Shows no headwear. */
    public void setNormalBg() {
        setImageDrawable(null);
    }
}
