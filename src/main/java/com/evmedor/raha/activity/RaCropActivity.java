/*
 * Hosts a single-image crop screen driven by the launching Intent. It reads an input and an output
 * Uri plus optional aspect-ratio and maximum-size extras, loads the input into the gesture crop
 * view, and fades the view in once loading completes. onCreate must run loadIntent, bindViews and
 * setupCropFromIntent in that order, because each step reads fields set by the one before. Commit
 * crops on a worker thread, writes a PNG to the output Uri and returns RESULT_OK with the Uri and
 * aspect ratio, while cancel just closes. Failures are reported through setErrorResult as result
 * code 96, with the Throwable under the Error extra.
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
import com.evmedor.raha.widget.crop.view.GestureCropImageView;
import com.evmedor.raha.widget.crop.view.OverlayView;
import com.evmedor.raha.widget.crop.view.TransformImageView;
import com.evmedor.raha.widget.crop.view.UCropView;

import java.io.OutputStream;

/**
 * 描述： 传输路径， 出现异常时 使用 {@link #setErrorResult(Throwable)} 通知
 * 加载失败，或者出现异常停止
 * {@link #loadIntent()}
 * {@link #setupCropFromIntent()}
 * {@link #bindViews()}
 */
public class RaCropActivity extends RaBaseActivity implements View.OnClickListener {

    /**
     * Assigned from cropView in configureCropView, so it stays null until bindViews has run.
     */
    private GestureCropImageView cropImageView;
    private OverlayView overlayView;
    private UCropView cropView;
    private Button cancelButton;
    private Button commitButton;
    /**
     * Destination chosen by the caller; it is stored in readIntentExtras even when null, and read
     * later on the worker thread in cropAndSave.
     */
    private Uri outputUri;
    /**
     * Reacts to the crop image view's load events: success fades the crop view in, and failure
     * ends the screen with an error result. Rotation and scale callbacks do nothing.
     */
    private TransformImageView.TransformImageListener transformListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onLoadComplete() {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.crop_fade_in);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // The crop view becomes visible as the fade starts, and the image is fitted to
                    // cover the crop bounds before the user sees it.
                    cropView.setVisibility(View.VISIBLE);
                    cropImageView.setImageToWrapCropBounds();
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });
            cropView.startAnimation(animation);
        }

        @Override
        public void onLoadFailed(Exception e) {
            // The load error goes back to the caller as a result with code 96 before the activity
            // closes.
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

    private Intent intent;

    /**
     * configureCropView must come first because readIntentExtras calls cropImageView, which
     * configureCropView assigns.
     */
    private void setupCropFromIntent() {
        configureCropView();
        readIntentExtras(intent);//读取intent 的参数
    }

    private void readIntentExtras(Intent intent) {
        Uri inputUri = intent.getParcelableExtra("com.evmedor.raha.InputUri");
        Uri outputUri = intent.getParcelableExtra("com.evmedor.raha.OutputUri");
        this.outputUri = outputUri;
        // Both Uris are required; if either one is missing, the caller gets a NullPointerException
        // as the error result.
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

        // The ratio extras are read only when the AspectRatioSet flag is true. For example, X 16
        // and Y 9 give 16 / 9 ≈ 1.78, while a zero or negative side passes 0.0F instead.
        if (intent.getBooleanExtra("com.evmedor.raha.AspectRatioSet", false)) {
            float aspectRatioX = intent.getFloatExtra("com.evmedor.raha.AspectRatioX", 0);
            float aspectRatioY = intent.getFloatExtra("com.evmedor.raha.AspectRatioY", 0);

            if (aspectRatioX > 0 && aspectRatioY > 0) {
                cropImageView.setTargetAspectRatio(aspectRatioX / aspectRatioY);
            } else {
                cropImageView.setTargetAspectRatio(0.0F);
            }
        }

        // The maximum output size is applied only when the flag is set and both sides are
        // positive; with X 1000 and Y 0, neither limit is set.
        if (intent.getBooleanExtra("com.evmedor.raha.MaxSizeSet", false)) {
            int maxSizeX = intent.getIntExtra("com.evmedor.raha.MaxSizeX", 0);
            int maxSizeY = intent.getIntExtra("com.evmedor.raha.MaxSizeY", 0);

            if (maxSizeX > 0 && maxSizeY > 0) {
                cropImageView.setMaxResultImageSizeX(maxSizeX);
                cropImageView.setMaxResultImageSizeY(maxSizeY);
            }
        }
    }


    /**
     * Must run after setContentView, since views are looked up in the inflated layout; both
     * buttons are handled by this activity's onClick.
     */
    private void bindViews() {
        cropView = (UCropView) findViewOf(R.id.crop_view);
        cancelButton = (Button) findViewOf(R.id.btn_crop_cancel);
        commitButton = (Button) findViewOf(R.id.btn_crop_commit);
        cancelButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
    }

    /**
     * 剪切失败的返回
     */
    private void setErrorResult(Throwable throwable) {
        // Result code 96 marks a failure. The Throwable goes into the Intent as a Serializable
        // extra under "com.evmedor.raha.Error".
        setResult(96, new Intent().putExtra("com.evmedor.raha.Error", throwable));
    }

    /**
     * Scaling is on and rotation is off, and the overlay draws only a dimmed rectangular layer
     * with no frame or grid. Attaching the listener lets onLoadComplete and onLoadFailed drive the
     * screen.
     */
    private void configureCropView() {
        cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();
        cropImageView.setScaleEnabled(true);
        cropImageView.setRotateEnabled(false);
        //设置蒙版颜色
        overlayView.setDimmedColor(Color.parseColor("#80000000"));
        overlayView.setOvalDimmedLayer(false);
        overlayView.setShowCropFrame(false);
        overlayView.setShowCropGrid(false);
        cropImageView.setTransformImageListener(transformListener);
    }

    /**
     * 剪切成功的返回
     */
    private void setSuccessResult(Uri outputUri, float cropAspectRatio) {
        // RESULT_OK carries back the same output Uri and the ratio the crop view was using, under
        // the OutputUri and CropAspectRatio keys.
        setResult(RESULT_OK, new Intent()
                .putExtra("com.evmedor.raha.OutputUri", outputUri)
                .putExtra("com.evmedor.raha.CropAspectRatio", cropAspectRatio));
    }

    private void loadIntent() {
        // Cached in a field so setupCropFromIntent can pass it to readIntentExtras.
        intent = getIntent();
    }

    private void cropAndSave() {
        new Thread(new Runnable() {
            // Created while the Runnable is constructed on the calling thread, so posts run on
            // that thread's looper, which is the UI thread when called from onClick.
            Handler mainHandler = new Handler();

            @Override
            public void run() {
                OutputStream outputStream = null;
                try {
                    // Dialog calls are posted back because this run method executes on the new
                    // background thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            DialogHelper.showLoading(activity,getString(R.string.waitting_text));
                        }
                    });
                    // Cropping and compression happen here, off the UI thread; a null bitmap is
                    // turned into a NullPointerException error result.
                    Bitmap bitmap = cropImageView.getCroppedBitmap();
                    if (bitmap != null) {
                        outputStream = getContentResolver().openOutputStream(outputUri);
                        // PNG is lossless, so the quality value 85 does not change the output for
                        // this format.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 85, outputStream);
                        bitmap.recycle();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The result is set before finish, so it is in place when the
                                // activity closes.
                                setSuccessResult(outputUri, cropImageView.getTargetAspectRatio());
                                finish();
                            }
                        });
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                setErrorResult(new NullPointerException("CropImageView.cropImage() returned null."));
                            }
                        });
                    }
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setErrorResult(e);
                            finish();
                        }
                    });
                } finally {
                    // Runs on every path, including when no stream was opened and outputStream is
                    // still null. The hide is posted after any result post, so the looper runs it
                    // last.
                    IoUtils.closeQuietly(outputStream);
                    mainHandler.post(new Runnable() {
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
    public void onClick(View v) {
        // Dispatches by view id; the break after each braced block keeps the cases from falling
        // through.
        switch (v.getId()) {
            case R.id.btn_crop_cancel: {
                finish();
            }
            break;
            case R.id.btn_crop_commit: {
                cropAndSave();
            }
            break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop);
        // bindViews assigns cropView, which setupCropFromIntent reads through configureCropView,
        // and the Intent must be loaded before its extras are read.
        loadIntent();
        bindViews();
        setupCropFromIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
