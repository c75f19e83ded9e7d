/*
 * Lets the user replace a chat room's cover with either several cropped images or one short video,
 * shown in a three-column grid of cover tiles plus an add tile marked by the Integer -1.
 * initImageList builds the grid, loads the current room so existing covers appear, and checks a
 * VIP switch. Tapping the add tile opens a picker whose results come back through
 * onActivityResult: images are cropped and uploaded one by one, and a video is length-checked and
 * uploaded whole. imageUrls and roomVideoUrl hold the chosen cover, each upload clearing the
 * other, and confirm submits them with the room's other details unchanged.
 */
package com.evmedor.raha.activity.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmedor.raha.R;
import com.evmedor.raha.Sheng;
import com.evmedor.raha.activity.RaCropMultipleSquareActivity;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.domain.SwitchBean;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.service.cos.COSUploadListener;
import com.evmedor.raha.service.impl.AccountServiceImpl;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.RoundImageView;
import com.evmedor.raha.widget.adapter.EmptyAwareListAdapter;
import com.zhihu.matisse.Matisse;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 房间编辑/房间封面
 */
public class RoomCoverChangeDialog extends BaseDialog {
    /**
     * Request codes handed to the picker and matched again in onActivityResult to tell an image
     * result from a video result.
     */
    private static final int REQUEST_CODE_CHOOSE_IMAGE = 40001;
    private static final int REQUEST_CODE_CHOOSE_VIDEO = 40002;

    private Activity activity;
    private PhotoPickerDialog mediaChooser;
    private RecyclerView imageList;
    private EmptyAwareListAdapter imageAdapter;
    private TextView confirmView;
    /**
     * Set to true only when the current user's VIP level reaches the limit from switch type 48; it
     * is read only when the picker is first created.
     */
    private boolean vipUnlocked = false;
    /**
     * Cover image URLs that confirm joins with commas; null after a video upload succeeds, and a
     * new list on each image selection.
     */
    private List<String> imageUrls;
    private ChatRoomInfoDomain roomInfo;
    /**
     * Video cover path sent on confirm; set by loadRoomInfo or a video upload and cleared by every
     * successful image upload.
     */
    private String roomVideoUrl;

    public RoomCoverChangeDialog(Activity context) {
        super(context);
        this.activity = context;
    }

    /**
     * A null or empty selection only hides any progress dialog. Otherwise the crop screen runs
     * first, and each cropped path is then uploaded with its own listener.
     */
    private void uploadSelectedImages(List<String> images) {

        if (images == null || images.size() == 0) {
            DialogHelper.hideProgressDialog();
            return;
        }
        RaCropMultipleSquareActivity.startWithDefaultRatio(context, images, new RaCropMultipleSquareActivity.CropResultListener() {
            @Override
            public void onResult(ArrayList<String> cropPath) {
                DialogHelper.showLoadingWithCancel(context, "Loading...", false);
                // A fresh list means a new selection replaces all earlier covers instead of adding
                // to them.
                imageUrls = new ArrayList<>();
                // Completion is judged by count: with 3 crops, the progress dialog hides when the
                // third URL is added. If any upload fails, the count is never reached, so the
                // failure handlers hide the dialog themselves.
                final int exceptCount = cropPath.size();
                for (int i = 0; i < exceptCount; i++) {
                    COSClient.getInstance().uploadImage(cropPath.get(i), new COSUploadListener() {
                        @Override
                        public void onProgress(long current, long target) {

                        }

                        @Override
                        public void upLoadSuccess(String imageUrl) {
                            // Images and video are exclusive covers, so a stored video is dropped
                            // as soon as one image arrives.
                            roomVideoUrl = null;
                            imageUrls.add(imageUrl);
                            // The grid is rebuilt from every URL received so far, in callback
                            // order, with the add tile last; after two of three uploads it shows
                            // [url1, url2, -1].
                            List<Object> results = new ArrayList<>();
                            results.addAll(imageUrls);
                            results.add(-1);
                            imageAdapter.setList(results);
                            if(imageUrls.size() == exceptCount) {
                                DialogHelper.hideProgressDialog();
                            }
                        }

                        @Override
                        public void upLoadFailed(String cause) {
                            showToast(context.getString(R.string.tips_uploading_failed));
                            DialogHelper.hideProgressDialog();
                        }

                        @Override
                        public void fileCannotRead() {
                            showToast(context.getString(R.string.file_is_not_available));
                            DialogHelper.hideProgressDialog();
                        }
                    });
                }
            }
        });
    }

    /**
     * Built once and reused, so the vipUnlocked value at the first tap is the one the picker
     * keeps.
     */
    private void initMediaChooser() {
        if (mediaChooser == null) {
            mediaChooser = new PhotoPickerDialog(activity, REQUEST_CODE_CHOOSE_IMAGE, REQUEST_CODE_CHOOSE_VIDEO, vipUnlocked);
        }
    }

    /**
     * 上传视频-发送给服务器
     */
    private void uploadVideo(final String path) {
        // Shows a loading dialog that every listener outcome hides again.
        DialogHelper.showLoadingWithCancel(context, context.getString(R.string.share_song_music_loading),
                false);


        String videoFilePath = path;
        COSClient.getInstance().uploadVideo(videoFilePath, new COSUploadListener() {
            @Override
            public void onProgress(long current, long target) {

            }

            @Override
            public void upLoadSuccess(String path) {
                DialogHelper.hideProgressDialog();
                // A success callback with a null path is treated as a failure: a toast is shown
                // and the state is left unchanged.
                if (path != null) {
                    showToast(context.getString(R.string.edit_info_upload_success));
                    // The video replaces any image covers, so confirm will send an empty image
                    // string.
                    imageUrls = null;
                    roomVideoUrl = path;
                    List<Object> results = new ArrayList<>();
                    // The tile is given the local file path, not the uploaded one, followed by the
                    // add tile.
                    results.add(videoFilePath);
                    results.add(-1);
                    imageAdapter.setList(results);
                    DialogHelper.hideProgressDialog();
                } else {
                    showToast(context.getString(R.string.edit_info_upload_failure));
                }
            }

            @Override
            public void upLoadFailed(String cause) {
                showToast(context.getString(R.string.edit_info_upload_failure));
                DialogHelper.hideProgressDialog();
            }

            @Override
            public void fileCannotRead() {
                showToast(context.getString(R.string.edit_info_upload_failure));
                DialogHelper.hideProgressDialog();
            }
        });
    }

    /**
     * Fills roomInfo and the grid from the server. If the request fails, roomInfo stays null and
     * confirm does nothing.
     */
    private void loadRoomInfo() {
        IChatRoomServiceImpl.getInstance().fetchHomeData(new ResultCallback<ChatRoomInfoDomain>() {
            @Override
            public void onError(Exception exception) {

            }

            @Override
            public void onSuccess(ChatRoomInfoDomain data) {
                roomInfo = data;
                if (imageUrls == null) {
                    imageUrls = new ArrayList<>();
                }
                List<Object> results = new ArrayList<>();
                List<String> roomIconsList;
                // Precedence is video, then the comma-separated roomIcon2 list, then the single
                // roomImage. For a video, only its first-frame image is shown, and imageUrls gets
                // nothing.
                if (!TextUtils.isEmpty(data.getRoomVideo())) {
                    roomVideoUrl = data.getRoomVideo();
                    results.add(data.getRoomVideoFirstFrameIco());
                }else if (!TextUtils.isEmpty(data.getRoomIcon2())) {
                    String roomIconString = data.getRoomIcon2();
                            String[] roomIcons = roomIconString.split(",");
                            // With roomIcon2 "a,b", imageUrls becomes [a, b] and the grid becomes
                            // [-1, a, b] once the add tile is inserted.
                            roomIconsList = Arrays.asList(roomIcons);
                            imageUrls.addAll(roomIconsList);
                            results.addAll(roomIconsList);
                        } else if (!TextUtils.isEmpty(data.getRoomImage())) {
                            imageUrls.add(data.getRoomImage());
                            results.add(data.getRoomImage());
                        }
                        // Here the add tile goes first, while the upload paths append it last.
                        results.add(0, -1);
                        imageAdapter.setList(results);
            }
        });
    }

    /**
     * Confirm needs the loaded room and at least one image URL or a non-empty video URL. The
     * title, notice, tag, and country are resent as they came from the server, so only the cover
     * changes.
     */
    private void bindConfirmClick() {
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (roomInfo == null)
                    return;
                if (imageUrls == null || imageUrls.size() == 0) {
                    if(TextUtils.isEmpty(roomVideoUrl)) {
                        showToast(R.string.Please_upload_room_cover_image);
                        return;
                    }
                }
                // Joins the URLs with commas and no trailing comma: [a, b, c] gives "a,b,c". With
                // no images, the string stays empty.
                StringBuilder imageStb = new StringBuilder();
                if (null != imageUrls && imageUrls.size() > 0) {
                    for (int i = 0; i < imageUrls.size(); i++) {
                        if (i == imageUrls.size() - 1) {
                            imageStb.append(imageUrls.get(i));
                        } else {
                            imageStb.append(imageUrls.get(i));
                            imageStb.append(",");
                        }
                    }
                }
                long crid = roomInfo.getCrId();
                String roomTitle = roomInfo.getRoomTitle();
                String roomAffiche = roomInfo.getRoomAffiche();
                // The tag id is narrowed to int for the service call.
                long roomTagId = roomInfo.getRoomTagId();
                long newCountry = roomInfo.getCountryCode();
                DialogHelper.showLoading(context, "Loading....");
                IChatRoomServiceImpl.getInstance().submitOrder(crid,
                        imageStb.toString(), roomVideoUrl,
                        roomTitle,
                        (int) roomTagId, roomAffiche, newCountry, new ResultCallback<Long>() {
                            @Override
                            public void onError(Exception error) {
                                DialogHelper.hideProgressDialog();
                            }

                            @Override
                            public void onSuccess(Long code) {
                                DialogHelper.hideProgressDialog();
                                if (null != code) {
                                    // The code is switched on as text, so only the listed values
                                    // show a toast and any other value is ignored silently.
                                    switch (code + "") {
                                        case "2":
                                            showToast(R.string.login_again);
                                            break;
                                        case "3":
                                            showToast(R.string.Insufficient_permissions);
                                            break;
                                        case "5":
                                            showToast(R.string.Image_detection_failed);
                                            break;
                                        case "7":
                                            //7_30天内无法更换国家
                                            showToast(context.getString(R.string.you_can_change_country_setting_every_30_days));
                                            break;
                                        case "12":
                                            showToast(context.getString(R.string.video_posted_is_still_under_review));
                                            break;
                                        // On success with a video, a review toast is shown. With
                                        // images only, event 2007 is posted. In both cases the
                                        // dialog closes one second later.
                                        case "1":
                                            if(!TextUtils.isEmpty(roomVideoUrl)) {
                                                showToast(R.string.video_is_under_review_please_wait_patiently);
                                            }
                                            if(TextUtils.isEmpty(roomVideoUrl)) {
                                                MessageEvent messageEvent = new MessageEvent(2007);
                                                EventBus.getDefault().post(messageEvent);
                                            }
                                            new Handler().postDelayed(new Runnable() {
                                                public void run() {
                                                    dismiss();
                                                }
                                            }, 1000);
                                            break;
                                        case "0":
                                        case "6":
                                            showToast("error:" + code);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        });
            }
        });

    }

    /**
     * Sets a 3-column grid with 15dp side padding and 7.5dp on each side of every tile. Item width
     * is (screen width − 75dp) / 3, where 75dp = 2×15 + 3×2×7.5. For example, at 3 px per dp on a
     * 1080px screen: (1080 − 225) / 3 = 285px.
     */
    private void initImageList() {
        imageList.setLayoutManager(new GridLayoutManager(context, 3));
        int parentPadding = DensityUtils.dpToPx(context, 15);
        imageList.setPadding(parentPadding, 0, parentPadding, 0);
        int spacing = DensityUtils.dpToPx(context, 7.5f);
        imageList.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.left = outRect.right = spacing;
                // Each tile also gets 15dp above it, which separates the rows.
                outRect.top = parentPadding;
            }
        });
        imageAdapter = new EmptyAwareListAdapter<Object>(context) {
            private final int itemWidth = (MyUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 75)) / 3;

            @Override
            protected void bindItem(ViewHolder holder, Object item, int position) {
                // Relies on getItemLayout placing the RoundImageView as child 0.
                RelativeLayout itemLayout = (RelativeLayout) holder.getItemView();
                RoundImageView imageView = (RoundImageView) itemLayout.getChildAt(0);
                if (item != null) {
                    // The add tile is padded 34dp on each side so the camera icon sits small and
                    // unrounded in the middle of the square.
                    if (item instanceof Integer && ((Integer) item) == -1) {
                        int addImagePadding = DensityUtils.dpToPx(context, 34);
                        itemLayout.setPadding(addImagePadding, addImagePadding, addImagePadding, addImagePadding);
                        imageView.setRadius(0);
                        imageView.postInvalidate();
                        imageView.setImageResource(R.drawable.room_mode_setting_camera_icon);

                        itemLayout.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                initMediaChooser();
                                mediaChooser.show();
                            }
                        });
                    } else if (item instanceof String) {
                        String roomIconUrl = (String) item;
                        imageView.setRadius(DensityUtils.dpToPx(context, 15));
                        imageView.postInvalidate();
                        // Tiles are recycled, so padding, radius, and the click listener set for
                        // an add tile must be reset here, or a cover tile would keep them.
                        itemLayout.setPadding(0, 0, 0, 0);
                        ImageLoader.getInstance().loadCosImageDefault(context, itemWidth, itemWidth,
                                roomIconUrl, imageView);
                        itemLayout.setOnClickListener(null);
                    }
                }
            }

            @Override
            protected Object getItemLayout() {
                // Every tile is an itemWidth square with a 15dp-rounded, translucent white
                // background, which shows through the add tile's padding.
                int radius = DensityUtils.dpToPx(context, 15);
                RelativeLayout itemLayout = new RelativeLayout(context);
                itemLayout.setLayoutParams(new RelativeLayout.LayoutParams(itemWidth, itemWidth));
                GradientDrawableBuilder builder = new GradientDrawableBuilder();
                builder.setCornerRadius(radius);
                builder.setSolidColor(0x33FFFFFF);
                builder.applyTo(itemLayout);
                ImageView imgHead = new RoundImageView(context, 2);
                // The image fills the square tile.
                imgHead.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                itemLayout.addView(imgHead);
                return itemLayout;
            }

            @Override
            protected Object getEmptyLayout() {
                return null;
            }
        };
        imageList.setAdapter(imageAdapter);
        // The room info and the VIP switch are requested one after the other without waiting for
        // each other. Failures are ignored, leaving an empty grid or a locked picker.
        loadRoomInfo();
        AccountServiceImpl.getInstance().fetchSwitchByType(48, new ResultCallback<SwitchBean>() {
            @Override
            public void onError(Exception exception) {

            }

            @Override
            public void onSuccess(SwitchBean data) {
                if (null != data) {
                    if (Sheng.getInstance().getCurrentUser().getVip() >= data.getVipLimitRoomBgs()) {
                        vipUnlocked = true;
                    }
                }
            }
        });
    }

    /**
     * Rounds only the top corners of the sheet, then styles confirm with a left-to-right gradient.
     * The views are found before initImageList and bindConfirmClick use them.
     */
    @Override
    protected void onInitView(View view) {
        int topRadius = DensityUtils.dpToPx(context, 15);
        GradientDrawableBuilder builder = new GradientDrawableBuilder();
        builder.setSolidColor(0xFF1B1B35);
        builder.setCornerRadii(new float[]{
                topRadius, topRadius, topRadius, topRadius,
                0, 0, 0, 0
        });
        builder.applyTo(view);
        imageList = view.findViewById(R.id.imageRV);
        confirmView = view.findViewById(R.id.confirmTV);
        GradientDrawableBuilder confirmBuilder = new GradientDrawableBuilder();
        confirmBuilder.setGradientColors(new int[]{Color.parseColor("#B628FF"), Color.parseColor("#1FD9FF")});
        confirmBuilder.setCornerRadius(DensityUtils.dpToPx(context, 26));
        confirmBuilder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        confirmBuilder.applyTo(confirmView);
        initImageList();
        bindConfirmClick();
    }

    /**
     * A full-width bottom sheet that slides in and does not dim the screen behind it.
     */
    @Override
    protected void applyConfig(DialogConfig config) {
        config.gravity = Gravity.BOTTOM;
        config.dimBehind = false;
        config.width = ViewGroup.LayoutParams.MATCH_PARENT;
        config.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        config.animationStyle = R.style.AnimBottom;
    }

    @Override
    protected Object createContent() {
        return R.layout.dialog_room_cover_change;
    }

    /**
     * Ignores cancelled results and null data. Images go straight to cropping. For a video, only
     * the first picked path is used.
     */
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Stays 0 if the duration cannot be read, which fails the range check, so an unreadable
        // video is rejected.
        int videoduration = 0;
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_CHOOSE_IMAGE:
                    uploadSelectedImages(Matisse.obtainPathResult(data));
                    break;
                case REQUEST_CODE_CHOOSE_VIDEO:
                    if (Matisse.obtainPathResult(data) != null &&
                            Matisse.obtainPathResult(data).size() > 0) {
                        List<String> videoList = Matisse.obtainPathResult(data);
                        String videoPath = videoList.get(0);
                        try {
                            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                            mmr.setDataSource(videoPath);
                            String extractMetadata = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                            // Milliseconds become whole seconds by integer division: 5900 ms is 5
                            // s and is accepted, while 1999 ms is 1 s and is rejected. A missing
                            // value makes parseInt throw, which is caught.
                            videoduration = Integer.parseInt(extractMetadata) / 1000;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (videoduration < 2 || videoduration > 5) {
                            showToast(context.getString(R.string.The_video_length_must_be_between_2s_5s));
                        } else {
                            uploadVideo(videoPath);
                        }
                    }
                    break;
            }
        }
    }
}
