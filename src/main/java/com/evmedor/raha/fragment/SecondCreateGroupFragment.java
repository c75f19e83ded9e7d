/*
 * Runs the second step of group creation: the user picks a square group picture and types a name,
 * and both are handed to the hosting RaCreateGroupActivity. The picture follows a chain of steps.
 * Tapping the header opens a picker dialog; the camera or album result returns through
 * onActivityResult, goes through the cropper, and is then uploaded through COSClient.
 * uploadedImageUrl is set only after an upload succeeds, and chatRoomId is filled by a separate
 * room-info request started from initViews. Confirm checks the picture and the name, passes them
 * with chatRoomId to the activity, and moves to page 2.
 */
package com.evmedor.raha.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaCreateGroupActivity;
import com.evmedor.raha.activity.RaCropSquareActivity;
import com.evmedor.raha.activity.tabfragment.lazy_fragment.LazyFragment;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.service.cos.COSUploadListener;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.PermissionUtils;
import com.evmedor.raha.utils.UrlConstants;
import com.evmedor.raha.widget.BaseDialog;
import com.evmedor.raha.widget.crop.ImageCropper;

import java.io.File;

public class SecondCreateGroupFragment extends LazyFragment {

    private TextView confirmButton;
    private ImageView headImageView;
    private ImageView clearNameButton;
    private FrameLayout headLayout;
    private RaCreateGroupActivity createGroupActivity;
    private Button cameraButton;
    private Button albumButton;
    private Button cancelButton;
    private BaseDialog pickerDialog;
    /**
     * Set only by an upload that returns a non-empty key; confirm refuses to continue while this
     * is null.
     */
    private String uploadedImageUrl;
    /**
     * Together with aspectY this gives a 1:1 ratio, so the cropper yields a square image.
     */
    private float aspectX = 1.0f;
    private float aspectY = 1.0f;
    private EditText titleEdit;
    private String groupName;
    /**
     * Stays 0 until loadChatRoomInfo succeeds; whatever value it holds when confirm is tapped goes
     * to setRoomInfo.
     */
    private long chatRoomId;

    @Override
    protected void loadData() {
        initViews();
    }

    /**
     * Shows a loading dialog and uploads the file at path. Each end callback (unreadable, failed
     * or succeeded) hides that dialog, while progress reports are ignored.
     */
    private void uploadImage6(String path) {
        DialogHelper.showLoading(activity, activity.getString(R.string.uploading));
        COSClient.getInstance().uploadImage(path, new COSUploadListener() {
            @Override
            public void onProgress(long progress, long max) {

            }

            @Override
            public void fileCannotRead() {
                showToast("文件不可用");
                DialogHelper.hideProgressDialog();
            }

            @Override
            public void upLoadFailed(String msg) {
                showToast("上传图片失败" + msg);
                DialogHelper.hideProgressDialog();
            }

            @Override
            public void upLoadSuccess(final String key) {
                // An empty key counts as a failure: a toast is shown and uploadedImageUrl keeps
                // its previous value.
                if (!TextUtils.isEmpty(key)) {
                    // The field write and the image load run through runOnUiThread because
                    // headImageView is touched here; getActivity() must still be non-null when the
                    // upload finishes.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadedImageUrl = key;
                            ImageLoader.getInstance().loadErrorImage(activity, uploadedImageUrl, R.drawable.chat_album, headImageView);
                        }
                    });
                } else {
                    showToast("上传图片失败");
                }
                DialogHelper.hideProgressDialog();
            }


        });
    }

    @SuppressLint("NewApi")
    private void openCamera() {
        // Without a camera feature no capture starts, but the picker dialog is still dismissed
        // below.
        if (getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes its photo to the fixed UrlConstants.cameraImagePath. The 3002
            // branch of onActivityResult rebuilds the Uri from that same path instead of reading
            // the result intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri
                    .fromFile(new File(UrlConstants.cameraImagePath)));
            startActivityForResult(intent, 3002);
        }
        pickerDialog.dismiss();
    }

    private void handleCropResult(Intent data) {
        final Uri resultUri = ImageCropper.getOutput(data);
        if (null != resultUri) {
            try {
                // The decoded bitmap is not kept; if decoding throws, the catch skips the upload
                // as well.
                MediaStore.Images.Media.getBitmap(getContext()
                        .getContentResolver(), resultUri);
                // Converts the crop output Uri into a file path, because the uploader takes a
                // path.
                uploadImage6(MyUtils.getPathFromUri(activity, resultUri));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            showToast("无法剪切选择图片");
        }
    }

    private void loadChatRoomInfo() {
        // Requests room info for Sheng's current mode and keeps only the crId. An error leaves
        // chatRoomId unchanged.
        IChatRoomServiceImpl.getInstance().getRoomInfo(Sheng.getInstance().getMode(), 20, new ResultCallback<ChatRoomInfoDomain>() {
            @Override
            public void onSuccess(ChatRoomInfoDomain data) {
                chatRoomId = data.getCrId();
            }

            @Override
            public void onError(Exception e) {

            }
        });
    }

    private void initViews() {
        createGroupActivity = (RaCreateGroupActivity) getContext();
        confirmButton = rootView.findViewById(R.id.create_group_second_step);
        headLayout = rootView.findViewById(R.id.create_group_headview);
        headImageView = rootView.findViewById(R.id.group_headview);
        titleEdit = rootView.findViewById(R.id.room_title);
        // The filter caps the title at 15 characters, and longer typed or pasted text is cut off.
        titleEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        clearNameButton = rootView.findViewById(R.id.group_name_cancel);
        clearNameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                titleEdit.setText("");

            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picture is checked before the name, so if both are missing only the picture
                // toast appears.
                if (uploadedImageUrl == null) {
                    showToast(createGroupActivity.getString(R.string.the_group_picture_cant_be_empty));
                    return;
                }
                groupName = titleEdit.getText().toString();
                // The text is not trimmed, so a name made only of spaces passes this check.
                if (groupName.equals("")) {
                    showToast(createGroupActivity.getString(R.string.the_group_name_cant_be_empty));
                    return;
                }
                // Room info reaches the activity before it switches to page 2.
                createGroupActivity.setRoomInfo(chatRoomId, groupName, uploadedImageUrl);
                createGroupActivity.goToPage(2);
            }
        });
        headLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh dialog and binds its buttons to the shared
                // dialogClickListener; show() needs the build to have run first.
                showPickerDialog();
                pickerDialog.show();
            }
        });
        loadChatRoomInfo();
    }

    /**
     * Routes picker button taps by view id. On API 23 and above, camera or album opens only when
     * PermissionUtils returns true; otherwise nothing happens here and the dialog stays open,
     * since only openCamera and openAlbum dismiss it.
     */
    private View.OnClickListener dialogClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_user_camera:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (PermissionUtils.requestCameraPermissions(activity)) {
                            openCamera();
                        }
                    } else {
                        openCamera();
                    }

                    break;
                case R.id.btn_user_album:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (PermissionUtils.requestReadStoragePermission(activity)) {
                            openAlbum();
                        }
                    } else {
                        openAlbum();
                    }

                    break;
                case R.id.btn_user_cancel:
                    pickerDialog.dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    private void openAlbum() {
        // 判断是否能够使用系统文件管理器选择图片
        Intent choosePictureIntent = new Intent(Intent.ACTION_PICK, null);
        choosePictureIntent.setDataAndType(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        PackageManager packageManager = activity.getPackageManager();
        // 查询是否有可以调用系统文件管理器的应用
        choosePictureIntent.resolveActivity(packageManager);
        // With no package manager it falls back to a plain ACTION_GET_CONTENT image request; both
        // paths use request code 3001.
        if (null == packageManager) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, 3001);
        } else {
            // The picker starts only if at least one activity can handle image ACTION_PICK; a zero
            // count or an exception shows a toast instead.
            try {
                // 判断queryIntentActivities集合是否为空，为空说明设备没有文件管理器
                if (packageManager.queryIntentActivities(
                        choosePictureIntent, PackageManager.GET_ACTIVITIES)
                        .size() > 0) {
                    startActivityForResult(choosePictureIntent, 3001);
                } else {
                    showToast("您的设备没有安装可识别的文件管理器哦，请安装后再试~");
                }
            } catch (Exception e) {
                showToast("无法进入文件管理器");
            }
        }
        // The dialog is dismissed on every path, including when no picker could be started.
        pickerDialog.dismiss();
    }


    private void showPickerDialog() {
        pickerDialog = new BaseDialog(getContext(),
                R.style.send_gift_dialog);
        pickerDialog.setContentView(R.layout.dialog_user_info_head);
        pickerDialog.getWindow().setWindowAnimations(R.style.AnimBottom);
        pickerDialog.setGravityByPosition(0);
        pickerDialog.setCanceledOnTouchOutside(true);
        pickerDialog.setWidthRatio(0.0);
        // Fixes the bottom sheet at 137dp tall before updateLayout applies the settings.
        pickerDialog.setHeightDp(137);
        pickerDialog.updateLayout();

        // These lookups need setContentView to have inflated the layout above, or they return
        // null.
        cameraButton = pickerDialog.findViewById(R.id.btn_user_camera);
        albumButton = pickerDialog.findViewById(R.id.btn_user_album);
        cancelButton = pickerDialog.findViewById(R.id.btn_user_cancel);
        cameraButton.setOnClickListener(dialogClickListener);
        albumButton.setOnClickListener(dialogClickListener);
        cancelButton.setOnClickListener(dialogClickListener);
    }

    /**
     * 处理图片裁剪异常结果
     *
     * @param data
     */
    private void handleCropError(Intent data) {
        // Shows the cropper's own error message when there is one, and a generic toast otherwise.
        final Throwable cropError = ImageCropper.getError(data);
        if (null != cropError) {
            showToast(cropError.getMessage());
        } else {
            showToast("无法剪切选择图片");
        }
    }

    private void startCrop(Uri activityContextUri) {
        File cacheDir = getActivity().getCacheDir();
        // The name has only minute precision plus "cropped.png", so two crops within the same
        // minute write to the same cache file.
        String fileName = MyUtils.formatTime(System.currentTimeMillis(), "yyyyMMddHHmm") + "cropped.png";
        Uri cacheUri = Uri.fromFile(new File(cacheDir, fileName));
        final ImageCropper builder = ImageCropper.of(activityContextUri,
                cacheUri);
        builder.withAspectRatio(aspectX, aspectY);
        builder.setActivityClass(RaCropSquareActivity.class);
        // The crop is launched from the hosting activity, using RaCropSquareActivity as the crop
        // screen.
        builder.start(getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is processed, so canceled picker, camera or crop results and unknown
        // request codes do nothing.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 3001:
                    // The album's content Uri goes straight to the cropper.
                    Uri fileUri = data.getData();
                    startCrop(fileUri);
                    break;
                // 69 carries a successful crop and 96 a crop error.
                case 69: // 处理剪切返回结果
                    handleCropResult(data);
                    break;
                case 96: // 处理剪切异常结果
                    handleCropError(data);
                    break;
                case 3002:
                    Uri uri = Uri.fromFile(new File(UrlConstants.cameraImagePath));
                    startCrop(uri);
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.second_create_group_fragment;
    }

    @Override
    protected void initView(View view) {

    }
}
