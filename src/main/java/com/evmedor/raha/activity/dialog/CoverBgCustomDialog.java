/*
 * Lets the user pick, crop and upload a custom cover image and a custom background image for a
 * topic room, then saves both to the room. Tapping either picker area opens a Matisse gallery with
 * its own request code; the host Activity's result comes back through onActivityResult, which
 * starts cropping and then uploadImage. Each successful upload stores the returned path in
 * customCover or customBackground and refreshes both previews. Confirm sends those paths through
 * submitRoom, which reads the current room data first and then calls updateTopicRoom. show()
 * clears both fields and previews, so each opening starts with nothing picked.
 */
package com.evmedor.raha.activity.dialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaCropMultipleSquareActivity;
import com.evmedor.raha.activity.dialog.pops.BaseDialog;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.service.cos.COSUploadListener;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.service.impl.TopicService;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.GlideImageEngine;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.RoundImageView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.SelectionCreator;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class CoverBgCustomDialog extends BaseDialog {
    /**
     * Kept separately from the base dialog's context because Matisse.from and forResult need the
     * Activity, which then receives the gallery result.
     */
    private Activity activity;
    private RelativeLayout coverLayout;
    private RelativeLayout bgLayout;
    private RoundImageView coverImage;
    private RoundImageView bgImage;
    private ImageView coverIcon;
    private ImageView bgIcon;
    private TextView cancelText;
    private TextView confirmText;
    /**
     * Path returned by a successful cover upload; null or empty means no new cover in this
     * session. submitRoom may later fill it with the room's existing custom cover.
     */
    private String customCover;
    /**
     * Same role as customCover, for the background image.
     */
    private String customBackground;

    public CoverBgCustomDialog(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    /**
     * Needs the room's current data before updating, because updateTopicRoom takes every topic
     * field and those not chosen here must be sent back unchanged.
     */
    private void submitRoom() {
        DialogHelper.showLoading(context, "loading...");
        IChatRoomServiceImpl.getInstance().fetchHomeData(new ResultCallback<ChatRoomInfoDomain>() {
            @Override
            public void onSuccess(ChatRoomInfoDomain chatRoomInfoDomain) {
                if(chatRoomInfoDomain != null){
                    // A new cover sets the tag URL id to 0 so the custom URL is used. With no new
                    // cover, the room's current custom URL is reused so the update does not clear
                    // it.
                    if(!TextUtils.isEmpty(customCover)){
                        chatRoomInfoDomain.setTopicTagUrlId(0L);
                    }else{
                        customCover = chatRoomInfoDomain.getTopicCustomUrl();
                    }
                    // Same rule for the background: a new one sets the background id to 0,
                    // otherwise the existing custom background is kept.
                    if(!TextUtils.isEmpty(customBackground)){
                        chatRoomInfoDomain.setTopicBgId(0L);
                    }else {
                        customBackground = chatRoomInfoDomain.getTopicCustomBackground();
                    }
                    // Copies taken before the async call, so the event checks below use the values
                    // actually sent even if the fields change while the request runs.
                    String topicCustomUrl = customCover;
                    String topicCustomBackground = customBackground;
                    TopicService.getInstance().updateTopicRoom(chatRoomInfoDomain.getCrId(), chatRoomInfoDomain.getTopicRoomTitle(), topicCustomBackground,
                            chatRoomInfoDomain.getTopicBgId(), chatRoomInfoDomain.getTopicTagId(), chatRoomInfoDomain.getTopicTagUrlId(), topicCustomUrl,
                            "", new ResultCallback<Integer>() {
                                @Override
                                public void onSuccess(Integer result) {
                                    // The progress dialog is hidden for every non-null and null
                                    // result, so the loading indicator never stays up after a
                                    // reply.
                                    DialogHelper.hideProgressDialog();
                                    if(result != null){
                                        switch (result){
                                            case 1:
                                                DialogHelper.hideProgressDialog();
                                                showToast("success");
                                                // Code 2007 is posted only when a cover URL was
                                                // sent, including a reused existing one. Code 2002
                                                // follows the same rule for the background.
                                                if (!TextUtils.isEmpty(topicCustomUrl)) {
                                                    MessageEvent messageEvent = new MessageEvent(2007);
                                                    EventBus.getDefault().post(messageEvent);
                                                }
                                                if (!TextUtils.isEmpty(topicCustomBackground)) {
                                                    MessageEvent messageEvent = new MessageEvent(2002);
                                                    EventBus.getDefault().post(messageEvent);
                                                }
                                                // Closes the dialog 300 ms after success rather than
                                                // at once. Result codes not listed here hide the
                                                // progress but show no message.
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        dismiss();
                                                    }
                                                }, 300L);
                                                break;
                                            // Codes 2 and 4 show the raw number, for example
                                            // "error:4". Code 5 shows the image-detection-failed
                                            // text.
                                            case 2:
                                            case 4:
                                                showToast("error:" + result);
                                                break;
                                            case 5:
                                                showToast(R.string.Image_detection_failed);
                                                break;
                                        }
                                    }
                                }

                                @Override
                                public void onError(Exception e) {
                                    // Failures are silent apart from hiding the progress dialog;
                                    // the dialog stays open with its fields unchanged.
                                    DialogHelper.hideProgressDialog();
                                }
                            });
                }
            }

            @Override
            public void onError(Exception e) {
                DialogHelper.hideProgressDialog();
            }
        });
    }

    @Override
    protected void onInitView(View view) {
        coverLayout = view.findViewById(R.id.coverRL);
        bgLayout = view.findViewById(R.id.bgRL);
        coverImage = view.findViewById(R.id.coverRIV);
        bgImage = view.findViewById(R.id.bgRIV);
        coverIcon = view.findViewById(R.id.coverIcoIV);
        bgIcon = view.findViewById(R.id.bgIcoIV);
        cancelText = view.findViewById(R.id.cancelTV);
        confirmText = view.findViewById(R.id.confirmTV);

        // Gives the dialog root a white fill with 15dp rounded corners.
        GradientDrawableBuilder dialogBuilder = new GradientDrawableBuilder();
        dialogBuilder.setSolidColor(Color.WHITE);
        dialogBuilder.setCornerRadius(DensityUtils.dp2px(context, 15.0F));
        dialogBuilder.applyTo(view);

        // One drawable instance is set on both picker areas, so a change to its state shows on
        // both.
        GradientDrawableBuilder buttonBuilder = new GradientDrawableBuilder();
        buttonBuilder.setCornerRadius(DensityUtils.dp2px(context, 25.0F));
        buttonBuilder.setSolidColor(Color.parseColor("#E9ECF1"));
        GradientDrawable buttonDrawable = buttonBuilder.build();

        coverLayout.setBackground(buttonDrawable);
        bgLayout.setBackground(buttonDrawable);

        GradientDrawableBuilder cancelTextBuilder = new GradientDrawableBuilder();
        cancelTextBuilder.setCornerRadius(DensityUtils.dp2px(context, 20.0F));
        cancelTextBuilder.setSolidColor(Color.parseColor("#C1C1C1"));
        cancelTextBuilder.applyTo(cancelText);

        // The confirm button gets a left-to-right gradient between two colours, with the same 20dp
        // corners as cancel.
        GradientDrawableBuilder confirmTextBuilder = new GradientDrawableBuilder();
        confirmTextBuilder.setCornerRadius(DensityUtils.dp2px(context, 20.0F));
        confirmTextBuilder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        confirmTextBuilder.setGradientColors(new int[]{Color.parseColor("#B628FF"), Color.parseColor("#1FD9FF")});
        confirmTextBuilder.applyTo(confirmText);

        // Listeners are bound only after all views are found, since every handler uses these
        // fields.
        bindClickListeners();
    }

    private void bindClickListeners() {
        coverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a single-image gallery with no camera capture. Request code 50001 marks
                // the result as the cover.
                SelectionCreator selectionCreator =
                        Matisse.from(activity).choose(MimeType.ofImage(), false);
                selectionCreator.capture(false);
                selectionCreator.showSingleMediaType(false);
                selectionCreator.maxSelectable(1);
                selectionCreator.gridExpectedSize(MyUtils.dpToPx(130.0F));
                selectionCreator.captureStrategy(new CaptureStrategy(true, "com.evmedor.raha.fileprovider"))
                        .restrictOrientation(1)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideImageEngine())
                        .originalEnable(false)
                        .maxOriginalSize(10)
                        .forResult(50001);
            }
        });
        bgLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gallery setup as the cover picker, except that request code 50002 marks the
                // result as the background.
                SelectionCreator selectionCreator =
                        Matisse.from(activity).choose(MimeType.ofImage(), false);
                selectionCreator.capture(false);
                selectionCreator.showSingleMediaType(false);
                selectionCreator.maxSelectable(1);
                selectionCreator.gridExpectedSize(MyUtils.dpToPx(130.0F));
                selectionCreator.captureStrategy(new CaptureStrategy(true, "com.evmedor.raha.fileprovider"))
                        .restrictOrientation(1)
                        .thumbnailScale(0.85f)
                        .imageEngine(new GlideImageEngine())
                        .originalEnable(false)
                        .maxOriginalSize(10)
                        .forResult(50002);
            }
        });
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until at least one upload has succeeded, so an empty update is
                // never sent.
                if(TextUtils.isEmpty(customCover) && TextUtils.isEmpty(customBackground)){
                    return;
                }
                submitRoom();
            }
        });
    }

    @Override
    protected void applyConfig(DialogConfig config) {
        // Fixed 270×300dp size, centred on screen, with the centre animation style.
        config.width = DensityUtils.dp2px(context, 270.0F);
        config.height = DensityUtils.dp2px(context, 300.0F);
        config.gravity = Gravity.CENTER;
        config.animationStyle = R.style.AnimCenter;
    }

    @Override
    protected Object createContent() {
        // Returns a layout resource id as the dialog content.
        return R.layout.dialog_topic_roomcover_bg_custom;
    }

    @Override
    public void show() {
        // The state reset runs on every show, so reopening the dialog drops the previous picks and
        // shows the placeholder icons again.
        super.show();
        customCover = null;
        customBackground = null;
        coverImage.setImageBitmap(null);
        coverIcon.setVisibility(View.VISIBLE);
        bgImage.setImageBitmap(null);
        bgIcon.setVisibility(View.VISIBLE);
    }

    /**
     * Must be called by the host Activity from its own onActivityResult, because Matisse sends the
     * picker result to the Activity, not to this dialog. Cancelled or empty results are ignored.
     */
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        List<String> paths = Matisse.obtainPathResult(data);
        if (paths != null && paths.size() > 0) {
            // The request code chooses the crop ratio passed to the crop screen (2.15625 for the
            // cover, 0.5625 for the background). It is also passed on so the upload knows which
            // field to fill.
            if (requestCode == 50001) {
                RaCropMultipleSquareActivity.start(context, paths, 2.15625f, new RaCropMultipleSquareActivity.CropResultListener() {
                    @Override
                    public void onResult(ArrayList<String> crop) {
                        // Only the first cropped path is uploaded, which matches the picker's
                        // one-image limit.
                        uploadImage(crop.get(0), requestCode);
                    }
                });
            } else if (requestCode == 50002) {
                RaCropMultipleSquareActivity.start(context, paths, 0.5625f, new RaCropMultipleSquareActivity.CropResultListener() {
                    @Override
                    public void onResult(ArrayList<String> crop) {
                        uploadImage(crop.get(0), requestCode);
                    }
                });
            }
        }
    }

    // requestCode 50001 uploads the cover, 50002 the background
    private void uploadImage(String imagePath, int requestCode) {
        // The loading dialog opened here is hidden in each of the success, failure and
        // unreadable-file callbacks, but not in onProgress.
        DialogHelper.showLoading(context, "loading...");
        COSClient.getInstance().uploadImage(imagePath, new COSUploadListener() {
            @Override
            public void upLoadSuccess(String path) {
                // Request codes other than 50001 and 50002 update neither field, but the previews
                // below are still redrawn.
                if (requestCode == 50001) {
                    customCover = path;
                } else if (requestCode == 50002) {
                    customBackground = path;
                }

                // Both previews are redrawn from the fields, not only the one just uploaded, so
                // each preview always matches its stored path. Icons are hidden while an image is
                // shown and shown again when it is empty.
                if (!TextUtils.isEmpty(customCover)) {
                    ImageLoader.getInstance().loadImage(context, 90, 50, customCover, coverImage);
                    coverIcon.setVisibility(View.GONE);
                } else {
                    coverImage.setImageBitmap(null);
                    coverIcon.setVisibility(View.VISIBLE);
                }
                if (!TextUtils.isEmpty(customBackground)) {
                    ImageLoader.getInstance().loadImage(context, 90, 50, customBackground, bgImage);
                    bgIcon.setVisibility(View.GONE);
                } else {
                    bgImage.setImageBitmap(null);
                    bgIcon.setVisibility(View.VISIBLE);
                }
                DialogHelper.hideProgressDialog();
            }

            @Override
            public void onProgress(long l, long l1) {

            }

            @Override
            public void upLoadFailed(String s) {
                // On failure the earlier path for this slot, if any, is kept, so confirming still
                // submits the last image that uploaded successfully.
                showToast(context.getString(R.string.tips_uploading_failed));
                DialogHelper.hideProgressDialog();
            }

            @Override
            public void fileCannotRead() {
                // Shown when the cropped file cannot be read; as with other failures, no field
                // changes.
                showToast(context.getString(R.string.file_is_not_available));
                DialogHelper.hideProgressDialog();
            }
        });
    }
}
