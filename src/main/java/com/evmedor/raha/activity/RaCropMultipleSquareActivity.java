/*
 * Runs a crop screen that steps through a list of image file paths one at a time, cropping each to
 * a target aspect ratio and saving it as a JPEG in the external cache directory. Callers use start
 * or startWithDefaultRatio, which keep the listener in a static field and pass the paths and ratio
 * through the Intent. onCreate configures the views, loads the first path and then wires the
 * buttons; each commit saves the current crop in an AsyncTask and loads the next path. When the
 * number of saved files reaches the original path count, the listener receives the saved paths and
 * the screen closes.
 */
package com.evmedor.raha.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import com.evmedor.raha.R;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.widget.crop.view.OverlayView;
import com.evmedor.raha.widget.crop.view.SquareGestureCropImageView;
import com.evmedor.raha.widget.crop.view.TransformImageView;
import com.evmedor.raha.widget.crop.view.UCropSquareView;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class RaCropMultipleSquareActivity extends RaBaseActivity {


    private SquareGestureCropImageView cropImageView;
    private OverlayView overlayView;
    private UCropSquareView cropView;
    private Button cancelButton;
    private Button commitButton;
    /**
     * Paths not yet shown; the front entry is removed as each image is loaded.
     */
    private ArrayList<String> pendingPaths;
    private float targetAspectRatio;
    /**
     * Saved file paths, created lazily in onPostExecute and appended in the order the saves
     * complete.
     */
    private ArrayList<String> resultPaths;
    /**
     * Original number of paths, set in readIntentExtras and compared with resultPaths to decide
     * when to finish.
     */
    private int pathCount;
    /**
     * Static, so the callback given to start is reachable from the new activity instance; a later
     * start call replaces it.
     */
    private static  CropResultListener resultCallback;

    public interface CropResultListener{
        void onResult(ArrayList<String> result);
    }

    public static void start(Context context,List<String> paths,float targetAspectRatio,CropResultListener callback){
        resultCallback = callback;
        Intent intent = new Intent(context,RaCropMultipleSquareActivity.class);
        // The list is copied into an ArrayList because putStringArrayListExtra takes that type.
        intent.putStringArrayListExtra("paths", new ArrayList<>(paths));
        intent.putExtra("targetAspectRatio", targetAspectRatio);
        context.startActivity(intent);
    }

    public static void startWithDefaultRatio(Context context,List<String> paths,CropResultListener callback){
        // A ratio of 1 gives square crops.
        start(context,paths,1f,callback);
    }

    /**
     * Same load handling as the single-image crop: fade in on success, and an error result plus
     * finish on failure.
     */
    private TransformImageView.TransformImageListener transformListener = new TransformImageView.TransformImageListener() {
        @Override
        public void onLoadComplete() {
            Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.crop_fade_in);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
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


    /**
     * 剪切失败的返回
     */
    private void setErrorResult(Throwable throwable) {
        setResult(96, new Intent().putExtra("com.evmedor.raha.Error", throwable));
    }

    private void saveCurrentCrop(){
        // The bitmap is taken on the UI thread before the next image is loaded into the view, so
        // it holds the crop that was on screen when commit was pressed.
        final Bitmap bitmap = cropImageView.getCroppedBitmap();
        new AsyncTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                // Each file is named after the current time in milliseconds, with a .jpg suffix,
                // inside the external cache directory.
                final String path = getExternalCacheDir().toString()+"/"+System.currentTimeMillis()+".jpg";
                File file = new File(getExternalCacheDir().toString());
                if(!file.exists()){
                    file.mkdirs();
                }
                File tempFile = new File(path);
                if(!tempFile.exists()){
                    try {
                        tempFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The path is returned whether or not the bitmap was written, so every save adds
                // one entry to resultPaths.
                if (bitmap != null) {
                    try {
                        OutputStream outputStream = getContentResolver().openOutputStream(Uri.fromFile(tempFile));
                        // JPEG at quality 85, matching the .jpg file name.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
                        bitmap.recycle();
                    } catch (Exception e) {
                    }
                }
                return path;
            }

            @Override
            protected void onPostExecute(Object o) {
                super.onPostExecute(o);
                if(resultPaths == null){
                    resultPaths = new ArrayList<>();
                }
                // onPostExecute runs on the UI thread, so resultPaths is only changed there.
                resultPaths.add((String)o);
                DialogHelper.hideProgressDialog();
                // For example, with three input paths pathCount is 3, so the callback fires and
                // the screen closes only when the third save finishes.
                if(resultPaths.size() == pathCount){
                    if(resultCallback != null){
                        resultCallback.onResult(resultPaths);
                    }
                    finish();
                }

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shown on the UI thread before doInBackground starts; each save hides it again in
                // onPostExecute.
                DialogHelper.showLoading(activity,"Loading...");
            }
        }.execute();

    }


    private void bindViews() {
        cropView = (UCropSquareView) findViewOf(R.id.crop_view);
        cancelButton = (Button) findViewOf(R.id.btn_crop_cancel);
        commitButton = (Button) findViewOf(R.id.btn_crop_commit);
        // The crop view is configured here, so readIntentExtras can load the first image right
        // afterwards.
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

    private void readIntentExtras(){
          // A ratio of 1 applies when the extra is missing.
          pendingPaths = getIntent().getStringArrayListExtra("paths");
          targetAspectRatio  = getIntent().getFloatExtra("targetAspectRatio",1f );
          // A missing list leaves pathCount at 0 and loads nothing; for three paths, pathCount
          // becomes 3 and two stay pending after the first load.
          if(pendingPaths != null){
              pathCount = pendingPaths.size();
              loadImage(pendingPaths.remove(0));
          }
    }

    private void loadImage(String path){
        File inputFile = new File(path);
        Uri inputUri = Uri.fromFile(inputFile);
        if (inputUri != null ) {
            try {
                cropImageView.setImageUri(inputUri);
            } catch (Exception e) {
                setErrorResult(e);
                finish();
            }
        }
        // The ratio is applied again for each image loaded.
        cropImageView.setTargetAspectRatio(targetAspectRatio);
    }

    private void setupListeners(){
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveCurrentCrop();
                // After the last path has been shown, commit only saves and loads nothing more.
                if(pendingPaths != null && pendingPaths.size() > 0){
                    loadImage(pendingPaths.remove(0));
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_square);
        // bindViews must come before readIntentExtras because loading the first image uses
        // cropImageView.
        bindViews();
        readIntentExtras();
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
