/*
 * Lets the user pan and zoom an image inside a crop view that cannot be rotated, then saves the
 * cropped area as a PNG and returns the outcome to the caller. onCreate inflates the layout,
 * caches the launch intent, binds the views and then sets up the crop widget and starts loading
 * the input image. When loading finishes, squareTransformListener fades the crop view in. The
 * commit button starts a worker thread that crops and writes the image through the
 * ContentResolver, then posts the result and finish() back to the main thread.
 */
package com.evmedor.raha.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.evmedor.raha.R;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.widget.util.io.IoUtils;
import com.evmedor.raha.widget.crop.view.OverlayView;
import com.evmedor.raha.widget.crop.view.SquareGestureCropImageView;
import com.evmedor.raha.widget.crop.view.TransformImageView;
import com.evmedor.raha.widget.crop.view.UCropSquareView;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Crops the image from the "com.evmedor.raha.InputUri" extra and writes it as PNG to
 * "com.evmedor.raha.OutputUri". On success the result is RESULT_OK with the output Uri and the target
 * aspect ratio. On failure it is result code 96 with the Throwable under "com.evmedor.raha.Error".
 */
public class RaCropSquareActivity extends RaBaseActivity implements View.OnClickListener {

    /**
     * Destination read from the launch intent; the worker thread in cropAndSave writes to it, and
     * it is returned in the success result.
     */
    private Uri outputUri;

    private Intent launchIntent;

    private SquareGestureCropImageView cropImageView;
    private Button cancelButton, commitButton;

    private UCropSquareView cropView;
    private OverlayView overlayView;

    /**
     * Attached in configureCropView and called with the outcome of the setImageUri load; rotate
     * and scale events are ignored.
     */
    private TransformImageView.TransformImageListener squareTransformListener =
            new TransformImageView.TransformImageListener() {
                @Override
                public void onLoadComplete() {

                    Animation anim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.crop_fade_in);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // The crop view becomes visible and the image is fitted to the crop
                            // bounds only when the fade-in starts, which follows a completed load.
                            cropView.setVisibility(View.VISIBLE);
                            cropImageView.setImageToWrapCropBounds();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }
                    });

                    cropView.startAnimation(anim);

                }

                @Override
                public void onLoadFailed(Exception e) {
                    // A failed load returns result code 96 with the exception and closes the
                    // screen.
                    setErrorResult(e);
                    finish();
                }

                @Override
                public void onRotate(float currentAngle) {
                }

                @Override
                public void onScale(float currentScale) {

                }
            };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_crop_square);

        loadIntent();

        bindViews();

        initCrop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void initCrop() {

        // Must come before parseIntentExtras, which uses cropImageView; cropImageView is only
        // assigned here, and the listener has to be attached before the load can report back.
        configureCropView();

        parseIntentExtras(launchIntent);

    }

    private void parseIntentExtras(Intent intent) {
        Uri inputUri = intent.getParcelableExtra("com.evmedor.raha.InputUri");
        outputUri = intent.getParcelableExtra("com.evmedor.raha.OutputUri");

        // Both Uris are required; if either is missing, the result is code 96 with a
        // NullPointerException.
        if (inputUri != null && outputUri != null) {
            try {
                cropImageView.setImageUri(inputUri);
            } catch (Exception e) {
                setErrorResult(e);
                finish();
            }
        } else {
            setErrorResult(new NullPointerException("Both input and output Uri must be specified"));
            finish();
        }

        if (intent.getBooleanExtra("com.evmedor.raha.AspectRatioSet", false)) {
            float ratioX = intent.getFloatExtra("com.evmedor.raha.AspectRatioX", 0);
            float ratioY = intent.getFloatExtra("com.evmedor.raha.AspectRatioY", 0);
            // The ratio is width over height, so 4 and 3 give 1.333; if either value is zero or
            // negative, 0f is passed instead.
            if (ratioX > 0 && ratioY > 0) {
                cropImageView.setTargetAspectRatio(ratioX / ratioY);
            } else {
                cropImageView.setTargetAspectRatio(0f);
            }
        }

        if (intent.getBooleanExtra("com.evmedor.raha.MaxSizeSet", false)) {
            int maxSizeX = intent.getIntExtra("com.evmedor.raha.MaxSizeX", 0);
            int maxSizeY = intent.getIntExtra("com.evmedor.raha.MaxSizeY", 0);
            // Limits apply only when both are positive; otherwise the crop view keeps its own
            // defaults.
            if (maxSizeX > 0 && maxSizeY > 0) {
                cropImageView.setMaxResultImageSizeX(maxSizeX);
                cropImageView.setMaxResultImageSizeY(maxSizeY);
            }
        }
    }

    private void bindViews() {
        cropView = (UCropSquareView) findViewOf(R.id.crop_view);
        cancelButton = (Button) findViewOf(R.id.btn_crop_cancel);
        commitButton = (Button) findViewOf(R.id.btn_crop_commit);

        cancelButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    private void setErrorResult(Throwable throwable) {
        // Code 96 is the error code the caller checks; the Throwable is stored as a Serializable
        // extra.
        setResult(96, new Intent().putExtra("com.evmedor.raha.Error", throwable));
    }

    private void configureCropView() {

        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();

        cropImageView.setScaleEnabled(true);
        cropImageView.setRotateEnabled(false);

        // Outside the crop area the image is dimmed with half-transparent black in a rectangle,
        // and the frame and grid are hidden.
        overlayView.setDimmedColor(Color.parseColor("#80000000"));
        overlayView.setOvalDimmedLayer(false);

        overlayView.setShowCropFrame(false);
        overlayView.setShowCropGrid(false);

        cropImageView.setTransformImageListener(squareTransformListener);
    }

    private void setSuccessResult(Uri resultUri, float resultAspectRatio) {
        setResult(RESULT_OK, new Intent()
                .putExtra("com.evmedor.raha.OutputUri", resultUri)
                .putExtra("com.evmedor.raha.CropAspectRatio", resultAspectRatio));
    }


    private void loadIntent() {
        // Cached here so that initCrop can read the extras; this must run before initCrop.
        launchIntent = getIntent();
    }

    private void cropAndSave() {

        // Cropping and PNG encoding run off the main thread, and every change to the UI or to the
        // result is posted back through uiHandler.
        new Thread(new Runnable() {
            // This initializer runs while the Runnable is being built inside onClick, on the main
            // thread, so the Handler binds to the main looper.
            Handler uiHandler = new Handler();

            @Override
            public void run() {
                OutputStream outputStream = null;
                try {

                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogHelper.showLoading(activity, getString(R.string.waitting_text));
                        }
                    });

                    Bitmap croppedBitmap = cropImageView.getCroppedBitmap();

                    if (croppedBitmap != null) {

                        outputStream = getContentResolver().openOutputStream(outputUri);
                        // PNG is lossless, so Bitmap.compress ignores the quality value 85; the
                        // bitmap is recycled right after encoding, whether or not encoding
                        // succeeded.
                        boolean compressed = croppedBitmap.compress(Bitmap.CompressFormat.PNG, 85, outputStream);
                        croppedBitmap.recycle();
                        if (!compressed) {
                            throw new IOException("Bitmap.compress() failed.");
                        }

                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The aspect ratio reported back is the crop view's target ratio,
                                // not one measured from the bitmap.
                                setSuccessResult(outputUri, cropImageView.getTargetAspectRatio());
                                finish();
                            }
                        });

                    } else {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setErrorResult(new NullPointerException("CropImageView.cropImage() returned null."));
                            }
                        });
                    }
                } catch (Exception e) {
                    // Catches an output stream that fails to open, a failed compress and any other
                    // exception, and returns them as a code 96 result.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setErrorResult(e);
                            finish();
                        }
                    });
                } finally {
                    // The finally block runs on every path, so the stream is released and the
                    // loading dialog is hidden whether the crop succeeded or not.
                    IoUtils.closeQuietly(outputStream);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogHelper.hideProgressDialog();
                        }
                    });
                }
            }
        }).start();

    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.btn_crop_cancel:
                // The screen closes without setting a result here.
                finish();
                break;

            case R.id.btn_crop_commit:
                cropAndSave();
                break;
        }

    }
}
