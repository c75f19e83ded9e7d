/*
 * Lets a room manager pick and crop an image, upload it through COSClient, and then submit the
 * resulting URL to the chat room service as a free or paid custom background. Each time the screen
 * resumes, loadRoomBgState asks the service whether the background is free or must be bought,
 * which sets needPurchase and the confirm button label. Confirming either submits at once or first
 * shows the OkTipPopup, whose OK button calls submitBackground. The upload and submit paths share
 * picUrl: a successful upload sets it, and submitting requires it. On result code 4 the activity
 * posts a MessageEvent 2002 built from the returned room info, sets result 1 and finishes.
 */
package com.evmedor.raha.activity.room;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evmedor.raha.R;
import com.evmedor.raha.activity.RaPickPicBaseActivity;
import com.evmedor.raha.activity.dialog.pops.BasePopupWindow;
import com.evmedor.raha.callback.ResultCallback;
import com.evmedor.raha.domain.ChatRoomInfoDomain;
import com.evmedor.raha.domain.MessageEvent;
import com.evmedor.raha.service.cos.COSClient;
import com.evmedor.raha.service.cos.COSUploadListener;
import com.evmedor.raha.service.impl.IChatRoomServiceImpl;
import com.evmedor.raha.utils.DensityUtils;
import com.evmedor.raha.utils.DialogHelper;
import com.evmedor.raha.utils.GradientDrawableBuilder;
import com.evmedor.raha.utils.ImageLoader;
import com.evmedor.raha.utils.MyUtils;
import com.evmedor.raha.widget.RoundImageView;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

public class RaCustomRoomBgUploadActivity extends RaPickPicBaseActivity {

    /**
     * Stays 0 when the caller did not pass a "roomId" extra.
     */
    private long roomId;

    private ImageView backImage;
    private RelativeLayout addPicLayout;
    private RoundImageView roomBgImage;
    private TextView confirmText;

    /**
     * URL of the last successful upload. Null means there is nothing to submit, and both the
     * confirm click and submitBackground check for it.
     */
    private String picUrl;
    private PickCallback pickListener;

    private TipPopup tipPopup;

    /**
     * Selects the shape of the event payload posted after a successful submit.
     */
    private Class<? extends Activity> targetClass;

    /**
     * Stays false until loadRoomBgState sees a response of 2. It chooses submit kind 2 or 1 and
     * decides whether the confirmation popup is shown first.
     */
    private boolean needPurchase = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yyscustom_room_bg_upload);
        setFullScreenStyle(true);
        setAspectRatio(1080f,1920f);
        initViews();
        initData();
        setListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The status is queried again on every resume, so the label and needPurchase refresh
        // whenever the user comes back from another screen.
        loadRoomBgState();
    }

    private void initViews() {
        this.backImage = findViewById(R.id.backIV);
        this.addPicLayout = findViewById(R.id.addPicRL);
        this.roomBgImage = findViewById(R.id.roomBgRIV);
        this.confirmText = findViewById(R.id.confirmTV);
        // Stays hidden until loadRoomBgState receives a non-null response.
        this.confirmText.setVisibility(View.GONE);
        {
            GradientDrawableBuilder builder = new GradientDrawableBuilder();
            builder.setSolidColor(Color.parseColor("#F0F0F0"));
            builder.setCornerRadius(DensityUtils.dp2px(activity, 9f));
            builder.applyTo(addPicLayout);
        }
        {
            GradientDrawableBuilder builder = new GradientDrawableBuilder();
            builder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
            builder.setGradientColors(new int[]{Color.parseColor("#D439F3"), Color.parseColor("#FF008D")});
            builder.setCornerRadius(DensityUtils.dp2px(activity, 26.5f));
            builder.applyTo(confirmText);
        }
    }

    private void initData() {
        this.roomId = getIntent().getLongExtra("roomId", 0L);
        // This is an unchecked cast. If the extra is missing, targetClass is null and the event
        // branch in submitBackground takes its else path.
        this.targetClass = (Class<? extends Activity>) getIntent().getSerializableExtra("aclass");
        this.pickListener = new PickCallback() {
            @Override
            public void onImageSelected(String imgPath, Bitmap bitmap) {
                // 上传到腾讯云
                DialogHelper.showLoading(activity, getString(R.string.uploading));
                COSClient.getInstance().uploadImage(imgPath, new COSUploadListener() {
                    @Override
                    public void upLoadSuccess(String imgURL) {
                        // The UI is left alone while the activity is finishing, but the progress
                        // dialog below is still hidden in every case.
                        if (!activity.isFinishing()) {
                            if (!TextUtils.isEmpty(imgURL)) {
                                picUrl = imgURL;
                                // Shows the uploaded image as a 116 by 116 preview.
                                ImageLoader.getInstance().loadCosImageDefault(activity, 116, 116, imgURL, roomBgImage);
                            } else {
                                showShortToast(getString(R.string.tips_uploading_failed));
                                // A blank URL counts as a failure and clears any earlier URL, so
                                // an old upload cannot be submitted.
                                picUrl = null;
                            }
                        }

                        DialogHelper.hideProgressDialog();
                    }

                    @Override
                    public void upLoadFailed(String msg) {
                        showShortToast(getString(R.string.tips_uploading_failed));
                        DialogHelper.hideProgressDialog();
                    }

                    @Override
                    public void fileCannotRead() {
                        showShortToast(getString(R.string.file_is_not_available));
                        DialogHelper.hideProgressDialog();
                    }

                    @Override
                    public void onProgress(long progress, long max) {

                    }
                });
            }

            @Override
            public void onError() {
                DialogHelper.hideProgressDialog();
            }
        };
        // Built once and reused for the whole screen. submitBackground reads its okText.
        this.tipPopup = new RaCustomRoomBgUploadActivity$OkTipPopup(this, activity);
    }

    final void submitBackground() {
        // This check repeats the confirm click's check because the popup's OK button reaches this
        // method directly.
        if (picUrl == null) return;
        DialogHelper.showLoading(activity, "loading...");
        // Disabling OK blocks a second submit while the request is pending. Both the success and
        // the error callbacks enable it again.
        tipPopup.okText.setEnabled(false);
        // For example, needPurchase true gives kind 2 and false gives kind 1.
        int kind = needPurchase ? 2 : 1; // 1、免费 2、收费
        IChatRoomServiceImpl.getInstance().getRoomRank(roomId, picUrl, kind, new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer response) {
                DialogHelper.hideProgressDialog();
                tipPopup.okText.setEnabled(true);
                // A null response leaves the dialog hidden and the button enabled, with no message
                // shown.
                if (response == null) return;
                switch (response) {
                    // Codes 0, 1, 2 and 8 only show the raw code, for example "error:8".
                    case 0:
                    case 1:
                    case 2:
                    case 8:
                        showShortToast("error:" + response);
                        break;
                    case 3:
                        // 你不是房主或管理员！
                        showToastById(R.string.room_permission_denied);
                        break;
                    case 6:
                        showToastById(R.string.upload_custom_bg_level_tips);
                        break;
                    case 4:
                        // 上传成功！
                        IChatRoomServiceImpl.getInstance().closeRoom(String.valueOf(roomId), new ResultCallback<ChatRoomInfoDomain>() {
                            @Override
                            public void onSuccess(ChatRoomInfoDomain domain) {
                                if (domain == null) return;
                                MessageEvent event = new MessageEvent(2002);
                                // This compares class identity. A single K room gets a map holding
                                // roomBg and customBackground, and any other target, including
                                // null, gets the free microphone value as the event int.
                                if (targetClass == RaSingleKRoomActivity.class) {
                                    HashMap<String, Object> hashMap = new HashMap<>();
                                    hashMap.put("roomBg", domain.getRoomBg());
                                    hashMap.put("customBackground", domain.getCustomBackground());
                                    event.setObj(hashMap);
                                } else {
                                    event.setEventInt(domain.getFreeMicrophone());
                                }
                                EventBus.getDefault().post(event);
                            }

                            @Override
                            public void onError(Exception e) {

                            }
                        });
                        // Clearing picUrl here stops a repeat submit during the delay below.
                        picUrl = null;
                        // The popup is dismissed, result 1 is set for the caller's requestCode and
                        // the activity finishes 500 ms later. This does not wait for the closeRoom
                        // callback.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                tipPopup.dismiss();
                                activity.setResult(1);
                                finish();
                            }
                        }, 500);
                        break;
                    case 5:
                        // 图片检测失败
                        showToastById(R.string.Image_detection_failed);
                        break;
                    case 7:
                        // 金币不足
                        DialogHelper.showMsgDialogWithCancel(activity, activity.getString(R.string.not_sufficient_funds), new DialogHelper.ConfirmCancelListener() {
                            @Override
                            public void onConfirm() {
                                tipPopup.dismiss();
                                MyUtils.openMainScreen(activity);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        break;
                }
            }

            @Override
            public void onError(Exception e) {
                // A failed request only hides the dialog and enables OK again, with no message
                // shown.
                DialogHelper.hideProgressDialog();
                tipPopup.okText.setEnabled(true);
            }
        });
    }

    private void setListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addPicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picking and cropping ends in pickListener.onImageSelected, which starts the
                // upload. onError only hides the progress dialog.
                showWithCrop(pickListener);
            }
        });
        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (picUrl == null) {
                    showShortToast("please select A picture first");
                    return;
                }
                // A paid background needs confirmation in the popup, whose OK button calls
                // submitBackground. A free background is submitted straight away.
                if (needPurchase) {
                    tipPopup.inflateAndShow(R.layout.activity_yyscustom_room_bg_upload);
                } else {
                    submitBackground();
                }
            }
        });
    }

    /**
     * The extra keys must match the ones initData reads, "roomId" and "aclass". The Class object
     * travels as a Serializable extra, and the caller later receives result 1 on a successful
     * submit.
     */
    public static void start(Activity activity, long roomId, Class<? extends Activity> targetClz, int requestCode) {
        Intent intent = new Intent(activity, RaCustomRoomBgUploadActivity.class);
        intent.putExtra("roomId", roomId);
        intent.putExtra("aclass", targetClz);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Response 1 means free and 2 means purchase, and only these two change the button label.
     * Response 0 and any other value leave needPurchase false.
     */
    private void loadRoomBgState() {
        IChatRoomServiceImpl.getInstance().getNotificationCount(new ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer response) {
                if (response == null) return;
                // The confirm button appears for any non-null response, including the error codes
                // handled below.
                confirmText.setVisibility(View.VISIBLE);
                // 1: 免费使用, 2: 需要购买
                switch (response) {
                    case 1:
                        needPurchase = false;
                        confirmText.setText(getString(R.string.use_for_free));
                        break;
                    case 2:
                        needPurchase = true;
                        confirmText.setText(getString(R.string.room_bg_buy_text));
                        break;
                    case 4:
                        showShortToast("error:" + response);
                    case 0:
                    default:
                        needPurchase = false;
                        break;
                }

            }

            @Override
            public void onError(Exception e) {
            }
        });
    }


    /**
     * This is an inner class, so every instance needs an enclosing activity, which is why
     * OkTipPopup constructs it with owner.super. Subclasses supply only the OK action, and cancel
     * always just dismisses.
     */
    abstract class TipPopup extends BasePopupWindow {

        private LinearLayout buttonsLayout;
        /**
         * Public so that submitBackground can disable and enable it around a request.
         */
        public TextView okText;
        private TextView cancelText;


        public TipPopup(Activity context) {
            super(context);
            // The width is 74% of the screen width. For example, 1080 px gives 1080 × 0.74 =
            // 799.2, which truncates to 799 px.
            setWidth((int) (MyUtils.getScreenWidth(context) * 0.74f));
        }

        @Override
        protected Object getContentLayout() {
            return R.layout.pop_tip;
        }

        @Override
        protected void initViews(View mRootView) {

            buttonsLayout = mRootView.findViewById(R.id.buttonsLayout);
            cancelText = mRootView.findViewById(R.id.cancelTV);
            okText = mRootView.findViewById(R.id.okTV);

            {
                GradientDrawableBuilder builder = new GradientDrawableBuilder();
                builder.setSolidColor(Color.WHITE);
                builder.setCornerRadius(DensityUtils.dp2px(mContext, 15f));
                builder.applyTo(buttonsLayout);
            }

            {
                GradientDrawableBuilder builder = new GradientDrawableBuilder();
                builder.setSolidColor(Color.parseColor("#F0F0F0"));
                builder.setCornerRadius(DensityUtils.dp2px(mContext, 22.5f));
                builder.applyTo(cancelText);
            }

            {
                GradientDrawableBuilder builder = new GradientDrawableBuilder();
                builder.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
                builder.setGradientColors(new int[]{Color.parseColor("#D439F3"), Color.parseColor("#FF008D")});
                builder.setCornerRadius(DensityUtils.dp2px(RaCustomRoomBgUploadActivity.this.activity, 22.5f));
                builder.applyTo(okText);
            }

            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // The OK listener comes from the subclass at the point these views are initialised.
            okText.setOnClickListener(getOkListener());
        }

        public abstract View.OnClickListener getOkListener();
    }
}
