/*
 * Edits an existing chat room from a dialog. onCreate inflates the layout, wires clicks, fetches
 * the room record through the service and builds the photo chooser. The fetched roomInfo is the
 * shared state: the country and language pickers write into it, and submitRoomInfo sends it back
 * along with the edited title and announcement. Cover changes follow a separate path: the host
 * activity crops the image, it is uploaded to COS, and updateRoomCover saves the resulting URL.
 * Camera and album picks start through the host activity with request codes 3002 and 3001, so
 * their results arrive there and not in this dialog.
 */
package com.evmedor.raha.activity.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaPickPicBaseActivity;
import com.evmedor.raha.activity.room.RaGroupKRoomActivity;
import com.evmedor.raha.cache.ChatRoomDataCache;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.service.cos.COSUploadListener;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.utils.PasswordEncoder;
import com.evmedor.raha.utils.PermissionUtils;
import com.evmedor.raha.utils.UrlConstants;
import com.evmedor.raha.widget.BaseDialog;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One onClick serves both the main layout's views and the photo-chooser buttons, and the switch on
 * view id dispatches them, so ids from the two layouts must stay distinct.
 */
public class EditRoomInfoDialog extends BaseDialog implements View.OnClickListener, MarkerInterface {

    /**
     * Passed to every service call; when null, loadRoomInfo skips the fetch, so roomInfo stays
     * null and the done, country and language actions do nothing.
     */
    private String roomId;
    /**
     * Filled from the fetched record, then overwritten with the title input's text on submit.
     */
    private String roomTitle;
    private ImageView backButton;
    private TextView doneText;
    private ImageView coverImage;
    private LinearLayout roomBgLayout;
    private ImageView roomBgImage;
    private EditText titleInput;
    private TextView countryText;
    private EditText announcementInput;
    private LinearLayout countryLayout;

    /**
     * Null until a fetch succeeds. The country and language pickers mutate this object, and
     * submitRoomInfo reads every field except title and announcement from it, so picker choices
     * survive until submission.
     */
    private ChatRoomInfoDomain roomInfo;
    /**
     * The same object as the dialog's context, kept typed as Activity because
     * startActivityForResult and the permission requests need an Activity.
     */
    private Activity activity;
    /**
     * Bottom sheet with camera, album and cancel buttons; created once in onCreate, and each of
     * its three actions dismisses it.
     */
    private BaseDialog pickDialog;
    private Button cameraButton;
    private Button albumButton;
    private Button cancelButton;


    public EditRoomInfoDialog(Activity context, String roomId) {
        super(context, R.style.send_gift_dialog);
        this.activity = context;
        this.roomId = roomId;
    }

    /**
     * Builds the chooser and points its buttons at this dialog's onClick, so the pickDialog field
     * is set before any chooser handler calls dismiss on it.
     */
    private void showPhotoChooser(){
        pickDialog = new BaseDialog(context, R.style.send_gift_dialog);
        pickDialog.setContentView(R.layout.dialog_user_info_head);
        pickDialog.getWindow().setWindowAnimations(R.style.AnimBottom);
        pickDialog.setGravityByPosition(0);
        pickDialog.setCanceledOnTouchOutside(true);
        pickDialog.setWidthRatio(0);
        pickDialog.setHeightDp(137);
        pickDialog.updateLayout();

        cameraButton = (Button) pickDialog.findViewById(R.id.btn_user_camera);
        albumButton = (Button) pickDialog.findViewById(R.id.btn_user_album);
        cancelButton = (Button) pickDialog.findViewById(R.id.btn_user_cancel);

        cameraButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    /**
     * Sends the whole room record through createRoom. Title and announcement come from the inputs
     * and every other field from roomInfo; the room password goes through PasswordEncoder.encode
     * first. Returns at once if the fetch has not filled roomInfo.
     */
    private void submitRoomInfo() {
        if (roomInfo == null) {
            return;
        }
        // Hides the keyboard before the loading dialog appears over the inputs.
        MyUtils.hideSoftKeyboard(context, titleInput);

        roomTitle = titleInput.getText().toString();
        int languageCode = roomInfo.getLanguageCode();
        // The country code is narrowed to int here, as it also is when the country picker opens.
        int countryCode = (int) roomInfo.getCountryCode();
        String notice = announcementInput.getText().toString();
        // The stored announcement is sent next to the new text from the input, so the service
        // receives both the old and the new value.
        String roomNotice = roomInfo.getRoomAffiche();
        // Both onSuccess and onError hide this loading dialog, so it is cleared however the call
        // ends.
        DialogHelper.showLoading(context, "正在提交信息~");
        IChatRoomServiceImpl.getInstance().createRoom(roomId,
                roomInfo.getIsPrivateRoom(),
                roomTitle,
                roomInfo.getRoomBg(),
                PasswordEncoder.encode(roomInfo.getRoomPwd()),
                roomInfo.getState(),
                roomInfo.getToneQuality(),
                roomInfo.getFreeMicrophone(),
                roomInfo.getPersonalRoomShow(),
                roomInfo.getShowType(),
                roomInfo.getRoomTagId(),
                languageCode,
                countryCode,
                roomInfo.getRoomAfficheTitle(),
                notice,
                roomNotice,
                new ResultCallback<Long>() {
                    @Override
                    public void onSuccess(Long challengePagedDomain) {
                        DialogHelper.hideProgressDialog();
                        // Success needs a non-null, positive result. For example, 0 or -1 shows
                        // the failure toast and keeps the dialog open for another try.
                        if (challengePagedDomain != null && challengePagedDomain.intValue() > 0) {
                            showToast("编辑成功");
                            // The event carries the free-microphone setting from roomInfo. The
                            // dialog closes only on this success path.
                            MessageEvent messageEvent = new MessageEvent(2002);
                            messageEvent.setEventInt(roomInfo.getFreeMicrophone());
                            EventBus.getDefault().post(messageEvent);
                            dismiss();
                        } else {
                            showToast("信息更新失败，稍后重试~");
                        }
                    }

                    @Override
                    public void onError(Exception ex) {
                        // On failure the dialog stays open with the user's edits intact.
                        ex.printStackTrace();
                        showToast("提交失败");
                        DialogHelper.hideProgressDialog();
                    }
                });
    }

    /**
     * Must run after setContentView, because findView searches the dialog's content. The language
     * row is only given a listener and is not kept in a field.
     */
    private void initViews() {
        backButton = (ImageView) findView(R.id.iv_back);
        coverImage = (ImageView) findView(R.id.iv_cover);
        roomBgLayout = (LinearLayout) findView(R.id.ll_room_bg);
        roomBgImage = (ImageView) findView(R.id.iv_room_bg);
        titleInput = (EditText) findView(R.id.edt_title);
        countryLayout = (LinearLayout) findView(R.id.ll_country);
        countryText = (TextView) findView(R.id.tv_country);
        announcementInput = (EditText) findView(R.id.edt_announcement);
        doneText = (TextView) findView(R.id.tv_done);

        backButton.setOnClickListener(this);
        doneText.setOnClickListener(this);
        coverImage.setOnClickListener(this);
        countryLayout.setOnClickListener(this);
        roomBgLayout.setOnClickListener(this);
        findView(R.id.ll_language).setOnClickListener(this);
    }

    /**
     * 从相册选择
     */
    private void pickImageFromGallery() {
        // Tries ACTION_PICK on the external image store first.
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, null);
        // 设置数据类型
        photoPickerIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        PackageManager packageManager = activity.getPackageManager();
        photoPickerIntent.resolveActivity(packageManager);
        // Fallback path: ACTION_GET_CONTENT for any image, using the same request code 3001, so
        // the activity's result handling treats both paths the same way.
        if (packageManager == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            activity.startActivityForResult(intent, 3001);
        } else {
            try {
                // An empty match list means no app can handle the pick, so a toast is shown
                // instead of starting anything; any exception from the query is also reported as a
                // toast.
                List<ResolveInfo> resolveList = packageManager.queryIntentActivities(photoPickerIntent, 1);
                if (resolveList.size() > 0) {
                    activity.startActivityForResult(photoPickerIntent, 3001);
                } else {
                    showToast("您的设备没有安装可识别的文件管理器哦，请安装后再试~");
                }
            } catch (Exception e) {
                showToast("无法进入文件管理器");
            }
        }

        // The chooser is dismissed whichever branch ran, including when nothing was launched.
        pickDialog.dismiss();
    }

    /**
     * The fetch happens only when a room id was supplied.
     */
    private void loadRoomInfo() {
        if (roomId == null) {
            return;
        } else {
            fetchRoomInfo();
        }
    }

    /**
     * Back asks for confirmation instead of closing at once. Only confirm dismisses; cancel leaves
     * the dialog and any unsaved edits as they are.
     */
    private void confirmExit() {
        DialogHelper.showMsgDialogWithCancel(context,
                context.getString(R.string.text_room_edit_tip),
                new DialogHelper.ConfirmCancelListener() {
                    @Override
                    public void onConfirm() {
                        dismiss();
                    }

                    @Override
                    public void onCancel2() {

                    }
                });
    }

    /**
     * Loads the room through the service's closeRoom call and fills the views. A null result or an
     * error leaves roomInfo null and the fields empty, and an error shows no message.
     */
    private void fetchRoomInfo() {
        IChatRoomServiceImpl.getInstance()
                .closeRoom(roomId,
                        new ResultCallback<ChatRoomInfoDomain>() {
                            @Override
                            public void onSuccess(ChatRoomInfoDomain info) {
                                if (info == null) {
                                    return;
                                }
                                // roomInfo is stored before the views are filled, so any later
                                // click sees the loaded record.
                                roomInfo = info;
                                roomTitle = info.getRoomTitle();
                                ImageLoader.getInstance().loadErrorImage(activity,
                                        info.getRoomImage(),
                                        R.drawable.icon_default_room,
                                        coverImage);
                                titleInput.setText(roomTitle);
                                countryText.setText(info.getCountry());
                                announcementInput.setText(info.getRoomAffiche());

                                // The stored roomBg value is passed through
                                // ChatRoomDataCache.getBgCover before loading, the same way a
                                // newly picked theme is previewed.
                                ImageLoader.getInstance().loadCosImage(activity,
                                        31,
                                        31,
                                        R.drawable.trancolor,
                                        roomBgImage,
                                        ChatRoomDataCache.getBgCover(info.getRoomBg()));
                            }

                            @Override
                            public void onError(Exception e) {
                            }
                        });
    }

    /**
     * Saves an uploaded cover URL through the service's bindAccount call. It is called from the
     * upload callback, so it returns without doing anything if the dialog has closed in the
     * meantime. Only a result of exactly 1 counts as success; null, 0 or 2 shows the failure
     * toast.
     */
    public void updateRoomCover(final String path) {
        if (!this.isShowing()) {
            return;
        }
        IChatRoomServiceImpl.getInstance()
                .bindAccount(roomId,
                        path,
                        new ResultCallback<Long>() {
                            @Override
                            public void onSuccess(Long data) {
                                if (data == null || data != 1) {
                                    showToast("更新房间封面失败~");
                                    return;
                                }
                                showToast("更新房间封面成功");
                                // The cover view is refreshed from the uploaded URL only after the
                                // service confirms, so a failed save leaves the old cover showing.
                                ImageLoader.getInstance().loadErrorImage(activity,
                                        path,
                                        R.drawable.icon_default_room,
                                        coverImage);
                                EventBus.getDefault().post(new MessageEvent(2007));
                            }

                            @Override
                            public void onError(Exception ex) {
                                showToast("更新房间封面失败~");
                            }
                        });
    }

    /**
     * 拍照
     */
    @SuppressLint("NewApi")
    public void takePhoto() {
        // Launches only when the device reports a camera feature; otherwise nothing starts, but
        // the chooser still closes.
        if (activity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");

            Uri uri = Uri.fromFile(new File(UrlConstants.CAMERA_IMAGE_PATH));
            // With EXTRA_OUTPUT set, the camera app writes the full image to CAMERA_IMAGE_PATH, so
            // the handler for request code 3002 finds the photo at that path rather than in the
            // returned intent.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            activity.startActivityForResult(intent, 3002);
        }

        // Dismissed whether or not the camera was launched.
        pickDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                confirmExit();
                break;
            case R.id.btn_user_camera:
                // On API 23 and above, the photo is taken only when requestCameraPermissions
                // returns true; when it returns false, nothing more happens on this tap.
                if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M){
                    if (PermissionUtils.requestCameraPermissions(activity)){
                        takePhoto();
                    }
                }else {
                    takePhoto();
                }

                break;
            case R.id.btn_user_album:
                // Same gate as the camera, but checking read-storage permission before opening the
                // gallery.
                if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.M){
                    if (PermissionUtils.requestReadStoragePermission(activity)){
                        pickImageFromGallery();
                    }
                }else {
                    pickImageFromGallery();
                }

                break;
            case R.id.btn_user_cancel:
                // Cancel only closes the chooser; this dialog stays open.
                pickDialog.dismiss();
                break;
            case R.id.iv_cover:
                // Cropping depends on the host activity. With any other host this tap does
                // nothing. The cropped file is uploaded to COS, and the returned URL is saved
                // through updateRoomCover.
                if (context instanceof RaGroupKRoomActivity) {
                    ((RaGroupKRoomActivity) context).showWithCrop(new RaPickPicBaseActivity.PickCallback() {
                        @Override
                        public void onImageSelected(String path, Bitmap bitmap) {
                            COSClient.getInstance().uploadImage(path, new COSUploadListener() {

                                @Override
                                public void onProgress(long progress, long max) {

                                }

                                @Override
                                public void fileCannotRead() {
                                    showToast("文件不可用");
                                    // Every terminal upload callback hides the progress dialog, so
                                    // it is cleared however the upload ends.
                                    DialogHelper.hideProgressDialog();
                                }

                                @Override
                                public void upLoadFailed(String failReason) {
                                    showToast("上传图片失败" + failReason);
                                    DialogHelper.hideProgressDialog();
                                }

                                @Override
                                public void upLoadSuccess(String imgUrl) {
                                    // An empty URL counts as a failed upload even though it
                                    // arrives in the success callback.
                                    if (!TextUtils.isEmpty(imgUrl)) {
                                        updateRoomCover(imgUrl);
                                    } else {
                                        showToast("上传图片失败");
                                    }
                                    DialogHelper.hideProgressDialog();
                                }
                            });
                        }

                        @Override
                        public void onError() {
                        }
                    });
                }
                break;
            case R.id.tv_done:
                submitRoomInfo();
                break;
            case R.id.ll_country:
                // The country and language rows need the fetched record, because they read its
                // current values and write the choice back into it.
                if (roomInfo == null) {
                    break;
                }
                // Opened with 0 here and 1 for the language row, each time with the current code
                // and name. A selection updates roomInfo and the label and reaches the server only
                // when done is tapped.
                SelectCountryLanguageDialog dialog = new SelectCountryLanguageDialog(activity,
                        0,
                        (int) roomInfo.getCountryCode(),
                        roomInfo.getCountry(),
                        new SelectCountryLanguageDialog.OnSelectListener() {
                            @Override
                            public void onSelected(String countryName, int code) {
                                roomInfo.setCountryCode(code);
                                roomInfo.setCountry(countryName);
                                countryText.setText(countryName);
                            }
                        });
                dialog.show();
                break;
            case R.id.ll_language:
                if (roomInfo == null) {
                    break;
                }
                SelectCountryLanguageDialog selectLanguageDialog = new SelectCountryLanguageDialog(activity,
                        1,
                        roomInfo.getLanguageCode(),
                        roomInfo.getLanguage(),
                        new SelectCountryLanguageDialog.OnSelectListener() {
                            @Override
                            public void onSelected(String languageName, int code) {
                                // Only roomInfo changes here; the new language code is sent with
                                // the next submit.
                                roomInfo.setLanguageCode(code);
                                roomInfo.setLanguage(languageName);
                            }
                        });
                selectLanguageDialog.show();
                break;
            case R.id.ll_room_bg:
                // The theme dialog receives the room id. The callback here only refreshes the
                // background preview and does not change roomInfo.
                RoomThemeDialog themeDialog = new RoomThemeDialog(activity, roomId);
                themeDialog.setCallBack(new RoomThemeDialog.OnSelectedListener() {
                    @Override
                    public void onSelected(String bgUrl) {
                        ImageLoader.getInstance().loadCosImage(activity,
                                31,
                                31,
                                R.drawable.trancolor,
                                roomBgImage,
                                ChatRoomDataCache.getBgCover(bgUrl));
                    }
                });
                themeDialog.show();
                break;
        }
    }

    /**
     * Order matters here: the content view must exist before initViews looks up views, and the
     * views must be bound before the fetch callback fills them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_room_info_first);
        getWindow().setWindowAnimations(R.style.AnimCenter);
        setGravityByPosition(0);
        setWidthRatio(0);
        setHeightDp(-2);
        updateLayout();

        initViews();
        loadRoomInfo();
        // The chooser is built eagerly, so pickDialog is non-null before any camera, album or
        // cancel handler dismisses it.
        showPhotoChooser();
    }
}
