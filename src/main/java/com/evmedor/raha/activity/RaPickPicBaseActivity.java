/*
 * Base activity that lets subclasses get an image from the camera or the gallery through a small
 * dialog, and then either crop it or pass it straight back through PickCallback. A subclass calls
 * showWithCrop, showWithoutCrop or showWithAspect, which store the callback and crop setting and
 * show a dialog that is created once and reused. Results come back in onActivityResult by request
 * code: 3002 for the camera, 10035 for the gallery, and 69 and 96 for the crop outcome. Because
 * the callback, crop flag and aspect ratio are read when results arrive, the most recent show call
 * decides how they are handled.
 */
package com.evmedor.raha.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.evmedor.raha.R;
import com.evmedor.raha.utils.GlideImageEngine;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.PermissionUtils;
import com.evmedor.raha.utils.UrlConstants;
import com.evmedor.raha.widget.BaseDialog;
import com.evmedor.raha.widget.crop.ImageCropper;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.util.List;

public class RaPickPicBaseActivity extends RaBaseActivity {

    private Button cameraButton;
    private Button albumButton;
    private Button cancelButton;
    private BaseDialog dialog;

    private PickCallback callback;

    /**
     * The aspect ratio defaults to 1:1. It keeps its last value across show calls, since only
     * setAspectRatio changes it.
     */
    private float aspectX = 1F;
    private float aspectY = 1F;

    private boolean cropEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * On Android M and later, camera or gallery opens only when the permission helper returns
     * true. Otherwise nothing opens and the dialog stays shown.
     */
    private View.OnClickListener clickListener=new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_user_camera: {
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                        if(PermissionUtils.requestCameraPermissions(activity)) {
                            openCamera();
                        }
                    } else {
                        openCamera();
                    }
                    break;
                }

                case R.id.btn_user_album: {
                    if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                        if(PermissionUtils.requestReadStoragePermission(activity)) {
                            openAlbum();
                        }
                    } else {
                        openAlbum();
                    }
                    break;
                }

                case R.id.btn_user_cancel: {
                    dialog.dismiss();
                    break;
                }
            }
        }
    };

    @SuppressLint("NewApi")
    private void openCamera(){
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = new File(UrlConstants.CAMERA_PHOTO_PATH);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            startActivityForResult(intent, 3002);
        }
        dialog.dismiss();
    }

    private void openAlbum() {
        // Single-image gallery picker without in-picker capture. Its result returns under request
        // 10035.
        SelectionCreator selectionCreator = Matisse.from(this).choose(MimeType.ofImage(),false);
        selectionCreator.countable(true);
        selectionCreator.capture(false);
        selectionCreator.showSingleMediaType(false);
        selectionCreator.maxSelectable(1);
        selectionCreator.gridExpectedSize(MyUtils.dpToPx(130.0F));
        CaptureStrategy captureStrategy = new CaptureStrategy(true,"com.evmedor.raha.fileprovider");
        selectionCreator.captureStrategy(captureStrategy);
        selectionCreator.restrictOrientation(1);
        selectionCreator.thumbnailScale(0.85f);
        selectionCreator.imageEngine(new GlideImageEngine());
        selectionCreator.originalEnable(false);
        selectionCreator.maxOriginalSize(10);
        selectionCreator.forResult(10035);
        dialog.dismiss();
    }

    /**
     * All three buttons share one listener, which dispatches on the view id.
     */
    private void createDialog(){
        dialog = new BaseDialog(this, R.style.send_gift_dialog);
        dialog.setContentView(R.layout.dialog_user_info_head);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.AnimBottom);
        dialog.setGravityByPosition(0);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setWidthRatio(0.0);
        dialog.setHeightDp(137.0F);
        dialog.updateLayout();

        cameraButton = (Button) dialog.findViewById(R.id.btn_user_camera);
        albumButton = (Button) dialog.findViewById(R.id.btn_user_album);
        cancelButton = (Button) dialog.findViewById(R.id.btn_user_cancel);

        cameraButton.setOnClickListener(clickListener);
        albumButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
    }

    /**
     * Each show call replaces the stored callback, so only the latest caller receives the next
     * result.
     */
    public void showWithCrop(PickCallback callback){
        cropEnabled = true;
        if(dialog==null){
            createDialog();
        }
        this.callback = callback;
        dialog.show();
    }

    public void showWithoutCrop(PickCallback callback){
        cropEnabled = false;
        if(dialog==null){
            createDialog();
        }
        this.callback = callback;
        dialog.show();
    }

    /**
     * The ratio set here stays for later crops, including those started through showWithCrop.
     */
    public void showWithAspect(PickCallback callback, float aspectX, float aspectY) {
        setAspectRatio(aspectX, aspectY);
        showWithCrop(callback);
    }

    public void setAspectRatio(float aspectX, float aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results, such as a cancelled capture, reach no callback. The super call runs in
        // every case.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 3002: {
                    File file = new File(UrlConstants.CAMERA_PHOTO_PATH);
                    Uri uri = Uri.fromFile(file);
                    handlePickedImage(uri);
                    break;
                }
                case 10035: {
                    List<String> paths = Matisse.obtainPathResult(data);
                    // Takes the first path. The picker allows only one selection.
                    String path = paths.get(0);
                    File file = new File(path);
                    handlePickedImage(Uri.fromFile(file));
                    break;
                }
                case 69: {
                    handleCropResult(data);
                    break;
                }
                case 96: {
                    handleCropError(data);
                    break;
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * With cropping on, the image goes to the cropper. Its output file is in the cache directory,
     * named with a minute-resolution timestamp followed by "cropped.png", so two crops in the same
     * minute use the same name. Without cropping, the image is decoded and passed straight to the
     * callback.
     */
    private void handlePickedImage(Uri uri) {
        if (cropEnabled) {
            ImageCropper imageCropper = ImageCropper.of(uri, Uri.fromFile(new File(getCacheDir(),
                    MyUtils.formatTime(System.currentTimeMillis(), "yyyyMMddHHmm") + "cropped.png")));
            imageCropper.withAspectRatio(aspectX, aspectY);
            imageCropper.setActivityClass(RaCropSquareActivity.class);
            imageCropper.start(this);
        } else {
            if (uri != null) {
                try {
                    Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                    String imagePath = MyUtils.getPathFromUri(activity, uri);
                    if (callback != null) {
                        callback.onImageSelected(imagePath, bitmap);
                    }
                } catch (Exception e) {
                    // If decoding or path lookup fails, the stack trace is printed and neither
                    // callback method runs.
                    e.printStackTrace();
                }
            } else {
                // A null uri reports onError to the caller.
                if (callback != null) {
                    callback.onError();
                }
            }
        }
    }

    /**
     * Reads the cropped file's uri from the result. It decodes a bitmap and resolves a file path
     * for the callback, and falls back to onError plus a toast when no uri is present.
     */
    private void handleCropResult(Intent data) {
        final Uri resultUri = ImageCropper.getOutput(data);
        if (resultUri != null) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), resultUri);
                String imagePath = MyUtils.getPathFromUri(activity, resultUri);
                if (callback != null) {
                    callback.onImageSelected(imagePath, bitmap);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            if (callback != null) {
                callback.onError();
            }
            showShortToast("无法剪切选择图片");
        }
    }

    /**
     * Notifies the callback first, then shows the crop error's message, or a fixed text when no
     * error is attached.
     */
    private void handleCropError(Intent data) {
        if (callback != null) {
            callback.onError();
        }
        final Throwable cropError = ImageCropper.getError(data);
        if (cropError != null) {
            showShortToast(cropError.getMessage());
        } else {
            showShortToast("无法剪切选择图片");
        }
    }

    /**
     * onImageSelected receives a file path resolved from the image uri and the decoded bitmap.
     * onError is called for a missing uri or a failed crop.
     */
    public interface PickCallback {
        void onImageSelected(String path, Bitmap bitmap);
        void onError();
    }
}
