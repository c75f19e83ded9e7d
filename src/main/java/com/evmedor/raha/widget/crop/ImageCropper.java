package com.evmedor.raha.widget.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Starts a crop screen for an image and reads its result. The crop screen reads the extras set here,
 * answers request code 69 with the output Uri, or result 96 with the error.
 */
public class ImageCropper {

    public static final int REQUEST_CROP = 69;
    private final Intent intent = new Intent();
    private Class<? extends Activity> activityClass;

    public static ImageCropper of(Uri source, Uri destination) {
        ImageCropper cropper = new ImageCropper();
        cropper.intent.putExtra("com.evmedor.raha.InputUri", source);
        cropper.intent.putExtra("com.evmedor.raha.OutputUri", destination);
        return cropper;
    }

    public ImageCropper withAspectRatio(float x, float y) {
        intent.putExtra("com.evmedor.raha.AspectRatioSet", true);
        intent.putExtra("com.evmedor.raha.AspectRatioX", x);
        intent.putExtra("com.evmedor.raha.AspectRatioY", y);
        return this;
    }

    public ImageCropper setActivityClass(Class<? extends Activity> activityClass) {
        this.activityClass = activityClass;
        return this;
    }

    public void start(Activity activity) {
        intent.setClass(activity, activityClass);
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    public static Uri getOutput(Intent result) {
        return result.getParcelableExtra("com.evmedor.raha.OutputUri");
    }

    public static Throwable getError(Intent result) {
        return (Throwable) result.getSerializableExtra("com.evmedor.raha.Error");
    }
}
