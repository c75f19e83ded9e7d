/*
 * Shows one image full screen in a dialog, with an optional title. The whole view is built in the
 * constructor, so the image starts loading as soon as the dialog is created. Tapping either the
 * image or the back button dismisses it.
 */
package com.evmedor.raha.activity.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.gesture.GestureImageView;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.widget.BaseDialog;

/**
 * Full-screen image viewer; tapping the image or the back button closes it.
 */
public class ImageViewerDialog extends BaseDialog implements View.OnClickListener {

    private TextView titleView;
    private GestureImageView imageView;
    private ImageButton backButton;

    private Context dialogContext;
    private String imageUrl;
    private String title;
    private boolean zoomInOnShow;
    private boolean zoomOutOnDismiss;

    /**
     * The two flags are only read in initViews: the first turns GestureImageView gestures on or
     * off, and the second turns rotation on or off.
     */
    public ImageViewerDialog(Context context, String imageUrl, String title, boolean zoomInOnShow, boolean zoomOutOnDismiss) {
        super(context, R.style.dialog_tran_status_bar_navigation_bar);
        this.dialogContext = context;
        this.imageUrl = imageUrl;
        this.title = title;
        this.zoomInOnShow = zoomInOnShow;
        this.zoomOutOnDismiss = zoomOutOnDismiss;
        setupDialog();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.ibt_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        imageView = (GestureImageView) findViewById(R.id.gestureImageView);


        backButton.setOnClickListener(this);
        imageView.setOnClickListener(this);
        if (this.zoomInOnShow) {
            imageView.enableGestures();
        } else {
            imageView.disableGestures();
        }
        if (zoomOutOnDismiss){
            imageView.enableRotate();
        }else {
            imageView.disableRotate();
        }
        // A null or empty title leaves the title view with whatever the layout sets.
        if (!TextUtils.isEmpty(title))
            titleView.setText(title);
        // If the load fails, fail_default_img is shown instead.
        ImageLoader.getInstance().loadErrorImage(dialogContext, imageUrl, R.drawable.fail_default_img, imageView);
    }

    /**
     * setContentView must come first because initViews looks up views in it, and the window
     * settings go through updateLayout before the views are wired.
     */
    protected void setupDialog() {
        setContentView(R.layout.dialog_show_max_image);
        getWindow().setWindowAnimations(R.style.AnimCenter);
        setGravityByPosition(2);
        setWidthRatio(0.0);
        setHeightDp(-1.0F);
        // Both system bars get the same translucent black, with alpha 0xab out of 0xff.
        setStatusBarColor(Color.parseColor("#ab000000"));
        setNavigationBarColor(Color.parseColor("#ab000000"));
        updateLayout();
        initViews();
    }


    @Override
    public void onClick(View v) {
        // Both handled ids just dismiss, and clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.ibt_back:
                dismiss();
                break;
            case R.id.gestureImageView:
                dismiss();
                break;
        }
    }
}
