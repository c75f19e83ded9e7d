package com.evmedor.raha.video;

import android.content.Context;

import xyz.doikki.videoplayer.controller.BaseVideoController;

/**
 * Controller without a layout of its own: its components (such as TikTokView) make up the UI.
 */
public class TikTokController extends BaseVideoController {

    public TikTokController(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }
}
